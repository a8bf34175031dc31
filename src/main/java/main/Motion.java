package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.IntStack;
import unnamed.ObjectList;
import unnamed.ResourceStore;
import unnamed.Screen;
import unnamed.SpriteDrawer;

// The battle and world manager: the hero, the fighters of the episode, the effect sprites,
// the battle tables, hit resolution, emotes and pop-ups, and the state of the rank-up sequence.
// Tables it reads:
//  arisenEnemies[stageIndex][episode][enemy] = {kind 2..15, x/10, y/10, level 0..3, faces left (1), respawn ticks/10 or -1}
//  enemyInfos[kind-2][level] = {max hp, attack, defense, critical %, exp, souls, rage}
//  abilityEffects[kind-2] = the enemy's attack rows (columns as the hero's abilitys; column 0 = damage %)
//  enemy sprites: actor set t = kind (14 and 15 use 7 and 8), images /actor/<t>/0..n-1.png (n = 1 + highest module image)
//  /war/0.frm: effect animation k plays frames WAR_ANIMS[k][0]..WAR_ANIMS[k][1] (0 blast, 1-2 sparks, 3 dust, 4 aura, 5 transformation)
public final class Motion {
    /**
     * Inclusive frame ranges per effect kind, e.g. kind 5 shows frames 18 to 23, one per tick.
     */
    private static final byte[][] WAR_ANIMS = {{0, 5}, {6, 8}, {9, 11}, {12, 14}, {15, 17}, {18, 23}};
    /**
     * Shared by all shadows: grows to the widest shadow drawn and never shrinks.
     */
    private static int[] shadowRow;
    GameController game;
    Hero hero;
    Fighter[] fighters = new Fighter[0];
    ObjectList entities = new ObjectList(20);
    AiController ai;
    byte attackerIndex;
    byte spawnIndex;
    byte bossSlot = -1;
    boolean pauseOn;
    boolean bonusEvent;
    boolean triggered;
    int killCount;
    byte phase;
    int step;
    byte[] phaseFrames;
    byte[] moneyBonus = new byte[18];
    short[][] effectTable = {{0, 40, -40}, {1, 40, -40}, {2, 40, -40}, {3, 40, -40}, {4, 40, -40}, {5, 40, -40}, {6, 40, -40}, {7, 40, -40}};
    byte[][][][] actions;
    byte[][][] nextActions;
    byte[][][] offActions;
    byte[][][] aiData;
    short[][][] attackBounds;
    short[][][] enemyInfos;
    byte[][][][] arisenEnemies;
    short[][][] abilityEffects;
    /**
     * Attack slots per AI phase: phase 0 uses slots 0 and 1, phase 2 uses all six.
     */
    byte[][] phaseSlots = {{0, 1}, {0, 1, 2, 3}, {0, 1, 2, 3, 4, 5}};
    short[][] actorTables;
    short[][] actorIndices;
    short[][] actorOffsets;
    short[][][] actorFrames;
    Image[] actor15Sprites;
    short[] actor15Table;
    short[] actor15Indices;
    short[] actor15Offsets;
    short[][] actor15Frames;
    Image[] actor16Sprites;
    short[] actor16Table;
    short[] actor16Indices;
    short[] actor16Offsets;
    short[][] actor16Frames;
    Image[] levelSprites;
    short[] levelTable;
    short[][] levelFrames;
    Actor[] actors = new Actor[10];
    Image[] warSprites;
    short[] warTable;
    short[][] warFrames;
    short[] warIndices;
    short[] warOffsets;
    int[][] phizSlots;
    Image[] phizSprites;
    short[] phizTable;
    short[][] phizFrames;
    Image[] sideSprites;
    IntStack formQueue = new IntStack(4);
    int comboHits;
    private int comboTicks;
    private int invincibleTicks;
    private byte episode;
    private Actor transformFx;
    // pop-ups: {ticks left, x, y, amount, item kind (-1 none), quality, 1 = damage number}
    private int[][] popups = new int[8][7];

    Motion(GameController game) {
        this.game = game;
        hero = new Hero(game);
    }

    // After the actor tables are loaded: the frames shown while the hero ranks up (the transformed form standing).
    final void initPhaseFrames() {
        // Takes column 0 of each stand row, repeated to fill 40 entries; e.g. with 6 rows, entry 7
        // takes row 1.
        byte[][] stand = actions[1][0];
        phaseFrames = new byte[40];
        for (int i = 0; i < phaseFrames.length; i++) {
            phaseFrames[i] = stand[i % stand.length][0];
        }
    }

    // Entering a battle level: no effects, pop-ups or pending changes are left from before.
    final void resetForLevel() {
        comboHits = 0;
        comboTicks = 0;
        invincibleTicks = 0;
        pauseOn = false;
        transformFx = null;
        // top = -1 empties the stack without popping.
        formQueue.top = -1;
        for (int i = 0; i < popups.length; i++) {
            // Column 0 is the time left; zero frees the slot.
            popups[i][0] = 0;
        }
        for (int i = 0; i < phizSlots.length; i++) {
            phizSlots[i][0] = 0;
        }
    }

    // Lets the episode's fighters and effect sprites go.
    final void releaseResources() {
        // Enemies leave the entity list before the array is replaced, so none is drawn after
        // release.
        for (int i = 0; i < fighters.length; i++) {
            if (fighters[i] != null) {
                fighters[i].resetEffects();
                entities.remove(fighters[i]);
            }
        }
        fighters = new Fighter[0];
        bossSlot = -1;
        for (int i = 0; i < actors.length; i++) {
            // Effect actors stay allocated for reuse; they are only deactivated.
            if (actors[i] != null && actors[i].active) {
                actors[i].active = false;
                entities.remove(actors[i]);
            }
        }
        transformFx = null;
    }

    // Between two episodes: the hero stands ready again.
    final void prepareLevel() {
        hero.resetEffects();
        hero.airborne = false;
        hero.launched = false;
        hero.frozen = false;
        hero.altitude = 0;
        hero.setState((byte) 0, false, true);
        comboHits = 0;
        pauseOn = false;
        for (int i = 0; i < popups.length; i++) {
            popups[i][0] = 0;
        }
    }

    // Puts the hero and the enemies of the episode (its row of arisenEnemies) on the floor.
    final void startEpisode(byte episode) {
        this.episode = episode;
        // The list is rebuilt: the hero first, then each enemy as it spawns.
        entities.clear();
        entities.add(hero);
        byte[][] rows = arisenEnemies[game.stageIndex][episode];
        fighters = new Fighter[rows.length];
        bossSlot = -1;
        moneyBonus[game.stageIndex] = (byte) (bonusEvent ? 1 : 0);
        for (int i = 0; i < rows.length; i++) {
            byte kind = rows[i][0];
            // Kinds 14 and 15 borrow sprite sets 7 and 8; their actions and attacks still use
            // their own kind.
            int set = kind == 14 || kind == 15 ? kind - 7 : kind;
            Creature enemy = new Creature(game);
            enemy.id = kind;
            enemy.typeId = kind;
            enemy.playerIndex = (byte) i;
            enemy.controller = ai;
            enemy.setFrameData(enemyImages(set), actorTables[set], actorFrames[set], actorIndices[set], actorOffsets[set]);
            enemy.stateFrames = actions[kind];
            enemy.stateTable = nextActions[kind];
            enemy.attackTable = abilityEffects[kind - 2];
            enemy.effects = new EntityManager();
            enemy.loadEffectSprites((byte) 4, actor16Sprites, actor16Table, actor16Frames, actor16Indices, actor16Offsets);
            fighters[i] = enemy;
            spawn(enemy, rows[i]);
            // Kinds outside 7..13 are bosses; if there are several, the last one holds bossSlot.
            if (kind < 7 || kind > 13) {
                bossSlot = (byte) i;
            }
        }
    }

    private Image[] enemyImages(int set) {
        String key = String.valueOf(set);
        // Images are cached per set in the stage, so enemies of one set share them and load them
        // once.
        Image[] images = (Image[]) game.stage.imageCache.get(key);
        if (images == null) {
            int count = 0;
            // Module rows are 5 shorts with the image index first; the count is the highest index
            // plus 1, e.g. indices 0, 2, 1 load 3 images.
            for (int i = 0; i < actorTables[set].length; i += 5) {
                if (actorTables[set][i] >= count) {
                    count = actorTables[set][i] + 1;
                }
            }
            images = ResourceStore.loadImages("/actor/" + set, count);
            game.stage.imageCache.put(key, images);
        }
        return images;
    }

    private void spawn(Creature enemy, byte[] info) {
        // The stats row is chosen by kind and by level info[3].
        short[] stats = enemyInfos[enemy.id - 2][info[3]];
        enemy.maxHp = stats[0];
        enemy.hpLeft = stats[0];
        enemy.attack = stats[1];
        enemy.defense = stats[2];
        enemy.critical = stats[3];
        enemy.exp = stats[4];
        enemy.souls = stats[5];
        enemy.rage = (byte) stats[6];
        enemy.weaponLevel = info[3];
        enemy.facingRight = info[4] == 1;
        // Respawn is stored in tenths: 30 gives 300 ticks; a negative value means never and is
        // kept as -1.
        enemy.respawnDelay = (short) (info[5] < 0 ? -1 : info[5] * 10);
        enemy.dead = false;
        enemy.respawnDue = false;
        enemy.comboCount = 0;
        enemy.guardState = 0;
        enemy.active = true;
        // Positions are stored in tenths: x 12 becomes 120; the altitude is 0.
        enemy.setPosition(info[1] * 10, 0, info[2] * 10);
        enemy.setState((byte) 0, false, true);
        enemy.initAi();
        enemy.updateHitBox();
        enemy.updateAttackBox();
        entities.add(enemy);
    }

    // After the episode's scripts are loaded.
    final void init() {
        triggered = false;
        for (int i = 0; i < phizSlots.length; i++) {
            phizSlots[i][0] = 0;
        }
    }

    // One battle tick: the hero, then every enemy (its decision, its move, the blows both ways), the effects and the camera.
    final void update() {
        hero.tick();
        hero.updateHitBox();
        hero.updateEffects();
        hero.tickCapture();
        hero.tickItemElement();
        for (int i = 0; i < hero.keyHeld.length; i++) {
            // A held key is released after 150 ticks, counted in cooldowns[i].
            if (hero.keyHeld[i] && ++hero.cooldowns[i] >= 150) {
                hero.keyHeld[i] = false;
            }
        }
        // hero.pauseOn ends after 20 ticks of stateTimer; invincibility ends after 100 ticks.
        if (hero.pauseOn && ++hero.stateTimer >= 20) {
            hero.pauseOn = false;
        }
        if (hero.invincible && ++invincibleTicks >= 100) {
            hero.invincible = false;
            invincibleTicks = 0;
        }
        for (int i = 0; i < fighters.length; i++) {
            Creature enemy = (Creature) fighters[i];
            if (enemy == null) {
                continue;
            }
            // Dead enemies still tick so their respawn can come due; a respawn reuses their
            // original row.
            if (enemy.dead) {
                enemy.tick();
                if (enemy.respawnDue) {
                    enemy.respawnDue = false;
                    spawn(enemy, arisenEnemies[game.stageIndex][episode][i]);
                }
                continue;
            }
            // Enemy decisions wait during hit-stop and scripts, but movement and blows still run.
            if (!pauseOn && !game.scriptRunner.scriptActive) {
                ai.control(enemy);
            }
            enemy.tick();
            enemy.updateHitBox();
            enemy.updateEffects();
            // In state 9 an enemy neither collides nor acts, but effect strikes still resolve both
            // ways.
            if (enemy.state != 9) {
                hero.handleCollision(enemy);
                enemy.act(hero);
            }
            hero.strikeWithEffects(enemy);
            enemy.strikeWithEffects(hero);
            // A fighter falls only on the ground and out of hit-stop, so a launched enemy finishes
            // its arc first.
            if (enemy.hpLeft <= 0 && fallen(enemy)) {
                enemy.setState((byte) 9, false, false);
            }
        }
        if (hero.status[2] <= 0 && fallen(hero)) {
            // Life is clamped to 0 so it never goes below zero.
            hero.status[2] = 0;
            hero.setState((byte) 9, false, false);
        }
        for (int i = 0; i < actors.length; i++) {
            Actor fx = actors[i];
            if (fx != null && fx.active) {
                // One frame per tick; after the last frame the effect ends and leaves the list.
                if (fx.frameIndex < WAR_ANIMS[fx.id][1]) {
                    fx.frameIndex++;
                } else {
                    fx.active = false;
                    entities.remove(fx);
                    // The transformation ends here, and the form changes now, not when it starts.
                    if (fx == transformFx) {
                        transformFx = null;
                        hero.changeForm(hero.nextForm);
                    }
                }
            }
        }
        // Forms queued when no effect slot was free all change in this tick.
        while (formQueue.top >= 0) {
            hero.changeForm((byte) formQueue.pop());
        }
        // The combo count resets 40 ticks after the last hit.
        if (comboTicks > 0 && --comboTicks == 0) {
            comboHits = 0;
        }
        ageEmotesAndPopups();
        // Sorted after every move so the draw order matches this tick's positions.
        GameController.sortByDepth(entities);
        refreshView();
    }

    // On the ground and out of any hit-stop: a fighter without life may now fall.
    private static boolean fallen(Fighter fighter) {
        // State 9 is excluded so the fall is set only once.
        return fighter.state != 9 && !fighter.airborne && !fighter.launched && !fighter.frozen;
    }

    // Damage of a blow: the attacker's attack times the blow's damage % (column 0), doubled on a critical,
    // less the target's defense, at least 1. The hero's blows fill his rage.
    final void resolveHit(Fighter attacker, Fighter target) {
        if (target.invincible || target.state == 9) {
            return;
        }
        // E.g. attack 100 at 150% gives 150; form 1 at rank 2 gives 210, a critical 420, defense
        // 20 leaves 400, and the spread gives 360 to 440.
        int damage = attacker.attack * attacker.attackTable[attacker.attackIndex][0] / 100;
        // Only for the hero in form 1: 130% plus 5% per rank.
        if (attacker == hero && hero.id == 1) {
            damage = damage * (hero.rank * 5 + 130) / 100;
        }
        if (ResourceStore.random(100) < attacker.critical) {
            damage <<= 1;
        }
        // Defense is subtracted before the random spread; the result can drop below 1, hence the
        // floor.
        damage = (damage - target.defense) * ResourceStore.randomRange(90, 110) / 100;
        if (damage < 1) {
            damage = 1;
        }
        if (target == hero) {
            hero.status[2] -= damage;
            // Remembers which enemy struck last, only for valid fighter indices.
            if (attacker.playerIndex >= 0 && attacker.playerIndex < fighters.length) {
                attackerIndex = attacker.playerIndex;
            }
        } else {
            target.hpLeft -= damage;
            // Each blow the hero lands adds 1 rage plus affixBonus[2], capped at maxMp.
            hero.status[3] += 1 + hero.affixBonus[2];
            if (hero.status[3] > hero.maxMp) {
                hero.status[3] = hero.maxMp;
            }
        }
        showPickup(damage, target.posX, target.attackTop, true, (byte) -1, (byte) 0);
    }

    // A spark of effect animation `kind` on the target (mode 1), also on the blow (mode 2), or dust at the attacker's feet (mode 0);
    // the target holds still for `hold` ticks.
    final void spawnHitFx(Fighter attacker, Fighter target, int mode, int kind, int hold) {
        if (mode == 0) {
            startFx(kind, attacker.posX, 0, attacker.posY + 1, attacker.facingRight);
            return;
        }
        // The spark sits at the center of the target's attack box; y is relative to the target's
        // depth.
        startFx(kind, (target.attackLeft + target.attackRight) / 2, (target.attackTop + target.attackBottom) / 2 - target.posY, target.posY + 1, attacker.facingRight);
        if (mode == 2) {
            startFx(kind, (attacker.hitLeft + attacker.hitRight) / 2, (attacker.hitTop + attacker.hitBottom) / 2 - attacker.posY, attacker.posY + 1, attacker.facingRight);
        }
        // A hold only lengthens a freeze; one no longer than frozenDuration changes nothing.
        if (hold > target.frozenDuration) {
            freeze(target, hold);
        }
    }

    // Hit-stop for the attacker after a blow lands: short, or longer for a holding blow (mode 1).
    final void applyHitStop(Fighter attacker, Fighter target, int mode) {
        // An attacker already frozen is not frozen again, so repeated hits don't extend the stop;
        // pauseOn halts enemy decisions in update().
        if (!attacker.frozen) {
            freeze(attacker, mode == 1 ? 6 : 2);
            pauseOn = true;
        }
    }

    private static void freeze(Fighter fighter, int ticks) {
        fighter.frozen = true;
        // Ticks must fit a byte.
        fighter.frozenDuration = (byte) ticks;
        fighter.frozenTicks = 0;
    }

    // The step of length `speed` from (tx, ty) toward (x, y).
    final int[] stepToward(int speed, int x, int y, int tx, int ty) {
        int dx = x - tx;
        int dy = y - ty;
        // Integer length: from (0, 0) toward (6, 8) at speed 5 the length is 10 and the step is
        // (3, 4); within reach the whole offset returns, so a length of 0 is never divided by.
        int length = (int) Math.sqrt(dx * dx + dy * dy);
        if (length <= speed) {
            return new int[]{dx, dy};
        }
        return new int[]{dx * speed / length, dy * speed / length};
    }

    // An effect animation at world (x, y) drawn at depth `depth`.
    final void playEffect(Fighter owner, int kind, int x, int y, int depth) {
        startFx(kind, x, y - depth, depth, owner.facingRight);
    }

    private Actor startFx(int kind, int x, int altitude, int depth, boolean mirrored) {
        // Slots are made on first use; if all 10 are active this returns null and nothing is
        // shown.
        for (int i = 0; i < actors.length; i++) {
            if (actors[i] == null) {
                actors[i] = new Actor();
                actors[i].setFrameData(warSprites, warTable, warFrames, warIndices, warOffsets);
            }
            if (!actors[i].active) {
                actors[i].id = (byte) kind;
                actors[i].frameIndex = WAR_ANIMS[kind][0];
                actors[i].setPosition(x, altitude, depth);
                actors[i].facingRight = mirrored;
                actors[i].active = true;
                entities.add(actors[i]);
                return actors[i];
            }
        }
        return null;
    }

    // Dust behind the hero's steps.
    final void spawnStepDust(Fighter fighter) {
        // 12 px toward the side facingRight names, at one depth unit below the fighter.
        startFx(3, fighter.posX + (fighter.facingRight ? 12 : -12), 0, fighter.posY - 1, fighter.facingRight);
    }

    // The hero's blows in a row, shown while they keep coming.
    final void countComboHit() {
        comboHits++;
        // Each hit restarts the 40-tick window.
        comboTicks = 40;
    }

    // An enemy is beaten: the kill counts, the hero gets its rage and experience, and levels up.
    final void rewardKill(short exp, byte rage) {
        killCount++;
        hero.status[3] += rage;
        if (hero.status[3] > hero.maxMp) {
            hero.status[3] = hero.maxMp;
        }
        // At level 99 rage still fills, but experience stops.
        if (hero.status[0] >= 99) {
            return;
        }
        hero.status[1] += exp;
        boolean levelled = false;
        // Several levels can come at once and leftover experience carries over, e.g. level 1 with
        // 150 exp needs 100 and reaches level 2 with 50.
        while (hero.status[0] < 99 && hero.status[1] >= expForLevel(hero.status[0])) {
            hero.status[1] -= expForLevel(hero.status[0]);
            hero.status[0]++;
            unlockSkills(hero.status[0]);
            levelled = true;
        }
        if (levelled) {
            // Checked once, after all level-ups.
            game.checkRefineGain();
        }
    }

    // What reaching a level gives: more life, rage, attack and defense (and critical every tenth level); life and rage refill.
    final void unlockSkills(int level) {
        // statBonus 0 to 3 gain 30, 5, 3 and 2; statBonus[4] grows at levels 10, 20 and so on.
        hero.statBonus[0] += 30;
        hero.statBonus[1] += 5;
        hero.statBonus[2] += 3;
        hero.statBonus[3] += 2;
        if (level % 10 == 0) {
            hero.statBonus[4]++;
        }
        // applyStats runs first, so the refill uses the new maxima.
        hero.applyStats();
        hero.status[2] = hero.maxHp;
        hero.status[3] = hero.maxMp;
    }

    // Experience needed to pass from `level` to the next.
    static int expForLevel(int level) {
        // E.g. level 1 needs 100 and level 10 needs 1450.
        return 50 + level * 40 + level * level * 10;
    }

    // Souls needed for rank `rank`.
    static int rankCost(byte rank) {
        // E.g. rank 0 costs 500 and rank 2 costs 2500.
        return 500 * (rank * rank + 1);
    }

    // The hero's element changes: an aura flares around him.
    final void applyElement(byte element) {
        // No aura outside a level.
        if (game.inLevel) {
            startFx(4, hero.posX, -40, hero.posY + 1, hero.facingRight);
        }
    }

    // The hero transforms with the transformation effect; the form changes when the effect ends (no free slot: next tick).
    final void startTransformation(Hero hero, int x, int y, int depth) {
        transformFx = startFx(5, x, y - depth, depth, hero.facingRight);
        // With no free slot the form still changes, through formQueue.
        if (transformFx == null) {
            formQueue.push(hero.nextForm);
        }
    }

    // A script changes the hero's form at once.
    final void setForm(byte form) {
        // Nothing happens when the hero is already in that form.
        if (hero.id != form) {
            hero.changeForm(form);
        }
    }

    // An emote over a head; ticks 0 = shown while a script runs.
    final void showEmote(int emote, int ticks, int x, int y) {
        for (int i = 0; i < phizSlots.length; i++) {
            if (phizSlots[i][0] == 0) {
                phizSlots[i][0] = 1;
                phizSlots[i][1] = emote;
                // Ticks of 0 or less are stored as -1: such an emote is removed once no script
                // runs.
                phizSlots[i][2] = ticks > 0 ? ticks : -1;
                phizSlots[i][3] = x;
                phizSlots[i][4] = y;
                // Column 5 counts the ticks shown, which drives the bob when drawn.
                phizSlots[i][5] = 0;
                return;
            }
        }
    }

    // A number or item rising over a spot: money, an item picked up (kind -1: the bag is full), or damage.
    final void showPickup(int amount, int x, int y, boolean damage, byte kind, byte quality) {
        // With all 8 slots busy, the pop-up is dropped.
        for (int i = 0; i < popups.length; i++) {
            if (popups[i][0] == 0) {
                // It lasts 20 ticks and rises 2 per tick: 40 units in all.
                popups[i][0] = 20;
                popups[i][1] = x;
                popups[i][2] = y;
                popups[i][3] = amount;
                popups[i][4] = kind;
                popups[i][5] = quality;
                popups[i][6] = damage ? 1 : 0;
                return;
            }
        }
    }

    // Per tick: emotes and pop-ups age.
    final void ageEmotesAndPopups() {
        boolean scripted = game.scriptRunner.scriptActive || FightScriptRunner.inScript;
        for (int i = 0; i < phizSlots.length; i++) {
            if (phizSlots[i][0] != 0) {
                phizSlots[i][5]++;
                // Timed emotes count down; untimed ones (-1) end on the first tick with no script
                // running.
                if (phizSlots[i][2] > 0 ? --phizSlots[i][2] == 0 : !scripted) {
                    phizSlots[i][0] = 0;
                }
            }
        }
        for (int i = 0; i < popups.length; i++) {
            if (popups[i][0] > 0) {
                popups[i][0]--;
                popups[i][2] -= 2;
            }
        }
    }

    // Draws the emotes and the pop-ups.
    final void drawEmotesAndPopups() {
        for (int i = 0; i < phizSlots.length; i++) {
            if (phizSlots[i][0] != 0) {
                // Bobs up 2 px for 4 ticks in every 8.
                drawSprite(phizSprites, phizTable, phizFrames, phizSlots[i][3], phizSlots[i][4] - (phizSlots[i][5] % 8 < 4 ? 0 : 2), phizSlots[i][1], true);
            }
        }
        GameScreen screen = game.gameScreen;
        for (int i = 0; i < popups.length; i++) {
            if (popups[i][0] > 0) {
                int x = game.screen.toScreenX(popups[i][1]);
                int y = game.screen.toScreenY(popups[i][2]);
                String text;
                if (popups[i][6] == 1) {
                    screen.graphics.setColor(0xff3020);
                    text = String.valueOf(popups[i][3]);
                } else if (popups[i][4] == 18) {
                    screen.graphics.setColor(0xffe040);
                    text = "+" + popups[i][3];
                } else if (popups[i][4] >= 0) {
                    // The item sprite is drawn 20 px left of the pop-up spot, in world
                    // coordinates.
                    drawSprite(game.itemSprites, game.itemTable, game.itemFrames, popups[i][1] - 20, popups[i][2], popups[i][4], true);
                    screen.graphics.setColor(0xffffff);
                    text = "x" + popups[i][3];
                } else {
                    screen.graphics.setColor(0xffffff);
                    text = "\u80CC\u5305\u5DF2\u6EE1";
                }
                screen.drawText(text, x, y, 17, screen.fontData);
            }
        }
    }

    // Keeps the hero in the middle of the view (not while a script moves the camera).
    final void refreshView() {
        if (game.scriptRunner.scriptActive || FightScriptRunner.inScript) {
            return;
        }
        Screen view = game.screen;
        int x = view.viewX;
        int y = view.viewY;
        // The view follows only past a dead zone: e.g. with width 240 the hero stays between 60
        // and 180 from viewX, and within the middle third down.
        if (hero.posX - x < view.width / 4) {
            x = hero.posX - view.width / 4;
        } else if (hero.posX - x > view.width * 3 / 4) {
            x = hero.posX - view.width * 3 / 4;
        }
        if (hero.posY - y < view.height / 3) {
            y = hero.posY - view.height / 3;
        } else if (hero.posY - y > view.height * 2 / 3) {
            y = hero.posY - view.height * 2 / 3;
        }
        view.moveTo(x, y);
    }

    // Draws frame `frame` of a sprite set at (x, y): world coordinates through the view, or screen coordinates.
    final void drawSprite(Image[] images, short[] modules, short[][] frames, int x, int y, int frame, boolean inWorld) {
        // Each piece is 4 shorts (module, transform, dx, dy); each module is 5 shorts, the image
        // index first.
        short[] pieces = frames[frame];
        SpriteDrawer drawer = game.screen.drawer;
        // >> 2 counts whole pieces; a trailing partial piece is ignored.
        for (int i = 0; i < pieces.length >> 2; i++) {
            int module = pieces[i << 2] * 5;
            int px = x + pieces[(i << 2) + 2];
            int py = y + pieces[(i << 2) + 3];
            if (inWorld) {
                drawer.drawInWorld(images[modules[module]], modules[module + 1], modules[module + 2], modules[module + 3], modules[module + 4], pieces[(i << 2) + 1], px, py);
            } else {
                drawer.drawFlipped(images[modules[module]], modules[module + 1], modules[module + 2], modules[module + 3], modules[module + 4], pieces[(i << 2) + 1], px, py);
            }
        }
    }

    // A flinch on the spot (not through super armour).
    static void flinch(Fighter fighter) {
        // A non-zero guardState (super armour) ignores the flinch.
        if (fighter.guardState == 0) {
            fighter.setState((byte) 3, false, true);
        }
    }

    // Sends a fighter flying: state, speed away from the way it faces, hit-stop ticks, upward speed (negative),
    // slowing per tick, gravity (negative); it bounces once when it lands.
    static void launch(Fighter fighter, byte state, int xSpeed, int hold, int ySpeed, int xSlowing, int gravity) {
        fighter.setState(state, false, true);
        // xSlowing is passed negated, so it opposes the motion.
        fighter.setVelocity(fighter.facingRight ? -xSpeed : xSpeed, ySpeed, -xSlowing, gravity);
        fighter.launched = true;
        if (hold > 0) {
            freeze(fighter, hold);
        }
    }

    // Held in the hurt pose for a while.
    static void holdHurt(Fighter fighter) {
        fighter.setState((byte) 3, false, true);
        freeze(fighter, 12);
    }

    // A held fighter is let go and drops to the ground.
    static void release(Fighter fighter) {
        fighter.setState((byte) 4, false, true);
        fighter.setVelocity(0, 0, 0, -6);
        fighter.launched = true;
    }

    // The city hero stands still, facing his way.
    static void standStill(Hero hero) {
        // Directions 0 and 1 are used as states directly; any higher direction uses state 2.
        hero.setState(hero.direction < 2 ? hero.direction : (byte) 2, false, true);
    }

    // The city hero arrives: he faces his way (sprites mirrored when walking left) and his body box is in place.
    static void placeCityHero(Hero hero) {
        // Only direction 2 faces right.
        hero.facingRight = hero.direction == 2;
        standStill(hero);
        hero.updateAttackBox();
    }

    // A soft shadow under a body box, smaller the higher it is.
    static void drawShadow(Screen view, int x, int altitude, int y, int right, int left) {
        // Scaled by (200 + altitude) / 200: a box 40 wide at altitude -100 gives 20; the minimum
        // is 8.
        int width = (right - left) * (200 + altitude) / 200;
        if (width < 8) {
            width = 8;
        }
        // E.g. width 20 gives height 6, and rows -3 to 3.
        int height = width / 4 + 1;
        // The buffer only grows; a longer one is reused, and only its first span * 2 entries are
        // drawn.
        if (shadowRow == null || shadowRow.length < width) {
            shadowRow = new int[width];
            for (int i = 0; i < width; i++) {
                // A translucent black ARGB pixel, blended because drawRGB gets processAlpha true.
                shadowRow[i] = 0x50000000;
            }
        }
        Graphics g = view.drawer.renderer;
        int cx = view.toScreenX(x);
        int cy = view.toScreenY(y);
        int half = height / 2;
        for (int row = -half; row <= half; row++) {
            // Ellipse half-widths: span = width/2 * sqrt(1 - row²/half²); half 0 draws a single
            // full row.
            int span = half == 0 ? width / 2 : (int) (width / 2 * Math.sqrt(1.0 - (double) (row * row) / (half * half)));
            if (span > 0) {
                g.drawRGB(shadowRow, 0, span * 2, cx - span, cy + row, span * 2, 1, true);
            }
        }
    }
}
