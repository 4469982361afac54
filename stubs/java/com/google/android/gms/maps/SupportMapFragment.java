// Stand-in for Google Maps SDK's SupportMapFragment (AndroidX fragment): an empty view whose
// GoogleMap stand-in is handed to getMapAsync callers on the main looper.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        map.destroy();
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.callWhenReady(callback);
    }
}
