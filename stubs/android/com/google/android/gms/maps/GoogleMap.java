// Stand-in for Google Maps' GoogleMap. The real map renders only inside Google Play services,
// which can't be had here, so this one keeps the markers and the camera it is given, where
// they can be read back, in place of drawing them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap
{
    /** The markers added, in order. */
    public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    /** The last camera move; null until the camera is moved. */
    public CameraUpdate camera;

    GoogleMap()
    {
    }

    public void addMarker(MarkerOptions options)
    {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update)
    {
        camera = update;
    }
}
