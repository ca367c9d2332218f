// Stand-in for com.fenlalio.mobilepaymentssdk.IPCIAPreAuthorization, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// a pre-authorisation request for an amount (its answer: see IPCRequest).
package com.fenlalio.mobilepaymentssdk;

public class IPCIAPreAuthorization extends IPCRequest {
    String amount;

    /** amount: as Utils.formatAmount gives it. */
    public void setAmount(String amount) {
        this.amount = amount;
    }
}
