/*
 * Forwards IME editor actions from the add-card form to AddCardFragment, carrying a Kotlin
 * three-argument function rather than the fragment itself. Each index picks one of nine forwarding
 * methods, which receive the function along with the text view, action id and key event.
 */
package com.ralvirex.premiumapp3.ui.fragments.registration;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function3;

public final class AddCardEditorActionListener implements TextView.OnEditorActionListener {
    public final int caseIndex;
    public final Function3 function;

    public AddCardEditorActionListener(Function3 function, int caseIndex) {
        this.caseIndex = caseIndex;
        this.function = function;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // The returned boolean comes straight from the chosen forwarder and tells TextView whether
        // the action was consumed. Indices above 7 or below 0 use the last forwarder.
        return switch (this.caseIndex) {
            case 0 -> AddCardFragment.forwardEditorAction56(this.function, textView, i, keyEvent);
            case 1 -> AddCardFragment.forwardEditorAction57(this.function, textView, i, keyEvent);
            case 2 -> AddCardFragment.forwardEditorAction58(this.function, textView, i, keyEvent);
            case 3 -> AddCardFragment.forwardEditorAction59(this.function, textView, i, keyEvent);
            case 4 -> AddCardFragment.forwardEditorAction60(this.function, textView, i, keyEvent);
            case 5 -> AddCardFragment.forwardEditorAction61(this.function, textView, i, keyEvent);
            case 6 -> AddCardFragment.forwardEditorAction62(this.function, textView, i, keyEvent);
            case 7 -> AddCardFragment.forwardEditorAction63(this.function, textView, i, keyEvent);
            default -> AddCardFragment.forwardEditorAction64(this.function, textView, i, keyEvent);
        };
    }
}
