package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules the battle jobs rest on: the damage of a blow (Motion.resolveHit) and the enemies' decisions (AiController.control). */
public class BattleRulesTest {
  /**
   * Every fighter starts at 1000 HP with a one-entry attack table, so the damage of a blow is 1000
   * minus hpLeft.
   */
  private static Fighter fighter(int attack, int percent, int critical, int defense) {
    Fighter f = new Fighter(null);
    f.attack = (short) attack;
    f.attackTable = new short[][]{{(short) percent}};
    f.critical = (short) critical;
    f.defense = (short) defense;
    f.hpLeft = 1000;
    return f;
  }

  @Test
  public void blowTakesAttackTimesPercentLessDefenseAndFillsRage() {
    Motion motion = new Motion(null);
    motion.hero.maxMp = 50;
    // Rage already equals maxMp here, so the blow must leave it at 50: the check is that it stops
    // at its top.
    motion.hero.status[3] = 50;
    Fighter target = fighter(0, 0, 0, 100);
    // Worked number: 200 x 150% = 300, less defence 100 = 200, then +-10% gives 180..220.
    motion.resolveHit(fighter(200, 150, 0, 0), target);
    int damage = 1000 - target.hpLeft;
    assertTrue("(200 x 150% - 100) +-10%: " + damage, damage >= 180 && damage <= 220);
    assertEquals("rage rises, up to its top", 50, motion.hero.status[3]);

    target.hpLeft = 1000;
    // Critical 100 makes the blow critical: 300 x 2 = 600, less 100 = 500, +-10% gives 450..550.
    motion.resolveHit(fighter(200, 150, 100, 0), target);
    damage = 1000 - target.hpLeft;
    assertTrue("critical doubles before defense: " + damage, damage >= 450 && damage <= 550);

    // Defence far above the attack still costs exactly 1 HP (1000 to 999).
    target.defense = 10000;
    target.hpLeft = 1000;
    motion.resolveHit(fighter(200, 150, 0, 0), target);
    assertEquals("at least 1", 999, target.hpLeft);

    // In state 9 the fighter takes nothing more, so hpLeft stays 999.
    target.state = 9;
    motion.resolveHit(fighter(200, 150, 0, 0), target);
    assertEquals("a falling fighter takes no more", 999, target.hpLeft);
  }

  @Test
  public void blowOnTheHeroTakesHisLifeAndMarksTheAttacker() {
    Motion motion = new Motion(null);
    Fighter enemy = fighter(100, 100, 0, 0);
    enemy.playerIndex = 1;
    // attackerIndex is checked against this array: the enemy sits at index 1 and carries
    // playerIndex 1.
    motion.fighters = new Fighter[]{fighter(0, 0, 0, 0), enemy};
    motion.hero.status[2] = 500;
    motion.hero.defense = 40;
    motion.resolveHit(enemy, motion.hero);
    int damage = 500 - motion.hero.status[2];
    // 100 x 100% = 100, less the hero's defence 40 = 60, +-10% gives 54..66, taken from status[2].
    assertTrue("(100 - 40) +-10%: " + damage, damage >= 54 && damage <= 66);
    assertEquals("the boss bar follows the attacker", 1, motion.attackerIndex);
    assertEquals("untouched", 1000, enemy.hpLeft);
  }

  @Test
  public void enemyAttacksWithinReachOfAReadyBlowElseWalksUp() {
    AiController ai = new AiController(null);
    ai.hero = new Hero(null);
    ai.hero.active = true;
    ai.hero.posX = 200;
    ai.hero.posY = 280;
    Creature enemy = new Creature(null);
    enemy.phases = new byte[][]{{1, 100, 4, 3, 40, 20}};   // think 1 tick, attack 100%, walk 4/3, keep 40, cooldown 20
    enemy.phaseSlots = new byte[][]{{0}};
    enemy.reach = new short[][]{{0, 80, 16}};                 // slot 0 reaches 0..80 px
    enemy.cooldowns = new short[6];
    enemy.posX = 100;
    enemy.posY = 280;

    // The first call spends the one thinking tick, so the enemy does not move yet.
    ai.control(enemy);
    assertEquals("thinking", 0, enemy.offsetX);
    ai.control(enemy);
    assertEquals("out of reach: walks toward the hero", 4, enemy.offsetX);
    assertFalse("faces him", enemy.facingRight);

    enemy.posX = 150;
    // At 150 the hero is 50 px away, inside the 0..80 reach. One call thinks and the next strikes,
    // which sets the slot's cooldown to 20.
    ai.control(enemy);
    ai.control(enemy);
    assertEquals("strikes, then waits its cooldown", 20, enemy.cooldowns[0]);

    enemy.setOffset(0, 0);
    // With the cooldown running, two calls lower it by one each (20 to 18) and the enemy walks 4
    // px instead of striking.
    ai.control(enemy);
    ai.control(enemy);
    assertEquals("cooling down: keeps closing in", 4, enemy.offsetX);
    assertEquals(18, enemy.cooldowns[0]);

    enemy.cooldowns[0] = 0;
    enemy.posX = 250;
    enemy.setOffset(0, 0);
    // Reach and cooldown both allow a blow here. Only the hero's state 9 keeps the enemy from
    // striking or moving.
    ai.hero.state = 9;
    ai.control(enemy);
    ai.control(enemy);
    assertEquals("the hero is down: no blow", 0, enemy.cooldowns[0]);
    assertEquals(0, enemy.offsetX);
  }
}
