/*
 * Stand-in for the skeleton-screen library (com.ethanhua.skeleton), which no registry on this build's
 * class path serves. Written from the app's caller (notifications/NotificationsFragment): while
 * loading, the placeholder layout is drawn over the bound view through the view's overlay, so the
 * view keeps its place in its parent (there a SmartRefreshLayout, which lays out only its own content
 * view); hide() removes the placeholder. color/duration/angle set the library's shimmer, which this
 * stand-in does not draw.
 */
package com.ethanhua.skeleton;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public class ViewSkeletonScreen implements SkeletonScreen {

    private final View actualView;
    private final int layout;
    private PlaceholderDrawable placeholder;

    private final View.OnLayoutChangeListener sizeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (placeholder != null) {
                placeholder.setBounds(0, 0, right - left, bottom - top);
            }
        }
    };

    private ViewSkeletonScreen(Builder builder) {
        this.actualView = builder.view;
        this.layout = builder.layout;
    }

    private void show() {
        View skeletonView = LayoutInflater.from(actualView.getContext()).inflate(layout, null);
        placeholder = new PlaceholderDrawable(skeletonView);
        placeholder.setBounds(0, 0, actualView.getWidth(), actualView.getHeight());
        actualView.getOverlay().add(placeholder);
        actualView.addOnLayoutChangeListener(sizeListener);
    }

    @Override
    public void hide() {
        if (placeholder == null) {
            return;
        }
        actualView.removeOnLayoutChangeListener(sizeListener);
        actualView.getOverlay().remove(placeholder);
        placeholder = null;
    }

    public static class Builder {
        private final View view;
        private int layout;

        public Builder(View view) {
            this.view = view;
        }

        /** Placeholder layout drawn over the whole view. */
        public Builder load(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public Builder color(int shimmerColor) {
            return this;
        }

        public Builder duration(int shimmerDuration) {
            return this;
        }

        public Builder angle(int shimmerAngle) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    /** Draws a detached view laid out to the drawable's bounds. */
    private static class PlaceholderDrawable extends Drawable {
        private final View view;

        PlaceholderDrawable(View view) {
            this.view = view;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            view.measure(View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bounds.height(), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, bounds.width(), bounds.height());
            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            if (bounds.isEmpty()) {
                return;
            }
            int save = canvas.save();
            canvas.translate(bounds.left, bounds.top);
            view.draw(canvas);
            canvas.restoreToCount(save);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
