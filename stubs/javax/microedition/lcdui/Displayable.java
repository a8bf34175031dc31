// Stand-in for javax.microedition.lcdui.Displayable (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
package javax.microedition.lcdui;

public abstract class Displayable {
    /** The Display this is current on, set by Display.setCurrent. */
    Display display;

    public int getWidth() {
        // Always 640 here, not the width actually available.
        return Display.WIDTH;
    }

    public int getHeight() {
        return Display.HEIGHT;
    }
}
