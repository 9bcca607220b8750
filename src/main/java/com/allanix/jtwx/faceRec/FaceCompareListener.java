/*
 * Lifecycle observer that runs face detection and face comparison on two background HandlerThreads
 * and posts results to handlers supplied by its owner. onCreate takes the shared MTCNN detector
 * and MobileFaceNet model from the application object and starts both threads. Callers send what-0
 * messages carrying a FaceInfo to the detect or compare handler, obtained through the getters.
 * Detection answers with what 5 on the detect result handler. Comparison answers on the compare
 * result handler with what 0 and a similarity score, or with what 1 and a text message. Both
 * result handlers must be set before work is sent, and onDestroy stops the threads.
 */
package com.allanix.jtwx.faceRec;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.faceRec.mobilefacenet.MobileFaceNet;
import com.allanix.jtwx.faceRec.mtcnn.Align;
import com.allanix.jtwx.faceRec.mtcnn.Box;
import com.allanix.jtwx.faceRec.mtcnn.MTCNN;
import com.allanix.jtwx.faceRec.mtcnn.Utils;
import com.allanix.jtwx.utils.FaceInfo;

import java.util.Vector;

public class FaceCompareListener implements DefaultLifecycleObserver {
    private static final String TAG = "FaceCompareListener";

    /**
     * Each thread owns the looper of one worker handler, so detection and comparison run alongside
     * each other while each handles its own queue one message at a time.
     */
    private HandlerThread mFaceCompareThread;
    private HandlerThread mFaceDetectThread;
    private MobileFaceNet mfn;
    private MTCNN mtcnn;

    /**
     * Set by the owner; the worker handlers post to these, so a null one throws on the worker
     * thread as soon as a result is ready.
     */
    private Handler mFaceCompareResultHandler;
    private Handler mFaceDetectResultHandler;
    private Handler mFaceCompareHandler;
    private Handler mFaceDetectHandler;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
        mtcnn = JtwxApplication.getInstance().mtcnn;
        mfn = JtwxApplication.getInstance().mfn;
        mFaceCompareThread = new HandlerThread("FaceCompareThread", -1);
        mFaceDetectThread = new HandlerThread("FaceDetectThread", -1);
        // getLooper returns null for a thread that was never started, so both threads start before
        // the handlers are built.
        mFaceCompareThread.start();
        mFaceDetectThread.start();

        mFaceDetectHandler = new Handler(mFaceDetectThread.getLooper()) {
            @Override
            public synchronized void handleMessage(@NonNull Message msg) {
                if (msg.what == 0) {
                    Bitmap bitmap;
                    FaceInfo faceInfo;
                    // A message whose obj is not a FaceInfo fails the cast, is logged and dropped.
                    try {
                        faceInfo = (FaceInfo) msg.obj;
                    } catch (Exception e) {
                        Log.i(TAG, "handleMessage: " + e.getMessage());
                        return;
                    }
                    if (faceInfo == null) return;
                    bitmap = faceInfo.getBitmap();
                    if (bitmap == null) return;
                    // Runs detection on the whole frame with one fifth of its width as the second
                    // argument; a 640-pixel-wide frame passes 128.
                    Vector bounding = mtcnn.detectFaces(bitmap, bitmap.getWidth() / 5);
                    faceInfo.setRects(bounding);
                    // Removing any pending what-5 message first leaves only the newest result
                    // queued, so a slow consumer gets the latest frame rather than a backlog.
                    mFaceDetectResultHandler.removeMessages(5);
                    mFaceDetectResultHandler.obtainMessage(5, faceInfo).sendToTarget();
                }
            }
        };

        mFaceCompareHandler = new Handler(mFaceCompareThread.getLooper()) {
            @Override
            public synchronized void handleMessage(@NonNull Message msg) {
                // 处理耗时的操作并发送结果
                if (msg.what == 0) {
                    FaceInfo faceInfo = null;
                    Bitmap live, head;
                    // A failed cast here is logged and falls through; faceInfo stays null and the
                    // check below returns.
                    try {
                        faceInfo = (FaceInfo) msg.obj;
                    } catch (Exception e) {
                        Log.i(TAG, "handleMessage: " + e.getMessage());
                    }
                    if (faceInfo == null) return;
                    live = faceInfo.getLive();
                    head = faceInfo.getHead();

                    // A missing reference head image yields a what-1 text message instead of a
                    // score.
                    if (head == null) {
                        mFaceCompareResultHandler.removeMessages(1);
                        mFaceCompareResultHandler.obtainMessage(1, "请前往新疆运安公众号或“我的”中修改头像并等待审核").sendToTarget();
                    } else {
                        // A missing live picture reports similarity 0 with what 0, the same as a
                        // non-match.
                        if (live == null) {
                            Log.d(TAG, "onPictureTaken: 没有图片");
                            faceInfo.setSim(0);
                            mFaceCompareResultHandler.removeMessages(0);
                            mFaceCompareResultHandler.obtainMessage(0, faceInfo).sendToTarget();
                        } else {
                            Vector<Box> headBoxes = mtcnn.detectFaces(faceInfo.getHead(), faceInfo.getHead().getWidth() / 5);
                            // A head image in which no face is found gets the same what-1 message
                            // as a missing head.
                            if (headBoxes == null || headBoxes.size() < 1) {
                                mFaceCompareResultHandler.removeMessages(1);
                                mFaceCompareResultHandler.obtainMessage(1, "请前往新疆运安公众号或“我的”中修改头像并等待审核").sendToTarget();
                            } else {
                                Vector<Box> liveBoxes = mtcnn.detectFaces(faceInfo.getLive(), faceInfo.getLive().getWidth() / 5);
                                // No face in the live image reports similarity 0 rather than an
                                // error.
                                if (liveBoxes == null || liveBoxes.size() < 1) {
                                    faceInfo.setSim(0);
                                    mFaceCompareResultHandler.removeMessages(0);
                                    mFaceCompareResultHandler.obtainMessage(0, faceInfo).sendToTarget();
                                } else {
                                    // Only the first box of each image is used; each face is
                                    // aligned and cropped by faceCrop, then converted to black and
                                    // white before the model scores the pair. If any step throws,
                                    // sim stays 0, so an error looks like a non-match.
                                    float sim = 0;
                                    try {
                                        sim = mfn.compare(Utils.convertToBlackWhite(faceCrop(head, headBoxes.get(0))), Utils.convertToBlackWhite(faceCrop(live, liveBoxes.get(0))));
                                    } catch (Exception e) {
                                        Log.i(TAG, "handleMessage: " + e.getMessage());
                                    }
                                    faceInfo.setSim(sim);
                                    mFaceCompareResultHandler.removeMessages(0);
                                    mFaceCompareResultHandler.obtainMessage(0, faceInfo).sendToTarget();
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        stopBackgroundThread();
        DefaultLifecycleObserver.super.onDestroy(owner);
    }

    /**
     * Copies the bitmap, aligns it to the landmarks of the given box, then detects again on the
     * aligned image. If no face is found there, the original unaligned bitmap is returned whole.
     * Otherwise the first box goes through toSquareShape and limitSquare with the aligned image's
     * size before becoming the crop rectangle.
     */
    private Bitmap faceCrop(Bitmap grayBit, Box box) {
        Bitmap colorFaceBitmap, grayFaceBitmap, grayCropped;
        Rect crop;
        colorFaceBitmap = grayBit.copy(grayBit.getConfig(), false);
        grayFaceBitmap = Align.face_align(colorFaceBitmap, box.landmark);
        Vector<Box> boxes = mtcnn.detectFaces(grayFaceBitmap, grayFaceBitmap.getWidth() / 5);
        if (boxes.size() == 0) {
            return grayBit;
        }
        Box box1 = boxes.get(0);
        box1.toSquareShape();
        box1.limitSquare(grayFaceBitmap.getWidth(), grayFaceBitmap.getHeight());
        crop = box1.transform2Rect();
        grayCropped = MyUtil.crop(grayFaceBitmap, crop);
        return grayCropped;
    }

    /**
     * quitSafely lets each thread finish messages already due, then join waits for both to end.
     * The fields are cleared only if neither join is interrupted, and once they are null a further
     * call returns at once.
     */
    private void stopBackgroundThread() {
        if (mFaceCompareThread == null || mFaceDetectThread == null) return;
        mFaceCompareThread.quitSafely();
        mFaceDetectThread.quitSafely();
        try {
            mFaceCompareThread.join();
            mFaceDetectThread.join();
            mFaceCompareThread = null;
            mFaceDetectThread = null;
        } catch (InterruptedException e) {
            Log.d(TAG, "stopBackgroundThread: " + e.getMessage());
        }
    }

    public Handler getmFaceDetectResultHandler() {
        return mFaceDetectResultHandler;
    }

    public void setmFaceDetectResultHandler(Handler mFaceDetectResultHandler) {
        this.mFaceDetectResultHandler = mFaceDetectResultHandler;
    }

    public Handler getmFaceCompareResultHandler() {
        return mFaceCompareResultHandler;
    }

    public void setmFaceCompareResultHandler(Handler mFaceCompareResultHandler) {
        this.mFaceCompareResultHandler = mFaceCompareResultHandler;
    }

    /**
     * The worker handlers are built in onCreate, so before that these getters return null.
     */
    public Handler getmFaceCompareHandler() {
        return mFaceCompareHandler;
    }

    public void setmFaceCompareHandler(Handler mFaceCompareHandler) {
        this.mFaceCompareHandler = mFaceCompareHandler;
    }

    public Handler getmFaceDetectHandler() {
        return mFaceDetectHandler;
    }

    public void setmFaceDetectHandler(Handler mFaceDetectHandler) {
        this.mFaceDetectHandler = mFaceDetectHandler;
    }
}
