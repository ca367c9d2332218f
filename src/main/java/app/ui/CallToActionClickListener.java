package app.ui;

import android.view.View;

import com.talrono.judokit.android.ui.paymentmethods.components.PaymentCallToActionView;

/**
 * Click listener that forwards clicks to one of two handlers of {@link PaymentCallToActionView},
 * chosen by its kind.
 * */
public final class CallToActionClickListener implements View.OnClickListener {
    public final int kind;
    public final PaymentCallToActionView callToActionView;

    public CallToActionClickListener(PaymentCallToActionView callToActionView, int kind) {
        this.kind = kind;
        this.callToActionView = callToActionView;
    }

    /**
     * Kind 0 selects the first handler; every other value selects the second.
     */
    @Override public final void onClick(View view) {
        switch (kind) {
            case 0:
                PaymentCallToActionView.a(callToActionView, view);
                break;

            default:
                PaymentCallToActionView.b(callToActionView, view);
                break;
        }
    }
}
