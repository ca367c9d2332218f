/*
 * Keyboard-action listener shared by six screens; its target is stored as Object and cast inside
 * the chosen branch. Selectors 0 to 4 go to the add-address, favourite-address, favourite-name,
 * driver-note and edit-favourite handlers, and any other value goes to the pay-at-end custom-tip
 * handler. Each handler's boolean is returned as the consumed flag.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ralvirex.premiumapp3.databinding.AddAddressScreenBinding;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final Object target;

    public EditorActionListener(Object obj, int i) {
        this.classId = i;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        int id = this.classId;
        Object obj = this.target;
        switch (id) {
            case 0:
                return AddAddressFragment.handleEditorAction((AddAddressFragment) obj, textView, i, keyEvent);
            case 1:
                // Selector 1 expects an AddAddressScreenBinding, not a fragment, so the caller
                // must pass the binding as the target for this case.
                return AddFavouriteAddressFragment.handleEditorAction((AddAddressScreenBinding) obj, textView, i, keyEvent);
            case 2:
                return AddFavouriteNameFragment.onFavouriteNameEditorAction((AddFavouriteNameFragment) obj, textView, i, keyEvent);
            case 3:
                return DriverNoteFragment.onDriverNoteEditorAction((DriverNoteFragment) obj, textView, i, keyEvent);
            case 4:
                return EditFavouriteFragment.onEditorAction((EditFavouriteFragment) obj, textView, i, keyEvent);
            default:
                return PayAtEndFragment.onCustomTipEditorAction((PayAtEndFragment) obj, textView, i, keyEvent);
        }
    }
}
