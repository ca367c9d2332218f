package com.jalvibex.library.serverapi.data;

import android.graphics.Bitmap;

/**
 * Size and format of the screenshot a report carries; read at once, so the bitmap may be
 * recycled afterwards.
 */
public class ScreenshotAttrs {
    public final int width;
    public final int height;
    public final boolean isPng;

    public ScreenshotAttrs(Bitmap bitmap, boolean isPng) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.isPng = isPng;
    }
}
