package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.tb.server.TBServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ResourceStore;

/** Start-up jobs: logo, loading, music prompt, title, main menu; new game to the map; autosave and continue; the map and a town. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
  private static final long WAIT = 30000;
  private final GameDriver d = new GameDriver();

  @After
  public void tearDown() {
    d.stop();
  }

  @Test
  public void appStartRegistersTheInstallAndSendsLaunchWithItsUuid() throws Exception {
    TBServer server = TBServer.start();
    // Counting the events before the start means only this launch's event is awaited.
    int from = server.events.size();
    d.start();
    JSONObject launch = server.awaitEvent("_TB_launch", from, WAIT);
    assertNotNull("launch sent", launch);
    // If the app stored no uuid, this is "" and both following assertions fail.
    String uuid = d.activity.getSharedPreferences("_TB_Uuids", 0).getString("wkz2", "");
    assertTrue("install registered", server.uuids.containsValue(uuid));
    assertEquals(uuid, launch.getString("uuid"));
  }

  @Test
  public void logoLoadingMusicPromptTitleAndMainMenu() throws Exception {
    d.start();
    assertTrue("music prompt", d.await(2, WAIT));
    assertEquals("logo shown, then let go", null, d.screen().frames);
    assertTrue("loading done", d.game().fightSprites != null && d.game().mainMissions != null);
    d.press(GameDriver.FIRE);                 // music on
    assertTrue("title", d.await(4, WAIT));
    assertEquals(2, d.game().musicPlayer.volume);
    d.press(GameDriver.FIRE);
    assertTrue("main menu", d.await(5, WAIT));
    assertEquals("no save: new game is chosen", 0, d.game().menuChoice);

    d.press(GameDriver.RIGHT);                // sound
    d.press(GameDriver.FIRE);
    assertTrue(d.await(20, WAIT));
    d.press(GameDriver.RIGHT);                // off
    assertEquals(0, d.game().musicPlayer.volume);
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, WAIT));

    d.press(GameDriver.RIGHT);                // help
    d.press(GameDriver.FIRE);
    assertTrue(d.await(21, WAIT));
    assertTrue("help text laid out", d.screen().lineCount > 0);
    d.press(GameDriver.SOFT2);
    assertTrue(d.await(5, WAIT));

    d.press(GameDriver.RIGHT);                // about
    d.press(GameDriver.FIRE);
    assertTrue(d.await(22, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, WAIT));

    d.press(GameDriver.RIGHT);                // exit
    assertFalse(d.activity.isFinishing());
    d.press(GameDriver.FIRE);
    d.frames(5);
    assertTrue("exit ends the app", d.activity.isFinishing());
  }

  /** Fights the episode's enemies with the arrow keys and fire until all are dead (reads positions to choose the key). */
  private void winEpisode() {
    // A 40 s limit. The method returns only after finding no live enemy while still in state 8, so
    // leaving the battle first, or running out of time, fails.
    long end = System.currentTimeMillis() + 40000;
    Motion m = d.game().motion;
    while (System.currentTimeMillis() < end && d.game().state == 8) {
      Fighter enemy = null;
      // The last live fighter in the array is the one chased.
      for (int i = 0; i < m.fighters.length; i++) {
        if (m.fighters[i] != null && !m.fighters[i].dead) {
          enemy = m.fighters[i];
        }
      }
      if (enemy == null) {
        collectDrops();
        return;
      }
      int dx = enemy.posX - m.hero.posX;
      // Move when farther than 70 px (3 frames) or when facing away (1 frame, just to turn);
      // otherwise attack.
      if (Math.abs(dx) > 70 || (dx > 0) != m.hero.facingRight) {
        d.hold(dx > 0 ? GameDriver.RIGHT : GameDriver.LEFT, Math.abs(dx) > 70 ? 3 : 1);
      } else {
        d.press(GameDriver.FIRE);
      }
    }
    throw new AssertionError("episode not won");
  }

  /** Walks over the dropped items (picked up on touch) so the battle need not wait for them to vanish. */
  private void collectDrops() {
    GameController g = d.game();
    long end = System.currentTimeMillis() + 20000;
    while (System.currentTimeMillis() < end && g.state == 8) {
      GameData drop = null;
      for (int i = 0; i < g.dropItems.length; i++) {
        if (g.dropItems[i] != null && g.dropItems[i].active) {
          drop = g.dropItems[i];
        }
      }
      if (drop == null) {
        return;
      }
      int dx = drop.posX - g.motion.hero.posX;
      int dy = drop.posY - g.motion.hero.posY;
      // A drop still falling is waited for before steering toward it.
      if (!drop.landed) {
        d.frames(1);
      } else if (Math.abs(dx) > 12) {
        d.hold(dx > 0 ? GameDriver.RIGHT : GameDriver.LEFT, 1);
      } else if (Math.abs(dy) > 6) {
        d.hold(dy > 0 ? GameDriver.DOWN : GameDriver.UP, 1);
      } else {
        d.frames(1);
      }
    }
  }

  /** Music prompt (fire = on), title (fire), main menu. */
  private void toMainMenu() throws Exception {
    d.start();
    assertTrue(d.await(2, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(4, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, WAIT));
  }

  @Test
  public void newGameComicFirstBattleMapAutosaveAndContinue() throws Exception {
    toMainMenu();
    d.press(GameDriver.FIRE);                 // new game (no save: no question)
    assertTrue("story comic", d.await(19, WAIT));
    // Up to 40 presses, since each page takes two.
    for (int i = 0; i < 40 && d.game().state == 19; i++) {
      d.press(GameDriver.FIRE);               // each page: finish it, then turn it
    }
    assertTrue("first battle", d.await(8, WAIT));
    assertEquals(13, d.game().stageIndex);
    assertEquals(9, d.game().sceneTrigger);
    winEpisode();
    // Between episodes the game passes through state 6 and then back into battle.
    assertTrue("next episode", d.await(6, WAIT) && d.await(8, WAIT));
    assertEquals(10, d.game().sceneTrigger);
    winEpisode();
    assertTrue("world map", d.await(7, 60000));
    assertEquals(0, d.game().sceneIndex);
    assertEquals("autosaved", 1, d.game().saveVersion);
    int x = d.game().motion.hero.posX;
    int y = d.game().motion.hero.posY;

    // A restart on the same save, so the main menu now finds it.
    d.stop();
    toMainMenu();
    assertEquals("a save: continue is chosen", 5, d.game().menuChoice);
    d.press(GameDriver.RIGHT);                // new game
    d.press(GameDriver.FIRE);
    assertTrue("overwrite?", d.game().confirmOverwrite);
    d.press(GameDriver.SOFT2);                // no
    assertEquals(5, d.game().state);
    d.press(GameDriver.LEFT);                 // continue
    d.press(GameDriver.FIRE);
    assertTrue(d.await(7, WAIT));
    assertEquals(0, d.game().sceneIndex);
    assertEquals(x, d.game().motion.hero.posX);
    assertEquals(y, d.game().motion.hero.posY);
    assertTrue("the map's first arrival, after the autosave, runs again", FightScriptRunner.inScript);
  }

  /** Walks by the arrow keys to the pixel (x, y): across first, then up or down (reads the position to choose the key). */
  private void walkTo(int x, int y) {
    Hero hero = d.game().motion.hero;
    // At most 200 moves, ending early if anything takes the game out of state 7.
    for (int i = 0; i < 200 && d.game().state == 7; i++) {
      int dx = x - hero.posX;
      int dy = y - hero.posY;
      if (Math.abs(dx) >= 12) {
        // The hold is the distance / 12 - 2 frames, at least 1; for example 120 px holds 8 frames,
        // and later rounds correct the rest.
        d.hold(dx > 0 ? GameDriver.RIGHT : GameDriver.LEFT, Math.max(1, Math.abs(dx) / 12 - 2));
      } else if (Math.abs(dy) >= 8) {
        d.hold(dy > 0 ? GameDriver.DOWN : GameDriver.UP, Math.max(1, Math.abs(dy) / 8 - 2));
      } else {
        return;
      }
    }
  }

  /** Continues the village save (MenuJobsTest.villageSave: progress 11, scene 6 at its entrance, tile (13,12)). */
  private void continueInVillage() throws Exception {
    MenuJobsTest.villageSave(500, 0, false, new GameData[0]);
    toMainMenu();
    d.press(GameDriver.FIRE);                 // continue (chosen)
    assertTrue(d.await(7, WAIT));
    assertEquals(6, d.game().sceneIndex);
  }

  @Test
  public void townWalkTalkAndGateToBattle() throws Exception {
    continueInVillage();
    Hero hero = d.game().motion.hero;
    int x = hero.posX;
    d.press(GameDriver.LEFT);
    assertTrue("walks left", hero.posX < x);
    // x 20 * 24 + 12 = 492, y 12 * 24 = 288, two rows under the villager's tile.
    walkTo(20 * 24 + 12, 12 * 24);            // below the villager (NPC 7, tile (20,10))
    d.hold(GameDriver.UP, 3);
    assertTrue("bumped into the villager", d.game().cityLevel.collided);
    assertEquals(7, d.game().cityLevel.collidedNpc);
    int items = d.game().items.count;
    d.press(GameDriver.FIRE);                 // talk
    assertTrue("he talks", d.screen().cancelRequested);
    for (int i = 0; i < 10 && FightScriptRunner.inScript; i++) {
      d.press(GameDriver.FIRE);               // next text
    }
    assertEquals("he gave a weapon", items + 1, d.game().items.count);
    assertFalse(((GameData) d.game().items.get(0)).identified);

    walkTo(13 * 24 + 12, 2 * 24);             // the north gate
    // Up is held one frame at a time until the gate's script starts or the state changes.
    for (int i = 0; i < 20 && d.game().state == 7 && !FightScriptRunner.inScript; i++) {
      d.hold(GameDriver.UP, 1);
    }
    for (int i = 0; i < 10 && d.game().state == 7; i++) {
      d.press(GameDriver.FIRE);               // the warning text
    }
    assertTrue("battle behind the gate", d.await(8, WAIT));
    assertEquals(0, d.game().stageIndex);
    assertEquals(0, d.game().sceneTrigger);
  }

  @Test
  public void townExitToMapAutosavesAndMapDoorLeadsBack() throws Exception {
    continueInVillage();
    walkTo(13 * 24 + 12, 13 * 24);
    for (int i = 0; i < 20 && d.game().state == 7; i++) {
      d.hold(GameDriver.DOWN, 1);             // out through the south exit
    }
    assertTrue("world map", d.await(6, WAIT) && d.await(7, WAIT));
    assertEquals(0, d.game().sceneIndex);
    Hero hero = d.game().motion.hero;
    // 5 * 24 + 12 = 132.
    assertEquals("at the village's entrance of the map", 5 * 24 + 12, hero.posX);
    ResourceStore.openStore("WKZ2", 38);
    // Record 9 holds the scene (the village save writes 6 there) and record 10 the hero's x, so 0
    // here means the map.
    assertEquals("autosaved on the map", 0, ResourceStore.readByte(9));
    assertEquals(hero.posX, ResourceStore.readInt(10));
    ResourceStore.closeStore();

    // At most 20 steps up, until the screen locks on the door.
    for (int i = 0; i < 20 && !d.screen().lockFlag; i++) {
      d.hold(GameDriver.UP, 1);               // onto the village door
    }
    assertEquals("the door's cue", 18, d.game().cityLevel.cueKind);
    d.press(GameDriver.FIRE);                 // enter
    assertTrue(d.await(6, WAIT) && d.await(7, WAIT));
    assertEquals(6, d.game().sceneIndex);
  }
}
