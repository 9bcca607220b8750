/*
 * Singleton that prepares face models and compares a live face against stored features on a
 * background thread. init copies three model files from assets into the app cache on a new thread,
 * builds the shared static detector, landmarker and recognizer, then marks RunningContext ready.
 * The compare handler takes a FaceInfo, gets or computes live features, scores them against
 * RunningContext.getFeatsA() and posts the FaceInfo with its score to resultHandler. init must
 * finish and resultHandler must be set before compare messages are sent. destroy disposes the
 * native models so a later init can rebuild them.
 */
package com.jalralio.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.allanix.jtwx.utils.FaceInfo;
import com.allanix.jtwx.utils.RunningContext;
import com.jalralio.sdk.FaceDetector;
import com.jalralio.sdk.FaceLandmarker;
import com.jalralio.sdk.FaceRecognizer;
import com.jalralio.sdk.JalralioDevice;
import com.jalralio.sdk.JalralioImageData;
import com.jalralio.sdk.JalralioModelSetting;
import com.jalralio.sdk.JalralioPointF;
import com.jalralio.sdk.JalralioRect;

import java.io.File;

public class JalralioHelper {
    private static final String TAG = "JalralioHelper";
    private static JalralioHelper instance;
    /**
     * The model objects are static, so every instance and caller shares one set. They stay null
     * until init's thread builds them.
     */
    public static FaceDetector faceDetector;// 脸部位置
    public static FaceDetector faceDetector2;
    public static FaceLandmarker faceLandmarker;// 脸部关键点
    public static FaceRecognizer faceRecognizer;// 脸部特征

    /**
     * Compared by identity, not by contents, with the feature array from RunningContext to tell
     * whether usable stored features exist.
     */
    public static float[] defaultFloatArray;

    public Handler resultHandler;
    public Bitmap head = null;
    public Bitmap liveHead = null;
    private HandlerThread mFaceCompareThread,mFaceRectsThread;
    private Handler mFaceCompareHandler,mFaceRectsHandler;
    private Activity activity;

    public JalralioHelper() {

        // Both threads start here, in the constructor, before getLooper is called below. Each
        // handler therefore runs its messages on its own thread, not the caller's.
        mFaceCompareThread = new HandlerThread("FaceCompareThread", Process.THREAD_PRIORITY_MORE_FAVORABLE);
        mFaceCompareThread.start();
        mFaceRectsThread = new HandlerThread("mFaceRectsThread", Process.THREAD_PRIORITY_MORE_FAVORABLE);
        mFaceRectsThread.start();
        mFaceRectsHandler = new Handler(mFaceRectsThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                int type = msg.what;
            }
        };

        mFaceCompareHandler = new Handler(mFaceCompareThread.getLooper()) {

            private JalralioImageData imageData = new JalralioImageData(RunningContext.getPreviewWidth(), RunningContext.getPreviewHeight(), 3);

            @Override
            public synchronized void handleMessage(Message msg) {
                int type = msg.what;
                if (type == 0) {
                    FaceInfo info = null;
                    // A payload that is not a FaceInfo leaves info null, and the message is
                    // dropped with no reply.
                    try {
                        info = (FaceInfo) msg.obj;
                    }catch (Exception e){

                    }
                    if (info == null) {
                        return;
                    }
                    Bitmap live = info.getLive();
                    if (live == null){
                        Log.d(TAG, "onPictureTaken: 没有图片");
                        info.setSim(0f);
                        // Removing pending what-0 results before posting means only the newest
                        // score waits in the result queue.
                        resultHandler.removeMessages(0);
                        resultHandler.obtainMessage(0, info).sendToTarget();
                        return;
                    }

                    //使用预上传照片的特征值
                    float[] featsA = RunningContext.getFeatsA();
                    // When no usable stored features exist, the reply depends on
                    // RunningContext.isFeatsACaled(). If true, a what-1 text prompt is posted and
                    // no score is sent. Otherwise the FaceInfo is posted with a score of 0.
                    if (featsA == defaultFloatArray){
                        if (RunningContext.isFeatsACaled()) {
                            resultHandler.removeMessages(1);
                            resultHandler.obtainMessage(1, "请前往示例平台公众号或“我的”中修改头像并等待审核").sendToTarget();
                        } else {
                            info.setSim(0f);
                            resultHandler.removeMessages(0);
                            resultHandler.obtainMessage(0, info).sendToTarget();
                        }
                        return;
                    }


                    // If no face is found, feats stays all zeros, and that zero vector is still
                    // scored against the stored features.
                    float[] feats = JalralioHelper.this.getHeadFeats(live);
                    float similarity = JalralioHelper.faceRecognizer.CalculateSimilarity(RunningContext.getFeatsA(), feats);
                    info.setSim(similarity);
                    resultHandler.removeMessages(0);
                    resultHandler.obtainMessage(0, info).sendToTarget();
                } else if (type == 1) {
                    // Skips detection and landmarking entirely; the caller already extracted the
                    // live features.
                    FaceInfo info = (FaceInfo) msg.obj;
                    float[] feats = info.getLiveFeats();
                    float similarity = JalralioHelper.faceRecognizer.CalculateSimilarity(RunningContext.getFeatsA(), feats);
                    info.setSim(similarity);
                    resultHandler.removeMessages(0);
                    resultHandler.obtainMessage(0, info).sendToTarget();
                }
            }
        };
    }

    /**
     * Builds a feature vector of the recognizer's size, using only the first detected face and its
     * 5 landmark points. With no face, the vector comes back all zeros.
     */
    private float[] getHeadFeats(Bitmap bitmap) {
        float[] feats = new float[JalralioHelper.faceRecognizer.GetExtractFeatureSize()];
        JalralioImageData imageData = JalralioUtil.ConvertToJalralioImageData(bitmap);
        JalralioRect[] rects = JalralioHelper.faceDetector.Detect(imageData);

        if (rects == null || rects.length == 0)
            return feats;

        JalralioPointF[] points = new JalralioPointF[5];
        JalralioHelper.faceLandmarker.mark(imageData, rects[0], points);
        JalralioHelper.faceRecognizer.Extract(imageData, points, feats);
        return feats;
    }

    /**
     * Same as the overload above, except that detection is skipped and the caller's face
     * rectangles are used instead.
     */
    private float[] getHeadFeats(Bitmap bitmap, JalralioRect[] rects) {
        float[] feats = new float[JalralioHelper.faceRecognizer.GetExtractFeatureSize()];
        JalralioImageData imageData = JalralioUtil.ConvertToJalralioImageData(bitmap);

        if (rects == null || rects.length == 0)
            return feats;

        JalralioPointF[] points = new JalralioPointF[5];
        JalralioHelper.faceLandmarker.mark(imageData, rects[0], points);
        JalralioHelper.faceRecognizer.Extract(imageData, points, feats);
        return feats;
    }

    /**
     * All work runs on a new thread, so this returns at once; callers should wait for
     * RunningContext's ready flag.
     */
    public  void init(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File cacheDir = getInternalCacheDirectory(context);
                String path = cacheDir.getAbsolutePath();
                Log.d("cacheDir", "" + path);
                //移动文件到手机缓存目录
                if (!JalralioHelper.this.isExists(path, "face_detector.csta")) {
                    File faceModel = new File(cacheDir + "/face_detector.csta");
                    FileUtils.copyFromAsset(context, "face_detector.csta", faceModel, true);
                }
                if (!JalralioHelper.this.isExists(path, "face_landmarker_pts5.csta")) {
                    File faceModel = new File(cacheDir + "/face_landmarker_pts5.csta");
                    FileUtils.copyFromAsset(context, "face_landmarker_pts5.csta", faceModel, true);
                }
                if (!JalralioHelper.this.isExists(path, "face_recognizer_light.csta")) {
                    File faceModel = new File(cacheDir + "/face_recognizer_light.csta");
                    FileUtils.copyFromAsset(context, "face_recognizer_light.csta", faceModel, true);
                }

                // Trailing slash so each model file name can be appended directly.
                path = cacheDir + "/";

                try {
                    // If any of the four models is null, all four are rebuilt, including any that
                    // already exist.
                    if (faceDetector == null || faceLandmarker == null ||
                            faceRecognizer == null || faceDetector2 == null) {
                        faceDetector = new FaceDetector(new JalralioModelSetting(0, new String[]{path + "face_detector.csta"}, JalralioDevice.JALRALIO_DEVICE_AUTO));
                        faceDetector2 = new FaceDetector(new JalralioModelSetting(0, new String[]{path + "face_detector.csta"}, JalralioDevice.JALRALIO_DEVICE_AUTO));
                        faceLandmarker = new FaceLandmarker(new JalralioModelSetting(0, new String[]{path + "face_landmarker_pts5.csta"}, JalralioDevice.JALRALIO_DEVICE_AUTO));
                        faceRecognizer = new FaceRecognizer(new JalralioModelSetting(0, new String[]{path + "face_recognizer_light.csta"}, JalralioDevice.JALRALIO_DEVICE_AUTO));
                    }
                } catch (Exception e) {
                    Log.e("JalralioHelper", "init exception:" + e.toString());
                }
                Log.i("Seetaface", "始功化成初");
                // Reached even when model construction threw, since the catch only logs.
                RunningContext.setJalralioReady(true);
            }
        }).start();
    }


    /**
     * Created lazily on first call; the inner check stops two threads that passed the outer check
     * from each building an instance and its threads.
     */
    public static JalralioHelper getInstance() {
        if (instance == null) {
            synchronized (JalralioHelper.class) {
                if (instance == null) {
                    instance = new JalralioHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each model is nulled after dispose, so a later init sees null and builds fresh ones.
     */
    public void destroy() {
        if (faceDetector != null) {
            faceDetector.dispose();
            faceDetector = null;
        }
        if (faceDetector2 != null) {
            faceDetector2.dispose();
            faceDetector2 = null;
        }
        if (faceLandmarker != null) {
            faceLandmarker.dispose();
            faceLandmarker = null;
        }
        if (faceRecognizer != null) {
            faceRecognizer.dispose();
            faceRecognizer = null;
        }
    }

    // 判断文件是否存在
    public boolean isExists(String path, String fileName) {
        File file = new File(path + "/" + fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }


    // 获取应用的一个内部专属存储目录，注意这个目录不会被图库或其他应用扫描到
    public static File getInternalCacheDirectory(Context context) {
        // The directory is returned even when mkdirs fails; only a log entry records the failure.
        File file = context.getCacheDir(); // 获取缓存目录
        if (!file.exists()) { // 如果目录不存在
            if (!file.mkdirs()) {// 创建目录
                Log.e("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }
        }
        return file;
    }


    public Handler getResultHandler() {
        return resultHandler;
    }

    /**
     * Must be set before any compare message is handled, since every reply path posts through this
     * handler.
     */
    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public Handler getmFaceCompareHandler() {
        return mFaceCompareHandler;
    }

    public void setmFaceCompareHandler(Handler mFaceCompareHandler) {
        this.mFaceCompareHandler = mFaceCompareHandler;
    }

    public Handler getmFaceRectsHandler() {
        return mFaceRectsHandler;
    }

    public void setmFaceRectsHandler(Handler mFaceRectsHandler) {
        this.mFaceRectsHandler = mFaceRectsHandler;
    }

    public Bitmap getHead() {
        return head;
    }

    public void setHead(Bitmap head) {
        this.head = head;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
