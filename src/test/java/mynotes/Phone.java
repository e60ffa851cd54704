package mynotes;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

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
 * Runs MyNotes in MicroEmulator with no window, its record stores in files under target/, and
 * uses it as a person does: it reads the current screen, chooses entries, types and gives
 * commands. The MIDlet's own classes live in MicroEmulator's class loader, so only the
 * javax.microedition types are shared with the tests.
 */
public class Phone
{
    static
    {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("user.home", new File("target/phone").getAbsolutePath());
    }

    /**
     * Starts the program with no record stores, as on a new phone.
     */
    public static void startNew() throws Exception
    {
        File[] suites = new File("target/phone/.microemulator").listFiles();
        for (int i = 0; (suites != null) && (i < suites.length); ++i)
            delete(suites[i]);
        start();
    }

    private static void delete(File f)
    {
        File[] inside = f.listFiles();
        for (int i = 0; (inside != null) && (i < inside.length); ++i)
            delete(inside[i]);
        f.delete();
    }

    /**
     * Starts the program with the record stores that the last run left.
     */
    public static void start() throws Exception
    {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        Headless.main(new String[] { "--rms", "file", "--quiet", "mynotes.MyNotes" });
        for (int i = 0; i < 500; ++i)
        {
            MIDlet now = MIDletBridge.getCurrentMIDlet();
            if ((now != null) && (now != before) && (Display.getDisplay(now).getCurrent() != null))
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("MyNotes did not start");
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
     * Waits for a screen with this title, which setCurrent shows a moment later.
     */
    public static Displayable waitFor(String title) throws Exception
    {
        for (int i = 0; i < 500; ++i)
        {
            Displayable d = screen();
            if ((d != null) && title.equals(d.getTitle()))
                return d;
            Thread.sleep(10);
        }
        throw new AssertionError("no screen \"" + title + "\", but \"" + screen().getTitle() + "\"");
    }

    /**
     * Waits for a screen of this type.
     */
    public static Displayable waitFor(Class type) throws Exception
    {
        for (int i = 0; i < 500; ++i)
        {
            if (type.isInstance(screen()))
                return screen();
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getName() + ", but " + screen());
    }

    /**
     * Gives the command with this label on the current screen.
     */
    public static void command(String label) throws Exception
    {
        Displayable d = screen();
        Vector commands = (Vector) call(d, "getCommands");
        for (int i = 0; i < commands.size(); ++i)
        {
            Command c = (Command) commands.elementAt(i);
            if (label.equals(c.getLabel()))
            {
                give(d, c);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d.getTitle());
    }

    private static void give(Displayable d, Command c) throws Exception
    {
        ((CommandListener) call(d, "getCommandListener")).commandAction(c, d);
    }

    /**
     * Moves the cursor of the current list to entry.
     */
    public static void point(String entry)
    {
        List list = (List) screen();
        list.setSelectedIndex(indexOf(list, entry), true);
    }

    /**
     * Moves the cursor of the current list to entry and selects it.
     */
    public static void choose(String entry) throws Exception
    {
        point(entry);
        List list = (List) screen();
        Field select = List.class.getDeclaredField("selCommand");
        select.setAccessible(true);
        give(list, (Command) select.get(list));
    }

    public static int indexOf(List list, String entry)
    {
        for (int i = 0; i < list.size(); ++i)
        {
            if (list.getString(i).equals(entry))
                return i;
        }
        throw new AssertionError("no entry " + entry + " in " + entries());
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
     * Types text into the current text box, or into the first text field of the current form.
     */
    public static void type(String text)
    {
        Displayable d = screen();
        if (d instanceof TextBox)
            ((TextBox) d).setString(text);
        else
            ((TextField) ((Form) d).get(0)).setString(text);
    }

    public static Object call(Object target, String name) throws Exception
    {
        for (Class c = target.getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Method m = c.getDeclaredMethod(name);
                m.setAccessible(true);
                return m.invoke(target);
            }
            catch (NoSuchMethodException ex)
            {
            }
        }
        throw new NoSuchMethodException(name);
    }
}
