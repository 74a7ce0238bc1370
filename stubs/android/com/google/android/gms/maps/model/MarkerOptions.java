// Stand-in for Google Maps' MarkerOptions. The real map renders only inside Google Play services,
// which can't be had here; this keeps the marker's position and title.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng latlng)
    {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String title)
    {
        this.title = title;
        return this;
    }

    public LatLng getPosition()
    {
        return position;
    }

    public String getTitle()
    {
        return title;
    }
}
