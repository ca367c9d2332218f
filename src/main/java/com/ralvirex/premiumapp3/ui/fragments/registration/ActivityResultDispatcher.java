/*
 * Receives activity results and forwards each to a static handler selected by an index, and each
 * index fixes the types the target and the result must have. Five branches serve registration and
 * profile fragments with an ActivityResult. The other two pass library objects, with library
 * result types, to library methods.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.ralvirex.premiumapp3.ui.fragments.userprofile.UserVerifyFragment;
import com.stripe.android.googlepaylauncher.GooglePayLauncher;
import com.stripe.android.payments.PaymentFlowResult;
import com.stripe.android.payments.core.authentication.threeds2.Stripe3ds2TransactionActivity;

public final class ActivityResultDispatcher implements ActivityResultCallback {
    public final int caseIndex;
    public final Object target;

    public ActivityResultDispatcher(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object obj) {
        // The target and the result are cast separately in each branch. An index that does not
        // match the target's class therefore throws a ClassCastException on the first result
        // rather than at construction.
        Object obj2 = this.target;
        switch (this.caseIndex) {
            case 0 -> AddMyPosCardFragment.onMyPosResult((AddMyPosCardFragment) obj2, (ActivityResult) obj);
            case 1 -> LoginPageFragment.forwardActivityResult((LoginPageFragment) obj2, (ActivityResult) obj);
            case 2 -> PreviousLoginPageFragment.handleActivityResult((PreviousLoginPageFragment) obj2, (ActivityResult) obj);
            case 3 -> ValidationCodeFragment.handleActivityResult((ValidationCodeFragment) obj2, (ActivityResult) obj);
            case 4 -> UserVerifyFragment.handleActivityResult((UserVerifyFragment) obj2, (ActivityResult) obj);
            case 5 -> GooglePayLauncher.a((GooglePayLauncher.ResultCallback) obj2, (GooglePayLauncher.Result) obj);
            default -> Stripe3ds2TransactionActivity.h((Stripe3ds2TransactionActivity) obj2, (PaymentFlowResult.Unvalidated) obj);
        }
    }
}
