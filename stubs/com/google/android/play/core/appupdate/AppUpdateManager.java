// Stand-in for Play In-App Update's AppUpdateManager (app-update): there is no Play Store here to offer a
// newer version, so no update is available unless a test's own call sets `availability`. A flow for an
// available or already running update opens the store's update screen for a result.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateManager {
    /** What the store says of this app's version (UpdateAvailability); only a test sets another. */
    public static volatile int availability = UpdateAvailability.UPDATE_NOT_AVAILABLE;

    AppUpdateManager() {}

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        return Tasks.forResult(new AppUpdateInfo(availability));
    }

    /** Starts nothing for an update that is not available or running; says whether a flow started. */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity, int requestCode) {
        boolean start = info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                || info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(appUpdateType);
        if (start) activity.startActivityForResult(new Intent("com.google.android.play.core.appupdate.UPDATE")
                .putExtra("appUpdateType", appUpdateType), requestCode);
        return start;
    }
}
