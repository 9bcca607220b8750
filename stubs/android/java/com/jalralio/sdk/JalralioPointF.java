/*
 * Plain stand-in of the face SDK's Java side (the SDK ships as a native library that is not in the
 * project): one face landmark (image pixels), filled in by FaceLandmarker.mark.
 */
package com.jalralio.sdk;

public class JalralioPointF {
    public double x;
    public double y;

    public JalralioPointF(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
