/*
 * Runnable that holds one argument and an integer kind, and whose run method casts that argument
 * to the type the kind needs and hands it to one static or instance method. The kind and the
 * argument are fixed at construction, so each instance makes the same call every time it runs. A
 * kind paired with the wrong argument type passes construction and fails only when run, with a
 * ClassCastException from the cast.
 */
package androidx.compose.material.ripple;

import android.os.Bundle;

import androidx.compose.ui.text.input.TextInputServiceAndroid;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.fragment.app.DefaultSpecialEffectsController;
import androidx.fragment.app.Fragment;
import androidx.room.InvalidationTracker;

import com.ralvirex.premiumapp3.services.PermissionsController;
import com.ralvirex.premiumapp3.viewmodels.SelectFlightPickViewModel;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventQueue;
import com.facebook.appevents.FlushReason;
import com.facebook.appevents.UserDataStore;
import com.facebook.appevents.cloudbridge.AppEventsConversionsAPITransformerWebRequests;
import com.facebook.appevents.codeless.CodelessMatcher;
import com.facebook.appevents.suggestedevents.ViewObserver;
import com.facebook.bolts.CancellationTokenSource;
import com.facebook.bolts.Task;
import com.facebook.bolts.TaskCompletionSource;
import com.facebook.internal.FacebookWebFallbackDialog;
import com.facebook.internal.FetchedAppGateKeepersManager;
import com.facebook.internal.FetchedAppSettingsManager;
import com.facebook.internal.FileLruCache;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.widget.ToolTipPopup;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.google.common.io.CharSource;
import com.google.firebase.installations.FirebaseInstallations;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;

/* Runnable that dispatches to one of several callbacks, chosen by the kind in field a. */
public final class a_2 implements Runnable {
    /**
     * Selects the branch in run. Labels 0 to 23 and 25 to 27 each have their own case. Every other
     * value falls to the default branch.
     */
    public final int a;
    /**
     * Kept as Object so that one class can serve every kind. run casts it per kind, and it may be
     * a component, a list, an array, a bundle, a reader or an enum value.
     */
    public final Object b;

    /**
     * The argument comes first and the kind second. For example, new a_2(fragment, 4) later runs
     * Fragment.a(fragment).
     */
    public a_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.a;
        Object obj = this.b;
        // Each branch returns right after its call, so no case falls through into the next.
        switch (i) {
            case 0:
                RippleHostView.a((RippleHostView) obj);
                return;
            case 1:
                TextInputServiceAndroid.a((TextInputServiceAndroid) obj);
                return;
            case 2:
                Carousel.a((Carousel) obj);
                return;
            case 3:
                // This kind takes a raw ArrayList rather than an owning object, so the list itself
                // is the argument.
                DefaultSpecialEffectsController.g((ArrayList) obj);
                return;
            case 4:
                Fragment.a((Fragment) obj);
                return;
            case 5:
                ((InvalidationTracker) obj).onAutoCloseCallback$room_runtime_release();
                return;
            case 6:
                PermissionsController.handleModules((PermissionsController.Modules) obj);
                return;
            case 7:
                SelectFlightPickViewModel.runOneMinutePassed((SelectFlightPickViewModel) obj);
                return;
            case 8:
                // This kind carries a FlushReason value, not a receiver, and passes it straight to
                // the static flush entry point.
                AppEventQueue.e((FlushReason) obj);
                return;
            case 9:
                UserDataStore.b((Bundle) obj);
                return;
            case 10:
                AppEventsConversionsAPITransformerWebRequests.a((GraphRequest) obj);
                return;
            case 11:
                CodelessMatcher.a((CodelessMatcher) obj);
                return;
            case 12:
                ViewObserver.a((ViewObserver) obj);
                return;
            case 13:
                CancellationTokenSource.a((CancellationTokenSource) obj);
                return;
            case 14:
                Task.Companion.e((TaskCompletionSource) obj);
                return;
            case 15:
                FacebookWebFallbackDialog.d((FacebookWebFallbackDialog) obj);
                return;
            case 16:
                FetchedAppGateKeepersManager.a((FetchedAppGateKeepersManager.Callback) obj);
                return;
            case 17:
                FetchedAppSettingsManager.b((FetchedAppSettingsManager.FetchedAppSettingsCallback) obj);
                return;
            case 18:
                FileLruCache.a((FileLruCache) obj);
                return;
            case 19:
                // This kind carries an array of File objects for the static cache method, not the
                // cache instance used by kind 18.
                FileLruCache.b((File[]) obj);
                return;
            case 20:
                DeviceAuthDialog.h((DeviceAuthDialog) obj);
                return;
            case 21:
                ToolTipPopup.b((ToolTipPopup) obj);
                return;
            case 22:
                WorkInitializer.b((WorkInitializer) obj);
                return;
            case 23:
                CarouselLayoutManager.a((CarouselLayoutManager) obj);
                return;
            // Java takes default only when no case label matches, so its place between 23 and 25
            // has no effect. Kind 24 and any value outside 0 to 27, such as -1 or 99, arrive here
            // and are cast to the hcaptcha Task type.
            default:
                com.stripe.hcaptcha.task.Task.a((com.stripe.hcaptcha.task.Task) obj);
                return;
            // This kind and kind 5 call an instance method on the argument itself rather than a
            // static helper.
            case 25:
                ((MaterialBackOrchestrator) obj).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 26:
                CharSource.a((BufferedReader) obj);
                return;
            case 27:
                FirebaseInstallations.b((FirebaseInstallations) obj);
                return;
        }
    }
}
