/*
 * Forwards each animation frame for a vehicle marker to one of five static update handlers on
 * VehicleMarker. The handler is picked by the action code fixed at construction, and both the
 * marker and the animator are passed along.
 */
package com.ralvirex.premiumapp3.utils;

import android.animation.ValueAnimator;

public final class VehicleMarkerAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int action;
    public final VehicleMarker marker;

    public VehicleMarkerAnimatorListener(VehicleMarker vehicleMarker, int i) {
        this.action = i;
        this.marker = vehicleMarker;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Codes 0 to 3 run their matching handler. Every other value runs
        // onAnimationUpdateAction4, so for example 4 and 7 behave the same.
        switch (this.action) {
            case 0:
                VehicleMarker.onAnimationUpdateAction0(this.marker, valueAnimator);
                return;
            case 1:
                VehicleMarker.onAnimationUpdateAction1(this.marker, valueAnimator);
                return;
            case 2:
                VehicleMarker.onAnimationUpdateAction2(this.marker, valueAnimator);
                return;
            case 3:
                VehicleMarker.onAnimationUpdateAction3(this.marker, valueAnimator);
                return;
            default:
                VehicleMarker.onAnimationUpdateAction4(this.marker, valueAnimator);
                return;
        }
    }
}
