// Stand-in for Play services vision's Frame: only its Metadata type, which a Detections takes.
package com.google.android.gms.vision;

public class Frame {

    public static class Metadata {
    }
}
