package mynotes;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: builds the screens once and shows the main menu, after the password when one is set.
 * The screens reach each other through its static fields.
 */
public class MyNotes
extends MIDlet
{
    public static MyNotes mynotes;
    public static Display display;
    public static FileSystem fs;
    public static MyMenu menu;
    public static NotesBrowser notesBrowser;
    public static SettingsMenu settingsMenu;
    public static ServiceMenu serviceMenu;

    protected void startApp()
    {
        // Called again after pauseApp, when the screens are already built.
        if (mynotes == this)
            return;
        mynotes = this;
        display = Display.getDisplay(this);
        fs = new FileSystem();
        menu = new MyMenu(ResourceBundle.getString("mm-title"));
        notesBrowser = new NotesBrowser();
        settingsMenu = new SettingsMenu();
        serviceMenu = new ServiceMenu();

        menu.addItem(ResourceBundle.getString("mm-notes"), null, opens(notesBrowser));
        menu.addItem(ResourceBundle.getString("mm-settings"), null, opens(settingsMenu));
        menu.addItem(ResourceBundle.getString("mm-service"), null, opens(serviceMenu));
        menu.addItem(ResourceBundle.getString("mm-about"), null, opens(new About()));
        menu.addExitCommand();

        if ("".equals(ChangePassword.getPassword()))
            menu.activate();
        else
            new ChangePassword(true).activate();
    }

    private static MyMenuItem opens(final MyDisplayable screen)
    {
        return new MyMenuItem()
        {
            public void menuAction()
            {
                screen.activate();
            }
        };
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
