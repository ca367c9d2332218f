package com.jalvibex.library.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvibex.library.JalvibexCore;

/**
 * The feedback chat with the app's developers; it opens with the default greeting.
 */
public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView greeting = new TextView(this);
        greeting.setText(JalvibexCore.getInstance().getFeedbackHandler().getDefaultGreeting());
        setContentView(greeting);
    }
}
