// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which draws through Google Play
// services, absent here. It keeps what the app hands it and draws nothing.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
