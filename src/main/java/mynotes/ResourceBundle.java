/*
 * Supplies localized interface strings and remembers the chosen language. A static initializer
 * reads the language list from /lang/langlist.lng: a short count followed by code and name UTF
 * pairs. It then takes the saved preference from the "language" record store, writing the default
 * code there on first run, and applies it. getString loads the table for the current code from
 * /lang/<code>.lng on first use and returns the key itself when no translation exists. The
 * preference is kept as UTF-8 bytes in the store's first record, which is overwritten on each
 * change.
 */
package mynotes;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ResourceBundle
{
    private static RecordStore rs = null;
    public static String[] langCodes;
    public static String[] langNames;
    private static Hashtable resources = null;
    private final static String DEFAULT_LANG = "ru";
    private static String currLangCode;
    private static String currLangName;

    static
    {
        try
        {
            InputStream istream;
            DataInputStream dis;
            istream = (new Object()).getClass().getResourceAsStream("/lang/langlist.lng");
            dis = new DataInputStream(istream);

            int size = dis.readShort();
            
            langCodes = new String[size];
            langNames = new String[size];
            for (int i = 0; i < size; ++i)
            {
                langCodes[i] = dis.readUTF();
                langNames[i] = dis.readUTF();
            }
            istream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // This must run after the list is read, because setCurrLang accepts only codes present in
        // langCodes.
        currLangCode = getPreferredLang();
        setCurrLang(currLangCode);
    }

    public static String getCurrLangCode()
    {
        return currLangCode;
    }

    public static String getCurrLangName()
    {
        return currLangName;
    }

    /**
     * Scans langCodes for the code; on a match it updates both current fields and persists the
     * code, otherwise nothing changes.
     */
    public static void setCurrLang(String newUiLanguage)
    {
        for (int i = 0; i < langCodes.length; ++i)
        {
            if (langCodes[i].equals(newUiLanguage))
            {
                currLangCode = newUiLanguage;
                currLangName = langNames[i];
                savePreferredLang(currLangCode);
                return;
            }
        }
    }

    private static void loadLang()
    {
        try
        {
            resources = new Hashtable();

            InputStream istream;
            DataInputStream dis;
            // A language file holds a short count followed by that many key and value UTF pairs. A
            // read failure leaves the table empty or partly filled, and getString then falls back
            // to the keys.
            istream = resources.getClass().getResourceAsStream("/lang/" + currLangCode + ".lng");

            dis = new DataInputStream(istream);
            int size = dis.readShort();
            
            for (int j = 0; j < size; ++j)
                resources.put(dis.readUTF(), dis.readUTF());

            istream.close();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized, so concurrent first callers cannot start the lazy load more than once.
     */
    public static synchronized String getString(String key)
    {
        if (resources == null)
            loadLang();

        String value = (String) resources.get(key);
        if (value != null)
            return value;

        // A missing key comes back unchanged, so getString("cmd-back") yields "cmd-back" when the
        // table lacks it.
        return key;
    }

    public static String getPreferredLang()
    {
        String lang = DEFAULT_LANG;
        try
        {
            openStorage();
            // On first run the store was just created empty, so the default code is written before
            // it is read back.
            if (rs.getNumRecords() == 0)
                savePreferredLang(DEFAULT_LANG);
            lang = readPreferredLang();
            closeStorage();
        }
        catch (RecordStoreNotOpenException ex)
        {
            ex.printStackTrace();
        }
        return lang;
    }

    private static boolean openStorage()
    {
        try
        {
            rs = RecordStore.openRecordStore("language", true);
            return true;
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    private static boolean closeStorage()
    {
        if (rs != null)
        {
            try
            {
                rs.closeRecordStore();
            }
            catch (RecordStoreException ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private static String readPreferredLang()
    {
        String lang = null;
        try
        {
            openStorage();
            if (rs.getNumRecords() == 0)
                return "";

            // The first enumerated record is treated as the preference; savePreferredLang adds a
            // record only when the store is empty, so it holds just one.
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            int firstId = 0;
            if (re.hasNextElement())
                firstId = re.nextRecordId();
            byte[] data = rs.getRecord(firstId);
            lang = new String(data, "UTF-8");
            closeStorage();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return lang;
    }

    public static boolean savePreferredLang(String langCode)
    {
        try
        {
            openStorage();
            byte[] data = langCode.getBytes("UTF-8");
            // An empty store gets a new record; otherwise the existing first record is replaced in
            // place.
            if (rs.getNumRecords() == 0)
                rs.addRecord(data, 0, data.length);
            else
            {
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
                int firstId = 0;
                if (re.hasNextElement())
                    firstId = re.nextRecordId();
                rs.setRecord(firstId, data, 0, data.length);
            }
            closeStorage();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }
}
