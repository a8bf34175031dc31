/*
 * Creature is a Fighter whose contact with the hero is checked in act. act runs three switches in
 * a fixed order. First, when this creature's hit-box fields overlap the hero's attack-box fields,
 * the creature's attackType is copied into hero.hitType and the matching reaction is applied. Next
 * come follow-ups chosen by attackType whether or not contact happened, such as pulling the hero,
 * emitting effects or running the grab sequence of type 30. Last, hero.hitType 8 gets its
 * blink-and-launch sequence. AI data is loaded by initAi and cleared by resetAi, and the phase
 * calls are passed on to controller.
 */
package main;

import unnamed.ResourceStore;

public final class Creature extends Fighter {

	public Creature(GameController game) {
		super(game);
	}
	/**
	 * Six entries, allocated fresh by initAi.
	 */
	short[] cooldowns;
	/**
	 * Row of game.motion.attackBounds picked by typeId in initAi.
	 */
	short[][] reach;
	byte[][] phases;
	byte[][] phaseSlots;
	AiController controller;
	/**
	 * Zeroed by resetAi together with phase.
	 */
	byte thinkTicks;
	byte phase;
	byte[] slots = {-1,-1,-1,-1,-1,-1};
	
	/**
	 * Moves each axis separately by its step toward the target and clamps so it never passes it.
	 * For example, posX 100 with step 5 and target 103 fails 105 < 103, so posX becomes 103
	 * exactly.
	 */
	private static void stepToward(Fighter fighter, int stepX, int stepY, int targetX, int targetY) {
		if (fighter.posX > targetX) {
			if (fighter.posX - stepX > targetX) {
				fighter.posX -= stepX;
			} else {
				fighter.posX = targetX;
			}
		} else if (fighter.posX < targetX) {
			if (fighter.posX + stepX < targetX) {
				fighter.posX += stepX;
			} else {
				fighter.posX = targetX;
			}
		}
		if (fighter.posY > targetY) {
			if (fighter.posY - stepY > targetY) {
				fighter.posY -= stepY;
			} else {
				fighter.posY = targetY;
			}
		} else if (fighter.posY < targetY) {
			if (fighter.posY + stepY < targetY) {
				fighter.posY += stepY;
			} else {
				fighter.posY = targetY;
			}
		}
	}
	/**
	 * Needs controller to be set, because the call goes straight to it.
	 */
	public final void enterLastPhase(Creature creature) {
		controller.enterLastPhase(creature);
	}

	public final void act(Hero hero) {
		// stateChanged is cleared below, so one contact counts once until it is set true again
		// (attack types 7 and 9 do this). The pause clause passes when the hero is not paused, or
		// when it is paused and a script is active.
		if (hasHit && hero.hasAttack && !frozen && (!hero.pauseOn || hero.pauseOn && game.scriptRunner.scriptActive) && 
			ResourceStore.overlaps3D(hitLeft, hitTop, hitRight, hitBottom, posY - hitDepth, posY + hitDepth, 
			hero.attackLeft, hero.attackTop, hero.attackRight, hero.attackBottom, hero.posY - hero.hitDepth, hero.posY + hero.hitDepth) && 
			stateChanged && !game.scriptRunner.triggered && !hero.flipped) {
			// A 102 left by an EntityManager grab (type 101) is cleared first: effects on the
			// fighter at attackerIndex are reset and hitType drops to -2 before the new type is
			// written.
			if (hero.hitType == 102) {
				game.motion.fighters[game.motion.attackerIndex].resetEffects();
				hero.hitType = -2;
			}
			stateChanged = false;
			// Only an unguarded hero (guardState 0) is turned, always to the opposite of this
			// creature's facing.
			if (hero.guardState == 0) {
				if (facingRight) {
					hero.facingRight = false;
				} else {
					hero.facingRight = true;
				}
			}
			// Types with no case here still get the hit stop, sound and column-8 handling below.
			hero.hitType = attackType;
				switch (hero.hitType) {
				case 0:
					game.motion.resolveHit(this, hero);
					Motion.flinch(hero);
					// Column 6 of the current attack row supplies two effect arguments: the value
					// itself and one less.
					game.motion.spawnHitFx(this, hero, 1, attackTable[attackIndex][6], attackTable[attackIndex][6] - 1);
					break;
				case 2:
					game.motion.resolveHit(this, hero);
					Motion.flinch(hero);
					if (hero.guardState == 0) {
						Motion.launch(hero, (byte)4, -4, 3, -18, 1, -6);
					}
					game.motion.spawnHitFx(this, hero, 1, attackTable[attackIndex][6], attackTable[attackIndex][6] - 1);				
					break;
				case 17:
					game.motion.resolveHit(this, hero);
					if (hero.guardState == 0) {
						Motion.launch(hero, (byte)4, -5, 3, -28, 1, -6);
					}
					game.motion.spawnHitFx(this, hero, 1, attackTable[attackIndex][6], attackTable[attackIndex][6] - 1);
					break;
				case 4:
					game.motion.resolveHit(this, hero);
					if (hero.guardState == 0) {
						Motion.holdHurt(hero);
					}
					game.motion.spawnHitFx(this, hero, 1, attackTable[attackIndex][6], attackTable[attackIndex][6] - 1);
					game.motion.applyHitStop(this, hero, 1);
					break;
				case 9:
					game.motion.resolveHit(this, hero);
					hero.setState((byte)3, false, true);	
					break;
				case 5:
					game.motion.resolveHit(this, hero);
					game.motion.spawnHitFx(this, hero, 1, 3, 1);
					break;
				// No damage here: this creature switches to attack type 30, whose follow-up below
				// times the hits. comboCount 0 picks state 15 and any other value picks state 16.
				case 6:
					attackType = 30;
					if (comboCount == 0) {
						setState((byte)15, false, true);
					} else {
						setState((byte)16, false, true);
					}
					game.motion.spawnHitFx(this, hero, 1, 4, 4);
					hero.setState((byte)10, false, false);
					break;
				case 7:
					game.motion.resolveHit(this, hero);
					Motion.launch(hero, (byte)4, -4, 1, -18, 1, -6);
					game.motion.spawnHitFx(this, hero, 1, 2, 2);
					break;
				case 8:
					System.out.println("转换场景 主角暂时消失");
					hero.setState((byte)2, false, false);
					break;
				}
			// Applied after every contact, whatever the type.
			game.motion.applyHitStop(this, hero, 0);
			
			// Column 3 holds a sound id, and a negative value means no sound.
			if (attackTable[attackIndex][3] >= 0) {
				game.stage.playSound(attackTable[attackIndex][3]);
			}
			// A positive column 8 names a bit of resistMask on equipment item 2. For example, 3
			// tests mask bit 8 and, if that bit is clear, sets keyHeld[2] and zeroes cooldowns[2],
			// but only when keyHeld[2] was false.
			if (attackTable[attackIndex][8] > 0 && (((GameData)hero.equipment.get(2)).resistMask & (1 << attackTable[attackIndex][8])) == 0) {
				if (!hero.keyHeld[attackTable[attackIndex][8] - 1]) {
					hero.keyHeld[attackTable[attackIndex][8] - 1] = true;
					hero.cooldowns[attackTable[attackIndex][8] - 1] = 0;
				}
			}
	
		}
		// Runs every call, even with no contact.
		switch (attackType) {
		// Re-arms contact while not frozen so the hit can repeat, and on frames 25 and 26 drags
		// the hero 5 units in x and 3 in y toward this creature.
		case 7:
			if (!frozen) {
				stateChanged = true;
			}
			switch (frameIndex) {
			case 25:
			case 26:
				stepToward(hero, 5, 3, posX, posY);
				break;
			default:
			}
			break;
		case 8:
			// On frames 18 to 21 the hero is pulled toward a point 60 units to the left of posX
			// when facingRight, or to the right otherwise.
			if (frameIndex > 17 && frameIndex < 22) {
				stepToward(hero, 8, 6, facingRight ? posX - 60 : posX + 60, posY);
			}
			break;
		case 9:
			if (!frozen) {
				stateChanged = true;
			}			
			break;
		// Only in state 14: at counter 4 it emits effect 12, then effect 11 on even counters 20 to
		// 28 (comboCount 0) or 20 to 42. comboCount 0, 1 and 2 use three, two and one emission
		// points.
		case 11:
			switch (comboCount) {
			case 0:
				if (counter == 4 && state == 14) {
					spawnEffect((byte)12, this, posX + (facingRight ? - 55 : 55), altitude - 58, posY);
					spawnEffect((byte)12, this, posX + (facingRight ? - 63 : 63), altitude - 46, posY);
					spawnEffect((byte)12, this, posX + (facingRight ? - 67 : 67), altitude - 30, posY);
				} else if (counter >= 20 && counter <= 28 && counter % 2 == 0 && state == 14) {
					spawnEffect((byte)11, this, posX + (facingRight ? - 55 : 55), altitude - 58, posY);
					spawnEffect((byte)11, this, posX + (facingRight ? - 63 : 63), altitude - 46, posY);
					spawnEffect((byte)11, this, posX + (facingRight ? - 67 : 67), altitude - 30, posY);
				}
				break;
			case 1:
				if (counter == 4 && state == 14) {
					spawnEffect((byte)12, this, posX + (facingRight ? - 57 : 57), altitude - 48, posY);
					spawnEffect((byte)12, this, posX + (facingRight ? - 63 : 63), altitude - 35, posY);
				} else if (counter >= 20 && counter <= 42 && counter % 2 == 0 && state == 14) {
					spawnEffect((byte)11, this, posX + (facingRight ? - 57 : 57), altitude - 48, posY);
					spawnEffect((byte)11, this, posX + (facingRight ? - 63 : 63), altitude - 35, posY);
				}
				break;
			case 2:
				if (counter == 4 && state == 14) {
					spawnEffect((byte)12, this, posX + (facingRight ? - 59 : 59), altitude - 45, posY);
				} else if (counter >= 20 && counter <= 42 && counter % 2 == 0 && state == 14) {
					spawnEffect((byte)11, this, posX + (facingRight ? - 59 : 59), altitude - 45, posY);
				}
				break;
			default:
			}
			break;
		// Retries random indices until a non-null fighter is found, so fighters needs at least one
		// non-null entry. EntityManager state 17 later follows the fighter stored in spawnIndex.
		case 16:
			game.motion.spawnIndex = (byte) ResourceStore.random(game.motion.fighters.length);
			while (game.motion.fighters[game.motion.spawnIndex] == null) {
				game.motion.spawnIndex = (byte) ResourceStore.random(game.motion.fighters.length);
			}
			spawnEffect((byte)17, this, game.motion.fighters[game.motion.spawnIndex].posX, 
					game.motion.fighters[game.motion.spawnIndex].attackTop - game.motion.fighters[game.motion.spawnIndex].attackBottom - 40, 
					game.motion.fighters[game.motion.spawnIndex].posY + 5);			
			break;
		case 18:
			if (hero.guardState == 0) {
				Motion.holdHurt(hero);
			}
			game.motion.applyHitStop(this, hero, 1);
			break;
		// Grab sequence set up by contact type 6. Counter 0 pins the hero 20 units to the side, 21
		// above and 1 nearer in y. Later counters deal timed hits and end with a launch on the
		// last frame of the state.
		case 30:
			if (counter == 0 && !frozen) {
				hero.posX = facingRight ? posX - 20 : posX + 20;
				hero.altitude = altitude - 21;
				hero.posY = posY - 1;
			} else {
				// comboCount 0 hits once at counter 9 and undoes the altitude bump at 10. Other
				// combos hit at 3, 7 and 15 and undo at 4, 8 and 16.
				if (comboCount == 0? counter == 9 : ((counter == 3 || counter == 7 || counter == 15))) {
					System.out.println("执行伤害");
					game.motion.resolveHit(this, hero);
					hero.altitude++;
				} else if (comboCount == 0? counter == 10 : ((counter == 4 || counter == 8 || counter == 16))) {
					hero.altitude--;
				} else if (counter == stateFrames[state].length - 1) {
					game.motion.resolveHit(this, hero);
					Motion.launch(hero, (byte)4, -1, 3, -18, 1, -6);
					hero.hitType = -2;
				}
			}
			break;
		default:
		}	
		// Hero hitType 8 comes from a type-8 contact. Counters 0 to 5 toggle hero.active on odd
		// and even counters, and 6 to 10 keep it off. From 11 on, the hero becomes active, hitType
		// goes to -1, the hit is resolved and the hero is launched.
		switch (hero.hitType) {
		case 8:
			hero.hasAttack = false;
			hero.counter = 1;
			if (counter < 6) {
				if (counter % 2 == 1) {
					hero.active = false;
				} else {
					hero.active = true;
				}
				hero.hasAttack = false;
			} else if (counter < 11) {
				hero.active = false;
				hero.hasAttack = false;
			} else {
				hero.active = true;
				hero.hitType = -1;
				game.motion.resolveHit(this, hero);
				Motion.launch(hero, (byte)4, -4, 3, -18, 1, -6);
			}	
		default:
		}
	}

	public final void followStage(Creature creature) {
		controller.followStage(creature);
	}

	/**
	 * aiData is indexed by typeId - 2. attackBounds uses typeId - 2 too, except for types 14 and
	 * 15, which take rows 5 and 6 (typeId - 9). It ends by calling resetAi.
	 */
	public final void initAi() {
		phases = game.motion.aiData[typeId - 2];
		phaseSlots = game.motion.phaseSlots;
		cooldowns = new short[6];		
		short[][][] reachSets = game.motion.attackBounds;
		if (typeId != 14 && typeId != 15) { 
			reach = reachSets[typeId - 2];
		} else {
			reach = reachSets[typeId - 9];
		}
		resetAi();
	}

	/**
	 * Leaves cooldowns and slots untouched.
	 */
	public final void resetAi() {
		thinkTicks = 0;
		phase = 0;
	}
	
}
