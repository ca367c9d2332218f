// Stand-in for com.talrono.devicedna.DeviceDNA, a renamed copy of the device-fingerprint helper of the
// JudoKit Android SDK that no registry holds. It hands back a fingerprint the way the helper does, as a
// "key" (an id of this fingerprint) and a "value" (the device data, JSON in Base64); nothing is sent.
package com.talrono.devicedna;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DeviceDNA {
    private final Map<String, String> deviceDNA = new HashMap<>();

    public DeviceDNA(Context context) {
        JSONObject device = new JSONObject();
        try {
            device.put("manufacturer", Build.MANUFACTURER);
            device.put("model", Build.MODEL);
            device.put("osVersion", Build.VERSION.RELEASE);
            device.put("package", context.getPackageName());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deviceDNA.put("key", UUID.randomUUID().toString());
        deviceDNA.put("value", Base64.encodeToString(device.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public Map<String, String> getDeviceDNA() {
        return deviceDNA;
    }
}
