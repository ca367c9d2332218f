/*
 * Routes clicks on the tracking screen to thirteen static handlers of TrackingFragment by
 * selector. Selector 0 is the footer, 1 and 2 the two via stops, 3 the drop-off, 4 and 5 the
 * cancel and bottom cancel controls, and 6 and 7 the bottom share and share controls. Selector 8
 * submits a rating, 9 calls, 10 re-centres on my location and 11 rates. Any other value goes to
 * the pickup handler.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;

public final class TrackingClickListener implements View.OnClickListener {
    // Selects which handler this instance dispatches to.
    public final int classId;
    public final TrackingFragment fragment;

    public TrackingClickListener(TrackingFragment trackingFragment, int i) {
        this.classId = i;
        this.fragment = trackingFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.classId;
        TrackingFragment trackingFragment = this.fragment;
        switch (i) {
            case 0:
                TrackingFragment.onFooterClick(trackingFragment, view);
                return;
            case 1:
                TrackingFragment.onVia1Click(trackingFragment, view);
                return;
            case 2:
                TrackingFragment.onVia2Click(trackingFragment, view);
                return;
            case 3:
                TrackingFragment.onDropOffClick(trackingFragment, view);
                return;
            case 4:
                TrackingFragment.onCancelClick(trackingFragment, view);
                return;
            // Cancel puts the bottom control second (4 then 5), but share puts it first (6 then
            // 7), so the two pairs are not in the same order.
            case 5:
                TrackingFragment.onCancelBottomClick(trackingFragment, view);
                return;
            case 6:
                TrackingFragment.onShareBottomClick(trackingFragment, view);
                return;
            case 7:
                TrackingFragment.onShareClick(trackingFragment, view);
                return;
            case 8:
                TrackingFragment.onSubmitRatingClick(trackingFragment, view);
                return;
            case 9:
                TrackingFragment.onCallClick(trackingFragment, view);
                return;
            case 10:
                TrackingFragment.onMyLocationClick(trackingFragment, view);
                return;
            case 11:
                TrackingFragment.onRateClick(trackingFragment, view);
                return;
            default:
                TrackingFragment.onPickupClick(trackingFragment, view);
                return;
        }
    }
}
