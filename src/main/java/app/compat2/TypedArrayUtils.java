/*
 * Reads a boolean attribute from a TypedArray, resolving it either as a bool resource reference or
 * as a literal value.
 */
package app.compat2;

import android.content.Context;
import android.content.res.TypedArray;

public class TypedArrayUtils {

    public static Boolean getBooleanOrDefault(Context context, TypedArray a, int attributeIndex, boolean defaultValue) {
        Boolean value = getBooleanOrNull(context, a, attributeIndex);
        return value != null ? value : defaultValue;
    }

    /**
     * Returns null when the attribute is absent, so callers can tell unset from false; a non-zero
     * resource id is read through the context's resources.
     */
    public static Boolean getBooleanOrNull(Context context, TypedArray a, int attributeIndex) {
        Boolean result = null;
        if (a.hasValue(attributeIndex)) {
            int resId = a.getResourceId(attributeIndex, 0);
            if ( resId != 0) {
                // It's from resource R.bool.*
                result = context.getResources().getBoolean(resId);
            } else {
                result = a.getBoolean(attributeIndex, false);
            }
        }
        return result;
    }
}
