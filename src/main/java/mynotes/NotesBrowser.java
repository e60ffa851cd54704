/*
 * Browses the note filesystem in MyNotes.fs as a list of directories and notes, and runs the file
 * operations from its commands. Opening a directory, copy, cut and paste act at once. Other
 * commands record a lastAction, often save the cursor, and hand control to a text editor, viewer,
 * confirmation or properties screen. Those screens later call activate, which reads lastAction and
 * the child's status to finish the operation, reloads the directory and places the cursor. The
 * title holds the current path, and two stacks remember the parent cursor and the name length for
 * each directory entered, so going up restores both.
 */
package mynotes;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

public class NotesBrowser
implements CommandListener, MyDisplayable
{
    private static List list;

    private static Command backCommand =    new Command(ResourceBundle.getString("cmd-tomenu"),      Command.BACK,   0);
    private static Command openCommand =    new Command(ResourceBundle.getString("cmd-open"),        Command.OK,     1);
    private static Command newNoteCommand = new Command(ResourceBundle.getString("cmd-newnote"),     Command.SCREEN, 2);
    private static Command newDirCommand =  new Command(ResourceBundle.getString("cmd-newdir"),      Command.SCREEN, 3);
    private static Command cutCommand =     new Command(ResourceBundle.getString("cmd-cut"),         Command.SCREEN, 4);
    private static Command copyCommand =    new Command(ResourceBundle.getString("cmd-copy"),        Command.SCREEN, 5);
    private static Command pasteCommand =   new Command(ResourceBundle.getString("cmd-paste"),       Command.SCREEN, 6);
    private static Command deleteCommand =  new Command(ResourceBundle.getString("cmd-delete"),      Command.SCREEN, 7);
    private static Command renameCommand =  new Command(ResourceBundle.getString("cmd-rename"),      Command.SCREEN, 8);
    private static Command propertiesCommand =  new Command(ResourceBundle.getString("cmd-properties"),      Command.SCREEN, 9);

    /**
     * Both stay null when either image fails to load, and entries are then appended without icons.
     */
    public static Image noteIcon;
    public static Image dirIcon;

    /**
     * Rebuilt by showDir, index i describes list entry i; commandAction and activate rely on this
     * to map the selection to a descriptor.
     */
    public Vector files;
    /**
     * One entry per directory entered, holding the cursor position in the parent so leaving
     * through '..' reselects it.
     */
    private Stack lastPos;
    /**
     * Cursor position that activate restores after a child screen or the menu returns.
     */
    private int savePos;
    /**
     * Name length of each entered directory, used to trim the name and its slash off the title
     * when going up; the root starts with 0.
     */
    private Stack dirNameLengths;
    private int currentDir; // id.
    private final int ACTION_NOTHING = 0;
    private final int ACTION_NEW_DIR = 1;
    private final int ACTION_NEW_NOTE = 2;
    private final int ACTION_RENAME = 3;
    private final int ACTION_BACK = 4;
    private final int ACTION_DELETE = 5;
    private final int ACTION_EDIT = 6;
    private final int ACTION_PROPERTIES = 7;
    /**
     * Tells activate which pending operation to finish; activate resets it to ACTION_NOTHING each
     * time.
     */
    private int lastAction;
    private TextEditor textEditor;
    private TextViewer textViewer;
    private Confirmation alert;
    private Note note;
    private FileProperties properties;
    private final int NOTHING = -1;
    /**
     * Id of the entry marked by copy or cut; NOTHING means nothing is marked.
     */
    private int idToCopy;
    /**
     * When true, paste moves the marked entry instead of copying it.
     */
    private boolean cut;

    public NotesBrowser()
    {
        try
        {
            noteIcon = Image.createImage("/res/note.png");
            dirIcon = Image.createImage("/res/folder.png");
        }
        catch (Exception ex)
        {
            noteIcon = null;
            dirIcon = null;
            ex.printStackTrace();
        }

        list = new List("", List.IMPLICIT);

        list.addCommand(backCommand);
        list.addCommand(newNoteCommand);
        list.addCommand(newDirCommand);
        list.addCommand(cutCommand);
        list.addCommand(copyCommand);
        list.addCommand(pasteCommand);
        list.addCommand(deleteCommand);
        list.addCommand(renameCommand);
        list.addCommand(propertiesCommand);
        list.setSelectCommand(openCommand);
        list.setCommandListener(this);
        list.setTitle("/");
        
        dirNameLengths = new Stack();
        dirNameLengths.push(new Integer(0));

        files = new Vector();
        lastPos = new Stack();
        savePos = 0;
        currentDir = 0;

        textEditor = new TextEditor();
        textViewer = new TextViewer();

        alert = new Confirmation();

        properties = new FileProperties();

        idToCopy = NOTHING;
        cut = false;
    }

    /**
     * Replaces files with a fresh listing of dir and rebuilds the list in the same order, using
     * the folder icon for directories. The cursor is applied only when it is a valid index;
     * otherwise the list keeps its default selection.
     */
    public void showDir(int dir, int cursor) // filesystem records 'files'
    {
        currentDir = dir;
        files.removeAllElements();
        files = MyNotes.fs.getDirectoryListing(dir, 0);
        
        list.deleteAll();
        for (int i = 0; i < files.size(); ++i)
        {
            FileDescriptor fd = (FileDescriptor) files.elementAt(i);
            if (fd.isDirectory)
                list.append(fd.name, dirIcon);
            else
                list.append(fd.name, noteIcon);
        }
        if ((cursor < list.size()) && (cursor >= 0))
            list.setSelectedIndex(cursor, true);

        list.setTitle(list.getTitle());
    }
    
    public void savePos()
    {
        savePos = list.getSelectedIndex();
    }

    /**
     * Linear search of the current listing that returns the entry's index, or 0 if the id is
     * absent; for example, id 12 stored at index 3 gives 3.
     */
    public int locate(int id)
    {
        int pos = 0;
        for (int i = 0; i < files.size(); ++i)
        {
            FileDescriptor fd = (FileDescriptor) files.elementAt(i);
            if (fd.id == id)
            {
                pos = i;
                break;
            }
        }
        return pos;
    }

    public void activate() // по следам last_action
    {
        int selectedId = NOTHING;
        int cursor = 0;

        boolean emptyList = files.size() == 0;

        int pos = 0;
        FileDescriptor fd = null;
        // On an empty listing fd stays null. The commands that set ACTION_RENAME or ACTION_DELETE
        // return early on an empty list, so fd is set whenever those branches use it.
        if (!emptyList)
        {
            pos = list.getSelectedIndex();
            fd = (FileDescriptor) files.elementAt(pos);
        }

        if (lastAction == ACTION_EDIT)
        {
            // сохранение в файл.
            if (textEditor.modified)
            {
                note.text = textViewer.getText();
                MyNotes.fs.setNote(note.id, note);
            }
            cursor = savePos;
        }

        int status = textEditor.getStatus();
        if (status == TextEditor.OK)
        { // вернулись со старта
            String text = textEditor.getText();
            // Only the three name-prompt actions use the entered text; for any other lastAction
            // the switch matches nothing.
            switch (lastAction)
            {
                case ACTION_NEW_DIR:
                    // The new entry's id is kept so the cursor can be moved onto it after the
                    // listing is reloaded.
                    selectedId = MyNotes.fs.makeDir(text, currentDir);
                    break;
                case ACTION_NEW_NOTE:
                    selectedId = MyNotes.fs.makeNote(text, currentDir);
                    break;
                case ACTION_RENAME:
                    MyNotes.fs.rename(fd.id, text);
                    selectedId = fd.id;
                    break;
            }
        }
        if (lastAction == ACTION_DELETE)
        {
            int astatus = alert.getStatus();
            if (astatus == 1)
            { // подтверждено
                MyNotes.fs.delete(fd.id);
                // The cursor stays on the same index, which now holds the next entry; if the
                // deleted entry was last it steps back one. For example, deleting index 4 of 5
                // leaves it on 3, and deleting the only entry gives -1, which the range check
                // below ignores.
                cursor = pos;
                if (pos == list.size() - 1)
                    cursor--;
            }
            else if (astatus == 2)
            { // возврат в начальное состояние
                cursor = savePos;
            }
        }

        if ((lastAction == ACTION_BACK) || (lastAction == ACTION_PROPERTIES))
            cursor = savePos;

        // Cleared so a later activate, such as returning from the menu, does not repeat this
        // operation.
        lastAction = ACTION_NOTHING;

        // Reloads with cursor 0 because the final position is chosen below, once the listing
        // reflects any create, rename or delete.
        showDir(currentDir, 0);

        // A located id overrides any position computed above.
        if (selectedId != NOTHING)
            cursor = locate(selectedId);

        if ((list.size() != 0) && (cursor < list.size()) && (cursor >= 0))
            list.setSelectedIndex(cursor, true);

        MyNotes.display.setCurrent(list);
    }

    public void commandAction(Command c, Displayable d)
    {
        // fd is the descriptor under the cursor, or null on an empty listing; each command that
        // needs it returns early in that case.
        boolean isListEmpty = files.size() == 0;
        int pos = 0;
        FileDescriptor fd = null;
        if (!isListEmpty)
        {
            pos = list.getSelectedIndex();
            fd = (FileDescriptor) files.elementAt(pos);
        }

        if (c == backCommand)
        {
            lastAction = ACTION_BACK;
            // Saved so activate can restore the cursor when the menu comes back here.
            savePos = pos;
            MyNotes.menu.activate();
        }

        if (c == openCommand)
        {
            if (isListEmpty) // список пуст
                return;
            
            String dirName = list.getTitle();
            if (fd.isDirectory)
            {
                // '..' counts as going up only when it is the first entry. The title loses the
                // popped name length plus its slash, so '/a/bc/' with length 2 becomes '/a/', and
                // the parent is shown with the cursor popped from lastPos.
                if (fd.name.equals("..") && (pos == 0))
                {
                    int prevDirNameLength = (Integer) dirNameLengths.pop();
                    list.setTitle(dirName.substring(0, dirName.length() - prevDirNameLength - 1));
                    showDir(fd.parentDirId, (Integer) lastPos.pop());
                }
                else
                {
                    // The cursor and name length are pushed in pairs here, and the '..' branch
                    // pops them in pairs.
                    lastPos.push(new Integer(pos));
                    list.setTitle(dirName + fd.name + "/");
                    dirNameLengths.push(new Integer (fd.name.length()));
                    showDir(fd.id, 0);
                }
            }
            else
            {
                note = MyNotes.fs.getNote(fd.id);
                // If the note cannot be read, nothing opens and lastAction is left unchanged.
                if (note != null)
                {
                    savePos = pos;
                    lastAction = ACTION_EDIT;
                    textEditor.modified = false; // программный трюк
                    // The viewer always takes the note's text, which activate stores back;
                    // empty notes then open straight into the editor as a text box.
                    textViewer.start(fd.name, note.text, this, textEditor);
                    if (note.text.length() == 0) // заметка пуста.
                        textEditor.start(TextEditor.TYPE_TEXTBOX, fd.name, note.text, this, textViewer); // возврат к просмотру после правки.
                }
            }
        }

        if (c == newDirCommand)
        {
            lastAction = ACTION_NEW_DIR;
            // The text field is a name prompt; activate handles its result through lastAction.
            textEditor.start(TextEditor.TYPE_TEXTFIELD, ResourceBundle.getString("nb-dirname"), "", this, null);
        }

        if (c == newNoteCommand)
        {
            lastAction = ACTION_NEW_NOTE;
            textEditor.start(TextEditor.TYPE_TEXTFIELD, ResourceBundle.getString("nb-notename"), "", this, null);
        }

        if (c == renameCommand)
        {
            if (isListEmpty)
                return;
            lastAction = ACTION_RENAME;
            // The prompt starts with the current name so the user can edit it.
            textEditor.start(TextEditor.TYPE_TEXTFIELD, ResourceBundle.getString("nb-newname"), fd.name, this, null);
        }

        if (c == deleteCommand)
        {
            if (isListEmpty)
                return;
            // The '..' entry leads to the parent, so it is excluded from delete, properties, copy
            // and cut.
            if (fd.name.equals(".."))
                return;
            // Saved so a cancelled confirmation returns the cursor to the same entry.
            savePos = pos;
            lastAction = ACTION_DELETE;
            alert.startAlert("MyNotes", ResourceBundle.getString("nb-delconfirm"), null, AlertType.CONFIRMATION);
        }

        if (c == propertiesCommand)
        {
            if (isListEmpty)
                return;
            if (fd.name.equals(".."))
                return;
            savePos = pos;
            lastAction = ACTION_PROPERTIES;
            properties.prepare(fd);
            properties.activate();
        }

        if (c == copyCommand)
        {
            if (isListEmpty)
                return;
            if (fd.name.equals(".."))
                return;
            idToCopy = fd.id;
            cut = false;
        }

        if (c == cutCommand)
        {
            if (isListEmpty)
                return;
            if (fd.name.equals(".."))
                return;
            idToCopy = fd.id;
            cut = true;
        }

        if (c == pasteCommand)
        {
            // A copy mark stays set and can be pasted again; a cut mark is cleared after one
            // paste.
            if (idToCopy == NOTHING)
                return;
            FileDescriptor fdToCopy = MyNotes.fs.getDescriptorById(idToCopy);
            // Cutting into the directory the entry already lives in only clears the mark.
            // Otherwise makeCopy creates the entry here, moving it when cut is set, and the
            // reloaded list selects the new id.
            if ((fdToCopy.parentDirId == currentDir) && cut)
                idToCopy = NOTHING;
            else
            {
                int id = MyNotes.fs.makeCopy(idToCopy, currentDir, cut);
                showDir(currentDir, list.getSelectedIndex());
                list.setSelectedIndex(locate(id), true);
            }
            if (cut)
            {
                idToCopy = NOTHING;
                cut = false;
            }
        }
    }
}
