import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One unit's animation file (/NAME.a), all big-endian:
 * byte frame count; per frame: byte part count, per part seven shorts (image index, source x, y,
 * w, h, offset x, y from the anchor), then the front and back box as four bytes each (x, y, w, h
 * from the anchor); byte animation count; per animation: byte step count, per step two bytes
 * (frame index, ticks to hold it).
 */
public final class AnimState
{
    short[][] parts;
    byte[][] frontCollideLeft, frontCollideRight, backCollideLeft, backCollideRight;
    byte[][] frameData;
    int[] framelen;

    public final void load(DataInputStream in) {
        try {
            int frames = in.readUnsignedByte();
            parts = new short[frames][];
            frontCollideRight = new byte[frames][4];
            backCollideRight = new byte[frames][4];
            frontCollideLeft = new byte[frames][];
            backCollideLeft = new byte[frames][];
            for (int f = 0; f < frames; f++) {
                parts[f] = new short[in.readUnsignedByte() * 7];
                for (int i = 0; i < parts[f].length; i++) parts[f][i] = in.readShort();
                in.readFully(frontCollideRight[f]);
                in.readFully(backCollideRight[f]);
                frontCollideLeft[f] = mirror(frontCollideRight[f]);
                backCollideLeft[f] = mirror(backCollideRight[f]);
            }
            int anims = in.readUnsignedByte();
            frameData = new byte[anims][];
            framelen = new int[anims];
            for (int a = 0; a < anims; a++) {
                framelen[a] = in.readUnsignedByte();
                frameData[a] = new byte[framelen[a] << 1];
                in.readFully(frameData[a]);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // The same box reflected about the anchor's x.
    private static byte[] mirror(byte[] box) {
        return new byte[] { (byte) -(box[0] + box[2]), box[1], box[2], box[3] };
    }

    /**
     * Draws frame with its anchor at (x, y). Each part is clipped to itself and cut to what its
     * image holds, since units that share an image slot may get a smaller image than their frames.
     */
    public final void drawFrame(Graphics g, Image[] images, int x, int y, int frame, boolean mirror, boolean flipV) {
        short[] p = parts[frame];
        for (int i = 0; i < p.length; i += 7) {
            Image img = images[p[i]];
            int w = Math.min(p[i + 3], img.getWidth() - p[i + 1]);
            int h = Math.min(p[i + 4], img.getHeight() - p[i + 2]);
            if (w <= 0 || h <= 0) continue;
            int dx = mirror ? x - p[i + 5] - w : x + p[i + 5];
            int dy = flipV ? y - p[i + 6] - h : y + p[i + 6];
            g.setClip(dx, dy, w, h);
            // Both at once give TRANS_ROT180. The game's own Sprite hides the MIDP one's name.
            g.drawRegion(img, p[i + 1], p[i + 2], w, h,
                (mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : 0)
                | (flipV ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180 : 0), dx, dy, 0);
        }
    }
}
