// Stand-in for com.fenlalio.mobilepaymentssdk.BaseCardDataActivity, a missing class of the card-payment SDK com.fenlalio.mobilepaymentssdk (a renamed copy that no registry holds; only its PurchaseActivity and PreAuthorizationActivity are in the tree):
// the card entry screen (layout activity_card_data) its payment screens build on. It checks the card
// data; no 3-D Secure server can be reached from here, so every card goes on without 3-D Secure.
package com.fenlalio.mobilepaymentssdk;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

public class BaseCardDataActivity extends Activity {
    protected EditText mCardPanEdt;
    protected EditText mCardExpDateEdt;
    protected EditText mCardCvcEdt;
    protected EditText mEmbossNameEdt;
    protected EditText mEmailEdt;
    /** The card scheme as getBins finds it: "1" Mastercard, "2" Maestro, "3" Visa, "0" other. */
    protected String mCardType;
    /** The card number's digits. */
    protected String mPAN;
    /** The expiry's digits, MMYY. */
    protected String mExpDate;

    /** A field left with invalid content shows its hint as the error. */
    protected void setOnFocusChangeListeners() {
        mCardPanEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) mark(mCardPanEdt, validPan(digits(mCardPanEdt)));
        });
        mCardExpDateEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) mark(mCardExpDateEdt, validExpDate(digits(mCardExpDateEdt)));
        });
        mCardCvcEdt.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) mark(mCardCvcEdt, validCvc(digits(mCardCvcEdt)));
        });
    }

    /** Keeps mPAN and mExpDate up to date and moves on to the next field once one is complete. */
    protected void setPanExpDateInputListeners() {
        mCardPanEdt.addTextChangedListener(new AfterChange(() -> {
            mPAN = digits(mCardPanEdt);
            if (mPAN.length() == 16 && validPan(mPAN)) mCardExpDateEdt.requestFocus();
        }));
        mCardExpDateEdt.addTextChangedListener(new AfterChange(() -> {
            mExpDate = digits(mCardExpDateEdt);
            if (mExpDate.length() == 4) mCardCvcEdt.requestFocus();
        }));
    }

    protected void hideProgressBar() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    /** Closes the screen with this status (0 success, else an error code) for the caller. */
    protected void finishWithStatus(int status) {
        Intent result = new Intent();
        result.putExtra(MyPos.INTENT_EXTRA_STATUS, status);
        setResult(RESULT_OK, result);
        finish();
    }

    /** The card passed 3-D Secure: its request is about to be sent. */
    public void on3dsProcessed(String avv, String eci, String xid, String programProtocol, String dsTransactionId) {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    /** The card goes on without 3-D Secure: its request is about to be sent. */
    public void onNo3dsCard() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    /** Routes the answer of a 3-D Secure screen; none is ever started here, so there is none. */
    protected void process3dsResponse(int requestCode, int resultCode, Intent data) {
    }

    /** Whether number, expiry and CVC are valid; the invalid ones show their hint as the error. */
    protected boolean validCardData() {
        mPAN = digits(mCardPanEdt);
        mExpDate = digits(mCardExpDateEdt);
        boolean pan = mark(mCardPanEdt, validPan(mPAN));
        boolean expDate = mark(mCardExpDateEdt, validExpDate(mExpDate));
        boolean cvc = mark(mCardCvcEdt, validCvc(digits(mCardCvcEdt)));
        return pan && expDate && cvc;
    }

    /** Looks up the card's scheme from its leading digits, then goes on without 3-D Secure. */
    protected void getBins(float amount) {
        int two = Integer.parseInt(mPAN.substring(0, 2));
        int four = Integer.parseInt(mPAN.substring(0, 4));
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            mCardType = "1";
        } else if (two == 50 || (two >= 56 && two <= 69)) {
            mCardType = "2";
        } else if (mPAN.startsWith("4")) {
            mCardType = "3";
        } else {
            mCardType = "0";
        }
        onNo3dsCard();
    }

    private static String digits(EditText field) {
        return field.getText().toString().replaceAll("[^0-9]", "");
    }

    private static boolean mark(EditText field, boolean valid) {
        field.setError(valid ? null : field.getHint());
        return valid;
    }

    /** 12 to 19 digits passing the Luhn check. */
    private static boolean validPan(String pan) {
        if (pan.length() < 12 || pan.length() > 19) return false;
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** MMYY of this month or later. */
    private static boolean validExpDate(String expDate) {
        if (expDate.length() != 4) return false;
        int month = Integer.parseInt(expDate.substring(0, 2));
        int year = 2000 + Integer.parseInt(expDate.substring(2));
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return month >= 1 && month <= 12 && year * 12 + month >= thisMonth;
    }

    private static boolean validCvc(String cvc) {
        return cvc.length() == 3 || cvc.length() == 4;
    }

    private static final class AfterChange implements TextWatcher {
        private final Runnable action;

        AfterChange(Runnable action) {
            this.action = action;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            action.run();
        }
    }
}
