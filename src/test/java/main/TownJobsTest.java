package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ObjectList;
import unnamed.ResourceStore;

/** Issue 8 in the running game: music on/off, walking by touch in town, purchases through the SMS channel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TownJobsTest {
  private final GameDriver d = new GameDriver();

  @After
  public void end() {
    d.stop();
  }

  /**
   * Writes the save (GameController.saveGame's records, through the game's ResourceStore) of a hero at the village
   * entrance (scene 6, its south gate (324, 336), facing up), full game not bought; level, progress and ownedBits
   * (the equipment sets unlocked by level) as given.
   */
  static void villageSave(int level, int progress, int ownedBits) {
    // Written under the app's own files directory, so the game started afterwards reads this save.
    RecordStore.setDirectory(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms"));
    ResourceStore.openStore("WKZ2", 38);
    ResourceStore.writeByte((byte) 1, 1);
    ResourceStore.writeInts(new int[]{500, 100, 20, 10, 10}, 2, 5);
    ResourceStore.writeInts(new int[]{level, 0, 300, 150, 0}, 3, 5);
    ResourceStore.saveItems(new ObjectList(20), 5);
    ObjectList worn = new ObjectList(3);
    // Kinds 0, 6 and 12, one of each.
    for (int kind = 0; kind < 18; kind += 6) {
      GameData item = new GameData();
      item.kind = (byte) kind;
      item.identified = true;
      item.element = 1;
      worn.add(item);
    }
    ResourceStore.saveItems(worn, 6);
    ResourceStore.writeInt(100, 7);
    ResourceStore.writeByte((byte) progress, 8);
    ResourceStore.writeByte((byte) 6, 9);
    // 13 * 24 + 12 = 324 and 14 * 24 = 336, the south gate named above.
    ResourceStore.writeInt(13 * 24 + 12, 10);
    ResourceStore.writeInt(14 * 24, 11);
    int[] sizes = {9, 16, 21, 5, 14, 17, 18};
    // Records 13 to 19 are zero-filled at their sizes; for example record 19 gets 18 bytes.
    for (int record = 13; record < 20; record++) {
      ResourceStore.writeBytes(new byte[sizes[record - 13]], record);
    }
    for (int record = 26; record < 33; record++) {
      /**
       * Records 26 to 32 are one byte each, all 0 except record 31, which takes ownedBits.
       */
      ResourceStore.writeByte((byte) (record == 31 ? ownedBits : 0), record);
    }
    ResourceStore.writeInt(20, 33);
    ResourceStore.writeInt(0, 34);
    ResourceStore.closeStore();
  }

  /** Starts the app and continues the save: music prompt (fire = on), title (fire = continue, chosen). */
  void continueGame() throws Exception {
    d.start();
    assertTrue(d.await(2, 60000));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, 20000));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(7, 60000));
  }

  /**
   * Waits for the fade and any pop-up message to end (the game takes no input then), then for two game ticks, so
   * the game has run (and set up its touch areas) in the state it is in.
   */
  void settle() {
    GameController g = d.game();
    // At most 150 frames for the fade or pop-up to end.
    for (int i = 0; i < 150 && (g.fading || g.pendingTransition); i++) {
      d.frames(1);
    }
    // Two changes of blinkTimer within at most 300 frames.
    for (int ticks = 0, i = 0; ticks < 2 && i < 300; i++) {
      int seen = g.blinkTimer;
      d.frames(1);
      if (g.blinkTimer != seen) {
        ticks++;
      }
    }
  }

  /** Touches the middle of town tile (col, row) until the game has taken it as the hero's target. */
  void touchTile(int col, int row) {
    Hero hero = d.game().motion.hero;
    // Up to three touches, until the hero's target is the tile's centre.
    for (int i = 0; i < 3 && (hero.targetX != col * 24 + 12 || hero.targetY != row * 24 + 12); i++) {
      settle();
      // Game pixels become screen pixels by subtracting the view; for example tile (5,5)'s centre
      // is (132,132) before the offset.
      d.touch(col * 24 + 12 - d.game().screen.viewX, row * 24 + 12 - d.game().screen.viewY);
    }
  }

  /** Touches tile (col, row) and waits while the hero follows the path. */
  void walkTo(int col, int row) {
    Hero hero = d.game().motion.hero;
    touchTile(col, row);
    // At most 400 frames along the path.
    for (int i = 0; i < 400 && hero.followingPath; i++) {
      d.frames(1);
    }
  }

  @Test
  public void touchWalksAroundAHouseAndNotIntoIt() throws Exception {
    villageSave(1, 11, 1);
    continueGame();
    Hero hero = d.game().motion.hero;
    walkTo(5, 1);                                 // above the house at cols 5-6, rows 2-3
    assertEquals(5 * 24 + 12, hero.posX);
    // A standing hero's y is the tile top plus 18: 1 * 24 + 18 = 42.
    assertEquals(1 * 24 + 18, hero.posY);
    touchTile(5, 5);                              // below it: round the house by col 4
    int[][] path = hero.waypoints;
    // Seven waypoints. The second is col 4's centre, 108, because the path goes round the house.
    assertEquals(7, path.length);
    assertEquals(4 * 24 + 12, path[1][0]);
    walkTo(5, 5);
    assertEquals(5 * 24 + 12, hero.posX);
    assertEquals(5 * 24 + 18, hero.posY);
    touchTile(5, 2);                              // the house itself: no path, no step
    d.frames(10);
    assertNull(hero.waypoints);
    assertEquals(5 * 24 + 12, hero.posX);
    assertEquals(5 * 24 + 18, hero.posY);
  }

  /**
   * In the purchase screen (state 35): the left soft key sends the order; once the channel answers, it goes on (the
   * same key press already does when the answer comes within its frame).
   */
  void pay(int answer) {
    GameController g = d.game();
    assertEquals(35, g.state);
    assertEquals(0, g.bufferSize);
    settle();
    d.press(GameDriver.SOFT1);
    // At most 100 frames for the answer; these tests use 2 for unpaid and 3 for delivered.
    for (int i = 0; i < 100 && g.bufferSize != answer; i++) {
      d.frames(1);
    }
    assertEquals(answer, g.bufferSize);
    // A second press only when the first did not already leave state 35.
    if (g.state == 35) {
      d.press(GameDriver.SOFT1);
    }
  }

  /** Holds DOWN (walking south, onto the village exit) until the game is in the given state. */
  void walkSouthUntil(int state) {
    settle();
    d.activity.keyDown(GameDriver.DOWN);
    assertTrue(d.await(state, 20000));
    d.activity.keyUp(GameDriver.DOWN);
  }

  @Test
  public void fullGameGateKeepsTheUnpaidHeroInTheVillage() throws Exception {
    villageSave(1, 7, 1);
    continueGame();
    GameController g = d.game();
    walkSouthUntil(35);                          // onto the south exit to the world map: the gate
    assertEquals(0, g.menuAction);
    pay(2);                                      // the SMS channel answers unpaid: reload the village
    assertTrue(d.await(7, 30000));
    assertEquals(6, g.sceneIndex);
    // Bit 0 of saveFlags is the full-game flag, still clear after the unpaid answer.
    assertEquals(0, g.saveFlags & 1);
    // Reset in finally, so a failing step cannot leave delivery on for later tests.
    com.a.a.bu.SmsChannel.setDeliver(true);      // this test's own call: the next order is delivered
    try {
      walkTo(13, 11);                            // back from the exit, then onto it again
      walkSouthUntil(35);
      pay(3);
      assertEquals("200", com.a.a.bu.SmsChannel.lastDelivered.getDisplayName());
    } finally {
      com.a.a.bu.SmsChannel.setDeliver(false);
    }
    assertEquals(1, g.saveFlags & 1);            // full game: the exit now leads out
    assertTrue(d.await(7, 10000));
    walkTo(13, 11);
    walkSouthUntil(6);
    assertTrue(d.await(7, 30000));
    assertEquals(0, g.sceneIndex);
  }

  @Test
  public void smsEquipmentSetAnswersUnpaid() throws Exception {
    // 0x1F sets bits 0 to 4.
    villageSave(40, 11, 0x1F);                   // level 40: sets 0-4 unlocked, set 4 is sold by SMS
    continueGame();
    GameController g = d.game();
    walkTo(20, 4);                               // into the set merchant (NPC 4)
    assertEquals(4, g.cityLevel.collidedNpc);
    for (int i = 0; i < 3 && g.state != 38; i++) {
      d.press(GameDriver.FIRE);                  // talk, then the text away: the set shop opens
    }
    assertTrue(d.await(38, 10000));
    // Four steps down from set 0 reach set 4.
    for (int i = 0; i < 4; i++) {
      d.press(GameDriver.DOWN);
    }
    d.press(GameDriver.FIRE);
    assertEquals(4, g.menuAction);
    pay(2);
    assertTrue(d.await(38, 10000));
    assertEquals(0, g.items.count);
    assertEquals(0, g.saveFlags);
  }

  @Test
  public void musicOffAtFirstPromptThenOnAndOffInSoundMenu() throws Exception {
    d.start();
    assertTrue(d.await(2, 60000));
    d.press(GameDriver.SOFT2);
    assertTrue(d.await(4, 10000));
    assertEquals(0, d.game().musicPlayer.volume);
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, 10000));
    assertNull(d.game().musicPlayer.player);
    d.press(GameDriver.RIGHT);
    d.press(GameDriver.FIRE);
    assertTrue(d.await(20, 10000));
    d.press(GameDriver.LEFT);
    assertEquals(2, d.game().musicPlayer.volume);
    assertNotNull(d.game().musicPlayer.player);
    d.press(GameDriver.RIGHT);
    assertEquals(0, d.game().musicPlayer.volume);
    assertNull(d.game().musicPlayer.player);
  }
}
