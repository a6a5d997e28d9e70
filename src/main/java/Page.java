/**
 * A text page: its title and its text in TextScreen's markup.
 */
public final class Page {

    public String title;
    public String text;
}
