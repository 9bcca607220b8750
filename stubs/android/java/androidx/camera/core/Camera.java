/*
 * Stand-in for CameraX's Camera (androidx.camera:camera-core is not on the build's class path), with a
 * plain camera device behind it, like an emulator's virtual scene: while open it takes a frame every
 * 200 ms on the main looper and hands it to its use cases. The frame is the picture in the file named by
 * the system property "jtwx.camera.image", or a uniform grey 640x480 frame when the property is unset
 * (or the file cannot be read). Frames come upright, so the sensor rotation is 0.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class Camera {
    private static final long FRAME_INTERVAL_MS = 200;
    private static final String IMAGE_PROPERTY = "jtwx.camera.image";

    private static Bitmap blankFrame;
    private static Bitmap sceneFrame;
    private static String scenePath;
    private static long sceneModified;

    private final UseCase[] useCases;
    private final CameraInfo cameraInfo = new CameraInfo(0);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean open;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = currentFrame();
            for (UseCase useCase : useCases) {
                useCase.onFrame(frame);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    /** A camera that feeds the given use cases; ProcessCameraProvider makes it. */
    public Camera(UseCase... useCases) {
        this.useCases = useCases;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** Starts the frames (when the owner of the binding starts). */
    public void open() {
        if (!open) {
            open = true;
            handler.postDelayed(frameTask, FRAME_INTERVAL_MS);
        }
    }

    /** Stops the frames (when the owner of the binding stops, or on unbinding). */
    public void close() {
        open = false;
        handler.removeCallbacks(frameTask);
    }

    private static synchronized Bitmap currentFrame() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path != null) {
            File file = new File(path);
            if (!path.equals(scenePath) || file.lastModified() != sceneModified) {
                scenePath = path;
                sceneModified = file.lastModified();
                sceneFrame = BitmapFactory.decodeFile(path);
            }
            if (sceneFrame != null) {
                return sceneFrame;
            }
        }
        if (blankFrame == null) {
            blankFrame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            blankFrame.eraseColor(0xFF808080);
        }
        return blankFrame;
    }
}
