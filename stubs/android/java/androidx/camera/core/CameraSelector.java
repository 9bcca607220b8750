/*
 * Stand-in for CameraX's CameraSelector (androidx.camera:camera-core is not on the build's class path):
 * only the lens choice the app makes. The stand-in has a single camera, which serves any lens.
 */
package androidx.camera.core;

public class CameraSelector {
    public static final int LENS_FACING_FRONT = 0;

    private CameraSelector() {
    }

    public static class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}
