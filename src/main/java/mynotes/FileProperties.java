/*
 * Shows a note's or folder's name, size and time of last change, and returns to the notes browser
 * on Back. prepare refills the form from a FileDescriptor, and activate only shows it.
 */
package mynotes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Name, size and last change of a note or folder.
 */
public class FileProperties
extends Form
implements CommandListener, MyDisplayable
{
    private static Command back = new Command(ResourceBundle.getString("cmd-back"), Command.BACK, 0);

    public FileProperties()
    {
        super(ResourceBundle.getString("fp-title"));
        addCommand(back);
        setCommandListener(this);
    }

    public void prepare(FileDescriptor fd)
    {
        // Clears the previous entry's items, so the one form can be prepared again and again
        // without items piling up.
        deleteAll();
        append(new StringItem(ResourceBundle.getString("fp-name") + ": ", fd.name));
        append(new StringItem(ResourceBundle.getString("fp-size") + ": ", String.valueOf(fd.size)));
        append(new StringItem(ResourceBundle.getString("fp-modifdate") + ": ", Utils.dateAsString(fd.modified)));
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == back)
            MyNotes.notesBrowser.activate();
    }

    public void activate()
    {
        MyNotes.display.setCurrent(this);
    }
}
