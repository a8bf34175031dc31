package unnamed;

import javax.microedition.lcdui.Image;

// A sprite in the world: position, animation frame, hit and body boxes.
// Frames: 4 shorts per piece {module, transform, dx, dy}; modules: 5 shorts {image, x, y, w, h}.
// Boxes: 4 shorts per frame {left, top, right, bottom} from the foot point, drawn mirrored when facingRight.
public class Actor
{
    /**
     * Gives each transform's partner when facingRight. The table is its own inverse, pairing 0
     * with 2, 1 with 3, 4 with 5 and 6 with 7.
     */
    private static final byte[] MIRRORED = {2, 3, 0, 1, 5, 4, 7, 6};
    public int posX;
    public int posY;
    public int altitude;
    public byte id;
    public byte typeId;
    public boolean facingRight;
    public byte direction;
    public int counter;
    public int frameIndex;
    public boolean active;
    public boolean hasHit;
    public boolean hasAttack;
    public boolean hasAttackBox;
    public int hitLeft;
    public int hitTop;
    public int hitRight;
    public int hitBottom;
    public int attackLeft;
    public int attackTop;
    public int attackRight;
    public int attackBottom;
    public int hitDepth = 10;
    public Image[] sprites;
    public short[] mouData;
    public short[][] frameRects;
    public short[] hitBoxData;
    public short[] attackBoxData;

    public final void setFrameData(Image[] sprites, short[] mouData, short[][] frameRects, short[] hitBoxData, short[] attackBoxData) {
        this.sprites = sprites;
        this.mouData = mouData;
        this.frameRects = frameRects;
        this.hitBoxData = hitBoxData;
        this.attackBoxData = attackBoxData;
    }

    public final void setPosition(int x, int altitude, int y) {
        posX = x;
        this.altitude = altitude;
        posY = y;
    }

    public final void updateHitBox() {
        // Boxes are 4 shorts per frame, so frame 3 starts at offset 12.
        int i = frameIndex << 2;
        // When facing right, the left and right edges swap and negate to mirror about posX, so
        // -10..20 becomes -20..10.
        hitLeft = posX + (facingRight ? -hitBoxData[i + 2] : hitBoxData[i]);
        hitRight = posX + (facingRight ? -hitBoxData[i] : hitBoxData[i + 2]);
        hitTop = posY + altitude + hitBoxData[i + 1];
        hitBottom = posY + altitude + hitBoxData[i + 3];
    }

    public final void updateAttackBox() {
        int i = frameIndex << 2;
        // Equal left and right in the data means no attack box this frame. The edges are still
        // computed.
        hasAttackBox = attackBoxData[i] != attackBoxData[i + 2];
        attackLeft = posX + (facingRight ? -attackBoxData[i + 2] : attackBoxData[i]);
        attackRight = posX + (facingRight ? -attackBoxData[i] : attackBoxData[i + 2]);
        attackTop = posY + altitude + attackBoxData[i + 1];
        attackBottom = posY + altitude + attackBoxData[i + 3];
    }

    public final void drawFrame(Screen view) {
        short[] frame = frameRects[frameIndex];
        for (int i = 0; i < frame.length >> 2; i++) {
            // Modules take 5 shorts each.
            int module = frame[i << 2] * 5;
            int transform = frame[(i << 2) + 1];
            int dx = frame[(i << 2) + 2];
            if (facingRight) {
                transform = MIRRORED[transform];
                dx = -dx;
            }
            // Only x is mirrored. dy and the image's y offsets apply unchanged.
            view.drawer.drawInWorld(sprites[mouData[module]], mouData[module + 1], mouData[module + 2], mouData[module + 3], mouData[module + 4],
                    transform, posX + dx, posY + altitude + frame[(i << 2) + 3]);
        }
    }
}
