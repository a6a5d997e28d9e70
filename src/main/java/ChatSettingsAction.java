/*
 * One class serves both as a settings popup and as its entries. Mode 0, or any mode not listed,
 * builds the popup. Each item holds a new instance with mode 1 to 5: modes 1 to 4 set the chat and
 * hands-free flags in ResponseRequest, and mode 5 zeroes the MessageFilter counters.
 */
import java.util.Vector;

final class ChatSettingsAction implements Action {
    private int mode;
    /**
     * The hands-free toggle is offered only while this flag is true.
     */
    public static boolean enabled = false;

    public ChatSettingsAction(int mode)
    {
        this.mode = mode;
    }

    public final void execute()
    {
        switch (mode)
        {
            case 1:
                ResponseRequest.chatEnabled = false;
                return;

            case 2:
                ResponseRequest.chatEnabled = true;
                return;

            case 3:
                ResponseRequest.handsFree = false;
                return;

            case 4:
                ResponseRequest.handsFree = true;
                return;

            case 5:
                // After resetting the counters, the same instance switches to mode 0, so running
                // it again opens the popup.
                mode = 0;
                MessageFilter.purchaseCount = 0;
                MessageFilter.reportCount = 0;
                return;

            default:
                Vector items;
                (items = new Vector()).addElement(new MenuItem("Tắt Auto", new ResponseRequest(false)));
                if (ResponseRequest.chatEnabled)
                    items.addElement(new MenuItem("Tắt Chat", new ChatSettingsAction(1)));
                else
                    items.addElement(new MenuItem("Bật Chat", new ChatSettingsAction(2)));
                if (enabled)
                    if (ResponseRequest.handsFree)
                        items.addElement(new MenuItem("Tắt rảnh tay", new ChatSettingsAction(3)));
                    else
                        items.addElement(new MenuItem("Bật rảnh tay", new ChatSettingsAction(4)));
                items.addElement(new MenuItem("Reset bộ đếm", new ChatSettingsAction(5)));
                PopupMenu.getInstance().showAlignedList(items, 2);
        }
    }
}
