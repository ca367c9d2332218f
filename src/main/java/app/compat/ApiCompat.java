package app.compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.util.DisplayMetrics;

public abstract class ApiCompat {
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        // Passing null DisplayMetrics leaves the bitmap density unset; the explicit cast picks
        // this overload.
        return Bitmap.createBitmap((DisplayMetrics) null, width, height, config, hasAlpha, colorSpace);
    }

    public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName) {
        // Notification channels exist from API 26, so callers must check the version before
        // calling.
        return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    /**
     * Sets the color mode of the given configuration.
     *
     * @param configuration to set the color mode on
     * @param colorMode The kind of dynamic range and the wide gamut
     */
    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void setChannelId(Notification.Builder builder, String channelId) {
        // Channel ids on builders exist only from API 26.
        builder.setChannelId(channelId);
    }
}
