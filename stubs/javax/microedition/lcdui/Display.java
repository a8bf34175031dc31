// Stand-in for javax.microedition.lcdui.Display (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// One Display per MIDlet. The host (org.meteoroid.core.MeteoroidActivity) attaches the Graphics of its
// 640x360 frame, paints on request and feeds input through the dispatch methods. No Android types here:
// Robolectric loads javax.* outside its sandbox.
package javax.microedition.lcdui;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Display {
    /** The game's logical screen size. */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private static final Hashtable displays = new Hashtable();

    private Graphics frame;
    private Runnable onChange;
    private Displayable current;
    private boolean paintPending;

    private Display() {
    }

    public static Display getDisplay(MIDlet midlet) {
        synchronized (displays) {
            Display d = (Display) displays.get(midlet);
            if (d == null) {
                d = new Display();
                displays.put(midlet, d);
            }
            return d;
        }
    }

    public Displayable getCurrent() {
        return current;
    }

    public void setCurrent(Displayable next) {
        Displayable old = current;
        if (old == next) {
            return;
        }
        // The switch and its showNotify/hideNotify calls finish before this returns; MIDP's
        // setCurrent only requests the change and returns at once.
        current = next;
        if (old instanceof Canvas) {
            ((Canvas) old).hideNotify();
            old.display = null;
        }
        if (next != null) {
            next.display = this;
        }
        if (next instanceof Canvas) {
            ((Canvas) next).showNotify();
            ((Canvas) next).repaint();
        }
    }

    // ---- host side (not MIDP API) ----

    /**
     * Paints go to frame (the host locks on it while it reads the pixels); onChange runs (on any thread)
     * when a paint is requested and after each paint: the host then calls paintPending on its UI thread
     * and shows the frame.
     */
    public void attach(Graphics frame, Runnable onChange) {
        this.frame = frame;
        this.onChange = onChange;
    }

    /** Paints the current Canvas if it asked for it (MIDP: on the UI thread, unless it serviceRepaints). */
    public void paintPending() {
        Displayable d = current;
        if (d instanceof Canvas) {
            servicePaint((Canvas) d);
        }
    }

    public void dispatchKey(int keyCode, boolean pressed) {
        Displayable d = current;
        if (d instanceof Canvas) {
            if (pressed) {
                ((Canvas) d).keyPressed(keyCode);
            } else {
                ((Canvas) d).keyReleased(keyCode);
            }
        }
    }

    /** kind: 0 pressed, 1 dragged, 2 released; x, y in game coordinates. */
    public void dispatchPointer(int kind, int x, int y) {
        Displayable d = current;
        if (d instanceof Canvas) {
            Canvas c = (Canvas) d;
            if (kind == 0) {
                c.pointerPressed(x, y);
            } else if (kind == 1) {
                c.pointerDragged(x, y);
            } else {
                c.pointerReleased(x, y);
            }
        }
    }

    public void dispatchShow(boolean shown) {
        Displayable d = current;
        if (d instanceof Canvas) {
            if (shown) {
                ((Canvas) d).showNotify();
                ((Canvas) d).repaint();
            } else {
                ((Canvas) d).hideNotify();
            }
        }
    }

    void requestPaint() {
        Graphics g = frame;
        if (g == null) {
            return;
        }
        synchronized (g) {
            paintPending = true;
        }
        Runnable r = onChange;
        if (r != null) {
            r.run();
        }
    }

    void servicePaint(Canvas c) {
        Graphics g = frame;
        if (g == null) {
            return;
        }
        synchronized (g) {
            if (!paintPending || c != current) {
                return;
            }
            paintPending = false;
            // the state a paint starts with
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.setClip(0, 0, WIDTH, HEIGHT);
            g.setColor(0);
            g.setFont(Font.getDefaultFont());
            c.paint(g);
        }
        Runnable r = onChange;
        if (r != null) {
            r.run();
        }
    }
}
