// Stand-in for Play services vision's Barcode: a read code's raw value.
package com.google.android.gms.vision.barcode;

public class Barcode {

    public String rawValue;
}
