import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The registry of sprite sheets, icon frames, item sprites and single images. A pack (loadPack,
 * then flushPacks) is a ResourcePack whose entry "frames" holds a short count and per frame the
 * shorts id, sheetId, srcX, srcY, width, height (unscaled pixels), and whose entries "<sheetId>"
 * (loadImage adds ".png") are the sheet images, already at uiScale. Single images are files
 * resourcePath() + "/img/<id>.png", loaded on first use. A missing image gives a SpriteImage with
 * frame -1, which callers skip.
 */
public final class Icons {

    public static SpriteFrame[] frames = new SpriteFrame[0];
    public static SpriteObject[] sprites = new SpriteObject[0];
    private static SpriteImage[] sheets = new SpriteImage[0];
    private static final SpriteImage NO_IMAGE = new SpriteImage();
    private static final Hashtable images = new Hashtable();
    private static final Vector pendingPacks = new Vector();

    public static void loadPack(String name) {
        pendingPacks.addElement(name);
    }

    /** Reads every pack queued by loadPack into the frame and sheet tables. */
    public static void flushPacks() {
        for (int p = 0; p < pendingPacks.size(); ++p) {
            ResourcePack.load((String) pendingPacks.elementAt(p));
            byte[] table = ResourcePack.instance.getBytes("frames");
            if (table != null) {
                readFrames(new DataInputStream(new ByteArrayInputStream(table)));
            }
            byte[] anims = ResourcePack.instance.getBytes("anims");
            if (anims != null) {
                readAnimations(new DataInputStream(new ByteArrayInputStream(anims)));
            }
            byte[] bodies = ResourcePack.instance.getBytes("sprites");
            if (bodies != null) {
                readSprites(new DataInputStream(new ByteArrayInputStream(bodies)));
            }
            ResourcePack.dispose();
        }
        pendingPacks.removeAllElements();
    }

    private static void readFrames(DataInputStream in) {
        try {
            int count = in.readShort();
            for (int i = 0; i < count; ++i) {
                SpriteFrame frame = new SpriteFrame();
                int id = in.readShort();
                frame.sheetId = in.readShort();
                frame.srcX = in.readShort();
                frame.srcY = in.readShort();
                frame.frameWidth = in.readShort();
                frame.frameHeight = in.readShort();
                if (id >= frames.length) {
                    SpriteFrame[] grown = new SpriteFrame[id + 1];
                    System.arraycopy(frames, 0, grown, 0, frames.length);
                    frames = grown;
                }
                frames[id] = frame;
                if (frame.sheetId >= sheets.length) {
                    SpriteImage[] grown = new SpriteImage[frame.sheetId + 1];
                    System.arraycopy(sheets, 0, grown, 0, sheets.length);
                    sheets = grown;
                }
                if (sheets[frame.sheetId] == null) {
                    Image image = ResourcePack.loadImage(String.valueOf(frame.sheetId));
                    sheets[frame.sheetId] = image != null ? new SpriteImage(image) : NO_IMAGE;
                }
            }
        } catch (IOException e) {
        }
    }

    public static SpriteImage getSheet(int id) {
        return id >= 0 && id < sheets.length && sheets[id] != null ? sheets[id] : NO_IMAGE;
    }

    /**
     * The body sprites (RegionSprite) by id, from a pack's entry "sprites": short count, then per
     * sprite short id, short spriteId (another sprite whose regions it uses, -1 none), byte n and
     * n x (short frame id, byte x, byte y) regions with their offsets in unscaled pixels.
     */
    private static void readSprites(DataInputStream in) {
        try {
            int count = in.readShort();
            for (int i = 0; i < count; ++i) {
                int id = in.readShort();
                RegionSprite sprite = new RegionSprite();
                sprite.spriteId = in.readShort();
                int n = in.readByte();
                sprite.regionIds = new short[n];
                sprite.xOffsets = new byte[n];
                sprite.yOffsets = new byte[n];
                for (int j = 0; j < n; ++j) {
                    sprite.regionIds[j] = in.readShort();
                    sprite.xOffsets[j] = in.readByte();
                    sprite.yOffsets[j] = in.readByte();
                }
                if (id >= sprites.length) {
                    SpriteObject[] grown = new SpriteObject[id + 1];
                    System.arraycopy(sprites, 0, grown, 0, sprites.length);
                    sprites = grown;
                }
                sprites[id] = sprite;
            }
        } catch (IOException e) {
        }
    }

    public static SpriteObject getSprite(int id) {
        return id >= 0 && id < sprites.length ? sprites[id] : null;
    }

    public static SpriteImage getImage(int id) {
        Integer key = new Integer(id);
        SpriteImage image = (SpriteImage) images.get(key);
        if (image == null) {
            try {
                image = new SpriteImage(Image.createImage(GameTexts.resourcePath() + "/img/" + id + ".png"));
            } catch (IOException e) {
                image = NO_IMAGE;
            }
            images.put(key, image);
        }
        return image;
    }

    /** Draws icon frame id, if its sheet is loaded. */
    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        if (id >= 0 && id < frames.length && frames[id] != null) {
            frames[id].drawFrame(g, x, y, anchor);
        }
    }

    /** Frees the single images; they load again when used. */
    public static void release() {
        images.clear();
        System.gc();
    }


    /** Draws a region of a sheet given in unscaled pixels, with a transform, at (x, y) top-left. */
    public static void drawSheetRegion(Graphics g, int sheetId, int srcX, int srcY, int width, int height, int x, int y, int transform) {
        SpriteImage sheet = getSheet(sheetId);
        if (sheet.frame != -1) {
            int scale = BaseScreen.uiScale;
            g.drawRegion(sheet.image, srcX * scale, srcY * scale, width * scale, height * scale, transform, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Marker drawn over the selected target (battle lane) and the tutorial's targets; loaded by
     * BattleScreen, a blank placeholder until then.
     */
    public static Image targetMarker = Image.createRGBImage(new int[1], 1, 1, true);


    /** Background of the text bubbles placed on the map (ChatBubbleSprite). */
    public static Image bubbleImage;


    /**
     * Effect animations by id, from a pack's entry "anims": short count, then per animation
     * short id, byte n and n shorts frame ids.
     */
    public static Animation[] animations = new Animation[0];

    public static Animation getAnimation(int id) {
        return id >= 0 && id < animations.length ? animations[id] : null;
    }

    private static void readAnimations(DataInputStream in) {
        try {
            int count = in.readShort();
            for (int i = 0; i < count; ++i) {
                int id = in.readShort();
                Animation animation = new Animation();
                animation.frameIds = new short[in.readByte()];
                for (int j = 0; j < animation.frameIds.length; ++j) {
                    animation.frameIds[j] = in.readShort();
                }
                if (id >= animations.length) {
                    Animation[] grown = new Animation[id + 1];
                    System.arraycopy(animations, 0, grown, 0, animations.length);
                    animations = grown;
                }
                animations[id] = animation;
            }
        } catch (IOException e) {
        }
    }

    /** Pet drawing data (CompanionData) by companion id, filled as pets are met. */
    public static Hashtable entries = new Hashtable();

    public static Object getEntry(int id) {
        return entries.get(new Integer(id));
    }


    /** Draws single image id (see getImage) at (x, y) with the given anchor, if it exists. */
    public static void drawImage(Graphics g, int id, int x, int y, int anchor) {
        SpriteImage image = getImage(id);
        if (image.frame != -1) {
            g.drawImage(image.image, x, y, anchor);
        }
    }
}
