/*
 * Runs two small command-list interpreters for scenes: event scripts in scripts, loaded per stage
 * and scene trigger by reset, and block scripts in blockScripts, tracked per scene index. In every
 * script, row 0 is a trigger header and the later rows are commands with their opcode at index 0.
 * runScripts and checkTriggers are meant to be called once per frame. When idle, they scan scripts
 * not yet done for a matching trigger and start one; while a script runs, they poll the current
 * command's wait condition and call scriptRun or blockRun to advance it. Those advancers execute
 * one command and recurse straight into the next when the command needs no waiting. Reaching the
 * end sets the script's bit in doneMasks or doneFlags and snapshots progress, while early exits
 * leave the bit clear so the script can fire again.
 */
package main;

import unnamed.DataLoader;
import unnamed.InputState;
import unnamed.ObjectList;
import unnamed.ResourceStore;

public final class FightScriptRunner {
    /**
     * True while a block script runs. It is static, so all instances share it. It is cleared when
     * a block completes, by block commands 8 (on mismatch), 16 and 21, and when the hero leaves a
     * command-15 area.
     */
    public static boolean inScript;
    /**
     * Per-frame movement for event commands 10 and 11; computed when the move starts and zeroed
     * when it finishes.
     */
    private short stepY;
    private short stepX;
    /**
     * Hero's attack box in 24-pixel tiles, refreshed at the start of every checkTriggers call.
     */
    private short tileRight;
    private short tileTop;
    private short tileLeft;
    private short tileBottom;
    /**
     * Completed event scripts per stage (18) and scene trigger (11): bit i is set once script i
     * runs to its end, and the idle scan in runScripts skips set bits.
     */
    int[][] doneMasks = new int[18][11];
    /**
     * Whether the hero overlapped the last checked header-14 area in the idle scan; the facing
     * rule does not affect it.
     */
    boolean conditionMet;
    boolean textPending;
    boolean skipSave;
    String[] stringTable;
    short[][] shortTable;
    short[][] entrances;
    byte[][] npcTable;
    short[][][] scripts;
    /**
     * Raised together with the motion's triggered flag by a header-13 script once progress exceeds
     * 4; lowered when such a script starts and by block command 20.
     */
    boolean triggered;
    /**
     * Area and facing rule copied from the header-14 row that started the current block, so block
     * command 15 can keep testing whether the hero is still inside.
     */
    private byte triggerLeft;
    private byte triggerRight;
    private byte triggerTop;
    private byte triggerBottom;
    private byte triggerDirectionCheck;
    private byte triggerDirection;
    byte[] progressSteps = {9, 12, 19, 23, 30, 31, 37, 39, 42, 49, 51, 54, 57, 57,
            58, 58, 58, 58};
    byte[][] flagTable;
    /**
     * Row being run in scripts[scriptIndex]. Row 0 is the header, so a fresh script sits at 0 and
     * its first advance moves to row 1.
     */
    private byte scriptStep;
    /**
     * Frames left for block command 19.
     */
    private byte waitTicks;
    /**
     * Compared with fighter ids by header-13 triggers.
     */
    byte eventId = -1;
    /**
     * Set by block command 25.
     */
    boolean redraw = true;
    /**
     * Set when an event script finishes, so the trigger scan stops for the rest of that call;
     * cleared at the start of each idle call.
     */
    private boolean waiting;
    private byte scriptIndex;
    byte current;
    byte[][][] blockScripts;
    /**
     * Completed block scripts per scene index, one bit per script, set only when a block reaches
     * its end.
     */
    int[] doneFlags = new int[18];
    private byte blockId;
    private byte blockStep;
    /**
     * Set when a block runs to its end, so the scan in checkTriggers can stop even though inScript
     * is already false again.
     */
    private boolean blockDone;
    GameController game;
    /**
     * True while an event script runs; runScripts then polls its current command instead of
     * scanning.
     */
    boolean scriptActive;
    /**
     * Set by event command 24 so a header-23 position trigger does not restart while the hero
     * still stands in its area; cleared once the hero is outside.
     */
    private boolean skipFlag;
    /**
     * Axis chosen by block command 12: directions 0 and 1 move along Y, 2 and 3 along X.
     */
    private boolean moveVertical;
    /**
     * Frames left in a camera pan started by event command 12 or block command 10; panX and panY
     * hold the per-frame shift.
     */
    private byte panTicks = -1;
    private int panX;
    private int panY;

    public FightScriptRunner(GameController game) {
        this.game = game;
    }

    /**
     * Per-frame step for a scripted walk toward tile limit: 8 pixels for directions 0 and 1, 12
     * for 2 and 3. The step is positive while the compared edge's tile is short of the limit, and
     * negative otherwise. Directions 0 and 2 compare strictly, while 1 and 3 use <=. Example:
     * direction 0 with attackBottom 100 gives tile 4, and with limit 6 the step is +8. Any other
     * direction yields 0.
     */
    private static byte getStepOffset(Fighter fighter, byte limit) {
        byte offset;
        switch (fighter.direction) {
            case 0:
                offset = (byte) (fighter.attackBottom / 24 < limit ? 8 : -8);
                break;
            case 1:
                offset = (byte) (fighter.attackTop / 24 <= limit ? 8 : -8);
                break;
            case 2:
                offset = (byte) (fighter.attackRight / 24 < limit ? 12 : -12);
                break;
            case 3:
                offset = (byte) (fighter.attackLeft / 24 <= limit ? 12 : -12);
                break;
            default:
                offset = 0;
        }

        return offset;
    }

    /**
     * Only stores the pan; the view moves on later runScripts or checkTriggers calls.
     */
    private void setPan(int panX, int panY, byte panTicks) {
        this.panX = panX;
        this.panY = panY;
        this.panTicks = panTicks;
    }

    /**
     * Integer division by 24, so left 50 and right 70 both fall in tile 2.
     */
    private void updateTileBounds(Fighter fighter) {
        this.tileLeft = (short) (fighter.attackLeft / 24);
        this.tileRight = (short) (fighter.attackRight / 24);
        this.tileTop = (short) (fighter.attackTop / 24);
        this.tileBottom = (short) (fighter.attackBottom / 24);
    }

    /**
     * Rewinds to the header row and runs the first command at once, so a script made only of
     * instant commands can finish inside this call.
     */
    private void beginScript(Hero hero, int index) {
        this.scriptIndex = (byte) index;
        this.scriptStep = 0;
        this.scriptActive = true;
        this.scriptRun(hero);
    }

    /**
     * Starts a fade-in and advances the running script before touching the scene indices. Because
     * of that order, a script ending here is recorded under the old stageIndex, sceneTrigger or
     * sceneIndex. Which advancer runs depends only on game.state being 8. Type 0 queues mode 5 for
     * scene first and resets current; type 1 queues mode 4 for stage first and trigger second.
     * Other types only fade.
     */
    private void runEvent(short type, short first, short second, Hero hero) {
        this.game.fading = true;
        this.game.fadeIn = true;
        this.game.fadeLevel = 0;
        this.skipSave = true;
        if (this.game.state == 8) {
            this.scriptRun(hero);
        } else {
            this.blockRun(hero);
        }

        switch (type) {
            case 0:
                this.game.nextMode = 5;
                this.game.sceneIndex = (byte) first;
                this.current = 0;
                break;
            case 1:
                this.game.nextMode = 4;
                this.game.stageIndex = (byte) first;
                this.game.sceneTrigger = (byte) second;
                break;
            default:
                break;
        }

    }

    /**
     * Half-open test of a box against an area. The parameter order switches from left, right, top,
     * bottom for the box to left, top, right, bottom for the area, matching the header layout
     * callers pass. Example: with an area from 5 to 10, a point at x 5 is inside but x 10 is not,
     * since 10 < 10 fails.
     */
    private static boolean overlaps(int left, int right, int top, int bottom, int areaLeft, int areaTop, int areaRight, int areaBottom) {
        return left < areaRight && right >= areaLeft && top < areaBottom && bottom >= areaTop;
    }

    // Advances the current event script by one step; steps 10 and 11 without move frames continue straight on.
    private void scriptRun(Hero hero) {
        // The step is pre-incremented each pass. The loop repeats only through continue, from
        // commands 10 and 11 with no move frames; every other command returns after its case.
        // Leaving the loop means the script is past its last row.
        while (++this.scriptStep != this.scripts[this.scriptIndex].length) {
            switch (this.scripts[this.scriptIndex][this.scriptStep][0]) {
                case 1:
                    // Emote above the hero: 50 pixels up when hero id is 0, 80 otherwise.
                    // runScripts advances on its next call.
                    this.game.motion.showEmote(this.scripts[this.scriptIndex][this.scriptStep][1], 0, hero.posX, hero.posY - (hero.id == 0 ? 50 : 80));
                    this.game.gameScreen.redraw = true;
                    break;
                case 2:
                    // Row [1] selects the string; runScripts advances on its next call.
                    this.game.gameScreen.showText(this.stringTable[this.scripts[this.scriptIndex][this.scriptStep][1]], (byte) this.scripts[this.scriptIndex][this.scriptStep][2]);
                    this.game.gameScreen.cancelRequested = true;
                    break;
                case 3:
                    // runScripts waits until tipShowing is cleared.
                    this.game.gameScreen.tipShowing = true;
                    this.game.gameScreen.tipKey = this.scripts[this.scriptIndex][this.scriptStep][1];
                    break;
                case 4:
                    // If [2] is 1, the transformation plays and runScripts waits until
                    // gameScreen.visible drops. Any other value queues the form and continues at
                    // once.
                    hero.nextForm = (byte) this.scripts[this.scriptIndex][this.scriptStep][1];
                    if (this.scripts[this.scriptIndex][this.scriptStep][2] == 1) {
                        this.game.motion.startTransformation(hero, hero.posX, hero.posY, hero.posY + 1);
                        this.game.gameScreen.visible = true;
                    } else {
                        this.game.motion.formQueue.push(hero.nextForm);
                        this.scriptRun(hero);
                    }
                    break;
                case 5:
                    hero.nextForm = (byte) this.scripts[this.scriptIndex][this.scriptStep][1];
                    // Instant form change; continues with the next row.
                    this.game.motion.setForm(hero.nextForm);
                    this.scriptRun(hero);
                    break;
                case 6:
                    // Instant state change; continues with the next row.
                    this.game.changeStateAndRefresh((byte) this.scripts[this.scriptIndex][this.scriptStep][1]);
                    this.scriptRun(hero);
                    break;
                case 7:
                    // Hero action, facing right when [2] is 2. runScripts waits for the last
                    // animation frame and, when [3] is 1, keeps the camera on the hero meanwhile.
                    if (this.scripts[this.scriptIndex][this.scriptStep][2] == 2) {
                        hero.facingRight = true;
                    } else {
                        hero.facingRight = false;
                    }

                    hero.setAction((byte) this.scripts[this.scriptIndex][this.scriptStep][1]);
                    break;
                case 8:
                    // Same as command 7, but for the fighter in slot [4].
                    if (this.scripts[this.scriptIndex][this.scriptStep][2] == 2) {
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].facingRight = true;
                    } else {
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].facingRight = false;
                    }

                    this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].setAction((byte) this.scripts[this.scriptIndex][this.scriptStep][1]);
                    break;
                case 9:
                    // Emote 70 pixels above the fighter in slot [2].
                    this.game.motion.showEmote(this.scripts[this.scriptIndex][this.scriptStep][1], 0, this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][2]].posX, this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][2]].posY - 70);
                    this.game.gameScreen.redraw = true;
                    break;
                case 10:
                    // Hero move. [1] and [3] are the target X and Y, and [2] goes to setPosition's
                    // middle argument. [4] is the state and [5] the facing. [6] is the frame
                    // count, and [7] == 1 makes the camera follow.
                    if (this.scripts[this.scriptIndex][this.scriptStep][5] == 2) {
                        hero.facingRight = true;
                    } else {
                        hero.facingRight = false;
                    }

                    hero.setState((byte) this.scripts[this.scriptIndex][this.scriptStep][4], false, true);
                    this.game.gameScreen.moveSteps = (byte) this.scripts[this.scriptIndex][this.scriptStep][6];
                    // With no frames, the hero is placed at once and the loop runs the next
                    // command in this same call.
                    if (this.game.gameScreen.moveSteps <= 0) {
                        hero.setPosition(this.scripts[this.scriptIndex][this.scriptStep][1], this.scripts[this.scriptIndex][this.scriptStep][2], this.scripts[this.scriptIndex][this.scriptStep][3]);
                        if (this.scripts[this.scriptIndex][this.scriptStep][7] == 1) {
                            this.game.screen.moveTo(hero.posX - 320, hero.posY - 180);
                        }
                        continue;
                    }

                    // The step uses truncating division, and the move ends when the count runs out
                    // without snapping to the target. Example: from X 0 toward 100 over 3 frames,
                    // the step is 33 and the hero stops at 99.
                    this.stepX = (short) ((this.scripts[this.scriptIndex][this.scriptStep][1] - hero.posX) / this.game.gameScreen.moveSteps);
                    this.stepY = (short) ((this.scripts[this.scriptIndex][this.scriptStep][3] - hero.posY) / this.game.gameScreen.moveSteps);
                    break;
                case 11:
                    // Same as command 10, but for the fighter in slot [8].
                    if (this.scripts[this.scriptIndex][this.scriptStep][5] == 2) {
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].facingRight = true;
                    } else {
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].facingRight = false;
                    }

                    this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].setState((byte) this.scripts[this.scriptIndex][this.scriptStep][4], false, true);
                    this.game.gameScreen.moveSteps = (byte) this.scripts[this.scriptIndex][this.scriptStep][6];
                    if (this.game.gameScreen.moveSteps <= 0) {
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].setPosition(this.scripts[this.scriptIndex][this.scriptStep][1], this.scripts[this.scriptIndex][this.scriptStep][2], this.scripts[this.scriptIndex][this.scriptStep][3]);
                        if (this.scripts[this.scriptIndex][this.scriptStep][7] == 1) {
                            this.game.screen.moveTo(this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posX - 320, this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posY - 180);
                        }
                        continue;
                    }

                    this.stepX = (short) ((this.scripts[this.scriptIndex][this.scriptStep][1] - this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posX) / this.game.gameScreen.moveSteps);
                    this.stepY = (short) ((this.scripts[this.scriptIndex][this.scriptStep][3] - this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posY) / this.game.gameScreen.moveSteps);
                    break;
                case 12: {
                    // The view origin is offset by 320 and 180 from point [1],[2] and clamped to
                    // the scrollable range. Example: view X 0 to target 100 over 4 frames pans 25
                    // per frame. With [3] at 0 or below, the view jumps and the script continues.
                    int targetX = ResourceStore.clamp(this.scripts[this.scriptIndex][this.scriptStep][1] - 320, 0, this.game.screen.maxX);
                    int targetY = ResourceStore.clamp(this.scripts[this.scriptIndex][this.scriptStep][2] - 180, 0, this.game.screen.maxY);
                    byte frames = (byte) this.scripts[this.scriptIndex][this.scriptStep][3];
                    if (frames <= 0) {
                        this.game.screen.moveTo(targetX, targetY);
                        this.scriptRun(hero);
                    } else {
                        this.setPan((targetX - this.game.screen.viewX) / frames, (targetY - this.game.screen.viewY) / frames, frames);
                    }
                    break;
                }
                case 16:
                    // Restarts the fade from 0 and pauses; runScripts waits until fadeLevel
                    // reaches 255.
                    this.game.fadeLevel = 0;
                    this.game.gameScreen.pausedScript = true;
                    break;
                case 17:
                    // runScripts waits until resume is cleared.
                    this.game.gameScreen.pausedScript = false;
                    this.game.gameScreen.resume = true;
                    break;
                case 18:
                    // Progress gate: the script continues only if progress equals [1]. Otherwise
                    // it stops with its done bit clear, so the idle scan can start it again later.
                    if (this.scripts[this.scriptIndex][this.scriptStep][1] == this.game.progress) {
                        this.scriptRun(hero);
                    } else {
                        this.scriptActive = false;
                        if (this.game.motion.triggered) {
                            this.game.motion.triggered = false;
                        }
                    }
                    break;
                case 19:
                    // Instant progress update.
                    this.game.progress = (byte) this.scripts[this.scriptIndex][this.scriptStep][1];
                    this.scriptRun(hero);
                    break;
                case 20: {
                    // Instantly enables or disables the fighter in slot [1].
                    short entityIndex = this.scripts[this.scriptIndex][this.scriptStep][1];
                    short activeFlag = this.scripts[this.scriptIndex][this.scriptStep][2];
                    this.game.motion.fighters[entityIndex].active = activeFlag != 0;
                    this.scriptRun(hero);
                    break;
                }
                case 21:
                    // When game.state is 8, runEvent already advances this script, so the
                    // following row runs inside that call. The script is then stopped whether or
                    // not it reached its end.
                    this.runEvent(this.scripts[this.scriptIndex][this.scriptStep][1], this.scripts[this.scriptIndex][this.scriptStep][2], this.scripts[this.scriptIndex][this.scriptStep][3], hero);
                    this.scriptActive = false;
                    if (this.game.motion.triggered) {
                        this.game.motion.triggered = false;
                    }
                    break;
                case 22:
                    // Resets the motion phase and step for a guide; runScripts advances on its
                    // next call.
                    this.game.gameScreen.guidePending = true;
                    this.game.motion.phase = 1;
                    this.game.fadeLevel = 0;
                    this.game.motion.step = 0;
                    break;
                case 24:
                    // Stops without setting the done bit, and blocks header-23 restarts until the
                    // hero leaves the area.
                    this.scriptActive = false;
                    this.skipFlag = true;
                    break;
                default:
                    break;
            }
            return;
        }

        // Sets bit scriptIndex for this stage and trigger so the scan never starts this script
        // again for that pair; waiting ends the current scan.
        this.doneMasks[this.game.stageIndex][this.game.sceneTrigger] |= 1 << this.scriptIndex;
        this.scriptActive = false;
        this.waiting = true;
        this.game.snapshotProgress();
    }

    /**
     * Marks a block as running and executes its first command at once; blockRun may clear inScript
     * again before this returns.
     */
    private void beginBlock(Hero hero, int index) {
        this.blockId = (byte) index;
        this.blockStep = 0;
        inScript = true;
        this.blockRun(hero);
    }

    // Advances the current block script by one step.
    private void blockRun(Hero hero) {
        // blockStep is pre-incremented, so equality with the row count means the last command is
        // done. The block's bit for the current scene is then set and progress is snapshotted.
        if (++this.blockStep == this.blockScripts[this.blockId].length) {
            this.doneFlags[this.game.sceneIndex] |= 1 << this.blockId;
            inScript = false;
            this.blockDone = true;
            this.game.snapshotProgress();
        } else {
            switch (this.blockScripts[this.blockId][this.blockStep][0]) {
                case 1:
                    // Text from row [1]; checkTriggers advances on its next call.
                    this.game.gameScreen.showText(this.stringTable[this.blockScripts[this.blockId][this.blockStep][1]], this.blockScripts[this.blockId][this.blockStep][2]);
                    this.game.gameScreen.cancelRequested = true;
                    break;
                case 2:
                    // Emote [2] 35 pixels above NPC [1].
                    this.game.motion.showEmote(this.blockScripts[this.blockId][this.blockStep][2], 0, this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][1]].posX, this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][1]].posY - 35);
                    this.game.gameScreen.redraw = true;
                    break;
                case 3:
                    this.game.motion.showEmote(this.blockScripts[this.blockId][this.blockStep][1], 0, hero.posX, hero.posY - 35);
                    this.game.gameScreen.redraw = true;
                    break;
                case 4:
                    // Tile coordinates become pixels: X is the tile centre, col*24+12, and Y is
                    // the bottom edge, (row+1)*24. Column 3, row 2 gives 84, 72. Direction [4] of
                    // 3 faces left, any other faces right, and [3] is the state. The block
                    // continues at once.
                    hero.setPosition(this.blockScripts[this.blockId][this.blockStep][1] * 24 + 12, 0, (this.blockScripts[this.blockId][this.blockStep][2] + 1) * 24);
                    hero.direction = this.blockScripts[this.blockId][this.blockStep][4];
                    if (hero.direction == 3) {
                        hero.facingRight = false;
                    } else {
                        hero.facingRight = true;
                    }

                    hero.setState(this.blockScripts[this.blockId][this.blockStep][3], false, false);
                    this.blockRun(hero);
                    break;
                case 5:
                    // Same as command 4, but for NPC [5].
                    this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][5]].setPosition(this.blockScripts[this.blockId][this.blockStep][1] * 24 + 12, 0, (this.blockScripts[this.blockId][this.blockStep][2] + 1) * 24);
                    this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][5]].direction = this.blockScripts[this.blockId][this.blockStep][4];
                    if (this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][5]].direction == 3) {
                        this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][5]].facingRight = false;
                    } else {
                        this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][5]].facingRight = true;
                    }

                    this.game.cityLevel.npcs[this.blockScripts[this.blockId][this.blockStep][5]].setState(this.blockScripts[this.blockId][this.blockStep][3], false, false);
                    this.blockRun(hero);
                    break;
                case 6:
                    // Unlike event command 16, checkTriggers moves past this on its next call
                    // without waiting for the fade.
                    this.game.fadeLevel = 0;
                    this.game.gameScreen.pausedScript = true;
                    break;
                case 8:
                    // Progress gate: on mismatch the block ends with its done bit clear, so its
                    // trigger can start it again.
                    if (this.blockScripts[this.blockId][this.blockStep][1] == this.game.progress) {
                        this.blockRun(hero);
                        break;
                    }

                    inScript = false;
                    break;
                case 10: {
                    // Pans to a tile's centre X and bottom Y. Example: column 20, row 10 gives 492
                    // and 264, so the origin becomes 172, 84 before clamping. Only a frame count
                    // of exactly 0 jumps instantly.
                    int targetX = ResourceStore.clamp(this.blockScripts[this.blockId][this.blockStep][1] * 24 + 12 - 320, 0, this.game.screen.maxX);
                    int targetY = ResourceStore.clamp(this.blockScripts[this.blockId][this.blockStep][2] * 24 + 24 - 180, 0, this.game.screen.maxY);
                    byte frames = this.blockScripts[this.blockId][this.blockStep][3];
                    if (frames == 0) {
                        this.game.screen.moveTo(targetX, targetY);
                        this.blockRun(hero);
                        break;
                    }
                    this.setPan((targetX - this.game.screen.viewX) / frames, (targetY - this.game.screen.viewY) / frames, frames);
                    break;
                }
                case 11:
                    // checkTriggers waits until resume is cleared.
                    this.game.gameScreen.pausedScript = false;
                    this.game.gameScreen.resume = true;
                    break;
                case 12:
                    // Starts a scripted walk. Direction [1] picks the axis and the walking state:
                    // 4 for 0, 5 for 1, and 6 for 2 and 3 facing right and left. checkTriggers
                    // then steps the hero each call until tile [2] is reached.
                    hero.direction = this.blockScripts[this.blockId][this.blockStep][1];
                    switch (hero.direction) {
                        case 0:
                        case 1:
                            this.moveVertical = true;
                            break;
                        case 2:
                        case 3:
                            this.moveVertical = false;
                            break;
                        default:
                            break;
                    }

                    switch (hero.direction) {
                        case 0:
                            hero.setState((byte) 4, false, false);
                            break;
                        case 1:
                            hero.setState((byte) 5, false, false);
                            break;
                        case 2:
                            hero.facingRight = true;
                            hero.setState((byte) 6, false, false);
                            break;
                        case 3:
                            hero.facingRight = false;
                            hero.setState((byte) 6, false, false);
                            break;
                        default:
                            break;
                    }
                    break;
                case 13:
                    // Faces direction [1], stands still and waits 5 calls, counted down in
                    // gameScreen.fadeTicks.
                    hero.direction = this.blockScripts[this.blockId][this.blockStep][1];
                    Motion.standStill(hero);
                    this.game.gameScreen.fadeTicks = 5;
                    break;
                case 16:
                    // Ends the block without setting its done bit.
                    inScript = false;
                    break;
                case 17: {
                    // take this step's event arguments, advance, then apply them
                    byte eventType = this.blockScripts[this.blockId][this.blockStep][1];
                    byte eventArg = this.blockScripts[this.blockId][this.blockStep][2];
                    // Advancing first records completion under the current scene before type 0 or
                    // 1 replace sceneIndex or stageIndex. Type 1 always enters trigger 0. Type 2
                    // pushes the current state for a later return and switches to state eventArg,
                    // first setting a cursor when it is 23.
                    this.blockRun(hero);
                    switch (eventType) {
                        case 0:
                            this.game.fading = true;
                            this.game.fadeIn = true;
                            this.game.fadeLevel = 0;
                            this.game.nextMode = 5;
                            this.game.sceneIndex = eventArg;
                            this.current = 0;
                            break;
                        case 1:
                            this.game.fading = true;
                            this.game.fadeIn = true;
                            this.game.fadeLevel = 0;
                            this.game.nextMode = 4;
                            this.game.stageIndex = eventArg;
                            this.game.sceneTrigger = 0;
                            break;
                        case 2:
                            if (eventArg == 23) {
                                this.game.setCursorFromTable(this.game.mainMissions, 5);
                            }
                            this.game.menuStack.push(this.game.state);
                            this.game.changeStateAndRefresh(eventArg);
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case 18:
                    // Instant progress update.
                    this.game.progress = this.blockScripts[this.blockId][this.blockStep][1];
                    this.blockRun(hero);
                    break;
                case 19: {
                    // Activates or deactivates NPC [3] by flag [1], then waits [2] calls.
                    byte npcIndex = this.blockScripts[this.blockId][this.blockStep][3];
                    byte activeFlag = this.blockScripts[this.blockId][this.blockStep][1];
                    byte waitFrames = this.blockScripts[this.blockId][this.blockStep][2];
                    this.game.cityLevel.npcs[npcIndex].active = activeFlag != 0;
                    this.waitTicks = waitFrames;
                    break;
                }
                case 20:
                    // Clears one fixed key mask, chosen by [1] from 1 to 7, from both pressed and
                    // held input, then lowers triggered. Advanced on the next checkTriggers call.
                    switch (this.blockScripts[this.blockId][this.blockStep][1]) {
                        case 1:
                            InputState.clearPressed(4100);
                            InputState.clearHeld(4100);
                            break;
                        case 2:
                            InputState.clearPressed(8448);
                            InputState.clearHeld(8448);
                            break;
                        case 3:
                            InputState.clearPressed(16400);
                            InputState.clearHeld(16400);
                            break;
                        case 4:
                            InputState.clearPressed(32832);
                            InputState.clearHeld(32832);
                            break;
                        case 5:
                            InputState.clearPressed(65536);
                            InputState.clearHeld(65536);
                            break;
                        case 6:
                            InputState.clearPressed(131072);
                            InputState.clearHeld(131072);
                            break;
                        case 7:
                            InputState.clearPressed(262176);
                            InputState.clearHeld(262176);
                            break;
                        default:
                            break;
                    }
                    this.triggered = false;
                    break;
                case 21:
                    // runEvent advances this block only when game.state is not 8; the block is
                    // then marked not running regardless.
                    this.runEvent(this.blockScripts[this.blockId][this.blockStep][1], this.blockScripts[this.blockId][this.blockStep][2], this.blockScripts[this.blockId][this.blockStep][3], hero);
                    inScript = false;
                    break;
                case 23: {
                    // Grants [2] of item kind [1]. Kind 18 adds money instead: [2] of 5 adds 500.
                    // Categories below 3 take element [3] and quality [4] and are priced
                    // requiredLevel*5+6, so level 4 costs 26; others cost 20.
                    GameData item = new GameData();
                    item.kind = this.blockScripts[this.blockId][this.blockStep][1];
                    if (item.kind == 18) {
                        this.game.money += this.blockScripts[this.blockId][this.blockStep][2] * 100;
                        break;
                    }
                    if (GameController.getItemCategory(item.kind) < 3) {
                        item.element = this.blockScripts[this.blockId][this.blockStep][3];
                        item.quality = this.blockScripts[this.blockId][this.blockStep][4];
                        item.price = (short) (this.game.requiredLevel(item.kind, item.quality) * 5 + 6);
                    } else {
                        item.price = 20;
                    }
                    item.identified = true;
                    this.game.addItemOrStack(item, this.blockScripts[this.blockId][this.blockStep][2]);
                    break;
                }
                case 25:
                    // Redraw is on only when [1] is 0.
                    this.redraw = this.blockScripts[this.blockId][this.blockStep][1] == 0;
                    break;
                case 26: {
                    // Builds an item with count [2], identified when [3] is 0, and quality [4] for
                    // categories below 3. It is inserted at index 0 instead of being stacked. Four
                    // extra slots are added first when freeSpace reports none.
                    if (this.game.items.freeSpace() <= 0) {
                        this.game.items.grow(this.game.items.count + 4);
                    }
                    GameData item = new GameData();
                    item.kind = this.blockScripts[this.blockId][this.blockStep][1];
                    item.count = this.blockScripts[this.blockId][this.blockStep][2];
                    item.identified = this.blockScripts[this.blockId][this.blockStep][3] == 0;
                    if (GameController.getItemCategory(item.kind) < 3) {
                        item.quality = this.blockScripts[this.blockId][this.blockStep][4];
                        item.price = (short) (this.game.requiredLevel(item.kind, item.quality) * 5 + 6);
                    } else {
                        item.price = 20;
                    }
                    // insert the new item at the front of the inventory
                    ObjectList inventory = this.game.items;
                    if (inventory.count < 0) {
                        throw new ArrayIndexOutOfBoundsException(0);
                    }
                    // Grows the array if it is full, then shifts every entry up one.
                    // System.arraycopy copies overlapping ranges within one array as if through a
                    // temporary copy.
                    if (inventory.count >= inventory.elements.length) {
                        inventory.grow(inventory.count + 1);
                    }
                    System.arraycopy(inventory.elements, 0, inventory.elements, 1, inventory.count);
                    inventory.count++;
                    inventory.elements[0] = item;
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Loads event data for the current stageIndex and sceneTrigger and keeps the text, table,
     * entrance and script arrays, then reinitialises motion. It clears DataLoader's static fields
     * afterwards, including shortTableB, which is not kept. Countdowns stored in header rows come
     * back with their loaded values because scripts is replaced.
     */
    public final void reset() {
        DataLoader.loadShortTables("/fightscene/datas/" + this.game.stageIndex + "/e" + this.game.sceneTrigger + ".data");
        this.stringTable = DataLoader.textStrings;
        this.shortTable = DataLoader.shortTableA;
        this.entrances = DataLoader.shortEntrances;
        this.scripts = DataLoader.shortScripts;
        this.game.motion.init();
        DataLoader.textStrings = null;
        DataLoader.shortTableA = null;
        DataLoader.shortTableB = null;
        DataLoader.shortEntrances = null;
        DataLoader.shortScripts = null;
    }

    /**
     * Per-frame driver for event scripts. While one is active, it checks whether the current
     * command's wait is over and advances; otherwise it scans for a script to start.
     */
    public final void runScripts(Hero hero) {
        if (this.scriptActive) {
            // Commands 5, 6, 18, 19, 20, 21 and 24 never stay current, because scriptRun continues
            // or stops right after them.
            switch (this.scripts[this.scriptIndex][this.scriptStep][0]) {
                case 1:
                case 2:
                    this.scriptRun(hero);
                    break;
                case 3:
                    if (!this.game.gameScreen.tipShowing) {
                        this.scriptRun(hero);
                    }
                    break;
                case 4:
                    if (!this.game.gameScreen.visible) {
                        this.scriptRun(hero);
                    }
                    break;
                case 7:
                    if (this.scripts[this.scriptIndex][this.scriptStep][3] == 1) {
                        this.game.screen.moveTo(hero.posX - 320, hero.posY - 180);
                    }

                    // Advances once the counter reaches the state's last frame; for a 6-frame
                    // state, that is counter 5.
                    if (hero.counter >= hero.stateFrames[hero.state].length - 1) {
                        this.scriptRun(hero);
                    }
                    break;
                case 8:
                    if (this.scripts[this.scriptIndex][this.scriptStep][3] == 1) {
                        this.game.screen.moveTo(this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].posX - 320, this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].posY - 180);
                    }

                    if (this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].counter >= this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].stateFrames[this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][4]].state].length - 1) {
                        this.scriptRun(hero);
                    }
                    break;
                case 9:
                    this.scriptRun(hero);
                    break;
                case 10:
                    // Applies one step per call. After the last step, the hero returns to state 0
                    // and the script advances.
                    if (this.game.gameScreen.moveSteps > 0) {
                        hero.posX += this.stepX;
                        hero.posY += this.stepY;
                        if (this.scripts[this.scriptIndex][this.scriptStep][7] == 1) {
                            this.game.screen.moveTo(hero.posX - 320, hero.posY - 180);
                        }

                        --this.game.gameScreen.moveSteps;
                        if (this.game.gameScreen.moveSteps <= 0) {
                            this.stepX = this.stepY = 0;
                            hero.setState((byte) 0, false, true);
                            this.scriptRun(hero);
                        }
                    }
                    break;
                case 11:
                    if (this.game.gameScreen.moveSteps > 0) {
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posX += this.stepX;
                        this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posY += this.stepY;
                        if (this.scripts[this.scriptIndex][this.scriptStep][7] == 1) {
                            this.game.screen.moveTo(this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posX - 320, this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].posY - 180);
                        }

                        --this.game.gameScreen.moveSteps;
                        if (this.game.gameScreen.moveSteps <= 0) {
                            this.stepX = this.stepY = 0;
                            this.game.motion.fighters[this.scripts[this.scriptIndex][this.scriptStep][8]].setState((byte) 0, false, true);
                            this.scriptRun(hero);
                        }
                    }
                    break;
                case 12:
                    // Shifts the view each call; the script advances on the call that uses the
                    // last pan frame.
                    if (this.panTicks > 0) {
                        this.game.screen.moveTo(this.game.screen.viewX + this.panX, this.game.screen.viewY + this.panY);
                        --this.panTicks;
                        if (this.panTicks <= 0) {
                            this.scriptRun(hero);
                        }
                    }
                    break;
                case 15:
                    this.scriptRun(hero);
                    break;
                case 16:
                    // Waits for the fade restarted by command 16 to reach full level.
                    if (this.game.fadeLevel == 255) {
                        this.scriptRun(hero);
                    }
                    break;
                case 17:
                    if (!this.game.gameScreen.resume) {
                        this.scriptRun(hero);
                    }
                    break;
                case 22:
                    this.scriptRun(hero);
                    break;
                case 25:
                    // Conditional jump: if progress exceeds [1], go to row [2]. The step is set
                    // one lower because scriptRun pre-increments, so target 5 stores 4 and row 5
                    // runs. Otherwise the next row runs.
                    if (this.game.progress > this.scripts[this.scriptIndex][this.scriptStep][1]) {
                        this.scriptStep = (byte) this.scripts[this.scriptIndex][this.scriptStep][2];
                        --this.scriptStep;
                    }
                    this.scriptRun(hero);
                    break;
                default:
                    break;
            }
        } else {
            // Idle: scans scripts in index order and starts at most one per call.
            this.waiting = false;

            for (int index = 0; index < this.scripts.length; ++index) {
                // Considers only scripts whose done bit is clear and that have at least their
                // header row.
                if ((this.doneMasks[this.game.stageIndex][this.game.sceneTrigger] & 1 << index) == 0 && this.scripts[index].length > 0) {
                    switch (this.scripts[index][0][0]) {
                        case 0:
                            // Header 0 starts the script when [1] equals the current sceneTrigger.
                            if (this.scripts[index][0][1] == this.game.sceneTrigger) {
                                this.beginScript(hero, index);
                            }
                            break;
                        case 13:
                            // Header 13 watches the fighter in slot [1] whose id matches eventId.
                            // If [3] is below progress, the script starts at once. Otherwise, once
                            // progress exceeds 4, both triggered flags are raised. [2] then acts
                            // as a countdown kept in the script data: it drops once per call
                            // except in state 18, and the script starts at -10 or below, so from 0
                            // it starts on the eleventh call.
                            if (this.game.motion.fighters[this.scripts[index][0][1]].id == this.eventId) {
                                if (this.scripts[index][0][3] < this.game.progress) {
                                    this.triggered = false;
                                    this.beginScript(hero, index);
                                } else {
                                    if (this.game.progress > 4) {
                                        this.game.motion.triggered = true;
                                        this.triggered = true;
                                    }

                                    if (this.scripts[index][0][2] <= -10) {
                                        this.triggered = false;
                                        this.beginScript(hero, index);
                                    } else if (this.game.state != 18) {
                                        --this.scripts[index][0][2];
                                    }
                                }
                            }
                            break;
                        case 23:
                            // Header 23 tests the hero's position as a point against area [1] to
                            // [4], given as left, top, right, bottom and half-open.
                            if (overlaps(hero.posX, hero.posX, hero.posY, hero.posY, this.scripts[index][0][1], this.scripts[index][0][2], this.scripts[index][0][3], this.scripts[index][0][4])) {
                                if (!this.skipFlag) {
                                    this.beginScript(hero, index);
                                }
                            } else {
                                this.skipFlag = false;
                            }
                            break;
                        default:
                            break;
                    }

                    // Stops scanning once a script started or already finished in this call.
                    if (this.scriptActive || this.waiting) {
                        break;
                    }
                }
            }
        }

    }

    /**
     * Per-frame driver for block scripts, mirroring runScripts. Idle calls scan the current
     * scene's undone blocks for a matching header, while a running block has its current command
     * polled.
     */
    public final void checkTriggers(Hero hero) {
        this.updateTileBounds(hero);
        if (!inScript) {
            this.blockDone = false;
            this.updateTileBounds(hero);

            for (int index = 0; index < this.blockScripts.length; ++index) {
                // Considers only blocks whose bit in the current scene's doneFlags is clear and
                // that have a header row.
                if ((this.doneFlags[this.game.sceneIndex] & 1 << index) == 0 && this.blockScripts[index].length > 0) {
                    switch (this.blockScripts[index][0][0]) {
                        case 0:
                            // Header 0 starts when NPC [1] is the collided one and a talk press is
                            // pending; the hero is stopped first.
                            if (this.blockScripts[index][0][1] == this.game.cityLevel.collidedNpc && this.game.gameScreen.triggered) {
                                Motion.standStill(hero);
                                this.beginBlock(hero, index);
                            }
                            break;
                        case 7:
                            // Header 7 starts on entering scene [1].
                            if (this.blockScripts[index][0][1] == this.game.sceneIndex) {
                                this.beginBlock(hero, index);
                            }
                            break;
                        case 14:
                            // Header 14 uses tile area [1] to [4] plus a facing rule: [5] below 0
                            // allows any facing, otherwise the hero must face [6]. On a match,
                            // input locks, a cue is placed at column [3]-1 and row [4] unless [7]
                            // is -1, and the area is kept for command 15.
                            if (overlaps(this.tileLeft, this.tileRight, this.tileTop, this.tileBottom, this.blockScripts[index][0][1], this.blockScripts[index][0][2], this.blockScripts[index][0][3], this.blockScripts[index][0][4])) {
                                if (this.blockScripts[index][0][5] < 0 || this.blockScripts[index][0][5] >= 0 && this.blockScripts[index][0][6] == hero.direction) {
                                    this.game.gameScreen.lockFlag = true;
                                    if (this.blockScripts[index][0][7] != -1) {
                                        this.game.cityLevel.cueActive = true;
                                        this.game.cityLevel.cueKind = this.blockScripts[index][0][7];
                                        this.game.cityLevel.cueStage = 0;
                                        this.game.cityLevel.cueCol = (byte) (this.blockScripts[index][0][3] - 1);
                                        this.game.cityLevel.cueRow = this.blockScripts[index][0][4];
                                    }

                                    this.triggerLeft = this.blockScripts[index][0][1];
                                    this.triggerRight = this.blockScripts[index][0][3];
                                    this.triggerTop = this.blockScripts[index][0][2];
                                    this.triggerBottom = this.blockScripts[index][0][4];
                                    this.triggerDirectionCheck = this.blockScripts[index][0][5];
                                    this.triggerDirection = this.blockScripts[index][0][6];
                                    this.beginBlock(hero, index);
                                }

                                this.conditionMet = true;
                            } else {
                                this.conditionMet = false;
                            }
                            break;
                        case 22:
                            // Header 22 is a plain tile-area trigger with no facing rule.
                            if (overlaps(this.tileLeft, this.tileRight, this.tileTop, this.tileBottom, this.blockScripts[index][0][1], this.blockScripts[index][0][2], this.blockScripts[index][0][3], this.blockScripts[index][0][4])) {
                                this.beginBlock(hero, index);
                            }
                            break;
                        default:
                            break;
                    }

                    if (inScript || this.blockDone) {
                        break;
                    }
                }
            }

            // Consumes the talk press so it cannot start a block on a later call.
            this.game.gameScreen.triggered = false;
        } else {
            // A block is running: poll its current command.
            switch (this.blockScripts[this.blockId][this.blockStep][0]) {
                // These commands advance on the next call without any wait.
                case 1:
                case 2:
                case 3:
                case 6:
                case 20:
                case 23:
                case 25:
                case 26:
                    this.blockRun(hero);
                    break;
                case 10:
                    if (this.panTicks > 0) {
                        this.game.screen.moveTo(this.game.screen.viewX + this.panX, this.game.screen.viewY + this.panY);
                        --this.panTicks;
                        if (this.panTicks <= 0) {
                            this.blockRun(hero);
                        }
                    }
                    break;
                case 11:
                    if (!this.game.gameScreen.resume) {
                        this.blockRun(hero);
                    }
                    break;
                // The target counts as reached only when the attack box sits in a single tile row
                // (directions 0, 1) or column (2, 3). That tile is compared with [2] using <= for
                // directions 0 and 2, and >= for 1 and 3. Until then the hero moves by
                // getStepOffset on the axis chosen when the walk began, and [3] == 1 keeps the
                // camera on him.
                case 12: {
                    byte direction = hero.direction;
                    byte target = this.blockScripts[this.blockId][this.blockStep][2];
                    int reached = 0;
                    int left = hero.attackLeft / 24;
                    int right = hero.attackRight / 24;
                    int top = hero.attackTop / 24;
                    int bottom = hero.attackBottom / 24;
                    switch (direction) {
                        case 0:
                            if (top == bottom && top <= target) {
                                reached = 1;
                            }
                            break;
                        case 1:
                            if (top == bottom && top >= target) {
                                reached = 1;
                            }
                            break;
                        case 2:
                            if (left == right && left <= target) {
                                reached = 1;
                            }
                            break;
                        case 3:
                            if (left == right && left >= target) {
                                reached = 1;
                            }
                            break;
                        default:
                            break;
                    }

                    if (reached != 0) {
                        Motion.standStill(hero);
                        this.blockRun(hero);
                    } else {
                        if (this.moveVertical) {
                            hero.posY += getStepOffset(hero, target);
                        } else {
                            hero.posX += getStepOffset(hero, target);
                        }

                        if (this.blockScripts[this.blockId][this.blockStep][3] == 1) {
                            this.game.screen.moveTo(hero.posX - 320, hero.posY - 180);
                        }
                    }
                    break;
                }
                case 13:
                    // Counts down the 5 calls set by command 13, then advances.
                    if (this.game.gameScreen.fadeTicks > 0) {
                        --this.game.gameScreen.fadeTicks;
                    } else {
                        this.blockRun(hero);
                    }
                    break;
                case 15: {
                    // Waits while the hero stays in the stored header-14 area and, if required,
                    // keeps the stored facing. On a talk press with progress at least [1], the
                    // lock and cue are cleared and the block jumps to row [2], set one lower for
                    // blockRun's pre-increment. With lower progress, the hero stops and the next
                    // row runs.
                    if (overlaps(this.tileLeft, this.tileRight, this.tileTop, this.tileBottom, this.triggerLeft, this.triggerTop, this.triggerRight, this.triggerBottom) && (this.triggerDirectionCheck < 0 || hero.direction == this.triggerDirection)) {
                        if (this.game.gameScreen.triggered) {
                            if (this.blockScripts[this.blockId][this.blockStep][1] <= this.game.progress) {
                                this.game.gameScreen.lockFlag = false;
                                this.game.gameScreen.triggered = false;
                                this.game.cityLevel.cueActive = false;
                                this.game.cityLevel.cueStage = 0;
                                this.blockStep = this.blockScripts[this.blockId][this.blockStep][2];
                                --this.blockStep;
                                this.blockRun(hero);
                                break;
                            }
                            this.game.gameScreen.lockFlag = false;
                            Motion.standStill(hero);
                            this.blockRun(hero);
                        }
                        break;
                    }
                    // left the trigger area: drop pending effects and end the block
                    Motion motion = this.game.motion;
                    // Slots are cleared only when [0] is nonzero and [2] is -1. Ending here leaves
                    // the done bit clear, so the header-14 trigger can start the block again.
                    for (int index = 0; index < motion.phizSlots.length; index++) {
                        if (motion.phizSlots[index][0] != 0 && motion.phizSlots[index][2] == -1) {
                            motion.phizSlots[index][0] = 0;
                        }
                    }
                    this.game.gameScreen.lockFlag = false;
                    this.game.cityLevel.cueActive = false;
                    this.game.cityLevel.cueStage = 0;
                    inScript = false;
                    break;
                }
                case 19:
                    // Counts down the frames set by command 19, then advances.
                    if (this.waitTicks > 0) {
                        --this.waitTicks;
                    } else {
                        this.blockRun(hero);
                    }
                    break;
                case 24:
                    // The countdown lives in the script array itself: [1] drops by one per call
                    // and the block advances once it is 0. A count of 3 waits three calls and
                    // advances on the fourth, and a later run of this row finds whatever value is
                    // left.
                    if (this.blockScripts[this.blockId][this.blockStep][1] > 0) {
                        --this.blockScripts[this.blockId][this.blockStep][1];
                    } else {
                        this.blockRun(hero);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
