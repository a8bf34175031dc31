package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ResourceStore;

/**
 * The village's shops, blacksmith, set shop, trader and mission board through the real chain: a village save
 * (MenuJobsTest.villageSave: progress 11, scene 6, at the entrance tile (13,13)) is continued from the title, the hero
 * walks by the arrow keys to an NPC (tile (col,row), "data: what ships"), talks with fire, and the menu his script
 * opens is driven by keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest {
  /**
   * The longest any one await may take, in milliseconds.
   */
  static final long WAIT = 40000;
  final GameDriver d = new GameDriver();

  @After
  public void end() {
    d.stop();
  }

  static GameData item(int kind, int count, boolean identified, int quality, int element, int price) {
    return MenuJobsTest.item(kind, count, identified, quality, element, price);
  }

  /** Writes the village save with this money and bag, then overwrites the given records (int[] or byte[] values). */
  static void save(int money, int saveFlags, boolean missionAccepted, GameData[] bag, Object... records) {
    // The full village save is written first, so the records given here replace its own.
    MenuJobsTest.villageSave(money, saveFlags, missionAccepted, bag);
    ResourceStore.openStore("WKZ2", 38);
    // The records come in pairs of record number and value; an odd count throws on the missing
    // value.
    for (int i = 0; i < records.length; i += 2) {
      int record = ((Integer) records[i]).intValue();
      if (records[i + 1] instanceof int[]) {
        // An int[] is written whole through writeInts; any other value must be a byte[].
        ResourceStore.writeInts((int[]) records[i + 1], record, ((int[]) records[i + 1]).length);
      } else {
        ResourceStore.writeBytes((byte[]) records[i + 1], record);
      }
    }
    ResourceStore.closeStore();
  }

  /** Music prompt (fire = on), title (fire = continue), the village. */
  GameController continueInVillage() throws Exception {
    d.start();
    assertTrue(d.await(2, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, WAIT));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(7, WAIT));
    assertEquals(6, d.game().sceneIndex);
    return d.game();
  }

  /** Presses a key once the message pop-up in front (if any) has gone, then lets two game frames pass (a loaded machine may lag). */
  void key(int key) {
    settle();
    d.press(key);
    for (int n = 0; n < 2; n++) {
      // Each change of blinkTimer counts as one game tick. Every tick is given at most 50 frames,
      // so a stalled game cannot hang the test.
      int tick = d.game().blinkTimer;
      for (int i = 0; i < 50 && d.game().blinkTimer == tick; i++) {
        d.frames(1);
      }
    }
  }

  void settle() {
    // At most 200 frames for a pending transition to clear.
    for (int i = 0; i < 200 && d.game().pendingTransition; i++) {
      d.frames(1);
    }
  }

  /** Holds an arrow key until the hero's x (left/right) or y (up/down) has reached the target, or he is stopped. */
  void walk(int key, int target) {
    Hero hero = d.game().motion.hero;
    d.activity.keyDown(key);
    for (int i = 0; i < 300; i++) {
      int at = key == GameDriver.LEFT || key == GameDriver.RIGHT ? hero.posX : hero.posY;
      // Right and down increase the coordinate and so stop at or past the target; left and up stop
      // at or below it.
      if ((key == GameDriver.RIGHT || key == GameDriver.DOWN) ? at >= target : at <= target) {
        break;
      }
      // With a target of 0 for up, bumping into something is the only stop short of the 300-frame
      // limit.
      if (key == GameDriver.UP && d.game().cityLevel.collided) {
        break;
      }
      d.frames(1);
    }
    d.activity.keyUp(key);
    d.frames(2);
  }

  /** Walks to the NPC standing on tile (col,row) (row 4: along row 7; row 10: along the entrance row), bumps into him from below and talks until his menu opens. */
  void talkTo(int col, int row) {
    Hero hero = d.game().motion.hero;
    if (row == 4) {
      // First up to row 7. A standing hero's y is the tile top plus 18, here 7 * 24 + 18 = 186.
      walk(GameDriver.UP, 7 * 24 + 18);
    }
    // The tile's centre x, for example col 3 gives 84.
    walk(hero.posX < col * 24 + 12 ? GameDriver.RIGHT : GameDriver.LEFT, col * 24 + 12);
    walk(GameDriver.UP, 0);
    assertTrue("bumped into the NPC", d.game().cityLevel.collided);
    // State 7 is walking in town. Fire is pressed up to 10 times, each time waiting up to 25
    // frames for the state to change or a dialogue to ask for cancel.
    for (int i = 0; i < 10 && d.game().state == 7; i++) {
      d.press(GameDriver.FIRE);
      for (int j = 0; j < 25 && d.game().state == 7 && !d.screen().cancelRequested; j++) {
        d.frames(1);
      }
    }
    assertTrue("his menu opened", d.game().state != 7);
  }

  int count(int kind) {
    return d.game().getItemCount((byte) kind);
  }

  GameData find(int kind) {
    GameController g = d.game();
    int slot = g.findItemSlot((byte) kind);
    return slot < 0 ? null : (GameData) g.items.get(slot);
  }

  @Test
  public void shopBuysAndSells() throws Exception {
    // 100 money buys exactly two 仙桃 at 50 each, and the ten in the bag show whether new ones
    // stack.
    save(100, 0, false, new GameData[]{item(19, 10, true, 0, 0, 25)});
    GameController g = continueInVillage();
    talkTo(3, 4);
    assertEquals(25, g.state);
    key(GameDriver.DOWN);                 // goods: bag, 仙桃 50, ...
    key(GameDriver.FIRE);
    key(GameDriver.RIGHT);                // two of them
    key(GameDriver.FIRE);
    assertEquals("购买成功", 18, g.messageId);
    assertEquals(0, g.money);
    assertEquals("stacked on the bag's", 12, count(19));
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals("元宝不足", 17, g.messageId);
    assertEquals(12, count(19));
    key(GameDriver.SOFT2);
    key(GameDriver.RIGHT);                // sell tab: the bag
    key(GameDriver.FIRE);
    key(GameDriver.RIGHT);
    key(GameDriver.RIGHT);                // three of them
    key(GameDriver.FIRE);
    assertEquals("卖出成功", 19, g.messageId);
    // Three sold at 25 each (half of 50) make 75.
    assertEquals("half the shop's price each", 75, g.money);
    assertEquals(9, count(19));
    key(GameDriver.SOFT2);
    assertTrue(d.await(7, WAIT));
  }

  @Test
  public void pedlarSellsAtDoublePrice() throws Exception {
    save(150, 0, false, new GameData[0]);
    GameController g = continueInVillage();
    // his script with a camera cut (a step that advances on its own) after the step that opens the menu
    g.scriptRunner.blockScripts[7] = new byte[][]{{0, 6}, {1, 7, 0}, {17, 2, 40}, {10, 6, 10, 0}, {16}};
    talkTo(6, 10);
    assertEquals(40, g.state);
    key(GameDriver.DOWN);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals(18, g.messageId);
    assertEquals("仙桃 for 2 x 50", 50, g.money);
    assertEquals(1, count(19));
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals("元宝不足", 17, g.messageId);
    assertEquals(50, g.money);
  }

  @Test
  public void identifyShopIdentifiesForMoney() throws Exception {
    // 150 - 50 shows identifying costs 100, so the second item, with 50 left, cannot be paid for.
    save(150, 0, false, new GameData[]{item(1, 1, false, 1, 1, 56), item(7, 1, false, 1, 1, 66)});
    GameController g = continueInVillage();
    talkTo(6, 4);                         // the identifier: the blacksmith's menu
    assertEquals(27, g.state);
    key(GameDriver.FIRE);                 // 鉴定: the bag's equipment
    assertEquals(26, g.state);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);                 // yes
    assertEquals("装备鉴定成功", 9, g.messageId);
    assertTrue(find(1).identified);
    assertEquals(50, g.money);
    key(GameDriver.FIRE);
    assertEquals("此物品已鉴定", 26, g.messageId);
    key(GameDriver.RIGHT);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals("元宝不足", 17, g.messageId);
    assertFalse(find(7).identified);
    assertEquals(50, g.money);
  }

  @Test
  public void blacksmithSalvagesIntoMaterials() throws Exception {
    save(0, 0, false, new GameData[]{item(1, 1, true, 1, 1, 56)});
    GameController g = continueInVillage();
    talkTo(9, 4);
    key(GameDriver.DOWN);                 // 分解
    key(GameDriver.FIRE);
    assertEquals(28, g.state);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);                 // yes
    assertEquals(31, g.state);
    // At most 100 frames for the salvage to reach its state 2 before it is dismissed.
    for (int i = 0; i < 100 && g.salvageState != 2; i++) {
      d.frames(1);
    }
    key(GameDriver.FIRE);
    assertEquals(28, g.state);
    assertEquals("the weapon is gone", null, find(1));
    // tier 2 (kind 1), quality 1, element 1: 4-5 of material 55, 3-4 of 56, 0-1 of 57
    assertTrue(count(55) >= 4 && count(55) <= 5);
    assertTrue(count(56) >= 3 && count(56) <= 4);
  }

  @Test
  public void blacksmithForgesFromARecipe() throws Exception {
    save(150, 0, false, new GameData[]{item(55, 5, true, 0, 0, 5), item(56, 2, true, 0, 0, 5)});
    GameController g = continueInVillage();
    talkTo(9, 4);
    key(GameDriver.DOWN);
    key(GameDriver.DOWN);                 // 锻造
    key(GameDriver.FIRE);
    assertEquals(29, g.state);
    key(GameDriver.FIRE);                 // recipe 0: 4 x 55, 2 x 56, 100 money -> kind 0
    assertEquals(32, g.state);
    key(GameDriver.FIRE);
    assertEquals(34, g.state);
    GameData made = find(0);
    assertEquals("the first of its kind is forged blue", 3, made.quality);
    assertEquals("sells for its code (7) x 5 + 6", 41, made.price);
    assertEquals(50, g.money);
    assertEquals(1, count(55));
    assertEquals(null, find(56));
    key(GameDriver.FIRE);
    assertEquals(29, g.state);
  }

  @Test
  public void legendaryForgeNeedsTheWholeRowKnown() throws Exception {
    // Record 19 holds 18 bytes, the size the village save gives it.
    byte[] notes = new byte[18];
    for (int i = 0; i < 5; i++) {
      notes[i] = 3;                       // red weapons 0..4 owned once
    }
    // 18 + 10 + 5 materials, all of them consumed by the forge.
    save(5000, 0, false, new GameData[]{item(59, 18, true, 0, 0, 5), item(60, 10, true, 0, 0, 5), item(61, 5, true, 0, 0, 5)},
        19, notes);
    GameController g = continueInVillage();
    talkTo(9, 4);
    key(GameDriver.UP);                   // 神铸 (last entry)
    key(GameDriver.FIRE);
    assertEquals(30, g.state);
    key(GameDriver.DOWN);                 // armour row: none known
    key(GameDriver.FIRE);
    assertEquals("条件不足", 30, g.messageId);
    assertEquals(30, g.state);
    key(GameDriver.UP);
    key(GameDriver.FIRE);                 // weapon row
    assertEquals(33, g.state);
    key(GameDriver.FIRE);
    assertEquals(34, g.state);
    GameData made = find(5);
    assertEquals(5, made.quality);
    assertEquals("5000 - 50 x 100", 0, g.money);
    assertEquals(0, count(59) + count(60) + count(61));
  }

  @Test
  public void forgeWantsMaterialsFirstThenMoney() throws Exception {
    save(0, 0, false, new GameData[]{item(55, 4, true, 0, 0, 5), item(56, 2, true, 0, 0, 5)});
    GameController g = continueInVillage();
    talkTo(9, 4);
    key(GameDriver.DOWN);
    key(GameDriver.DOWN);
    key(GameDriver.FIRE);
    key(GameDriver.DOWN);                 // recipe 6: 5 x 55, 1 x 56
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals("材料不足", 28, g.messageId);
    key(GameDriver.SOFT2);
    key(GameDriver.UP);                   // recipe 0: materials there, 100 money not
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals("元宝不足", 17, g.messageId);
    assertEquals(32, g.state);
    assertEquals(4, count(55));
  }

  @Test
  public void missionBoardAcceptsAnItemMissionAndPaysItsReward() throws Exception {
    save(100, 0, false, new GameData[]{item(19, 10, true, 0, 0, 25)});
    GameController g = continueInVillage();
    talkTo(17, 4);
    assertEquals(23, g.state);
    key(GameDriver.FIRE);                 // main mission 0: bring two 仙桃, costs 10
    assertEquals(24, g.state);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);                 // accept
    assertEquals("任务已接受", 0, g.messageId);
    assertEquals(90, g.money);
    assertTrue(g.missionActive);
    assertTrue("the bag already holds them", g.missionGoalsMet);
    assertTrue(d.await(7, WAIT));
    talkTo(17, 4);
    key(GameDriver.FIRE);                 // hand in
    assertEquals("任务完成,获得", 3, g.messageId);
    assertEquals(3, g.mainMissions[0][0]);
    assertFalse(g.missionActive);
    assertEquals("exp", 100, g.motion.hero.status[1]);
    assertEquals("souls", 50, g.motion.hero.status[4]);
    assertEquals("the 仙桃 handed in", 0, count(19));
    GameData reward = find(1);
    assertEquals(1, reward.quality);
    assertEquals(1, reward.element);
    key(GameDriver.FIRE);
    assertEquals("任务已完成", 2, g.messageId);
    key(GameDriver.DOWN);
    key(GameDriver.DOWN);                 // main mission 2: not open yet
    key(GameDriver.FIRE);
    assertEquals("任务未开启", 1, g.messageId);
    assertEquals(23, g.state);
  }

  @Test
  public void killMissionProgressesInBattle() throws Exception {
    save(100, 0, true, new GameData[0], 2, new int[]{500, 100, 2600, 10000, 10});   // main mission 1 under way
    GameController g = continueInVillage();
    assertEquals(0, g.missionCounts[3]);
    walk(GameDriver.UP, 0);               // the north gate
    for (int i = 0; i < 10 && g.state == 7; i++) {
      d.press(GameDriver.FIRE);           // its warning
    }
    assertTrue(d.await(8, WAIT));
    assertEquals(0, g.stageIndex);
    Fighter enemy = g.motion.fighters[0];
    // At most 40 rounds: close in while more than 60 px apart, otherwise attack.
    for (int i = 0; i < 40 && !enemy.dead; i++) {
      Hero hero = g.motion.hero;
      if (Math.abs(enemy.posX - hero.posX) > 60) {
        d.hold(enemy.posX > hero.posX ? GameDriver.RIGHT : GameDriver.LEFT, 2);
      } else {
        d.press(GameDriver.FIRE);
      }
    }
    assertTrue(enemy.dead);
    assertEquals("one enemy 7 of stage 0 killed", 1, g.missionCounts[3]);
    assertTrue("the mission can be handed in", g.missionGoalsMet);
  }

  @Test
  public void setShopSellsSetsUnlockedByLevelAndOffersTheOthersUnpaid() throws Exception {
    // 17 items plus the three pieces of set 0 (kinds 0, 6 and 12) fill the 20-slot bag, which the
    // second purchase then runs into.
    GameData[] bag = new GameData[17];
    for (int i = 0; i < bag.length; i++) {
      bag[i] = item(1, 1, true, 0, 0, 6);
    }
    save(5000, 0, false, bag, 31, new byte[]{0x11});    // set 0 (level 1) and set 4 (level 40) unlocked
    GameController g = continueInVillage();
    talkTo(20, 4);
    assertEquals(38, g.state);
    for (int i = 0; i < 4; i++) {
      key(GameDriver.DOWN);
    }
    key(GameDriver.FIRE);                 // set 4: by purchase only
    assertEquals(35, g.state);
    key(GameDriver.SOFT1);
    // At most 50 frames for the channel's answer; 2 means unpaid.
    for (int i = 0; i < 50 && g.bufferSize != 2; i++) {
      d.frames(1);
    }
    assertEquals("unpaid", 2, g.bufferSize);
    if (g.state == 35) {
      key(GameDriver.SOFT1);              // back (the sending press already went back if the answer came within its frame)
    }
    assertEquals(38, g.state);
    assertEquals(null, find(4));
    assertEquals(0, g.saveFlags);
    for (int i = 0; i < 3; i++) {
      key(GameDriver.UP);
    }
    key(GameDriver.FIRE);                 // set 1
    assertEquals("10级开启", 44, g.messageId);
    key(GameDriver.UP);
    key(GameDriver.FIRE);
    key(GameDriver.SOFT1);                // buy set 0 for 3000
    assertEquals(43, g.state);
    // 5000 - 3000 for set 0.
    assertEquals(2000, g.money);
    assertEquals(5, find(0).quality);
    assertEquals(5, find(6).quality);
    assertEquals(5, find(12).quality);
    key(GameDriver.SOFT1);
    assertEquals(38, g.state);
    key(GameDriver.FIRE);                 // again, with the bag now full
    assertTrue("背包已满是否购买", g.promptOpen);
    key(GameDriver.SOFT2);
    assertFalse(g.promptOpen);
    assertEquals(2000, g.money);
  }

  @Test
  public void traderSwapsFiveRedItemsOfARowForItsSixth() throws Exception {
    GameData[] bag = new GameData[5];
    for (int i = 0; i < 5; i++) {
      // Kinds 0 to 4, all red (quality 5); the trade leaves only kind 5, one item.
      bag[i] = item(i, 1, true, 5, 0, 56);
    }
    save(0, 0, false, bag);
    GameController g = continueInVillage();
    talkTo(23, 4);
    assertEquals(39, g.state);
    key(GameDriver.DOWN);
    key(GameDriver.FIRE);                 // armour row
    assertEquals("缺少红色装备", 36, g.messageId);
    key(GameDriver.UP);
    key(GameDriver.FIRE);                 // weapon row
    assertEquals("获得红色装备", 37, g.messageId);
    assertEquals(1, g.items.count);
    assertEquals(5, find(5).quality);
  }
}
