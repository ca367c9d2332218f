// Stand-in for Play In-App Update's install.model.ActivityResult (app-update): result code of an update flow.
package com.google.android.play.core.install.model;

public final class ActivityResult {
    public static final int RESULT_IN_APP_UPDATE_FAILED = 1;

    private ActivityResult() {}
}
