/*
 * Collects card details for a purchase of the cart items passed in the intent, or pays with a card
 * token without card entry, and returns a transaction reference to the caller. onCreate reads the
 * extras, rejects missing input, and then either wires the entry form or sends the token purchase
 * at once. For manual entry, the pay button validates the card, sums the cart amounts and calls
 * getBins with that total. The overridden 3DS callbacks then send the card purchase. Both request
 * paths end the activity with RESULT_OK and status 0, or with the request's error code.
 */
package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * UI screen for card payment
 */

public class PurchaseActivity extends BaseCardDataActivity implements View.OnClickListener{
    /**
     * Set once from the intent in onCreate. The cart list is attached to every request, and no
     * separate amount is set.
     */
    private ArrayList<CartItem> mCartItems;
    private String mOrderId;
    private String mCardToken;
    private String mAccountSettlement;

    private void getDataFromIntent() {
        mCartItems = getIntent().getParcelableArrayListExtra(MyPos.INTENT_EXTRA_CART_ITEMS);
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

        // Unlike pre-authorization, the custom-name row is hidden and focus listeners are set
        // whether or not a card token is present.
        findViewById(R.id.custom_name_layout).setVisibility(View.GONE);

        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.pay_button).setOnClickListener(this);

        int customLogoResource = getIntent().getIntExtra(MyPos.INTENT_EXTRA_CUSTOM_LOGO_RESOURCE, 0);

        // A nonzero resource id swaps the toolbar title for that logo; otherwise the title and
        // button text are left unchanged.
        if (customLogoResource != 0) {
            findViewById(R.id.toolbar_title_text_view).setVisibility(View.GONE);
            ImageView logoImageView = findViewById(R.id.custom_logo);
            logoImageView.setImageResource(customLogoResource);
        }

        setOnFocusChangeListeners();
        setPanExpDateInputListeners();
    }

    /**
     * Sets no amount of its own, since the cart items are attached instead. It relies on the
     * inherited mCardType, mPAN and mExpDate being set beforehand.
     */
    private void purchaseWithCard(String avv, String eci, String xid, String programProtocol, String dsTransactionId) {
        IPCPurchase ipcPurchase = new IPCPurchase();
        ipcPurchase.setCurrency(MyPos.getInstance().getCurrency());
        ipcPurchase.setOrderId(mOrderId);
        ipcPurchase.setAccountSettlement(mAccountSettlement);
        ipcPurchase.setCardType(mCardType);
        ipcPurchase.setPan(mPAN);
        ipcPurchase.setCardHolderName(mEmbossNameEdt.getText().toString());
        // Swaps the two two-character halves of mExpDate, so "1225" becomes "2512".
        ipcPurchase.setExpDate(mExpDate.substring(2, 4) + mExpDate.substring(0, 2));
        ipcPurchase.setCVC(mCardCvcEdt.getText().toString());
        ipcPurchase.setECI(eci);
        ipcPurchase.setAVV(avv);
        ipcPurchase.setXID(xid);
        ipcPurchase.setProgramProtocol(programProtocol);
        ipcPurchase.setDsTransactionId(dsTransactionId);
        ipcPurchase.addCartItems(mCartItems);
        ipcPurchase.setOnCommandCompleteListener(new IPCPurchase.OnCommandCompleteListener() {

            // On success only the transaction reference and status 0 are returned, with no order
            // id or amount.
            @Override
            public void onCommandCompleted(String transactionReference) {
                hideProgressBar();
                Intent returnIntent = new Intent();
                returnIntent.putExtra(MyPos.INTENT_EXTRA_TRANSACTION_REFERENCE, transactionReference);
                returnIntent.putExtra(MyPos.INTENT_EXTRA_STATUS, 0);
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
        ipcPurchase.sendRequest();
    }

    /**
     * Token path: sends currency, order id, token, settlement and cart items, with no card or 3DS
     * fields.
     */
    private void purchaseWithCardToken() {
        IPCPurchase ipcPurchase = new IPCPurchase();
        ipcPurchase.setCurrency(MyPos.getInstance().getCurrency());
        ipcPurchase.setOrderId(mOrderId);
        ipcPurchase.setCardToken(mCardToken);
        ipcPurchase.setAccountSettlement(mAccountSettlement);
        ipcPurchase.addCartItems(mCartItems);
        ipcPurchase.setOnCommandCompleteListener(new IPCPurchase.OnCommandCompleteListener() {

            @Override
            public void onCommandCompleted(String transactionReference) {
                hideProgressBar();
                Intent returnIntent = new Intent();
                returnIntent.putExtra(MyPos.INTENT_EXTRA_TRANSACTION_REFERENCE, transactionReference);
                returnIntent.putExtra(MyPos.INTENT_EXTRA_STATUS, 0);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public void onError(int errorCode) {
                hideProgressBar();
                finishWithStatus(errorCode);
            }
        });
        ipcPurchase.sendRequest();
    }

    @Override
    public void on3dsProcessed(String avv, String eci, String xid, String programProtocol, String dsTransactionId) {
        super.on3dsProcessed(avv, eci, xid, programProtocol, dsTransactionId);
        purchaseWithCard(avv, eci, xid, programProtocol, dsTransactionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        process3dsResponse(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_button) {
            super.onBackPressed();
        } else if (view.getId() == R.id.pay_button) {
            if(validCardData()) {
                // Sums the item amounts as floats; for example, items of 2.50 and 1.25 give
                // getBins 3.75. An empty cart gives 0.
                float totalAmount = 0;
                for (int i = 0; i < mCartItems.size(); i++) {
                    totalAmount += mCartItems.get(i).getAmount();
                }
                getBins(totalAmount);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_data);
        getDataFromIntent();

        // Only a null cart is rejected, so an empty list passes. A missing order id or an
        // uninitialized MyPos instance also finishes the screen with status -6 before init runs.
        if(mCartItems == null || mOrderId == null || !MyPos.getInstance().isInitialized()) {
            finishWithStatus(-6);
        } else {
            init();
            // With a token, the form is hidden and a progress bar is shown while the purchase is
            // sent immediately.
            if(mCardToken != null) {
                findViewById(R.id.pay_button).setVisibility(View.GONE);
                findViewById(R.id.activity_body).setVisibility(View.GONE);
                findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

                purchaseWithCardToken();
            }
        }
    }

    @Override
    public void onNo3dsCard() {
        super.onNo3dsCard();
        // Card type "1" or "2" gets ECI "00" and any other type gets "07". The remaining 3DS
        // fields are sent as empty strings.
        String eci = mCardType.equalsIgnoreCase("2") || mCardType.equalsIgnoreCase("1") ? "00" : "07";
        purchaseWithCard("", eci, "", "", "");
    }
}
