/*
 * Runs a lucky-wheel overlay, drawn on top of a parent screen and kept as one shared instance.
 * Holding the spin control swings the needle from 90 toward 270 degrees. Releasing it, or reaching
 * TimeSelectAction.timeValue, sends the needle's travel to the server. readSpinResult passes the
 * answer to onRewardReceived, which sets the wheel's speed. tick then slows the wheel onto a
 * sector edge, places the prizes on the left rim and uncovers them half a second apart, while
 * secondItem moves from the spin item to waiting to close. Closing credits the prizes and returns
 * to the parent.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyWheelScreen extends FrameScreen {
	/**
	 * Made on the first getInstance and then reused, so spinAngle carries over from one opening to
	 * the next.
	 */
	private static LuckyWheelScreen instance;
	private Image wheelImage;
	private Image frameImage;
	private Image pointerImage;
	private TileSheet starSprite;
	private Image bladeImage;
	private int wheelRadius;
	/**
	 * Wheel rotation in twentieths of a degree, kept in 0 to 7199 by adding 7200 on underflow;
	 * dividing by 20 gives degrees.
	 */
	private int spinAngle;
	private int sectorSpan;
	/**
	 * Wheel speed in twentieths of a degree per tick; zero means the wheel is still.
	 */
	private int spinTicks;
	/**
	 * Needle angle in degrees: 90 at rest, at most 270 when fully swung.
	 */
	private int pointerAngle;
	private int sectorCount;
	/**
	 * Needle angle when the spin was requested; lastAngle - 90 is the strength sent, and it is
	 * later added to the start speed.
	 */
	private int lastAngle;
	private boolean resultPending;
	private boolean revealing;
	private boolean pointerHeld = false;
	private FrameScreen parentScreen;
	private short itemId;
	private MenuItem idleState;
	private MenuItem spinState;
	private MenuItem doneState;
	private Vector rewardItems = new Vector();
	private long revealStartTime = 0L;
	/**
	 * One flag per prize slot; tick sets them as prizes are shown and offers close once all three
	 * are set.
	 */
	private boolean[] revealedFlags;
	private Vector particles;
	private GridPoint wheelCenter;

	public static LuckyWheelScreen getInstance() {
		return (instance == null) ? (instance = new LuckyWheelScreen()) : instance;
	}

	public final void open(final FrameScreen parent, final short id) {
		this.parentScreen = parent;
		this.itemId = id;
		// Clears the centre key, so a press still set from opening the wheel is not read by update
		// as a spin request.
		MainCanvas.keyStates[5] = false;
		super.activate();
	}

	public final void onCommand(final int command, final int param) {
		switch (command) {
		case 0:
			this.pointerHeld = true;
			break;
		case 2:
			// Closing returns control to the parent and resets the reveal state and particles.
			// Only now are the player's own prizes credited; other players' prizes were applied as
			// they arrived.
			this.parentScreen.activate();
			this.revealing = false;
			this.secondItem = this.idleState;

			for (int i = 0; i < 3; ++i) {
				this.revealedFlags[i] = false;
			}

			this.particles.removeAllElements();
			applyRewards(this.rewardItems, GameMidlet.player, 0);
		}

	}

	public LuckyWheelScreen() {
		ResourcePack.load(GameTexts.wheelPack);
		this.wheelImage = ResourcePack.loadImage("c");
		this.frameImage = ResourcePack.loadImage("sq");
		this.pointerImage = ResourcePack.loadImage("q");
		this.starSprite = TileSheet.load("st", 11 * BaseScreen.uiScale, 11 * BaseScreen.uiScale);
		this.bladeImage = ResourcePack.loadImage("cb");
		ResourcePack.dispose();
		// Screens whose centre x is under 200 get an 80-pixel radius, others 90.
		if (MainCanvas.centerX < 200) {
			this.wheelRadius = 80;
		} else {
			this.wheelRadius = 90;
		}

		this.wheelCenter = new GridPoint(MainCanvas.centerX, MainCanvas.centerY);
		this.sectorSpan = 30;
		// 30-degree sectors give 12 sectors round the wheel.
		this.sectorCount = 360 / this.sectorSpan;
		this.idleState = new MenuItem(GameTexts.spinLabel, 0);
		this.spinState = new MenuItem(GameTexts.waitingLabel, 1);
		this.doneState = new MenuItem(GameTexts.closeLabel, 2);
		this.secondItem = this.idleState;
		this.pointerAngle = 90;
		this.revealedFlags = new boolean[3];
		this.particles = new Vector();
	}

	/**
	 * Credits each prize to the given player and floats it 50 pixels above them. Types 2 to 4 add
	 * gold, xp or gems, and each shifts offsetY by 20 before its text shows, so a run of them
	 * stacks. Type 1 only shows the item's icon, cut from its sheet with frame bounds scaled by
	 * uiScale, at the current offset.
	 */
	private static void applyRewards(final Vector items, final Player character, int offsetY) {
		for (int i = 0; i < items.size(); ++i) {
			final SpinReward reward = (SpinReward) items.elementAt(i);
			String text = "";
			switch (reward.type) {
			case 1:
				final SpriteFrame frm = Icons.frames[Icons.getSprite(reward.kind).frameIndex];
				MainCanvas.showFloatingImage(0, character.posX, character.posY - 50,
						MathUtil.cropImage(frm.srcX * BaseScreen.uiScale, frm.srcY * BaseScreen.uiScale,
								frm.frameWidth * BaseScreen.uiScale, frm.frameHeight * BaseScreen.uiScale,
								Icons.getSheet((int) frm.sheetId).image),
						offsetY);
				break;
			case 2:
				text = "+" + reward.gold + GameTexts.goldUnit;
				// Gold goes through setXu on money[0]; gems below are added straight into
				// money[2].
				character.setXu(character.money[0] + reward.gold);
				offsetY += 20;
				break;
			case 3:
				text = "+" + reward.exp + " xp";
				character.setExp(character.exp + reward.exp);
				offsetY += 20;
				break;
			case 4:
				text = "+" + reward.gems + GameTexts.gemUnit;
				character.money[2] += reward.gems;
				offsetY += 20;
			}

			if (!text.equals("")) {
				MainCanvas.showFloatingText(text, character.posX, character.posY - 50, 1, offsetY);
			}
		}

	}

	/**
	 * Advances one frame in this order: parent, then spin or result layout, menu state, particles
	 * and timed reveals.
	 */
	public final void tick() {
		this.parentScreen.tick();
		// The wheel turns by lowering spinAngle; with y negated on screen, that is clockwise.
		if (this.spinTicks > 0) {
			this.spinAngle -= this.spinTicks;
			if (this.spinAngle < 0) {
				this.spinAngle += 7200;
			}

			// Above 10, the speed drops by one per tick. At 9 the wheel coasts until spinAngle/20
			// is a multiple of 30, a sector edge. A step of 9 cannot jump the 20-unit window where
			// that holds, so the wheel stops there. For example, strength 90 gives speed 190,
			// which reaches 9 after 181 ticks.
			if (this.spinTicks < 10) {
				if (this.spinAngle / 20 % 30 == 0) {
					this.spinTicks = 0;
				}
			} else {
				--this.spinTicks;
			}

			// sparkle at a random sector every 8th tick while spinning
			if (MainCanvas.frameCount % 8 == 4) {
				int angle = this.spinAngle / 20 + MathUtil.random(this.sectorCount) * this.sectorSpan;
				if (angle > 360) {
					angle -= 360;
				}

				angle = MathUtil.angleIndex(angle);
				// MathUtil cos and sin act as values scaled by 1024: radius times the value,
				// shifted right 10, is the pixel offset. y is negated because screen y grows
				// downward.
				this.spawnParticles(this.wheelCenter.column + (this.wheelRadius * MathUtil.cos(angle) >> 10),
						this.wheelCenter.row + (-(this.wheelRadius * MathUtil.sin(angle)) >> 10));
			}
		} else if (this.resultPending) {
			this.resultPending = false;
			this.revealing = true;
			this.pointerHeld = false;
			this.revealStartTime = System.currentTimeMillis() / 100L;

			for (int i = 0; i < this.rewardItems.size(); ++i) {
				final SpinReward rw = (SpinReward) this.rewardItems.elementAt(i);
				short angle;
				if (i == 0) {
					angle = 150;
				} else if (i == 1) {
					angle = 180;
				} else {
					angle = 210;
				}

				final int angle_r = MathUtil.angleIndex(angle);
				final int offsetX = this.wheelRadius * MathUtil.cos(angle_r) >> 10;
				final int offsetY = -(this.wheelRadius * MathUtil.sin(angle_r)) >> 10;
				rw.screenX = this.wheelCenter.column + offsetX;
				rw.screenY = this.wheelCenter.row + offsetY;
			}
		}

		// While waiting, close is offered only after all three slot flags are set.
		if (this.secondItem == this.spinState) {
			int count = 0;

			for (int i = 0; i < this.revealedFlags.length; ++i) {
				if (this.revealedFlags[i]) {
					++count;
				}
			}

			if (count == 3) {
				this.secondItem = this.doneState;
			}
		}

		// x speed loses one per tick until its size is 1 or less, and y speed grows by one so
		// particles fall. Each particle is dropped after 21 ticks, and i-- revisits the element
		// that shifts into the freed index.
		for (int i = 0; i < this.particles.size(); ++i) {
			final Particle particle = (Particle) this.particles.elementAt(i);
			particle.posX += particle.velocityX;
			if (particle.velocityX > 1 || particle.velocityX < -1) {
				particle.velocityX -= particle.velocityX / MathUtil.abs(particle.velocityX);
			}

			particle.posY += particle.velocityY;
			++particle.velocityY;
			++particle.age;

			if (particle.age > 20) {
				this.particles.removeElementAt(i--);
			}
		}

		// Prize i is revealed once more than (i+1)*5 tenths have passed, that is after 0.5, 1.0
		// and 1.5 seconds, with a burst at its place.
		if (this.revealing) {
			for (int i = 0; i < this.rewardItems.size(); ++i) {
				if (!this.revealedFlags[i]
						&& System.currentTimeMillis() / 100L - this.revealStartTime > (i + 1) * 5) {
					this.revealedFlags[i] = true;
					final SpinReward rw = (SpinReward) this.rewardItems.elementAt(i);
					this.spawnParticles(rw.screenX, rw.screenY);
				}
			}
		}
	}

	/**
	 * Adds 10 particles alternating left and right, with x speed random(80)/10 and y speed
	 * -random(70)/10 by integer division, so each bursts upward.
	 */
	private void spawnParticles(final int x, final int y) {
		for (int j = 0; j < 10; ++j) {
			byte dir = 1;
			if (j % 2 == 0) {
				dir = -1;
			}

			final Particle particle;
			(particle = new Particle(x, y)).age = 0;
			particle.velocityX = dir * (MathUtil.random(80) / 10);
			particle.velocityY = -MathUtil.random(70) / 10;
			this.particles.addElement(particle);
		}

	}

	/**
	 * Needle handling runs only before the reveal; super.update runs every frame.
	 */
	public final void update() {
		if (!this.revealing) {
			if (MainCanvas.hasPointer) {
				if (MainCanvas.pointerPressed) {
					MainCanvas.keyStates[5] = true;
				}

				if (MainCanvas.pointerReleased) {
					MainCanvas.keyStates[5] = true;
				}
			}

			// While held with no answer outstanding, the needle climbs 3 degrees a frame from 90
			// to 270, taking 60 frames. Otherwise it falls back 3 a frame, and steps of 3 land
			// exactly on 90.
			if (!this.resultPending && this.pointerHeld) {
				if (this.pointerAngle < 270) {
					this.pointerAngle += 3;
				}
			} else if (this.pointerAngle > 90) {
				this.pointerAngle -= 3;
				// back at rest with no result: the spin was refused, the wheel offers its close
				if (this.pointerAngle == 90 && !this.resultPending) {
					this.secondItem = this.doneState;
				}
			}

			if (MainCanvas.keyStates[5] || this.pointerAngle >= TimeSelectAction.timeValue) {
				// A request goes out only if the needle has left rest, no answer is pending and
				// the control was held. The strength is degrees past rest, 3 to 180; released at
				// 180, it sends 90. A fresh rewardItems drops the last spin's prizes.
				if (this.pointerAngle > 90 && !this.resultPending && this.pointerHeld) {
					this.lastAngle = this.pointerAngle;
					this.pointerHeld = false;
					this.secondItem = this.spinState;
					this.rewardItems = new Vector();
					Requests.getInstance().sendSpin(this.itemId, this.lastAngle - 90);
					MainCanvas.showLoading();
				}

				// a press the pointer made is the wheel's; a key's goes on to the centre item
				MainCanvas.keyStates[5] &= MainCanvas.inputMode == 0;
			}
		}

		super.update();
	}

	/**
	 * Another player's prizes are floated above that player at once, with 120 added to the offset,
	 * if World finds them. For our own spin, the prizes are stored and the speed is set to 100
	 * plus strength, e.g. 190 for 90; tick does the rest.
	 */
	public final void onRewardReceived(final int playerId, final int offsetY, final Vector items) {
		if (playerId != GameMidlet.player.id) {
			final Player character;
			if ((character = World.findPlayer(playerId)) != null) {
				applyRewards(items, character, offsetY + 100 + 20);
			}

		} else {
			this.secondItem = this.spinState;
			this.rewardItems = items;
			this.spinTicks = 100 + (this.lastAngle - 90);
			this.resultPending = true;

			for (int i = 0; i < this.rewardItems.size(); ++i) {
				final SpinReward rw;
				switch ((rw = (SpinReward) this.rewardItems.elementAt(i)).type) {
				case 1:
					// A prize whose label is exactly the permanent tag in brackets is announced in
					// a notice and in a chat line from "admin".
					if (rw.label.equals("(" + GameTexts.permanentTag + ")")) {
						ItemAction.autoRotating = false;
						MainCanvas.showNotice("Chúc mừng bạn đã quay được 1 vật phẩm vĩnh viễn!");
						ChatScreen.getInstance().addMessage(0, "admin", "Chúc mừng bạn đã quay được 1 vật phẩm vĩnh viễn!");
					}
					break;
				default:
					break;
				}
			}

			// Pairs with showLoading from the spin request in update.
			MainCanvas.hideLoading();
		}
	}

	/**
	 * Reads the spin answer (-99): int playerId, short offsetY, byte n, then per prize byte type,
	 * short kind, UTF label and int amount (gold, xp or gems by type).
	 */
	public static void readSpinResult(final DataInputStream in) throws IOException {
		final int playerId = in.readInt();
		final int offsetY = in.readShort();
		final Vector items = new Vector();
		// The count is a signed byte; a negative value reads no prizes.
		final int count = in.readByte();
		for (int i = 0; i < count; ++i) {
			final SpinReward rw = new SpinReward();
			rw.type = in.readByte();
			rw.kind = in.readShort();
			rw.label = in.readUTF();
			final int amount = in.readInt();
			if (rw.type == 2) {
				rw.gold = amount;
			} else if (rw.type == 3) {
				rw.exp = amount;
			} else if (rw.type == 4) {
				rw.gems = amount;
			}
			items.addElement(rw);
		}
		// The answer can be for any player; onRewardReceived tells them apart by id.
		getInstance().onRewardReceived(playerId, offsetY, items);
	}

	/**
	 * Draws back to front: parent, left half of the wheel, prizes, covers, frame, needle and
	 * particles.
	 */
	public final void paint(final Graphics g) {
		this.parentScreen.paintOverlay(g);
		MainCanvas.paintOverlay(g);
		final int startAngle = this.spinAngle / 20;
		int i;
		int sectorAngle;
		int angle_r;
		for (i = 0; i < this.sectorCount; ++i) {
			sectorAngle = startAngle + i * this.sectorSpan;
			if (sectorAngle > 360) {
				sectorAngle -= 360;
			}

			// Only sectors from 82 to 278 degrees, the wheel's left half, are drawn.
			if (sectorAngle >= 82 && sectorAngle <= 278) {
				angle_r = MathUtil.angleIndex(sectorAngle);
				g.drawImage(this.bladeImage,
						this.wheelCenter.column + (this.wheelRadius * MathUtil.cos(angle_r) >> 10),
						this.wheelCenter.row + (-(this.wheelRadius * MathUtil.sin(angle_r)) >> 10), 3);
			}
		}

		if (this.revealing) {
			for (i = 0; i < this.rewardItems.size(); ++i) {
				// Prizes appear on the same schedule as tick's reveal flags.
				if (System.currentTimeMillis() / 100L - this.revealStartTime > (i + 1) * 5) {
					final SpinReward rw = (SpinReward) this.rewardItems.elementAt(i);
					switch (rw.type) {
					case 1:
						Icons.getSprite(rw.kind).draw(g, rw.screenX, rw.screenY, 3);
						MainCanvas.smallFont.drawText(g, rw.label, rw.screenX - 17, rw.screenY - 7, 1);
						break;
					case 2:
						MainCanvas.smallFont.drawText(g, GameTexts.goldUnit, rw.screenX, rw.screenY - BaseScreen.largeGap / 2, 2);
						MainCanvas.smallFont.drawText(g, String.valueOf(rw.gold), rw.screenX - 17, rw.screenY - 8, 1);
						break;
					case 3:
						MainCanvas.smallFont.drawText(g, "xp", rw.screenX, rw.screenY - BaseScreen.largeGap / 2, 2);
						MainCanvas.smallFont.drawText(g, String.valueOf(rw.exp), rw.screenX - 17, rw.screenY - 8, 1);
						break;
					case 4:
						MainCanvas.smallFont.drawText(g, GameTexts.gemUnit, rw.screenX, rw.screenY - BaseScreen.largeGap / 2, 2);
						MainCanvas.smallFont.drawText(g, String.valueOf(rw.gems), rw.screenX - 17, rw.screenY - 8, 1);
					}
				}
			}
		}

		i = 0;

		// While revealing, i counts covers left out in the 150–210 band, and a band cover is drawn
		// only while elapsed lies in (i*5, (i+1)*5]. At 7 tenths, the first cover is skipped and
		// the next two are drawn; from 16 on, all three are gone.
		for (int sector = 0; sector < this.sectorCount; ++sector) {
			if ((sectorAngle = startAngle + sector * this.sectorSpan) > 360) {
				sectorAngle -= 360;
			}

			if (sectorAngle >= 82 && sectorAngle <= 278) {
				angle_r = MathUtil.angleIndex(sectorAngle);
				final int rx = this.wheelRadius * MathUtil.cos(angle_r) >> 10;
				final int ry = -(this.wheelRadius * MathUtil.sin(angle_r)) >> 10;
				final long now = System.currentTimeMillis() / 100L;
				final long elapsed = now - this.revealStartTime;

				// the cover of a revealed reward slot is left out
				if (!this.revealing || sectorAngle < 150 || sectorAngle > 210
						|| elapsed <= (i + 1) * 5 && elapsed > (i + 1) * 5 - 5) {
					g.drawImage(this.pointerImage, this.wheelCenter.column + rx, this.wheelCenter.row + ry,
							3);
				} else {
					++i;
				}

				g.drawImage(this.wheelImage, this.wheelCenter.column + rx, this.wheelCenter.row + ry, 3);
			}
		}

		// The 64×62 frame region is anchored BOTTOM|RIGHT at the centre, then drawn again flipped
		// vertically (TRANS_MIRROR_ROT180) anchored TOP|RIGHT, so the two meet at the centre on
		// its left.
		g.drawRegion(this.frameImage, 0, 0, 64, 62, 0, this.wheelCenter.column, this.wheelCenter.row, 40);
		g.drawRegion(this.frameImage, 0, 0, 64, 62, 1, this.wheelCenter.column, this.wheelCenter.row, 24);
		angle_r = MathUtil.angleIndex(this.pointerAngle);
		// The needle tip lies radius/3 + 2 pixels out along pointerAngle, and its base corners lie
		// 6 pixels out at ±90 degrees, so the triangle points where the needle aims.
		final int mx = (this.wheelRadius / 3 + 2) * MathUtil.cos(angle_r) >> 10;
		final int my = -((this.wheelRadius / 3 + 2) * MathUtil.sin(angle_r)) >> 10;
		int sideAngle = this.pointerAngle + 90;
		if (sideAngle > 360) {
			sideAngle -= 360;
		}

		int side = MathUtil.angleIndex(sideAngle);
		final int leftX = 6 * MathUtil.cos(side) >> 10;
		final int leftY = -(6 * MathUtil.sin(side)) >> 10;
		sideAngle = this.pointerAngle - 90;
		if (sideAngle < 0) {
			sideAngle += 360;
		}

		side = MathUtil.angleIndex(sideAngle);
		final int rightX = 6 * MathUtil.cos(side) >> 10;
		final int rightY = -(6 * MathUtil.sin(side)) >> 10;
		g.setColor(14483456);
		g.fillTriangle(this.wheelCenter.column + mx, this.wheelCenter.row + my,
				this.wheelCenter.column + leftX, this.wheelCenter.row + leftY, this.wheelCenter.column + rightX,
				this.wheelCenter.row + rightY);
		g.fillRoundRect(this.wheelCenter.column - 6, this.wheelCenter.row - 6, 12, 12, 12, 12);
		// Particles are drawn only while spinning or revealing, though tick moves them every
		// frame.
		if (this.revealing || this.spinTicks > 0) {
			this.paintParticles(g);
		}

		super.paint(g);
	}

	private void paintParticles(final Graphics g) {
		for (int i = 0; i < this.particles.size(); ++i) {
			final Particle particle = (Particle) this.particles.elementAt(i);
			// Frames 0 to 4 follow age/5 over a particle's 21-tick life.
			this.starSprite.drawFrame(particle.age / 5, particle.posX, particle.posY, 0, 3, g);
		}

	}
}
