package com.jalvibex.library;

import android.app.Activity;

/**
 * The SDK's screen that asks for the permissions recording needs; capture waits while it is there.
 */
public class RequestPermissionsActivity extends Activity {
}
