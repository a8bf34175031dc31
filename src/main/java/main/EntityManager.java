/*
 * EntityManager keeps a fixed pool of Fighter objects used as spawned effect entities, and
 * invincible marks a slot as in use. spawn fills the first free slot, copies attack data from a
 * source fighter and adds it to the stage and motion lists. updateAll moves each in-use entity
 * through its game.motion.offActions rows and handles the end of each animation. checkCollisions
 * tests in-use entities against another fighter and applies a reaction chosen by the entity's
 * attackType. resetEntity and resetAll free slots again.
 */
package main;

import javax.microedition.lcdui.Image;
import unnamed.ResourceStore;

public class EntityManager {
	GameController game;
	/**
	 * Pool created once in init; its size does not change afterwards.
	 */
	Fighter[] entities;
	
	/**
	 * Frees a slot: invincible false makes spawn reuse it, and attackType -2 matches no reaction
	 * case.
	 */
	private void resetEntity(int index) {
		entities[index].invincible = false;
		entities[index].active = false;
		entities[index].attackType = -2;
		entities[index].counter = 0;
		game.motion.entities.remove(entities[index]);
	}
	
	public void updateAll() {
		for(int index = 0; index < entities.length; ++index) {
			if (entities[index].invincible) {
				// A capturing entity (state 7) stays 16 units beside the hero. Each time
				// captureTimer is a multiple of 20 (0, 20, 40...), the hero loses 10 hpLeft and
				// flinches.
				if (entities[index].state == 7) {
					entities[index].setPosition(game.motion.hero.posX + (entities[index].facingRight ? 16 : - 16), game.motion.hero.altitude + 5, game.motion.hero.posY + 1);
					if (game.motion.hero.captureTimer % 20 == 0) {
						game.motion.hero.hpLeft -= 10;
						Motion.flinch(game.motion.hero);
					}
				}
				if (!entities[index].frozen) {
					// Each offActions row holds the frame in column 0, an x step mirrored by
					// facing in column 1, and a y step in column 2 (altitude in state 14, posY
					// otherwise). Rows of length 1 only set the frame.
					if (entities[index].counter < game.motion.offActions[entities[index].state].length) {
						if (game.motion.offActions[entities[index].state][entities[index].counter].length > 1 && !entities[index].frozen) {
							if (entities[index].facingRight) {
								entities[index].posX += game.motion.offActions[entities[index].state][entities[index].counter][1];
							} else {
								entities[index].posX -= game.motion.offActions[entities[index].state][entities[index].counter][1];
							}
							if (entities[index].state == 14) {
								entities[index].altitude += game.motion.offActions[entities[index].state][entities[index].counter][2];
								// State 14 moves in altitude until it reaches 0. It then clamps,
								// frees the hero slot stored in effectSlots[typeId][0] - 1, and
								// becomes state 15 with attack type 108 and sound 1.
								if (entities[index].altitude >= 0) {
									entities[index].altitude = 0;
									entities[index].counter = 0;
									game.motion.hero.slotUsed[game.motion.hero.effectSlots[entities[index].typeId][0] - 1] = false;
									entities[index].state = 15;
									entities[index].attackType = 108;
									game.stage.playSound(1);
								}
							} else {
								entities[index].posY += game.motion.offActions[entities[index].state][entities[index].counter][2];
							}
						} else if (entities[index].state == 17) {
							entities[index].setPosition( game.motion.fighters[game.motion.spawnIndex].posX, 
									game.motion.fighters[game.motion.spawnIndex].attackTop - game.motion.fighters[game.motion.spawnIndex].attackBottom - 40, 
									game.motion.fighters[game.motion.spawnIndex].posY + 5);
						} else if (entities[index].state == 11) {
							entities[index].posX += (entities[index].facingRight ? - entities[index].offsetX : entities[index].offsetX);
							entities[index].posY += entities[index].offsetY; 
						}
						// The frame is set before counter advances, so counter always points at
						// the next row to play.
						entities[index].frameIndex = game.motion.offActions[entities[index].state][entities[index].counter][0];
						entities[index].counter += 1;
					} else {
						switch (entities[index].state) {
						// Passes control back to the fighter at playerIndex, which enters state 6
						// at this entity's position.
						case 6:
							game.motion.fighters[entities[index].playerIndex].setState((byte)6, false, true);
							game.motion.fighters[entities[index].playerIndex].setPosition(entities[index].posX, entities[index].altitude, entities[index].posY);
							resetEntity(index);
							break;
						case 7:
							entities[index].counter = 0;
							break;
						case 15:
							// While the hero has spawnsLeft, spawnEffect is called for each slot
							// not marked used, with ids counted from 1.
							if (game.motion.hero.spawnsLeft > 0) {
								for (int slot = 0; slot < game.motion.hero.slotUsed.length;++slot) {
									if (!game.motion.hero.slotUsed[slot]) {
										game.motion.hero.spawnEffect((byte)(slot + 1));
									}
								}
							}
							game.motion.hero.effectSlots[entities[index].typeId][0] = 0;
							resetEntity(index);
							break;
						case 17:
							resetEntity(index);
							break;
						default:
							resetEntity(index);
						}
					}
				} else {
					// frozenTicks counts up to frozenDuration before unfreezing. For example, a
					// duration of 3 keeps the entity frozen for four calls, and the fourth also
					// clears game.motion.pauseOn.
					if (entities[index].frozenTicks < entities[index].frozenDuration) {
						++entities[index].frozenTicks;
					} else {
						entities[index].frozen = false;
						entities[index].frozenTicks = 0;
						entities[index].frozenDuration = 0;
						game.motion.pauseOn = false;						
					}
				}
				// Boxes are refreshed for every in-use entity, frozen or not.
				entities[index].updateHitBox();
				entities[index].updateAttackBox();
			}
		}
	}


	/**
	 * Uses the first slot whose invincible is false; if every slot is in use, nothing spawns.
	 * stateChanged true arms the first contact, and counter stays 0, so the first updateAll plays
	 * row 0 again.
	 */
	public void spawn(byte newState, Fighter source, int x, int y, int z) {
		for (int slot = 0; slot < entities.length; ++slot) {
			if (entities[slot].invincible) {
				continue;
			} else { 
				entities[slot].active = true;
				entities[slot].state = newState;
				entities[slot].facingRight = source.facingRight;
				entities[slot].counter = 0;
				entities[slot].attackTable = source.attackTable;
				entities[slot].attack = source.attack;
				entities[slot].attackIndex = source.attackIndex;
				if (entities[slot].state != 13) { // state 13 keeps its current attack type
					// Column 13 of the source's current attack row decides the reaction this
					// entity triggers.
					entities[slot].attackType = (byte)entities[slot].attackTable[entities[slot].attackIndex][13];
				}
				entities[slot].invincible = true;
				entities[slot].stateChanged = true;
				entities[slot].playerIndex = source.playerIndex;
				entities[slot].setPosition(x, y, z);
				if (entities[slot].state == 11) {
					entities[slot].offsetX = 10;
					entities[slot].offsetY = (byte)ResourceStore.randomRange(-5, 5);
				} else if (entities[slot].state == 14) {
					entities[slot].facingRight = game.motion.hero.effectsFacingRight;
					entities[slot].typeId = game.motion.hero.slotIndex;
				}
				entities[slot].updateHitBox();
				entities[slot].updateAttackBox();
				entities[slot].frameIndex = game.motion.offActions[entities[slot].state][entities[slot].counter][0];
				game.stage.entities.add(entities[slot]);
				game.motion.entities.add(entities[slot]);
				break;
			}
		}
	}
	
	/**
	 * Uses the same overlap test as Creature.act but without the frozen and script checks.
	 */
	public void checkCollisions(Fighter other) {
		for (int index = 0; index < entities.length; ++index) {
			if(entities[index].invincible) {
				if (entities[index].hasHit && other.hasAttack && !other.pauseOn &&
					ResourceStore.overlaps3D(entities[index].hitLeft, entities[index].hitTop, entities[index].hitRight, entities[index].hitBottom, entities[index].posY - entities[index].hitDepth, entities[index].posY + entities[index].hitDepth,
							other.attackLeft, other.attackTop, other.attackRight, other.attackBottom, other.posY - other.hitDepth, other.posY + other.hitDepth) && 
					entities[index].stateChanged && !other.flipped) {
					if (other.hitType == 102) {
						game.motion.fighters[game.motion.attackerIndex].resetEffects();
						other.hitType = -2;
					}
					// Cleared so one contact counts once; type 109 sets it back at once, so it can
					// hit on every call.
					entities[index].stateChanged = false;
					if (other.guardState == 0) {
						other.facingRight = !entities[index].facingRight;
					}
					other.hitType = entities[index].attackType;
					switch(other.hitType) {
					// Carry grab: the entity enters state 2 and sets carrying, and the carry block
					// below then moves the other fighter each call.
					case 100:
						game.motion.resolveHit(entities[index], other);
						entities[index].state = 2;
						entities[index].counter = 0;
						other.setPosition(entities[index].posX, entities[index].altitude, entities[index].posY - 1);
						other.setState((byte)3, false, false);
						entities[index].carrying = true;
						game.motion.spawnHitFx(entities[index], other, 1, 1, 1);
						break;
					// The entity jumps to the other's position at altitude -30. hitType 102 keeps
					// the other in state 3 until a later contact sees 102 and resets the
					// attacker's effects.
					case 101:
						game.motion.resolveHit(entities[index], other);
						entities[index].state = 5;
						entities[index].setPosition(other.posX, -30, other.posY);
						entities[index].counter = 0;
						other.hitType = 102;
						other.setState((byte)3, false, false);
						game.motion.spawnHitFx(entities[index], other, 1, 1, 1);
						break;
					case 103:
						// Capture happens only once: it is skipped while the hero is already
						// captured. attackType -2 stops further reactions, and updateAll state 7
						// then pins the entity to the hero.
						if (!game.motion.hero.captured) {
							game.motion.hero.captorIndex = entities[index].playerIndex;
							game.motion.hero.captured = true;
							entities[index].state = 7;
							entities[index].attackType = -2;
							other.hitType = 104;
							entities[index].setPosition(other.posX + (entities[index].facingRight ? 16 : - 16), other.altitude + 5, other.posY + 1);
							game.motion.resolveHit(entities[index], other);
							Motion.flinch(other);
							other.setState((byte)3, false, true);
						}
						break;
					case 105:
						game.motion.resolveHit(entities[index], other);
						Motion.flinch(other);
						Motion.launch(other, (byte)4, -4, 3, -18, 1, -6);
						break;
					case 106:
						game.motion.resolveHit(entities[index], other);
						Motion.flinch(other);
						game.motion.spawnHitFx(entities[index], other, 1, 1, 1);
						break;
					case 107:
						game.motion.resolveHit(entities[index], other);
						Motion.flinch(other);
						Motion.launch(other, (byte)4, -4, 3, -18, 1, -6);
						break;
					case 108:
						game.motion.resolveHit(entities[index], other);
						if (other.guardState == 0) {
							Motion.launch(other, (byte)4, -5, 4, -28, 1, -6);
						}
						game.motion.spawnHitFx(entities[index], other, 1, entities[index].attackTable[entities[index].attackIndex][6], entities[index].attackTable[entities[index].attackIndex][6] - 1);
						break;
					case 109:
						entities[index].stateChanged = true;
						game.motion.resolveHit(entities[index], other);
						if (other.guardState == 0) {
							other.setState((byte)3, false, true);
						}
						game.motion.spawnHitFx(entities[index], other, 2, entities[index].attackTable[entities[index].attackIndex][6], 0);
						break;
					}

					game.motion.applyHitStop(entities[index], other, 0);
				}
				// After counter 26, a type-101 entity is moved by the offset
				// game.motion.stepToward returns for speed 10.
				switch (entities[index].attackType) {
				case 101:
					if (entities[index].counter > 26) {
						int[] offset = game.motion.stepToward(10, other.posX, other.posY, entities[index].posX, entities[index].posY);
						entities[index].posX += offset[0];
						entities[index].posY += offset[1];
					}
					break;
				case 109:
					entities[index].stateChanged = true;
				}
				switch (other.hitType) {
				case 102:
					other.setState((byte)3, false, true);
				}
				// a visible entity carries the other fighter along until its animation ends
				if (entities[index].carrying) {
					other.setState((byte)3, false, false);
					// counter mod 4 cycles the carried fighter through four spots: the centre,
					// hitRight, the centre and hitLeft, with posY alternating by 1.
					switch (entities[index].counter % 4) {
					case 0:
						other.setPosition(entities[index].posX, entities[index].altitude - 10, entities[index].posY - 1);
						break;
					case 1:
						other.setPosition(entities[index].hitRight, entities[index].altitude - 10, entities[index].posY + 1);
						break;
					case 2:
						other.setPosition(entities[index].posX, entities[index].altitude - 10, entities[index].posY + 1);
						break;
					case 3:
						other.setPosition(entities[index].hitLeft, entities[index].altitude - 10, entities[index].posY - 1);
						break;
					default:
					}
					// Once counter reaches the row count of the state, the carry ends. The entity
					// enters state 3, the other fighter is set at the hit-box edge opposite the
					// facing and launched.
					if (entities[index].counter >= game.motion.offActions[entities[index].state].length) {
						entities[index].carrying = false;
						entities[index].state = 3;
						entities[index].counter = 0;
						other.posX = entities[index].facingRight ? entities[index].hitLeft : entities[index].hitRight;
						Motion.launch(other, (byte)11, -15, 4, -22, 1, -6);
					}
				}
			}
		}
	}
	
	/**
	 * The pool is allocated only while entities is null, so count is ignored on later calls. Every
	 * slot gets the frame data again each time.
	 */
	public void init(GameController game, byte count, Image[] sprites, short[] modules, short[][] frames, short[] hitBoxes, short[] attackBoxes) {
		this.game = game;
		if (entities == null)
			entities = new Fighter[count];
		for(int index = 0;index<entities.length;++index) {
			if (entities[index] == null)
				entities[index] = new Fighter(this.game);
			entities[index].setFrameData(sprites, modules, frames, hitBoxes, attackBoxes);
		}
	}

	/**
	 * Same as resetEntity for each existing slot, except that attackType is kept.
	 */
	public void resetAll() {
		for(int index = 0;index<entities.length;++index) {
			if (entities[index] != null) {
				entities[index].invincible = false;
				entities[index].active = false;
				entities[index].counter = 0;
				game.motion.entities.remove(entities[index]);
			}
		}
	}
}
