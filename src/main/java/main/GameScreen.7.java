package main;

import com.midp.runtime.lcdui.Canvas;
import com.midp.runtime.lcdui.Font;
import com.midp.runtime.lcdui.Graphics;
import com.midp.runtime.lcdui.Image;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

import unnamed.Geometry;
import unnamed.InputState;
import unnamed.Screen;
import unnamed.SpriteDrawer;

// Game canvas: text layout and drawing, animated tiles and key input
public final class GameScreen extends Canvas implements Runnable {
    
    Graphics graphics;  // Graphics context
    
    private int mapX;  // Tile width scratch value
    private int mapHeight;  // Tile height scratch value
    private int cameraX;  // Menu mode for the current game state
    private int cameraY;
    private int cursorIndex;
    
    private short[][] lineSegments;  // Per-line layout data built by layoutText
    byte[] fontData;  // Font bitmap data
    private boolean dirty;  // Needs redraw flag
    byte level;  // Number of laid-out lines
    private short lineSpacing;  // Line spacing for text
    private short lineHeight2;  // Indent width used by the blank-space code
    
    // View offset and visible area
    private Screen input = new Screen();
    SpriteDrawer drawer = new SpriteDrawer();  // Sprite drawer
    
    // Font
    private Font font = Font.getFont(32, 0, 8);
    private int charWidth = 12;  // Character width
    private int lineHeight = 12;  // Line height
    private String message = null;  // Current message to display
    private int[] counters = new int[3];  // State counters
    public boolean cancelRequested = false;  // Cancel flag
    short scrollOffset = -1;  // Scroll offset for text display
    
    private String[] labelTexts = null;  // Label text strings
    private short[][] labelLayout = null;  // Label layout data
    
    // Markup codes: colours 0-7, then blank space, line break and centring
    private char[] colorCodes = new char[]{
        '0', '1', '2', '3', '4', '5', '白', '黑', '空', '回', '中'
    };
    
    boolean fastPath = false;  // Set when the canvas was hidden
    
    private int charHeight = 12;  // Character height
    private int[] asciiWidths = null;  // Code table of the ASCII glyphs
    private int[] timeTable = null;  // Code table of the wide glyphs
    GameController game;
    
    /**
     * Draw text with formatting
     * @param text Text to draw
     * @param x X position
     * @param y Y position
     * @param format Anchor flags (center, right, etc.)
     * @param fontData Font bitmap data
     */
    public final void drawText(String text, int x, int y, int format, byte[] fontData) {
        int textLength = text.length();
        
        // Handle horizontal alignment
        if ((format & 8) == 8) {  // Align right
            x -= this.measureText(text);
        } else if ((format & 1) == 1) {  // Align center
            x -= this.measureText(text) >> 1;
        }
        
        // Handle vertical alignment
        if ((format & 32) == 32) {  // Align bottom
            y -= this.charHeight;
        } else if ((format & 2) == 2) {  // Align middle
            y -= this.charHeight >> 1;
        }
        
        int offset = 0;
        for (int i = 0; i < textLength; i++) {
            if (text.charAt(i) < 128) {  // ASCII character
                int charIndex = indexOfChar(text.charAt(i), this.asciiWidths);
                if (charIndex != -1) {
                    this.drawBitmap(fontData, charIndex, this.charHeight, x + offset, y, 0);
                    offset += this.charHeight >> 1;  // Half-width spacing for ASCII
                }
            } else {  // Extended character (Chinese, etc.)
                int charIndex = indexOfChar(text.charAt(i), this.timeTable);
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
        for (int i = 0; i < spriteLayout[layerIndex].length >> 2; i++) {
            this.drawer.draw(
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
        if (this.message != null) {
            if (this.counters[0] < 2) {
                this.counters[0] = 2;
                this.counters[1] = 0;
            } else if (this.scrollOffset < this.level - 2) {
                this.counters[0] = 0;
                this.counters[1] = 0;
                this.scrollOffset += 2;
            } else {
                this.counters[0] = 0;
                this.counters[1] = 0;
                this.scrollOffset = -1;
                this.message = null;
                this.level = 0;
                if (this.cancelRequested) {
                    this.cancelRequested = false;
                }
            }
        }
    }
    
    /**
     * Draw a layer of UI elements
     */
    final void drawLayer(int layerIndex, int x, int y, boolean useSprites) {
        if (useSprites) {
            this.graphics.setColor(16709030);
            this.graphics.fillRect(200, 20, 240, 320);
        }
        
        if (this.game.layoutMode == 1) {  // The last two entries are skipped in this mode
            for (int i = 0; i < this.game.layerFrames[layerIndex].length / 4 - 2; i++) {
                this.drawSpriteFrame(
                    this.input,
                    this.game.layerFrames[layerIndex][i << 2],
                    this.game.layerFrames[layerIndex][(i << 2) + 1],
                    x,
                    this.game.layerFrames[layerIndex][(i << 2) + 2],
                    y + this.game.layerFrames[layerIndex][(i << 2) + 3],
                    true,
                    this.game.frameImages,
                    this.game.frameTable
                );
            }
        } else {
            for (int i = 0; i < this.game.layerFrames[layerIndex].length / 4; i++) {
                this.drawSpriteFrame(
                    this.input,
                    this.game.layerFrames[layerIndex][i << 2],
                    this.game.layerFrames[layerIndex][(i << 2) + 1],
                    x,
                    this.game.layerFrames[layerIndex][(i << 2) + 2],
                    y + this.game.layerFrames[layerIndex][(i << 2) + 3],
                    true,
                    this.game.frameImages,
                    this.game.frameTable
                );
            }
        }
    }
    
    /**
     * Draw text with shadow effect
     */
    public final void drawShadowText(String text, int x, int y, int format, int highlightColor, int shadowColor) {
        // Draw shadow first
        this.graphics.setColor(shadowColor);
        this.drawText(text, x + this.input.offsetX + 1, y + this.input.offsetY + 1, format, fontData);
        
        // Draw highlight on top
        this.graphics.setColor(highlightColor);
        this.drawText(text, x + this.input.offsetX, y + this.input.offsetY, format, fontData);
    }
    
    /**
     * Update animated tiles/textures
     */
    public final void updateTiles(int layerIndex) {
        for (int i = 0; i < this.game.tileAnimStates[layerIndex].length; i++) {
            switch (this.game.tileAnimStates[layerIndex][i][0]) {
                case 0:  // Static pieces, drawn when inside the view
                    short[][] staticAnim = this.game.tileAnimFrames[layerIndex][i];
                    for (int j = 0; j < staticAnim.length; j++) {
                        if (Geometry.overlaps(
                                staticAnim[j][2],
                                staticAnim[j][3],
                                staticAnim[j][2] + pickShort(staticAnim[j][1], this.game.tileDefs[staticAnim[j][0]][3], this.game.tileDefs[staticAnim[j][0]][4]),
                                staticAnim[j][3] + selectShort(staticAnim[j][1], this.game.tileDefs[staticAnim[j][0]][3], this.game.tileDefs[staticAnim[j][0]][4]),
                                this.input.viewX,
                                this.input.viewY,
                                this.input.viewX + this.input.viewWidth,
                                this.input.viewY + this.input.viewHeight)
                        ) {
                            this.drawClipped(staticAnim[j][0], staticAnim[j][2], staticAnim[j][3], staticAnim[j][1]);
                        }
                    }
                    break;
                    
                case 1:  // Frame-based animation
                    byte[] frameData = this.game.tileAnimStates[layerIndex][i];
                    short[][] frameAnim = this.game.tileAnimFrames[layerIndex][i];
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
                    
                case 2:  // Tiled repeat
                    byte[] tileData1 = this.game.tileAnimStates[layerIndex][i];
                    short[][] tileAnim = this.game.tileAnimFrames[layerIndex][i];
                    for (int j = 0; j < tileAnim.length; j++) {
                        this.mapX = pickShort(tileAnim[j][1], this.game.tileDefs[tileAnim[j][0]][3], this.game.tileDefs[tileAnim[j][0]][4]);
                        this.mapHeight = selectShort(tileAnim[j][1], this.game.tileDefs[tileAnim[j][0]][3], this.game.tileDefs[tileAnim[j][0]][4]);
                        for (int row = 0; row < tileData1[2]; row++) {
                            for (int col = 0; col < tileData1[1]; col++) {
                                this.drawClipped(
                                    tileAnim[j][0],
                                    tileAnim[j][2] + this.mapX * col,
                                    tileAnim[j][3] + this.mapHeight * row,
                                    tileAnim[j][1]
                                );
                            }
                        }
                    }
                    break;
                    
                case 3:  // Scrolling tiles
                    byte[] scrollData = this.game.tileAnimStates[layerIndex][i];
                    short[][] scrollAnim = this.game.tileAnimFrames[layerIndex][i];
                    for (int j = 0; j < scrollAnim.length; j++) {
                        this.mapX = pickShort(scrollAnim[j][1], this.game.tileDefs[scrollAnim[j][0]][3], this.game.tileDefs[scrollAnim[j][0]][4]);
                        this.mapHeight = selectShort(scrollAnim[j][1], this.game.tileDefs[scrollAnim[j][0]][3], this.game.tileDefs[scrollAnim[j][0]][4]);
                        scrollAnim[j][2] += scrollData[3];
                        
                        // Wrap scrolling position
                        if (scrollData[3] < 0) {
                            scrollAnim[j][2] = (short) (scrollAnim[j][2] <= scrollAnim[j][4] - this.mapX ? 
                                                       scrollAnim[j][2] + this.mapX : (int) scrollAnim[j][2]);
                        } else if (scrollData[3] > 0) {
                            scrollAnim[j][2] = (short) (scrollAnim[j][2] >= scrollAnim[j][4] + this.mapX ? 
                                                       scrollAnim[j][2] - this.mapX : (int) scrollAnim[j][2]);
                        }
                        
                        for (int row = 0; row < scrollData[2]; row++) {
                            for (int col = 0; col < scrollData[1]; col++) {
                                this.drawClipped(
                                    scrollAnim[j][0],
                                    scrollAnim[j][2] + this.mapX * col,
                                    scrollAnim[j][3] + this.mapHeight * row,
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
        if (this.game.overlayRow == null) {
            this.game.overlayRow = new int[640];
        }
        
        for (int i = 0; i < this.game.overlayRow.length; i++) {
            this.game.overlayRow[i] = this.game.overlayAlpha << 24 | 0;
        }
        
        for (int i = 0; i < 360; i++) {
            this.graphics.drawRGB(this.game.overlayRow, 0, 640, 0, i, 640, 1, true);
        }
    }
    
    /**
     * Update menu display mode based on game state
     */
    public final void updateMenuMode() {
        if (this.fastPath) {
            this.cameraX = 34;
        } else {
            switch (this.game.state) {
                case 2:
                    this.cameraX = 0;
                    break;
                case 5:
                    this.cameraX = 7;
                    if (this.game.altMenu) {
                        this.cameraX = 8;
                    }
                    break;
                case 7:
                    if (this.message != null) {
                        this.cameraX = 1;
                    } else if (this.game.controller.cursor.active) {
                        this.cameraX = 6;
                    } else {
                        this.cameraX = 11;
                    }
                    break;
                case 8:
                    if (this.message != null) {
                        this.cameraX = 1;
                    } else if (this.game.dialog.visible) {
                        this.cameraX = 24;
                    } else if (this.game.forcedMenu) {
                        this.cameraX = 33;
                    } else if (this.game.controller.cursor.active) {
                        this.cameraX = 37;
                    } else {
                        this.cameraX = 10;
                    }
                    break;
                case 10:
                    this.cameraX = 4;
                    break;
                case 11:
                    this.cameraX = 16;
                    break;
                case 12:
                    this.cameraX = 17;
                    break;
                case 13:
                    if (this.cancelRequested) {
                        this.cameraX = 1;
                    } else if (this.game.choicePending || this.game.choiceMade || this.game.choiceConfirmed) {
                        if (!this.game.choiceConfirmed) {
                            if (!this.game.choiceMade) {
                                this.cameraX = 18;
                            } else {
                                this.cameraX = 8;
                            }
                        } else {
                            this.cameraX = 15;
                        }
                    } else {
                        this.cameraX = 13;
                    }
                    break;
                case 14:
                    if (!this.game.unlocked) {
                        this.cameraX = 19;
                    } else {
                        this.cameraX = 29;
                    }
                    break;
                case 15:
                case 17:
                case 22:
                case 31:
                case 35:
                case 43:
                    this.cameraX = 30;
                    break;
                case 16:
                    if (!this.game.choiceMade) {
                        this.cameraX = 13;
                    } else {
                        this.cameraX = 8;
                    }
                    break;
                case 18:
                    if (this.message != null) {
                        this.cameraX = 1;
                    } else {
                        this.cameraX = 30;
                    }
                    break;
                case 19:
                    this.cameraX = 1;
                    break;
                case 20:
                    this.cameraX = 27;
                    break;
                case 21:
                    this.cameraX = 38;
                    break;
                case 23:
                    if (this.cancelRequested) {
                        this.cameraX = 1;
                    }
                    if (!this.game.unlocked) {
                        this.cameraX = 25;
                    } else if (this.game.forcedMenu) {
                        this.cameraX = 33;
                    } else {
                        this.cameraX = 29;
                    }
                    break;
                case 24:
                    this.cameraX = 26;
                    break;
                case 25:
                case 40:
                    if (this.game.completed) {
                        this.cameraX = 15;
                    } else {
                        this.cameraX = 9;
                    }
                    break;
                case 26:
                    if (!this.game.ready) {
                        this.cameraX = 13;
                    } else {
                        this.cameraX = 35;
                    }
                    break;
                case 27:
                    if (this.cancelRequested) {
                        this.cameraX = 1;
                    } else if (!AppConfig.enabled) {
                        this.cameraX = 12;
                    } else {
                        this.cameraX = 12;
                    }
                    break;
                case 28:
                    if (this.game.resumed) {
                        this.cameraX = 8;
                    } else {
                        this.cameraX = 13;
                    }
                    break;
                case 29:
                    if (this.cancelRequested) {
                        this.cameraX = 1;
                    } else if (!AppConfig.enabled) {
                        this.cameraX = 14;
                    } else {
                        this.cameraX = 14;
                    }
                    break;
                case 30:
                    this.cameraX = 28;
                    break;
                case 32:
                case 33:
                case 34:
                    if (this.cancelRequested) {
                        this.cameraX = 1;
                    } else if (!AppConfig.enabled) {
                        this.cameraX = 30;
                    } else {
                        this.cameraX = 30;
                    }
                    break;
                case 36:
                    this.cameraX = 20;
                    break;
                case 37:
                    this.cameraX = 22;
                    break;
                case 38:
                    if (this.game.forcedMenu) {
                        this.cameraX = 33;
                    } else if (this.game.completed) {
                        this.cameraX = 30;
                    } else {
                        this.cameraX = 21;
                    }
                    break;
                case 39:
                    this.cameraX = 23;
                    break;
                case 42:
                    this.cameraX = 8;
                    break;
                default:
                    this.cameraX = -1;
            }
        }
        
        // This flag overrides the mode of every state
        if (this.game.forcedMenu) {
            this.cameraX = 33;
        }
    }
    
    /**
     * Mark screen as needing redraw
     */
    public final void setDirty() {
        this.dirty = true;
    }
    
    /**
     * Handle hide notification (pause game)
     */
    @Override
    public final void hideNotify() {
        if (this.game.state == 3 || this.game.state == 0 || this.game.state == 1) {
            return;
        }
        InputState.resetInput();
        InputState.clearAll();
        this.fastPath = true;
        this.game.sound.pause();
    }
    
    /**
     * Clear screen with background color
     */
    final void clearScreen() {
        this.graphics.setColor(this.game.backgroundColor);
        this.graphics.fillRect(0, 0, 640, 360);
    }
    
    /**
     * Layout text across multiple lines with word wrapping
     */
    final void layoutText(String text, int maxWidth) {
        this.lineSegments = new short[40][];
        StringBuffer[] lines = new StringBuffer[80];
        short runCount = 0;  // Number of text runs
        boolean expectingColorCode = false;  // A text run is pending
        this.level = 0;
        short yPos = 0;  // Horizontal position within the line
        short textLength = (short) text.length();
        short currentColor = 0;  // Active colour code
        this.lineHeight2 = (short) this.charWidth;
        this.lineSpacing = (short) (this.lineHeight + (68 - this.lineHeight * 3) / 2);
        
        // Initialize first line
        storeSlotPair(-1, (short) 0, this.lineSegments[this.level]);
        int charIndex = 0;
        
        while (charIndex < textLength) {
            if (text.charAt(charIndex) == '<') {  // Markup code
                if (expectingColorCode) {
                    // Close the pending run and move past its width
                    storeSlotPair(runCount, (short) yPos, this.lineSegments[this.level]);
                    runCount++;
                    
                    for (int i = 0; i < lines[runCount - 1].toString().length(); i++) {
                        if (lines[runCount - 1].toString().charAt(i) < 128) {  // ASCII
                            yPos = (short) (yPos + 6);
                        } else {  // Extended character
                            yPos = (short) (yPos + 12);
                        }
                    }
                }
                
                // Process markup code
                int endBracket = text.indexOf('>', charIndex);
                byte colorIndex = 0;
                for (; colorIndex < this.colorCodes.length && this.colorCodes[colorIndex] != text.charAt(charIndex + 1); colorIndex++) {
                    ;
                }
                
                if (colorIndex >= 0 && colorIndex <= 7) {  // Color code
                    storeSlotPair(-1, (short) colorIndex, this.lineSegments[this.level]);
                    currentColor = (short) colorIndex;
                } else if (colorIndex == 8) {  // Blank space of one indent, wrapping if needed
                    yPos = (short) (yPos + this.lineHeight2);
                    if (yPos > maxWidth) {
                        yPos = this.lineHeight2;
                        this.level++;
                    }
                } else if (colorIndex == 9) {  // Line break
                    this.level++;
                    storeSlotPair(-1, currentColor, this.lineSegments[this.level]);
                    yPos = 0;
                } else if (colorIndex == 10) {  // Center alignment
                    yPos = (short) ((maxWidth - this.font.stringWidth(text.substring(charIndex + 3, text.indexOf("<回", charIndex + 3)))) >> 1);
                }
                
                charIndex = endBracket + 1;
                expectingColorCode = false;
            } else {  // Regular character
                if (lines[runCount] == null) {
                    lines[runCount] = new StringBuffer();
                }
                lines[runCount].append(text.charAt(charIndex));
                
                // Check if line exceeds max width
                if (this.font.stringWidth(lines[runCount].toString()) + yPos > maxWidth) {
                    // Remove last character and start new line
                    lines[runCount].deleteCharAt(lines[runCount].length() - 1);
                    storeSlotPair(runCount, (short) yPos, this.lineSegments[this.level]);
                    runCount++;
                    this.level++;
                    yPos = 0;
                    storeSlotPair(-1, currentColor, this.lineSegments[this.level]);
                } else {
                    if (charIndex >= textLength - 1) {
                        // End of text
                        storeSlotPair(runCount, (short) yPos, this.lineSegments[this.level]);
                        runCount++;
                        this.level++;
                    }
                    charIndex++;
                }
                expectingColorCode = true;
            }
        }
        
        // Store final lines
        short[][] segments = new short[this.level][];
        for (int i = 0; i < this.level; i++) {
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
        this.scrollOffset = 0;
    }
    
    /**
     * Load font data from file
     */
    public final void loadFontData(String filename, int dataSize) {
        this.cameraY = 12;
        this.cursorIndex = 24;
        
        try {
            DataInputStream input = new DataInputStream(MIDPHelper.d(new Object().getClass(), filename));
            
            // Read the ASCII glyph codes
            this.asciiWidths = new int[input.readInt()];
            for (int i = 0; i < this.asciiWidths.length; i++) {
                this.asciiWidths[i] = input.readInt();
            }
            
            // Read the wide glyph codes
            this.timeTable = new int[input.readInt()];
            for (int i = 0; i < this.timeTable.length; i++) {
                this.timeTable[i] = input.readInt();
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
        if (this.game.state != 0 && this.game.state != 1 && this.game.state != 3) {
            if (this.game.session.acceptsInput || this.cancelRequested) {
                InputState.onKeyPressed(keyCode);
            }
            this.game.controller.cursor.onKey();
        }
    }
    
    /**
     * Handle key release input
     */
    @Override
    protected final void keyReleased(int keyCode) {
        InputState.onKeyReleased(keyCode);
    }
}
