// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws through Google Play
// services, absent here. It keeps what the app hands it and draws nothing.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker's image: a bitmap, or the default marker in a hue (bitmap null). */
public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
