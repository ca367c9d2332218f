package com.jalvibex.library.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Screen facts of the device, and the density the last session was recorded with.
 */
public class DeviceInfoProvider {
    private static final String PREFS = "jalvibex_device";
    private static final String KEY_DENSITY = "density";

    /**
     * The visible part of a scrolled view: its offset and size, in pixels.
     */
    public static class Viewport {
        public int x;
        public int y;
        public int width;
        public int height;
    }

    public Float getScreenDensity(Context context) {
        return context == null ? 1f : context.getResources().getDisplayMetrics().density;
    }

    /**
     * Touches and views are recorded in density-independent units: pixels divided by this.
     */
    public float getScreenScale(Context context) {
        return getScreenDensity(context);
    }

    public boolean isDpChanged(Application application) {
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.contains(KEY_DENSITY) && prefs.getFloat(KEY_DENSITY, 0f) != getScreenDensity(application);
    }

    public void updateDp(Application application) {
        saveDensity(application);
    }

    public void saveDensity(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat(KEY_DENSITY, getScreenDensity(context)).apply();
        }
    }
}
