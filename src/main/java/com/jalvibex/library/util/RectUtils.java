package com.jalvibex.library.util;

import android.graphics.Rect;

public class RectUtils {

    /**
     * A copy whose left is not past its right nor its top past its bottom; the given rect is left
     * as it is.
     */
    public static Rect normalized(Rect rect) {
        Rect result = new Rect(rect);
        result.sort();
        return result;
    }
}
