// Stand-in for Play services' LocationListener (the fused API's location listener interface).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
