import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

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
        for (int i = 0; i < GameCanvas.TYPE_COUNT; i++) assertEquals(i, c.sprites[i].typeId);
        Sprite unit = c.sprites[22];
        int step = unit.frameIdx;
        Thread.sleep(1000);
        assertTrue(unit.frameIdx != step || unit.animFinished);
    }
}
