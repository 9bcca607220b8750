/*
 * Stand-in for CameraX's Preview use case (androidx.camera:camera-core is not on the build's class
 * path): passes each camera frame on to the surface provider (a PreviewView).
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    @Override
    void onFrame(Bitmap frame) {
        if (surfaceProvider != null) {
            surfaceProvider.onFrame(frame);
        }
    }

    /** Where the preview goes; in this stand-in it is given each frame as a bitmap, not a surface. */
    public interface SurfaceProvider {
        void onFrame(Bitmap frame);
    }

    public static class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
