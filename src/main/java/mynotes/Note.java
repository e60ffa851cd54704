package mynotes;

/**
 * A note's text, read and stored by FileSystem under its id.
 */
public class Note
{
    public int id;
    public String text;
}
