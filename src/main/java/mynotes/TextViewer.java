/*
 * Shows a text in white on a full-screen black canvas, laid out by MultiLineText and scrolled with
 * the game keys. start sets the text, title and return screen, and it adds the Edit command only
 * when an editor is given. Edit opens that editor's text box on the current title and text, and
 * Back reactivates the return screen.
 */
package mynotes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class TextViewer extends Canvas implements CommandListener,
                                                  MyDisplayable {

    /* Dedicated commands */
    private static Command backCommand = new Command(ResourceBundle.getString("cmd-back"),Command.BACK, 0);
    private static Command editCommand = new Command(ResourceBundle.getString("cmd-edit"), Command.SCREEN, 1);
    
    private String text;
    MyDisplayable back;

    private int height, width;
    private boolean isFirstRun;

    private MultiLineText mlt;

    TextEditor textEditor = null;

    public String getText() {
         return text;
    }

    public TextViewer() {
        addCommand(backCommand);
        setCommandListener(this);
        height = getHeight();
        width = getWidth();
    }

    public void start(String header, String init, MyDisplayable d, TextEditor editor) {

        back = d;
        // Makes paint rebuild the layout for the new text on its next call.
        isFirstRun = true;
        textEditor = editor;

        text = init;
        setTitle(header);

        if (editor != null) addCommand(editCommand);
        else removeCommand(editCommand);
               
        MyNotes.display.setCurrent(this);
    }

    protected void paint(Graphics g) {

        // Dimensions

        height = getHeight();
        width = getWidth();

        // Calculated fields like this one requires paint() call (displayable can
        // become resized)

        if (isFirstRun) {

            mlt  = new MultiLineText();
            mlt.init(0, 0, width, height,
            0, 0, Graphics.BASELINE, g, text);
            isFirstRun = false;
        }

        g.setColor(0);
        g.fillRect(0,0, width, height);
        g.setColor(0xFFFFFF);

        mlt.draw(g);
    }

    public  void commandAction (Command c, Displayable d) {

        if(c == backCommand) {

            back.activate();
        }

        if (c == editCommand) {

            // back is passed on so that Back in the editor, or in the viewer it reopens after
            // Save, returns to the same screen.
            textEditor.start(TextEditor.TYPE_TEXTBOX, getTitle(),
            getText(), back,this);
        }
    }

    protected void keyPressed(int keyCode) {

         // Up and down move one line, and right and left move one page. Any other key moves
         // nothing but still triggers a repaint.
         switch (getGameAction(keyCode)) {

             case UP:
                 mlt.lineUp();
                 break;
             case DOWN:
                 mlt.lineDown();
                 break;
             case RIGHT:
                 mlt.pageDown();
                 break;
             case LEFT:
                 mlt.pageUp();
                 break;
         }

         repaint();
    }

    public void activate() {

        MyNotes.display.setCurrent(this);
    }
}
