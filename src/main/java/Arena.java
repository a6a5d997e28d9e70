import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The arena run by BattleHandler: its fighters are players standing on the current world
 * map (World.objects), who attack and use skills in turn. It also draws the stat bars of the
 * fighter pages (StatsView, UpgradeView).
 */
public final class Arena {

	private static Arena instance;

	/** The bar drawn for a full (100) stat; shorter values draw a part of it. */
	public static Image barImage = makeBar(60 * BaseScreen.uiScale, 6 * BaseScreen.uiScale);
	/** Set by message 92: the local player's bonus (Player.bonusValue) is in force. */
	public static boolean bonusActive;

	public static Arena getInstance() {
		if (instance == null) {
			instance = new Arena();
		}
		return instance;
	}

	private static Image makeBar(int width, int height) {
		Image bar = Image.createImage(width, height);
		Graphics g = bar.getGraphics();
		g.setColor(0xE03020);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFF8060);
		g.fillRect(0, 0, width, height / 2);
		return bar;
	}

	/** label left of x, then the bar from x filled to value percent (0 to 100). */
	public static void drawBar(Graphics g, String label, int x, int y, int value) {
		if (value < 0) {
			value = 0;
		} else if (value > 100) {
			value = 100;
		}
		MainCanvas.smallFont.drawString(g, label, x - 4, y + barImage.getHeight() / 2 - MainCanvas.smallFont.getLineHeight() / 2, 1);
		g.setColor(0x303030);
		g.fillRect(x, y, barImage.getWidth(), barImage.getHeight());
		g.drawRegion(barImage, 0, 0, barImage.getWidth() * value / 100, barImage.getHeight(), 0, x, y, Graphics.TOP | Graphics.LEFT);
		g.setColor(0xFFFFFF);
		g.drawRect(x - 1, y - 1, barImage.getWidth() + 1, barImage.getHeight() + 1);
	}

	/** A reward of the arena: kind 0 xu, 1 luong, anything else points. */
	public static void showReward(byte kind, int value) {
		String unit = kind == 0 ? GameTexts.coinUnit : kind == 1 ? GameTexts.gemUnit : GameTexts.pointUnit;
		MainCanvas.showMessage(GameTexts.rewardTitle + ": +" + MainCanvas.formatNumber(value) + " " + unit);
	}

	public static void addFighter(Player fighter) {
		if (fighter != null && World.findPlayer(fighter.id) == null) {
			World.objects.addElement(fighter);
		}
	}

	public static void removeFighter(int id) {
		Player fighter = World.findPlayer(id);
		if (fighter != null && fighter != GameMidlet.player) {
			World.objects.removeElement(fighter);
		}
	}

	public static void setFighterState(int id, byte mode) {
		Player fighter = World.findPlayer(id);
		if (fighter != null) {
			fighter.setState(mode);
		}
	}

	/**
	 * The fighter walks up to x and strikes; the text (code -1) or the damage (extra) rises over
	 * the spot. Mode 2 and 3 are critical hits, shown in another colour.
	 */
	public final void playAttack(int id, int x, short code, String text, int extra, byte mode) {
		Player fighter = World.findPlayer(id);
		if (fighter == null) {
			return;
		}
		fighter.attackAt(x, fighter.posY);
		String shown = code == -1 ? text : "-" + extra;
		MainCanvas.showFloatingText(shown, x, fighter.posY - fighter.height, mode >= 2 ? 2 : 1, 0);
	}

	/** The fighter uses a skill: the text (code -1) or the bonus it gives rises over it. */
	public final void playSkill(int id, int x, short code, String text, short bonus) {
		Player fighter = World.findPlayer(id);
		if (fighter == null) {
			return;
		}
		fighter.playAnimation(code == -1 ? 0 : code);
		MainCanvas.showFloatingText(code == -1 ? text : "+" + bonus, x, fighter.posY - fighter.height, 0, 0);
	}

	/** Fighter ids in the order they act (message 60); the first one is highlighted. */
	public final void setTurnOrder(int[] ids) {
		for (int i = 0; i < World.objects.size(); ++i) {
			Object object = World.objects.elementAt(i);
			if (object instanceof Player) {
				((Player) object).highlighted = ids.length > 0 && ((Player) object).id == ids[0];
			}
		}
		if (GameMidlet.player != null) {
			GameMidlet.player.highlighted = ids.length > 0 && GameMidlet.player.id == ids[0];
		}
	}

	public final void setHealth(int id, int value) {
		Player fighter = World.findPlayer(id);
		if (fighter != null) {
			fighter.hp = value;
		}
	}
}
