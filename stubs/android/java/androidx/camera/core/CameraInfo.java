/*
 * Stand-in for CameraX's CameraInfo (androidx.camera:camera-core is not on the build's class path).
 */
package androidx.camera.core;

public class CameraInfo {
    private final int sensorRotationDegrees;

    CameraInfo(int sensorRotationDegrees) {
        this.sensorRotationDegrees = sensorRotationDegrees;
    }

    public int getSensorRotationDegrees() {
        return sensorRotationDegrees;
    }
}
