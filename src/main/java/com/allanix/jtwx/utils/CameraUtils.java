/*
 * Converts a camera analysis frame to an ARGB bitmap in plain Java, one pixel at a time, reading
 * the three YUV planes through their row and pixel strides.
 */
package com.allanix.jtwx.utils;

import android.graphics.Bitmap;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * 相机帧转换
 */
public class CameraUtils {
    /**
     * 把 ImageAnalysis 得到的 YUV_420_888 帧转成 ARGB_8888 图片
     */
    public static Bitmap imageToBitmap(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        ImageProxy.PlaneProxy[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        // The strides are read rather than assumed, so padded rows and interleaved chroma buffers
        // (pixel stride 2) are both indexed correctly.
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        // V is read with U's strides; YUV_420_888 gives both chroma planes the same strides.
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();

        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = yBuffer.get(row * yRowStride + col * yPixelStride) & 0xff;
                // Chroma is subsampled 2×2, so four luma pixels share one U/V pair: pixel (row 3,
                // col 5) reads chroma sample (1, 2).
                int uvIndex = (row / 2) * uvRowStride + (col / 2) * uvPixelStride;
                int u = (uBuffer.get(uvIndex) & 0xff) - 128;
                int v = (vBuffer.get(uvIndex) & 0xff) - 128;
                // U and V are centred on 0 before this step. The clamp keeps each channel in
                // 0–255: y=250 and v=100 give r=390, which is clamped to 255.
                int r = clamp(Math.round(y + 1.402f * v));
                int g = clamp(Math.round(y - 0.344f * u - 0.714f * v));
                int b = clamp(Math.round(y + 1.772f * u));
                // Alpha is fixed at 255, and each channel is at most 255, so the shifted values
                // cannot overlap.
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
