/*
 * Tests Sprite against the real game data by starting the MIDlet once in MicroEmulator, then
 * building sprites of chosen types and checking their fields, collision boxes and the pixels they
 * draw onto blank mutable images, which start white. The tests share GameCanvas's static state:
 * entities, sceneId and the image slots. So each test that relies on a slot nulls it first, and
 * clearLevel restores entities and sceneId after every test.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite's jobs through the real GameCanvas, its stat data and animation files, in MicroEmulator. */
public class SpriteTest
{
    /**
     * GameMIDletTest.start launches the emulator only on its first call, so both test classes
     * share one MIDlet and one GameCanvas.
     */
    @BeforeClass
    public static void startGame() throws Exception {
        GameMIDletTest.start();
    }

    @After
    public void clearLevel() {
        // Resets all three entity ids and sceneId so that bonuses and overrides set in one test do
        // not reach the next test's constructors.
        for (int i = 0; i < 3; i++) GameCanvas.entities[i].entityId = 0;
        GameCanvas.sceneId = -1;
    }

    /**
     * Builds the type on lane 0, gives it the facing orientation (the tests use 4 and 3) and
     * starts animation 0, so the sprite begins at its first step.
     */
    private static Sprite facing(int type, int orientation) {
        Sprite s = new Sprite(type, 0);
        s.setType(orientation);
        s.setAnimation(0);
        return s;
    }

    /**
     * Drops the alpha byte so that an opaque image pixel compares equal to the same colour drawn
     * onto the screen image.
     */
    static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void createReadsTheTypesOwnRecord() {
        // The expected values are type 3's record in units.dat, and health and maxHealth start
        // equal.
        Sprite s = new Sprite(3, 1);
        assertEquals(240, s.health);
        assertEquals(240, s.maxHealth);
        assertEquals(19, s.attackPower);
        assertEquals(19, s.defense);
        assertEquals(1, s.speed);
        assertEquals(35, s.range);
        assertEquals(30, s.mana);
        assertEquals(125, s.cost);
        assertEquals(15, s.rate);
        assertEquals(3, s.pushY);
        assertEquals(7, s.jumpHeight);
        assertEquals(-6, s.offsetX);
        assertEquals(0, s.offsetY);
        assertEquals(12, s.hitWidth);
        assertEquals(38, s.hitHeight);
        // Above 32767: read unsigned.
        assertEquals(36000, new Sprite(22, 0).health);
    }

    @Test
    public void createAppliesLevelBonusAndOverrides() {
        // With entity 0 at id 4, type 21 gains 140 on top of its record's 960 health, and pushY
        // becomes 21 % 6 + 4 = 7.
        GameCanvas.entities[0].entityId = 4;
        Sprite s = new Sprite(21, 0);
        assertEquals(960 + 140, s.health);
        assertEquals(960 + 140, s.maxHealth);
        assertEquals(21 % 6 + 4, s.pushY);
        // With these ids, and then scene 3, types 25, 29 and 22 take the asserted fixed maxHealth
        // values; type 22's 100000 is still raised by 54 * 30 = 1620.
        GameCanvas.entities[0].entityId = 54;
        GameCanvas.entities[2].entityId = 1001;
        assertEquals(11700, new Sprite(25, 0).maxHealth);
        GameCanvas.sceneId = 3;
        assertEquals(100000, new Sprite(29, 0).maxHealth);
        assertEquals(100000 + 54 * 30, new Sprite(22, 0).maxHealth);
    }

    @Test
    public void createSharesCachedImage() {
        // With the slot empty, the first type-5 sprite fills it and the second, on another lane,
        // gets the same object, while type 1 gets a new image each time.
        GameCanvas.enemyImage = null;
        Sprite a = new Sprite(5, 0), b = new Sprite(5, 1);
        assertNotNull(a.images[0]);
        assertSame(a.images[0], b.images[0]);
        assertSame(GameCanvas.enemyImage, a.images[0]);
        assertNotSame(new Sprite(1, 0).images[0], new Sprite(1, 0).images[0]);
    }

    @Test
    public void animateHoldsEachStepForItsTicks() {
        // Type 1 holds step 0 for four ticks, so frameIdx is still 0 after three updates and
        // reaches 1 on the fourth. Four more updates return to step 0 with animFinished set, and
        // setAnimation clears it along with frameTick.
        Sprite s = facing(1, 4);
        for (int i = 0; i < 3; i++) s.updateAnimation();
        assertEquals(0, s.frameIdx);
        assertEquals(0, s.animState[2]);
        s.updateAnimation();
        assertEquals(1, s.frameIdx);
        assertEquals(1, s.animState[0]);
        assertFalse(s.animFinished);
        for (int i = 0; i < 4; i++) s.updateAnimation();
        assertEquals(0, s.frameIdx);
        assertEquals(0, s.animState[0]);
        assertTrue(s.animFinished);
        s.updateAnimation();
        s.setAnimation(0);
        assertFalse(s.animFinished);
        assertEquals(0, s.frameTick);
        assertEquals(0, s.animState[3]);
        // Static types have no animation and stand still.
        Sprite still = new Sprite(13, 0);
        still.updateAnimation();
        assertEquals(0, still.frameIdx);
    }

    @Test
    public void drawAnimatedFrameAnchoredAtBottomCentre() {
        GameCanvas.groundImage = null;
        Sprite s = facing(26, 4); // zq.png: 17 wide, drawn from 8 left of the centre to 9 right
        int colour = pixel(s.images[0], 0, 0);
        Image screen = Image.createImage(100, 100);
        // With the anchor at (50, 10), pixels at x 42 and 58 and at y 10 and 49 are painted, while
        // x 41 and y 9 stay white.
        s.posX = 50; s.posY = 10;
        s.draw(screen.getGraphics(), 0, 0);
        assertEquals(colour, pixel(screen, 42, 10));
        assertEquals(colour, pixel(screen, 58, 49));
        assertEquals(0xFFFFFF, pixel(screen, 41, 10));
        assertEquals(0xFFFFFF, pixel(screen, 50, 9));
        screen = Image.createImage(100, 100);
        // Orientation 3 mirrors the 17-wide part about x 50, so it covers 41 to 57 and leaves 58
        // white.
        s.setType(3);
        s.draw(screen.getGraphics(), 0, 0);
        assertEquals(colour, pixel(screen, 41, 10));
        assertEquals(0xFFFFFF, pixel(screen, 58, 10));
        // The second frame stands 3 pixels higher.
        for (int i = 0; i < 4; i++) s.updateAnimation();
        s.draw(screen.getGraphics(), 0, 0);
        assertEquals(colour, pixel(screen, 50, 7));
    }

    @Test
    public void drawStaticImageAtItsPosition() {
        GameCanvas.goldImage = null;
        Sprite s = new Sprite(13, 0);
        Image screen = Image.createImage(100, 100);
        s.posX = 20; s.posY = 30;
        // The map offset 5 moves the image to x 25, which drawX records, and the pixel one frame
        // width further right stays white.
        s.draw(screen.getGraphics(), 5, 0);
        assertEquals(pixel(s.images[0], 0, 0), pixel(screen, 25, 30));
        assertEquals(0xFFFFFF, pixel(screen, 25 + s.frameW, 30));
        assertEquals(25, s.drawX);
    }

    @Test
    public void drawFloatsTheDamageNumberUpward() {
        Sprite s = new Sprite(13, 0);
        s.posX = 40; s.posY = 60;
        s.damage = 37; s.hurtFrames = 20;
        Image screen = Image.createImage(100, 100);
        Graphics g = screen.getGraphics();
        s.draw(g, 0, 0);
        // "3" then "7" from digitImage, starting one cell left of the unit, 25 above it.
        assertEquals(pixel(GameCanvas.digitImage, 3 * 6, 0), pixel(screen, 34, 35));
        assertEquals(pixel(GameCanvas.digitImage, 7 * 6, 0), pixel(screen, 45, 42));
        // Each draw takes two off hurtFrames, and by the time the loop below reaches zero the
        // number has risen 17 pixels.
        assertEquals(18, s.hurtFrames);
        while (s.hurtFrames > 0) s.draw(g, 0, 0);
        assertEquals(pixel(GameCanvas.digitImage, 3 * 6, 0), pixel(screen, 34, 35 - 17));
        screen = Image.createImage(100, 100);
        // highlighted switches the strip to highlightDigitImage; it stays set while hurtFrames
        // counts down and is cleared by the draw after they run out.
        s.highlighted = true; s.hurtFrames = 20;
        s.draw(screen.getGraphics(), 0, 0);
        assertEquals(pixel(GameCanvas.highlightDigitImage, 3 * 6, 0), pixel(screen, 34, 35));
        assertTrue(s.highlighted);
        while (s.hurtFrames > 0) s.draw(g, 0, 0);
        s.draw(g, 0, 0);
        assertFalse(s.highlighted);
    }

    @Test
    public void moveStopsAtItsBounds() {
        Sprite s = new Sprite(1, 0);
        // Direction 1 with a bound of 200 stops moveX and posY at 156, directions 3 and 4 stop
        // moveY and posX at 30 and 6, and shift(2, 10) takes 10 off posY.
        for (int i = 0; i < 100; i++) s.moveDirection(1, 0, 0, 0, 200, 0, 0);
        assertEquals(156, s.moveX);
        assertEquals(156, s.posY);
        for (int i = 0; i < 100; i++) s.moveDirection(3, 0, 0, 36, 0, 0, 0);
        assertEquals(30, s.moveY);
        assertEquals(30, s.posX);
        for (int i = 0; i < 100; i++) s.moveDirection(4, 0, 0, 0, 0, 0, 0);
        assertEquals(6, s.moveY);
        assertEquals(6, s.posX);
        s.shift(2, 10);
        assertEquals(146, s.posY);
        s.reset();
        assertEquals(0, s.posX + s.posY + s.moveX + s.moveY);
    }

    @Test
    public void facePicksCollisionTables() {
        // turn(4) gives dir -1 and a front box at x -6, turn(3) gives dir 1 and x 0, and flip
        // toggles between the two.
        Sprite s = facing(1, 4);
        s.turn(4);
        assertEquals(-1, s.dir);
        assertEquals(-6, s.getFrontCollision(0));
        s.turn(3);
        assertEquals(1, s.dir);
        assertEquals(0, s.getFrontCollision(0));
        s.flip();
        assertEquals(-1, s.dir);
        assertEquals(-6, s.getFrontCollision(0));
        s.flip();
        assertEquals(0, s.getFrontCollision(0));
    }

    @Test
    public void containsPointIncludesBothEdges() {
        // Type 1's box spans 6 either side of posX and 38 down from posY, edges included: x 44 to
        // 56 and y 20 to 58.
        Sprite s = new Sprite(1, 0);
        s.posX = 50; s.posY = 20;
        assertTrue(s.containsPoint(44, 20));
        assertTrue(s.containsPoint(56, 58));
        assertFalse(s.containsPoint(43, 20));
        assertFalse(s.containsPoint(57, 20));
        assertFalse(s.containsPoint(44, 19));
        assertFalse(s.containsPoint(44, 59));
    }

    @Test
    public void collisionBoxesFollowTheCollisionFrame() {
        Sprite s = facing(1, 4);
        // Facing 4, the front box starts at the anchor and the back box 6 to its left, and after
        // four updates the second frame's top is -41. Facing 3 uses AnimState.mirror, so the front
        // x becomes -(0 + 6) = -6 and the back x becomes -(-6 + 6) = 0.
        int[] front = { 0, -38, 6, 38 }, back = { -6, -38, 6, 38 };
        for (int i = 0; i < 4; i++) {
            assertEquals(front[i], s.getFrontCollision(i));
            assertEquals(back[i], s.getBackCollision(i));
        }
        for (int i = 0; i < 4; i++) s.updateAnimation();
        assertEquals(-41, s.getFrontCollision(1));
        s.setType(3);
        assertEquals(-6, s.getFrontCollision(0));
        assertEquals(0, s.getBackCollision(0));
        assertEquals(-41, s.getBackCollision(1));
    }
}
