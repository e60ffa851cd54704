package mynotes;

import static mynotes.NotesBrowserTest.make;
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
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TextViewerTest
{
    /**
     * Keeps the strings that the viewer draws, in order.
     */
    static class Screen extends Graphics
    {
        Vector lines = new Vector();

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

    static Screen g;

    @Before
    public void openNotes() throws Exception
    {
        startNew();
        waitFor("MyNotes");
        choose("Заметки");
        waitFor("/");
    }

    @After
    public void tearDown() throws Exception
    {
        stop();
    }

    /**
     * Opens a new note, types text and saves it, which shows the viewer.
     */
    static void write(String name, String text) throws Exception
    {
        make("Новая заметка", name);
        choose(name);
        waitFor(TextBox.class);
        type(text);
        command("Сохранить");
        waitFor(Canvas.class);
    }

    /**
     * Paints the viewer. Its text is laid out on the first paint after start and then drawn on
     * the Graphics of that paint, so the first call lays it out again for a Screen that keeps
     * what every later paint draws.
     */
    static Vector paint() throws Exception
    {
        Canvas viewer = (Canvas) screen();
        Field firstRun = viewer.getClass().getDeclaredField("isFirstRun");
        firstRun.setAccessible(true);
        if (firstRun.getBoolean(viewer))
            g = new Screen();
        Thread.sleep(100);
        g.lines.removeAllElements();
        Method paint = viewer.getClass().getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(viewer, g);
        return (Vector) g.lines.clone();
    }

    static void press(int gameAction) throws Exception
    {
        Canvas viewer = (Canvas) screen();
        Method key = viewer.getClass().getDeclaredMethod("keyPressed", int.class);
        key.setAccessible(true);
        key.invoke(viewer, viewer.getKeyCode(gameAction));
    }

    @Test
    public void wrapsLongLinesAndScrolls() throws Exception
    {
        StringBuffer text = new StringBuffer("first line\n");
        for (int i = 0; i < 100; ++i)
            text.append("word" + i + " ");
        write("long", text.toString());
        Field firstRun = screen().getClass().getDeclaredField("isFirstRun");
        firstRun.setAccessible(true);
        firstRun.setBoolean(screen(), true);

        Vector page = paint();
        int width = ((Canvas) screen()).getWidth();
        assertEquals("first line", page.elementAt(0));
        String shown = "";
        for (int i = 1; i < page.size(); ++i)
        {
            String line = (String) page.elementAt(i);
            assertTrue(line, Font.getDefaultFont().stringWidth(line) <= width);
            assertTrue(line, line.matches("(word\\d+ ?)+"));
            shown += line + " ";
        }
        assertTrue(text.toString().startsWith("first line\n" + shown));

        press(Canvas.UP);
        assertEquals(page, paint());
        press(Canvas.DOWN);
        assertEquals(page.elementAt(1), paint().elementAt(0));
        press(Canvas.LEFT);
        assertEquals(page, paint());
        press(Canvas.RIGHT);
        Vector next = paint();
        for (int i = 0; i < next.size(); ++i)
            shown += next.elementAt(i) + " ";
        assertTrue(text.toString().startsWith("first line\n" + shown));

        for (int i = 0; i < 10; ++i)
            press(Canvas.RIGHT);
        Vector last = paint();
        assertEquals(page.size(), last.size());
        assertEquals("word99", ((String) last.lastElement()).trim().replaceAll(".* ", ""));
        press(Canvas.DOWN);
        assertEquals(last, paint());
    }

    @Test
    public void editsSavesAndKeepsTheTextOnBack() throws Exception
    {
        write("note", "old text");
        command("Правка");
        waitFor(TextBox.class);
        type("new text");
        command("Сохранить");
        waitFor(Canvas.class);
        assertEquals("new text", call(screen(), "getText"));
        command("Назад");
        waitFor("/");

        choose("note");
        waitFor(Canvas.class);
        command("Правка");
        waitFor(TextBox.class);
        type("not saved");
        command("Назад");
        waitFor("/");

        command("В меню");
        waitFor("MyNotes");
        command("Выход");
        start();
        choose("Заметки");
        waitFor("/");
        choose("note");
        waitFor(Canvas.class);
        assertEquals("new text", call(screen(), "getText"));
    }

    @Test
    public void backFromTheEditorLeavesAnEmptyNoteEmpty() throws Exception
    {
        write("full", "some text");
        command("Назад");
        waitFor("/");
        make("Новая заметка", "empty");
        choose("empty");
        waitFor(TextBox.class);
        command("Назад");
        waitFor("/");
        choose("empty");
        assertEquals("", ((TextBox) waitFor(TextBox.class)).getString());
    }

    @Test
    public void insertsTheDateInTheEditorAndTheNamePrompt() throws Exception
    {
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        command("Новая заметка");
        TextField name = (TextField) ((Form) waitFor(Form.class)).get(0);
        command("Вставить дату");
        assertTrue(name.getString(), name.getString().startsWith(today + " "));
        command("ОК");
        waitFor("/");
        choose(name.getString());
        TextBox editor = (TextBox) waitFor(TextBox.class);
        command("Вставить дату");
        assertTrue(editor.getString(), editor.getString().startsWith(today + " "));
    }
}
