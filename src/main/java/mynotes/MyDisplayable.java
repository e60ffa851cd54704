package mynotes;

/**
 * A screen that can be shown again; the screens return to each other through activate.
 */
public interface MyDisplayable
{
    public void activate();
}
