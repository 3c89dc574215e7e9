import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's screen: holds what Sprite reads (the stat data, the shared image slots, entities and
 * sceneId), shows one unit of every type and animates them.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    static final int TYPE_COUNT = 30;
    // Length in bytes of one type's stat record in unitData (15 shorts).
    static final int RECORD_SIZE = 30;
    static byte[] unitData;
    static Entity[] entities = { new Entity(), new Entity(), new Entity() };
    static int sceneId = -1;
    // Image slots shared by the units that cache into them; null until one does.
    static Image enemyImage, liumangImage, shangrenImage, xiongnubingImage, itemImage, bossImage, goldImage,
        arrowImage2, bridgeImage, iconImage, lightImage, groundImage, bulletImage;
    // Digit strips for drawNumber: ten equal cells, "0" to "9".
    static Image highlightDigitImage, digitImage;
    Sprite[] sprites = new Sprite[TYPE_COUNT];
    int mapX, mapY;

    public GameCanvas() {
        setFullScreenMode(true);
        unitData = new byte[2 + TYPE_COUNT * RECORD_SIZE];
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream("/units.dat"));
            in.readFully(unitData);
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        highlightDigitImage = loadImage("/digits.png");
        digitImage = loadImage("/digits2.png");
        // Six units a row, the lane being the row, each standing on the bottom of its row.
        int w = getWidth() / 6, h = getHeight() / 5;
        for (int i = 0; i < TYPE_COUNT; i++) {
            Sprite s = sprites[i] = new Sprite(i, i / 6);
            s.posX = i % 6 * w + (w >> 1);
            s.posY = (s.lane + 1) * h - s.frameH;
            if (s.anim != null) {
                s.setType(i >= 21 ? 3 : 4);
                s.setAnimation(0);
            }
        }
    }

    static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
    }

    /**
     * Draws each digit of text from left to right starting at x, each clipped to one cell of strip.
     */
    static void drawNumber(Graphics g, String text, Image strip, int x, int y) {
        int w = strip.getWidth() / 10;
        for (int i = 0; i < text.length(); i++, x += w) {
            g.setClip(x, y, w, strip.getHeight());
            g.drawImage(strip, x - (text.charAt(i) - '0') * w, y, 0);
        }
    }

    public void run() {
        while (true) {
            for (int i = 0; i < TYPE_COUNT; i++) sprites[i].updateAnimation();
            repaint();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < TYPE_COUNT; i++) sprites[i].draw(g, mapX, mapY);
    }
}
