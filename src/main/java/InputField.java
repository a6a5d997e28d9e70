import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A one-line text field on the canvas. Keys 0-9 type by multi-tap (a pause of 800 ms or another
 * key ends a letter), '*' switches abc / ABC / 123, a typed character (the emulator's keyboard)
 * goes in as it is, and the clear key or getCommand's "Xóa" deletes the last character. Input
 * mode 1 takes digits only. A hidden field shows '*' for each character. A digit it takes is
 * cleared from MainCanvas.keyStates.
 */
public final class InputField {

    private static final String[] KEY_CHARS = {" 0", ".,?!-@'1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};
    private static final String[] MODE_NAMES = {"abc", "ABC", "123"};
    private static final int MAX_LENGTH = 64;

    public int x;
    public int y;
    public int width = 100;
    public int height = MainCanvas.textFont.getLineHeight() + 8;
    public boolean drawBackground = true;

    private final StringBuffer text = new StringBuffer();
    private boolean hidden;
    private boolean focused;
    private int inputMode;
    /** 0 lower case, 1 upper case, 2 digits. */
    private int letterMode;
    private int lastKey = -1;
    private int tapIndex;
    private long lastTapTime;
    private final MenuItem deleteCommand = new MenuItem(GameTexts.deleteLabel, new Action() {
        public void execute() {
            deleteChar();
        }
    });

    /**
     * Text set as it already stands (ChatInputScreen's filter on every frame) keeps a multi-tap letter
     * open; a shorter line (the filter taking the open letter) waits until the letter is closed.
     */
    public final void setText(String value) {
        if (!this.text.toString().equals(value)
                && (this.lastKey == -1 || value.length() == 0 || value.length() >= this.text.length())) {
            this.text.setLength(0);
            this.text.append(value == null ? "" : value);
            this.lastKey = -1;
        }
    }

    public final String getText() {
        return this.text.toString();
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final void setFocused(boolean focused) {
        this.focused = focused;
        this.lastKey = -1;
    }

    public final boolean isFocused() {
        return this.focused;
    }

    /** 0 text, 1 digits only. */
    public final void setInputMode(int mode) {
        this.inputMode = mode;
        this.letterMode = mode == 1 ? 2 : 0;
        this.lastKey = -1;
    }

    /** The soft key that deletes the last character. */
    public final MenuItem getCommand() {
        return this.deleteCommand;
    }

    public final void deleteChar() {
        if (this.text.length() > 0) {
            this.text.setLength(this.text.length() - 1);
        }
        this.lastKey = -1;
    }

    public final void keyPressed(int keyCode) {
        long now = System.currentTimeMillis();
        if (keyCode == -8 || keyCode == 8 || keyCode == 127) {
            deleteChar();
        } else if (keyCode == Canvas.KEY_STAR && this.inputMode != 1) {
            this.letterMode = (this.letterMode + 1) % 3;
            this.lastKey = -1;
        } else if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
            int digit = keyCode - Canvas.KEY_NUM0;
            // A digit typed here is not also a game key (5 would fire, 2/8 would move).
            MainCanvas.keyStates[digit] = false;
            if (this.letterMode == 2) {
                append((char) keyCode);
            } else {
                String chars = KEY_CHARS[digit];
                if (digit == this.lastKey && now - this.lastTapTime < 800 && this.text.length() > 0) {
                    this.tapIndex = (this.tapIndex + 1) % chars.length();
                    this.text.setCharAt(this.text.length() - 1, letter(chars.charAt(this.tapIndex)));
                } else {
                    this.tapIndex = 0;
                    append(letter(chars.charAt(0)));
                }
                this.lastKey = digit;
                this.lastTapTime = now;
                return;
            }
        } else if (keyCode >= 32 && this.inputMode != 1) {
            append((char) keyCode);
        }
        this.lastKey = -1;
    }

    private char letter(char c) {
        return this.letterMode == 1 ? Character.toUpperCase(c) : c;
    }

    private void append(char c) {
        if (this.text.length() < MAX_LENGTH) {
            this.text.append(c);
        }
    }

    /** Ends a multi-tap letter after the pause. */
    public final void update() {
        if (this.lastKey != -1 && System.currentTimeMillis() - this.lastTapTime >= 800) {
            this.lastKey = -1;
        }
    }

    public final void paint(Graphics g) {
        BitmapFont font = MainCanvas.textFont;
        if (this.drawBackground) {
            g.setColor(0xFFFFFF);
            g.fillRect(this.x, this.y, this.width, this.height);
            g.setColor(this.focused ? 0xFFC000 : 0x808080);
            g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        }
        String shown = getText();
        if (this.hidden) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < shown.length(); ++i) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        String mode = MODE_NAMES[this.letterMode];
        int room = this.width - 8 - (this.focused ? font.getWidth(mode) + 4 : 0);
        while (shown.length() > 0 && font.getWidth(shown) > room) {
            shown = shown.substring(1);
        }
        int textY = this.y + (this.height - font.getLineHeight()) / 2;
        g.setFont(font.font);
        g.setColor(this.drawBackground ? 0x000000 : 0xFFFFFF);
        g.drawString(shown, this.x + 4, textY, Graphics.TOP | Graphics.LEFT);
        if (this.focused) {
            if (MainCanvas.frameCount % 10 < 6) {
                int cursorX = this.x + 4 + g.getFont().stringWidth(shown);
                g.drawLine(cursorX, textY, cursorX, textY + font.getLineHeight() - 2);
            }
            g.setColor(0x808080);
            g.drawString(mode, this.x + this.width - 4, textY, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
