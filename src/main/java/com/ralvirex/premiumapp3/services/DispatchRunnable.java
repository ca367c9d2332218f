/*
 * Packs nineteen different no-argument static calls into one Runnable type, so a single class can
 * be posted to any executor or handler. The int given at construction fixes, for the object's
 * whole life, which call run makes. Ids 0 to 17 map one to one onto the listed calls, which sit in
 * the app's booking and highlight code and in several app-event classes. Every other id, negative
 * or too large, falls through to the scheduler broadcast receiver's call. The id is the only
 * state, so one instance can run any number of times.
 */
package com.ralvirex.premiumapp3.services;

import com.ralvirex.premiumapp3.ui.controls.HighlightView;
import com.facebook.appevents.AnalyticsUserIDStore;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.AppEventsLoggerImpl;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.aam.MetadataIndexer;
import com.facebook.appevents.iap.InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2;
import com.facebook.appevents.iap.InAppPurchaseAutoLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.facebook.appevents.ml.ModelManager;
import com.facebook.appevents.suggestedevents.SuggestedEventsManager;
import com.facebook.internal.instrument.anrreport.ANRDetector;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

// Shared Runnable whose id selects which static callback runs.
public final class DispatchRunnable implements Runnable {
    /**
     * Final and set once, so the branch that run takes never changes after construction.
     */
    public final int id;

    public DispatchRunnable(int i) {
        this.id = i;
    }

    @Override
    public final void run() {
        // Example: new DispatchRunnable(4) calls AppEventQueue.b(), while new DispatchRunnable(18)
        // and new DispatchRunnable(-1) both reach the default branch.
        switch (this.id) {
            case 0:
                BookingController.reportProgressCallback();
                return;
            case 1:
                HighlightView.fadeOnCallback();
                return;
            case 2:
                AnalyticsUserIDStore.b();
                return;
            case 3:
                AppEventQueue.a();
                return;
            case 4:
                AppEventQueue.b();
                return;
            case 5:
                AppEventsLoggerImpl.Companion.a();
                return;
            case 6:
                UserDataStore.c();
                return;
            case 7:
                MetadataIndexer.a();
                return;
            case 8:
                InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.a();
                return;
            case 9:
                InAppPurchaseActivityLifecycleTracker$initializeIfNotInitialized$2.b();
                return;
            case 10:
                InAppPurchaseAutoLogger.a();
                return;
            case 11:
                InAppPurchaseAutoLogger.b();
                return;
            case 12:
                ActivityLifecycleTracker.c();
                return;
            case 13:
                ModelManager.c();
                return;
            case 14:
                ModelManager.a();
                return;
            case 15:
                ModelManager.b();
                return;
            case 16:
                SuggestedEventsManager.a();
                return;
            case 17:
                ANRDetector.a();
                return;
            // Catch-all: any id outside 0 to 17 lands here, so an unexpected id runs this call
            // instead of throwing.
            default:
                AlarmManagerSchedulerBroadcastReceiver.a();
                return;
        }
    }
}
