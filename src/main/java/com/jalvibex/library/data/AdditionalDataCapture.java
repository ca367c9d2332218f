package com.jalvibex.library.data;

/**
 * Supplies data the SDK can't see itself, such as the view tree of a managed UI layer ("vh").
 */
public interface AdditionalDataCapture {
    void captureAdditionalData(String key, AdditionalDataCaptureCallback callback);
}
