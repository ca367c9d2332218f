/*
 * Reads the display's two top corners from window insets.
 */
package com.ralvirex.premiumapp3.services;

import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class WindowCornerHelper {
    public static RoundedCorner getTopLeftCorner(WindowInsets windowInsets) {
        // 0 and 1 are the platform's top-left and top-right position constants. The platform
        // returns null when that corner is not rounded or is unknown.
        return windowInsets.getRoundedCorner(0);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets windowInsets) {
        return windowInsets.getRoundedCorner(1);
    }
}
