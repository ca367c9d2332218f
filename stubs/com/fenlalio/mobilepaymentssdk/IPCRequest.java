// Stand-in for the common part of the payment requests (IPCPurchase, IPCIAPreAuthorization) of
// com.fenlalio.mobilepaymentssdk, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree).
// The payment server can't be reached from here: a sent request is declined, or approved with a new
// transaction reference when a test has set MyPos.approve; the answer comes on the main thread.
package com.fenlalio.mobilepaymentssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

abstract class IPCRequest {
    /** The error code of a declined request. */
    static final int STATUS_DECLINED = -1;

    public interface OnCommandCompleteListener {
        void onCommandCompleted(String transactionReference);

        void onError(int errorCode);
    }

    String currency;
    String orderId;
    String accountSettlement;
    String cardToken;
    String cardType;
    String pan;
    String cardHolderName;
    String expDate;
    String cvc;
    String eci;
    String avv;
    String xid;
    String programProtocol;
    String dsTransactionId;
    private OnCommandCompleteListener listener;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setAccountSettlement(String accountSettlement) {
        this.accountSettlement = accountSettlement;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    /** expDate: YYMM. */
    public void setExpDate(String expDate) {
        this.expDate = expDate;
    }

    public void setCVC(String cvc) {
        this.cvc = cvc;
    }

    public void setECI(String eci) {
        this.eci = eci;
    }

    public void setAVV(String avv) {
        this.avv = avv;
    }

    public void setXID(String xid) {
        this.xid = xid;
    }

    public void setProgramProtocol(String programProtocol) {
        this.programProtocol = programProtocol;
    }

    public void setDsTransactionId(String dsTransactionId) {
        this.dsTransactionId = dsTransactionId;
    }

    public void setOnCommandCompleteListener(OnCommandCompleteListener listener) {
        this.listener = listener;
    }

    public void sendRequest() {
        OnCommandCompleteListener answerTo = listener;
        boolean approved = MyPos.approve;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answerTo == null) {
                return;
            }
            if (approved) {
                answerTo.onCommandCompleted(UUID.randomUUID().toString());
            } else {
                answerTo.onError(STATUS_DECLINED);
            }
        });
    }
}
