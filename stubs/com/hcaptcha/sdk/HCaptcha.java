// Stand-in for the hCaptcha Android SDK's HCaptcha client (com.hcaptcha:sdk, not served). No challenge page
// can be reached here: verifying opens (open listeners), then passes with a fresh token (success listeners),
// or fails when no site key was set up (failure listeners); all on the main looper, as the SDK's dialog would.
package com.hcaptcha.sdk;

import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class HCaptcha {
    public interface OnSuccessListener { void onSuccess(HCaptchaTokenResponse response); }

    public interface OnFailureListener { void onFailure(Exception exception); }

    public interface OnOpenListener { void onOpen(); }

    private final List<OnSuccessListener> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnOpenListener> openListeners = new ArrayList<>();
    private HCaptchaConfig config;

    private HCaptcha() {}

    public static HCaptcha getClient(FragmentActivity activity) { return new HCaptcha(); }

    public HCaptcha setup(HCaptchaConfig config) { this.config = config; return this; }

    public HCaptcha addOnSuccessListener(OnSuccessListener listener) { successListeners.add(listener); return this; }

    public HCaptcha addOnFailureListener(OnFailureListener listener) { failureListeners.add(listener); return this; }

    public HCaptcha addOnOpenListener(OnOpenListener listener) { openListeners.add(listener); return this; }

    public HCaptcha verifyWithHCaptcha() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null || config.siteKey == null || config.siteKey.isEmpty()) {
                Exception error = new IllegalStateException("no site key");
                for (OnFailureListener l : failureListeners) l.onFailure(error);
                return;
            }
            for (OnOpenListener l : openListeners) l.onOpen();
            HCaptchaTokenResponse response = new HCaptchaTokenResponse(UUID.randomUUID().toString());
            for (OnSuccessListener l : successListeners) l.onSuccess(response);
        });
        return this;
    }
}
