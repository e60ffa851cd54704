/*
 * Edits a string in one of two static screens, a 100-character field on a form or a 5000-character
 * text box, which every new TextEditor rebinds to itself. The caller calls start, then, once
 * reactivated, reads getText and getStatus. OK on the form and Back on either screen set the
 * status and return. Save on the text box sets OK and passes the text to the viewer it came from.
 */
package mynotes;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class TextEditor implements CommandListener {

    public final static int BACK = 0;
    public final static int OK = 1;

    public final static int TYPE_TEXTFIELD = 1;
    public final static int TYPE_TEXTBOX = 2;

    /* Forms */
    private static Form tfForm;

    /* TextFields */
    private static TextField tf;

    /* TextBoxes */
    private static TextBox tb;

    /* Dedicated commands */
    private static Command backCommand = new Command(ResourceBundle.getString("cmd-back"),Command.BACK, 0);
    private static Command okCommand = new Command(ResourceBundle.getString("cmd-ok"),Command.OK, 1);
    private static Command saveCommand = new Command(ResourceBundle.getString("cmd-save"), Command.SCREEN, 1);
    private static Command insertDateCommand = new Command(ResourceBundle.getString("cmd-insdate"),Command.SCREEN, 2);
    
    private int status;
    private String text;
    private int type;
    public boolean modified;

    private MyDisplayable back;

    private TextViewer viewer = null;
        
    public String getText() {
         return text;
    }

    /**
     * Reads and clears: the status is reset to BACK, so a second call after one OK returns BACK
     * until the next OK or Save.
     */
    public int getStatus() {

            int saveStatus = status;
            status = BACK;
            return(saveStatus);
    }

    public TextEditor() {
       tfForm = new Form("MyNotes");
       tf = new TextField("", "", 100, 0);
       tfForm.append(tf);
       tfForm.addCommand(backCommand);
       tfForm.addCommand(okCommand);
       tfForm.addCommand(insertDateCommand);
       tfForm.setCommandListener(this);

       tb = new TextBox("MyNotes", "", 5000, TextField.INITIAL_CAPS_SENTENCE);
       tb.addCommand(saveCommand);
       tb.addCommand(backCommand);
       tb.addCommand(insertDateCommand);
       tb.setCommandListener(this);

       status = BACK;
    }

    /**
     * type selects the screen. Any value other than TYPE_TEXTFIELD or TYPE_TEXTBOX shows nothing
     * new, yet still replaces back, type and viewer.
     */
    public void start(int type, String header, String init, MyDisplayable back, TextViewer viewer) {

        this.back = back;
        this.type = type;
        this.viewer = viewer;

        switch (type) {

            case TYPE_TEXTFIELD:

                tf.setString(init);
                tf.setLabel(header);
                MyNotes.display.setCurrent(tfForm);
                break;

            case TYPE_TEXTBOX:
 
                modified = true;
                tb.setString(init);
                tb.setTitle(header);
                MyNotes.display.setCurrent(tb);
                break;
                
            default:
                break;
        }
    }

    public void commandAction (Command c, Displayable d) {

        if(c == backCommand) {

            status = BACK;
            // Back from the text box keeps what was typed, while Back from the form empties the
            // text.
            if (d == tb) {

                text = tb.getString();
            }
            else {

                text = "";
            }
            back.activate();
        }

        if(c == okCommand) {

            status = OK;
            text = tf.getString();
            back.activate();
        }
        
        if(c == saveCommand && d == tb) {

            // Save command is available for TextBoxes only
            status = OK;
            text = tb.getString();
            // Needs a non-null viewer, as there is whenever the text box was opened by
            // TextViewer's Edit command.
            viewer.start(tb.getTitle(), tb.getString(), back, this);
        }

        // The date goes in at the caret of whichever widget this editor was started with, when it fits.
        if(c == insertDateCommand) {

            String date = Utils.dateAsString(System.currentTimeMillis());

            if (type == TYPE_TEXTFIELD) {

                // The date goes in only if all of it fits: a field holding 95 of its 100
                // characters cannot take a 10-character date, so the command then does nothing.
                if (tf.size() + date.length() <= tf.getMaxSize())
                    tf.insert(date, tf.getCaretPosition());
            }
            else {
                
                if (type == TYPE_TEXTBOX && tb.size() + date.length() <= tb.getMaxSize())
                    tb.insert(date, tb.getCaretPosition());
            }
        }
    }
}
