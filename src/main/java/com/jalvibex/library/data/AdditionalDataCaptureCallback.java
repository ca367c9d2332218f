package com.jalvibex.library.data;

public interface AdditionalDataCaptureCallback {
    void onAdditionalDataCaptured(String json);
}
