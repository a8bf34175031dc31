// Stand-in for javax.microedition.lcdui.Graphics (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// The host supplies the drawing (org.meteoroid.core.BitmapGraphics draws onto an android.graphics.Bitmap);
// this class stays free of Android types because Robolectric loads javax.* outside its sandbox.
package javax.microedition.lcdui;

public abstract class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;
    public static final int SOLID = 0;
    public static final int DOTTED = 1;

    protected Graphics() {
    }

    /** rgb is 0xRRGGBB; the top byte is ignored. */
    public abstract void setColor(int rgb);

    public void setColor(int red, int green, int blue) {
        // Components are cut to their low 8 bits; MIDP throws IllegalArgumentException for any
        // outside 0..255.
        setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF);
    }

    public abstract int getColor();

    public abstract void setFont(Font font);

    public abstract Font getFont();

    public abstract void translate(int x, int y);

    public abstract int getTranslateX();

    public abstract int getTranslateY();

    public abstract void setClip(int x, int y, int width, int height);

    public abstract void clipRect(int x, int y, int width, int height);

    public abstract int getClipX();

    public abstract int getClipY();

    public abstract int getClipWidth();

    public abstract int getClipHeight();

    public abstract void fillRect(int x, int y, int width, int height);

    public abstract void drawRect(int x, int y, int width, int height);

    public abstract void drawLine(int x1, int y1, int x2, int y2);

    public abstract void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3);

    public abstract void drawString(String str, int x, int y, int anchor);

    public void drawChar(char character, int x, int y, int anchor) {
        drawString(String.valueOf(character), x, y, anchor);
    }

    public abstract void drawImage(Image img, int x, int y, int anchor);

    /** transform is one of Sprite.TRANS_NONE (0) .. TRANS_MIRROR_ROT90 (7). */
    public abstract void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
                                    int xDest, int yDest, int anchor);

    public abstract void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height,
                                 boolean processAlpha);
}
