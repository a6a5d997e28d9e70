/**
 * Base type of the UI panels.
 */
public abstract class UiComponent {
}
