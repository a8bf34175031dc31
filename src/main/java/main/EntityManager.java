package main;

import com.engine.gfx.sprite.SpriteImage;
import unnamed.ResourceStore;

public class EntityManager {
	GameController game;
	Fighter[] entities;
	
	private void resetEntity(int index) {
		entities[index].invincible = false;
		entities[index].active = false;
		entities[index].attackSpeed = -2;
		entities[index].counter = 0;
		game.battle.entities.remove(entities[index]);
	}
	
	public void updateAll() {
		for(int index = 0; index < entities.length; ++index) {
			if (entities[index].invincible) {
				if (entities[index].state == 7) {
					entities[index].setPosition(game.battle.hero.posX + (entities[index].facingRight ? 16 : - 16), game.battle.hero.altitude + 5, game.battle.hero.posY + 1);
					if (game.battle.hero.summonTimer % 20 == 0) {
						game.battle.hero.hpLeft -= 10;
						Motion.stopMotion(game.battle.hero);
					}
				}
				if (!entities[index].frozen) {
					if (entities[index].counter < game.battle.frameTable[entities[index].state].length) {
						if (game.battle.frameTable[entities[index].state][entities[index].counter].length > 1 && !entities[index].frozen) {
							if (entities[index].facingRight) {
								entities[index].posX += game.battle.frameTable[entities[index].state][entities[index].counter][1];
							} else {
								entities[index].posX -= game.battle.frameTable[entities[index].state][entities[index].counter][1];
							}
							if (entities[index].state == 14) {
								entities[index].altitude += game.battle.frameTable[entities[index].state][entities[index].counter][2];
								if (entities[index].altitude >= 0) {
									entities[index].altitude = 0;
									entities[index].counter = 0;
									game.battle.hero.slotUsed[game.battle.hero.effectSlots[entities[index].typeId][0] - 1] = false;
									entities[index].state = 15;
									entities[index].attackSpeed = 108;
									game.stage.playSound(1);
								}
							} else {
								entities[index].posY += game.battle.frameTable[entities[index].state][entities[index].counter][2];
							}
						} else if (entities[index].state == 17) {
							entities[index].setPosition( game.battle.fighters[game.battle.spawnIndex].posX, 
									game.battle.fighters[game.battle.spawnIndex].attackTop - game.battle.fighters[game.battle.spawnIndex].attackBottom - 40, 
									game.battle.fighters[game.battle.spawnIndex].posY + 5);
						} else if (entities[index].state == 11) {
							entities[index].posX += (entities[index].facingRight ? - entities[index].offsetX : (int)entities[index].offsetX);
							entities[index].posY += entities[index].offsetY2; 
						}
						entities[index].frameIndex = game.battle.frameTable[entities[index].state][entities[index].counter][0];
						entities[index].counter += 1;
					} else {
						switch (entities[index].state) {
						case 6:
							game.battle.fighters[entities[index].playerIndex].setState((byte)6, false, true);
							game.battle.fighters[entities[index].playerIndex].setPosition(entities[index].posX, entities[index].altitude, entities[index].posY);
							resetEntity(index);
							break;
						case 7:
							entities[index].counter = 0;
							break;
						case 15:
							if (game.battle.hero.summonsLeft > 0) {
								for (int slot = 0; slot < game.battle.hero.slotUsed.length;++slot) {
									if (!game.battle.hero.slotUsed[slot]) {
										game.battle.hero.spawnEffect((byte)(slot + 1));
									}
								}
							}
							game.battle.hero.effectSlots[entities[index].typeId][0] = 0;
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
					if (entities[index].frozenTicks < entities[index].frozenDuration) {
						++entities[index].frozenTicks;
					} else {
						entities[index].frozen = false;
						entities[index].frozenTicks = 0;
						entities[index].frozenDuration = 0;
						game.battle.pauseOn = false;						
					}
				}
				entities[index].updateHitBox();
				entities[index].updateAttackBox();
			}
		}
	}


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
				entities[slot].damageBonus = source.damageBonus;
				entities[slot].attackIndex = source.attackIndex;
				if (entities[slot].state != 13) { // state 13 keeps its current attack speed
					entities[slot].attackSpeed = (byte)entities[slot].attackTable[entities[slot].attackIndex][13];
				}
				entities[slot].invincible = true;
				entities[slot].stateChanged = true;
				entities[slot].playerIndex = source.playerIndex;
				entities[slot].setPosition(x, y, z);
				if (entities[slot].state == 11) {
					entities[slot].offsetX = 10;
					entities[slot].offsetY2 = (byte)ResourceStore.randomRange(-5, 5);
				} else if (entities[slot].state == 14) {
					entities[slot].facingRight = game.battle.hero.flipped2;
					entities[slot].typeId = game.battle.hero.slotIndex;
				}
				entities[slot].updateHitBox();
				entities[slot].updateAttackBox();
				entities[slot].frameIndex = game.battle.frameTable[entities[slot].state][entities[slot].counter][0];
				game.stage.entities.add(entities[slot]);
				game.battle.entities.add(entities[slot]);
				break;
			}
		}
	}
	
	public void checkCollisions(Fighter other) {
		for (int index = 0; index < entities.length; ++index) {
			if(entities[index].invincible) {
				if (entities[index].hasHit && other.hasAttack && !other.pauseOn &&
					ResourceStore.overlaps(entities[index].hitLeft, entities[index].hitTop, entities[index].hitRight, entities[index].hitBottom, entities[index].posY - entities[index].hitDepth, entities[index].posY + entities[index].hitDepth,
							other.attackLeft, other.attackTop, other.attackRight, other.attackBottom, other.posY - other.hitDepth, other.posY + other.hitDepth) && 
					entities[index].stateChanged && !other.flipped) {
					if (other.hitType == 102) {
						game.battle.fighters[game.battle.activeIndex].render();
						other.hitType = -2;
					}
					entities[index].stateChanged = false;
					if (other.guardState == 0) {
						other.facingRight = !entities[index].facingRight;
					}
					other.hitType = entities[index].attackSpeed;
					switch(other.hitType) {
					case 100:
						game.battle.resolveHit(entities[index], other);
						entities[index].state = 2;
						entities[index].counter = 0;
						other.setPosition(entities[index].posX, entities[index].altitude, entities[index].posY - 1);
						other.setState((byte)3, false, false);
						entities[index].visible = true;
						game.battle.spawnHitFx(entities[index], other, 1, 1, 1);
						break;
					case 101:
						game.battle.resolveHit(entities[index], other);
						entities[index].state = 5;
						entities[index].setPosition(other.posX, -30, other.posY);
						entities[index].counter = 0;
						other.hitType = 102;
						other.setState((byte)3, false, false);
						game.battle.spawnHitFx(entities[index], other, 1, 1, 1);
						break;
					case 103:
						if (!game.battle.hero.summoning) {
							game.battle.hero.summonIndex = entities[index].playerIndex;
							game.battle.hero.summoning = true;
							entities[index].state = 7;
							entities[index].attackSpeed = -2;
							other.hitType = 104;
							entities[index].setPosition(other.posX + (entities[index].facingRight ? 16 : - 16), other.altitude + 5, other.posY + 1);
							game.battle.resolveHit(entities[index], other);
							Motion.stopMotion(other);
							other.setState((byte)3, false, true);
						}
						break;
					case 105:
						game.battle.resolveHit(entities[index], other);
						Motion.stopMotion(other);
						Motion.applyMotion(other, (byte)4, -4, 3, -18, 1, -6);
						break;
					case 106:
						game.battle.resolveHit(entities[index], other);
						Motion.stopMotion(other);
						game.battle.spawnHitFx(entities[index], other, 1, 1, 1);
						break;
					case 107:
						game.battle.resolveHit(entities[index], other);
						Motion.stopMotion(other);
						Motion.applyMotion(other, (byte)4, -4, 3, -18, 1, -6);
						break;
					case 108:
						game.battle.resolveHit(entities[index], other);
						if (other.guardState == 0) {
							Motion.applyMotion(other, (byte)4, -5, 4, -28, 1, -6);
						}
						game.battle.spawnHitFx(entities[index], other, 1, entities[index].attackTable[entities[index].attackIndex][6], entities[index].attackTable[entities[index].attackIndex][6] - 1);
						break;
					case 109:
						entities[index].stateChanged = true;
						game.battle.resolveHit(entities[index], other);
						if (other.guardState == 0) {
							other.setState((byte)3, false, true);
						}
						game.battle.spawnHitFx(entities[index], other, 2, entities[index].attackTable[entities[index].attackIndex][6], 0);
						break;
					}

					game.battle.setHitMode(entities[index], other, 0);
				}
				switch (entities[index].attackSpeed) {
				case 101:
					if (entities[index].counter > 26) {
						int[] offset = game.battle.knockback(10, other.posX, other.posY, entities[index].posX, entities[index].posY);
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
				if (entities[index].visible) {
					other.setState((byte)3, false, false);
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
					if (entities[index].counter >= game.battle.frameTable[entities[index].state].length) {
						entities[index].visible = false;
						entities[index].state = 3;
						entities[index].counter = 0;
						other.posX = entities[index].facingRight ? entities[index].hitLeft : entities[index].hitRight;
						Motion.applyMotion(other, (byte)11, -15, 4, -22, 1, -6);
					}
				}
			}
		}
	}
	
	public void init(GameController game, byte count, SpriteImage[] sprites, short[] xOffsets, short[][] frameSpec, short[] frameWidths, short[] frameHeights) {
		this.game = game;
		if (entities == null)
			entities = new Fighter[count];
		for(int index = 0;index<entities.length;++index) {
			if (entities[index] == null)
				entities[index] = new Fighter(this.game);
			entities[index].setFrameData(sprites, xOffsets, frameSpec, frameWidths, frameHeights);
		}
	}

	public void resetAll() {
		for(int index = 0;index<entities.length;++index) {
			if (entities[index] != null) {
				entities[index].invincible = false;
				entities[index].active = false;
				entities[index].counter = 0;
				game.battle.entities.remove(entities[index]);
			}
		}
	}
}
