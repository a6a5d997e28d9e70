/**
 * A form screen: its input fields are submitted by SubmitFormAction, after which the screen the
 * form was opened from (backTarget) is requested again by id.
 */
public class BaseForm extends FrameScreen {

    /** A screen id and its argument, as the screen-change request takes them. */
    public static final class Target {
        public int screenId;
        public int param = -1;
    }

    public Target backTarget = new Target();

    /** Asks the server for screen screenId (same request as HandlerSwitcher's return to a screen). */
    public void open(int screenId, int param) {
        Requests.getInstance().changeZone(screenId, param);
    }
}
