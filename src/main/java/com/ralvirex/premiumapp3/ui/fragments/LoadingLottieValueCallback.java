/*
 * Lottie value callback that, for each frame, returns a colour value by calling one of five
 * LoadingFragment routines with the stored colour int. Selectors 0, 1 and 2 go to progress
 * routines A, C and B in that order, 3 goes to completion routine B, and any other value goes to
 * completion routine A.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

public final class LoadingLottieValueCallback implements SimpleLottieValueCallback {
    // Selects which handler this instance dispatches to.
    public final int classId;
    /**
     * Passed unchanged to every branch; the frame info is forwarded as well, so a routine may vary
     * its result by frame.
     */
    public final int colour;

    public LoadingLottieValueCallback(int colour, int i) {
        this.classId = i;
        this.colour = colour;
    }

    @Override
    public final Object getValue(LottieFrameInfo lottieFrameInfo) {
        int i = this.classId;
        int colour = this.colour;
        switch (i) {
            case 0:
                return LoadingFragment.constantProgressColourA(colour, lottieFrameInfo);
            case 1:
                return LoadingFragment.constantProgressColourC(colour, lottieFrameInfo);
            case 2:
                return LoadingFragment.constantProgressColourB(colour, lottieFrameInfo);
            case 3:
                return LoadingFragment.constantCompleteColourB(colour, lottieFrameInfo);
            default:
                return LoadingFragment.constantCompleteColourA(colour, lottieFrameInfo);
        }
    }
}
