/*
 * Keeps a log of wrapped text lines and draws the slice that fits the view. appendWrapped adds
 * lines, at most 100 kept, and updateScrollRange turns their count into maxScroll. updateScroll
 * runs each frame: keys, drags or a fling move scrollTarget, and a spring eases scrollPos toward
 * it. paint then draws from scrollPos. The scroll position, target, limit and spring state are
 * static, so all tabs share one scroll; that is why only the selected tab updates the range and
 * reset restarts it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatTab {

    public Vector lines = new Vector();

    public String title;

    public int kind;

    public MenuItem leftCmd;

    public MenuItem rightCmd;

    public boolean showSoftkeys;

    public boolean needsRedraw;

    public String pendingText = "";

    private static int lineHeight = MainCanvas.textFont.getLineHeight();

    public static int scrollTarget;

    public static int maxScroll;

    private static int scrollPos;

    private static int scrollVelocity;

    private static int scrollForce;

    public int viewHeight;

    public ChatTab(String titleText, int screenKind, MenuItem left, MenuItem right, boolean softkeys) {
        title = titleText;
        kind = screenKind;
        leftCmd = left;
        showSoftkeys = softkeys;
        // Without a right command, the chat screen's back command is used once the chat screen
        // exists.
        if (right == null && ChatScreen.self != null) {
            rightCmd = ChatScreen.self.backCommand;
        } else {
            rightCmd = right;
        }

        computeViewHeight();
        reset();
        needsRedraw = true;
    }

    private void computeViewHeight() {
        // Text area height: the title panel minus its header, two gaps, 7 pixels and, with soft
        // keys, the input field.
        viewHeight = TitlePanel.getInstance().height - TitlePanel.headerHeight - (BaseScreen.lineGap << 1) - 7 - (showSoftkeys ? ChatScreen.inputField.height : 0);
    }

    public final void addKeyValue(String key, String value) {
        needsRedraw = true;
        appendWrapped(key + ": " + value);
        MessageMonitor.onMessage(key, value);
    }

    public final void appendWrapped(String text) {
        // The wrap width leaves padding on both sides plus 30 pixels, and 10 more per uiScale step
        // above 1.
        Vector wrapped = MainCanvas.textFont.wrapText(text, MainCanvas.screenWidth - ((ChatScreen.padding << 1) + 30 + 10 * (BaseScreen.uiScale - 1)));

        for (int i = 0; i < wrapped.size(); i++) {
            lines.addElement(wrapped.elementAt(i));
            if (lines.size() > 100) {
                lines.removeElementAt(0);
            }
        }

        // Scroll state is static and shared, so only the tab being shown may change the range.
        if (ChatScreen.getInstance().getEntry(ChatScreen.getInstance().selectedIndex) == this) {
            updateScrollRange();
        }
    }

    public final void updateScrollRange() {
        int totalHeight = lines.size() * lineHeight;
        ScrollBar.getInstance().setRange(totalHeight, viewHeight);

        // Example: 30 lines of 15 pixels give 450, and a 200-pixel view gives maxScroll 250. Fewer
        // lines than the view clamp it to 0.
        maxScroll = totalHeight - viewHeight;
        if (maxScroll < 0) {
            maxScroll = 0;
        }

        // A target within one line of the bottom snaps to it, so a view at the end follows new
        // lines.
        if (MathUtil.abs(scrollTarget - maxScroll) <= lineHeight) {
            scrollTarget = maxScroll;
        }
    }

    public final void paint(Graphics g) {
        // draw scrollbar
        ScrollBar.getInstance().paint(g, MainCanvas.screenWidth - 50);

        // set clip region
        g.setClip(0, 0, MainCanvas.screenWidth - (ChatScreen.padding << 1), viewHeight + 4);
        g.translate(0, -scrollPos);

        // draw visible lines
        int startLine = scrollPos / lineHeight;
        if (startLine < 0) {
            startLine = 0;
        }

        int endLine = startLine + viewHeight / lineHeight + 1;
        if (endLine > lines.size()) {
            endLine = lines.size();
        }

        for (int i = startLine; i < endLine; i++) {
            String line = (String)lines.elementAt(i);
            MainCanvas.textFont.drawString(g, line, 10 * BaseScreen.uiScale, i * lineHeight + 5, 0);
        }
    }

    public final void updateScroll() {
        frameTicks++;
        boolean checkBounds = false;

        // handle scroll keys (up/down arrows)
        if (MainCanvas.keyStates[2]) {
            // scroll up
            checkBounds = true;
            // Keys move the target one line; checkBounds then clamps it to 0..maxScroll, while
            // drags may pass the ends.
            scrollTarget -= lineHeight;
        } else if (MainCanvas.keyStates[8]) {
            // scroll down
            scrollTarget += lineHeight;
            checkBounds = true;
        }

        // handle touch drag
        if (MainCanvas.pointerPressed) {
            // The press is consumed here, and the drag starts from the current position,
            // cancelling any fling.
            MainCanvas.pointerPressed = false;
            dragOrigin = scrollPos;
            dragging = true;
            flingVelocity = 0;
        }

        // handle touch drag movement
        if (dragging) {
            if (MainCanvas.pointerDragged) {
                if (MainCanvas.frameCount % 3 == 0) {
                    dragY = MainCanvas.pointerY;
                    touchTime = frameTicks;
                }

                flingVelocity = 0;
                scrollTarget = dragOrigin + MainCanvas.dragDeltaY();

                // elastic bounds
                if (scrollTarget < 0 || scrollTarget > maxScroll) {
                    // Past either end the drag moves at half speed, giving an elastic overscroll.
                    scrollTarget = dragOrigin + MainCanvas.dragDeltaY() / 2;
                }

                scrollPos = scrollTarget;
            }

            if (MainCanvas.pointerReleased) {
                // calculate fling velocity
                int timeDelta = (int)(frameTicks - touchTime);
                int distDelta;
                if (MathUtil.abs(distDelta = dragY - MainCanvas.pointerY) > 40 && timeDelta < 10) {
                    if (scrollTarget > 0 && scrollTarget < maxScroll) {
                        // Example: 60 pixels over 3 frames gives 60 / 3 * 10 = 200, about 20
                        // pixels on the first frame; it needs over 40 pixels in under 10 frames.
                        flingVelocity = distDelta / timeDelta * 10;
                    }
                }
                touchTime = -1L;
            }
        }

        // clamp target to bounds
        if (checkBounds) {
            if (scrollTarget < 0) {
                scrollTarget = 0;
            }
            if (scrollTarget > maxScroll) {
                scrollTarget = maxScroll;
            }
        }

        // handle fling deceleration
        if (flingVelocity != 0) {
            // check bounds with elastic bounce
            if (scrollPos < 0 || scrollPos > maxScroll) {
                // Out of range the fling loses a quarter of its speed and steps by a twentieth of
                // it instead of a tenth.
                flingVelocity -= flingVelocity / 4;
                scrollPos += flingVelocity / 20;
                if (flingVelocity / 10 <= 1) {
                    flingVelocity = 0;
                }
            }

            if (scrollPos < 0) {
                // Overscroll is capped at half the view height; reaching the cap ends the fling
                // and sends the target back to the edge.
                if (scrollPos < -viewHeight / 2) {
                    scrollTarget = 0;
                    scrollPos = -viewHeight / 2;
                    flingVelocity = 0;
                }
            } else if (scrollPos > maxScroll) {
                if (scrollPos > maxScroll + viewHeight / 2) {
                    scrollTarget = maxScroll;
                    scrollPos = maxScroll + viewHeight / 2;
                    flingVelocity = 0;
                }
            } else {
                scrollPos += flingVelocity / 10;
            }

            scrollTarget = scrollPos;

            // decelerate
            flingVelocity -= flingVelocity / 10;
            if (flingVelocity / 10 == 0) {
                flingVelocity = 0;
            }
        } else {
            // immediate bounds check
            if (scrollPos < 0) {
                // Without a fling, an overscrolled position gets the nearest edge as target, and
                // the spring pulls it back.
                scrollTarget = 0;
            } else if (scrollPos > maxScroll) {
                scrollTarget = maxScroll;
            }
        }

        // spring physics interpolation
        if (scrollPos != scrollTarget) {
            // Example: with the target 40 ahead and no carry, force 160 moves 160 >> 4 = 10
            // pixels, a quarter of the gap; the mask keeps the low bits as carry.
            scrollForce = scrollTarget - scrollPos << 2;
            scrollVelocity = scrollVelocity + scrollForce;
            scrollPos += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }

        ScrollBar.getInstance().animateTo(scrollPos, scrollTarget);
    }

    public final void reset() {
        computeViewHeight();
        scrollPos = 0;
        scrollTarget = 0;
        updateScrollRange();
        // updateScrollRange may snap the target to maxScroll when that is within one line of 0;
        // this puts it back at the top.
        scrollTarget = scrollPos;
    }

    private int dragOrigin = 0;

    private int flingVelocity;

    private int dragY;

    private boolean dragging = false;

    private long frameTicks;

    private long touchTime;
}
