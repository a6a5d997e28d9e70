/**
 * Action that clears the referenced flag in Requests and then shows the page at the current Pages
 * index, which it looks up before clearing the flag.
 */
final class ShowPageAction implements Action {
	private final PageRef pageRef;

	ShowPageAction(PageRef pageRef) {
		this.pageRef = pageRef;
	}

	public final void execute() {
		Page page = Pages.getInstance().getPage(Pages.getInstance().index);
		Requests.getInstance().setFlag(this.pageRef.flagIndex, false);
		Pages.getInstance().show(page);
	}
}
