/*
 * Declares a single callback that receives a new on/off state.
 */
package unnamed;

public interface BooleanListener
{
    void onStateChanged(boolean enabled);
}
