package main;

import com.game.engine.ui.BaseCanvas;
import com.game.engine.ui.GraphicsContext;
import com.game.engine.ui.TextFont;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.enhance.MIDPHelper;

public final class GameScreen extends BaseCanvas implements Runnable {
  GraphicsContext graphics;
  byte menuState;
  short hitPoints;
  byte dialogState;
  byte[] fontData;
  private short playerAttack;
  private short lineSpacing;
  String[][][][] dialogTable;
  unnamed.ImageDrawer drawer = new unnamed.ImageDrawer();
  public int[] themeColors = {0, 6674541, 4044011, 11689977, 16359727, 15348043};
  private int[] highlightColors = {15348043, 0, 255, 6674541};
  private TextFont font = TextFont.getFont(32, 0, 8);
  private int charWidth = 12;
  private int lineHeight = 12;
  private String[] elementNames2 = {"\u65e0", "\u706b", "\u6c34", "\u6728"};
  private byte[] frameIndexes = {0, 2, 4, 6, 7, 9};
  private String pendingMessage = null;
  short scrollOffset = -1;
  private String[] labelTexts = null;
  private short[][] labelLayout = null;
  private int[] palette = {0, 6674541, 3574074, 16711680, 2586878, 12132089, 16777215, 0};
  private int charHeight = 12;
  GameController game;

  private void drawDialogText() {
    graphics.setColor(0);
    graphics.fillRect(0, 0, 640, 360);
    graphics.setColor(0xffffff);
    switch (menuState) {
        case 0:
            for (int i = 0; i < hitPoints; i++)
                drawText(peachLore[dialogState * 4 + i], 320, i * 30 + 60, 17, fontData);
            drawText(peachLore[dialogState * 4 + hitPoints], 320, hitPoints * 30 + 60, 17, fontData);
            fillBand(0, hitPoints * 30 + 60, 640, font.getHeight());
            break;
        case 1:
            game.player.drawPortrait(game.portraitImages, game.portraitModules, game.portraitFrames, 200, 20, game.eventPortraits[game.eventId], true);
            switch (game.eventId) {
                case 4:
                case 12:
                case 14:
                case 28:
                case 29:
                case 38:
                    for (int i = 0; i < hitPoints; i++) {
                        drawColoredText(eventTexts[frameIndexes[dialogState] + i], 216, i * 30 + 242, 608, 0xffffff, 0, 0);
                    }
                    playerAttack = (short) drawColoredText(eventTexts[hitPoints + frameIndexes[dialogState]], 216, hitPoints * 30 + 242, 608, 0xffffff, 0xff0000, 0);
                    fillBand(200, hitPoints * 30 + 242, 640, font.getHeight() * playerAttack);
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

  public static byte[] readResource(String msg) {
    byte[] rt = null;
    try {
      InputStream stream = MIDPHelper.d(new Object().getClass(), msg);
      rt = new byte[stream.available()];
      stream.read(rt, 0, rt.length);
      stream.close();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return rt;
  }

  // Draws a double rectangle that blinks with the game tick.
  private void drawBlinkBox(int x, int y, int width, int height) {
    graphics.setColor(themeColors[2]);
    if (game.tick % 3 < 2) {
      graphics.drawRect(x - width / 2, y - height / 2, width, height);
      graphics.drawRect(x - (width - 2) / 2, y - (height - 2) / 2, width - 2, height - 2);
    }
  }

  private void drawTextList(int mx, int my, int sx, boolean flag) {
    int i = labelLayout.length;
    for (int k = scrollOffset; k < scrollOffset + sx; k++) {
      if (k >= i) break;

      for (int l = 0; l < labelLayout[k].length; l += 2) {
        // an index of -1 switches the colour instead of drawing a label
        if (labelLayout[k][l] == -1) {
          if (flag)
            graphics.setColor(palette[labelLayout[k][l + 1]]);
          continue;
        }
        drawText(labelTexts[labelLayout[k][l]], mx + labelLayout[k][l + 1], my, 20, fontData);
      }
      my += lineSpacing;
    }
  }

  private void drawDialogTable(int i, int j, int k, int l) {
    drawBanner(200 + 46, (game.cursorIndex * 30) + 111);
    graphics.setClip(200, 115, 240, 150);
    for (int i1 = 0; i1 < dialogTable[game.pageIndex][(game.screenState - 5) >> 2].length; i1++) {
      graphics.setColor(highlightColors[game.getEntryState(game.pageIndex, (byte) ((game.screenState - 5) >> 2), (byte) i1)]);
      drawText(dialogTable[game.pageIndex][(game.screenState - 5) >> 2][i1][0], 320, l * 30 + (i1 * 30 + 115), 17, fontData);
    }
    graphics.setClip(0, 0, 640, 360);
  }

  private void drawRows(int i, int j) {
    for (int k = 0; k < 11; k++) {
      graphics.drawImage(game.tileImage, 0 + k * 60, j, 20);
    }
  }

  // ASCII characters take half the width of other characters.
  private int measureText(String s1) {
    int i = 0;
    for (int j = 0; j < s1.length(); j++) {
      int k = s1.charAt(j);
      if (k < 128) i += charHeight >> 1;
      else i += charHeight;
    }
    return i;
  }

  private void drawHud() {
    drawTaskGoals();
    graphics.drawImage(game.hudImages[1], 291, 10, 20);
    graphics.drawImage(game.hudImages[0], 596, 15, 20);
  }

  private void drawCounter(int i, int j) {
    graphics.setColor(0);
    drawText(game.money + "", 305, 320, 20, fontData);
  }

  private void drawItemSlots(int i, int j) {
    for (int k = 0; k < 3; k++) {
      drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, i + 268, k * 38 + 138, 0 + 48);
      drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, i + 268, k * 38 + 138, k * 6 + j);
    }
  }

  private void drawEquipSlots() {
    beginFrame();
    drawLayer(3, 200, 20, true);
    drawLayer(19, 269, game.equipCursor * 40 + (118 + 0), false);
    graphics.setColor(0);
    drawText(elementNames2[game.player.character.element], 233 + 100, 85, 0, fontData);
    for (int i = 0; i < 3; i++) {
      GameData ugi = (GameData) game.player.character.equipment.get(i);
      drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, 246, i * 40 + 145, ugi.gameState + 48);
      drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, 246, i * 40 + 145, ugi.actionState);
      drawLabel(ugi.actionState, ugi.subState, 285, i * 40 + 125);
    }
    drawItemDetails((GameData) GameController.getItem(game.player.character.equipment, game.equipCursor), 230, 240, 320, 55);
  }

  private void drawIdentifyConfirm() {
    drawLayer(13, 200, 160, false);
    graphics.setColor(0);
    drawText("\u662F\u5426\u9274\u5B9A\u6B64\u7269\u54C1", 320, 180, 17, fontData);
  }

  private void drawEquipStats() {
    beginFrame();
    drawLayer(5, 200, 20, true);
    if (game.tick % 10 < 7)
      drawShadowText("\u88C5\u5907" + itemNames[game.player.character.equipSlot], 320, 35, 17, 0xffffff, 255);
    for (int i = 1; i < game.player.character.attributes.length; i++) {
      graphics.setColor(0);
      switch (i) {
        case 1:
          drawStatChange(1, game.player.character.attack);
          break;
        case 2:
          drawStatChange(2, game.player.character.defense);
          break;
        case 3:
          drawStatChange(3, game.player.character.health);
          break;
        case 4:
          drawStatChange(4, game.player.character.mana);
          break;
        case 5:
          drawStatChange(5, game.player.character.agility);
          break;
      }
    }
    graphics.setColor(0);
    byte i = 0;
    for (int j = 0; j < game.player.character.bonuses.length; j++) {
      if (game.player.character.bonuses[j] != 0) {
        switch (j) {
          case 2:
            drawText("怒气积攒加快" + game.player.character.bonuses[j], 200 + 44, i * 20 + 208, 0, fontData);
            break;
          case 3:
            drawText("经验获取增加" + game.player.character.bonuses[j] + "%", 200 + 44, i * 20 + 208, 0, fontData);
            break;
          case 4:
            drawText("元宝获取增加" + game.player.character.bonuses[j] + "%", 200 + 44, i * 20 + 208, 0, fontData);
            break;
        }
        i++;
      }
    }
  }

  private void drawAbandonConfirm() {
    drawLayer(13, 200, 160, false);
    graphics.setColor(0);
    drawText("\u662F\u5426\u653E\u5F03\u5F53\u524D\u4EFB\u52A1", 320, 180, 17, fontData);
    drawBlinkBox(game.confirmChoice * 104 + 266, 208, 20, 20);
  }

  private void drawRewardPanel() {
    beginFrame();
    drawLayer(21, 200, 20, true);
    graphics.setColor(0);
    drawText(dialogTable[game.questChapter][game.questGroup][game.questIndex][0], 320, 45, 17, fontData);
    switch (game.rewardTab) {
        case 0:
            drawTextList(235, 95, 8, true);
            drawer.drawImage(game.cursorSprite, 640 - game.tick % 2 - 210, 180, 5, 33);
            drawer.drawImage(game.cursorSprite, 320, game.tick % 2 + 90, 0, 33);
            drawer.drawImage(game.cursorSprite, 320, game.tick % 2 + 317, 3, 33);
            break;
        case 1:
            String[] isx = {
                    "\u7ecf\u9a8c\u5956\u52b1\uff1a", "\u6218\u9b42\u5956\u52b1\uff1a", "\u7269\u54c1\u5956\u52b1\uff1a"
            };
            for (int i = 0; i < isx.length; i++) {
                drawText(isx[i], 235, i * 40 + 110, 0, fontData);
            }
            for (int i = 0; i < 2; i++) {
                drawText(game.questRewards[game.questChapter][game.questGroup][game.questIndex][i] + "", 235 + charWidth * 5, i * 40 + 110, 0, fontData);
            }
            if (game.rewardItem.actionState < 18) {
                drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, 235 + charWidth * 5, 252, game.rewardItem.gameState + 48);
            }
            drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, 235 + charWidth * 5, 252, game.rewardItem.actionState);
            drawLabel(game.rewardItem.actionState, game.rewardItem.subState, 235 + charWidth * 5 + 40, 226);
            drawer.drawImage(game.cursorSprite, game.tick % 2 + 200, 180, 6, 6);
            break;
    }
  }

  private void drawTaskGoals() {
    if ((game.questGoals == null) || (!game.questActive)) return;
    int i;
    if (game.sceneId == 8) {
      i = 100;
    } else {
      i = 50;
    }
    switch (game.questGoals[0]) {
        case 0:
            for (int j = 1; j < game.questGoals.length; j = j + 3) {
                if (!game.questComplete) {
                    drawShadowText(mapNames[game.questGoals[2]] + "\u730E\u6740\u76EE\u6807:" + game.questProgress[j + 2] + "/" + game.questGoals[j + 2], 10, i + ((j - 1) / 3) * lineHeight, 20, 0xffffff, 255);
                } else {
                    drawShadowText(mapNames[game.questGoals[2]] + "\u730E\u6740\u76EE\u6807:" + game.questProgress[j + 2] + "/" + game.questGoals[j + 2], 10, i + ((j - 1) / 3) * lineHeight, 20, 0xffffff, 0xff00);
                }
            }
            break;
        case 1:
            for (int j = 1; j < game.questGoals.length; j = j + 3) {
                if (!game.questComplete) {
                    drawShadowText(mapNames[game.questGoals[2]] + "\u4efb\u52a1\u7269\u54c1\uff1a" + game.questProgress[j + 2] + "/" + game.questGoals[j + 2], 10, i + ((j - 1) / 3) * lineHeight, 20, 0xffffff, 255);
                } else {
                    drawShadowText(mapNames[game.questGoals[2]] + "\u4efb\u52a1\u7269\u54c1\uff1a" + game.questProgress[j + 2] + "/" + game.questGoals[j + 2], 10, i + ((j - 1) / 3) * lineHeight, 20, 0xffffff, 0xff00);
                }
            }
            break;
        case 2:
            for (int j = 1; j < game.questGoals.length; j = j + 3) {
                if (game.questGoals[j + 2] > 0) {
                    if (!game.questComplete) {
                        drawShadowText("\u5230\u8FBE\u6307\u5B9A\u5730\u70B9\u575A\u6301" + game.questProgress[j + 2] / 10 + "\u79D2", 10, i + ((j - 1) / 2) * lineHeight, 20, 0xffffff, 255);
                    } else {
                        drawShadowText("\u76EE\u7684\u8FBE\u6210", 10, i + ((j - 1) / 2) * lineHeight, 20, 0xffffff, 0xff0000);
                    }
                } else {
                    if (!game.questComplete) {
                        drawShadowText("\u5230\u8FBE\u76EE\u6807\u5730\u70B9", 10, i + ((j - 1) / 2) * lineHeight, 20, 0xffffff, 255);
                    } else {
                        drawShadowText("\u6210\u529F\u5230\u8FBE\u76EE\u6807\u5730\u70B9", 10, i + ((j - 1) / 2) * lineHeight, 20, 0xffffff, 0xff0000);
                    }
                }
            }
            break;
    }
  }

  private void drawTradeDialog() {
    beginFrame();
    drawLayer(game.pageIndex + 16, 200, 20, true);
    switch (game.pageIndex) {
        case 0:
            drawItemPage(game.shop.items, 4, 200 + 38, 0 + 118, 0 + 37, 0 + 200 + 92, 0 + 92, 0 + 37, game.listScroll, true);
            break;
        case 1:
            drawItemPage(game.inventory, 4, 200 + 38, 0 + 118, 0 + 37, 0 + 200 + 92, 0 + 92, 0 + 37, game.listScroll, false);
            break;
    }
    drawCounter(305, 320);
    if (game.quantityDialogOpen) {
        drawLayer(9, 200, 160, false);
        graphics.setColor(0);
        drawText(new String[]{
                "\u8D2D\u4E70\u6570\u91CF", "\u5356\u51FA\u6570\u91CF"
        }[game.pageIndex], 250, 180, 0, fontData);
        graphics.fillTriangle(330, 185, 330 + 5, 180, 330 + 5, 190);
        drawText("" + (game.quantityIndex + 1), 320 + 30, 180, 17, fontData);
        graphics.fillTriangle(320 + 45, 180, 320 + 45, 190, 320 + 50, 185);
        if (game.pageIndex == 0) {
            GameData ytx = (GameData) game.shop.items.get(game.selectedIndex);
            if (game.sceneId == 40) {
                drawText("\u5171\u9700\u5143\u5B9D" + (ytx.cameraX * (game.quantityIndex + 1) << 1), 320, 200, 17, fontData);
            } else {
                drawText("\u5171\u9700\u5143\u5B9D" + (ytx.cameraX * (game.quantityIndex + 1)), 320, 200, 17, fontData);
            }
        } else {
            GameData ytx = (GameData) game.inventory.get(game.selectedIndex);
            drawText("\u83B7\u5F97\u5143\u5B9D" + (ytx.cameraY * (game.quantityIndex + 1)), 320, 200, 17, fontData);
        }
    }
  }

  private void drawForgeMenu() {
    beginFrame();
    drawLayer(31, 200, 20, true);
    drawCounter(305, 320);
    drawLayer(18, 200 + 43, game.selectedIndex * 44 + (0 + 89), false);
    String[] isx2 = {
            "\u9274    \u5B9A", "\u5206\u89E3\u88C5\u5907", "\u70BC\u5236\u88C5\u5907", "\u795E\u5668\u70BC\u5236"
    };
    graphics.setColor(0);
    for (int i = 0; i < isx2.length; i++) {
        drawText(isx2[i], 320, i * 44 + (0 + 96), 17, fontData);
    }
  }

  private void drawWeaponPanel() {
    beginFrame();
    drawLayer(35, 200, 20, true);
    drawCounter(305, 320);
    graphics.setColor(0);
    drawText("\u70BC\u5236\u88C5\u5907", 320, 0 + 40, 17, fontData);
    graphics.setClip(200 + 18, 20, 100, 360);
    if (game.scrolling) {
      if (game.scrollForward) {
        drawItemSlots(game.scrollStep * 80 / 4 - 80, game.pageIndex);
        drawItemSlots(game.scrollStep * 80 / 4, (game.pageIndex + 1 + game.forgePageCount) % game.forgePageCount);
      } else {
        drawItemSlots(-game.scrollStep * 80 / 4 + 80, game.pageIndex);
        drawItemSlots(-game.scrollStep * 80 / 4, (game.pageIndex - 1 + game.forgePageCount) % game.forgePageCount);
      }
    } else {
      drawItemSlots(0, game.pageIndex);
      graphics.setClip(0, 0, 640, 360);
      for (int i = 0; i < 3; i++) {
        drawLabel((byte) (i * 6 + game.pageIndex), (byte) 0, 300, i * 38 + 115);
      }
      drawBlinkBox(267, game.forgeRow * 38 + (122 + 0), 40, 36);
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
    }[game.forgeRow * 6 + game.pageIndex], 200 + 40, 0 + 235, 160, 0, 0, 0);
    if (game.forgePageCount > 1) {
      drawLayer(34, 250 - 42 + (game.tick % 2), 163, false);
      drawLayer(33, 406 + 11 - (game.tick % 2), 163, false);
    }
  }

}
