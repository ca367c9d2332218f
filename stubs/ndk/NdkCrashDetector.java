// Stand-in for the native crash detection of "jalvibex-ndk-intercept" (not available here, see
// NativeLibraryLoader): with no native interceptor there is never a native crash to find.
package ndk;

public class NdkCrashDetector {

    /**
     * Whether the last run ended in a native crash.
     */
    public static boolean detectCrash(boolean enabled, String tag) {
        return false;
    }
}
