/**
 * Follows the link: a pageId other than -1 opens that popup page and closes the menu; otherwise a
 * non-empty url is opened; otherwise number and body are sent as a message.
 */
final class LinkAction implements Action {
    private final Link link;

    LinkAction(Link link) {
        this.link = link;
    }

    public final void execute() {
        if (this.link.pageId != -1) {
            PopupMenu.getInstance().openPage(this.link.pageId);
            MainCanvas.closeMenu();
        } else if (this.link.url != null && !this.link.url.equals("")) {
            GameMidlet.openUrl(this.link.url);
        } else {
            GameMidlet.sendMessage(this.link.number, this.link.body);
        }
    }
}
