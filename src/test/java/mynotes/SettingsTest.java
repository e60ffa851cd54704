package mynotes;

import static mynotes.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SettingsTest
{
    @Before
    public void openMenu() throws Exception
    {
        startNew();
        waitFor("MyNotes");
    }

    @After
    public void tearDown() throws Exception
    {
        stop();
    }

    static void restart() throws Exception
    {
        stop();
        start();
    }

    /**
     * Types the current and the new password into the password form and saves them.
     */
    static void changePassword(String current, String password) throws Exception
    {
        choose("Настройки");
        waitFor("Настройки");
        choose("Пароль");
        Form form = (Form) waitFor("Пароль");
        ((TextField) form.get(0)).setString(current);
        ((TextField) form.get(1)).setString(password);
        command("Сохранить");
        waitFor(Alert.class);
    }

    @Test
    public void asksForThePasswordOnceItIsSet() throws Exception
    {
        changePassword("", "secret");
        assertEquals("Пароль сохранён", ((Alert) screen()).getString());
        waitFor("Настройки");
        restart();

        waitFor(Form.class);
        type("wrong");
        command("ОК");
        assertEquals("Неверный пароль", ((Alert) waitFor(Alert.class)).getString());
        waitFor(Form.class);
        type("secret");
        command("ОК");
        waitFor(List.class);

        changePassword("wrong", "other");
        assertEquals("Неверный пароль", ((Alert) screen()).getString());
        waitFor("Пароль");
        command("Назад");
        waitFor("Настройки");
        command("Назад");
        waitFor("MyNotes");
        changePassword("secret", "");
        restart();
        assertEquals("MyNotes", waitFor(List.class).getTitle());
    }

    @Test
    public void exitAtThePasswordPromptEndsTheProgram() throws Exception
    {
        changePassword("", "secret");
        restart();
        waitFor(Form.class);
        command("Выход");
        for (int i = 0; running() && (i < 100); ++i)
            Thread.sleep(10);
        assertFalse(running());
    }

    @Test
    public void showsTheChosenLanguageFromTheNextStart() throws Exception
    {
        choose("Настройки");
        waitFor("Настройки");
        choose("Язык");
        ChoiceGroup langs = (ChoiceGroup) ((Form) waitFor("Язык")).get(0);
        assertEquals("Русский", langs.getString(langs.getSelectedIndex()));
        langs.setSelectedIndex(1, true);
        command("Сохранить");
        assertTrue(((Alert) waitFor(Alert.class)).getString().startsWith("Язык сохранён"));
        waitFor("Настройки");
        restart();

        waitFor("MyNotes");
        assertEquals("[Notes, Settings, Service, About]", entries());
        choose("Settings");
        waitFor("Settings");
        choose("Language");
        langs = (ChoiceGroup) ((Form) waitFor("Language")).get(0);
        assertEquals("English", langs.getString(langs.getSelectedIndex()));
    }

    @Test
    public void listsTheRecordStores() throws Exception
    {
        choose("Сервис");
        waitFor("Сервис");
        choose("Хранилища");
        String info = (String) call(waitFor("Хранилища"), "getText");
        assertTrue(info, info.startsWith("language:\nРазмер: ") || info.contains("\nlanguage:\nРазмер: "));
        assertTrue(info, info.contains("\nnotes:\nРазмер: "));
        assertTrue(info, info.matches("(?s).*Записей: 1\n.*"));
        command("Назад");
        waitFor("Сервис");
    }
}
