// Stand-in for Google Maps' MapFragment. The real map renders only inside Google Play services,
// which can't be had here, so this framework fragment shows an empty area and hands over a
// GoogleMap that only keeps what it is given.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment
{
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout mapArea = new FrameLayout(inflater.getContext());
        mapArea.setBackgroundColor(Color.LTGRAY);
        return mapArea;
    }

    /** Hands this fragment's map to the callback, later on the main thread, as the real one does. */
    public void getMapAsync(final OnMapReadyCallback callback)
    {
        if (map == null)
            map = new GoogleMap();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onMapReady(map);
            }
        });
    }
}
