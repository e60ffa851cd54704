package mynotes;

/**
 * The action of one MyMenu entry.
 */
public interface MyMenuItem
{
    public void menuAction();
}
