import java.util.Vector;

final class ChoiceAction implements Action {

    private final int choice;

    public ChoiceAction(int value) {
        this.choice = value;
    }

    public final void execute() {
        if (choice != -1) {
            ChoiceStore.select(choice);
            MainCanvas.showMessage(GameTexts.chatModeTexts[5]);
        } else {
            final Vector items = new Vector();
            items.addElement(new MenuItem(
                    GameTexts.chatModeTexts[2], new ChoiceAction(1)));
            items.addElement(new MenuItem(
                    GameTexts.chatModeTexts[3], new ChoiceAction(2)));
            items.addElement(new MenuItem(
                    GameTexts.chatModeTexts[4], new ChoiceAction(0)));
            PopupMenu.getInstance().showAlignedList(items, 2);
        }
    }
}
