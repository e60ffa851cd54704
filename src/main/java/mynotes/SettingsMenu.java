/*
 * Builds the settings menu, held in a static field so each new SettingsMenu replaces it. Its first
 * two entries each create a fresh password or language screen, keep it in a field and activate it.
 * The interface entry has no MyMenuItem, and Back leads to the main menu.
 */
package mynotes;

public class SettingsMenu implements MyDisplayable {

    public static MyMenu menu;

    ChangePassword chPwd = null;
    ChangeLanguage chLng = null;

    public SettingsMenu() {
        menu = new MyMenu(ResourceBundle.getString("tm-title"));

        menu.addItem(ResourceBundle.getString("tm-password"), null,
                new MyMenuItem() {
                    public void menuAction() {

                        chPwd = new ChangePassword();
                        if (chPwd != null) chPwd.activate();
                    }
        });
        menu.addItem(ResourceBundle.getString("tm-language"), null,
                new MyMenuItem() {
                    public void menuAction() {

                        chLng = new ChangeLanguage();
                        if (chLng != null) chLng.activate();
                    }                    
        });

        menu.addItem(ResourceBundle.getString("tm-interface"), null,
                null);
        menu.addBackCommand(MyNotes.menu);        
    }
        
    public void activate() {
                
        menu.activate();
    }
}
