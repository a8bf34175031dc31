/*
 * Plain holder of position, frame, depth, slot and flag fields.
 */
package main;

public final class Spot {
    int y;
    int frame;
    int depth;
    boolean blocked;
    byte slot;
    byte mode;
    byte group;
    boolean hidden;
}
