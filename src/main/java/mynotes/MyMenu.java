/*
 * Wraps an implicit List as a menu whose entries are paired by index with MyMenuItem handlers kept
 * in a parallel Vector. addItem and deleteItem change both together so the indices stay aligned.
 * Selecting an entry records its position and runs its handler. Back activates the screen given to
 * addBackCommand, and Exit asks the midlet to be destroyed. activate shows the list and restores
 * the last selected position.
 */
package mynotes;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class MyMenu
implements MyDisplayable, CommandListener
{
    int savePos;
    private List list;
    private Vector items;
    private MyDisplayable back;
    private static Command backCommand = new Command(ResourceBundle.getString("cmd-back"), Command.BACK, 0);
    private static Command exitCommand = new Command(ResourceBundle.getString("cmd-exit"), Command.EXIT, 0);
  
    public MyMenu(String name)
    {
        list = new List(name, List.IMPLICIT);
        list.setCommandListener(this);
        items = new Vector();
        savePos = 0;
        back = null;
    }

    public void addBackCommand(MyDisplayable b)
    {
        back = b;
        list.addCommand(backCommand);
    }

    public void addExitCommand()
    {
        list.addCommand(exitCommand);
    }

    public void addItem(String name, Image icon, MyMenuItem item)
    {
        list.append(name, icon);
        items.addElement(item);
    }

    public void deleteItem(int index)
    {
        list.delete(index);
        items.removeElementAt(index);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (d == list)
        {
            if (c == List.SELECT_COMMAND)
            {
                int index = list.getSelectedIndex();
                savePos = index;
                // addItem accepts a null handler; choosing such an entry only updates savePos.
                MyMenuItem item = (MyMenuItem) items.elementAt(index);
                if (item != null)
                    item.menuAction();
            }
            // back is set in addBackCommand, the only place the Back command is added, so it is
            // non-null whenever that command can fire.
            if (c == backCommand)
                back.activate();
            if (c == exitCommand)
                MyNotes.mynotes.destroyApp(false);
        }
    }
    
    public void activate()
    {
        MyNotes.display.setCurrent(list);
        list.setSelectedIndex(savePos, true);
    }

    public Displayable getDisplayable()
    {
        return list;
    }
}
