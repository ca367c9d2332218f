/*
 * Handles editor actions either for the validation-code fragment or for a Kotlin single-argument
 * function handed to TextWatcherKt, with the target's expected type fixed by the index.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ralvirex.premiumapp3.utils.TextWatcherKt;

import kotlin.jvm.functions.Function1;

public final class ValidationCodeEditorActionListener implements TextView.OnEditorActionListener {
    public final int caseIndex;
    public final Object target;

    public ValidationCodeEditorActionListener(Object target, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Object obj = this.target;
        // Index 0 requires a ValidationCodeFragment target, and any other index casts the target
        // to Function1. The chosen handler's boolean is returned as the consumed flag.
        return switch (this.caseIndex) {
            case 0 -> ValidationCodeFragment.handleEditorAction((ValidationCodeFragment) obj, textView, i, keyEvent);
            default ->
                    TextWatcherKt.invokeEditorAction((Function1) obj, textView, i, keyEvent);
        };
    }
}
