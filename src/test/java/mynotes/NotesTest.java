/*
 * Works the notes browser, the viewer and the editor through the same helpers as MyNotesTest, and
 * checks what FileSystem keeps. Each test starts afresh and opens the notes screen in openNotes.
 * make, write, delete and properties wrap the usual sequences of commands. Screen, paint and press
 * reach into the viewer, a Canvas, to record the lines it draws and to send it keys.
 */
package mynotes;

import static mynotes.Phone.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The notes browser, the viewer and the editor.
 */
public class NotesTest
{
    @Before
    public void openNotes() throws Exception
    {
        start(true);
        choose("Заметки");
    }

    @After
    public void tearDown() throws Exception
    {
        stop();
    }

    /**
     * Gives a command that asks for a name, and types it.
     */
    static void make(String command, String name) throws Exception
    {
        command(command);
        type(name);
        command("ОК");
    }

    /**
     * Makes a note, types its text and saves it, which shows the viewer.
     */
    static void write(String name, String text) throws Exception
    {
        make("Новая заметка", name);
        choose(name);
        type(text);
        command("Сохранить");
    }

    static void delete(String entry, String answer) throws Exception
    {
        point(entry);
        command("Удалить");
        command(answer);
    }

    static String[] properties() throws Exception
    {
        command("Свойства");
        Form form = (Form) screen();
        String[] shown = { ((StringItem) form.get(0)).getText(), ((StringItem) form.get(1)).getText(),
                           ((StringItem) form.get(2)).getText() };
        command("Назад");
        return shown;
    }

    @Test
    public void makesRenamesAndWalksNotesAndFolders() throws Exception
    {
        make("Новая заметка", "b note");
        make("Новая папка", "z dir");
        make("Новая папка", "a dir");
        // Folders come before notes and each group is sorted by name, as FileSystem.comesBefore
        // orders them, whatever the order in which they were made.
        assertEquals("[a dir, z dir, b note]", entries());
        assertEquals("a dir", selected());

        choose("z dir");
        // Inside a folder the listing starts with "..", which getDirectoryListing adds for every
        // folder but the root.
        assertEquals("[..]", entries());
        make("Новая заметка", "inner");
        assertEquals("/z dir/", screen().getTitle());
        assertEquals("[.., inner]", entries());
        choose("..");
        assertEquals("/", screen().getTitle());
        assertEquals("z dir", selected());

        choose("z dir");
        command("В меню");
        choose("Заметки");
        // The browser keeps its folder when it is left through the menu and opened again.
        assertEquals("/z dir/", screen().getTitle());
        assertEquals("[.., inner]", entries());

        point("inner");
        command("Переименовать");
        assertEquals("inner", ((TextField) ((Form) screen()).get(0)).getString());
        type("renamed");
        command("ОК");
        assertEquals("[.., renamed]", entries());
    }

    @Test
    public void deletesOnYesOnlyAndAFolderWithAllItHolds() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        make("Новая заметка", "inner");
        choose("..");
        make("Новая заметка", "note");

        delete("note", "Нет");
        // No leaves the note in place; Yes removes it, and for a folder FileSystem.delete also
        // removes everything it holds.
        assertEquals("[dir, note]", entries());
        delete("note", "Да");
        delete("dir", "Да");
        assertEquals("[]", entries());
        command("В меню");
        choose("Сервис");
        choose("Хранилища");
        String info = (String) call(screen(), "getText");
        // After the three lines for size, free space and version, the notes store must report no
        // records, so the inner note went with its folder.
        assertTrue(info, info.matches("(?s).*notes:\n([^\n]+\n){3}Записей: 0\n.*"));
    }

    @Test
    public void pastesIndependentCopiesAndMovesCutEntries() throws Exception
    {
        make("Новая папка", "to");
        make("Новая папка", "from");
        choose("from");
        write("inner", "original");
        command("Назад");
        command("Копировать");
        choose("..");
        choose("to");
        command("Вставить");
        choose("..");
        point("from");
        command("Копировать");
        choose("to");
        command("Вставить");
        command("Вставить");
        // Pasting copies a folder with all it holds, so pasting twice gives two folders named
        // from, listed before the note because folders come first.
        assertEquals("[.., from, from, inner]", entries());

        // The copies don't change with the originals.
        choose("..");
        choose("from");
        choose("inner");
        command("Правка");
        type("changed");
        command("Сохранить");
        command("Назад");
        choose("..");
        choose("to");
        choose("from");
        choose("inner");
        // makeCopy wrote the copies as new records, so editing the original leaves their text
        // unchanged.
        assertEquals("original", call(screen(), "getText"));
        command("Назад");
        choose("..");
        choose("inner");
        assertEquals("original", call(screen(), "getText"));
        command("Назад");

        // A cut moves the entry itself, once.
        command("Вырезать");
        choose("..");
        command("Вставить");
        command("Вставить");
        // After the first paste moves inner to the root, the test expects the second paste to add
        // nothing, and to keeps only its two folders.
        assertEquals("[from, to, inner]", entries());
        choose("to");
        assertEquals("[.., from, from]", entries());
    }

    @Test
    public void leavesAFolderPastedIntoItselfOrACutIntoItsOwnFolderAsItWas() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        make("Новая папка", "sub");
        choose("..");
        command("Вырезать");
        // Pasting a cut folder into its own parent rewrites it in place, so the listing stays as
        // before.
        command("Вставить");
        choose("dir");
        command("Вставить");
        // Pasting dir into itself returns at once from makeCopy's walk up the parents, because the
        // first folder checked is dir itself.
        assertEquals("[.., sub]", entries());
        choose("..");
        command("Копировать");
        choose("dir");
        choose("sub");
        // Into sub, a folder inside dir, the walk goes from sub to its parent dir and stops there,
        // so nothing is copied and sub stays empty.
        command("Вставить");
        assertEquals("[..]", entries());
        choose("..");
        command("Вставить");
        assertEquals("[.., sub]", entries());
    }

    @Test
    public void showsPropertiesOfNoteAndFolder() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        make("Новая заметка", "one");
        write("two", "hello");
        command("Назад");
        String[] note = properties();
        assertEquals("two", note[0]);
        // A note's size is its text's length, so "hello" gives 5.
        assertEquals("5", note[1]);
        assertTrue(note[2], note[2].matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        choose("..");
        // A folder's size is its number of entries, here the notes one and two; properties is
        // called twice, each time opening and leaving the form.
        assertArrayEquals(new String[] { "dir", "2" }, new String[] { properties()[0], properties()[1] });
    }

    @Test
    public void keepsNotesAfterRestart() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        write("kept", "text");
        command("Назад");
        stop();
        start(false);
        choose("Заметки");
        choose("dir");
        assertEquals("[.., kept]", entries());
        choose("kept");
        assertEquals("text", call(screen(), "getText"));
    }

    /**
     * Keeps the strings that the viewer draws.
     */
    static class Screen extends Graphics
    {
        Vector lines = new Vector();

        /**
         * MultiLineText.init measures with the font of the Graphics it gets, so returning the
         * default font makes the width check below use that same font.
         */
        public Font getFont()
        {
            return Font.getDefaultFont();
        }

        public void setFont(Font font)
        {
        }

        public void setColor(int rgb)
        {
        }

        public void fillRect(int x, int y, int width, int height)
        {
        }

        public void drawString(String s, int x, int y, int anchor)
        {
            lines.addElement(s);
        }
    }

    /**
     * The lines that the viewer draws on g. It lays its text out on its first paint; layOut
     * makes this paint the first.
     */
    static Vector paint(Screen g, boolean layOut) throws Exception
    {
        Method paint = screen().getClass().getDeclaredMethod("paint", Graphics.class);
        Field firstRun = screen().getClass().getDeclaredField("isFirstRun");
        paint.setAccessible(true);
        firstRun.setAccessible(true);
        serially(() -> {
            // Setting isFirstRun makes the viewer lay its text out again on this paint; without
            // layOut the flag is left as it is.
            firstRun.setBoolean(screen(), firstRun.getBoolean(screen()) || layOut);
            g.lines.removeAllElements();
            paint.invoke(screen(), g);
        });
        // Returns a copy, because the next paint clears the recorded lines.
        return (Vector) g.lines.clone();
    }

    static void press(int gameAction) throws Exception
    {
        Method key = screen().getClass().getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        serially(() -> key.invoke(screen(), ((Canvas) screen()).getKeyCode(gameAction)));
    }

    @Test
    public void wrapsLongLinesAndScrolls() throws Exception
    {
        String text = "first line\n";
        for (int i = 0; i < 100; ++i)
            text += "word" + i + " ";
        write("long", text);
        Screen g = new Screen();
        Vector page = paint(g, true);
        assertEquals("first line", page.elementAt(0));
        String shown = "first line\n";
        for (int i = 1; i < page.size(); ++i)
        {
            String line = (String) page.elementAt(i);
            // Every wrapped line must fit the canvas width, measured with the default font.
            assertTrue(line, Font.getDefaultFont().stringWidth(line) <= ((Canvas) screen()).getWidth());
            shown += line + " ";
        }
        press(Canvas.UP);
        // The test expects UP at the top to leave the page unchanged.
        assertEquals(page, paint(g, false));
        press(Canvas.DOWN);
        // DOWN scrolls by one line, so the second line drawn before is now the first.
        assertEquals(page.elementAt(1), paint(new Screen(), false).elementAt(0));
        press(Canvas.LEFT);
        assertEquals(page, paint(g, false));
        press(Canvas.RIGHT);
        for (Object line : paint(g, false))
            shown += line + " ";
        // Joined with single spaces, the two pages must be the start of the text: a wrap at a
        // space drops that space, and nothing is lost or repeated.
        assertTrue(shown, text.startsWith(shown));

        for (int i = 0; i < 10; ++i)
            press(Canvas.RIGHT);
        Vector last = paint(g, false);
        // After many pages the top stops at the last full page, so that page holds as many lines
        // as the first and ends with the last word, and DOWN changes nothing there.
        assertEquals(page.size(), last.size());
        assertTrue(((String) last.lastElement()).trim().endsWith("word99"));
        press(Canvas.DOWN);
        assertEquals(last, paint(g, false));
    }

    @Test
    public void editsAndStoresOnlyTheSavedText() throws Exception
    {
        write("note", "old text");
        command("Правка");
        type("new text");
        command("Сохранить");
        assertEquals("new text", call(screen(), "getText"));
        command("Назад");
        choose("note");
        command("Правка");
        type("not saved");
        // Back from the editor discards the typed text, so the viewer still shows the saved one.
        command("Назад");
        choose("note");
        assertEquals("new text", call(screen(), "getText"));
        command("Назад");

        // Back from the editor, where an empty note opens, leaves it empty.
        make("Новая заметка", "empty");
        choose("empty");
        command("Назад");
        choose("empty");
        // An empty note opens straight in the editor, a TextBox, rather than the viewer.
        assertEquals("", ((TextBox) screen()).getString());
    }

    @Test
    public void insertsTheDateInTheNamePromptAndTheEditor() throws Exception
    {
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        command("Новая заметка");
        TextField name = (TextField) ((Form) screen()).get(0);
        command("Вставить дату");
        // The inserted text must start with today's date, in the day.month.year form of
        // Utils.dateAsString, followed by a space.
        assertTrue(name.getString(), name.getString().startsWith(today + " "));
        command("ОК");
        // The note is named after the inserted text; since it is empty, it opens in the editor,
        // where the date can be inserted as well.
        choose(name.getString());
        command("Вставить дату");
        assertTrue(((TextBox) screen()).getString().startsWith(today + " "));
    }
}
