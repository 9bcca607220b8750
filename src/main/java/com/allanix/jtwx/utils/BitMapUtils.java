/*
 * Scales a bitmap by one factor on both axes into a new, filtered bitmap; e.g. 0.5 turns 800×600
 * into 400×300.
 */
package com.allanix.jtwx.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片缩放
 */
public class BitMapUtils {
    public static Bitmap scale(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
