/*
 * Stand-in for CameraX's ImageProxy (androidx.camera:camera-core is not on the build's class path):
 * one YUV_420_888 frame given to an ImageAnalysis analyzer, which must close it.
 */
package androidx.camera.core;

import java.nio.ByteBuffer;

public interface ImageProxy {
    int getWidth();

    int getHeight();

    /** Y, U and V planes, in that order. */
    PlaneProxy[] getPlanes();

    void close();

    interface PlaneProxy {
        ByteBuffer getBuffer();

        int getRowStride();

        int getPixelStride();
    }
}
