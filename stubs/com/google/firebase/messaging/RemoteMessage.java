// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served): a message's data
// pairs, as a message sent to this device carries them.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) { this.data = Collections.unmodifiableMap(new HashMap<>(data)); }

    public Map<String, String> getData() { return data; }
}
