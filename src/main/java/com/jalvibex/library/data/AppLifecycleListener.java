package com.jalvibex.library.data;

import android.os.Bundle;

public interface AppLifecycleListener {
    /**
     * The first activity of the process was created; the bundle is its saved state, null on a
     * cold start.
     */
    void onFirstActivityCreated(Bundle savedInstanceState);
}
