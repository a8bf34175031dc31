package main;

import com.engine.core.ui.BaseCanvas;
import com.engine.core.ui.GraphicsContext;
import com.engine.core.ui.Picture;
import unnamed.ObjectList;
import unnamed.Screen;

/**
 * 游戏画面类，负责绘制物品列表、物品详情、属性变化和数据读取进度等界面。
 * 该类实现了Runnable接口。
 */
public final class GameScreen extends BaseCanvas implements Runnable {

    /**
     * 图形绘制对象，用于执行所有图形绘制操作
     */
    GraphicsContext graphics;

    byte moveDirX;

    /**
     * 物品详情文字的纵向滚动偏移量
     */
    byte moveDirY;
    private short[][] lineSegments;
    byte[] fontData;
    byte level;
    
    /**
     * 颜色数组，包含游戏中使用的各种颜色值。
     * 索引对应不同颜色：0-黑色，1-绿色，2-蓝色，3-紫色，4-橙色，5-红色
     */
    public int[] colors = {0, 6674541, 4044011, 11689977, 16359727, 15348043};
    
    /**
     * 字体字符宽度（像素）
     */
    private int charWidth = 12;

    /**
     * 字体行高（像素）
     */
    private int lineHeight = 12;

    /**
     * 元素属性名称数组（中文）
     */
    private String[] elementNames2 = {"无", "火", "水", "木"};
    
    /**
     * 奖励类型名称数组（中文）
     */
    private String[] bonusNames = {"攻击力提升", "暴击率提升", "怒气积攒提升", "经验提升", "元宝提升"};

    /**
     * 奖励数值数组
     */
    private byte[] bonusValues = {10, 20, 1, 15, 15};
    
    /**
     * 半角字符表，其长度用于计算全角字模在字库中的起始位置
     */
    private int[] asciiWidths = null;
    GameController game;
    
    private void drawStatChange(int slot, short oldValue) {
        int sign;
        if (game.hero.stats.values[slot] - oldValue > 0) {
            graphics.setColor(colors[1]);
            sign = 0;
        } else if (game.hero.stats.values[slot] - oldValue < 0) {
            graphics.setColor(colors[5]);
            sign = -1;
        } else {
            graphics.setColor(0);
            sign = -1;
        }

        drawText("" + game.hero.stats.values[slot], 300, slot * 25 + 55, 0, fontData);
        if (game.hero.stats.values[slot] != oldValue) {
            drawText("(" + ((sign == 0) ? "+" : "") + (game.hero.stats.values[slot] - oldValue) + ")", 345, slot * 25 + 55, 0, fontData);
        }
    }
    
    // 将 (slot, value) 追加到当前层级的数组末尾
    private void storeSlotPair(int slot, short oldValue, short[] existing) {
        short[] newArray;

        if (existing == null) {
            newArray = new short[] {(short) slot, oldValue};
        } else {
            int index = existing.length;
            newArray = new short[index + 2];
            System.arraycopy(existing, 0, newArray, 0, index);
            newArray[index] = (short) slot;
            newArray[index + 1] = oldValue;
        }
        lineSegments[level] = newArray;
    }
    
    private void drawItemGrid(ObjectList items, int x, int y, int width, int height) {
        for (int i = 0; i < items.size; i++) {
            GameData item = (GameData) items.get(i);
            if (item.typeId < 18) {
                drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, i % 4 * 43 + 255, y + i / 4 * 41, item.element + 48);
            }

            drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, i % 4 * 43 + 255, y + i / 4 * 41, item.typeId);

            if (item.count > 1 && i / 4 + game.gridScrollRow >= 0 && i / 4 + game.gridScrollRow <= 2) {
                drawNumberedIcons(item.count, countDigits(item.count), i % 4 * 43 + 255 + 15 - countDigits(item.count) * 5, i / 4 * 41 + y - 7, 5, 7, game.digitSheet, countDigits(item.count), 20, false);
                graphics.setClip(200, 88, 240, 120);
            }
        }
    }
    
    private void drawItemPage(ObjectList items, int x, int y, int width, int height, int columns, int rows, int visibleCount, int x2, boolean buyMode) {
        for (int i = 0; i < items.size; i++) {
            GameData item = (GameData) items.get(i);
            if (i * 37 + 118 + x2 * 37 > 81 && i * 37 + 118 + x2 * 37 < 231) {
                if (item.typeId < 18) {
                    drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, 238, x2 * 37 + (i * 37 + 118), item.element + 48);
                }

                drawFrame(game.iconSheet, game.iconWidth, game.iconHeight, 238, x2 * 37 + (i * 37 + 118), item.typeId);
                graphics.setColor(colors[item.quality]);
                drawText(itemNames[item.typeId] + "   ", 284, x2 * 37 + (i * 37 + 92), 0, fontData);
                graphics.setColor(0);
                if (buyMode) {
                    if (game.state == 40) {
                        drawText((item.price << 1) + "  " + "元宝", charWidth * itemNames[item.typeId].length() + 292, x2 * 37 + (i * 37 + 92), 0, fontData);
                    } else {
                        drawText(item.price + "  " + "元宝", charWidth * itemNames[item.typeId].length() + 292, x2 * 37 + (i * 37 + 92), 0, fontData);
                    }
                } else {
                    drawText(item.sellPrice + "  " + "元宝", charWidth * itemNames[item.typeId].length() + 292, x2 * 37 + (i * 37 + 92), 0, fontData);
                }

                if (item.count > 1 && game.showCount != 0) {
                    drawShadowText("" + item.count, 253, x2 * 37 + (i * 37 + 118), 40, 16777215, 255);
                }
            }
        }

        graphics.setClip(0, 0, 640, 360);
        drawBlinkBox(238, game.selectedIndex * 37 + 118 - 17, 40, 36);
        if (GameController.findItem(items, game.selectedSlot) != null) {
            drawItemDetails((GameData) GameController.findItem(items, game.selectedSlot), 230, 270, 320, 40);
        } else {
            graphics.setColor(16711680);
            drawText("无物品", 320, 260, 17, fontData);
        }
    }
    
    private static void drawSpriteFrame(Screen g, int i, int x, int y, int j, int k, boolean flag, short[] data, Picture[] sprites) {
        short sprite_type = data[i * 5];
    
        short sprite_x = data[i * 5 + 1];
        short sprite_y = data[i * 5 + 2];
        short sprite_w = data[i * 5 + 3];
        short sprite_h = data[i * 5 + 4];

        g.spriteRenderer.drawRegion(sprites[sprite_type], sprite_x, sprite_y, sprite_w, sprite_h, x, y + j, k);
    }
    
    private void drawItemDetails(GameData item, int x, int y, int width, int height) {
        byte usedLines = 0;

        if (item.identified) {
            graphics.setClip(0, y - 5, 640, height);
            graphics.setColor(colors[item.quality]);
            String xStr;

            if (item.typeId < 18) {
                drawColoredText("&" + itemNames[item.typeId], 230, y - moveDirY, 580, 0, colors[item.quality], 0);

                graphics.setColor(0);

                drawText("属性：" + elementNames2[item.element], 320, y - moveDirY, 0, fontData);
                if (item.noLevelLimit) {
                    drawText("需要等级：0", 230, lineHeight * 1 + y - moveDirY, 0, fontData);
                } else {
                    xStr = "需要等级：" + game.requiredLevel(item.typeId, item.quality);
                    drawText(xStr, 230, lineHeight * 1 + y - moveDirY, 0, fontData);
                }

                usedLines = 2;
            }

            String effect;
            switch (GameController.itemCategory(item.typeId)) {
                case 0:
                    xStr = "攻击  " + item.attack;
                    drawText(xStr, 230, lineHeight * usedLines + y - moveDirY, 0, fontData);
                    effect = "暴击  " + item.critical;
                    drawText(effect, 320, lineHeight * usedLines + y - moveDirY, 0, fontData);
                    break;
                case 1:
                    xStr = "防御  " + item.defense;
                    drawText(xStr, 230, lineHeight * usedLines + y - moveDirY, 0, fontData);
                    effect = "怒气  " + item.rage;
                    drawText(effect, 320, lineHeight * usedLines + y - moveDirY, 0, fontData);
                    break;
                case 2:
                    xStr = "生命  " + item.life;
                    drawText(xStr, 230, lineHeight * usedLines + y - moveDirY, 0, fontData);
                    effect = "防异常  " + att(item.statusResist);
                    drawText(effect, 320, lineHeight * usedLines + y - moveDirY, 0, fontData);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    drawColoredText(itemDescriptions[item.typeId - 19], 230, y - moveDirY, 180, 0, 65280, 0);
                    break;
                default:
                    break;
            }

            usedLines += 1;
            if (item.quality > 0) {
                for (int i = 0; i < bonusNames.length; ++i) {
                    if ((item.bonusFlags & 1 << i) != 0) {
                        drawText(bonusNames[i] + bonusValues[i] + ((i == 2) ? "" : "%"), 230, lineHeight * usedLines + y - moveDirY, 0, fontData);
                        ++usedLines;
                    }
                }
            }

            graphics.setClip(0, 0, 640, 360);

            if (moveDirY < lineHeight * usedLines + 70) {
                moveDirY += 2;
            } else {
                moveDirY = -70;
            }
        } else {
            graphics.setColor(colors[item.quality]);
            drawText(itemNames[item.typeId], 320, y, 17, fontData);
            graphics.setColor(16711680);
            drawText("物品未鉴定", 320, y + 20, 17, fontData);
        }
    }
    
    // 按位绘制字模：mode 为 0 时绘制半角字模，否则绘制排在半角字模之后的全角字模
    private void drawBitmap(byte[] glyphs, int index, int size, int x, int y, int mode) {
        int offset;
        int bytesPerRow;
        if (mode == 0) {
            offset = index * 12;
            bytesPerRow = (size >> 1) + 7 >> 3;
        } else {
            offset = index * 24 + asciiWidths.length * 12;
            bytesPerRow = size + 7 >> 3;
        }

        for (int row = 0; row < size; ++row) {
            for (int col = 0; col < bytesPerRow; ++col) {
                char bits = (char) (glyphs[row * bytesPerRow + offset + col] + 128);
                for (int bit = 0; bit < 8; ++bit) {
                    if ((128 >> bit & bits) != 0) {
                        graphics.drawLine((col << 3) + x + bit, y + row, (col << 3) + x + bit, y + row);
                    }
                }
            }
        }
    }

    private void drawLoadingProgress(int i) {
        int percent = (game.loadStep * 100) / 10;
        graphics.drawImage(game.loadingImage, (game.loadStep * 640) / 10, 320, 40);
        graphics.setColor(16757256);
        drawText(new StringBuffer().append("数据读取").append(percent).append("%").toString(), 320, 340, 33, fontData);
        drawColoredText(tipTexts[moveDirX], 40, 50, 560, 16777215, 0, 0);
    }
    
    public static int countDigits(int i) {
        int j;
        for (j = 0; i != 0; ++j) {
            i /= 10;
        }

        return j;
    }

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
    
    private void fillBand(int x, int y, int k, int l) {
        if (game.rowBuffer == null) {
            game.rowBuffer = new int[640];
        }

        for (int i1 = 0; i1 < game.rowBuffer.length; ++i1) {
            game.rowBuffer[i1] = (game.maskAlpha << 24) | 0;
        }

        for (int j1 = 0; j1 < l; ++j1) {
            graphics.drawRGB(game.rowBuffer, 0, 640, x, y + j1, 640, 1, true);
        }
    }
}
