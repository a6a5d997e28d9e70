/**
 * A link of a help or info page: a page id (-1 none), else a URL, else an SMS (number, body).
 */
public final class Link {

    public int pageId = -1;
    public String url;
    public String number;
    public String body;
}
