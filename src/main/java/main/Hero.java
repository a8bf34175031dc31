/*
 * Runs the player fighter in two modes. In the city mode, keys or a waypoint path move a walking
 * sprite, with tile and NPC collision. In the battle mode there are two switchable forms, grabs,
 * captures, form skills and a minimap. Equipped items pass through applyEquipment and applyStats,
 * which derive maxHp, maxMp, attack, defense, critical, a shared element trait and a weapon tier;
 * the tier or the rank then picks the combo and attack tables through setAnimSet. handleCollision
 * settles this fighter's strikes on another creature each frame, re-arming hits through
 * stateChanged and the target's hittable flag. Both sprite loaders call applyEquipment first,
 * because weaponId and weaponTier choose the images and the animation set.
 */
package main;

import javax.microedition.lcdui.Image;

public final class Hero extends Fighter {

    /**
     * Indexed [form][level]; setAnimSet copies one entry into attackTable, whose rows
     * handleCollision reads at column 3 for a sound id and at column 6 for hit-effect arguments.
     */
    short[][][][] attackTables;
    private short[][] formFrames;
    /**
     * Holds items by category: index 0 supplies attack and critical, 1 supplies defense and rage,
     * 2 supplies life. applyStats, previewEquip and resolveTrait call get(0), get(1) and get(2),
     * so all three must be present first; this class never allocates the list.
     */
    unnamed.ObjectList equipment;
    private short[] cityModules;
    private short[] formModules;
    private short[] formHitBoxes;
    private short[] formAttackBoxes;
    private Image[][] formSprites;
    /**
     * Path points as {x, y} pairs. updateInput walks them in order from waypointIndex while
     * followingPath is set; when this is null it only turns the hero toward targetX/targetY.
     */
    int[][] waypoints;
    private Image[] citySprites;
    boolean nearPickup;
    int waypointIndex;
    int targetX;
    int targetY;
    /**
     * Scratch list that previewEquip refills on each call, so a preview never alters equipment
     * itself; this class never allocates it.
     */
    unnamed.ObjectList previewEquipment;
    /**
     * Counts up while itemElement holds; tickItemElement ends the override once it has reached
     * 800.
     */
    short itemElementTicks;
    byte stateTimer;
    byte nextState;
    /**
     * While set, captureTimer climbs toward 80, by one per tickCapture and by 20 per fresh press
     * in processInput; at the limit fighters[captorIndex] is released.
     */
    boolean captured;
    boolean itemElement;
    /**
     * 0 to 3, derived in applyEquipment from the kind of the item at equipment index 0; it is the
     * animation level for form 0.
     */
    byte weaponTier;
    boolean buttonBarOpen;
    /**
     * Clamped to 3 for the animation level of form 1, and to 2 and 5 when building the form-1
     * sprite file numbers.
     */
    byte rank;
    byte captureTimer;
    byte captorIndex;
    boolean locked;
    byte pickupIndex;
    byte previewKind;
    byte slotIndex;
    /**
     * Decremented once per effect placed by spawnEffect(byte); the placement that brings it to 0
     * sets column 4 of its slot to 1.
     */
    byte spawnsLeft;
    byte nextForm;
    private byte weaponId;
    boolean followingPath;
    /**
     * Chooses the screen side spawnEffect(byte) starts from: left of viewX when false, right of
     * viewX plus the screen width when true.
     */
    boolean effectsFacingRight;
    /**
     * Entry 0 reverses the meaning of the two horizontal key masks in processInput, for both
     * offsetX and facing.
     */
    boolean[] keyHeld = new boolean[5];
    short[] cooldowns = new short[5];
    byte[] costs = { 30, 20, 23 };
    /**
     * Base amounts that applyStats adds to the item values, in the order life, rage, attack,
     * defense, critical.
     */
    int[] statBonus = new int[5];
    /**
     * Index 3 is the pool spent by form changes and form-1 skills (30 or 20 at a time); index 2 is
     * compared with maxHp before items 19 and 20 are used.
     */
    int[] status = new int[5];
    short maxMp;
    /**
     * Per affix bit, the sum of affixRates over the equipped items carrying that bit; only bits 0
     * and 1 enter the stat formulas, as percentages.
     */
    byte[] affixBonus = new byte[5];
    /**
     * Percent added to affixBonus for each item whose affixMask has the matching bit set.
     */
    private byte[] affixRates = new byte[] { 10, 20, 1, 15, 15 };
    /**
     * Output of previewEquip: [0] trait, [1] maxHp, [2] maxMp, [3] attack, [4] defense, [5]
     * critical.
     */
    short[] finalStats = new short[6];
    byte[] previewAffixBonus = new byte[5];
    /**
     * Frame lists for city states 0 to 6, which loadCityHero installs as stateFrames. States 0 to
     * 2 list nine one-frame steps, five of one frame and four of the next. State 3 is empty.
     * States 4 to 6 step through six distinct frames.
     */
    private byte[][][] cityStateFrames = {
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
    /**
     * Row n begins with n, so in the city every state's table entry points back to itself.
     */
    private byte[][] cityStateTable = new byte[][] { new byte[] { 0, 0, 0 },
        new byte[] { 1, 0, 0 }, new byte[] { 2, 0, 0 }, new byte[] { 3, 0, 0 },
        new byte[] { 4, 0, 0 }, new byte[] { 5, 0, 0 }, new byte[] { 6, 0, 0 } };
    short shownHp = 309;
    /**
     * Indexed [form][level]; only the lengths are read here, as comboLength in setAnimSet. For
     * example, form 0 level 2 gives 5, and form 1 level 3 gives 6.
     */
    byte[][][] comboStates = { { new byte[] { 12, 13, 14 },
        new byte[] { 12, 13, 12, 14 }, new byte[] { 12, 13, 12, 15, 16 },
        new byte[] { 12, 13, 12, 15, 17 } }, { new byte[] { 16, 12, 14 },
        new byte[] { 16, 12, 13, 14 }, new byte[] { 12, 14, 13, 15, 16 },
        new byte[] { 16, 12, 16, 13, 15, 14 } } };
    /**
     * Index kind minus 1 is set once spawnEffect(byte) has placed an effect of that kind (1 to 5);
     * prepareBattle and reset replace the array.
     */
    boolean[] slotUsed = new boolean[5];
    /**
     * Five slots of five columns: kind (0 means free), x, altitude, depth position, and a flag set
     * to 1 on the last spawn.
     */
    short[][] effectSlots;

    public Hero(GameController controller) {
      super(controller);
      // Same 5 by 5 shape that prepareBattle and reset recreate.
      this.effectSlots = new short[5][5];
   }

    // Returns the trait shared by all three equipped items (0 if they differ),
    // with the item in the given slot replaced.
    private byte resolveTrait(byte slot, GameData replacement) {
      GameData first = (GameData)this.equipment.get(0);
      GameData second = (GameData)this.equipment.get(1);
      GameData third = (GameData)this.equipment.get(2);
      // Slot -1, passed by applyEquipment and tickItemElement, matches no case, so the three
      // equipped items are used unchanged; any slot above 2 behaves the same.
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
      // The trait counts only when all three items agree. Elements 2, 2, 2 give 2, while 2, 2, 1
      // give 0.
      if(first.element == second.element && first.element == third.element) {
         trait = first.element;
      } else {
         trait = 0;
      }

      // Runs on every call whose result differs from weaponLevel, previews included, so motion is
      // told of the new trait before it is returned.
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
      // Directions 0 and 1 each have a walk state (4 and 5), while 2 and 3 share state 6 and
      // differ only in facingRight; setState is called only when the state actually changes.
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
      // The moving state is 24 while grabbing and 1 otherwise; queueInput is skipped when the hero
      // is already in it.
      if(this.inGrab) {
         if(this.state != 24) {
            this.queueInput((byte)24);
         }
      } else if(this.state != 1) {
         this.queueInput((byte)1);
      }

   }

    // Computes the stats the hero would have with the given item placed in the given slot.
    final void previewEquip(byte slot, GameData item) {
      this.previewKind = item.kind;
      // Rebuilt from equipment on every call, so earlier previews leave nothing behind.
      this.previewEquipment.clear();

      int i;
      for(i = 0; i < this.equipment.count; ++i) {
         this.previewEquipment.add(this.equipment.get(i));
      }

      // Only the chosen slot changes; the other two entries stay the currently equipped items.
      this.previewEquipment.set(item, slot);

      // Zeroed first because the loop below accumulates with +=.
      for(i = 0; i < this.previewAffixBonus.length; ++i) {
         this.previewAffixBonus[i] = 0;
      }

      for(i = 0; i < this.previewEquipment.count; ++i) {
         GameData entry = (GameData)this.previewEquipment.get(i);

         for(int bit = 0; bit < this.previewAffixBonus.length; ++bit) {
            // An item with affixMask 3 has bits 0 and 1 set, so it adds 10 to entry 0 and 20 to
            // entry 1.
            if((entry.affixMask & 1 << bit) != 0) {
               this.previewAffixBonus[bit] += this.affixRates[bit];
            }
         }
      }

      // resolveTrait gets the item's category as its slot, not the slot argument, and it reads
      // equipment rather than previewEquipment.
      this.finalStats[0] = this.resolveTrait(GameController.getItemCategory(item.kind), item);
      this.finalStats[1] = (short)(this.statBonus[0] + ((GameData)this.previewEquipment.get(2)).life);
      this.finalStats[2] = (short)(this.statBonus[1] + ((GameData)this.previewEquipment.get(1)).rage);
      // Affix 0 scales the summed attack by a percentage. For example, statBonus 20 plus weapon
      // attack 30 with two bit-0 items (20 percent) gives 50 + 20*50/100 = 60.
      this.finalStats[3] = (short)(this.statBonus[2] + ((GameData)this.previewEquipment.get(0)).attack + (this.previewAffixBonus[0] * (this.statBonus[2] + ((GameData)this.previewEquipment.get(0)).attack)) / 100);
      this.finalStats[4] = (short)(this.statBonus[3] + ((GameData)this.previewEquipment.get(1)).defense);
      // Same rule for critical using affix bit 1, which adds 20 percent per item.
      this.finalStats[5] = (short)(this.statBonus[4] + ((GameData)this.previewEquipment.get(0)).critical + (this.previewAffixBonus[1] * (this.statBonus[4] + ((GameData)this.previewEquipment.get(0)).critical)) / 100);
   }

    public final void handleCollision(Creature other) {
      // A stateChanged left from the previous call re-arms the target. A landed hit clears both
      // flags, and the attackType switch below sets stateChanged again for moves that strike more
      // than once.
      if(this.stateChanged) {
         other.hittable = true;
      }

      // Needs this fighter's hit box to overlap the target's attack box in x, in vertical extent
      // and in depth (posY plus or minus hitDepth), a hittable target, and no triggered script.
      if(this.hasHit && other.hasAttack && unnamed.ResourceStore.overlaps3D(this.hitLeft, this.hitTop, this.hitRight, this.hitBottom, this.posY - this.hitDepth, this.posY + this.hitDepth, other.attackLeft, other.attackTop, other.attackRight, other.attackBottom, other.posY - other.hitDepth, other.posY + other.hitDepth) && other.hittable && !this.game.scriptRunner.triggered) {
         this.stateChanged = false;
         other.hittable = false;
         // A guarding target keeps its facing; otherwise it is turned to face opposite to this
         // fighter.
         if(other.guardState == 0) {
            if(this.facingRight) {
               other.facingRight = false;
            } else {
               other.facingRight = true;
            }
         }

         // The target carries the hit type, so the follow-up switch at the end of this method can
         // keep acting on it in later frames.
         other.hitType = this.attackType;
         switch(other.hitType) {
         case 0:
            // Types 0 to 5, 17 and 18 count toward the combo; types 14 and 15 do not.
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            Motion.flinch(other);
            // Column 6 of the current attack row feeds the hit-effect call, along with that value
            // minus 1.
            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 1:
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               other.setState((byte)3, false, true);
               // Pushes a non-guarding target 6 units along x, with the sign chosen by this
               // fighter's facing.
               other.posX += this.facingRight?-6:6;
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 2:
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            Motion.flinch(other);
            if(other.guardState == 0) {
               Motion.launch(other, (byte)4, -4, 3, -18, 1, -6);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 3:
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               // Lifts the target 10 units before state 3; the follow-up switch launches it while
               // it is unfrozen.
               other.altitude -= 10;
               other.setState((byte)3, false, true);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 4:
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               Motion.holdHurt(other);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            this.game.motion.applyHitStop(this, other, 1);
            break;
         case 5:
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            // Type 5 uses fixed effect arguments 3 and 1 instead of the attack table.
            this.game.motion.spawnHitFx(this, other, 1, 3, 1);
            break;
         case 14:
            // Pins the target 6 units from posX, 32 above and one unit deeper; the damage for type
            // 14 comes later, from the follow-up switch at counter 4.
            other.posX = this.posX - (this.facingRight?6:-6);
            other.altitude = this.altitude - 32;
            other.posY = this.posY + 1;
            break;
         case 15:
            this.game.motion.resolveHit(this, other);
            Motion.launch(other, (byte)4, -35, 3, -18, 1, -6);
            // Set to -2 so the follow-up switch takes no further action on this target.
            other.hitType = -2;
            break;
         case 17:
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               Motion.launch(other, (byte)4, -5, 3, -28, 1, -6);
            }

            this.game.motion.spawnHitFx(this, other, 1, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
            break;
         case 18:
            // Sets stateChanged again after the clear above, so the next call makes the target
            // hittable again and type 18 can strike on consecutive frames.
            this.stateChanged = true;
            other.hittable = false;
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            if(other.guardState == 0) {
               Motion.launch(other, (byte)4, -4, 3, -28, 1, -6);
            }

            this.game.motion.spawnHitFx(this, other, 2, this.attackTable[this.attackIndex][6], this.attackTable[this.attackIndex][6] - 1);
         }

         // Every landed hit ends with hit stop 0; type 4 also received hit stop 1 above.
         this.game.motion.applyHitStop(this, other, 0);
         // Column 3 holds the sound id; a negative value plays nothing.
         if(this.attackTable[this.attackIndex][3] >= 0) {
            this.game.stage.playSound(this.attackTable[this.attackIndex][3]);
         }

         // Creatures with id below 7, other than 4, change phase once at a third of maxHp, with
         // comboCount used as the done marker. With maxHp 300, this happens at hpLeft 100 or less,
         // unless a script is active.
         if(other.id < 7 && other.id != 4) {
            if(other.hpLeft <= other.maxHp / 3 && other.comboCount <= 0 && !this.game.scriptRunner.scriptActive) {
               other.comboCount = 1;
               other.enterLastPhase(other);
               // Creature 2 also swaps its sprite sheet 2 when entering its last phase.
               if(other.id == 2) {
                  other.sprites[2] = unnamed.ResourceStore.loadImage("/actor/14/7.png");
               }
            }
         } else if(other.id == 4) {
            // Creature 4 steps only while in state 13 or 14. With maxHp 300, the first step fires
            // at hpLeft 101 to 200 and the second at 100 or less; comboCount below 2 lets the
            // second fire even if the first was skipped.
            if(other.hpLeft <= other.maxHp * 2 / 3 && other.hpLeft > other.maxHp / 3 && other.comboCount <= 0 && (other.state == 13 || other.state == 14)) {
               other.comboCount = 1;
               other.setState((byte)2, false, false);
               // Effect 13 appears 20 units off the creature's posX, the side depending on its
               // facing, and 40 above it.
               other.spawnEffect((byte)13, other, other.posX + (other.facingRight?-20:20), other.altitude - 40, other.posY - 1);
               other.followStage(other);
            } else if(other.hpLeft <= other.maxHp / 3 && other.comboCount < 2 && (other.state == 13 || other.state == 14)) {
               other.comboCount = 2;
               other.setState((byte)2, false, false);
               other.spawnEffect((byte)13, other, other.posX + (other.facingRight?-20:20), other.altitude - 40, other.posY - 1);
               other.followStage(other);
               if(!this.game.scriptRunner.scriptActive) {
                  other.enterLastPhase(other);
               }
            }
         }
      } else if(unnamed.ResourceStore.overlaps3D(this.attackLeft, this.attackTop, this.attackRight, this.attackBottom, this.posY - this.hitDepth, this.posY + this.hitDepth, other.attackLeft, other.attackTop, other.attackRight, other.attackBottom, other.posY - 1, other.posY + 1) && this.state == 1 && (other.state == 0 || other.state == 1) && !this.inGrab && this.id == 1 && other.guardState != 2 && other.id > 6 && other.id < 14) {
         // The grabber takes the target's playerIndex, and both sides are marked as in a grab.
         this.playerIndex = other.playerIndex;
         this.inGrab = true;
         other.inGrab = true;
         other.hitType = 13;
         other.facingRight = !this.facingRight;
         this.setState((byte)23, false, true);
         other.setState((byte)10, false, true);
      }

      // Per-frame re-arm rules for this fighter's move. Type 1 re-arms on every unfrozen frame.
      // Type 3 turns into type 5 at counter 6. Type 15 turns into type 4 once counter passes 1.
      switch(this.attackType) {
      case 1:
         if(!this.frozen) {
            this.stateChanged = true;
         }
         break;
      case 3:
         if(this.counter == 6) {
            this.stateChanged = true;
            this.attackType = 5;
         }
         break;
      case 15:
         if(this.counter > 1) {
            this.attackType = 4;
            this.stateChanged = true;
         }
         break;
      case 17:
         // Form 1 plays effect 0 at counter 3, placed 59 units from posX with the sign set by its
         // facing.
         if(this.counter == 3 && this.id == 1) {
            this.game.motion.playEffect(this, 0, this.facingRight?this.posX - 59:this.posX + 59, this.posY + 8, this.posY + 1);
         }
      }

      // Follow-up on the target's stored hit type; it runs on every call, whether or not a new hit
      // landed this frame.
      switch(other.hitType) {
      case 3:
         if(!other.frozen && other.guardState == 0) {
            Motion.launch(other, (byte)4, -35, 3, -18, 1, -6);
            // Reset to -1 so the launch happens only once.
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
         // Keeps a grabbed target (type 13) 44 units from posX (subtracted when facing right), 38
         // above, and one unit shallower, matching this fighter's facing.
         other.posX = this.posX - (this.facingRight?44:-44);
         other.altitude = this.altitude - 38;
         other.posY = this.posY - 1;
         break;
      case 14:
         // Type 14 deals its damage and releases the target only when counter is 4.
         if(this.counter == 4) {
            this.game.motion.countComboHit();
            this.game.motion.resolveHit(this, other);
            Motion.release(other);
         }
      }

   }

    final void setAnimSet(byte form, byte level) {
      // comboStates has forms 0 and 1 with levels 0 to 3 each, which is why the callers clamp rank
      // to 3 and weaponTier never exceeds 3.
      this.comboLength = (byte)this.comboStates[form][level].length;
      this.attackTable = this.attackTables[form][level];
   }

    final void queueCommand(int command) {
      // Records the state to enter and restarts stateTimer, with pauseOn raised.
      this.nextState = (byte)command;
      this.pauseOn = true;
      this.stateTimer = 0;
   }

    final void addEquipment(int itemId, int trait, int extra, int level) {
      GameData item = new GameData();
      // The item's category decides which stat fields are filled. quality is fixed at 0, so values
      // come from itemInfo[itemId][0] and itemInfo[itemId][1].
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
         // For category 2 items the level argument is stored as resistMask.
         item.resistMask = (byte)level;
         item.element = (byte)trait;
         item.identified = true;
      }

      // With three items present, the new one replaces the slot of its own category. Before that
      // it is appended, so the first three additions must arrive in category order 0, 1, 2 for
      // get(0..2) to line up with applyStats.
      if(this.equipment.count >= 3) {
         this.equipment.set(item, GameController.getItemCategory((byte)itemId));
      } else {
         this.equipment.add(item);
      }

   }

    // Puts an effect of the given kind into the first free slot at a random position.
    public final void spawnEffect(byte kind) {
      // Takes the first slot whose kind is 0. If none is free, nothing is placed and spawnsLeft is
      // left unchanged.
      for(int slot = 0; slot < this.effectSlots.length; ++slot) {
         if(this.effectSlots[slot][0] == 0) {
            this.effectSlots[slot][0] = kind;
            this.slotIndex = (byte)slot;
            // Each kind draws a depth (column 3) from its own range and an altitude (column 2)
            // further up as depth grows; kinds 4 and 5 use the deepest ranges.
            switch(this.effectSlots[slot][0]) {
            case 1:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(210, 250);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-this.effectSlots[slot][3], -(this.effectSlots[slot][3] + 60));
               if(!this.effectsFacingRight) {
                  // x is viewX minus (half the lift minus a random offset). For example, altitude
                  // -260 and offset 200 give viewX - (130 - 200) = viewX + 70.
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               }
               break;
            case 2:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(210, 250);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 40), -(this.effectSlots[slot][3] + 80));
               if(!this.effectsFacingRight) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               }
               break;
            case 3:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(260, 290);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 60), -(this.effectSlots[slot][3] + 100));
               if(!this.effectsFacingRight) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(178, 488)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(178, 488)));
               }
               break;
            case 4:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(300, 330);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 80), -(this.effectSlots[slot][3] + 120));
               if(!this.effectsFacingRight) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(134, 454)));
               }
               break;
            case 5:
               this.effectSlots[slot][3] = (short)unnamed.ResourceStore.randomRange(300, 330);
               this.effectSlots[slot][2] = (short)unnamed.ResourceStore.randomRange(-(this.effectSlots[slot][3] + 100), -(this.effectSlots[slot][3] + 140));
               if(!this.effectsFacingRight) {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX - (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               } else {
                  this.effectSlots[slot][1] = (short)(this.game.screen.viewX + this.game.screen.width + (-this.effectSlots[slot][2] / 2 - unnamed.ResourceStore.randomRange(222, 542)));
               }
            }

            // Hands the slot's x, altitude and depth to the inherited spawnEffect as effect 14,
            // owned by this hero.
            this.spawnEffect((byte)14, this, this.effectSlots[slot][1], this.effectSlots[slot][2], this.effectSlots[slot][3]);
            --this.spawnsLeft;
            // The placement that brings spawnsLeft to 0 is flagged in column 4.
            if(this.spawnsLeft == 0) {
               this.effectSlots[slot][4] = 1;
            } else {
               this.effectSlots[slot][4] = 0;
            }

            // Kinds 1 to 5 map to slotUsed indices 0 to 4.
            this.slotUsed[this.effectSlots[slot][0] - 1] = true;
            // Places only one effect per call.
            break;
         }
      }

   }

    final void applyEquipment() {
      int i;
      // Cleared before summing, because the loop adds with +=.
      for(i = 0; i < this.affixBonus.length; ++i) {
         this.affixBonus[i] = 0;
      }

      for(i = 0; i < this.equipment.count; ++i) {
         GameData entry = (GameData)this.equipment.get(i);

         for(int bit = 0; bit < this.affixBonus.length; ++bit) {
            if((entry.affixMask & 1 << bit) != 0) {
               this.affixBonus[bit] += this.affixRates[bit];
            }
         }
      }

      // applyStats reads affixBonus, so it must run after the sums above.
      this.applyStats();
      // While an item element is active, weaponLevel keeps the value it was given until
      // tickItemElement ends the override.
      if(!this.itemElement) {
         this.weaponLevel = this.resolveTrait((byte)-1, null);
      }

      this.weaponId = ((GameData)this.equipment.get(0)).kind;
      byte weaponKind = ((GameData)this.equipment.get(0)).kind;
      // Weapon kind 0 or below gives tier 0, kind 1 gives 1, kind 2 gives 2, and any kind from 3
      // up gives 3.
      this.weaponTier = (byte)(weaponKind <= 0?0:(weaponKind < 2?1:(weaponKind < 3?2:3)));
   }

    // Derives the current stats from the equipped items plus the bonuses.
    final void applyStats() {
      this.maxHp = (short)(this.statBonus[0] + ((GameData)this.equipment.get(2)).life);
      this.maxMp = (short)(this.statBonus[1] + ((GameData)this.equipment.get(1)).rage);
      // Integer division truncates the percentage: a summed base of 33 with affix 10 adds 3,
      // giving 36.
      this.attack = (short)(this.statBonus[2] + ((GameData)this.equipment.get(0)).attack + (this.affixBonus[0] * (this.statBonus[2] + ((GameData)this.equipment.get(0)).attack)) / 100);
      this.defense = (short)(this.statBonus[3] + ((GameData)this.equipment.get(1)).defense);
      this.critical = (short)(this.statBonus[4] + ((GameData)this.equipment.get(0)).critical + (this.affixBonus[1] * (this.statBonus[4] + ((GameData)this.equipment.get(0)).critical)) / 100);
   }

    final void changeForm(byte form) {
      // id doubles as the form index into the per-form tables held by motion.
      this.id = form;
      this.formModules = this.game.motion.actorTables[this.id];
      this.formHitBoxes = this.game.motion.actorIndices[this.id];
      this.formAttackBoxes = this.game.motion.actorOffsets[this.id];
      this.formFrames = this.game.motion.actorFrames[this.id];
      this.setFrameData(this.formSprites[this.id], this.formModules, this.formFrames, this.formHitBoxes, this.formAttackBoxes);
      this.stateFrames = this.game.motion.actions[this.id];
      this.stateTable = this.game.motion.nextActions[this.id];
      // Form 0 picks its combo level from the weapon tier; other forms pick it from rank, capped
      // at 3.
      if(this.id == 0) {
         this.setAnimSet(this.id, this.weaponTier);
      } else {
         this.setAnimSet(this.id, clampToThree(this.rank));
      }

      // Entering form 1 spends 30 from status[3]. processInput allows the switch from form 0 only
      // when status[3] is above 30, so 31 drops to 1.
      if(this.id == 1) {
         this.status[3] -= 30;
      }

      // Combo progress restarts, so an index from the old form's tables does not carry over into
      // tables of another length.
      super.comboIndex = 0;
      this.inCombo = false;
      this.counter = 0;
      // processInput set this flag when the transformation began and refuses a new one while it is
      // true.
      this.game.gameScreen.visible = false;
   }

    final void tickItemElement() {
      if(this.itemElement) {
         // Counts to 800; the call after that ends the override and recomputes the trait from the
         // equipment.
         if(this.itemElementTicks < 800) {
            ++this.itemElementTicks;
         } else {
            this.itemElement = false;
            this.itemElementTicks = 0;
            this.weaponLevel = this.resolveTrait((byte)-1, null);
         }
      }

   }

    final void updateInput() {
      // Always true; used only as the value that opens buttonBarOpen.
      boolean on = true;
      // Four key masks are tried in a fixed order, and only the first that is pressed or held from
      // the previous frame moves the hero: 8 units on y or 12 on x.
      if(!unnamed.InputState.isPressed(4100) && !unnamed.InputState.wasHeldPrev(4100)) {
         if(!unnamed.InputState.isPressed(8448) && !unnamed.InputState.wasHeldPrev(8448)) {
            if(!unnamed.InputState.isPressed(16400) && !unnamed.InputState.wasHeldPrev(16400)) {
               if(unnamed.InputState.isPressed(32832) || unnamed.InputState.wasHeldPrev(32832)) {
                  this.game.gameScreen.dragging = false;
                  this.facingRight = false;
                  this.direction = 3;
                  // Both the tile check and the NPC check must pass. direction and facing are set
                  // even when blocked, so the hero turns in place.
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

      // Path following runs after any key step within the same tick.
      if(this.followingPath) {
         if(this.waypoints != null) {
            if(this.waypointIndex < this.waypoints.length) {
               // Reaching the current point exactly moves on to the next one.
               if(this.posX == this.waypoints[this.waypointIndex][0] && this.posY == this.waypoints[this.waypointIndex][1]) {
                  ++this.waypointIndex;
               }

               if(this.waypointIndex < this.waypoints.length) {
                  // x is closed before y. Each step is clamped to the point, so posX 100 toward
                  // 106 steps to 112 and is set back to 106.
                  if(this.posX < this.waypoints[this.waypointIndex][0]) {
                     this.facingRight = false;
                     this.direction = 3;
                     // Along a path only NPCs are checked. A blocked step ends the path and stands
                     // the hero still.
                     if(!this.game.cityLevel.checkNpcCollision(this, (byte)12, (byte)3)) {
                        this.posX += 12;
                        if(this.posX > this.waypoints[this.waypointIndex][0]) {
                           this.posX = this.waypoints[this.waypointIndex][0];
                        }

                        this.playWalkAnim();
                     } else {
                        this.followingPath = false;
                        Motion.standStill(this);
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
                        Motion.standStill(this);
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
                        Motion.standStill(this);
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
                        Motion.standStill(this);
                     }
                  }
               } else {
                  this.followingPath = false;
                  Motion.standStill(this);
               }
            } else {
               this.followingPath = false;
               Motion.standStill(this);
            }
         } else {
            // No path: just turn towards the target point.
            this.followingPath = false;
            Motion.standStill(this);
            // The target is compared with a point 12 right of and 18 below posX/posY. With center
            // (100, 118) and target (130, 100), |dx| 30 is at least |dy| 18, so the hero faces
            // horizontally with direction 3.
            int centerX = this.posX + 12;
            int centerY = this.posY + 18;
            // Ties go to the horizontal branch.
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
         this.buttonBarOpen = this.buttonBarOpen?false:on;
      }

      // Leaves a walk state once no key mask is pressed or held and no path is running.
      if((this.state == 4 || this.state == 5 || this.state == 6) && !this.followingPath && !unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832) && !unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448) && !unnamed.InputState.isPressed(16400) && !unnamed.InputState.isPressed(32832) && !unnamed.InputState.isPressed(4100) && !unnamed.InputState.isPressed(8448)) {
         Motion.standStill(this);
      }

   }

    final void clearPath() {
      // Also ends dragging, so nothing resumes following the path that was dropped.
      this.followingPath = false;
      this.waypoints = null;
      this.waypointIndex = 0;
      this.game.gameScreen.dragging = false;
   }

    // Before the next episode of a battle: no summon or falling effects carry over, idle pose.
    final void prepareBattle() {
      // Fresh arrays drop every slot and used flag from before.
      this.slotUsed = new boolean[5];
      this.effectSlots = new short[5][5];
      this.clearCapture();
      this.resetEffects();
      this.setState((byte)0, false, true);
   }

    final void releaseCitySprites() {
      // Drops the city images and modules.
      if(this.citySprites != null) {
         this.citySprites = null;
         this.cityModules = null;
      }

   }

    final void loadCityHero() {
      // Form id 12 marks the city sprite.
      this.id = 12;
      this.citySprites = unnamed.ResourceStore.loadImages("/city/npc/0", 2);
      this.cityModules = unnamed.ResourceStore.loadShorts("/city/npc/0/0.mou");
      // loadFrames leaves its results in ResourceStore's static frames, indices and offsets;
      // setFrameData reads them right away, ahead of clearCaches.
      unnamed.ResourceStore.loadFrames("/city/npc/0/0.frm");
      this.setFrameData(this.citySprites, this.cityModules, unnamed.ResourceStore.frames, unnamed.ResourceStore.indices, unnamed.ResourceStore.offsets);
      unnamed.ResourceStore.clearCaches();
      // weaponTier comes from applyEquipment, so it must run before setAnimSet.
      this.applyEquipment();
      this.setAnimSet((byte)0, this.weaponTier);
      // The city state tables replace whatever battle tables were installed before.
      this.stateFrames = this.cityStateFrames;
      this.stateTable = this.cityStateTable;
      this.facingRight = true;
      this.active = true;
   }

    final void reset() {
      // Form data is cleared only when form sprites were loaded; the capture state is cleared
      // either way.
      if(this.formSprites != null) {
         this.formSprites = null;
         this.formModules = null;
         this.formHitBoxes = null;
         this.formAttackBoxes = null;
         this.formFrames = null;
         this.offsetX = 0;
         this.offsetY = 0;
         this.slotUsed = new boolean[5];
         this.effectSlots = new short[5][5];
      }

      this.clearCapture();
   }

    final void clearCapture() {
      this.captured = false;
      this.captureTimer = 0;
   }

    final void tickCapture() {
      if(this.captured) {
         // After 80 ticks the captor is set to state 5, placed at the hero's x with altitude 0 one
         // unit deeper, and has its effects reset.
         if(this.captureTimer < 80) {
            ++this.captureTimer;
         } else {
            this.captured = false;
            this.captureTimer = 0;
            this.game.motion.fighters[this.captorIndex].setState((byte)5, false, true);
            this.game.motion.fighters[this.captorIndex].setPosition(this.posX, 0, this.posY + 1);
            this.game.motion.fighters[this.captorIndex].resetEffects();
         }
      }

   }

    final void processInput() {
      // With the minimap open, the keys pan the map instead of driving the hero.
      if(!this.game.stage.minimapOpen) {
         if(unnamed.InputState.isPressed(131072)) {
            this.buttonBarOpen = !this.buttonBarOpen;
         }

         // Not in states 8 or 9, and only while status[2] is below maxHp; item 19 is tried before
         // item 20.
         if(this.state != 8 && this.state != 9 && unnamed.InputState.isPressed(128)) {
            if(this.game.findItemSlot((byte)19) != -1 && this.game.motion.hero.status[2] < this.game.motion.hero.maxHp) {
               this.game.handleItemUse((GameData)GameController.itemAt(this.game.items, this.game.findItemSlot((byte)19)), this.game.findItemSlot((byte)19));
            } else if(this.game.findItemSlot((byte)20) != -1 && this.game.motion.hero.status[2] < this.game.motion.hero.maxHp) {
               this.game.handleItemUse((GameData)GameController.itemAt(this.game.items, this.game.findItemSlot((byte)20)), this.game.findItemSlot((byte)20));
            }
         }

         // In the standing and moving states, held keys set the offsets. If both keys of a pair
         // are held, neither branch matches and the offset keeps its old value.
         if(this.state == 0 || this.state == 1 || this.state == 23 || this.state == 24) {
            if(unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
               // Offsets are 8 or 10 in form 0 and 6 or 8 in other forms.
               this.offsetY = (byte)(this.id == 0?-8:-6);
               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
               this.offsetY = 0;
            }

            if(unnamed.InputState.wasHeldPrev(8448) && !unnamed.InputState.wasHeldPrev(4100)) {
               this.offsetY = (byte)(this.id == 0?8:6);
               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
               this.offsetY = 0;
            }

            if(unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832)) {
               // keyHeld[0] swaps the sign and facing that each horizontal mask produces.
               if(!this.keyHeld[0]) {
                  // Facing is kept while grabbing, so the held target stays in front.
                  if(!this.inGrab) {
                     this.facingRight = true;
                  }

                  this.offsetX = (byte)(this.id == 0?-10:-8);
               } else {
                  if(!this.inGrab) {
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
                  if(!this.inGrab) {
                     this.facingRight = false;
                  }

                  this.offsetX = (byte)(this.id == 0?10:8);
               } else {
                  if(!this.inGrab) {
                     this.facingRight = true;
                  }

                  this.offsetX = (byte)(this.id == 0?-10:-8);
               }

               this.playGroundAnim();
            } else if(!unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832)) {
               this.offsetX = 0;
            }
         }

         // Actions are taken when standing or moving, or in attack states 12 to 17 once
         // pendingCommand is set.
         if(this.state == 0 || this.state == 1 || this.state == 23 || this.state == 24 || (this.state == 12 || this.state == 13 || this.state == 14 || this.state == 15 || this.state == 16 || this.state == 17) && this.pendingCommand) {
            if(unnamed.InputState.isPressed(262176) || unnamed.InputState.wasHeldPrev(262176)) {
               if(this.inGrab) {
                  // Ends a grab with state 25 or 26, chosen at random.
                  this.queueInput((byte)unnamed.ResourceStore.randomRange(25, 26));
                  this.inGrab = false;
               } else if(this.captured) {
                  // Only fresh presses count toward escape: each adds 20, so four presses from 0
                  // reach 80, and the next press releases the captor.
                  if(unnamed.InputState.isPressed(262176)) {
                     if(this.captureTimer < 80) {
                        this.captureTimer += 20;
                     } else {
                        this.captureTimer = 0;
                        this.captured = false;
                        this.game.motion.fighters[this.captorIndex].setState((byte)5, false, true);
                        this.game.motion.fighters[this.captorIndex].setPosition(this.posX, 0, this.posY + 1);
                        this.game.motion.fighters[this.captorIndex].resetEffects();
                     }
                  }
               } else {
                  this.queueInput((byte)30);
               }
            }

            // A form switch needs no grab, no transformation in progress, the key mask 512 pressed
            // and progress above 3. Otherwise form 1 checks its two skill masks.
            if(!this.inGrab && !this.game.gameScreen.visible && unnamed.InputState.isPressed(512) && this.game.progress > 3) {
               if((this.id != 0 || this.status[3] <= 30) && this.id != 1) {
                  this.game.scheduleEvent(21, 1);
               } else {
                  this.nextForm = (byte)(this.id == 0?1:0);
                  this.game.motion.startTransformation(this, this.posX, this.posY, this.posY + 1);
                  this.game.gameScreen.visible = true;
               }
            } else if(!this.inGrab && this.id == 1 && !this.game.gameScreen.visible) {
               if(unnamed.InputState.isPressed(2)) {
                  // Skill 22 needs status[3] above 30. The cost is taken only once progress is
                  // above 3, but the skill is queued in either case.
                  if(this.status[3] > 30) {
                     if(this.game.progress > 3) {
                        this.status[3] -= 30;
                     }

                     this.queueInput((byte)22);
                  } else {
                     this.game.scheduleEvent(22, 1);
                  }
               } else if(unnamed.InputState.isPressed(8)) {
                  // The element skill needs weaponLevel above 0 (event 23 otherwise) and status[3]
                  // above 20 (event 22 otherwise).
                  if(this.weaponLevel > 0) {
                     if(this.status[3] > 20) {
                        if(this.game.progress > 3) {
                           this.status[3] -= 20;
                        }

                        // weaponLevel 1, 2 or 3 selects state 19, 20 or 21.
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

         // With no direction key held, moving state 1 returns to 0, and while grabbing, state 24
         // returns to 23.
         if((this.state == 1 || this.state == 24) && !unnamed.InputState.wasHeldPrev(16400) && !unnamed.InputState.wasHeldPrev(32832) && !unnamed.InputState.wasHeldPrev(4100) && !unnamed.InputState.wasHeldPrev(8448)) {
            if(this.inGrab) {
               if(this.state == 24) {
                  this.queueInput((byte)23);
               }
            } else if(this.state == 1) {
               this.queueInput((byte)0);
            }
         }

         // Opening the minimap requires progress above 3.
         if(unnamed.InputState.isPressed(1) && this.game.progress > 3) {
            this.game.stage.minimapOpen = true;
            this.game.stage.openMinimap();
         }
      } else {
         // The direction keys shift the offsets, clamped to the given bounds.
         if(unnamed.InputState.wasHeldPrev(16400) || unnamed.InputState.isPressed(16400)) {
            // Pans by 10 and clamps. With scaleX 10, halfCols 8 and roomX 20 the limit is 120, so
            // minimapX stops at 140.
            this.game.stage.minimapX += 10;
            if(this.game.stage.minimapX - this.game.stage.minimapRoomX > 200 - this.game.stage.minimapScaleX * this.game.stage.minimapHalfCols) {
               this.game.stage.minimapX = (short)(200 - this.game.stage.minimapScaleX * this.game.stage.minimapHalfCols + this.game.stage.minimapRoomX);
            }
         } else if(unnamed.InputState.wasHeldPrev(32832) || unnamed.InputState.isPressed(32832)) {
            this.game.stage.minimapX -= 10;
            if(this.game.stage.minimapX + this.game.stage.minimapRoomX < 200 - this.game.stage.minimapScaleX * this.game.stage.minimapHalfCols) {
               this.game.stage.minimapX = (short)(200 - this.game.stage.minimapScaleX * this.game.stage.minimapHalfCols - this.game.stage.minimapRoomX);
            }
         }

         if(unnamed.InputState.wasHeldPrev(4100) || unnamed.InputState.isPressed(4100)) {
            this.game.stage.minimapY += 10;
            // Panning down clamps minimapY at 230 minus the map height (scaleY times rows).
            if(this.game.stage.minimapY > 230 - this.game.stage.minimapScaleY * this.game.stage.minimapRows) {
               this.game.stage.minimapY = (short)(230 - this.game.stage.minimapScaleY * this.game.stage.minimapRows);
            }
         } else if(unnamed.InputState.wasHeldPrev(8448) || unnamed.InputState.isPressed(8448)) {
            this.game.stage.minimapY -= 10;
            // Panning up stops once minimapY plus minimapRoomY would fall below 180 minus the map
            // height.
            if(this.game.stage.minimapY + this.game.stage.minimapRoomY < 180 - this.game.stage.minimapScaleY * this.game.stage.minimapRows) {
               this.game.stage.minimapY = (short)(180 - this.game.stage.minimapScaleY * this.game.stage.minimapRows - this.game.stage.minimapRoomY);
            }
         }

         // This mask closes the minimap and returns the keys to the hero.
         if(unnamed.InputState.isPressed(131073)) {
            this.game.stage.minimapOpen = false;
         }
      }

   }

    final void reloadSprites() {
      // Both forms refresh image 1 of form 0 from the weapon. weaponId 2 loads /actor/14/12.png,
      // and weaponId 0 loads the default image.
      if(this.id == 0) {
         if(this.weaponId > 0) {
            this.formSprites[0][1] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(this.weaponId + 10).append(".png").toString());
         } else {
            this.formSprites[0][1] = unnamed.ResourceStore.loadImage("/actor/0/1.png");
         }
      } else if(this.id == 1) {
         if(this.weaponId > 0) {
            this.formSprites[0][1] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(this.weaponId + 10).append(".png").toString());
         } else {
            this.formSprites[0][1] = unnamed.ResourceStore.loadImage("/actor/0/1.png");
         }

         // Form 1 images 3 and 4 come from rank. Rank 1 loads files 5 and 0; rank 4 loads files 6
         // and 3.
         if(this.rank > 0) {
            this.formSprites[1][3] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToTwo(this.rank) + 4).append(".png").toString());
            this.formSprites[1][4] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToFive(this.rank) - 1).append(".png").toString());
         }
      }

   }

    final void loadActorSprites() {
      // Form 0 gets 3 images and form 1 gets 6. Index 1 of form 0 and indices 3 and 4 of form 1
      // are then replaced by weapon and rank images.
      this.formSprites = new Image[2][];
      this.id = 0;
      this.formModules = this.game.motion.actorTables[this.id];
      this.formHitBoxes = this.game.motion.actorIndices[this.id];
      this.formAttackBoxes = this.game.motion.actorOffsets[this.id];
      this.formFrames = this.game.motion.actorFrames[this.id];
      this.formSprites[0] = unnamed.ResourceStore.loadImages("/actor/0", 3);
      this.formSprites[1] = unnamed.ResourceStore.loadImages("/actor/1", 6);
      // applyEquipment must come first, because weaponTier and weaponId choose the animation set
      // and the weapon image below.
      this.applyEquipment();
      this.setAnimSet(this.id, this.weaponTier);
      if(this.weaponId > 0) {
         this.formSprites[0][1] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(this.weaponId + 10).append(".png").toString());
      } else {
         this.formSprites[0][1] = unnamed.ResourceStore.loadImage("/actor/0/1.png");
      }

      if(this.rank > 0) {
         this.formSprites[1][3] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToTwo(this.rank) + 4).append(".png").toString());
         this.formSprites[1][4] = unnamed.ResourceStore.loadImage((new StringBuffer()).append("/actor/14/").append(clampToFive(this.rank) - 1).append(".png").toString());
      }

      // The hero starts in form 0; changeForm later installs form 1's images and tables.
      this.setFrameData(this.formSprites[0], this.formModules, this.formFrames, this.formHitBoxes, this.formAttackBoxes);
      this.stateFrames = this.game.motion.actions[this.id];
      this.stateTable = this.game.motion.nextActions[this.id];
      this.active = true;
      // A new effects manager replaces any previous one before effect sprites 5 are loaded into
      // it.
      this.effects = new EntityManager();
      this.loadEffectSprites((byte)5, this.game.motion.actor15Sprites, this.game.motion.actor15Table, this.game.motion.actor15Frames, this.game.motion.actor15Indices, this.game.motion.actor15Offsets);
      // Adds the hero to the motion entity list on each call.
      this.game.motion.entities.add(this.game.motion.hero);
   }
}
