package main;

// An item: its record (saved by ResourceStore) and, while it lies on the ground, its drop motion.
public final class GameData
{
    /**
     * Every field is public and mutable and the class has no methods, so callers keep the fields
     * consistent.
     */
    public byte kind;
    public byte element;
    public byte quality;
    public byte affixMask;
    public short count;
    public boolean identified;
    public short attack;
    public byte critical;
    public short life;
    public byte resistMask;
    public short defense;
    public short rage;
    public short price;
    public boolean special;
    public short buyPrice;
    public byte listIndex;
    public boolean active;
    public short posX;
    public short posY;
    public short height;
    public short gold;
    public short fallSpeed;
    public short driftX;
    public short driftY;
    public short lifetime;
    public byte direction;
    public boolean landed;
    public int boxLeft;
    public int boxTop;
    public int boxRight;
    public int boxBottom;
    public int boxDepth;
}
