package com.jalvibex.library.activity;

import android.app.Activity;

/**
 * The SDK's screen for marking up the report's screenshot.
 */
public class EditScreenshotActivity extends Activity {
}
