package main;

import com.engine.core.ui.GraphicsContext;
import unnamed.Screen;

public final class GameScreen extends com.engine.core.ui.CanvasBase implements Runnable {
    GraphicsContext graphics;

    private int[][] hotspots; // 上、下、左、右四个方向的触控区域
    byte[] fontData;

    private Screen input = new Screen();
    public int[] colors = { // 颜色表
            0x000000, 0x65D86D, 0x3DB4EB, 0xB25FF9, 0xF9A12F, 0xEA314B
    };

    String[][] nameGroups = { // 妖怪名称分组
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

    private com.engine.core.ui.TextFont font = com.engine.core.ui.TextFont.create(32, 0, 8);
    private int charWidth = 12, lineHeight = 12;

    private int[][] buttonRects = {
            {0, 0, 148, 33}, {0, 33, 148, 33}, {0, 66, 148, 33}, {0, 99, 148, 33},
            {0, 132, 148, 33}, {0, 165, 148, 33}
    };

    private String[] elementNames = { // 技能名：野蛮冲撞，天火绝杀，冰河世纪，死亡缠绕
            "\u91ce\u86ee\u51b2\u649e", "\u5929\u706b\u7edd\u6740", "\u51b0\u6cb3\u4e16\u7eaa", "\u6b7b\u4ea1\u7f20\u7ed5"
    };

    String introText = "\u64cd\u4f5c\u4ecb\u7ecd\uff1a<\u56de>2\u30014\u30016\u30018\u952e\u79fb\u52a8<\u56de>\u70b9\u51fb\u51b2\u950b\u4f7f\u7528\u7269\u7406\u6280\u80fd<\u56de>\u70b9\u51fb\u6280\u80fd\u4f7f\u7528\u5c5e\u6027\u6280\u80fd<\u56de>5\u952e\u666e\u901a\u653b\u51fb\uff0c\u6301\u7eed\u63095\u952e\u53ef\u8fde\u7eed\u653b\u51fb<\u56de>\u70b9\u51fb\u5730\u56fe\u67e5\u770b\u5c0f\u5730\u56fe<\u56de>\u70b9\u51fb\u56de\u8840\u5feb\u901f\u4f7f\u7528\u6062\u590d\u9053\u5177<\u56de>\u70b9\u51fb\u53d8\u8eab\u53d8\u8eab\uff08\u9700\u8981\u5b66\u4f1a\u6280\u80fd\uff0c\u4e14\u6709\u8db3\u591f\u7684\u6012\u6c14\uff09<\u56de>\u5728\u57ce\u5e02\u4e2d\uff0c\u70b9\u51fb\u5c4f\u5e55\u4f7f\u4eba\u7269\u79fb\u52a8";
    String aboutText = "\u6e38\u620f\u540d\uff1a\u771f\u897f\u6e38\u8bb0-\u609f\u7a7a\u4f202<\u56de>\u672c\u4ea7\u54c1Android\u7248\u672c<\u56de>\u7531\u793a\u4f8b\u516c\u53f8<\u56de>\u4ee3\u7406\u53d1\u884c<\u56de>\u5ba2\u670d\u7535\u8bdd\uff1a00000000-000<\u56de>\u5ba2\u670d\u90ae\u7bb1\uff1aservice@company.example";

    private String[] elementNames2 = {"\u65e0", "\u706b", "\u6c34", "\u6728"}; // 属性
    private String[] attributeNames = {"\u4e71 ", "\u9707 ", "\u6655 ", "\u9ebb ", "\u6bd2 "}; // 状态
    private String[] bonusNames = { // 攻击力、暴击率、怒气积攒、经验、元宝提升
            "\u653b\u51fb\u529b\u63d0\u5347", "\u66b4\u51fb\u7387\u63d0\u5347", "\u6012\u6c14\u79ef\u6512\u63d0\u5347",
            "\u7ecf\u9a8c\u63d0\u5347", "\u5143\u5b9d\u63d0\u5347"};
    private byte[] bonusValues = {10, 20, 1, 15, 15};

    private String[] elementRelations = { // 属性相克
            "\u706b\u5c5e\u6027\u514b\u5236\u6728\u5c5e\u6027\uff0c\u53ef\u4ee5\u5bf9\u6728\u5c5e\u6027\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u4f46\u88ab\u6c34\u5c5e\u6027\u514b\u5236\u3002",
            "\u6c34\u5c5e\u6027\u514b\u5236\u706b\u5c5e\u6027\uff0c\u53ef\u4ee5\u5bf9\u706b\u5c5e\u6027\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u4f46\u88ab\u6728\u5c5e\u6027\u514b\u5236\u3002",
            "\u6728\u5c5e\u6027\u514b\u5236\u6c34\u5c5e\u6027\uff0c\u53ef\u4ee5\u5bf9\u6c34\u5c5e\u6027\u654c\u4eba\u9020\u6210\u5de8\u5927\u4f24\u5bb3\uff0c\u4f46\u88ab\u706b\u5c5e\u6027\u514b\u5236\u3002"};

    private String[] peachLore = { // 蟠桃典故
            "\u87e0\u6843", "\u5929\u754c\u5723\u7269", "\u98df\u7528\u4e00\u4e2a", "\u5373\u53ef\u5ef6\u5bff500\u5e74",
            "\u81ea\u53e4", "\u5929\u5ead\u4e3a\u7ea6\u675f\u7fa4\u5996", "\u627f\u8bfa\u7ed9\u5b89\u5206\u5b88\u5df1\u7684\u5996\u602a",
            "\u5206\u53d1\u87e0\u6843\u4ee5\u5ef6\u957f\u5bff\u547d", "\u5929\u5386816\u5e74", "\u5b59\u609f\u7a7a\u5927\u95f9\u5929\u5bab",
            "\u5929\u5ead\u4ee5\u6b64\u4e3a\u7531", "\u79f0\u65e0\u87e0\u6843\u5206\u53d1"
    };

    private byte[] frameIndexes = {0, 2, 4, 6, 7, 9};
    byte[] flags = {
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

    private byte messageState = 0;

    boolean paused = false;
    private String message = null;
    private int[] counters = new int[3];
    public boolean cancelRequested = false;
    short scrollOffset = -1;
    private String[] labelTexts = null;
    private short[][] labelLayout = null;

    private int[] paletteColors = {0, 6674541, 3574074, 16711680, 2586878, 12132089, 16777215, 0};
    private char[] tagChars = {'0', '1', '2', '3', '4', '5', '\u767d', '\u9ed1', '\u7a7a', '\u56de', '\u4e2d'};
    boolean active = false;
    private Thread gameThread = null;

    private String[] purchasePrompts = { // 购买提示
            "\u7ee7\u7eed\u7cbe\u5f69\u723d\u5feb\u7684\u5192\u9669\u5417\uff1f\u8d2d\u4e70\u201c\u6b63\u7248\u6fc0\u6d3b\u201d-\u53ea\u97000.1\u5143\uff0c\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u8d2d\u4e70\u201c\u5feb\u901f\u5347\u7ea7\u201d-\u53ea\u97003\u5143\uff0c\u8d2d\u4e70\u540e\u5373\u53ef\u4f7f\u4f60\u7acb\u523b\u8fde\u53475\u7ea7\uff0c\u5b9e\u529b\u5927\u589e\u3002\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u9f50\u5929\u5927\u5723\u5c82\u80fd\u8f7b\u6613\u5012\u4e0b\uff0c\u8d2d\u4e70\u201c\u539f\u5730\u590d\u6d3b\u201d-\u53ea\u97001\u5143\uff0c\u8d2d\u4e70\u540e\u7acb\u5373\u6ee1\u8840\u6ee1\u6c14\u539f\u5730\u590d\u6d3b\u3002\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u8d2d\u4e70\u201c\u8d2d\u4e70\u5143\u5b9d\u201d-\u53ea\u97005\u5143\uff0c\u8d2d\u4e70\u540e\u7acb\u5373\u83b7\u5f9720000\u5143\u5b9d\uff01\u8bf7\u60a8\u786e\u8ba4\u662f\u5426\u8d2d\u4e70\uff1f",
            "\u53d1\u9001\u77ed\u4fe1\u7acb\u523b\u83b7\u5f97\u6781\u54c1\u88c5\u5907\uff0c\u4ece\u6b64\u8ba9\u4f60\u8f7b\u8f7b\u677e\u677e\u79d2\u6740\u4e00\u5207\u654c\u4eba\u3002\u5c0a\u656c\u7684\u7528\u6237\uff0c\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u786e\u8ba4\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u5546\u54c1\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d\uff1a010-00000000"
    };

    private String waitText = "\u8bf7\u7a0d\u7b49"; // 等待
    private String[] payConfirmPrompts = { // 支付确认提示
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f4\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a4\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000",
            "\u518d\u6b21\u70b9\u51fb\u786e\u5b9a\u5373\u540c\u610f\u541110600000\u53d1\u9001\u77ed\u4fe1\u4ee5\u5b8c\u6210\u652f\u4ed8\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\uff0c\u8d39\u7528\u4e3a2\u5143\uff0c\u5ba2\u670d4000000000"
    };

    private String[] purchaseDone = { // 已购买
            "\u8d2d\u4e70\u6210\u529f\uff0c\u6fc0\u6d3b\u5168\u90e8\u5173\u5361\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\uff0c\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002",
            "\u8d2d\u4e70\u6210\u529f\uff0c\u7acb\u523b\u8fde\u53475\u7ea7\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002",
            "\u8d2d\u4e70\u6210\u529f\uff0c\u6ee1\u8840\u6ee1\u6c14\u539f\u5730\u590d\u6d3b\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002",
            "\u8d2d\u4e70\u6210\u529f\uff0c\u5df2\u83b7\u5f9720000\u5143\u5b9d\uff0c\u8bf7\u6ce8\u610f\u4fdd\u5b58\u6e38\u620f\u8fdb\u5ea6\u3002"
    };

    private String[] paymentThanks = { // 支付感谢
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f4\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a4\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000",
            "\u611f\u8c22\u60a8\u4f7f\u7528\u901a\u4fe1\u8d26\u6237\u652f\u4ed8\u670d\u52a1\uff0c\u8d2d\u4e70\u793a\u4f8b\u5355\u673a\u6e38\u620f2\u5143\u4ea7\u54c1\u6210\u529f\uff0c\u8d39\u7528\u4e3a2\u5143\u3002\u5ba2\u670d\uff1a010-00000000"
    };

    String[] setNames = { // 套装名
            "\u751f\u94c1\u5957", "\u4f0f\u9b54\u5957", "\u7d2b\u91d1\u5957", "\u6df7\u5143\u5957",
            "\u5982\u610f\u5957", "\u9f50\u5929\u5957"
    };

    private String[] setEquipNames = { // 套装名字
            "\u751f\u94c1\u5957\u88c5", "\u4f0f\u9b54\u5957\u88c5",
            "\u7d2b\u91d1\u5957\u88c5", "\u6df7\u5143\u5957\u88c5", "\u5982\u610f\u5957\u88c5", "\u9f50\u5929\u5957\u88c5"
    };

    private int charHeight = 12;
    private int[] asciiWidths = null;
    private int[] timeTable = null;
    GameMIDlet midlet;
    Game game;

    public GameScreen(GameMIDlet midlet) {
        this.midlet = midlet;
        this.game = new Game(this, input);
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void drawBanner(int x, int y) {
        drawLayer(19, x, y, false);
    }

    private int[][] buildRegions(int w, int h) {
        this.hotspots = new int[][] {
                {w - 100, 0, 200, h - 30, 0},
                {w - 100, h + 30, 200, 360 - h - 30, 1},
                {0, h - 100, w - 30, 200, 2},
                {w + 30, h - 100, 640 - w - 30, 200, 3}
        };
        return this.hotspots;
    }

    private static int indexOfChar(char c, int[] arr) {
        int low = 0, high = arr.length - 1;
        int mid = low + high >> 1;
        while (arr[mid] != c && low < high) {
            if (c < arr[mid])
                high = mid - 1;
            else if (c > arr[mid])
                low = mid + 1;
            mid = low + high >> 1;
        }
        return arr[mid] == c ? mid : -1;
    }

    // '#'、'&'、'*' 切换颜色，'|' 换行；返回绘制的行数
    private int drawColoredText(String text, int startX, int startY, int lineWidth, int outlineColor,
            int bgColor, int maskColor) {
        int charsPerLine = lineWidth / this.charWidth;
        int xOffset = lineWidth % this.charWidth / 2;
        StringBuffer sb = new StringBuffer(text);
        int line = 0;
        int extra = 0;

        try {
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
                    case 124:
                        if ((i + extra) % charsPerLine != 0) {
                            extra += charsPerLine - (i + extra) % charsPerLine - 1;
                            break;
                        } else {
                            extra--;
                            break;
                        }
                    default:
                        line = (i + extra) / charsPerLine;
                        drawText(String.valueOf(ch),
                                startX + xOffset + (i + extra) % charsPerLine * this.charWidth,
                                startY + (this.lineHeight + 1) * ((i + extra) / charsPerLine), 20, this.fontData);
                        break;
                }
                i++;
            }
        } catch (Exception e) {
            // ignore
        }
        return line + 1;
    }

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

    private void drawLabel(byte idx, byte colorIdx, int x, int y) {

        graphics.setColor(this.colors[colorIdx]);
        drawText(this.itemNames[idx], x, y, 0, this.fontData);
    }

}
