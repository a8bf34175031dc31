/*
 * Loads, updates and draws a tile-based city scene and resolves movement against its tile map and
 * NPCs. loadLevel picks the stage images by sceneIndex, copies the map tables from DataLoader into
 * GameController, gives the grid to pathFinder and sets the screen bounds; createNpcs then builds
 * the NPC fighters from the script runner's table, reading tileSize that loadLevel set. update and
 * render both walk npcs, so createNpcs must run before either. Each frame, update ticks the
 * actors, advances the cue animation and checks the flag table's exit zones, which can start a
 * fade into another scene. render draws the layers, exit markers, path waypoints, actors, prompts
 * and cue labels in back-to-front order.
 */
package main;

import javax.microedition.lcdui.Image;
import unnamed.Actor;
import unnamed.DataLoader;
import unnamed.ObjectList;
import unnamed.PathFinder;
import unnamed.ResourceStore;

public final class CityLevel {

   /**
    * Sprite set for the map cue and progress markers, loaded by loadLevel together with mouData
    * and frameData.
    */
   private Image[] cueImages;
   private short[] mouData;
   private short[][] frameData;
   /**
    * While set, update moves cueStage from 0 to 2 and holds it there; render draws cue frame
    * cueStage and adds the label only at stage 2.
    */
   boolean cueActive;
   byte cueStage;
   /**
    * Indexes mapNames for the cue label; value 4 makes render draw the cue and its label 24 pixels
    * lower.
    */
   byte cueKind;
   /**
    * GameData entries built once from spawnTable; initSpawns skips rebuilding while this is
    * non-null, so later loadLevel calls keep the same list.
    */
   ObjectList entities;
   byte cueRow;
   /**
    * Pixel size of one tile from the map header; NPC placement and exit markers use it, while the
    * collision and bounds code uses a fixed 24.
    */
   byte tileSize;
   byte cueCol;
   /**
    * Result of the last checkNpcCollision call; render shows the hero's prompt while it is true.
    */
   boolean collided;
   Fighter[] npcs;
   /**
    * Pairs of (kind, buyPrice); initSpawns turns each pair into one GameData entry, so the 34
    * values give 17 entries.
    */
   private short[] spawnTable = new short[]{52, 3000, 19, 50, 20, 100, 21, 40, 22, 1000, 23, 1100, 27, 150, 24, 100, 25, 100, 26, 100, 55, 60, 56, 120, 57, 240, 58, 480, 59, 960, 60, 1920, 61, 3840};
   /**
    * Index into npcs of the NPC found by the last checkNpcCollision, or -1 after a call that found
    * none.
    */
   byte collidedNpc = -1;
   /**
    * Triples of (mapNames index, tile column, tile row), one per progress value; render reads the
    * triple at progress * 3 in scene 0.
    */
   private byte[] progressCues = new byte[]{18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 0, 12, 4, 0, 12, 4, 18, 5, 3, 1, 9, 7, 1, 9, 7, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 2, 1, 9, 2, 1, 9, 19, 2, 20, 19, 2, 20, 3, 7, 15, 3, 7, 15, 19, 2, 20, 19, 2, 20, 19, 2, 20, 19, 2, 20, 19, 2, 20, 4, 3, 23, 4, 3, 23, 13, 18, 3, 4, 3, 23, 6, 10, 15, 20, 17, 15, 20, 17, 15, 6, 10, 15, 6, 10, 15, 20, 17, 15, 7, 8, 21, 20, 17, 15, 8, 20, 16, 8, 20, 16, 13, 18, 3, 20, 17, 15, 20, 17, 15, 9, 18, 8, 9, 18, 8, 9, 18, 8, 9, 18, 8, 20, 17, 15, 10, 12, 19, 20, 17, 15, 11, 20, 20, 11, 20, 20, 13, 18, 3, 13, 18, 3, 13, 18, 3, 20, 17, 15, 20, 17, 15};
   /**
    * Pairs of (tile column, tile row) for the mission marker; 36 values give goal indexes 0 to 17.
    */
   private byte[] markerTiles = new byte[]{12, 2, 9, 5, 1, 7, 7, 13, 3, 21, 18, 1, 10, 13, 8, 19, 20, 14, 18, 6, 12, 17, 20, 18, 0, 0, 18, 1, 1, 2, 1, 14, 8, 10, 15, 21};
   GameController game;
   /**
    * One animation table per NPC id, indexed by id in createNpcs, so ids must lie in 0 to 15; each
    * inner list is a sequence of one-element frames, and entry 12 is empty.
    */
   private byte[][][][] npcAnimTable = {{{{0}},
            {{0}, {0}, {4}, {4}, {0}, {0}, {4}, {4}, {0}, {0}, {4}, {4}, {0}, {0}, {4}, {4}, {1}, {2}, {3}, {2}, {1}}},
            {new byte[0][],
            {{0}, {0}, {0}, {3}, {3}, {3}, {0}, {0}, {0}, {3}, {3}, {3}, {0}, {0}, {0}, {3}, {3}, {3}, {3}, {1}, {2},
            {4}, {1}}}, {new byte[0][], {{0}, {0}, {0}, {0}, {0}, {1}, {1}, {2}, {2}}},
            {new byte[0][], {{2}, {2}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {1}, {1}}},
            {new byte[0][],
            {{1}, {1}, {1}, {2}, {2}, {2}, {0}, {0}, {0}, {0}, {0}, {2}, {2}, {2}, {1}, {1}, {1}, {2}, {2}, {2}}},
            {new byte[0][],
            {{1}, {1}, {1}, {2}, {2}, {2}, {0}, {0}, {0}, {0}, {0}, {2}, {2}, {2}, {1}, {1}, {1}, {2}, {2}, {2}}},
            {new byte[0][], {{2}, {2}, {1}, {1}, {2}, {2}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {1}, {1}}},
            {new byte[0][], {{2}, {2}, {1}, {1}, {2}, {2}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {0}, {1}, {1}}},
            {new byte[0][], {{0}, {0}, {0}, {0}, {0}, {1}, {1}, {2}, {2}, {1}, {1}, {2}, {2}, {1}, {1}, {2}, {2}}},
            {new byte[0][], {{0}, {0}, {0}, {0}, {0}, {1}, {1}, {2}, {2}, {1}, {1}, {2}, {2}, {1}, {1}, {2}, {2}}},
            {new byte[0][], {{0}, {0}, {0}, {0}, {0}, {1}, {1}, {2}, {2}, {1}, {1}, {2}, {2}, {1}, {1}, {2}, {2}}},
            {new byte[0][], {{0}, {0}, {0}, {0}, {0}, {1}, {1}, {1}, {1}}}, new byte[0][][],
            {{{0}, {1}, {2}, {3}, {4}, {5}}}, {{{0}, {1}, {2}, {3}, {4}, {5}}}, {{{0}, {1}, {2}, {3}, {4}, {5}}}};
   /**
    * Shared by every NPC: createNpcs gives each fighter this same array rather than a copy.
    */
   private byte[][] npcStateTable = new byte[][]{{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {3, 0, 0}, {4, 0, 0}, {5, 0, 0}, {6, 0, 0}, {2, 0, 0}};
   PathFinder pathFinder;

   public CityLevel(GameController game) {
      this.game = game;
      this.pathFinder = new PathFinder();
   }

   // returns -1 outside the map
   private byte tileAt(int x, int y) {
      byte tile = -1;

      // Any exception during the lookup, such as a row shorter than mapCols, is swallowed and
      // leaves the -1 result.
      try {
         if(x >= 0 && x <= this.game.mapCols - 1 && y >= 0 && y <= this.game.mapRows - 1) {
            // The grid is row-major, so y selects the row and x the column.
            tile = this.game.mapTiles[y][x];
         }
      } catch (Exception ignored) {
      }

      return tile;
   }

   /**
    * Shifts only posX; the collision code below relies on this to nudge actors by exact pixel
    * amounts.
    */
   private static void moveX(Actor fighter, int dx) {
      fighter.posX += dx;
   }

   private static void moveY(Actor fighter, int dy) {
      fighter.posY += dy;
   }

   /**
    * Runs only while entities is null, so repeated level loads neither duplicate the entries nor
    * reapply spawnEffect.
    */
   private void initSpawns() {
      if(this.entities == null) {
         this.entities = new ObjectList(9);
         // Walks spawnTable two values at a time; for example the pair 52, 3000 gives kind 52 with
         // buyPrice 3000.
         for(int i = 0; i < this.spawnTable.length; i += 2) {
            GameData effect = new GameData();
            effect.kind = (byte)this.spawnTable[i];
            effect.buyPrice = this.spawnTable[i + 1];
            // price is half of buyPrice with integer division, so 3000 gives 1500 and 150 gives
            // 75.
            effect.price = (short)(effect.buyPrice / 2);
            effect.identified = true;
            effect.count = 1;
            this.entities.add(effect);
         }
         // Adjusts slot 0 by failCount: 1 and 2 install one of two replacement entries, 3 removes
         // it, and any other value leaves the list unchanged.
         this.spawnEffect((byte)(this.game.failCount - 1));
      }
   }

   /**
    * Must run before createNpcs, which positions NPCs with tileSize, and before any collision
    * call, which reads mapTiles, mapCols and mapRows.
    */
   final void loadLevel() {
      int defaultWidth = 640;
      int defaultHeight = 360;
      // Scene 0 and scenes 1 to 3 load three images from their own folders; scenes 8 to 11, 13 and
      // 15 load exactly two images from the third folder, and every other scene loads three from
      // it.
      switch(this.game.sceneIndex) {
      case 0:
         this.game.stageSprites = ResourceStore.loadImages("/city/0", 3);
         break;
      case 1:
      case 2:
      case 3:
         this.game.stageSprites = ResourceStore.loadImages("/city/1", 3);
         break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 13:
      case 15:
         this.game.stageSprites = new Image[2];
         this.game.stageSprites[0] = ResourceStore.loadImage("/city/2/1.png");
         this.game.stageSprites[1] = ResourceStore.loadImage("/city/2/2.png");
         break;
      default:
         this.game.stageSprites = ResourceStore.loadImages("/city/2", 3);
         break;
      }
      this.cueImages = ResourceStore.loadImages("/city/cue", 1);
      this.mouData = ResourceStore.loadShorts("/city/cue/0.mou");
      // loadFrames fills the static ResourceStore.frames, which is read on the next line before
      // clearCaches runs.
      ResourceStore.loadFrames("/city/cue/0.frm");
      this.frameData = ResourceStore.frames;
      ResourceStore.clearCaches();
      // The map file name is the scene index, for example scene 5 reads "/city/5.data".
      DataLoader.loadMapData(new StringBuffer().append("/city/").append(this.game.sceneIndex).append(".data").toString());
      this.game.stageFrames = DataLoader.frameTable;
      this.game.stageLayers = DataLoader.spriteDefs;
      this.game.stageAnimations = DataLoader.spriteFrames;
      // tileHeader holds columns, rows and tile size in that order.
      this.game.mapCols = DataLoader.tileHeader[0];
      this.game.mapRows = DataLoader.tileHeader[1];
      this.tileSize = (byte)DataLoader.tileHeader[2];
      this.game.backgroundColor = DataLoader.backgroundColor;
      this.game.mapTiles = DataLoader.tileGrid;
      // All DataLoader tables were copied into GameController above, before clearTables is called.
      DataLoader.clearTables();
      this.initSpawns();
      this.pathFinder.setMap(this.game.mapTiles, this.game.mapCols, this.game.mapRows);
      // Width is the larger of mapCols * 24 and 640 and height the larger of mapRows * 24 and 360,
      // so a small map still fills the default view.
      switch(this.game.sceneIndex) {
      case 0:
      case 1:
      case 2:
      case 3:
         this.game.screen.setBounds(0, 0, this.game.mapCols * 24 >= 640 ? this.game.mapCols * 24 : defaultWidth, this.game.mapRows * 24 >= 360 ? this.game.mapRows * 24 : defaultHeight);
         break;
      default:
         // Outside scenes 0 to 3 the x origin is shifted by half the difference from 640; a
         // 20-column map is 480 pixels wide, giving an origin of -80.
         this.game.screen.setBounds(-(640 - this.game.mapCols * 24) / 2, 0, this.game.mapCols * 24 >= 640 ? this.game.mapCols * 24 : defaultWidth, this.game.mapRows * 24 >= 360 ? this.game.mapRows * 24 : defaultHeight);
         break;
      }
   }

   /**
    * side picks the direction the actor's attack box is stretched by distance: 0 up, 1 down, 2
    * left, 3 right; any other value matches nothing.
    */
   final boolean checkNpcCollision(Actor fighter, byte distance, byte side) {
      boolean collided = false;

      // Checks every entry in npcs in array order, whatever its active flag; the first overlap
      // wins and ends the scan.
      for(byte idx = 0; idx < this.npcs.length; ++idx) {
         switch(side) {
         case 0:
            // With attackTop 104, distance 8 and an NPC whose attackBottom is 100, the stretched
            // top reaches 96, overlaps, and the actor is shifted by 100 - 104 = -4.
            if(ResourceStore.overlaps(fighter.attackLeft, fighter.attackTop - distance, 
                fighter.attackRight, fighter.attackBottom, 
                this.npcs[idx].attackLeft, this.npcs[idx].attackTop, 
                this.npcs[idx].attackRight, this.npcs[idx].attackBottom)) {
               // Moves the actor so its top edge lands on the NPC's bottom edge; the other three
               // cases align the opposite pair of edges in the same way.
               moveY(fighter, this.npcs[idx].attackBottom - fighter.attackTop);
               this.collidedNpc = idx;
               this.collided = true;
               return true;
            }
            break;
         case 1:
            if(ResourceStore.overlaps(fighter.attackLeft, fighter.attackTop, 
                fighter.attackRight, fighter.attackBottom + distance, 
                this.npcs[idx].attackLeft, this.npcs[idx].attackTop, 
                this.npcs[idx].attackRight, this.npcs[idx].attackBottom)) {
               moveY(fighter, this.npcs[idx].attackTop - fighter.attackBottom);
               this.collidedNpc = idx;
               this.collided = true;
               return true;
            }
            break;
         case 2:
            if(ResourceStore.overlaps(fighter.attackLeft - distance, fighter.attackTop, 
                fighter.attackRight, fighter.attackBottom, 
                this.npcs[idx].attackLeft, this.npcs[idx].attackTop, 
                this.npcs[idx].attackRight, this.npcs[idx].attackBottom)) {
               moveX(fighter, this.npcs[idx].attackRight - fighter.attackLeft);
               this.collidedNpc = idx;
               this.collided = true;
               return true;
            }
            break;
         case 3:
            if(ResourceStore.overlaps(fighter.attackLeft, fighter.attackTop, 
                fighter.attackRight + distance, fighter.attackBottom, 
                this.npcs[idx].attackLeft, this.npcs[idx].attackTop, 
                this.npcs[idx].attackRight, this.npcs[idx].attackBottom)) {
               moveX(fighter, this.npcs[idx].attackLeft - fighter.attackRight);
               this.collidedNpc = idx;
               this.collided = true;
               return true;
            }
         }
      }

      // Only reached when nothing overlapped, so both flags are cleared and false is returned.
      this.collided = false;
      this.collidedNpc = -1;
      return collided;
   }

   // moves the entity up to the next tile edge and slides it around tile corners
   final boolean resolveTileCollision(Actor hero, int bias, byte side) {
      // Returns true when the actor was snapped or slid, or when the tile under it has value 15;
      // returns false when the step is not blocked within bias pixels, or for an unknown side.
      boolean resolved = true;
      switch(side) {
      case 0: {
         // Upward check: row comes from the box's top edge and col from posX.
         int row = hero.attackTop / 24;
         int col = hero.posX / 24;
         // gap moves attackTop to one pixel below the top of its row; with attackTop 50 the row is
         // 2 and gap is 48 - 50 + 1 = -1.
         int gap = row * 24 - hero.attackTop + 1;
         if(this.tileAt(col, row) != 15) {
            // The tile edge is tested only when it lies within bias pixels; with bias 4, attackTop
            // 50 is tested and attackTop 60 (gap -11) is not.
            if(gap > -bias) {
               byte ahead = this.tileAt(col, row - 1);
               // Values -1, 15, 2, 6 and 10 in the tile above count as blocking; -1 also covers
               // cells outside the map.
               if(ahead == -1 || ahead == 15 || ahead == 2 || ahead == 6 || ahead == 10) {
                  moveY(hero, gap);
                  byte sideAhead = this.tileAt(col + 1, row - 1);
                  byte sideTile = this.tileAt(col + 1, row);
                  // After the snap, the actor slides 8 pixels right if both the right-hand tile
                  // and the one above it fall in the passable sets, otherwise it tries the left
                  // column with the same test.
                  if(sideTile != 0 && sideTile != 2 && sideTile != 8 && sideTile != 10
                        || sideAhead != 0 && sideAhead != 1 && sideAhead != 4 && sideAhead != 8 && sideAhead != 5 && sideAhead != 9) {
                     byte otherAhead = this.tileAt(col - 1, row - 1);
                     col--;
                     byte otherTile = this.tileAt(col, row);
                     // When neither neighbour column passes its test, the actor stays snapped and
                     // no slide happens.
                     if(otherTile != 0 && otherTile != 2 && otherTile != 4 && otherTile != 6
                           || otherAhead != 0 && otherAhead != 1 && otherAhead != 4 && otherAhead != 8 && otherAhead != 5 && otherAhead != 9) {
                        break;
                     }
                     moveX(hero, -8);
                     // The view scrolls only once the actor is within 160 pixels of the view's
                     // left edge.
                     if(hero.posX - this.game.screen.viewX < 160) {
                        this.game.screen.scroll(-8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveX(hero, 8);
                  // For a rightward slide the view scrolls once the actor is more than 480 pixels
                  // from the left edge.
                  if(hero.posX - this.game.screen.viewX > 480) {
                     this.game.screen.scroll(8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
               // When the tile straight above is open but the box spans two columns, the tile
               // diagonally above the other column can still block.
               int leftCol = hero.attackLeft / 24;
               if(leftCol != hero.attackRight / 24) {
                  // If posX lies in the left column, the tile up and to the right is checked;
                  // otherwise the tile up and to the left.
                  if(col == leftCol) {
                     row--;
                     byte corner = this.tileAt(col + 1, row);
                     if(corner == -1 || corner == 15 || corner == 2 || corner == 6 || corner == 10 || corner == 4 || corner == 5) {
                        moveY(hero, gap);
                        // Pulls the box back so attackRight sits on the last pixel of column col,
                        // clearing the blocking corner.
                        moveX(hero, (col + 1) * 24 - hero.attackRight - 1);
                        break;
                     }
                  } else {
                     row--;
                     byte corner = this.tileAt(col - 1, row);
                     if(corner == -1 || corner == 15 || corner == 2 || corner == 6 || corner == 10 || corner == 8 || corner == 9) {
                        moveY(hero, gap);
                        // Pushes the box so attackLeft sits one pixel inside column col.
                        moveX(hero, col * 24 - hero.attackLeft + 1);
                        break;
                     }
                  }
               }
            }
            // Reached when nothing stopped the step, so the caller may move freely.
            resolved = false;
         }
         break;
      }
      case 1: {
         int row = hero.attackBottom / 24;
         int col = hero.posX / 24;
         // Downward check: gap moves attackBottom to the last pixel of its row; with attackBottom
         // 70, gap is 72 - 70 - 1 = 1.
         int gap = (row + 1) * 24 - hero.attackBottom - 1;
         if(this.tileAt(col, row) != 15) {
            // A positive gap is compared with bias directly, since the movement is toward larger
            // coordinates.
            if(gap < bias) {
               byte ahead = this.tileAt(col, row + 1);
               // The blocking values for the tile below are -1, 15, 1, 5 and 9.
               if(ahead == -1 || ahead == 15 || ahead == 1 || ahead == 5 || ahead == 9) {
                  moveY(hero, gap);
                  byte sideAhead = this.tileAt(col + 1, row + 1);
                  byte sideTile = this.tileAt(col + 1, row);
                  // The sideways slide follows the upward case, with passable sets mirrored for
                  // the row below.
                  if(sideTile != 0 && sideTile != 1 && sideTile != 8 && sideTile != 9
                        || sideAhead != 0 && sideAhead != 2 && sideAhead != 4 && sideAhead != 8 && sideAhead != 6 && sideAhead != 10) {
                     byte otherAhead = this.tileAt(col - 1, row + 1);
                     col--;
                     byte otherTile = this.tileAt(col, row);
                     if(otherTile != 0 && otherTile != 1 && otherTile != 4 && otherTile != 5
                           || otherAhead != 0 && otherAhead != 2 && otherAhead != 4 && otherAhead != 8 && otherAhead != 6 && otherAhead != 10) {
                        break;
                     }
                     moveX(hero, -8);
                     if(hero.posX - this.game.screen.viewX < 160) {
                        this.game.screen.scroll(-8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveX(hero, 8);
                  if(hero.posX - this.game.screen.viewX > 480) {
                     this.game.screen.scroll(8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
               // The corner test mirrors the upward case using the tiles diagonally below.
               int leftCol = hero.attackLeft / 24;
               if(leftCol != hero.attackRight / 24) {
                  if(col == leftCol) {
                     row++;
                     byte corner = this.tileAt(col + 1, row);
                     if(corner == -1 || corner == 15 || corner == 1 || corner == 5 || corner == 9 || corner == 4 || corner == 6) {
                        moveY(hero, gap);
                        moveX(hero, (col + 1) * 24 - hero.attackRight - 1);
                        break;
                     }
                  } else {
                     row++;
                     byte corner = this.tileAt(col - 1, row);
                     if(corner == -1 || corner == 15 || corner == 1 || corner == 5 || corner == 9 || corner == 8 || corner == 10) {
                        moveY(hero, gap);
                        moveX(hero, col * 24 - hero.attackLeft + 1);
                        break;
                     }
                  }
               }
            }
            resolved = false;
         }
         break;
      }
      case 2: {
         // Leftward check: col comes from the left edge and row from the box's bottom edge.
         int col = hero.attackLeft / 24;
         int row = hero.attackBottom / 24;
         // gap moves attackLeft to one pixel inside its column, in the same way as the upward
         // case.
         int gap = col * 24 - hero.attackLeft + 1;
         if(this.tileAt(col, row) != 15) {
            if(gap > -bias) {
               byte ahead = this.tileAt(col - 1, row);
               // The blocking values for the tile to the left are -1, 15, 8, 9 and 10.
               if(ahead == -1 || ahead == 15 || ahead == 8 || ahead == 9 || ahead == 10) {
                  moveX(hero, gap);
                  byte sideAhead = this.tileAt(col - 1, row + 1);
                  byte sideTile = this.tileAt(col, row + 1);
                  // After the snap, the actor slides 8 pixels down if the tiles below pass their
                  // tests, otherwise it tries the row above.
                  if(sideTile != 0 && sideTile != 2 && sideTile != 8 && sideTile != 10
                        || sideAhead != 0 && sideAhead != 1 && sideAhead != 4 && sideAhead != 2 && sideAhead != 5 && sideAhead != 6) {
                     byte otherAhead = this.tileAt(col - 1, row - 1);
                     row--;
                     byte otherTile = this.tileAt(col, row);
                     if(otherTile != 0 && otherTile != 1 && otherTile != 8 && otherTile != 9
                           || otherAhead != 0 && otherAhead != 1 && otherAhead != 4 && otherAhead != 2 && otherAhead != 5 && otherAhead != 6) {
                        break;
                     }
                     // Vertical slides scroll the view when attackBottom comes within 120 pixels
                     // of the view top or more than 240 below it.
                     moveY(hero, -8);
                     if(hero.attackBottom - this.game.screen.viewY < 120) {
                        this.game.screen.scroll(0, -8, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveY(hero, 8);
                  if(hero.attackBottom - this.game.screen.viewY > 240) {
                     this.game.screen.scroll(0, 8, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
               // When the box spans two rows, the tile diagonally ahead decides whether to snap
               // horizontally and shift the box vertically.
               int topRow = hero.attackTop / 24;
               if(topRow != hero.attackBottom / 24) {
                  if(row == topRow) {
                     col--;
                     byte corner = this.tileAt(col, row + 1);
                     if(corner == -1 || corner == 15 || corner == 8 || corner == 9 || corner == 10 || corner == 1 || corner == 5) {
                        moveX(hero, gap);
                        moveY(hero, (row + 1) * 24 - hero.attackBottom - 1);
                        break;
                     }
                  } else {
                     col--;
                     byte corner = this.tileAt(col, row - 1);
                     if(corner == -1 || corner == 15 || corner == 8 || corner == 9 || corner == 10 || corner == 2 || corner == 6) {
                        moveX(hero, gap);
                        // Moves the box down so attackTop lands on the top edge of the bottom row.
                        moveY(hero, row * 24 - hero.attackTop);
                        break;
                     }
                  }
               }
            }
            resolved = false;
         }
         break;
      }
      case 3: {
         int col = hero.attackRight / 24;
         int row = hero.attackBottom / 24;
         // Rightward check: gap moves attackRight to the last pixel of its column, as in the
         // downward case.
         int gap = (col + 1) * 24 - hero.attackRight - 1;
         if(this.tileAt(col, row) != 15) {
            if(gap < bias) {
               byte ahead = this.tileAt(col + 1, row);
               // The blocking values for the tile to the right are -1, 15, 4, 5 and 6.
               if(ahead == -1 || ahead == 15 || ahead == 4 || ahead == 5 || ahead == 6) {
                  moveX(hero, gap);
                  byte sideAhead = this.tileAt(col + 1, row + 1);
                  byte sideTile = this.tileAt(col, row + 1);
                  // The slide and corner logic mirror the leftward case with passable sets for the
                  // right-hand side.
                  if(sideTile != 0 && sideTile != 2 && sideTile != 4 && sideTile != 6
                        || sideAhead != 0 && sideAhead != 1 && sideAhead != 2 && sideAhead != 8 && sideAhead != 10 && sideAhead != 9) {
                     byte otherAhead = this.tileAt(col + 1, row - 1);
                     row--;
                     byte otherTile = this.tileAt(col, row);
                     if(otherTile != 0 && otherTile != 1 && otherTile != 4 && otherTile != 5
                           || otherAhead != 0 && otherAhead != 1 && otherAhead != 2 && otherAhead != 8 && otherAhead != 10 && otherAhead != 9) {
                        break;
                     }
                     moveY(hero, -8);
                     if(hero.attackBottom - this.game.screen.viewY < 120) {
                        this.game.screen.scroll(0, -8, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveY(hero, 8);
                  if(hero.attackBottom - this.game.screen.viewY > 240) {
                     this.game.screen.scroll(0, 8, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
               int topRow = hero.attackTop / 24;
               if(topRow != hero.attackBottom / 24) {
                  if(row == topRow) {
                     col++;
                     byte corner = this.tileAt(col, row + 1);
                     if(corner == -1 || corner == 15 || corner == 4 || corner == 5 || corner == 6 || corner == 1 || corner == 9) {
                        moveX(hero, gap);
                        moveY(hero, (row + 1) * 24 - hero.attackBottom - 1);
                        break;
                     }
                  } else {
                     col++;
                     byte corner = this.tileAt(col, row - 1);
                     if(corner == -1 || corner == 15 || corner == 4 || corner == 5 || corner == 6 || corner == 2 || corner == 10) {
                        moveX(hero, gap);
                        moveY(hero, row * 24 - hero.attackTop);
                        break;
                     }
                  }
               }
            }
            resolved = false;
         }
         break;
      }
      default:
         resolved = false;
      }

      return resolved;
   }

   /**
    * Runs once per frame after createNpcs; the hero ticks before the NPCs, and the depth sort runs
    * only after all positions have changed.
    */
   final void update() {
      this.game.motion.hero.tick();

      int i;
      for(i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].tick();
      }

      GameController.sortByDepth(this.game.motion.entities);
      this.game.motion.refreshView();
      this.game.motion.ageEmotesAndPopups();
      // cueStage rises by one each frame, so it shows frames 0, 1 and then stays on 2.
      if(this.cueActive) {
         if(this.cueStage < 2) {
            ++this.cueStage;
         } else {
            this.cueStage = 2;
         }
      }

      // Mission unlocking runs every frame for the current map group, before any scene change
      // below.
      this.game.unlockMainMissions(this.game.mapGroup);
      this.game.unlockSideMissions(this.game.mapGroup);
      // Scene 0 has no exit zones; other scenes test each row of flagTable.
      if(this.game.sceneIndex != 0) {
         FightScriptRunner scripts = this.game.scriptRunner;
         Hero hero = this.game.motion.hero;

         for(i = 0; i < scripts.flagTable.length; ++i) {
            // Column 5 selects the zone type: 0 requires hero state 4 and 1 requires state 5.
            switch(scripts.flagTable[i][5]) {
            case 0: {
               boolean pastStart = (hero.posX / 24 >= scripts.flagTable[i][1]);
               // Non-short-circuit & evaluates every term; the zone covers columns flagTable[i][1]
               // to flagTable[i][1] + flagTable[i][6], and the hero's box must span row
               // flagTable[i][2]. For example, with start 10 and width 2, the hero's posX column
               // must be 10, 11 or 12.
               scripts.textPending = (hero.state == 4 & pastStart & hero.posX / 24 <= scripts.flagTable[i][1] + scripts.flagTable[i][6] & hero.attackTop / 24 <= scripts.flagTable[i][2] & hero.posY / 24 >= scripts.flagTable[i][2]);
               break;
            }
            case 1: {
               boolean pastStart = (hero.posX / 24 >= scripts.flagTable[i][1]);
               scripts.textPending = (hero.state == 5 & pastStart & hero.posX / 24 <= scripts.flagTable[i][1] + scripts.flagTable[i][6] & hero.posY / 24 >= scripts.flagTable[i][2] & hero.attackTop / 24 <= scripts.flagTable[i][2]);
               break;
            }
            }

            if(scripts.textPending) {
               // At progress 7, with bit 0 of saveFlags clear, an exit toward scene 0 opens state
               // 35 instead of changing scene.
               if(scripts.game.progress == 7 && (scripts.game.saveFlags & 1) == 0 && scripts.flagTable[i][3] == 0) {
                  scripts.game.menuAction = 0;
                  // bufferSize is 4 when the first pay flag for action 0 is 1, otherwise 0.
                  if(scripts.game.payFlags[scripts.game.menuAction][0] == 1) {
                     scripts.game.bufferSize = 4;
                  } else {
                     scripts.game.bufferSize = 0;
                  }

                  // The current state is pushed first so the menu can return to it; continue skips
                  // the scene change for this row.
                  scripts.game.menuStack.push(scripts.game.state);
                  scripts.game.changeStateAndRefresh((byte)35);
                  continue;
               }

               // Starts a fade-in, and sets the target scene and script entry from columns 3 and 4
               // of the zone row.
               scripts.game.fading = true;
               scripts.game.fadeIn = true;
               scripts.game.fadeLevel = 0;
               scripts.game.sceneIndex = scripts.flagTable[i][3];
               scripts.current = scripts.flagTable[i][4];
               scripts.game.nextMode = 5;
            }
         }
      }

      // Script triggers are checked only while the game screen is neither cancelling nor busy with
      // its guide.
      if(!this.game.gameScreen.cancelRequested && !this.game.gameScreen.guideBusy) {
         this.game.scriptRunner.checkTriggers(this.game.motion.hero);
      }

   }

   /**
    * Called with failCount - 1; kinds 0 and 1 store a new entry through set at position 0, kind 2
    * removes entry 0, and other kinds change nothing.
    */
   final void spawnEffect(byte kind) {
      GameData effect = new GameData();
      switch(kind) {
      case 0:
         effect.kind = 53;
         effect.buyPrice = 4000;
         effect.price = 4000;
         effect.identified = true;
         effect.count = 1;
         this.entities.set(effect, 0);
         break;
      case 1:
         effect.kind = 54;
         effect.buyPrice = 5000;
         effect.price = 5000;
         effect.identified = true;
         effect.count = 1;
         this.entities.set(effect, 0);
         break;
      // Removing entry 0 may shift the later entries, depending on ObjectList.
      case 2:
         this.entities.removeAt(0);
      }

   }

   /**
    * Must follow loadLevel because NPC positions use tileSize; it also replaces motion.entities
    * with a new list.
    */
   final void createNpcs() {
      this.npcs = new Fighter[this.game.scriptRunner.npcTable.length];
      // Capacity is one slot per NPC plus one for the hero, which is added after the loop.
      this.game.motion.entities = new ObjectList(this.npcs.length + 1);
      byte[][][] animTable = null;
      short[][] frameRects = null;
      short[] attackBoxData = null;
      short[] hitBoxData = null;
      short[] npcMou = null;
      Image[] sprites = null;

      int i;
      // Rows of npcTable give id (0), column (1), row (2), spawn flag (5), initial state (6) and
      // comboCount (7).
      for(i = 0; i < this.npcs.length; ++i) {
         // reuse the resources of an earlier NPC with the same id
         for(int j = 0; j < i; ++j) {
            if(this.game.scriptRunner.npcTable[i][0] == this.npcs[j].id) {
               sprites = this.npcs[j].sprites;
               npcMou = this.npcs[j].mouData;
               hitBoxData = this.npcs[j].hitBoxData;
               attackBoxData = this.npcs[j].attackBoxData;
               frameRects = this.npcs[j].frameRects;
               animTable = this.npcs[j].stateFrames;
               break;
            }

            // sprites doubles as the "found" flag: each non-matching earlier NPC clears it, so
            // only a break on a match keeps it set and skips loading.
            sprites = null;
         }

         this.npcs[i] = new Fighter(this.game);
         this.npcs[i].id = this.game.scriptRunner.npcTable[i][0];
         this.npcs[i].comboCount = this.game.scriptRunner.npcTable[i][7];
         if(sprites == null) {
            sprites = new Image[]{ResourceStore.loadImage(new StringBuffer().append("/city/npc/").append(this.npcs[i].id).append(".png").toString())};
            npcMou = ResourceStore.loadShorts(new StringBuffer().append("/city/npc/").append(this.npcs[i].id).append(".mou").toString());
            ResourceStore.loadFrames(new StringBuffer().append("/city/npc/").append(this.npcs[i].id).append(".frm").toString());
            // loadFrames fills static ResourceStore arrays, so they are read straight after the
            // call, before another NPC's load replaces them.
            hitBoxData = ResourceStore.indices;
            attackBoxData = ResourceStore.offsets;
            frameRects = ResourceStore.frames;
            // The animation table is chosen by id, so the id must be in npcAnimTable's range of 0
            // to 15.
            animTable = this.npcAnimTable[this.npcs[i].id];
         }

         this.npcs[i].setFrameData(sprites, npcMou, frameRects, hitBoxData, attackBoxData);
         this.npcs[i].stateFrames = animTable;
         this.npcs[i].stateTable = this.npcStateTable;
         // Centres the NPC horizontally on its tile and sets the third coordinate 6 pixels above
         // the tile's bottom; with tileSize 24, column 3 and row 5, this gives x 84 and a third
         // value of 138.
         this.npcs[i].setPosition(this.game.scriptRunner.npcTable[i][1] * this.tileSize + (this.tileSize >> 1), 0, this.game.scriptRunner.npcTable[i][2] * this.tileSize + this.tileSize - 6);
         // A comboCount of 1 creates the NPC inactive.
         if(this.npcs[i].comboCount == 1) {
            this.npcs[i].active = false;
         } else {
            this.npcs[i].active = true;
         }

         this.npcs[i].spawnFlag = this.game.scriptRunner.npcTable[i][5];
         this.npcs[i].setState(this.game.scriptRunner.npcTable[i][6], false, false);
         // Every spawn flag except 3 forces facingRight; with flag 3 the fighter's own default is
         // kept.
         if(this.npcs[i].spawnFlag != 3) {
            this.npcs[i].facingRight = true;
         }

         this.game.motion.entities.add(this.npcs[i]);
      }

      this.game.motion.entities.add(this.game.motion.hero);
      // The overlay image is also used by render for the exit and mission markers.
      this.game.overlayImage = ResourceStore.loadImage("/city/0.png");
      ResourceStore.collectGarbage();
   }

   /**
    * Layers are drawn back to front: stage layer 0, markers and path, actors, stage layer 1, then
    * prompts and labels, so later items cover earlier ones.
    */
   final void render() {
      this.game.gameScreen.clear();
      this.game.gameScreen.drawStageLayer(0);

      int i;
      for(i = 0; i < this.game.scriptRunner.flagTable.length; ++i) {
         // Zones whose destination column is -1 get no marker.
         if(this.game.scriptRunner.flagTable[i][3] != -1) {
            switch(this.game.scriptRunner.flagTable[i][5]) {
            case 0:
               // The marker sits at the centre of the zone's column span, one row below its row,
               // and bobs by one pixel as blinkTimer alternates; with start 10, width 2 and
               // tileSize 24, x is 240 + 24 = 264.
               this.game.gameScreen.drawer.drawIfVisible(this.game.overlayImage, this.game.scriptRunner.flagTable[i][1] * this.tileSize + this.game.scriptRunner.flagTable[i][6] * this.tileSize / 2, (this.game.scriptRunner.flagTable[i][2] + 1) * this.tileSize + this.game.blinkTimer % 2, 0, 17);
               break;
            case 1:
               // Type 1 zones place the marker on the row's own top edge, with different trailing
               // draw arguments.
               this.game.gameScreen.drawer.drawIfVisible(this.game.overlayImage, this.game.scriptRunner.flagTable[i][1] * this.tileSize + this.game.scriptRunner.flagTable[i][6] * this.tileSize / 2, this.game.scriptRunner.flagTable[i][2] * this.tileSize + this.game.blinkTimer % 2, 3, 3);
            }
         }
      }

      // In scene 0 the path is always shown while following; other scenes hide it during a running
      // script.
      if(this.game.sceneIndex == 0) {
         // 贴图路径
         if(this.game.motion.hero.followingPath && this.game.motion.hero.waypoints != null) {
            // Every waypoint except the last uses action 0, with the frame picked by blinkTimer
            // modulo that action's length; the offsets shift each sprite 2 pixels left and 6
            // pixels up.
            for(i = this.game.motion.hero.waypointIndex; i < this.game.motion.hero.waypoints.length - 1; ++i) {
               this.game.motion.drawSprite(this.game.xingzouSprites, this.game.xingzouTable, this.game.xingzouFrames, this.game.motion.hero.waypoints[i][0] - 12 + 10, this.game.motion.hero.waypoints[i][1] - 18 + 12, this.game.actionTable[0][this.game.blinkTimer % this.game.actionTable[0].length], true);
            }

            // The final waypoint uses action 1 so the destination stands out.
            this.game.motion.drawSprite(this.game.xingzouSprites, this.game.xingzouTable, this.game.xingzouFrames, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][0] - 12 + 10, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][1] - 18 + 12, this.game.actionTable[1][this.game.blinkTimer % this.game.actionTable[1].length], true);
         }
      } else if(this.game.motion.hero.followingPath && this.game.motion.hero.waypoints != null && !FightScriptRunner.inScript) {
         for(i = this.game.motion.hero.waypointIndex; i < this.game.motion.hero.waypoints.length - 1; ++i) {
            this.game.motion.drawSprite(this.game.xingzouSprites, this.game.xingzouTable, this.game.xingzouFrames, this.game.motion.hero.waypoints[i][0] - 12 + 10, this.game.motion.hero.waypoints[i][1] - 18 + 12, this.game.actionTable[0][this.game.blinkTimer % this.game.actionTable[0].length], true);
         }

         this.game.motion.drawSprite(this.game.xingzouSprites, this.game.xingzouTable, this.game.xingzouFrames, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][0] - 12 + 10, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][1] - 18 + 12, this.game.actionTable[1][this.game.blinkTimer % this.game.actionTable[1].length], true);
      }

      // Only entities that are Fighter instances are drawn here, in the order left by the depth
      // sort in update.
      for(i = 0; i < this.game.motion.entities.count; ++i) {
         if(this.game.motion.entities.get(i) instanceof Fighter) {
            Fighter fighter = (Fighter)this.game.motion.entities.get(i);
            // Shadows are drawn under fighters that have an attack box, except id 12.
            if(fighter.hasAttackBox && fighter.id != 12) {
               Motion.drawShadow(this.game.screen, fighter.posX, fighter.altitude, fighter.posY, fighter.attackRight, fighter.attackLeft);
            }

            fighter.draw(this.game.screen);
         }
      }

      this.game.gameScreen.drawStageLayer(1);
      // The prompt appears while the screen is locked or the last NPC check found a contact.
      if(this.game.gameScreen.lockFlag || this.collided) {
         Motion motion = this.game.motion;
         Image[] images = this.game.motion.phizSprites;
         short[] modules = this.game.motion.phizTable;
         short[][] frames = this.game.motion.phizFrames;
         int x = this.game.motion.hero.posX;
         int y = this.game.motion.hero.attackTop - 25;
         // Frame 9 of the emote sprite is drawn 25 pixels above the top of the hero's box.
         motion.drawSprite(images, modules, frames, x, y + 0, 9, true);
         // The two hint images alternate on each blinkTimer tick at a fixed screen position;
         // anchor 0 is treated as top-left by the lcdui Graphics API.
         if(this.game.blinkTimer % 2 == 0) {
            this.game.gameScreen.graphics.drawImage(this.game.rpgSprites[2], 550, 250, 0);
         } else {
            this.game.gameScreen.graphics.drawImage(this.game.rpgSprites[3], 550, 250, 0);
         }
      }

      this.game.motion.drawEmotesAndPopups();
      if(this.game.missionActive && this.game.sceneIndex == 0 && !this.game.fading) {
         // The goal index is missionGoals[1] when missionGoals[0] is 2, otherwise missionGoals[2];
         // it selects a pair in markerTiles, so index 3 reads columns 6 and 7 (tile 7, 13), giving
         // x 168 and y 336 minus the bob.
         this.game.gameScreen.drawer.drawImage(this.game.overlayImage, this.game.screen.toScreenX(this.markerTiles[(this.game.missionGoals[0] == 2 ? this.game.missionGoals[1] : this.game.missionGoals[2]) << 1] * 24), this.game.screen.toScreenY((this.markerTiles[((this.game.missionGoals[0] == 2 ? this.game.missionGoals[1] : this.game.missionGoals[2]) << 1) + 1] + 1) * 24 - this.game.blinkTimer % 2), 3, 33);
      }

      if(this.cueActive) {
         // Cue kind 4 draws the sprite and its label 24 pixels lower than other kinds.
         if(this.cueKind == 4) {
            this.game.motion.drawSprite(this.cueImages, this.mouData, this.frameData, this.cueCol * 24, this.cueRow * 24 + 24, this.cueStage, true);
            // The label appears only once the cue animation has reached stage 2, 61 pixels above
            // the cue's tile.
            if(this.cueStage == 2) {
               this.game.gameScreen.graphics.setColor(0);
               this.game.gameScreen.drawText(this.game.gameScreen.mapNames[this.cueKind], this.game.screen.toScreenX(this.cueCol * 24), this.game.screen.toScreenY(this.cueRow * 24) - 61 + 24, 33, this.game.gameScreen.fontData);
            }
         } else {
            this.game.motion.drawSprite(this.cueImages, this.mouData, this.frameData, this.cueCol * 24, this.cueRow * 24, this.cueStage, true);
            if(this.cueStage == 2) {
               this.game.gameScreen.graphics.setColor(0);
               this.game.gameScreen.drawText(this.game.gameScreen.mapNames[this.cueKind], this.game.screen.toScreenX(this.cueCol * 24), this.game.screen.toScreenY(this.cueRow * 24) - 61, 33, this.game.gameScreen.fontData);
            }
         }
      }

      // The progress marker is visible on 7 of every 10 blinkTimer ticks and hidden during fades.
      if(this.game.sceneIndex == 0 && this.game.blinkTimer % 10 < 7 && !this.game.fading) {
         // Uses the triple at progress * 3; progress 0 reads 18, 5, 3, which draws frame 2 at x
         // 120 and y 96 with the label from mapNames[18].
         this.game.motion.drawSprite(this.cueImages, this.mouData, this.frameData, this.progressCues[this.game.progress * 3 + 1] * 24, (this.progressCues[this.game.progress * 3 + 2] + 1) * 24, 2, true);
         this.game.gameScreen.graphics.setColor(0);
         this.game.gameScreen.drawText(this.game.gameScreen.mapNames[this.progressCues[this.game.progress * 3]], this.game.screen.toScreenX(this.progressCues[this.game.progress * 3 + 1] * 24), this.game.screen.toScreenY((this.progressCues[this.game.progress * 3 + 2] + 1) * 24) - 61, 33, this.game.gameScreen.fontData);
      }

   }
}
