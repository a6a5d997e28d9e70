/*
 * Singleton screen where the player's item slots are filled from object definitions split by size.
 * activate resets the player's slots, rebuilds the three size lists for the current mode and adds
 * five slots. moveSelection either toggles mode and rebuilds the lists (row 0) or pages the slots
 * through them (row 1). The lists and pageIndex are shared by rebuildLists and refreshSlots. tick
 * drives the timers and a periodic facing change, and paint draws through MainCanvas.slotView.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemSelectScreen extends FrameScreen {
	private static ItemSelectScreen instance=null;
		
    /**
     * Toggles between 1 and 2 and is copied into player.mode on every rebuild.
     */
    private byte mode = 1;

    public int selected = 0;

    /**
     * Kept at 0 or 1; it indexes each size list in refreshSlots.
     */
    private int pageIndex;

    public int countdown;

    public int blinkTimer;

	private Vector largeItems;

	private Vector mediumItems;

	private Vector smallItems;

	private int tickCounter = 0;

	/**
	 * Creates the screen on first call and returns the same object afterwards.
	 */
	public static ItemSelectScreen getInstance()
	{
		if (instance==null)
			instance = new ItemSelectScreen();
			
		return instance;
	} 

	/**
	 * Command 0 opens a two-choice menu that reports back to this screen; other commands do
	 * nothing.
	 */
	public final void onCommand(int x, int y) {
		switch (x) {
		case 0:
			Vector choices = new Vector();
			choices.addElement(new MenuItem(GameTexts.firstChoice, 0, this));
			choices.addElement(new MenuItem(GameTexts.secondChoice, 1, this));
			MainCanvas.showMenu(GameTexts.choiceTitle, choices);
			break;
		}
	}

	/**
	 * Keys 0 and 1 both show the wait message; other keys are ignored.
	 */
	public final void onKeyReleased(int keyCode) {
		switch (keyCode) {
		case 0:
			showWaitMessage();
			return;
		case 1:
			showWaitMessage();
			break;
		}
	}

	public final void activate() {
        // The slots are emptied before rebuildLists runs, so the refreshSlots call inside it
        // changes no slot here.
        GameMidlet.player.stepCount = 0;
        GameMidlet.player.slots = new Vector();

		rebuildLists();

		secondItem = new MenuItem(GameTexts.commandLabel, 0);

		ItemSlot slot = new ItemSlot();

		{
			// The index comes from MathUtil.nextInt over the list size.
			int i = MathUtil.nextInt(smallItems.size());

			slot.type = (short) ((ObjectDef)smallItems.elementAt(i)).id;
		}
        GameMidlet.player.addSlot(slot);

		slot = new ItemSlot();
		{
			int i = MathUtil.nextInt(mediumItems.size());

			slot.type = (short) ((ObjectDef)mediumItems.elementAt(i)).id;
		}
        GameMidlet.player.addSlot(slot);
		slot = new ItemSlot();
		// Unlike the other slots, this one and the last slot get fixed types rather than a pick
		// from a size list.
		slot.type = 4;
        GameMidlet.player.addSlot(slot);
		slot = new ItemSlot();
		{
			int i = MathUtil.nextInt(largeItems.size());

			slot.type = (short) ((ObjectDef)largeItems.elementAt(i)).id;
		}
        GameMidlet.player.addSlot(slot);
		slot = new ItemSlot();
		slot.type = (short)0;
        GameMidlet.player.addSlot(slot);

        GameMidlet.player.updateSlots();

		// The vertical position gains 120 only when uiScale is 2.
		TitlePanel.getInstance().setup(GameTexts.waitText, 150 * BaseScreen.uiScale,
				170 + (BaseScreen.uiScale == 2 ? 120 : 0), 1);
		super.activate();
	}

	/**
	 * Keeps definitions of kind 0 whose anchor matches mode or is 0, and buckets them by size 50,
	 * 20 or 10; other sizes are dropped.
	 */
	private void rebuildLists() {
        GameMidlet.player.mode = mode;
		if (largeItems != null) {
			largeItems.removeAllElements();
			mediumItems.removeAllElements();
			smallItems.removeAllElements();
		}

		largeItems = new Vector();
		mediumItems = new Vector();
		smallItems = new Vector();
		for (int i = 0; i < ObjectDefs.all.length; i++) {
			ObjectDef def;
			if ((ObjectDefs.all[i] instanceof ObjectDef) && ((def = ObjectDefs.all[i]) != null)
					&& ((def.anchor == mode) || (def.anchor == 0))) {
				if (def.kind == 0) {
					{
						if (def.size == 50) {
							largeItems.addElement(def);
						}
						else if (def.size == 20) {
							mediumItems.addElement(def);
						}
						else if (def.size == 10) {
							smallItems.addElement(def);
						}
					}
				}
			}

		}
		// Each rebuild starts paging again from the first entry of every list.
		pageIndex = 0;
		refreshSlots();
        if (GameMidlet.player.state != 10) {
            GameMidlet.player.setFacing((byte) 1);
        }
        GameMidlet.player.updateSlots();
	}

	private static void showWaitMessage() {
		MainCanvas.waiting = true;
		MainCanvas.showMessage(GameTexts.waitText + "...");
		StateManager.getInstance().proceed();
	}


	public final void tick() {
        if (countdown > 0) {
            countdown--;
        }
        if (blinkTimer > 0) {
            blinkTimer--;
        }
		tickCounter++;
		// The counter resets on its 51st increment, so the facing roll happens once every 51
		// ticks.
		if (tickCounter > 50) {
			tickCounter = 0;
			int roll = MathUtil.nextInt(3);
            if (GameMidlet.player.state != 10) {
                if (roll == 0) {
                    GameMidlet.player.setFacing((byte) 1);
                } else {
                    GameMidlet.player.setFacing((byte) 0);
                }
            }
		}
        GameMidlet.player.tick();
	}

	/**
	 * Wraps across the two rows, so -1 becomes 1 and 2 becomes 0.
	 */
	public final void setSelectedIndex(int index) {
        selected = index;
        if (selected < 0) {
            selected = 1;
        }
        if (selected > 1) {
            selected = 0;
        }
	}

	public final void moveSelection(int delta) {
		pageIndex += (delta);
		if (pageIndex < 0) {
			// Wraps across two pages, so page 1 plus 1 gives page 0.
			pageIndex = 1;
		}
		if (pageIndex > 1) {
			pageIndex = 0;
		}
		// on the first row, switch between mode 1 and 2
		if (selected == 0) {
			if (mode == 1) {
				mode = 2;
			}
			else {
				mode = 1;
			}
			// rebuildLists resets pageIndex to 0, so the wrapped page value is not used on this
			// row.
			rebuildLists();
		}
		else {
			refreshSlots();
		}
	}

	public final void update() {
		MainCanvas.slotView.update();
		super.update();
	}

	/**
	 * Each slot is matched by the size of its current type and given the pageIndex entry of the
	 * list with that size; it keeps its type if that list is too short.
	 */
	private void refreshSlots() {
		{
            for (int n = 0; n < GameMidlet.player.slots.size(); n++) {
				ItemSlot slot = (ItemSlot)GameMidlet.player.slots.elementAt(n);
				ObjectDef def = ObjectDefs.get(slot.type);

				if (def.size == 50) {
					if ((largeItems.size() != 0) && (pageIndex < largeItems.size())) {
						slot.type = (short) ((ObjectDef)largeItems.elementAt(pageIndex)).id;
					}
				}
				// These tests use def from the slot's old type, so a slot that was just replaced
				// is not matched again.
				if (def.size == 20) {
					if ((mediumItems.size() != 0) && (pageIndex < mediumItems.size())) {
						slot.type = (short) ((ObjectDef)mediumItems.elementAt(pageIndex)).id;
					}
				}
				if (def.size == 10) {
					if ((smallItems.size() != 0) && (pageIndex < smallItems.size())) {
						slot.type = (short) ((ObjectDef)smallItems.elementAt(pageIndex)).id;
					}
				}
			}

		}
        GameMidlet.player.updateSlots();

	}

        public final void paint(Graphics g) {
            {
                MainCanvas.backdrop.paintBack(g);
                MainCanvas.backdrop.paintFront(g);

                MainCanvas.drawBackground(g);
                TitlePanel.getInstance().paint(g);
                // Moves the origin to the title panel's corner, so the slot view draws relative to
                // that panel.
                g.translate(TitlePanel.getInstance().left, TitlePanel.getInstance().top);
                MainCanvas.slotView.draw(g, selected, mode, countdown, blinkTimer);
            }
            super.paint(g);
        }
}
