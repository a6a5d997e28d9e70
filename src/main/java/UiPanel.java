/**
 * Abstract UiComponent subtype that declares no members of its own.
 */
public abstract class UiPanel extends UiComponent {
}
