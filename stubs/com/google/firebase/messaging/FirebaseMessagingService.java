// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, not served): the
// service an app declares (action com.google.firebase.MESSAGING_EVENT) to receive messages and new tokens.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {}

    public void onNewToken(String token) {}

    @Override
    public final IBinder onBind(Intent intent) { return null; }
}
