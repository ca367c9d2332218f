// Stand-in for the Facebook SDK's CallbackManagerImpl (facebook-core): the CallbackManager, and the request
// codes of the SDK's activities.
package com.facebook.internal;

import android.content.Intent;
import com.facebook.CallbackManager;
import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public interface Callback { void onActivityResult(int resultCode, Intent data); }

    public enum RequestCodeOffset {
        Login;

        public int toRequestCode() { return 0xface + ordinal(); }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) { callbacks.put(requestCode, callback); }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback == null) return false;
        callback.onActivityResult(resultCode, data);
        return true;
    }
}
