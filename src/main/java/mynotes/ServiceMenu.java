/*
 * Builds the service menu and, from its storage entry, lists every record store of this MIDlet
 * suite with its size, free space, version, record count and last change in a read-only text
 * viewer. The menu lives in a static field, so each new ServiceMenu replaces it. The other three
 * entries are added with null in place of a MyMenuItem, and Back leads to the main menu.
 */
package mynotes;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ServiceMenu implements MyDisplayable {

    /**
     * Shared by every call, but each store is opened, read and closed within one pass of the loop.
     */
    private static RecordStore rs;
    public static MyMenu menu;

    public ServiceMenu() {
        menu = new MyMenu(ResourceBundle.getString("sm-title"));

        menu.addItem(ResourceBundle.getString("sm-storages"), null,
                new MyMenuItem() {

                    public void menuAction() {
                        storageInfo();
                    }
                }
        );
        menu.addItem(ResourceBundle.getString("sm-export"), null, null);
        menu.addItem(ResourceBundle.getString("sm-import"), null, null);
        menu.addItem(ResourceBundle.getString("sm-errorlog"), null, null);
        menu.addBackCommand(MyNotes.menu);
    }

    public void activate() {

        menu.activate();
    }

    public void storageInfo() {

        String info = "";
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; i < names.length; i++) {

            try {

                // Passing false opens only stores that already exist. A RecordStoreException from
                // one store is printed, and the loop goes on to the next store.
                rs = RecordStore.openRecordStore(names[i], false);
                if (rs != null) {

                    info = info +
                           names[i] + ':' + "\n" +
                           ResourceBundle.getString("fp-size") + ": " +
                           rs.getSize() + "\n" +
                           ResourceBundle.getString("fp-avail") + ": " +
                           rs.getSizeAvailable() + "\n" +
                           ResourceBundle.getString("fp-version") + ": " +
                           rs.getVersion() + "\n" +
                           ResourceBundle.getString("fp-numrecords") + ": " +
                           rs.getNumRecords() + "\n" +
                           ResourceBundle.getString("fp-modifdate") + ": " +
                           Utils.dateAsString(rs.getLastModified()) + "\n" +
                           "\n";

                    rs.closeRecordStore();
                }
            }
            catch (RecordStoreException ex) { ex.printStackTrace(); }
        }

        // No editor is passed, so the viewer shows no Edit command, and its Back returns to this
        // menu.
        TextViewer viewer = new TextViewer();
        viewer.start(ResourceBundle.getString("fp-storages"), info, this, null);
    }
}
