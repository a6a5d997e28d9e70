import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A question from the casino server (message 102): a title and a list of answers, shown from
 * topOffset on. The answer goes back with message 8 together with a typed text; without answers
 * only the text is asked for. An answer of kind -1 sends the question back as it is (message 9).
 */
public final class ChoiceScreen extends FrameScreen {

    private static ChoiceScreen instance;

    public byte entries;
    public int topOffset;
    public String title = "";
    public Vector choices = new Vector();
    public int selectedIndex;
    private FrameScreen previous;

    public static ChoiceScreen getInstance() {
        if (instance == null) {
            instance = new ChoiceScreen();
        }
        return instance;
    }

    /**
     * Shows the question again, with the list starting at topOffset.
     */
    public final void refresh() {
        if (choices.size() == 0) {
            MainCanvas.inputDialog.show(title, new SendOptionAction(this), 0);
            return;
        }
        if (topOffset < 0 || topOffset >= choices.size()) {
            topOffset = 0;
        }
        selectedIndex = topOffset;
        if (MainCanvas.currentScreen != this) {
            previous = MainCanvas.currentScreen;
        }
        firstItem = new MenuItem(GameTexts.selectLabel, 1);
        secondItem = new MenuItem(GameTexts.pageLabel, 2);
        thirdItem = new MenuItem(GameTexts.backLabel, 3);
        activate();
    }

    public final void onCommand(int command, int param) {
        switch (command) {
            case 1:
                // an answer of kind -1 asks for nothing: the question goes back as it is (9)
                if (((ChoiceEntry) choices.elementAt(selectedIndex)).kind == -1) {
                    new SendRequestAction().execute();
                    return;
                }
                MainCanvas.inputDialog.show(((ChoiceEntry) choices.elementAt(selectedIndex)).text, new SendSelectionAction(this), 0);
                return;
            case 2:
                MainCanvas.inputDialog.show(GameTexts.pagePrompt, new TopOffsetInputAction(this), 1);
                return;
            case 3:
                if (previous != null) {
                    previous.activate();
                }
                return;
            default:
                return;
        }
    }

    public final void update() {
        if (MainCanvas.isKeyPressed(2) && selectedIndex > 0) {
            --selectedIndex;
        } else if (MainCanvas.isKeyPressed(8) && selectedIndex < choices.size() - 1) {
            ++selectedIndex;
        }
        super.update();
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        int y = MainCanvas.topBarHeight + BaseScreen.lineGap;
        MainCanvas.titleFont.drawString(g, title, MainCanvas.centerX, y, 2);
        y += MainCanvas.titleFont.getLineHeight() + BaseScreen.lineGap;
        int line = MainCanvas.font.getLineHeight() + 2;
        // Keeps the selected answer inside the rows that fit above the soft keys.
        int rows = (MainCanvas.screenHeight - MainCanvas.softKeyHeight - y) / line;
        int first = topOffset;
        if (selectedIndex - first >= rows) {
            first = selectedIndex - rows + 1;
        }
        for (int i = first; i < choices.size() && i < first + rows; i++) {
            if (i == selectedIndex) {
                g.setColor(0x3060a0);
                g.fillRect(0, y - 1, MainCanvas.screenWidth, line);
            }
            MainCanvas.font.drawString(g, ((ChoiceEntry) choices.elementAt(i)).text, 5 * BaseScreen.uiScale, y, 0);
            y += line;
        }
        super.paint(g);
    }
}
