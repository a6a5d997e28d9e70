/*
 * Runs a set of step-by-step tutorials, each a text box drawn over one target screen, with a
 * marker and camera aim for the current step. A show method loads its texts once, sets
 * targetScreen, may place a WorldObject of type -9 and move the camera, then calls setText on
 * MainCanvas.tutorial and advances its static step counter. Counters, targets and allowedCommands
 * are static, so they carry over between dialog instances and feed isAllowed, which filters
 * commands per map until completed is set. nextPage turns pages and, on the last page, starts the
 * next step or ends the tutorial.
 */
import javax.microedition.lcdui.Graphics;

public final class TutorialDialog extends FrameScreen {
    /**
     * Horizontal inset on each side: the box is the screen width less twice this, and text wraps
     * 35 scaled pixels narrower still.
     */
    private int marginX;
    private int boxY;
    private int boxHeight;
    /**
     * Index of the page now shown; setText leaves it unchanged, while finish and the map 13 branch
     * of nextPage reset it.
     */
    private int page;
    /**
     * Text of the current step, one array of wrapped lines per page; it is null until setText
     * runs.
     */
    private String[][] pages;
    public byte blinkFrame = 0;
    /**
     * Static; the box is drawn and keys are filtered only while this screen is current.
     */
    private static FrameScreen targetScreen;
    public static int questStep = 0;
    private String[][] questTexts;
    private static int tradeStep = 0;
    private String[][] tradeTexts;
    /**
     * Static and shared by all dialogs: while true the inherited frame updates and draws and the
     * box shows steadily; while false the box blinks.
     */
    public static boolean active = false;
    private static int mapStep = 0;
    private String[][] mapTexts;
    public static int fieldStep = 0;
    /**
     * Static marker x positions in unscaled units; each tutorial replaces the array when it
     * starts, and continueCityTutorial reads whatever was left.
     */
    private static short[] targetXs;
    private static short[] targetYs;
    private String[][] fieldTexts;
    private String[][] secondFieldTexts;
    private static int secondFieldStep = 0;
    public static int screenStep = 0;
    private static int hintStep = 0;
    private String[][] screenTexts;
    private String[][] hintTexts;
    /**
     * Static; isAllowed compares a command with the entry at the current step counter minus one.
     */
    private static byte[] allowedCommands;
    private static int cityStep = 0;
    private String[][] cityTexts;
    /**
     * Once true, isAllowed accepts every command.
     */
    public static boolean completed = false;
    /**
     * Land cells selected by map steps 0 to 4; step 5 shows its text with no new selection.
     */
    private static byte[] mapHighlights = {3, 7, 4, 1, 5};

    /**
     * Resets completed and active, but the static step counters keep their values, so a new dialog
     * carries on where the last one stopped.
     */
    public TutorialDialog() {
        completed = false;
        active = true;
        marginX = 10;
        page = 0;
        secondItem = new MenuItem("", new OpenBackAction(this));
        thirdItem = new MenuItem(GameTexts.closeLabel, new TutorialCloseAction());
    }

    public final void reset() {
    }

    public final void update() {
        if (active) {
            super.update();
        }
        // Keys are filtered only while the target screen is current and no popup or dialog is
        // open.
        if (active && targetScreen == MainCanvas.currentScreen && MainCanvas.popup == null && MainCanvas.dialog == null) {
            // direction keys are blocked while the tutorial text is shown
            if (pages != null) {
                MainCanvas.keyStates[8] = MainCanvas.keyStates[6] = MainCanvas.keyStates[4] = MainCanvas.keyStates[2] = false;
            }
            if (pages != null) {
                // Before the last page, and outside InfoPanel, keys 13, 12 and 5 are cleared as
                // well, so those inputs do nothing until the last page is reached.
                if (page < pages.length - 1 && MainCanvas.currentScreen != InfoPanel.getInstance()) {
                    MainCanvas.keyStates[13] = MainCanvas.keyStates[12] = MainCanvas.keyStates[5] = false;
                }
            }
        }
    }

    /**
     * Height fits the page's lines plus padding above and below, never less than two lines; e.g.
     * lineHeight 14, padding 4 and one line give 22, which is raised to 36.
     */
    private void layoutBox() {
        boxHeight = pages[page].length * BaseScreen.lineHeight + (BaseScreen.padding << 1);
        if (boxHeight < (BaseScreen.lineHeight << 1) + (BaseScreen.padding << 1)) {
            boxHeight = (BaseScreen.lineHeight << 1) + (BaseScreen.padding << 1);
        }
        boxY = 5;
    }

    public final void paint(Graphics g) {
        if (targetScreen == MainCanvas.currentScreen && MainCanvas.popup == null && MainCanvas.dialog == null) {
            MainCanvas.resetClip(g);
            // Content is shifted down below the top bar.
            g.translate(0, MainCanvas.topBarHeight);
            // When inactive, the box skips frames whose count mod 20 is 0 to 2, so it shows in 17
            // of every 20 frames and blinks.
            if (active || MainCanvas.frameCount % 20 > 2) {
                SpeechBubble.drawFrame(g, marginX, boxY, MainCanvas.screenWidth - (marginX << 1), boxHeight, 16777215, 1, (byte) 0);
                if (pages != null && pages[page] != null) {
                    // A single-line page is drawn 2 pixels higher.
                    byte raise = 0;
                    if (pages[page].length == 1) {
                        raise = 2;
                    }
                    for (int i = 0; i < pages[page].length; i++) {
                        MainCanvas.bubbleFont.drawString(g, pages[page][i], marginX + (MainCanvas.screenWidth - (marginX << 1)) / 2, boxY + boxHeight / 2 - (pages[page].length * BaseScreen.lineHeight) / 2 + (i * BaseScreen.lineHeight) - raise, 2);
                    }
                    // Cycles 0 to 7, advancing once for each frame in which text is painted.
                    blinkFrame++;
                    if (blinkFrame >= 8) {
                        blinkFrame = 0;
                    }
                    // switch back to the view's own translation
                    if (MainCanvas.currentScreen == LandScreen.instance) {
                        g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
                    } else {
                        g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
                    }
                }
            }
            if (active) {
                MainCanvas.resetClip(g);
                super.paint(g);
                // The next label shows in frames whose count mod 10 is 6 to 9, or steadily while
                // the soft key press timer runs, in which case it uses the pressed font.
                if (MainCanvas.frameCount % 10 > 5 || MainCanvas.painter.pressTimer > 0) {
                    BitmapFont font = MainCanvas.softKeyFont;
                    if (MainCanvas.painter.pressTimer > 0) {
                        font = MainCanvas.pressedFont;
                    }
                    // Placed at the horizontal middle of soft key 1 and vertically centred within
                    // softKeyHeight.
                    font.drawString(g, GameTexts.nextLabel, MainCanvas.softKeys[1].originX + MainCanvas.softKeys[1].width / 2, MainCanvas.softKeys[1].originY + MainCanvas.softKeyHeight / 2 - BaseScreen.fontHeight / 2, 2);
                }
            }
        }
    }

    /**
     * Shows the next map step and selects its land cell; once mapStep reaches mapHighlights.length
     * + 1, which is 6 here, it clears the tutorial and disables tutorials instead.
     */
    public final void showMapTutorial() {
        if (mapStep == mapHighlights.length + 1) {
            MainCanvas.tutorial = null;
            MainCanvas.tutorialEnabled = false;
            return;
        }
        if (mapTexts == null) {
            mapTexts = GameTexts.mapTutorial();
        }
        targetScreen = LandScreen.instance;
        active = true;
        // Step 5 has no highlight, so mapTexts needs at least six entries.
        if (mapStep < mapHighlights.length) {
            LandScreen.selectedCell = mapHighlights[mapStep];
        }
        // Goes through MainCanvas.tutorial rather than this, so that field must already hold the
        // dialog; every show method and finish rely on this.
        MainCanvas.tutorial.setText(mapTexts[mapStep]);
        mapStep++;
    }

    /**
     * Wraps each text into one page, lays out the box for the current page and turns the box on.
     */
    private void setText(String[] texts) {
        pages = new String[texts.length][];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = MainCanvas.font.splitLines(texts[i], MainCanvas.screenWidth - (marginX << 1) - 35 * BaseScreen.uiScale);
        }
        layoutBox();
        active = true;
    }

    /**
     * Three targets: step 0 places a marker at x 180 without moving the camera, steps 1 and 2 also
     * aim the camera, and step 3 ends the tutorial at (288, 150).
     */
    public final void showFieldTutorial() {
        if (fieldTexts == null) {
            fieldTexts = GameTexts.fieldTutorial();
        }
        targetScreen = World.getInstance();
        targetXs = new short[3];
        targetXs[0] = 180;
        targetXs[1] = 312;
        targetXs[2] = 720;
        // While step n is shown, isAllowed accepts only entry n: 10 for step 0, 100 for step 1 and
        // 107 for step 2.
        allowedCommands = new byte[]{10, 100, 107};
        if (fieldStep != 0) {
            if (fieldStep == targetXs.length) {
                finish(288, 150);
                return;
            }
            // Camera coordinates are scaled, e.g. target 312 at uiScale 2 aims at 624, while the
            // marker below stays at 312.
            Camera.getInstance().focusOn(targetXs[fieldStep] * BaseScreen.uiScale, 20 * BaseScreen.uiScale);
            Camera.following = true;
        }
        // Marker positions are in unscaled units, while camera targets are multiplied by
        // BaseScreen.uiScale.
        WorldObject marker = new WorldObject(-9, targetXs[fieldStep], 50, 20);
        World.objects.addElement(marker);
        World.sortObjects(World.objects);
        MainCanvas.tutorial.setText(fieldTexts[fieldStep]);
        fieldStep++;
    }

    /**
     * Works like the field tutorial with three other targets, but step 0 places no marker, since
     * nextPage adds it on the last page of step 0's text; step 3 ends the tutorial at (640, 150).
     */
    public final void showSecondFieldTutorial() {
        if (secondFieldTexts == null) {
            secondFieldTexts = GameTexts.secondFieldTutorial();
        }
        targetScreen = World.getInstance();
        targetXs = new short[3];
        targetXs[0] = 865;
        targetXs[1] = 445;
        targetXs[2] = 95;
        allowedCommands = new byte[]{57, 104, 58, 100, 107};
        if (secondFieldStep != 0) {
            if (secondFieldStep == targetXs.length) {
                finish(640, 150);
                return;
            }
            Camera.getInstance().focusOn(targetXs[secondFieldStep] * BaseScreen.uiScale, 20 * BaseScreen.uiScale);
            Camera.following = true;
            WorldObject marker = new WorldObject(-9, targetXs[secondFieldStep], 50, 20);
            World.objects.addElement(marker);
            World.sortObjects(World.objects);
        }
        MainCanvas.tutorial.setText(secondFieldTexts[secondFieldStep]);
        secondFieldStep++;
    }

    /**
     * Until completed is set, a command passes only if it matches the current step's entry on maps
     * 9, 23, 25 or 57; every other map rejects all commands.
     */
    public static boolean isAllowed(int command) {
        if (completed) {
            return true;
        }
        switch (World.mapId) {
            case 9:
                // Indexes with the counter minus one, which is the step now on screen, so a step
                // must have been shown before this is called.
                if (fieldStep - 1 < allowedCommands.length && command == allowedCommands[fieldStep - 1]) {
                    return true;
                }
                break;
            case 23:
                if (secondFieldStep - 1 < allowedCommands.length && command == allowedCommands[secondFieldStep - 1]) {
                    return true;
                }
                break;
            case 25:
                if (screenStep <= allowedCommands.length && command == allowedCommands[screenStep - 1]) {
                    return true;
                }
                break;
            case 57:
                if (tradeStep <= allowedCommands.length && command == allowedCommands[tradeStep - 1]) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Step 0 loads four targets and their commands, with -1 in all three arrays for steps 1 and 2;
     * when screenStep reaches screenTexts.length the tutorial ends at (170, 150).
     */
    public final void showScreenTutorial(FrameScreen screen) {
        if (screenTexts == null) {
            screenTexts = GameTexts.screenTutorial();
        }
        targetScreen = screen;
        if (screenStep == 0) {
            targetXs = new short[]{372, -1, -1, 220};
            targetYs = new short[]{25, -1, -1, 25};
            allowedCommands = new byte[]{52, -1, -1, 24};
        } else {
            if (screenStep == screenTexts.length) {
                finish(170, 150);
                return;
            }
        }
        // Step 1 clears step 0's marker before placing its own.
        if (screenStep == 1) {
            removeMarkers();
        }
        // Unlike the field tutorials, every step here places a marker, step 0 included.
        WorldObject marker = new WorldObject(-9, targetXs[screenStep], targetYs[screenStep], 20);
        World.objects.addElement(marker);
        World.sortObjects(World.objects);
        Camera.getInstance().focusOn(targetXs[screenStep] * BaseScreen.uiScale, 20 * BaseScreen.uiScale);
        Camera.following = true;
        MainCanvas.tutorial.setText(screenTexts[screenStep]);
        screenStep++;
    }

    /**
     * Shows the next hint on the world screen; hintStep must stay below the hint count, and
     * resetAll leaves it unchanged.
     */
    public final void showHint() {
        if (hintTexts == null) {
            hintTexts = GameTexts.hints();
        }
        targetScreen = World.getInstance();
        MainCanvas.tutorial.setText(hintTexts[hintStep]);
        hintStep++;
    }

    /**
     * Aims at one of five targets taken from the land layout at step 0: steps 0 to 2 use target 0,
     * and steps 3 to 6 use targets 1 to 4.
     */
    private void showCityTutorial() {
        if (cityTexts == null) {
            cityTexts = GameTexts.cityTutorial();
        }
        targetScreen = LandScreen.instance;
        if (cityStep == 0) {
            targetXs = new short[]{(short) (LandScreen.getInstance().landAnchors[0].column * World.tileSize + 12), (short) (FarmAnimal.spawnArea.column + 12), (short) LandScreen.labelPos.column, (short) LandScreen.cityInfo.posX, (short) (Follower.homePos.column + 12)};
            targetYs = new short[]{36, 36, (short) (LandScreen.labelPos.row + 15), 36, 36};
        }
        // the first three steps share the first target
        int i = cityStep;
        if (i < 3) {
            i = 0;
        } else if (i == 3) {
            i = 1;
        } else if (i == 4) {
            i = 2;
        } else if (i == 5) {
            i = 3;
        } else if (i == 6) {
            i = 4;
        }
        // Markers go only on steps 0 to 2, 4 and 5; steps 3 and 6 just move the camera.
        if (cityStep < 3 || cityStep == 4 || cityStep == 5) {
            WorldObject marker = new WorldObject(-9, targetXs[i], targetYs[i], 20);
            World.objects.addElement(marker);
            World.sortObjects(World.objects);
        }
        // The camera's y is always 36 scaled, not the target's own y.
        Camera.getInstance().focusOn(targetXs[i] * BaseScreen.uiScale, 36 * BaseScreen.uiScale);
        Camera.following = true;
        MainCanvas.tutorial.setText(cityTexts[cityStep]);
        cityStep++;
        // Also clears the world selection.
        World.selected = null;
    }

    /**
     * Step 0 marks the single target at (204, 135) and aims the camera at (204, 130) scaled; later
     * steps only keep following, and at step tradeTexts.length the tutorial ends at (180, 240).
     */
    public final void showTradeTutorial(FrameScreen screen) {
        if (tradeTexts == null) {
            tradeTexts = GameTexts.tradeTutorial();
        }
        targetScreen = screen;
        if (tradeStep == 0) {
            targetXs = new short[]{192};
            // On map 57 only command 56 passes, and only while step 0 is shown.
            allowedCommands = new byte[]{56};
            WorldObject marker = new WorldObject(-9, targetXs[tradeStep] + 12, 135, 20);
            World.objects.addElement(marker);
            World.sortObjects(World.objects);
            Camera.getInstance().focusOn((targetXs[tradeStep] + 12) * BaseScreen.uiScale, 130 * BaseScreen.uiScale);
        } else {
            if (tradeStep == tradeTexts.length) {
                finish(180, 240);
                return;
            }
            Camera.following = true;
        }
        MainCanvas.tutorial.setText(tradeTexts[tradeStep]);
        tradeStep++;
    }

    /**
     * Step 0 only sets the allowed command; steps 1 to 3 mark and aim at (12, 110), (480, 110) and
     * (230, 12); later steps stop camera following, and at step questTexts.length the tutorial
     * ends at (170, 170).
     */
    public final void showQuestTutorial() {
        if (questTexts == null) {
            questTexts = GameTexts.questTutorial();
        }
        targetScreen = World.getInstance();
        if (questStep == 0) {
            allowedCommands = new byte[]{56};
        } else {
            if (questStep == questTexts.length) {
                finish(170, 170);
                return;
            }
            if (questStep < 4) {
                targetXs = new short[]{12, 480, 230};
                targetYs = new short[]{110, 110, 12};
                // Both coordinates are scaled here, e.g. step 2 at uiScale 2 aims at (960, 220).
                Camera.getInstance().focusOn(targetXs[questStep - 1] * BaseScreen.uiScale, targetYs[questStep - 1] * BaseScreen.uiScale);
                Camera.following = true;
                WorldObject marker = new WorldObject(-9, targetXs[questStep - 1], targetYs[questStep - 1], 20);
                World.objects.addElement(marker);
                World.sortObjects(World.objects);
            } else {
                Camera.following = false;
            }
        }
        MainCanvas.tutorial.setText(questTexts[questStep]);
        questStep++;
    }

    // removes the tutorial markers (type -9) from the world
    private static void removeMarkers() {
        for (int i = 0; i < World.objects.size(); i++) {
            Sprite entity;
            // Assumes every entity of kind 1 is a WorldObject.
            if ((entity = (Sprite) World.objects.elementAt(i)).kind == 1 && ((WorldObject) entity).objectType == -9) {
                World.objects.removeElement(entity);
                // Steps back so that the entity which slid into slot i is checked too; without
                // this, a marker directly after another would be skipped.
                i--;
            }
        }
    }

    /**
     * Ends the current tutorial. Setting completed lets isAllowed accept every command, all step
     * markers are replaced by one at (x, y), and the end text is shown.
     */
    private void finish(int x, int y) {
        // The end text starts on its first page.
        page = 0;
        completed = true;
        removeMarkers();
        WorldObject marker = new WorldObject(-9, x, y, 20);
        World.objects.addElement(marker);
        World.sortObjects(World.objects);
        Camera.getInstance().focusOn(x * BaseScreen.uiScale, y * BaseScreen.uiScale);
        Camera.following = true;
        MainCanvas.tutorial.setText(GameTexts.tutorialEnd());
    }

    /**
     * Opens the next city step in a fresh dialog if that step's target index is inside targetXs;
     * steps 0 to 2 map to 0, 3 to 1, 4 to 2, and later steps keep their own number, so step 6
     * against five targets does nothing.
     */
    public static void continueCityTutorial() {
        int i = cityStep;
        if (i < 3) {
            i = 0;
        } else if (i == 3) {
            i = 1;
        } else if (i == 4) {
            i = 2;
        }
        // targetXs is whatever the last tutorial left, so it must not be null here.
        if (i < targetXs.length) {
            (MainCanvas.tutorial = new TutorialDialog()).showCityTutorial();
        }
    }

    /**
     * Turns tutorials back on and rewinds most counters; secondFieldStep and hintStep keep their
     * values.
     */
    public static void resetAll() {
        MainCanvas.tutorialEnabled = true;
        cityStep = 0;
        screenStep = 0;
        questStep = 0;
        fieldStep = 0;
        mapStep = 0;
        tradeStep = 0;
        completed = false;
        active = false;
    }

    /**
     * Before the last page, turns the page and re-lays the box, and on the last page of step 0 of
     * either field tutorial also aims the camera at the first target. On the last page it picks
     * what follows by map id, or else hides the box.
     */
    static void nextPage(TutorialDialog dialog) {
        if (dialog.page < dialog.pages.length - 1) {
            dialog.page++;
            active = true;
            dialog.layoutBox();
            if (World.mapId == 23) {
                // The counter is already 1 while step 0's text is shown; this places the marker
                // that showSecondFieldTutorial skipped at step 0.
                if (secondFieldStep == 1 && dialog.page == dialog.pages.length - 1) {
                    Camera.getInstance().focusOn(targetXs[0] * BaseScreen.uiScale, 20 * BaseScreen.uiScale);
                    Camera.following = true;
                    WorldObject marker = new WorldObject(-9, targetXs[secondFieldStep - 1], 50, 20);
                    World.objects.addElement(marker);
                    World.sortObjects(World.objects);
                    return;
                }
            } else if (World.mapId == 9 && fieldStep == 1 && dialog.page == dialog.pages.length - 1) {
                Camera.getInstance().focusOn(targetXs[0] * BaseScreen.uiScale, 20 * BaseScreen.uiScale);
                Camera.following = true;
                return;
            }
        } else if (dialog.page == dialog.pages.length - 1) {
            Camera.following = false;
            // Map 100 simply drops the tutorial.
            if (100 == World.mapId) {
                MainCanvas.tutorial = null;
                return;
            }
            // Once all map texts have been shown, one more showMapTutorial call ends the map
            // tutorial if mapTexts has mapHighlights.length + 1 entries.
            if (MainCanvas.currentScreen == LandScreen.instance && dialog.mapTexts != null && mapStep == dialog.mapTexts.length) {
                dialog.showMapTutorial();
                return;
            }
            if (World.mapId == 24) {
                // Counter values 3 to 6 mean steps 2 to 5 were shown; markers are cleared and the
                // next city step opens in a new dialog.
                if (cityStep != 3 && cityStep != 4 && cityStep != 5 && cityStep != 6) {
                    // At 7, after step 6 is shown, the city tutorial ends at (470, 168).
                    if (cityStep == 7 && active && !completed) {
                        dialog.finish(470, 168);
                        return;
                    }
                } else {
                    removeMarkers();
                    (MainCanvas.tutorial = new TutorialDialog()).showCityTutorial();
                    active = true;
                    return;
                }
            } else if (World.mapId == 25) {
                // The screen tutorial is dropped once the counter is one below the text count,
                // that is, after its second-to-last text.
                if (screenStep == dialog.screenTexts.length - 1) {
                    MainCanvas.tutorial = null;
                }
            } else if (World.mapId == 13) {
                // Map 13 chains straight into the next quest step from page 0 until the quest
                // tutorial completes.
                dialog.page = 0;
                if (!completed) {
                    dialog.showQuestTutorial();
                    return;
                }
            }
            // Otherwise the box returns to its top position and active is cleared, so the box
            // blinks and the frame stops updating.
            dialog.boxY = 5;
            active = false;
        }
    }


    /** Vertical shift of the arrow drawn over tutorial markers (WorldObject type -9). */
    public int offsetY;
}
