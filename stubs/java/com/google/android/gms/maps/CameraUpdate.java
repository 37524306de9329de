// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws through Google Play
// services, absent here. It keeps what the app hands it and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** A camera move that fits bounds with a padding in pixels. */
public final class CameraUpdate {
    private final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
