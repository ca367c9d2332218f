/*
 * Lottie value callback that asks the pickup screens for a colour on each frame, passing the
 * stored animation view and the frame info. Selectors 0 to 2 go to the confirm-pickup text header,
 * pin text header and pin hole routines. Selectors 3 and 4 go to the location picker's two header
 * routines, and any other value goes to its pin hole routine. Whatever the chosen routine returns
 * is handed back to Lottie as the property value.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

public final class LocationLottieValueCallback implements SimpleLottieValueCallback {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final LottieAnimationView animationView;

    public LocationLottieValueCallback(LottieAnimationView lottieAnimationView, int i) {
        this.classId = i;
        this.animationView = lottieAnimationView;
    }

    @Override
    public final Object getValue(LottieFrameInfo lottieFrameInfo) {
        int i = this.classId;
        LottieAnimationView lottieAnimationView = this.animationView;
        switch (i) {
            case 0:
                return ConfirmPickupFragment.getTextHeaderColour(lottieAnimationView, lottieFrameInfo);
            case 1:
                return ConfirmPickupFragment.getPinTextHeaderColour(lottieAnimationView, lottieFrameInfo);
            case 2:
                return ConfirmPickupFragment.getPinHoleColour(lottieAnimationView, lottieFrameInfo);
            case 3:
                return LocationPickerFragment.textHeaderColour(lottieAnimationView, lottieFrameInfo);
            case 4:
                return LocationPickerFragment.textHeaderColourSecond(lottieAnimationView, lottieFrameInfo);
            default:
                return LocationPickerFragment.pinHoleColour(lottieAnimationView, lottieFrameInfo);
        }
    }
}
