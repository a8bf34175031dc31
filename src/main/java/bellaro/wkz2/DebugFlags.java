/*
 * Holds a single compile-time debug switch, set to off.
 */
package bellaro.wkz2;

public final class DebugFlags {
    public static final boolean DEBUG = false;
}
