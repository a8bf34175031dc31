// Stand-in for org.meteoroid.core.MeteoroidActivity of the Meteoroid J2ME runtime for Android: the activity
// that runs a MIDlet. It creates the MIDlet class named by the activity's meta-data "MIDlet-1"
// (JAD style "name, icon, class"; every meta-data entry is also an application property), calls startApp,
// shows the current Canvas full screen (its 640x360 frame stretched to the view), passes key events on as
// J2ME key codes and touches as pointer events in game coordinates, calls hideNotify/showNotify when
// paused/resumed, and finishes when the MIDlet calls notifyDestroyed.
package org.meteoroid.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class MeteoroidActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Bitmap frame = Bitmap.createBitmap(Display.WIDTH, Display.HEIGHT, Bitmap.Config.ARGB_8888);
    private final BitmapGraphics frameGraphics = new BitmapGraphics(frame);
    private MIDlet midlet;
    private Display display;
    private boolean updatePosted;
    private boolean destroyed;
    private boolean resumedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RecordStore.setDirectory(new File(getFilesDir(), "rms"));
        Hashtable properties = new Hashtable();
        try {
            Bundle meta = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                for (String key : meta.keySet()) {
                    properties.put(key, String.valueOf(meta.get(key)));
                }
            }
            String spec = (String) properties.get("MIDlet-1");
            midlet = (MIDlet) Class.forName(spec.substring(spec.lastIndexOf(',') + 1).trim()).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create the MIDlet named by meta-data MIDlet-1", e);
        }
        display = Display.getDisplay(midlet);
        final FrameView view = new FrameView(this);
        setContentView(view);
        final Runnable update = new Runnable() {
            public void run() {
                synchronized (this) {
                    updatePosted = false;
                }
                display.paintPending();
                view.invalidate();
            }
        };
        display.attach(frameGraphics, new Runnable() {
            public void run() {
                synchronized (update) {
                    if (updatePosted) {
                        return;
                    }
                    updatePosted = true;
                }
                handler.post(update);
            }
        });
        try {
            MIDlet.start(midlet, properties, new Runnable() {
                public void run() {
                    destroyed = true;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            finish();
                        }
                    });
                }
            });
        } catch (Exception e) {
            throw new RuntimeException("startApp failed", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumedOnce) {
            display.dispatchShow(true);
        }
        resumedOnce = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        display.dispatchShow(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!destroyed) {
            destroyed = true;
            try {
                MIDlet.destroy(midlet);
            } catch (Exception e) {
                // the MIDlet may refuse; the activity ends anyway
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = j2meKey(keyCode);
        if (code == 0) {
            return super.onKeyDown(keyCode, event);
        }
        if (event.getRepeatCount() == 0) {
            keyDown(code);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int code = j2meKey(keyCode);
        if (code == 0) {
            return super.onKeyUp(keyCode, event);
        }
        keyUp(code);
        return true;
    }

    /** Android key code to J2ME key code; 0 when the key has none. */
    private static int j2meKey(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return '0' + keyCode - KeyEvent.KEYCODE_0;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: return -5;
            case KeyEvent.KEYCODE_SOFT_LEFT:
            case KeyEvent.KEYCODE_MENU: return -6;
            case KeyEvent.KEYCODE_SOFT_RIGHT:
            case KeyEvent.KEYCODE_BACK: return -7;
            case KeyEvent.KEYCODE_STAR: return '*';
            case KeyEvent.KEYCODE_POUND: return '#';
            default: return 0;
        }
    }

    // ---- driving the running MIDlet (start command, tests) ----

    /** The running MIDlet. */
    public MIDlet getMIDlet() {
        return midlet;
    }

    /** Presses a J2ME key (e.g. -1 up, -5 fire, -6/-7 soft keys, '0'..'9', '*', '#'). */
    public void keyDown(int j2meKeyCode) {
        display.dispatchKey(j2meKeyCode, true);
    }

    /** Releases a J2ME key. */
    public void keyUp(int j2meKeyCode) {
        display.dispatchKey(j2meKeyCode, false);
    }

    /** Taps the screen at game coordinates (0..639, 0..359): pointer pressed, then released. */
    public void tap(int x, int y) {
        display.dispatchPointer(0, x, y);
        display.dispatchPointer(2, x, y);
    }

    /** A copy of what the screen shows now (640x360). */
    public Bitmap getFrame() {
        synchronized (frameGraphics) {
            return frame.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** Shows the frame stretched to the view; touches go on as pointer events in game coordinates. */
    private final class FrameView extends View {
        private final Rect dst = new Rect();

        FrameView(Context context) {
            super(context);
            setFocusable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            dst.set(0, 0, getWidth(), getHeight());
            synchronized (frameGraphics) {
                canvas.drawBitmap(frame, null, dst, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            int x = (int) (event.getX() * Display.WIDTH / getWidth());
            int y = (int) (event.getY() * Display.HEIGHT / getHeight());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: display.dispatchPointer(0, x, y); break;
                case MotionEvent.ACTION_MOVE: display.dispatchPointer(1, x, y); break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: display.dispatchPointer(2, x, y); break;
                default: break;
            }
            return true;
        }
    }
}
