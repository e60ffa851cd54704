/*
 * Shows a fixed form with the program's version line and an author credit taken from the resource
 * strings. Its Back command returns to the main menu, and activate makes the form the current
 * screen.
 */
package mynotes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class About
extends Form
implements CommandListener, MyDisplayable
{

    private static Command back = new Command(ResourceBundle.getString("cmd-back"), Command.BACK, 0);

    public About()
    {
        super(ResourceBundle.getString("ap-title"));

        append(new StringItem("", "MyNotes 0.9, 16 августа 2008"));
        append(new StringItem("", "(С) "+ResourceBundle.getString("ap-author")));

        addCommand(back);
        setCommandListener(this);
    }
    
    public void commandAction(Command c, Displayable d)
    {
        if (c == back)
            MyNotes.menu.activate();
    }

    public void activate()
    {
        MyNotes.display.setCurrent(this);
    }
}
