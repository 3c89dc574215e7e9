import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest
{
    private static GameCanvas canvas;

    /** Starts the real MIDlet in MicroEmulator once and returns the canvas it shows. */
    static synchronized GameCanvas start() throws InterruptedException {
        if (canvas == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
            // Display.setCurrent takes effect on the emulator's event thread.
            for (int i = 0; i < 50 && canvas == null; i++) {
                Thread.sleep(100);
                canvas = (GameCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
            }
        }
        return canvas;
    }

    @Test
    public void startShowsEveryTypeAnimating() throws Exception {
        GameCanvas c = start();
        assertTrue(c.isShown());
        Thread.sleep(1000);
        for (int i = 0; i < GameCanvas.TYPE_COUNT; i++) {
            Sprite s = c.sprites[i];
            assertEquals(i, s.typeId);
            // A full cycle has passed for every animated unit; the static types stand still.
            assertEquals(s.anim != null, s.animFinished);
        }
        Image screen = Image.createImage(c.getWidth(), c.getHeight());
        c.paint(screen.getGraphics());
        Sprite s = c.sprites[1];
        assertEquals(SpriteTest.pixel(s.images[0], 0, 0), SpriteTest.pixel(screen, s.posX, s.posY + 20));
    }
}
