// Stand-in for lib.android.paypal.com.magnessdk.MagnesSDK, a renamed copy of PayPal's Magnes SDK (device
// risk data) that no registry holds. PayPal's risk servers can't be reached from here: collecting hands
// back a new client metadata id, as the SDK does, and submits nothing.
package lib.android.paypal.com.magnessdk;

import android.content.Context;

import java.util.UUID;

public class MagnesSDK {
    private static final MagnesSDK INSTANCE = new MagnesSDK();

    private MagnesSDK() {
    }

    public static MagnesSDK getInstance() {
        return INSTANCE;
    }

    public MagnesResult collectAndSubmit(Context context) {
        return new MagnesResult(UUID.randomUUID().toString().replace("-", ""));
    }
}
