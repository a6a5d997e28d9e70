/**
 * Shows the information about a home (HomeData) in a message box.
 */
public final class HomePanel {

    private static HomePanel instance;
    private HomeData data;

    public static HomePanel getInstance() {
        if (instance == null) {
            instance = new HomePanel();
        }
        return instance;
    }

    public static void open(HomeData data) {
        getInstance().data = data;
        getInstance().refresh();
    }

    /**
     * Shows the last information received; before any arrived, waits for it.
     */
    public final void refresh() {
        if (this.data == null) {
            MainCanvas.showLoading();
            return;
        }
        MainCanvas.hideLoading();
        StringBuffer text = new StringBuffer(this.data.title);
        for (int i = 0; i < this.data.lines.length; i++) {
            text.append('\n').append(this.data.lines[i]);
        }
        MainCanvas.showMessage(text.toString());
    }
}
