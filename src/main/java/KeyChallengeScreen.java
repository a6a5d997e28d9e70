/*
 * Runs a timed key-sequence challenge for the local player on top of the world view. openCallMenu
 * walks the player to a tile, places the prompt and sends message 86. The server's answers drive
 * the rest: onCallAdded registers one Worm per player in GameData.ropes and makes the local one
 * pendingState. onImages starts a line and, for the local player, turns the received bytes into
 * frames and sizes inputKeys. update turns keys 2/4/6/8 into digits for enterDigit, which sends
 * the filled sequence. onCallEnded and onResult close or restart the round through onCommand.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeyChallengeScreen extends FrameScreen
{
  /**
   * Created lazily by getInstance and then reused, so the menu items and loaded images survive
   * between rounds.
   */
  private static KeyChallengeScreen instance;
  /**
   * The three items carry command codes 2, 1 and 0, which onCommand dispatches on.
   */
  private MenuItem animSuccess;
  private MenuItem animFail;
  private MenuItem animDefault;
  private Image[] frames;
  /**
   * One slot per received frame. Arrow keys store digits 1 to 4; digit 0 comes from tick or from a
   * type -1 round.
   */
  private byte[] inputKeys;
  private int frameIndex = 0;
  /**
   * Holds the type from onImages. A value of -1 hides the prompt in paint.
   */
  private short sessionType;
  /**
   * Counts down in tick while the player is in state 2 and is set back to 2 by enterDigit and
   * onImages; dropping below zero triggers attachHead(1).
   */
  private int timeoutTicks;
  private long lastKeyTime;

  public Image cucphaoImage;

  private int menuY;
  private int menuX;
  public TileSheet caSprite;

  /**
   * The local player's line, replaced by onCallAdded. tick, update, onKeyPressed and paint only
   * act while it is flying and not fixedEnds.
   */
  private Worm pendingState = new Worm();

  private int textX;
  private int textY;

  public static KeyChallengeScreen getInstance()
  {
    return instance == null ? (instance = new KeyChallengeScreen()) : instance;
  }

  /**
   * Command 0 leaves the world screen alone while the player is in state 2 or 13, sends message 82
   * and removes the play item until onResult puts it back.
   */
  public final void onCommand(int command, int value)
  {
    switch(command)
    {
      case 0:
        if(GameMidlet.player.state != 2 && GameMidlet.player.state != 13)
        {
          World.getInstance().activate();
        }

        GameMessages connection = GameMessages.getInstance();
        connection.open((byte)82);
        connection.send();

        MainCanvas.showLoading();
        secondItem = null;
        return;

      case 1:
        GameMessages.getInstance().sendCancel();
        MainCanvas.showLoading();
        return;

      // Moves the player off the spot and drops its line before the cancel is sent.
      case 2:
        endCall();
        GameMessages.getInstance().sendCancel();
        return;
    }
  }

  public KeyChallengeScreen()
  {
    animDefault = new MenuItem(GameTexts.play, 0);
    animFail = new MenuItem(GameTexts.cancel, 1);
    animSuccess = new MenuItem(GameTexts.close, 2);

    secondItem = animDefault;

    // Both images must be read between load and dispose of the event pack.
    ResourcePack.load(GameTexts.eventPack);

    cucphaoImage = ResourcePack.loadImage("cucphao");
    caSprite = TileSheet.load("ca", 14 * BaseScreen.uiScale, 14 * BaseScreen.uiScale);

    ResourcePack.dispose();
  }

  /**
   * Steps the player 18 px against the facing direction and 10 px up, zooms back out, removes
   * pendingState from GameData.ropes and returns to the world screen.
   */
  private void endCall()
  {
    GameMidlet.player.stopMoving();

    if(GameMidlet.player.facing == 0)
    {
      Player player = GameMidlet.player;
      player.posX -= 18;
    }
    else
    {
      Player player = GameMidlet.player;
      player.posX += 18;
    }

    Player player = GameMidlet.player;
    player.posY -= 10;

    Camera.setZoom(MainCanvas.screenWidth / 10);

    GameData.ropes.removeElement(pendingState);
    World.getInstance().activate();
  }

  /**
   * Places the prompt three quarters down the screen but never closer than 70*uiScale to the
   * bottom. For example, a height of 200 at scale 1 gives 150, which is clamped to 130. menuX is
   * at least 50*uiScale past the left edge of the centred world, which is World.width*24 px wide.
   * With a screen width of 240 and World.width 8, that is (240-192)/2+50 = 74.
   */
  public final boolean openCallMenu(int x, int y)
  {
    menuY = MainCanvas.screenHeight - (MainCanvas.screenHeight / 4);

    if(menuY > MainCanvas.screenHeight - 70 * BaseScreen.uiScale)
    {
      menuY = MainCanvas.screenHeight - 70 * BaseScreen.uiScale;
    }

    menuX = 60;

    if(menuX < (MainCanvas.screenWidth - World.width * 24) / 2 + 50 * BaseScreen.uiScale)
    {
      menuX = (MainCanvas.screenWidth - World.width * 24) / 2 + 50 * BaseScreen.uiScale;
    }

    frameIndex = 0;

    int index = World.tileIndex(x, y);

    // When the following tile index holds 100, 16 or 13, the player faces 0 and menuX is mirrored
    // to the other side of the screen.
    if(World.tiles[index + 1] != 100 && World.tiles[index + 1] != 16 && World.tiles[index + 1] != 13)
    {
      GameMidlet.player.facing = Actor.defaultFacing;
    }
    else
    {
      GameMidlet.player.facing = 0;
      menuX = MainCanvas.screenWidth - menuX;
    }

    GameMidlet.player.walkTo(x, y);

    GameMessages connection = GameMessages.getInstance();
    connection.open((byte)86);
    connection.send();

    MainCanvas.showLoading();
    thirdItem = animSuccess;
    MainCanvas.refresh();
    return true;
  }

  public final void tick()
  {
    World.getInstance().tick();

    // inputKeys is null until the first bite's images are read (onImages marks the line first)
    if(!pendingState.flying || pendingState.fixedEnds || inputKeys == null)
    {
      return;
    }

    // A digit 0 is entered on the player's behalf while slots remain.
    if(frameIndex < inputKeys.length && System.currentTimeMillis() - lastKeyTime < 0L)
    {
      enterDigit(0);
    }

    if(GameMidlet.player.state == 2)
    {
      if(--timeoutTicks < 0)
      {
        timeoutTicks = 0;
        pendingState.attachHead(1);
      }
    }
  }

  /**
   * Keys 50 to 56 are the characters '2' to '8', so key-48 sets keyStates[2], [4], [6] or [8],
   * which update then reads through isKeyPressed. Outside an active round, keys go to the world.
   */
  public final void onKeyPressed(int key)
  {
    if(!pendingState.flying || pendingState.fixedEnds)
    {
      World.getInstance().onKeyPressed(key);
      return;
    }
    switch(key)
    {
      case 50:
      case 52:
      case 54:
      case 56:
        MainCanvas.keyStates[key - 48] = true;
        return;
    }
  }

  /**
   * Key 2 maps to digit 2, 4 to 1, 6 to 3 and 8 to 4. Only the first key found pressed counts in
   * each update.
   */
  public final void update()
  {
    if(pendingState.flying && !pendingState.fixedEnds)
    {
      if(MainCanvas.isKeyPressed(2))
      {
        enterDigit(2);
      }
      else if(MainCanvas.isKeyPressed(4))
      {
        enterDigit(1);
      }
      else if(MainCanvas.isKeyPressed(6))
      {
        enterDigit(3);
      }
      else if(MainCanvas.isKeyPressed(8))
      {
        enterDigit(4);
      }
    }

    super.update();
  }

  /**
   * Needs inputKeys from onImages. frameIndex advances even past the array, so paint stops drawing
   * once the index leaves frames. With four frames, the fourth digit sends all four bytes, and
   * fixedEnds then ends input.
   */
  public final void enterDigit(int digit)
  {
    lastKeyTime = System.currentTimeMillis();

    if(frameIndex < inputKeys.length)
    {
      inputKeys[frameIndex] = (byte)digit;
    }

    frameIndex++;

    if(GameMidlet.player.state != 2)
    {
      pendingState.attachHead(0);
      timeoutTicks = 2;
    }

    // the whole sequence is entered: send it
    if(frameIndex >= inputKeys.length)
    {
      pendingState.attachHead(0);
      pendingState.fixedEnds = true;

      GameMessages.getInstance().sendByteArray(inputKeys);
      MainCanvas.showLoading();
    }
  }

  /**
   * The count label is always drawn. The prompt is drawn in world coordinates, after translating
   * by the camera scroll, at the position onImages took from the line.
   */
  public final void paint(Graphics g)
  {
    World.getInstance().paintOverlay(g);
    MainCanvas.largeFont.drawString(g, new StringBuffer().append(GameTexts.countLabel).append(MessageFilter.skipCount).toString(), 2, 0, 0);

    if(pendingState.flying && !pendingState.fixedEnds && sessionType != -1)
    {
      MainCanvas.paintOverlays(g);
      g.translate( - Camera.getInstance().scrollX,  - Camera.getInstance().scrollY);

      if(GameOptions.waitingMode)
      {
        MainCanvas.largeFont.drawString(g, "Ch\u1edd x\u00edu...", textX, textY * BaseScreen.uiScale, 0);
      }
      else
      {
        g.setColor(8575990);

        if(frames != null && frameIndex < frames.length)
        {
          // The box colour changes once the last key is more than 50 ms old.
          if(System.currentTimeMillis() - lastKeyTime > 50L)
          {
            g.setColor(1423411);
          }
          else
          {
            g.setColor(15612731);
          }

          g.fillRoundRect(textX - 1, textY * BaseScreen.uiScale - 1, frames[frameIndex].getWidth() + 2, frames[frameIndex].getHeight() + 2, 5, 5);
          g.drawImage(frames[frameIndex], textX, textY * BaseScreen.uiScale, 0);
        }
      }
    }

    super.paint(g);
  }

  /**
   * Ids not found in the world are ignored. An earlier line of the same player is removed first,
   * so each player has at most one.
   */
  public final void onCallAdded(int callId)
  {
    Player call = World.findPlayer(callId);

    if(call == null)
    {
      return;
    }

    Worm existing = findCall(call.id);

    if(existing != null)
    {
      GameData.ropes.removeElement(existing);
    }

    Worm state = new Worm();

    if(call.id == GameMidlet.player.id)
    {
      MainCanvas.hideLoading();
      pendingState = state;
    }
    else
    {
      state = new Worm();
    }

    GameData.ropes.addElement(state);

    // A player already in state 2 starts its line at once. Any other player other than the local
    // one is only attached and marked pendingReset.
    if(call.state != 2)
    {
      if(call.id != GameMidlet.player.id)
      {
        state.actor = call;
        state.pendingReset = true;
      }
    }
    else
    {
      state.begin(call);
    }
  }

  /**
   * A true result from MessageFilter.updateItemState consumes the message. Otherwise the line must
   * exist, have a nonzero level, belong to an actor in state 13 or 2, and not be flying yet.
   */
  public final void onImages(int callId, int skinId, short type, byte[][] images)
  {
    Worm state = findCall(callId);

    if(MessageFilter.updateItemState(this, state, skinId, type))
    {
      return;
    }

    if(state == null || state.level == 0)
    {
      return;
    }

    if((state.actor.state != 13 && state.actor.state != 2) || state.flying)
    {
      return;
    }

    state.flying = true;
    state.attachHead(0);
    state.actor.state = 2;
    state.skinId = skinId;

    if(type != - 1)
    {
      MainCanvas.showFloatingText(GameTexts.eventStart, state.actor.posX, state.actor.posY - 60, 1,  - 1);
    }

    // the local player gets the key sequence to enter
    if(callId == GameMidlet.player.id)
    {
      lastKeyTime = System.currentTimeMillis();
      frameIndex = 0;
      timeoutTicks = 2;

      frames = new Image[images.length];
      inputKeys = new byte[images.length];

      for(int i = 0; i < frames.length; i++)
      {
        frames[i] = ImageUtil.createImage(images[i]);
      }

      sessionType = type;

      // Takes the prompt position from the second-to-last display point, 30 px higher, so
      // pendingState needs at least two segments.
      textX = pendingState.displayPoints[pendingState.segmentCount - 2].column;
      textY = pendingState.displayPoints[pendingState.segmentCount - 2].row - 30;

      if(GameOptions.framePanelEnabled)
      {
        FramePanel.setFrames(frames);
      }

      // A type -1 round enters digit 0 immediately. With a single frame, this fills and sends the
      // sequence at once.
      if(type == - 1)
      {
        enterDigit(0);
      }
    }
  }

  /**
   * Lines whose actor has left states 2 and 13 are just removed. A negative reason shows the fail
   * text, and the reason is stored in skinId. For the local player, the cancel item is shown and
   * command 1 sends the cancel.
   */
  public final void onCallEnded(int callId, int reason)
  {
    Worm state = findCall(callId);

    if(state == null)
    {
      return;
    }

    if(state.actor.state != 2 && state.actor.state != 13)
    {
      GameData.ropes.removeElement(state);
      return;
    }

    if(reason < 0)
    {
      MainCanvas.showFloatingText(GameTexts.eventFail, state.actor.posX, state.actor.posY - 60, 1,  - 1);
    }

    MessageFilter.onItemSelected(callId, reason);

    state.skinId = reason;
    state.fixedEnds = true;
    state.attachHead(0);

    if(state.actor.id == GameMidlet.player.id)
    {
      thirdItem = animFail;
      MainCanvas.hideLoading();
      onCommand(1, 0);
    }
  }

  /**
   * Linear search of GameData.ropes that returns the first match, or null.
   */
  public static Worm findCall(int callId)
  {
    for(int i = 0; i < GameData.ropes.size(); i++)
    {
      Worm state = (Worm)GameData.ropes.elementAt(i);

      // a line still waiting for its player (onCallAdded) is skipped
      if(state.actor != null && state.actor.id == callId)
      {
        return state;
      }
    }

    return null;
  }

  public final void onReserved(int reserved)
  {
  }

  /**
   * On success, resets the local line, restores the play item, reactivates this screen with a
   * closer zoom and sends message 82 through command 0. A failure shows the server's message with
   * this screen as its owner.
   */
  public final void onResult(boolean success, String message)
  {
    if(success)
    {
      pendingState.reset();
      secondItem = animDefault;

      activate();

      Camera.setZoom(MainCanvas.screenWidth / 3);

      MainCanvas.hideLoading();
      onCommand(0, 0);
    }
    else
    {
      MainCanvas.showMessage(message, 0, this);
    }
  }

  /**
   * Key 0 ends the call on release, not on press.
   */
  public final void onKeyReleased(int key)
  {
    switch(key)
    {
      case 0:
        endCall();
        return;
    }
  }

  public final void onPopupCommand(int x, int y)
  {
  }
}
