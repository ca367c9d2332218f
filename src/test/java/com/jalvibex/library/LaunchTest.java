package com.jalvibex.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvirex.premiumapp3.BuildConfig;

import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (the manifest's application) launches the SDK with the app token; that token is
 * empty, so the launch is refused and the SDK stays unlaunched.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (message.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    /** Picasso takes one singleton per process; the next test's application sets its own. */
    @After
    public void releasePicasso() throws ReflectiveOperationException {
        java.lang.reflect.Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void appStartCallsLaunchWhichRefusesTheEmptyToken() {
        assertEquals("", BuildConfig.TOKEN);
        assertTrue(logged("Jalvibex/JalvibexInternale", "Jalvibex.launch() method called"));
        assertTrue(logged(JalvibexInternal.TAG_JALVIBEX, "Jalvibex was not launched, because app token is null or empty."));
        assertFalse(Jalvibex.getLaunched());
    }
}
