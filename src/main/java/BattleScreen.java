import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The defence battle (handler 12). Six lanes, one enemy squad (Enemy) per lane, walk from the
 * left edge to the finish line at column {@link #columns}; each stage of a squad's wave moves it
 * waveSteps[stage] units per tick for waveCounts[stage] ticks. MessageHandler fills the screen:
 * 1 the squads and waves (setSquads), 2 the battle card (open), 5 the bounty of a lane, 8 the
 * history, 9 the title, 10 the result. Keys 2/8 pick a lane, fire puts a bounty on it, the left
 * soft key asks for the history and the right one leaves the battle.
 */
public final class BattleScreen extends FrameScreen {

	public static BattleScreen instance;

	/** Sheet frame per moveState (standing, walking, stopped) and animation tick (0 to 11). */
	public static final int[][] frameTable = {
			{0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1},
			{1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4},
			{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}};
	public static Image freezeIcon;
	public static Image stunIcon;
	public static Image[] blinkFrames = new Image[3];
	public static Image[] stunFrames = new Image[5];

	/** Board cell in unscaled pixels; the finish line is at columns * cellSize. */
	public static int cellSize = 20;
	public static int columns;

	public Enemy[] slots = new Enemy[0];
	/** The selected lane's squad, marked by Icons.targetMarker. */
	public Enemy target;
	public byte selectedSlot;
	/** Ticks left before the squads start walking. */
	public int pauseTicks;
	/** Squads that have finished their waves so far; each takes the next value as its rank. */
	public byte finishedCount;
	public boolean showBounty = true;
	/** Seconds shown in the header, counted from countdownStart. */
	public short countdown;
	public long countdownStart;
	public BattleResult result;

	private String title = "";
	private String card = "";
	private String rewards = "";
	private int laneHeight;
	private int boardTop;

	public static BattleScreen getInstance() {
		if (instance == null) {
			instance = new BattleScreen();
		}
		return instance;
	}

	private BattleScreen() {
		makeImages();
		this.firstItem = new MenuItem(GameTexts.battleTexts[0], 1);
		this.secondItem = new MenuItem(GameTexts.battleTexts[1], 2);
		this.thirdItem = new MenuItem(GameTexts.exitLabel, 3);
		layout();
	}

	/**
	 * Draws the effect icons (they need no resource pack): a blue freeze diamond, a yellow stun
	 * disc with stars turning round it in five steps, three shrinking blink rings and the red
	 * arrow over the selected lane.
	 */
	private static void makeImages() {
		int scale = BaseScreen.uiScale;
		int size = 7 * scale;
		int[] pixels = new int[size * size];
		for (int y = 0; y < size; ++y) {
			for (int x = 0; x < size; ++x) {
				int d = Math.abs(x - size / 2) + Math.abs(y - size / 2);
				pixels[y * size + x] = d <= size / 2 ? (d <= size / 4 ? 0xFFFFFFFF : 0xFF70C8FF) : 0;
			}
		}
		freezeIcon = Image.createRGBImage(pixels, size, size, true);
		stunIcon = disc(size, 0xFFFFD020, 0);
		for (int i = 0; i < blinkFrames.length; ++i) {
			blinkFrames[i] = disc((9 - 3 * i) * 2 * scale, 0xC0FFFFFF, (7 - 3 * i) * scale);
		}
		// cos and sin of 0, 72, 144, 216 and 288 degrees, in hundredths
		int[] cos = {100, 31, -81, -81, 31};
		int[] sin = {0, 95, 59, -59, -95};
		int width = 14 * scale;
		int height = 6 * scale;
		for (int i = 0; i < stunFrames.length; ++i) {
			pixels = new int[width * height];
			for (int star = 0; star < 2; ++star) {
				int k = (i + star * 2) % 5;
				int cx = width / 2 + cos[k] * (width / 2 - scale) / 100;
				int cy = height / 2 + sin[k] * (height / 2 - scale) / 100;
				for (int y = cy - scale; y <= cy + scale; ++y) {
					for (int x = cx - scale; x <= cx + scale; ++x) {
						if (x >= 0 && x < width && y >= 0 && y < height) {
							pixels[y * width + x] = 0xFFFFF060;
						}
					}
				}
			}
			stunFrames[i] = Image.createRGBImage(pixels, width, height, true);
		}
		width = 9 * scale;
		height = 6 * scale;
		pixels = new int[width * height];
		for (int y = 0; y < height; ++y) {
			int half = (height - y) * width / (2 * height);
			for (int x = 0; x < width; ++x) {
				pixels[y * width + x] = Math.abs(x - width / 2) <= half ? 0xFFE02020 : 0;
			}
		}
		Icons.targetMarker = Image.createRGBImage(pixels, width, height, true);
	}

	/** A filled circle of the given diameter, with a transparent hole of radius hole. */
	private static Image disc(int size, int color, int hole) {
		int[] pixels = new int[size * size];
		int r = size / 2;
		for (int y = 0; y < size; ++y) {
			for (int x = 0; x < size; ++x) {
				int d = (x - r) * (x - r) + (y - r) * (y - r);
				pixels[y * size + x] = d <= r * r && d >= hole * hole ? color : 0;
			}
		}
		return Image.createRGBImage(pixels, size, size, true);
	}

	private void layout() {
		columns = MainCanvas.screenWidth / BaseScreen.uiScale / cellSize - 1;
		this.boardTop = (MainCanvas.topBarHeight + 3 * MainCanvas.smallFont.getLineHeight()) / BaseScreen.uiScale + 4;
		this.laneHeight = ((MainCanvas.screenHeight - MainCanvas.softKeyHeight) / BaseScreen.uiScale - this.boardTop - 4) / 6;
	}

	/**
	 * preview: the six lanes (slotId, kind2, typeId, level) before the bets close, standing still
	 * for time seconds. Otherwise specs carry the waves (MessageHandler has already set the
	 * countdown); wavesOnly keeps the squads and only restarts them with the waves just received.
	 */
	public final void setSquads(Enemy[] specs, short time, boolean wavesOnly, boolean preview) {
		if (!wavesOnly) {
			this.slots = specs;
			this.result = null;
			if (this.selectedSlot >= specs.length) {
				this.selectedSlot = 0;
			}
		}
		for (int i = 0; i < this.slots.length; ++i) {
			Enemy enemy = this.slots[i];
			enemy.spriteIndex = i + 1;
			enemy.stage = 0;
			enemy.posX = cellSize / 2;
			enemy.posY = this.boardTop + (i + 1) * this.laneHeight - 2;
		}
		this.finishedCount = 0;
		this.pauseTicks = time * FrameScreen.FRAME_RATE;
		this.target = this.slots.length > 0 ? this.slots[this.selectedSlot] : null;
		MainCanvas.hideLoading();
	}

	/** The battle card: number and name, the level needed and the reward factors. */
	public final void open(short number, String name, short levelRequired, byte gold, byte bounty, byte rating) {
		this.card = GameTexts.battleTexts[2] + number + ": " + name + " (" + GameTexts.battleTexts[3] + levelRequired + ")";
		this.rewards = GameTexts.battleTexts[4] + gold + "  " + GameTexts.battleTexts[5] + bounty + "  " + GameTexts.battleTexts[6] + rating;
		MainCanvas.hideLoading();
		if (MainCanvas.currentScreen != this) {
			activate();
		}
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void onCommand(int command, int value) {
		switch (command) {
			case 1:
				MainCanvas.showLoading();
				Requests.getInstance().requestBattleHistory();
				return;
			case 2:
				if (this.target != null) {
					MainCanvas.showLoading();
					Requests.getInstance().sendBounty(this.target.slotId);
				}
				return;
			case 3:
				this.result = null;
				MainCanvas.showLoading();
				Requests.getInstance().changeZone(9, -1);
				return;
		}
	}

	public final void update() {
		if (this.slots.length > 0) {
			if (MainCanvas.isKeyPressed(2)) {
				this.selectedSlot = (byte) ((this.selectedSlot + this.slots.length - 1) % this.slots.length);
			} else if (MainCanvas.isKeyPressed(8)) {
				this.selectedSlot = (byte) ((this.selectedSlot + 1) % this.slots.length);
			}
			// A tap on a lane selects it.
			if (MainCanvas.pointerPressed) {
				int lane = (MainCanvas.pointerY / BaseScreen.uiScale - this.boardTop) / this.laneHeight;
				if (lane >= 0 && lane < this.slots.length && MainCanvas.pointerY < MainCanvas.screenHeight - MainCanvas.softKeyHeight) {
					this.selectedSlot = (byte) lane;
				}
			}
			this.target = this.slots[this.selectedSlot];
		}
		super.update();
	}

	/** Per-frame tick: the squads keep walking while a dialog is open. */
	public final void tick() {
		if (this.pauseTicks > 0) {
			--this.pauseTicks;
		}
		for (int i = 0; i < this.slots.length; ++i) {
			this.slots[i].tick();
		}
	}

	public final void paint(Graphics g) {
		int scale = BaseScreen.uiScale;
		int line = MainCanvas.smallFont.getLineHeight();
		g.setColor(0x3A6B2A);
		g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
		MainCanvas.titleFont.drawString(g, this.title, MainCanvas.centerX, MainCanvas.topBarHeight, 2);
		MainCanvas.smallFont.drawString(g, this.card, MainCanvas.centerX, MainCanvas.topBarHeight + line, 2);
		String status = this.rewards;
		if (this.countdown > 0) {
			int left = this.countdown - (int) ((System.currentTimeMillis() - this.countdownStart) / 1000L);
			if (left > 0) {
				status = GameTexts.battleTexts[7] + MainCanvas.formatTime(left);
			}
		}
		MainCanvas.smallFont.drawString(g, status, MainCanvas.centerX, MainCanvas.topBarHeight + 2 * line, 2);
		// lanes, the selected one highlighted, and the finish line
		for (int i = 0; i < this.slots.length; ++i) {
			int y = (this.boardTop + i * this.laneHeight) * scale;
			g.setColor(i == this.selectedSlot ? 0x5C8C40 : ((i & 1) == 0 ? 0x4A7A36 : 0x44702F));
			g.fillRect(0, y, MainCanvas.screenWidth, this.laneHeight * scale);
		}
		g.setColor(0xFFFFFF);
		g.fillRect(columns * cellSize * scale, this.boardTop * scale, 2 * scale, this.slots.length * this.laneHeight * scale);
		for (int i = 0; i < this.slots.length; ++i) {
			this.slots[i].paint(g);
		}
		if (this.result != null) {
			paintResult(g, line);
		}
		super.paint(g);
	}

	private void paintResult(Graphics g, int line) {
		int width = MainCanvas.screenWidth - 40;
		int height = 6 * line + 10;
		int x = 20;
		int y = MainCanvas.centerY - height / 2;
		MainCanvas.painter.drawFrame(g, x, y, width, height, 0);
		y += 5;
		MainCanvas.titleFont.drawString(g, this.result.title, MainCanvas.centerX, y, 2);
		MainCanvas.smallFont.drawString(g, this.result.outcome > 0 ? GameTexts.battleTexts[8] : GameTexts.battleTexts[9], MainCanvas.centerX, y += line, 2);
		MainCanvas.smallFont.drawString(g, GameTexts.battleTexts[4] + MainCanvas.formatNumber(this.result.gold), MainCanvas.centerX, y += line, 2);
		MainCanvas.smallFont.drawString(g, GameTexts.battleTexts[5] + MainCanvas.formatNumber(this.result.bounty), MainCanvas.centerX, y += line, 2);
		MainCanvas.smallFont.drawString(g, GameTexts.battleTexts[6] + MainCanvas.formatNumber(this.result.rating), MainCanvas.centerX, y += line, 2);
		MainCanvas.smallFont.drawString(g, GameTexts.battleTexts[10] + MainCanvas.formatNumber(this.result.score), MainCanvas.centerX, y + line, 2);
	}
}
