package main;

import com.a.a.bi.o;
import com.a.a.bi.p;
import unnamed.Screen;
import unnamed.SpriteDrawer;

public final class GameScreen extends com.a.a.bi.c implements Runnable {
    p image;
    private int charWidth = 12;
    p[] frames;
    o graphics;
    int hpOffset;
    public boolean showHelp;
    public boolean mute;
    String[] hintTexts;
    public int[] colors = {0, 6674541, 4044011, 11689977, 16359727, 15348043};
    private int[][] buttonRects = {{0, 0, 148, 33}, {0, 33, 148, 33}, {0, 66, 148, 33}, {0, 99, 148, 33},
            {0, 132, 148, 33}, {0, 165, 148, 33}};
    // 文字类型
    byte[] fontData;
    boolean fastPath = false;
    GameController game;
    SpriteDrawer drawer = new SpriteDrawer();
    private Screen input = new Screen();
    private String[] confirmTexts = {"\u80cc\u5305\u5df2\u6ee1\u662f\u5426\u8d2d\u4e70",
            "\u662f\u5426\u4f7f\u7528\u7b4b\u6597\u4e91"};
    private com.a.a.bi.l font = com.a.a.bi.l.c(32, 0, 8);
    private String[] elementNames = {"\u91ce\u86ee\u51b2\u649e", "\u5929\u706b\u7edd\u6740", "\u51b0\u6cb3\u4e16\u7eaa",
            "\u6b7b\u4ea1\u7f20\u7ed5"};
    private String[] elementNames2 = {"\u65e0", "\u706b", "\u6c34", "\u6728"};
    private String waitText = "\u8bf7\u7a0d\u7b49";

    @Override
    public final void paint(o graphics) {
        this.graphics = graphics;
        drawer.renderer = this.graphics;
        this.graphics.a(font);
        // 黑色背景
        this.graphics.setColor(0);
        this.graphics.i(0, 0, 640, 360);
        input.drawer = drawer;
        drawer.bounds = input;
        switch (game.state) {
            case 0:
                drawer.renderer.setColor(0xff9000);
                drawer.renderer.i(0, 0, 640, 360);
                drawer.drawImage(frames[0], 320, 180, 0, 3);
                break;
            case 1:
                graphics.setColor(0);
                graphics.i(0, 0, 640, 360);
                int imgW = image.getWidth();
                int imgH = image.getHeight();
                int offsetX = (640 - imgW) >> 1;
                int offsetY = (360 - imgH) >> 1;
                // 按进度逐步展开图片
                drawer.renderer.j(offsetX, offsetY, (imgW * (game.logoProgress << 1)) / 20, imgH);
                drawer.drawImage(image, offsetX, offsetY, 0, 20);
                graphics.j(0, 0, 640, 360);
                break;
            case 2: // 音乐设置
                graphics.setColor(0);
                graphics.i(0, 0, 640, 360);
                graphics.setColor(0xffffff);
                drawText("是否开启音乐？", 320, 140, 17, fontData);
                drawText("建议关闭音乐增加游戏速度", 320, 160, 17, fontData);
                drawText("是", 10, 350, 36, fontData);
                drawText("否", 630, 350, 40, fontData);
                break;
            case 3:
                drawLoadingProgress(10);
                break;
            case 4:
                if (game.introStep == 8 || game.introStep == 10) {
                    graphics.setColor(0xffffff);
                    graphics.i(0, 0, 640, 360);
                }
                game.battle.drawAnimation(game.menuImages, game.menuModules, game.menuFrames, 320, 178,
                        game.introSequence[game.introStep], true);
                if (game.introStep > 10 && game.introStep < 16) {
                    drawBackdrop();
                    if (game.fadeLevel > 0) {
                        game.fadeLevel -= game.fadeStep;
                    }
                    game.battle.drawAnimation(game.menuImages, game.menuModules, game.menuFrames, 320, 178, 5, true);
                    break;
                }
                break;
            case 5:
                game.battle.drawAnimation(game.menuImages, game.menuModules, game.menuFrames, 320, 178,
                        27 + ((game.tick % 4 < 2) ? 0 : 1), true);
                // 绘制选择框
                graphics.a(game.menuImages[2], buttonRects[game.menuLayout[game.menuPage][game.menuCursor]][0],
                        buttonRects[game.menuLayout[game.menuPage][game.menuCursor]][1],
                        buttonRects[game.menuLayout[game.menuPage][game.menuCursor]][2],
                        buttonRects[game.menuLayout[game.menuPage][game.menuCursor]][3], 0, 247, 305, 20);
                if (game.confirmClear) {
                    drawLayer(13, 200, 160, false);
                    drawText("是否清除当前进度", 320, 180, 17, fontData);
                }
                break;
            case 6:
                drawLoadingProgress(10);
                break;
            case 7:
                game.mapView.draw();
                drawTaskGoals();
                if (showHelp || mute) {
                    drawBackdrop();
                }
                graphics.a(game.hudImages[0], 596, 15, 0x14);
                graphics.setColor(0);
                if (game.battle.player.showHud) {
                    drawHud();
                }
                break;
            case 8:
                if (game.battle.transformPhase != 2) {
                    game.battleView.draw();
                    drawTaskGoals();
                    if (showHelp || mute) {
                        drawBackdrop();
                    }
                }
                Battle battle = game.battle;
                if (battle.transformPhase != 0) {
                    battle.game.screen.drawBackdrop();
                    if (battle.transformPhase == 2) {
                        battle.game.screen.graphics.setColor(0xffffff);
                        battle.game.screen.drawText("获得足够战魂，变身升级", 320, 170, 17, battle.game.screen.fontData);
                    } else if (battle.transformPhase == 3) {
                        battle.game.screen.graphics.setColor(0);
                        battle.game.screen.graphics.i(0, 0, 640, 360);
                        if (battle.animationStep >= 27) {
                            battle.game.screen.drawTransformEffect();
                        }
                        battle.game.screen.drawSprites(battle.player.images, battle.player.modules,
                                battle.player.frames, 320, 230, battle.transformSequence[battle.animationStep]);
                    }
                }
                graphics.a(game.hudImages[0], 596, 15, 0x14);
                if (game.battle.player.showHud) {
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
                    drawText("保存中……", 320, 180, 17, fontData);
                }
                break;
            case 11:
                beginFrame();
                drawLayer(game.tabIndex + 1, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.setColor(0);
                switch (game.tabIndex) {
                    case 0:
                        graphics.a(game.panelImages[23], 243, 125, 0);
                        drawText(elementNames2[game.battle.player.element], 263, 97, 36,
                                fontData);
                        drawText(game.battle.player.stats[2] + "/" + game.battle.player.maxHp, 339, 117, 36, fontData);
                        drawText(game.battle.player.stats[3] + "/" + game.battle.player.maxMp, 339, 137, 36, fontData);
                        drawText(game.battle.player.attack + "", 339, 157, 36, fontData);
                        drawText(game.battle.player.magicAttack + "", 339, 177, 36, fontData);
                        drawText(game.battle.player.defense + "", 339, 197, 36, fontData);
                        drawText(game.battle.player.stats[0] + "", 263, 218, 36, fontData);
                        if (game.battle.player.stats[0] < 99) {
                            drawText(game.battle.player.stats[1] + "/" + Battle.expForLevel(game.battle.player.stats[0]),
                                    339, 218, 36, fontData);
                        } else {
                            drawText("0/" + Battle.expForLevel(game.battle.player.stats[0]), 339, 218, 36,
                                    fontData);
                        }
                        // 显示装备槽
                        for (int i = 0; i < 3; i++) {
                            Entity entity = (Entity) game.battle.player.equipment.get(i);
                            drawLabel(entity.kind,
                                    entity.grade, 292, 229 + (i * 24));
                        }
                        break;
                    case 1:
                        drawText((game.battle.player.soulLevel + 1) + "", 309, 104, 36, fontData);
                        drawText(game.battle.player.stats[4] + "/" + Battle.soulForLevel((game.battle.player.soulLevel + 1)),
                                309, 118, 0, fontData);
                        drawText(elementNames[0], 310, 155,
                                36, fontData);
                        drawText(game.battle.player.element != 0 ? elementNames[game.battle.player.element] : "无", 310, 183,
                                36, fontData);
                        drawText("攻击段数", 252, 232, 36, fontData);
                        drawText(game.battle.player.hitCount + "", 342, 232, 36, fontData);
                        drawText("伤害加成", 252, 256, 36, fontData);
                        drawText((game.battle.player.soulLevel * 5 + 130) + "%", 342, 256, 36, fontData);
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                drawEquipSlots();
                break;
            case 13:
                if (game.inBattle) {
                    game.battleView.draw();
                } else {
                    game.mapView.draw();
                }
                drawLayer(7, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.j(200, 88, 240, 120);
                drawItemGrid(game.inventory, 255, 124 + (game.gridOffset * 41), 41, 43);
                graphics.j(0, 0, 640, 360);
                // 绘制背包拥有数量/背包总数
                graphics.setColor(0);
                drawNumberedIcons(game.inventory.count, countDigits(game.inventory.count),
                        370 - (countDigits(game.inventory.count) * 5), 212, 5, 7, game.digitImages,
                        countDigits(game.inventory.count), 20, false);
                drawNumberedIcons(game.inventory.slots.length, countDigits(game.inventory.slots.length),
                        390 - (countDigits(game.inventory.slots.length) * 5), 212, 5, 7, game.digitImages,
                        countDigits(game.inventory.slots.length),
                        20, false);
                graphics.j(0, 0, 640, 360);
                drawText("/", 375, 210, 17, fontData);
                drawBlinkBox(254 + (game.cursorColumn * 43), 108 + (game.cursorRow * 41), 44, 40);
                if (GameController.findItem(game.inventory, game.selectedIndex) != null) {
                    drawItemDetails((Entity)
                            GameController.findItem(game.inventory, game.selectedIndex), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, 17, fontData);
                }
                if (game.choosingSlot) {
                    if (GameController.getItemCategory(game.chosenItemId) >= 4
                            && GameController.getItemCategory(game.chosenItemId) != 6) {
                        drawLayer(30, 200, 160, false);
                        drawBlinkBox(316, 194, 32, 32);
                    } else {
                        drawLayer(8, 200, 0xa0, false);
                        drawBlinkBox(275 + (game.slotCursor * 76), 194, 32, 32);
                    }
                }
                if (game.confirmUse) {
                    drawIdentifyConfirm();
                }
                if (game.choosingQuantity) { // 卖出数量选择
                    drawLayer(9, 200, 0xa0, false);
                    graphics.setColor(0);
                    drawText("卖出数量", 250, 180, 0, fontData);
                    graphics.e(330, 185, 335, 180, 335, 190);
                    drawText(game.quantity + 1 + "", 350, 180, 17, fontData);
                    graphics.e(365, 180, 365, 190, 370, 185);
                    Entity entity = (Entity) game.inventory.get(game.selectedIndex);
                    drawText("获得元宝" + (entity.price * (game.quantity + 1)), 320, 200, 17, fontData);
                }
                break;
            case 14:
                beginFrame();
                drawLayer(game.tabIndex + 10, 200, 0x14, true);
                drawCounter(305, 320);
                switch (game.tabIndex) {
                    case 0:
                        drawColoredText(hintTexts[game.mainQuestIndex], 245, 110, 0x96, 0, colors[1], 0);
                        break;
                    case 1:
                        if (game.hasQuest && game.questKind == 0) {
                            drawTextList(235, 95, 8, true);
                            drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 90, 0, 33);
                            drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 315, 3, 33);
                        } else if (game.sideQuestsDone == 46) {
                            drawColoredText("您已完成全部任务。", 240, 115, 0xa0, 0, 0, 0);
                        } else {
                            drawColoredText("当前无任务。在顺风镖局可以接受任务。", 240, 115, 0xa0, 0, 0, 0);
                        }
                        break;
                    case 2:
                        if (game.hasQuest && game.questKind == 1) {
                            drawTextList(235, 95, 8, true);
                            drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 90, 0, 33);
                            drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 315, 3, 33);
                        } else if (game.dailyQuestsDone == 36) {
                            drawColoredText("您已完成全部任务。", 240, 115, 0xa0, 0, 0, 0);
                        } else {
                            drawColoredText("当前无任务。在顺风镖局可以接受任务。", 240, 115, 0xa0, 0, 0, 0);
                        }
                        break;
                    default:
                        break;
                }
                if (game.confirmAbandon) {
                    drawAbandonConfirm();
                }
                break;
            case 15:
                drawLayer(14, 0, 0, true);
                graphics.setColor(0);
                drawText((game.mainQuestsDone * 100 / 58) + "%", 105, 78, 0, fontData);
                drawText((game.sideQuestsDone * 100 / 46) + "%", 105, 118, 0, fontData);
                drawText((game.dailyQuestsDone * 100 / 36) + "%", 105, 158, 0, fontData);
                break;
            case 16:
                beginFrame();
                drawLayer(4, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.j(200, 88, 240, 120);
                drawItemGrid(game.itemList, 255, 124 + (game.gridOffset * 41), 41, 43);
                graphics.j(0, 0, 640, 360);
                drawBlinkBox(254 + (game.cursorColumn * 43), 108 + (game.cursorRow * 41), 44, 40);
                if (GameController.findItem(game.itemList, game.selectedIndex) != null) {
                    drawItemDetails((Entity)
                            GameController.findItem(game.itemList, game.selectedIndex), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, 17, fontData);
                }
                if (game.confirmUse) {
                    drawIdentifyConfirm();
                }
                break;
            case 17:
                drawEquipStats();
                break;
            case 18:
                beginFrame();
                drawLayer(6, 200, 0x14, true);
                graphics.a(
                        game.panelImages[0], 320, 145, 3);
                graphics.a(
                        game.panelImages[1], 318, 99, 3);
                graphics.a(game.panelImages[2], 269, 162, 3);
                graphics.a(
                        game.panelImages[3], 364, 162, 3);
                drawColoredText(elementDescriptions[game.battle.player.element - 1], 230, 220, 180, 0, 0, 0);
                String[] elements = {"火属性发动", "水属性发动", "木属性发动"};
                if (game.tick % 10 < 7) {
                    drawShadowText(elements[game.battle.player.element - 1], 320, 50, 17, 0xffffff, 0xff);
                }
                break;
            case 19:
                drawDialogText();
                break;
            case 20: // 设置
                drawLayer(21, 200, 0x14, true);
                graphics.setColor(0);
                drawText("游戏设置", 320, 40, 17, fontData);
                drawText("音乐： ", 280, 170, 17, fontData);
                drawText(game.musicSetting == 0 ? "开" : "关", 340, 170, 17, fontData);
                drawer.drawImage(game.arrowImage, 370, 170, 5, 24);
                drawer.drawImage(game.arrowImage, 310, 170, 6, 20);
                break;
            case 21: // 帮助
                drawLayer(21, 200, 0x14, true);
                drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 88, 0, 33);
                drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 315, 3, 33);
                graphics.setColor(0);
                drawText("游戏帮助", 320, 40, 17, fontData);
                // 帮助文字
                drawTextList(220, 90, 8, false);
                break;
            case 22: // 关于
                drawLayer(21, 200, 0x14, true);
                graphics.setColor(0);
                drawText("关于", 320, 40, 17, fontData);
                // 关于文字
                drawTextList(220, 90, 8, false);
                break;
            case 23:
                beginFrame();
                drawLayer(game.tabIndex + 23, 200, 0x14, true);
                drawDialogTable(5, 115, 30, game.listEntries);
                drawCounter(305, 320);
                drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 87, 0, 33);
                drawer.drawImage(game.arrowImage, 320, game.tick % 2 + 307, 3, 33);
                if (game.confirmAbandon) {
                    drawAbandonConfirm();
                }
                break;
            case 24:
                drawRewardPanel();
                break;
            case 25:
                drawMessage2();
                break;
            case 26:
                beginFrame();
                drawLayer(4, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.j(200, 88, 240, 120);
                drawItemGrid(game.itemList, 255, 124 + (game.gridOffset * 41), 41, 43);
                graphics.j(0, 0, 640, 360);
                graphics.setColor(0);
                drawNumberedIcons(game.itemList.count, countDigits(game.itemList.count),
                        370 - (countDigits(game.itemList.count) * 5), 212, 5, 7, game.digitImages,
                        countDigits(game.itemList.count), 20, false);
                drawNumberedIcons(game.itemList.slots.length, countDigits(game.itemList.slots.length),
                        390 - (countDigits(game.itemList.slots.length) * 5), 212, 5, 7, game.digitImages,
                        countDigits(game.itemList.slots.length),
                        20, false);
                graphics.j(0, 0, 640, 360);
                drawText("/", 375, 210, 17, fontData);
                drawBlinkBox(254 + (game.cursorColumn * 43), 108 + (game.cursorRow * 41), 44, 40);
                if (GameController.findItem(game.itemList, game.selectedIndex) != null) {
                    drawItemDetails((Entity)
                            GameController.findItem(game.itemList, game.selectedIndex), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, 17, fontData);
                }
                if (game.confirmAppraise) {
                    drawLayer(13, 200, 0xa0, false);
                    graphics.setColor(0);
                    drawText("是否花费100元宝鉴定", 320, 180, 17, fontData);
                    drawBlinkBox(0x10a + (game.confirmChoice * 104), 208, 20, 20);
                }
                break;
            case 27:
                drawForgeMenu();
                break;
            case 28:
                beginFrame();
                drawLayer(4, 200, 0x14, true);
                drawCounter(305, 320);
                graphics.j(200, 88, 240, 120);
                drawItemGrid(game.itemList, 0xff, 124 + (game.gridOffset * 41), 41, 43);
                graphics.j(0, 0, 640, 360);
                graphics.setColor(0);
                drawNumberedIcons(game.itemList.count, countDigits(game.itemList.count),
                        370 - (countDigits(game.itemList.count) * 5), 212, 5, 7, game.digitImages,
                        countDigits(game.itemList.count), 20, false);
                drawNumberedIcons(game.itemList.slots.length, countDigits(game.itemList.slots.length),
                        390 - (countDigits(game.itemList.slots.length) * 5), 212, 5, 7, game.digitImages,
                        countDigits(game.itemList.slots.length),
                        20, false);
                graphics.j(0, 0, 640, 360);
                drawText("/", 375, 210, 17, fontData);
                drawBlinkBox(
                        254 + (game.cursorColumn * 43), 108 + (game.cursorRow * 41), 44, 40);
                if (GameController.findItem(game.itemList, game.selectedIndex) != null) {
                    drawItemDetails((Entity)
                            GameController.findItem(game.itemList, game.selectedIndex), 230, 240, 320, 55);
                } else {
                    graphics.setColor(0xff0000);
                    drawText("无物品", 320, 240, 17, fontData);
                }
                if (game.confirmDecompose) { // 是否分解
                    drawLayer(13, 200, 0xa0, false);
                    drawText("是否分解", 320, 180, 17, fontData);
                }
                break;
            case 29:
                drawWeaponPanel();
                break;
            case 30:
                drawWeaponForge();
                break;
            case 31:
                drawByState();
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
                switch (game.purchaseState) {
                    case 0:
                        drawColoredText(purchaseOfferTexts[game.purchaseIndex], 220, 60, 200, 0, 0, 0);
                        break;
                    case 1:
                        graphics.a(waitText, 320, 180, 33);
                        break;
                    case 2:
                        drawColoredText("购买失败", 220, 60, 200, 0, 0, 0);
                        break;
                    case 3:
                        if (game.purchaseIndex == 4) {
                            String[] buffer = {"生铁套装", "伏魔套装",
                                    "紫金套装", "混元套装", "如意套装", "齐天套装"};
                            drawColoredText("获得" + buffer[game.setIndex] + "，请注意保存游戏进度。", 220, 0x8c,
                                    600, 0, 0, 0);
                        } else {
                            drawColoredText(purchaseSuccessTexts[game.purchaseIndex], 220, 0x8c, 200, 0, 0, 0);
                        }
                        break;
                    case 4:
                        drawColoredText(purchaseInfoTexts[game.purchaseIndex], 220, 0x3c, 200, 0, 0, 0);
                        break;
                    case 5:
                        drawColoredText(purchaseHintTexts[game.purchaseIndex], 220, 0x3c, 200, 0, 0, 0);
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
                drawMessage2();
                break;
            case 42: // 确认返回
                drawLayer(13, 200, 0xa0, false);
                drawText("确定返回主菜单", 320, 180, 17, fontData);
                break;
            case 43:
                String[] sets = {"*【生铁套装】#", "*【伏魔套装】#",
                        "*【紫金套装】#", "*【混元套装】#"};
                drawLayer(6, 200, 0x14, true);
                graphics.setColor(0);
                String buffer = "获得" + sets[game.setIndex] + "，剩余" + game.ingots
                        + "元宝";
                drawColoredText(buffer, 220, 0xa0, 0x258, 0, 0, 0xff0000);
                break;
        }
        if (game.showMessage) {
            // 绘制提示框
            switch (game.messageType) {
                case 0:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    if (game.messageId == 18) {
                        drawText(messageTexts[game.messageId], 320, 180, 17, fontData);
                        drawText("获得" + (game.quantity + 1) + "个", 320, 200, 17, fontData);
                    } else if (game.messageId == 19) {
                        drawText(messageTexts[game.messageId], 320, 180, 17, fontData);
                        drawText("共有元宝" + game.ingots, 320, 200, 17, fontData);
                    } else if (game.messageId == 27) {
                        drawText(messageTexts[game.messageId] + (game.battle.player.stats[2] - hpOffset),
                                320, 180, 17, fontData);
                        drawText("现有生命" + game.battle.player.stats[2], 320, 200, 17, fontData);
                    } else if (game.messageId == 37) {
                        graphics.setColor(0xff0000);
                        drawText(messageTexts[game.messageId], 320, 180, 17, fontData);
                    } else {
                        drawText(messageTexts[game.messageId], 320, 180, 17, fontData);
                    }
                    break;
                case 1: // 闪烁提示
                    if (game.tick % 4 < 3 && game.state == 8) {
                        drawShadowText(messageTexts[game.messageId], 320, 360, 33, 0xffffff, 0xff0000);
                    }
                    break;
                case 2:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    drawText(messageTexts[game.messageId], 220, 185, 0, fontData);
                    if (game.rewardItem.kind < 18) {
                        drawSprites(game.itemImages, game.itemModules, game.itemFrames, 340, 210,
                                (game.rewardItem.quality + 48));
                    }
                    drawSprites(game.itemImages, game.itemModules, game.itemFrames, 340, 210, game.rewardItem.kind);
                    drawLabel(game.rewardItem.kind, game.rewardItem.grade,
                            370, 185);
                    break;
                case 3:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    drawColoredText(messageTexts[game.messageId] + " "
                                    + (((game.partMask & (1 << 0)) != 0) ? (partNames[game.partGroup * 6]
                                    + " ") : "")
                                    + (((game.partMask & (1 << 1)) != 0) ? partNames[(game.partGroup * 6) + 1]
                                    + " " : "")
                                    + (((game.partMask & (1 << 2)) != 0) ? partNames[(game.partGroup * 6) + 2]
                                    + " " : "")
                                    + (((game.partMask & (1 << 3)) != 0) ? partNames[(game.partGroup * 6) + 3]
                                    + " " : "")
                                    + (((game.partMask & (1 << 4)) != 0) ? partNames[(game.partGroup * 6) + 4]
                                    + " " : ""),
                            220, 180, 200, 0xff0000, 0, 0);
                    break;
                case 4:
                    graphics.setColor(0);
                    drawRows(0, 165);
                    drawText(messageTexts[game.messageId], 220, 185, 0, fontData);
                    graphics.setColor(0xff0000);
                    drawText("红色" + partNames[game.missingPart] + "未获得", charWidth * 4 + 220,
                            185,
                            0, fontData);
                    break;
                default:
                    break;
            }
        }
        if (game.showChoice) {
            drawLayer(13, 200, 0xa0, false);
            graphics.setColor(0);
            drawText(confirmTexts[game.choiceIndex], 320, 180, 17, fontData);
        }
        drawMessage();
        if (game.showBackdrop) {
            drawBackdrop();
        }
        if (fastPath) { // 暂停画面
            graphics.j(0, 0, 640, 360);
            graphics.setColor(0);
            graphics.i(0, 0, 640, 360);
            graphics.setColor(-1);
            drawText("游戏暂停", 320, 180, 33, fontData);
            drawText("返回", 580, 330, 40, fontData);
        }
    }
}
