package main;

import com.a.a.bi.p;
import unnamed.Entity;
import unnamed.MapData;
import unnamed.ObjectList;
import unnamed.PathFinder;
import unnamed.ResourceStore;

public final class CityLevel {

   private p[] cueImages;
   private short[] mouData;
   private short[][] frameData;
   boolean cueActive;
   byte cueStage;
   byte cueKind;
   ObjectList entities;
   byte cueRow;
   byte tileSize;
   byte cueCol;
   boolean collided;
   Fighter[] npcs;
   private short[] spawnTable = new short[]{52, 3000, 19, 50, 20, 100, 21, 40, 22, 1000, 23, 1100, 27, 150, 24, 100, 25, 100, 26, 100, 55, 60, 56, 120, 57, 240, 58, 480, 59, 960, 60, 1920, 61, 3840};
   byte hitIndex = -1;
   private byte[] cueSlots = new byte[]{18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 0, 12, 4, 0, 12, 4, 18, 5, 3, 1, 9, 7, 1, 9, 7, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 18, 5, 3, 2, 1, 9, 2, 1, 9, 19, 2, 20, 19, 2, 20, 3, 7, 15, 3, 7, 15, 19, 2, 20, 19, 2, 20, 19, 2, 20, 19, 2, 20, 19, 2, 20, 4, 3, 23, 4, 3, 23, 13, 18, 3, 4, 3, 23, 6, 10, 15, 20, 17, 15, 20, 17, 15, 6, 10, 15, 6, 10, 15, 20, 17, 15, 7, 8, 21, 20, 17, 15, 8, 20, 16, 8, 20, 16, 13, 18, 3, 20, 17, 15, 20, 17, 15, 9, 18, 8, 9, 18, 8, 9, 18, 8, 9, 18, 8, 20, 17, 15, 10, 12, 19, 20, 17, 15, 11, 20, 20, 11, 20, 20, 13, 18, 3, 13, 18, 3, 13, 18, 3, 20, 17, 15, 20, 17, 15};
   private byte[] markerTiles = new byte[]{12, 2, 9, 5, 1, 7, 7, 13, 3, 21, 18, 1, 10, 13, 8, 19, 20, 14, 18, 6, 12, 17, 20, 18, 0, 0, 18, 1, 1, 2, 1, 14, 8, 10, 15, 21};
   CityGame game;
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
   private byte[][] directions = new byte[][]{{0, 0, 0}, {1, 0, 0}, {2, 0, 0}, {3, 0, 0}, {4, 0, 0}, {5, 0, 0}, {6, 0, 0}, {2, 0, 0}};
   PathFinder pathFinder;

   public CityLevel(CityGame game) {
      this.game = game;
      this.pathFinder = new PathFinder();
   }

   // returns -1 outside the map
   private byte tileAt(int x, int y) {
      byte tile = -1;

      try {
         if(x >= 0 && x <= this.game.mapCols - 1 && y >= 0 && y <= this.game.mapRows - 1) {
            tile = this.game.tileGrid[y][x];
         }
      } catch (Exception ignored) {
      }

      return tile;
   }

   private static void moveX(Entity fighter, int dx) {
      fighter.posX += dx;
   }

   private static void moveY(Entity fighter, int dy) {
      fighter.posY += dy;
   }

   private void initSpawns() {
      if(this.entities == null) {
         this.entities = new ObjectList(9);
         for(int i = 0; i < this.spawnTable.length; i += 2) {
            GameData effect = new GameData();
            effect.actionState = (byte)this.spawnTable[i];
            effect.cameraX = this.spawnTable[i + 1];
            effect.cameraY = (short)(effect.cameraX / 2);
            effect.paused = true;
            effect.stageIndex = 1;
            this.entities.add(effect);
         }
         this.spawnEffect((byte)(this.game.effectLevel - 1));
      }
   }

   final void loadLevel() {
      int defaultWidth = 640;
      int defaultHeight = 360;
      switch(this.game.cityId) {
      case 0:
         this.game.tileImages = ResourceStore.loadImages("/city/0", 3);
         break;
      case 1:
      case 2:
      case 3:
         this.game.tileImages = ResourceStore.loadImages("/city/1", 3);
         break;
      case 8:
      case 9:
      case 10:
      case 11:
      case 13:
      case 15:
         this.game.tileImages = new p[2];
         this.game.tileImages[0] = ResourceStore.loadImage("/city/2/1.png");
         this.game.tileImages[1] = ResourceStore.loadImage("/city/2/2.png");
         break;
      default:
         this.game.tileImages = ResourceStore.loadImages("/city/2", 3);
         break;
      }
      this.cueImages = ResourceStore.loadImages("/city/cue", 1);
      this.mouData = ResourceStore.loadShortArray("/city/cue/0.mou");
      ResourceStore.loadTables("/city/cue/0.frm");
      this.frameData = ResourceStore.frames;
      ResourceStore.resetTables();
      MapData.load(new StringBuffer().append("/city/").append(this.game.cityId).append(".data").toString());
      this.game.groundLayer = MapData.groundLayer;
      this.game.overlayLayer = MapData.overlayLayer;
      this.game.tileAttributes = MapData.tileAttributes;
      this.game.mapCols = MapData.size[0];
      this.game.mapRows = MapData.size[1];
      this.tileSize = (byte)MapData.size[2];
      this.game.mapInfo = MapData.mapInfo;
      this.game.tileGrid = MapData.tileGrid;
      MapData.release();
      this.initSpawns();
      this.pathFinder.setMap(this.game.tileGrid, this.game.mapCols, this.game.mapRows);
      switch(this.game.cityId) {
      case 0:
      case 1:
      case 2:
      case 3:
         this.game.camera.setView(0, 0, this.game.mapCols * 24 >= 640 ? this.game.mapCols * 24 : defaultWidth, this.game.mapRows * 24 >= 360 ? this.game.mapRows * 24 : defaultHeight);
         break;
      default:
         this.game.camera.setView(-(640 - this.game.mapCols * 24) / 2, 0, this.game.mapCols * 24 >= 640 ? this.game.mapCols * 24 : defaultWidth, this.game.mapRows * 24 >= 360 ? this.game.mapRows * 24 : defaultHeight);
         break;
      }
   }

   final boolean checkNpcCollision(Entity fighter, byte distance, byte side) {
      boolean collided = false;

      for(byte idx = 0; idx < this.npcs.length; ++idx) {
         switch(side) {
         case 0:
            if(ResourceStore.overlaps(fighter.attackLeft, fighter.attackTop - distance, 
                fighter.attackRight, fighter.attackBottom, 
                this.npcs[idx].attackLeft, this.npcs[idx].attackTop, 
                this.npcs[idx].attackRight, this.npcs[idx].attackBottom)) {
               moveY(fighter, this.npcs[idx].attackBottom - fighter.attackTop);
               this.hitIndex = idx;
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
               this.hitIndex = idx;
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
               this.hitIndex = idx;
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
               this.hitIndex = idx;
               this.collided = true;
               return true;
            }
         }
      }

      this.collided = false;
      this.hitIndex = -1;
      return collided;
   }

   // moves the entity up to the next tile edge and slides it around tile corners
   final boolean resolveTileCollision(Entity hero, int bias, byte side) {
      boolean resolved = true;
      switch(side) {
      case 0: {
         int row = hero.attackTop / 24;
         int col = hero.posX / 24;
         int gap = row * 24 - hero.attackTop + 1;
         if(this.tileAt(col, row) != 15) {
            if(gap > -bias) {
               byte ahead = this.tileAt(col, row - 1);
               if(ahead == -1 || ahead == 15 || ahead == 2 || ahead == 6 || ahead == 10) {
                  moveY(hero, gap);
                  byte sideAhead = this.tileAt(col + 1, row - 1);
                  byte sideTile = this.tileAt(col + 1, row);
                  if(sideTile != 0 && sideTile != 2 && sideTile != 8 && sideTile != 10
                        || sideAhead != 0 && sideAhead != 1 && sideAhead != 4 && sideAhead != 8 && sideAhead != 5 && sideAhead != 9) {
                     byte otherAhead = this.tileAt(col - 1, row - 1);
                     col--;
                     byte otherTile = this.tileAt(col, row);
                     if(otherTile != 0 && otherTile != 2 && otherTile != 4 && otherTile != 6
                           || otherAhead != 0 && otherAhead != 1 && otherAhead != 4 && otherAhead != 8 && otherAhead != 5 && otherAhead != 9) {
                        break;
                     }
                     moveX(hero, -8);
                     if(hero.posX - this.game.camera.scrollX < 160) {
                        this.game.camera.scroll(-8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveX(hero, 8);
                  if(hero.posX - this.game.camera.scrollX > 480) {
                     this.game.camera.scroll(8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
               int leftCol = hero.attackLeft / 24;
               if(leftCol != hero.attackRight / 24) {
                  if(col == leftCol) {
                     row--;
                     byte corner = this.tileAt(col + 1, row);
                     if(corner == -1 || corner == 15 || corner == 2 || corner == 6 || corner == 10 || corner == 4 || corner == 5) {
                        moveY(hero, gap);
                        moveX(hero, (col + 1) * 24 - hero.attackRight - 1);
                        break;
                     }
                  } else {
                     row--;
                     byte corner = this.tileAt(col - 1, row);
                     if(corner == -1 || corner == 15 || corner == 2 || corner == 6 || corner == 10 || corner == 8 || corner == 9) {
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
      case 1: {
         int row = hero.attackBottom / 24;
         int col = hero.posX / 24;
         int gap = (row + 1) * 24 - hero.attackBottom - 1;
         if(this.tileAt(col, row) != 15) {
            if(gap < bias) {
               byte ahead = this.tileAt(col, row + 1);
               if(ahead == -1 || ahead == 15 || ahead == 1 || ahead == 5 || ahead == 9) {
                  moveY(hero, gap);
                  byte sideAhead = this.tileAt(col + 1, row + 1);
                  byte sideTile = this.tileAt(col + 1, row);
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
                     if(hero.posX - this.game.camera.scrollX < 160) {
                        this.game.camera.scroll(-8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveX(hero, 8);
                  if(hero.posX - this.game.camera.scrollX > 480) {
                     this.game.camera.scroll(8, 0, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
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
         int col = hero.attackLeft / 24;
         int row = hero.attackBottom / 24;
         int gap = col * 24 - hero.attackLeft + 1;
         if(this.tileAt(col, row) != 15) {
            if(gap > -bias) {
               byte ahead = this.tileAt(col - 1, row);
               if(ahead == -1 || ahead == 15 || ahead == 8 || ahead == 9 || ahead == 10) {
                  moveX(hero, gap);
                  byte sideAhead = this.tileAt(col - 1, row + 1);
                  byte sideTile = this.tileAt(col, row + 1);
                  if(sideTile != 0 && sideTile != 2 && sideTile != 8 && sideTile != 10
                        || sideAhead != 0 && sideAhead != 1 && sideAhead != 4 && sideAhead != 2 && sideAhead != 5 && sideAhead != 6) {
                     byte otherAhead = this.tileAt(col - 1, row - 1);
                     row--;
                     byte otherTile = this.tileAt(col, row);
                     if(otherTile != 0 && otherTile != 1 && otherTile != 8 && otherTile != 9
                           || otherAhead != 0 && otherAhead != 1 && otherAhead != 4 && otherAhead != 2 && otherAhead != 5 && otherAhead != 6) {
                        break;
                     }
                     moveY(hero, -8);
                     if(hero.attackBottom - this.game.camera.scrollY < 120) {
                        this.game.camera.scroll(0, -8, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveY(hero, 8);
                  if(hero.attackBottom - this.game.camera.scrollY > 240) {
                     this.game.camera.scroll(0, 8, this.game.mapCols * 24, this.game.mapRows * 24);
                  }
                  break;
               }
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
         int gap = (col + 1) * 24 - hero.attackRight - 1;
         if(this.tileAt(col, row) != 15) {
            if(gap < bias) {
               byte ahead = this.tileAt(col + 1, row);
               if(ahead == -1 || ahead == 15 || ahead == 4 || ahead == 5 || ahead == 6) {
                  moveX(hero, gap);
                  byte sideAhead = this.tileAt(col + 1, row + 1);
                  byte sideTile = this.tileAt(col, row + 1);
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
                     if(hero.attackBottom - this.game.camera.scrollY < 120) {
                        this.game.camera.scroll(0, -8, this.game.mapCols * 24, this.game.mapRows * 24);
                     }
                     break;
                  }
                  moveY(hero, 8);
                  if(hero.attackBottom - this.game.camera.scrollY > 240) {
                     this.game.camera.scroll(0, 8, this.game.mapCols * 24, this.game.mapRows * 24);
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

   final void update() {
      this.game.motion.hero.update();

      int i;
      for(i = 0; i < this.npcs.length; ++i) {
         this.npcs[i].tick();
      }

      CityGame.sortEntities(this.game.motion.entities);
      this.game.motion.refreshView();
      this.game.motion.clearEffects();
      if(this.cueActive) {
         if(this.cueStage < 2) {
            ++this.cueStage;
         } else {
            this.cueStage = 2;
         }
      }

      this.game.handleInput(this.game.inputKey);
      this.game.updateInput(this.game.inputKey);
      if(this.game.cityId != 0) {
         FightScriptRunner scripts = this.game.scripts;
         Hero hero = this.game.motion.hero;

         for(i = 0; i < scripts.flagTable.length; ++i) {
            switch(scripts.flagTable[i][5]) {
            case 0: {
               boolean pastStart = (hero.posX / 24 >= scripts.flagTable[i][1]);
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
               if(scripts.game.playerIndex == 7 && (scripts.game.inputFlags & 1) == 0 && scripts.flagTable[i][3] == 0) {
                  scripts.game.stepIndex = 0;
                  if(scripts.game.stepTable[scripts.game.stepIndex][0] == 1) {
                     scripts.game.spawnFlag = 4;
                  } else {
                     scripts.game.spawnFlag = 0;
                  }

                  scripts.game.soundPlayer.play(scripts.game.musicId);
                  scripts.game.changeStateAndRefresh((byte)35);
                  continue;
               }

               scripts.game.inCutscene = true;
               scripts.game.locked = true;
               scripts.game.scriptWait = 0;
               scripts.game.cityId = scripts.flagTable[i][3];
               scripts.groupIndex = scripts.flagTable[i][4];
               scripts.game.mode = 5;
            }
         }
      }

      if(!this.game.hud.menuOpen && !this.game.hud.dialogOpen) {
         this.game.scripts.checkTriggers(this.game.motion.hero);
      }

   }

   final void spawnEffect(byte kind) {
      GameData effect = new GameData();
      switch(kind) {
      case 0:
         effect.actionState = 53;
         effect.cameraX = 4000;
         effect.cameraY = 4000;
         effect.paused = true;
         effect.stageIndex = 1;
         this.entities.add(effect, 0);
         break;
      case 1:
         effect.actionState = 54;
         effect.cameraX = 5000;
         effect.cameraY = 5000;
         effect.paused = true;
         effect.stageIndex = 1;
         this.entities.add(effect, 0);
         break;
      case 2:
         this.entities.removeAt(0);
      }

   }

   final void createNpcs() {
      this.npcs = new Fighter[this.game.scripts.byteTable.length];
      this.game.motion.entities = new ObjectList(this.npcs.length + 1);
      byte[][][] animTable = null;
      short[][] frameRects = null;
      short[] attackBoxData = null;
      short[] hitBoxData = null;
      short[] npcMou = null;
      p[] sprites = null;

      int i;
      for(i = 0; i < this.npcs.length; ++i) {
         // reuse the resources of an earlier NPC with the same id
         for(int j = 0; j < i; ++j) {
            if(this.game.scripts.byteTable[i][0] == this.npcs[j].id) {
               sprites = this.npcs[j].sprites;
               npcMou = this.npcs[j].mouData;
               hitBoxData = this.npcs[j].hitBoxData;
               attackBoxData = this.npcs[j].attackBoxData;
               frameRects = this.npcs[j].frameRects;
               animTable = this.npcs[j].frameTable2;
               break;
            }

            sprites = null;
         }

         this.npcs[i] = new Fighter(this.game);
         this.npcs[i].id = this.game.scripts.byteTable[i][0];
         this.npcs[i].comboCount = this.game.scripts.byteTable[i][7];
         if(sprites == null) {
            sprites = new p[]{ResourceStore.loadImage(new StringBuffer().append("/city/npc/").append(this.npcs[i].id).append(".png").toString())};
            npcMou = ResourceStore.loadShortArray(new StringBuffer().append("/city/npc/").append(this.npcs[i].id).append(".mou").toString());
            ResourceStore.loadTables(new StringBuffer().append("/city/npc/").append(this.npcs[i].id).append(".frm").toString());
            hitBoxData = ResourceStore.indices;
            attackBoxData = ResourceStore.offsets;
            frameRects = ResourceStore.frames;
            animTable = this.npcAnimTable[this.npcs[i].id];
         }

         this.npcs[i].setFrameData(sprites, npcMou, frameRects, hitBoxData, attackBoxData);
         this.npcs[i].frameTable2 = animTable;
         this.npcs[i].stateTable = this.directions;
         this.npcs[i].setPosition(this.game.scripts.byteTable[i][1] * this.tileSize + (this.tileSize >> 1), 0, this.game.scripts.byteTable[i][2] * this.tileSize + this.tileSize - 6);
         if(this.npcs[i].comboCount == 1) {
            this.npcs[i].active = false;
         } else {
            this.npcs[i].active = true;
         }

         this.npcs[i].spawnFlag = this.game.scripts.byteTable[i][5];
         this.npcs[i].setState(this.game.scripts.byteTable[i][6], false, false);
         if(this.npcs[i].spawnFlag != 3) {
            this.npcs[i].facingRight = true;
         }

         this.game.motion.entities.add(this.npcs[i]);
      }

      this.game.motion.entities.add(this.game.motion.hero);
      this.game.markerImage = ResourceStore.loadImage("/city/0.png");
      ResourceStore.collectGarbage();
   }

   final void render() {
      this.game.hud.clear();
      this.game.hud.setLayer(0);

      int i;
      for(i = 0; i < this.game.scripts.flagTable.length; ++i) {
         if(this.game.scripts.flagTable[i][3] != -1) {
            switch(this.game.scripts.flagTable[i][5]) {
            case 0:
               this.game.hud.painter.drawInWorld(this.game.markerImage, this.game.scripts.flagTable[i][1] * this.tileSize + this.game.scripts.flagTable[i][6] * this.tileSize / 2, (this.game.scripts.flagTable[i][2] + 1) * this.tileSize + this.game.frameCounter % 2, 0, 17);
               break;
            case 1:
               this.game.hud.painter.drawInWorld(this.game.markerImage, this.game.scripts.flagTable[i][1] * this.tileSize + this.game.scripts.flagTable[i][6] * this.tileSize / 2, this.game.scripts.flagTable[i][2] * this.tileSize + this.game.frameCounter % 2, 3, 3);
            }
         }
      }

      if(this.game.cityId == 0) {
         // 贴图路径
         if(this.game.motion.hero.followingPath && this.game.motion.hero.waypoints != null) {
            for(i = this.game.motion.hero.waypointIndex; i < this.game.motion.hero.waypoints.length - 1; ++i) {
               this.game.motion.drawSprite(this.game.arrowImages, this.game.arrowOffsets, this.game.arrowFrameData, this.game.motion.hero.waypoints[i][0] - 12 + 10, this.game.motion.hero.waypoints[i][1] - 18 + 12, this.game.arrowSprites[0][this.game.frameCounter % this.game.arrowSprites[0].length], true);
            }

            this.game.motion.drawSprite(this.game.arrowImages, this.game.arrowOffsets, this.game.arrowFrameData, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][0] - 12 + 10, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][1] - 18 + 12, this.game.arrowSprites[1][this.game.frameCounter % this.game.arrowSprites[1].length], true);
         }
      } else if(this.game.motion.hero.followingPath && this.game.motion.hero.waypoints != null && !FightScriptRunner.inScript) {
         for(i = this.game.motion.hero.waypointIndex; i < this.game.motion.hero.waypoints.length - 1; ++i) {
            this.game.motion.drawSprite(this.game.arrowImages, this.game.arrowOffsets, this.game.arrowFrameData, this.game.motion.hero.waypoints[i][0] - 12 + 10, this.game.motion.hero.waypoints[i][1] - 18 + 12, this.game.arrowSprites[0][this.game.frameCounter % this.game.arrowSprites[0].length], true);
         }

         this.game.motion.drawSprite(this.game.arrowImages, this.game.arrowOffsets, this.game.arrowFrameData, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][0] - 12 + 10, this.game.motion.hero.waypoints[this.game.motion.hero.waypoints.length - 1][1] - 18 + 12, this.game.arrowSprites[1][this.game.frameCounter % this.game.arrowSprites[1].length], true);
      }

      for(i = 0; i < this.game.motion.entities.count; ++i) {
         if(this.game.motion.entities.get(i) instanceof Fighter) {
            Fighter fighter = (Fighter)this.game.motion.entities.get(i);
            if(fighter.hasAttackBox && fighter.id != 12) {
               Motion.drawShadow(this.game.camera, fighter.posX, fighter.offsetY, fighter.posY, fighter.attackRight, fighter.attackLeft);
            }

            fighter.draw(this.game.camera);
         }
      }

      this.game.hud.setLayer(1);
      if(this.game.hud.forceDraw || this.collided) {
         Motion motion = this.game.motion;
         p[] images = this.game.motion.spriteImages;
         short[] offsets = this.game.motion.spriteOffsets;
         short[][] frames = this.game.motion.spriteFrames;
         int x = this.game.motion.hero.posX;
         int y = this.game.motion.hero.attackTop - 25;
         byte frame = this.game.frameCounter;
         motion.drawSprite(images, offsets, frames, x, y + 0, 9, true);
         if(this.game.frameCounter % 2 == 0) {
            this.game.hud.canvas.drawImage(this.game.indicatorImages[2], 550, 250, 0);
         } else {
            this.game.hud.canvas.drawImage(this.game.indicatorImages[3], 550, 250, 0);
         }
      }

      this.game.motion.updateEffects();
      if(this.game.showMarker && this.game.cityId == 0 && !this.game.inCutscene) {
         this.game.hud.painter.drawOnScreen(this.game.markerImage, this.game.camera.toScreenX(this.markerTiles[(this.game.slots[0] == 2 ? this.game.slots[1] : this.game.slots[2]) << 1] * 24), this.game.camera.toScreenY((this.markerTiles[((this.game.slots[0] == 2 ? this.game.slots[1] : this.game.slots[2]) << 1) + 1] + 1) * 24 - this.game.frameCounter % 2), 3, 33);
      }

      if(this.cueActive) {
         if(this.cueKind == 4) {
            this.game.motion.drawSprite(this.cueImages, this.mouData, this.frameData, this.cueCol * 24, this.cueRow * 24 + 24, this.cueStage, true);
            if(this.cueStage == 2) {
               this.game.hud.canvas.setColor(0);
               this.game.hud.drawText(this.game.hud.labels[this.cueKind], this.game.camera.toScreenX(this.cueCol * 24), this.game.camera.toScreenY(this.cueRow * 24) - 61 + 24, 33, this.game.hud.font);
            }
         } else {
            this.game.motion.drawSprite(this.cueImages, this.mouData, this.frameData, this.cueCol * 24, this.cueRow * 24, this.cueStage, true);
            if(this.cueStage == 2) {
               this.game.hud.canvas.setColor(0);
               this.game.hud.drawText(this.game.hud.labels[this.cueKind], this.game.camera.toScreenX(this.cueCol * 24), this.game.camera.toScreenY(this.cueRow * 24) - 61, 33, this.game.hud.font);
            }
         }
      }

      if(this.game.cityId == 0 && this.game.frameCounter % 10 < 7 && !this.game.inCutscene) {
         this.game.motion.drawSprite(this.cueImages, this.mouData, this.frameData, this.cueSlots[this.game.playerIndex * 3 + 1] * 24, (this.cueSlots[this.game.playerIndex * 3 + 2] + 1) * 24, 2, true);
         this.game.hud.canvas.setColor(0);
         this.game.hud.drawText(this.game.hud.labels[this.cueSlots[this.game.playerIndex * 3]], this.game.camera.toScreenX(this.cueSlots[this.game.playerIndex * 3 + 1] * 24), this.game.camera.toScreenY((this.cueSlots[this.game.playerIndex * 3 + 2] + 1) * 24) - 61, 33, this.game.hud.font);
      }

   }
}
