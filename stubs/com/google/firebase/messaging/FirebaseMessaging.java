// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (firebase-messaging, not served). There is no
// messaging service here: the device's registration token is made once per run, and topic (un)subscriptions
// are kept in memory. A message arrives only when deliver() is called (what the messaging service would do on
// a message sent to this device's token): it goes to the app's service declared for MESSAGING_EVENT.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final String token = UUID.randomUUID().toString();
    public final Set<String> topics = ConcurrentHashMap.newKeySet();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() { return INSTANCE; }

    public Task<String> getToken() { return Tasks.forResult(token); }

    public Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** Hands a message with these data pairs to the app's messaging service, on the calling thread. */
    public void deliver(Context context, Map<String, String> data) throws ReflectiveOperationException {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) throw new IllegalStateException("no service receives MESSAGING_EVENT");
        FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name)
                .getDeclaredConstructor().newInstance();
        service.onMessageReceived(new RemoteMessage(data));
    }
}
