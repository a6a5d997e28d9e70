import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen over the game view where the local player enters a sequence, shown as images, with keys
 * 2, 4, 6 and 8. It is sent once every slot is filled.
 */
public final class KeyChallengeScreen extends FrameScreen
{
  private static KeyChallengeScreen instance;
  private SoftCommand animSuccess;
  private SoftCommand animFail;
  private SoftCommand animDefault;
  private Image[] frames;
  private byte[] inputKeys;
  private int frameIndex = 0;
  private short sessionType;
  private int timeoutTicks;
  private long lastKeyTime;

  public Image cucphaoImage;

  private int menuY;
  private int menuX;
  public AnimatedSprite caSprite;

  private Effect pendingState = new Effect();

  private int textX;
  private int textY;

  public static KeyChallengeScreen getInstance()
  {
    return instance == null ? (instance = new KeyChallengeScreen()) : instance;
  }

  /**
   * 0 sends command 82 and waits, and leaves for the game screen unless the player state is 2 or
   * 13. 1 cancels the network request, and 2 also ends the call.
   */
  public final void onPointerPressed(int command, int value)
  {
    switch(command)
    {
      case 0:
        if(GameMidlet.player.state != 2 && GameMidlet.player.state != 13)
        {
          World.getInstance().activate();
        }

        Network connection = Network.getInstance();
        connection.sendCommand((byte)82);
        connection.flush();

        MainCanvas.showLoading();
        centerCommand = null;
        return;

      case 1:
        Network.getInstance().cancel();
        MainCanvas.showLoading();
        return;

      case 2:
        endCall();
        Network.getInstance().cancel();
        return;
    }
  }

  public KeyChallengeScreen()
  {
    animDefault = new SoftCommand(GameTexts.play, 0);
    animFail = new SoftCommand(GameTexts.cancel, 1);
    animSuccess = new SoftCommand(GameTexts.close, 2);

    centerCommand = animDefault;

    // The pack is only needed while the image and sprite are loaded.
    Resources.load(GameTexts.eventPack);

    cucphaoImage = Resources.loadImage("cucphao");
    caSprite = AnimatedSprite.load("ca", 14 * BaseScreen.uiScale, 14 * BaseScreen.uiScale);

    Resources.dispose();
  }

  /**
   * The player is pushed 18 px against their facing and 10 px up. The zoom is screenWidth/10, so
   * 240 gives 24.
   */
  private void endCall()
  {
    GameMidlet.player.stopMoving();

    if(GameMidlet.player.direction == 0)
    {
      Player player = GameMidlet.player;
      player.x -= 18;
    }
    else
    {
      Player player = GameMidlet.player;
      player.x += 18;
    }

    Player player = GameMidlet.player;
    player.y -= 10;

    Camera.setZoom(MainCanvas.screenWidth / 10);

    MainCanvas.effects.removeElement(pendingState);
    World.getInstance().activate();
  }

  public final boolean openCallMenu(int x, int y)
  {
    // The menu sits three quarters down but at least 70 px per scale above the bottom. Height 200
    // gives 150, which is capped to 130.
    menuY = MainCanvas.screenHeight - (MainCanvas.screenHeight / 4);

    if(menuY > MainCanvas.screenHeight - 70 * BaseScreen.uiScale)
    {
      menuY = MainCanvas.screenHeight - 70 * BaseScreen.uiScale;
    }

    menuX = 60;

    if(menuX < (MainCanvas.screenWidth - GameMap.columns * 24) / 2 + 50 * BaseScreen.uiScale)
    {
      menuX = (MainCanvas.screenWidth - GameMap.columns * 24) / 2 + 50 * BaseScreen.uiScale;
    }

    frameIndex = 0;

    int index = GameMap.tileAt(x, y);

    // For these tile values the player faces direction 0 and the menu mirrors to the other side.
    if(GameMap.tiles[index + 1] != 100 && GameMap.tiles[index + 1] != 16 && GameMap.tiles[index + 1] != 13)
    {
      GameMidlet.player.direction = Actor.defaultDirection;
    }
    else
    {
      GameMidlet.player.direction = 0;
      menuX = MainCanvas.screenWidth - menuX;
    }

    GameMidlet.player.walkTo(x, y);

    Network connection = Network.getInstance();
    connection.sendCommand((byte)86);
    connection.flush();

    MainCanvas.showLoading();
    rightCommand = animSuccess;
    MainCanvas.refresh();
    return true;
  }

  /**
   * This counts down only while the sequence is open. When it drops below zero the effect head
   * switches to 1.
   */
  public final void onExit()
  {
    World.getInstance().onExit();

    if(!pendingState.flying || pendingState.fixedEnds)
    {
      return;
    }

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
        // Keys 2, 4, 6 and 8 set slots 2, 4, 6 and 8, which update reads back with wasPressed.
        MainCanvas.keyStates[key - 48] = true;
        return;
    }
  }

  public final void update()
  {
    if(pendingState.flying && !pendingState.fixedEnds)
    {
      // Only one key is taken per update: 2→2, 4→1, 6→3, 8→4.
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
   * The index advances even past the last slot. Reaching the length sends the keys once and blocks
   * further input.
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

      Network.getInstance().sendKeys(inputKeys);
      MainCanvas.showLoading();
    }
  }

  public final void paint(Graphics g)
  {
    World.getInstance().paintOverlay(g);
    MainCanvas.largeFont.drawString(g, new StringBuffer().append(GameTexts.countLabel).append(EventRules.skipCount).toString(), 2, 0, 0);

    if(pendingState.flying && !pendingState.fixedEnds && sessionType != -1)
    {
      MainCanvas.paintPopups(g);
      g.translate( - Camera.getInstance().scrollX,  - Camera.getInstance().scrollY);

      if(GameOptions.waitingMode)
      {
        MainCanvas.largeFont.drawString(g, "Ch\u1edd x\u00edu...", textX, textY * BaseScreen.uiScale, 0);
      }
      else
      {
        g.setColor(8575990);

        // Once every slot is filled, no frame is drawn. The border colour changes 50 ms after the
        // last key.
        if(frames != null && frameIndex < frames.length)
        {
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
   * Any older effect for the same player is replaced, so each player has at most one.
   */
  public final void onCallAdded(int callId)
  {
    Player call = GameMap.findPlayer(callId);

    if(call == null)
    {
      return;
    }

    Effect existing = findCall(call.id);

    if(existing != null)
    {
      MainCanvas.effects.removeElement(existing);
    }

    Effect state = new Effect();

    if(call.id == GameMidlet.player.id)
    {
      MainCanvas.hideLoading();
      pendingState = state;
    }
    else
    {
      state = new Effect();
    }

    MainCanvas.effects.addElement(state);

    if(call.state != 2)
    {
      if(call.id != GameMidlet.player.id)
      {
        state.level = call;
        state.pendingReset = true;
      }
    }
    else
    {
      state.begin(call);
    }
  }

  public final void onImages(int callId, int skinId, short type, byte[][] images)
  {
    Effect state = findCall(callId);

    if(EventRules.updateItemState(this, state, skinId, type))
    {
      return;
    }

    // The images are ignored when EventRules takes them, when there is no contact, when the player
    // is not in state 2 or 13, or when the player is already entering.
    if(state == null || state.contactState == 0)
    {
      return;
    }

    if((state.level.state != 13 && state.level.state != 2) || state.flying)
    {
      return;
    }

    state.flying = true;
    state.attachHead(0);
    state.level.state = 2;
    state.skinId = skinId;

    if(type != - 1)
    {
      MainCanvas.showFloatingText(GameTexts.eventStart, state.level.x, state.level.y - 60, 1,  - 1);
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

      // The text is placed 30 px above the second-to-last display point.
      textX = pendingState.displayPoints[pendingState.segmentCount - 2].x;
      textY = pendingState.displayPoints[pendingState.segmentCount - 2].y - 30;

      if(GameOptions.framePanelEnabled)
      {
        FramePanel.setFrames(frames);
      }

      // Type -1 enters 0 at once.
      if(type == - 1)
      {
        enterDigit(0);
      }
    }
  }

  public final void onCallEnded(int callId, int reason)
  {
    Effect state = findCall(callId);

    if(state == null)
    {
      return;
    }

    if(state.level.state != 2 && state.level.state != 13)
    {
      MainCanvas.effects.removeElement(state);
      return;
    }

    if(reason < 0)
    {
      MainCanvas.showFloatingText(GameTexts.eventFail, state.level.x, state.level.y - 60, 1,  - 1);
    }

    EventRules.onItemSelected(callId, reason);

    state.skinId = reason;
    state.fixedEnds = true;
    state.attachHead(0);

    if(state.level.id == GameMidlet.player.id)
    {
      rightCommand = animFail;
      MainCanvas.hideLoading();
      // This runs the same path as the cancel command.
      onPointerPressed(1, 0);
    }
  }

  /**
   * Returns the first effect for that player, or null.
   */
  public static Effect findCall(int callId)
  {
    for(int i = 0; i < MainCanvas.effects.size(); i++)
    {
      Effect state = (Effect)MainCanvas.effects.elementAt(i);

      if(state.level.id == callId)
      {
        return state;
      }
    }

    return null;
  }

  public final void onReserved(int reserved)
  {
  }

  public final void onResult(boolean success, String message)
  {
    if(success)
    {
      pendingState.reset();
      centerCommand = animDefault;

      activate();

      Camera.setZoom(MainCanvas.screenWidth / 3);

      MainCanvas.hideLoading();
      // This sends command 82 the same way as the play command.
      onPointerPressed(0, 0);
    }
    else
    {
      MainCanvas.showMessage(message, 0, this);
    }
  }

  public final void onKeyReleased(int key)
  {
    switch(key)
    {
      case 0:
        endCall();
        return;
    }
  }

  public final void onPointerDragged(int x, int y)
  {
  }
}
