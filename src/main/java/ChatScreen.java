/*
 * Keeps the chat tabs as a singleton screen that sits on top of a parent screen. Each tab is a
 * ChatTab found by its kind id, with the world tab at kind -1. show selects the newest tab, sizes
 * TitlePanel and activates this screen. Key presses and title-panel taps move the selection
 * through moveSelection. Before it moves, moveSelection saves the typed text into the tab being
 * left, and refreshSelection restores the softkeys and text of the new tab. Incoming messages
 * either create a tab or mark an existing one for a TitlePanel badge.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Singleton list of chat tabs. The world-chat tab (worldTab) is added first in the constructor,
 * and the selected tab is mirrored into TitlePanel.
 */
public final class ChatScreen extends FrameScreen
{
    private Vector entries = new Vector();
    private FrameScreen parentScreen;

    public ChatTab worldTab;
    public int selectedIndex;
    public static InputField inputField;
    public static ChatScreen self;
    public static int padding;
    private static int topOffset;
    public MenuItem backCommand;
    private boolean inputVisible = true;

    public static ChatScreen getInstance()
    {
        if (self == null)
            self = new ChatScreen();
        return self;
    }

    public final void show(FrameScreen screen)
    {
        this.parentScreen = screen;
        FrameScreen.frameCounter = 0;
        // The newest tab, the last in entries, is the one selected. entries is never empty here
        // because the constructor adds the world tab.
        ChatScreen.getInstance().selectedIndex = ChatScreen.getInstance().entries.size() - 1;
        // selectedIndex must be set first, because updateLayout reads the selected tab's title.
        this.updateLayout();
        TitlePanel.getInstance().selected = this.selectedIndex;
        ChatScreen.getInstance().refreshSelection();
        this.inputVisible = getEntry(this.selectedIndex).showSoftkeys;
        this.refreshLayout();
        TitlePanel.getInstance().select(getEntry(this.selectedIndex).title, this.selectedIndex);
        super.activate();
    }

    private void updateLayout()
    {
        // Touch devices in layout mode 0 get a panel that fills the screen minus the softkeys and
        // the padding. Other devices also lose the top bar and 10 pixels, plus 20 more when there
        // is a pointer and the parent is not the home screen. On those devices the panel top is
        // then pinned just below the top bar.
        if (MainCanvas.hasPointer && MainCanvas.layoutMode == 0)
            TitlePanel.getInstance().setup(this.getEntry(this.selectedIndex).title, MainCanvas.screenWidth - (ChatScreen.padding << 1), MainCanvas.screenHeight - MainCanvas.softKeyHeight - (ChatScreen.padding << 1), this.entries.size());
        else
        {
            TitlePanel.getInstance().setup(this.getEntry(this.selectedIndex).title, MainCanvas.screenWidth - (ChatScreen.padding << 1), MainCanvas.screenHeight - MainCanvas.topBarHeight - MainCanvas.softKeyHeight - 10 + (MainCanvas.hasPointer && this.parentScreen != HomeScreen.instance ? -20 : 0), this.entries.size());
            ChatScreen.topOffset = TitlePanel.getInstance().top = 10 + MainCanvas.topBarHeight;
        }
    }

    /**
     * Popup command 2 returns to the parent screen and drops the reference to it. Command 10
     * closes the selected tab.
     */
    public final void onPopupCommand(int index, int id)
    {
        switch (index)
        {
            case 2:
                this.parentScreen.activate();
                this.parentScreen = null;
                break;

            case 10:
                this.removeEntry(this.getEntry(this.selectedIndex));
                break;
        }
    }

    /**
     * Command 1 sends the input to the general chat. Commands 2 and 4 go back. Command 3 sends on
     * the selected tab. Command 5 opens the tab menu and command 10 closes the tab.
     */
    public final void onCommand(int index, int id)
    {
        switch (index)
        {
            case 1:
                Requests.getInstance().sendChat(ChatScreen.inputField.getText());
                ChatScreen.inputField.setText("");
                break;

            case 2:
                this.parentScreen.activate();
                this.parentScreen = null;
                break;

            case 3:
                // An empty input sends nothing.
                if (!ChatScreen.inputField.getText().equals(""))
                {
                    ChatTab entry = this.getEntry(this.selectedIndex);
                    String text;
                    // a message mentioning "hack" is sent as a report with the conversation attached
                    if ((text = ChatScreen.inputField.getText()).indexOf("hack") !=  -1)
                    {
                        entry.appendWrapped(GameMidlet.player.name + ": " + text);
                        // The report is the message, one space, then every tab line joined with no
                        // separator. For example, "hack here" plus the lines "a: hi" and "b: yo"
                        // gives "hack here a: hib: yo".
                        text = text + " ";
                        for (int i = 0; i < entry.lines.size(); i++)
                        {
                            String line = (String)entry.lines.elementAt(i);
                            text = text + line;
                        }
                        Requests.getInstance().sendReport(entry.kind, text);
                        ChatScreen.inputField.setText("");
                        return;
                    }
                    // A normal send goes to the tab's kind id first, then the input is cleared and
                    // the line is echoed locally.
                    Requests.getInstance().sendChat(entry.kind, text);
                    ChatScreen.inputField.setText("");
                    entry.appendWrapped(GameMidlet.player.name + ": " + text);
                }
                break;

            case 4:
                this.parentScreen.activate();
                this.parentScreen = null;
                break;

            case 5:
            {
                Vector items = new Vector();
                // The world tab cannot be closed, so its menu offers only the back item.
                if (this.getEntry(this.selectedIndex) !=  this.worldTab)
                {
                    items.addElement(new MenuItem(GameTexts.closeTab, 10));
                }
                items.addElement(new MenuItem(GameTexts.back, 2));
                PopupMenu.getInstance().showAlignedList(items, 0);
                break;
            }

            case 10:
                this.removeEntry(this.getEntry(this.selectedIndex));
                break;
        }
    }

    /**
     * Chooses the middle softkey. In touch mode 0 it is back on pointer devices and menu
     * otherwise. In other modes it is back on the world tab and close tab elsewhere. During
     * construction, entries is empty, so getEntry returns null. That null equals the still-null
     * worldTab, so the back item is chosen.
     */
    public final void onEnter()
    {
        if (MainCanvas.touchMode == 0)
        {
            if (MainCanvas.hasPointer)
                secondItem = new MenuItem(GameTexts.back, 4);
            else
                secondItem = new MenuItem(GameTexts.menu, 5);
        }
        else if (this.getEntry(this.selectedIndex) ==  this.worldTab)
            secondItem = new MenuItem(GameTexts.back, 4);
        else
            secondItem = new MenuItem(GameTexts.closeTab, 10);
        // worldTab is created here. The constructor relies on this call before it adds the tab to
        // entries.
        if (this.worldTab == null)
            this.worldTab = new ChatTab(GameTexts.worldChat, -1, (MenuItem)null, (MenuItem)null, false);
    }

    public ChatScreen()
    {
        this.backCommand = new MenuItem(GameTexts.closeTab, 10);
        // padding must be set before inputField.x is derived from it.
        if (MainCanvas.layoutMode == 0)
            ChatScreen.topOffset = ChatScreen.padding = 10;
        else
            ChatScreen.topOffset = ChatScreen.padding = BaseScreen.textPadding;

        // The field gets focus and input mode 0 once, and the same field is shared by all tabs.
        inputField = new InputField();
        inputField.x = ChatScreen.padding + 5;
        this.refreshLayout();
        inputField.setFocused(true);
        inputField.setInputMode(0);
        this.onEnter();
        // Only the world tab gets the extra 20 pixels of view height, and it gets them once here.
        this.worldTab.viewHeight += 20;
        this.entries.addElement(this.worldTab);
        // The world tab is the only entry, so selecting index 0 and refreshing applies its
        // softkeys.
        this.selectedIndex = 0;
        this.refreshSelection();
    }

    public final void refreshLayout()
    {
        // A full relayout and tab reset happen only while this screen is shown, but the input
        // field geometry is always recomputed from TitlePanel. For example, a panel top of 30, a
        // height of 200 and a field height of 20 give y = 204.
        if (MainCanvas.currentScreen ==  this)
        {
            this.updateLayout();
            this.getEntry(this.selectedIndex).reset();
        }
        // The input field sits inputField.height + 6 pixels above top plus TitlePanel.x.
        ChatScreen.inputField.y = TitlePanel.getInstance().top + TitlePanel.getInstance().height - ChatScreen.inputField.height - 6;
        ChatScreen.inputField.width = MainCanvas.screenWidth - (TitlePanel.getInstance().left << 1) - 10;
    }

    private void refreshSelection()
    {
        // Selecting a tab clears its unread flag.
        this.getEntry(this.selectedIndex).needsRedraw = false;
        this.onEnter();
        super.firstItem = this.getEntry(this.selectedIndex).leftCmd;
        super.thirdItem = this.getEntry(this.selectedIndex).rightCmd;
        // The saved draft is restored only on tabs that have a send command. The world tab has
        // none, so the input is left as it is there.
        if (super.firstItem != null)
            ChatScreen.inputField.setText(this.getEntry(this.selectedIndex).pendingText);
        this.inputVisible = this.getEntry(this.selectedIndex).showSoftkeys;
        this.getEntry(this.selectedIndex).reset();
        if (MainCanvas.currentScreen ==  this)
            TitlePanel.getInstance().select(this.getEntry(this.selectedIndex).title, this.selectedIndex);
    }

    /**
     * Sends text on the selected tab and echoes it there, like the send command (auto chat lines
     * go out this way while the chat screen is open).
     */
    public final void showText(String text)
    {
        ChatTab entry = this.getEntry(this.selectedIndex);
        Requests.getInstance().sendChat(entry.kind, text);
        entry.appendWrapped(GameMidlet.player.name + ": " + text);
    }

    /**
     * Messages from "admin" open a tab with no commands and no input. For any other existing tab,
     * the message marks the tab unread and refreshes the badges only while the screen is visible.
     * A newly created tab is not marked.
     */
    public final void addMessage(int id, String name, String text)
    {
        ChatTab entry;
        if ((entry = this.findEntry(id)) == null)
        {
            entry = new ChatTab(name, id, !name.equals("admin") ? new MenuItem(GameTexts.send, 3) : null, !name.equals("admin") ? ChatScreen.inputField.getCommand() : null, !name.equals("admin"));
            this.addEntry(entry);
        }
        else
        {
            entry.needsRedraw = true;
            if (MainCanvas.currentScreen ==  this)
                this.updateBadges();
        }
        entry.addKeyValue(name, text);
    }

    /**
     * Linear search that returns the first tab whose kind equals id, or null.
     */
    private ChatTab findEntry(int id)
    {
        for (int i = 0; i < this.entries.size(); i++)
            if (((ChatTab)this.entries.elementAt(i)).kind == id)
                return (ChatTab)this.entries.elementAt(i);
        return null;
    }

    public final ChatTab getEntry(int index)
    {
        // An index past the end gives null. A negative index makes Vector.elementAt throw.
        return index < this.entries.size() ? (ChatTab)this.entries.elementAt(index) : null;
    }

    public final void paint(Graphics g)
    {
        // The parent paints first so it stays visible behind the chat frame.
        this.parentScreen.paintOverlay(g);
        MainCanvas.painter.paintBackground(g);
        TitlePanel.getInstance().paint(g);
        // The tab paints relative to its content origin: it is offset by the padding horizontally,
        // and below the panel header and a line gap vertically.
        g.translate(ChatScreen.padding, ChatScreen.topOffset + TitlePanel.headerHeight + BaseScreen.lineGap);
        this.getEntry(this.selectedIndex).paint(g);
        if (this.inputVisible)
        {
            // Resets the translation to zero and the tab's clip, so the input field paints in screen
            // coordinates.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            ChatScreen.inputField.paint(g);
        }
        if (MainCanvas.hasPointer)
        {
            MainCanvas.painter.paintCommands(g, super.firstItem, super.thirdItem, super.secondItem);
        }
        else
        {
            super.paint(g);
        }
    }

    /**
     * The draft of the tab being left is stored before the index changes. The index wraps at both
     * ends: with 3 tabs, moving -1 from index 0 gives -1, which becomes 2. After the switch, the
     * view jumps to the newest lines by setting the scroll target to the maximum.
     */
    private void moveSelection(int delta)
    {
        this.getEntry(this.selectedIndex).pendingText = ChatScreen.inputField.getText();
        this.selectedIndex += delta;
        if (this.selectedIndex < 0)
            this.selectedIndex = this.entries.size() - 1;
        if (this.selectedIndex >= this.entries.size())
            this.selectedIndex = 0;
        this.refreshSelection();
        this.getEntry(this.selectedIndex).updateScrollRange();
        ChatTab.scrollTarget = ChatTab.maxScroll;
    }

    public final void onKeyPressed(int keyCode)
    {
        // Key codes -3 and -4 step one tab back or forward. The key still goes on to the input
        // field and to the base screen.
        if (keyCode == -3)
            moveSelection(-1);
        if (keyCode == -4)
            moveSelection(1);
        if (this.inputVisible)
        {
            ChatScreen.inputField.keyPressed(keyCode);
        }
        super.onKeyPressed(keyCode);
    }

    public final void update()
    {
        if (MainCanvas.hasPointer && MainCanvas.layoutMode != 0)
        {
            MainCanvas.painter.updateCommands(super.firstItem, super.thirdItem, super.secondItem);
        }
        else
        {
            super.update();
        }
        int delta;
        // A tap on the title panel returns a non-zero step. The press is consumed so that the base
        // screen does not handle it again.
        if (MainCanvas.pointerPressed && (delta = TitlePanel.getInstance().findHit()) != 0)
        {
            this.moveSelection(delta);
            MainCanvas.pointerPressed = false;
        }
        this.getEntry(this.selectedIndex).updateScroll();
    }

    public final void tick()
    {
        if (this.inputVisible)
            ChatScreen.inputField.update();
        // The parent keeps ticking underneath while the chat is shown.
        if (this.parentScreen != null)
            this.parentScreen.tick();
    }

    /**
     * After removal the selection is clamped. For example, closing the third of three tabs while
     * it is selected leaves 2 tabs and index 1. TitlePanel is then given the new count and the
     * badges are redrawn.
     */
    public final void removeEntry(ChatTab entry)
    {
        this.entries.removeElement(entry);
        if (this.selectedIndex >= this.entries.size())
            this.selectedIndex = this.entries.size() - 1;
        TitlePanel.getInstance().selected = this.selectedIndex;
        TitlePanel.getInstance().setCapacity(this.entries.size());
        this.updateBadges();
        this.refreshSelection();
    }

    /**
     * A new private tab gets send commands and a greeting line. The tab is then selected by an
     * identity search through entries.
     */
    public final void addOrSelect(int id, String name)
    {
        ChatTab entry;
        if ((entry = this.findEntry(id)) == null)
        {
            entry = new ChatTab(name, id, new MenuItem(GameTexts.send, 3), ChatScreen.inputField.getCommand(), true);
            this.addEntry(entry);
            entry.appendWrapped(GameTexts.chatWith + name);
        }
        for (int i = 0; i < this.entries.size(); i++)
            if (this.entries.elementAt(i) ==  entry)
                this.selectedIndex = i;
        this.refreshSelection();
    }

    public final void addEntry(ChatTab entry)
    {
        this.entries.addElement(entry);
        // TitlePanel capacity and badges are updated only while visible. show rebuilds the panel
        // with the full count.
        if (MainCanvas.currentScreen ==  this)
        {
            TitlePanel.getInstance().setCapacity(this.entries.size());
            this.updateBadges();
        }
    }

    /**
     * Flag 4 marks a tab with unread messages and flag 0 clears the mark, for each tab by
     * position.
     */
    private void updateBadges()
    {
        for (int i = 0; i < this.entries.size(); i++)
        {
            if (this.getEntry(i).needsRedraw)
                TitlePanel.getInstance().setItemFlag(4, i);
            else
                TitlePanel.getInstance().setItemFlag(0, i);
        }
    }
}
