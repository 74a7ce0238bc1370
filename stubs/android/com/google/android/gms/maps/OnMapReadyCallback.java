// Stand-in for Google Maps' OnMapReadyCallback. The real map renders only inside Google Play
// services, which can't be had here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback
{
    void onMapReady(GoogleMap googleMap);
}
