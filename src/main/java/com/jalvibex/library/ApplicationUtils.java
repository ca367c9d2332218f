package com.jalvibex.library;

import android.app.Activity;

public class ApplicationUtils {

    /**
     * The activity is going away or its window is not shown.
     */
    public static boolean isFinishingOrHidden(Activity activity) {
        return activity == null || activity.isFinishing() || activity.getWindow() == null
                || !activity.getWindow().getDecorView().isShown();
    }
}
