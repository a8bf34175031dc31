package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.ObjectList;
import unnamed.ResourceStore;

/** The bag and equipment records of the save (ResourceStore.saveItems/loadItems, records 5 and 6 of "WKZ2"). */
public class MenuRulesTest {
  @Test
  public void itemRecordIsCountThenTwentyBytesAndKeepsWhatTheBagShows() throws Exception {
    // A fresh directory per run, so no earlier save can already hold records 5 and 6.
    File dir = new File(System.getProperty("java.io.tmpdir"), "menus-rules-" + System.nanoTime());
    RecordStore.setDirectory(dir);
    assertEquals(1, ResourceStore.openStore("WKZ2", 38));
    GameData sword = new GameData();
    sword.kind = 4;
    sword.element = 2;
    sword.quality = 3;
    sword.affixMask = 5;
    sword.count = 1;
    sword.identified = true;
    sword.attack = 300;
    sword.critical = 9;
    sword.life = -2;
    sword.resistMask = 4;
    sword.defense = 1000;
    sword.rage = 7;
    sword.price = 121;
    sword.special = true;
    sword.buyPrice = 999;
    GameData peaches = new GameData();
    peaches.kind = 19;
    peaches.count = 300;
    ObjectList bag = new ObjectList(20);
    bag.add(sword);
    bag.add(peaches);
    ResourceStore.saveItems(bag, 5);

    byte[] record = ResourceStore.readBytes(5);
    // Four bytes of item count, then 20 bytes per item: 4 + 2 * 20 = 44.
    assertEquals(4 + 2 * 20, record.length);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    assertEquals(2, in.readInt());
    assertEquals(4, in.readByte());
    in.skipBytes(3);
    assertEquals(1, in.readShort());
    assertTrue(in.readBoolean());
    // Read so far from the first item are kind 1, three skipped bytes, count 2, identified 1 and
    // attack 2, which is 9 of its 20 bytes.
    assertEquals(300, in.readShort());
    in.skipBytes(11 + 4);                       // rest of the first item, then to the second one's count
    assertEquals(300, in.readShort());

    // Room for one item, yet two come back, so the list's starting size does not cap loadItems.
    ObjectList back = new ObjectList(1);
    ResourceStore.loadItems(back, 5);
    ResourceStore.closeStore();
    GameData s = (GameData) back.get(0);
    assertEquals(2, back.count);
    // buyPrice was set to 999 and reads back 0, because the 20-byte record does not carry it.
    assertEquals("4 2 3 5 1 true 300 9 -2 4 1000 7 121 true 0", s.kind + " " + s.element + " " + s.quality + " " + s.affixMask + " "
        + s.count + " " + s.identified + " " + s.attack + " " + s.critical + " " + s.life + " " + s.resistMask + " "
        + s.defense + " " + s.rage + " " + s.price + " " + s.special + " " + s.buyPrice);
    assertEquals(300, ((GameData) back.get(1)).count);
  }
}
