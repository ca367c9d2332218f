// Stand-in for Play services' GoogleApiAvailability (play-services-base). The real check looks for the Play
// services app signed by its maker, which no machine here has; the stand-in answers that it is available.
package com.google.android.gms.common;

import android.content.Context;

public final class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {}

    public static GoogleApiAvailability getInstance() { return INSTANCE; }

    public int isGooglePlayServicesAvailable(Context context) { return ConnectionResult.SUCCESS; }
}
