/*
 * Stand-in for CameraX's ImageAnalysis use case (androidx.camera:camera-core is not on the build's
 * class path): each camera frame is turned into a YUV_420_888 ImageProxy (planar Y, U, V, chroma
 * halved both ways) and given to the analyzer on its executor. While the analyzer still holds an
 * image, newer frames are dropped, so it always gets a recent one (keep-only-latest).
 */
package androidx.camera.core;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;
    private boolean imageOpen;

    private ImageAnalysis() {
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    @Override
    void onFrame(Bitmap frame) {
        final Analyzer target;
        synchronized (this) {
            // While an image is open, this stub drops the new frame outright. CameraX's
            // keep-only-latest instead holds the newest frame and delivers it once the open image
            // is closed.
            if (analyzer == null || imageOpen) {
                return;
            }
            imageOpen = true;
            target = analyzer;
        }
        final ImageProxy image = new FrameImage(frame);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                target.analyze(image);
            }
        });
    }

    private synchronized void imageClosed() {
        imageOpen = false;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public static class Builder {
        /** The stand-in always keeps only the latest frame. */
        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }

    private class FrameImage implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;
        private boolean closed;

        FrameImage(Bitmap frame) {
            width = frame.getWidth();
            height = frame.getHeight();
            int[] argb = new int[width * height];
            frame.getPixels(argb, 0, width, 0, 0, width, height);
            int chromaWidth = (width + 1) / 2;
            int chromaHeight = (height + 1) / 2;
            byte[] y = new byte[width * height];
            byte[] u = new byte[chromaWidth * chromaHeight];
            byte[] v = new byte[chromaWidth * chromaHeight];
            for (int i = 0; i < argb.length; i++) {
                int p = argb[i];
                int r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
                y[i] = (byte) clamp(Math.round(0.299f * r + 0.587f * g + 0.114f * b));
            }
            for (int cy = 0; cy < chromaHeight; cy++) {
                for (int cx = 0; cx < chromaWidth; cx++) {
                    int r = 0, g = 0, b = 0, n = 0;
                    for (int row = cy * 2; row < Math.min(cy * 2 + 2, height); row++) {
                        for (int col = cx * 2; col < Math.min(cx * 2 + 2, width); col++) {
                            int p = argb[row * width + col];
                            r += (p >> 16) & 0xff;
                            g += (p >> 8) & 0xff;
                            b += p & 0xff;
                            n++;
                        }
                    }
                    float rf = (float) r / n, gf = (float) g / n, bf = (float) b / n;
                    u[cy * chromaWidth + cx] = (byte) clamp(Math.round(-0.169f * rf - 0.331f * gf + 0.5f * bf + 128));
                    v[cy * chromaWidth + cx] = (byte) clamp(Math.round(0.5f * rf - 0.419f * gf - 0.081f * bf + 128));
                }
            }
            planes = new PlaneProxy[]{new Plane(y, width), new Plane(u, chromaWidth), new Plane(v, chromaWidth)};
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public synchronized void close() {
            if (!closed) {
                closed = true;
                imageClosed();
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    private static class Plane implements ImageProxy.PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;

        Plane(byte[] bytes, int rowStride) {
            this.buffer = ByteBuffer.wrap(bytes);
            this.rowStride = rowStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            // Here every plane has pixel stride 1 and row stride equal to its width. On Android,
            // YUV_420_888 U and V planes may have pixel stride 2 and rows may be padded, so
            // analyzers must use the reported strides.
            return 1;
        }
    }
}
