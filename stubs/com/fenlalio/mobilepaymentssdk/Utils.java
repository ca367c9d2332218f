// Stand-in for com.fenlalio.mobilepaymentssdk.Utils, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree).
package com.fenlalio.mobilepaymentssdk;

import java.util.Locale;

public class Utils {
    private Utils() {
    }

    /** The amount as the payment requests carry it, e.g. 12.5f gives "12.50". */
    public static String formatAmount(float amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
