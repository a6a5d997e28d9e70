import javax.microedition.lcdui.Graphics;

public final class Enemy extends Sprite
{

	public short typeId;
	public int bounty;
	public short[] waveSteps; // Horizontal step added to posX per tick, one entry per stage
	public short[] waveCounts; // Remaining ticks of each stage
	public byte stage; // Current stage of enemy movement
	private byte animTick; // Frame counter for the stun animation
	public byte kind2;
	private byte freezeTimer; // Countdown started when a stage with step 2 begins
	private byte stunTimer; // Countdown started when a stage with step 5 begins
	private byte finishOrder; // Takes the game's finished counter once all stages are done; 10 until then

	private byte blinkTimer; // Effect frame counter; runs up to 9, restarted when a stage with step 0 begins
	private int bobTick = 0; // Tick counter for indicator bobbing animation

	public short level;
	public byte slotId; // Server id of the lane this enemy runs in
	public byte moveState; // Row of BattleScreen.frameTable: 0 standing, 1 walking, 2 stopped
	public int frameTick; // Animation tick, 0 to 11

	public void tick()
	{
		animTick++;
		if(animTick >= 10)
			animTick = 0;
		if(blinkTimer < 9)
			blinkTimer++;
		bobTick++;
		if(bobTick >= 6)
			bobTick = 0;
		frameTick++;
		if(frameTick == 12)
			frameTick = 0;
		// Enemies at or past one column beyond the board are left untouched, so their timers stop
		// counting down too.
		if(posX < (BattleScreen.columns + 1) * BattleScreen.cellSize)
		{
			// Past the last stage the enemy keeps walking at its final step; during a pause it
			// neither moves nor counts down.
			if(waveCounts == null || stage >= waveCounts.length || BattleScreen.getInstance().pauseTicks > 0)
			{
				moveState = 0;
				if(waveSteps != null && BattleScreen.getInstance().pauseTicks <= 0)
					posX += waveSteps[waveSteps.length - 1];
				// 10 marks an unclaimed slot, so each enemy takes the finished counter once; the
				// post-increment gives the first finisher its current value.
				if(finishOrder == 10 && waveCounts != null && stage >= waveCounts.length)
					finishOrder = BattleScreen.getInstance().finishedCount++;
			} else
			{
				posX += waveSteps[stage];
				if(waveSteps[stage] == 0)
					moveState = 2;
				else
					moveState = 1;
				waveCounts[stage]--;
				if(waveCounts[stage] <= 0)
				{
					// The else-if chain starts at most one effect per stage change, and only if
					// that effect is idle.
					if(++stage < waveSteps.length)
						if(blinkTimer == 9 && waveSteps[stage] == 0)
							blinkTimer = 0;
						else
						if(freezeTimer == -1 && waveSteps[stage] == 2)
							freezeTimer = 20;
						else
						if(stunTimer == -1 && waveSteps[stage] == 5)
							stunTimer = 20;
				}
			}
			if(freezeTimer >= 0)
				freezeTimer--;
			if(stunTimer >= 0)
				stunTimer--;
		}
	}

	public void paint(Graphics g)
	{
		SpriteImage cur;
		if((cur = Icons.getImage(typeId)).frame != -1)
		{
			// The sheet stacks five frames vertically; a 100-pixel image gives 20-pixel frames.
			int h = cur.height / 5;
			g.drawRegion(cur.image, 0, BattleScreen.frameTable[moveState][frameTick] * h, cur.width, h, 0, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale, 33);
			if(BattleScreen.getInstance().showBounty && bounty > 0)
				MainCanvas.numberFont.drawString(g, (new StringBuffer()).append("").append(bounty).toString(), posX * BaseScreen.uiScale - cur.width / 2 - 8 * BaseScreen.uiScale, posY * BaseScreen.uiScale - BaseScreen.smallGap / 2 - 3 * BaseScreen.uiScale, 1);
			if(freezeTimer >= 0)
				g.drawImage(BattleScreen.freezeIcon, posX * BaseScreen.uiScale + cur.width / 2, posY * BaseScreen.uiScale - h, 33);
			if(blinkTimer < 9)
				g.drawImage(BattleScreen.blinkFrames[blinkTimer / 3], posX * BaseScreen.uiScale, posY * BaseScreen.uiScale, 3);
			if(stunTimer >= 0)
			{
				g.drawImage(BattleScreen.stunIcon, posX * BaseScreen.uiScale + cur.width / 2, posY * BaseScreen.uiScale - h, 33);
				// animTick runs 0 to 9, so stunFrames needs five entries.
				g.drawImage(BattleScreen.stunFrames[animTick / 2], posX * BaseScreen.uiScale - cur.width / 2, posY * BaseScreen.uiScale, 3);
			}
			if(spriteIndex == BattleScreen.getInstance().target.spriteIndex)
				g.drawImage(Icons.targetMarker, posX * BaseScreen.uiScale, posY * BaseScreen.uiScale - h - bobTick / 2 - 10 * BaseScreen.uiScale, 3);
		}
	}

	public Enemy()
	{
		finishOrder = 10;
		freezeTimer = -1;
		stunTimer = -1;
		// Starting at 6 shows only the last blink frame for three ticks after spawning.
		blinkTimer = 6;
	}
}
