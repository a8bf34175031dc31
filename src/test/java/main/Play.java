package main;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the app and plays the steps in -Dkeys, saving the
 * screen after each to target/play/NN.png. Steps: up down left right fire soft1 soft2 0-9 star pound,
 * KEY*N (held for N frames), tap:X,Y (game coordinates), wait:N (frames), restart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
  @Test
  public void play() throws Exception {
    GameDriver d = new GameDriver().start();
    File out = new File(System.getProperty("play.out", "target/play"));
    String keys = System.getProperty("keys", "").trim();
    d.frames(40);
    d.save(new File(out, "00.png"));
    int n = 1;
    // The guard is needed because "".split gives one empty step, which key() would reject as an
    // unknown key.
    for (String step : keys.isEmpty() ? new String[0] : keys.split("\\s+")) {
      if (step.startsWith("tap:")) {
        String[] xy = step.substring(4).split(",");
        d.touch(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
      } else if (step.equals("restart")) {
        d.stop();
        // A restart gets the same 40 frames as the first launch before its screen is saved.
        d.start();
        d.frames(40);
      } else if (step.startsWith("wait:")) {
        d.frames(Integer.parseInt(step.substring(5)));
      } else if (step.contains("*")) {
        // The text before '*' is the key name and the text after it is the frame count, so
        // "fire*6" holds fire for 6 frames.
        d.hold(key(step.substring(0, step.indexOf('*'))), Integer.parseInt(step.substring(step.indexOf('*') + 1)));
      } else {
        d.press(key(step));
      }
      // Four frames after every step, so the saved screen shows the step's effect.
      d.frames(4);
      // 00.png is the launch screen and steps count from 01; past 99 the names widen to three
      // digits.
      d.save(new File(out, String.format("%02d.png", n++)));
      System.out.println("step " + step + " -> state " + d.game().state);
    }
    d.stop();
  }

  static int key(String name) {
    String[] names = {"up", "down", "left", "right", "fire", "soft1", "soft2", "star", "pound"};
    int[] codes = {GameDriver.UP, GameDriver.DOWN, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.FIRE,
        GameDriver.SOFT1, GameDriver.SOFT2, '*', '#'};
    for (int i = 0; i < names.length; i++) {
      if (names[i].equals(name)) {
        return codes[i];
      }
    }
    // A single digit is sent as its own character code, like '*' and '#' above.
    if (name.length() == 1 && Character.isDigit(name.charAt(0))) {
      return name.charAt(0);
    }
    throw new IllegalArgumentException("unknown key " + name);
  }
}
