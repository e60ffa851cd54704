package mynotes;

/**
 * One entry of the note filesystem, as the browser lists it and the properties screen shows it.
 */
public class FileDescriptor
{
    public int id;
    public int parentDirId;
    public String name;
    public boolean isDirectory;
    /**
     * A note's length in characters, a folder's number of entries.
     */
    public int size;
    /**
     * Time of the last change, as System.currentTimeMillis gives it.
     */
    public long modified;
}
