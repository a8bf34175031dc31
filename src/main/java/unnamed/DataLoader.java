/*
 * Reads binary resource files into public static tables that the rest of the program reads
 * directly. Each loader wraps the MIDPHelper.d result for a filename in a DataInputStream and
 * reads a fixed sequence of big-endian counts and values, overwriting every field it fills.
 * loadMapData and loadSpriteData read the same opening layout: tile header, background color,
 * five-short frame rows, typed sprite definitions, then per-sprite animation values. After that,
 * one reads a tile grid and the other a point table. loadShortTables and loadByteTables both read
 * a string list followed by four jagged tables. Because all state is static, a later load replaces
 * an earlier one, and clearTables drops only the map and sprite tables.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;

public final class DataLoader
{
    /**
     * Its length comes from the file. loadMapData reads index 0 as the inner grid length and index
     * 1 as the outer one, so a map file needs at least two entries.
     */
    public static short[] tileHeader;
    /**
     * Every row holds exactly five shorts in both map and sprite loading.
     */
    public static short[][] frameTable;
    /**
     * Stored as a raw 32-bit int as read, and clearTables leaves it as it is.
     */
    public static int backgroundColor;
    /**
     * Jagged, with each row's length read from the file just before the row.
     */
    public static short[][] shortTableA;
    public static byte[][] tileGrid;
    /**
     * Indexed [group][sprite]. Byte 0 of each entry is the type code, and the entry has length 1
     * for type 0, 3 for types 1 and 2, and 4 for type 3.
     */
    public static byte[][][] spriteDefs;
    /**
     * Indexed like spriteDefs plus [animation][value], where the number of values per animation is
     * chosen by the sprite's type code.
     */
    public static short[][][][] spriteFrames;
    /**
     * Rows of four shorts, filled only by loadSpriteData.
     */
    public static short[][] pointTable;
    /**
     * Written by both loadShortTables and loadByteTables, so whichever of them ran last decides
     * its contents.
     */
    public static String[] textStrings;
    public static short[][] shortTableB;
    public static short[][] shortEntrances;
    public static short[][][] shortScripts;
    /**
     * byteNpcs, byteTableB, byteEntrances and byteScripts mirror the shapes of the short tables
     * but hold single bytes, and only loadByteTables fills them.
     */
    public static byte[][] byteNpcs;
    public static byte[][] byteTableB;
    public static byte[][] byteEntrances;
    public static byte[][][] byteScripts;

    /**
     * Sets only the map and sprite tables to null. backgroundColor, textStrings and the short and
     * byte tables keep their values.
     */
    public static void clearTables() {
        tileHeader = null;
        frameTable = null;
        spriteDefs = null;
        spriteFrames = null;
        tileGrid = null;
        pointTable = null;
    }

    /**
     * File layout: a short count and that many shorts, an int color, five-short frame rows, sprite
     * groups with type bytes, animation values, and then tileHeader[1] by tileHeader[0] grid
     * bytes.
     */
    public static void loadMapData(String filename) {
        DataInputStream dis = null;
        int cellType;
        try {
            dis = new DataInputStream(MIDPHelper.d(new Object().getClass(), filename));
            // Counts are signed 16-bit values. A negative count makes the array allocation throw
            // NegativeArraySizeException, which the IOException handler does not catch.
            short dimCount = dis.readShort();
            tileHeader = new short[dimCount];
            for (int i = 0; i < tileHeader.length; i++)
                tileHeader[i] = dis.readShort();
            backgroundColor = dis.readInt();
            // Each row is a fixed five shorts, so N rows use 10N bytes after the count.
            int frameRows = dis.readShort();
            frameTable = new short[frameRows][];
            for (int i = 0; i < frameTable.length; i++) {
                frameTable[i] = new short[5];
                for (int j = 0; j < frameTable[i].length; j++)
                    frameTable[i][j] = dis.readShort();
            }
            int spriteGroups = dis.readShort();
            spriteDefs = new byte[spriteGroups][][];
            for (int g = 0; g < spriteDefs.length; g++) {
                int groupSize = dis.readShort();
                spriteDefs[g] = new byte[groupSize][];
                for (int s = 0; s < spriteDefs[g].length; s++) {
                    // The type byte decides how many more bytes follow in this pass: none for
                    // types 0 and 1, and two for type 2.
                    cellType = dis.readByte();
                    switch (cellType) {
                        case 0:
                            spriteDefs[g][s] = new byte[1];
                            spriteDefs[g][s][0] = (byte) cellType;
                            break;
                        // Type 1 reads nothing further; its two extra slots are set to zero
                        // instead, so it takes one byte in the file but three in memory.
                        case 1:
                            spriteDefs[g][s] = new byte[3];
                            spriteDefs[g][s][0] = (byte) cellType;
                            spriteDefs[g][s][1] = 0;
                            spriteDefs[g][s][2] = 0;
                            break;
                        case 2:
                            spriteDefs[g][s] = new byte[3];
                            spriteDefs[g][s][0] = (byte) cellType;
                            for (int k = 1; k < spriteDefs[g][s].length; k++)
                                spriteDefs[g][s][k] = dis.readByte();
                            break;
                        // Any other type code reads no further bytes and leaves this slot null.
                        default:
                            break;
                    }
                }
            }
            // This second pass must come after the first because each animation's width depends on
            // the type byte stored there. Groups and sprites are visited in the same order, so the
            // file lists animation data in definition order.
            spriteFrames = new short[spriteDefs.length][][][];
            for (int g = 0; g < spriteFrames.length; g++) {
                spriteFrames[g] = new short[spriteDefs[g].length][][];
                for (int s = 0; s < spriteFrames[g].length; s++) {
                    // Example: a type 1 sprite with animCount 3 uses 2 + 3 × 5 × 2 = 32 bytes.
                    int animCount = dis.readShort();
                    spriteFrames[g][s] = new short[animCount][];
                    for (int a = 0; a < spriteFrames[g][s].length; a++) {
                        switch (spriteDefs[g][s][0]) {
                            case 0:
                                spriteFrames[g][s][a] = new short[4];
                                break;
                            case 1:
                                spriteFrames[g][s][a] = new short[5];
                                break;
                            case 2:
                                spriteFrames[g][s][a] = new short[4];
                                break;
                            default:
                                break;
                        }
                        // Reads as many shorts as the switch allocated for this sprite's type.
                        for (int f = 0; f < spriteFrames[g][s][a].length; f++)
                            spriteFrames[g][s][a][f] = dis.readShort();
                    }
                }
            }
            // The grid is read outer index first. A header starting {20, 15} gives 15 outer arrays
            // of 20 bytes, which is 300 bytes.
            int gridCols = tileHeader[1];
            int gridRows = tileHeader[0];
            tileGrid = new byte[gridCols][gridRows];
            for (int r = 0; r < tileGrid.length; r++) {
                for (int c = 0; c < tileGrid[r].length; c++)
                    tileGrid[r][c] = dis.readByte();
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same opening layout as loadMapData and adds type 3. It ends with the point table
     * instead of a tile grid, so any grid loaded earlier stays in tileGrid.
     */
    public static void loadSpriteData(String filename) {
        DataInputStream dis = null;
        int cellType;
        try {
            dis = new DataInputStream(MIDPHelper.d(new Object().getClass(), filename));
            short dimCount = dis.readShort();
            tileHeader = new short[dimCount];
            for (int i = 0; i < tileHeader.length; i++)
                tileHeader[i] = dis.readShort();
            backgroundColor = dis.readInt();
            int frameRows = dis.readShort();
            frameTable = new short[frameRows][];
            for (int i = 0; i < frameTable.length; i++) {
                frameTable[i] = new short[5];
                for (int j = 0; j < frameTable[i].length; j++)
                    frameTable[i][j] = dis.readShort();
            }
            int spriteGroups = dis.readShort();
            spriteDefs = new byte[spriteGroups][][];
            for (int g = 0; g < spriteDefs.length; g++) {
                int groupSize = dis.readShort();
                spriteDefs[g] = new byte[groupSize][];
                for (int s = 0; s < spriteDefs[g].length; s++) {
                    cellType = dis.readByte();
                    switch (cellType) {
                        case 0:
                            spriteDefs[g][s] = new byte[1];
                            spriteDefs[g][s][0] = (byte) cellType;
                            break;
                        case 1:
                            spriteDefs[g][s] = new byte[3];
                            spriteDefs[g][s][0] = (byte) cellType;
                            spriteDefs[g][s][1] = 0;
                            spriteDefs[g][s][2] = 0;
                            break;
                        case 2:
                            spriteDefs[g][s] = new byte[3];
                            spriteDefs[g][s][0] = (byte) cellType;
                            for (int k = 1; k < spriteDefs[g][s].length; k++)
                                spriteDefs[g][s][k] = dis.readByte();
                            break;
                        // Type 3 reads three extra bytes, giving a four-byte entry.
                        case 3:
                            spriteDefs[g][s] = new byte[4];
                            spriteDefs[g][s][0] = (byte) cellType;
                            for (int k = 1; k < spriteDefs[g][s].length; k++)
                                spriteDefs[g][s][k] = dis.readByte();
                            break;
                        default:
                            break;
                    }
                }
            }
            spriteFrames = new short[spriteDefs.length][][][];
            for (int g = 0; g < spriteFrames.length; g++) {
                spriteFrames[g] = new short[spriteDefs[g].length][][];
                for (int s = 0; s < spriteFrames[g].length; s++) {
                    int animCount = dis.readShort();
                    spriteFrames[g][s] = new short[animCount][];
                    for (int a = 0; a < spriteFrames[g][s].length; a++) {
                        // Here each case reads its own values, so the read count is tied to the
                        // type code inside the branch.
                        switch (spriteDefs[g][s][0]) {
                            case 0:
                                spriteFrames[g][s][a] = new short[4];
                                for (int f = 0; f < spriteFrames[g][s][a].length; f++)
                                    spriteFrames[g][s][a][f] = dis.readShort();
                                break;
                            case 1:
                                spriteFrames[g][s][a] = new short[5];
                                for (int f = 0; f < spriteFrames[g][s][a].length; f++)
                                    spriteFrames[g][s][a][f] = dis.readShort();
                                break;
                            case 2:
                                spriteFrames[g][s][a] = new short[4];
                                for (int f = 0; f < spriteFrames[g][s][a].length; f++)
                                    spriteFrames[g][s][a][f] = dis.readShort();
                                break;
                            // Only four shorts come from the file, so a type 3 animation costs 8
                            // bytes against 10 for type 1.
                            case 3:
                                spriteFrames[g][s][a] = new short[5];
                                for (int f = 0; f < 4; f++)
                                    spriteFrames[g][s][a][f] = dis.readShort();
                                // fifth value mirrors the third
                                spriteFrames[g][s][a][4] = spriteFrames[g][s][a][2];
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // A short row count followed by four shorts per row; for example, 6 rows take 2 + 48
            // bytes.
            int pointRows = dis.readShort();
            pointTable = new short[pointRows][4];
            for (int r = 0; r < pointTable.length; r++) {
                for (int c = 0; c < pointTable[r].length; c++)
                    pointTable[r][c] = dis.readShort();
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout: strings, then three two-level short tables, then one three-level table. Every count,
     * length and element is a short.
     */
    public static void loadShortTables(String filename) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(MIDPHelper.d(new Object().getClass(), filename));
            // Each readUTF takes a 2-byte length followed by modified UTF-8 bytes.
            int strCount = dis.readShort();
            textStrings = new String[strCount];
            for (int i = 0; i < textStrings.length; i++)
                textStrings[i] = dis.readUTF();
            // Each row carries its own length, so rows may differ. Rows of lengths 2 and 0 take 2
            // + 4 and 2 bytes.
            int rowsA = dis.readShort();
            shortTableA = new short[rowsA][];
            for (int i = 0; i < shortTableA.length; i++) {
                int colsA = dis.readShort();
                shortTableA[i] = new short[colsA];
                for (int j = 0; j < shortTableA[i].length; j++)
                    shortTableA[i][j] = dis.readShort();
            }
            int rowsB = dis.readShort();
            shortTableB = new short[rowsB][];
            for (int i = 0; i < shortTableB.length; i++) {
                int colsB = dis.readShort();
                shortTableB[i] = new short[colsB];
                for (int j = 0; j < shortTableB[i].length; j++)
                    shortTableB[i][j] = dis.readShort();
            }
            int rowsC = dis.readShort();
            shortEntrances = new short[rowsC][];
            for (int i = 0; i < shortEntrances.length; i++) {
                int colsC = dis.readShort();
                shortEntrances[i] = new short[colsC];
                for (int j = 0; j < shortEntrances[i].length; j++)
                    shortEntrances[i][j] = dis.readShort();
            }
            int rowsD = dis.readShort();
            // Three levels: an outer count, a count per entry and a length per leaf, each read
            // just before the array it sizes.
            shortScripts = new short[rowsD][][];
            for (int i = 0; i < shortScripts.length; i++) {
                int colsD = dis.readShort();
                shortScripts[i] = new short[colsD][];
                for (int j = 0; j < shortScripts[i].length; j++) {
                    int depthD = dis.readShort();
                    shortScripts[i][j] = new short[depthD];
                    for (int k = 0; k < shortScripts[i][j].length; k++)
                        shortScripts[i][j][k] = dis.readShort();
                }
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same layout as loadShortTables, but elements are single bytes while all counts and lengths
     * are still shorts. textStrings is replaced here as well.
     */
    public static void loadByteTables(String filename) {
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(MIDPHelper.d(new Object().getClass(), filename));
            int strCount = dis.readShort();
            textStrings = new String[strCount];
            for (int i = 0; i < textStrings.length; i++)
                textStrings[i] = dis.readUTF();
            int rowsA = dis.readShort();
            byteNpcs = new byte[rowsA][];
            for (int i = 0; i < byteNpcs.length; i++) {
                int colsA = dis.readShort();
                byteNpcs[i] = new byte[colsA];
                for (int j = 0; j < byteNpcs[i].length; j++)
                    byteNpcs[i][j] = dis.readByte();
            }
            int rowsB = dis.readShort();
            byteTableB = new byte[rowsB][];
            for (int i = 0; i < byteTableB.length; i++) {
                int colsB = dis.readShort();
                byteTableB[i] = new byte[colsB];
                for (int j = 0; j < byteTableB[i].length; j++)
                    byteTableB[i][j] = dis.readByte();
            }
            int rowsC = dis.readShort();
            byteEntrances = new byte[rowsC][];
            for (int i = 0; i < byteEntrances.length; i++) {
                int colsC = dis.readShort();
                byteEntrances[i] = new byte[colsC];
                for (int j = 0; j < byteEntrances[i].length; j++)
                    byteEntrances[i][j] = dis.readByte();
            }
            int rowsD = dis.readShort();
            byteScripts = new byte[rowsD][][];
            for (int i = 0; i < byteScripts.length; i++) {
                int colsD = dis.readShort();
                byteScripts[i] = new byte[colsD][];
                for (int j = 0; j < byteScripts[i].length; j++) {
                    // Leaf lengths are still shorts even though the leaf values are bytes.
                    int depthD = dis.readShort();
                    byteScripts[i][j] = new byte[depthD];
                    for (int k = 0; k < byteScripts[i][j].length; k++)
                        byteScripts[i][j][k] = dis.readByte();
                }
            }
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
