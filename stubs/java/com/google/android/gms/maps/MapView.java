// Stand-in for Google Maps SDK's MapView: an empty view whose GoogleMap stand-in is handed to
// getMapAsync callers on the main looper. Of the lifecycle calls only onDestroy does something:
// it drops the callbacks not yet made.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void onCreate(Bundle savedInstanceState) {
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        map.destroy();
    }

    public final void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map.callWhenReady(callback);
    }
}
