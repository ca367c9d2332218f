// Stand-in for Play services' GoogleApiAvailability (play-services-base). The real check looks for the Play
// services app signed by its maker, which no machine here has; the stand-in answers that it is available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {}

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }

    /** The dialog that helps to mend an error code; there is none to mend here, so no dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) { return null; }
}
