// Stand-in for the loader of the SDK's native libraries (its screen grabber and
// "jalvibex-ndk-intercept", the native crash interceptor), which ship only as Android .so files
// that no machine here has: loading finds neither, so video and native crash reports stay off.
package ndk;

import android.app.Application;

public class NativeLibraryLoader {
    public static boolean nativeLoaded;
    public static boolean ndkInterceptLoaded;

    public static void load(Application application, boolean ndkCrashReport) {
        nativeLoaded = false;
        ndkInterceptLoaded = false;
    }
}
