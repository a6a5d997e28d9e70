/**
 * Names the server flag of a page ("new" marker) that is cleared when the page is shown.
 */
public final class PageRef {

    public int flagIndex;
}
