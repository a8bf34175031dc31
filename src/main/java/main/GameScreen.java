/*
 * Draws every screen of the game on a 640×360 canvas and turns touches and keys into the input
 * codes that GameController reads. The constructor builds the GameController and starts a thread
 * whose run loop calls game.update and game.tick, then repaint and serviceRepaints, padding each
 * frame to at least 80 ms. paint switches on game.state to a draw helper, then layers transition
 * messages, confirm prompts, the typed message box, a fade and the pause screen on top. Text comes
 * from bitmap glyph tables through drawText, and layoutText with drawTextList handles wrapped,
 * coloured messages. Touches are matched against the InputState.hitAreas row chosen by
 * updateHitAreaSet and forwarded by handleHitArea, while a separate hotspot set turns minimap
 * drags into direction codes.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

import unnamed.InputState;
import unnamed.ObjectList;
import unnamed.ResourceStore;
import unnamed.Screen;
import unnamed.SpriteDrawer;

/**
 * 游戏画面类，负责绘制物品列表、物品详情、属性变化和数据读取进度等界面。
 * 该类实现了Runnable接口。
 */
public final class GameScreen extends Canvas implements Runnable {


    private int CANVAS_X;
    private int CANVAS_Y;
    private int CANVAS_WIDTH;
    private int CANVAS_HEIGHT;

    private int fontHeight;

    int count;
    int i;
    int k;

    boolean running;
    Image image;
    /**
     * Index into tipTexts for the hint that drawLoadingProgress shows under the progress bar.
     */
    byte tipIndex;
    /**
     * Vertical scroll of the identified-item details in drawItemDetails; it climbs by 2 each frame
     * and jumps back to -70 once the whole block has passed, so the text re-enters the band from
     * below.
     */
    byte scrollTick;

    private int camX;
    private int camY;

    private short[][] pathPoints;
    private int[][] menuData;

    public byte sceneId;
    byte sceneLevel;
    public byte sceneIndex;
    byte nextIndex;
    byte[] sceneUnlocked;

    boolean MovePath;
    public boolean roleShow;
    public boolean Xbj_flag;
    byte fightFlag;

    public boolean Boss_flag;
    public boolean SUCC_FLAG;
    private boolean drawMap;
    private boolean drawRole;

    public short gold;

    short itemFlag;

    public boolean showShop;

    public boolean Jysj_flag;

    public boolean imagesReady;

    /**
     * Indexed by item quality for labels, list names and detail titles; drawStatChange and the
     * recipe rows also use index 1 for a rise or a sufficient amount and index 5 for a drop or a
     * shortage.
     */
    public int[] colors = {0, 6674541, 4044011, 11689977, 16359727, 15348043};
    /**
     * Indexed by game.getMissionState in drawDialogTable, so that method has to return a value
     * from 0 to 3.
     */
    private int[] highlightColors = {15348043, 0, 255, 6674541};

    private short fadeDuration;

    private short fadeStartY;

    private short fadeEndY;

    String[] hintTexts;

    /**
     * Indexed by the map entry of each goal triple in drawTaskGoals (missionGoals[j + 1]).
     */
    String[] mapNames = {"青龙山", "金兜林", "花果山", "碧波潭", "平顶山",
            "魔   界", "火焰山", "狮驼岭", "通天河", "枯松涧",
            "黑水河", "七绝山", "麒麟山", "魔  界", "流沙河",
            "双叉岭", "黑松林", "两届山", "小村舍", "地灵县", "凤仙郡"};

    /**
     * Indexed by item kind. Kinds 0–17 are equipment in three groups of six tiers, so kind = group
     * × 6 + tier as drawItemSlots, the forge screens and the trade message compute it; only kinds
     * below 18 get an element background frame (element + 48). Frame 18 doubles as the money icon
     * on the recipe screens.
     */
    String[] itemNames = {"生铁棍", "伏魔棒", "紫金圣棒", "混元擎天棍", "如意金箍棒", "齐天如意棒", "铁腰环", "封魔腰带",
            "紫金腰环", "混元圣带", "如意腰环", "齐天幌金带", "铁头环", "降魔冠", "紫金冠", "混元冲冠", "如意头环",
            "齐天玲珑冠", "元宝", "仙桃", "羊脂玉净露", "筋斗云", "生命金丹", "怒气金丹", "火龙果", "水蜜桃", "金木瓜",
            "鉴定神水", "布料", "丝料", "银线", "水", "清泉", "河水样本", "山楂", "桃子", "肉干", "鱼", "黑鱼", "干货",
            "野猪肉", "香料", "染料", "和田玉", "奇石", "珍珠", "黑珍珠", "千年灵芝", "", "", "", "", "乾坤袋", "混元袋",
            "幌金袋", "云 石", "玄铁石", "乾坤石", "紫金石", "混元石", "五彩石", "幌金石"};


    /**
     * Read as itemDescriptions[kind - 19] in drawItemDetails, so entry 0 belongs to kind 19; the
     * four empty strings keep that offset aligned with the four empty names at kinds 48–51, so
     * kind 52 still reads entry 33.
     */
    private String[] itemDescriptions = {
            "仙桃：生命值恢复20%。又大又好吃的桃子。",
            "羊脂玉净露：生命值恢复50%。具有神奇作用的露水。",
            "筋斗云：返回大地图可瞬间远离战场。",
            "生命金丹：最大生命值加50。太上老君精心炼制。",
            "怒气金丹：最大怒气值加50。太上老君精心炼制。",
            "火龙果：一定时间内呈现火属性。神界的火龙果。",
            "水蜜桃：一定时间内呈现水属性。神界的水蜜桃。",
            "金木瓜：一定时间内呈现木属性。神界的金色木瓜。",
            "鉴定神水：神水可以鉴定绿色品质以上的装备，使其附加上神奇的效果。",
            "布料：粗制的布匹，任务物品。",
            "丝料：丝质的料子，任务物品。",
            "银线：含有银成分的料子，任务物品。",
            "水：富含矿物质的水，任务物品。",
            "清泉：沁人心肺的泉水，任务物品。",
            "河水样本：混浊的河水，任务物品。",
            "山楂：可以用来做糖葫芦的大山楂，任务物品。",
            "桃子：又大又肥的桃子，任务物品。",
            "肉干：风干了的肉块，任务物品。",
            "鱼：烤熟后必定是美味的鱼，任务物品。",
            "黑鱼：黑水河里特产的一种鱼，任务物品。",
            "干货：纸包里装了很多东西，任务物品。",
            "野猪肉：纸包里装了一块野猪肉，任务物品。",
            "香料：纸包里装了一些香料，任务物品。",
            "染料：纸包里装了一些染料，任务物品。",
            "和田玉：晶莹剔透的美玉，任务物品。",
            "奇石：看起来很像玉的奇怪石头，任务物品。",
            "珍珠：大颗的珍珠，任务物品。",
            "黑珍珠：微微发黑的珍惜珍珠，任务物品。",
            "千年灵芝：千年才能长成，任务物品。",
            "", "", "", "",
            "乾坤袋：包裹立刻扩充4格，普通的布袋，打酱油必备。",
            "混元袋：包裹立刻扩充8格，妖怪的法器，相传吸人魂魄，炼化成丹。",
            "幌金袋：包裹立刻扩充12格，上古的神器，可吞日月，能装天地。",
            "云 石：凡间一种非常普通的石头。常见的锻造材料。",
            "玄铁石：坚硬度极高的一种石头，可以做出非常坚固的装备。",
            "乾坤石：富含神力的黄色石头，做出的装备也蕴含神力。",
            "紫金石：世间罕见的金属，极品装备必用素材。",
            "混元石：女娲补天所用的天石，强大的神力散发出耀眼的光芒。",
            "五彩石：天界神石，散发五彩光芒。吸收日月精华，由天地孕育。",
            "幌金石：盘古开天辟地后凝结而成。汹涌的神力将天空染成金色。"

    };

    /**
     * Indexed by game.messageId in the transition box paint draws while game.pendingTransition is
     * set; ids 18, 19, 27 and 37 get an extra line or a special colour there.
     */
    private String[] messages = {"任务已接受", "任务未开启", "任务已完成", "任务完成,获得", "先放弃任务",
            "背包已满", "物品不存在", "物品已丢弃", "此场景不能使用", "装备鉴定成功", "人物属性更改为火",
            "人物属性更改为水", "人物属性更改为木", "未鉴定不能装备", "此处不能存储", "游戏已保存", "等级不足", "元宝不足",
            "购买成功", "卖出成功", "任务已放弃", "怒气不足", "怒气不足", "无属性技能", "无恢复道具", "７键使用恢复道具",
            "此物品已鉴定", "恢复生命", "材料不足", "合成成功", "条件不足", "生命上限+50", "怒气上限+50", "物品不能售出",
            "未开启", "已开启", "缺少红色装备", "获得红色装备", "此物品不能售出", "背包已扩充", "场景未开启", "暂时无法使用",
            "已满级", "属性相同，无法使用", "10级开启", "20级开启", "30级开启", "40级开启", "50级开启"};
    /**
     * Indexed by tipIndex on the loading screen and drawn in white with drawColoredText, 560 px
     * wide.
     */
    String[] tipTexts = {"完成委托可以获得大量的战魂，变身可以很快的升级！",
            "完成委托可以获得大量的战魂，变身可以很快的升级！",
            "完成委托可以获得大量的战魂，变身可以很快的升级！",
            "完成特殊任务一定可以得到您想要的装备！",
            "想将武器附加上您需要的属性？那就去武器铺吧！",
            "完成委托可以获得大量的战魂，变身可以很快的升级！",
            "成组出现雷鳗和雉鸡有很丰厚的奖励，千万不要错过！",
            "鉴定神水可以在商店里买到，可以随时随地鉴定武器！",
            "套装难凑齐？属性发动不了？去商店的买天界果实就行了！",
            "越靠里的场景，掉落任务物品的几率越高！",
            "属性技能可以给相克的敌人造成巨大的伤害！",
            "支线委托和特殊委托会奖励大量红色品质的装备！",
            "变身等级提升后，技能的威力也会上涨！",
            "战斗中，点击地图查看小地图，拖动屏幕移动小地图",
            "菜单中的任务栏可以查看当前任务，包括支线和特殊。",};
    /**
     * Indexed by game.promptId when game.promptOpen, drawn centred over dialog layer 13.
     */
    private String[] confirmTexts = {"背包已满是否购买", "是否使用筋斗云"};
    Graphics graphics;

    /**
     * Rebuilt by buildRegions around the drag anchor each time the anchor moves; element [4] of
     * each area is the direction id 0–3 that pointerDragged turns into a key code.
     */
    private int[][] hotspots; // 上、下、左、右四个方向的触控区域
    /**
     * Glyph bitmaps read by drawBitmap: every ASCII glyph first, 12 bytes each, then every wide
     * glyph, 24 bytes each, in the same order as asciiCodes and wideCodes.
     */
    byte[] fontData;

    /**
     * Shared with GameController and the SpriteDrawer: paint links view.drawer and drawer.bounds
     * to each other every frame, and its viewX, viewY, width and height are the rectangle
     * drawStageLayer culls against.
     */
    private Screen view = new Screen();

    String[][] monsterNames = { // 妖怪名称分组
            {"\u94c1\u6247\u516c\u4e3b", "\u94c1\u6247\u516c\u4e3b"},
            {"\u9752\u725b\u7cbe", "\u9752\u725b\u7cbe"},
            {"\u767e\u773c\u9b54\u541b", "\u767e\u773c\u9b54\u541b", "\u767e\u773c\u9b54\u541b"},
            {"\u94f6\u89d2\u5927\u738b", "\u94f6\u89d2\u5927\u738b"},
            {"\u9ed1\u9f99\u738b", "\u9ed1\u9f99\u738b"},
            {"\u5c0f\u5996", "\u72ec\u89d2\u602a", "\u8d64\u53d1\u5927\u738b"},
            {"\u9752\u4fd0\u602a", "\u9752\u4fd0\u602a", "\u4e5d\u7075\u9b54\u738b"},
            {"\u5c0f\u8708\u86a3", "\u8708\u86a3\u7cbe", "\u5730\u85cf\u8708\u86a3"},
            {"\u5973\u5996\u7cbe", "\u7435\u7436\u7cbe", "\u5343\u5e74\u7435\u7436"},
            new String[0],
            {"\u96f7\u9cd7"}, {"\u96c9\u9e21"},
            {"\u91d1\u89d2\u5927\u738b", "\u91d1\u89d2\u5927\u738b"},
            {"\u9ed1\u6c34\u9f0d\u9f99", "\u9ed1\u6c34\u9f0d\u9f99"} };

    /**
     * Proportional, plain, small system font (MIDP constants 32, 0, 8). It is set on the Graphics
     * in paint and measured by layoutText, statusText and drawDialogText, while most visible text
     * is drawn from the bitmap glyphs; the wait text in state 35 is drawn with it through
     * drawString.
     */
    private Font font = Font.getFont(32, 0, 8);
    /**
     * Cell size in pixels for drawColoredText and the step of the typing reveal in drawMessage;
     * equal to charHeight, so an ASCII glyph fills half a cell.
     */
    private int charWidth = 12, lineHeight = 12;

    /**
     * Source rectangles {x, y, w, h} in game.menuSprites[2], each 33 px tall and stacked
     * downwards; paint picks one through game.lengths[saveVersion][menuChoice] as the main-menu
     * highlight.
     */
    private int[][] buttonRects = {
            {0, 0, 148, 33}, {0, 33, 148, 33}, {0, 66, 148, 33}, {0, 99, 148, 33},
            {0, 132, 148, 33}, {0, 165, 148, 33}
    };

    /**
     * Entry 0 is always listed on the rank tab of state 11; entries 1–3 are picked by
     * hero.weaponLevel, with weaponLevel 0 printing a fixed fallback instead.
     */
    private String[] skillNames = { // 技能名：野蛮冲撞，天火绝杀，冰河世纪，死亡缠绕
            "\u91ce\u86ee\u51b2\u649e", "\u5929\u706b\u7edd\u6740", "\u51b0\u6cb3\u4e16\u7eaa", "\u6b7b\u4ea1\u7f20\u7ed5"
    };

    /**
     * Contains markup of the form '<' followed by the same character as tagChars[9] and '>', which
     * layoutText treats as a line break.
     */
    String introText = "\u64cd\u4f5c\u4ecb\u7ecd\uff1a<\u56de>2\u30014\u30016\u30018\u952e\u79fb\u52a8<\u56de>\u70b9\u51fb\u51b2\u950b\u4f7f\u7528\u7269\u7406\u6280\u80fd<\u56de>\u70b9\u51fb\u6280\u80fd\u4f7f\u7528\u5c5e\u6027\u6280\u80fd<\u56de>5\u952e\u666e\u901a\u653b\u51fb\uff0c\u6301\u7eed\u63095\u952e\u53ef\u8fde\u7eed\u653b\u51fb<\u56de>\u70b9\u51fb\u5730\u56fe\u67e5\u770b\u5c0f\u5730\u56fe<\u56de>\u70b9\u51fb\u56de\u8840\u5feb\u901f\u4f7f\u7528\u6062\u590d\u9053\u5177<\u56de>\u70b9\u51fb\u53d8\u8eab\u53d8\u8eab\uff08\u9700\u8981\u5b66\u4f1a\u6280\u80fd\uff0c\u4e14\u6709\u8db3\u591f\u7684\u6012\u6c14\uff09<\u56de>\u5728\u57ce\u5e02\u4e2d\uff0c\u70b9\u51fb\u5c4f\u5e55\u4f7f\u4eba\u7269\u79fb\u52a8";
    String aboutText = "\u6e38\u620f\u540d\uff1a\u771f\u897f\u6e38\u8bb0-\u609f\u7a7a\u4f202<\u56de>\u672c\u4ea7\u54c1Android\u7248\u672c<\u56de>\u7531\u793a\u4f8b\u516c\u53f8<\u56de>\u4ee3\u7406\u53d1\u884c<\u56de>\u5ba2\u670d\u7535\u8bdd\uff1a00000000-000<\u56de>\u5ba2\u670d\u90ae\u7bb1\uff1aservice@company.example";

    /**
     * Indexed by item.element and by hero.weaponLevel, both expected in 0–3.
     */
    private String[] elementNames = {"\u65e0", "\u706b", "\u6c34", "\u6728"}; // 属性
    /**
     * Bit i of an item's resistMask selects entry i in statusText; each entry already ends in a
     * space, so the names can be concatenated directly.
     */
    private String[] statusNames = {"\u4e71 ", "\u9707 ", "\u6655 ", "\u9ebb ", "\u6bd2 "}; // 状态
    /**
     * Bit i of item.affixMask selects bonusNames[i] together with bonusValues[i] in
     * drawItemDetails; entry 2 is printed without a percent sign, the others with one.
     */
    private String[] bonusNames = { // 攻击力、暴击率、怒气积攒、经验、元宝提升
            "\u653b\u51fb\u529b\u63d0\u5347", "\u66b4\u51fb\u7387\u63d0\u5347", "\u6012\u6c14\u79ef\u6512\u63d0\u5347",
            "\u7ecf\u9a8c\u63d0\u5347", "\u5143\u5b9d\u63d0\u5347"};
    private byte[] bonusValues = {10, 20, 1, 15, 15};

    /**
     * Indexed by weaponLevel - 1 on the element screen (state 18), so it is only read correctly
     * when weaponLevel is 1–3.
     */
    private String[] elementRelations = { // 属性相克
            "\u706b\u5c5e\u6027\u514b\u5236\u6728\u5c5e\u6027\uff0c\u53ef\u4ee5\u5bf9\u6728\u5c5e\u6027\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u4f46\u88ab\u6c34\u5c5e\u6027\u514b\u5236\u3002",
            "\u6c34\u5c5e\u6027\u514b\u5236\u706b\u5c5e\u6027\uff0c\u53ef\u4ee5\u5bf9\u706b\u5c5e\u6027\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u4f46\u88ab\u6728\u5c5e\u6027\u514b\u5236\u3002",
            "\u6728\u5c5e\u6027\u514b\u5236\u6c34\u5c5e\u6027\uff0c\u53ef\u4ee5\u5bf9\u6c34\u5c5e\u6027\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u4f46\u88ab\u706b\u5c5e\u6027\u514b\u5236\u3002"};

    /**
     * Read four lines per page by chapter 0 of drawDialogText (index pageIndex × 4 + line), so the
     * twelve entries form three pages.
     */
    private String[] peachLore = { // 蟠桃典故
            "\u87e0\u6843", "\u5929\u754c\u5723\u7269", "\u98df\u7528\u4e00\u4e2a", "\u5373\u53ef\u5ef6\u5bff500\u5e74",
            "\u81ea\u53e4", "\u5929\u5ead\u4e3a\u7ea6\u675f\u7fa4\u5996", "\u627f\u8bfa\u7ed9\u5b89\u5206\u5b88\u5df1\u7684\u5996\u602a",
            "\u5206\u53d1\u87e0\u6843\u4ee5\u5ef6\u957f\u5bff\u547d", "\u5929\u5386816\u5e74", "\u5b59\u609f\u7a7a\u5927\u95f9\u5929\u5bab",
            "\u5929\u5ead\u4ee5\u6b64\u4e3a\u7531", "\u79f0\u65e0\u87e0\u6843\u5206\u53d1"
    };

    /**
     * First eventTexts line of each story page in chapter 1 of drawDialogText. Each page spans
     * pageLengths[p] + 1 lines: page 3 starts at 6, page 4 at 7, and pageLengths[3] is 0; page 5
     * starts at 9 and runs to the last entry.
     */
    private byte[] frameIndexes = {0, 2, 4, 6, 7, 9};
    byte[] pageLengths = {
            1, 1, 1, 0, 1, 0
    };

    private String[] eventTexts = { // 蟠桃事件
            "\u62a5\uff01\uff01\uff01\uff01", // 0 = "报！！！！"
            "\u4e0d\u2026\u4e0d\u597d\u4e86\uff0c\u87e0\u6843\u5168\u2026\u5168\u90fd\u4e0d\u89c1\u4e86\uff01\uff01",
            "\u54fc\uff01\u5b9a\u662f\u90a3\u5b59\u7334\u5b50\uff01\uff01",
            "\u53d6\u7ecf\u7ed3\u675f\u7d27\u7b8d\u5492\u89e3\u9664\uff0c\u4ed6\u6765\u62a5\u590d\u5929\u5ead\u4e86\uff01",
            "\u8fd8\u8bf7\u8bf8\u4f4d\u8f6c\u544a\u4e0b\u53bb\u3002",
            "\u5996\u7334\u5c06\u87e0\u6843\u5077\u5c3d\uff0c\u4eca\u5e74\u7684\u87e0\u6843\u4f1a\u4e0d\u80fd\u7ee7\u7eed\u4e86\u3002",
            "\u518d\u6ca1\u87e0\u6843\uff0c\u4e0b\u4e2a500\u5e74\uff0c\u4ed6\u4eec\u6015\u662f\u6491\u4e0d\u8fc7\u53bb\u4e86\u3002",
            "\u90a3\u4e0d\u633a\u597d\u2026\u2026", "\u5618\uff0c\u5343\u4e07\u522b\u4e71\u8bf4\uff01",
            "\u628a\u8fd9\u6d88\u606f\u6563\u5230\u4e0b\u754c\uff0c\u5feb\u8ba9\u5927\u5bb6\u53bb\u627e\u5b59\u609f\u7a7a\uff01"
    };

    /**
     * Placement of the typed message: -1 and -2 put the text at y 153, with -1 also drawing a band
     * and a prompt above it and -2 only a prompt at the bottom; any other value uses the bottom
     * band at y 302.
     */
    private byte messageState = 0;

    boolean paused = false;
    /**
     * Text currently shown by drawMessage, null when none; showText sets it and advanceText clears
     * it after its last page. Several screens restrict touches to code 32 while it is set.
     */
    private String message = null;
    /**
     * Typing reveal state: [0] is the row of the current two-row page being revealed (0, 1, or 2
     * and above for fully shown) and [1] the revealed width in pixels of that row.
     */
    private int[] counters = new int[3];
    /**
     * While set, touches in several states accept only code 32 and keyPressed forwards keys even
     * without scriptRunner.redraw; advanceText clears it when a message closes.
     */
    public boolean cancelRequested = false;
    /**
     * First labelLayout row shown by drawTextList; layoutText resets it to 0, advanceText moves it
     * two rows per page and sets -1 when the message ends.
     */
    short textScroll = -1;
    /**
     * Text runs produced by layoutText; the rows of labelLayout refer to them by index.
     */
    private String[] labelTexts = null;
    /**
     * One row per wrapped line, holding pairs (run index, x offset) for text or (-1, palette
     * index) for a colour change, as drawTextList reads them.
     */
    private short[][] labelLayout = null;

    /**
     * Colours for layout tags 0–7: a tag character's position in tagChars is its index here, and
     * each new line re-applies the active one.
     */
    private int[] paletteColors = {0, 6674541, 3574074, 16711680, 2586878, 12132089, 16777215, 0};
    /**
     * The character right after '<' in layoutText markup is looked up here: positions 0–7 select a
     * colour, 8 a blank indent, 9 a line break and 10 centring; any other character leaves the tag
     * without effect.
     */
    private char[] tagChars = {'0', '1', '2', '3', '4', '5', '\u767d', '\u9ed1', '\u7a7a', '\u56de', '\u4e2d'};
    boolean active = false;
    private Thread gameThread = null;

    /**
     * Indexed by game.menuAction in state 35 while bufferSize is 0.
     */
    private String[] purchasePrompts = { // 购买提示
            "\u7ee7\u7eed\u7cbe\u5f69\u723d\u5feb\u7684\u5192\u9669\u5417\uff1f\u8d2d\u4e70\u201c\u6b63\u7248\u6fc0\u6d3b\u201d-\u53ea\u97000.1\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u8d2d\u4e70\u201c\u5feb\u901f\u5347\u7ea7\u201d-\u53ea\u97003\u5143\uff0c\u8d2d\u4e70\u540e\u5373\u53ef\u4f7f\u4f60\u7acb\u523b\u8fde\u53475\u7ea7\uff0c\u5b9e\u529b\u5927\u589e\u3002\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u9f50\u5929\u5927\u5723\u5c82\u80fd\u8f7b\u6613\u5012\u4e0b\uff0c\u8d2d\u4e70\u201c\u539f\u5730\u590d\u6d3b\u201d-\u53ea\u97001\u5143\uff0c\u8d2d\u4e70\u540e\u7acb\u5373\u6ee1\u8840\u6ee1\u6c14\u539f\u5730\u590d\u6d3b\u3002\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u8d2d\u4e70\u201c\u8d2d\u4e70\u5143\u5b9d\u201d-\u53ea\u97005\u5143\uff0c\u8d2d\u4e70\u540e\u7acb\u5373\u83b7\u5f9720000\u5143\u5b9d\uff01\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u53d1\u9001\u77ed\u4fe1\u7acb\u523b\u83b7\u5f97\u6781\u54c1\u88c5\u5907\uff0c\u4ece\u6b64\u8ba9\u4f60\u8f7b\u8f7b\u677e\u677e\u79d2\u6740\u4e00\u5207\u654c\u4eba\u3002\u5c0a\u656c\u7684\u7528\u6237\uff0c\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u786e\u8ba4\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u5546\u54c1\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d\uff1a010-00000000"
    };

    /**
     * Drawn with the system font through graphics.drawString while bufferSize is 1 in state 35.
     */
    private String waitText = "\u8bf7\u7a0d\u7b49"; // 等待
    /**
     * Indexed by game.menuAction in state 35 while bufferSize is 4.
     */
    private String[] payConfirmPrompts = { // 支付确认提示
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f4\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a4\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000"
    };

    /**
     * Indexed by game.menuAction in state 35 while bufferSize is 3, for actions 0–3 only; action 4
     * builds its result text from game.selectedSlot instead.
     */
    private String[] purchaseDone = { // 已购买
            "\u8d2d\u4e70\u6210\u529f\uff0c\u6fc0\u6d3b\u5168\u90e8\u5173\u5361\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\uff0c\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002",
            "\u8d2d\u4e70\u6210\u529f\uff0c\u7acb\u523b\u8fde\u53475\u7ea7\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002",
            "\u8d2d\u4e70\u6210\u529f\uff0c\u6ee1\u8840\u6ee1\u6c14\u539f\u5730\u590d\u6d3b\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002",
            "\u8d2d\u4e70\u6210\u529f\uff0c\u5df2\u83b7\u5f9720000\u5143\u5b9d\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002"
    };

    /**
     * Indexed by game.menuAction in state 35 while bufferSize is 5.
     */
    private String[] paymentThanks = { // 支付感谢
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f4\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a4\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000"
    };

    /**
     * Shown in the set shop only for sets whose bit is set in game.ownedBits; the others appear as
     * question marks.
     */
    String[] setNames = { // 套装名
            "\u751f\u94c1\u5957", "\u4f0f\u9b54\u5957", "\u7d2b\u91d1\u5957", "\u6df7\u5143\u5957",
            "\u5982\u610f\u5957", "\u9f50\u5929\u5957"
    };

    /**
     * Description drawn below the set list for the set at game.itemCursor once its bit in
     * ownedBits is set.
     */
    private String[] setEquipNames = { // 套装名字
            "\u751f\u94c1\u5957\u88c5", "\u4f0f\u9b54\u5957\u88c5",
            "\u7d2b\u91d1\u5957\u88c5", "\u6df7\u5143\u5957\u88c5", "\u5982\u610f\u5957\u88c5", "\u9f50\u5929\u5957\u88c5"
    };

    /**
     * Glyph size in pixels for drawText, drawBitmap and measureText: ASCII characters advance half
     * of it and other characters all of it.
     */
    private int charHeight = 12;
    /**
     * Code points with an ASCII glyph, filled by loadFontData in ascending order; a code's
     * position here is its glyph index in fontData.
     */
    private int[] asciiCodes = null;
    /**
     * Code points with a wide glyph, in ascending order; a position here is the glyph index after
     * all ASCII glyphs in fontData.
     */
    private int[] wideCodes = null;
    GameMIDlet midlet;
    GameController game;

    /**
     * game must exist before the thread starts, because run calls game.update and game.tick at
     * once; the thread may therefore run before this constructor returns.
     */
    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        this.game = new GameController(this, view);
        gameThread = new Thread(this);
        gameThread.start();
    }

    /**
     * Draws UI layer 19 at (x, y) without the panel fill; menus use it as the highlight bar behind
     * the selected row.
     */
    private void drawBanner(int x, int y) {
        drawLayer(19, x, y, false);
    }

    /**
     * Lays four rectangles around the anchor (x, y), each leaving a 30 px dead zone round it: the
     * upper and lower ones are 200 px wide centred on x and reach the top and bottom edges, the
     * left and right ones are 200 px tall centred on y and reach the side edges. Element [4] is
     * the direction id 0 up, 1 down, 2 left, 3 right. Example: anchor (320, 180) gives an upper
     * area from x 220, 200 wide, from y 0, 150 tall.
     */
    private int[][] buildRegions(int x, int y) {
        this.hotspots = new int[][] {
                {x - 100, 0, 200, y - 30, 0},
                {x - 100, y + 30, 200, 360 - y - 30, 1},
                {0, y - 100, x - 30, 200, 2},
                {x + 30, y - 100, 640 - x - 30, 200, 3}
        };
        return this.hotspots;
    }

    /**
     * Binary search for c in arr, which must be sorted ascending and non-empty; returns its
     * position or -1. Math.max keeps mid from going below 0 when high drops to -1. Example with
     * {32, 48, 65}: for 65, mid 1 holds 48, so low becomes 2 and mid 2 matches; for 50, low also
     * becomes 2, arr[2] is 65 and low == high ends the loop, giving -1.
     */
    private static int indexOfChar(char c, int[] arr) {
        int low = 0, high = arr.length - 1;
        // low + high >> 1 parses as (low + high) >> 1, because + binds tighter than the shift.
        int mid = low + high >> 1;
        while (arr[mid] != c && low < high) {
            if (c < arr[mid])
                high = mid - 1;
            else if (c > arr[mid])
                low = mid + 1;
            mid = Math.max(0, low + high >> 1);
        }
        return arr[mid] == c ? mid : -1;
    }

    // '#'、'&'、'*' 切换颜色，'|' 换行；返回绘制的行数
    private int drawColoredText(String text, int startX, int startY, int lineWidth, int outlineColor,
            int bgColor, int maskColor) {
        // Text is laid on a fixed grid of charWidth cells, every character taking one cell
        // whatever its glyph width, and xOffset splits the leftover pixels to centre the grid.
        // Example: lineWidth 160 with charWidth 12 gives 13 cells per row and xOffset 2.
        int charsPerLine = lineWidth / this.charWidth;
        int xOffset = lineWidth % this.charWidth / 2;
        StringBuffer sb = new StringBuffer(text);
        int line = 0;
        // extra shifts each character's cell from its string index: control characters subtract 1
        // so they take no cell, and a line break adds enough to reach the start of the next row.
        int extra = 0;

        try {
            // outlineColor is both the starting colour and the one '#' restores; '&' switches to
            // bgColor and '*' to maskColor, each lasting until the next switch.
            graphics.setColor(outlineColor);
            int i = 0;
            while (i < sb.length()) {
                char ch = sb.charAt(i);
                switch (ch) {
                    case 35:
                        graphics.setColor(outlineColor);
                        extra--;
                        break;
                    case 38:
                        graphics.setColor(bgColor);
                        extra--;
                        break;
                    case 42:
                        graphics.setColor(maskColor);
                        extra--;
                        break;
                    // A '|' not at a row start moves the next character to column 0 of the next
                    // row, the -1 making up for the '|' index itself. Example with 10 cells: at i
                    // 3 and extra 0, extra becomes 6 and the next character (i 4) lands in cell
                    // 10, row 1 column 0. At a row start the '|' simply takes no cell.
                    case 124:
                        if ((i + extra) % charsPerLine != 0) {
                            extra += charsPerLine - (i + extra) % charsPerLine - 1;
                            break;
                        } else {
                            extra--;
                            break;
                        }
                    default:
                        // line keeps the row of the last drawn character; rows are lineHeight + 1
                        // pixels apart, 13 with lineHeight 12.
                        line = (i + extra) / charsPerLine;
                        drawText(String.valueOf(ch),
                                startX + xOffset + (i + extra) % charsPerLine * this.charWidth,
                                startY + (this.lineHeight + 1) * ((i + extra) / charsPerLine), Graphics.TOP | Graphics.LEFT, this.fontData);
                        break;
                }
                i++;
            }
        } catch (Exception e) {
            // ignore
        }
        // Returns the row count, taken from the row of the last drawn character plus one; empty
        // text or text of control characters only still gives 1. An exception during drawing, such
        // as a zero cell count when lineWidth is below charWidth, is swallowed and the rows
        // counted so far are returned. drawDialogText uses the result to size its fade band.
        return line + 1;
    }

    /**
     * Returns b for transforms 4–7, the MIDP Sprite transforms that rotate by 90 or 270 degrees
     * and so swap width and height, and a otherwise. Called with a stage frame's (width, height)
     * it yields the width as drawn; selectShort gives the matching height.
     */
    private static short pickShort(int category, short a, short b) {
        switch (category) {
            case 4:
            case 5:
            case 6:
            case 7:
                return b;
            default:
                return a;
        }
    }

    /**
     * Writes itemNames[idx] in colors[colorIdx] with its top-left at (x, y); callers pass an
     * item's quality as the colour index.
     */
    private void drawLabel(byte idx, byte colorIdx, int x, int y) {

        graphics.setColor(this.colors[colorIdx]);
        drawText(this.itemNames[idx], x, y, 0, this.fontData);
    }


    /**
     * Per-line scratch arrays filled by layoutText through storeSlotPair, at most 40 lines; set
     * back to null once the used lines are copied into labelLayout.
     */
    private short[][] lineSegments;
    /**
     * Number of wrapped lines in the current message; layoutText sets it and advanceText compares
     * textScroll with it to decide whether another page follows.
     */
    byte lineCount;
    
    
    /**
     * Prints finalStats[slot], the stat after the preview, on row slot × 25 + 55, coloured
     * colors[1] when it rises above oldValue, colors[5] when it falls and black when equal, and
     * appends the difference only when there is one. Example: 120 against 100 prints '120' and
     * '(+20)'; 90 against 100 prints '90' and '(-10)', the minus coming from the number itself.
     */
    private void drawStatChange(int slot, short oldValue) {
        int sign;
        if (game.motion.hero.finalStats[slot] - oldValue > 0) {
            graphics.setColor(colors[1]);
            sign = 0;
        } else if (game.motion.hero.finalStats[slot] - oldValue < 0) {
            graphics.setColor(colors[5]);
            sign = -1;
        } else {
            graphics.setColor(0);
            sign = -1;
        }

        drawText("" + game.motion.hero.finalStats[slot], 300, slot * 25 + 55, 0, fontData);
        if (game.motion.hero.finalStats[slot] != oldValue) {
            drawText("(" + ((sign == 0) ? "+" : "") + (game.motion.hero.finalStats[slot] - oldValue) + ")", 345, slot * 25 + 55, 0, fontData);
        }
    }
    
    // 将 (slot, value) 追加到当前层级的数组末尾
    private void storeSlotPair(int slot, short value, short[] existing) {
        // Builds a new array two shorts longer on every call, copying the old pairs, and stores it
        // at lineSegments[lineCount]; callers pass lineSegments[lineCount] as existing, so the
        // pair is appended to the current line, and a line that is still null starts with just
        // this pair.
        short[] newArray;

        if (existing == null) {
            newArray = new short[] {(short) slot, value};
        } else {
            int index = existing.length;
            newArray = new short[index + 2];
            System.arraycopy(existing, 0, newArray, 0, index);
            newArray[index] = (short) slot;
            newArray[index + 1] = value;
        }
        lineSegments[lineCount] = newArray;
    }
    
    /**
     * Lays items out four per row: a 43 px column pitch from x 255 and a 41 px row pitch from y,
     * which callers shift by gridScroll × 41 to scroll. Equipment (kind below 18) gets its element
     * background frame (element + 48) drawn before the item frame.
     */
    private void drawItemGrid(ObjectList items, int x, int y, int width, int height) {
        for (int i = 0; i < items.count; i++) {
            GameData item = (GameData) items.get(i);
            if (item.kind < 18) {
                drawSprites(game.itemSprites, game.itemTable, game.itemFrames, i % 4 * 43 + 255, y + i / 4 * 41, item.element + 48);
            }

            drawSprites(game.itemSprites, game.itemTable, game.itemFrames, i % 4 * 43 + 255, y + i / 4 * 41, item.kind);

            // Stack counts are drawn only for rows that fall in the window, i / 4 + gridScroll
            // between 0 and 2; with gridScroll -1, rows 1–3 show counts.
            if (item.count > 1 && i / 4 + game.gridScroll >= 0 && i / 4 + game.gridScroll <= 2) {
                // The count is right-aligned against x + 15 of its cell at 5 px per digit: a count
                // of 12 starts 5 px right of the cell's left edge.
                drawNumber(item.count, countDigits(item.count), i % 4 * 43 + 255 + 15 - countDigits(item.count) * 5, i / 4 * 41 + y - 7, 5, 7, game.itemIcon, countDigits(item.count), Graphics.TOP | Graphics.LEFT, false);
                // drawNumber leaves its last digit clip set, so the grid clip is restored before
                // the next icons; it matches the clip paint sets around these grids.
                graphics.setClip(200, 88, 240, 120);
            }
        }
    }
    
    /**
     * Vertical list for the buy and sell tabs with one 37 px row per item, shifted by scroll rows;
     * a row is drawn only when its icon line lies strictly between 81 and 231. Example: scroll -2
     * puts item 2 at 118 and item 5 at 229, so items 2–5 are the four rows shown, while item 6 at
     * 266 is skipped.
     */
    private void drawItemPage(ObjectList items, int x, int y, int width, int height, int columns, int rows, int visibleCount, int scroll, boolean buyMode) {
        for (int i = 0; i < items.count; i++) {
            GameData item = (GameData) items.get(i);
            if (i * 37 + 118 + scroll * 37 > 81 && i * 37 + 118 + scroll * 37 < 231) {
                if (item.kind < 18) {
                    drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 238, scroll * 37 + (i * 37 + 118), item.element + 48);
                }

                drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 238, scroll * 37 + (i * 37 + 118), item.kind);
                graphics.setColor(colors[item.quality]);
                drawText(itemNames[item.kind] + "   ", 284, scroll * 37 + (i * 37 + 92), 0, fontData);
                graphics.setColor(0);
                // In buy mode the price is buyPrice, doubled by the shift in state 40; in sell
                // mode it is price. The text starts after the name at charWidth px per name
                // character plus 292.
                if (buyMode) {
                    if (game.state == 40) {
                        drawText((item.buyPrice << 1) + "  " + "元宝", charWidth * itemNames[item.kind].length() + 292, scroll * 37 + (i * 37 + 92), 0, fontData);
                    } else {
                        drawText(item.buyPrice + "  " + "元宝", charWidth * itemNames[item.kind].length() + 292, scroll * 37 + (i * 37 + 92), 0, fontData);
                    }
                } else {
                    drawText(item.price + "  " + "元宝", charWidth * itemNames[item.kind].length() + 292, scroll * 37 + (i * 37 + 92), 0, fontData);
                }

                // Stack counts appear only on tabs other than 0.
                if (item.count > 1 && game.tab != 0) {
                    drawShadowText("" + item.count, 253, scroll * 37 + (i * 37 + 118), Graphics.BOTTOM | Graphics.RIGHT, 16777215, 255);
                }
            }
        }

        // Reset the clip before the cursor box and the details, which sit outside the list window.
        graphics.setClip(0, 0, 640, 360);
        // game.cursor is the visible row (0–3) while game.cursorX is the list index; handleHitArea
        // keeps cursorX = |subCursor| + cursor.
        drawBlinkBox(238, game.cursor * 37 + 118 - 17, 40, 36);
        if (GameController.itemAt(items, game.cursorX) != null) {
            drawItemDetails((GameData) GameController.itemAt(items, game.cursorX), 230, 270, 320, 40);
        } else {
            graphics.setColor(16711680);
            drawText("无物品", 320, 260, Graphics.TOP | Graphics.HCENTER, fontData);
        }
    }
    
    /**
     * data holds five shorts per frame: the image index in sprites, then x, y, width and height of
     * the region in that image. The region is drawn with the MIDP transform at (x + offsetX, y)
     * through view.drawer.
     */
    private static void drawSpriteFrame(Screen view, int frame, int transform, int x, int offsetX, int y, boolean flag, short[] data, Image[] sprites) {
        short sprite_type = data[frame * 5];
    
        short sprite_x = data[frame * 5 + 1];
        short sprite_y = data[frame * 5 + 2];
        short sprite_w = data[frame * 5 + 3];
        short sprite_h = data[frame * 5 + 4];

        view.drawer.drawFlipped(sprites[sprite_type], sprite_x, sprite_y, sprite_w, sprite_h, transform, x + offsetX, y);
    }
    
    /**
     * Identified items show a block that scrolls upward inside a band from y - 5 of the given
     * height: name and element, required level for equipment, the stat line for the item's
     * category and one line per bonus. Unidentified items show only the name and a red notice,
     * centred at x 320.
     */
    private void drawItemDetails(GameData item, int x, int y, int width, int height) {
        byte usedLines = 0;

        if (item.identified) {
            graphics.setClip(0, y - 5, 640, height);
            graphics.setColor(colors[item.quality]);
            String xStr;

            // '&' switches to the quality colour passed as the second colour, so the name is
            // tinted by quality while the rest of the line stays black. A special item always
            // shows level 0 instead of requiredLevel.
            if (item.kind < 18) {
                drawColoredText("&" + itemNames[item.kind], 230, y - scrollTick, 580, 0, colors[item.quality], 0);

                graphics.setColor(0);

                drawText("属性：" + elementNames[item.element], 320, y - scrollTick, 0, fontData);
                if (item.special) {
                    drawText("需要等级：0", 230, lineHeight * 1 + y - scrollTick, 0, fontData);
                } else {
                    xStr = "需要等级：" + game.requiredLevel(item.kind, item.quality);
                    drawText(xStr, 230, lineHeight * 1 + y - scrollTick, 0, fontData);
                }

                usedLines = 2;
            }

            String effect;
            // Categories 0–2 print two values side by side at x 230 and 320; categories 3–7 print
            // the wrapped description itemDescriptions[kind - 19] from the top of the block
            // instead, so kind 19 reads entry 0.
            switch (GameController.getItemCategory(item.kind)) {
                case 0:
                    xStr = "攻击  " + item.attack;
                    drawText(xStr, 230, lineHeight * usedLines + y - scrollTick, 0, fontData);
                    effect = "暴击  " + item.critical;
                    drawText(effect, 320, lineHeight * usedLines + y - scrollTick, 0, fontData);
                    break;
                case 1:
                    xStr = "防御  " + item.defense;
                    drawText(xStr, 230, lineHeight * usedLines + y - scrollTick, 0, fontData);
                    effect = "怒气  " + item.rage;
                    drawText(effect, 320, lineHeight * usedLines + y - scrollTick, 0, fontData);
                    break;
                case 2:
                    xStr = "生命  " + item.life;
                    drawText(xStr, 230, lineHeight * usedLines + y - scrollTick, 0, fontData);
                    effect = "防异常  " + statusText(item.resistMask);
                    drawText(effect, 320, lineHeight * usedLines + y - scrollTick, 0, fontData);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    drawColoredText(itemDescriptions[item.kind - 19], 230, y - scrollTick, 180, 0, 65280, 0);
                    break;
                default:
                    break;
            }

            // One more line for the stat or description line, then one line per set bit of
            // affixMask when quality is above 0.
            usedLines += 1;
            if (item.quality > 0) {
                for (int i = 0; i < bonusNames.length; ++i) {
                    if ((item.affixMask & 1 << i) != 0) {
                        // Bonus 2 is a plain amount, the others are percentages: bit 3 set prints
                        // bonusNames[3] followed by '15%'.
                        drawText(bonusNames[i] + bonusValues[i] + ((i == 2) ? "" : "%"), 230, lineHeight * usedLines + y - scrollTick, 0, fontData);
                        ++usedLines;
                    }
                }
            }

            graphics.setClip(0, 0, 640, 360);

            // Scroll up 2 px per frame until the whole block (lineHeight × usedLines) plus 70 px
            // has passed, then restart at -70 so the text comes back in from below. Example: 3
            // lines give a limit of 106, reached from -70 after 88 frames.
            if (scrollTick < lineHeight * usedLines + 70) {
                scrollTick += 2;
            } else {
                scrollTick = -70;
            }
        } else {
            graphics.setColor(colors[item.quality]);
            drawText(itemNames[item.kind], 320, y, Graphics.TOP | Graphics.HCENTER, fontData);
            graphics.setColor(16711680);
            drawText("物品未鉴定", 320, y + 20, Graphics.TOP | Graphics.HCENTER, fontData);
        }
    }
    
    // 按位绘制字模：mode 为 0 时绘制半角字模，否则绘制排在半角字模之后的全角字模
    private void drawBitmap(byte[] glyphs, int index, int size, int x, int y, int mode) {
        // Glyph rows are stored top to bottom, bytesPerRow bytes each, leftmost pixel in the
        // highest bit. ASCII glyphs are half width: with size 12 that is ((6 + 7) >> 3) = 1 byte
        // per row and 12 bytes per glyph, hence index × 12; wide glyphs use 2 bytes per row, 24
        // per glyph, and start after all asciiCodes.length ASCII glyphs.
        int offset;
        int bytesPerRow;
        if (mode == 0) {
            offset = index * 12;
            bytesPerRow = (size >> 1) + 7 >> 3;
        } else {
            offset = index * 24 + asciiCodes.length * 12;
            bytesPerRow = size + 7 >> 3;
        }

        for (int row = 0; row < size; ++row) {
            for (int col = 0; col < bytesPerRow; ++col) {
                // Each stored byte is the row pattern minus 128, so adding 128 gives 0–255 with
                // the leftmost pixel in bit 7, tested as 128 >> bit.
                char bits = (char) (glyphs[row * bytesPerRow + offset + col] + 128);
                for (int bit = 0; bit < 8; ++bit) {
                    if ((128 >> bit & bits) != 0) {
                        // Each set bit becomes a one-pixel line in the current colour, which is
                        // why text callers set the colour before drawText.
                        graphics.drawLine((col << 3) + x + bit, y + row, (col << 3) + x + bit, y + row);
                    }
                }
            }
        }
    }

    /**
     * stepCount runs 0–10 here: the percentage is stepCount × 10 and the loading image's
     * bottom-right corner moves 64 px per step along y 320. Example: step 5 shows 50% with the
     * image ending at x 320.
     */
    private void drawLoadingProgress(int i) {
        int percent = (game.stepCount * 100) / 10;
        graphics.drawImage(game.loadingImage, (game.stepCount * 640) / 10, 320, Graphics.BOTTOM | Graphics.RIGHT);
        graphics.setColor(16757256);
        drawText(new StringBuffer().append("数据读取").append(percent).append("%").toString(), 320, 340, Graphics.BOTTOM | Graphics.HCENTER, fontData);
        drawColoredText(tipTexts[tipIndex], 40, 50, 560, 16777215, 0, 0);
    }
    
    /**
     * Number of decimal digits in i; 0 gives 0, which drawNumber handles as a single zero cell.
     * Negative values count the digits of their magnitude, since Java division truncates toward
     * zero. Example: 305 gives 3.
     */
    public static int countDigits(int i) {
        int j;
        for (j = 0; i != 0; ++j) {
            i /= 10;
        }

        return j;
    }

    /**
     * Returns 10 to the power j for j of 1 or more and 1 otherwise; pow10(10, 3) is 1000.
     */
    private static int pow10(int i, int j) {
        int k = 1;
        if (j == 0 || j <= 0) {
            return 1;
        } else {
            for (int l = 0; l < j; ++l) {
                k *= 10;
            }

            return k;
        }
    }

    /**
     * Mirror of pickShort: called with (width, height) it returns width for the axis-swapping
     * transforms 4–7 and height otherwise, that is the height as drawn.
     */
    private static short selectShort(int id, short b1, short b2) {
        switch (id) {
            case 4:
            case 5:
            case 6:
            case 7:
                return b1;
            default:
                return b2;
        }
    }
    
    /**
     * Overlays height rows starting at (x, y) with black at alpha game.fadeLevel, 640 px per row.
     * The row buffer game.fadeRow is shared with drawBackdrop and created on first use.
     */
    private void fillBand(int x, int y, int width, int height) {
        if (game.fadeRow == null) {
            game.fadeRow = new int[640];
        }

        for (int i1 = 0; i1 < game.fadeRow.length; ++i1) {
            // Each pixel is fadeLevel << 24: black with alpha fadeLevel, 0 being transparent and
            // 255 opaque, so fadeLevel is expected in 0–255.
            game.fadeRow[i1] = (game.fadeLevel << 24) | 0;
        }

        for (int j1 = 0; j1 < height; ++j1) {
            // drawRGB with processAlpha true blends each row over what is already drawn instead of
            // replacing it.
            graphics.drawRGB(game.fadeRow, 0, 640, x, y + j1, 640, 1, true);
        }
    }
	
	/**
	 * Row of InputState.hitAreas used for the current screen, picked by updateHitAreaSet; -1 turns
	 * off touch routing in pointerPressed and pointerReleased.
	 */
	private int hitAreaSet;
	
	/**
	 * Set by hideNotify. While true, paint covers everything with the pause screen,
	 * updateHitAreaSet picks set 34 and handleHitArea passes on only code 1 << 17.
	 */
	boolean suspended = false;
	
	
	// Passes on the key code stored for the touched area when the current state accepts it
	private void handleHitArea(int slot) {
		// Each hit area is {x, y, width, height, code}. The code is either an input bitmask handed
		// to InputState.pressKeys or, on list screens, a row, tab or cell index. Pattern used
		// below: the accepted key codes pass straight through, while an index selects that entry,
		// and tapping the entry already selected also presses 327712, so a second tap on the same
		// entry sends it.
		if (suspended) {
			if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ))
				InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
		} else
			switch (game.state) {
			// Screens that accept only the two codes 1 << 16 and 1 << 17.
			case 2:
			case 15:
			case 17:
			case 22:
			case 31:
			case 35:
			case 43:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// The main menu also passes 327712 and the codes pointerDragged uses for left and
			// right, 16400 and 32832.
			case 5:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 327712
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// With the button bar open the code is stored in game.buttonIndex; a non-negative code
			// is pressed as it is, a negative one presses 327712 instead.
			case 7:
				if (game.motion.hero.buttonBarOpen) {
					game.buttonIndex = InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
					if (game.buttonIndex >= 0) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					} else {
						InputState.pressKeys( 327712 );
						break;
					}
				}
				// Without the button bar, the city only passes the two soft codes and 32.
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32
					)
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			case 8:
				if (game.motion.hero.buttonBarOpen) {
					game.buttonIndex = InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
					if (game.buttonIndex >= 0) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					} else {
						InputState.pressKeys( 327712 );
						break;
					}
				}
				// Battle accepts the four drag direction codes (4100, 8448, 16400, 32832), the two
				// soft codes and several single-bit codes.
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 1
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 2
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 128
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 512
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448 )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// Any other code is a pause menu row: it becomes game.pauseChoice, and a second tap on
			// the same row presses 1 << 16.
			case 10:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.pauseChoice == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( ( 1 << 16 ) );
					game.pauseChoice = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Codes other than 1 << 17 and the left/right codes select a tab; tapping the current
			// tab again sends 327712.
			case 11:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832 )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.tab == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.tab = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			case 12:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.equipTab == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.equipTab = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Bag screen: with cancelRequested only 32 passes; with no item menu, sell or identify
			// dialog open a tap selects a grid cell; with the item menu it sets subChoice; with
			// the sell dialog it only passes keys.
			case 13:
				if (cancelRequested) {
					if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				} else if (!game.itemMenuOpen && !game.sellOpen && !game.identifyOpen) {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					// Codes 0–11 are the 4 × 3 visible cells. cursor is the absolute slot
					// |gridScroll| × 4 + code, gridLine the visible row, gridRow the absolute row
					// and gridCol the column; the check compares with the same formula before the
					// update, so a second tap on one cell sends 327712. Example: gridScroll -2 and
					// code 6 give gridLine 1, cursor 14, gridRow 3 and gridCol 2.
					if (game.cursor == (byte) ((Math.abs(game.gridScroll) << 2)
						+ InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]))
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
					case 0:
					case 1:
					case 2:
					case 3:
						game.gridLine = 0;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						game.gridLine = 1;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					case 8:
					case 9:
					case 10:
					case 11:
						game.gridLine = 2;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					default:
					}
				} else if (!game.sellOpen) {
					// Item menu or identify dialog: the soft and left/right codes pass through,
					// any other code is the menu choice stored in subChoice.
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.subChoice == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.subChoice = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				} else {
					// Sell quantity dialog: only the soft codes and the left/right codes, which
					// change the amount, are passed.
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832 )
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				}
				break;
			// Tabs use the same select-then-confirm pattern; with the abandon dialog open the code
			// is the yes/no choiceIndex.
			case 14:
				if (!game.dialogOpen) {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448 ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.tab == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.tab = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
					break;
				} else {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.choiceIndex == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] )
						InputState.pressKeys( 327712 );
					game.choiceIndex = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Identify list: the same grid handling as the bag, without sub-dialogs.
			case 16:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				}
				if (game.cursor == (byte) ((Math.abs(game.gridScroll) << 2)
					+ InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]))
					InputState.pressKeys( 327712 );
				switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
				case 0:
				case 1:
				case 2:
				case 3:
					game.gridLine = 0;
					game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
							 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
					game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
					game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
					break;
				case 4:
				case 5:
				case 6:
				case 7:
					game.gridLine = 1;
					game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
							 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
					game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
					game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					game.gridLine = 2;
					game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
							 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
					game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
					game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
					break;
				default:
				}
				break;
			// While a message is shown only code 32 passes, so a tap advances the text.
			case 18:
				if (message != null) {
					if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				}
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// Story screen: only code 32 passes.
			case 19:
				if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32)
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			case 20:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832 )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			case 21:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448 )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// Mission list: codes 0–4 pick a visible row, and cursorX = |subCursor| + cursor turns
			// it into the mission index. With the abandon dialog open the code sets choiceIndex.
			case 23:
				if (!game.dialogOpen) {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.cursor == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] )
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
					case 0:
						game.cursor = 0;
						game.cursorX = Math.abs(game.subCursor) + game.cursor;
						break;
					case 1:
						game.cursor = 1;
						game.cursorX = Math.abs(game.subCursor) + game.cursor;
						break;
					case 2:
						game.cursor = 2;
						game.cursorX = Math.abs(game.subCursor) + game.cursor;
						break;
					case 3:
						game.cursor = 3;
						game.cursorX = Math.abs(game.subCursor) + game.cursor;
						break;
					case 4:
						game.cursor = 4;
						game.cursorX = Math.abs(game.subCursor) + game.cursor;
						break;
					default:
					}
					break;
				} else {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.choiceIndex == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] )
						InputState.pressKeys( 327712 );
					game.choiceIndex = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			case 24:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448 )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// Buy and sell lists: codes 0–3 are the four visible rows drawn by drawItemPage,
			// cursorX again adding |subCursor|.
			case 25:
			case 40:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				}
				if (game.cursor == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
					InputState.pressKeys( 327712 );
				switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
				case 0:
					game.cursor = 0;
					game.cursorX = Math.abs(game.subCursor) + game.cursor;
					break;
				case 1:
					game.cursor = 1;
					game.cursorX = Math.abs(game.subCursor) + game.cursor;
					break;
				case 2:
					game.cursor = 2;
					game.cursorX = Math.abs(game.subCursor) + game.cursor;
					break;
				case 3:
					game.cursor = 3;
					game.cursorX = Math.abs(game.subCursor) + game.cursor;
					break;
				default:
				}
				break;
			// Identify screen: without shopPending taps work the grid; with it, the code is the
			// yes/no choice in cursorX that paint's blink box follows.
			case 26:
				if (!game.shopPending) {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.cursor == (byte) ((Math.abs(game.gridScroll) << 2)
						+ InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]))
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
					case 0:
					case 1:
					case 2:
					case 3:
						game.gridLine = 0;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						game.gridLine = 1;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					case 8:
					case 9:
					case 10:
					case 11:
						game.gridLine = 2;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					default:
					}
					break;
				}
				// Confirm dialog of the identify screen: soft codes pass, any other code is the
				// cursorX choice.
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) ) {
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				}
				if (game.cursorX == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
					InputState.pressKeys( 327712 );
				game.cursorX = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				break;
			// Forge menu: after the cancel check both branches treat a non-soft code as the option
			// row stored in cursorX.
			case 27:
				if (cancelRequested) {
					if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				} else
					if (!FightScriptRunner.inScript) {
						if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						else {
							if (game.cursorX == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.cursorX = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
							break;
						}
					} else
						if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						else {
							if (game.cursorX == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.cursorX = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
						}
				break;
			// Salvage screen: hit set 13 is the grid; set 8, used while the salvage dialog is
			// open, only passes the two soft codes.
			case 28:
				if (hitAreaSet == 13) {
					if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						break;
					}
					if (game.cursor == (byte) ((Math.abs(game.gridScroll) << 2)
						+ InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]))
						InputState.pressKeys( 327712 );
					switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
					case 0:
					case 1:
					case 2:
					case 3:
						game.gridLine = 0;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						game.gridLine = 1;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					case 8:
					case 9:
					case 10:
					case 11:
						game.gridLine = 2;
						game.cursor = (byte) ((Math.abs(game.gridScroll) << 2)
								 + InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]);
						game.gridRow = (byte) (Math.abs(game.gridScroll) + game.gridLine);
						game.gridCol = (byte) (game.cursor - (game.gridRow << 2));
						break;
					default:
					}
					break;
				}
				if ( hitAreaSet == 8
					&& ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
						| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// Crafting list: non-key codes set recipeRow, the item row of the current tier.
			case 29:
				if (cancelRequested) {
					if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				} else
					if (!FightScriptRunner.inScript) {
						if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832 )
							InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						else {
							if (game.recipeRow == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.recipeRow = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
							break;
						}
					} else
						if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 16400
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32832 )
							InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
						else {
							if (game.recipeRow == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
								InputState.pressKeys( 327712 );
							game.recipeRow = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
						}
				break;
			// Tier-5 forge list: non-soft codes set recipeRow.
			case 30:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.recipeRow == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.recipeRow = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Recipe and result screens take only code 32 during a cancel, otherwise only the two
			// soft codes.
			case 32:
			case 33:
			case 34:
				if (cancelRequested) {
					if (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 32)
						InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				} else
					if (!FightScriptRunner.inScript) {
						if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					} else
						if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
							| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
							InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			// Super shop: non-soft codes set optionIndex, a second tap sending 327712.
			case 36:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.optionIndex == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.optionIndex = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Game shop: non-soft codes set yesNo.
			case 37:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.yesNo == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.yesNo = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Set shop: codes 0–4 are visible rows. itemCursor = pageRow + pageOffset is the set
			// index, then pageOffset is forced to 0 or 1, the two offsets this list uses. Example:
			// pageOffset 1 and a tap on row 4 select set 5 and keep the offset at 1.
			case 38:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 8448
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == 4100 ) {
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
					break;
				}
				if (game.pageRow == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
					InputState.pressKeys( 327712 );
				switch (InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ]) {
				case 0:
					game.pageRow = 0;
					game.itemCursor = (byte) (game.pageRow + game.pageOffset);
					if (game.itemCursor - game.pageRow != 0) {
						game.pageOffset = 1;
						break;
					}
					game.pageOffset = 0;
					break;
				case 1:
					game.pageRow = 1;
					game.itemCursor = (byte) (game.pageRow + game.pageOffset);
					if (game.itemCursor - game.pageRow != 0) {
						game.pageOffset = 1;
						break;
					}
					game.pageOffset = 0;
					break;
				case 2:
					game.pageRow = 2;
					game.itemCursor = (byte) (game.pageRow + game.pageOffset);
					if (game.itemCursor - game.pageRow != 0) {
						game.pageOffset = 1;
						break;
					}
					game.pageOffset = 0;
					break;
				case 3:
					game.pageRow = 3;
					game.itemCursor = (byte) (game.pageRow + game.pageOffset);
					if (game.itemCursor - game.pageRow != 0) {
						game.pageOffset = 1;
						break;
					}
					game.pageOffset = 0;
					break;
				case 4:
					game.pageRow = 4;
					game.itemCursor = (byte) (game.pageRow + game.pageOffset);
					if (game.itemCursor - game.pageRow != 0) {
						game.pageOffset = 1;
						break;
					}
					game.pageOffset = 0;
					break;
				default:
				}
				break;
			// Divine forge list: non-soft codes set tradeRow.
			case 39:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				else {
					if (game.tradeRow == InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ])
						InputState.pressKeys( 327712 );
					game.tradeRow = (byte) InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ];
				}
				break;
			// Return-to-menu confirmation passes only the two soft codes.
			case 42:
				if ( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 16 )
					| InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] == ( 1 << 17 ) )
					InputState.pressKeys( InputState.hitAreas[ hitAreaSet ][ slot ][ 4 ] );
				break;
			default:
			}
	}
  /**
   * Story selector for drawDialogText: 0 draws peachLore, 1 the illustrated event lines, and
   * frameIndex is the line currently being revealed on page pageIndex.
   */
  byte chapter;
  short frameIndex;
  byte pageIndex;
  /**
   * Rows taken by the newest event line, as returned by drawColoredText, used to size the fade
   * band over it.
   */
  private short drawnLines;
  /**
   * Pixel step between laid-out rows, computed by layoutText: 28 with lineHeight 12.
   */
  private short lineSpacing;
  /**
   * Mission text indexed [kind][group][mission]; element [0] is the title shown in the mission
   * list and the reward panel.
   */
  String[][][][] missionInfo;

  /**
   * Full-screen story text on black. Earlier lines of the page are drawn plainly, the current line
   * frameIndex is drawn and then covered by fillBand at alpha game.fadeLevel, so the newest line
   * appears as that level changes.
   */
  private void drawDialogText() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, 640, 360);
    graphics.setColor(0xffffff);
    switch (chapter) {
        case 0:
            // Chapter 0 pages hold four lines: line i of page p is peachLore[p × 4 + i], and
            // frameIndex + 1 lines are visible.
            for (int i = 0; i < frameIndex; i++)
                drawText(peachLore[pageIndex * 4 + i], 320, i * 30 + 60, Graphics.TOP | Graphics.HCENTER, fontData);
            drawText(peachLore[pageIndex * 4 + frameIndex], 320, frameIndex * 30 + 60, Graphics.TOP | Graphics.HCENTER, fontData);
            fillBand(0, frameIndex * 30 + 60, 640, font.getHeight());
            break;
        case 1:
            // The illustration comes from game.cartoonOrder for the current storyProgress; only
            // the listed progress values also show event text, the rest just the prompt.
            game.motion.drawSprite(game.cartoonSprites, game.cartoonTable, game.cartoonFrames, 200, 20, game.cartoonOrder[game.storyProgress], true);
            switch (game.storyProgress) {
                case 4:
                case 12:
                case 14:
                case 28:
                case 29:
                case 38:
                    for (int i = 0; i < frameIndex; i++) {
                        // Older lines are white; the newest passes 0xff0000 as its '&' colour, and
                        // its returned row count times the font height sizes the band laid over
                        // it.
                        drawColoredText(eventTexts[frameIndexes[pageIndex] + i], 216, i * 30 + 242, 608, 0xffffff, 0, 0);
                    }
                    drawnLines = (short) drawColoredText(eventTexts[frameIndex + frameIndexes[pageIndex]], 216, frameIndex * 30 + 242, 608, 0xffffff, 0xff0000, 0);
                    fillBand(200, frameIndex * 30 + 242, 640, font.getHeight() * drawnLines);
                    drawShadowText("\u70B9\u51FB\u5C4F\u5E55\u7EE7\u7EED", 320, 340, 0, 0xffffff, 0);
                    return;
                default:
                    drawShadowText("\u70B9\u51FB\u5C4F\u5E55\u7EE7\u7EED", 320, 340, 0, 0xffffff, 0);
                    return;
            }
        default:
            break;
    }
    drawShadowText("\u70B9\u51FB\u5C4F\u5E55\u7EE7\u7EED", 320, 340, 0, 0xffffff, 0);
  }

  /**
   * Reads the whole resource into an array sized by the stream's available() count; on IOException
   * the stack trace is printed and null is returned.
   */
  public static byte[] readResource(String path) {
    byte[] data = null;
    try {
      InputStream stream = MIDPHelper.d(new Object().getClass(), path);
      data = new byte[stream.available()];
      stream.read(data, 0, data.length);
      stream.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return data;
  }

  // Draws a double rectangle that blinks with the game tick.
  private void drawBlinkBox(int x, int y, int width, int height) {
    // Shown for two of every three values of blinkTimer. The box is centred on (x, y) with a
    // second outline 1 px inside: width 40 draws from x - 20, then from x - 19 with width 38.
    graphics.setColor(colors[2]);
    if (game.blinkTimer % 3 < 2) {
      graphics.drawRect(x - width / 2, y - height / 2, width, height);
      graphics.drawRect(x - (width - 2) / 2, y - (height - 2) / 2, width - 2, height - 2);
    }
  }

  /**
   * Draws rows textScroll to textScroll + rows - 1 of labelLayout, stopping at its end. Each row
   * is read in pairs: (run, offset) draws labelTexts[run] at x + offset, (-1, palette index)
   * changes colour only when colored is true, so an uncoloured list keeps the caller's colour. y
   * advances lineSpacing per row.
   */
  private void drawTextList(int x, int y, int rows, boolean colored) {
    int i = labelLayout.length;
    for (int k = textScroll; k < textScroll + rows; k++) {
      if (k >= i) break;

      for (int l = 0; l < labelLayout[k].length; l += 2) {
        // an index of -1 switches the colour instead of drawing a label
        if (labelLayout[k][l] == -1) {
          if (colored)
            graphics.setColor(paletteColors[labelLayout[k][l + 1]]);
          continue;
        }
        drawText(labelTexts[labelLayout[k][l]], x + labelLayout[k][l + 1], y, Graphics.TOP | Graphics.LEFT, fontData);
      }
      y += lineSpacing;
    }
  }

  /**
   * Lists the mission titles of tab game.tab and group (sceneIndex - 5) >> 2, 30 px apart from y
   * 115 and shifted by scroll rows, clipped to a 150 px window; each title is coloured by
   * highlightColors of its mission state. Example: sceneIndex 13 selects group 2.
   */
  private void drawDialogTable(int i, int j, int k, int scroll) {
    drawBanner(200 + 46, (game.cursor * 30) + 111);
    graphics.setClip(200, 115, 240, 150);
    for (int i1 = 0; i1 < missionInfo[game.tab][(game.sceneIndex - 5) >> 2].length; i1++) {
      graphics.setColor(highlightColors[game.getMissionState(game.tab, (byte) ((game.sceneIndex - 5) >> 2), (byte) i1)]);
      drawText(missionInfo[game.tab][(game.sceneIndex - 5) >> 2][i1][0], 320, scroll * 30 + (i1 * 30 + 115), Graphics.TOP | Graphics.HCENTER, fontData);
    }
    graphics.setClip(0, 0, 640, 360);
  }

  /**
   * Tiles dialogImage 11 times at 60 px steps, 660 px in all, so the band covers the full 640 px
   * width at y.
   */
  private void drawRows(int x, int y) {
    for (int k = 0; k < 11; k++) {
      graphics.drawImage(game.dialogImage, 0 + k * 60, y, Graphics.TOP | Graphics.LEFT);
    }
  }

  // ASCII characters take half the width of other characters.
  private int measureText(String text) {
    // Same advance as drawText: charHeight / 2 for code points below 128, charHeight otherwise;
    // one ASCII letter plus one wide character measure 18 px.
    int width = 0;
    for (int j = 0; j < text.length(); j++) {
      int ch = text.charAt(j);
      if (ch < 128) width += charHeight >> 1;
      else width += charHeight;
    }
    return width;
  }

  /**
   * Mission goals plus the two rpgSprites overlays, drawn while the button bar is open.
   */
  private void drawHud() {
    drawTaskGoals();
    graphics.drawImage(game.rpgSprites[1], 291, 10, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(game.rpgSprites[0], 596, 15, Graphics.TOP | Graphics.LEFT);
  }

  /**
   * Draws game.money in black, always at (305, 320).
   */
  private void drawCounter(int x, int y) {
    graphics.setColor(0);
    drawText(game.money + "", 305, 320, Graphics.TOP | Graphics.LEFT, fontData);
  }

  /**
   * Three equipment rows 38 px apart from y 138: each gets the element-0 background frame 48, then
   * item kind k × 6 + tier, so tier picks the same level in the weapon, belt and head groups.
   * offsetX shifts the column for the tier slide.
   */
  private void drawItemSlots(int offsetX, int tier) {
    for (int k = 0; k < 3; k++) {
      drawSprites(game.itemSprites, game.itemTable, game.itemFrames, offsetX + 268, k * 38 + 138, 0 + 48);
      drawSprites(game.itemSprites, game.itemTable, game.itemFrames, offsetX + 268, k * 38 + 138, k * 6 + tier);
    }
  }

  /**
   * Dimmed world behind, layer 3 panel, the bar under the selected slot (equipTab, 40 px rows),
   * the hero's element, the three equipped items and the details of the selected one.
   */
  private void drawEquipSlots() {
    beginFrame();
    drawLayer(3, 200, 20, true);
    drawLayer(19, 269, game.equipTab * 40 + (118 + 0), false);
    graphics.setColor(0);
    drawText(elementNames[game.motion.hero.weaponLevel], 233 + 100, 85, 0, fontData);
    for (int i = 0; i < 3; i++) {
      GameData item = (GameData) game.motion.hero.equipment.get(i);
      drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 246, i * 40 + 145, item.element + 48);
      drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 246, i * 40 + 145, item.kind);
      drawLabel(item.kind, item.quality, 285, i * 40 + 125);
    }
    drawItemDetails((GameData) GameController.itemAt(game.motion.hero.equipment, game.equipTab), 230, 240, 320, 55);
  }

  private void drawIdentifyConfirm() {
    drawLayer(13, 200, 160, false);
    graphics.setColor(0);
    drawText("\u662F\u5426\u9274\u5B9A\u6B64\u7269\u54C1", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
  }

  /**
   * Preview after equipping hero.previewKind: stats 1–5 of finalStats compared with maxHp, maxMp,
   * attack, defense and critical, then the non-zero affix bonuses 20 px apart from y 208. Only
   * entries 2–4 have text; a non-zero entry 0 or 1 still takes a row.
   */
  private void drawEquipStats() {
    beginFrame();
    drawLayer(5, 200, 20, true);
    // The title is visible for 7 of every 10 ticks.
    if (game.blinkTimer % 10 < 7)
      drawShadowText("\u88C5\u5907" + itemNames[game.motion.hero.previewKind], 320, 35, Graphics.TOP | Graphics.HCENTER, 0xffffff, 255);
    for (int i = 1; i < game.motion.hero.finalStats.length; i++) {
      graphics.setColor(0);
      switch (i) {
        case 1:
          drawStatChange(1, game.motion.hero.maxHp);
          break;
        case 2:
          drawStatChange(2, game.motion.hero.maxMp);
          break;
        case 3:
          drawStatChange(3, game.motion.hero.attack);
          break;
        case 4:
          drawStatChange(4, game.motion.hero.defense);
          break;
        case 5:
          drawStatChange(5, game.motion.hero.critical);
          break;
      }
    }
    graphics.setColor(0);
    byte row = 0;
    for (int j = 0; j < game.motion.hero.previewAffixBonus.length; j++) {
      if (game.motion.hero.previewAffixBonus[j] != 0) {
        switch (j) {
          case 2:
            drawText("怒气积攒加快" + game.motion.hero.previewAffixBonus[j], 200 + 44, row * 20 + 208, 0, fontData);
            break;
          case 3:
            drawText("经验获取增加" + game.motion.hero.previewAffixBonus[j] + "%", 200 + 44, row * 20 + 208, 0, fontData);
            break;
          case 4:
            drawText("元宝获取增加" + game.motion.hero.previewAffixBonus[j] + "%", 200 + 44, row * 20 + 208, 0, fontData);
            break;
        }
        row++;
      }
    }
  }

  /**
   * choiceIndex 0 or 1 puts the blink box at x 266 or 370.
   */
  private void drawAbandonConfirm() {
    drawLayer(13, 200, 160, false);
    graphics.setColor(0);
    drawText("\u662F\u5426\u653E\u5F03\u5F53\u524D\u4EFB\u52A1", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
    drawBlinkBox(game.choiceIndex * 104 + 266, 208, 20, 20);
  }

  /**
   * confirmSide 0 shows the mission text with bobbing arrows; 1 shows the two numbers from
   * awardTable[kind][group][index][0..1], 40 px apart, and the reward item with its label.
   */
  private void drawRewardPanel() {
    beginFrame();
    drawLayer(21, 200, 20, true);
    graphics.setColor(0);
    drawText(missionInfo[game.missionKind][game.missionGroup][game.missionIndex][0], 320, 45, Graphics.TOP | Graphics.HCENTER, fontData);
    switch (game.confirmSide) {
        case 0:
            drawTextList(235, 95, 8, true);
            drawer.drawImage(game.interfaceImage, 640 - game.blinkTimer % 2 - 210, 180, 5, Graphics.BOTTOM | Graphics.HCENTER);
            drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 90, 0, Graphics.BOTTOM | Graphics.HCENTER);
            drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 317, 3, Graphics.BOTTOM | Graphics.HCENTER);
            break;
        case 1:
            String[] rewardLabels = {
                    "\u7ecf\u9a8c\u5956\u52b1\uff1a", "\u6218\u9b42\u5956\u52b1\uff1a", "\u7269\u54c1\u5956\u52b1\uff1a"
            };
            for (int i = 0; i < rewardLabels.length; i++) {
                drawText(rewardLabels[i], 235, i * 40 + 110, 0, fontData);
            }
            // Only the first two reward labels get numbers; the third row shows the item drawn
            // below.
            for (int i = 0; i < 2; i++) {
                drawText(game.awardTable[game.missionKind][game.missionGroup][game.missionIndex][i] + "", 235 + charWidth * 5, i * 40 + 110, 0, fontData);
            }
            if (game.rewardItem.kind < 18) {
                drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 235 + charWidth * 5, 252, game.rewardItem.element + 48);
            }
            drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 235 + charWidth * 5, 252, game.rewardItem.kind);
            drawLabel(game.rewardItem.kind, game.rewardItem.quality, 235 + charWidth * 5 + 40, 226);
            drawer.drawImage(game.interfaceImage, game.blinkTimer % 2 + 200, 180, 6, Graphics.VCENTER | Graphics.LEFT);
            break;
    }
  }

  /**
   * Nothing is drawn without goals or an active mission. missionGoals[0] is the goal type and the
   * rest come in triples from index 1: the map at j + 1 and the target at j + 2, with progress in
   * missionCounts[j + 2]. Lines start at y 100 in battle (state 8), 50 elsewhere.
   */
  private void drawTaskGoals() {
    if ((game.missionGoals == null) || (!game.missionActive)) return;
    int top;
    if (game.state == 8) {
      top = 100;
    } else {
      top = 50;
    }
    switch (game.missionGoals[0]) {
        // Types 0 and 1 print the map name, a label and progress/target, one line per triple, the
        // shadow turning from blue to green once missionGoalsMet. Example: goals {0, x, 3, 10}
        // with missionCounts[3] = 4 print mapNames[3] and '4/10'.
        case 0:
            for (int j = 1; j < game.missionGoals.length; j = j + 3) {
                if (!game.missionGoalsMet) {
                    drawShadowText(mapNames[game.missionGoals[j + 1]] + "\u730E\u6740\u76EE\u6807:" + game.missionCounts[j + 2] + "/" + game.missionGoals[j + 2], 10, top + ((j - 1) / 3) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 255);
                } else {
                    drawShadowText(mapNames[game.missionGoals[j + 1]] + "\u730E\u6740\u76EE\u6807:" + game.missionCounts[j + 2] + "/" + game.missionGoals[j + 2], 10, top + ((j - 1) / 3) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff00);
                }
            }
            break;
        case 1:
            for (int j = 1; j < game.missionGoals.length; j = j + 3) {
                if (!game.missionGoalsMet) {
                    drawShadowText(mapNames[game.missionGoals[j + 1]] + "\u4efb\u52a1\u7269\u54c1\uff1a" + game.missionCounts[j + 2] + "/" + game.missionGoals[j + 2], 10, top + ((j - 1) / 3) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 255);
                } else {
                    drawShadowText(mapNames[game.missionGoals[j + 1]] + "\u4efb\u52a1\u7269\u54c1\uff1a" + game.missionCounts[j + 2] + "/" + game.missionGoals[j + 2], 10, top + ((j - 1) / 3) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff00);
                }
            }
            break;
        // A positive target prints missionCounts[j + 2] / 10 in its text, otherwise a fixed line;
        // met goals switch the shadow to red. Rows here are placed at (j - 1) / 2 × lineHeight.
        case 2:
            for (int j = 1; j < game.missionGoals.length; j = j + 3) {
                if (game.missionGoals[j + 2] > 0) {
                    if (!game.missionGoalsMet) {
                        drawShadowText("\u5230\u8FBE\u6307\u5B9A\u5730\u70B9\u575A\u6301" + game.missionCounts[j + 2] / 10 + "\u79D2", 10, top + ((j - 1) / 2) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 255);
                    } else {
                        drawShadowText("\u76EE\u7684\u8FBE\u6210", 10, top + ((j - 1) / 2) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff0000);
                    }
                } else {
                    if (!game.missionGoalsMet) {
                        drawShadowText("\u5230\u8FBE\u76EE\u6807\u5730\u70B9", 10, top + ((j - 1) / 2) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 255);
                    } else {
                        drawShadowText("\u6210\u529F\u5230\u8FBE\u76EE\u6807\u5730\u70B9", 10, top + ((j - 1) / 2) * lineHeight, Graphics.TOP | Graphics.LEFT, 0xffffff, 0xff0000);
                    }
                }
            }
            break;
    }
  }

  /**
   * Layer tab + 16 with the buy list (tab 0, cityLevel.entities at buy price) or the sell list
   * (tab 1, the bag at sell price). While selectPending a quantity picker is overlaid; quantity is
   * zero-based, so the shown amount and the total use quantity + 1.
   */
  private void drawTradeDialog() {
    beginFrame();
    drawLayer(game.tab + 16, 200, 20, true);
    switch (game.tab) {
        case 0:
            drawItemPage(game.cityLevel.entities, 4, 200 + 38, 0 + 118, 0 + 37, 0 + 200 + 92, 0 + 92, 0 + 37, game.subCursor, true);
            break;
        case 1:
            drawItemPage(game.items, 4, 200 + 38, 0 + 118, 0 + 37, 0 + 200 + 92, 0 + 92, 0 + 37, game.subCursor, false);
            break;
    }
    drawCounter(305, 320);
    if (game.selectPending) {
        drawLayer(9, 200, 160, false);
        graphics.setColor(0);
        drawText(new String[]{
                "\u8D2D\u4E70\u6570\u91CF", "\u5356\u51FA\u6570\u91CF"
        }[game.tab], 250, 180, 0, fontData);
        graphics.fillTriangle(330, 185, 330 + 5, 180, 330 + 5, 190);
        drawText("" + (game.quantity + 1), 320 + 30, 180, Graphics.TOP | Graphics.HCENTER, fontData);
        graphics.fillTriangle(320 + 45, 180, 320 + 45, 190, 320 + 50, 185);
        if (game.tab == 0) {
            GameData item = (GameData) game.cityLevel.entities.get(game.cursorX);
            if (game.state == 40) {
                // (buyPrice × count) << 1 doubles the total in state 40, matching the doubled unit
                // price in drawItemPage. Example: price 150 and quantity 2 give 450, or 900 in
                // state 40.
                drawText("\u5171\u9700\u5143\u5B9D" + (item.buyPrice * (game.quantity + 1) << 1), 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
            } else {
                drawText("\u5171\u9700\u5143\u5B9D" + (item.buyPrice * (game.quantity + 1)), 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
            }
        } else {
            GameData item = (GameData) game.items.get(game.cursorX);
            drawText("\u83B7\u5F97\u5143\u5B9D" + (item.price * (game.quantity + 1)), 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
        }
    }
  }

  /**
   * Four forge options 44 px apart from y 96, with the highlight bar on row cursorX.
   */
  private void drawForgeMenu() {
    beginFrame();
    drawLayer(31, 200, 20, true);
    drawCounter(305, 320);
    drawLayer(18, 200 + 43, game.cursorX * 44 + (0 + 89), false);
    String[] forgeOptions = {
            "\u9274    \u5B9A", "\u5206\u89E3\u88C5\u5907", "\u70BC\u5236\u88C5\u5907", "\u795E\u5668\u70BC\u5236"
    };
    graphics.setColor(0);
    for (int i = 0; i < forgeOptions.length; i++) {
        drawText(forgeOptions[i], 320, i * 44 + (0 + 96), Graphics.TOP | Graphics.HCENTER, fontData);
    }
  }

  /**
   * Crafting list of one tier: the three items of tier game.tab with labels, the blink box on
   * recipeRow and the description of item recipeRow × 6 + tab. While inputLocked two tiers are
   * drawn 80 px apart, shifted 20 px per slideStep and clipped to a 100 px column, which animates
   * the change of tier.
   */
  private void drawWeaponPanel() {
    beginFrame();
    drawLayer(35, 200, 20, true);
    drawCounter(305, 320);
    graphics.setColor(0);
    drawText("\u70BC\u5236\u88C5\u5907", 320, 0 + 40, Graphics.TOP | Graphics.HCENTER, fontData);
    graphics.setClip(200 + 18, 20, 100, 360);
    if (game.inputLocked) {
      if (game.pageBackward) {
        drawItemSlots(game.slideStep * 80 / 4 - 80, game.tab);
        // Adding tierCount before the modulo keeps the neighbour index non-negative: tab 0 with 5
        // tiers gives (0 - 1 + 5) % 5 = 4.
        drawItemSlots(game.slideStep * 80 / 4, (game.tab + 1 + game.tierCount) % game.tierCount);
      } else {
        drawItemSlots(-game.slideStep * 80 / 4 + 80, game.tab);
        drawItemSlots(-game.slideStep * 80 / 4, (game.tab - 1 + game.tierCount) % game.tierCount);
      }
    } else {
      drawItemSlots(0, game.tab);
      graphics.setClip(0, 0, 640, 360);
      for (int i = 0; i < 3; i++) {
        drawLabel((byte) (i * 6 + game.tab), (byte) 0, 300, i * 38 + 115);
      }
      drawBlinkBox(267, game.recipeRow * 38 + (122 + 0), 40, 36);
    }
    graphics.setClip(0, 0, 640, 360);
    drawColoredText(new String[]{
            "\u751F\u94C1\u68CD\uFF1A\u751F\u94C1\u505A\u7684\u68CD\u5B50\uFF0C\u4E0D\u77E5\u65F6\u5019\u5C31\u4F1A\u65AD\u6389\u3002",
            "\u4F0F\u9B54\u68D2\uFF1A\u5177\u6709\u9B54\u529B\u7684\u94C1\u68D2\uFF0C\u624B\u611F\u4E0D\u9519\u3002",
            "\u7D2B\u91D1\u5723\u68D2\uFF1A\u7D2B\u91D1\u5236\u6210\u7684\u68D2\u5B50\uFF0C\u6D51\u8EAB\u6563\u53D1\u795E\u5723\u4E4B\u529B\u3002",
            "\u6DF7\u5143\u7834\u5929\u68CD\uFF1A\u6DF7\u5143\u65F6\u671F\u5C31\u5B58\u5728\u7684\u68D2\u5B50\uFF0C\u53EF\u8F7B\u677E\u628A\u5929\u6345\u7834\u3002",
            "\u5982\u610F\u91D1\u7B8D\u68D2\uFF1A\u7531\u5B9A\u6D77\u795E\u9488\u94C1\u53D8\u5316\u800C\u6210\uFF0C\u624B\u611F\u6781\u4F73\u3002",
            "\u9F50\u5929\u5982\u610F\u68D2\uFF1A\u521B\u4E16\u5143\u7075\u7528\u8FC7\u7684\u6B66\u5668\uFF0C\u8F7B\u677E\u6D88\u706D\u4E00\u5207\u654C\u4EBA\u3002",
            "\u94C1\u8170\u73AF\uFF1A\u94C1\u505A\u7684\u8170\u73AF\uFF0C\u5F88\u5BB9\u6613\u8FDE\u88E4\u5B50\u4E00\u540C\u6389\u4E0B\u53BB\u3002",
            "\u5C01\u9B54\u8170\u5E26\uFF1A\u5177\u6709\u9B54\u529B\u7684\u76AE\u9769\u6240\u5236\uFF0C\u53EF\u4EE5\u9632\u5FA1\u4E00\u4E9B\u653B\u51FB\u3002",
            "\u7D2B\u91D1\u8170\u73AF\uFF1A\u7D2B\u91D1\u5236\u6210\u8170\u5E26\uFF0C\u5177\u6709\u5F88\u9AD8\u7684\u795E\u529B\u3002",
            "\u6DF7\u5143\u5723\u5E26\uFF1A\u6DF7\u5143\u65F6\u671F\u5C31\u5B58\u5728\u7684\u8170\u5E26\uFF0C\u5177\u6709\u5F88\u9AD8\u7684\u9632\u5FA1\u529B\u3002",
            "\u5982\u610F\u8170\u73AF\uFF1A\u53EF\u968F\u610F\u6539\u53D8\u5927\u5C0F\uFF0C\u609F\u7A7A\u6700\u5408\u9002\u7684\u8170\u5E26\u3002",
            "\u9F50\u5929\u5E4C\u91D1\u5E26\uFF1A\u521B\u4E16\u5143\u7075\u7528\u8FC7\u7684\u8170\u5E26\uFF0C\u8F7B\u677E\u9632\u5FA1\u4E00\u5207\u653B\u51FB\u3002",
            "\u94C1\u5934\u73AF\uFF1A\u94C1\u505A\u7684\u5934\u7B8D\uFF0C\u5DE6\u5BBD\u53F3\u7A84\uFF0C\u524D\u91CD\u540E\u8F7B\u3002",
            "\u964D\u9B54\u51A0\uFF1A\u672A\u77E5\u6750\u8D28\u5236\u4F5C\u7684\u5177\u6709\u9B54\u529B\u7684\u5934\u51A0\u3002",
            "\u7D2B\u91D1\u51A0\uFF1A\u7528\u5177\u6709\u5F88\u5F3A\u795E\u529B\u7684\u7D2B\u91D1\u5236\u4F5C\u7684\u91D1\u51A0\u3002",
            "\u6DF7\u5143\u51B2\u51A0\uFF1A\u6DF7\u5143\u65F6\u671F\u5C31\u5B58\u5728\u7684\u5934\u51A0\uFF0C\u795E\u529B\u55B7\u6D8C\u800C\u51FA\u3002",
            "\u5982\u610F\u5934\u73AF\uFF1A\u609F\u7A7A\u6700\u5408\u9002\u7684\u5934\u73AF\uFF0C\u53EF\u968F\u610F\u6539\u53D8\u5927\u5C0F\u3002",
            "\u9F50\u5929\u73B2\u73D1\u51A0\uFF1A\u521B\u4E16\u5143\u7075\u7528\u8FC7\u7684\u5934\u51A0\uFF0C\u4F7F\u4EBA\u62E5\u6709\u65E0\u5C3D\u751F\u547D\u3002"
    }[game.recipeRow * 6 + game.tab], 200 + 40, 0 + 235, 160, 0, 0, 0);
    // Arrows appear only with more than one tier and shift 1 px with blinkTimer.
    if (game.tierCount > 1) {
      drawLayer(34, 250 - 42 + (game.blinkTimer % 2), 163, false);
      drawLayer(33, 406 + 11 - (game.blinkTimer % 2), 163, false);
    }
  }


    /**
     * Wraps the Graphics of the current paint call; paint sets drawer.renderer and drawer.bounds
     * each frame before anything is drawn.
     */
    SpriteDrawer drawer = new SpriteDrawer();








    /**
     * Crafting preview for game.refineSlot. game.recipe holds (item kind, amount needed) pairs
     * followed by two more entries, the last being the price in hundreds. Quality and element
     * texts cycle with blinkTimer modulo 11 and 7.
     */
    private void drawRefineScreen() {
        beginFrame();
        drawLayer(32, 200, 20, true);
        drawCounter(305, 320);
        graphics.setColor(0x0);
        drawText("炼制" + itemNames[game.refineSlot], 320, 48, Graphics.TOP | Graphics.HCENTER, fontData);
        drawText("品质：", 276, 91, 0, fontData);
        drawText("属性：", 276, 117, 0, fontData);
        drawText("需求材料：", 320, 156, Graphics.TOP | Graphics.HCENTER, fontData);
        //品质
        drawShadowText(new String[]{"黑", "绿", "绿", "蓝", "蓝", "紫", "紫", "橙", "橙", "红", "红"}[game.blinkTimer % 11], 320, 91, 0, 0xFFFFFF, 255);

        //属性
        drawShadowText(new String[]{"无", "火", "火", "水", "水", "木", "木"}[game.blinkTimer % 7], 320, 117, 0, 0xFFFFFF, 255);

        //炼制材料
        for (int i = 0; i < game.recipe.length - 2; i += 2) {
            drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 248, (i >> 1) * 30 + 205, game.recipe[i]);
            // '& ' switches to the shortage or sufficient colour for the owned count and '#' back
            // to black before '/needed'. Example: needing 3 of a kind with 1 owned prints the 1 in
            // colors[5].
            drawColoredText(itemNames[game.recipe[i]] + "& " + game.getItemCount(game.recipe[i]) + "#/" + game.recipe[i + 1], 280, (i >> 1) * 30 + 180, 160, 0, game.getItemCount(game.recipe[i]) < game.recipe[i + 1] ? colors[5] : colors[1], 0);
        }

        drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 248, (game.recipe.length - 2 >> 1) * 30 + 205, 18);
        // Example: recipe {55, 3, 56, 1, a, 5} gives two material rows and the price 500 on the
        // third row next to frame 18.
        drawText(game.recipe[game.recipe.length - 1] * 100 + "元宝", 280, (game.recipe.length - 2 >> 1) * 30 + 185, 0, fontData);
    }

    /**
     * Same layout as drawRefineScreen for the top tier of group recipeRow (kind recipeRow × 6 +
     * 5), with the quality text fixed to the last one listed there.
     */
    private void drawRefineDetail() {
        beginFrame();
        drawLayer(32, 200, 20, true);
        drawCounter(305, 320);
        graphics.setColor(0x0);
        drawText("炼制" + itemNames[game.recipeRow * 6 + 5], 320, 48, Graphics.TOP | Graphics.HCENTER, fontData);
        drawText("品质：", 276, 91, 0, fontData);
        drawText("属性：", 276, 117, 0, fontData);
        drawText("需求材料：", 320, 156, Graphics.TOP | Graphics.HCENTER, fontData);
        //品质
        drawShadowText("红", 320, 91, 0, 0xFFFFFF, 255);

        //属性
        drawShadowText(new String[]{"无", "火", "火", "水", "水", "木", "木"}[game.blinkTimer % 7], 320, 117, 0, 0xFFFFFF, 255);

        //炼制材料
        for (int i = 0; i < game.recipe.length - 2; i += 2) {
            drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 248, (i >> 1) * 30 + 205, game.recipe[i]);
            drawColoredText(itemNames[game.recipe[i]] + "& " + game.getItemCount(game.recipe[i]) + "#/" + game.recipe[i + 1], 280, (i >> 1) * 30 + 180, 160, 0, game.getItemCount(game.recipe[i]) < game.recipe[i + 1] ? colors[5] : colors[1], 0);
        }

        drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 248, (game.recipe.length - 2 >> 1) * 30 + 205, 18);
        drawText(game.recipe[game.recipe.length - 1] * 100 + "元宝", 280, (game.recipe.length - 2 >> 1) * 30 + 185, 0, fontData);

    }


    /**
     * Shows game.builtItem; if drawing its element background throws, the item is printed to the
     * console and the rest is still drawn.
     */
    private void drawObtainedItem() {
        beginFrame();
        drawLayer(21, 200, 20, true);
        graphics.setColor(0x0);
        drawText("获得装备", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
        try {
            drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 268, 205, game.builtItem.element + 48);
        } catch (Exception e) {
            System.out.println("Canvas refineItem = " + game.builtItem);
        }
        drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 268, 205, game.builtItem.kind);
        drawLabel(game.builtItem.kind, game.builtItem.quality, 305, 180);
    }

    /**
     * Tier-5 items of the three groups (kinds 5, 11, 17) in colour 5, with the blink box and
     * description following recipeRow.
     */
    private void drawWeaponForge() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        graphics.setColor(0);
        drawText("炼制神器", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
        drawItemSlots(0, 5);
        graphics.setClip(0, 0, 640, 360);

        for (int i = 0; i < 3; i++) {
            drawLabel((byte) (i * 6 + 5), (byte) 5, 300, 115 + i * 38);
        }
        drawBlinkBox(267, 122 + game.recipeRow * 38, 40, 36);
        drawColoredText(new String[]{"齐天如意棒：创世元灵用过的武器，轻松消灭一切敌人。", "齐天幌金带：创世元灵用过的腰带，轻松防御一切攻击。", "齐天玲珑冠：创世元灵用过的头冠，使人拥有无尽生命。"}[game.recipeRow], 240, 235, 160, 0, 0, 0);
        drawCounter(305, 320);
    }

    /**
     * Three-phase salvage animation, advanced once per paint through game.salvageState: 0 shows
     * the item for four frames, 1 plays the break-up animation, 2 lists the materials gained. The
     * item is the one in game.shopList at game.cursor.
     */
    private void drawSalvage() {
        switch (game.salvageState) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 640, 360);
                GameData gameData = (GameData) GameController.itemAt(this.game.shopList, this.game.cursor);
                drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 320, 180, gameData.element + 48);
                drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 320, 180, gameData.kind);
                // salvageAnimStep counts 0–3 and the state changes on the frame it is 3, so the
                // item is shown four times.
                if (game.salvageAnimStep < 3) {
                    game.salvageAnimStep++;
                } else {
                    game.salvageAnimStep = 0;
                    game.salvageState = 1;
                }
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 640, 360);
                // 统计实际获得的道具种类数（100 表示空位）
                int gainedKinds = 0;
                for (int k = 0; k < game.pickedIds.length; k++) {
                    if (game.pickedIds[k] != 100) {
                        gainedKinds = (byte) (gainedKinds + 1);
                    }
                }
                // Each entry holds four shorts (frame, transform, x, y offset); the entries of one
                // animation step are split into three equal groups, one per material, and only as
                // many groups as materials gained are drawn.
                for (int m = 0; m < game.salvageAnimFrames[game.salvageAnimOrder[game.salvageAnimStep]].length / 3 / 4 * gainedKinds; m++) {
                    // Frame numbers above 2 are replaced by the material's own frame, pickedIds[m
                    // / 9] - 55 + 3: kind 55 maps to table frame 3, and each block of nine entries
                    // belongs to one material.
                    drawSpriteFrame(this.view, game.salvageAnimFrames[game.salvageAnimOrder[game.salvageAnimStep]][m * 4] > 2 ? (byte) (game.pickedIds[m / 9] - 55) + 3 : game.salvageAnimFrames[game.salvageAnimOrder[game.salvageAnimStep]][m * 4],
                            game.salvageAnimFrames[game.salvageAnimOrder[game.salvageAnimStep]][m * 4 + 1], 320, game.salvageAnimFrames[game.salvageAnimOrder[game.salvageAnimStep]][m * 4 + 2], game.salvageAnimFrames[game.salvageAnimOrder[game.salvageAnimStep]][m * 4 + 3] + 180,
                            true, game.salvageAnimTable, game.itemSprites);
                }
                // After the last step of salvageAnimOrder the counter resets and phase 2 begins.
                if (game.salvageAnimStep < game.salvageAnimOrder.length - 1) {
                    game.salvageAnimStep++;
                } else {
                    game.salvageAnimStep = 0;
                    game.salvageState = 0;
                    game.salvageState = 2;
                }
                break;
            case 2:         //绘制获得的材料
                beginFrame();
                drawLayer(21, 200, 20, true);
                graphics.setColor(0x0);
                drawText("获得材料", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
                // Materials are listed 50 px apart with their count; slots holding 100 are empty
                // and skipped.
                for (int i = 0; i < game.pickedIds.length; i++) {
                    if (game.pickedIds[i] != 100) {
                        drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 260, i * 50 + 150, game.pickedIds[i]);
                        drawLabel(game.pickedIds[i], (byte) 0, 290, i * 50 + 130);
                        drawText("  X  " + game.pickedCounts[i], 340, i * 50 + 130, Graphics.TOP | Graphics.LEFT, fontData);
                    }
                }
                break;
        }

    }

    /**
     * Draws the current message with a typing reveal over two rows. counters[1] grows by charWidth
     * each frame and, once it reaches 620, counters[0] moves to the next row, so a row takes about
     * 52 frames with charWidth 12; at 2 or more both rows are drawn without a partial clip.
     */
    private void drawMessage() {
        if (message != null) {
            // Default text y 302 sits on the band of dialogImage along the bottom; messageState -1
            // and -2 move it to 153.
            int offset = 302;
            if (messageState == -1 || messageState == -2) {
                offset = 153;
                if (messageState != -2) {
                    drawRows(0, 140);
                    drawShadowText("点击屏幕继续", 320, 133, Graphics.TOP | Graphics.HCENTER, 0, 0xFFFFFF);
                }
                if (messageState == -2) {
                    drawShadowText("点击屏幕继续", 320, 340, 0, 0xFFFFFF, 0);
                    offset = 153;
                }
            } else {
                for (int dy = 0; dy < 11; dy++) {
                    graphics.drawImage(game.dialogImage, dy * 60, 355, Graphics.BOTTOM | Graphics.LEFT);
                }
                drawShadowText("点击屏幕继续", 320, 280, Graphics.TOP | Graphics.HCENTER, 0, 0xFFFFFF);

            }

            // Row 0 being revealed: clip it to counters[1] + 10 px.
            if (counters[0] == 0) {
                graphics.setClip(10, offset, counters[1] + 10, lineHeight + 1);
            } else if (counters[0] == 1) {
                // Row 1 being revealed: draw the first row whole under a one-row clip, then clip
                // the second row to the revealed width; the call after the if draws both rows
                // again under that clip.
                graphics.setClip(10, offset, 620, lineHeight + 1);
                drawTextList(10, offset, 2, true);
                graphics.setClip(10, lineSpacing + offset, counters[1] + 10, lineHeight + 1);
            }
            drawTextList(10, offset, 2, true);
            // Reveal step: a full row (620 px) moves on to the next one, otherwise one more cell
            // is uncovered.
            if (counters[1] >= 620) {
                counters[0]++;
                counters[1] = 0;
            } else {
                counters[1] += charWidth;
            }

            graphics.setClip(0, 0, 640, 360);
        }
    }

    /**
     * The level-up option shows a different green text once hero level status[0] reaches 99; the
     * tip below follows optionIndex.
     */
    private void drawShop() {
        beginFrame();
        drawLayer(35, 200, 20, true);

        String[] shopTexts = new String[]{"快速升级", "购买元宝", "购买套装"};
        String[] tips = new String[]{"立刻连升5级！", "一次购买，即刻享受万元在手的奢华生活。", "极品套装，红色品质。让你开心欺负小怪兽。"};

        graphics.setColor(0);
        drawText("超级商店", 320, 40, 17, fontData);
        drawBanner(245, game.optionIndex * 40 + 95);
        for (int i = 0; i < shopTexts.length; i++) {
            if (i == 0) {
                if (game.motion.hero.status[0] < 99) {
                    drawText(shopTexts[i], 320, 100, 17, fontData);
                } else {
                    graphics.setColor(0xff00);
                    drawText("已满级", 320, 100, 17, fontData);
                    graphics.setColor(0);
                }
            } else {
                drawText(shopTexts[i], 320, (i * 40) + 100, 17, fontData);
            }
        }

        drawColoredText(tips[game.optionIndex], 240, 235, 160, 0, 0, 0);
        drawCounter(305, 320);

    }

    /**
     * Six sets 30 px apart from y 90 minus pageOffset rows, clipped to y 85–230; owned sets (bit i
     * of ownedBits) show their name in red, others question marks.
     */
    private void drawSetShop() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 82, 0, 33);
        drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 252, 3, 33);

        graphics.setColor(0);
        drawText("套装商店", 320, 40, 17, fontData);
        drawBanner(245, game.pageRow * 30 + 85);
        graphics.setClip(200, 85, 640, 145);
        for (int i = 0; i < setNames.length; i++) {
            if ((game.ownedBits & 1 << i) != 0) {
                graphics.setColor(0xEA314B);
                drawText(setNames[i], 320, (i - game.pageOffset) * 30 + 90, 17, fontData);
            } else {
                graphics.setColor(0);
                drawText("????", 320, (i - game.pageOffset) * 30 + 90, 17, fontData);
            }
        }

        graphics.setClip(0, 0, 640, 360);
        // Text below the list: the description for an owned set, or the unlock level for sets 1–5.
        if ((game.ownedBits & 1 << game.itemCursor) != 0) {
            drawColoredText(setEquipNames[game.itemCursor], 240, 245, 160, 0, 0, 0);
        } else {
            graphics.setColor(0xff0000);
            switch (game.itemCursor) {
                case 1:
                    drawText("10级开启", 240, 245, 20, fontData);
                    break;
                case 2:
                    drawText("20级开启", 240, 245, 20, fontData);
                    break;
                case 3:
                    drawText("30级开启", 240, 245, 20, fontData);
                    break;
                case 4:
                    drawText("40级开启", 240, 245, 20, fontData);
                    break;
                case 5:
                    drawText("50级开启", 240, 245, 20, fontData);
                    break;
            }
        }
        drawCounter(305, 320);
        // While selectPending a purchase line is drawn over a band; its items and prices arrays
        // have four entries, indexed by itemCursor.
        if (game.selectPending) {
            drawRows(0, 140);
            graphics.setColor(0);
            String[] items = new String[]{"*【生铁套装】#", "*【伏魔套装】#", "*【紫金套装】#", "*【混元套装】#"};
            String[] prices = new String[]{"3000", "6000", "9000", "12000"};
            drawColoredText("是否购买" + items[game.itemCursor], 250, 160, 600, 0, 0, 0xff0000);
            drawText("共需元宝" + prices[game.itemCursor], 320, 180, 17, fontData);
        }
    }

    /**
     * yesNo selects the highlighted row (40 px apart from y 115) and the description below.
     */
    private void drawGameShop() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        graphics.setColor(0);
        drawText("游戏商店", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
        drawBanner(245, game.yesNo * 40 + 115);
        String[] items = new String[]{"买卖道具", "重铸神器"};
        for (int i = 0; i < items.length; i++) {
            drawText(items[i], 320, i * 40 + 120, Graphics.TOP | Graphics.HCENTER, fontData);
        }
        drawColoredText(new String[]{"随意购买，及时回复，方便快捷，冒险必备。", "将全部红色品质装备重新熔铸，孕育出最强上古神器。"}[game.yesNo],
                240, 235, 160, 0, 0, 0);
        drawCounter(305, 320);
    }


    /**
     * Same layout as drawWeaponForge, but the blink box and description follow tradeRow.
     */
    private void drawGodForge() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        drawCounter(305, 320);

        graphics.setColor(0);
        drawText("神器炼制", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
        drawItemSlots(0, 5);
        for (int i = 0; i < 3; i++) {
            drawLabel((byte) (i * 6 + 5), (byte) 5, 300, 115 + i * 38);
        }
        drawBlinkBox(267, 122 + game.tradeRow * 38, 40, 36);
        drawColoredText(new String[]{"齐天如意棒：创世元灵用过的武器，轻松消灭一切敌人。", "齐天幌金带：创世元灵用过的腰带，轻松防御一切攻击。", "齐天玲珑冠：创世元灵用过的头冠，使人拥有无尽生命。"}[game.tradeRow],
                240, 235, 160, 0, 0, 0);

    }


    /**
     * Background for menu screens: redraws the battle stage or the city, then sets game.fadeLevel
     * to 0x7f and darkens the whole screen to about half with drawBackdrop. It overwrites the
     * shared game.fadeLevel on every call.
     */
    private void beginFrame() {
        if (game.inLevel) {
            game.stage.draw();
        } else {
            game.cityLevel.render();
        }
        game.fadeLevel = 0x7f;
        drawBackdrop();
    }

    //参数：裁剪表索引、坐标与变换方式，仅在可见区域内绘制
    private void drawClipped(int index, int x, int y, int trans) {
        // stageFrames[index] is {image, x, y, width, height}. The on-screen box is width × height,
        // or height × width for transforms 4 and above, which swap axes; both corners of it and of
        // the view go to ResourceStore.overlaps, and only a true result draws the region at the
        // screen position from toScreenX/toScreenY. 0x14 is TOP | LEFT.
        SpriteDrawer renderer = game.gameScreen.drawer;
        Image sprite = game.stageSprites[game.stageFrames[index][0]];
        //获取渲染的精灵数据
        short clipX = game.stageFrames[index][1];
        short clipY = game.stageFrames[index][2];
        short clipWidth = game.stageFrames[index][3];
        short clipHeight = game.stageFrames[index][4];
        boolean isVisible = false;

        if (trans < 4) {
            isVisible = ResourceStore.overlaps(
                    x, y,
                    (x + clipWidth), (y + clipHeight),
                    renderer.bounds.viewX, renderer.bounds.viewY,
                    (renderer.bounds.viewX + renderer.bounds.width),
                    (renderer.bounds.viewY + renderer.bounds.height));
        } else {
            isVisible = ResourceStore.overlaps(
                    x, y,
                    (x + clipHeight), (y + clipWidth),
                    renderer.bounds.viewX, renderer.bounds.viewY,
                    (renderer.bounds.viewX + renderer.bounds.width),
                    (renderer.bounds.viewY + renderer.bounds.height));
        }
        if (isVisible) {
            renderer.renderer.drawRegion(sprite, clipX, clipY, clipWidth, clipHeight, trans,
                    renderer.bounds.toScreenX(x), renderer.bounds.toScreenY(y), 0x14);
        }
    }

    /**
     * Concatenates statusNames for bits 0–4 of mask; an empty result (width 0) becomes the
     * fallback text. Example: mask 5, bits 0 and 2, gives statusNames[0] + statusNames[2].
     */
    private String statusText(byte mask) {
        String text = "";
        for (int i = 0; i < 5; i++) {
            if ((mask & (1 << i)) != 0) {
                text += statusNames[i];
            }
        }
        return font.stringWidth(text) == 0 ? "无" : text;
    }

    /**
     * Black screen, frame 0 of motion.levelFrames (four shorts per piece: frame, transform, x
     * offset, y offset) around (314, 173), then a black overlay at game.fadeLevel, which rises by
     * 51 each frame: from 0 it is fully opaque, 255, after five frames.
     */
    void drawSplash() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 640, 360);
        for (int m = 0; m < game.motion.levelFrames[0].length / 4; m++) {
            drawSpriteFrame(view, game.motion.levelFrames[0][m * 4], game.motion.levelFrames[0][m * 4 + 1], 314, game.motion.levelFrames[0][m * 4 + 2], game.motion.levelFrames[0][m * 4 + 3] + 173,
                    true, game.motion.levelTable, game.motion.levelSprites);
        }
        drawBackdrop();
        if (game.fadeLevel < 0xff) {
            game.fadeLevel += 51;
        }
    }

    /**
     * Draws digits from a strip image where digit d sits at d × digitWidth: each cell is clipped
     * to digitWidth × digitHeight and the strip shifted left by d × digitWidth, cells being
     * digitWidth + 1 apart. The start moves right by (columns - digitCount) / 2 cells, which is
     * zero when callers pass columns equal to digitCount.
     */
    public final void drawNumber(int number, int digitCount, int basePointX, int basePointY,
                                 int digitWidth, int digitHeight, Image digitImage, int columns, int anchor, boolean resetClip) {
        if (digitCount != 0) {
            for (int i = 0; i < digitCount; i++) {
                // Digits are taken from the left: number %= 10^(digitCount - i) drops the digits
                // already drawn, then dividing by 10^(digitCount - i - 1) gives the next one.
                // Example 305: 305 / 100 = 3, then 305 % 100 = 5 gives 5 / 10 = 0, then 5 % 10 = 5
                // gives 5.
                number %= GameScreen.pow10(10, digitCount - i);
                if (digitCount - 1 != 0) {
                    graphics.setClip((digitWidth + 1) * i + basePointX + (columns - digitCount) / 2 * digitWidth, basePointY, digitWidth,
                            digitHeight);
                    this.drawer.drawImage(digitImage, 0 - number / GameScreen.pow10(10, digitCount - i - 1) * digitWidth
                                    + basePointX + (digitWidth + 1) * i + (columns - digitCount) / 2 * digitWidth,
                            basePointY, 0, Graphics.TOP | Graphics.LEFT);
                } else {
                    // A single digit is offset by columns / 2 cells instead.
                    graphics.setClip((digitWidth + 1) * i + basePointX + columns / 2 * digitWidth, basePointY, digitWidth,
                            digitHeight);
                    this.drawer.drawImage(digitImage, 0 - number / GameScreen.pow10(10, digitCount - i - 1) * digitWidth
                                    + basePointX + (digitWidth + 1) * i + columns / 2 * digitWidth,
                            basePointY, 0, Graphics.TOP | Graphics.LEFT);
                }
            }
        } else {
            // digitCount 0, which countDigits returns for 0, draws the cell for digit 0.
            graphics.setClip(
                    basePointX + (columns - digitCount) / 2 * digitWidth, basePointY,
                    digitWidth, digitHeight);
            this.drawer.drawImage(digitImage, basePointX
                    + (columns - digitCount) / 2 * digitWidth + 0
                    , basePointY, 0, Graphics.TOP | Graphics.LEFT);
        }
        // Without resetClip the last digit clip stays set; the callers in this class restore the
        // clip right after.
        if (resetClip) {
            graphics.setClip(0, 0, 640, 360);
        }
    }

    /**
     * Lays the message out 620 px wide into labelTexts and labelLayout, stores messageState for
     * drawMessage's placement and restarts the typing reveal from the first row.
     */
    final void showText(String message, byte messageState) {
        this.message = message;
        layoutText(this.message, 620);
        this.messageState = messageState;
        counters[0] = 0;
        counters[1] = 0;


    }
    
    
    private int tileWidth;  // Tile width scratch value
    private int tileHeight;  // Tile height scratch value
    private int asciiGlyphBytes;
    private int wideGlyphBytes;
    
    private boolean exitRequested;  // Ends the game loop in run()
    private short indentWidth;  // Indent width used by the blank-space code
    
    /**
     * Draw text with formatting
     * @param text Text to draw
     * @param x X position
     * @param y Y position
     * @param anchor Anchor flags (center, right, etc.)
     * @param fontData Font bitmap data
     */
    public final void drawText(String text, int x, int y, int anchor, byte[] fontData) {
        // Anchor bits follow MIDP Graphics: RIGHT (8) and HCENTER (1) move x by the measured
        // width, BOTTOM (32) and VCENTER (2) move y by charHeight, and 0 means top-left. Each
        // character is found by binary search in asciiCodes or wideCodes and drawn in the current
        // colour; a character with no glyph is skipped and takes no space.
        int textLength = text.length();
        
        // Handle horizontal alignment
        if ((anchor & 8) == 8) {  // Align right
            // Example: a centred string of ten ASCII characters measures 60 px, so x moves left by
            // 30.
            x -= this.measureText(text);
        } else if ((anchor & 1) == 1) {  // Align center
            x -= this.measureText(text) >> 1;
        }
        
        // Handle vertical alignment
        if ((anchor & 32) == 32) {  // Align bottom
            // Bottom alignment moves up by one glyph height, 12 px.
            y -= this.charHeight;
        } else if ((anchor & 2) == 2) {  // Align middle
            y -= this.charHeight >> 1;
        }
        
        int offset = 0;
        for (int i = 0; i < textLength; i++) {
            if (text.charAt(i) < 128) {  // ASCII character
                int charIndex = indexOfChar(text.charAt(i), this.asciiCodes);
                if (charIndex != -1) {
                    this.drawBitmap(fontData, charIndex, this.charHeight, x + offset, y, 0);
                    offset += this.charHeight >> 1;  // Half-width spacing for ASCII
                }
            } else {  // Extended character (Chinese, etc.)
                int charIndex = indexOfChar(text.charAt(i), this.wideCodes);
                if (charIndex != -1) {
                    this.drawBitmap(fontData, charIndex, this.charHeight, x + offset, y, 1);
                    offset += this.charHeight;  // Full-width spacing
                }
            }
        }
    }
    
    /**
     * Draw the sprites of one layer at a location
     */
    final void drawSprites(Image[] sprites, short[] spriteData, short[][] spriteLayout, int offsetX, int offsetY, int layerIndex) {
        // spriteLayout[layerIndex] holds four shorts per piece: frame number, transform, x and y
        // offset; the frame number picks five shorts in spriteData (image, x, y, width, height).
        for (int i = 0; i < spriteLayout[layerIndex].length >> 2; i++) {
            this.drawer.drawFlipped(
                sprites[spriteData[spriteLayout[layerIndex][i << 2] * 5]],
                spriteData[spriteLayout[layerIndex][i << 2] * 5 + 1],
                spriteData[spriteLayout[layerIndex][i << 2] * 5 + 2],
                spriteData[spriteLayout[layerIndex][i << 2] * 5 + 3],
                spriteData[spriteLayout[layerIndex][i << 2] * 5 + 4],
                spriteLayout[layerIndex][(i << 2) + 1],
                spriteLayout[layerIndex][(i << 2) + 2] + offsetX,
                spriteLayout[layerIndex][(i << 2) + 3] + offsetY
            );
        }
    }
    
    /**
     * Advance text scrolling
     */
    final void advanceText() {
        // Three cases per call: a page still typing (counters[0] < 2) is revealed at once;
        // otherwise, if rows remain after this two-row page, scroll two rows and type again;
        // otherwise close the message and clear cancelRequested. Example with 5 lines: pages start
        // at rows 0, 2 and 4, and the call after row 4 is fully shown closes the message.
        if (this.message != null) {
            if (this.counters[0] < 2) {
                this.counters[0] = 2;
                this.counters[1] = 0;
            } else if (this.textScroll < this.lineCount - 2) {
                this.counters[0] = 0;
                this.counters[1] = 0;
                this.textScroll += 2;
            } else {
                this.counters[0] = 0;
                this.counters[1] = 0;
                this.textScroll = -1;
                this.message = null;
                this.lineCount = 0;
                if (this.cancelRequested) {
                    this.cancelRequested = false;
                }
            }
        }
    }
    
    /**
     * Draw a layer of UI elements
     */
    final void drawLayer(int layerIndex, int x, int y, boolean fillPanel) {
        // fillPanel first paints the 240 × 320 panel background at (200, 20).
        // frameData[layerIndex] holds four shorts per piece (frame, transform, x offset, y
        // offset), drawn from uiData and interfaceSprites relative to (x, y).
        if (fillPanel) {
            this.graphics.setColor(16709030);
            this.graphics.fillRect(200, 20, 240, 320);
        }
        
        if (this.game.layoutMode == 1) {  // The last two entries are skipped in this mode
            // length / 4 - 2 leaves out the last two pieces, eight shorts.
            for (int i = 0; i < this.game.frameData[layerIndex].length / 4 - 2; i++) {
                this.drawSpriteFrame(
                    this.view,
                    this.game.frameData[layerIndex][i << 2],
                    this.game.frameData[layerIndex][(i << 2) + 1],
                    x,
                    this.game.frameData[layerIndex][(i << 2) + 2],
                    y + this.game.frameData[layerIndex][(i << 2) + 3],
                    true,
                    this.game.uiData,
                    this.game.interfaceSprites
                );
            }
        } else {
            for (int i = 0; i < this.game.frameData[layerIndex].length / 4; i++) {
                this.drawSpriteFrame(
                    this.view,
                    this.game.frameData[layerIndex][i << 2],
                    this.game.frameData[layerIndex][(i << 2) + 1],
                    x,
                    this.game.frameData[layerIndex][(i << 2) + 2],
                    y + this.game.frameData[layerIndex][(i << 2) + 3],
                    true,
                    this.game.uiData,
                    this.game.interfaceSprites
                );
            }
        }
    }
    
    /**
     * Draw text with shadow effect
     */
    public final void drawShadowText(String text, int x, int y, int anchor, int highlightColor, int shadowColor) {
        // Draw shadow first
        this.graphics.setColor(shadowColor);
        // Both passes add the view's offsetX and offsetY, so this text moves with the view offset
        // while plain drawText does not; the shadow lies 1 px down and right.
        this.drawText(text, x + this.view.offsetX + 1, y + this.view.offsetY + 1, anchor, fontData);
        
        // Draw highlight on top
        this.graphics.setColor(highlightColor);
        this.drawText(text, x + this.view.offsetX, y + this.view.offsetY, anchor, fontData);
    }
    
    /**
     * Draw one layer of the stage, advancing its animated pieces
     */
    public final void drawStageLayer(int layerIndex) {
        // Element i of a stage layer pairs a byte header stageLayers[layer][i], type in [0], with
        // rows of stageAnimations[layer][i], each {frame, transform, x, y, extra}. Types 1 and 3
        // write their state back into these arrays, so every call advances the animation by one
        // step.
        for (int i = 0; i < this.game.stageLayers[layerIndex].length; i++) {
            switch (this.game.stageLayers[layerIndex][i][0]) {
                case 0:  // Static pieces, drawn when inside the view
                    short[][] staticAnim = this.game.stageAnimations[layerIndex][i];
                    for (int j = 0; j < staticAnim.length; j++) {
                        // Culled against the view with the drawn size from pickShort and
                        // selectShort; drawClipped then tests again against the drawer's bounds.
                        if (ResourceStore.overlaps(
                                staticAnim[j][2],
                                staticAnim[j][3],
                                staticAnim[j][2] + pickShort(staticAnim[j][1], this.game.stageFrames[staticAnim[j][0]][3], this.game.stageFrames[staticAnim[j][0]][4]),
                                staticAnim[j][3] + selectShort(staticAnim[j][1], this.game.stageFrames[staticAnim[j][0]][3], this.game.stageFrames[staticAnim[j][0]][4]),
                                this.view.viewX,
                                this.view.viewY,
                                this.view.viewX + this.view.width,
                                this.view.viewY + this.view.height)
                        ) {
                            this.drawClipped(staticAnim[j][0], staticAnim[j][2], staticAnim[j][3], staticAnim[j][1]);
                        }
                    }
                    break;
                    
                // Header [1] is the current row and [2] the ticks spent on it; row [4] is its
                // duration. Example: durations 3 and 5 show row 0 for three calls and row 1 for
                // five, then wrap back to row 0.
                case 1:  // Frame-based animation
                    byte[] frameData = this.game.stageLayers[layerIndex][i];
                    short[][] frameAnim = this.game.stageAnimations[layerIndex][i];
                    this.drawClipped(
                        frameAnim[frameData[1]][0],
                        frameAnim[frameData[1]][2],
                        frameAnim[frameData[1]][3],
                        frameAnim[frameData[1]][1]
                    );
                    frameData[2]++;
                    if (frameData[2] == frameAnim[frameData[1]][4]) {
                        frameData[2] = 0;
                        frameData[1]++;
                        if (frameData[1] > frameAnim.length - 1) {
                            frameData[1] = 0;
                        }
                    }
                    break;
                    
                // Repeats each piece header[1] times across and header[2] times down, stepping by
                // its drawn width and height.
                case 2:  // Tiled repeat
                    byte[] tileData1 = this.game.stageLayers[layerIndex][i];
                    short[][] tileAnim = this.game.stageAnimations[layerIndex][i];
                    for (int j = 0; j < tileAnim.length; j++) {
                        this.tileWidth = pickShort(tileAnim[j][1], this.game.stageFrames[tileAnim[j][0]][3], this.game.stageFrames[tileAnim[j][0]][4]);
                        this.tileHeight = selectShort(tileAnim[j][1], this.game.stageFrames[tileAnim[j][0]][3], this.game.stageFrames[tileAnim[j][0]][4]);
                        for (int row = 0; row < tileData1[2]; row++) {
                            for (int col = 0; col < tileData1[1]; col++) {
                                this.drawClipped(
                                    tileAnim[j][0],
                                    tileAnim[j][2] + this.tileWidth * col,
                                    tileAnim[j][3] + this.tileHeight * row,
                                    tileAnim[j][1]
                                );
                            }
                        }
                    }
                    break;
                    
                // Moves each piece by header[3] px per call and keeps it within one tile of the
                // reference x in row [4], so the repeated tiles loop without a gap. Example:
                // reference 0, tile width 100, speed -3: x runs 0, -3, …, -99, then -102 wraps to
                // -2.
                case 3:  // Scrolling tiles
                    byte[] scrollData = this.game.stageLayers[layerIndex][i];
                    short[][] scrollAnim = this.game.stageAnimations[layerIndex][i];
                    for (int j = 0; j < scrollAnim.length; j++) {
                        this.tileWidth = pickShort(scrollAnim[j][1], this.game.stageFrames[scrollAnim[j][0]][3], this.game.stageFrames[scrollAnim[j][0]][4]);
                        this.tileHeight = selectShort(scrollAnim[j][1], this.game.stageFrames[scrollAnim[j][0]][3], this.game.stageFrames[scrollAnim[j][0]][4]);
                        scrollAnim[j][2] += scrollData[3];
                        
                        // Wrap scrolling position
                        if (scrollData[3] < 0) {
                            // Moving left: once x has fallen a full tile below the reference, add
                            // a tile back.
                            scrollAnim[j][2] = (short) (scrollAnim[j][2] <= scrollAnim[j][4] - this.tileWidth ? 
                                                       scrollAnim[j][2] + this.tileWidth : (int) scrollAnim[j][2]);
                        } else if (scrollData[3] > 0) {
                            scrollAnim[j][2] = (short) (scrollAnim[j][2] >= scrollAnim[j][4] + this.tileWidth ? 
                                                       scrollAnim[j][2] - this.tileWidth : (int) scrollAnim[j][2]);
                        }
                        
                        for (int row = 0; row < scrollData[2]; row++) {
                            for (int col = 0; col < scrollData[1]; col++) {
                                this.drawClipped(
                                    scrollAnim[j][0],
                                    scrollAnim[j][2] + this.tileWidth * col,
                                    scrollAnim[j][3] + this.tileHeight * row,
                                    scrollAnim[j][1]
                                );
                            }
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * Cover the screen with a translucent overlay
     */
    final void drawBackdrop() {
        // Whole-screen version of fillBand: 360 rows of black at alpha game.fadeLevel from the
        // shared row buffer, created on first use.
        if (this.game.fadeRow == null) {
            this.game.fadeRow = new int[640];
        }
        
        for (int i = 0; i < this.game.fadeRow.length; i++) {
            this.game.fadeRow[i] = this.game.fadeLevel << 24 | 0;
        }
        
        for (int i = 0; i < 360; i++) {
            this.graphics.drawRGB(this.game.fadeRow, 0, 640, 0, i, 640, 1, true);
        }
    }
    
    /**
     * Choose the set of touch areas (InputState.hitAreas) for the current game state
     */
    public final void updateHitAreaSet() {
        // Must run before touches are routed, since pointerPressed, handleHitArea and
        // pointerReleased all read hitAreaSet. States not listed get -1, which disables routing,
        // and the message, dialog or menu flags of a state pick its sub-set.
        if (this.suspended) {
            this.hitAreaSet = 34;
        } else {
            switch (this.game.state) {
                case 2:
                    this.hitAreaSet = 0;
                    break;
                case 5:
                    this.hitAreaSet = 7;
                    if (this.game.confirmOverwrite) {
                        this.hitAreaSet = 8;
                    }
                    break;
                case 7:
                    // A shown message takes priority over the button bar.
                    if (this.message != null) {
                        this.hitAreaSet = 1;
                    } else if (this.game.motion.hero.buttonBarOpen) {
                        this.hitAreaSet = 6;
                    } else {
                        this.hitAreaSet = 11;
                    }
                    break;
                case 8:
                    // Battle priority: message, then minimap, then prompt, then button bar, then
                    // the plain battle set.
                    if (this.message != null) {
                        this.hitAreaSet = 1;
                    } else if (this.game.stage.minimapOpen) {
                        this.hitAreaSet = 24;
                    } else if (this.game.promptOpen) {
                        this.hitAreaSet = 33;
                    } else if (this.game.motion.hero.buttonBarOpen) {
                        this.hitAreaSet = 37;
                    } else {
                        this.hitAreaSet = 10;
                    }
                    break;
                case 10:
                    this.hitAreaSet = 4;
                    break;
                case 11:
                    this.hitAreaSet = 16;
                    break;
                case 12:
                    this.hitAreaSet = 17;
                    break;
                case 13:
                    if (this.cancelRequested) {
                        this.hitAreaSet = 1;
                    } else if (this.game.itemMenuOpen || this.game.identifyOpen || this.game.sellOpen) {
                        // Sell dialog first, then identify dialog, then item menu.
                        if (!this.game.sellOpen) {
                            if (!this.game.identifyOpen) {
                                this.hitAreaSet = 18;
                            } else {
                                this.hitAreaSet = 8;
                            }
                        } else {
                            this.hitAreaSet = 15;
                        }
                    } else {
                        this.hitAreaSet = 13;
                    }
                    break;
                case 14:
                    if (!this.game.dialogOpen) {
                        this.hitAreaSet = 19;
                    } else {
                        this.hitAreaSet = 29;
                    }
                    break;
                case 15:
                case 17:
                case 22:
                case 31:
                case 35:
                case 43:
                    this.hitAreaSet = 30;
                    break;
                case 16:
                    if (!this.game.identifyOpen) {
                        this.hitAreaSet = 13;
                    } else {
                        this.hitAreaSet = 8;
                    }
                    break;
                case 18:
                    if (this.message != null) {
                        this.hitAreaSet = 1;
                    } else {
                        this.hitAreaSet = 30;
                    }
                    break;
                case 19:
                    this.hitAreaSet = 1;
                    break;
                case 20:
                    this.hitAreaSet = 27;
                    break;
                case 21:
                    this.hitAreaSet = 38;
                    break;
                case 23:
                    if (this.cancelRequested) {
                        this.hitAreaSet = 1;
                    }
                    if (!this.game.dialogOpen) {
                        this.hitAreaSet = 25;
                    } else if (this.game.promptOpen) {
                        this.hitAreaSet = 33;
                    } else {
                        this.hitAreaSet = 29;
                    }
                    break;
                case 24:
                    this.hitAreaSet = 26;
                    break;
                case 25:
                case 40:
                    // Quantity picker open uses set 15, the plain list set 9.
                    if (this.game.selectPending) {
                        this.hitAreaSet = 15;
                    } else {
                        this.hitAreaSet = 9;
                    }
                    break;
                case 26:
                    if (!this.game.shopPending) {
                        this.hitAreaSet = 13;
                    } else {
                        this.hitAreaSet = 35;
                    }
                    break;
                case 27:
                    if (this.cancelRequested) {
                        this.hitAreaSet = 1;
                    } else if (!InputState.enabled) {
                        this.hitAreaSet = 12;
                    } else {
                        this.hitAreaSet = 12;
                    }
                    break;
                case 28:
                    if (this.game.salvageOpen) {
                        this.hitAreaSet = 8;
                    } else {
                        this.hitAreaSet = 13;
                    }
                    break;
                case 29:
                    if (this.cancelRequested) {
                        this.hitAreaSet = 1;
                    } else if (!InputState.enabled) {
                        this.hitAreaSet = 14;
                    } else {
                        this.hitAreaSet = 14;
                    }
                    break;
                case 30:
                    this.hitAreaSet = 28;
                    break;
                case 32:
                case 33:
                case 34:
                    if (this.cancelRequested) {
                        this.hitAreaSet = 1;
                    } else if (!InputState.enabled) {
                        this.hitAreaSet = 30;
                    } else {
                        this.hitAreaSet = 30;
                    }
                    break;
                case 36:
                    this.hitAreaSet = 20;
                    break;
                case 37:
                    this.hitAreaSet = 22;
                    break;
                case 38:
                    if (this.game.promptOpen) {
                        this.hitAreaSet = 33;
                    } else if (this.game.selectPending) {
                        this.hitAreaSet = 30;
                    } else {
                        this.hitAreaSet = 21;
                    }
                    break;
                case 39:
                    this.hitAreaSet = 23;
                    break;
                case 42:
                    this.hitAreaSet = 8;
                    break;
                default:
                    // -1 leaves the state without touch routing.
                    this.hitAreaSet = -1;
            }
        }
        
        // This flag overrides the mode of every state
        if (this.game.promptOpen) {
            this.hitAreaSet = 33;
        }
    }
    
    /**
     * End the game loop; the MIDlet then finishes
     */
    public final void exitGame() {
        // run checks the flag once per frame, so the loop ends after the current frame and then
        // calls midlet.finish(true).
        this.exitRequested = true;
    }
    
    /**
     * Handle hide notification (pause game)
     */
    @Override
    public final void hideNotify() {
        // Ignored in states 0, 1 and 3, which paint as logo, image reveal and loading; otherwise
        // held input is cleared so no key stays pressed, the game is marked suspended and the
        // music paused.
        if (this.game.state == 3 || this.game.state == 0 || this.game.state == 1) {
            return;
        }
        InputState.resetInput();
        InputState.clearAll();
        this.suspended = true;
        this.game.musicPlayer.pause();
    }
    
    /**
     * Clear screen with background color
     */
    final void clear() {
        this.graphics.setColor(this.game.backgroundColor);
        this.graphics.fillRect(0, 0, 640, 360);
    }
    
    /**
     * Layout text across multiple lines with word wrapping
     */
    final void layoutText(String text, int maxWidth) {
        // Splits text into runs (labelTexts) and lines (labelLayout) for drawTextList. A run ends
        // at a tag or a wrap, and each line begins with a (-1, colour) pair so the colour carries
        // over. Markup is '<', a tag character, optional text and '>'. Wrapping measures with the
        // system font; there is room for 40 lines and 80 runs.
        this.lineSegments = new short[40][];
        StringBuffer[] lines = new StringBuffer[80];
        short runCount = 0;  // Number of text runs
        boolean runPending = false;  // A text run is pending
        this.lineCount = 0;
        short xPos = 0;  // Horizontal position within the line
        short textLength = (short) text.length();
        short currentColor = 0;  // Active colour code
        this.indentWidth = (short) this.charWidth;
        // lineSpacing = 12 + (68 - 36) / 2 = 28 with lineHeight 12.
        this.lineSpacing = (short) (this.lineHeight + (68 - this.lineHeight * 3) / 2);
        
        // Initialize first line
        storeSlotPair(-1, (short) 0, this.lineSegments[this.lineCount]);
        int charIndex = 0;
        
        while (charIndex < textLength) {
            if (text.charAt(charIndex) == '<') {  // Markup code
                // A run closed by a tag advances xPos by fixed widths, 6 px per ASCII and 12 px
                // per other character, so text after the tag continues on the same line.
                if (runPending) {
                    // Close the pending run and move past its width
                    storeSlotPair(runCount, xPos, this.lineSegments[this.lineCount]);
                    runCount++;
                    
                    for (int i = 0; i < lines[runCount - 1].toString().length(); i++) {
                        if (lines[runCount - 1].toString().charAt(i) < 128) {  // ASCII
                            xPos = (short) (xPos + 6);
                        } else {  // Extended character
                            xPos = (short) (xPos + 12);
                        }
                    }
                }
                
                // Process markup code
                int endBracket = text.indexOf('>', charIndex);
                byte tagIndex = 0;
                for (; tagIndex < this.tagChars.length && this.tagChars[tagIndex] != text.charAt(charIndex + 1); tagIndex++) {
                    ;
                }
                
                if (tagIndex >= 0 && tagIndex <= 7) {  // Color code
                    storeSlotPair(-1, tagIndex, this.lineSegments[this.lineCount]);
                    currentColor = tagIndex;
                } else if (tagIndex == 8) {  // Blank space of one indent, wrapping if needed
                    // Blank indent: moves one charWidth on, or starts a new line at that indent
                    // when it would pass maxWidth.
                    xPos = (short) (xPos + this.indentWidth);
                    if (xPos > maxWidth) {
                        xPos = this.indentWidth;
                        this.lineCount++;
                    }
                } else if (tagIndex == 9) {  // Line break
                    // Line break: starts a new line with the current colour so it carries over.
                    this.lineCount++;
                    storeSlotPair(-1, currentColor, this.lineSegments[this.lineCount]);
                    xPos = 0;
                } else if (tagIndex == 10) {  // Center alignment
                    // Centring: xPos = (maxWidth - width of the text from charIndex + 3 up to the
                    // next occurrence of the two-character marker in the literal) / 2, which takes
                    // the centring tag as three characters long. Example: 620 px wide with 200 px
                    // of text gives xPos 210.
                    xPos = (short) ((maxWidth - this.font.stringWidth(text.substring(charIndex + 3, text.indexOf("<回", charIndex + 3)))) >> 1);
                }
                
                charIndex = endBracket + 1;
                runPending = false;
            } else {  // Regular character
                // Characters are appended one at a time, and the system font width of the run plus
                // xPos is checked against maxWidth.
                if (lines[runCount] == null) {
                    lines[runCount] = new StringBuffer();
                }
                lines[runCount].append(text.charAt(charIndex));
                
                // Check if line exceeds max width
                if (this.font.stringWidth(lines[runCount].toString()) + xPos > maxWidth) {
                    // Remove last character and start new line
                    lines[runCount].deleteCharAt(lines[runCount].length() - 1);
                    // On overflow the character was removed, the run is closed and a new line
                    // opened with the current colour; charIndex is not advanced, so the same
                    // character starts the next line.
                    storeSlotPair(runCount, xPos, this.lineSegments[this.lineCount]);
                    runCount++;
                    this.lineCount++;
                    xPos = 0;
                    storeSlotPair(-1, currentColor, this.lineSegments[this.lineCount]);
                } else {
                    if (charIndex >= textLength - 1) {
                        // End of text
                        storeSlotPair(runCount, xPos, this.lineSegments[this.lineCount]);
                        runCount++;
                        this.lineCount++;
                    }
                    charIndex++;
                }
                runPending = true;
            }
        }
        
        // Store final lines
        short[][] segments = new short[this.lineCount][];
        for (int i = 0; i < this.lineCount; i++) {
            segments[i] = this.lineSegments[i];
        }
        
        String[] textLines = new String[runCount];
        for (int i = 0; i < runCount; i++) {
            textLines[i] = lines[i].toString();
        }
        
        this.lineSegments = null;
        this.labelTexts = null;
        this.labelLayout = null;
        this.labelTexts = textLines;
        this.labelLayout = segments;
        this.textScroll = 0;
    }
    
    /**
     * Load font data from file
     */
    public final void loadFontData(String filename, int dataSize) {
        // Reads only the two code tables: an int count then that many ints for ASCII, then the
        // same for wide characters. Both must be in ascending order, since drawText finds glyphs
        // by binary search, and in the same order as the glyphs in fontData. On IOException the
        // stack trace is printed.
        this.asciiGlyphBytes = 12;
        this.wideGlyphBytes = 24;
        
        try {
            DataInputStream input = new DataInputStream(MIDPHelper.d(new Object().getClass(), filename));
            
            // Read the ASCII glyph codes
            this.asciiCodes = new int[input.readInt()];
            for (int i = 0; i < this.asciiCodes.length; i++) {
                this.asciiCodes[i] = input.readInt();
            }
            
            // Read the wide glyph codes
            this.wideCodes = new int[input.readInt()];
            for (int i = 0; i < this.wideCodes.length; i++) {
                this.wideCodes[i] = input.readInt();
            }
            
            input.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
    
    /**
     * Handle key press input
     */
    @Override
    protected final void keyPressed(int keyCode) {
        // Ignored in states 0, 1 and 3. Otherwise the key reaches InputState only when
        // scriptRunner.redraw or cancelRequested is set, but any press still clears the hero's
        // path.
        if (this.game.state != 0 && this.game.state != 1 && this.game.state != 3) {
            if (this.game.scriptRunner.redraw || this.cancelRequested) {
                InputState.onKeyPressed(keyCode);
            }
            this.game.motion.hero.clearPath();
        }
    }
    
    /**
     * Handle key release input
     */
    @Override
    protected final void keyReleased(int keyCode) {
        // Forwarded in every state, so releases reach InputState even where presses are filtered.
        InputState.onKeyReleased(keyCode);
    }
    /**
     * frames[0] is the image drawn centred in state 0.
     */
    Image[] frames;
    /**
     * Hit points before a restore; message 27 shows status[2] - lastHp as the amount restored.
     */
    int lastHp;
    /**
     * Either this flag or resume darkens the city or battle scene with drawBackdrop.
     */
    public boolean pausedScript;
    public boolean resume;

    @Override
    public final void paint(Graphics graphics) {
        // Stores the Graphics for every helper and links drawer and view to it; all drawing in
        // this call goes through this object, so the draw helpers only work from inside paint.
        this.graphics = graphics;
        drawer.renderer = this.graphics;
        this.graphics.setFont(font);
        // 黑色背景
        this.graphics.setColor(0);
        this.graphics.fillRect(0, 0, 640, 360);
        view.drawer = drawer;
        drawer.bounds = view;
        switch (game.state) {
            case 0:
                drawer.renderer.setColor(0xff9000);
                drawer.renderer.fillRect(0, 0, 640, 360);
                drawer.drawImage(frames[0], 320, 180, 0, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 640, 360);
                int imgW = image.getWidth();
                int imgH = image.getHeight();
                int offsetX = (640 - imgW) >> 1;
                int offsetY = (360 - imgH) >> 1;
                // 按进度逐步展开图片
                drawer.renderer.setClip(offsetX, offsetY, (imgW * (game.stepCount << 1)) / 20, imgH);
                drawer.drawImage(image, offsetX, offsetY, 0, Graphics.TOP | Graphics.LEFT);
                graphics.setClip(0, 0, 640, 360);
                break;
            case 2: // 音乐设置
                graphics.setColor(0);
                graphics.fillRect(0, 0, 640, 360);
                graphics.setColor(0xffffff);
                drawText("是否开启音乐？", 320, 140, Graphics.TOP | Graphics.HCENTER, fontData);
                drawText("建议关闭音乐增加游戏速度", 320, 160, Graphics.TOP | Graphics.HCENTER, fontData);
                drawText("是", 10, 350, Graphics.BOTTOM | Graphics.LEFT, fontData);
                drawText("否", 630, 350, Graphics.BOTTOM | Graphics.RIGHT, fontData);
                break;
            case 3:
                drawLoadingProgress(10);
                break;
            case 4:
                // Intro steps 8 and 10 put a white flash behind the frame.
                if (game.introStep == 8 || game.introStep == 10) {
                    graphics.setColor(0xffffff);
                    graphics.fillRect(0, 0, 640, 360);
                }
                game.motion.drawSprite(game.menuSprites, game.menuTable, game.menuFrames, 320, 178,
                        game.introFrames[game.introStep], true);
                // Steps 11–15 draw the overlay and lower fadeLevel by fadeStep each frame, fading
                // in from black, then draw frame 5 above the overlay.
                if (game.introStep > 10 && game.introStep < 16) {
                    drawBackdrop();
                    if (game.fadeLevel > 0) {
                        game.fadeLevel -= game.fadeStep;
                    }
                    game.motion.drawSprite(game.menuSprites, game.menuTable, game.menuFrames, 320, 178, 5, true);
                    break;
                }
                break;
            case 5:
                // The menu background alternates frames 27 and 28 every two ticks.
                game.motion.drawSprite(game.menuSprites, game.menuTable, game.menuFrames, 320, 178,
                        27 + ((game.blinkTimer % 4 < 2) ? 0 : 1), true);
                // 绘制选择框
                graphics.drawRegion(game.menuSprites[2], buttonRects[game.lengths[game.saveVersion][game.menuChoice]][0],
                        buttonRects[game.lengths[game.saveVersion][game.menuChoice]][1],
                        buttonRects[game.lengths[game.saveVersion][game.menuChoice]][2],
                        buttonRects[game.lengths[game.saveVersion][game.menuChoice]][3], 0, 247, 305, Graphics.TOP | Graphics.LEFT);
                if (game.confirmOverwrite) {
                    drawLayer(13, 200, 160, false);
                    drawText("是否清除当前进度", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                break;
            case 6:
                drawLoadingProgress(10);
                break;
            case 7:
                game.cityLevel.render();
                drawTaskGoals();
                if (pausedScript || resume) {
                    drawBackdrop();
                }
                graphics.drawImage(game.rpgSprites[0], 596, 15, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0);
                if (game.motion.hero.buttonBarOpen) {
                    drawHud();
                }
                break;
            case 8:
                // Phase 2 skips the stage and shows only the overlay text; phase 3 draws a black
                // screen with the hero's transformation frames, plus drawSplash once step reaches
                // 27.
                if (game.motion.phase != 2) {
                    game.stage.draw();
                    drawTaskGoals();
                    if (pausedScript || resume) {
                        drawBackdrop();
                    }
                }
                Motion battle = game.motion;
                if (battle.phase != 0) {
                    battle.game.gameScreen.drawBackdrop();
                    if (battle.phase == 2) {
                        battle.game.gameScreen.graphics.setColor(0xffffff);
                        battle.game.gameScreen.drawText("获得足够战魂，变身升级", 320, 170, 17, battle.game.gameScreen.fontData);
                    } else if (battle.phase == 3) {
                        battle.game.gameScreen.graphics.setColor(0);
                        battle.game.gameScreen.graphics.fillRect(0, 0, 640, 360);
                        if (battle.step >= 27) {
                            battle.game.gameScreen.drawSplash();
                        }
                        battle.game.gameScreen.drawSprites(battle.hero.sprites, battle.hero.mouData,
                                battle.hero.frameRects, 320, 230, battle.phaseFrames[battle.step]);
                    }
                }
                graphics.drawImage(game.rpgSprites[0], 596, 15, Graphics.TOP | Graphics.LEFT);
                if (game.motion.hero.buttonBarOpen) {
                    drawHud();
                }
                break;
            case 10: // 录存档
                beginFrame();
                drawLayer(15, 200, 0x14, true);
                drawCounter(305, 320);
                if (game.saving) {
                    graphics.setColor(0);
                    drawRows(0, 165);
                    drawText("保存中……", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                break;
            case 11:
                beginFrame();
                drawLayer(game.tab + 1, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.setColor(0);
                switch (game.tab) {
                    case 0:
                        graphics.drawImage(game.stateSprites[23], 243, 125, 0);
                        drawText(elementNames[game.motion.hero.weaponLevel], 263, 97, Graphics.BOTTOM | Graphics.LEFT,
                                fontData);
                        drawText(game.motion.hero.status[2] + "/" + game.motion.hero.maxHp, 339, 117, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.status[3] + "/" + game.motion.hero.maxMp, 339, 137, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.attack + "", 339, 157, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.defense + "", 339, 177, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.critical + "", 339, 197, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.status[0] + "", 263, 218, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        // At level 99 the experience numerator is shown as 0.
                        if (game.motion.hero.status[0] < 99) {
                            drawText(game.motion.hero.status[1] + "/" + Motion.expForLevel(game.motion.hero.status[0]),
                                    339, 218, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        } else {
                            drawText("0/" + Motion.expForLevel(game.motion.hero.status[0]), 339, 218, Graphics.BOTTOM | Graphics.LEFT,
                                    fontData);
                        }
                        // 显示装备槽
                        for (int i = 0; i < 3; i++) {
                            GameData entity = (GameData) game.motion.hero.equipment.get(i);
                            drawLabel(entity.kind,
                                    entity.quality, 292, 229 + (i * 24));
                        }
                        break;
                    case 1:
                        drawText((game.motion.hero.rank + 1) + "", 309, 104, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.status[4] + "/" + Motion.rankCost((byte) (game.motion.hero.rank + 1)),
                                309, 118, 0, fontData);
                        drawText(skillNames[0], 310, 155,
                                Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.weaponLevel != 0 ? skillNames[game.motion.hero.weaponLevel] : "无", 310, 183,
                                Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText("攻击段数", 252, 232, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText(game.motion.hero.comboLength + "", 342, 232, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        drawText("伤害加成", 252, 256, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        // Damage bonus shown is 130% plus 5% per rank: rank 2 gives 140%.
                        drawText((game.motion.hero.rank * 5 + 130) + "%", 342, 256, Graphics.BOTTOM | Graphics.LEFT, fontData);
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                drawEquipSlots();
                break;
            case 13:
                if (game.inLevel) {
                    game.stage.draw();
                } else {
                    game.cityLevel.render();
                }
                drawLayer(7, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.setClip(200, 88, 240, 120);
                drawItemGrid(game.items, 255, 124 + (game.gridScroll * 41), 41, 43);
                graphics.setClip(0, 0, 640, 360);
                // 绘制背包拥有数量/背包总数
                graphics.setColor(0);
                // Bag fill as count / capacity: the count is placed at 370 minus 5 px per digit
                // and the capacity at 390 minus 5 px per digit, around the '/' at 375.
                drawNumber(game.items.count, countDigits(game.items.count),
                        370 - (countDigits(game.items.count) * 5), 212, 5, 7, game.itemIcon,
                        countDigits(game.items.count), Graphics.TOP | Graphics.LEFT, false);
                drawNumber(game.items.elements.length, countDigits(game.items.elements.length),
                        390 - (countDigits(game.items.elements.length) * 5), 212, 5, 7, game.itemIcon,
                        countDigits(game.items.elements.length),
                        Graphics.TOP | Graphics.LEFT, false);
                graphics.setClip(0, 0, 640, 360);
                drawText("/", 375, 210, Graphics.TOP | Graphics.HCENTER, fontData);
                drawBlinkBox(254 + (game.gridCol * 43), 108 + (game.gridLine * 41), 44, 40);
                if (GameController.itemAt(game.items, game.cursor) != null) {
                    drawItemDetails((GameData)
                            GameController.itemAt(game.items, game.cursor), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                if (game.itemMenuOpen) {
                    // Categories 4 and above, except 6, get the single-button menu (layer 30);
                    // others get the two-choice menu whose choice is subChoice, 76 px apart.
                    if (GameController.getItemCategory(game.selectedKind) >= 4
                            && GameController.getItemCategory(game.selectedKind) != 6) {
                        drawLayer(30, 200, 160, false);
                        drawBlinkBox(316, 194, 32, 32);
                    } else {
                        drawLayer(8, 200, 0xa0, false);
                        drawBlinkBox(275 + (game.subChoice * 76), 194, 32, 32);
                    }
                }
                if (game.identifyOpen) {
                    drawIdentifyConfirm();
                }
                if (game.sellOpen) { // 卖出数量选择
                    drawLayer(9, 200, 0xa0, false);
                    graphics.setColor(0);
                    drawText("卖出数量", 250, 180, 0, fontData);
                    graphics.fillTriangle(330, 185, 335, 180, 335, 190);
                    drawText(game.quantity + 1 + "", 350, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                    graphics.fillTriangle(365, 180, 365, 190, 370, 185);
                    // Sell total: price × (quantity + 1).
                    GameData entity = (GameData) game.items.get(game.cursor);
                    drawText("获得元宝" + (entity.price * (game.quantity + 1)), 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                break;
            case 14:
                beginFrame();
                drawLayer(game.tab + 10, 200, 0x14, true);
                drawCounter(305, 320);
                switch (game.tab) {
                    case 0:
                        drawColoredText(hintTexts[game.savedProgress], 245, 110, 0x96, 0, colors[1], 0);
                        break;
                    case 1:
                        if (game.missionActive && game.missionKind == 0) {
                            drawTextList(235, 95, 8, true);
                            drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 90, 0, Graphics.BOTTOM | Graphics.HCENTER);
                            drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 315, 3, Graphics.BOTTOM | Graphics.HCENTER);
                        } else if (game.mainMissionsDone == 46) {
                            drawColoredText("您已完成全部任务。", 240, 115, 0xa0, 0, 0, 0);
                        } else {
                            drawColoredText("当前无任务。在顺风镖局可以接受任务。", 240, 115, 0xa0, 0, 0, 0);
                        }
                        break;
                    case 2:
                        if (game.missionActive && game.missionKind == 1) {
                            drawTextList(235, 95, 8, true);
                            drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 90, 0, Graphics.BOTTOM | Graphics.HCENTER);
                            drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 315, 3, Graphics.BOTTOM | Graphics.HCENTER);
                        } else if (game.sideMissionsDone == 36) {
                            drawColoredText("您已完成全部任务。", 240, 115, 0xa0, 0, 0, 0);
                        } else {
                            drawColoredText("当前无任务。在顺风镖局可以接受任务。", 240, 115, 0xa0, 0, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                if (game.dialogOpen) {
                    drawAbandonConfirm();
                }
                break;
            case 15:
                drawLayer(14, 0, 0, true);
                graphics.setColor(0);
                // Completion percentages: progress of 58, main missions of 46, side missions of
                // 36; 23 main missions show 50%.
                drawText((game.progress * 100 / 58) + "%", 105, 78, 0, fontData);
                drawText((game.mainMissionsDone * 100 / 46) + "%", 105, 118, 0, fontData);
                drawText((game.sideMissionsDone * 100 / 36) + "%", 105, 158, 0, fontData);
                break;
            case 16:
                beginFrame();
                drawLayer(4, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.setClip(200, 88, 240, 120);
                drawItemGrid(game.shopList, 255, 124 + (game.gridScroll * 41), 41, 43);
                graphics.setClip(0, 0, 640, 360);
                drawBlinkBox(254 + (game.gridCol * 43), 108 + (game.gridLine * 41), 44, 40);
                if (GameController.itemAt(game.shopList, game.cursor) != null) {
                    drawItemDetails((GameData)
                            GameController.itemAt(game.shopList, game.cursor), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                if (game.identifyOpen) {
                    drawIdentifyConfirm();
                }
                break;
            case 17:
                drawEquipStats();
                break;
            case 18:
                beginFrame();
                drawLayer(6, 200, 0x14, true);
                graphics.drawImage(
                        game.stateSprites[0], 320, 145, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(
                        game.stateSprites[1], 318, 99, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(game.stateSprites[2], 269, 162, Graphics.HCENTER | Graphics.VCENTER);
                graphics.drawImage(
                        game.stateSprites[3], 364, 162, Graphics.HCENTER | Graphics.VCENTER);
                // weaponLevel has to be 1–3 here because it indexes elementRelations and elements
                // with - 1.
                drawColoredText(elementRelations[game.motion.hero.weaponLevel - 1], 230, 220, 180, 0, 0, 0);
                String[] elements = {"火属性发动", "水属性发动", "木属性发动"};
                if (game.blinkTimer % 10 < 7) {
                    drawShadowText(elements[game.motion.hero.weaponLevel - 1], 320, 50, Graphics.TOP | Graphics.HCENTER, 0xffffff, 0xff);
                }
                break;
            case 19:
                drawDialogText();
                break;
            case 20: // 设置
                drawLayer(21, 200, 0x14, true);
                graphics.setColor(0);
                drawText("游戏设置", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
                drawText("音乐： ", 280, 170, Graphics.TOP | Graphics.HCENTER, fontData);
                drawText(game.soundChoice == 0 ? "开" : "关", 340, 170, Graphics.TOP | Graphics.HCENTER, fontData);
                drawer.drawImage(game.interfaceImage, 370, 170, 5, Graphics.TOP | Graphics.RIGHT);
                drawer.drawImage(game.interfaceImage, 310, 170, 6, Graphics.TOP | Graphics.LEFT);
                break;
            case 21: // 帮助
                drawLayer(21, 200, 0x14, true);
                drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 88, 0, Graphics.BOTTOM | Graphics.HCENTER);
                drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 315, 3, Graphics.BOTTOM | Graphics.HCENTER);
                graphics.setColor(0);
                drawText("游戏帮助", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
                // 帮助文字
                drawTextList(220, 90, 8, false);
                break;
            case 22: // 关于
                drawLayer(21, 200, 0x14, true);
                graphics.setColor(0);
                drawText("关于", 320, 40, Graphics.TOP | Graphics.HCENTER, fontData);
                // 关于文字
                drawTextList(220, 90, 8, false);
                break;
            case 23:
                beginFrame();
                drawLayer(game.tab + 23, 200, 0x14, true);
                drawDialogTable(5, 115, 30, game.subCursor);
                drawCounter(305, 320);
                drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 87, 0, Graphics.BOTTOM | Graphics.HCENTER);
                drawer.drawImage(game.interfaceImage, 320, game.blinkTimer % 2 + 307, 3, Graphics.BOTTOM | Graphics.HCENTER);
                if (game.dialogOpen) {
                    drawAbandonConfirm();
                }
                break;
            case 24:
                drawRewardPanel();
                break;
            case 25:
                drawTradeDialog();
                break;
            case 26:
                beginFrame();
                drawLayer(4, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.setClip(200, 88, 240, 120);
                drawItemGrid(game.shopList, 255, 124 + (game.gridScroll * 41), 41, 43);
                graphics.setClip(0, 0, 640, 360);
                graphics.setColor(0);
                drawNumber(game.shopList.count, countDigits(game.shopList.count),
                        370 - (countDigits(game.shopList.count) * 5), 212, 5, 7, game.itemIcon,
                        countDigits(game.shopList.count), Graphics.TOP | Graphics.LEFT, false);
                drawNumber(game.shopList.elements.length, countDigits(game.shopList.elements.length),
                        390 - (countDigits(game.shopList.elements.length) * 5), 212, 5, 7, game.itemIcon,
                        countDigits(game.shopList.elements.length),
                        Graphics.TOP | Graphics.LEFT, false);
                graphics.setClip(0, 0, 640, 360);
                drawText("/", 375, 210, Graphics.TOP | Graphics.HCENTER, fontData);
                drawBlinkBox(254 + (game.gridCol * 43), 108 + (game.gridLine * 41), 44, 40);
                if (GameController.itemAt(game.shopList, game.cursor) != null) {
                    drawItemDetails((GameData)
                            GameController.itemAt(game.shopList, game.cursor), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                if (game.shopPending) {
                    drawLayer(13, 200, 0xa0, false);
                    graphics.setColor(0);
                    drawText("是否花费100元宝鉴定", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                    drawBlinkBox(0x10a + (game.cursorX * 104), 208, 20, 20);
                }
                break;
            case 27:
                drawForgeMenu();
                break;
            case 28:
                beginFrame();
                drawLayer(4, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.setClip(200, 88, 240, 120);
                drawItemGrid(game.shopList, 0xff, 124 + (game.gridScroll * 41), 41, 43);
                graphics.setClip(0, 0, 640, 360);
                graphics.setColor(0);
                drawNumber(game.shopList.count, countDigits(game.shopList.count),
                        370 - (countDigits(game.shopList.count) * 5), 212, 5, 7, game.itemIcon,
                        countDigits(game.shopList.count), Graphics.TOP | Graphics.LEFT, false);
                drawNumber(game.shopList.elements.length, countDigits(game.shopList.elements.length),
                        390 - (countDigits(game.shopList.elements.length) * 5), 212, 5, 7, game.itemIcon,
                        countDigits(game.shopList.elements.length),
                        Graphics.TOP | Graphics.LEFT, false);
                graphics.setClip(0, 0, 640, 360);
                drawText("/", 375, 210, Graphics.TOP | Graphics.HCENTER, fontData);
                drawBlinkBox(
                        254 + (game.gridCol * 43), 108 + (game.gridLine * 41), 44, 40);
                if (GameController.itemAt(game.shopList, game.cursor) != null) {
                    drawItemDetails((GameData)
                            GameController.itemAt(game.shopList, game.cursor), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                if (game.salvageOpen) { // 是否分解
                    drawLayer(13, 200, 0xa0, false);
                    drawText("是否分解", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                }
                break;
            case 29:
                drawWeaponPanel();
                break;
            case 30:
                drawWeaponForge();
                break;
            case 31:
                drawSalvage();
                break;
            case 32:
                drawRefineScreen();
                break;
            case 33:
                drawRefineDetail();
                break;
            case 34:
                drawObtainedItem();
                break;
            case 35: // 购买提示
                drawLayer(6, 200, 0x14, true);
                graphics.setColor(0);
                // bufferSize selects what is drawn: 0 purchasePrompts, 1 waitText, 2 a failure
                // line, 3 the result, 4 payConfirmPrompts, 5 paymentThanks, each array indexed by
                // menuAction.
                switch (game.bufferSize) {
                    case 0:
                        drawColoredText(purchasePrompts[game.menuAction], 220, 60, 200, 0, 0, 0);
                        break;
                    case 1:
                        graphics.drawString(waitText, 320, 180, 33);
                        break;
                    case 2:
                        drawColoredText("购买失败", 220, 60, 200, 0, 0, 0);
                        break;
                    case 3:
                        // Action 4 builds its result from selectedSlot; purchaseDone covers
                        // actions 0–3.
                        if (game.menuAction == 4) {
                            String[] buffer = {"生铁套装", "伏魔套装",
                                    "紫金套装", "混元套装", "如意套装", "齐天套装"};
                            drawColoredText("获得" + buffer[game.selectedSlot] + "，请注意保存游戏进度。", 220, 0x8c,
                                    600, 0, 0, 0);
                        } else {
                            drawColoredText(purchaseDone[game.menuAction], 220, 0x8c, 200, 0, 0, 0);
                        }
                        break;
                    case 4:
                        drawColoredText(payConfirmPrompts[game.menuAction], 220, 0x3c, 200, 0, 0, 0);
                        break;
                    case 5:
                        drawColoredText(paymentThanks[game.menuAction], 220, 0x3c, 200, 0, 0, 0);
                        break;
                    default:
                        break;
                }
                break;
            case 36:
                drawShop();
                break;
            case 37:
                drawGameShop();
                break;
            case 38:
                drawSetShop();
                break;
            case 39:
                drawGodForge();
                break;
            case 40:
                drawTradeDialog();
                break;
            case 42: // 确认返回
                drawLayer(13, 200, 0xa0, false);
                drawText("确定返回主菜单", 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                break;
            case 43:
                String[] sets = {"*【生铁套装】#", "*【伏魔套装】#",
                        "*【紫金套装】#", "*【混元套装】#"};
                drawLayer(6, 200, 0x14, true);
                graphics.setColor(0);
                String buffer = "获得" + sets[game.selectedSlot] + "，剩余" + game.money
                        + "元宝";
                drawColoredText(buffer, 220, 0xa0, 0x258, 0, 0, 0xff0000);
                break;
        }
        // Overlays follow in a fixed order so later ones cover earlier ones: transition box,
        // confirm prompt, typed message, fade, then the pause screen over everything.
        if (game.pendingTransition) {
            // 绘制提示框
            switch (game.messageMode) {
                case 0:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    // Id 18 adds the amount gained, 19 the money held, 27 the hit points restored
                    // and current hit points, and 37 is drawn in red.
                    if (game.messageId == 18) {
                        drawText(messages[game.messageId], 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                        drawText("获得" + (game.quantity + 1) + "个", 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
                    } else if (game.messageId == 19) {
                        drawText(messages[game.messageId], 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                        drawText("共有元宝" + game.money, 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
                    } else if (game.messageId == 27) {
                        drawText(messages[game.messageId] + (game.motion.hero.status[2] - lastHp),
                                320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                        drawText("现有生命" + game.motion.hero.status[2], 320, 200, Graphics.TOP | Graphics.HCENTER, fontData);
                    } else if (game.messageId == 37) {
                        graphics.setColor(0xff0000);
                        drawText(messages[game.messageId], 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                    } else {
                        drawText(messages[game.messageId], 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
                    }
                    break;
                case 1: // 闪烁提示
                    // Mode 1 flashes at the bottom only in battle, visible 3 of every 4 ticks.
                    if (game.blinkTimer % 4 < 3 && game.state == 8) {
                        drawShadowText(messages[game.messageId], 320, 360, Graphics.BOTTOM | Graphics.HCENTER, 0xffffff, 0xff0000);
                    }
                    break;
                case 2:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    drawText(messages[game.messageId], 220, 185, 0, fontData);
                    if (game.rewardItem.kind < 18) {
                        drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 340, 210,
                                (game.rewardItem.element + 48));
                    }
                    drawSprites(game.itemSprites, game.itemTable, game.itemFrames, 340, 210, game.rewardItem.kind);
                    drawLabel(game.rewardItem.kind, game.rewardItem.quality,
                            370, 185);
                    break;
                case 3:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    // Lists the items whose bit is set in tradeMask, bit b mapping to kind
                    // tradeRow × 6 + b. Example: tradeRow 1 and mask 5 list kinds 6 and 8.
                    drawColoredText(messages[game.messageId] + " "
                                    + (((game.tradeMask & (1 << 0)) != 0) ? (itemNames[game.tradeRow * 6]
                                    + " ") : "")
                                    + (((game.tradeMask & (1 << 1)) != 0) ? itemNames[(game.tradeRow * 6) + 1]
                                    + " " : "")
                                    + (((game.tradeMask & (1 << 2)) != 0) ? itemNames[(game.tradeRow * 6) + 2]
                                    + " " : "")
                                    + (((game.tradeMask & (1 << 3)) != 0) ? itemNames[(game.tradeRow * 6) + 3]
                                    + " " : "")
                                    + (((game.tradeMask & (1 << 4)) != 0) ? itemNames[(game.tradeRow * 6) + 4]
                                    + " " : ""),
                            220, 180, 200, 0xff0000, 0, 0);
                    break;
                case 4:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    drawText(messages[game.messageId], 220, 185, 0, fontData);
                    graphics.setColor(0xff0000);
                    drawText("红色" + itemNames[game.refineIndex] + "未获得", charWidth * 4 + 220,
                            185,
                            0, fontData);
                    break;
                default:
                    break;
            }
        }
        if (game.promptOpen) {
            drawLayer(13, 200, 0xa0, false);
            graphics.setColor(0);
            drawText(confirmTexts[game.promptId], 320, 180, Graphics.TOP | Graphics.HCENTER, fontData);
        }
        drawMessage();
        if (game.fading) {
            drawBackdrop();
        }
        if (suspended) { // 暂停画面
            // Reset the clip first, since a helper may have left one set, so the pause screen
            // covers the whole canvas.
            graphics.setClip(0, 0, 640, 360);
            graphics.setColor(0);
            graphics.fillRect(0, 0, 640, 360);
            graphics.setColor(-1);
            drawText("游戏暂停", 320, 180, Graphics.BOTTOM | Graphics.HCENTER, fontData);
            drawText("返回", 580, 330, Graphics.BOTTOM | Graphics.RIGHT, fontData);
        }
    }
    private int dragX; // 触屏拖动当前X坐标
    private int dragY; // 拖动当前Y坐标


    boolean dragging;
    private boolean dragActive;

    int touchX;
    int touchY;

    @Override
    public final void pointerDragged(int x, int y) {
        // Only active while a minimap drag begun in pointerPressed is running. The anchor follows
        // the finger at no more than 64 px per axis; when the finger goes further, the anchor is
        // pulled to 64 px behind it and the regions are rebuilt. Example: anchor (300, 200) and
        // finger (400, 200) move the anchor to (336, 200), whose right region starts at 366 and so
        // holds the finger.
        if (dragActive) {
            int deltaX = x - dragX;
            int deltaY = y - dragY;
            int absDx = Math.abs(x - dragX);
            int absDy = Math.abs(y - dragY);
            if (absDx > 64) {
                if (deltaX > 0) {
                    dragX = x - 64;
                } else if (deltaX < 0) {
                    dragX = x + 64;
                }
                buildRegions(dragX, dragY);
            }
            if (absDy > 64) {
                if (deltaY > 0) {
                    dragY = y - 64;
                } else if (deltaY < 0) {
                    dragY = y + 64;
                }
                buildRegions(dragX, dragY);
            }
            // 手指在热区内时按下对应按键，离开时松开
            for (int i = 0; i < hotspots.length; i++) {
                if (InputState.hitTest(hotspots[i], x, y)) {
                    if (hotspots[i][4] == 0) {
                        if (!InputState.wasHeldPrev(4100)) {
                            InputState.pressKeys(4100);
                        }
                    } else if (hotspots[i][4] == 1) {
                        if (!InputState.wasHeldPrev(8448)) {
                            InputState.pressKeys(8448);
                        }
                    } else if (hotspots[i][4] == 2) {
                        if (!InputState.wasHeldPrev(16400)) {
                            InputState.pressKeys(16400);
                        }
                    } else if (hotspots[i][4] == 3) {
                        if (!InputState.wasHeldPrev(32832)) {
                            InputState.pressKeys(32832);
                        }
                    }
                } else if (hotspots[i][4] == 0) {
                    if (InputState.wasHeldPrev(4100)) {
                        InputState.releaseKeys(4100);
                    }
                } else if (hotspots[i][4] == 1) {
                    if (InputState.wasHeldPrev(8448)) {
                        InputState.releaseKeys(8448);
                    }
                } else if (hotspots[i][4] == 2) {
                    if (InputState.wasHeldPrev(16400)) {
                        InputState.releaseKeys(16400);
                    }
                } else if (hotspots[i][4] == 3) {
                    if (InputState.wasHeldPrev(32832)) {
                        InputState.releaseKeys(32832);
                    }
                }
            }
            // Drag movement cancels a pending tap recorded by pointerPressed.
            dragging = false;
        }
    }

    @Override
    protected final void pointerPressed(int x, int y) {
        // No touch handling in states 0, 1 and 3.
        if (game.state == 0 || game.state == 1 || game.state == 3) {
            return;
        } // 这些模式下不响应触屏

        // A minimap drag starts only with no cancel or script active; touching any hit area below
        // clears dragActive again.
        if (game.stage.minimapOpen && !cancelRequested && !game.scriptRunner.scriptActive) {
            dragX = x;
            dragY = y;
            buildRegions(dragX, dragY);
            dragActive = true;
        }

        if (((game.scriptRunner.redraw) || cancelRequested) && hitAreaSet != -1) {
            for (int i2 = 0; i2 < InputState.hitAreas[hitAreaSet].length; i2++) {
                int[] touchArea = InputState.hitAreas[hitAreaSet][i2];
                // Point-in-rectangle test with inclusive edges, negated by ^ true; every matching
                // area is handled, so overlapping areas all fire.
                if (((x < touchArea[0]) || (x > touchArea[0] + touchArea[2]) || (y < touchArea[1]) || (y > touchArea[1]
                        + touchArea[3]))
                        ^ true) {
                    handleHitArea(i2);
                    dragActive = false;
                }
            }
            // With no message and no blocking script, the touch is stored in touchX and touchY
            // with dragging set.
            if (message == null && (!FightScriptRunner.inScript || game.scriptRunner.conditionMet)) {
                touchX = x;
                touchY = y;
                dragging = true;
            }
        }
    }

    @Override
    protected final void pointerReleased(int x, int y) {
        // Releases the codes tied to the touched area, then ends any drag and clears its anchor.
        if (hitAreaSet != -1) {
            InputState.releaseAt(x, y, hitAreaSet);
        }
        dragging = false;
        dragActive = false;
        dragX = 0;
        dragY = 0;
    }

    @Override
    public final void run() {
        try {
            // Frame loop: game logic, then a repaint that serviceRepaints waits for, so paint
            // finishes before the next update. Frames are padded to at least 80 ms, about 12 per
            // second, while slower frames run as long as they take. Any exception ends the loop,
            // and finish(true) runs either way.
            while (!exitRequested) {
                long frameStart = System.currentTimeMillis();
                game.update();
                game.tick();
                repaint();
                serviceRepaints();
                long frameEnd = System.currentTimeMillis();
                // 每帧至少 80 毫秒
                if (frameEnd - frameStart < 80) {
                    Thread.sleep(80 - (frameEnd - frameStart));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        midlet.finish(true);
    }

    // Read and set by GameController, FightScriptRunner, CityLevel and Hero
    boolean pageDone;
    boolean lockFlag;
    boolean triggered;
    boolean guidePending;
    boolean guideBusy;
    boolean tipShowing;
    int tipKey;
    boolean visible;
    boolean redraw;
    byte moveSteps;
    int fadeTicks;
}
