// Stand-in for Play services' SMS retriever (play-services-auth-api-phone): the broadcast and extra names a
// code-by-SMS flow uses. No SMS reaches this machine, so the user-consent listening never fires; the code
// is typed in by hand (a test may send the SMS_RETRIEVED_ACTION broadcast itself with these extras).
package com.google.android.gms.auth.api.phone;

import android.app.Activity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SmsRetriever {
    public static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    public static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";
    public static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    public static final String EXTRA_CONSENT_INTENT = "com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT";
    public static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    private SmsRetriever() {}

    public static Client getClient(Activity activity) { return new Client(); }

    /** The client (SmsRetrieverClient in the library). */
    public static final class Client {
        private Client() {}

        public Task<Void> startSmsUserConsent(String senderPhoneNumber) { return Tasks.forResult(null); }
    }
}
