package mynotes;

import static mynotes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class MyNotesTest
{
    @After
    public void tearDown() throws Exception
    {
        stop();
    }

    @Test
    public void startShowsMainMenuAndAboutAndExitEnds() throws Exception
    {
        startNew();
        waitFor("MyNotes");
        assertEquals("[Заметки, Настройки, Сервис, О программе]", entries());

        choose("О программе");
        Form about = (Form) waitFor("О программе");
        assertTrue(((StringItem) about.get(0)).getText().startsWith("MyNotes 0.9"));
        assertEquals("(С) Разработчики MyNotes", ((StringItem) about.get(1)).getText());
        command("Назад");
        waitFor("MyNotes");

        command("Выход");
        Thread.sleep(300);
        assertFalse(running());
    }
}
