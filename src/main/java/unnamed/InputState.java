/*
 * Tracks key and touch input as bit masks, one bit per key, with a snapshot taken each frame.
 * Event methods set bits in the current-frame fields. advanceFrame copies the pressed and held
 * bits into the Prev fields and clears the current pressed and released bits. isPressed,
 * wasHeldPrev and isRepeating read only those snapshots, so a press becomes visible after the next
 * advanceFrame and stays visible until the one after. Touch coordinates reach the same bits
 * through hitAreas, where each screen's areas are chosen by index. While enabled is false, the
 * event methods wipe current-frame state instead of recording input.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class InputState
{
    /**
     * A single counter shared by all keys. Only isRepeating advances it, and new presses,
     * releaseKeys and resets set it back to zero.
     */
    private static int repeatCount;
    /**
     * Bits stay set across frames until a release or clear removes them; advanceFrame does not
     * touch this field.
     */
    private static int heldKeys = 0;
    /**
     * Collects presses since the last advanceFrame.
     */
    private static int pressedKeys = 0;
    /**
     * Collects releases since the last advanceFrame.
     */
    private static int releasedKeys = 0;
    /**
     * heldKeysPrev and pressedKeysPrev are the snapshots taken by advanceFrame. resetInput leaves
     * them as they are, and clearAll zeroes them.
     */
    private static int heldKeysPrev = 0;
    private static int pressedKeysPrev = 0;
    /**
     * When false, every event method calls resetInput instead of recording, except pressMask and
     * releaseMask, which ignore this flag.
     */
    public static boolean enabled = true;
    // Per screen: touch areas as {x, y, width, height, key mask}
    public static int[][][] hitAreas = {
            {{0, 330, 60, 30, 65536}, {580, 330, 60, 30, 131072}},
            {{0, 0, 640, 360, 32}},
            {{0, 330, 60, 30, 65536}},
            {{580, 330, 60, 30, 131072}},
            {{245, 102, 150, 30, 0}, {245, 138, 150, 30, 1}, {245, 176, 150, 30, 2},
                    {245, 210, 150, 30, 3}, {245, 246, 150, 30, 4}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{205, 170, 70, 40, 65536}, {365, 170, 70, 40, 131072}},
            {{292, 11, 43, 50, -1}, {343, 11, 43, 50, -2}, {393, 11, 43, 50, -3},
                    {445, 11, 43, 50, -4}, {495, 11, 43, 50, -5}, {545, 11, 43, 50, -6},
                    {599, 11, 56, 59, 131072}, {549, 250, 68, 68, 32}},
            {{229, 297, 187, 48, 327712}, {184, 297, 45, 48, 16400}, {410, 297, 45, 48, 32832},
                    {570, 330, 70, 30, 131072}},
            {{240, 190, 40, 40, 65536}, {350, 190, 40, 40, 131072}},
            {{220, 84, 40, 36, 0}, {220, 121, 40, 36, 1}, {220, 158, 40, 36, 2},
                    {220, 195, 40, 36, 3}, {232, 35, 85, 30, 16400}, {323, 35, 85, 30, 32832},
                    {202, 29, 27, 33, 16400}, {408, 29, 27, 33, 32832}, {310, 71, 22, 17, 4100},
                    {310, 226, 22, 17, 8448}, {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{586, 0, 55, 55, 131072}, {94, 206, 79, 34, 4100}, {94, 302, 79, 34, 8448},
                    {164, 232, 34, 79, 32832}, {64, 232, 34, 79, 16400}, {565, 260, 65, 67, 32},
                    {540, 129, 42, 42, 512}, {530, 181, 42, 42, 8}, {505, 230, 42, 42, 2},
                    {466, 269, 42, 42, 128}, {420, 295, 42, 42, 1}},
            {{599, 11, 56, 59, 131072}, {549, 250, 68, 68, 32}},
            {{242, 90, 154, 32, 0}, {242, 133, 154, 32, 1}, {242, 177, 154, 32, 2},
                    {242, 221, 154, 32, 3}, {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{235, 90, 39, 36, 0}, {278, 90, 39, 36, 1}, {321, 90, 39, 36, 2},
                    {364, 90, 39, 36, 3}, {235, 130, 39, 36, 4}, {278, 130, 39, 36, 5},
                    {321, 130, 39, 36, 6}, {364, 130, 39, 36, 7}, {235, 172, 39, 36, 8},
                    {278, 172, 39, 36, 9}, {321, 172, 39, 36, 10}, {364, 172, 39, 36, 11},
                    {310, 71, 22, 17, 4100}, {212, 137, 18, 18, 16400}, {310, 208, 22, 17, 8448},
                    {412, 137, 18, 18, 32832}, {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{251, 106, 36, 33, 0}, {251, 145, 36, 33, 1}, {251, 183, 36, 33, 2},
                    {212, 157, 18, 18, 16400}, {412, 157, 18, 18, 32832}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{328, 179, 13, 17, 16400}, {362, 179, 13, 17, 32832}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{202, 29, 27, 33, 16400}, {408, 29, 27, 33, 32832}, {232, 35, 85, 30, 0},
                    {323, 35, 85, 30, 1}, {380, 310, 60, 30, 131072}},
            {{225, 112, 195, 36, 0}, {225, 152, 195, 36, 1}, {225, 193, 195, 36, 2},
                    {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{259, 177, 33, 33, 0}, {310, 177, 70, 33, 1}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{202, 29, 27, 33, 16400}, {408, 29, 27, 33, 32832}, {310, 72, 27, 24, 4100},
                    {310, 290, 27, 24, 8448}, {227, 34, 61, 30, 0}, {290, 34, 61, 30, 1},
                    {352, 34, 61, 30, 2}, {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{244, 96, 149, 26, 0}, {244, 135, 149, 26, 1}, {244, 174, 149, 26, 2},
                    {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{245, 86, 148, 29, 0}, {245, 116, 148, 29, 1}, {245, 146, 148, 29, 2},
                    {245, 176, 148, 29, 3}, {245, 206, 148, 29, 4}, {298, 57, 47, 31, 4100},
                    {298, 231, 47, 31, 8448}, {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{245, 115, 148, 29, 0}, {245, 155, 148, 29, 1}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{246, 104, 43, 37, 0}, {246, 144, 43, 37, 1}, {246, 184, 43, 37, 2},
                    {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{246, 318, 157, 44, 1}},
            {{246, 111, 148, 28, 0}, {246, 141, 148, 28, 1}, {246, 171, 148, 28, 2},
                    {246, 201, 148, 28, 3}, {246, 231, 148, 28, 4}, {252, 34, 67, 32, 16400},
                    {325, 34, 67, 32, 32832}, {310, 72, 27, 24, 4100}, {310, 290, 27, 24, 8448},
                    {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{417, 168, 24, 29, 32832}, {200, 168, 24, 29, 16400}, {310, 72, 27, 24, 4100},
                    {310, 290, 27, 24, 8448}, {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{306, 161, 27, 37, 16400}, {349, 161, 27, 37, 32832}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{251, 106, 36, 33, 0}, {251, 145, 36, 33, 1}, {251, 183, 36, 33, 2},
                    {200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{225, 180, 70, 40, 0}, {345, 180, 70, 40, 1}, {380, 310, 60, 30, 131072}},
            {{200, 310, 60, 30, 65536}, {380, 310, 60, 30, 131072}},
            {{225, 180, 70, 40, 0}, {345, 180, 70, 40, 1}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{549, 250, 68, 68, 32}},
            {{239, 190, 54, 46, 65536}, {343, 190, 54, 46, 131072}},
            {{550, 300, 90, 60, 131072}},
            {{225, 180, 70, 40, 0}, {345, 180, 70, 40, 1}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}},
            {{54, 304, 71, 40, 262176}, {530, 304, 71, 40, 131072}, {218, 221, 38, 38, 16400},
                    {261, 221, 38, 38, 0}, {301, 221, 38, 38, 1}, {340, 221, 38, 38, 2},
                    {380, 221, 38, 38, 32832}},
            {{292, 11, 43, 50, -1}, {343, 11, 43, 50, -2}, {393, 11, 43, 50, -3},
                    {445, 11, 43, 50, -4}, {495, 11, 43, 50, -5}, {545, 11, 43, 50, -6},
                    {599, 11, 56, 59, 131072}, {94, 206, 79, 34, 4100}, {94, 302, 79, 34, 8448},
                    {164, 232, 34, 79, 32832}, {64, 232, 34, 79, 16400}, {565, 260, 65, 67, 32},
                    {540, 129, 42, 42, 512}, {530, 181, 42, 42, 8}, {505, 230, 42, 42, 2},
                    {466, 269, 42, 42, 128}, {420, 295, 42, 42, 1}},
            {{310, 72, 27, 24, 4100}, {310, 290, 27, 24, 8448}, {200, 310, 60, 30, 65536},
                    {380, 310, 60, 30, 131072}}
    };

    /**
     * Leaves the Prev snapshots untouched, so queries keep answering for the frame already
     * captured.
     */
    public static final void resetInput() {
        heldKeys = 0;
        pressedKeys = 0;
        releasedKeys = 0;
        repeatCount = 0;
    }

    /**
     * An unknown key code maps to 0, so its release changes nothing.
     */
    public static final void onKeyReleased(int keyCode) {
        if (!enabled) {
            resetInput();
        } else {
            int mask = keyToMask(keyCode);
            releasedKeys |= mask;
            heldKeys = ~mask & heldKeys;
        }
    }

    /**
     * Keys 0–9 map to bits 1 through 512 in order, so NUM5 gives 32. '#' gives 1024, '*' gives
     * 2048, and the other codes give 4096 and up. Several codes share one bit, so either of them
     * sets it, and unmatched codes return 0.
     */
    private static int keyToMask(int keyCode) {
        int mask;
        switch (keyCode) {
            case -1:
            case 1:
                mask = 4096;
                break;
            case -2:
            case 6:
                mask = 8192;
                break;
            case 5:
            case -4:
                mask = 32768;
                break;
            case 2:
            case -3:
                mask = 16384;
                break;
            case -20:
            case -5:
            case 20:
                mask = 262144;
                break;
            case -21:
            case -6:
            case 21:
                mask = 65536;
                break;
            case -22:
            case -7:
            case 22:
                mask = 131072;
                break;
            case Canvas.KEY_POUND:
                mask = 1024;
                break;
            case Canvas.KEY_STAR:
                mask = 2048;
                break;
            case Canvas.KEY_NUM0:
                mask = 1;
                break;
            case Canvas.KEY_NUM1:
                mask = 2;
                break;
            case Canvas.KEY_NUM2:
                mask = 4;
                break;
            case Canvas.KEY_NUM3:
                mask = 8;
                break;
            case Canvas.KEY_NUM4:
                mask = 16;
                break;
            case Canvas.KEY_NUM5:
                mask = 32;
                break;
            case Canvas.KEY_NUM6:
                mask = 64;
                break;
            case Canvas.KEY_NUM7:
                mask = 128;
                break;
            case Canvas.KEY_NUM8:
                mask = 256;
                break;
            case Canvas.KEY_NUM9:
                mask = 512;
                break;
            default:
                mask = 0;
                break;
        }
        return mask;
    }

    /**
     * Call once per frame. Calling it twice with no events in between zeroes pressedKeysPrev,
     * because pressedKeys was already cleared by the first call.
     */
    public static final void advanceFrame() {
        pressedKeysPrev = pressedKeys;
        heldKeysPrev = heldKeys;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    /**
     * areaIndex picks a row of hitAreas, and the first area that contains the point wins, so
     * overlapping areas resolve by their listed order. The fifth value is ORed in as it is. A
     * combined value like 16400 = 16384 | 16 sets the same two bits that key codes 2/-3 and
     * KEY_NUM4 give through keyToMask.
     */
    public static final void releaseAt(int x, int y, int areaIndex) {
        if (enabled) {
            int mask = 0;
            for (int i = 0; i < hitAreas[areaIndex].length; i++) {
                if (hitTest(hitAreas[areaIndex][i], x, y)) {
                    mask = hitAreas[areaIndex][i][4];
                    break;
                }
            }
            releasedKeys |= mask;
            heldKeys = ~mask & heldKeys;
            // Every held bit is cleared here, whatever area matched.
            heldKeys = 0;
        } else
            resetInput();
    }

    /**
     * The comparisons are strict, so the border is excluded. For {0, 330, 60, 30}, x must be 1–59
     * and y 331–359, so a tap at (0, 340) misses.
     */
    public static final boolean hitTest(int[] area, int x, int y) {
        return x > area[0] && x < area[0] + area[2] && y > area[1] && y < area[1] + area[3];
    }

    public static final boolean wasHeldPrev(int mask) {
        return (heldKeysPrev & mask) != 0;
    }

    /**
     * Same effect as pressKeys, but it ignores enabled.
     */
    public static void pressMask(int mask) {
        pressedKeys |= mask;
        heldKeys |= mask;
    }

    /**
     * Like releaseKeys, but it ignores enabled and leaves repeatCount unchanged.
     */
    public static void releaseMask(int mask) {
        releasedKeys |= mask;
        heldKeys &= ~mask;
    }

    /**
     * Takes a mask directly instead of a key code. Unlike onKeyPressed, it does not reset
     * repeatCount.
     */
    public static final void pressKeys(int mask) {
        if (!enabled) {
            resetInput();
        } else {
            pressedKeys |= mask;
            heldKeys |= mask;
        }
    }

    public static final void releaseKeys(int mask) {
        if (!enabled) {
            resetInput();
        } else {
            releasedKeys |= mask;
            heldKeys &= ~mask;
            repeatCount = 0;
        }
    }

    public static final void onKeyPressed(int keyCode) {
        if (!enabled) {
            resetInput();
        } else {
            // Resetting the counter restarts the repeat delay with each new key press.
            repeatCount = 0;
            int mask = keyToMask(keyCode);
            pressedKeys |= mask;
            heldKeys = mask | heldKeys;
        }
    }

    /**
     * Reads the snapshot, so a press is reported only during the frame after it arrived, unless
     * clearPressed removes it sooner.
     */
    public static final boolean isPressed(int mask) {
        return (pressedKeysPrev & mask) != 0;
    }

    /**
     * Example with initialDelay 3 and the key held: the first three calls return false as the
     * count goes 0→3, and every later call returns true. The count advances per call and is
     * shared, so polling two masks in one frame advances it twice.
     */
    public static final boolean isRepeating(int mask, int initialDelay) {
        boolean fire = false;
        if ((heldKeysPrev & mask) != 0) {
            if (repeatCount < initialDelay)
                repeatCount++;
            else
                fire = true;
        }
        return fire;
    }

    /**
     * Clearing both fields hides the press now and also keeps the next advanceFrame from carrying
     * forward a press made after the snapshot.
     */
    public static final void clearPressed(int mask) {
        pressedKeys &= ~mask;
        pressedKeysPrev &= ~mask;
    }

    /**
     * Held bits are set only by press events, so a cleared key must be pressed again before it
     * counts as held.
     */
    public static final void clearHeld(int mask) {
        heldKeys &= ~mask;
        heldKeysPrev &= ~mask;
    }

    /**
     * Unlike resetInput, this also clears the snapshots, so no query reports anything until new
     * events arrive.
     */
    public static final void clearAll() {
        resetInput();
        pressedKeysPrev = 0;
        heldKeysPrev = 0;
        repeatCount = 0;
    }
}
