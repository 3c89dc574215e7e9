/*
 * Builds and runs one battlefield unit. The constructor reads the unit type's 30-byte stat record
 * from GameCanvas.unitData, then picks animation data and images by typeId. Many images are cached
 * in GameCanvas static fields, so later units reuse them. Each tick, updateAnimation advances two
 * cursors through the AnimState: one in animState that feeds getFrontCollision and
 * getBackCollision, and one in frameIdx/frameTick that draw uses to pick the drawn frame. setType
 * or flip must run before any collision lookup, since only they fill the collision tables. draw
 * also counts hurtFrames down to float the damage number upward.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One on-screen unit: stats read from GameCanvas.unitData, art chosen by typeId, plus separate
 * draw and collision animation cursors and the floating damage number.
 */
public final class Sprite
{
    String label;
    int lane;
    int typeId;
    /**
     * Stat fields filled by the constructor; attackPower and defense take one shared record value,
     * and goldReward is set only for type 0.
     */
    int health, maxHealth, attackPower, defense, speed, range, mana, cost, rate, pushY, jumpHeight, goldReward;
    /**
     * Slot 0 holds the unit's sheet; the 2- and 3-image types also hold lightImage in slot 1 or 2,
     * and the whole array is passed to AnimState.drawFrame.
     */
    public Image[] images;
    AnimState anim;
    /**
     * Collision cursor: [0] is the unsigned frame index read from frameData, [1] the animation id,
     * [2] the position within that animation, [3] the ticks spent on the current position.
     */
    public int[] animState = new int[4];
    /**
     * Read offset into GameCanvas.unitData; each readShort call moves it on by 2.
     */
    private int dataPos;
    public byte state;
    /**
     * Screen position from the last draw call: the map offset plus posX/posY.
     */
    public int drawX, drawY;
    /**
     * Draw cursor: animId picks the frameData row, frameIdx the (frame, duration) pair within it,
     * and frameTick counts the ticks spent on that pair.
     */
    int animId;
    int frameIdx;
    int frameTick;
    byte kind;
    boolean paused = false;
    /**
     * When false, both updateAnimation and draw return at once.
     */
    boolean active = true;
    int frameW, frameH;
    /**
     * 1 draws unmirrored and selects the right-side collision tables; -1 mirrors the drawing and
     * selects the left-side ones.
     */
    int dir;
    /**
     * Last value given to setType; 3 means facing left, any other value means facing right.
     */
    byte orientation;
    /**
     * Offset from the map origin passed to draw, changed only through shift and reset.
     */
    int posX, posY;
    /**
     * Distance moved so far, checked by moveDirection against its limits; reset zeroes both.
     */
    int moveX, moveY;
    int speedScale;
    int phase;
    /**
     * Hit box offset from posX/posY, read from the record; most animated types then move it left
     * by half the frame width.
     */
    int offsetX;
    int offsetY;
    /**
     * drawX plus offsetX, stored on each draw call.
     */
    int screenX;
    /**
     * Set when either cursor wraps back to frame 0; only setAnimation clears it.
     */
    boolean animFinished;
    /**
     * Countdown for the damage number: draw fixes the text anchor when it equals 20, lowers it by
     * 2 per call, and stops drawing once it is zero or below.
     */
    int hurtFrames;
    int idleTicks = 0;
    /**
     * Hit box size from the record, used by containsPoint.
     */
    int hitWidth, hitHeight;
    /**
     * Chooses highlightDigitImage over digitImage for the number; draw clears it once the
     * countdown ends.
     */
    boolean highlighted;
    int damage;
    /**
     * Per-frame collision rows chosen from AnimState by facing; they stay null until setType or
     * flip selects them.
     */
    private byte[][] frontCollide;
    private byte[][] backCollide;
    /**
     * Anchor of the floating number, fixed when hurtFrames is 20 so the text stays in place while
     * the unit moves.
     */
    private int textX;
    private int textY;
    boolean stopped;
    int cooldown;
    int initialDelay;
    int loopCount;
    boolean blocked;
    boolean hidden;

    /**
     * Reads the stat record, then loads art for the type. A typeId outside 0..29 keeps the stats
     * but gets no images or animation.
     */
    public Sprite(int type, int laneIdx) {
        lane = laneIdx; typeId = type;
        // Each type's stat record starts 2 bytes in plus typeId times GameCanvas.RECORD_SIZE
        // bytes. The reads below take 15 shorts (30 bytes) in a fixed order, so reordering or
        // dropping a readShort shifts every later field.
        dataPos = 2 + type * GameCanvas.RECORD_SIZE;
        // The record's first two values are read only to move past them.
        readShort(); readShort(); // data[0], data[1]
        maxHealth = health = readShort();
        // One record value sets both defense and attackPower.
        defense = attackPower = readShort();
        speed = readShort();
        range = readShort();
        mana = readShort();
        cost = readShort();
        rate = readShort();
        pushY = readShort();
        jumpHeight = readShort();
        // These are the record values, before the per-type adjustment below.
        offsetX = readShort();
        offsetY = readShort();
        hitWidth = readShort();
        hitHeight = readShort();
        paused = false;
        // Animated types use fixed frame sizes. Types 12, 13, 14, 16 and 17 have no AnimState:
        // they take frameW/frameH from their image, updateAnimation skips them, and draw blits the
        // image directly.
        switch(typeId) {
        case 0:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/mlb.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/mlb.png");
            // orientation 4 and dir 1 start the unit facing right; the reset and the extra offset
            // after the switch finish its setup.
            orientation = 4; speedScale = 1;
            frameIdx = animId = frameTick = loopCount = 0; dir = 1;
            frameW = 16; frameH = 39;
            goldReward = 10000; phase = 0;
            break;
        case 1:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/ljj.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/ljj.png");
            // Type 1 replaces the record health with 1000 and adds 70 to pushY.
            frameW = 12; frameH = 38; maxHealth = 1000; health = 1000;
            pushY += 70;
            animId = frameTick = frameIdx = 0;
            // Half the frame width: 12>>1 = 6, so the hit box starts 6 pixels further left.
            offsetX -= frameW>>1;
            break;
        case 2:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/hys.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/hys.png");
            frameW = 12; frameH = 38; maxHealth = 90; health = 90;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 3:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/huahu.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/huahu.png");
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 4:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/huamu.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/huamu.png");
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 5:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/laott.a")));
            // A shared image loads only while its GameCanvas field is null, so every later unit
            // using that field gets whatever image loaded first.
            if (GameCanvas.enemyImage == null) GameCanvas.enemyImage = GameCanvas.loadImage("/lfr.png");
            images = new Image[1];
            images[0] = GameCanvas.enemyImage;
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 6:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/liumang.a")));
            if (GameCanvas.liumangImage == null) GameCanvas.liumangImage = GameCanvas.loadImage("/liumang.png");
            images = new Image[1];
            images[0] = GameCanvas.liumangImage;
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 7:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/shangren.a")));
            if (GameCanvas.shangrenImage == null) GameCanvas.shangrenImage = GameCanvas.loadImage("/shangren.png");
            images = new Image[1];
            images[0] = GameCanvas.shangrenImage;
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 8:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/xiongnubing.a")));
            if (GameCanvas.xiongnubingImage == null) GameCanvas.xiongnubingImage = GameCanvas.loadImage("/xiongnubing.png");
            // Two slots, but only slot 0 is filled here.
            images = new Image[2];
            images[0] = GameCanvas.xiongnubingImage;
            frameW = 12; frameH = 35;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 9:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/tiej.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/tiej.png");
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 10:
            anim = new AnimState();
            // Art depends on entities[2].entityId: 24, 30, or 38 and above select the first pair
            // of files. itemImage is also shared with type 15, so whichever type loads it first
            // decides the image.
            if (GameCanvas.entities[2].entityId == 24 || GameCanvas.entities[2].entityId == 30 || GameCanvas.entities[2].entityId >= 38) {
                anim.load(new DataInputStream(getClass().getResourceAsStream("/jxg.a")));
                if (GameCanvas.itemImage == null) GameCanvas.itemImage = GameCanvas.loadImage("/jxg.png");
                System.out.println("dfafaf");
            } else {
                anim.load(new DataInputStream(getClass().getResourceAsStream("/nanm.a")));
                if (GameCanvas.itemImage == null) GameCanvas.itemImage = GameCanvas.loadImage("/nanm.png");
            }
            images = new Image[1];
            images[0] = GameCanvas.itemImage;
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 11:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/qg.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/qg.png");
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 12: {
            // The choice between two images is made only while bossImage is null, so the entity id
            // at the first load decides the image for later type-12 units too.
            if (GameCanvas.bossImage == null) {
                int eid = GameCanvas.entities[2].entityId;
                if (eid == 35 || eid == 36 || eid == 37 || eid == 39 || eid == 42 || eid == 43 || eid == 44) {
                    GameCanvas.bossImage = GameCanvas.loadImage("/t4.png");
                } else {
                    GameCanvas.bossImage = GameCanvas.loadImage("/sts.png");
                }
            }
            images = new Image[1];
            images[0] = GameCanvas.bossImage;
            // Frame size is the whole image, matching the single-image blit in draw.
            frameW = images[0].getWidth(); frameH = images[0].getHeight();
            break;
        }
        case 13:
            // While goldImage is unset, each unit loads gold.png itself and does not store it in
            // GameCanvas.
            if (GameCanvas.goldImage == null) {
                images = new Image[1];
                images[0] = GameCanvas.loadImage("/gold.png");
            } else {
                images = new Image[1];
                images[0] = GameCanvas.goldImage;
            }
            frameW = images[0].getWidth(); frameH = images[0].getHeight();
            break;
        case 14: {
            // arrowImage2 is also set by types 16 and 21, so whichever type loads it first decides
            // the image every one of them shows.
            if (GameCanvas.arrowImage2 == null) {
                int eid = GameCanvas.entities[2].entityId;
                if (eid == 35 || eid == 36 || eid == 37 || eid == 39 || eid == 42 || eid == 43 || eid == 44) {
                    GameCanvas.arrowImage2 = GameCanvas.loadImage("/t6.png");
                } else {
                    GameCanvas.arrowImage2 = GameCanvas.loadImage("/bts.png");
                }
            }
            images = new Image[1];
            images[0] = GameCanvas.arrowImage2;
            frameW = images[0].getWidth(); frameH = images[0].getHeight();
            break;
        }
        case 15:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/wjjl.a")));
            if (GameCanvas.itemImage == null) GameCanvas.itemImage = GameCanvas.loadImage("/wjjl.png");
            images = new Image[1];
            images[0] = GameCanvas.itemImage;
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 16:
            // If type 14 or 21 has already filled arrowImage2, that image is used here instead of
            // pillar.png.
            if (GameCanvas.arrowImage2 == null) GameCanvas.arrowImage2 = GameCanvas.loadImage("/pillar.png");
            images = new Image[1];
            images[0] = GameCanvas.arrowImage2;
            frameW = images[0].getWidth(); frameH = images[0].getHeight();
            break;
        case 17:
            if (GameCanvas.bridgeImage == null) GameCanvas.bridgeImage = GameCanvas.loadImage("/bx.png");
            images = new Image[1];
            images[0] = GameCanvas.bridgeImage;
            frameW = images[0].getWidth(); frameH = images[0].getHeight();
            break;
        case 18:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/mein.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/mein.png");
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 19:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/wb.a")));
            if (GameCanvas.iconImage == null) GameCanvas.iconImage = GameCanvas.loadImage("/wb.png");
            images = new Image[1];
            images[0] = GameCanvas.iconImage;
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            System.out.println("dddd");
            break;
        case 20:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/hes.a")));
            images = new Image[1];
            images[0] = GameCanvas.loadImage("/hes.png");
            frameW = 12; frameH = 38;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        case 21: {
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/xiongnubing.a")));
            if (GameCanvas.arrowImage2 == null) GameCanvas.arrowImage2 = GameCanvas.loadImage("/xiongnubing.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // Health scales with entities[0].entityId: with id 10, health gains 350 and pushY
            // gains 10.
            health += GameCanvas.entities[0].entityId * 35;
            maxHealth = health;
            pushY += GameCanvas.entities[0].entityId;
            images[0] = GameCanvas.arrowImage2;
            animId = frameTick = frameIdx = 0;
            frameW = 17; frameH = 40;
            offsetX -= frameW>>1;
            break;
        }
        case 22: {
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/qibinwei.a")));
            if (GameCanvas.groundImage == null) GameCanvas.groundImage = GameCanvas.loadImage("/qibinwei.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // A sceneId other than -1 sets a base of 100000 that the scaling below still adds to:
            // with entityId 10 the result is 100300.
            if (GameCanvas.sceneId != -1) maxHealth = health = 100000;
            images[0] = GameCanvas.groundImage;
            animId = frameTick = frameIdx = 0;
            health += GameCanvas.entities[0].entityId * 30;
            maxHealth = health;
            pushY += GameCanvas.entities[0].entityId;
            frameW = 48; frameH = 60;
            offsetX -= frameW>>1;
            break;
        }
        case 23: {
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/liumang.a")));
            if (GameCanvas.liumangImage == null) GameCanvas.liumangImage = GameCanvas.loadImage("/liumang.png");
            images = new Image[2];
            images[0] = GameCanvas.liumangImage;
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images[1] = GameCanvas.lightImage;
            frameW = 12; frameH = 38;
            health += GameCanvas.entities[0].entityId * 50;
            maxHealth = health;
            pushY += GameCanvas.entities[0].entityId;
            animId = frameTick = frameIdx = 0;
            offsetX -= frameW>>1;
            break;
        }
        case 24: {
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/wb.a")));
            if (GameCanvas.bulletImage == null) GameCanvas.bulletImage = GameCanvas.loadImage("/wb.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            health += GameCanvas.entities[0].entityId * 30;
            maxHealth = health;
            pushY += GameCanvas.entities[0].entityId;
            images[0] = GameCanvas.bulletImage;
            animId = frameTick = frameIdx = 0;
            frameW = 17; frameH = 40;
            offsetX -= frameW>>1;
            break;
        }
        case 25: {
            anim = new AnimState();
            // Animation and image are each chosen by entities[0].entityId: 54, then 66 or 67, else
            // the third set. The image choice applies only while groundImage is null.
            if (GameCanvas.entities[0].entityId == 54) {
                anim.load(new DataInputStream(getClass().getResourceAsStream("/shan1.a")));
            } else if (GameCanvas.entities[0].entityId == 66 || GameCanvas.entities[0].entityId == 67) {
                anim.load(new DataInputStream(getClass().getResourceAsStream("/shan2.a")));
            } else {
                anim.load(new DataInputStream(getClass().getResourceAsStream("/shan3.a")));
            }
            if (GameCanvas.groundImage == null) {
                if (GameCanvas.entities[0].entityId == 54) {
                    GameCanvas.groundImage = GameCanvas.loadImage("/shan1.png");
                } else if (GameCanvas.entities[0].entityId == 66 || GameCanvas.entities[0].entityId == 67) {
                    GameCanvas.groundImage = GameCanvas.loadImage("/shan2.png");
                } else {
                    GameCanvas.groundImage = GameCanvas.loadImage("/shan3.png");
                }
            }
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // With entities[2].entityId 1001 the base becomes 9000 before scaling: with entityId
            // 54, health ends at 9000 + 2700 = 11700 and pushY gains 104.
            if (GameCanvas.entities[2].entityId == 1001) maxHealth = health = 9000;
            health += GameCanvas.entities[0].entityId * 50;
            maxHealth = health;
            pushY += GameCanvas.entities[0].entityId + 50;
            images[0] = GameCanvas.groundImage;
            animId = frameTick = frameIdx = 0;
            frameW = 48; frameH = 60;
            offsetX -= frameW>>1;
        }
        break;
        case 26: {
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/zq.a")));
            if (GameCanvas.groundImage == null) GameCanvas.groundImage = GameCanvas.loadImage("/zq.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            // Three slots here, with lightImage at index 2 and an extra sheet at index 1.
            images = new Image[3];
            images[0] = GameCanvas.groundImage;
            images[1] = GameCanvas.loadImage("/zqx.png");
            images[2] = GameCanvas.lightImage;
            // Same pattern as type 25, with a base of 40000 before the entity-id scaling.
            if (GameCanvas.entities[2].entityId == 1001) {
                maxHealth = health = 40000;
                System.out.println("8000");
            }
            health += GameCanvas.entities[0].entityId * 50;
            maxHealth = health;
            pushY += GameCanvas.entities[0].entityId + 50;
            animId = frameTick = frameIdx = 0;
            frameW = 17; frameH = 40;
            offsetX -= frameW>>1;
            break;
        }
        case 27:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/xxl.a")));
            if (GameCanvas.groundImage == null) GameCanvas.groundImage = GameCanvas.loadImage("/xxl.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // Type 27 uses a flat 500 health with no scaling.
            maxHealth = health = 500;
            images[0] = GameCanvas.groundImage;
            animId = frameTick = frameIdx = 0;
            frameW = 72; frameH = 48;
            offsetX -= frameW>>1;
            break;
        case 28:
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/xiaoh.a")));
            if (GameCanvas.groundImage == null) GameCanvas.groundImage = GameCanvas.loadImage("/xiaoh.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            // Here lightImage sits at index 1, as in the 2-image types, and the extra image at
            // index 2, the other way round from case 26.
            images = new Image[3];
            images[0] = GameCanvas.groundImage;
            images[1] = GameCanvas.lightImage;
            images[2] = GameCanvas.loadImage("/xiaohxg.png");
            maxHealth = health = 20000;
            animId = frameTick = frameIdx = 0;
            frameW = 60; frameH = 65;
            offsetX -= frameW>>1;
            break;
        case 29: {
            anim = new AnimState();
            anim.load(new DataInputStream(getClass().getResourceAsStream("/xnqb.a")));
            if (GameCanvas.groundImage == null) GameCanvas.groundImage = GameCanvas.loadImage("/xnqb.png");
            if (GameCanvas.lightImage == null) GameCanvas.lightImage = GameCanvas.loadImage("/light.png");
            images = new Image[2];
            images[1] = GameCanvas.lightImage;
            // A non -1 sceneId gives a flat 100000 with no scaling. Otherwise pushY gains half the
            // entity id, for example 7 for id 15.
            if (GameCanvas.sceneId != -1) {
                maxHealth = health = 100000;
            } else {
                health += GameCanvas.entities[0].entityId * 30;
                maxHealth = health;
                pushY += GameCanvas.entities[0].entityId / 2;
            }
            images[0] = GameCanvas.groundImage;
            animId = frameTick = frameIdx = 0;
            frameW = 48; frameH = 60;
            offsetX -= frameW>>1;
            break;
        }
        }
        // Runs after the switch for type 0 only: reset zeroes position and moves, frameH drops
        // from 39 to 36, and offsetX shifts left by 16>>1 = 8.
        if (typeId == 0) {
            reset();
            frameH = 36;
            offsetX -= frameW>>1;
        }
    }

    /**
     * Restarts both cursors on animation id. animState[0] is loaded now, so collision lookups see
     * the first frame before the next updateAnimation. For example, a frameData row starting {5,
     * 2} gives animState[0] = 5 and a first frame lasting 3 ticks. It needs anim, so only types
     * with an AnimState can use it.
     */
    public final void setAnimation(int id) {
        animId = id;
        frameTick = frameIdx = 0;
        animFinished = false;
        animState[1] = id;
        animState[2] = 0;
        animState[3] = 0;
        animState[0] = anim.frameData[animState[1]][animState[2] << 1] & 0xFF;
    }

    // 大端无符号 16 位
    private int readShort() {
        // Bytes 0x01 0x2C give 300; masking with 0xFF keeps results in 0..65535, so no record
        // field comes back negative.
        byte hi = GameCanvas.unitData[dataPos]; dataPos++;
        byte lo = GameCanvas.unitData[dataPos]; dataPos++;
        return ((hi&0xFF) << 8) | (lo&0xFF);
    }

    /**
     * Returns the unit to the map origin and clears stopped; for type 0, dir ends as 1 whatever
     * the orientation is.
     */
    public final void reset() {
        posY = posX = moveX = moveY = 0; stopped = false;
        if (typeId == 0) {
            dir = orientation == 4 ? 1 : -1;
            dir = 1;
        }
    }

    /**
     * Advances the collision cursor and the draw cursor by one tick each. A frame with duration d
     * stays for d+1 calls: with d = 2 the counter goes 0, 1, 2, and the next call moves on.
     * Passing the last frame wraps to 0 and sets animFinished.
     */
    public final void updateAnimation() {
        // Types without an AnimState (12, 13, 14, 16, 17) stop here every tick.
        if (!active || anim == null) return;

        // 碰撞帧动画
        if (animState[3] < anim.frameData[animState[1]][(animState[2] << 1) + 1]) {
            animState[3]++;
        } else {
            animState[3] = 0;
            animState[2]++;
            if (animState[2] >= anim.framelen[animState[1]]) {
                animState[2] = 0;
                animFinished = true;
            }
            // Only the collision cursor stores its frame index; draw reads the draw cursor's index
            // straight from frameData.
            animState[0] = anim.frameData[animState[1]][animState[2] << 1] & 0xFF;
        }

        // 绘制帧动画
        if (frameTick < anim.frameData[animId][(frameIdx << 1) + 1]) {
            frameTick++;
        } else {
            frameTick = 0;
            frameIdx++;
            if (frameIdx >= anim.framelen[animId]) {
                frameIdx = 0;
                animFinished = true;
            }
        }
    }

    /**
     * Draws at the map offset plus posX/posY and stores the resulting screen coordinates in drawX,
     * drawY and screenX before drawing.
     */
    public final void draw(Graphics g, int mapX, int mapY) {
        if (paused || !active) return;

        int sx = mapX + posX, sy = mapY + posY;
        drawX = sx; screenX = sx + offsetX; drawY = sy;
        switch (typeId) {
        case 0:
            // Animated types pass the bottom edge sy + frameH and the frame index from the draw
            // cursor; any dir other than 1 draws mirrored.
            anim.drawFrame(g, images, drawX, sy + frameH,
                anim.frameData[animId][frameIdx << 1], dir != 1, false);
            break;
        case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9:
        case 10: case 11: case 15: case 18: case 19: case 20:
            anim.drawFrame(g, images, drawX, sy + frameH,
                anim.frameData[animId][frameIdx << 1], dir != 1, false);
            break;
        case 12: case 13: case 14: case 16: case 17:
            // Static types clip to one frame and draw the image's top-left corner at the unit
            // position.
            g.setClip(sx, sy, frameW, frameH);
            g.drawImage(images[0], sx, sy, 0);
            break;
        case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: case 29:
            anim.drawFrame(g, images, drawX, sy + frameH,
                anim.frameData[animId][frameIdx << 1], dir != 1, false);
            break;
        }

        // 伤害飘字
        if (hurtFrames <= 0) {
            highlighted = false;
            return;
        }
        // The anchor is fixed 25 pixels above the unit only at 20, so hurtFrames must start at 20
        // for the number to get a position.
        if (hurtFrames == 20) {
            textX = drawX;
            textY = sy - 25;
        }
        Image img = highlighted ? GameCanvas.highlightDigitImage : GameCanvas.digitImage;
        // Trace from 20: idx 10 uses floatOffsets[9] = 0, then idx 9, 8 and so on down to idx 1
        // with -17, so the number rises as the count falls. An odd count reaching 1 gives idx 0
        // and draws nothing.
        int idx = hurtFrames / 2;
        if (idx > 0) {
            // The text is moved left by a tenth of the digit image's width.
            GameCanvas.drawNumber(g, damage + "", img, textX - img.getWidth() / 10, textY + floatOffsets[idx - 1]);
        }
        // Two per call, so a countdown from 20 shows the number for 10 calls.
        hurtFrames -= 2;
    }

    /**
     * Moves 3 pixels in a direction only while the tracked distance is within the limits built
     * from width, height and frameH; any other direction value does nothing.
     */
    public final void moveDirection(int dir, int p1, int p2, int width, int height, int p5, int p6) {
        switch (dir) {
            case 1:
                // Directions 1 and 2 track the move in moveX but shift posY, while 3 and 4 use
                // moveY and posX. Steps are 3 pixels. With height 200 and frameH 38, moving in
                // direction 1 stops once moveX reaches 156.
                if (moveX < height - 6 - frameH) { moveX += 3; shift(dir, 3); }
                break;
            case 2:
                // Direction 2 stops once moveX + frameH is 3 or less: with frameH 38, starting
                // from 0 it steps down to -36 and stops.
                if (moveX + frameH > 3) { moveX -= 3; shift(dir, 3); }
                break;
            case 3:
                // With width 240, moveY climbs in steps of 3 to 234 and stops.
                if (moveY < width - 6) { moveY += 3; shift(dir, 3); }
                break;
            case 4:
                // Stops at 6 or below, so starting from 0 it never moves.
                if (moveY > 6) { moveY -= 3; shift(dir, 3); }
                break;
        }
    }

    /**
     * Changes posX/posY with no limit check: 1 and 2 change y, which grows downward on screen, and
     * 3 and 4 change x.
     */
    public final void shift(int dir, int delta) {
        switch (dir) {
            case 1: posY += delta; break;
            case 2: posY -= delta; break;
            case 3: posX += delta; break;
            case 4: posX -= delta; break;
        }
    }

    /**
     * Inclusive on every edge, so the box spans hitWidth + 1 by hitHeight + 1 pixels: with posX
     * 100, offsetX -6 and hitWidth 12, x values from 94 to 106 hit.
     */
    public final boolean containsPoint(int x, int y) {
            return x >= posX + offsetX && y >= posY + offsetY &&
                   x <= posX + offsetX + hitWidth && y <= posY + offsetY + hitHeight;
    }


    /**
     * Reverses dir and reloads the collision tables. The tables change only when the new dir is
     * exactly 1 or -1, so a dir of 0 stays 0 and keeps the old tables.
     */
    public final void flip() {
        dir = -dir;
        if (dir == -1) {
            frontCollide = anim.frontCollideLeft;
            backCollide = anim.backCollideLeft;
        } else if (dir == 1) {
            frontCollide = anim.frontCollideRight;
            backCollide = anim.backCollideRight;
        }
    }

    /**
     * Stores orientation and faces left only for 3; every other value faces right with the
     * right-side tables.
     */
    public final void setType(int t) {
        orientation = (byte) t;
        if (orientation == 3) {
            dir = -1;
            frontCollide = anim.frontCollideLeft;
            backCollide = anim.backCollideLeft;
        } else {
            dir = 1;
            frontCollide = anim.frontCollideRight;
            backCollide = anim.backCollideRight;
        }
    }

    /**
     * Sets the orientation opposite to the given direction: turn(3) stores 4 and faces right,
     * turn(4) stores 3 and faces left, and turn(1) and turn(2) swap and face right. Any other
     * value changes nothing.
     */
    public final void turn(int direction) {
        switch (direction) {
            case 1:
                setType(2); break;
            case 2:
                setType(1); break;
            case 3:
                setType(4); break;
            case 4:
                setType(3); break;
        }
    }

    /**
     * Looks up the row for the collision cursor's current frame, not the drawn frame, with colType
     * indexing into that row; setType or flip must have run first.
     */
    public final int getFrontCollision(int colType) {
        return frontCollide[animState[0]][colType];
    }

    public final int getBackCollision(int colType) {
        return backCollide[animState[0]][colType];
    }

    /**
     * Vertical offsets for the damage number, indexed by hurtFrames/2 - 1; the ten entries match a
     * countdown from 20.
     */
    private int[] floatOffsets = { -17, -9, -6, -5, -4, -3, -2, -1, 0, 0 };

}
