// Stand-in for the Google Maps SDK's UiSettings (play-services-maps): the map's gesture and control
// switches, recorded only (the stand-in map takes no gestures and shows no controls).
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean scroll = true, zoom = true, myLocationButton = true, mapToolbar = true, compass = true, indoorLevelPicker = true;

    UiSettings() {}

    public boolean isAllGesturesEnabled() { return scroll && zoom; }

    public void setAllGesturesEnabled(boolean enabled) { scroll = zoom = enabled; }

    public boolean isScrollGesturesEnabled() { return scroll; }

    public void setScrollGesturesEnabled(boolean enabled) { scroll = enabled; }

    public boolean isZoomGesturesEnabled() { return zoom; }

    public void setZoomGesturesEnabled(boolean enabled) { zoom = enabled; }

    public boolean isMyLocationButtonEnabled() { return myLocationButton; }

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButton = enabled; }

    public boolean isMapToolbarEnabled() { return mapToolbar; }

    public void setMapToolbarEnabled(boolean enabled) { mapToolbar = enabled; }

    public boolean isCompassEnabled() { return compass; }

    public void setCompassEnabled(boolean enabled) { compass = enabled; }

    public boolean isIndoorLevelPickerEnabled() { return indoorLevelPicker; }

    public void setIndoorLevelPickerEnabled(boolean enabled) { indoorLevelPicker = enabled; }
}
