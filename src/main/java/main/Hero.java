package main;

import javax.microedition.lcdui.Image;

public final class Hero extends Fighter {

    short[][][][] tileFrames;
    private short[][] hitBoxes;
    unnamed.ObjectList entities;
    private short[] mouthData;
    private short[] stateBoxes;
    private short[] stateOffsets;
    private short[] stateStats;
    private Image[][] sprites2;
    int[][] waypoints;
    private Image[] npcSprites;
    boolean nearPickup;
    int waypointIndex;
    int targetX;
    int targetY;
    unnamed.ObjectList activeEntities;
    short stunTimer;
    byte stateTimer;
    byte nextState;
    boolean summoning;
    boolean stunned;
    byte groundType;
    boolean guarding;
    byte weaponLevel2;
    byte summonTimer;
    byte summonIndex;
    boolean locked;
    byte pickupIndex;
    byte lastAttackerKind;
    byte slotIndex;
    byte spawnsLeft;
    byte attackSide;
    private byte weaponId;
    boolean followingPath;
    boolean flipped2;
    boolean[] keyHeld = new boolean[5];
    short[] cooldowns = new short[5];
    byte[] costs = { 30, 20, 23 };
    int[] statBonus = new int[5];
    int[] status = new int[5];
    short maxMp;
    byte[] energyGain = new byte[5];
    private byte[] gainRates = new byte[] { 10, 20, 1, 15, 15 };
    short[] finalStats = new short[6];
    byte[] statTotals = new byte[5];
    private byte[][][] frameTable3 = {
        new byte[][] { new byte[] { 4 }, new byte[] { 4 }, new byte[] { 4 },
            new byte[] { 4 }, new byte[] { 4 }, new byte[] { 5 },
            new byte[] { 5 }, new byte[] { 5 }, new byte[] { 5 } },
        new byte[][] { new byte[] { 0 }, new byte[] { 0 }, new byte[] { 0 },
            new byte[] { 0 }, new byte[] { 0 }, new byte[] { 1 },
            new byte[] { 1 }, new byte[] { 1 }, new byte[] { 1 } },
        new byte[][] { new byte[] { 2 }, new byte[] { 2 }, new byte[] { 2 },
            new byte[] { 2 }, new byte[] { 2 }, new byte[] { 3 },
            new byte[] { 3 }, new byte[] { 3 }, new byte[] { 3 } },
        new byte[0][],
        new byte[][] { new byte[] { 12 }, new byte[] { 13 }, new byte[] { 14 },
            new byte[] { 15 }, new byte[] { 16 }, new byte[] { 17 } },
        new byte[][] { new byte[] { 6 }, new byte[] { 7 }, new byte[] { 8 },
            new byte[] { 9 }, new byte[] { 10 }, new byte[] { 11 } },
        new byte[][] { new byte[] { 18 }, new byte[] { 19 }, new byte[] { 20 },
            new byte[] { 21 }, new byte[] { 22 }, new byte[] { 23 } } };
    private byte[][] frameSets = new byte[][] { new byte[] { 0, 0, 0 },
        new byte[] { 1, 0, 0 }, new byte[] { 2, 0, 0 }, new byte[] { 3, 0, 0 },
        new byte[] { 4, 0, 0 }, new byte[] { 5, 0, 0 }, new byte[] { 6, 0, 0 } };
    short shownHp = 309;
    byte[][][] frameLengths = { { new byte[] { 12, 13, 14 },
        new byte[] { 12, 13, 12, 14 }, new byte[] { 12, 13, 12, 15, 16 },
        new byte[] { 12, 13, 12, 15, 17 } }, { new byte[] { 16, 12, 14 },
        new byte[] { 16, 12, 13, 14 }, new byte[] { 12, 14, 13, 15, 16 },
        new byte[] { 16, 12, 16, 13, 15, 14 } } };
    boolean[] slotUsed = new boolean[5];
    short[][] effectSlots;

    public Hero(GameController controller) {
      super(controller);
      this.effectSlots = new short[5][5];
   }

    // Returns the trait shared by all three equipped items (0 if they differ),
    // with the item in the given slot replaced.
    private byte resolveTrait(byte slot, GameData replacement) {
      GameData first = (GameData)this.entities.get(0);
      GameData second = (GameData)this.entities.get(1);
      GameData third = (GameData)this.entities.get(2);
      switch(slot) {
      case 0:
         first = replacement;
         break;
      case 1:
         second = replacement;
         break;
      case 2:
         third = replacement;
      }

      byte trait;
      if(first.element == second.element && first.element == third.element) {
         trait = first.element;
      } else {
         trait = 0;
      }

      if(trait != this.weaponLevel) {
         this.game.motion.applyElement(trait);
      }

      return trait;
   }

    private static byte clampToTwo(byte value) {
      return value >= 2?2:value;
   }

    static byte clampToThree(byte value) {
      return value >= 3?3:value;
   }

    private static byte clampToFive(byte value) {
      return value >= 5?5:value;
   }

    private void playWalkAnim() {
      switch(this.direction) {
      case 0:
         if(this.state != 4) {
            this.setState((byte)4, false, true);
         }
         break;
      case 1:
         if(this.state != 5) {
            this.setState((byte)5, false, true);
         }
         break;
      case 2:
      case 3:
         if(this.state != 6) {
            this.setState((byte)6, false, true);
         }
      }

   }

    private void playGroundAnim() {
      if(this.landed) {
         if(this.state != 24) {
            this.queueInput((byte)24);
         }
      } else if(this.state != 1) {
         this.queueInput((byte)1);
      }

   }

    // Computes the stats the hero would have with the given item placed in the given slot.
    final void previewEquip(byte slot, GameData item) {
      this.lastAttackerKind = item.kind;
      this.activeEntities.clear();

      int i;
      for(i = 0; i < this.entities.count; ++i) {
         this.activeEntities.add(this.entities.get(i));
      }

      this.activeEntities.set(item, slot);

      for(i = 0; i < this.statTotals.length; ++i) {
         this.statTotals[i] = 0;
      }

      for(i = 0; i < this.activeEntities.count; ++i) {
         GameData entry = (GameData)this.activeEntities.get(i);

         for(int bit = 0; bit < this.statTotals.length; ++bit) {
            if((entry.affixMask & 1 << bit) != 0) {
               this.statTotals[bit] += this.gainRates[bit];
            }
         }
      }

      this.finalStats[0] = (short)this.resolveTrait(GameController.getItemCategory(item.kind), item);
      this.finalStats[1] = (short)(this.statBonus[0] + ((GameData)this.activeEntities.get(2)).life);
      this.finalStats[2] = (short)(this.statBonus[1] + ((GameData)this.activeEntities.get(1)).rage);
      this.finalStats[3] = (short)(this.statBonus[2] + ((GameData)this.activeEntities.get(0)).attack + (this.statTotals[0] * (this.statBonus[2] + ((GameData)this.activeEntities.get(0)).attack)) / 100);
      this.finalStats[4] = (short)(this.statBonus[3] + ((GameData)this.activeEntities.get(1)).defense);
      this.finalStats[5] = (short)(this.statBonus[4] + ((GameData)this.activeEntities.get(0)).critical + (this.statTotals[1] * (this.statBonus[4] + ((GameData)this.activeEntities.get(0)).critical)) / 100);
   }

    public final void handleCollision(Creature other) {
      if(this.stateChanged) {
         other.active2 = true;
      }

      if(this.hasHit && other.hasAttack && unnamed.ResourceStore.overlaps3D(this.hitLeft, this.hitTop, this.hitRight, this.hitBottom, this.posY - this.hitDepth, this.posY + this.hitDepth, other.attackLeft, other.attackTop, other.attackRight, other.attackBottom, other.posY - other.hitDepth, other.posY + other.hitDepth) && other.active2 && !this.game.scriptRunner.triggered) {
         this.stateChanged = false;
         other.active2 = false;
         if(other.guardState == 0) {
            if(this.facingRight) {
               other.facingRight = false;
            } else {
               other.facingRight = true;
            }
         }

         other.hitType = this.attackSpeed;
         switch(other.hitType) {
         case 0:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            Motion.stopMotion(other);
            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 1:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               other.setState((byte)3, false, true);
               other.posX += this.facingRight?-6:6;
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 2:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            Motion.stopMotion(other);
            if(other.guardState == 0) {
               Motion.applyMotion(other, (byte)4, -4, 3, -18, 1, -6);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 3:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               other.altitude -= 10;
               other.setState((byte)3, false, true);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 4:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               Motion.resetPose(other);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            this.game.motion.setHitMode(this, other, 1);
            break;
         case 5:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            this.game.motion.spawnHitFx(this, other, 1, 3, 1);
            break;
         case 14:
            other.posX = this.posX - (this.facingRight?6:-6);
            other.altitude = this.altitude - 32;
            other.posY = this.posY + 1;
            break;
         case 15:
            this.game.motion.resolveHit(this, other);
            Motion.applyMotion(other, (byte)4, -35, 3, -18, 1, -6);
            other.hitType = -2;
            break;
         case 17:
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               Motion.applyMotion(other, (byte)4, -5, 3, -28, 1, -6);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 18:
            this.stateChanged = true;
            other.active2 = false;
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               Motion.applyMotion(other, (byte)4, -4, 3, -28, 1, -6);
            }

            this.game.motion.spawnHitFx(this, other, 2, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
         }

         this.game.motion.setHitMode(this, other, 0);
         if(this.attackTable[this.attackIndex][3] >= 0) {
            this.game.stage.playSound(this.attackTable[this.attackIndex][3]);
         }

         if(other.id < 7 && other.id != 4) {
            if(other.hpLeft <= other.maxHp / 3 && other.comboCount <= 0 && !this.game.scriptRunner.scriptActive) {
               other.comboCount = 1;
               other.forwardTo(other);
               if(other.id == 2) {
                  other.sprites[2] = unnamed.ResourceStore.loadImage("/actor/14/7.png");
               }
            }
         } else if(other.id == 4) {
            if(other.hpLeft <= other.maxHp * 2 / 3 && other.hpLeft > other.maxHp / 3 && other.comboCount <= 0 && (other.state == 13 || other.state == 14)) {
               other.comboCount = 1;
               other.setState((byte)2, false, false);
               other.spawnEffect((byte)13, other, other.posX + (other.facingRight?-20:20), other.altitude - 40, other.posY - 1);
               other.reactTo(other);
            } else if(other.hpLeft <= other.maxHp / 3 && other.comboCount < 2 && (other.state == 13 || other.state == 14)) {
               other.comboCount = 2;
               other.setState((byte)2, false, false);
               other.spawnEffect((byte)13, other, other.posX + (other.facingRight?-20:20), other.altitude - 40, other.posY - 1);
               other.reactTo(other);
               if(!this.game.scriptRunner.scriptActive) {
                  other.forwardTo(other);
               }
            }
         }
      } else if(unnamed.ResourceStore.overlaps3D(this.attackLeft, this.attackTop, this.attackRight, this.attackBottom, this.posY - this.hitDepth, this.posY + this.hitDepth, other.attackLeft, other.attackTop, other.attackRight, other.attackBottom, other.posY - 1, other.posY + 1) && this.state == 1 && (other.state == 0 || other.state == 1) && !this.landed && this.id == 1 && other.guardState != 2 && other.id > 6 && other.id < 14) {
         this.playerIndex = other.playerIndex;
         this.landed = true;
         other.landed = true;
         other.hitType = 13;
         other.facingRight = !this.facingRight;
         this.setState((byte)23, false, true);
         other.setState((byte)10, false, true);
      }

      switch(this.attackSpeed) {
      case 1:
         if(!this.frozen) {
            this.stateChanged = true;
         }
         break;
      case 3:
         if(this.counter == 6) {
            this.stateChanged = true;
            this.attackSpeed = 5;
         }
         break;
      case 15:
         if(this.counter > 1) {
            this.attackSpeed = 4;
            this.stateChanged = true;
         }
         break;
      case 17:
         if(this.counter == 3 && this.id == 1) {
            this.game.motion.playEffect(this, 0, this.facingRight?this.posX - 59:this.posX + 59, this.posY + 8, this.posY + 1);
         }
      }

      switch(other.hitType) {
      case 3:
         if(!other.frozen && other.guardState == 0) {
            Motion.applyMotion(other, (byte)4, -35, 3, -18, 1, -6);
            other.hitType = -1;
         }
         break;
      case 5:
         if(other.guardState == 0) {
            Motion.release(other);
            other.hitType = -2;
         }
         break;
      case 13:
         other.facingRight = !this.facingRight;
         other.posX = this.posX - (this.facingRight?44:-44);
         other.altitude = this.altitude - 38;
         other.posY = this.posY - 1;
         break;
      case 14:
         if(this.counter == 4) {
            this.game.motion.updateAll();
            this.game.motion.resolveHit(this, other);
            Motion.release(other);
         }
      }

   }

    final void setAnimSet(byte form, byte level) {
      this.comboLength = (byte)this.frameLengths[form][level].length;
      this.attackTable = this.tileFrames[form][level];
   }

    final void queueCommand(int command) {
      this.nextState = (byte)command;
      this.pauseOn = true;
      this.stateTimer = 0;
   }

    final void addEquipment(int itemId, int trait, int extra, int level) {
      GameData item = new GameData();
      switch(GameController.getItemCategory((byte)itemId)) {
      case 0:
         item.kind = (byte)itemId;
         item.quality = 0;
         item.attack = this.game.itemInfo[itemId][item.quality * 2];
         item.critical = (byte)this.game.itemInfo[itemId][item.quality * 2 + 1];
         item.element = (byte)trait;
         item.identified = true;
         break;
      case 1:
         item.kind = (byte)itemId;
         item.quality = 0;
         item.defense = this.game.itemInfo[itemId][item.quality * 2];
         item.rage = this.game.itemInfo[itemId][item.quality * 2 + 1];
         item.element = (byte)trait;
         item.identified = true;
         break;
      case 2:
         item.kind = (byte)itemId;
         item.quality = 0;
         item.life = this.game.itemInfo[itemId][item.quality * 2];
         item.resistMask = (byte)level;
         item.element = (byte)trait;
         item.identified = true;
      }

      if(this.entities.count >= 3) {
         this.entities.set(item, GameController.getItemCategory((byte)itemId));
      } else {
         this.entities.add(item);
      }

   }

    // Puts an effect of the given kind into the first free slot at a random position.
    public final void spawnEffect(byte kind) {
      for(int slot = 0; slot < this.effectSlots.length; ++slot) {
         if(this.effectSlots[slot][0] == 0) {
            this.effectSlots[slot][0] = (short)kind;
            this.slotIndex = (byte)slot;
            switch(this.effectSlots[slot][0]) {
            case 1:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(210, 250);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-this.effectSlots[slot][3], -(this.effectSlots[slot][3] + 60));
               if(!this.flipped2) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               }
               break;
            case 2:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(210, 250);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 40), -(this.effectSlots[slot][3] + 80));
               if(!this.flipped2) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               }
               break;
            case 3:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(260, 290);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 60), -(this.effectSlots[slot][3] + 100));
               if(!this.flipped2) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(178, 488)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(178, 488)));
               }
               break;
            case 4:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(300, 330);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 80), -(this.effectSlots[slot][3] + 120));
               if(!this.flipped2) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               }
               break;
            case 5:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(300, 330);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 100), -(this.effectSlots[slot][3] + 140));
               if(!this.flipped2) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               }
            }

            this.spawnEffect((byte)14, this, this.effectSlots[slot][1], this.effectSlots[slot][2], this.effectSlots[slot][3]);
            --this.spawnsLeft;
            if(this.spawnsLeft == 0) {
               this.effectSlots[slot][4] = 1;
            } else {
               this.effectSlots[slot][4] = 0;
            }

            this.slotUsed[this.effectSlots[slot][0] - 1] = true;
            break;
         }
      }

   }

    final void advanceAnimation() {
      int i;
      for(i = 0; i < this.energyGain.length; ++i) {
         this.energyGain[i] = 0;
      }

      for(i = 0; i < this.entities.count; ++i) {
         GameData entry = (GameData)this.entities.get(i);

         for(int bit = 0; bit < this.energyGain.length; ++bit) {
            if((entry.affixMask & 1 << bit) != 0) {
               this.energyGain[bit] += this.gainRates[bit];
            }
         }
      }

      this.advanceState();
      if(!this.stunned) {
         this.weaponLevel = this.resolveTrait((byte)-1, null);
      }

      this.weaponId = ((GameData)this.entities.get(0)).kind;
      byte firstState = ((GameData)this.entities.get(0)).kind;
      this.groundType = (byte)(firstState <= 0?0:(firstState < 2?1:(firstState < 3?2:3)));
   }

    // Derives the current stats from the equipped items plus the bonuses.
    final void advanceState() {
      this.maxHp = (short)(this.statBonus[0] + ((GameData)this.entities.get(2)).life);
      this.maxMp = (short)(this.statBonus[1] + ((GameData)this.entities.get(1)).rage);
      this.damageBonus = (short)(this.statBonus[2] + ((GameData)this.entities.get(0)).attack + (this.energyGain[0] * (this.statBonus[2] + ((GameData)this.entities.get(0)).attack)) / 100);
      this.rangeX = (short)(this.statBonus[3] + ((GameData)this.entities.get(1)).defense);
      this.rangeY = (short)(this.statBonus[4] + ((GameData)this.entities.get(0)).critical + (this.energyGain[1] * (this.statBonus[4] + ((GameData)this.entities.get(0)).critical)) / 100);
   }

    final void changeForm(byte form) {
      this.id = form;
      this.stateBoxes = this.game.motion.actorTables[this.id];
      this.stateOffsets = this.game.motion.actorIndices[this.id];
      this.stateStats = this.game.motion.actorOffsets[this.id];
      this.hitBoxes = this.game.motion.actorFrames[this.id];
      this.setFrameData(this.sprites2[this.id], this.stateBoxes, this.hitBoxes, this.stateOffsets, this.stateStats);
      this.frameTable2 = this.game.motion.actions[this.id];
      this.stateTable = this.game.motion.nextActions[this.id];
      if(this.id == 0) {
         this.setAnimSet(this.id, this.groundType);
      } else {
         this.setAnimSet(this.id, clampToThree(this.weaponLevel2));
      }

      if(this.id == 1) {
         this.status[3] -= 30;
      }

      super.comboIndex = 0;
      this.inCombo = false;
      this.counter = 0;
      this.game.gameScreen.visible = false;
   }

    final void tickStun() {
      if(this.stunned) {
         if(this.stunTimer < 800) {
            ++this.stunTimer;
         } else {
            this.stunned = false;
            this.stunTimer = 0;
            this.weaponLevel = this.resolveTrait((byte)-1, null);
         }
      }

   }

    final void updateInput() {
      boolean on = true;
      if(!unnamed.InputState.isPressed(4100) && !unnamed.InputState.wasHeldPrev(4100)) {
         if(!unnamed.InputState.isPressed(8448) && !unnamed.InputState.wasHeldPrev(8448)) {
            if(!unnamed.InputState.isPressed(16400) && !unnamed.InputState.wasHeldPrev(16400)) {
               if(unnamed.InputState.isPressed(32832) || unnamed.InputState.wasHeldPrev(32832)) {
                  this.game.gameScreen.dragging = false;
                  this.facingRight = false;
                  this.direction = 3;
                  if(!this.game.cityLevel.resolveTileCollision(this, 12, (byte)3)) {
                     if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)3)) {
                        this.posX += 12;
                     }
                  }

                  this.playWalkAnim();
               }
            } else {
               this.game.gameScreen.dragging = false;
               this.facingRight = true;
               this.direction = 2;
               if(!this.game.cityLevel.resolveTileCollision(this, 12, (byte)2)) {
                  if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)2)) {
                     this.posX -= 12;
                  }
               }

               this.playWalkAnim();
            }
         } else {
            this.game.gameScreen.dragging = false;
            this.direction = 1;
            if(!this.game.cityLevel.resolveTileCollision(this, 8, (byte)1)) {
               if(!this.game.cityLevel.checkNpcCollision(this, (byte)8, (byte)1)) {
                  this.posY += 8;
               }
            }

            this.playWalkAnim();
         }
      } else {
         this.game.gameScreen.dragging = false;
         this.direction = 0;
         if(!this.game.cityLevel.resolveTileCollision(this, 8, (byte)0)) {
            if(!this.game.cityLevel.checkNpcCollision(this, (byte)8, (byte)0)) {
               this.posY -= 8;
            }
         }

         this.playWalkAnim();
      }

      if(this.followingPath) {
         if(this.waypoints != null) {
            if(this.waypointIndex < this.waypoints.length) {
               if(this.posX == this.waypoints[this.waypointIndex][0] && this.posY == this.waypoints[this.waypointIndex][1]) {
                  ++this.waypointIndex;
               }

               if(this.waypointIndex < this.waypoints.length) {
                  if(this.posX < this.waypoints[this.waypointIndex][0]) {
                     this.facingRight = false;
                     this.direction = 3;
                     if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)3)) {
                        this.posX += 12;
                        if(this.posX > this.waypoints[this.waypointIndex][0]) {
                           this.posX = this.waypoints[this.waypointIndex][0];
                        }

                        this.playWalkAnim();
                     } else {
                        this.followingPath = false;
                        Motion.applyMotion(this);
                     }
                  } else if(this.posX > this.waypoints[this.waypointIndex][0]) {
                     this.facingRight = true;
                     this.direction = 2;
                     if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)2)) {
                        this.posX -= 12;
                        if(this.posX < this.waypoints[this.waypointIndex][0]) {
                           this.posX = this.waypoints[this.waypointIndex][0];
                        }

                        this.playWalkAnim();
                     } else {
                        this.followingPath = false;
                        Motion.applyMotion(this);
                     }
                  } else if(this.posY < this.waypoints[this.waypointIndex][1]) {
                     this.direction = 1;
                     if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)1)) {
                        this.posY += 8;
                        if(this.posY > this.waypoints[this.waypointIndex][1]) {
                           this.posY = this.waypoints[this.waypointIndex][1];
                        }

                        this.playWalkAnim();
                     } else {
                        this.followingPath = false;
                        Motion.applyMotion(this);
                     }
                  } else if(this.posY > this.waypoints[this.waypointIndex][1]) {
                     this.direction = 0;
                     if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)0)) {
                        this.posY -= 8;
                        if(this.posY < this.waypoints[this.waypointIndex][1]) {
                           this.posY = this.waypoints[this.waypointIndex][1];
                        }

                        this.playWalkAnim();
                     } else {
                        this.followingPath = false;
                        Motion.applyMotion(this);
                     }
                  }
               } else {
                  this.followingPath = false;
                  Motion.applyMotion(this);
               }
            } else {
               this.followingPath = false;
               Motion.applyMotion(this);
            }
         } else {
            // No path: just turn towards the target point.
            this.followingPath = false;
            Motion.applyMotion(this);
            int centerX = this.posX + 12;
            int centerY = this.posY + 18;
            if(Math.abs(this.targetX - centerX) < Math.abs(this.targetY - centerY)) {
               if(this.targetY < centerY) {
                  this.direction = 0;
                  this.setState((byte)0, false, true);
               } else if(this.targetY >= centerY) {
                  this.direction = 1;
                  this.setState((byte)1, false, true);
               }
            } else if(Math.abs(this.targetX - centerX) >= Math.abs(this.targetY - centerY)) {
               if(this.targetX < centerX) {
                  this.facingRight = true;
                  this.direction = 2;
                  this.setState((byte)2, false, true);
               } else if(this.targetX >= centerX) {
                  this.facingRight = false;
                  this.direction = 3;
                  this.setState((byte)2, false, true);
               }
            }
         }
      }

      if(unnamed.InputState.isPressed(131072)) {
         this.guarding = this.guarding?false:on;
      }

      if((this.state == 4 || this.state == 5 || this.state == 6) && !this.followingPath && !unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832) && !unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448) && !unnamed.InputState.isPressed(16400) && !unnamed.InputState.isPressed(32832) && !unnamed.InputState.isPressed(4100) && !unnamed.InputState.isPressed(8448)) {
         Motion.applyMotion(this);
      }

   }

    final void restore() {
      this.followingPath = false;
      this.waypoints = null;
      this.waypointIndex = 0;
      this.game.gameScreen.dragging = false;
   }

    // Before the next episode of a battle: no summon or falling effects carry over, idle pose.
    final void prepareBattle() {
      this.slotUsed = new boolean[5];
      this.effectSlots = new short[5][5];
      this.clearSummon();
      this.render();
      this.setState((byte)0, false, true);
   }

    final void releaseSprites() {
      if(this.npcSprites != null) {
         this.npcSprites = null;
         this.mouthData = null;
      }

   }

    final void loadCityNpc() {
      this.id = 12;
      this.npcSprites = unnamed.ResourceStore.loadImages("/city/npc/0", 2);
      this.mouthData = unnamed.ResourceStore.loadShorts("/city/npc/0/0.mou");
      unnamed.ResourceStore.loadFrames("/city/npc/0/0.frm");
      this.setFrameData(this.npcSprites, this.mouthData, unnamed.ResourceStore.frames, unnamed.ResourceStore.indices, unnamed.ResourceStore.offsets);
      unnamed.ResourceStore.clearCaches();
      this.advanceAnimation();
      this.setAnimSet((byte)0, this.groundType);
      this.frameTable2 = this.frameTable3;
      this.stateTable = this.frameSets;
      this.facingRight = true;
      this.active = true;
   }

    final void reset() {
      if(this.sprites2 != null) {
         this.sprites2 = null;
         this.stateBoxes = null;
         this.stateOffsets = null;
         this.stateStats = null;
         this.hitBoxes = null;
         this.offsetX = 0;
         this.offsetY2 = 0;
         this.slotUsed = new boolean[5];
         this.effectSlots = new short[5][5];
      }

      this.clearSummon();
   }

    final void clearSummon() {
      this.summoning = false;
      this.summonTimer = 0;
   }

    final void tickSummon() {
      if(this.summoning) {
         if(this.summonTimer < 80) {
            ++this.summonTimer;
         } else {
            this.summoning = false;
            this.summonTimer = 0;
            this.game.motion.fighters[this.summonIndex].setState((byte)5, false, true);
            this.game.motion.fighters[this.summonIndex].setPosition(this.posX, 0, this.posY + 1);
            this.game.motion.fighters[this.summonIndex].render();
         }
      }

   }

    final void processInput() {
      if(!this.game.stage.flipped) {
         if(unnamed.InputState.isPressed(131072)) {
            this.guarding = !this.guarding;
         }

         if(this.state != 8 && this.state != 9 && unnamed.InputState.isPressed(128)) {
            if(this.game.findItemSlot((byte)19) != -1 && this.game.motion.hero.status[2] < this.game.motion.hero.maxHp) {
               this.game.handleItemUse((GameData)GameController.itemAt(this.game.items, this.game.findItemSlot((byte)19)), this.game.findItemSlot((byte)19));
            } else if(this.game.findItemSlot((byte)20) != -1 && this.game.motion.hero.status[2] < this.game.motion.hero.maxHp) {
               this.game.handleItemUse((GameData)GameController.itemAt(this.game.items, this.game.findItemSlot((byte)20)), this.game.findItemSlot((byte)20));
            }
         }

         if(this.state == 0 || this.state == 1 || this.state == 23 || this.state == 24) {
            if(unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
               this.offsetY2 = (byte)(this.id == 0?-8:-6);
               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
               this.offsetY2 = 0;
            }

            if(unnamed.InputState.wasHeldPrev(8448) && !unnamed.InputState.wasHeldPrev(4100)) {
               this.offsetY2 = (byte)(this.id == 0?8:6);
               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
               this.offsetY2 = 0;
            }

            if(unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832)) {
               if(!this.keyHeld[0]) {
                  if(!this.landed) {
                     this.facingRight = true;
                  }

                  this.offsetX = (byte)(this.id == 0?-10:-8);
               } else {
                  if(!this.landed) {
                     this.facingRight = false;
                  }

                  this.offsetX = (byte)(this.id == 0?10:8);
               }

               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832)) {
               this.offsetX = 0;
            }

            if(unnamed.InputState.wasHeldPrev(32832) && !unnamed.InputState.wasHeldPrev(16400)) {
               if(!this.keyHeld[0]) {
                  if(!this.landed) {
                     this.facingRight = false;
                  }

                  this.offsetX = (byte)(this.id == 0?10:8);
               } else {
                  if(!this.landed) {
                     this.facingRight = true;
                  }

                  this.offsetX = (byte)(this.id == 0?-10:-8);
               }

               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832)) {
               this.offsetX = 0;
            }
         }

         if(this.state == 0 || this.state == 1 || this.state == 23 || this.state == 24 || (this.state == 12 || this.state == 13 || this.state == 14 || this.state == 15 || this.state == 16 || this.state == 17) && this.pendingCommand) {
            if(unnamed.InputState.isPressed(262176) || unnamed.InputState.wasHeldPrev(262176)) {
               if(this.landed) {
                  this.queueInput((byte)unnamed.ResourceStore.randomRange(25, 26));
                  this.landed = false;
               } else if(this.summoning) {
                  if(unnamed.InputState.isPressed(262176)) {
                     if(this.summonTimer < 80) {
                        this.summonTimer += 20;
                     } else {
                        this.summonTimer = 0;
                        this.summoning = false;
                        this.game.motion.fighters[this.summonIndex].setState((byte)5, false, true);
                        this.game.motion.fighters[this.summonIndex].setPosition(this.posX, 0, this.posY + 1);
                        this.game.motion.fighters[this.summonIndex].render();
                     }
                  }
               } else {
                  this.queueInput((byte)30);
               }
            }

            if(!this.landed && !this.game.gameScreen.visible && unnamed.InputState.isPressed(512) && this.game.progress > 3) {
               if((this.id != 0 || this.status[3] <= 30) && this.id != 1) {
                  this.game.scheduleEvent(21, 1);
               } else {
                  this.attackSide = (byte)(this.id == 0?1:0);
                  this.game.motion.attach(this, this.posX, this.posY, this.posY + 1);
                  this.game.gameScreen.visible = true;
               }
            } else if(!this.landed && this.id == 1 && !this.game.gameScreen.visible) {
               if(unnamed.InputState.isPressed(2)) {
                  if(this.status[3] > 30) {
                     if(this.game.progress > 3) {
                        this.status[3] -= 30;
                     }

                     this.queueInput((byte)22);
                  } else {
                     this.game.scheduleEvent(22, 1);
                  }
               } else if(unnamed.InputState.isPressed(8)) {
                  if(this.weaponLevel > 0) {
                     if(this.status[3] > 20) {
                        if(this.game.progress > 3) {
                           this.status[3] -= 20;
                        }

                        switch(this.weaponLevel) {
                        case 1:
                           this.queueInput((byte)19);
                           break;
                        case 2:
                           this.queueInput((byte)20);
                           break;
                        case 3:
                           this.queueInput((byte)21);
                        }
                     } else {
                        this.game.scheduleEvent(22, 1);
                     }
                  } else {
                     this.game.scheduleEvent(23, 1);
                  }
               }
            }
         }

         if((this.state == 1 || this.state == 24) && !unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832) && !unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
            if(this.landed) {
               if(this.state == 24) {
                  this.queueInput((byte)23);
               }
            } else if(this.state == 1) {
               this.queueInput((byte)0);
            }
         }

         if(unnamed.InputState.isPressed(1) && this.game.progress > 3) {
            this.game.stage.flipped = true;
            this.game.stage.advanceState();
         }
      } else {
         // The direction keys shift the offsets, clamped to the given bounds.
         if(unnamed.InputState.wasHeldPrev(16400) || unnamed.InputState.isPressed(16400)) {
            this.game.stage.maxHp += 10;
            if(this.game.stage.maxHp - this.game.stage.damageBonus > 200 - this.game.stage.weaponLevel * this.game.stage.playerIndex) {
               this.game.stage.maxHp = (short)(200 - this.game.stage.weaponLevel * this.game.stage.playerIndex + this.game.stage.damageBonus);
            }
         } else if(unnamed.InputState.wasHeldPrev(32832) || unnamed.InputState.isPressed(32832)) {
            this.game.stage.maxHp -= 10;
            if(this.game.stage.maxHp + this.game.stage.damageBonus < 200 - this.game.stage.weaponLevel * this.game.stage.playerIndex) {
               this.game.stage.maxHp = (short)(200 - this.game.stage.weaponLevel * this.game.stage.playerIndex - this.game.stage.damageBonus);
            }
         }

         if(unnamed.InputState.wasHeldPrev(4100) || unnamed.InputState.isPressed(4100)) {
            this.game.stage.speedScale += 10;
            if(this.game.stage.speedScale > 230 - this.game.stage.hitEffect * this.game.stage.comboCount) {
               this.game.stage.speedScale = (short)(230 - this.game.stage.hitEffect * this.game.stage.comboCount);
            }
         } else if(unnamed.InputState.wasHeldPrev(8448) || unnamed.InputState.isPressed(8448)) {
            this.game.stage.speedScale -= 10;
            if(this.game.stage.speedScale + this.game.stage.rangeX < 180 - this.game.stage.hitEffect * this.game.stage.comboCount) {
               this.game.stage.speedScale = (short)(180 - this.game.stage.hitEffect * this.game.stage.comboCount - this.game.stage.rangeX);
            }
         }

         if(unnamed.InputState.isPressed(131073)) {
            this.game.stage.flipped = false;
         }
      }

   }

    final void reloadSprites() {
      if(this.id == 0) {
         if(this.weaponId > 0) {
            this.sprites2[0][1] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(this.weaponId + 10).append(".png").toString());
         } else {
            this.sprites2[0][1] = unnamed.ResourceStore.loadImage("/actor/0/1.png");
         }
      } else if(this.id == 1) {
         if(this.weaponId > 0) {
            this.sprites2[0][1] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(this.weaponId + 10).append(".png").toString());
         } else {
            this.sprites2[0][1] = unnamed.ResourceStore.loadImage("/actor/0/1.png");
         }

         if(this.weaponLevel2 > 0) {
            this.sprites2[1][3] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToTwo(this.weaponLevel2) + 4).append(".png").toString());
            this.sprites2[1][4] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToFive(this.weaponLevel2) - 1).append(".png").toString());
         }
      }

   }

    final void loadActorSprites() {
      this.sprites2 = new Image[2][];
      this.id = 0;
      this.stateBoxes = this.game.motion.actorTables[this.id];
      this.stateOffsets = this.game.motion.actorIndices[this.id];
      this.stateStats = this.game.motion.actorOffsets[this.id];
      this.hitBoxes = this.game.motion.actorFrames[this.id];
      this.sprites2[0] = unnamed.ResourceStore.loadImages("/actor/0", 3);
      this.sprites2[1] = unnamed.ResourceStore.loadImages("/actor/1", 6);
      this.advanceAnimation();
      this.setAnimSet(this.id, this.groundType);
      if(this.weaponId > 0) {
         this.sprites2[0][1] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(this.weaponId + 10).append(".png").toString());
      } else {
         this.sprites2[0][1] = unnamed.ResourceStore.loadImage("/actor/0/1.png");
      }

      if(this.weaponLevel2 > 0) {
         this.sprites2[1][3] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToTwo(this.weaponLevel2) + 4).append(".png").toString());
         this.sprites2[1][4] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToFive(this.weaponLevel2) - 1).append(".png").toString());
      }

      this.setFrameData(this.sprites2[0], this.stateBoxes, this.hitBoxes, this.stateOffsets, this.stateStats);
      this.frameTable2 = this.game.motion.actions[this.id];
      this.stateTable = this.game.motion.nextActions[this.id];
      this.active = true;
      this.sprite = new EntityManager();
      this.loadSprites((byte)5, this.game.motion.actor15Sprites, this.game.motion.actor15Table, this.game.motion.actor15Frames, this.game.motion.actor15Indices, this.game.motion.actor15Offsets);
      this.game.motion.entities.add(this.game.motion.hero);
   }
}
