/*
 * Drives the MIDlet through the helpers of Phone as a user would, and checks the screens by their
 * titles, entries and texts. Each test starts afresh in setUp and is stopped in tearDown. A test
 * that restarts within itself uses stop and start(false) and expects what was saved before, a
 * password or a language, to still apply.
 */
package mynotes;

import static mynotes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The start, the main menu, the settings and the service menu.
 */
public class MyNotesTest
{
    @Before
    public void setUp() throws Exception
    {
        start(true);
    }

    @After
    public void tearDown() throws Exception
    {
        stop();
    }

    @Test
    public void startShowsMainMenuWhoseEntriesOpenTheirScreensAndExitEnds() throws Exception
    {
        // Right after start the test expects the main menu, titled MyNotes, with its entries in
        // the order startApp added them.
        assertEquals("MyNotes", screen().getTitle());
        assertEquals("[Заметки, Настройки, Сервис, О программе]", entries());
        String[][] screens = { { "Заметки", "/", "В меню" }, { "Настройки", "Настройки", "Назад" },
                               { "Сервис", "Сервис", "Назад" }, { "О программе", "О программе", "Назад" } };
        // Each row holds an entry, the title of the screen it opens and the command that leads
        // back; coming back must leave that same entry selected.
        for (String[] s : screens)
        {
            choose(s[0]);
            assertEquals(s[1], screen().getTitle());
            command(s[2]);
            assertEquals("MyNotes", screen().getTitle());
            assertEquals(s[0], selected());
        }

        choose("О программе");
        Form about = (Form) screen();
        assertTrue(((StringItem) about.get(0)).getText().startsWith("MyNotes 0.9"));
        assertEquals("(С) Разработчики MyNotes", ((StringItem) about.get(1)).getText());
        command("Назад");
        command("Выход");
        assertFalse(running());
    }

    /**
     * Types the current and the new password into the password form and saves them; returns
     * what the alert says.
     */
    static String changePassword(String current, String password) throws Exception
    {
        choose("Настройки");
        choose("Пароль");
        ((TextField) ((Form) screen()).get(0)).setString(current);
        ((TextField) ((Form) screen()).get(1)).setString(password);
        command("Сохранить");
        return ((Alert) screen()).getString();
    }

    static void restart() throws Exception
    {
        stop();
        start(false);
    }

    @Test
    public void asksForThePasswordOnceItIsSet() throws Exception
    {
        assertEquals("Пароль сохранён", changePassword("", "secret"));
        // The saved alert moves on to the settings menu after its two seconds, so the test waits
        // for that title before restarting.
        waitFor("Настройки");
        restart();
        type("wrong");
        command("ОК");
        assertEquals("Неверный пароль", ((Alert) screen()).getString());
        // A wrong password leads back to the prompt form itself with the field cleared, so typing
        // again works there.
        waitFor(Form.class);
        type("secret");
        command("ОК");
        assertEquals("[Заметки, Настройки, Сервис, О программе]", entries());

        // From the settings form a wrong current password saves nothing: the alert returns to the
        // password form, and the next start still asks.
        assertEquals("Неверный пароль", changePassword("wrong", ""));
        waitFor("Пароль");
        command("Назад");
        command("Назад");
        command("Выход");
        start(false);
        command("Выход");
        assertFalse(running());

        start(false);
        type("secret");
        command("ОК");
        // Saving an empty password removes the prompt, so the next start shows the main menu
        // directly.
        assertEquals("Пароль сохранён", changePassword("secret", ""));
        restart();
        assertEquals("[Заметки, Настройки, Сервис, О программе]", entries());
    }

    @Test
    public void showsTheChosenLanguageFromTheNextStart() throws Exception
    {
        choose("Настройки");
        choose("Язык");
        ChoiceGroup langs = (ChoiceGroup) ((Form) screen()).get(0);
        assertEquals("Русский", langs.getString(langs.getSelectedIndex()));
        // Index 1 is the second language; the test expects its English labels only from the next
        // start.
        langs.setSelectedIndex(1, true);
        command("Сохранить");
        assertTrue(((Alert) screen()).getString().startsWith("Язык сохранён"));
        waitFor("Настройки");
        restart();

        assertEquals("[Notes, Settings, Service, About]", entries());
        choose("Settings");
        choose("Language");
        langs = (ChoiceGroup) ((Form) screen()).get(0);
        assertEquals("English", langs.getString(langs.getSelectedIndex()));
    }

    @Test
    public void listsTheRecordStores() throws Exception
    {
        choose("Сервис");
        choose("Хранилища");
        String info = (String) call(screen(), "getText");
        // The regex expects a block for the language store with its size, free space, version, one
        // record and a change time in the Utils.dateAsString form.
        assertTrue(info, info.matches("(?s)(.*\n)?language:\nРазмер: \\d+\nСвободно: \\d+\nВерсия: \\d+\n"
                                      + "Записей: 1\nИзменён: \\d\\d\\.\\d\\d\\.\\d{4} .*"));
        assertTrue(info, info.contains("\nnotes:\n"));
        command("Назад");
        assertEquals("Сервис", screen().getTitle());
    }
}
