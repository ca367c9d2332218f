/*
 * Collects card details for a pre-authorization, or skips card entry when the launching intent
 * carries a card token, and returns the outcome to the caller through the activity result.
 * onCreate reads the intent extras, rejects missing input, and then either wires the entry form or
 * sends a token request immediately. For manual entry, the pay button validates the card data and
 * calls getBins with the amount. The overridden 3DS callbacks (on3dsProcessed and onNo3dsCard)
 * then send the card request. Both request paths end the activity: success returns RESULT_OK with
 * the order id, status 0 and the amount, and failure goes through finishWithStatus with the error
 * code.
 */
package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * UI screen for card pre-authorization
 */

public class PreAuthorizationActivity extends BaseCardDataActivity implements View.OnClickListener{
    /**
     * Set once from the intent in onCreate. mAmount defaults to 0 when the extra is absent, and
     * onCreate treats 0 as missing.
     */
    private float mAmount;
    private String mOrderId;
    private String mCardToken;
    private String mAccountSettlement;

    private void getDataFromIntent() {
        mAmount = getIntent().getFloatExtra(MyPos.INTENT_EXTRA_AMOUNT, 0);
        mOrderId = getIntent().getStringExtra(MyPos.INTENT_EXTRA_ORDER_ID);
        mCardToken = getIntent().getStringExtra(MyPos.INTENT_EXTRA_CARD_TOKEN);
        mAccountSettlement = getIntent().getStringExtra(MyPos.INTENT_EXTRA_ACCOUNT_SETTLEMENT);
    }

    private void init() {
        mCardPanEdt = findViewById(R.id.pan_edt);
        mCardExpDateEdt = findViewById(R.id.exp_date_edt);
        mCardCvcEdt = findViewById(R.id.cvc_edt);
        mEmbossNameEdt = findViewById(R.id.emboss_name_edt);
        mEmailEdt = findViewById(R.id.email_edt);

        // With a card token the form is not used, so focus listeners and name-field setup apply
        // only to manual entry. Here the name field gets IME_ACTION_DONE and the custom-name row
        // is hidden.
        if(mCardToken == null) {
            setOnFocusChangeListeners();

            mEmbossNameEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            findViewById(R.id.custom_name_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);

        // A nonzero resource id replaces the toolbar title with that logo. The default 0 keeps the
        // text title and relabels both the title and the button.
        int customLogoResource = getIntent().getIntExtra(MyPos.INTENT_EXTRA_CUSTOM_LOGO_RESOURCE, 0);

        if (customLogoResource != 0) {
            findViewById(R.id.toolbar_title_text_view).setVisibility(View.GONE);
            ImageView logoImageView = findViewById(R.id.custom_logo);
            logoImageView.setImageResource(customLogoResource);
        } else {
            ((TextView) findViewById(R.id.toolbar_title_text_view)).setText(getString(R.string.preauthorization));
            ((TextView) findViewById(R.id.button_title)).setText(getString(R.string.preauthorization));
        }

        setPanExpDateInputListeners();
    }

    /**
     * Relies on the inherited mCardType, mPAN and mExpDate being set before it runs. The 3DS
     * values are passed through unchanged.
     */
    private void preAuthorizationWithCard(String avv, String eci, String xid, String programProtocol, String dsTransactionId) {
        IPCIAPreAuthorization ipciaPreAuthorization = new IPCIAPreAuthorization();
        ipciaPreAuthorization.setCurrency(MyPos.getInstance().getCurrency());
        ipciaPreAuthorization.setAmount(Utils.formatAmount(mAmount));
        ipciaPreAuthorization.setOrderId(mOrderId);
        ipciaPreAuthorization.setAccountSettlement(mAccountSettlement);
        ipciaPreAuthorization.setCardType(mCardType);
        ipciaPreAuthorization.setPan(mPAN);
        ipciaPreAuthorization.setCardHolderName(mEmbossNameEdt.getText().toString());
        // Swaps the two two-character halves of mExpDate, so "1225" becomes "2512". The string
        // needs at least four characters.
        ipciaPreAuthorization.setExpDate(mExpDate.substring(2, 4) + mExpDate.substring(0, 2));
        ipciaPreAuthorization.setCVC(mCardCvcEdt.getText().toString());
        ipciaPreAuthorization.setECI(eci);
        ipciaPreAuthorization.setAVV(avv);
        ipciaPreAuthorization.setXID(xid);
        ipciaPreAuthorization.setProgramProtocol(programProtocol);
        ipciaPreAuthorization.setDsTransactionId(dsTransactionId);

        ipciaPreAuthorization.setOnCommandCompleteListener(new IPCIAPreAuthorization.OnCommandCompleteListener() {

            // On success the caller gets the order id, status 0 and the original amount; the
            // transaction reference is not passed back.
            @Override
            public void onCommandCompleted(String transactionReference) {
                hideProgressBar();
                Intent returnIntent = new Intent();
                returnIntent.putExtra(MyPos.INTENT_EXTRA_ORDER_ID, mOrderId);
                returnIntent.putExtra(MyPos.INTENT_EXTRA_STATUS, 0);
                returnIntent.putExtra(MyPos.INTENT_EXTRA_AMOUNT, mAmount);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }

            // Any error code from the request becomes the activity's finishing status.
            @Override
            public void onError(int errorCode) {
                hideProgressBar();
                finishWithStatus(errorCode);
            }
        });
        ipciaPreAuthorization.sendRequest();
    }

    /**
     * Token path: sends only amount, currency, order id, token and settlement, with no card or 3DS
     * fields. Its result handling matches the card path.
     */
    private void preAuthorizationWithCardToken() {
        IPCIAPreAuthorization ipciaPreAuthorization = new IPCIAPreAuthorization();
        ipciaPreAuthorization.setAmount(Utils.formatAmount(mAmount));
        ipciaPreAuthorization.setCurrency(MyPos.getInstance().getCurrency());
        ipciaPreAuthorization.setOrderId(mOrderId);
        ipciaPreAuthorization.setCardToken(mCardToken);
        ipciaPreAuthorization.setAccountSettlement(mAccountSettlement);

        ipciaPreAuthorization.setOnCommandCompleteListener(new IPCIAPreAuthorization.OnCommandCompleteListener() {

            @Override
            public void onCommandCompleted(String transactionReference) {
                hideProgressBar();
                Intent returnIntent = new Intent();
                returnIntent.putExtra(MyPos.INTENT_EXTRA_ORDER_ID, mOrderId);
                returnIntent.putExtra(MyPos.INTENT_EXTRA_STATUS, 0);
                returnIntent.putExtra(MyPos.INTENT_EXTRA_AMOUNT, mAmount);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                hideProgressBar();
                finishWithStatus(errorCode);
            }
        });
        ipciaPreAuthorization.sendRequest();
    }

    /**
     * The card request is sent only after the base handling of the 3DS values has run.
     */
    @Override
    public void on3dsProcessed(String avv, String eci, String xid, String programProtocol, String dsTransactionId) {
        super.on3dsProcessed(avv, eci, xid, programProtocol, dsTransactionId);
        preAuthorizationWithCard(avv, eci, xid, programProtocol, dsTransactionId);
    }

    /**
     * Every result, after base handling, is forwarded with its request code to process3dsResponse.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        process3dsResponse(requestCode, resultCode, data);
    }

    /**
     * Pay proceeds only when validCardData passes, and getBins receives the single
     * pre-authorization amount.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            super.onBackPressed();
        } else if (view.getId() == R.id.pay_button) {
            if(validCardData()) {
                getBins(mAmount);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_data);
        getDataFromIntent();

        // A missing amount, a missing order id or an uninitialized MyPos instance finishes the
        // screen at once with status -6, before init wires any views.
        if(mAmount == 0 || mOrderId == null || !MyPos.getInstance().isInitialized()) {
            finishWithStatus(-6);
        } else {
            init();
            // With a token, the form and pay button are hidden and a progress bar is shown. The
            // request is then sent without waiting for a click.
            if(mCardToken != null) {
                findViewById(R.id.pay_button).setVisibility(View.GONE);
                findViewById(R.id.activity_body).setVisibility(View.GONE);
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

                preAuthorizationWithCardToken();
            }
        }
    }

    @Override
    public void onNo3dsCard() {
        super.onNo3dsCard();
        // Without 3DS, card type "1" or "2" gets ECI "00" and any other type gets "07". AVV, XID,
        // protocol and DS transaction id are sent as empty strings.
        String eci = mCardType.equalsIgnoreCase("2") || mCardType.equalsIgnoreCase("1") ? "00" : "07";
        preAuthorizationWithCard("", eci, "", "", "");
    }
}
