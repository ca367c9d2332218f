/*
 * Looks up private framework fields by reflection and caches them: the window manager's global
 * instance, the popup touch interceptor, and the global instance's view and root lists. Each
 * getter resolves its field once, makes it accessible and reuses it on later calls. getViewList
 * reads mViews as a List whether the platform holds a List or a View array.
 */
package touch;

import android.view.View;
import android.widget.PopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.Reflect;

public class ViewReflection {
    private static Field globalField;
    private static Field touchInterceptorField;
    private static Field viewsField;
    private static Field rootsField;

    public static Field getGlobalField() throws ClassNotFoundException, NoSuchFieldException {
        if (globalField == null) {
            globalField = Reflect.getField(Class.forName("android.view.WindowManagerImpl"), "mGlobal");
            globalField.setAccessible(true);
        }

        return globalField;
    }

    public static Field getTouchInterceptorField() throws NoSuchFieldException {
        if(touchInterceptorField == null) {
            touchInterceptorField = Reflect.getField(PopupWindow.class, "mTouchInterceptor");
            touchInterceptorField.setAccessible(true);
        }

        return touchInterceptorField;
    }

    public static Field getViewsField(Object windowManagerGlobalInstance) throws NoSuchFieldException {
        // The field is resolved from the first argument's class and cached, so later calls ignore
        // the class of their argument.
        if (viewsField == null) {
            viewsField = Reflect.getField(windowManagerGlobalInstance.getClass(), "mViews");
            viewsField.setAccessible(true);
        }

        return viewsField;
    }

    public static Field getRootsField(Object windowManagerGlobalInstance) throws NoSuchFieldException {
        if (rootsField == null) {
            rootsField = Reflect.getField(windowManagerGlobalInstance.getClass(), "mRoots");
            rootsField.setAccessible(true);
        }

        return rootsField;
    }

    public static List<?> getViewList(Object windowManagerGlobalInstance) throws NoSuchFieldException, IllegalAccessException {
        List<?> viewList = null;

        Field viewsField = getViewsField(windowManagerGlobalInstance); // WindowManagerGlobal->mViews
        Object result = viewsField.get(windowManagerGlobalInstance); // WindowManagerGlobal->mViews

        // A List result is returned as is, so the caller sees the live framework list. A View
        // array is copied into a fresh list, and any other value gives null, which the overlay
        // treats as nothing to poll.
        if (result instanceof List) {
            viewList = (List<?>) result;

        } else if (result instanceof View[]) {
            viewList = new ArrayList<>(Arrays.asList((View[]) result));
        }

        return viewList;
    }
}
