package mynotes;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * A question with Yes and No; either answer returns to the notes browser, which reads the answer
 * with getStatus.
 */
public class Confirmation
extends Alert
implements CommandListener
{
    private static Command yesCommand = new Command(ResourceBundle.getString("cmd-yes"), Command.OK, 0);
    private static Command noCommand = new Command(ResourceBundle.getString("cmd-no"), Command.CANCEL, 1);
    /**
     * 1 after Yes, 2 after No, 0 while no answer is given.
     */
    private int status;

    public Confirmation()
    {
        super("MyNotes");
        setTimeout(FOREVER);
        addCommand(yesCommand);
        addCommand(noCommand);
        setCommandListener(this);
    }

    public void startAlert(String title, String text, Image image, AlertType type)
    {
        setTitle(title);
        setString(text);
        setImage(image);
        setType(type);
        status = 0;
        MyNotes.display.setCurrent(this);
    }

    public int getStatus()
    {
        return status;
    }

    public void commandAction(Command c, Displayable d)
    {
        status = (c == yesCommand) ? 1 : 2;
        MyNotes.notesBrowser.activate();
    }
}
