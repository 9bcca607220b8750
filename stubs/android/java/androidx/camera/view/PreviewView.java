/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view is not on the build's class path):
 * a plain View that shows the latest camera frame (fitted, on black) and gives it back as a bitmap.
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.camera.core.Preview;

public class PreviewView extends View {
    private volatile Bitmap frame;
    private final Rect target = new Rect();

    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
        @Override
        public void onFrame(Bitmap newFrame) {
            frame = newFrame;
            invalidate();
        }
    };

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    /** A copy of the latest frame, at the camera's size; null before the first frame. */
    public Bitmap getBitmap() {
        Bitmap current = frame;
        return current == null ? null : current.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap current = frame;
        if (current == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / current.getWidth(), (float) getHeight() / current.getHeight());
        int w = Math.round(current.getWidth() * scale);
        int h = Math.round(current.getHeight() * scale);
        target.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        canvas.drawBitmap(current, null, target, null);
    }
}
