/**
 * What a menu item, soft key or confirmation runs when it is chosen.
 */
public interface Action {
    void execute();
}
