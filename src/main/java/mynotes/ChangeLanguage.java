/*
 * Lets the user pick the interface language from a popup filled from ResourceBundle.langNames, so
 * popup index i lines up with langCodes[i]. activate preselects the entry whose name matches the
 * current language before showing the form. Save stores the chosen code and shows a two-second
 * alert, then returns to the settings list. Back goes straight to the settings menu.
 */
package mynotes;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class ChangeLanguage
extends Form
implements CommandListener, MyDisplayable
{
    private static Command saveCommand = new Command(ResourceBundle.getString("cmd-save"), Command.SCREEN, 0);
    private static Command backCommand = new Command(ResourceBundle.getString("cmd-back"), Command.BACK, 1);
    private static ChoiceGroup langs;
    private Alert alert = new Alert("MyNotes", "", null, AlertType.INFO);

    public ChangeLanguage()
    {
        super(ResourceBundle.getString("cl-title"));
        alert.setTimeout(2000);
        langs = new ChoiceGroup(ResourceBundle.getString("cl-choose"), Choice.POPUP);
        for (int i = 0; i < ResourceBundle.langNames.length; ++i)
            langs.append(ResourceBundle.langNames[i], null);
        append(langs);
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }
    
    public void activate()
    {
        String curr = ResourceBundle.getCurrLangName();
        for (int i = 0; i < langs.size(); ++i)
        {
            // Entries are matched by display name, so if no name equals the current one the popup
            // keeps its previous selection.
            if (curr.equals(langs.getString(i)))
            {
                langs.setSelectedIndex(i, true);
                break;
            }
        }
        MyNotes.display.setCurrent(this);
    }

    public void commandAction(Command c, Displayable d)
    {
        if (c == saveCommand)
        {
            ResourceBundle.setCurrLang(ResourceBundle.langCodes[langs.getSelectedIndex()]);
            alert.setString(ResourceBundle.getString("cl-saved"));
            // Passing the settings list as the next screen makes the display switch to it once the
            // alert times out.
            MyNotes.display.setCurrent(alert, SettingsMenu.menu.getDisplayable());
        }
        if (c == backCommand)
            MyNotes.settingsMenu.activate();
    }

}
