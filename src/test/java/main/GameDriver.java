package main;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import bellaro.wkz2.AppActivity;
import io.tb.Phone;
import io.tb.server.TBServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts AppActivity (AppActivity -> MeteoroidActivity -> GameMIDlet -> GameScreen -> GameController) and plays it by J2ME keys and taps. */
public class GameDriver {
  /**
   * These key codes are passed straight to keyDown/keyUp; they are negative, as J2ME device key
   * codes are.
   */
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;

  public ActivityController<AppActivity> controller;
  public AppActivity activity;

  public GameDriver start() throws IOException {
    TBServer.start();
    Phone.setUp();
    // setup() drives the activity through create, start and resume, so the game chain is running
    // when this returns.
    controller = Robolectric.buildActivity(AppActivity.class).setup();
    activity = controller.get();
    return this;
  }

  /** Ends the game thread the way the main menu's exit does, which finishes the activity. */
  public void stop() {
    if (activity != null) {
      screen().exitGame();
      // The exit is handled by the game thread, so it is given a few frames to act before the test
      // ends.
      frames(3);
    }
  }

  public GameScreen screen() {
    // This holds only while the game screen is the current Displayable; any other screen fails the
    // cast.
    return (GameScreen) javax.microedition.lcdui.Display.getDisplay(activity.getMIDlet()).getCurrent();
  }

  public GameController game() {
    return screen().game;
  }

  /** Lets the game thread run for this many frames (80 ms each). */
  public void frames(int n) {
    // The wait is measured on the clock, not on counted frames; the game thread runs on its own. n
    // <= 0 returns at once.
    long end = System.currentTimeMillis() + 80L * n;
    while (System.currentTimeMillis() < end) {
      // The main looper is idled every 20 ms so work posted to the UI thread runs during the wait.
      ShadowLooper.idleMainLooper();
      sleep(20);
    }
  }

  public void press(int key) {
    activity.keyDown(key);
    // The key is held for two frames so the game thread sees it down before it goes up.
    frames(2);
    activity.keyUp(key);
    frames(2);
  }

  /** Holds a key down for this many frames, then lets it go. */
  public void hold(int key, int n) {
    activity.keyDown(key);
    frames(n);
    activity.keyUp(key);
    frames(2);
  }

  /** Touches (x, y) as a finger does: held until a game frame has passed with it (town walking), then let go. */
  public void touch(int x, int y) {
    javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(activity.getMIDlet());
    // 0 is the press and 2 the release, as passed to dispatchPointer.
    display.dispatchPointer(0, x, y);
    // Waits at most 25 frames (about 2 s) while the screen reports a drag, then releases anyway.
    for (int i = 0; i < 25 && screen().dragging; i++) {
      frames(1);
    }
    display.dispatchPointer(2, x, y);
    frames(2);
  }

  public void tap(int x, int y) {
    activity.tap(x, y);
    frames(3);
  }

  /** Waits until the game is in the given state; false after timeoutMs. */
  public boolean await(int state, long timeoutMs) {
    long end = System.currentTimeMillis() + timeoutMs;
    // Returns true at once if the state already matches; the timeout is only checked between
    // frames, so it can overrun by one frame.
    while (game().state != state) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      frames(1);
    }
    return true;
  }

  public void save(File file) throws IOException {
    // The file needs a parent directory; a bare file name has none.
    file.getParentFile().mkdirs();
    FileOutputStream out = new FileOutputStream(file);
    try {
      activity.getFrame().compress(Bitmap.CompressFormat.PNG, 100, out);
    } finally {
      out.close();
    }
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
