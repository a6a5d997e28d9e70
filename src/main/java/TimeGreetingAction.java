/*
 * Shows the current time followed by a greeting that depends on the hour.
 */
import java.util.Calendar;

final class TimeGreetingAction implements Action {

	public final void execute() {
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb;
		(sb = new StringBuffer()).append(calendar.get(11)).append(':');
		sb.append(calendar.get(12)).append(':');
		sb.append(calendar.get(13)).append('\n');
		int hour;
		// The hour bands are 0–4, 5–8, 9–12, 13–16, 17–21 and 22–23; for example, hour 14 selects
		// greetings[3].
		if ((hour = calendar.get(11)) < 5) {
			sb.append(GameTexts.greetings[0]);
		} else if (hour < 9) {
			sb.append(GameTexts.greetings[1]);
		} else if (hour < 13) {
			sb.append(GameTexts.greetings[2]);
		} else if (hour < 17) {
			sb.append(GameTexts.greetings[3]);
		} else if (hour < 22) {
			sb.append(GameTexts.greetings[4]);
		} else {
			sb.append(GameTexts.greetings[5]);
		}
		MainCanvas.showMessage(sb.toString());
	}
}
