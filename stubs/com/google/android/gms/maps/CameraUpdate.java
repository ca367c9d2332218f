// Stand-in for the Google Maps SDK's CameraUpdate (play-services-maps): a camera move, worked out against
// the map's current camera and size when a GoogleMap stand-in applies it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import java.util.function.Function;

public final class CameraUpdate {
    final Function<Projection, CameraPosition> move;

    CameraUpdate(Function<Projection, CameraPosition> move) { this.move = move; }
}
