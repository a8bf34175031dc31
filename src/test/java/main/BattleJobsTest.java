package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.a.a.bu.SmsChannel;

/**
 * Battle jobs (issue 7), played by keys through AppActivity -> ... -> GameController: new game, the comic, then the
 * first battle (stage 13 episode 9: the prologue hero against one enemy id 7).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobsTest {
  /**
   * Milliseconds to wait for a game state.
   */
  private static final long WAIT = 30000;
  private final GameDriver d = new GameDriver();

  @After
  public void tearDown() {
    // Resets delivery so the billing channel answers unpaid in the next test.
    SmsChannel.setDeliver(false);
    d.stop();
  }

  /** Music prompt, title, main menu, new game, the comic paged by FIRE, the first battle. */
  private GameController firstBattle() throws Exception {
    d.start();
    // await(n, ms) waits for game state n: music prompt 2, title 4, menu 5, comic 19, battle 8.
    assertTrue(d.await(2, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(4, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue("comic", d.await(19, WAIT));
    // At most 60 presses to page through the comic.
    for (int i = 0; i < 60 && d.game().state == 19; i++) {
      d.press(GameDriver.FIRE);
    }
    assertTrue("first battle", d.await(8, WAIT));
    GameController g = d.game();
    assertEquals(13, g.stageIndex);
    assertEquals(9, g.sceneTrigger);
    return g;
  }

  /** Holds a key while the condition is false, at most n frames. */
  private void holdUntil(int key, int n, Condition done) {
    d.activity.keyDown(key);
    // Stops early once the condition holds. n caps the frames held.
    for (int i = 0; i < n && !done.met(); i++) {
      d.frames(1);
    }
    d.activity.keyUp(key);
    // Two frames after release let the key-up take effect before the next step.
    d.frames(2);
  }

  interface Condition {
    boolean met();
  }

  /** Walks up to the episode's enemy and strikes until it is dead. */
  private void kill(final GameController g) {
    final Fighter enemy = g.motion.fighters[0];
    // At most 20 strikes. Within 60 px of the hero, the enemy counts as in reach.
    for (int i = 0; i < 20 && !enemy.dead; i++) {
      if (Math.abs(enemy.posX - g.motion.hero.posX) > 60) {
        holdUntil(enemy.posX > g.motion.hero.posX ? GameDriver.RIGHT : GameDriver.LEFT, 10, new Condition() {
          public boolean met() {
            return Math.abs(enemy.posX - g.motion.hero.posX) <= 60;
          }
        });
      }
      d.press(GameDriver.FIRE);
      d.frames(3);
    }
    assertTrue("enemy beaten", enemy.dead);
  }

  /** Walks onto every drop of the episode (money and items), so that it ends without waiting for them to fade. */
  private void collect(final GameController g) {
    final Hero hero = g.motion.hero;
    for (int i = 0; i < g.dropItems.length; i++) {
      final GameData item = g.dropItems[i];
      // At most 8 tries per drop. The test lines up vertically to within 6 px first, then steps
      // sideways, holding 2 frames when the drop is more than 30 px away.
      for (int tries = 0; tries < 8 && item.active; tries++) {
        Condition taken = new Condition() {
          public boolean met() {
            return !item.active;
          }
        };
        if (Math.abs(item.posY - hero.posY) > 6) {
          holdUntil(item.posY > hero.posY ? GameDriver.DOWN : GameDriver.UP, 1, taken);
        } else {
          holdUntil(item.posX > hero.posX ? GameDriver.RIGHT : GameDriver.LEFT, Math.abs(item.posX - hero.posX) > 30 ? 2 : 1, taken);
        }
        d.frames(1);
      }
    }
  }

  @Test
  public void battleIsFoughtByMoveAttackComboAndRageSkillKeys() throws Exception {
    final GameController g = firstBattle();
    final Hero hero = g.motion.hero;
    final Fighter enemy = g.motion.fighters[0];
    int x = hero.posX;
    holdUntil(GameDriver.RIGHT, 20, new Condition() {
      public boolean met() {
        return enemy.posX - hero.posX <= 60;
      }
    });
    assertTrue("moved right", hero.posX > x);

    // FIRE held: the combo runs attack 12 then 13; the blow that reaches the enemy hurts it
    final boolean[] seen = new boolean[32];
    holdUntil(GameDriver.FIRE, 40, new Condition() {
      public boolean met() {
        // seen is indexed by hero.state, so a state of 32 or more would throw.
        seen[hero.state] = true;
        return seen[12] && seen[13] && enemy.hpLeft < enemy.maxHp;
      }
    });
    assertTrue("combo 12 -> 13", seen[12] && seen[13]);
    assertTrue("blow landed", enemy.hpLeft < enemy.maxHp);

    // rage skills open once the tutorial is over (progress > 3: the next episode's script sets it; set here to stay short)
    g.progress = 4;
    Condition standing = new Condition() {
      public boolean met() {
        return hero.state == 0;
      }
    };
    assertTrue(awaitTrue(standing));
    // status[3] is the rage that the assertions below check.
    int rage = hero.status[3];
    for (int i = 0; i < g.motion.actors.length; i++) {
      g.motion.actors[i] = new unnamed.Actor();  // a busy fight: every effect slot holds a blast just begun
      g.motion.actors[i].active = true;
    }
    // Key '9' transforms the hero into id 1 for 30 rage. Key '1' starts the charge skill, state
    // 22, for 30 rage.
    d.press('9');
    assertTrue("transformed", awaitTrue(new Condition() {
      public boolean met() {
        return hero.id == 1;
      }
    }));
    assertEquals("transformation costs 30 rage", rage - 30, hero.status[3]);
    assertTrue(awaitTrue(standing));
    rage = hero.status[3];
    d.press('1');
    assertTrue("charge skill", awaitTrue(new Condition() {
      public boolean met() {
        return hero.state == 22;
      }
    }));
    assertEquals("charge costs 30 rage", rage - 30, hero.status[3]);
  }

  private boolean awaitTrue(Condition c) {
    return awaitTrue(100, c);
  }

  /** Waits up to n frames for the condition. */
  private boolean awaitTrue(int n, Condition c) {
    for (int i = 0; i < n; i++) {
      if (c.met()) {
        return true;
      }
      d.frames(1);
    }
    // One last check after the final frame.
    return c.met();
  }

  @Test
  public void enemiesFightBackAndDieWithDropsAndMoney() throws Exception {
    final GameController g = firstBattle();
    final Hero hero = g.motion.hero;
    final int life = hero.status[2];
    // Gives the enemy up to 200 frames to lower the hero's life, status[2].
    assertTrue("the enemy comes and strikes", awaitTrue(200, new Condition() {
      public boolean met() {
        return hero.status[2] < life;
      }
    }));
    kill(g);
    assertEquals(1, g.motion.killCount);
    // count > 0 keeps the check from passing on an empty scene.
    assertTrue("gone from the scene", g.motion.entities.count > 0 && !contains(g, g.motion.fighters[0]));
    GameData gold = null;
    int drops = 0;
    for (int i = 0; i < g.dropItems.length; i++) {
      // lifetime > 0 marks drops from this kill. Kind 18 is the drop checked for gold.
      if (g.dropItems[i].lifetime > 0) {             // dropped by the kill (an item may be picked up at once)
        drops++;
        if (g.dropItems[i].kind == 18) {
          gold = g.dropItems[i];
        }
      }
    }
    assertTrue("money and an item dropped", gold != null && gold.gold > 0 && drops >= 2);
    final int money = g.money;
    final GameData coin = gold;
    // Up to 10 steps of 3 frames toward the coin, until the money changes.
    for (int i = 0; i < 10 && g.money == money; i++) {
      holdUntil(coin.posX > hero.posX ? GameDriver.RIGHT : GameDriver.LEFT, 3, new Condition() {
        public boolean met() {
          return g.money != money;
        }
      });
    }
    assertEquals("picked up", money + coin.gold, g.money);
  }

  private static boolean contains(GameController g, Object o) {
    for (int i = 0; i < g.motion.entities.count; i++) {
      if (g.motion.entities.get(i) == o) {
        return true;
      }
    }
    return false;
  }

  @Test
  public void heroDiesRefusesUnpaidReviveAndEscapesToTheMap() throws Exception {
    final GameController g = firstBattle();
    // the prologue hero has 1550 life and the enemy's blows take 1: leave him one
    g.motion.hero.status[2] = 1;
    assertTrue("revive offer", d.await(35, WAIT));
    assertEquals(9, g.motion.hero.state);
    d.press(GameDriver.SOFT1);                   // pay: the billing channel answers unpaid
    assertTrue("unpaid", awaitTrue(new Condition() {
      public boolean met() {
        // bufferSize becomes 2 when the billing channel answers unpaid and 3 when paid.
        return g.bufferSize == 2;
      }
    }));
    assertEquals(35, g.state);
    d.press(GameDriver.SOFT1);                   // forced escape
    assertTrue("back on the world map", d.await(7, WAIT));
    assertEquals(0, g.sceneIndex);
    assertEquals("where stage 13 escapes to (GC.stageStart)", 396, g.motion.hero.posX);
    // The escape keeps the hero's life at the 1 left before.
    assertEquals(1, g.motion.hero.status[2]);
  }

  @Test
  public void paidReviveReturnsToTheBattleAtFullLife() throws Exception {
    final GameController g = firstBattle();
    g.motion.hero.status[2] = 1;
    assertTrue(d.await(35, WAIT));
    // Delivery is enabled before pay is pressed, so the answer is paid.
    SmsChannel.setDeliver(true);
    final int enemyLife = g.motion.fighters[0].hpLeft;
    d.press(GameDriver.SOFT1);
    assertTrue("paid", awaitTrue(new Condition() {
      public boolean met() {
        return g.bufferSize == 3;
      }
    }));
    assertEquals(g.motion.hero.maxHp, g.motion.hero.status[2]);
    assertEquals("enemies lose half their life", enemyLife / 2, g.motion.fighters[0].hpLeft);
    d.press(GameDriver.SOFT1);
    assertTrue("battle goes on", d.await(8, WAIT));
    // The hero is invincible after a paid revive.
    assertTrue(g.motion.hero.invincible);
  }

  @Test
  public void clearedEpisodeLeadsToTheNextThenToTheMap() throws Exception {
    final GameController g = firstBattle();
    kill(g);
    // Ten frames let the kill's drops appear before they are collected.
    d.frames(10);
    collect(g);
    // Allows up to 600 frames for the next episode to begin.
    assertTrue("next episode", awaitTrue(600, new Condition() {
      public boolean met() {
        return g.sceneTrigger == 10;
      }
    }));
    assertTrue(d.await(8, WAIT));
    assertEquals(10, g.sceneTrigger);
    assertEquals("its script ends the prologue", 4, g.progress);
    kill(g);
    d.frames(10);
    collect(g);
    // Waits up to 60 s for the return to the world map.
    assertTrue("back on the world map", d.await(7, 60000));
    assertEquals(0, g.sceneIndex);
  }
}
