package main;

import com.engine.port.ui.PortCanvas;
import com.engine.port.ui.PortFont;
import com.engine.port.ui.PortGraphics;
import com.engine.port.ui.PortImage;
import unnamed.GameScript;
import unnamed.Screen;
import unnamed.SpriteDrawer;

public final class GameScreen extends PortCanvas implements Runnable {

    PortGraphics graphics;
    byte[] fontData;    //渲染文字所需数据
    private short lineSpacing;
    private Screen input = new Screen();
    SpriteDrawer drawer = new SpriteDrawer();

    public int[] colors = {0, 6674541, 4044011, 11689977, 16359727, 15348043};

    private PortFont font = PortFont.getFont(32, 0, 8);  //字体图库
    private int charWidth = 36 / 3;
    private int lineHeight = 36 / 3;
    private String[] attributeNames = new String[]
            {"乱 ", "震 ", "晕 ", "麻 ", "毒 "};

    private byte messageState = 0;
    private String message = null;
    private int[] counters = new int[3];


    String[] setNames = {"生铁套", "伏魔套", "紫金套", "混元套", "如意套", "齐天套"};
    private String[] setEquipNames = {"生铁套装", "伏魔套装", "紫金套装", "混元套装", "如意套装", "齐天套装"};



    GameController game;

    private void drawRefineScreen() {
        beginFrame();
        drawLayer(32, 200, 20, true);
        drawCounter(305, 320);
        graphics.setColor(0x0);
        drawText("炼制" + itemNames[game.refineItemId], 320, 48, 17, fontData);
        drawText("品质：", 276, 91, 0, fontData);
        drawText("属性：", 276, 117, 0, fontData);
        drawText("需求材料：", 320, 156, 17, fontData);
        //品质
        drawShadowText(new String[]{"黑", "绿", "绿", "蓝", "蓝", "紫", "紫", "橙", "橙", "红", "红"}[game.tick % 11], 320, 91, 0, 0xFFFFFF, 255);

        //属性
        drawShadowText(new String[]{"无", "火", "火", "水", "水", "木", "木"}[game.tick % 7], 320, 117, 0, 0xFFFFFF, 255);

        //炼制材料
        for (int i = 0; i < game.recipe.length - 2; i += 2) {
            drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 248, (i >> 1) * 30 + 205, game.recipe[i]);
            drawColoredText(itemNames[game.recipe[i]] + "& " + game.getItemValue(game.recipe[i]) + "#/" + game.recipe[i + 1], 280, (i >> 1) * 30 + 180, 160, 0, game.getItemValue(game.recipe[i]) < game.recipe[i + 1] ? colors[5] : colors[1], 0);
        }

        drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 248, (game.recipe.length - 2 >> 1) * 30 + 205, 18);
        drawText(game.recipe[game.recipe.length - 1] * 100 + "元宝", 280, (game.recipe.length - 2 >> 1) * 30 + 185, 0, fontData);
    }

    private void drawRefineDetail() {
        beginFrame();
        drawLayer(32, 200, 20, true);
        drawCounter(305, 320);
        graphics.setColor(0x0);
        drawText("炼制" + itemNames[(game.refineArtifact + 1) * 5], 320, 48, 17, fontData);
        drawText("品质：", 276, 91, 0, fontData);
        drawText("属性：", 276, 117, 0, fontData);
        drawText("需求材料：", 320, 156, 17, fontData);
        //品质
        drawShadowText("红", 320, 91, 0, 0xFFFFFF, 255);

        //属性
        drawShadowText(new String[]{"无", "火", "火", "水", "水", "木", "木"}[game.tick % 7], 320, 117, 0, 0xFFFFFF, 255);

        //炼制材料
        for (int i = 0; i < game.recipe.length - 2; i += 2) {
            drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 248, (i >> 1) * 30 + 205, game.recipe[i]);
            drawColoredText(itemNames[game.recipe[i]] + "& " + game.getItemValue(game.recipe[i]) + "#/" + game.recipe[i + 1], 280, (i >> 1) * 30 + 180, 160, 0, game.getItemValue(game.recipe[i]) < game.recipe[i + 1] ? colors[5] : colors[1], 0);
        }

        drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 248, (game.recipe.length - 2 >> 1) * 30 + 205, 18);
        drawText(game.recipe[game.recipe.length - 1] * 100 + "元宝", 280, (game.recipe.length - 2 >> 1) * 30 + 185, 0, fontData);

    }


    private void drawObtainedItem() {
        beginFrame();
        drawLayer(21, 200, 20, true);
        graphics.setColor(0x0);
        drawText("获得装备", 320, 40, 17, fontData);
        try {
            drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 268, 205, game.refineItem.gameState + 48);
        } catch (Exception e) {
            System.out.println("Canvas refineItem = " + game.refineItem);
        }
        drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 268, 205, game.refineItem.actionState);
        drawLabel(game.refineItem.actionState, game.refineItem.grade, 305, 180);
    }

    private void drawWeaponForge() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        graphics.setColor(0);
        drawText("炼制神器", 320, 40, 17, fontData);
        drawItemSlots(0, 5);
        graphics.setClip(0, 0, 640, 360);

        for (int i = 0; i < 3; i++) {
            drawLabel((byte) (i * 6 + 5), (byte) 5, 300, 115 + i * 38);
        }
        drawBlinkBox(267, 122 + game.refineArtifact * 38, 40, 36);
        drawColoredText(new String[]{"齐天如意棒：创世元灵用过的武器，轻松消灭一切敌人。", "齐天幌金带：创世元灵用过的腰带，轻松防御一切攻击。", "齐天玲珑冠：创世元灵用过的头冠，使人拥有无尽生命。"}[game.refineArtifact], 240, 235, 160, 0, 0, 0);
        drawCounter(305, 320);
    }

    private void drawByState() {
        switch (game.gainPhase) {
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 640, 360);
                GameData gameData = (GameData) GameController.getElement(this.game.itemList, this.game.itemCursor);
                drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 320, 180, gameData.gameState + 48);
                drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 320, 180, gameData.actionState);
                if (game.gainStep < 3) {
                    game.gainStep++;
                } else {
                    game.gainStep = 0;
                    game.gainPhase = 1;
                }
                break;
            case 1:
                graphics.setColor(0);
                graphics.fillRect(0, 0, 640, 360);
                // 统计实际获得的道具种类数（100 表示空位）
                int gainedKinds = 0;
                for (int k = 0; k < game.gainedItems.length; k++) {
                    if (game.gainedItems[k] != 100) {
                        gainedKinds = (byte) (gainedKinds + 1);
                    }
                }
                for (int m = 0; m < game.gainFrames[game.gainSequence[game.gainStep]].length / 3 / 4 * gainedKinds; m++) {
                    drawSpriteFrame(this.input, game.gainFrames[game.gainSequence[game.gainStep]][m * 4] > 2 ? (byte) (game.gainedItems[m / 9] - 55) + 3 : game.gainFrames[game.gainSequence[game.gainStep]][m * 4],
                            game.gainFrames[game.gainSequence[game.gainStep]][m * 4 + 1], 320, game.gainFrames[game.gainSequence[game.gainStep]][m * 4 + 2], game.gainFrames[game.gainSequence[game.gainStep]][m * 4 + 3] + 180,
                            true, game.itemAnimTable, game.itemImage);
                }
                if (game.gainStep < game.gainSequence.length - 1) {
                    game.gainStep++;
                } else {
                    game.gainStep = 0;
                    game.gainPhase = 0;
                    game.gainPhase = 2;
                }
                break;
            case 2:         //绘制获得的材料
                beginFrame();
                drawLayer(21, 200, 20, true);
                graphics.setColor(0x0);
                drawText("获得材料", 320, 40, 17, fontData);
                for (int i = 0; i < game.gainedItems.length; i++) {
                    if (game.gainedItems[i] != 100) {
                        drawerTable(game.itemImage, game.itemClips, game.itemOffsets, 260, i * 50 + 150, game.gainedItems[i]);
                        drawLabel(game.gainedItems[i], (byte) 0, 290, i * 50 + 130);
                        drawText("  X  " + game.gainedCounts[i], 340, i * 50 + 130, 20, fontData);
                    }
                }
                break;
        }

    }

    private void drawMessage() {
        if (message != null) {
            int offset = 302;
            if (messageState == -1 || messageState == -2) {
                offset = 153;
                if (messageState != -2) {
                    drawRows(0, 140);
                    drawShadowText("点击屏幕继续", 320, 133, 17, 0, 0xFFFFFF);
                }
                if (messageState == -2) {
                    drawShadowText("点击屏幕继续", 320, 340, 0, 0xFFFFFF, 0);
                    offset = 153;
                }
            } else {
                for (int dy = 0; dy < 11; dy++) {
                    graphics.drawImage(game.messageBarImage, dy * 60, 355, 36);
                }
                drawShadowText("点击屏幕继续", 320, 280, 17, 0, 0xFFFFFF);

            }

            if (counters[0] == 0) {
                graphics.setClip(10, offset, counters[1] + 10, lineHeight + 1);
            } else if (counters[0] == 1) {
                graphics.setClip(10, offset, 620, lineHeight + 1);
                drawTextList(10, offset, 2, true);
                graphics.setClip(10, lineSpacing + offset, counters[1] + 10, lineHeight + 1);
            }
            drawTextList(10, offset, 2, true);
            if (counters[1] >= 620) {
                counters[0]++;
                counters[1] = 0;
            } else {
                counters[1] += charWidth;
            }

            graphics.setClip(0, 0, 640, 360);
        }
    }

    private void drawShop() {
        beginFrame();
        drawLayer(35, 200, 20, true);

        String[] shopTexts = new String[]{"快速升级", "购买元宝", "购买套装"};
        String[] tips = new String[]{"立刻连升5级！", "一次购买，即刻享受万元在手的奢华生活。", "极品套装，红色品质。让你开心欺负小怪兽。"};

        graphics.setColor(0);
        drawText("超级商店", 320, 40, 17, fontData);
        drawBanner(245, game.shopCursor * 40 + 95);
        for (int i = 0; i < shopTexts.length; i++) {
            if (i == 0) {
                if (game.hero.stats.values[0] < 99) {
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

        drawColoredText(tips[game.shopCursor], 240, 235, 160, 0, 0, 0);
        drawCounter(305, 320);

    }

    private void drawSetShop() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 82, 0, 33);
        drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 252, 3, 33);

        graphics.setColor(0);
        drawText("套装商店", 320, 40, 17, fontData);
        drawBanner(245, game.setCursor * 30 + 85);
        graphics.setClip(200, 85, 640, 145);
        for (int i = 0; i < setNames.length; i++) {
            if ((game.unlockedSets & 1 << i) != 0) {
                graphics.setColor(0xEA314B);
                drawText(setNames[i], 320, (i - game.setScroll) * 30 + 90, 17, fontData);
            } else {
                graphics.setColor(0);
                drawText("????", 320, (i - game.setScroll) * 30 + 90, 17, fontData);
            }
        }

        graphics.setClip(0, 0, 640, 360);
        if ((game.unlockedSets & 1 << game.setIndex) != 0) {
            drawColoredText(setEquipNames[game.setIndex], 240, 245, 160, 0, 0, 0);
        } else {
            graphics.setColor(0xff0000);
            switch (game.setIndex) {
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
        if (game.confirmPurchase) {
            drawRows(0, 140);
            graphics.setColor(0);
            String[] items = new String[]{"*【生铁套装】#", "*【伏魔套装】#", "*【紫金套装】#", "*【混元套装】#"};
            String[] prices = new String[]{"3000", "6000", "9000", "12000"};
            drawColoredText("是否购买" + items[game.setIndex], 250, 160, 600, 0, 0, 0xff0000);
            drawText("共需元宝" + prices[game.setIndex], 320, 180, 17, fontData);
        }
    }

    private void drawGameShop() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        graphics.setColor(0);
        drawText("游戏商店", 320, 40, 17, fontData);
        drawBanner(245, game.gameShopCursor * 40 + 115);
        String[] items = new String[]{"买卖道具", "重铸神器"};
        for (int i = 0; i < items.length; i++) {
            drawText(items[i], 320, i * 40 + 120, 17, fontData);
        }
        drawColoredText(new String[]{"随意购买，及时回复，方便快捷，冒险必备。", "将全部红色品质装备重新熔铸，孕育出最强上古神器。"}[game.gameShopCursor],
                240, 235, 160, 0, 0, 0);
        drawCounter(305, 320);
    }


    private void drawGodForge() {
        beginFrame();
        drawLayer(35, 200, 20, true);
        drawCounter(305, 320);

        graphics.setColor(0);
        drawText("神器炼制", 320, 40, 17, fontData);
        drawItemSlots(0, 5);
        for (int i = 0; i < 3; i++) {
            drawLabel((byte) (i * 6 + 5), (byte) 5, 300, 115 + i * 38);
        }
        drawBlinkBox(267, 122 + game.artifactCursor * 38, 40, 36);
        drawColoredText(new String[]{"齐天如意棒：创世元灵用过的武器，轻松消灭一切敌人。", "齐天幌金带：创世元灵用过的腰带，轻松防御一切攻击。", "齐天玲珑冠：创世元灵用过的头冠，使人拥有无尽生命。"}[game.artifactCursor],
                240, 235, 160, 0, 0, 0);

    }


    private void beginFrame() {
        if (game.inBattle) {
            game.battle.paint();
        } else {
            game.world.paint();
        }
        game.fadeAlpha = 0x7f;
        drawBackdrop();
    }

    //参数：裁剪表索引、坐标与变换方式，仅在可见区域内绘制
    private void drawClipped(int index, int x, int y, int trans) {
        SpriteDrawer renderer = game.canvas.drawer;
        PortImage spriteIndex = game.images[game.clipTable[index][0]];
        //获取渲染的精灵数据
        short clipX = game.clipTable[index][1];
        short clipY = game.clipTable[index][2];
        short clipWidth = game.clipTable[index][3];
        short clipHeight = game.clipTable[index][4];
        boolean isVisible = false;

        if (trans < 4) {
            isVisible = GameScript.intersects(
                    x, y,
                    (x + clipWidth), (y + clipHeight),
                    renderer.bounds.mapX, renderer.bounds.mapY,
                    (renderer.bounds.mapX + renderer.bounds.boxWidth),
                    (renderer.bounds.mapY + renderer.bounds.boxHeight));
        } else {
            isVisible = GameScript.intersects(
                    x, y,
                    (x + clipHeight), (y + clipWidth),
                    renderer.bounds.mapX, renderer.bounds.mapY,
                    (renderer.bounds.mapX + renderer.bounds.boxWidth),
                    (renderer.bounds.mapY + renderer.bounds.boxHeight));
        }
        if (isVisible) {
            renderer.renderer.drawRegion(spriteIndex, clipX, clipY, clipWidth, clipHeight, trans,
                    renderer.bounds.toScreenX(x), renderer.bounds.toScreenY(y), 0x14);
        }
    }

    private String attributeText(byte attributes) {
        String text = "";
        for (int i = 0; i < 5; i++) {
            if ((attributes & (1 << i)) != 0) {
                text += attributeNames[i];
            }
        }
        return font.stringWidth(text) == 0 ? "无" : text;
    }

    void drawSplash() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 640, 360);
        for (int m = 0; m < game.hero.animFrames[0].length / 4; m++) {
            drawSpriteFrame(input, game.hero.animFrames[0][m * 4], game.hero.animFrames[0][m * 4 + 1], 314, game.hero.animFrames[0][m * 4 + 2], game.hero.animFrames[0][m * 4 + 3] + 173,
                    true, game.hero.animTable, game.hero.animImage);
        }
        drawBackdrop();
        if (game.fadeAlpha < 0xff) {
            game.fadeAlpha += 51;
        }
    }

    public final void drawNumberedIcons(int number, int ShuShu, int basePointX, int basePointY,
                                        int FenBianLv, int ZiMuGuiDing, PortImage WenZi, int LieShu, int shiJianMin, boolean xiaoShiJian) {
        if (ShuShu != 0) {
            for (int i = 0; i < ShuShu; i++) {
                number %= GameScreen.pow(10, ShuShu - i);
                if (ShuShu - 1 != 0) {
                    graphics.setClip((FenBianLv + 1) * i + basePointX + (LieShu - ShuShu) / 2 * FenBianLv, basePointY, FenBianLv,
                            ZiMuGuiDing);
                    this.drawer.drawImage(WenZi, 0 - number / GameScreen.pow(10, ShuShu - i - 1) * FenBianLv
                                    + basePointX + (FenBianLv + 1) * i + (LieShu - ShuShu) / 2 * FenBianLv,
                            basePointY, 0, 20);
                } else {
                    graphics.setClip((FenBianLv + 1) * i + basePointX + LieShu / 2 * FenBianLv, basePointY, FenBianLv,
                            ZiMuGuiDing);
                    this.drawer.drawImage(WenZi, 0 - number / GameScreen.pow(10, ShuShu - i - 1) * FenBianLv
                                    + basePointX + (FenBianLv + 1) * i + LieShu / 2 * FenBianLv,
                            basePointY, 0, 20);
                }
            }
        } else {
            graphics.setClip(
                    basePointX + (LieShu - ShuShu) / 2 * FenBianLv, basePointY,
                    FenBianLv, ZiMuGuiDing);
            this.drawer.drawImage(WenZi, basePointX
                    + (LieShu - ShuShu) / 2 * FenBianLv + 0
                    , basePointY, 0, 20);
        }
        if (xiaoShiJian) {
            graphics.setClip(0, 0, 640, 360);
        }
    }

    final void showMessage(String message, byte messageState) {
        this.message = message;
        layoutText(this.message, 620);
        this.messageState = messageState;
        counters[0] = 0;
        counters[1] = 0;


    }
}
