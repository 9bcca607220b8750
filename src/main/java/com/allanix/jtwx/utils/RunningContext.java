/*
 * Process-wide static state read and written through static accessors: a countdown value starting
 * at 120, two Timer objects, the jalralioReady, jalralioIdle and canCompare flags, a rotation, an
 * android.graphics.Matrix, a FaceInfo, the float array featsA with its flag featsACaled, preview
 * width and height, and a photo check status. Nothing here starts work; the values persist for the
 * life of the process, so callers must reset them between uses.
 */
package com.allanix.jtwx.utils;

import android.graphics.Matrix;

import java.util.Timer;

public class RunningContext {

    /**
     * volatile makes writes visible across threads at once; the other fields are not volatile, so
     * reads from another thread carry no such guarantee.
     */
    private static volatile int countDown = 120;
    private static boolean jalralioReady;
    /**
     * Both timers are created when the class loads; a cancelled Timer cannot schedule again, so a
     * new one must be set through the setter before reuse.
     */
    private static Timer countDownTimer1 = new Timer();
    private static int rotation;
    private static boolean jalralioIdle = true;
    private static boolean canCompare = true;
    private static Matrix matrix = new Matrix();
    private static FaceInfo faceInfo = new FaceInfo();
    /**
     * Null until setFeatsA is called; the array is stored by reference.
     */
    private static float featsA[];
    private static boolean featsACaled = false;
    /**
     * Both preview sizes are 0 until set.
     */
    private static int PREVIEW_WIDTH = 0;
    private static int PREVIEW_HEIGHT = 0;
    private static Timer countDownTimer2 = new Timer();

    /**
     * Public as well as exposed by accessors, and null until set.
     */
    public static Integer photoCheckStatus;

    public static int getCountDown() {
        return countDown;
    }

    public static void setCountDown(int countDown) {
        RunningContext.countDown = countDown;
    }

    public static boolean isJalralioReady() {
        return jalralioReady;
    }

    public static void setJalralioReady(boolean jalralioReady) {
        RunningContext.jalralioReady = jalralioReady;
    }

    public static Timer getCountDownTimer1() {
        return countDownTimer1;
    }

    public static void setCountDownTimer1(Timer countDownTimer1) {
        RunningContext.countDownTimer1 = countDownTimer1;
    }

    public static int getRotation() {
        return rotation;
    }

    public static void setRotation(int rotation) {
        RunningContext.rotation = rotation;
    }

    public static boolean isJalralioIdle() {
        return jalralioIdle;
    }

    public static void setJalralioIdle(boolean jalralioIdle) {
        RunningContext.jalralioIdle = jalralioIdle;
    }

    public static boolean isCanCompare() {
        return canCompare;
    }

    public static void setCanCompare(boolean canCompare) {
        RunningContext.canCompare = canCompare;
    }

    public static Matrix getMatrix() {
        return matrix;
    }

    public static void setMatrix(Matrix matrix) {
        RunningContext.matrix = matrix;
    }

    public static FaceInfo getFaceInfo() {
        return faceInfo;
    }

    public static void setFaceInfo(FaceInfo faceInfo) {
        RunningContext.faceInfo = faceInfo;
    }

    public static float[] getFeatsA() {
        return featsA;
    }

    public static void setFeatsA(float[] featsA) {
        RunningContext.featsA = featsA;
    }

    public static boolean isFeatsACaled() {
        return featsACaled;
    }

    public static void setFeatsACaled(boolean featsACaled) {
        RunningContext.featsACaled = featsACaled;
    }

    public static int getPreviewWidth() {
        return PREVIEW_WIDTH;
    }

    public static void setPreviewWidth(int previewWidth) {
        PREVIEW_WIDTH = previewWidth;
    }

    public static int getPreviewHeight() {
        return PREVIEW_HEIGHT;
    }

    public static void setPreviewHeight(int previewHeight) {
        PREVIEW_HEIGHT = previewHeight;
    }

    public static Timer getCountDownTimer2() {
        return countDownTimer2;
    }

    public static void setCountDownTimer2(Timer countDownTimer2) {
        RunningContext.countDownTimer2 = countDownTimer2;
    }

    public static Integer getPhotoCheckStatus() {
        return photoCheckStatus;
    }

    public static void setPhotoCheckStatus(Integer photoCheckStatus) {
        RunningContext.photoCheckStatus = photoCheckStatus;
    }
}
