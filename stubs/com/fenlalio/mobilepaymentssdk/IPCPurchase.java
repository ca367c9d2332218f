// Stand-in for com.fenlalio.mobilepaymentssdk.IPCPurchase, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// a purchase request (its answer: see IPCRequest).
package com.fenlalio.mobilepaymentssdk;

import java.util.ArrayList;

public class IPCPurchase extends IPCRequest {
    final ArrayList<CartItem> cartItems = new ArrayList<>();

    public void addCartItems(ArrayList<CartItem> items) {
        cartItems.addAll(items);
    }
}
