package com.utils;

import android.content.Context;
import android.view.View;

/**
 * Window sizes and view positions. setContext must be called before the other methods.
 */
public class LayoutUtils {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static int getWindowWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Places the view at x, y in its parent.
     */
    public static void setXY(View view, int x, int y) {
        view.setX(x);
        view.setY(y);
    }

    /**
     * Scales a height given for a 1920 px high screen to this window's height.
     */
    public static int getPropHeight(int h) {
        return h * getWindowHeight() / 1920;
    }
}
