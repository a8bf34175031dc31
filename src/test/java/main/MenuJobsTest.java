package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/**
 * Town menus through the real chain: a village save (progress 11, scene 6) is continued from the title, then the
 * button bar (right soft key, then the buttons at the top: status, equipment, bag, missions, paid shop, system) is
 * driven by taps and keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
  /**
   * Centre x of the six bar buttons in bar order (status, equipment, bag, missions, paid shop,
   * system); all are tapped at y 36.
   */
  static final int[] BUTTON_X = {313, 364, 414, 466, 516, 566};
  final GameDriver d = new GameDriver();

  @After
  public void end() {
    d.stop();
  }

  static GameData item(int kind, int count, boolean identified, int quality, int element, int price) {
    GameData item = new GameData();
    item.kind = (byte) kind;
    item.count = (short) count;
    item.identified = identified;
    item.quality = (byte) quality;
    item.element = (byte) element;
    item.price = (short) price;
    return item;
  }

  /**
   * Writes the save of a hero who has reached the village (progress 11, scene 6, standing at its entrance, level 1,
   * HP 300 of 600, the element-1 starting set worn, missions 0 and 1 open) in GameController.saveGame's record layout;
   * saveFlags bit 0 is the full game bought, missionAccepted has main mission 1 (kill one enemy 7) under way.
   */
  static void villageSave(int money, int saveFlags, boolean missionAccepted, GameData[] bag) {
    // The store directory is set before the store is opened, so the game reads what is written
    // here.
    RecordStore.setDirectory(new File(RuntimeEnvironment.getApplication().getFilesDir(), "rms"));
    ResourceStore.openStore("WKZ2", 38);
    ResourceStore.writeByte((byte) 1, 1);
    ResourceStore.writeInts(new int[]{500, 100, 20, 10, 10}, 2, 5);
    // Record 3 holds status: level 1 in slot 0 and HP 300 in slot 2, which the bag test raises to
    // 420 with a peach.
    ResourceStore.writeInts(new int[]{1, 0, 300, 150, 0}, 3, 5);
    ResourceStore.writeByte((byte) 0, 4);
    // The bag list has room for 20. The system test expects record 5 to be 4 + 2 x 20 bytes after
    // a save.
    ObjectList list = new ObjectList(20);
    for (int i = 0; i < bag.length; i++) {
      list.add(bag[i]);
    }
    ResourceStore.saveItems(list, 5);
    ObjectList worn = new ObjectList(3);
    // Weapon, armour and accessory kinds, all element 1: the whole element-1 set the equipment
    // test breaks and restores.
    worn.add(item(0, 0, true, 0, 1, 7));
    worn.add(item(6, 0, true, 0, 1, 7));
    worn.add(item(12, 0, true, 0, 1, 7));
    ((GameData) worn.get(0)).attack = 10;
    ((GameData) worn.get(1)).defense = 5;
    ((GameData) worn.get(2)).life = 100;
    ResourceStore.saveItems(worn, 6);
    ResourceStore.writeInt(money, 7);
    ResourceStore.writeByte((byte) 11, 8);
    ResourceStore.writeByte((byte) 6, 9);
    ResourceStore.writeInt(324, 10);
    ResourceStore.writeInt(312, 11);
    ResourceStore.writeByte((byte) 2, 12);
    byte[] main = new byte[9];
    main[0] = 1;
    // Main mission slot 1 is 2 when accepted and 1 when open; abandoning it must set it back to 1.
    main[1] = (byte) (missionAccepted ? 2 : 1);
    int[] sizes = {9, 16, 21, 5, 14, 17, 18};
    // Records 13..19 each get their own length; only record 13 has content, the others are zero
    // bytes.
    for (int record = 13; record < 20; record++) {
      ResourceStore.writeBytes(record == 13 ? main : new byte[sizes[record - 13]], record);
    }
    ResourceStore.writeBoolean(missionAccepted, 20);
    // Records 21..25 exist only while a mission is accepted, matching the flag in record 20.
    if (missionAccepted) {
      ResourceStore.writeByte((byte) 0, 21);
      ResourceStore.writeByte((byte) 1, 22);
      ResourceStore.writeByte((byte) 0, 23);
      ResourceStore.writeBytes(new byte[]{0, 7, 0, 1}, 24);
      ResourceStore.writeInts(new int[]{0, 7, 0, 0}, 25, 4);
    }
    for (int record = 26; record < 33; record++) {
      /**
       * Records 26..32 are one byte each. Record 29 carries saveFlags and record 31 is 1.
       */
      ResourceStore.writeByte((byte) (record == 29 ? saveFlags : record == 31 ? 1 : 0), record);
    }
    // The system test reads record 33 back as 20 after saveGame.
    ResourceStore.writeInt(20, 33);
    ResourceStore.writeInt(0, 34);
    ResourceStore.writeBoolean(false, 35);
    ResourceStore.closeStore();
  }

  /** Starts the app and continues the save: music prompt (fire = yes), title (fire = continue, preselected). */
  void continueGame() throws Exception {
    d.start();
    // Startup reaches state 2 (music prompt), then 5 (title), then 7 (town).
    assertTrue(d.await(2, 40000));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(5, 20000));
    d.press(GameDriver.FIRE);
    assertTrue(d.await(7, 40000));
  }

  /** Presses a key once the message pop-up in front (if any) has gone. */
  void key(int key) {
    settle();
    d.press(key);
  }

  void settle() {
    // Waits at most 100 frames (8 s) for the pop-up to clear; the key is pressed even if it has
    // not.
    for (int i = 0; i < 100 && d.game().pendingTransition; i++) {
      d.frames(1);
    }
  }

  /** Opens the button bar (right soft key) unless it is open, and taps button n. */
  void button(int n) {
    if (!d.game().motion.hero.buttonBarOpen) {
      key(GameDriver.SOFT2);
    }
    // Fails here if the soft key did not open the bar, rather than tapping into the town.
    assertTrue(d.game().motion.hero.buttonBarOpen);
    settle();
    d.tap(BUTTON_X[n], 36);
  }

  /** The pop-up message now shown (GameScreen.messages index), -1 if none. */
  int message() {
    // messageId only counts while pendingTransition is set.
    return d.game().pendingTransition ? d.game().messageId : -1;
  }

  @Test
  public void statusShowsTabsAndReturnsToTown() throws Exception {
    villageSave(100, 0, false, new GameData[0]);
    continueGame();
    button(0);
    assertEquals(11, d.game().state);
    key(GameDriver.RIGHT);
    assertEquals(1, d.game().tab);
    key(GameDriver.SOFT2);
    assertEquals(7, d.game().state);
  }

  @Test
  public void equipmentPreviewsEquipsAndShowsTheElementSet() throws Exception {
    GameData armor = item(6, 1, true, 0, 0, 11);
    armor.defense = 30;
    villageSave(100, 0, false, new GameData[]{item(1, 1, true, 1, 0, 46), armor});
    continueGame();
    GameController g = d.game();
    Hero hero = g.motion.hero;
    button(1);
    assertEquals(12, g.state);
    key(GameDriver.FIRE);                       // weapons: the level-10 weapon is too strong for level 1
    assertEquals(16, g.state);
    key(GameDriver.FIRE);
    assertEquals(16, message());
    key(GameDriver.SOFT2);
    assertEquals(12, g.state);
    key(GameDriver.DOWN);                       // armour
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals(17, g.state);                  // preview: defence 10 + 30, set broken
    // finalStats[4] is the previewed defence. finalStats[0] reads 0 while the set is broken and 1
    // once it is whole.
    assertEquals(40, hero.finalStats[4]);
    assertEquals(0, hero.finalStats[0]);
    key(GameDriver.FIRE);
    assertEquals(12, g.state);
    // Passes whether equipping stores the bag object itself or another object with its defence.
    assertTrue(hero.equipment.get(1) == armor || ((GameData) hero.equipment.get(1)).defense == 30);
    assertEquals(40, hero.defense);
    assertEquals(0, hero.weaponLevel);
    key(GameDriver.FIRE);                       // the element-1 armour back: the set is whole again
    key(GameDriver.FIRE);
    assertEquals(17, g.state);
    assertEquals(1, hero.finalStats[0]);
    key(GameDriver.FIRE);
    assertEquals(18, g.state);                  // element set info
    assertEquals(1, hero.weaponLevel);
    key(GameDriver.FIRE);
    assertEquals(12, g.state);
  }

  @Test
  public void bagUsesSellsIdentifiesAndEquips() throws Exception {
    villageSave(100, 0, false, new GameData[]{item(19, 10, true, 0, 0, 25), item(27, 2, true, 0, 0, 20),
        item(0, 1, false, 0, 0, 7), item(28, 1, true, 0, 0, 20), item(21, 1, true, 0, 0, 20)});
    continueGame();
    GameController g = d.game();
    Hero hero = g.motion.hero;
    button(2);
    assertEquals(13, g.state);
    key(GameDriver.FIRE);                       // peach: use
    key(GameDriver.FIRE);
    assertEquals(27, message());
    // The peach lifts HP from 300 to 420, and the stack drops from 10 to 9.
    assertEquals(420, hero.status[2]);
    assertEquals(9, ((GameData) g.items.get(0)).count);
    key(GameDriver.FIRE);                       // peach: sell three
    key(GameDriver.RIGHT);
    key(GameDriver.FIRE);
    key(GameDriver.RIGHT);
    key(GameDriver.RIGHT);
    key(GameDriver.FIRE);
    assertEquals(19, message());
    // Selling 3 peaches at 25 each: 100 + 75 = 175, and 9 - 3 = 6 are left.
    assertEquals(175, g.money);
    assertEquals(6, ((GameData) g.items.get(0)).count);
    key(GameDriver.FIRE);                       // sell the other six: left from one wraps to all of them
    key(GameDriver.RIGHT);
    key(GameDriver.FIRE);
    key(GameDriver.LEFT);
    key(GameDriver.FIRE);
    // The other 6 bring 175 + 150 = 325. The emptied slot closes up, so the holy water (kind 27)
    // moves to slot 0.
    assertEquals(325, g.money);
    assertEquals(27, ((GameData) g.items.get(0)).kind);
    key(GameDriver.RIGHT);                      // the unidentified weapon: identify with the holy water
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals(9, message());
    assertTrue(((GameData) g.items.get(1)).identified);
    // Identifying uses one of the two holy waters.
    assertEquals(1, ((GameData) g.items.get(0)).count);
    key(GameDriver.FIRE);                       // then equip it
    key(GameDriver.FIRE);
    assertEquals(17, g.state);
    key(GameDriver.FIRE);
    assertEquals(13, g.state);
    // After equipping, the worn weapon is the element-0 one, and the old element-1 weapon takes
    // its bag slot.
    assertEquals(0, ((GameData) hero.equipment.get(0)).element);
    assertEquals(1, ((GameData) g.items.get(1)).element);
    key(GameDriver.LEFT);                       // (the cursor is back on the first slot) a mission item cannot be sold
    key(GameDriver.LEFT);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals(33, message());
    key(GameDriver.RIGHT);                      // a return scroll does nothing in town
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertEquals(8, message());
    key(GameDriver.DOWN);                       // an empty slot
    key(GameDriver.FIRE);
    assertEquals(6, message());
  }

  @Test
  public void missionLogAbandonsTheAcceptedMission() throws Exception {
    villageSave(100, 0, true, new GameData[0]);
    continueGame();
    GameController g = d.game();
    button(3);
    assertEquals(14, g.state);
    key(GameDriver.RIGHT);                      // main missions tab
    key(GameDriver.FIRE);
    assertTrue(g.dialogOpen);
    key(GameDriver.FIRE);                       // yes, abandon
    assertEquals(20, message());
    assertFalse(g.missionActive);
    assertEquals(1, g.mainMissions[0][1]);
  }

  @Test
  public void paidShopNeedsTheFullGame() throws Exception {
    villageSave(100, 0, false, new GameData[0]);
    continueGame();
    button(4);
    assertEquals(34, message());
    assertEquals(7, d.game().state);
  }

  @Test
  public void systemMenuSavesHelpsTogglesSoundAndContinues() throws Exception {
    villageSave(100, 0, true, new GameData[]{item(19, 10, true, 0, 0, 25), item(1, 1, false, 1, 0, 46)});
    continueGame();
    GameController g = d.game();
    Hero hero = g.motion.hero;
    // The step and the fields set below differ from the file, so the snapshot can only match after
    // a reload if saveGame wrote them.
    key(GameDriver.LEFT);                       // walk a step; what the save must keep differs from the file now
    g.money = 4321;
    hero.status[2] = 111;
    hero.statBonus[0] = 555;
    ((GameData) g.items.get(0)).count = 7;
    g.missionCounts[3] = 1;
    String before = snapshot(g);
    button(5);
    assertEquals(10, g.state);
    key(GameDriver.DOWN);                       // save
    key(GameDriver.FIRE);
    for (int i = 0; i < 100 && message() != 15; i++) {
      d.frames(1);
    }
    assertEquals(15, message());
    // The store is closed again before the game goes on.
    ResourceStore.openStore("WKZ2", 38);        // the records villageSave writes are the ones saveGame wrote
    assertEquals(4321, ResourceStore.readInt(7));
    assertEquals(6, ResourceStore.readByte(9));
    assertEquals(4 + 2 * 20, ResourceStore.readBytes(5).length);
    assertEquals(20, ResourceStore.readInt(33));
    ResourceStore.closeStore();
    key(GameDriver.DOWN);                       // help
    key(GameDriver.FIRE);
    assertEquals(21, g.state);
    key(GameDriver.FIRE);
    assertEquals(10, g.state);
    key(GameDriver.DOWN);                       // sound: off, then on again
    key(GameDriver.FIRE);
    assertEquals(20, g.state);
    key(GameDriver.RIGHT);
    assertEquals(0, g.musicPlayer.volume);
    key(GameDriver.LEFT);
    assertEquals(2, g.musicPlayer.volume);
    key(GameDriver.FIRE);
    assertEquals(10, g.state);
    key(GameDriver.DOWN);                       // return to the title
    key(GameDriver.FIRE);
    assertEquals(42, g.state);
    key(GameDriver.SOFT1);
    assertTrue(d.await(5, 30000));
    // These are cleared so that an equal snapshot after continuing proves the load restored them
    // from the save.
    g.money = 0;
    g.items.clear();
    hero.equipment.clear();
    key(GameDriver.FIRE);                       // continue (preselected)
    assertTrue(d.await(7, 30000));
    assertEquals(before, snapshot(g));
  }

  @Test
  public void systemMenuCannotSaveInBattle() throws Exception {
    villageSave(100, 0, false, new GameData[0]);
    continueGame();
    GameController g = d.game();
    // UP is held for 45 frames (about 3.6 s) to walk through the gate.
    d.activity.keyDown(GameDriver.UP);          // through the north gate into the village battle
    d.frames(45);
    d.activity.keyUp(GameDriver.UP);
    // Fire is pressed through any dialogue, at most 200 times, until the battle state 8 is
    // reached.
    for (int i = 0; i < 200 && g.state != 8; i++) {
      d.press(GameDriver.FIRE);
    }
    assertEquals(8, g.state);
    // The menu is opened only once the fade and any running script are over.
    for (int i = 0; i < 100 && (g.fading || g.scriptRunner.scriptActive); i++) {
      d.press(GameDriver.FIRE);
    }
    button(5);
    assertEquals(10, g.state);
    key(GameDriver.DOWN);
    key(GameDriver.FIRE);
    assertEquals(14, message());
  }

  /** Hero, bag, equipment, money, missions and scene as one line. */
  static String snapshot(GameController g) {
    Hero hero = g.motion.hero;
    StringBuffer s = new StringBuffer();
    s.append(java.util.Arrays.toString(hero.statBonus)).append(java.util.Arrays.toString(hero.status)).append(hero.rank)
        .append(" pos ").append(hero.posX).append(',').append(hero.posY).append(',').append(hero.direction)
        .append(" money ").append(g.money).append(" progress ").append(g.progress).append(" scene ").append(g.sceneIndex)
        .append(" missions ").append(java.util.Arrays.deepToString(g.mainMissions))
        .append(g.missionActive).append(g.missionKind).append(g.missionIndex).append(g.missionGroup)
        .append(java.util.Arrays.toString(g.missionGoals)).append(java.util.Arrays.toString(g.missionCounts))
        .append(" flags ").append(g.saveFlags).append(g.ownedBits).append(g.failCount).append(" bag ").append(g.items.elements.length);
    ObjectList[] lists = {g.items, hero.equipment};
    for (int l = 0; l < lists.length; l++) {
      for (int i = 0; i < lists[l].count; i++) {
        GameData it = (GameData) lists[l].get(i);
        s.append(l == 0 ? " b" : " e").append(it.kind).append('/').append(it.element).append('/').append(it.quality).append('/')
            .append(it.count).append('/').append(it.identified).append('/').append(it.attack).append('/').append(it.defense)
            .append('/').append(it.life).append('/').append(it.price);
      }
    }
    return s.toString();
  }

  @Test
  public void paidServicesAnswerUnpaid() throws Exception {
    // saveFlags 1 marks the full game as bought, which opens paid services and the shop.
    villageSave(100, 1, false, new GameData[0]);
    continueGame();
    GameController g = d.game();
    button(5);
    key(GameDriver.FIRE);                       // paid services (full game bought)
    assertEquals(36, g.state);
    key(GameDriver.FIRE);                       // level +5
    assertEquals(35, g.state);
    assertEquals(1, g.menuAction);
    pay();
    assertEquals(36, g.state);
    // The answer is unpaid, so the level stays 1 and the money stays 100.
    assertEquals(1, g.motion.hero.status[0]);
    key(GameDriver.DOWN);                       // 20000 money
    key(GameDriver.FIRE);
    assertEquals(35, g.state);
    assertEquals(3, g.menuAction);
    pay();
    assertEquals(36, g.state);
    assertEquals(100, g.money);
  }

  /**
   * In the purchase screen: the left soft key sends the order; the stand-in SMS channel answers unpaid (2); the left
   * soft key goes back (the same key press already does when the answer comes within its frame).
   */
  void pay() {
    GameController g = d.game();
    // bufferSize is 0 before the order; 2 is the unpaid answer awaited below.
    assertEquals(0, g.bufferSize);
    key(GameDriver.SOFT1);
    for (int i = 0; i < 100 && g.bufferSize != 2; i++) {
      d.frames(1);
    }
    assertEquals(2, g.bufferSize);
    // The second press is only needed if the first did not already leave the purchase screen.
    if (g.state == 35) {
      key(GameDriver.SOFT1);
    }
  }

  @Test
  public void shortOfMoneyThePaidShopOffersMoneyUnpaid() throws Exception {
    villageSave(100, 1, false, new GameData[0]);
    continueGame();
    GameController g = d.game();
    button(4);
    assertEquals(37, g.state);
    key(GameDriver.FIRE);                       // the pedlar's goods
    assertEquals(40, g.state);
    // 2 x 3000 = 6000 against 100 money: the message, then the money offer in state 35.
    key(GameDriver.FIRE);                       // a bag for 2 x 3000
    assertEquals(17, message());
    settle();
    assertEquals(35, g.state);                  // "not enough money": buy 20000?
    assertEquals(3, g.menuAction);
    pay();
    assertEquals(40, g.state);
    assertEquals(100, g.money);
  }

  @Test
  public void bagFullDialogLeadsToABiggerBag() throws Exception {
    GameData[] bag = new GameData[20];
    for (int i = 0; i < bag.length; i++) {
      // 20 items of kinds 55..61 fill the 20-slot bag.
      bag[i] = item(55 + i % 7, 1, true, 0, 0, 30);
    }
    villageSave(7000, 1, false, bag);
    continueGame();
    GameController g = d.game();
    button(4);
    key(GameDriver.FIRE);
    assertEquals(40, g.state);
    key(GameDriver.DOWN);                       // goods 2: kind 20
    key(GameDriver.DOWN);
    key(GameDriver.FIRE);
    key(GameDriver.FIRE);
    assertTrue(g.promptOpen);                   // bag full: buy a bigger bag?
    key(GameDriver.SOFT1);
    assertEquals(40, g.state);
    key(GameDriver.FIRE);                       // the bag on the first row
    assertEquals(39, message());
    assertEquals(24, g.items.elements.length);
    // 7000 - 2 x 3000 = 1000. The bag grows from 20 to 24 slots, and failCount counts the bags
    // bought.
    assertEquals(1000, g.money);
    assertEquals(1, g.failCount);
  }

  @Test
  public void bagStacksConsumablesNotEquipmentAndOffersABagWhenFull() throws Exception {
    villageSave(100, 0, false, new GameData[0]);
    continueGame();
    GameController g = d.game();
    GameData peach = item(19, 0, true, 0, 0, 25);
    // A consumable of the same kind stacks onto the first object: 3 + 4 = 7 in one slot.
    assertTrue(g.addItemOrStack(peach, 3));
    assertTrue(g.addItemOrStack(item(19, 0, true, 0, 0, 25), 4));
    assertEquals(1, g.items.count);
    assertEquals(7, peach.count);
    // Equipment of the same kind never stacks, so each piece takes a slot (3 slots in all).
    assertTrue(g.addItemOrStack(item(1, 1, true, 1, 0, 46), 1));
    assertTrue(g.addItemOrStack(item(1, 1, true, 1, 0, 46), 1));
    assertEquals(3, g.items.count);
    while (g.items.freeSpace() > 0) {
      g.addItemOrStack(item(2, 1, true, 0, 0, 10), 1);
    }
    // With the bag full, stacking onto an existing peach still succeeds (7 + 1 = 8). A new kind
    // fails and opens the prompt.
    assertTrue(g.addItemOrStack(item(19, 0, true, 0, 0, 25), 1));
    assertEquals(8, peach.count);
    assertFalse(g.addItemOrStack(item(20, 0, true, 0, 0, 50), 1));
    assertTrue(g.promptOpen);                   // the "bag full: buy a bag?" dialog
    key(GameDriver.SOFT2);
    assertFalse(g.promptOpen);
    // With failCount 3 (every bag bought), a full bag only shows the message and opens no prompt.
    g.failCount = 3;                            // with every bag bought it only says the bag is full
    assertFalse(g.addItemOrStack(item(3, 1, true, 0, 0, 10), 1));
    assertEquals(5, message());
    assertFalse(g.promptOpen);
  }
}
