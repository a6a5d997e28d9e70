import java.util.Vector;

/**
 * The mod's own entries at the end of the main menu: auto chat, auto kiss, auto click, and the
 * auto reply and auto help switches (each entry turns its switch to the other state).
 */
final class ExtraMenu {

    public static void addItems(Vector items) {
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][1], new ChatMenuAction()));
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][2], new AutoChatMenuAction()));
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][3], new AutoClickMenuAction()));
        items.addElement(new MenuItem(GameTexts.autoReplyTexts[InfoAction.autoReply ? 1 : 0], new InfoAction(!InfoAction.autoReply)));
        items.addElement(new MenuItem(GameTexts.autoReplyTexts[AutoReplyToggleAction.autoHelp ? 3 : 2], new AutoReplyToggleAction(!AutoReplyToggleAction.autoHelp)));
    }
}
