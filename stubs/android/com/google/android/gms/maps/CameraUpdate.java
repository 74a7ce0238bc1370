// Stand-in for Google Maps' CameraUpdate. The real map renders only inside Google Play services,
// which can't be had here; this keeps the camera target and zoom for GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    public final LatLng target;
    public final float zoom;

    CameraUpdate(LatLng target, float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }
}
