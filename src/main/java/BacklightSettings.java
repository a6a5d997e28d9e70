/*
 * Builds a form of three gauges and applies the choice when OK is pressed. The first gauge shows
 * 100 minus GameMenus.maxSeconds as a percentage; on OK its value is turned back into maxSeconds
 * and saved through Storage under GameTexts.speedModTexts[0]. The other two gauges are coupled
 * views of one static brightness value, coarse in steps of ten and fine in steps of one, and they
 * only react when the Nokia DeviceControl class can be loaded. Every command returns the display
 * to MainCanvas.canvas.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * A dialog for adjusting the backlight of the screen.
 */
public final class BacklightSettings
        implements CommandListener, ItemStateListener, Action {

    /**
     * Static, so the coupled gauges of a new dialog start where the last one left them; kept in
     * the range 0 to 100 by the fine gauge.
     */
    private static int brightness = 50;
    private final Form form =
            new Form(GameTexts.speedModTexts[1]);
    private final Command okCommand = new Command(GameTexts.dialogButtons[1], Command.OK, 1);
    private final Command backCommand = new Command(GameTexts.dialogButtons[4], Command.BACK, 1);
    private Gauge backlightGauge, coarseGauge, fineGauge;
    /**
     * Last value of the first gauge reported through itemStateChanged; it starts at 100 minus
     * maxSeconds, so a maxSeconds of 30 gives 70.
     */
    private int backlight;

    public BacklightSettings() {
        // Computed in long and cast to int with no clamping; the gauge built below has a maximum
        // of 100.
        backlight = (int) (100L - GameMenus.maxSeconds);

        backlightGauge = new Gauge(new StringBuffer().append(GameTexts.speedModTexts[2]).append(" (").append(backlight).append("%)").toString(), true, 100, backlight);
        // The coarse gauge runs from 0 to 10 and shows brightness / 10, so a brightness of 57
        // shows as 5.
        coarseGauge = new Gauge(new StringBuffer().append(GameTexts.speedModTexts[3]).append(" level 1").toString(), true, 10, brightness / 10);
        fineGauge = new Gauge(new StringBuffer().append(GameTexts.speedModTexts[3]).append(" level 2").toString(), true, 100, brightness);

        form.append(backlightGauge);
        form.append(coarseGauge);
        form.append(fineGauge);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        form.setItemStateListener(this);
    }

    public final void commandAction(Command command, Displayable d) {
        // Any other command, including Back, skips saving and only switches the screen back.
        if (d == form && command == okCommand) {
            int newBackLight = backlightGauge.getValue();
            String platform;

            platform = System.getProperty("microedition.platform");

            // stored only when the gauge matches the last reported value, or on an emulator
            if (backlight == newBackLight
                    || platform.equals("MicroEmulator") || platform.equals("j2me_SUN")) {
                // Inverts the gauge back into seconds: a gauge at 70 stores 30, saved as its
                // decimal string.
                GameMenus.maxSeconds = 100 - newBackLight;
                Storage.save(GameTexts.speedModTexts[0], Long.toString(GameMenus.maxSeconds));
            }
        }
        // Runs for every command and displayable, so leaving the form always shows the main
        // canvas.
        Display.getDisplay(GameMidlet.instance).setCurrent(MainCanvas.canvas);
    }

    public final void execute() {
        Display.getDisplay(GameMidlet.instance).setCurrent(form);
    }

    public final void itemStateChanged(Item item) {
        if (item == backlightGauge) {
            // The first gauge only records its value for the comparison on OK; nothing is applied
            // yet.
            backlight = backlightGauge.getValue();
        } else if (item == coarseGauge || item == fineGauge) {
            try {
                // Probes for the Nokia device-control class by name; when it is absent, an error
                // alert stays up until dismissed and neither gauge is synchronized.
                Class.forName("com.nokia.mid.ui.DeviceControl");
            } catch (ClassNotFoundException e) {
                Alert alert = new Alert("Lỗi!",
                        "Chức năng chỉnh"
                        + " ánh sáng màn hình "
                        + "chỉ áp dụng cho điện thoại Nokia!",
                        null, AlertType.ERROR);
                alert.setTimeout(Alert.FOREVER);
                Display.getDisplay(GameMidlet.instance).setCurrent(alert);
                return;
            }

            if (item == coarseGauge) {
                // A coarse step of 6 gives a brightness of 60 and moves the fine gauge to 60.
                brightness = coarseGauge.getValue() * 10;
                fineGauge.setValue(brightness);
            }
            if (item == fineGauge) {
                brightness = fineGauge.getValue();
                // A fine value of 57 moves the coarse gauge to 5 by integer division.
                coarseGauge.setValue(brightness / 10);
            }
        }
    }
}
