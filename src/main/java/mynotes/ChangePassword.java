/*
 * Checks and changes the program's password. Built with atStart, the form asks only for the
 * password and offers OK and Exit; otherwise it asks for the current and a new password and offers
 * Save and Back. OK and Save both first compare the typed text with getPassword. Only on a match
 * do they go on: OK to the main menu, Save to savePassword and then the settings menu.
 */
package mynotes;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import javax.microedition.rms.RecordStore;

/**
 * Sets the program's password, kept in the "password" record store; an empty one is no password.
 * Built with atStart, the same form is the prompt shown before the main menu.
 */
public class ChangePassword
extends Form
implements CommandListener, MyDisplayable
{
    /**
     * Static, so every form adds the same Command objects, and commandAction can tell them apart
     * with ==.
     */
    private static Command saveCommand = new Command(ResourceBundle.getString("cmd-save"), Command.SCREEN, 0);
    private static Command backCommand = new Command(ResourceBundle.getString("cmd-back"), Command.BACK, 1);
    private static Command okCommand = new Command(ResourceBundle.getString("cmd-ok"), Command.OK, 0);
    private static Command exitCommand = new Command(ResourceBundle.getString("cmd-exit"), Command.EXIT, 1);
    private TextField currentPassword;
    /**
     * Built for each form but appended only outside atStart; each field takes at most 32
     * characters.
     */
    private TextField newPassword = new TextField(ResourceBundle.getString("cp-new"), "", 32, TextField.PASSWORD);
    private boolean atStart;

    public ChangePassword()
    {
        this(false);
    }

    public ChangePassword(boolean atStart)
    {
        super(atStart ? "MyNotes" : ResourceBundle.getString("cp-title"));
        this.atStart = atStart;
        currentPassword = new TextField(ResourceBundle.getString(atStart ? "cp-enter" : "cp-current"), "", 32,
                                        TextField.PASSWORD);
        append(currentPassword);
        if (atStart)
        {
            addCommand(okCommand);
            addCommand(exitCommand);
        }
        else
        {
            append(newPassword);
            addCommand(saveCommand);
            addCommand(backCommand);
        }
        setCommandListener(this);
    }

    public void activate()
    {
        MyNotes.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == backCommand)
            MyNotes.settingsMenu.activate();
        if (c == exitCommand)
            MyNotes.mynotes.destroyApp(false);
        // With a wrong password neither command leaves the form, and a failed savePassword shows
        // nothing and leaves the form up as well.
        if ((c == okCommand) || (c == saveCommand))
        {
            // A password that can't be read matches nothing.
            if (!currentPassword.getString().equals(getPassword()))
            {
                // The alert's next screen is this form, so after a wrong try the prompt comes back
                // empty and stays until the password matches or Exit is chosen.
                currentPassword.setString("");
                showAlert("cp-wrong", AlertType.ERROR, this);
            }
            else if (atStart)
                MyNotes.menu.activate();
            else if (savePassword(newPassword.getString()))
                showAlert("cp-saved", AlertType.INFO, SettingsMenu.menu.getDisplayable());
        }
    }

    private static void showAlert(String key, AlertType type, Displayable next)
    {
        Alert alert = new Alert("MyNotes", ResourceBundle.getString(key), null, type);
        alert.setTimeout(2000);
        MyNotes.display.setCurrent(alert, next);
    }

    /**
     * The stored password, "" when none is set, or null when the store can't be read.
     */
    public static String getPassword()
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("password", true);
            // A record with no data, as the empty password is kept, is read as null.
            byte[] data = (rs.getNumRecords() == 0) ? null : rs.getRecord(1);
            // UTF-8 is used on both sides, so the string savePassword wrote comes back unchanged;
            // a store with no record also gives "", which means no password.
            String password = (data == null) ? "" : new String(data, "UTF-8");
            rs.closeRecordStore();
            return password;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the password as the store's one record, id 1.
     */
    private static boolean savePassword(String password)
    {
        try
        {
            RecordStore rs = RecordStore.openRecordStore("password", true);
            // Saving "" stores a zero-length record that is read back as "", so startApp then goes
            // straight to the main menu.
            byte[] data = password.getBytes("UTF-8");
            // The first save adds the record and later ones overwrite record 1, so the store keeps
            // a single record.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
                rs.setRecord(1, data, 0, data.length);
            rs.closeRecordStore();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
}
