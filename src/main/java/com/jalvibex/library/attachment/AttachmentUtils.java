package com.jalvibex.library.attachment;

import android.graphics.Bitmap;

public class AttachmentUtils {

    /**
     * A screenshot with transparency is kept as PNG; an opaque one can go as JPEG.
     */
    public static boolean isPngScreenshot(ExtendedReport report) {
        Bitmap screenshot = report.getScreenshot();
        return screenshot != null && screenshot.hasAlpha();
    }
}
