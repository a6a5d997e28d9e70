import java.util.Vector;

final class ChoiceAction implements Action {

    private final int choice;

    public ChoiceAction(int value) {
        this.choice = value;
    }

    public final void perform() {
        if (choice != -1) {
            ChoiceStore.select(choice);
            MainScreen.showMessage(Texts.choiceTexts[5]);
        } else {
            final Vector items = new Vector();
            items.addElement(new MenuItem(
                    Texts.choiceTexts[2], new ChoiceAction(1)));
            items.addElement(new MenuItem(
                    Texts.choiceTexts[3], new ChoiceAction(2)));
            items.addElement(new MenuItem(
                    Texts.choiceTexts[4], new ChoiceAction(0)));
            ListMenu.getInstance().showAlignedList(items, 2);
        }
    }
}
