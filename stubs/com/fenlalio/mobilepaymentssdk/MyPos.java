// Stand-in for com.fenlalio.mobilepaymentssdk.MyPos, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// the SDK's entry point and the keys of the extras its screens take and give back.
package com.fenlalio.mobilepaymentssdk;

public class MyPos {
    public static final String INTENT_EXTRA_AMOUNT = "amount";
    public static final String INTENT_EXTRA_CART_ITEMS = "cart_items";
    public static final String INTENT_EXTRA_ORDER_ID = "order_id";
    public static final String INTENT_EXTRA_CARD_TOKEN = "card_token";
    public static final String INTENT_EXTRA_ACCOUNT_SETTLEMENT = "account_settlement";
    public static final String INTENT_EXTRA_CUSTOM_LOGO_RESOURCE = "custom_logo_resource";
    public static final String INTENT_EXTRA_TRANSACTION_REFERENCE = "transaction_reference";
    /** An int: 0 when the screen's request succeeded, else an error code. */
    public static final String INTENT_EXTRA_STATUS = "status";
    public static final String INTENT_EXTRA_STORED_CARD = "stored_card";
    public static final String INTENT_EXTRA_VERIFICATION_AMOUNT = "verification_amount";
    public static final String INTENT_EXTRA_WITHOUT_CUSTOM_NAME = "without_custom_name";
    public static final String INTENT_EXTRA_AUTO_REVERSE = "auto_reverse";

    /**
     * Whether the payment server approves the next requests of the SDK's screens. The server can't be
     * reached from here, so they are declined unless a test sets this.
     */
    public static boolean approve = false;

    private static final MyPos INSTANCE = new MyPos();

    private MyPos() {
    }

    public static MyPos getInstance() {
        return INSTANCE;
    }

    /** The SDK is set up with a store's keys, which the app does not do anywhere: never initialised. */
    public boolean isInitialized() {
        return false;
    }

    /** The store's currency, which comes with that set-up: none here. */
    public String getCurrency() {
        return null;
    }
}
