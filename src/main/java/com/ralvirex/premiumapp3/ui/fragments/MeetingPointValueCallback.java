/*
 * Supplies per-frame Lottie values for a meeting-point animation by delegating to one of two
 * static colour providers on MeetingPointFragment, chosen by an index fixed at construction.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

public final class MeetingPointValueCallback implements SimpleLottieValueCallback {
    public final int caseIndex;
    public final MeetingPointFragment fragment;

    public MeetingPointValueCallback(MeetingPointFragment fragment, int caseIndex) {
        this.caseIndex = caseIndex;
        this.fragment = fragment;
    }

    @Override
    public final Object getValue(LottieFrameInfo lottieFrameInfo) {
        // Index 0 picks the stroke colour; any other value, including negatives, picks the fill
        // colour.
        return switch (this.caseIndex) {
            case 0 -> MeetingPointFragment.primaryColourForStroke(this.fragment, lottieFrameInfo);
            default -> MeetingPointFragment.primaryColourForFill(this.fragment, lottieFrameInfo);
        };
    }
}
