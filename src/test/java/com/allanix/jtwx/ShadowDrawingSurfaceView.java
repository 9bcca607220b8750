package com.allanix.jtwx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's SurfaceView with a surface to draw on, as a phone has while the view is shown:
 * lockCanvas() gives a canvas on a bitmap of the view's size (Robolectric's own holder gives none),
 * and null while the view is not shown or has no size, as on a phone.
 */
@Implements(SurfaceView.class)
public class ShadowDrawingSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;

    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        private Bitmap surface;

        @Override
        public Canvas lockCanvas() {
            if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
                return null;
            }
            if (surface == null || surface.getWidth() != view.getWidth() || surface.getHeight() != view.getHeight()) {
                surface = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            return new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    };

    @Override
    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }
}
