/*
 * Runs one combatant's per-tick behaviour. tick applies at most one queued input as a state change
 * or attack, then advances either the ground frame sequence or an airborne arc, and ends by
 * refreshing the attack box. The current state indexes three tables: stateFrames holds each
 * frame's sprite index and optional movement, stateTable holds the follow-on state, and
 * attackTable holds per-attack parameters. advanceAnimation and advanceState call each other, so a
 * finished sequence rolls into the next state and shows its first frame in the same tick. State 9
 * runs a death sequence that grants rewards or opens a menu and may count down to a respawn.
 */
package main;

import javax.microedition.lcdui.Image;

/**
 * Adds combat state to Actor: a state index into the frame tables, airborne motion, combo
 * tracking, stats, hit-stop and death/respawn bookkeeping.
 */
public class Fighter extends unnamed.Actor {
    /**
     * Set once the post-death timer reaches respawnDelay; while true the countdown in tick no
     * longer runs.
     */
    boolean respawnDue;
    /**
     * Set by setVelocity and cleared near the top of the arc, so the early state change there
     * happens once per launch.
     */
    private boolean hitPending;
    boolean hittable = true;
    /**
     * Filled from attackTable column 5 unless it is already 2; entering state 0 resets only the
     * value 1, so 2 persists.
     */
    byte guardState;
    /**
     * On the ground this starts a launch; when landing it selects the knockdown state 7 instead of
     * the table transition.
     */
    boolean launched;
    boolean inCombo;
    /**
     * Raised while a combo window is open and more combo steps remain.
     */
    boolean pendingCommand;
    byte comboCount;
    byte comboIndex;
    /**
     * Counts the extra ticks, up to 4, that a combo window stays open after an attack's frames
     * end.
     */
    private byte subFrame;
    byte comboLength;
    /**
     * Row into attackTable; setState zeroes it, so performAttack assigns it only after calling
     * setState.
     */
    byte attackIndex;
    /**
     * Frame counter for the state 9 death sequence, kept separate from counter; reset to 0 when a
     * respawn becomes due.
     */
    private byte deathStep;
    /**
     * With pendingInput forms a one-slot latch: queueInput stores only while this is true, so the
     * first input since the last tick wins.
     */
    private boolean inputReady;
    private byte pendingInput = -1;
    /**
     * Hit-stop flag: while set, tick counts frozenTicks up to frozenDuration instead of animating.
     */
    boolean frozen;
    boolean airborne;
    /**
     * Per-tick velocities and accelerations used only while airborne; altitude above zero counts
     * as landing, so flight uses zero and below.
     */
    private int xSpeed;
    private int ySpeed;
    private int xAccel;
    private int gravity;
    byte attackType;
    byte hitType;
    /**
     * Per-tick drift added in states 1 and 24 when the current frame carries no movement of its
     * own.
     */
    byte offsetX;
    byte offsetY;
    short maxHp;
    /**
     * Drawn as a fraction of maxHp, so maxHp must be non-zero when the health bar is shown.
     */
    short hpLeft;
    short defense;
    short critical;
    short exp;
    byte rage;
    /**
     * Half of this is added to the hero's status[4] when this fighter dies, once progress is above
     * 3.
     */
    short souls;
    private boolean attacking;
    byte loopMode;
    byte playerIndex;
    /**
     * A value of -1 disables respawning; otherwise it is the tick count waited after the death
     * sequence.
     */
    short respawnDelay;
    private short respawnTimer;
    boolean flipped;
    byte stateTable[][];
    byte stateFrames[][][];
    short attackTable[][];
    byte frozenDuration;
    byte frozenTicks;
    byte state;
    GameController game;
    boolean dead;
    boolean invincible;
    boolean carrying;
    EntityManager effects;
    byte weaponLevel;
    byte spawnFlag;
    boolean stateChanged;
    boolean pauseOn;
    short attack;
    short extraStat;
    private short guardCounter;
    boolean inGrab;

    public Fighter(GameController game) {
        this.game = game;
    }

    /**
     * Enters the attack state with both flags set, then reads attackTable: column 1 gives
     * attackType, 5 the guard level and 4 an effect type. A negative effect type spawns nothing; 1
     * is replaced by a random 0 or 1; 4 adds four extra effects; 8 makes the hero spawn five
     * effects. Table x offsets are mirrored by facing, e.g. offset 20 at posX 100 gives 80 facing
     * right and 120 facing left.
     */
    private void performAttack(byte newState, int index) {
        setState(newState, true, true);
        attackIndex = (byte)index;
        attackType = (byte)attackTable[attackIndex][1];
        if(guardState != 2)
            guardState = (byte)attackTable[attackIndex][5];
        byte type = (byte)attackTable[attackIndex][4];
        if(type == 1)
            type = (byte)unnamed.ResourceStore.randomRange(0, 1);
        if(type >= 0)
        {
            if(type == 4)
            {
                spawnEffect((byte)9, this, posX + (facingRight ? -35 : 35), -20, posY - 12);
                spawnEffect((byte)9, this, posX + (facingRight ? 5 : -5), -20, posY - 12);
                spawnEffect((byte)10, this, posX + (facingRight ? -35 : 35), -20, posY);
                spawnEffect((byte)10, this, posX + (facingRight ? 5 : -5), -20, posY);
                spawnEffect((byte)game.motion.effectTable[type][0], this, facingRight ? posX - game.motion.effectTable[type][1] : posX + game.motion.effectTable[type][1], altitude + game.motion.effectTable[type][2], posY);
            } else
            if(type == 8)
            {
                game.motion.hero.spawnsLeft = 20;
                game.motion.hero.effectsFacingRight = facingRight;
                for(int i = 0; i < 5; i++)
                    game.motion.hero.spawnEffect((byte)(i + 1));

            } else
            {
                spawnEffect((byte)game.motion.effectTable[type][0], this, facingRight ? posX - game.motion.effectTable[type][1] : posX + game.motion.effectTable[type][1], altitude + game.motion.effectTable[type][2], posY);
            }
        }
        // For the two player ids, attack rows 6 to 9 also start a screen transition to target 8
        // from fade level 0.
        if(id < 2 && attackIndex > 5 && attackIndex < 10)
        {
            game.fadeLevel = 0;
            game.transitionTarget = 8;
            game.transitionParam = -1;
        }
    }

    /**
     * Advances one tick of animation; finishing a sequence hands over to advanceState, which calls
     * back here to show the next state's first frame.
     */
    private void advanceAnimation() {
        if(airborne)
        {
            if(!frozen)
            {
                altitude += ySpeed;
                ySpeed -= gravity;
                posX += xSpeed;
                // Horizontal acceleration pushes toward the facing direction; a zero xAccel leaves
                // xSpeed unchanged.
                if(facingRight)
                    xSpeed = xAccel != 0 ? xSpeed + xAccel : xSpeed;
                else
                    xSpeed = xAccel != 0 ? xSpeed - xAccel : xSpeed;
            }
            // A single-frame state holds its frame; loopMode 1 keeps the counter from advancing so
            // the current frame repeats.
            if(stateFrames[state].length == 1)
                frameIndex = stateFrames[state][0][0];
            else
            if(counter < stateFrames[state].length)
            {
                frameIndex = stateFrames[state][counter][0];
                if(loopMode != 1)
                    counter++;
            } else
            {
                advanceState();
            }
            // Once upward speed has decayed to within one gravity step, the pending hit ends
            // early; a hitType of -1 also adds a three-tick hit-stop. States 11 and 8 are left to
            // play out.
            if(ySpeed >= -gravity && hitPending && state != 11 && state != 8)
            {
                hitPending = false;
                if(hitType == -1)
                {
                    frozen = true;
                    frozenDuration = 3;
                }
                advanceState();
            }
            // back on the ground
            if(altitude > 0)
            {
                airborne = false;
                altitude = 0;
                xSpeed = 0;
                ySpeed = 0;
                xAccel = 0;
                gravity = 0;
                // Landing while launched plays knockdown state 7 with impact effect and sound;
                // otherwise the table transition applies.
                if(launched)
                {
                    setState((byte)7, false, true);
                    game.motion.spawnHitFx(this, null, 0, 3, 0);
                    game.stage.playSound(1);
                    game.motion.playEffect(this, 0, facingRight ? posX + 40 : posX - 40, posY + 10, posY + 1);
                } else
                {
                    advanceState();
                }
            }
        } else
        {
            // A launch requested on the ground happens on the first unfrozen tick and the flag is
            // cleared so it is not repeated.
            if(launched && !frozen)
            {
                Motion.launch(this, (byte)4, -4, 6, -18, 1, -6);
                launched = false;
            }
            if(counter < stateFrames[state].length)
            {
                // Frames with more than one entry carry dx (mirrored by facing) and dy; hitType
                // 102 suppresses this movement.
                if(stateFrames[state][counter].length > 1 && !frozen && hitType != 102)
                {
                    if(facingRight)
                        posX += stateFrames[state][counter][1];
                    else
                        posX -= stateFrames[state][counter][1];
                    posY += stateFrames[state][counter][2];
                } else
                if(state == 1 || state == 24)
                {
                    posX += offsetX;
                    posY += offsetY;
                }
                frameIndex = stateFrames[state][counter][0];
                // counter is incremented after the frame is picked, so it equals the number of
                // frames shown; attackTable column 9 is compared to it, e.g. 3 fires on the tick
                // showing frame index 2.
                counter++;
                // Any exception from the table lookups is caught and printed with the fighter id
                // and attack row so the tick carries on.
                try
                {
                    if(game.state == 8 && id < 16)
                    {
                        // Only fighter id 0 spawns this per-frame attack effect, and only while
                        // the attack flag from setState is set; the local id here is the effect id
                        // from column 2.
                        if(attackTable[attackIndex][2] >= 0 && counter == attackTable[attackIndex][9] && attacking && id == 0)
                        {
                            Motion motion = game.motion;
                            short id = attackTable[attackIndex][2];
                            int x = facingRight ? posX + attackTable[attackIndex][10] : posX - attackTable[attackIndex][10];
                            int y = altitude + attackTable[attackIndex][11];
                            motion.playEffect(this, id, x, posY + y, posY + 1);
                        }
                    }
                }
                catch(Exception e)
                {
                    System.out.println("\u653B\u51FB\u65F6\u7279\u6548\u62A5\u9519");
                    System.out.println((new StringBuilder()).append("\u4EBA\u7269ID = ").append(id).toString());
                    System.out.println((new StringBuilder()).append("\u653B\u51FBattackIndex = ").append(attackIndex).toString());
                    System.out.println(e.toString());
                }
                // Spawns walking dust on every fourth frame of state 1 for the hero.
                if(counter % 4 == 0 && state == 1 && id == 0 && game.state == 8)
                    game.motion.spawnStepDust(this);
            } else
            {
                // After a combo attack's frames end, each of up to four further ticks returns
                // early, holding the pose and flagging another command if steps remain; then the
                // combo resets.
                if(inCombo)
                {
                    if(subFrame < 4)
                    {
                        subFrame++;
                        if(comboIndex != comboLength)
                            pendingCommand = true;
                        return;
                    }
                    comboIndex = 0;
                    inCombo = false;
                } else
                if(id < 2)
                {
                    // A player holding any of keys 1 to 3 goes to state 18 instead of following
                    // the table.
                    if(game.motion.hero.keyHeld[1] || game.motion.hero.keyHeld[2] || game.motion.hero.keyHeld[3])
                    {
                        setState((byte)18, false, true);
                        return;
                    }
                }
                advanceState();
            }
        }
    }

    /**
     * Picks the next state when a sequence ends, normally from stateTable; the enabled flag is
     * passed as the attack argument.
     */
    private void advanceState() {
        boolean enabled = true;
        // Fighter ids 2 to 6 and 14 to 15 leaving states 6 or 7 do not follow the table: with no
        // combo count they wait until guardCounter has reached 2, otherwise they counter at once,
        // using attack row 0 in state 12.
        if(id > 1 && id < 7 || id > 13 && id < 16)
        {
            if(state == 6 || state == 7)
            {
                if(comboCount <= 0)
                {
                    if(guardCounter < 2)
                    {
                        guardCounter++;
                    } else
                    {
                        // Ids 4, 6 and 15 get guard level 2, which performAttack and state 0 leave
                        // in place; others get 1.
                        guardState = id != 6 && id != 15 && id != 4 ? (byte)1 : (byte)2;
                        performAttack((byte)12, 0);
                        guardCounter = 0;
                    }
                } else
                {
                    guardState = id != 6 && id != 15 && id != 4 ? (byte)1 : (byte)2;
                    performAttack((byte)12, 0);
                    guardCounter = 0;
                }
                advanceAnimation();
                return;
            }
        } else
        if(id < 2 && (state == 5 || state == 6))
            game.motion.hero.queueCommand(0);
		// A stateTable row is next state, then a column that sets setState's second argument when
		// it equals 1, then one that sets the attack argument.
		byte newstate = stateTable[state][0];
		boolean turn = stateTable[state][1] == 1;
		boolean attack = stateTable[state][2] != 1 ? false : enabled;
        setState(newstate, turn, attack);
        advanceAnimation();
    }

    public final void resetEffects() {
        effects.resetAll();
    }

    public final void spawnEffect(byte effect, Fighter owner, int x, int y, int z) {
        effects.spawn(effect, owner, x, y, z);
    }

    /**
     * Restarts the counter at the first frame and clears attackIndex; attacking mirrors hasHit so
     * per-frame attack effects fire only in states entered with it set.
     */
    final void setState(byte newState, boolean hasHit, boolean hasAttack) {
        stateChanged = true;
        attackIndex = 0;
        this.hasHit = hasHit;
        attacking = hasHit;
        this.hasAttack = hasAttack;
        counter = 0;
        switch(newState) {
            case 0:
                // Returning to state 0 clears grab, attack and hit types, a level-1 guard and any
                // drift offset.
                inGrab = false;
                attackType = -2;
                hitType = -2;
                if(guardState == 1)
                    guardState = 0;
                setOffset(0, 0);
                if(id < 2)
                    game.motion.hero.locked = false;
                break;
            // Player input stays locked only in state 20; every other state unlocks it.
            case 20:
                if(id < 2)
                    game.motion.hero.locked = true;
                break;
            default:
                if(id < 2)
                    game.motion.hero.locked = false;
                break;
        }
        state = newState;
        // If the new state has no frames, diagnostics are printed and frameIndex keeps its old
        // value while state still changes.
        try
        {
            frameIndex = stateFrames[state][counter][0];
        }
        catch(Exception e)
        {
            System.out.println((new StringBuilder()).append("frame = ").append(frameIndex).toString());
            System.out.println((new StringBuilder()).append("\u5F53\u524D\u7684\u4EBA\u7269ID = ").append(id).toString());
            System.out.println((new StringBuilder()).append("\u5F53\u524D\u7684\u72B6\u6001 = ").append(state).toString());
            System.out.println((new StringBuilder()).append("\u88AB\u653B\u51FB\u7C7B\u578B = ").append(hitType).toString());
            System.out.println((new StringBuilder()).append("\u9738\u4F53\u7684\u60C5\u51B5 = ").append(guardState).toString());
            System.out.println((new StringBuilder()).append("AI\u7684\u7C7B\u578B = ").append(game.motion.fighters[playerIndex].deathStep).toString());
            System.out.println(e.toString());
            System.out.println("-----------------------------------------------------------------------------------------------------------------");
        }
    }

    final void setAction(byte newState) {
        setState(newState, false, true);
    }

    /**
     * The effect methods all delegate to effects, so it must be assigned before any of them is
     * used.
     */
    public final void loadEffectSprites(byte count, Image[] sprites, short modules[], short frames[][], short hitBoxes[], short attackBoxes[]) {
        effects.init(game, count, sprites, modules, frames, hitBoxes, attackBoxes);
    }

    public final void strikeWithEffects(Fighter target) {
        effects.checkCollisions(target);
    }

    public final void updateEffects() {
        effects.updateAll();
    }

    /**
     * Puts the fighter into the airborne branch of advanceAnimation; values are applied per tick,
     * altitude moving by ySpeed and ySpeed falling by gravity.
     */
    final void setVelocity(int xSpeed, int ySpeed, int xAccel, int gravity) {
        airborne = true;
        hitPending = true;
        this.xSpeed = xSpeed;
        this.ySpeed = ySpeed;
        this.xAccel = xAccel;
        this.gravity = gravity;
    }

    /**
     * Draws overhead UI during play state 8 when no script runs and the fighter is not invincible,
     * then the sprite itself.
     */
    public final void draw(unnamed.Screen gfx) {
        if(active)
        {
            if(!game.scriptRunner.scriptActive && game.state == 8 && !invincible)
            {
                // Ids 7 to 13 except 11 get a health frame; id 9 shows it only in state 7.
                if(id > 6 && id < 14 && id != 11)
                {
                    if(hasAttack && id != 9)
                    {
                        game.gameScreen.drawer.drawIfVisible(game.stateSprites[17], (posX - 27), (attackBottom + 5), 0, 20);
                        if(weaponLevel > 0)
                            game.gameScreen.drawer.drawIfVisible(game.stateSprites[weaponLevel + 18], (posX - 26), (attackBottom + 6), 0, 20);
                        game.gameScreen.graphics.setColor(0x9a0605);
                        // The dark red rectangle covers the lost part of a 34-pixel bar: hpLeft 50
                        // of 200 gives 8, so it starts at posX - 2 and is 26 wide.
                        game.gameScreen.graphics.fillRect(game.screen.toScreenX((posX - 10) + (hpLeft * 34) / maxHp), game.screen.toScreenY(attackBottom + 12), 34 - (hpLeft * 34) / maxHp, 5);
                    } else
                    if(id == 9 && state == 7)
                    {
                        game.gameScreen.drawer.drawIfVisible(game.stateSprites[17], (posX - 27), (attackBottom + 5), 0, 20);
                        if(weaponLevel > 0)
                            game.gameScreen.drawer.drawIfVisible(game.stateSprites[weaponLevel + 18], (posX - 26), (attackBottom + 6), 0, 20);
                        game.gameScreen.graphics.setColor(0x9a0605);
                        game.gameScreen.graphics.fillRect(game.screen.toScreenX((posX - 10) + (hpLeft * 34) / maxHp), game.screen.toScreenY(attackBottom + 12), 34 - (hpLeft * 34) / maxHp, 5);
                    }
                    // The name label for these ids appears only while the mission whose first goal
                    // is 0 targets the current stage; comboCount selects the name variant.
                    if(game.missionActive && game.missionGoals[0] == 0 && game.stageIndex == game.missionGoals[2])
                        game.gameScreen.drawShadowText(game.gameScreen.monsterNames[id - 2][comboCount], game.screen.toScreenX(posX), game.screen.toScreenY(attackTop - 10), 33, 0xffffff, 255);
                } else
                if(id > 1 && id != 11)
                    game.gameScreen.drawShadowText(game.gameScreen.monsterNames[id - 2][comboCount], game.screen.toScreenX(posX), game.screen.toScreenY(attackTop - 10), 33, 0xffffff, 0xff0000);
            }
            drawFrame(gfx);
            // A captured player gets a key sprite above the head, its frame cycling with
            // blinkTimer.
            if(id < 2 && game.motion.hero.captured && !invincible)
                game.motion.drawSprite(game.keySprites, game.keyTable, game.keyFrames, posX, attackTop - 20, game.scriptTable[0][game.blinkTimer % game.scriptTable[0].length], true);
        }
    }

    /**
     * Ids 6 and 15 never drift horizontally; only their vertical offset is kept.
     */
    final void setOffset(int x, int y) {
        if(id == 6 || id == 15)
        {
            offsetX = 0;
            offsetY = (byte)y;
        } else
        {
            offsetX = (byte)x;
            offsetY = (byte)y;
        }
    }

    /**
     * Stores the first input since the last tick; later calls are dropped until tick re-arms the
     * latch.
     */
    final void queueInput(byte value) {
        if(inputReady)
        {
            pendingInput = value;
            inputReady = false;
        }
    }

    /**
     * Applies the latched input, advances animation or hit-stop, handles the death state, then
     * updates the attack box.
     */
    public final void tick() {
        inputReady = true;
        switch(pendingInput) {
            // States 0 and 23 are entered only if not current, so an active sequence is not
            // restarted; 1 and 24 are re-entered on every input.
            case 0:
                if(state != 0)
                    setState((byte)0, false, true);
                break;
            case 1:
                setState((byte)1, false, true);
                break;
            case 6:
                if(id == 4)
                    setState((byte)6, false, true);
                break;
            case 7:
                if(id == 4)
                    setState((byte)7, false, true);
                break;
            // Attack states map to attackTable rows: 12 to 17 use rows 0 to 5, 19 to 22 rows 6 to
            // 9, 25 row 11 and 26 row 10.
            case 12:
                performAttack((byte)12, 0);
                break;
            case 13:
                performAttack((byte)13, 1);
                break;
            case 14:
                performAttack((byte)14, 2);
                break;
            case 15:
                performAttack((byte)15, 3);
                break;
            case 16:
                performAttack((byte)16, 4);
                break;
            case 17:
                performAttack((byte)17, 5);
                break;
            case 19:
                performAttack((byte)19, 6);
                break;
            case 20:
                performAttack((byte)20, 7);
                break;
            case 21:
                performAttack((byte)21, 8);
                break;
            case 22:
                performAttack((byte)22, 9);
                break;
            case 23:
                if(state != 23)
                    setState((byte)23, false, true);
                break;
            case 24:
                setState((byte)24, false, true);
                break;
            case 25:
                performAttack((byte)25, 11);
                break;
            case 26:
                performAttack((byte)26, 10);
                break;
            // A combo step takes its state from the hero's combo table (weapon tier for id 0,
            // clamped rank for id 1) and uses comboIndex as the attack row, then opens the combo
            // window.
            case 30:
                if(comboIndex < comboLength)
                {
                    if(id == 0)
                        performAttack(game.motion.hero.comboStates[id][game.motion.hero.weaponTier][comboIndex], comboIndex);
                    else
                    if(id == 1)
                        performAttack(game.motion.hero.comboStates[id][Hero.clampToThree(game.motion.hero.rank)][comboIndex], comboIndex);
                    comboIndex++;
                    subFrame = 0;
                    inCombo = true;
                    pendingCommand = false;
                }
                break;
        }
        // Clearing the latch lets one queued input act for one tick only.
        pendingInput = -1;
        if(!frozen)
            advanceAnimation();
        else
        if(frozen)
        {
            // With frozenDuration 3, frozenTicks counts 0 to 3 and the next tick unfreezes, so the
            // freeze lasts four ticks.
            if(frozenTicks < frozenDuration)
                frozenTicks++;
            else
            {
                frozen = false;
                frozenTicks = 0;
                frozenDuration = 0;
                game.motion.pauseOn = false;
            }
        }
        // state 9 plays the death animation, then settles the fighter's removal
        if(state == 9)
        {
            // Each tick advances one death step; step 2 places a pooled actor at the body,
            // creating pool entries on demand, and adds souls.
            if(deathStep < stateFrames[state].length)
            {
                if(deathStep == 2)
                {
                    Motion motion = game.motion;
                    int x = posX;
                    int y = altitude - 20;
                    int z = posY;
                    for(int i = 0; i < motion.actors.length; i++)
                    {
                        if(motion.actors[i] == null)
                        {
                            motion.actors[i] = new unnamed.Actor();
                            motion.actors[i].setFrameData(motion.warSprites, motion.warTable, motion.warFrames, motion.warIndices, motion.warOffsets);
                        }
                        if(motion.actors[i].active)
                            continue;
                        motion.actors[i].active = true;
                        motion.actors[i].posX = x;
                        motion.actors[i].altitude = y;
                        motion.actors[i].posY = z;
                        motion.actors[i].frameIndex = 0;
                        motion.actors[i].id = 0;
                        motion.entities.add(motion.actors[i]);
                        break;
                    }

                    Motion motion1 = game.motion;
                    short souls = this.souls;
                    if(motion1.game.progress > 3)
                        motion1.hero.status[4] += souls >> 1;
                    // The next rank's cost is capped at 32500; when enough is stored it is
                    // deducted and either the rank-up sequence starts in play state 8 or rank
                    // rises directly.
                    int energy = Motion.rankCost((byte)(motion1.hero.rank + 1));
                    if(energy >= 32500)
                        energy = 32500;
                    if(motion1.hero.status[4] >= energy)
                    {
                        motion1.hero.status[4] -= energy;
                        if(motion1.game.state == 8)
                        {
                            motion1.phase = 1;
                            motion1.game.fadeLevel = 0;
                            motion1.step = 0;
                        } else
                        {
                            motion1.hero.rank++;
                        }
                    }
                }
                if(id == 4 && (deathStep == 3 || deathStep == 6 || deathStep == 9))
                    spawnEffect((byte)13, this, posX + (facingRight ? -20 : 20), altitude - 40, posY - 1);
                // Visible on odd steps and after step 10, hidden on even ones, giving a blink; id
                // 10 stays visible.
                if(id == 10 || deathStep % 2 > 0 || deathStep > 10)
                    active = true;
                else
                    active = false;
                if(effects != null)
                    resetEffects();
                deathStep++;
            } else
            {
                // Runs on ticks after the death sequence while dead is false; monsters drop gold
                // and give experience, players open menu state 35.
                if(!dead)
                {
                    if(!game.scriptRunner.triggered)
                        game.scriptRunner.eventId = id;
                    if(id > 1)
                    {
                        GameController game = this.game;
                        // Gold is base times stage bonus plus one, plus affixBonus[4] percent of
                        // that: base 10, bonus 1, affix 50 gives 20 + 10 = 30.
                        int i = this.game.dropGold[id - 2] * (this.game.motion.moneyBonus[this.game.stageIndex] + 1) * this.game.motion.hero.affixBonus[4] / 100;
                        game.spawnDrops(this, this.game.dropGold[id - 2] * (this.game.motion.moneyBonus[this.game.stageIndex] + 1) + i, this.game.dropCounts[id - 2], (byte)(this.game.dropCounts[id - 2] <= 1 ? 0 : 1), posX, altitude, posY);
                        if(this.game.progress > 3)
                            this.game.motion.rewardKill((short)((exp * this.game.motion.hero.affixBonus[3]) / 100 + exp), rage);
                        else
                            this.game.motion.rewardKill((short)0, rage);
                        this.game.motion.entities.remove(this.game.motion.fighters[playerIndex]);
                    } else
                    {
                        this.game.menuAction = (byte)2;
                        if(this.game.payFlags[this.game.menuAction][0] == 1)
                            this.game.bufferSize = 4;
                        else
                            this.game.bufferSize = 0;
                        game.menuStack.push(this.game.state);
                        this.game.changeStateAndRefresh((byte)35);
                    }
                    // Ids 2 to 6 and above 13 free the boss slot.
                    if(id > 1 && id < 7 || id > 13)
                        game.motion.bossSlot = -1;
                    this.game.advanceMission((byte)0, new short[] {
                        (short)id, (short)this.game.stageIndex, 1
                    });
                    active = false;
                }
                // With respawnDelay 100 the timer counts 0 to 100 over 100 ticks and the next tick
                // marks the respawn due.
                if(id > 1 && !respawnDue)
                {
                    if(respawnDelay == -1)
                        respawnDue = false;
                    else
                    if(respawnTimer < respawnDelay)
                    {
                        respawnTimer++;
                    } else
                    {
                        deathStep = 0;
                        respawnTimer = 0;
                        respawnDue = true;
                    }
                }
            }
        }
        // Runs after all state and frame changes so the attack box matches the frame shown this
        // tick.
        updateAttackBox();
    }
}
