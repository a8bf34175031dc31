package com.app.upgrade;

/**
 * A simple callback interface with a single no-argument action.
 */
public interface StepCallback {
    
    /**
     * Implementations must carry their own state, because invoke receives nothing.
     */
    void invoke();
}
