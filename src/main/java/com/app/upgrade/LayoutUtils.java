/*
 * Scales layout sizes from fixed design widths to the device's real screen width, and builds color
 * state drawables. Loading the class runs ResourceLibrary.load with "SafRes" once, before either
 * static method can run.
 */
package com.app.upgrade;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.app.sdk.resources.ResourceLibrary;

public final class LayoutUtils {

    private static ResourceLibrary sResources;
    
    private static final int DESIGN_WIDTH_LANDSCAPE = 800;
    private static final int DESIGN_WIDTH_PORTRAIT = 480;

    /**
     * Scales px in proportion to the real screen width, against an 800-pixel landscape or
     * 480-pixel portrait design width, and integer division truncates. For example, a
     * 1080-pixel-wide portrait screen turns 22 into 1080*22/480 = 49. Any other orientation value,
     * such as undefined, yields -1.
     */
    public static int scaleToScreen(WindowManager windowManager, int px, Configuration config) {
        int orientation = config.orientation;

        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return (metrics.widthPixels * px) / DESIGN_WIDTH_LANDSCAPE;
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (metrics.widthPixels * px) / DESIGN_WIDTH_PORTRAIT;
        } else {
            return -1;
        }
    }

    /* returns a Statelist Drawable, or null if the array lengths differ */
    public static StateListDrawable createStateDrawable(int[][] states, int[] colors) {
        StateListDrawable stateDrawable = null;

        if(states.length == colors.length) {
            stateDrawable = new StateListDrawable();

            for(int i = 0; i < states.length; i++) {
                stateDrawable.addState(states[i], new ColorDrawable(colors[i]));
            }
        }

        return stateDrawable;
    }

    static {
        ResourceLibrary.load("SafRes");
    }
}
