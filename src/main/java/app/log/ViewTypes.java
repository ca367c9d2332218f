/*
 * Detects Material and AndroidX widgets without a compile-time dependency on them. A static block
 * checks once whether each class can be loaded, and the is methods match a view's exact runtime
 * class name. getScrollFlags2 reads AppBarLayout scroll flags through reflection. Because matching
 * is by exact name, subclasses of these widgets are not recognized.
 */
package app.log;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class ViewTypes {

    private static final String TAG = "q";

    /**
     * Reflection lookups are cached in these fields after first use; once any failure sets
     * scrollFlagsFailed, every later getScrollFlags2 call returns its default without trying
     * again.
     */
    private static Class layoutParamsClass;
    private static Method getScrollFlagsMethod;
    private static boolean scrollFlagsFailed;

    public static boolean hasNavigationView;
    public static boolean hasTabLayout;
    public static boolean hasAppBarLayout;
    public static boolean hasOffsetChangedListener;
    public static boolean hasNestedScrollView;

    static {
        hasNavigationView = isClassAvailable("com.google.android.material.navigation.NavigationView");
        hasTabLayout = isClassAvailable("com.google.android.material.tabs.TabLayout");
        hasAppBarLayout = isClassAvailable("com.google.android.material.appbar.AppBarLayout");
        hasOffsetChangedListener = isClassAvailable("com.google.android.material.appbar.AppBarLayout$OnOffsetChangedListener");
        hasNestedScrollView = isClassAvailable("androidx.core.widget.NestedScrollView");
    }

    public static boolean isAppBarLayout(View view) {
        return "com.google.android.material.appbar.AppBarLayout".equals(view.getClass().getName());
    }

    public static boolean isCoordinatorLayout(View view) {
        return "androidx.coordinatorlayout.widget.CoordinatorLayout".equals(view.getClass().getName());
    }

    public static boolean isNavigationView(View view) {
        return "com.google.android.material.navigation.NavigationView".equals(view.getClass().getName());
    }

    public static boolean isNestedScrollView(View view) {
        return "androidx.core.widget.NestedScrollView".equals(view.getClass().getName());
    }

    public static boolean isTabLayout(View view) {
        return "com.google.android.material.tabs.TabLayout".equals(view.getClass().getName());
    }

    /**
     * Null params return false instead of throwing.
     */
    public static boolean isAppBarLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (layoutParams == null) {
            return false;
        }

        return "com.google.android.material.appbar.AppBarLayout$LayoutParams".equals(layoutParams.getClass().getName());
    }

    /**
     * Resolves the class on the first call and returns that cached class on later calls.
     */
    private static Class loadClass(String name) throws ClassNotFoundException {
        if (layoutParamsClass == null) {
            layoutParamsClass = Class.forName(name);
        }
        return layoutParamsClass;
    }

    /**
     * Returns the params' getScrollFlags() result, unboxed to int. layoutParams must be non-null,
     * because its class name is read outside the try. Any reflective failure, including params
     * that lack the method, is logged and falls back to defaultValue.
     */
    public static int getScrollFlags2(ViewGroup.LayoutParams layoutParams, int defaultValue) {
        if (scrollFlagsFailed) {
            return defaultValue;
        }

        String name = layoutParams.getClass().getName();
        try {
            Class clazz = loadClass(name);
            Method method = findScrollFlagsMethod(clazz);
            return (Integer)method.invoke(layoutParams);
        } catch (Exception error) {
            Logger.error(TAG, "Failed to invoke getScrollFlags() method", error);
            scrollFlagsFailed = true;
            return defaultValue;
        }
    }

    private static Method findScrollFlagsMethod(Class layoutParamsClass) throws NoSuchMethodException {
        if (getScrollFlagsMethod == null) {
            getScrollFlagsMethod = layoutParamsClass.getMethod("getScrollFlags");
        }

        return getScrollFlagsMethod;
    }

    /**
     * Class.forName either returns a class or throws, so any load failure counts as unavailable.
     */
    private static boolean isClassAvailable(String name) {
        try {
            Class clazz = Class.forName(name);
            return clazz != null;
        } catch (Exception error) {
            return false;
        }
    }
}
