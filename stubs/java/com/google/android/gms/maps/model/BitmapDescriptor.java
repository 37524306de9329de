// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws through Google Play
// services, absent here. It keeps what the app hands it and draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker's image: a bitmap, or null for the default marker. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
