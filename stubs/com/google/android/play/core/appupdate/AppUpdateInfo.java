// Stand-in for Play In-App Update's AppUpdateInfo (app-update).
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public final class AppUpdateInfo {
    private final int availability;

    AppUpdateInfo(int availability) { this.availability = availability; }

    public int updateAvailability() { return availability; }

    /** Only an available update allows an update type. */
    public boolean isUpdateTypeAllowed(int appUpdateType) { return availability == UpdateAvailability.UPDATE_AVAILABLE; }
}
