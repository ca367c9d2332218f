/*
 * Bridges the platform geocoder's asynchronous result to LocationController by forwarding the
 * address list, unchanged, to its static handler.
 */
package com.ralvirex.premiumapp3.services;

import android.location.Geocoder;

import java.util.List;

public final class GeocodeResultListener implements Geocoder.GeocodeListener {
    @Override
    public final void onGeocode(List addressList) {
        LocationController.onAddressesResolved(addressList);
    }
}
