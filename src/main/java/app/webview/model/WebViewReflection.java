package app.webview.model;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// Reflective handles are looked up once and cached.
class WebViewReflection {
    private static Field hierarchyListenerField;
    private static Field webViewClientField;
    private static Method checkThreadMethod;
    private static Field contentsClientAdapterField;
    private static Field callbackProxyField;
    private static Field providerField;
    private static Method setWebViewClientMethod;
    private static Class systemWebViewClass;

    public static boolean isClassicWebView(String providerClazz) {
        return "android.webkit.WebViewClassic".equals(providerClazz);
    }

    public static boolean isChromiumProvider(String providerClazz) {
        return "com.android.webview.chromium.WebViewChromium".equals(providerClazz) ||
                "com.android.webview.chromium.WebViewChromiumForO".equals(providerClazz);
    }

    /**
     * The first class passed fixes the cached method; later calls with another class still get
     * that one.
     */
    public static Method getSetWebViewClientMethod(Class clazz) throws NoSuchMethodException {
        if (setWebViewClientMethod == null) {
            setWebViewClientMethod = clazz.getMethod("setWebViewClient", WebViewClient.class);
        }

        return setWebViewClientMethod;
    }

    public static Field getProviderField() throws NoSuchFieldException {
        if (providerField == null) {
            providerField = app.log.Reflect.findField(WebView.class, "mProvider");
            providerField.setAccessible(true);
        }

        return providerField;
    }

    /**
     * Like the other class-taking getters, the cache ignores the class after the first successful
     * lookup.
     */
    public static Field getCallbackProxyField(Class clazz) throws NoSuchFieldException {
        if (callbackProxyField == null) {
            callbackProxyField = app.log.Reflect.findField(clazz, "mCallbackProxy");
            callbackProxyField.setAccessible(true);
        }

        return callbackProxyField;
    }

    public static Field getContentsClientAdapterField(Class clazz) throws NoSuchFieldException {
        if (contentsClientAdapterField == null) {
            contentsClientAdapterField = app.log.Reflect.findPackageField(clazz.getPackage(), clazz, "mContentsClientAdapter");
            contentsClientAdapterField.setAccessible(true);
        }

        return contentsClientAdapterField;
    }

    public static Method getCheckThreadMethod() throws NoSuchMethodException {
        if (checkThreadMethod == null) {
            // The method takes no arguments, hence the empty parameter list.
            checkThreadMethod = app.log.Reflect.findMethod(WebView.class, "checkThread", new Class[0]);
            checkThreadMethod.setAccessible(true);
        }

        return checkThreadMethod;
    }

    public static Field getWebViewClientField(Class clazz) throws NoSuchFieldException {
        if (webViewClientField == null) {
            webViewClientField = app.log.Reflect.findPackageField(clazz.getPackage(), clazz, "mWebViewClient");
            webViewClientField.setAccessible(true);
        }

        return webViewClientField;
    }

    public static Field getHierarchyListenerField() throws NoSuchFieldException {
        if (hierarchyListenerField == null) {
            hierarchyListenerField = app.log.Reflect.findField(ViewGroup.class, "mOnHierarchyChangeListener");
            hierarchyListenerField.setAccessible(true);
        }

        return hierarchyListenerField;
    }

    /**
     * Throws when Cordova is not on the classpath, and since nothing is cached then, every later
     * call retries the lookup.
     */
    public static Class getSystemWebViewClass() throws ClassNotFoundException {
        if (systemWebViewClass == null) {
            systemWebViewClass = Class.forName("org.apache.cordova.engine.SystemWebView");
        }

        return systemWebViewClass;
    }
}
