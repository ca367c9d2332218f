/*
 * Answers two questions about an activity. isTransparentActivity reports whether the activity is
 * marked no-history, either through its launch intent or its manifest entry. readThemeInfo reads
 * the windowIsTranslucent and windowIsFloating theme attributes into an ActivityThemeInfo,
 * resolving each through TypedArrayUtils so that a value pointing at a bool resource is read
 * against the app context.
 */
package app.compat2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.jalvibex.library.JalvibexCore;
import com.jalvibex.library.data.ActivityThemeInfo;

public class ActivityThemeUtils {

    /**
     * The order fixes the indices that createThemeInfo reads: translucent is index 0 and floating
     * is index 1, so reordering the array swaps the two flags.
     */
    private static final int[] THEME_ATTRS = new int[] {
            android.R.attr.windowIsTranslucent,
            android.R.attr.windowIsFloating
    };

    public static boolean isTransparentActivity(Activity activity) {

        if (activity == null) {
            return false;
        }

        boolean result = false;

        PackageManager pm = activity.getPackageManager();

        // The intent flag is checked first, and the manifest is queried only when that flag is
        // absent; a component the package manager cannot find leaves the result false.
        if (activity.getIntent() != null && (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0) {
            result = true;
        } else {
            try {
                ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
                if (activityInfo != null) {
                    if ((activityInfo.flags & ActivityInfo.FLAG_NO_HISTORY) != 0) {
                        result = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return result;
    }

    public static ActivityThemeInfo readThemeInfo(Resources.Theme resTheme) {
        TypedArray themeAttrs = resTheme.obtainStyledAttributes(THEME_ATTRS);
        return createThemeInfo(themeAttrs, JalvibexCore.getInstance().getAppContext());
    }

    private static ActivityThemeInfo createThemeInfo(TypedArray a, Context context) {
        boolean isTranslucent = TypedArrayUtils.getBooleanOrDefault(context, a, 0, false);
        boolean isFloating = TypedArrayUtils.getBooleanOrDefault(context, a, 1, false);
        return new ActivityThemeInfo(isTranslucent, isFloating);
    }
}
