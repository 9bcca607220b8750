/*
 * Stand-in for CameraX's UseCase (androidx.camera:camera-core is not on the build's class path):
 * what a bound camera hands its frames to.
 */
package androidx.camera.core;

import android.graphics.Bitmap;

public abstract class UseCase {
    /** Called on the main thread with each frame of the camera; the frame must not be changed. */
    abstract void onFrame(Bitmap frame);
}
