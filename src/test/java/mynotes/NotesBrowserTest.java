package mynotes;

import static mynotes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NotesBrowserTest
{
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
     * Gives a command that asks for a name, types it and confirms.
     */
    static void make(String command, String name) throws Exception
    {
        String title = screen().getTitle();
        command(command);
        waitFor(Form.class);
        type(name);
        command("ОК");
        waitFor(title);
    }

    static String selected()
    {
        List list = (List) screen();
        return list.getString(list.getSelectedIndex());
    }

    @Test
    public void makesNotesAndFoldersAndGoesUpAndDown() throws Exception
    {
        make("Новая заметка", "b note");
        make("Новая папка", "z dir");
        make("Новая папка", "a dir");
        assertEquals("[a dir, z dir, b note]", entries());
        assertEquals("a dir", selected());

        choose("z dir");
        assertEquals("/z dir/", screen().getTitle());
        assertEquals("[..]", entries());
        make("Новая заметка", "inner");
        assertEquals("[.., inner]", entries());
        choose("..");
        assertEquals("/", screen().getTitle());
        assertEquals("z dir", selected());

        choose("z dir");
        assertEquals("/z dir/", screen().getTitle());
        command("В меню");
        waitFor("MyNotes");
        choose("Заметки");
        waitFor("/z dir/");
        assertEquals("[.., inner]", entries());
    }

    @Test
    public void renames() throws Exception
    {
        make("Новая заметка", "old");
        command("Переименовать");
        assertEquals("old", ((javax.microedition.lcdui.TextField) ((Form) waitFor(Form.class)).get(0)).getString());
        type("new");
        command("ОК");
        waitFor("/");
        assertEquals("[new]", entries());
    }

    @Test
    public void deletesOnYesOnlyAndFolderWithAllItHolds() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        make("Новая заметка", "inner");
        choose("..");
        make("Новая заметка", "note");

        command("Удалить");
        waitFor(Alert.class);
        command("Нет");
        waitFor("/");
        assertEquals("[dir, note]", entries());

        point("dir");
        command("Удалить");
        waitFor(Alert.class);
        command("Да");
        waitFor("/");
        assertEquals("[note]", entries());
        make("Новая папка", "dir");
        choose("dir");
        assertEquals("[..]", entries());
    }

    @Test
    public void copiesIndependentlyAndCutMoves() throws Exception
    {
        make("Новая папка", "to");
        make("Новая папка", "from");
        choose("from");
        make("Новая заметка", "inner");
        choose("..");
        make("Новая заметка", "note");

        command("Копировать");
        choose("to");
        command("Вставить");
        assertEquals("[.., note]", entries());
        choose("..");
        choose("from");
        choose("..");
        command("Копировать");
        choose("to");
        command("Вставить");
        assertEquals("[.., from, note]", entries());
        choose("..");

        // Changing the originals leaves the copies as they were.
        choose("note");
        waitFor(javax.microedition.lcdui.TextBox.class);
        type("changed");
        command("Сохранить");
        waitFor(javax.microedition.lcdui.Canvas.class);
        command("Назад");
        waitFor("/");
        choose("from");
        make("Новая заметка", "added");
        choose("..");
        choose("to");
        choose("from");
        assertEquals("[.., inner]", entries());
        choose("..");
        choose("note");
        waitFor(javax.microedition.lcdui.TextBox.class);
        command("Назад");
        waitFor("/to/");

        // A cut moves the note itself and is pasted once.
        command("Вырезать");
        choose("..");
        command("Вставить");
        assertEquals("[from, to, note, note]", entries());
        choose("to");
        assertEquals("[.., from]", entries());
    }

    @Test
    public void showsPropertiesOfNoteAndFolder() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        make("Новая заметка", "one");
        make("Новая заметка", "two");
        choose("one");
        waitFor(javax.microedition.lcdui.TextBox.class);
        type("hello");
        command("Сохранить");
        waitFor(javax.microedition.lcdui.Canvas.class);
        command("Назад");
        waitFor("/dir/");

        command("Свойства");
        Form properties = (Form) waitFor("Свойства");
        assertEquals("one", ((StringItem) properties.get(0)).getText());
        assertEquals("5", ((StringItem) properties.get(1)).getText());
        assertTrue(((StringItem) properties.get(2)).getText().matches("\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d"));
        command("Назад");
        waitFor("/dir/");
        choose("..");
        command("Свойства");
        properties = (Form) waitFor("Свойства");
        assertEquals("dir", ((StringItem) properties.get(0)).getText());
        assertEquals("2", ((StringItem) properties.get(1)).getText());
    }

    @Test
    public void keepsNotesAfterRestart() throws Exception
    {
        make("Новая папка", "dir");
        choose("dir");
        make("Новая заметка", "kept");
        command("В меню");
        waitFor("MyNotes");
        command("Выход");
        start();
        waitFor("MyNotes");
        choose("Заметки");
        waitFor("/");
        choose("dir");
        assertEquals("[.., kept]", entries());
    }
}
