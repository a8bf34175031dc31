package main;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.samsung.util.AudioClip;

import unnamed.Actor;
import unnamed.DataLoader;
import unnamed.ObjectList;
import unnamed.ResourceStore;

// The battle scene: the stage's map and floor, the battle tick, sounds, the minimap, and the end of an episode.
// Data: map /fightscene/<stageIndex>.data (DataLoader.loadSpriteData; header {cols, rows, tile size}, the int = background
// colour, layer 0 under the fighters and layers 1.. over them, pointTable row 0 = the floor {x, y, w, h});
// tile images /fightscene/<stageIndex>/<i>.png; sounds /sound/<id>.mid; battle music /datas/<musicIds[stageIndex] + 2>.mid.
public final class Stage {
    GameController game;
    boolean busy;
    short[] bounds;
    byte[] musicIds = new byte[18];
    Image[] sprites;
    Hashtable imageCache = new Hashtable();
    int loadedLevel;
    ObjectList entities = new ObjectList(8);
    boolean minimapOpen;
    short minimapX;
    short minimapY;
    short minimapRoomX;
    short minimapRoomY;
    byte minimapScaleX;
    byte minimapHalfCols;
    byte minimapScaleY;
    byte minimapRows;
    private int mapWidth;
    private int mapHeight;
    private boolean cleared;
    private int clearTicks;
    private AudioClip[] sounds = new AudioClip[32];

    Stage(GameController game) {
        this.game = game;
    }

    // Entering a battle level.
    final void reset() {
        clear();
        game.motion.entities.clear();
        if (imageCache == null) {
            imageCache = new Hashtable();
        }
    }

    // Between episodes.
    final void clear() {
        busy = false;
        minimapOpen = false;
        cleared = false;
        clearTicks = 0;
        entities.clear();
    }

    // The stage's map, its floor and the view's bounds.
    final void load() {
        // loadedLevel holds stageIndex + 1, so its default 0 means nothing is loaded yet and stage
        // 0 still differs from that. Reloading happens only when the stage changes.
        if (loadedLevel != game.stageIndex + 1) {
            DataLoader.loadSpriteData("/fightscene/" + game.stageIndex + ".data");
            int count = 0;
            // The number of tile images is the highest image index in column 0 plus one, so
            // indices 0..6 load 7 images.
            for (int i = 0; i < DataLoader.frameTable.length; i++) {
                if (DataLoader.frameTable[i][0] >= count) {
                    count = DataLoader.frameTable[i][0] + 1;
                }
            }
            sprites = ResourceStore.loadImages("/fightscene/" + game.stageIndex, count);
            game.stageSprites = sprites;
            game.stageFrames = DataLoader.frameTable;
            game.stageLayers = DataLoader.spriteDefs;
            game.stageAnimations = DataLoader.spriteFrames;
            game.backgroundColor = DataLoader.backgroundColor;
            bounds = DataLoader.pointTable[0];
            // Map size in pixels is tiles times tile size, so 40 columns of 32 px give 1280.
            mapWidth = DataLoader.tileHeader[0] * DataLoader.tileHeader[2];
            mapHeight = DataLoader.tileHeader[1] * DataLoader.tileHeader[2];
            // Every table has to be taken from DataLoader before this call.
            DataLoader.clearTables();
            loadedLevel = game.stageIndex + 1;
        }
        // This runs even when the stage is cached, so re-entering the same stage restores the
        // view's bounds.
        game.screen.setBounds(0, 0, mapWidth, mapHeight);
    }

    // One battle tick: the fighters, the drops, the scripts; when the episode's enemies are beaten, on to the next episode or the map.
    final void update() {
        Motion motion = game.motion;
        motion.update();
        // The clamp comes after motion.update so this tick's moves cannot leave the floor
        // rectangle.
        keepOnFloor(motion.hero);
        for (int i = 0; i < motion.fighters.length; i++) {
            if (motion.fighters[i] != null) {
                keepOnFloor(motion.fighters[i]);
            }
        }
        // Walks backwards because removeAt shifts later entries down, and a forward loop would
        // skip one. Entries whose invincible flag is false are removed.
        for (int i = entities.count - 1; i >= 0; i--) {
            if (!((Fighter) entities.get(i)).invincible) {
                entities.removeAt(i);
            }
        }
        game.updateDrops();
        game.scriptRunner.runScripts(motion.hero);
        if (!cleared) {
            // Once set, cleared stays true until clear(), and beaten is not checked again.
            cleared = beaten(motion.fighters);
        } else if (!game.scriptRunner.scriptActive && motion.hero.state != 9 && !dropsLeft() && ++clearTicks >= 30) {
            byte[][][] episodes = motion.arisenEnemies[game.stageIndex];
            // A following episode counts only if it lists enemies. An empty one ends the stage
            // like the last one does.
            if (game.sceneTrigger + 1 < episodes.length && episodes[game.sceneTrigger + 1].length > 0) {
                game.sceneTrigger++;
                game.nextMode = 3;
                game.changeStateAndRefresh((byte) 6);
            } else {
                // The last episode fades out, moves to mode 5 and resets the scene counters.
                game.fading = true;
                game.fadeIn = true;
                game.fadeLevel = 0;
                game.scriptRunner.current = 0;
                game.nextMode = 5;
                game.sceneIndex = 0;
                game.sceneTrigger = -1;
            }
        }
    }

    private void keepOnFloor(Fighter fighter) {
        if (fighter.posX < bounds[0]) {
            fighter.posX = bounds[0];
        } else if (fighter.posX > bounds[0] + bounds[2]) {
            fighter.posX = bounds[0] + bounds[2];
        }
        if (fighter.posY < bounds[1]) {
            fighter.posY = bounds[1];
        } else if (fighter.posY > bounds[1] + bounds[3]) {
            fighter.posY = bounds[1] + bounds[3];
        }
    }

    // Every enemy that does not come back is dead (when all of them come back: all are dead at once).
    private static boolean beaten(Fighter[] fighters) {
        // lasting is true when any fighter never comes back (respawnDelay -1). If so, only those
        // fighters must be dead. An array of nulls counts as beaten.
        boolean lasting = false;
        for (int i = 0; i < fighters.length; i++) {
            lasting |= fighters[i] != null && fighters[i].respawnDelay == -1;
        }
        for (int i = 0; i < fighters.length; i++) {
            if (fighters[i] != null && !fighters[i].dead && (!lasting || fighters[i].respawnDelay == -1)) {
                return false;
            }
        }
        return true;
    }

    private boolean dropsLeft() {
        for (int i = 0; i < game.dropItems.length; i++) {
            if (game.dropItems[i] != null && game.dropItems[i].active) {
                return true;
            }
        }
        return false;
    }

    // The battle scene: map, fighters, effects and drops by depth, the map's upper layers, emotes, the life bars, the minimap.
    final void draw() {
        GameScreen screen = game.gameScreen;
        Motion motion = game.motion;
        screen.clear();
        screen.drawStageLayer(0);
        for (int i = 0; i < motion.entities.count; i++) {
            Object entity = motion.entities.get(i);
            if (entity instanceof Fighter) {
                Fighter fighter = (Fighter) entity;
                if (fighter.active && fighter.hasAttackBox) {
                    // The shadow is drawn only for active fighters whose frame has an attack box.
                    Motion.drawShadow(game.screen, fighter.posX, fighter.altitude, fighter.posY, fighter.attackRight, fighter.attackLeft);
                }
                fighter.draw(game.screen);
            } else if (entity instanceof Actor) {
                if (((Actor) entity).active) {
                    ((Actor) entity).drawFrame(game.screen);
                }
            } else if (entity instanceof GameData) {
                GameData item = (GameData) entity;
                motion.drawSprite(game.itemSprites, game.itemTable, game.itemFrames, item.posX, item.posY + item.height, item.kind, true);
            }
        }
        // Layers from 1 up are drawn after the fighters so they cover them.
        for (int i = 1; i < game.stageLayers.length; i++) {
            screen.drawStageLayer(i);
        }
        motion.drawEmotesAndPopups();
        Graphics g = screen.graphics;
        Hero hero = motion.hero;
        g.setColor(0);
        g.fillRect(10, 10, 154, 26);
        drawBar(g, 12, 12, 150, 6, hero.status[2], hero.maxHp, 0xd02020);
        drawBar(g, 12, 20, 150, 6, hero.status[3], hero.maxMp, 0x2050e0);
        // The third bar is status[4] measured against the cost of the next rank.
        drawBar(g, 12, 28, 150, 6, hero.status[4], Motion.rankCost((byte) (hero.rank + 1)), 0xe0c020);
        g.setColor(0xffffff);
        screen.drawText("Lv" + hero.status[0], 170, 12, 20, screen.fontData);
        // bossSlot is checked first, so -1 never indexes the array. The slot it names must not be
        // null.
        if (motion.bossSlot >= 0 && !motion.fighters[motion.bossSlot].dead) {
            Fighter boss = motion.fighters[motion.bossSlot];
            g.setColor(0);
            g.fillRect(168, 328, 304, 12);
            drawBar(g, 170, 330, 300, 8, boss.hpLeft, boss.maxHp, 0xd02020);
        }
        if (motion.comboHits > 1) {
            g.setColor(0xffe040);
            screen.drawText(motion.comboHits + "\u8FDE\u51FB", 620, 60, 24, screen.fontData);
        }
        if (minimapOpen) {
            drawMinimap(g, motion);
        } else {
            // Closing the minimap frees the scene again.
            busy = false;
        }
    }

    private static void drawBar(Graphics g, int x, int y, int width, int height, int value, int max, int color) {
        g.setColor(0x404040);
        g.fillRect(x, y, width, height);
        g.setColor(color);
        // The value is clamped to 0..max, and max <= 0 draws an empty bar. For example, 30 of 120
        // over 150 px fills 37 px.
        g.fillRect(x, y, max > 0 ? width * (value < max ? (value > 0 ? value : 0) : max) / max : 0, height);
    }

    // Opens the minimap: the map at 1/8 (4 px per 32), centred, with the room the arrow keys may scroll it.
    final void openMinimap() {
        minimapOpen = true;
        busy = true;
        minimapScaleX = 4;
        minimapScaleY = 4;
        // Width is 4 * halfCols * 2, about mapWidth / 8, so 1280 px gives halfCols 20 and width
        // 160. The byte casts hold only maps narrower than 8192 px and shorter than 4096 px.
        minimapHalfCols = (byte) (mapWidth / 64);
        minimapRows = (byte) (mapHeight / 32);
        int width = minimapScaleX * minimapHalfCols * 2;
        int height = minimapScaleY * minimapRows;
        // Horizontal excess over 560 is split between both sides. Vertical excess over 260 is kept
        // whole.
        minimapRoomX = (short) (width > 560 ? (width - 560) / 2 : 0);
        minimapRoomY = (short) (height > 260 ? height - 260 : 0);
        // drawMinimap adds 120, so left = 320 - width / 2 and top = 180 - height / 2, which
        // centres the map on (320, 180).
        minimapX = (short) (200 - minimapScaleX * minimapHalfCols);
        minimapY = (short) (205 - height);
    }

    private void drawMinimap(Graphics g, Motion motion) {
        int width = minimapScaleX * minimapHalfCols * 2;
        int height = minimapScaleY * minimapRows;
        int left = minimapX + 120;
        int top = minimapY + height / 2 - 25;
        g.setColor(0x202020);
        g.fillRect(left, top, width, height);
        g.setColor(0x507050);
        // World pixels shrink by minimapScale / 32, so at scale 4 a 256 px offset becomes 32 px.
        g.fillRect(left + bounds[0] * minimapScaleX / 32, top + bounds[1] * minimapScaleY / 32, bounds[2] * minimapScaleX / 32, bounds[3] * minimapScaleY / 32);
        g.setColor(0xffffff);
        g.drawRect(left + game.screen.viewX * minimapScaleX / 32, top + game.screen.viewY * minimapScaleY / 32, game.screen.width * minimapScaleX / 32, game.screen.height * minimapScaleY / 32);
        for (int i = 0; i < entities.count; i++) {
            // The update loop and this loop both cast, so entities must hold only Fighters.
            Fighter shot = (Fighter) entities.get(i);
            g.fillRect(left + shot.posX * minimapScaleX / 32, top + shot.posY * minimapScaleY / 32, 1, 1);
        }
        g.setColor(0xff2020);
        for (int i = 0; i < motion.fighters.length; i++) {
            Fighter enemy = motion.fighters[i];
            if (enemy != null && !enemy.dead) {
                g.fillRect(left + enemy.posX * minimapScaleX / 32 - 1, top + enemy.posY * minimapScaleY / 32 - 1, 3, 3);
            }
        }
        g.setColor(0xffff00);
        g.fillRect(left + motion.hero.posX * minimapScaleX / 32 - 2, top + motion.hero.posY * minimapScaleY / 32 - 2, 4, 4);
    }

    // A sound effect, when sound is on.
    final void playSound(int id) {
        // With the volume at 0 nothing is loaded or played.
        if (game.musicPlayer.volume == 0) {
            return;
        }
        try {
            // Each clip is created once and then reused, so id must stay below 32.
            if (sounds[id] == null) {
                sounds[id] = new AudioClip(AudioClip.TYPE_MIDI, "/sound/" + id + ".mid");
            }
            sounds[id].play(1, game.musicPlayer.volume);
        } catch (IOException e) {
            // The slot stays null, so the next call for this id tries loading again.
            sounds[id] = null;
        }
    }
}
