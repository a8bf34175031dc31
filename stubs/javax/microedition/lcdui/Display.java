// Stand-in for javax.microedition.lcdui.Display (MIDP 2.0), as the Meteoroid J2ME runtime provides it.
// One Display per MIDlet. It owns the 640x360 frame the current Canvas paints on; the host
// (org.meteoroid.core.MeteoroidActivity) shows that frame and feeds input through the dispatch methods.
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Display {
    /** The game's logical screen size. */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private static final Hashtable displays = new Hashtable();

    private final Image frame = Image.createImage(WIDTH, HEIGHT);
    private final Graphics frameGraphics = frame.getGraphics();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Displayable current;
    private boolean paintPending;
    private Runnable onFrame;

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

    /** The frame the current Canvas paints on (live; lock on it while reading). */
    public Bitmap frame() {
        return frame.bitmap;
    }

    /** Called after each painted frame (from the painting thread). */
    public void setFrameListener(Runnable listener) {
        onFrame = listener;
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

    void requestPaint(final Canvas c) {
        synchronized (frame) {
            if (paintPending) {
                return;
            }
            paintPending = true;
        }
        handler.post(new Runnable() {
            public void run() {
                servicePaint(c);
            }
        });
    }

    void servicePaint(Canvas c) {
        synchronized (frame) {
            if (!paintPending || c != current) {
                return;
            }
            paintPending = false;
            frameGraphics.reset();
            c.paint(frameGraphics);
        }
        Runnable l = onFrame;
        if (l != null) {
            l.run();
        }
    }
}
