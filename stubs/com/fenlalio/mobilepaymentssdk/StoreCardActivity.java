// Stand-in for com.fenlalio.mobilepaymentssdk.StoreCardActivity, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// the screen that stores a card. The card is checked with a pre-authorisation of the verification
// amount; when the payment server approves it (only when a test has set MyPos.approve; see IPCRequest)
// the screen gives back status 0 and the stored card (its token is the answer's reference), else the
// error status. Nothing is really charged, so there is nothing for auto-reverse to reverse.
package com.fenlalio.mobilepaymentssdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class StoreCardActivity extends BaseCardDataActivity implements View.OnClickListener {
    private float mVerificationAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_data);
        mVerificationAmount = verificationAmount();

        mCardPanEdt = findViewById(R.id.pan_edt);
        mCardExpDateEdt = findViewById(R.id.exp_date_edt);
        mCardCvcEdt = findViewById(R.id.cvc_edt);
        mEmbossNameEdt = findViewById(R.id.emboss_name_edt);
        mEmailEdt = findViewById(R.id.email_edt);
        if (getIntent().getBooleanExtra(MyPos.INTENT_EXTRA_WITHOUT_CUSTOM_NAME, false)) {
            findViewById(R.id.custom_name_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);
        setOnFocusChangeListeners();
        setPanExpDateInputListeners();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            super.onBackPressed();
        } else if (view.getId() == R.id.pay_button && validCardData()) {
            getBins(mVerificationAmount);
        }
    }

    @Override
    public void onNo3dsCard() {
        super.onNo3dsCard();
        IPCIAPreAuthorization verification = new IPCIAPreAuthorization();
        verification.setCurrency(MyPos.getInstance().getCurrency());
        verification.setAmount(Utils.formatAmount(mVerificationAmount));
        verification.setCardType(mCardType);
        verification.setPan(mPAN);
        verification.setCardHolderName(mEmbossNameEdt.getText().toString());
        verification.setExpDate(mExpDate.substring(2, 4) + mExpDate.substring(0, 2));
        verification.setCVC(mCardCvcEdt.getText().toString());
        verification.setOnCommandCompleteListener(new IPCIAPreAuthorization.OnCommandCompleteListener() {
            @Override
            public void onCommandCompleted(String transactionReference) {
                hideProgressBar();
                Intent result = new Intent();
                result.putExtra(MyPos.INTENT_EXTRA_STATUS, 0);
                result.putExtra(MyPos.INTENT_EXTRA_STORED_CARD, new StoredCardModel(transactionReference,
                        mExpDate, mPAN.substring(mPAN.length() - 4), mCardType));
                setResult(RESULT_OK, result);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                hideProgressBar();
                finishWithStatus(errorCode);
            }
        });
        verification.sendRequest();
    }

    /** The verification amount extra, whichever number type (or text) the caller put in; 0 if none. */
    private float verificationAmount() {
        Object amount = getIntent().getExtras() == null ? null : getIntent().getExtras().get(MyPos.INTENT_EXTRA_VERIFICATION_AMOUNT);
        if (amount instanceof Number) return ((Number) amount).floatValue();
        return amount == null ? 0 : Float.parseFloat(amount.toString());
    }
}
