package mynotes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Notes and folders kept in the "notes" record store, one record an entry, whose record id is the
 * entry's id. A record holds the parent id, the folder flag, the name, the time of the last change
 * and the text (empty for a folder). The root folder has no record: its id is 0, which RMS never
 * gives.
 */
public class FileSystem
{
    private RecordStore rs;

    /**
     * The store stays open while the program runs.
     */
    public FileSystem()
    {
        try
        {
            rs = RecordStore.openRecordStore("notes", true);
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Lists dir: first, unless dir is the root, a ".." folder whose parentDirId is the folder
     * above, then the folders and the notes of dir, each by name. order 0 is that order, the only
     * one.
     */
    public Vector getDirectoryListing(int dir, int order)
    {
        Vector listing = new Vector();
        try
        {
            Vector all = getAll();
            Vector inside = children(all, dir);
            for (int i = 0; i < inside.size(); ++i)
            {
                FileDescriptor fd = (FileDescriptor) inside.elementAt(i);
                if (fd.isDirectory)
                    fd.size = children(all, fd.id).size();
                int pos = 0;
                while ((pos < listing.size()) && comesBefore((FileDescriptor) listing.elementAt(pos), fd))
                    pos++;
                listing.insertElementAt(fd, pos);
            }
            if (dir != 0)
            {
                FileDescriptor up = new FileDescriptor();
                up.id = -1;
                up.parentDirId = read(dir, null).parentDirId;
                up.name = "..";
                up.isDirectory = true;
                listing.insertElementAt(up, 0);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return listing;
    }

    private static boolean comesBefore(FileDescriptor a, FileDescriptor b)
    {
        if (a.isDirectory != b.isDirectory)
            return a.isDirectory;
        return a.name.compareTo(b.name) <= 0;
    }

    public int makeDir(String name, int parent)
    {
        return write(0, parent, true, name, "");
    }

    public int makeNote(String name, int parent)
    {
        return write(0, parent, false, name, "");
    }

    public void rename(int id, String name)
    {
        try
        {
            Note note = new Note();
            FileDescriptor fd = read(id, note);
            write(id, fd.parentDirId, fd.isDirectory, name, note.text);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A folder goes with all that it holds.
     */
    public void delete(int id)
    {
        try
        {
            Vector inside = children(getAll(), id);
            for (int i = 0; i < inside.size(); ++i)
                delete(((FileDescriptor) inside.elementAt(i)).id);
            rs.deleteRecord(id);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public Note getNote(int id)
    {
        try
        {
            Note note = new Note();
            note.id = id;
            read(id, note);
            return note;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    public void setNote(int id, Note note)
    {
        try
        {
            FileDescriptor fd = read(id, null);
            write(id, fd.parentDirId, false, fd.name, note.text);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public FileDescriptor getDescriptorById(int id)
    {
        try
        {
            return read(id, null);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Puts entry id into dir and returns the id it has there: a cut moves the entry itself, a copy
     * duplicates it, a folder with all that it holds. Into itself or into a folder inside it
     * nothing is moved or copied, and id is returned.
     */
    public int makeCopy(int id, int dir, boolean cut)
    {
        try
        {
            for (int up = dir; up != 0; up = read(up, null).parentDirId)
            {
                if (up == id)
                    return id;
            }
            Note note = new Note();
            FileDescriptor fd = read(id, note);
            if (cut)
                return write(id, dir, fd.isDirectory, fd.name, note.text);
            int copy = write(0, dir, fd.isDirectory, fd.name, note.text);
            Vector inside = children(getAll(), id);
            for (int i = 0; i < inside.size(); ++i)
                makeCopy(((FileDescriptor) inside.elementAt(i)).id, copy, false);
            return copy;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Reads entry id; when note is given, the entry's text goes into it.
     */
    private FileDescriptor read(int id, Note note) throws Exception
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
        FileDescriptor fd = new FileDescriptor();
        fd.id = id;
        fd.parentDirId = in.readInt();
        fd.isDirectory = in.readBoolean();
        fd.name = in.readUTF();
        fd.modified = in.readLong();
        String text = in.readUTF();
        fd.size = text.length();
        if (note != null)
            note.text = text;
        return fd;
    }

    /**
     * Stores an entry, changed now, as record id, or as a new record when id is 0; returns its id,
     * or -1 when the store refuses it.
     */
    private int write(int id, int parent, boolean isDirectory, String name, String text)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(parent);
            out.writeBoolean(isDirectory);
            out.writeUTF(name);
            out.writeLong(System.currentTimeMillis());
            out.writeUTF(text);
            byte[] data = bytes.toByteArray();
            if (id == 0)
                return rs.addRecord(data, 0, data.length);
            rs.setRecord(id, data, 0, data.length);
            return id;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }

    private Vector getAll() throws Exception
    {
        Vector all = new Vector();
        RecordEnumeration re = rs.enumerateRecords(null, null, false);
        while (re.hasNextElement())
            all.addElement(read(re.nextRecordId(), null));
        re.destroy();
        return all;
    }

    private static Vector children(Vector all, int dir)
    {
        Vector inside = new Vector();
        for (int i = 0; i < all.size(); ++i)
        {
            FileDescriptor fd = (FileDescriptor) all.elementAt(i);
            if (fd.parentDirId == dir)
                inside.addElement(fd);
        }
        return inside;
    }
}
