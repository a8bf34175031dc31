package com.app.upgrade;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.app.sdk.resources.ResourceLibrary;

public final class LayoutUtils {

    private static ResourceLibrary sResources;
    
    private static final int DESIGN_WIDTH_LANDSCAPE = 800;
    private static final int DESIGN_WIDTH_PORTRAIT = 480;

    public static int scaleToScreen(WindowManager windowManager, int px, Configuration config) {
        int orientation = config.orientation;

        final DisplayMetrics metrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(metrics);

        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int screenWidth = metrics.widthPixels;
            return (screenWidth * px) / DESIGN_WIDTH_LANDSCAPE;
        } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenWidth = metrics.widthPixels;
            return (screenWidth * px) / DESIGN_WIDTH_PORTRAIT;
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
                ColorDrawable drawable = new ColorDrawable(colors[i]);
                stateDrawable.addState(states[i], drawable);
            }
        }

        return stateDrawable;
    }

    static {
        ResourceLibrary.load("SafRes");
    }
}
