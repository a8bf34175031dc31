// Stand-in for javax.microedition.lcdui.Font (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// Sizes in pixels: SMALL 12, MEDIUM 16, LARGE 20; a character below 128 is half as wide as the size,
// any other character (CJK) as wide as the size.
package javax.microedition.lcdui;

public final class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int FACE_MONOSPACE = 32;
    public static final int FACE_PROPORTIONAL = 64;
    public static final int STYLE_PLAIN = 0;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_UNDERLINED = 4;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_LARGE = 16;

    private static Font defaultFont;

    private final int pixels;

    private Font(int size) {
        pixels = size == SIZE_SMALL ? 12 : size == SIZE_LARGE ? 20 : 16;
    }

    public static Font getFont(int face, int style, int size) {
        // Face and style are ignored and no value is rejected, unlike MIDP, which throws
        // IllegalArgumentException for an invalid one.
        return new Font(size);
    }

    public static Font getDefaultFont() {
        if (defaultFont == null) {
            defaultFont = new Font(SIZE_MEDIUM);
        }
        return defaultFont;
    }

    public int getHeight() {
        return pixels;
    }

    public int charWidth(char ch) {
        return ch < 128 ? pixels / 2 : pixels;
    }

    public int stringWidth(String str) {
        int w = 0;
        for (int i = 0; i < str.length(); i++) {
            w += charWidth(str.charAt(i));
        }
        return w;
    }
}
