package mynotes;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs MyNotes in MicroEmulator with no window, its record stores in files under target/phone,
 * and uses it as a person does. The MIDlet's classes live in MicroEmulator's class loader, so the
 * tests share only the javax.microedition types with it.
 */
public class Phone
{
    static
    {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", new File("target/phone").getAbsolutePath());
    }

    /**
     * Starts the program; fresh drops the record stores that the last run left.
     */
    public static void start(boolean fresh) throws Exception
    {
        Path stores = Paths.get("target/phone/.microemulator");
        if (fresh && Files.exists(stores))
            Files.walk(stores).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        Headless.main(new String[] { "--rms", "file", "--quiet", "mynotes.MyNotes" });
        for (int i = 0; (i < 500) && !(running() && (screen() != null)); ++i)
            Thread.sleep(10);
    }

    public static boolean running()
    {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        return (midlet != null) && midlet.getClass().getName().equals("mynotes.MyNotes");
    }

    /**
     * Ends the program as the phone does, if it still runs.
     */
    public static void stop() throws Exception
    {
        if (running())
            MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).destroyApp(true);
    }

    public static Displayable screen()
    {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /**
     * Waits for a screen with this title, or of this class: setCurrent shows it a moment later.
     */
    public static Displayable waitFor(Object titleOrClass) throws Exception
    {
        for (int i = 0; i < 500; ++i)
        {
            Displayable d = screen();
            if ((titleOrClass instanceof Class) ? ((Class) titleOrClass).isInstance(d)
                                                : titleOrClass.equals(d.getTitle()))
                return d;
            Thread.sleep(10);
        }
        throw new AssertionError("waited for " + titleOrClass + ", got " + screen().getTitle());
    }

    public static void command(String label) throws Exception
    {
        Vector commands = (Vector) call(screen(), "getCommands");
        for (int i = 0; i < commands.size(); ++i)
        {
            if (label.equals(((Command) commands.elementAt(i)).getLabel()))
            {
                give((Command) commands.elementAt(i));
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen().getTitle());
    }

    private static void give(Command c) throws Exception
    {
        Displayable d = screen();
        CommandListener listener = (CommandListener) call(d, "getCommandListener");
        serially(() -> listener.commandAction(c, d));
    }

    public interface Action
    {
        void run() throws Exception;
    }

    /**
     * Runs action on the event thread, where the phone gives commands and keys and paints, and
     * waits for what it queues there, such as the screen it shows.
     */
    public static void serially(Action action) throws Exception
    {
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        CountDownLatch done = new CountDownLatch(1);
        Exception[] failure = new Exception[1];
        display.callSerially(() -> {
            try
            {
                action.run();
            }
            catch (Exception ex)
            {
                failure[0] = ex;
            }
            display.callSerially(done::countDown);
        });
        done.await(2, TimeUnit.SECONDS);
        if (failure[0] != null)
            throw failure[0];
    }

    /**
     * Moves the cursor of the current list to entry.
     */
    public static void point(String entry)
    {
        List list = (List) screen();
        for (int i = 0; i < list.size(); ++i)
        {
            if (list.getString(i).equals(entry))
            {
                list.setSelectedIndex(i, true);
                return;
            }
        }
        throw new AssertionError("no " + entry + " in " + entries());
    }

    /**
     * Moves the cursor of the current list to entry and selects it.
     */
    public static void choose(String entry) throws Exception
    {
        point(entry);
        Field select = List.class.getDeclaredField("selCommand");
        select.setAccessible(true);
        give((Command) select.get(screen()));
    }

    public static String selected()
    {
        List list = (List) screen();
        return list.getString(list.getSelectedIndex());
    }

    /**
     * The entries of the current list, as "[a, b]".
     */
    public static String entries()
    {
        List list = (List) screen();
        Vector names = new Vector();
        for (int i = 0; i < list.size(); ++i)
            names.addElement(list.getString(i));
        return names.toString();
    }

    /**
     * Types into the current text box, or into the first field of the current form.
     */
    public static void type(String text)
    {
        if (screen() instanceof TextBox)
            ((TextBox) screen()).setString(text);
        else
            ((TextField) ((Form) screen()).get(0)).setString(text);
    }

    /**
     * Calls a method with no arguments that may be hidden.
     */
    public static Object call(Object target, String name) throws Exception
    {
        for (Class c = target.getClass(); ; c = c.getSuperclass())
        {
            for (Method m : c.getDeclaredMethods())
            {
                if (m.getName().equals(name) && (m.getParameterCount() == 0))
                {
                    m.setAccessible(true);
                    return m.invoke(target);
                }
            }
        }
    }
}
