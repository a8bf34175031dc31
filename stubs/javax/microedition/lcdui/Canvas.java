// Stand-in for javax.microedition.lcdui.Canvas (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// The host (Display) paints it onto a 640x360 Bitmap and passes keys and pointer events on.
package javax.microedition.lcdui;

public abstract class Canvas extends Displayable {
    public static final int UP = 1;
    public static final int DOWN = 6;
    public static final int LEFT = 2;
    public static final int RIGHT = 5;
    public static final int FIRE = 8;
    public static final int KEY_NUM0 = 48;
    public static final int KEY_NUM1 = 49;
    public static final int KEY_NUM2 = 50;
    public static final int KEY_NUM3 = 51;
    public static final int KEY_NUM4 = 52;
    public static final int KEY_NUM5 = 53;
    public static final int KEY_NUM6 = 54;
    public static final int KEY_NUM7 = 55;
    public static final int KEY_NUM8 = 56;
    public static final int KEY_NUM9 = 57;
    public static final int KEY_STAR = 42;
    public static final int KEY_POUND = 35;

    protected Canvas() {
    }

    protected abstract void paint(Graphics g);

    protected void keyPressed(int keyCode) {
    }

    protected void keyReleased(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    public void setFullScreenMode(boolean mode) {
        // the host always shows a Canvas full screen
    }

    public final void repaint() {
        Display d = display;
        if (d != null) {
            d.requestPaint();
        }
    }

    public final void serviceRepaints() {
        Display d = display;
        if (d != null) {
            d.servicePaint(this);
        }
    }
}
