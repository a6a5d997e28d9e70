import java.util.Vector;

/**
 * The mod's own entries at the end of the main menu: auto chat, auto kiss and auto click.
 */
final class ExtraMenu {

    public static void addItems(Vector items) {
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][1], new ChatMenuAction()));
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][2], new AutoChatMenuAction()));
        items.addElement(new MenuItem(GameTexts.utilityMenus[0][3], new AutoClickMenuAction()));
    }
}
