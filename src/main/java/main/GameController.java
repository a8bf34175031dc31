/*
 * Runs the game's top-level state machine and owns almost all mutable game state: money, the
 * inventory list, mission tables, forge and salvage data, fade and message timers, and the save
 * records. tick() advances timers, loading steps, fades and cut-scene playback once per frame,
 * while update() reads input and dispatches on the byte field state to per-screen handlers.
 * Screens are entered through changeStateAndRefresh, and most menus push the current state on
 * menuStack before switching so that a cancel can pop back to it. Loading screens (states 3 and 6)
 * call updateState, which performs one resource step per tick for the mode stored in nextMode and
 * then switches to the resulting state. Persistent fields go to and come from numbered records
 * through ResourceStore in saveGame, initNewGame and loadGame, and paid actions go out as an SMS
 * whose result arrives in onStateChanged.
 */
package main;

import javax.microedition.lcdui.Image;

import unnamed.Actor;
import unnamed.BooleanListener;
import unnamed.DataLoader;
import unnamed.InputState;
import unnamed.IntStack;
import unnamed.MusicPlayer;
import unnamed.ObjectList;
import unnamed.ResourceStore;
import unnamed.SmsSender;
import unnamed.Screen;

public final class GameController implements BooleanListener {
    /**
     * Holds the code string most recently handed to the SMS sender in handlePayment; it is a copy
     * of priceCode.
     */
    private String orderCode;
    /**
     * Set from menuAction in handlePayment just before sending; it keeps its previous value when
     * menuAction is outside 0 to 3.
     */
    private String priceCode;
    /**
     * Shorts read from /interface/0.mou during boot; frameData holds the matching frame records
     * from /interface/0.frm.
     */
    short[] uiData;
    short[] menuTable;
    /**
     * Interface frame records. Each slot occupies four shorts, so setFrameCell and
     * restoreFrameCell address a slot at index slot << 2. handleButtonMenu writes indices 108 to
     * 124 of frame 15, which are slots 27 to 31.
     */
    short[][] frameData;
    /**
     * Scroll offset of the list cursor triple. cursorX is the list index, cursor is the visible
     * row, and subCursor is the offset, kept by stepBackward and stepForward so that index plus
     * offset equals the row.
     */
    int subCursor;
    /**
     * Frame order played by the intro in state 4; tick advances introStep through it one entry per
     * tick and then opens the title menu.
     */
    byte[] introFrames;
    /**
     * Reused by several screens. In list screens it is the visible row of the cursor triple. In
     * the 4-column grid screens it is the cell index gridRow * 4 + gridCol, which also indexes
     * shopList in the identify, salvage and equipment paths.
     */
    int cursor;
    /**
     * Holds the list index in list screens. In small yes/no dialogs such as handleIdentifyConfirm
     * and the identify shop it holds the 0/1 choice and wraps modulo 2.
     */
    int cursorX;
    int listTop;
    /**
     * Spent by shops, the identify service, forging and mission fees, and raised by selling, gold
     * pickups and a paid action; saved as record 7.
     */
    int money;
    int frameCount;
    /**
     * Index of the highlighted button in the bar, 0 to 5. update() treats a negative value as a
     * pending press and converts -n to n - 1 before calling handleButtonMenu, so -1 opens button
     * 0.
     */
    int buttonIndex;
    /**
     * Running total of money spent in shops and on mission fees. Side-mission need kind 4 compares
     * it with the need amount times 1000; saved as record 34.
     */
    private int totalSpent;
    /**
     * Id of the track last started. playMusic skips a request for the same id while the player
     * object still exists, and states 10 and 20 replay it.
     */
    private int lastMusicId;
    /**
     * Set by scheduleEvent while a message is on screen. tick clears it after 15 or 30 ticks
     * depending on messageMode, and update() ignores screen input while it is set with messageMode
     * 0.
     */
    boolean pendingTransition;
    Image[] interfaceSprites;
    short[][] menuFrames;
    short[] cartoonTable;
    short[] keyTable;
    /**
     * Title menu selection. It wraps over lengths[saveVersion], giving five entries when no save
     * exists and six when one does; entry 5 loads the save.
     */
    byte menuChoice;
    /**
     * True while the recipe page slide runs; handleRecipeMenu ignores every key while it is set.
     */
    boolean inputLocked;
    /**
     * Direction of the running fade. True raises fadeLevel toward 255 and then opens loading state
     * 6; false lowers it toward 0.
     */
    boolean fadeIn;
    /**
     * While true, tick steps fadeLevel by fadeStep each frame and update() takes no screen input.
     */
    boolean fading;
    /**
     * True from accepting a mission in state 24 until the mission is completed or abandoned. Saved
     * as record 20, with the mission details in records 21 to 25 written only while it is set.
     */
    boolean missionActive;
    /**
     * Set by advanceMission once no goal remains pending; the mission board pays the reward only
     * while it is true for the selected mission.
     */
    boolean missionGoalsMet;
    /**
     * Story progress, saved as record 8. Values above 3 open the button-bar screens, and 7 and
     * above (with bit 0 of saveFlags) open the paid menus. The value 4 makes the city loaders
     * reset the hero to starting gear.
     */
    byte progress;
    /**
     * City scene number. loadCityData reads /city/re<sceneIndex>.data; scene 0 gets its own music
     * and the autosave, and scenes 6, 10 and 15 set mapGroup.
     */
    byte sceneIndex;
    /**
     * Walk map handed to the city path finder together with mapCols and mapRows when loading mode
     * 6 returns to the title.
     */
    byte[][] mapTiles;
    byte[][][] stageLayers;
    int mapCols;
    int mapRows;
    int backgroundColor;
    int layoutMode;
    int transitionTarget;
    int transitionParam;
    short[][][][] stageAnimations;
    short[][] stageFrames;
    short[][] cartoonFrames;
    short[][] keyFrames;
    /**
     * Drop odds loaded from odds.thumb, one table per stage; selectStageOdds copies the reference
     * for stageIndex into currentOdds.
     */
    private short[][][] oddsTable;
    byte[][] scriptTable;
    byte[][] actionTable;
    int[] fadeRow;
    /**
     * Zero-based amount chooser: the number of units bought or sold is quantity + 1, so 0 means
     * one unit.
     */
    short quantity;
    short[] itemTable;
    short[][] itemFrames;
    short[] salvageAnimTable;
    Image[] rpgSprites;
    short[][] salvageAnimFrames;
    /**
     * Recipe being forged: (material kind, count) pairs followed by a final pair whose kind is 18
     * and whose value is the money cost in hundreds. checkRefineRequirement and consumeRecipe read
     * it.
     */
    byte[] recipe;
    boolean flagged;
    /**
     * Entrance used when a level or city is entered, and passed to Motion.startEpisode and to
     * mission goal type 2. A value of -1 makes the city loaders place the hero at
     * stageStart[stageIndex] and then reset it to 0.
     */
    byte sceneTrigger;
    Image[] xingzouSprites;
    boolean identifyOpen;
    boolean itemMenuOpen;
    boolean sellOpen;
    short timer;
    byte nextMode;
    boolean toggled;
    /**
     * Tick counter for the current state, reset by every state change. updateState acts on its
     * values 0 to 9, and tick uses it to time the logo states.
     */
    byte stepCount;
    /**
     * Stage number indexing stageStart, oddsTable and stage.musicIds; a new game starts it at 13.
     */
    byte stageIndex;
    short delay;
    byte[] cartoonOrder;
    Image[] stageSprites;
    /**
     * Odds table of the current stage. Row 2r holds (item kind, weight) pairs that spawnDrops uses
     * to pick a kind. Row 2r + 1 holds weights that pickWeightedIndex reads for quality (columns
     * 0-3), element (4-7) and resist bit (8-12).
     */
    private short[][] currentOdds;
    Image[] menuSprites;
    short[] xingzouTable;
    boolean promptOpen;
    Image[] cartoonSprites;
    /**
     * Mission goal definitions indexed [kind][group][index]. Element 0 is the goal type and the
     * rest are triples; the entry is copied into missionGoals on accept.
     */
    private byte[][][][] missionData;
    short[][] xingzouFrames;
    short[][] itemInfo;
    Image[] keySprites;
    /**
     * Position in cartoonOrder during the story cut-scene. tick advances it one frame per tick and
     * stops at 4, 12, 14, 28, 29 and 38, where a page waits for input.
     */
    byte storyProgress;
    /**
     * True when the last state left was the city (7) and false when it was the stage (8); the
     * pause menu allows saving only while it is true.
     */
    private boolean fromCity;
    boolean shopPending;
    boolean salvageOpen;
    boolean pageBackward;
    /**
     * Stack of states to return to. A screen that opens another pushes its own state first, and
     * cancel paths pop it.
     */
    IntStack menuStack;
    CityLevel cityLevel;
    Stage stage;
    Motion motion;
    FightScriptRunner scriptRunner;
    /**
     * Ticks the current message has been shown; tick compares it with 15 or 30.
     */
    private byte pendingTimer;
    /**
     * State entered when the open prompt is confirmed. enterEvent always sets 40, and a cancel
     * resets it to 0.
     */
    private byte promptState;
    /**
     * Remembers the frame slot last highlighted by setFrameCell so that restoreFrameCell can write
     * the plain value back; changeStateAndRefresh empties it. It is created with room for one
     * entry, and every caller restores before it sets.
     */
    private IntStack changedCells;
    Image backgroundImage;
    boolean inLevel;
    boolean saving;
    /**
     * Counts 0 to 60 and wraps, advancing once per unsuspended tick.
     */
    byte blinkTimer;
    /**
     * A value of 0 gives a 15-tick message that blocks screen input; any other value gives a
     * 30-tick message during which input still runs.
     */
    byte messageMode;
    /**
     * Id of the message being shown; tick reacts to id 17 when that message ends.
     */
    byte messageId;
    byte gridRow;
    byte gridCol;
    byte tab;
    boolean confirmOverwrite;
    byte promptId;
    boolean selectPending;
    /**
     * Bit 0 records the unlock bought through payment action 0 and gates the paid menus; bits 1
     * and up record sets bought through action 4. A new game keeps only bit 0; saved as record 29.
     */
    byte saveFlags;
    boolean dialogOpen;
    /**
     * Set after the full-inventory prompt is raised during a pickup. While true, enterEvent does
     * nothing; updateDrops clears it once the hero no longer touches the drop.
     */
    private boolean hitLocked;
    /**
     * 1 once a save exists and 0 otherwise. It is read from record 1 at boot to choose the default
     * title entry and the title menu length.
     */
    byte saveVersion;
    /**
     * Index into introFrames during the intro; reset to 0 when the title opens.
     */
    byte introStep;
    /**
     * Side mission states per group, with the same encoding as mainMissions: 0 locked, 1
     * available, 2 accepted, 3 completed. Saved as records 16 to 18.
     */
    private byte[][] sideMissions;
    byte savedProgress;
    /**
     * Counts of entries equal to 3 in mainMissions and sideMissions, recounted after every reward;
     * need kinds 5, 6 and 7 read them.
     */
    byte mainMissionsDone;
    byte sideMissionsDone;
    /**
     * Set when a story page has been fully drawn, so the next press in state 19 turns the page
     * instead of skipping frames.
     */
    private boolean pageShown;
    private byte salvageChoice;
    /**
     * Number of recipe pages the recipe screen can show. It is set from the highest set refine
     * note index i as i / 3 + 1.
     */
    byte tierCount;
    byte recipeRow;
    /**
     * Recipe and item index chosen on the recipe screen, recipeRow * 6 + tab; forging builds this
     * item kind.
     */
    byte refineSlot;
    /**
     * First slot of the checked row whose refine note is not 3, recorded when a set recipe is
     * refused.
     */
    byte refineIndex;
    /**
     * One bit per item category. The first forge of a tier-0 piece (kind divisible by 6) in a
     * category sets the bit and yields quality 3 instead of a random quality.
     */
    private byte unlockedMask;
    GameData builtItem;
    Image[] itemSprites;
    Image itemIcon;
    /**
     * applySalvageResult acts only while this is 2.
     */
    byte salvageState;
    byte salvageAnimStep;
    Image overlayImage;
    Image interfaceImage;
    Image[] fightSprites;
    Image[] stateSprites;
    Image[] hitSprites;
    Image[] damageSprites;
    /**
     * Index of the set chosen for purchase; payment action 4 and handleBuyPurchase grant kinds
     * selectedSlot, selectedSlot + 6 and selectedSlot + 12.
     */
    byte selectedSlot;
    private byte saveTicks;
    /**
     * Pause menu entry, 0 to 4, wrapping modulo 5.
     */
    byte pauseChoice;
    /**
     * Equipment category chosen in state 12: 0 collects kinds 0-5, 1 kinds 6-11 and 2 kinds 12-17
     * into shopList.
     */
    byte equipTab;
    /**
     * Inventory index of the kind-27 item spent when an identify is confirmed.
     */
    private byte identifyItemSlot;
    byte soundChoice;
    /**
     * Equipment slot that state 17 writes; set from equipTab or from the item's category.
     */
    private byte equipSlot;
    /**
     * Tells state 17 whether the candidate came from the filtered shopList, so that both lists
     * must be updated, or straight from items.
     */
    private boolean selectedFromShop;
    byte gridLine;
    byte gridScroll;
    byte selectedKind;
    byte subChoice;
    /**
     * Reward of the selected or active mission; buildRewardItem creates it and it is added on
     * completion.
     */
    GameData rewardItem;
    /**
     * Two-step confirm on the mission detail screen: the first confirm only moves it from 0 to 1,
     * and the second one acts.
     */
    byte confirmSide;
    /**
     * In the abandon dialog 0 is yes and 1 is no; the mission board preselects no.
     */
    byte choiceIndex;
    /**
     * Mission index and kind from before the detail screen was opened, restored if that screen is
     * cancelled.
     */
    private byte prevMissionIndex;
    private byte prevMissionKind;
    /**
     * Main mission states per group (sizes 9, 16 and 21), encoded like sideMissions; saved as
     * records 13 to 15.
     */
    byte[][] mainMissions;
    /**
     * Limits the full-inventory prompt raised while picking up drops to once per level;
     * releaseLevelResources sets it back to 0.
     */
    private byte fullWarnings;
    Image dialogImage;
    /**
     * Group of the mission board in the current city, computed as (sceneIndex - 5) >> 2: scene 6
     * gives 0, scene 10 gives 1 and scene 15 gives 2.
     */
    byte mapGroup;
    byte missionGroup;
    /**
     * Goals of the active mission. Element 0 is the type (0, 1 or 2), followed by triples whose
     * third value is the target amount.
     */
    byte[] missionGoals;
    /**
     * Progress of the active mission, laid out like missionGoals. Element 0 copies the type, and
     * each triple's third value is the running count.
     */
    int[] missionCounts;
    /**
     * Mission awards indexed [kind][group][index]. Entries 0 and 1 are added to status[1] and
     * status[4], 2 is the reward kind, 3 to 5 are its quality, element and resist mask, and the
     * last entry is the fee charged on accept.
     */
    short[][][][] awardTable;
    byte optionIndex;
    /**
     * Index of the highlighted set in the set list; it also indexes setPrices.
     */
    byte itemCursor;
    byte pageOffset;
    byte pageRow;
    /**
     * One bit per set in the set list; a set can be bought only when its bit is set. A new game
     * sets bit 0, and checkRefineGain adds more; saved as record 31.
     */
    byte ownedBits;
    /**
     * 0 picks the doubled-price shop and 1 the trade screen.
     */
    byte yesNo;
    /**
     * Incremented each time category-6 goods are bought, which enlarge the inventory. Once it
     * equals 3, the full-inventory paths show message 5 instead of the prompt that leads to state
     * 40.
     */
    byte failCount;
    byte tradeRow;
    /**
     * Bits of set pieces found missing on the trade screen, bit i standing for piece row * 6 + i.
     */
    byte tradeMask;
    MusicPlayer musicPlayer = new MusicPlayer();
    /**
     * Current screen state. It starts at 1, the logo state that tick leaves after 20 ticks.
     */
    byte state = 1;
    private int[] cursorBuf = new int[3];
    /**
     * Inventory. It starts with capacity 20, and loadGame rebuilds it with the capacity saved in
     * record 33.
     */
    ObjectList items = new ObjectList(20);
    /**
     * Working list that collectItemsInRange fills with references into items. Each entry's
     * listIndex records its position in items so that changes can be written back.
     */
    ObjectList shopList = new ObjectList(48);
    int percentBase = 100;
    private SmsSender sms = null;
    /**
     * Phase of the payment screen. Sending is allowed in phases 0 and 4, onStateChanged sets 3 on
     * success and 2 on failure, and tick turns 1 into 4 after hintLimit ticks.
     */
    byte bufferSize = 0;
    /**
     * Which paid action is in progress, 0 to 4; it picks the price code in handlePayment and the
     * grant in onStateChanged.
     */
    byte menuAction = -1;
    /**
     * Only the row lengths are read: the title menu wraps over 5 entries when saveVersion is 0 and
     * over 6 when it is 1.
     */
    byte[][] lengths = {{0, 1, 2, 3, 4}, {0, 1, 2, 3, 4, 5}};
    /**
     * Unlock thresholds of main missions per group. A mission unlocks when progress is at least
     * abs(value) - 1, and completing a mission with a negative value sets progress to abs(value).
     * For example, -16 unlocks at progress 15 and sets progress to 16.
     */
    private byte[][] mainMissionUnlocks = {{8, 11, 15, -16, 18, 18, 18, 18, 18},
            {20, 22, 22, 22, 22, -26, 28, 28, 28, 28, 28, 28, 28, 28, 28, 28},
            {35, 36, 36, 36, 38, 38, 41, 41, 41, 48, 48, 51, 51, 51, 51, 53, 59, 59, 59, 59, 59}};
    /**
     * One (need kind, amount) pair per side mission. Kind 0 compares status[0], 1 progress, 2 the
     * kill count in tens, 3 money in thousands, 4 totalSpent in thousands, 5 and 6 the completed
     * main and side counts, and 7 the summed completion percentages.
     */
    private byte[][] sideMissionNeeds = {{0, 10, 3, 6, 2, 4, 2, 8, 5, 5},
            {0, 20, 0, 30, 0, 40, 3, 20, 4, 10, 2, 12, 2, 20, 7, 30, 7, 40, 5, 10, 5, 15, 5, 20, 6, 10, 1, 9},
            {0, 50, 0, 60, 0, 70, 4, 50, 2, 30, 2, 50, 7, 70, 7, 80, 5, 30, 5, 46, 6, 20, 6, 35, 1, 31, 1, 39, 1, 42, 1,
            54, 1, 55}};
    /**
     * Same layout as sideMissionNeeds. The value at the even index is the minimum progress a side
     * mission needs on top of its main need, except for need kind 1.
     */
    private byte[][] progressNeeds = {{7, 0, 10, 0, 7, 0, 10, 0, 10, 0},
            {17, 0, 21, 0, 45, 0, 50, 0, 28, 0, 21, 0, 17, 0, 21, 0, 10, 0, 10, 0, 28, 0, 17, 0, 17, 0, 0, 0},
            {50, 0, 40, 0, 57, 0, 40, 0, 35, 0, 52, 0, 52, 0, 57, 0, 45, 0, 45, 0, 52, 0, 57, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0}};
    /**
     * One recipe per item kind 0 to 17, indexed recipeRow * 6 + tab: pairs of material kind
     * (55-61) and count, ending with (18, cost in hundreds). Entry 0 needs 4 of kind 55, 2 of kind
     * 56 and 100 money.
     */
    private byte[][] recipes = {{55, 4, 56, 2, 18, 1}, {55, 10, 56, 6, 57, 2, 18, 5}, {56, 10, 57, 8, 58, 3, 18, 10},
            {57, 15, 58, 10, 59, 3, 18, 20}, {58, 15, 59, 10, 60, 4, 18, 30}, {59, 18, 60, 10, 61, 5, 18, 50},
            {55, 5, 56, 1, 18, 1}, {55, 12, 56, 8, 18, 5}, {56, 15, 57, 5, 18, 10}, {57, 20, 58, 12, 18, 20},
            {58, 20, 59, 12, 18, 30}, {59, 25, 60, 10, 18, 50}, {55, 4, 56, 2, 18, 1}, {55, 6, 56, 10, 57, 1, 18, 5},
            {56, 6, 57, 10, 58, 1, 18, 10}, {57, 10, 58, 15, 59, 1, 18, 20}, {58, 10, 59, 25, 60, 2, 18, 30},
            {59, 10, 60, 20, 61, 2, 18, 50}};
    /**
     * One entry per equipment kind 0 to 17: bit 0 is set when the kind is obtained, and the value
     * is 3 once it was obtained at quality 5. Saved as record 19.
     */
    private byte[] refineNotes = new byte[18];
    /**
     * 4 means idle. A page change sets -1, and handleRecipeMenu counts it back to 4 over five
     * ticks while input is locked.
     */
    byte slideStep = 4;
    /**
     * Material kinds picked by salvage, where 100 marks an empty slot; pickedCounts holds the
     * matching amounts.
     */
    byte[] pickedIds = {100, 100, 100};
    byte[] pickedCounts = new byte[3];
    /**
     * Per tier, one past the highest material level salvage can yield; the window is the three
     * levels below it, and the material kind is level + 55. Tier 4 uses 5, so levels 2 to 4 and
     * kinds 57 to 59.
     */
    private byte[] refineSizes = {3, 3, 4, 5, 6, 7, 7};
    /**
     * Per-mille weights of qualities 0 to 5. The running sums are 400, 700, 880, 940, 976 and
     * 1000, so a roll of 750 gives quality 2.
     */
    private short[] qualityOdds = {400, 300, 180, 60, 36, 24};
    /**
     * Element weights per row in columns 0 to 3, each row summing to 100. The values from column 4
     * on list the stage numbers that select the row in createItem.
     */
    private short[][] dropTable = {{15, 55, 15, 15, 0, 1, 2, 7}, {15, 15, 15, 55, 3, 8, 10},
            {15, 15, 55, 15, 4, 5, 6, 9, 11, 12, 13}, {25, 25, 25, 25, 14}};
    /**
     * Ranges 0 to 255; a fadeStep of 51 crosses the full range in five ticks.
     */
    int fadeLevel = 255;
    int fadeStep = 51;
    int fadeOffset = 0;
    /**
     * Pool of drop objects. spawnDrops reuses the first inactive entries, and updateDrops moves
     * them.
     */
    GameData[] dropItems = new GameData[40];
    byte[] salvageAnimOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 8, 10, 11, 11};
    byte[] dropCounts = {2, 2, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2};
    short[] dropGold = {45, 25, 32, 20, 100, 2, 4, 6, 3, 5, 5, 5, 55, 40};
    /**
     * Start x, y and facing per stageIndex, used when the hero enters a city with sceneTrigger -1.
     */
    private short[][] stageStart = {{252, 108, 2}, {180, 180, 2}, {60, 228, 3}, {132, 372, 2}, {108, 540, 0}, {396, 60, 3},
            {252, 396, 1}, {204, 468, 0}, {444, 396, 2}, {420, 228, 1}, {300, 420, 0}, {444, 480, 2}, {0, 0},
            {396, 60, 3}, {60, 108, 1}, {36, 420, 0}, {180, 252, 0}, {348, 516, 2}};
    /**
     * A value of -1 means no mission is selected.
     */
    byte missionKind = -1;
    byte missionIndex = -1;
    /**
     * Ticks spent in payment phase 1; at hintLimit (60) the phase becomes 4.
     */
    private int hintTicks = 0;
    private int hintLimit = 60;
    /**
     * Payment flags per action; when [action][0] is 1, the payment screen opens in phase 4 instead
     * of 0.
     */
    int[][] payFlags = {{0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    /**
     * Money prices of the four sets that can be bought with money in state 38, indexed by
     * itemCursor.
     */
    private int[] setPrices;
    GameScreen gameScreen;
    Screen screen;
    Image loadingImage;
    /**
     * Value of the palnum application property, read in the constructor.
     */
    private String palNum;

    /**
     * Creates the SMS sender first; if creating or opening it throws ClassNotFoundException, the
     * constructor returns at once and none of the fields below are assigned. Otherwise it stores
     * both screens, loads the loading and logo images, sets a 640 by 360 view at the origin, and
     * loads the 12-pixel font index and data.
     */
    public GameController(GameScreen gameScreen, Screen screen) {
        String[] codes = {"01", "02", "03", "04", "05"};
        String[] altCodes = {"01", "15", "02", "06", "04"};
        int[] counts = {2, 2, 2, 2, 2};
        int[] order = {1, 3, 5, 2, 4};
        setPrices = new int[]{3000, 6000, 9000, 12000};
        try {
            sms = new SmsSender(this);
            sms.open("sms://");
        } catch (ClassNotFoundException e) {
            return;
        }
        this.gameScreen = gameScreen;
        this.screen = screen;
        loadingImage = ResourceStore.loadImage("/loading.png");
        GameScreen logoScreen = this.gameScreen;
        logoScreen.frames = ResourceStore.loadImages("/logo", 1);
        logoScreen.image = ResourceStore.loadImage("/logo/cwa.png");
        this.screen.setSize(640, 360);
        this.screen.moveTo(0, 0);
        this.screen.setScroll(0, 0);
        this.gameScreen.loadFontData("/ziku/hzk12index.data", 12);
        this.gameScreen.fontData = GameScreen.readResource("/ziku/hzk12.data");
        palNum = this.gameScreen.midlet.getProperty("palnum");
    }

    // Prefers an entry in progress (2), then an available one (1).
    private int findPreferredIndex(byte[][] table) {
        // Works only on row mapGroup and returns 0 when neither state is present, so a row {3, 1,
        // 2} gives 2 and a row {3, 3} gives 0.
        int index;
        for (index = 0; index < table[mapGroup].length; index++) {
            if (table[mapGroup][index] == 2) {
                return index;
            }
        }
        for (index = 0; index < table[mapGroup].length; index++) {
            if (table[mapGroup][index] == 1) {
                return index;
            }
        }
        return 0;
    }

    /**
     * Bubble-sorts the list in place by an ascending depth key and returns it. The key is posY for
     * Fighter, GameData and Actor, and depth for Spot. It runs count >> 1 passes, each moving the
     * largest remaining key toward the end; an element of another type reuses the key computed in
     * the previous comparison.
     */
    static ObjectList sortByDepth(ObjectList list) {
        int next = 0;
        int current = 0;
        for (int pass = 0; pass < list.count >> 1; pass++) {
            for (int j = 0; j < list.count - pass - 1; j++) {
                Object first = list.get(j);
                Object second = list.get(j + 1);
                if (first instanceof Fighter) {
                    current = ((Fighter) list.get(j)).posY;
                } else if (first instanceof Spot) {
                    current = ((Spot) list.get(j)).depth;
                } else if (first instanceof GameData) {
                    current = ((GameData) list.get(j)).posY;
                } else if (first instanceof Actor) {
                    current = ((Actor) list.get(j)).posY;
                }
                if (second instanceof Fighter) {
                    next = ((Fighter) list.get(j + 1)).posY;
                } else if (second instanceof Spot) {
                    next = ((Spot) list.get(j + 1)).depth;
                } else if (second instanceof GameData) {
                    next = ((GameData) list.get(j + 1)).posY;
                } else if (second instanceof Actor) {
                    next = ((Actor) list.get(j + 1)).posY;
                }
                // The strict comparison leaves equal keys in their order.
                if (next < current) {
                    list.set(first, j + 1);
                    list.set(second, j);
                }
            }
        }
        return list;
    }

    /**
     * Clears target and copies in, in inventory order, every item whose kind lies in [fromKind,
     * toKind). Each copied item records its inventory index in listIndex so that state 17 can put
     * a replacement back at the right place.
     */
    private ObjectList collectItemsInRange(ObjectList target, int fromKind, int toKind) {
        target.clear();
        for (int i = 0; i < items.count; i++) {
            GameData item = (GameData) items.get(i);
            if (item.kind >= fromKind && item.kind < toKind) {
                item.listIndex = (byte) i;
                target.add(item);
            }
        }
        return target;
    }

    /**
     * Sums values[0..last] inclusive; prefixSum(2, qualityOdds) is 400 + 300 + 180 = 880.
     */
    private static short prefixSum(int last, short[] values) {
        short sum = 0;
        for (int i = 0; i < last + 1; i++) {
            sum += values[i];
        }
        return sum;
    }

    /**
     * Yes/no dialog for identifying list[index]. A cursorX of 0 is yes, which marks the item
     * identified, spends one kind-27 item from identifyItemSlot in items, and shows message 9. Any
     * confirm or cancel closes the dialog and resets cursorX.
     */
    private void handleIdentifyConfirm(ObjectList list, int index) {
        if (InputState.isPressed(16400)) {
            cursorX--;
        } else if (InputState.isPressed(32832)) {
            cursorX++;
        } else if (InputState.isPressed(327712)) {
            identifyOpen = false;
            if (cursorX == 0) {
                ((GameData) itemAt(list, index)).identified = true;
                consumeItem(items, (GameData) itemAt(items, identifyItemSlot), identifyItemSlot, 1);
                scheduleEvent(9, 0);
            }
            cursorX = 0;
        } else if (InputState.isPressed(131072)) {
            identifyOpen = false;
            cursorX = 0;
        }
        // Adding 2 before the modulo turns a decrement from 0 into 1 rather than -1.
        cursorX = (cursorX + 2) % 2;
    }

    /**
     * Stackable kinds above 18 lose amount units and are removed when that would leave zero or
     * less (count 3 with amount 3 removes the entry). Equipment kinds below 18 are removed whole,
     * and kind 18 is left alone.
     */
    private static void consumeItem(ObjectList list, GameData item, int index, int amount) {
        if (item.kind > 18) {
            if (item.count - amount > 0) {
                item.count -= amount;
            } else {
                list.removeAt(index);
            }
        } else if (item.kind < 18) {
            list.removeAt(index);
        }
    }

    /**
     * Finds the first inventory item of the given kind that has quality 5, and removes it when
     * asked; lower-quality copies do not count.
     */
    private boolean hasKind(byte kind, boolean remove) {
        boolean found = false;
        int i = 0;
        while (i < items.count) {
            GameData item = (GameData) items.get(i);
            if (item.kind != kind || item.quality != 5) {
                i++;
                continue;
            }
            if (remove) {
                items.removeAt(i);
            }
            found = true;
            break;
        }
        return found;
    }

    /**
     * Handles the abandon-mission dialog. Source 0 comes from the mission board and abandons the
     * active mission directly. Otherwise it comes from the mission log, where only the tab
     * matching the active mission acts (tab 1 main, tab 2 side) and message 20 follows. A
     * choiceIndex of 0 is yes, which sets the mission back to 1, available, before clearMission.
     */
    private void handleAbandonDialog(int source) {
        if (InputState.isPressed(16400)) {
            choiceIndex--;
        } else if (InputState.isPressed(32832)) {
            choiceIndex++;
        } else if (InputState.isPressed(327712)) {
            if (source == 0) {
                switch (choiceIndex) {
                    case 0:
                        switch (missionKind) {
                            case 0:
                                mainMissions[missionGroup][missionIndex] = 1;
                                break;
                            case 1:
                                sideMissions[missionGroup][missionIndex] = 1;
                                break;
                            default:
                                break;
                        }
                        clearMission();
                        dialogOpen = false;
                        break;
                    case 1:
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
            } else if (missionActive && missionKind == tab - 1) {
                switch (choiceIndex) {
                    case 0:
                        switch (tab) {
                            case 1:
                                mainMissions[missionGroup][missionIndex] = 1;
                                clearMission();
                                dialogOpen = false;
                                scheduleEvent(20, 0);
                                break;
                            case 2:
                                sideMissions[missionGroup][missionIndex] = 1;
                                clearMission();
                                dialogOpen = false;
                                scheduleEvent(20, 0);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        dialogOpen = false;
                        break;
                    default:
                        break;
                }
            }
        } else if (InputState.isPressed(131072)) {
            dialogOpen = false;
        }
        choiceIndex = (byte) ((choiceIndex + 2) % 2);
    }

    /**
     * Rolls 0 to 99 and returns the first column i in [from, to) whose running sum of
     * currentOdds[2 * oddsRow + 1][from..i] exceeds the roll, or -1 when none does. With weights
     * 50, 30, 20, 0 starting at column 4, a roll of 60 gives column 5.
     */
    private byte pickWeightedIndex(int from, int to, byte oddsRow) {
        int roll = ResourceStore.random(100);
        byte result;
        for (int i = from; i < to; i++) {
            byte row = (byte) (oddsRow * 2 + 1);
            byte last = (byte) i;
            short sum = 0;
            for (int j = from; j < last + 1; j++) {
                sum += currentOdds[row][j];
            }
            if (roll < sum) {
                result = (byte) i;
                return result;
            }
        }
        result = -1;
        return result;
    }

    /**
     * Records the slot on changedCells before overwriting the first short of its four-short record
     * in the given frame, so that restoreFrameCell can undo the change.
     */
    private void setFrameCell(int frame, int slot, int value) {
        changedCells.push(slot);
        frameData[frame][slot << 2] = (short) value;
    }

    /**
     * Returns true when the inventory has free space or the item is category-6 goods. When the
     * inventory is full, a stackable kind above 18 still fits if a stack of that kind is already
     * owned, and anything else does not.
     */
    private boolean hasRoomFor(GameData item) {
        boolean result = false;
        if (items.freeSpace() <= 0 && getItemCategory(item.kind) != 6) {
            if (item.kind > 18) {
                for (int i = 0; i < items.count; i++) {
                    GameData owned = (GameData) items.get(i);
                    if (item.kind == owned.kind) {
                        return true;
                    }
                }
                return result;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Bounds-checked get that returns null for a negative or too large index instead of reaching
     * the list.
     */
    static Object itemAt(ObjectList list, int index) {
        return index < list.count && index >= 0 ? list.get(index) : null;
    }

    /**
     * Builds a new identified item of the given kind. Source 0 draws the quality from qualityOdds,
     * 1 gives quality 5, and any other value gives 3. The element comes from the dropTable row
     * matching the current story stage, and stats and price come from itemInfo and requiredLevel.
     */
    private GameData createItem(byte kind, int source) {
        GameData item = new GameData();
        item.kind = kind;
        // Rolls 0 to 999 against the per-mille running sums; the sums reach 1000 at quality 5, so
        // the loop stops by then.
        int roll = ResourceStore.random(1000);
        if (source == 0) {
            for (int i = 0; i <= qualityOdds.length; i++) {
                if (roll < prefixSum(i, qualityOdds)) {
                    item.quality = (byte) i;
                    break;
                }
            }
        } else if (source == 1) {
            item.quality = 5;
        } else {
            item.quality = 3;
        }
        // The same grade roll is tested against the first four entries of the chosen dropTable
        // row, so a row {15, 55, 15, 15} gives element 1 for a roll of 15 to 69.
        int gradeRoll = ResourceStore.random(100);
        for (int i = 0; i < 4; i++) {
            byte row = 0;
            for (int r = 0; r < this.dropTable.length; r++) {
                for (int c = 4; c < this.dropTable[r].length; c++) {
                    // Finds the first progressSteps entry that progress does not exceed and takes
                    // one less as the stage; a match at entry 0, or progress past the last entry,
                    // gives -1. The row whose listed stage numbers contain that stage is chosen,
                    // and row 0 otherwise.
                    int step = 0;
                    int stage;
                    while (true) {
                        if (step >= scriptRunner.progressSteps.length) {
                            stage = 0;
                            break;
                        }
                        if (progress <= scriptRunner.progressSteps[step]) {
                            stage = step;
                            break;
                        }
                        step++;
                    }
                    stage--;
                    row = stage == this.dropTable[r][c] ? (byte) r : row;
                }
            }
            if (gradeRoll < prefixSum(i, this.dropTable[row])) {
                item.element = (byte) i;
                break;
            }
        }
        item.identified = true;
        // Quality 0 items get no affix bits; any other quality gets one bit per quality level.
        if (item.quality > 0) {
            item.affixMask = computeItemFlags(item.quality);
        }
        // itemInfo rows hold two values per quality. Category 0 takes attack and critical,
        // category 1 takes defense and rage, and category 2 takes life plus one random resist bit.
        switch (getItemCategory(item.kind)) {
            case 0:
                item.attack = itemInfo[item.kind][item.quality * 2];
                item.critical = (byte) itemInfo[item.kind][item.quality * 2 + 1];
                break;
            case 1:
                item.defense = itemInfo[item.kind][item.quality * 2];
                item.rage = itemInfo[item.kind][item.quality * 2 + 1];
                break;
            case 2:
                {
                    int elementRoll = ResourceStore.random(100);
                    item.life = itemInfo[item.kind][item.quality * 2];
                    for (int i = 0; i < 4; i++) {
                        // Four equal weights of 25 make each resist bit equally likely.
                        if (elementRoll < prefixSum(i, new short[]{25, 25, 25, 25})) {
                            item.resistMask = (byte) (1 << i);
                            break;
                        }
                    }
                    break;
                }
            default:
                break;
        }
        // The price is five times the required level plus six, so a required level of 24 gives
        // 126.
        item.price = (short) (requiredLevel(item.kind, item.quality) * 5 + 6);
        return item;
    }

    /**
     * Starts /datas/<id>.mid only when music is on and either the id changes or the player object
     * is gone, so repeated calls for the current track do not restart it.
     */
    private void playMusic(int musicId) {
        if ((musicId != this.lastMusicId || musicId == this.lastMusicId && musicPlayer.player == null) && musicPlayer.volume > 0) {
            this.lastMusicId = musicId;
            musicPlayer.play(new StringBuffer().append("/datas/").append(musicId).append(".mid").toString());
        }
    }

    /**
     * Moves a list cursor up one entry and returns {index, row, offset}, keeping row = index +
     * offset. Above row 0 the list scrolls by raising offset. Above entry 0 it wraps to the last
     * entry, placed on the bottom row when the list is longer than the visible rows. With 10
     * entries and 4 rows, index 0 wraps to index 9, row 3, offset -6.
     */
    private static int[] stepBackward(int index, int count, int row, int rows, int offset) {
        int[] result = {index, row, offset};
        int next;
        if (index > 0) {
            next = index - 1;
            if (row > 0) {
                row--;
            } else {
                offset++;
            }
        } else {
            // An empty list keeps index 0.
            next = count - 1;
            if (next < 0) {
                next = 0;
            }
            if (count > rows) {
                row = rows - 1;
                offset = row - next;
            } else {
                offset = 0;
                row = next;
            }
        }
        result[0] = next;
        result[1] = row;
        result[2] = offset;
        return result;
    }

    /**
     * Moves the cursor down one entry with the same {index, row, offset} result. Below the last
     * visible row it lowers offset, and past the last entry it wraps to the top with row and
     * offset reset to 0.
     */
    private static int[] stepForward(int index, int count, int row, int rows, int offset) {
        int[] result = {index, row, offset};
        int next;
        if (index < count - 1) {
            next = index + 1;
            if (row < rows - 1) {
                row++;
            } else {
                offset--;
            }
        } else {
            offset = 0;
            row = 0;
            next = 0;
        }
        result[0] = next;
        result[1] = row;
        result[2] = offset;
        return result;
    }

    /**
     * Applies stepBackward to the grid row fields with three visible rows, whatever value rows
     * holds, and stores the result in gridRow, gridLine and gridScroll.
     */
    private void moveCursorBack(int row, int count, int line, int rows, int scroll) {
        cursorBuf = stepBackward(row, count, line, 3, scroll);
        gridRow = (byte) cursorBuf[0];
        gridLine = (byte) cursorBuf[1];
        gridScroll = (byte) cursorBuf[2];
    }

    /**
     * Forward counterpart of moveCursorBack, also with three visible rows.
     */
    private void moveCursorForward(int row, int count, int line, int rows, int scroll) {
        cursorBuf = stepForward(row, count, line, 3, scroll);
        gridRow = (byte) cursorBuf[0];
        gridLine = (byte) cursorBuf[1];
        gridScroll = (byte) cursorBuf[2];
    }

    /**
     * Tests the hero's attack box against the drop's box in three dimensions: x and y from the box
     * edges, and depth as posY plus or minus each side's depth. A negative index, such as a
     * cleared pickupIndex of -1, or an inactive drop gives false.
     */
    private boolean touchesDrop(int index) {
        return index >= 0 && dropItems[index].active && ResourceStore.overlaps3D(motion.hero.attackLeft, motion.hero.attackTop,
                motion.hero.attackRight, motion.hero.attackBottom, motion.hero.posY - motion.hero.hitDepth,
                motion.hero.posY + motion.hero.hitDepth, dropItems[index].boxLeft, dropItems[index].boxTop,
                dropItems[index].boxRight, dropItems[index].boxBottom,
                dropItems[index].posY - dropItems[index].boxDepth,
                dropItems[index].posY + dropItems[index].boxDepth);
    }

    /**
     * Reads the city table file for sceneIndex, hands its strings, NPCs, entrances and block
     * scripts to the script runner, and clears the loader's static references. It then loads the
     * level, the city hero sprites and the NPCs, in that order.
     */
    private void loadCityData() {
        FightScriptRunner runner = this.scriptRunner;
        DataLoader.loadByteTables(new StringBuffer().append("/city/re").append(sceneIndex).append(".data").toString());
        runner.stringTable = DataLoader.textStrings;
        runner.npcTable = DataLoader.byteNpcs;
        runner.flagTable = DataLoader.byteEntrances;
        runner.blockScripts = DataLoader.byteScripts;
        DataLoader.textStrings = null;
        DataLoader.byteNpcs = null;
        DataLoader.byteTableB = null;
        DataLoader.byteEntrances = null;
        DataLoader.byteScripts = null;
        cityLevel.loadLevel();
        motion.hero.loadCityHero();
        cityLevel.createNpcs();
    }

    /**
     * Frees the city hero sprites and the runner's city tables, then requests garbage collection;
     * the tables are cleared only when block scripts were loaded.
     */
    private void unloadCityData() {
        motion.hero.releaseCitySprites();
        FightScriptRunner runner = this.scriptRunner;
        if (runner.blockScripts != null) {
            runner.stringTable = null;
            runner.npcTable = null;
            runner.flagTable = null;
            runner.blockScripts = null;
        }
        ResourceStore.collectGarbage();
    }

    /**
     * Variant of changeStateAndRefresh that leaves changedCells and dragging alone. tick uses it
     * for the logo states, which run before updateState creates changedCells.
     */
    private void changeState(byte newState) {
        if (this.state == 7) {
            fromCity = true;
        } else if (this.state == 8) {
            fromCity = false;
        }
        this.state = newState;
        // Each entry to loading state 6 picks a random tip to show.
        if (this.state == 6) {
            gameScreen.tipIndex = (byte) ResourceStore.random(gameScreen.tipTexts.length);
        }
        stepCount = 0;
        playStateMusic();
        ResourceStore.collectGarbage();
    }

    /**
     * Writes value back into the slot last recorded by setFrameCell and pops it; does nothing when
     * the stack is empty.
     */
    private void restoreFrameCell(int frame, int value) {
        if (changedCells.top != -1) {
            frameData[frame][changedCells.pop() << 2] = (short) value;
        }
    }

    // Picks distinct random affix bits (0..4), one per quality level.
    private byte computeItemFlags(byte count) {
        // For one level, a single random bit is drawn. For more levels, each pick after the first
        // is redrawn until it differs from every earlier one, restarting the scan whenever a clash
        // is found. The first pick then keeps its initial 0, so those masks include bit 0.
        byte[] picks = new byte[count];
        byte mask = 0;
        for (int i = 0; i < picks.length; i++) {
            for (int j = 0; j < picks.length; j++) {
                if (picks.length == 1) {
                    picks[j] = (byte) ResourceStore.randomRange(0, 4);
                }
                for (int k = 0; k < j; k++) {
                    for (; picks[j] == picks[k]; k = 0) {
                        picks[j] = (byte) ResourceStore.randomRange(0, 4);
                    }
                }
            }
            mask |= 1 << picks[i];
        }
        return mask;
    }

    /**
     * Maps an item kind to its category: 0-5 give 0, 6-11 give 1, 12-17 give 2, 18 gives -1, 19-26
     * give 3, 27 gives 4, 28-51 give 5, 52-54 give 6, and 55 and above give 7. Negative kinds fall
     * into category 0.
     */
    static byte getItemCategory(byte itemType) {
        int category = 6;
        if (itemType < 6) {
            category = 0;
        } else if (itemType < 12) {
            category = 1;
        } else if (itemType < 18) {
            category = 2;
        } else if (itemType < 19) {
            category = -1;
        } else if (itemType < 27) {
            category = 3;
        } else if (itemType < 28) {
            category = 4;
        } else if (itemType < 52) {
            category = 5;
        } else if (itemType >= 55) {
            category = 7;
        }
        return (byte) category;
    }

    /**
     * Switches the game into level mode. It clears drops, resets the stage and script position,
     * loads the level and war sprite sets, prepares the hero and motion for the level, starts the
     * episode for sceneTrigger, and finally loads the stage. The ResourceStore static frames,
     * indices and offsets are copied right after each loadFrames call, before another load reuses
     * those fields.
     */
    private void enterLevel() {
        inLevel = true;
        removeDrops();
        scriptRunner.current = 0;
        stage.reset();
        Motion battle = this.motion;
        battle.levelSprites = ResourceStore.loadImages("/level", 1);
        battle.levelTable = ResourceStore.loadShorts("/level/0.mou");
        ResourceStore.loadFrames("/level/0.frm");
        battle.levelFrames = ResourceStore.frames;
        this.motion.hero.loadActorSprites();
        this.motion.resetForLevel();
        scriptRunner.reset();
        Motion war = this.motion;
        war.actors = new Actor[10];
        war.warSprites = ResourceStore.loadImages("/war", 1);
        war.warTable = ResourceStore.loadShorts("/war/0.mou");
        ResourceStore.loadFrames("/war/0.frm");
        war.warFrames = ResourceStore.frames;
        war.warIndices = ResourceStore.indices;
        war.warOffsets = ResourceStore.offsets;
        ResourceStore.clearCaches();
        this.motion.startEpisode(sceneTrigger);
        this.motion.ai.hero = this.motion.hero;
        stage.load();
    }

    /**
     * Tears down level state. It clears held keys and the inLevel flag, drops side, level and
     * stage sprites and tables, resets the hero, clears the runner's level tables and the pickup
     * warning count, and requests garbage collection. The null checks let it run when no level has
     * been loaded.
     */
    private void releaseLevelResources() {
        this.motion.hero.keyHeld = new boolean[5];
        inLevel = false;
        Motion battle = this.motion;
        if (battle.sideSprites != null) {
            for (int i = 0; i < battle.sideSprites.length; i++) {
                battle.sideSprites[i] = null;
            }
            battle.sideSprites = null;
        }
        battle.releaseResources();
        Stage level = this.stage;
        if (level.sprites != null) {
            for (int i = 0; i < level.sprites.length; i++) {
                level.sprites[i] = null;
            }
            level.sprites = null;
            level.imageCache.clear();
            level.imageCache = null;
            ResourceStore.collectGarbage();
        }
        this.motion.hero.reset();
        Stage owner = this.stage;
        if (stageSprites != null) {
            stageSprites = null;
            stageAnimations = null;
            stageLayers = null;
            stageFrames = null;
            owner.bounds = null;
            owner.loadedLevel = 0;
            ResourceStore.collectGarbage();
        }
        FightScriptRunner runner = this.scriptRunner;
        runner.stringTable = null;
        runner.shortTable = null;
        runner.entrances = null;
        runner.scripts = null;
        fullWarnings = 0;
        ResourceStore.collectGarbage();
    }

    /**
     * Chooses music from the state. States 4 and 5 play track 0, and state 6 stops music unless
     * nextMode is 3. State 7 plays track 1 in scene 0 and track 7 elsewhere, state 8 plays the
     * stage's track plus 2, and states 10 and 20 replay the last track.
     */
    private void playStateMusic() {
        switch (state) {
            case 4:
            case 5:
                playMusic(0);
                break;
            case 6:
                if (nextMode != 3) {
                    musicPlayer.stop();
                }
                break;
            case 7:
                if (sceneIndex == 0) {
                    playMusic(1);
                    break;
                }
                playMusic(7);
                break;
            case 8:
                playMusic(stage.musicIds[stageIndex] + 2);
                break;
            case 10:
            case 20:
                playMusic(lastMusicId);
                break;
            default:
                break;
        }
    }

    /**
     * Releases menu animation data when it is loaded; menuSprites doubles as the loaded flag.
     */
    private void releaseMenuResources() {
        if (menuSprites != null) {
            menuTable = null;
            menuFrames = null;
            introFrames = null;
            menuSprites = null;
            ResourceStore.collectGarbage();
        }
    }

    /**
     * Loads the menu tables and frames, the fixed intro frame order and the menu images.
     */
    private void loadMenuResources() {
        menuTable = ResourceStore.loadShorts("/menu/0.mou");
        ResourceStore.loadFrames("/menu/0.frm");
        menuFrames = ResourceStore.frames;
        introFrames = new byte[]{30, 0, 1, 2, 3, 4, 5, 29, 5, 29, 5, 31, 32, 33, 34, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 15,
                17, 18, 19, 20, 21, 20, 23, 24, 25, 26, 35};
        ResourceStore.clearCaches();
        menuSprites = ResourceStore.loadImages("/menu", 3);
    }

    /**
     * Advances dialogue text on the 262176 key mask; used wherever a script or message owns the
     * screen.
     */
    private void handleBackKey() {
        if (InputState.isPressed(262176)) {
            gameScreen.advanceText();
        }
    }

    /**
     * Input for the two shop screens (states 25 and 40). Tab 0 lists cityLevel.entities for buying
     * and tab 1 the inventory for selling, each with four visible rows. Confirm buys category-6
     * goods at once, refuses to sell category 5 and 6 items with messages 33 and 38, shows message
     * 6 on an empty entry, and otherwise opens the quantity chooser through selectPending.
     */
    private void handleMenuNav() {
        if (InputState.isPressed(4100)) {
            if (tab == 0) {
                cursorBuf = stepBackward(cursorX, cityLevel.entities.count, cursor, 4, subCursor);
            } else {
                cursorBuf = stepBackward(cursorX, items.count, cursor, 4, subCursor);
            }
            cursorX = cursorBuf[0];
            cursor = cursorBuf[1];
            subCursor = cursorBuf[2];
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(8448)) {
            if (tab == 0) {
                cursorBuf = stepForward(cursorX, cityLevel.entities.count, cursor, 4, subCursor);
            } else {
                cursorBuf = stepForward(cursorX, items.count, cursor, 4, subCursor);
            }
            cursorX = cursorBuf[0];
            cursor = cursorBuf[1];
            subCursor = cursorBuf[2];
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(16400)) {
            // Changing tab resets the list cursor so it starts at the top of the other list.
            resetCursor();
            tab--;
        } else if (InputState.isPressed(32832)) {
            resetCursor();
            tab++;
        } else if (InputState.isPressed(327712)) {
            switch (tab) {
                case 0:
                    if (getItemCategory(((GameData) cityLevel.entities.get(cursorX)).kind) == 6) {
                        buySelectedGoods();
                        break;
                    }
                    selectPending = true;
                    break;
                case 1:
                    if (itemAt(items, cursorX) != null) {
                        GameData item = (GameData) items.get(cursorX);
                        if (getItemCategory(item.kind) == 5) {
                            scheduleEvent(33, 0);
                            break;
                        }
                        if (getItemCategory(item.kind) == 6) {
                            scheduleEvent(38, 0);
                            break;
                        }
                        selectPending = true;
                        break;
                    }
                    scheduleEvent(6, 0);
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            // Cancel clears every cursor field before popping the previous state.
            resetSelectionState();
            changeStateAndRefresh((byte) menuStack.pop());
        }
        tab = (byte) ((tab + 2) % 2);
    }

    /**
     * Ends the active mission. For a collect goal (type 1) the first inventory item of the goal
     * kind is removed as well, and all mission selection fields return to -1.
     */
    private void clearMission() {
        if (missionGoals[0] == 1 && findItemSlot(missionGoals[1]) != -1) {
            items.removeAt(findItemSlot(missionGoals[1]));
        }
        missionGroup = -1;
        missionKind = -1;
        missionActive = false;
        missionGoalsMet = false;
        missionIndex = -1;
    }

    /**
     * Builds a mission reward from awardTable: entry 2 is the kind, and for equipment kinds
     * entries 3 to 5 give quality, element and resist mask. Stats follow itemInfo for that
     * quality; a stackable reward keeps quality 0.
     */
    private GameData buildRewardItem() {
        GameData item = new GameData();
        item.kind = (byte) awardTable[missionKind][missionGroup][missionIndex][2];
        if (item.kind < 18) {
            item.quality = (byte) awardTable[missionKind][missionGroup][missionIndex][3];
            item.element = (byte) awardTable[missionKind][missionGroup][missionIndex][4];
            item.affixMask = computeItemFlags(item.quality);
        }
        switch (getItemCategory(item.kind)) {
            case 0:
                item.attack = itemInfo[item.kind][item.quality * 2];
                item.critical = (byte) itemInfo[item.kind][item.quality * 2 + 1];
                break;
            case 1:
                item.defense = itemInfo[item.kind][item.quality * 2];
                item.rage = itemInfo[item.kind][item.quality * 2 + 1];
                break;
            case 2:
                item.life = itemInfo[item.kind][item.quality * 2];
                item.resistMask = (byte) awardTable[missionKind][missionGroup][missionIndex][5];
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Writes a fresh save in the same record layout as saveGame, then resets the in-memory
     * counters, the runner's done tables and the mission arrays. It leaves stageIndex 13 and
     * sceneTrigger 9 for the first level.
     */
    private void initNewGame() {
        Hero hero = motion.hero;
        short maxHp = motion.hero.maxHp;
        hero.shownHp = maxHp;
        verifySave();
        saveVersion = 0;
        // Record 1 holds saveVersion, records 2 and 3 the hero's statBonus and status, record 4
        // the rank, 5 the inventory, 6 the equipment, 7 money, 8 progress, 9 sceneIndex, and 10 to
        // 12 position and facing.
        ResourceStore.writeByte((byte) 0, 1);
        ResourceStore.writeInts(motion.hero.statBonus = new int[]{900, 100, 2600, 10000, 20}, 2, motion.hero.statBonus.length);
        ResourceStore.writeInts(motion.hero.status = new int[]{1, 0, 1550, 350, 0}, 3, motion.hero.status.length);
        motion.hero.rank = 2;
        ResourceStore.writeByte((byte) 2, 4);
        ResourceStore.saveItems(items, 5);
        motion.hero.addEquipment(5, 0, 0, 0);
        motion.hero.addEquipment(11, 0, 0, 0);
        motion.hero.addEquipment(17, 0, 0, 31);
        ResourceStore.saveItems(motion.hero.equipment, 6);
        money = 100;
        ResourceStore.writeInt(100, 7);
        progress = 0;
        ResourceStore.writeByte((byte) 0, 8);
        sceneIndex = 0;
        ResourceStore.writeByte((byte) 0, 9);
        ResourceStore.writeInt(motion.hero.posX, 10);
        ResourceStore.writeInt(motion.hero.posY, 11);
        ResourceStore.writeByte(motion.hero.direction, 12);
        for (int record = 13; record < 16; record++) {
            ResourceStore.writeBytes(mainMissions[record - 13], record);
        }
        for (int record = 16; record < 19; record++) {
            ResourceStore.writeBytes(sideMissions[record - 16], record);
        }
        ResourceStore.writeBytes(refineNotes = new byte[18], 19);
        missionActive = false;
        ResourceStore.writeBoolean(false, 20);
        savedProgress = 0;
        ResourceStore.writeByte((byte) 0, 26);
        mainMissionsDone = 0;
        ResourceStore.writeByte((byte) 0, 27);
        sideMissionsDone = 0;
        ResourceStore.writeByte((byte) 0, 28);
        unlockedMask = 0;
        ResourceStore.writeByte((byte) 0, 30);
        totalSpent = 0;
        ResourceStore.writeInt(0, 34);
        // Only bit 0 of saveFlags survives a new game, so the paid unlock carries over while set
        // purchases are cleared.
        saveFlags = ResourceStore.readByte(29);
        saveFlags &= 1;
        ResourceStore.writeByte(saveFlags, 29);
        ownedBits = 1;
        ResourceStore.writeByte((byte) 1, 31);
        failCount = 0;
        ResourceStore.writeByte((byte) 0, 32);
        // Record 33 keeps the inventory capacity so that loadGame can rebuild the list at the
        // enlarged size.
        ResourceStore.writeInt(items.elements.length, 33);
        ResourceStore.closeStore();
        this.scriptRunner.doneFlags = new int[18];
        FightScriptRunner runner = this.scriptRunner;
        runner.doneMasks = new int[18][11];
        mainMissions = new byte[3][];
        mainMissions[0] = new byte[9];
        mainMissions[1] = new byte[16];
        mainMissions[2] = new byte[21];
        sideMissions = new byte[3][];
        sideMissions[0] = new byte[5];
        sideMissions[1] = new byte[14];
        sideMissions[2] = new byte[17];
        stageIndex = 13;
        sceneTrigger = 9;
    }

    /**
     * Writes every persistent field to its record and marks a save as present. Mission details go
     * to records 21 to 25 only while a mission is active, and the store is closed at the end.
     */
    private void saveGame() {
        int record = 16;
        verifySave();
        if (saveVersion == 0) {
            saveVersion = 1;
        }
        ResourceStore.writeByte(saveVersion, 1);
        ResourceStore.writeInts(motion.hero.statBonus, 2, motion.hero.statBonus.length);
        ResourceStore.writeInts(motion.hero.status, 3, motion.hero.status.length);
        ResourceStore.writeByte(motion.hero.rank, 4);
        ResourceStore.saveItems(items, 5);
        ResourceStore.saveItems(motion.hero.equipment, 6);
        ResourceStore.writeInt(money, 7);
        ResourceStore.writeByte(progress, 8);
        ResourceStore.writeByte(sceneIndex, 9);
        ResourceStore.writeInt(motion.hero.posX, 10);
        ResourceStore.writeInt(motion.hero.posY, 11);
        ResourceStore.writeByte(motion.hero.direction, 12);
        for (int i = 13; i < 16; i++) {
            ResourceStore.writeBytes(mainMissions[i - 13], i);
        }
        for (; record < 19; record++) {
            ResourceStore.writeBytes(sideMissions[record - 16], record);
        }
        ResourceStore.writeBytes(refineNotes, 19);
        ResourceStore.writeBoolean(missionActive, 20);
        if (missionActive) {
            ResourceStore.writeByte(missionKind, 21);
            ResourceStore.writeByte(missionIndex, 22);
            ResourceStore.writeByte(missionGroup, 23);
            ResourceStore.writeBytes(missionGoals, 24);
            ResourceStore.writeInts(missionCounts, 25, missionCounts.length);
        }
        ResourceStore.writeByte(savedProgress, 26);
        ResourceStore.writeByte(mainMissionsDone, 27);
        ResourceStore.writeByte(sideMissionsDone, 28);
        ResourceStore.writeByte(unlockedMask, 30);
        ResourceStore.writeInt(totalSpent, 34);
        ResourceStore.writeByte(saveFlags, 29);
        ResourceStore.writeByte(ownedBits, 31);
        ResourceStore.writeByte(failCount, 32);
        ResourceStore.writeInt(items.elements.length, 33);
        ResourceStore.writeBoolean(missionGoalsMet, 35);
        ResourceStore.closeStore();
    }

    /**
     * Reads the records back in the saveGame layout. The inventory is recreated with the saved
     * capacity before items are loaded into it. For an active mission the reward is rebuilt and
     * collect goals are recounted from the inventory. The shown HP is synced to status[2] at the
     * end.
     */
    private void loadGame() {
        int record = 16;
        verifySave();
        motion.hero.statBonus = ResourceStore.readInts(2, motion.hero.statBonus.length);
        motion.hero.status = ResourceStore.readInts(3, motion.hero.status.length);
        motion.hero.rank = ResourceStore.readByte(4);
        items = new ObjectList(ResourceStore.readInt(33));
        ResourceStore.loadItems(items, 5);
        ResourceStore.loadItems(motion.hero.equipment, 6);
        money = ResourceStore.readInt(7);
        progress = ResourceStore.readByte(8);
        sceneIndex = ResourceStore.readByte(9);
        motion.hero.posX = ResourceStore.readInt(10);
        motion.hero.posY = ResourceStore.readInt(11);
        motion.hero.direction = ResourceStore.readByte(12);
        for (int i = 13; i < 16; i++) {
            mainMissions[i - 13] = ResourceStore.readBytes(i);
        }
        for (; record < 19; record++) {
            sideMissions[record - 16] = ResourceStore.readBytes(record);
        }
        refineNotes = ResourceStore.readBytes(19);
        missionActive = ResourceStore.readBoolean(20);
        if (missionActive) {
            missionKind = ResourceStore.readByte(21);
            missionIndex = ResourceStore.readByte(22);
            missionGroup = ResourceStore.readByte(23);
            missionGoals = ResourceStore.readBytes(24);
            // Counts are read with the length of the goals array.
            missionCounts = ResourceStore.readInts(25, missionGoals.length);
            rewardItem = buildRewardItem();
            if (missionGoals[0] == 1) {
                for (int i = 1; i < missionGoals.length; i += 3) {
                    advanceMission((byte) 1, new short[]{missionGoals[i], getItemCount(missionGoals[i])});
                }
            }
        }
        savedProgress = ResourceStore.readByte(26);
        mainMissionsDone = ResourceStore.readByte(27);
        sideMissionsDone = ResourceStore.readByte(28);
        unlockedMask = ResourceStore.readByte(30);
        totalSpent = ResourceStore.readInt(34);
        saveFlags = ResourceStore.readByte(29);
        ownedBits = ResourceStore.readByte(31);
        failCount = ResourceStore.readByte(32);
        missionGoalsMet = ResourceStore.readBoolean(35);
        ResourceStore.closeStore();
        Hero hero = motion.hero;
        short hp = (short) motion.hero.status[2];
        hero.shownHp = hp;
    }

    /**
     * Opens the save store; when openStore reports 1, it writes 0 to record 1, which then reads as
     * no save present. Every caller closes the store afterwards.
     */
    private static void verifySave() {
        if (ResourceStore.openStore("WKZ2", 38) == 1) {
            ResourceStore.writeByte((byte) 0, 1);
        }
    }

    /**
     * Payment screen input. In phase 0 or 4 the 65536 key sends an SMS whose body is the price
     * code for menuAction. The screen is left with the 131072 key outside phase 1, or with the
     * 65536 key after a result (phase 2 or 3). Where it goes depends on menuAction and on whether
     * the phase is 0/2 or 3/4.
     */
    private void handlePayment() {
        if (InputState.isPressed(65536) && bufferSize == 0 || InputState.isPressed(65536) && bufferSize == 4) {
            switch (menuAction) {
                case 0:
                    priceCode = "200";
                    break;
                case 1:
                    priceCode = "300";
                    break;
                case 2:
                    priceCode = "100";
                    break;
                case 3:
                    priceCode = "500";
                    break;
                default:
                    break;
            }
            orderCode = priceCode;
            try {
                sms.send("10086", orderCode, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (InputState.isPressed(131072) && bufferSize != 1 || InputState.isPressed(65536) && bufferSize == 3
                || InputState.isPressed(65536) && bufferSize == 2) {
            // Action 0 resumes the city with a trigger check in phases 3 and 4, and otherwise
            // reloads the city through loading mode 8. Action 2 pops back in phases 3 and 4, and
            // otherwise a fade returns the hero to scene 0 with HP and MP at 1. Other actions pop
            // back.
            switch (menuAction) {
                case 0:
                    if (bufferSize != 0 && bufferSize != 2) {
                        scriptRunner.checkTriggers(motion.hero);
                        changeStateAndRefresh((byte) 7);
                        break;
                    }
                    nextMode = 8;
                    changeStateAndRefresh((byte) 6);
                    break;
                case 2:
                    if (bufferSize != 0 && bufferSize != 2) {
                        changeStateAndRefresh((byte) menuStack.pop());
                        break;
                    }
                    fading = true;
                    fadeIn = true;
                    fadeLevel = 0;
                    scriptRunner.current = 0;
                    sceneTrigger = -1;
                    nextMode = 7;
                    sceneIndex = 0;
                    motion.hero.status[2] = 1;
                    motion.hero.status[3] = 1;
                    break;
                default:
                    changeStateAndRefresh((byte) menuStack.pop());
                    break;
            }
        }
    }

    /**
     * Paid menu (state 36) with three entries wrapping modulo 3. Entry 0 starts payment action 1
     * while status[0] is below 99 and shows message 42 otherwise. Entry 1 starts action 3, and
     * entry 2 opens the set list in state 38.
     */
    private void handleMainMenu() {
        if (InputState.isPressed(4100)) {
            optionIndex--;
        } else if (InputState.isPressed(8448)) {
            optionIndex++;
        } else if (InputState.isPressed(327712)) {
            switch (optionIndex) {
                case 0:
                    if (motion.hero.status[0] < 99) {
                        menuAction = 1;
                        if (payFlags[menuAction][0] == 1) {
                            bufferSize = 4;
                        } else {
                            bufferSize = 0;
                        }
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 35);
                        break;
                    }
                    scheduleEvent(42, 0);
                    break;
                case 1:
                    menuAction = 3;
                    if (payFlags[menuAction][0] == 1) {
                        bufferSize = 4;
                    } else {
                        bufferSize = 0;
                    }
                    menuStack.push(state);
                    changeStateAndRefresh((byte) 35);
                    break;
                case 2:
                    changeStateAndRefresh((byte) 38);
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            changeStateAndRefresh((byte) menuStack.pop());
        }
        optionIndex = (byte) ((optionIndex + 3) % 3);
    }

    /**
     * Confirms a money purchase of set itemCursor. It adds the three special pieces selectedSlot,
     * selectedSlot + 6 and selectedSlot + 12, deducts setPrices[itemCursor], and shows state 43;
     * lacking money gives message 17.
     */
    private void handleBuyPurchase() {
        if (InputState.isPressed(65536)) {
            if (money >= setPrices[itemCursor]) {
                selectedSlot = itemCursor;
                addNewItem(selectedSlot);
                addNewItem((byte) (selectedSlot + 6));
                addNewItem((byte) (selectedSlot + 12));
                money -= setPrices[itemCursor];
                menuStack.push(state);
                changeStateAndRefresh((byte) 43);
                selectPending = false;
            } else {
                scheduleEvent(17, 0);
            }
        } else if (InputState.isPressed(131072)) {
            selectPending = false;
        }
    }

    /**
     * Set list (state 38) with five visible rows: pageRow is the highlighted row and pageOffset
     * the first shown set. Wrapping above the top shows the last five sets, and wrapping below the
     * bottom returns to the top. Confirm requires the set's ownedBits bit and three free slots.
     * Sets 0 to 3 are bought with money through selectPending, and later ones through payment
     * action 4.
     */
    private void handleListNavigation() {
        if (InputState.isPressed(4100)) {
            if (pageRow > 0) {
                pageRow--;
            } else {
                pageOffset--;
            }
            itemCursor--;
            // With 7 sets, wrapping up sets pageOffset to 2, so rows 0 to 4 show sets 2 to 6 and
            // itemCursor becomes 6 after the modulo below.
            if (itemCursor < 0) {
                pageRow = 4;
                pageOffset = (byte) (gameScreen.setNames.length - pageRow - 1);
            }
        } else if (InputState.isPressed(8448)) {
            if (pageRow < 4) {
                pageRow++;
            } else {
                pageOffset++;
            }
            itemCursor++;
            if (itemCursor > gameScreen.setNames.length - 1) {
                pageRow = 0;
                pageOffset = 0;
            }
        } else if (InputState.isPressed(327712)) {
            if ((ownedBits & 1 << itemCursor) != 0) {
                if (items.freeSpace() >= 3) {
                    if (itemCursor <= 3) {
                        selectPending = true;
                    } else {
                        menuAction = 4;
                        selectedSlot = itemCursor;
                        if (payFlags[menuAction][0] == 1) {
                            bufferSize = 4;
                        } else {
                            bufferSize = 0;
                        }
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 35);
                    }
                } else if (failCount == 3) {
                    scheduleEvent(5, 0);
                } else {
                    enterEvent(0, (byte) 40);
                }
            } else {
                // A set whose bit is clear shows message 43 plus its index.
                scheduleEvent(itemCursor + 43, 0);
            }
        } else if (InputState.isPressed(131072)) {
            itemCursor = 0;
            pageRow = 0;
            pageOffset = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
        itemCursor = (byte) ((itemCursor + gameScreen.setNames.length) % gameScreen.setNames.length);
    }

    /**
     * Yes/no choice (state 37). Yes opens the doubled-price shop in state 40, and no opens the set
     * trade screen in state 39; both return here through menuStack.
     */
    private void handleConfirmChoice() {
        if (InputState.isPressed(4100)) {
            yesNo--;
        } else if (InputState.isPressed(8448)) {
            yesNo++;
        } else if (InputState.isPressed(327712)) {
            menuStack.push(state);
            if (yesNo == 0) {
                changeStateAndRefresh((byte) 40);
            } else {
                changeStateAndRefresh((byte) 39);
            }
        } else if (InputState.isPressed(131072)) {
            yesNo = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
        yesNo = (byte) ((yesNo + 2) % 2);
    }

    /**
     * Set trade screen (state 39) with three rows. Row r needs quality-5 pieces of kinds 6r to 6r
     * + 4. When all are held and there is room, it creates kind 6r + 5 at quality 5, removes one
     * of each piece and shows message 37. Row 1 trades kinds 6 to 10 for kind 11.
     */
    private void handleTradeMenu() {
        if (InputState.isPressed(4100)) {
            this.tradeRow--;
        } else if (InputState.isPressed(8448)) {
            this.tradeRow++;
        } else if (InputState.isPressed(327712)) {
            byte row = this.tradeRow;
            boolean complete = true;
            for (int i = 0; i < 5; i++) {
                complete &= hasKind((byte) (row * 6 + i), false);
                if (!hasKind((byte) (row * 6 + i), false)) {
                    // Missing pieces are recorded as bits in tradeMask for the refusal message.
                    tradeMask |= 1 << i;
                }
            }
            if (complete) {
                if (items.freeSpace() > 0) {
                    addItemOrStack(createItem((byte) (this.tradeRow * 6 + 5), 1), 1);
                    byte usedRow = this.tradeRow;
                    for (int i = 0; i < 5; i++) {
                        hasKind((byte) (usedRow * 6 + i), true);
                    }
                    scheduleEvent(37, 0);
                } else if (failCount == 3) {
                    scheduleEvent(5, 0);
                } else {
                    enterEvent(0, (byte) 40);
                }
            } else {
                scheduleEvent(36, 3);
            }
        } else if (InputState.isPressed(131072)) {
            changeStateAndRefresh((byte) menuStack.pop());
        }
        this.tradeRow = (byte) ((this.tradeRow + 3) % 3);
    }

    /**
     * Quantity chooser shared by the shop screens; the decrease and increase masks act on a press
     * or a repeat. Confirm buys through buySelectedGoods on tab 0, or on tab 1 sells at price
     * times (quantity + 1) and shows message 19.
     */
    private void handleQuantity() {
        if (!InputState.isPressed(16400) && !InputState.isRepeating(16400, 5)) {
            if (!InputState.isPressed(32832) && !InputState.isRepeating(32832, 5)) {
                if (InputState.isPressed(327712)) {
                    switch (tab) {
                        case 0:
                            buySelectedGoods();
                            break;
                        case 1:
                            {
                                GameData item = (GameData) items.get(cursorX);
                                money += item.price * (quantity + 1);
                                consumeItem(items, item, cursorX, quantity + 1);
                                quantity = 0;
                                selectPending = false;
                                scheduleEvent(19, 0);
                                break;
                            }
                        default:
                            break;
                    }
                } else if (InputState.isPressed(131072)) {
                    quantity = 0;
                    selectPending = false;
                }
            } else {
                quantity++;
            }
        } else {
            quantity--;
        }
        // Buying wraps quantity over 0 to 98, that is one to 99 units. Selling wraps a stack over
        // its count, so with five held a decrement from 0 gives 4, selling all five. Equipment can
        // only be sold singly.
        if (tab == 0) {
            quantity = (short) ((quantity + 99) % 99);
        } else if (itemAt(items, cursorX) != null) {
            GameData item = (GameData) items.get(cursorX);
            if (getItemCategory(item.kind) > 2) {
                quantity = (short) ((quantity + item.count) % item.count);
            } else {
                quantity = 0;
            }
        }
    }

    // Buys the selected goods; the second shop (state 40) charges double.
    private void buySelectedGoods() {
        // Cost is buyPrice times (quantity + 1), shifted left once in state 40; buyPrice 30 with
        // quantity 2 costs 90, or 180 in state 40.
        GameData item = (GameData) cityLevel.entities.get(cursorX);
        if (state == 40 ? money < item.buyPrice * (quantity + 1) << 1 : money < item.buyPrice * (quantity + 1)) {
            scheduleEvent(17, 0);
        } else if (hasRoomFor(item)) {
            money -= state == 40 ? item.buyPrice * (quantity + 1) << 1 : item.buyPrice * (quantity + 1);
            totalSpent += state == 40 ? item.buyPrice * (quantity + 1) << 1 : item.buyPrice * (quantity + 1);
            selectPending = false;
            if (getItemCategory(item.kind) == 6) {
                // Category-6 goods are not stored. Instead they enlarge the inventory by (kind -
                // 51) * 4 slots, so kind 52 adds 4 and kind 54 adds 12.
                items.grow(items.elements.length + (item.kind - 51) * 4);
                scheduleEvent(39, 0);
                failCount++;
                cityLevel.spawnEffect((byte) (item.kind - 52));
            } else {
                addItemOrStack(item, quantity + 1);
                scheduleEvent(18, 0);
            }
        } else if (failCount == 3) {
            scheduleEvent(5, 0);
        } else {
            enterEvent(0, (byte) 40);
        }
    }

    /**
     * Identify shop grid (state 26) over shopList, with four columns and 12 rows of which three
     * are visible. Confirm on an identified item shows message 26, on an unidentified one opens
     * the pay dialog handled in update(), and on an empty cell shows message 6. The highlight is
     * drawn by writing 77 into slot 53 of frame 4 after restoring the previous slot to 65.
     */
    private void handleShopGrid() {
        if (InputState.isPressed(4100)) {
            moveCursorBack(gridRow, 12, gridLine, 3, gridScroll);
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(8448)) {
            moveCursorForward(gridRow, 12, gridLine, 3, gridScroll);
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(16400)) {
            gridCol--;
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(32832)) {
            gridCol++;
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(327712)) {
            if (itemAt(shopList, cursor) != null) {
                if (((GameData) itemAt(shopList, cursor)).identified) {
                    scheduleEvent(26, 0);
                } else {
                    shopPending = true;
                }
            } else {
                scheduleEvent(6, 0);
            }
        } else if (InputState.isPressed(131072)) {
            resetSelectionState();
            changeStateAndRefresh((byte) menuStack.pop());
        }
        // Wrapping gridCol and recomputing cursor after every key keeps the cell index in step
        // with gridRow.
        gridCol = (byte) ((gridCol + 4) % 4);
        cursor = (byte) ((gridRow << 2) + gridCol);
        restoreFrameCell(4, 65);
        setFrameCell(4, 53, 77);
    }

    /**
     * Forge menu (state 27) with four entries. Entry 0 opens the identify shop and entry 1 the
     * salvage grid, both over equipment kinds 0 to 17. Entry 2 opens the recipe pages and entry 3
     * the set recipe check.
     */
    private void handleRefineMenu() {
        int note = 0;
        if (InputState.isPressed(4100)) {
            cursorX--;
        } else if (InputState.isPressed(8448)) {
            cursorX++;
        } else if (InputState.isPressed(327712)) {
            menuStack.push(state);
            switch (cursorX) {
                case 0:
                    {
                        collectItemsInRange(shopList, 0, 18);
                        changeStateAndRefresh((byte) 26);
                        break;
                    }
                case 1:
                    {
                        collectItemsInRange(shopList, 0, 18);
                        changeStateAndRefresh((byte) 28);
                        break;
                    }
                case 2:
                    {
                        byte lastNote = 0;
                        // Finds the highest refine note index that is set; index 7 gives tierCount
                        // 7 / 3 + 1 = 3.
                        for (; note < refineNotes.length; note++) {
                            if (refineNotes[note] != 0) {
                                lastNote = (byte) note;
                            }
                        }
                        tierCount = (byte) (lastNote / 3 + 1);
                        changeStateAndRefresh((byte) 29);
                        break;
                    }
                case 3:
                    changeStateAndRefresh((byte) 30);
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            resetSelectionState();
            changeStateAndRefresh((byte) menuStack.pop());
        }
        cursorX = (cursorX + 4) % 4;
    }

    /**
     * Salvage grid (state 28), moving like the identify grid; confirm on an occupied cell opens
     * the salvage confirmation.
     */
    private void handleSalvageGrid() {
        if (InputState.isPressed(4100)) {
            moveCursorBack(gridRow, 12, gridLine, 3, gridScroll);
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(8448)) {
            moveCursorForward(gridRow, 12, gridLine, 3, gridScroll);
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(16400)) {
            gridCol--;
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(32832)) {
            gridCol++;
            gameScreen.scrollTick = 0;
        } else if (InputState.isPressed(327712)) {
            if (itemAt(shopList, cursor) != null) {
                salvageOpen = true;
            } else {
                scheduleEvent(6, 0);
            }
        } else if (InputState.isPressed(131072)) {
            cursor = 0;
            gridCol = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
        gridCol = (byte) ((gridCol + 4) % 4);
        cursor = (byte) ((gridRow << 2) + gridCol);
    }

    // Breaks an item down into materials whose ids and counts depend on its tier and quality.
    private void handleSalvageConfirm() {
        // Choice 0 fills pickedIds and pickedCounts over the three material levels of the item's
        // tier, where tier is kind % 6 + 1 and each level yields kind level + 55. With d = tier -
        // level, a positive d * quality gives d * quality + 1 or 2 units (+1 with an element),
        // skipping levels three or more below the tier. A zero product gives units only when d is
        // zero or positive. Tier 3 at quality 2 gives kind 56 5 or 6 units, kind 57 3 or 4, and
        // kind 58 0 or 1.
        if (InputState.isPressed(16400)) {
            salvageChoice--;
        } else if (InputState.isPressed(32832)) {
            salvageChoice++;
        } else if (InputState.isPressed(327712)) {
            salvageOpen = false;
            switch (salvageChoice) {
                case 0:
                    {
                        GameData item = (GameData) itemAt(shopList, cursor);
                        byte tier = (byte) (item.kind % 6 + 1);
                        byte quality = item.quality;
                        byte grade = item.element;
                        for (int level = refineSizes[tier - 1] - 3; level < refineSizes[tier - 1]; level++) {
                            byte[] target;
                            int slot;
                            byte value;
                            if ((byte) ((tier - level) * quality) > 0) {
                                if (level + 2 <= tier - 1) {
                                    continue;
                                }
                                pickedIds[level - (refineSizes[tier - 1] - 3)] = (byte) (level + 55);
                                target = this.pickedCounts;
                                slot = level - (refineSizes[tier - 1] - 3);
                                value = (byte) ((grade > 0 ? 1 : 0)
                                        + ((byte) ((tier - level) * quality) + (ResourceStore.random(100) < 50 ? 1 : 2)));
                            } else {
                                if ((byte) ((tier - level) * quality) != 0) {
                                    continue;
                                }
                                if (tier - level > 0) {
                                    this.pickedCounts[level - (refineSizes[tier - 1] - 3)] = (byte) ((grade > 0 ? 1 : 0)
                                            + ((byte) ((tier - level) * quality) + (ResourceStore.random(100) < 50 ? 1 : 2)));
                                } else if (tier - level == 0) {
                                    byte[] counts = this.pickedCounts;
                                    int countSlot = level - (refineSizes[tier - 1] - 3);
                                    int bonus = ResourceStore.random(100) < 50 ? 1 : 0;
                                    int factor = quality / 3;
                                    counts[countSlot] = (byte) (bonus + (ResourceStore.random(100) < 50 ? 1 : 2) * factor);
                                }
                                target = pickedIds;
                                slot = level - (refineSizes[tier - 1] - 3);
                                value = this.pickedCounts[level - (refineSizes[tier - 1] - 3)] > 0 ? (byte) (level + 55) : (byte) 100;
                            }
                            target[slot] = value;
                        }
                        // Sorts the picks by kind together with their counts, so empty slots
                        // marked 100 end up last.
                        for (int pass = 0; pass < pickedIds.length; pass++) {
                            for (int j = 0; j < pickedIds.length - 1; j++) {
                                if (pickedIds[j] > pickedIds[j + 1]) {
                                    byte id = pickedIds[j + 1];
                                    byte count = this.pickedCounts[j + 1];
                                    pickedIds[j + 1] = pickedIds[j];
                                    this.pickedCounts[j + 1] = this.pickedCounts[j];
                                    pickedIds[j] = id;
                                    this.pickedCounts[j] = count;
                                }
                            }
                        }
                        // State 31 shows the result, and applySalvageResult applies it.
                        menuStack.push(this.state);
                        changeStateAndRefresh((byte) 31);
                        break;
                    }
                case 1:
                    changeStateAndRefresh((byte) menuStack.pop());
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            salvageChoice = 0;
            salvageOpen = false;
        }
        salvageChoice = (byte) ((salvageChoice + 2) % 2);
    }

    /**
     * Spends the current recipe. For every material pair except the last, it removes the count
     * from the first inventory entry of that kind, then deducts the last value times 100 money.
     * Recipe {55, 4, 56, 2, 18, 1} takes 4 of kind 55, 2 of kind 56 and 100 money.
     */
    private void consumeRecipe() {
        for (int i = 0; i < recipe.length - 2; i += 2) {
            for (int j = 0; j < items.count; j++) {
                GameData item = (GameData) itemAt(items, j);
                if (item.kind == recipe[i]) {
                    consumeItem(items, item, j, recipe[i + 1]);
                    break;
                }
            }
        }
        money -= recipe[recipe.length - 1] * 100;
    }

    /**
     * Recipe pages (state 29): recipeRow picks one of three rows and tab one of tierCount pages,
     * and the selected recipe is recipes[recipeRow * 6 + tab]. A page change starts the slide, and
     * the lock below takes effect in the same tick, so confirm cannot fire until the slide ends.
     */
    private void handleRecipeMenu() {
        if (InputState.isPressed(4100) && !inputLocked) {
            recipeRow--;
        } else if (InputState.isPressed(8448) && !inputLocked) {
            recipeRow++;
        } else if (InputState.isPressed(16400) && !inputLocked && tierCount > 1) {
            tab--;
            slideStep = -1;
            pageBackward = true;
        } else if (InputState.isPressed(32832) && !inputLocked && tierCount > 1) {
            tab++;
            slideStep = -1;
            pageBackward = false;
        }
        // Input stays locked while the page slide animation runs.
        if (slideStep < 4) {
            slideStep++;
            inputLocked = true;
        } else {
            inputLocked = false;
        }
        if (InputState.isPressed(327712) && !inputLocked) {
            recipe = recipes[refineSlot];
            menuStack.push(state);
            changeStateAndRefresh((byte) 32);
        } else if (InputState.isPressed(131072) && !inputLocked) {
            recipeRow = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
        // Row 2 on page 1 selects recipe 13.
        recipeRow = (byte) ((recipeRow + 3) % 3);
        tab = (byte) ((tab + tierCount) % tierCount);
        refineSlot = (byte) (recipeRow * 6 + tab);
    }

    /**
     * Set recipe check (state 30). Row r is allowed only if refine notes 6r to 6r + 4 are all 3,
     * meaning each piece was obtained at quality 5. The set recipe recipes[6r + 5] then opens in
     * state 33; otherwise message 30 is shown and refineIndex marks the first piece that falls
     * short.
     */
    private void handleRefineCheck() {
        if (InputState.isPressed(4100)) {
            recipeRow--;
        } else if (InputState.isPressed(8448)) {
            recipeRow++;
        } else if (InputState.isPressed(327712)) {
            byte end = (byte) (recipeRow * 6 + 5);
            int allRefined = 1;
            for (int i = end - 5; i < end; i++) {
                allRefined &= refineNotes[i] == 3 ? 1 : 0;
                if (allRefined == 0) {
                    System.out.println(new StringBuffer().append("refineNote[i] = ").append(refineNotes[i]).toString());
                    refineIndex = (byte) i;
                    break;
                }
            }
            if (allRefined != 0) {
                recipe = recipes[recipeRow * 6 + 5];
                menuStack.push(state);
                changeStateAndRefresh((byte) 33);
            } else {
                scheduleEvent(30, 4);
            }
        } else if (InputState.isPressed(131072)) {
            recipeRow = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
        recipeRow = (byte) ((recipeRow + 3) % 3);
    }

    /**
     * Applies a finished salvage on the closing key once salvageState is 2. The item leaves
     * shopList and the inventory, each non-empty pick is added as a material priced 5, and the
     * pick buffers are reset for the next salvage.
     */
    private void applySalvageResult() {
        if (salvageState == 2 && InputState.isPressed(458784)) {
            GameData item = (GameData) itemAt(shopList, cursor);
            consumeItem(shopList, item, cursor, 1);
            items.remove(item);
            for (int i = 0; i < pickedIds.length; i++) {
                if (pickedIds[i] != 100) {
                    GameData part = new GameData();
                    part.kind = pickedIds[i];
                    part.identified = true;
                    part.price = 5;
                    addItemOrStack(part, pickedCounts[i]);
                }
            }
            pickedIds = new byte[]{100, 100, 100};
            pickedCounts = new byte[3];
            salvageState = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
    }

    /**
     * Forge screen (state 32) for the chosen recipe. When the requirements are met and there is
     * room, it builds the item, adds it, spends the recipe and shows the result in state 34.
     * Missing money gives message 17 and missing materials message 28. A full inventory gives
     * message 5 after three bag purchases and the buy prompt before that.
     */
    private void handleForgeMenu() {
        if (InputState.isPressed(327712)) {
            switch (checkRefineRequirement()) {
                case -1:
                    if (items.freeSpace() > 0) {
                        // The first tier-0 piece forged in each category is built at quality 3 and
                        // marks the category in unlockedMask; later ones draw a random quality.
                        if (refineSlot % 6 == 0 && (unlockedMask >> getItemCategory(refineSlot) & 1) == 0) {
                            unlockedMask |= 1 << getItemCategory(refineSlot);
                            builtItem = createItem(refineSlot, 2);
                        } else {
                            builtItem = createItem(refineSlot, 0);
                        }
                        addItemOrStack(builtItem, 1);
                        consumeRecipe();
                        changeStateAndRefresh((byte) 34);
                        break;
                    }
                    if (failCount == 3) {
                        scheduleEvent(5, 0);
                        break;
                    }
                    enterEvent(0, (byte) 40);
                    break;
                case 0:
                    scheduleEvent(17, 0);
                    break;
                case 1:
                    scheduleEvent(28, 0);
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            changeStateAndRefresh((byte) menuStack.pop());
        }
    }

    /**
     * Set piece forge (state 33) with the same checks as handleForgeMenu, but it always builds
     * piece recipeRow * 6 + 5 at quality 5.
     */
    private void handleSetPieceForge() {
        if (InputState.isPressed(327712)) {
            switch (checkRefineRequirement()) {
                case -1:
                    if (items.freeSpace() > 0) {
                        System.out.println("sdfsadgwerwetyyrwersda");
                        builtItem = createItem((byte) (recipeRow * 6 + 5), 1);
                        addItemOrStack(builtItem, 1);
                        consumeRecipe();
                        changeStateAndRefresh((byte) 34);
                        break;
                    }
                    if (failCount == 3) {
                        scheduleEvent(5, 0);
                        break;
                    }
                    enterEvent(0, (byte) 40);
                    break;
                case 0:
                    scheduleEvent(17, 0);
                    break;
                case 1:
                    scheduleEvent(28, 0);
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            changeStateAndRefresh((byte) menuStack.pop());
        }
    }

    // 1: materials missing, 0: not enough money, -1: ready.
    private byte checkRefineRequirement() {
        // Materials are checked before money, so a recipe lacking both reports 1. If the recipe
        // needs 4 of kind 55 and only 3 are held, the result is 1; with the materials present but
        // 99 money against a cost of 100, it is 0.
        int result = 0;
        for (int i = 0; i < recipe.length - 2; i += 2) {
            if (getItemCount(recipe[i]) < recipe[i + 1]) {
                result = 1;
                return (byte) result;
            }
        }
        if (money >= recipe[recipe.length - 1] * 100) {
            result = -1;
        }
        return (byte) result;
    }

    /**
     * Resets the list cursor triple.
     */
    private void resetCursor() {
        cursor = 0;
        subCursor = 0;
        cursorX = 0;
    }

    /**
     * Resets every cursor, grid and quantity field a screen may have changed; used before
     * returning to a previous state.
     */
    private void resetSelectionState() {
        quantity = 0;
        gridRow = 0;
        gridCol = 0;
        cursor = 0;
        tab = 0;
        subCursor = 0;
        cursorX = 0;
        gridLine = 0;
        gridScroll = 0;
    }

    /**
     * Raises fadeLevel by fadeStep while the screen reports a paused script and fadeLevel is below
     * 255.
     */
    private void fadeInStep() {
        if (gameScreen.pausedScript && fadeLevel < 255) {
            fadeLevel += fadeStep;
        }
    }

    /**
     * Lowers fadeLevel while the screen's resume flag is set, and clears the flag once fadeLevel
     * reaches 0 or below.
     */
    private void fadeOutStep() {
        if (gameScreen.resume) {
            if (fadeLevel > 0) {
                fadeLevel -= fadeStep;
            } else {
                gameScreen.resume = false;
            }
        }
    }

    /**
     * Deactivates every drop and removes it from the motion entity list.
     */
    private void removeDrops() {
        for (int i = 0; i < dropItems.length; i++) {
            if (dropItems[i] != null) {
                motion.entities.remove(dropItems[i]);
                dropItems[i].active = false;
            }
        }
    }

    /**
     * Points currentOdds at the table for stageIndex; spawnDrops and pickWeightedIndex read it.
     */
    private void selectStageOdds() {
        currentOdds = oddsTable[stageIndex];
    }

    /**
     * Loads the item images and animation tables and fills dropItems with fresh objects, so the
     * pool holds no null entries when spawnDrops checks active flags.
     */
    private void loadItemResources() {
        itemIcon = ResourceStore.loadImage("/item/2.png");
        itemSprites = ResourceStore.loadImages("/item", 2);
        itemTable = ResourceStore.loadShorts("/item/0.mou");
        ResourceStore.loadFrames("/item/0.frm");
        itemFrames = ResourceStore.frames;
        ResourceStore.clearCaches();
        salvageAnimTable = ResourceStore.loadShorts("/item/1.mou");
        ResourceStore.loadFrames("/item/1.frm");
        salvageAnimFrames = ResourceStore.frames;
        ResourceStore.clearCaches();
        for (int i = 0; i < dropItems.length; i++) {
            dropItems[i] = new GameData();
        }
        selectStageOdds();
    }

    /**
     * Gives the hero starting equipment, base stats and ten units each of kinds 19 and 21, and
     * clears the refine notes; the city loaders call it when progress is 4.
     */
    private void setupStartingItems() {
        motion.hero.addEquipment(0, 1, 0, 0);
        motion.hero.addEquipment(6, 1, 0, 0);
        motion.hero.addEquipment(12, 1, 0, 0);
        motion.hero.statBonus = new int[]{500, 100, 20, 10, 10};
        motion.hero.status = new int[]{1, 0, 550, 150, 0};
        motion.hero.rank = 0;
        items.clear();
        GameData potion = new GameData();
        potion.kind = 19;
        potion.identified = true;
        potion.price = 25;
        addItemOrStack(potion, 10);
        GameData scroll = new GameData();
        scroll.kind = 21;
        scroll.price = 20;
        scroll.identified = true;
        addItemOrStack(scroll, 10);
        refineNotes = new byte[18];
    }

    // Loads or releases resources one step per frame for the pending transition.
    private void updateState() {
        // Each mode runs while stepCount goes from 0 to 9, doing its work on specific steps, and
        // then changes state. Mode 0 (boot) ends in state 2 and mode 1 (new game) in the cut-scene
        // state 19. Modes 2, 5, 7 and 8 end in the city state 7, modes 3 and 4 in the stage state
        // 8, and mode 6 in the title state 5.
        switch (nextMode) {
            case 0:
                if (stepCount < 10) {
                    // Step 1 creates the controller's collaborators, which the later boot steps
                    // depend on.
                    if (stepCount == 1) {
                        menuStack = new IntStack(20);
                        changedCells = new IntStack(1);
                        cityLevel = new CityLevel(this);
                        this.motion = new Motion(this);
                        this.motion.ai = new AiController(this);
                        stage = new Stage(this);
                        scriptRunner = new FightScriptRunner(this);
                    } else if (stepCount == 2) {
                        this.motion.hero.attackTables = ResourceStore.loadShort4D("/datas/abilitys.thumb");
                        this.motion.abilityEffects = ResourceStore.loadShort3D("/datas/abilitys_e.thumb");
                    } else if (stepCount == 3) {
                        this.motion.offActions = ResourceStore.loadByte3D("/datas/off_actions.thumb");
                        this.motion.actions = ResourceStore.loadByte4D("/datas/actions.thumb");
                        this.motion.nextActions = ResourceStore.loadByte3D("/datas/nextActions.thumb");
                    } else if (stepCount == 4) {
                        this.motion.aiData = ResourceStore.loadByte3D("/datas/aiDatas.thumb");
                        this.motion.attackBounds = ResourceStore.loadShort3D("/datas/att_bounds.thumb");
                    } else if (stepCount == 5) {
                        oddsTable = ResourceStore.loadShort3D("/datas/odds.thumb");
                        itemInfo = ResourceStore.loadShort2D("/datas/itemInfo.thumb");
                    } else if (stepCount == 6) {
                        this.motion.enemyInfos = ResourceStore.loadShort3D("/datas/enemyInfos.thumb");
                        this.motion.arisenEnemies = ResourceStore.loadByte4D("/datas/arisenEnemyInfo.thumb");
                    } else if (stepCount == 7) {
                        missionData = ResourceStore.loadByte4D("/datas/missionData.thumb");
                        awardTable = ResourceStore.loadShort4D("/datas/missionAward.thumb");
                        gameScreen.missionInfo = ResourceStore.loadStrings3D("/datas/missionInfo.thumb");
                        gameScreen.hintTexts = ResourceStore.loadStrings("/datas/missionIntro.thumb");
                    } else if (stepCount == 8) {
                        Motion battle = this.motion;
                        battle.actorTables = new short[14][];
                        battle.actorIndices = new short[14][];
                        battle.actorOffsets = new short[14][];
                        battle.actorFrames = new short[14][][];
                        for (int i = 0; i < battle.actorTables.length; i++) {
                            battle.actorTables[i] = ResourceStore.loadShorts(new StringBuffer().append("/actor/").append(i).append("/0.mou")
                                    .toString());
                            ResourceStore.loadFrames(new StringBuffer().append("/actor/").append(i).append("/0.frm").toString());
                            battle.actorIndices[i] = ResourceStore.indices;
                            battle.actorOffsets[i] = ResourceStore.offsets;
                            battle.actorFrames[i] = ResourceStore.frames;
                            ResourceStore.clearCaches();
                        }
                        battle.actor15Sprites = ResourceStore.loadImages("/actor/15", 4);
                        battle.actor15Table = ResourceStore.loadShorts("/actor/15/0.mou");
                        ResourceStore.loadFrames("/actor/15/0.frm");
                        battle.actor15Indices = ResourceStore.indices;
                        battle.actor15Offsets = ResourceStore.offsets;
                        battle.actor15Frames = ResourceStore.frames;
                        ResourceStore.clearCaches();
                        battle.actor16Sprites = ResourceStore.loadImages("/actor/16", 2);
                        battle.actor16Table = ResourceStore.loadShorts("/actor/16/0.mou");
                        ResourceStore.loadFrames("/actor/16/0.frm");
                        battle.actor16Indices = ResourceStore.indices;
                        battle.actor16Offsets = ResourceStore.offsets;
                        battle.actor16Frames = ResourceStore.frames;
                        ResourceStore.clearCaches();
                        this.motion.initPhaseFrames();
                        Hero hero = this.motion.hero;
                        hero.equipment = new ObjectList(3);
                        hero.previewEquipment = new ObjectList(3);
                        Motion phiz = this.motion;
                        phiz.phizSlots = new int[5][6];
                        phiz.phizSprites = ResourceStore.loadImages("/phiz", 1);
                        phiz.phizTable = ResourceStore.loadShorts("/phiz/0.mou");
                        ResourceStore.loadFrames("/phiz/0.frm");
                        phiz.phizFrames = ResourceStore.frames;
                        ResourceStore.clearCaches();
                        loadMenuResources();
                        dialogImage = ResourceStore.loadImage("/dialog.png");
                        uiData = ResourceStore.loadShorts("/interface/0.mou");
                        ResourceStore.loadFrames("/interface/0.frm");
                        frameData = ResourceStore.frames;
                        ResourceStore.clearCaches();
                        interfaceSprites = ResourceStore.loadImages("/interface", 2);
                        interfaceImage = ResourceStore.loadImage("/interface/2.png");
                        rpgSprites = ResourceStore.loadImages("/rpg", 4);
                        stateSprites = ResourceStore.loadImages("/state", 24);
                        fightSprites = ResourceStore.loadImages("/fight", 15);
                        damageSprites = ResourceStore.loadImages("/damage", 4);
                        hitSprites = ResourceStore.loadImages("/hit", 3);
                        xingzouSprites = ResourceStore.loadImages("/xingzou", 1);
                        xingzouTable = ResourceStore.loadShorts("/xingzou/0.mou");
                        ResourceStore.loadFrames("/xingzou/0.frm");
                        xingzouFrames = ResourceStore.frames;
                        actionTable = new byte[][]{{0, 0, 0, 0, 0, 0}, {3, 1, 2, 8, 9, 10}};
                        loadItemResources();
                        keySprites = ResourceStore.loadImages("/key", 1);
                        keyTable = ResourceStore.loadShorts("/key/0.mou");
                        ResourceStore.loadFrames("/key/0.frm");
                        keyFrames = ResourceStore.frames;
                        ResourceStore.clearCaches();
                        scriptTable = new byte[][]{{0, 1, 1}, {0, 0, 0, 0, 1, 1, 1, 1}};
                        mainMissions = new byte[3][];
                        mainMissions[0] = new byte[9];
                        mainMissions[1] = new byte[16];
                        mainMissions[2] = new byte[21];
                        sideMissions = new byte[3][];
                        sideMissions[0] = new byte[5];
                        sideMissions[1] = new byte[14];
                        sideMissions[2] = new byte[17];
                        // The presence of a save decides whether the title menu opens on continue
                        // (entry 5) or on new game.
                        verifySave();
                        saveVersion = ResourceStore.readByte(1);
                        if (saveVersion == 1) {
                            menuChoice = 5;
                        } else {
                            menuChoice = 0;
                        }
                        ResourceStore.closeStore();
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 2);
                break;
            case 1:
                if (stepCount < 10) {
                    // Cut-scene assets are loaded after the menu resources are freed.
                    if (stepCount == 1) {
                        releaseMenuResources();
                        cartoonTable = ResourceStore.loadShorts("/menucartoon/0.mou");
                        ResourceStore.loadFrames("/menucartoon/0.frm");
                        cartoonFrames = ResourceStore.frames;
                        cartoonOrder = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 12, 12, 12, 13, 14, 15, 16, 17, 18,
                                19, 20, 21, 22, 23, 24, 25, 25, 25, 26, 27, 28, 29, 30, 31, 30, 31, 31};
                        ResourceStore.clearCaches();
                        cartoonSprites = ResourceStore.loadImages("/menucartoon", 4);
                    } else if (stepCount == 5) {
                        gameScreen.pageDone = false;
                        gameScreen.pageIndex = 0;
                        gameScreen.frameIndex = 0;
                        gameScreen.chapter = 0;
                        storyProgress = 0;
                        fadeLevel = 255;
                        fadeIn = false;
                    } else if (stepCount == 6) {
                        // The new save is written on step 6, after the cut-scene is prepared.
                        initNewGame();
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 19);
                break;
            case 2:
                if (stepCount < 10) {
                    if (stepCount == 1) {
                        releaseMenuResources();
                        // A fresh runner is created before loading, so no script state from the
                        // menu carries over.
                        scriptRunner = null;
                        scriptRunner = new FightScriptRunner(this);
                        loadGame();
                        // Scenes 6, 10 and 15 set mapGroup to 0, 1 and 2 through (sceneIndex - 5)
                        // >> 2.
                        if (sceneIndex == 6 || sceneIndex == 10 || sceneIndex == 15) {
                            mapGroup = (byte) (sceneIndex - 5 >> 2);
                        }
                    } else if (stepCount == 3) {
                        loadCityData();
                    } else if (stepCount == 5) {
                        if (progress == 4) {
                            setupStartingItems();
                        }
                        FightScriptRunner.inScript = false;
                    } else if (stepCount == 6) {
                        this.motion.hero.setPosition(this.motion.hero.posX, 0, this.motion.hero.posY);
                        // Centers the view on the hero; the offsets are half of the 640 by 360
                        // view.
                        screen.moveTo(this.motion.hero.posX - 320, this.motion.hero.posY - 180);
                    } else if (stepCount == 9) {
                        scriptRunner.checkTriggers(this.motion.hero);
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 7);
                break;
            case 3:
                if (stepCount < 10) {
                    // Mode 3 enters the stage at the current entrance. It places the camera, sets
                    // bonusEvent with a 10% chance, starts the episode, and advances a stage-visit
                    // mission goal (type 2) with stageIndex and sceneTrigger.
                    if (stepCount == 1) {
                        InputState.clearAll();
                        scriptRunner.reset();
                        focusCameraOnPlayer();
                        stage.clear();
                    } else if (stepCount == 2) {
                        this.motion.bonusEvent = ResourceStore.random(100) < 10;
                    } else if (stepCount == 3) {
                        removeDrops();
                        this.motion.prepareLevel();
                        this.motion.releaseResources();
                        this.motion.startEpisode(sceneTrigger);
                    } else if (stepCount == 4) {
                        this.motion.hero.prepareBattle();
                    } else if (stepCount == 5) {
                        if (missionActive && missionGoals[0] == 2) {
                            advanceMission((byte) 2, new short[]{stageIndex, sceneTrigger});
                        }
                    } else if (stepCount == 9) {
                        scriptRunner.runScripts(this.motion.hero);
                    }
                    stepCount++;
                    break;
                }
                // The stage opens at fadeLevel 255, and tick lowers it to 0.
                fading = true;
                fadeIn = false;
                fadeLevel = 255;
                changeStateAndRefresh((byte) 8);
                break;
            case 4:
                if (stepCount < 10) {
                    // Mode 4 leaves the cut-scene for the first level; cut-scene and city data are
                    // freed before enterLevel loads the level.
                    if (stepCount == 1) {
                        InputState.clearAll();
                        if (cartoonSprites != null) {
                            cartoonTable = null;
                            cartoonFrames = null;
                            cartoonOrder = null;
                            cartoonSprites = null;
                            ResourceStore.collectGarbage();
                        }
                        unloadCityData();
                        releaseLevelResources();
                    } else if (stepCount == 3) {
                        enterLevel();
                    } else if (stepCount == 4) {
                        focusCameraOnPlayer();
                        selectStageOdds();
                    } else if (stepCount == 9) {
                        scriptRunner.runScripts(this.motion.hero);
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 8);
                break;
            case 5:
                if (stepCount < 10) {
                    // Mode 5 returns from a level to a city, as item kind 21 does, and saves in
                    // scene 0 unless the script runner asked to skip the save.
                    if (stepCount == 1) {
                        InputState.clearAll();
                        releaseLevelResources();
                    } else if (stepCount == 2) {
                        if (sceneIndex == 6 || sceneIndex == 10 || sceneIndex == 15) {
                            mapGroup = (byte) (sceneIndex - 5 >> 2);
                        }
                    } else if (stepCount == 3) {
                        this.motion.hero.clearPath();
                    } else if (stepCount == 4) {
                        if (progress == 4) {
                            setupStartingItems();
                        }
                    } else if (stepCount == 6) {
                        loadCityData();
                        applyCameraFocus();
                    } else if (stepCount == 8) {
                        // The autosave happens only in scene 0; a skipSave request suppresses one
                        // save and is then cleared.
                        if (sceneIndex == 0 && !scriptRunner.skipSave) {
                            saveGame();
                            scheduleEvent(15, 0);
                        }
                        if (scriptRunner.skipSave) {
                            scriptRunner.skipSave = false;
                        }
                    } else if (stepCount == 9 && (progress != 4 || (saveFlags & 1) != 0)) {
                        scriptRunner.checkTriggers(this.motion.hero);
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 7);
                break;
            case 6:
                if (stepCount < 10) {
                    // Mode 6 returns to the title. Level and city data are released, menu
                    // resources are reloaded, and the view is reset to 640 by 360 at the origin.
                    if (stepCount == 1) {
                        if (saveVersion == 1) {
                            menuChoice = 5;
                        } else {
                            menuChoice = 0;
                        }
                    } else if (stepCount == 3) {
                        releaseLevelResources();
                        unloadCityData();
                    } else if (stepCount == 5) {
                        loadMenuResources();
                        this.motion.hero.buttonBarOpen = false;
                    } else if (stepCount == 9) {
                        cityLevel.pathFinder.setMap(mapTiles, mapCols, mapRows);
                        screen.setBounds(0, 0, 640, 360);
                        screen.setSize(640, 360);
                        screen.moveTo(0, 0);
                        screen.setScroll(0, 0);
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 5);
                break;
            case 7:
                // Mode 7 reloads the city after a level without saving.
                if (stepCount < 10) {
                    if (stepCount == 1) {
                        InputState.clearAll();
                        releaseLevelResources();
                    } else if (stepCount == 6) {
                        loadCityData();
                        applyCameraFocus();
                    } else if (stepCount == 9) {
                        scriptRunner.checkTriggers(this.motion.hero);
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 7);
                break;
            case 8:
                // Mode 8 repeats mode 5, with the hero's facing from the entrance table remapped
                // inline.
                if (stepCount < 10) {
                    if (stepCount == 1) {
                        InputState.clearAll();
                        releaseLevelResources();
                    } else if (stepCount == 2) {
                        if (sceneIndex == 6 || sceneIndex == 10 || sceneIndex == 15) {
                            mapGroup = (byte) (sceneIndex - 5 >> 2);
                        }
                    } else if (stepCount == 3) {
                        this.motion.hero.clearPath();
                    } else if (stepCount == 4) {
                        if (progress == 4) {
                            setupStartingItems();
                        }
                    } else if (stepCount == 6) {
                        loadCityData();
                        if (sceneTrigger >= 0) {
                            // Entrance side 0 faces direction 1 and side 1 faces direction 0;
                            // sides 2 and 3 keep their number.
                            switch (scriptRunner.flagTable[scriptRunner.current][5]) {
                                case 0:
                                    this.motion.hero.direction = 1;
                                    break;
                                case 1:
                                    this.motion.hero.direction = 0;
                                    break;
                                case 2:
                                    this.motion.hero.direction = 2;
                                    break;
                                case 3:
                                    this.motion.hero.direction = 3;
                                    break;
                                default:
                                    break;
                            }
                            this.motion.hero.setPosition(this.motion.hero.posX, 0, this.motion.hero.posY);
                        } else {
                            this.motion.hero.direction = (byte) stageStart[stageIndex][2];
                            this.motion.hero.setPosition(stageStart[stageIndex][0], 0, stageStart[stageIndex][1]);
                            sceneTrigger = 0;
                        }
                        Motion.placeCityHero(this.motion.hero);
                        screen.moveTo(this.motion.hero.posX - 320, this.motion.hero.posY - 180);
                    } else if (stepCount == 8) {
                        if (sceneIndex == 0 && !scriptRunner.skipSave) {
                            saveGame();
                            scheduleEvent(15, 0);
                        }
                        if (scriptRunner.skipSave) {
                            scriptRunner.skipSave = false;
                        }
                    } else if (stepCount == 9 && (progress != 4 || (saveFlags & 1) != 0)) {
                        scriptRunner.checkTriggers(this.motion.hero);
                    }
                    stepCount++;
                    break;
                }
                changeStateAndRefresh((byte) 7);
                break;
            default:
                break;
        }
    }

    /**
     * Places the hero at the current level entrance: entries 1 and 2 are the position, 5 the side
     * and 6 the width. The hero stands at the middle of the entrance along x for side 0 and along
     * y otherwise. Side 3 faces right, and the camera leaves two thirds of the width ahead; with a
     * 640-wide screen the view starts 427 left of the hero when facing right and 213 otherwise.
     */
    private void focusCameraOnPlayer() {
        if (scriptRunner.entrances[scriptRunner.current][5] == 0) {
            motion.hero.setPosition(scriptRunner.entrances[scriptRunner.current][1] + scriptRunner.entrances[scriptRunner.current][6] / 2, 0,
                    scriptRunner.entrances[scriptRunner.current][2]);
        } else {
            motion.hero.setPosition(scriptRunner.entrances[scriptRunner.current][1], 0,
                    scriptRunner.entrances[scriptRunner.current][2] + scriptRunner.entrances[scriptRunner.current][6] / 2);
        }
        motion.hero.facingRight = scriptRunner.entrances[scriptRunner.current][5] == 3;
        motion.hero.setState((byte) 0, false, true);
        screen.moveTo(motion.hero.facingRight ? motion.hero.posX - (screen.width - screen.width / 3) : motion.hero.posX - screen.width / 3,
                motion.hero.posY - 240);
    }

    /**
     * Places the hero at the current city entrance, measured in 24-pixel tiles. Column 5 with
     * width 2 gives x = 5 * 24 + 2 * 24 / 2 = 144, and row 3 gives y = (3 + 1) * 24 = 96. With
     * sceneTrigger -1 the stage start point is used instead and sceneTrigger is reset to 0. The
     * view is then centered on the hero.
     */
    private void applyCameraFocus() {
        if (sceneTrigger >= 0) {
            switch (scriptRunner.flagTable[scriptRunner.current][5]) {
                case 0:
                    motion.hero.direction = 1;
                    break;
                case 1:
                    motion.hero.direction = 0;
                    break;
                case 2:
                    motion.hero.direction = 2;
                    break;
                case 3:
                    motion.hero.direction = 3;
                    break;
                default:
                    break;
            }
            motion.hero.setPosition(scriptRunner.flagTable[scriptRunner.current][1] * 24 + scriptRunner.flagTable[scriptRunner.current][6] * 24 / 2, 0,
                    (scriptRunner.flagTable[scriptRunner.current][2] + 1) * 24);
        } else {
            motion.hero.direction = (byte) stageStart[stageIndex][2];
            motion.hero.setPosition(stageStart[stageIndex][0], 0, stageStart[stageIndex][1]);
            sceneTrigger = 0;
        }
        Motion.placeCityHero(motion.hero);
        screen.moveTo(motion.hero.posX - 320, motion.hero.posY - 180);
    }

    /**
     * Handles the open prompt. Confirming prompt 0, or prompt 1 without a kind-21 item, closes it
     * and enters promptState, pushing the current state except from states 40 and 25. Prompt 1
     * with a kind-21 item uses that item instead. Cancel closes the prompt and clears promptState.
     */
    private void handlePrompt() {
        switch (promptId) {
            case 0:
                if (InputState.isPressed(65536)) {
                    promptOpen = false;
                    promptId = 0;
                    resetCursor();
                    if (state != 40 && state != 25) {
                        menuStack.push(state);
                    }
                    changeStateAndRefresh(promptState);
                    break;
                }
                if (InputState.isPressed(131072)) {
                    promptOpen = false;
                    promptId = 0;
                    promptState = 0;
                }
                break;
            case 1:
                if (InputState.isPressed(65536)) {
                    if (markItemIndex((byte) 21) != -1) {
                        handleItemUse((GameData) itemAt(items, markItemIndex((byte) 21)), markItemIndex((byte) 21));
                        promptOpen = false;
                        break;
                    }
                    promptOpen = false;
                    promptId = 0;
                    resetCursor();
                    if (state != 40 && state != 25) {
                        menuStack.push(state);
                    }
                    changeStateAndRefresh(promptState);
                    break;
                }
                if (InputState.isPressed(131072)) {
                    promptOpen = false;
                    promptId = 0;
                    promptState = 0;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the inventory index of the first item of the kind, or -1.
     */
    byte findItemSlot(byte kind) {
        byte result;
        for (int i = 0; i < items.count; i++) {
            if (((GameData) items.get(i)).kind == kind) {
                result = (byte) i;
                return result;
            }
        }
        result = -1;
        return result;
    }

    /**
     * Appends a special quality-5 piece with random affixes and stats from itemInfo; special
     * pieces skip the required-level check when equipped. The refine note is set to 3, and the
     * piece is added with items.add rather than through addItemOrStack.
     */
    private void addNewItem(byte kind) {
        GameData item = new GameData();
        item.kind = kind;
        item.special = true;
        item.quality = 5;
        item.affixMask = computeItemFlags(item.quality);
        item.identified = true;
        switch (getItemCategory(item.kind)) {
            case 0:
                item.attack = itemInfo[item.kind][item.quality * 2];
                item.critical = (byte) itemInfo[item.kind][item.quality * 2 + 1];
                break;
            case 1:
                item.defense = itemInfo[item.kind][item.quality * 2];
                item.rage = itemInfo[item.kind][item.quality * 2 + 1];
                break;
            case 2:
                item.life = itemInfo[item.kind][item.quality * 2];
                item.resistMask = 0;
                break;
            default:
                break;
        }
        // Equipment is priced from its required level; other kinds cost 20.
        if (getItemCategory(item.kind) < 3) {
            item.price = (short) (requiredLevel(item.kind, item.quality) * 5 + 6);
        } else {
            item.price = 20;
        }
        refineNotes[item.kind] |= 3;
        items.add(item);
    }

    /**
     * Computes the required level from the tier within the category (kind - category * 6, 0 to 5)
     * and the quality: tier * 10 + quality * 2, plus 1 for tier 0 or minus 2 otherwise. Kind 8 at
     * quality 3 is tier 2, giving 20 + 6 - 2 = 24, and kind 6 at quality 0 gives 1.
     */
    final byte requiredLevel(byte itemType, byte quality) {
        return itemType % 6 == 0 ? (byte) ((itemType - getItemCategory(itemType) * 6) * 10 + (quality << 1) + 1)
                : (byte) ((itemType - getItemCategory(itemType) * 6) * 10 + (quality << 1) - 2);
    }

    /**
     * Returns the state (0-3) of a main (type 0) or side (type 1) mission, or -1 for other types.
     */
    public final byte getMissionState(byte type, byte group, byte index) {
        byte value;
        switch (type) {
            case 0:
                value = mainMissions[group][index];
                break;
            case 1:
                value = sideMissions[group][index];
                break;
            default:
                value = -1;
                break;
        }
        return value;
    }

    /**
     * Per-frame input step. After advancing the input frame, it resumes a suspended game on the
     * 131072 key. While a message, fade or prompt owns the screen, input goes only to the prompt;
     * otherwise it dispatches on state.
     */
    public final void update() {
        // Cleared to 0 when a mission reward cannot be stored, which stops the completion.
        int stored = 1;
        InputState.advanceFrame();
        if (gameScreen.suspended) {
            if (InputState.isPressed(131072)) {
                gameScreen.suspended = false;
                musicPlayer.resume();
            }
        } else if (pendingTransition && messageMode == 0 || fading || promptOpen) {
            if (promptOpen) {
                handlePrompt();
            }
        } else {
            switch (state) {
                case 2:
                    // Sound question: confirm turns music on at volume 2, and cancel turns it off
                    // and preselects the off entry of the sound screen.
                    if (InputState.isPressed(327712)) {
                        musicPlayer.volume = 2;
                        musicPlayer.applyVolume();
                        changeStateAndRefresh((byte) 4);
                        break;
                    }
                    if (InputState.isPressed(131072)) {
                        musicPlayer.volume = 0;
                        musicPlayer.applyVolume();
                        soundChoice = 1;
                        changeStateAndRefresh((byte) 4);
                    }
                    break;
                case 4:
                    // Any key skips the intro.
                    if (InputState.isPressed(-1)) {
                        changeStateAndRefresh((byte) 5);
                    }
                    break;
                case 5:
                    // Starting a new game over an existing save needs a second confirmation.
                    if (confirmOverwrite) {
                        if (InputState.isPressed(65536)) {
                            nextMode = 1;
                            confirmOverwrite = false;
                            changeStateAndRefresh((byte) 6);
                        } else if (InputState.isPressed(131072)) {
                            confirmOverwrite = false;
                        }
                    } else {
                        if (InputState.isPressed(16400)) {
                            menuChoice--;
                        }
                        if (InputState.isPressed(32832)) {
                            menuChoice++;
                        }
                        if (InputState.isPressed(327712)) {
                            switch (menuChoice) {
                                case 0:
                                    if (saveVersion == 0) {
                                        nextMode = 1;
                                        changeStateAndRefresh((byte) 6);
                                        break;
                                    }
                                    confirmOverwrite = true;
                                    break;
                                case 1:
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 20);
                                    break;
                                case 2:
                                    gameScreen.layoutText(gameScreen.introText, 200);
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 21);
                                    break;
                                case 3:
                                    gameScreen.layoutText(gameScreen.aboutText, 200);
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 22);
                                    break;
                                case 4:
                                    gameScreen.exitGame();
                                    break;
                                case 5:
                                    nextMode = 2;
                                    changeStateAndRefresh((byte) 6);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    menuChoice = (byte) ((menuChoice + lengths[saveVersion].length) % lengths[saveVersion].length);
                    break;
                case 7:
                    // While a script runs without the screen lock, or during a fade, the city only
                    // advances text.
                    if (FightScriptRunner.inScript && !gameScreen.lockFlag || fading) {
                        handleBackKey();
                    } else {
                        CityLevel city = this.cityLevel;
                        // A negative buttonIndex is a button tapped on the bar; -n becomes n - 1
                        // before the bar handler runs.
                        if (motion.hero.buttonBarOpen && buttonIndex < 0) {
                            buttonIndex = Math.abs(buttonIndex) - 1;
                            handleButtonMenu();
                        } else {
                            motion.hero.updateInput();
                            // A collision or the screen lock makes the talk key set triggered and
                            // cancels any drag.
                            if ((city.collided || gameScreen.lockFlag) && InputState.isPressed(262176)) {
                                gameScreen.triggered = true;
                                gameScreen.dragging = false;
                            }
                        }
                    }
                    if (gameScreen.dragging) {
                        // Walk to the touched point along a path of tile centers.
                        Hero hero = motion.hero;
                        // Touch points are screen coordinates; adding the view origin gives world
                        // coordinates for the path search.
                        int touchX = gameScreen.touchX;
                        int touchY = gameScreen.touchY;
                        hero.targetX = touchX + screen.viewX;
                        hero.targetY = screen.viewY + touchY;
                        hero.waypoints = cityLevel.pathFinder.findPath(hero.posX, hero.posY, hero.targetX, hero.targetY);
                        hero.waypointIndex = 0;
                        hero.followingPath = true;
                        if (hero.waypoints != null) {
                            // An empty path is dropped, leaving the hero with no waypoints.
                            if (hero.waypoints.length == 0) {
                                hero.waypoints = null;
                                break;
                            }
                            // Waypoints come back in tiles and are converted to pixels at the tile
                            // anchor, col * tileSize + 12 and row * tileSize + 18.
                            for (int i = 0; i < hero.waypoints.length; i++) {
                                hero.waypoints[i][0] = hero.waypoints[i][0] * cityLevel.tileSize + 12;
                                hero.waypoints[i][1] = hero.waypoints[i][1] * cityLevel.tileSize + 18;
                            }
                        }
                    }
                    break;
                case 8:
                    // The button bar works the same way in the stage. The hero reads input only
                    // when no script, fade or rank-up phase is running; otherwise a tip waiting
                    // for its key, or the text advance, takes the input.
                    if (motion.hero.buttonBarOpen && buttonIndex < 0) {
                        buttonIndex = Math.abs(buttonIndex) - 1;
                        handleButtonMenu();
                        break;
                    }
                    if (!scriptRunner.scriptActive && !fading && motion.phase == 0) {
                        motion.hero.processInput();
                        break;
                    }
                    if (gameScreen.tipShowing) {
                        if (InputState.isPressed(gameScreen.tipKey)) {
                            gameScreen.tipShowing = false;
                        }
                        break;
                    }
                    handleBackKey();
                    break;
                case 10:
                    // Pause menu (state 10) with five entries; input stops while tick runs the
                    // save. Entry 0 opens the paid menu, and entry 1 saves only when the menu was
                    // entered from the city (message 14 otherwise). Entry 2 shows the intro text,
                    // entry 3 the sound screen and entry 4 the quit confirmation.
                    if (!saving) {
                        if (InputState.isPressed(4100)) {
                            pauseChoice--;
                        } else if (InputState.isPressed(8448)) {
                            pauseChoice++;
                        } else if (InputState.isPressed(327712)) {
                            switch (pauseChoice) {
                                case 0:
                                    if (progress >= 7 && (saveFlags & 1) == 1) {
                                        this.menuStack.push(state);
                                        changeStateAndRefresh((byte) 36);
                                        break;
                                    }
                                    scheduleEvent(34, 0);
                                    break;
                                case 1:
                                    if (fromCity) {
                                        saving = true;
                                        if (musicPlayer.volume > 0) {
                                            musicPlayer.stop();
                                        }
                                        break;
                                    }
                                    scheduleEvent(14, 0);
                                    break;
                                case 2:
                                    gameScreen.layoutText(gameScreen.introText, 200);
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 21);
                                    break;
                                case 3:
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 20);
                                    break;
                                case 4:
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 42);
                                    break;
                                default:
                                    break;
                            }
                        } else if (InputState.isPressed(131072)) {
                            pauseChoice = 0;
                            changeStateAndRefresh((byte) this.menuStack.pop());
                        }
                        pauseChoice = (byte) ((pauseChoice + 5) % 5);
                        // Highlights slot pauseChoice + 27 of frame 15 with 17 after restoring the
                        // previous slot to 16; handleButtonMenu resets slots 27 to 31 when it
                        // opens the menu.
                        restoreFrameCell(15, 16);
                        setFrameCell(15, pauseChoice + 27, 17);
                    }
                    break;
                case 11:
                    // Two-tab status screen; leaving it restores the hero's animation set for its
                    // id.
                    if (InputState.isPressed(16400)) {
                        tab--;
                    } else if (InputState.isPressed(32832)) {
                        tab++;
                    } else if (InputState.isPressed(131072)) {
                        if (motion.hero.id == 0) {
                            motion.hero.setAnimSet((byte) 0, motion.hero.weaponTier);
                        } else if (motion.hero.id == 1) {
                            motion.hero.setAnimSet((byte) 1, Hero.clampToThree(motion.hero.rank));
                        }
                        resetSelectionState();
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    tab = (byte) ((tab + 2) % 2);
                    break;
                case 12:
                    // Equipment category selector: the chosen category's kinds are copied into
                    // shopList and listed in state 16, and slot 53 of frame 4 shows 65 - equipTab.
                    if (InputState.isPressed(4100)) {
                        equipTab--;
                        gameScreen.scrollTick = 0;
                    } else if (InputState.isPressed(8448)) {
                        equipTab++;
                        gameScreen.scrollTick = 0;
                    } else if (InputState.isPressed(327712)) {
                        switch (equipTab) {
                            case 0:
                                {
                                    collectItemsInRange(shopList, 0, 6);
                                    break;
                                }
                            case 1:
                                {
                                    collectItemsInRange(shopList, 6, 12);
                                    break;
                                }
                            case 2:
                                {
                                    collectItemsInRange(shopList, 12, 18);
                                    break;
                                }
                            default:
                                break;
                        }
                        this.menuStack.push(state);
                        changeStateAndRefresh((byte) 16);
                    } else if (InputState.isPressed(131072)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    equipTab = (byte) ((equipTab + 3) % 3);
                    restoreFrameCell(4, 65);
                    setFrameCell(4, 53, 65 - equipTab);
                    break;
                case 13:
                    // Inventory grid (state 13). With no sub-menu open it moves like the other
                    // grids, except that its row count is the inventory size divided by four.
                    // Confirm on an item opens the item menu, and on an empty cell shows message
                    // 6.
                    if (gameScreen.cancelRequested) {
                        handleBackKey();
                        break;
                    }
                    if (!itemMenuOpen && !identifyOpen && !sellOpen) {
                        if (InputState.isPressed(4100)) {
                            moveCursorBack(gridRow, items.elements.length >> 2, gridLine, 3, gridScroll);
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(8448)) {
                            moveCursorForward(gridRow, items.capacity() >> 2, gridLine, 3, gridScroll);
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(16400)) {
                            gridCol--;
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(32832)) {
                            gridCol++;
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(327712)) {
                            if (itemAt(items, cursor) != null) {
                                GameData item = (GameData) itemAt(items, cursor);
                                itemMenuOpen = true;
                                subChoice = 0;
                                selectedKind = item.kind;
                            } else {
                                scheduleEvent(6, 0);
                            }
                        } else if (InputState.isPressed(131072)) {
                            resetSelectionState();
                            changeStateAndRefresh((byte) this.menuStack.pop());
                        }
                        gridCol = (byte) ((gridCol + 4) % 4);
                        cursor = (byte) ((gridRow << 2) + gridCol);
                        // The item menu's highlight, cell 6 of frame 8, shows 77 for equipment and
                        // 62 for categories 3, 4 and 6; other categories leave it alone.
                        if (itemMenuOpen) {
                            if (getItemCategory(selectedKind) < 3) {
                                restoreFrameCell(8, 62);
                                setFrameCell(8, 6, 77);
                                break;
                            }
                            if (getItemCategory(selectedKind) >= 5 && getItemCategory(selectedKind) != 6) {
                                break;
                            }
                            restoreFrameCell(8, 62);
                            setFrameCell(8, 6, 62);
                        }
                        break;
                    }
                    if (!sellOpen) {
                        if (!identifyOpen) {
                            // Categories 4, 5 and 7 offer only selling: confirm opens the sell
                            // dialog, or shows message 33 for category 5.
                            if (getItemCategory(selectedKind) >= 4 && getItemCategory(selectedKind) != 6) {
                                if (InputState.isPressed(327712)) {
                                    itemMenuOpen = false;
                                    if (getItemCategory(selectedKind) == 5) {
                                        scheduleEvent(33, 0);
                                        break;
                                    }
                                    sellOpen = true;
                                    break;
                                }
                                if (InputState.isPressed(131072)) {
                                    itemMenuOpen = false;
                                }
                                break;
                            }
                            // Other items choose between use (0) and sell (1). Use equips or
                            // consumes an identified item and identifies an unidentified one when
                            // a kind-27 item is held (message 13 if not). Selling category 6 is
                            // refused with message 33.
                            if (InputState.isPressed(16400)) {
                                subChoice--;
                            } else if (InputState.isPressed(32832)) {
                                subChoice++;
                            } else if (InputState.isPressed(327712)) {
                                itemMenuOpen = false;
                                if (subChoice == 0) {
                                    if (((GameData) itemAt(items, cursor)).identified) {
                                        handleItemUse((GameData) itemAt(items, cursor), cursor);
                                    } else if (markItemIndex((byte) 27) != -1) {
                                        identifyOpen = true;
                                        identifyItemSlot = markItemIndex((byte) 27);
                                    } else {
                                        scheduleEvent(13, 0);
                                    }
                                } else if (getItemCategory(selectedKind) == 6) {
                                    scheduleEvent(33, 0);
                                } else {
                                    sellOpen = true;
                                }
                            } else if (InputState.isPressed(131072)) {
                                identifyOpen = false;
                                itemMenuOpen = false;
                            }
                            subChoice = (byte) ((subChoice + 2) % 2);
                            break;
                        }
                        handleIdentifyConfirm(items, cursor);
                        break;
                    }
                    // Sell dialog for the selected inventory cell, following the same rules as the
                    // shop quantity chooser.
                    if (!InputState.isPressed(16400) && !InputState.isRepeating(16400, 5)) {
                        if (!InputState.isPressed(32832) && !InputState.isRepeating(32832, 5)) {
                            if (InputState.isPressed(327712)) {
                                GameData item = (GameData) items.get(cursor);
                                money += item.price * (quantity + 1);
                                consumeItem(items, item, cursor, quantity + 1);
                                quantity = 0;
                                sellOpen = false;
                                scheduleEvent(19, 0);
                            } else if (InputState.isPressed(131072)) {
                                quantity = 0;
                                sellOpen = false;
                            }
                        } else {
                            quantity++;
                        }
                    } else {
                        quantity--;
                    }
                    if (itemAt(items, cursor) != null) {
                        GameData item = (GameData) items.get(cursor);
                        if (getItemCategory(item.kind) > 2) {
                            quantity = (short) ((quantity + item.count) % item.count);
                            break;
                        }
                        quantity = 0;
                    }
                    break;
                case 14:
                    // Mission log (state 14) with three tabs and scrolling text; confirm on the
                    // tab of the active mission opens the abandon dialog.
                    if (!dialogOpen) {
                        if (InputState.isPressed(16400)) {
                            tab--;
                        } else if (InputState.isPressed(32832)) {
                            tab++;
                        } else if (InputState.isPressed(4100)) {
                            if (gameScreen.textScroll > 0) {
                                gameScreen.textScroll--;
                            }
                        } else if (InputState.isPressed(8448)) {
                            // Eight text lines are visible, so scrolling stops at lineCount - 8.
                            if (gameScreen.textScroll < gameScreen.lineCount - 8) {
                                gameScreen.textScroll++;
                            }
                        } else if (InputState.isPressed(327712)) {
                            if (missionActive && tab != 0 && this.missionKind == 0 && tab == 1) {
                                dialogOpen = true;
                            }
                            if (missionActive && tab != 0 && this.missionKind == 1 && tab == 2) {
                                dialogOpen = true;
                            }
                        } else if (InputState.isPressed(131072)) {
                            resetSelectionState();
                            changeStateAndRefresh((byte) this.menuStack.pop());
                        }
                        tab = (byte) ((tab + 3) % 3);
                        break;
                    }
                    handleAbandonDialog(1);
                    break;
                case 15:
                    if (InputState.isPressed(458784)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 16:
                    // Equipment candidates (state 16). An identified item is previewed and state
                    // 17 opens, unless its required level exceeds status[0] and it is not special
                    // (message 16). An unidentified item can be identified with a kind-27 item.
                    if (!identifyOpen) {
                        if (InputState.isPressed(4100)) {
                            moveCursorBack(gridRow, 12, gridLine, 3, gridScroll);
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(8448)) {
                            moveCursorForward(gridRow, 12, gridLine, 3, gridScroll);
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(16400)) {
                            gridCol--;
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(32832)) {
                            gridCol++;
                            gameScreen.scrollTick = 0;
                        } else if (InputState.isPressed(327712)) {
                            if (itemAt(shopList, cursor) != null) {
                                GameData item = (GameData) itemAt(shopList, cursor);
                                if (item.identified) {
                                    if (requiredLevel(item.kind, item.quality) > motion.hero.status[0] && !item.special) {
                                        scheduleEvent(16, 0);
                                    } else {
                                        this.equipSlot = equipTab;
                                        this.selectedFromShop = true;
                                        motion.hero.previewEquip(equipTab, item);
                                        changeStateAndRefresh((byte) 17);
                                    }
                                } else if (markItemIndex((byte) 27) != -1) {
                                    identifyOpen = true;
                                    identifyItemSlot = markItemIndex((byte) 27);
                                } else {
                                    scheduleEvent(13, 0);
                                }
                            } else {
                                scheduleEvent(6, 0);
                            }
                        } else if (InputState.isPressed(131072)) {
                            resetSelectionState();
                            changeStateAndRefresh((byte) this.menuStack.pop());
                        }
                        gridCol = (byte) ((gridCol + 4) % 4);
                        cursor = (byte) ((gridRow << 2) + gridCol);
                        break;
                    }
                    handleIdentifyConfirm(shopList, cursor);
                    break;
                case 17:
                    // Confirms the previewed equipment swap. From shopList, the chosen piece goes
                    // into the slot, and the worn piece takes its place in shopList and at the
                    // chosen piece's listIndex in items. From the inventory, the worn piece takes
                    // the chosen piece's cell. HP and MP are clamped around applyEquipment,
                    // animation and sprites are reloaded, and state 18 follows when weaponLevel is
                    // non-zero.
                    if (InputState.isPressed(327712)) {
                        byte slot = this.equipSlot;
                        int index = cursor;
                        boolean fromShop = this.selectedFromShop;
                        GameData worn = (GameData) motion.hero.equipment.get(slot);
                        if (fromShop) {
                            GameData picked = (GameData) shopList.get(index);
                            motion.hero.equipment.set(picked, slot);
                            shopList.set(worn, index);
                            items.set(worn, picked.listIndex);
                        } else {
                            GameData picked = (GameData) items.get(index);
                            motion.hero.equipment.set(picked, slot);
                            items.set(worn, index);
                        }
                        if (motion.hero.status[2] >= motion.hero.maxHp) {
                            motion.hero.status[2] = motion.hero.maxHp;
                        }
                        if (motion.hero.status[3] >= motion.hero.maxMp) {
                            motion.hero.status[3] = motion.hero.maxMp;
                        }
                        motion.hero.applyEquipment();
                        if (motion.hero.status[2] > motion.hero.maxHp) {
                            motion.hero.status[2] = motion.hero.maxHp;
                        }
                        if (motion.hero.status[3] >= motion.hero.maxMp) {
                            motion.hero.status[3] = motion.hero.maxMp;
                        }
                        if (motion.hero.id == 0) {
                            motion.hero.setAnimSet((byte) 0, motion.hero.weaponTier);
                        } else {
                            motion.hero.setAnimSet((byte) 1, Hero.clampToThree(motion.hero.rank));
                        }
                        motion.hero.reloadSprites();
                        if (motion.hero.weaponLevel != 0) {
                            changeStateAndRefresh((byte) 18);
                            break;
                        }
                        resetSelectionState();
                        changeStateAndRefresh((byte) this.menuStack.pop());
                        break;
                    }
                    if (InputState.isPressed(131072)) {
                        resetSelectionState();
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 18:
                    if (scriptRunner.scriptActive && !gameScreen.lockFlag) {
                        handleBackKey();
                        break;
                    }
                    if (InputState.isPressed(327712)) {
                        resetSelectionState();
                        changeStateAndRefresh((byte) this.menuStack.pop());
                        break;
                    }
                    if (InputState.isPressed(131072)) {
                        resetSelectionState();
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 19:
                    // Story cut-scene input. In chapter 0 a press during a page jumps to its last
                    // frame, and a press after it moves through three pages and then to chapter 1.
                    // In chapter 1 a press during playback jumps storyProgress to the next stop
                    // (13 becomes 14, 20 becomes 28). After a finished page, the first press shows
                    // the full page and the next one turns it; at stop 38 the first level loads
                    // through mode 4.
                    if (InputState.isPressed(262176)) {
                        if (gameScreen.pageDone) {
                            switch (gameScreen.chapter) {
                                case 0:
                                    fadeLevel = 255;
                                    gameScreen.pageDone = false;
                                    gameScreen.frameIndex = 0;
                                    if (gameScreen.pageIndex < 2) {
                                        gameScreen.pageIndex++;
                                        break;
                                    }
                                    gameScreen.chapter++;
                                    gameScreen.pageIndex = 0;
                                    break;
                                case 1:
                                    if (pageShown) {
                                        if (storyProgress != 38) {
                                            gameScreen.frameIndex = 0;
                                            fadeLevel = 255;
                                            gameScreen.pageIndex++;
                                        } else {
                                            nextMode = 4;
                                            changeStateAndRefresh((byte) 6);
                                        }
                                        gameScreen.pageDone = false;
                                        pageShown = false;
                                        break;
                                    }
                                    pageShown = true;
                                    gameScreen.frameIndex = (short) gameScreen.pageLengths[gameScreen.pageIndex];
                                    fadeLevel = 0;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        if (gameScreen.chapter == 0) {
                            gameScreen.frameIndex = 3;
                            fadeLevel = 0;
                            gameScreen.pageDone = true;
                            break;
                        }
                        gameScreen.pageDone = true;
                        fadeLevel = 0;
                        gameScreen.frameIndex = (short) gameScreen.pageLengths[gameScreen.pageIndex];
                        if (storyProgress < 4) {
                            storyProgress = 4;
                            break;
                        }
                        if (storyProgress < 12) {
                            storyProgress = 12;
                            break;
                        }
                        if (storyProgress < 14) {
                            storyProgress = 14;
                            break;
                        }
                        if (storyProgress < 28) {
                            storyProgress = 28;
                            break;
                        }
                        if (storyProgress < 29) {
                            storyProgress = 29;
                            break;
                        }
                        if (storyProgress < 38) {
                            storyProgress = 38;
                        }
                    }
                    break;
                case 20:
                    // Sound screen: the choice takes effect every frame. Choice 0 sets volume 2
                    // and replays the state music, which playMusic does not restart while the same
                    // track plays.
                    if (InputState.isPressed(16400)) {
                        soundChoice--;
                    } else if (InputState.isPressed(32832)) {
                        soundChoice++;
                    } else if (InputState.isPressed(458784)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    soundChoice = (byte) ((soundChoice + 2) % 2);
                    if (soundChoice == 0) {
                        musicPlayer.volume = 2;
                        playStateMusic();
                        break;
                    }
                    musicPlayer.volume = 0;
                    musicPlayer.stop();
                    break;
                case 21:
                    // Text screen with the same eight-line scroll limit.
                    if (InputState.isPressed(4100)) {
                        if (gameScreen.textScroll > 0) {
                            gameScreen.textScroll--;
                        }
                        break;
                    }
                    if (InputState.isPressed(8448)) {
                        if (gameScreen.textScroll < gameScreen.lineCount - 8) {
                            gameScreen.textScroll++;
                        }
                        break;
                    }
                    if (InputState.isPressed(458784)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 22:
                    if (InputState.isPressed(458784)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 23:
                    // Mission board (state 23): tab 0 holds the main and tab 1 the side missions
                    // of the current map group, shown five rows at a time. Switching tab moves the
                    // cursor to the mission in progress, or else to the first available one.
                    if (!dialogOpen) {
                        if (InputState.isPressed(16400)) {
                            tab--;
                            tab = (byte) ((tab + 2) % 2);
                            setCursorFromTable(tab == 0 ? mainMissions : sideMissions, 5);
                            break;
                        }
                        if (InputState.isPressed(32832)) {
                            tab++;
                            tab = (byte) ((tab + 2) % 2);
                            setCursorFromTable(tab == 0 ? mainMissions : sideMissions, 5);
                            break;
                        }
                        if (InputState.isPressed(4100)) {
                            // The list length comes from missionData for group (sceneIndex - 5) >>
                            // 2.
                            cursorBuf = stepBackward(this.cursorX, missionData[tab][sceneIndex - 5 >> 2].length, cursor, 5, this.subCursor);
                            this.cursorX = cursorBuf[0];
                            cursor = cursorBuf[1];
                            this.subCursor = cursorBuf[2];
                            break;
                        }
                        if (InputState.isPressed(8448)) {
                            cursorBuf = stepForward(this.cursorX, missionData[tab][sceneIndex - 5 >> 2].length, cursor, 5, this.subCursor);
                            this.cursorX = cursorBuf[0];
                            cursor = cursorBuf[1];
                            this.subCursor = cursorBuf[2];
                            break;
                        }
                        if (InputState.isPressed(327712)) {
                            // The selected mission's state decides the action. State 0 is refused
                            // for main missions (message 1) but opens the detail for side
                            // missions, whose needs are checked there; state 3 shows message 2.
                            // States 1 and 2 open the detail when no mission is active; with an
                            // active mission they either pay its reward or offer to abandon it.
                            switch (getMissionState(tab, mapGroup, (byte) this.cursorX)) {
                                case 0:
                                    if (tab == 0) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    confirmSide = 0;
                                    this.missionGroup = mapGroup;
                                    prevMissionIndex = this.missionIndex;
                                    this.missionIndex = (byte) this.cursorX;
                                    prevMissionKind = this.missionKind;
                                    this.missionKind = tab;
                                    gameScreen.layoutText(gameScreen.missionInfo[this.missionKind][this.missionGroup][this.missionIndex][1], 170);
                                    rewardItem = buildRewardItem();
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 24);
                                    break;
                                case 3:
                                    scheduleEvent(2, 0);
                                    break;
                                default:
                                    if (missionActive) {
                                        // Goals are met and the selected mission is the active
                                        // one. The reward is added first, and only if it fits are
                                        // awardTable entries 0 and 1 added to status[1] and
                                        // status[4] (main missions), the collected item removed
                                        // and the mission marked 3.
                                        if (missionGoalsMet) {
                                            if (this.missionGroup == mapGroup && this.missionIndex == this.cursorX && this.missionKind == tab) {
                                                byte kind = this.missionKind;
                                                byte group = this.missionGroup;
                                                byte index = this.missionIndex;
                                                rewardItem.identified = true;
                                                rewardItem.price = (short) (requiredLevel(rewardItem.kind, rewardItem.quality) * 5 + 6);
                                                if (!addItemOrStack(rewardItem, 1)) {
                                                    stored = 0;
                                                } else {
                                                    switch (kind) {
                                                        case 0:
                                                            {
                                                                motion.hero.status[1] += awardTable[kind][group][index][0];
                                                                motion.hero.status[4] += awardTable[kind][group][index][1];
                                                                if (missionGoals[0] == 1) {
                                                                    items.removeAt(findItemSlot(missionGoals[1]));
                                                                }
                                                                mainMissions[group][index] = 3;
                                                                // A negative unlock value moves story progress to
                                                                // its absolute value, so -26 sets progress 26.
                                                                if (mainMissionUnlocks[group][index] < 0) {
                                                                    progress = (byte) Math.abs(mainMissionUnlocks[group][index]);
                                                                }
                                                                break;
                                                            }
                                                        case 1:
                                                            if (missionGoals[0] == 1) {
                                                                items.removeAt(findItemSlot(missionGoals[1]));
                                                            }
                                                            sideMissions[group][index] = 3;
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                }
                                                // After a stored reward, the mission is cleared,
                                                // message 3 shows for 30 ticks and both completion
                                                // counts are recomputed.
                                                if (stored != 0) {
                                                    clearMission();
                                                    scheduleEvent(3, 2);
                                                    this.mainMissionsDone = 0;
                                                    for (int r = 0; r < mainMissions.length; r++) {
                                                        for (int c = 0; c < mainMissions[r].length; c++) {
                                                            if (mainMissions[r][c] == 3) {
                                                                this.mainMissionsDone++;
                                                            }
                                                        }
                                                    }
                                                    this.sideMissionsDone = 0;
                                                    for (int r = 0; r < sideMissions.length; r++) {
                                                        for (int c = 0; c < sideMissions[r].length; c++) {
                                                            if (sideMissions[r][c] == 3) {
                                                                this.sideMissionsDone++;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                // A reward that does not fit gives message 5 after
                                                // three bag purchases and the buy prompt before
                                                // that.
                                                if (failCount == 3) {
                                                    scheduleEvent(5, 0);
                                                    break;
                                                }
                                                enterEvent(0, (byte) 40);
                                                break;
                                            }
                                            // Goals are met but another mission is selected: its
                                            // state decides the message, or the abandon dialog
                                            // opens with no preselected.
                                            switch (getMissionState(tab, mapGroup, (byte) this.cursorX)) {
                                                case 0:
                                                    scheduleEvent(1, 0);
                                                    break;
                                                case 3:
                                                    scheduleEvent(2, 0);
                                                    break;
                                                default:
                                                    choiceIndex = 1;
                                                    dialogOpen = true;
                                                    break;
                                            }
                                            break;
                                        }
                                        // Goals are not met: the abandon dialog opens with choice
                                        // 1 (no) preselected.
                                        choiceIndex = 1;
                                        dialogOpen = true;
                                        break;
                                    }
                                    confirmSide = 0;
                                    this.missionGroup = mapGroup;
                                    prevMissionIndex = this.missionIndex;
                                    this.missionIndex = (byte) this.cursorX;
                                    prevMissionKind = this.missionKind;
                                    this.missionKind = tab;
                                    gameScreen.layoutText(gameScreen.missionInfo[this.missionKind][this.missionGroup][this.missionIndex][1], 170);
                                    rewardItem = buildRewardItem();
                                    this.menuStack.push(state);
                                    changeStateAndRefresh((byte) 24);
                                    break;
                            }
                            break;
                        }
                        if (InputState.isPressed(131072)) {
                            resetSelectionState();
                            changeStateAndRefresh((byte) this.menuStack.pop());
                        }
                        break;
                    }
                    handleAbandonDialog(0);
                    break;
                case 24:
                    // Mission detail (state 24): two keys set confirmSide directly, two scroll the
                    // text, and the first confirm only arms the screen.
                    if (InputState.isPressed(16400)) {
                        confirmSide = 0;
                        break;
                    }
                    if (InputState.isPressed(32832)) {
                        confirmSide = 1;
                        break;
                    }
                    if (InputState.isPressed(4100)) {
                        if (gameScreen.textScroll > 0) {
                            gameScreen.textScroll--;
                        }
                        break;
                    }
                    if (InputState.isPressed(8448)) {
                        if (gameScreen.textScroll < gameScreen.lineCount - 8) {
                            gameScreen.textScroll++;
                        }
                        break;
                    }
                    if (InputState.isPressed(327712)) {
                        if (confirmSide == 0) {
                            confirmSide = 1;
                            break;
                        }
                        // A side mission still in state 0 is checked against its needs, showing
                        // message 1 when the main need is unmet or message 40 when only the
                        // progress need is unmet; it is not accepted here.
                        if (this.missionKind != 0 && (this.missionKind != 1 || getMissionState(this.missionKind, this.missionGroup, this.missionIndex) == 0)) {
                            switch (sideMissionNeeds[this.missionGroup][this.missionIndex << 1]) {
                                case 0:
                                    if (motion.hero.status[0] < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1]) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                case 1:
                                    if (progress < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1]) {
                                        scheduleEvent(1, 0);
                                    }
                                    break;
                                case 2:
                                    if (motion.killCount < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1] * 10) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                case 3:
                                    if (money < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1] * 1000) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                case 4:
                                    if (totalSpent < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1] * 1000) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                case 5:
                                    if (this.mainMissionsDone < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1]) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                case 6:
                                    if (this.sideMissionsDone < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1]) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                case 7:
                                    if (this.mainMissionsDone * 100 / 46 + this.sideMissionsDone * 100 / 36 < sideMissionNeeds[this.missionGroup][(this.missionIndex << 1) + 1]) {
                                        scheduleEvent(1, 0);
                                        break;
                                    }
                                    if (progress < progressNeeds[this.missionGroup][this.missionIndex << 1]) {
                                        scheduleEvent(40, 0);
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        // Accepting charges the fee in the last award entry when money covers it,
                        // marks the mission 2 and copies its goals.
                        short[] award = awardTable[this.missionKind][this.missionGroup][this.missionIndex];
                        if (money >= award[award.length - 1]) {
                            if (this.missionKind == 0) {
                                mainMissions[this.missionGroup][this.missionIndex] = 2;
                            } else {
                                sideMissions[this.missionGroup][this.missionIndex] = 2;
                            }
                            byte kind = this.missionKind;
                            missionActive = true;
                            missionGoalsMet = false;
                            missionGoals = null;
                            missionGoals = missionData[kind][mapGroup][this.missionIndex];
                            this.missionCounts = null;
                            this.missionCounts = new int[missionGoals.length];
                            this.missionCounts[0] = missionGoals[0];
                            // Counters start at 0 for goal types 0 and 1. Type 2 starts each
                            // target at its goal times 100 and counts down as advanceMission sees
                            // matching stage entries.
                            for (int i = 1; i < this.missionCounts.length; i++) {
                                switch (missionGoals[0]) {
                                    case 0:
                                        if (i % 3 == 0) {
                                            this.missionCounts[i] = 0;
                                            break;
                                        }
                                        this.missionCounts[i] = missionGoals[i];
                                        break;
                                    case 1:
                                        if (i % 3 == 0) {
                                            this.missionCounts[i] = 0;
                                            break;
                                        }
                                        this.missionCounts[i] = missionGoals[i];
                                        break;
                                    case 2:
                                        if (i % 3 == 0) {
                                            this.missionCounts[i] = missionGoals[i] * 100;
                                            break;
                                        }
                                        this.missionCounts[i] = missionGoals[i];
                                        break;
                                    default:
                                        break;
                                }
                            }
                            money -= awardTable[this.missionKind][this.missionGroup][this.missionIndex][awardTable[this.missionKind][this.missionGroup][this.missionIndex].length - 1];
                            totalSpent += awardTable[this.missionKind][this.missionGroup][this.missionIndex][awardTable[this.missionKind][this.missionGroup][this.missionIndex].length - 1];
                            scheduleEvent(0, 0);
                            // Collect goals count the items already held.
                            if (missionGoals[0] == 1) {
                                for (int i = 1; i < missionGoals.length; i += 3) {
                                    advanceMission((byte) 1, new short[]{missionGoals[i], getItemCount(missionGoals[i])});
                                }
                            }
                            resetSelectionState();
                            // Drop one extra screen so the accept returns past the mission list.
                            IntStack stack = this.menuStack;
                            for (int i = 0; i <= 0; i++) {
                                stack.items[stack.top] = 0;
                                stack.top--;
                            }
                            changeStateAndRefresh((byte) this.menuStack.pop());
                            break;
                        }
                        scheduleEvent(17, 0);
                        break;
                    }
                    // Cancel restores the previously selected mission index and kind.
                    if (InputState.isPressed(131072)) {
                        this.missionIndex = prevMissionIndex;
                        this.missionKind = prevMissionKind;
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 25:
                    // Shop screens: list navigation until an entry is chosen, then the quantity
                    // chooser; in state 40 buySelectedGoods charges double.
                    if (!selectPending) {
                        handleMenuNav();
                        break;
                    }
                    handleQuantity();
                    break;
                case 26:
                    // Identify shop: with the pay dialog open, choice 0 identifies the item for
                    // 100 money (message 9), or shows message 17 when money is short.
                    if (!shopPending) {
                        handleShopGrid();
                        break;
                    }
                    if (InputState.isPressed(16400)) {
                        this.cursorX--;
                    } else if (InputState.isPressed(32832)) {
                        this.cursorX++;
                    } else if (InputState.isPressed(327712)) {
                        shopPending = false;
                        if (this.cursorX == 0) {
                            if (money >= 100) {
                                ((GameData) itemAt(shopList, cursor)).identified = true;
                                money -= 100;
                                scheduleEvent(9, 0);
                            } else {
                                scheduleEvent(17, 0);
                            }
                        }
                        this.cursorX = 0;
                    } else if (InputState.isPressed(131072)) {
                        shopPending = false;
                        this.cursorX = 0;
                    }
                    this.cursorX = (this.cursorX + 2) % 2;
                    break;
                case 27:
                    if (gameScreen.cancelRequested) {
                        handleBackKey();
                        break;
                    }
                    handleRefineMenu();
                    break;
                case 28:
                    if (!salvageOpen) {
                        handleSalvageGrid();
                        break;
                    }
                    handleSalvageConfirm();
                    break;
                case 29:
                    if (gameScreen.cancelRequested) {
                        handleBackKey();
                        break;
                    }
                    handleRecipeMenu();
                    break;
                case 30:
                    // The set check ignores input while any message is shown, including the
                    // non-blocking mode-4 refusal.
                    if (!pendingTransition) {
                        handleRefineCheck();
                    }
                    break;
                case 31:
                    applySalvageResult();
                    break;
                case 32:
                    if (gameScreen.cancelRequested) {
                        handleBackKey();
                        break;
                    }
                    handleForgeMenu();
                    break;
                case 33:
                    handleSetPieceForge();
                    break;
                case 34:
                    if (gameScreen.cancelRequested) {
                        handleBackKey();
                        break;
                    }
                    if (InputState.isPressed(458784)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 35:
                    handlePayment();
                    break;
                case 36:
                    handleMainMenu();
                    break;
                case 37:
                    handleConfirmChoice();
                    break;
                case 38:
                    if (!selectPending) {
                        handleListNavigation();
                        break;
                    }
                    handleBuyPurchase();
                    break;
                case 39:
                    handleTradeMenu();
                    break;
                case 40:
                    if (!selectPending) {
                        handleMenuNav();
                        break;
                    }
                    handleQuantity();
                    break;
                case 42:
                    // Quit confirmation: confirm reloads the title through loading mode 6.
                    if (InputState.isPressed(65536)) {
                        pauseChoice = 0;
                        nextMode = 6;
                        changeStateAndRefresh((byte) 6);
                        break;
                    }
                    if (InputState.isPressed(131072)) {
                        changeStateAndRefresh((byte) this.menuStack.pop());
                    }
                    break;
                case 43:
                    // Either key closes the purchase result.
                    if (!InputState.isPressed(65536) && !InputState.isPressed(131072)) {
                        break;
                    }
                    changeStateAndRefresh((byte) this.menuStack.pop());
                    break;
                default:
                    break;
            }
        }
    }

    // Advances the active mission's counters; the mission is done when nothing remains pending.
    final void advanceMission(byte type, short[] values) {
        // Acts only when the active goals' type equals type. Type 0 adds values[2] to triples
        // matching values[0] and values[1], clamped at the goal. Type 1 sets each triple matching
        // values[0] to the held count values[1], so dropping items can undo it; with a goal of 5
        // and 3 held the goal stays pending. Type 2 counts the matching triple down. Once met,
        // types 0 and 2 stay met.
        if (missionGoals != null && missionGoals.length != 0 && type == missionGoals[0]) {
            int pending;
            switch (type) {
                case 0:
                    if (!missionGoalsMet) {
                        pending = 0;
                        for (int i = 1; i < missionCounts.length; i += 3) {
                            if (missionCounts[i] == values[0] && missionCounts[i + 1] == values[1]) {
                                missionCounts[i + 2] += values[2];
                            }
                            if (missionCounts[i + 2] < missionGoals[i + 2]) {
                                pending++;
                            } else if (missionCounts[i + 2] > missionGoals[i + 2]) {
                                missionCounts[i + 2] = missionGoals[i + 2];
                            }
                        }
                        break;
                    }
                    pending = 0;
                    break;
                case 1:
                    pending = 0;
                    for (int i = 1; i < missionCounts.length; i += 3) {
                        if (missionCounts[i] == values[0]) {
                            missionCounts[i + 2] = values[1];
                        }
                        if (missionCounts[i + 2] < missionGoals[i + 2]) {
                            pending++;
                        } else if (missionCounts[i + 2] >= missionGoals[i + 2]) {
                            missionCounts[i + 2] = missionGoals[i + 2];
                        }
                    }
                    break;
                case 2:
                    if (!missionGoalsMet) {
                        pending = 0;
                        // For type 2, pending ends as the last triple sets it: 0 only when that
                        // triple matched with its counter already at 0, and 1 otherwise.
                        for (int i = 1; i < missionCounts.length; i += 3) {
                            if (missionCounts[i] == values[0] && missionCounts[i + 1] == values[1]) {
                                if (missionCounts[i + 2] <= 0) {
                                    pending = 0;
                                    continue;
                                }
                                missionCounts[i + 2]--;
                            }
                            pending = 1;
                        }
                        break;
                    }
                    pending = 0;
                    break;
                default:
                    pending = 0;
                    break;
            }
            if (pending == 0) {
                missionGoalsMet = true;
            } else {
                missionGoalsMet = false;
            }
        }
    }

    /**
     * Opens prompt step (0 or 1 in handlePrompt), leading to state 40, and drops any pending
     * selection, unless hitLocked is set.
     */
    final void enterEvent(int step, byte unused) {
        if (!hitLocked) {
            selectPending = false;
            promptOpen = true;
            promptId = (byte) step;
            promptState = 40;
        }
    }

    /**
     * Uses an inventory item. Equipment opens the swap preview in state 17, unless its required
     * level exceeds status[0] and it is not special (message 16). Kinds 19 and 20 heal a fifth or
     * half of max HP, and kind 21 returns from a level to scene 0 through a fade. Kinds 22 and 23
     * add 50 to a stat bonus, and kinds 24 to 26 set weaponLevel 1 to 3.
     */
    final void handleItemUse(GameData item, int index) {
        if (getItemCategory(item.kind) < 3) {
            if (requiredLevel(item.kind, item.quality) > motion.hero.status[0] && !item.special) {
                scheduleEvent(16, 0);
            } else {
                equipSlot = getItemCategory(item.kind);
                selectedFromShop = false;
                motion.hero.previewEquip(equipSlot, item);
                menuStack.push(state);
                changeStateAndRefresh((byte) 17);
            }
        } else if (getItemCategory(item.kind) < 4) {
            switch (item.kind) {
                case 19:
                    // One unit is spent only when HP is below max. With max HP 500 and 450
                    // current, kind 19 restores 100 and clamps to 500; the message is skipped in
                    // the stage state.
                    if (motion.hero.status[2] != motion.hero.maxHp) {
                        consumeItem(items, item, index, 1);
                    }
                    gameScreen.lastHp = motion.hero.status[2];
                    motion.hero.status[2] += motion.hero.maxHp / 5;
                    if (motion.hero.status[2] >= motion.hero.maxHp) {
                        motion.hero.status[2] = motion.hero.maxHp;
                    }
                    if (state != 8) {
                        scheduleEvent(27, 0);
                    }
                    break;
                case 20:
                    if (motion.hero.status[2] != motion.hero.maxHp) {
                        consumeItem(items, item, index, 1);
                    }
                    gameScreen.lastHp = motion.hero.status[2];
                    motion.hero.status[2] += motion.hero.maxHp / 2;
                    if (motion.hero.status[2] >= motion.hero.maxHp) {
                        motion.hero.status[2] = motion.hero.maxHp;
                    }
                    if (state != 8) {
                        scheduleEvent(27, 0);
                    }
                    break;
                case 21:
                    // Kind 21 works only inside a level with no script trigger active (message
                    // 41), and shows message 8 elsewhere. It clears the menu stack because the
                    // fade leads to loading mode 5.
                    if (inLevel && !scriptRunner.triggered) {
                        fading = true;
                        fadeIn = true;
                        fadeLevel = 0;
                        scriptRunner.current = 0;
                        nextMode = 5;
                        sceneIndex = 0;
                        sceneTrigger = -1;
                        motion.hero.followingPath = false;
                        resetSelectionState();
                        menuStack.top = -1;
                        consumeItem(items, item, index, 1);
                        break;
                    }
                    if (scriptRunner.triggered) {
                        scheduleEvent(41, 0);
                        break;
                    }
                    scheduleEvent(8, 0);
                    break;
                case 22:
                    motion.hero.statBonus[0] += 50;
                    motion.hero.applyStats();
                    scheduleEvent(31, 0);
                    consumeItem(items, item, index, 1);
                    break;
                case 23:
                    motion.hero.statBonus[1] += 50;
                    motion.hero.applyStats();
                    scheduleEvent(32, 0);
                    consumeItem(items, item, index, 1);
                    break;
                case 24:
                case 25:
                case 26:
                    motion.hero.itemElement = true;
                    motion.hero.itemElementTicks = 0;
                    // Using the level already active shows message 43 and keeps the item;
                    // otherwise message kind - 14, 10 to 12, follows.
                    if (motion.hero.weaponLevel != item.kind - 23) {
                        motion.hero.weaponLevel = (byte) (item.kind - 23);
                        motion.applyElement(motion.hero.weaponLevel);
                        scheduleEvent(item.kind - 14, 0);
                        consumeItem(items, item, index, 1);
                        break;
                    }
                    scheduleEvent(43, 0);
                    break;
                default:
                    break;
            }
        }
    }

    // Drops gold and random items where an enemy was defeated.
    final void spawnDrops(Fighter enemy, int gold, byte dropCount, byte oddsRow, int x, int height, int y) {
        // Takes the first inactive pool entry as a gold drop (kind 18); if all 40 entries are
        // active, no gold appears.
        int slot = 0;
        while (slot < dropItems.length) {
            if (dropItems[slot].active) {
                slot++;
                continue;
            }
            dropItems[slot] = new GameData();
            dropItems[slot].kind = 18;
            dropItems[slot].gold = (short) gold;
            dropItems[slot].lifetime = 120;
            dropItems[slot].posX = (short) x;
            dropItems[slot].height = (short) height;
            dropItems[slot].posY = (short) y;
            dropItems[slot].fallSpeed = 20;
            dropItems[slot].direction = 0;
            dropItems[slot].active = true;
            dropItems[slot].landed = false;
            motion.entities.add(dropItems[slot]);
            break;
        }
        // Each of dropCount items takes the next inactive entry, and its kind comes from the
        // (kind, weight) pairs of odds row 2 * oddsRow. With weights 50 and 30 for the first two
        // kinds, rolls of 50 to 79 give the second kind. A roll past all weights gives -1, and the
        // entry stays inactive.
        for (int drop = 0; drop < dropCount; drop++) {
            for (int i = 0; i < dropItems.length; i++) {
                if (!dropItems[i].active) {
                    dropItems[i] = new GameData();
                    GameData item = dropItems[i];
                    int roll = ResourceStore.random(100);
                    int entry = 0;
                    byte kind;
                    while (true) {
                        if (entry >= currentOdds[oddsRow * 2].length / 2) {
                            kind = -1;
                            break;
                        }
                        byte row = (byte) (oddsRow * 2);
                        byte last = (byte) entry;
                        short sum = 0;
                        for (int j = 0; j < last + 1; j++) {
                            sum += currentOdds[row][j * 2 + 1];
                        }
                        if (roll < sum) {
                            kind = (byte) currentOdds[oddsRow * 2][entry * 2];
                            break;
                        }
                        entry++;
                    }
                    item.kind = kind;
                    if (dropItems[i].kind != -1) {
                        // Quality comes from columns 0-3 and element from columns 4-7 of the
                        // weight row; items above quality 0 drop unidentified with affixes.
                        dropItems[i].quality = pickWeightedIndex(0, 4, oddsRow);
                        dropItems[i].element = (byte) (pickWeightedIndex(4, 8, oddsRow) - 4);
                        if (dropItems[i].quality > 0) {
                            dropItems[i].identified = false;
                            dropItems[i].affixMask = computeItemFlags(dropItems[i].quality);
                        } else {
                            dropItems[i].identified = true;
                        }
                        switch (getItemCategory(dropItems[i].kind)) {
                            case 0:
                                dropItems[i].attack = itemInfo[dropItems[i].kind][dropItems[i].quality * 2];
                                dropItems[i].critical = (byte) itemInfo[dropItems[i].kind][dropItems[i].quality * 2 + 1];
                                break;
                            case 1:
                                dropItems[i].defense = itemInfo[dropItems[i].kind][dropItems[i].quality * 2];
                                dropItems[i].rage = itemInfo[dropItems[i].kind][dropItems[i].quality * 2 + 1];
                                break;
                            case 2:
                                dropItems[i].life = itemInfo[dropItems[i].kind][dropItems[i].quality * 2];
                                dropItems[i].resistMask = (byte) (1 << pickWeightedIndex(8, 13, oddsRow) - 8);
                                break;
                            default:
                                break;
                        }
                        if (getItemCategory(dropItems[i].kind) < 3) {
                            dropItems[i].price = (short) (requiredLevel(dropItems[i].kind, dropItems[i].quality) * 5 + 6);
                        } else {
                            dropItems[i].price = 20;
                        }
                        dropItems[i].lifetime = 120;
                        dropItems[i].posX = (short) x;
                        dropItems[i].height = (short) height;
                        dropItems[i].posY = (short) y;
                        dropItems[i].driftX = 20;
                        dropItems[i].fallSpeed = 20;
                        dropItems[i].driftY = 15;
                        // Direction drop + 1 sends the first four items left, right, up and down
                        // as updateDrops moves them.
                        dropItems[i].direction = (byte) (drop + 1);
                        dropItems[i].active = true;
                        dropItems[i].landed = false;
                        dropItems[i].count = 1;
                        motion.entities.add(dropItems[i]);
                    }
                    break;
                }
            }
        }
        // While a collect mission for this stage is active, 40% of defeats also drop one goal
        // item.
        if (missionActive && missionGoals[0] == 1 && stageIndex == missionGoals[2] && ResourceStore.random(100) < 40) {
            for (int i = 0; i < dropItems.length; i++) {
                if (!dropItems[i].active) {
                    dropItems[i] = new GameData();
                    dropItems[i].kind = missionGoals[1];
                    dropItems[i].lifetime = 120;
                    dropItems[i].posX = (short) x;
                    dropItems[i].height = (short) height;
                    dropItems[i].posY = (short) y;
                    dropItems[i].driftX = 20;
                    dropItems[i].fallSpeed = 20;
                    dropItems[i].driftY = 15;
                    dropItems[i].direction = 3;
                    dropItems[i].active = true;
                    dropItems[i].landed = false;
                    dropItems[i].identified = true;
                    dropItems[i].count = 1;
                    motion.entities.add(dropItems[i]);
                    break;
                }
            }
        }
        enemy.dead = true;
    }

    @Override
    public final void onStateChanged(boolean choice) {
        // SMS result callback: true sets phase 3 and grants menuAction's reward, and false sets
        // phase 2. Action 0 sets bit 0 of saveFlags and writes progress, saveVersion and
        // sceneIndex at once. Action 1 raises status[0] by 5 up to 99 and unlocks skills for the
        // last three values. Action 2 halves every fighter's HP and fully restores the hero;
        // action 3 adds 20000 money below 99999999; action 4 grants set selectedSlot.
        if (choice) {
            bufferSize = 3;
            switch (menuAction) {
                case 0:
                    saveFlags |= 1;
                    verifySave();
                    if (saveVersion == 0) {
                        saveVersion = 1;
                    }
                    ResourceStore.writeByte(progress, 8);
                    ResourceStore.writeByte(saveVersion, 1);
                    ResourceStore.writeByte(sceneIndex, 9);
                    ResourceStore.closeStore();
                    break;
                case 1:
                    motion.hero.status[0] += 5;
                    if (motion.hero.status[0] >= 99) {
                        motion.hero.status[0] = 99;
                    }
                    checkRefineGain();
                    // A status[0] of 45 unlocks skills 43, 44 and 45.
                    for (int i = motion.hero.status[0] - 2; i < motion.hero.status[0] + 1; i++) {
                        motion.unlockSkills(i);
                    }
                    break;
                case 2:
                    for (int i = 0; i < motion.fighters.length; i++) {
                        motion.fighters[i].hpLeft /= 2;
                    }
                    motion.hero.status[2] = motion.hero.maxHp;
                    motion.hero.status[3] = motion.hero.maxMp;
                    motion.hero.invincible = true;
                    motion.hero.setState((byte) 0, false, true);
                    motion.hero.active = true;
                    motion.hero.keyHeld = new boolean[5];
                    break;
                case 3:
                    if (money < 99999999) {
                        money += 20000;
                    }
                    break;
                case 4:
                    saveFlags |= 1 << selectedSlot + 1;
                    addNewItem(selectedSlot);
                    addNewItem((byte) (selectedSlot + 6));
                    addNewItem((byte) (selectedSlot + 12));
                    break;
                default:
                    break;
            }
        } else {
            bufferSize = 2;
        }
    }

    /**
     * Puts the list cursor on findPreferredIndex's entry, moving the highlight down to row 4 and
     * scrolling beyond it; index 7 gives cursor 4 and subCursor -3.
     */
    final void setCursorFromTable(byte[][] table, int rows) {
        int step = 0;
        cursorX = 0;
        cursor = 0;
        subCursor = 0;
        cursorX = findPreferredIndex(table);
        for (; step < findPreferredIndex(table); step++) {
            if (cursor < 4) {
                cursor++;
            } else {
                subCursor--;
            }
        }
    }

    /**
     * Button bar with six entries wrapping modulo 6. Entries 0 to 3 open states 11 to 14 once
     * progress exceeds 3 (message 34 before that). Entry 4 opens the shop confirmation when
     * progress is at least 7 and bit 0 of saveFlags is set. Entry 5 opens the pause menu with its
     * highlight reset to the first item.
     */
    public final void handleButtonMenu() {
        if (InputState.isPressed(16400)) {
            buttonIndex--;
        } else if (InputState.isPressed(32832)) {
            buttonIndex++;
        } else if (InputState.isPressed(262176)) {
            switch (buttonIndex) {
                case 0:
                    if (progress > 3) {
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 11);
                        break;
                    }
                    scheduleEvent(34, 0);
                    break;
                case 1:
                    if (progress > 3) {
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 12);
                        break;
                    }
                    scheduleEvent(34, 0);
                    break;
                case 2:
                    if (progress > 3) {
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 13);
                        break;
                    }
                    scheduleEvent(34, 0);
                    break;
                case 3:
                    if (progress > 3) {
                        // The mission log lays out the active mission's description before it
                        // opens.
                        if (missionActive) {
                            gameScreen.layoutText(gameScreen.missionInfo[missionKind][missionGroup][missionIndex][1], 170);
                        }
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 14);
                        break;
                    }
                    scheduleEvent(34, 0);
                    break;
                case 4:
                    if (progress >= 7 && (saveFlags & 1) == 1) {
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 37);
                        break;
                    }
                    scheduleEvent(34, 0);
                    break;
                case 5:
                    frameData[15][108] = 17;
                    frameData[15][112] = 16;
                    frameData[15][116] = 16;
                    frameData[15][120] = 16;
                    frameData[15][124] = 16;
                    menuStack.push(state);
                    changeStateAndRefresh((byte) 10);
                    break;
                default:
                    break;
            }
        } else if (InputState.isPressed(131072)) {
            buttonIndex = 0;
            changeStateAndRefresh((byte) menuStack.pop());
        }
        buttonIndex = (buttonIndex + 6) % 6;
    }

    /**
     * Adds an item and reports whether it was stored. Kinds above 18 merge into an existing stack
     * (5 held plus 3 gives 8) or start a new one with count amount. Kinds below 18 take a slot and
     * set their refine note, to 3 at quality 5 and bit 0 otherwise. Kind 18 is never stored, and a
     * full inventory raises message 5 or the buy prompt.
     */
    final boolean addItemOrStack(GameData item, int amount) {
        boolean added = false;
        if (item.kind > 18) {
            for (int i = 0; i < items.count; i++) {
                GameData owned = (GameData) items.get(i);
                if (owned.kind == item.kind) {
                    owned.count += amount;
                    items.set(owned, i);
                    return true;
                }
            }
            if (items.tryAdd(item)) {
                item.count = (short) amount;
                return true;
            }
            if (failCount == 3) {
                scheduleEvent(5, 0);
                return added;
            }
            enterEvent(0, (byte) 40);
            return added;
        }
        if (item.kind < 18) {
            if (items.tryAdd(item)) {
                if (item.quality == 5) {
                    refineNotes[item.kind] |= 3;
                } else {
                    refineNotes[item.kind] |= 1;
                }
                added = true;
            } else if (failCount == 3) {
                scheduleEvent(5, 0);
            } else {
                enterEvent(0, (byte) 40);
            }
        }
        return added;
    }

    /**
     * Queues message id for display; tick keeps it up for 15 ticks in mode 0 and 30 otherwise.
     */
    final void scheduleEvent(int id, int mode) {
        pendingTransition = true;
        messageId = (byte) id;
        pendingTimer = 0;
        messageMode = (byte) mode;
    }

    /**
     * Switches state and notes whether the city or the stage was left. It resets stepCount, the
     * highlighted frame cell and any drag, and starts the new state's music.
     */
    public final void changeStateAndRefresh(byte newState) {
        if (this.state == 7) {
            fromCity = true;
        } else if (this.state == 8) {
            fromCity = false;
        }
        this.state = newState;
        if (this.state == 6) {
            gameScreen.tipIndex = (byte) ResourceStore.random(gameScreen.tipTexts.length);
        }
        stepCount = 0;
        changedCells.top = -1;
        playStateMusic();
        gameScreen.dragging = false;
        ResourceStore.collectGarbage();
    }

    /**
     * Unlocks locked main missions in a group once progress reaches abs(value) - 1 of their entry;
     * an entry of 15 unlocks at progress 14.
     */
    final void unlockMainMissions(byte group) {
        for (int i = 0; i < mainMissionUnlocks[group].length; i++) {
            if (mainMissions[group][i] == 0 && progress >= Math.abs(mainMissionUnlocks[group][i]) - 1) {
                mainMissions[group][i] = 1;
            }
        }
    }

    // Moves dropped items and handles the hero picking them up.
    final void updateDrops() {
        // Each airborne tick lowers height by fallSpeed, and while height stays negative it
        // reduces fallSpeed by 10 and drifts the drop. From height 0 the heights run -20, -30,
        // -30, -20 and 0, landing on the fifth tick, and a sideways drift of 20, 15, 10 and 5
        // moves it 50 pixels. Drifting positions are clamped to stage.bounds.
        for (int i = 0; i < dropItems.length; i++) {
            if (dropItems[i] != null) {
                if (dropItems[i].active) {
                    if (dropItems[i].landed) {
                        // A landed drop lasts 120 ticks. The first one touching the hero becomes
                        // pickupIndex, released when the hero moves off it.
                        dropItems[i].lifetime--;
                        if (!motion.hero.nearPickup) {
                            if (touchesDrop(i)) {
                                motion.hero.nearPickup = true;
                                motion.hero.pickupIndex = (byte) i;
                            }
                        } else if (!touchesDrop(motion.hero.pickupIndex)) {
                            motion.hero.nearPickup = false;
                            motion.hero.pickupIndex = -1;
                        }
                        if (dropItems[i].lifetime <= 0) {
                            dropItems[i].active = false;
                            motion.entities.remove(dropItems[i]);
                        }
                    } else {
                        dropItems[i].height -= dropItems[i].fallSpeed;
                        if (dropItems[i].height < 0) {
                            dropItems[i].fallSpeed -= 10;
                            switch (dropItems[i].direction) {
                                case 1:
                                    dropItems[i].posX -= dropItems[i].driftX;
                                    if (dropItems[i].driftX > 0) {
                                        dropItems[i].driftX -= 5;
                                    }
                                    break;
                                case 2:
                                    dropItems[i].posX += dropItems[i].driftX;
                                    if (dropItems[i].driftX > 0) {
                                        dropItems[i].driftX -= 5;
                                    }
                                    break;
                                case 3:
                                    dropItems[i].posY -= dropItems[i].driftY;
                                    if (dropItems[i].driftY > 0) {
                                        dropItems[i].driftY -= 4;
                                    }
                                    break;
                                case 4:
                                    dropItems[i].posY += dropItems[i].driftY;
                                    if (dropItems[i].driftY > 0) {
                                        dropItems[i].driftY -= 4;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            if (dropItems[i].posX < stage.bounds[0]) {
                                dropItems[i].posX = stage.bounds[0];
                            } else if (dropItems[i].posX > stage.bounds[0] + stage.bounds[2]) {
                                dropItems[i].posX = (short) (stage.bounds[0] + stage.bounds[2]);
                            }
                            if (dropItems[i].posY < stage.bounds[1]) {
                                dropItems[i].posY = stage.bounds[1];
                            } else if (dropItems[i].posY > stage.bounds[1] + stage.bounds[3]) {
                                dropItems[i].posY = (short) (stage.bounds[1] + stage.bounds[3]);
                            }
                        } else {
                            dropItems[i].landed = true;
                        }
                    }
                    // The pickup box is 36 wide and 32 tall above the ground point, with depth 10.
                    dropItems[i].boxLeft = dropItems[i].posX - 18;
                    dropItems[i].boxRight = dropItems[i].posX + 17;
                    dropItems[i].boxTop = dropItems[i].posY + dropItems[i].height - 32;
                    dropItems[i].boxBottom = dropItems[i].posY + dropItems[i].height;
                    dropItems[i].boxDepth = 10;
                } else if (!touchesDrop(motion.hero.pickupIndex)) {
                    motion.hero.nearPickup = false;
                    motion.hero.pickupIndex = -1;
                    if (hitLocked) {
                        hitLocked = false;
                    }
                }
            }
        }
        // Pickup happens while the hero is in state 0 or 1. Gold is added to money; an item is
        // stored if there is room, and collect goals are recounted. A full inventory raises the
        // buy prompt once per level and message 5 after that.
        if (motion.hero.nearPickup && (motion.hero.state == 0 || motion.hero.state == 1)) {
            if (dropItems[motion.hero.pickupIndex].kind == 18) {
                money += dropItems[motion.hero.pickupIndex].gold;
                dropItems[motion.hero.pickupIndex].active = false;
                motion.entities.remove(dropItems[motion.hero.pickupIndex]);
                motion.showPickup(dropItems[motion.hero.pickupIndex].gold, motion.hero.posX, motion.hero.attackTop, false, (byte) 18, (byte) 0);
                motion.hero.nearPickup = false;
            } else if (hasRoomFor(dropItems[motion.hero.pickupIndex])) {
                dropItems[motion.hero.pickupIndex].active = false;
                if (addItemOrStack(dropItems[motion.hero.pickupIndex], 1)) {
                    motion.entities.remove(dropItems[motion.hero.pickupIndex]);
                    motion.showPickup(1, motion.hero.posX, motion.hero.attackTop, false, dropItems[motion.hero.pickupIndex].kind,
                            dropItems[motion.hero.pickupIndex].quality);
                } else {
                    motion.showPickup(1, motion.hero.posX, motion.hero.attackTop, false, (byte) -1, (byte) -1);
                }
                motion.hero.nearPickup = false;
                if (missionActive && missionGoals[0] == 1) {
                    for (int i = 1; i < missionGoals.length; i += 3) {
                        advanceMission((byte) 1, new short[]{missionGoals[i], getItemCount(missionGoals[i])});
                    }
                }
            } else if (failCount != 3 && fullWarnings == 0) {
                enterEvent(0, (byte) 40);
                hitLocked = true;
                if (fullWarnings == 0) {
                    fullWarnings++;
                }
            } else {
                scheduleEvent(5, 1);
            }
        }
    }

    /**
     * While status[0] is below 60, it unlocks set status[0] / 10 - 1 in ownedBits through bit
     * selectedSlot + 1 and writes record 31 at once; 35 gives slot 2 and bit 3.
     */
    public final void checkRefineGain() {
        if (motion.hero.status[0] < 60) {
            selectedSlot = (byte) (motion.hero.status[0] / 10 - 1);
            ownedBits |= 1 << selectedSlot + 1;
            verifySave();
            ResourceStore.writeByte(ownedBits, 31);
            ResourceStore.closeStore();
        }
    }

    /**
     * Per-frame update. The logo states run 44 and 20 ticks, loading states step updateState, the
     * city and stage update when not fading, the stage runs the rank-up sequence, the pause menu
     * saves over ten ticks, and the cut-scene advances. Afterwards the global fade, the message
     * timer and the blink counter advance, and the drag flag is cleared so a touch drag lasts one
     * update.
     */
    public final void tick() {
        this.gameScreen.updateHitAreaSet();
        if (this.gameScreen.suspended) {
            musicPlayer.pause();
        } else {
            musicPlayer.update();
        }
        if (!this.gameScreen.suspended) {
            switch (state) {
                case 0:
                    if (stepCount >= 43) {
                        changeState((byte) 1);
                    }
                    stepCount++;
                    break;
                case 1:
                    stepCount++;
                    // After 20 ticks the logo images are freed and state 3 starts; with nextMode
                    // still 0, it runs the boot mode.
                    if (stepCount >= 20) {
                        GameScreen logoScreen = this.gameScreen;
                        if (logoScreen.frames != null) {
                            for (int i = 0; i < logoScreen.frames.length; i++) {
                                logoScreen.frames[i] = null;
                            }
                            logoScreen.frames = null;
                        }
                        if (logoScreen.image != null) {
                            logoScreen.image = null;
                        }
                        ResourceStore.collectGarbage();
                        changeState((byte) 3);
                    }
                    break;
                case 3:
                    updateState();
                    break;
                case 4:
                    // Plays one intro frame per tick; at the end the title menu opens with
                    // fadeLevel 255.
                    if (introStep < introFrames.length - 1) {
                        introStep++;
                        break;
                    }
                    introStep = 0;
                    fadeLevel = 255;
                    changeStateAndRefresh((byte) 5);
                    break;
                case 6:
                    updateState();
                    break;
                case 7:
                    if (!fading) {
                        cityLevel.update();
                        fadeInStep();
                        fadeOutStep();
                    }
                    break;
                case 8:
                    // The stage updates only when nothing else holds it: no fade, rank-up phase,
                    // prompt or busy stage.
                    if (!fading && this.motion.phase == 0 && !promptOpen && !stage.busy) {
                        stage.update();
                        fadeInStep();
                        fadeOutStep();
                    }
                    if (this.motion.phase != 0) {
                        // Rank-up sequence: fade out, pause, animate, fade back in.
                        Motion battle = this.motion;
                        // Phase 1 raises fadeLevel by 51 to 255 in five ticks, and a hero with id
                        // 0 changes form; phase 2 then waits ten ticks.
                        if (battle.phase == 1) {
                            if (fadeLevel < 255) {
                                fadeLevel += 51;
                                break;
                            }
                            battle.phase = 2;
                            if (battle.hero.id == 0) {
                                battle.hero.changeForm((byte) 1);
                            }
                            break;
                        }
                        if (battle.phase == 2) {
                            if (battle.step < 10) {
                                battle.step++;
                                break;
                            }
                            battle.phase = 3;
                            battle.step = 0;
                            fadeLevel = 0;
                            break;
                        }
                        if (battle.phase == 3) {
                            // Phase 3 plays phaseFrames; at frame 23 the rank rises, MP refills
                            // and the sprites reload.
                            if (battle.step < battle.phaseFrames.length - 1) {
                                if (battle.step == 23) {
                                    battle.hero.rank++;
                                    battle.hero.status[3] = battle.hero.maxMp;
                                    battle.hero.setAnimSet((byte) 1, Hero.clampToThree(battle.hero.rank));
                                    battle.hero.reloadSprites();
                                }
                                battle.step++;
                                break;
                            }
                            battle.phase = 4;
                            battle.step = 0;
                            break;
                        }
                        if (battle.phase == 4) {
                            if (fadeLevel > 0) {
                                fadeLevel -= 51;
                                break;
                            }
                            if (gameScreen.guidePending) {
                                gameScreen.guidePending = false;
                            }
                            battle.phase = 0;
                        }
                    }
                    break;
                case 10:
                    // Saving runs over ten ticks with saveGame on tick 5; then music resumes and
                    // message 15 is shown.
                    if (saving) {
                        if (saveTicks < 10) {
                            if (saveTicks == 5) {
                                saveGame();
                            }
                            saveTicks++;
                            break;
                        }
                        saveTicks = 0;
                        saving = false;
                        if (musicPlayer.volume > 0) {
                            playStateMusic();
                        }
                        scheduleEvent(15, 0);
                    }
                    break;
                case 13:
                case 27:
                case 29:
                case 32:
                case 34:
                    // These menu states check block-script triggers when nothing else owns the
                    // screen and city scripts are loaded.
                    if (!this.gameScreen.cancelRequested && !this.gameScreen.guideBusy && scriptRunner.blockScripts != null) {
                        scriptRunner.checkTriggers(this.motion.hero);
                    }
                    break;
                case 18:
                    if (!this.gameScreen.cancelRequested && !this.gameScreen.guideBusy && !this.gameScreen.guidePending && scriptRunner.scripts != null) {
                        scriptRunner.runScripts(this.motion.hero);
                    }
                    break;
                case 19:
                    // Chapter 0 fades each frame in at 8 per tick, 32 ticks down from 255, over
                    // four frames per page.
                    switch (this.gameScreen.chapter) {
                        case 0:
                            if (!this.gameScreen.pageDone) {
                                if (fadeLevel > 0) {
                                    fadeLevel -= 8;
                                    if (fadeLevel < 0) {
                                        fadeLevel = 0;
                                    }
                                } else if (this.gameScreen.frameIndex < 3) {
                                    fadeLevel = 255;
                                    this.gameScreen.frameIndex++;
                                } else {
                                    this.gameScreen.pageDone = true;
                                }
                            }
                            break;
                        case 1:
                            if (!this.gameScreen.pageDone) {
                                // Chapter 1 advances storyProgress each tick until it reaches a
                                // stop value or the end of cartoonOrder. After a stop, the page
                                // fades in frame by frame up to pageLengths[pageIndex] and is then
                                // marked shown.
                                if (storyProgress < cartoonOrder.length - 1) {
                                    storyProgress++;
                                    if (storyProgress != 4 && storyProgress != 12 && storyProgress != 14 && storyProgress != 28
                                            && storyProgress != 29 && storyProgress != 38) {
                                        break;
                                    }
                                    this.gameScreen.pageDone = true;
                                    break;
                                }
                                this.gameScreen.pageDone = true;
                                break;
                            }
                            if (fadeLevel > 0) {
                                fadeLevel -= 8;
                                if (fadeLevel < 0) {
                                    fadeLevel = 0;
                                }
                                break;
                            }
                            if (this.gameScreen.frameIndex < this.gameScreen.pageLengths[this.gameScreen.pageIndex]) {
                                fadeLevel = 255;
                                this.gameScreen.frameIndex++;
                                break;
                            }
                            pageShown = true;
                            break;
                        default:
                            break;
                    }
                    break;
                case 35:
                    // Payment phase 1 turns into 4 after hintLimit (60) ticks, which allows
                    // sending again.
                    if (bufferSize == 1) {
                        hintTicks++;
                        if (hintTicks >= hintLimit) {
                            hintTicks = 0;
                            bufferSize = 4;
                        }
                    }
                    break;
                default:
                    break;
            }
            // A fade in ends by opening loading state 6, so whatever sets fadeIn must also set
            // nextMode; a fade out simply stops at 0.
            if (fading) {
                if (fadeIn) {
                    if (fadeLevel < 255) {
                        fadeLevel += fadeStep;
                    } else {
                        fading = false;
                        changeStateAndRefresh((byte) 6);
                    }
                } else if (fadeLevel > 0) {
                    fadeLevel -= fadeStep;
                } else {
                    fading = false;
                    ResourceStore.collectGarbage();
                }
            }
            if (pendingTransition) {
                // When a message ends, message 17 with the paid menus unlocked leads straight to
                // payment action 3.
                if (pendingTimer < (messageMode == 0 ? 15 : 30)) {
                    pendingTimer++;
                } else {
                    pendingTimer = 0;
                    quantity = 0;
                    pendingTransition = false;
                    if (messageId == 17 && progress >= 7 && (saveFlags & 1) == 1) {
                        menuAction = 3;
                        if (payFlags[menuAction][0] == 1) {
                            bufferSize = 4;
                        } else {
                            bufferSize = 0;
                        }
                        menuStack.push(state);
                        changeStateAndRefresh((byte) 35);
                    }
                }
            }
            if (blinkTimer < 60) {
                blinkTimer++;
            } else {
                blinkTimer = 0;
            }
            this.gameScreen.dragging = false;
        }
    }

    /**
     * Unlocks each locked side mission in a group whose need is met, using the same rules as the
     * detail screen; for most need kinds, progress must also reach progressNeeds. Group 1's fourth
     * mission, pair (3, 20), needs at least 20000 money and progress of at least 50.
     */
    final void unlockSideMissions(byte group) {
        for (int i = 0; i < sideMissionNeeds[group].length; i += 2) {
            if (sideMissions[group][i / 2] == 0) {
                int met;
                switch (sideMissionNeeds[group][i]) {
                    case 0:
                        if (motion.hero.status[0] >= sideMissionNeeds[group][i + 1] && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 1:
                        // Need kind 1 compares progress with its own amount and ignores
                        // progressNeeds.
                        if (progress >= sideMissionNeeds[group][i + 1]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 2:
                        if (motion.killCount >= sideMissionNeeds[group][i + 1] * 10 && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 3:
                        if (money >= sideMissionNeeds[group][i + 1] * 1000 && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 4:
                        if (totalSpent >= sideMissionNeeds[group][i + 1] * 1000 && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 5:
                        if (mainMissionsDone >= sideMissionNeeds[group][i + 1] && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 6:
                        if (sideMissionsDone >= sideMissionNeeds[group][i + 1] && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    case 7:
                        // Completion percentages are taken over 46 main and 36 side missions, so
                        // 23 main and 18 side done give 50 + 50 = 100.
                        if (mainMissionsDone * 100 / 46 + sideMissionsDone * 100 / 36 >= sideMissionNeeds[group][i + 1] && progress >= progressNeeds[group][i]) {
                            met = 1;
                            break;
                        }
                        met = 0;
                        break;
                    default:
                        met = 0;
                        break;
                }
                if (met != 0) {
                    sideMissions[group][i / 2] = 1;
                }
            }
        }
    }

    /**
     * Returns the inventory index of the first item of the kind and stores it in that item's
     * listIndex; returns -1 when none is held.
     */
    final byte markItemIndex(byte kind) {
        byte index;
        for (int i = 0; i < items.count; i++) {
            GameData item = (GameData) items.get(i);
            if (item.kind == kind) {
                item.listIndex = (byte) i;
                index = item.listIndex;
                return index;
            }
        }
        index = -1;
        return index;
    }

    /**
     * Returns the count field of the first item of the kind, or 0 when none is held; used for
     * stackable kinds.
     */
    final short getItemCount(byte kind) {
        short count = 0;
        for (int i = 0; i < items.count; i++) {
            GameData item = (GameData) items.get(i);
            if (item.kind == kind) {
                count = item.count;
                break;
            }
        }
        return count;
    }

    /**
     * Copies progress into savedProgress, which is saved as record 26, and returns it.
     */
    final byte snapshotProgress() {
        savedProgress = progress;
        return savedProgress;
    }
}
