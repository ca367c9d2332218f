/*
 * Forwards a view click to one of two static handlers, chosen by the int given at construction.
 * Selector 0 goes to the camera bottom sheet's option handler, and every other value goes to the
 * current-location screen's suggested-address handler. The fragment and the two untyped arguments
 * are stored once and passed on unchanged at every click, so the caller must supply objects whose
 * runtime types match the branch its selector picks.
 */
package com.ralvirex.premiumapp3.ui.dialogs;

import android.content.pm.ResolveInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralvirex.premiumapp3.databinding.AddressSearchListItemBinding;
import com.ralvirex.premiumapp3.ui.fragments.CurrentLocationFragment;

import java.util.List;

public final class CameraSheetOrLocationClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    /**
     * Holds a List for selector 0 and an AddressSearchListItemBinding for any other selector; a
     * mismatch fails with ClassCastException at the first click, not at construction.
     */
    public final Object firstArgument;
    public final Object secondArgument;
    public final Fragment fragment;

    public CameraSheetOrLocationClickListener(Fragment fragment, Object firstArgument, int i, Object secondArgument) {
        this.classId = i;
        this.firstArgument = firstArgument;
        this.secondArgument = secondArgument;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        Fragment fragment = this.fragment;
        Object second = this.secondArgument;
        Object first = this.firstArgument;
        switch (i) {
            case 0:
                CameraBottomSheetDialogFragment.onOptionClick((List) first, (ResolveInfo) second, (CameraBottomSheetDialogFragment) fragment, view);
                return;
            default:
                CurrentLocationFragment.onSuggestedAddressClicked((AddressSearchListItemBinding) first, second, (CurrentLocationFragment) fragment, view);
                return;
        }
    }
}
