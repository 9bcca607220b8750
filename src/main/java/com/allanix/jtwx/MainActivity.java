/*
 * Plays a lesson video behind a face check and keeps the playlist's progress text in step with
 * playback. onCreate sets up a CameraX preview and frame analysis, a 200 ms timer that sends
 * preview frames to a background face-rectangle handler, and a main-thread handler that receives
 * similarity results through JalralioHelper. A match hides the camera, starts or resumes the video
 * and restarts a one-second countdown; when that countdown reaches zero, countDownAction pauses
 * the video and shows the camera again. A 3-second timer refreshes the current lesson's percentage
 * and uploads progress on every tenth refresh, and the back key uploads it once more. Cross-thread
 * state sits in the state field and in RunningContext, and a banner of stored advertisements above
 * the playlist is rebuilt on each resume.
 */
package com.allanix.jtwx;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.Image;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.gson.Gson;
import com.allanix.jtwx.bean.Advertisement;
import com.allanix.jtwx.bean.Lesson;
import com.allanix.jtwx.bean.News;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.data.enumeration.AdvertisementCourseSubject;
import com.allanix.jtwx.data.enumeration.AdvertisementFunctionSubject;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.data.enumeration.Language;
import com.allanix.jtwx.data.model.AppStatusManager;
import com.allanix.jtwx.insurance.PingAnIntroductionActivity;
import com.allanix.jtwx.me.UpdateIcon;
import com.allanix.jtwx.notifications.NewsActivity;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.test.ImagePaperAdapter;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AdvertisementListUtil;
import com.allanix.jtwx.utils.BitMapUtils;
import com.allanix.jtwx.utils.CameraUtils;
import com.allanix.jtwx.utils.CommonUtil;
import com.allanix.jtwx.utils.Constant;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.FaceInfo;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.ImageUtils;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.RunningContext;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;
import com.allanix.jtwx.utils.TrafficSchoolVideoPlayer;
import com.allanix.jtwx.utils.TrafficSchoolVideoPlayerCallBack;
import com.allanix.jtwx.utils.UpdateProgressAndPostPhoto;
import com.jalralio.sdk.JalralioImageData;
import com.jalralio.sdk.JalralioRect;
import com.jalralio.sdk.util.JalralioHelper;
import com.jalralio.sdk.util.JalralioUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.cache.CacheFactory;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import dagger.hilt.android.AndroidEntryPoint;
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;
import tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * @Description 播放视频等功能
 */
@SuppressLint("LongLogTag")
@AndroidEntryPoint
public class MainActivity extends Hilt_MainActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Seconds between automatic banner page changes; startPlay and continuePlay schedule it with
     * TimeUnit.SECONDS.
     */
    private static final long taskPeriod = 10;
    private ViewPager mviewPager;
    private ImageView closeImageView;
    ListView listView;
    public Lesson lesson;
    SharedPreferences sp;
    TrafficSchoolVideoPlayer trafficSchoolVideoPlayer;
    @Inject
    DBOpenHelper mDBOpenHelper;
    private Boolean isSafeExam;
    private Boolean isExam;
    private String category;
    /**
     * Set only when the launching intent carries "signUpId"; toQuestionPage does nothing while it
     * is null.
     */
    private Integer signUpId;
    private CourseType courseType;
    private LinearLayout dotLayout;
    /**
     * Banner pages, one per advertisement whose image file could be decoded; SlideShowTask takes
     * its size as the modulus for the next page index.
     */
    private List<ImageView> list;
    /**
     * Indicator dots, index-aligned with list; onPageSelected marks the dot at the selected
     * position as pressed and all others as unpressed.
     */
    private List<ImageView> dotViewList;
    private LayoutInflater inflater;
    /*用户人脸检测*/
    /*相机设备*/
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Started and stopped only as a pair with mFaceRectThread by startBackgroundThread and
     * stopBackgroundThread.
     */
    private HandlerThread mBackgroundThread;
    private HandlerThread mFaceRectThread;
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(0, 90);
        ORIENTATIONS.append(1, 0);
        ORIENTATIONS.append(2, 270);
        ORIENTATIONS.append(3, 180);
    }

    /**
     * Runs on mFaceRectThread and is recreated by each startBackgroundThread; it is null while the
     * threads are stopped, and the detection timers check for that before they post.
     */
    private Handler mFaceRectHandler;
    /**
     * Reused for each face box drawn on the overlay; it holds detector coordinates scaled back to
     * full preview size.
     */
    Rect focusRect = new Rect();
    private Paint mFaceRectPaint = null;
    /**
     * Fires every 3 s; its task posts to the list view, so updateCurrentViewProgress runs on the
     * main thread.
     */
    private Timer progressUpdateTimer = new Timer();
    /**
     * Replaced each time detection restarts. Each replacement cancels the old timer first, because
     * a cancelled Timer cannot take new tasks.
     */
    private Timer cameraXRectDetectTimer = new Timer();
    /**
     * mainHandler receives dialog requests (what 1) and similarity results (what 0); the other two
     * are taken from JalralioHelper.
     */
    Handler mainHandler, mFaceCompareHandler, mTakePhotoHandler;
    /**
     * Playlist rows shared through the application object; each row map is keyed by "name",
     * "empty" (progress or status text), "url" and "lid".
     */
    ArrayList<HashMap<String, Object>> lst = JtwxApplication.getInstance().getLst();
    SimpleAdapter adapter;
    TextView countDownText;
    TextView detect_face_tip;
    /**
     * Counts 3-second refreshes; every tenth one (about every 30 s of playback) uploads progress
     * and resets it to 0.
     */
    private int updateProgressCounter = 0;
    UpdateProgressAndPostPhoto updateOrPost = new UpdateProgressAndPostPhoto();
    private AlertDialog.Builder builder;
    FaceInfo faceInfo;
    /**
     * 1 while the camera is shown and a face is being looked for, 2 once the similarity has passed
     * the threshold and playback may run.
     */
    Integer state;
    Bitmap head = null;
    /**
     * Taken first from the application (null becomes 0), then from the first stored user in
     * onCreate. A value of 1 lets detectFace skip the camera, and the countdown only ticks when it
     * is 1.
     */
    Integer leader;
    Integer compatibility;
    /**
     * Set in onPause and cleared in onResume; while true, the countdown tick does not decrement.
     */
    boolean paused;
    /**
     * fullScreen decides whether a verified face re-enters or leaves fullscreen;
     * autoQuitFullScreen is set when the code itself left fullscreen to show the camera, and
     * cleared by a user tap on the fullscreen button.
     */
    public Boolean fullScreen;
    public Boolean autoQuitFullScreen;
    /**
     * Guards the photo-check dialog so that repeated what-1 messages open only one; onResume
     * clears it.
     */
    private boolean uploadPhotoDialogShowing;
    /**
     * True until the first match after creation or resume has run firstTimePlayTimeBarHandle,
     * which seeks to the saved position once.
     */
    private boolean firstTimePlay;
    /**
     * Last duration read during a progress refresh; it is sent along with every progress upload.
     */
    private Integer realDuration;
    /**
     * Lesson names whose photo upload has succeeded, so a later match on the same lesson does not
     * post again.
     */
    Map<String, Boolean> hasUploadedAPhoto = new HashMap<>();
    Boolean postRes = false;
    PreviewView previewView;
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    Camera camera = null;
    CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
    Preview preview = new Preview.Builder().build();
    /**
     * Banner page index shared by onPageSelected and SlideShowTask; the task advances it on its
     * own thread and the handler applies it on the main thread.
     */
    private int currentItem = 0;// 当前图片的索引号
    OrientationEventListener orientationEventListener;
    private ScheduledExecutorService scheduledExecutorService;
    private ExecutorService imageAnalysisExecutor;
    {
        // Repeats the field defaults in an instance block, with null leader and compatibility
        // values from the application mapped to 0.
        leader = JtwxApplication.getInstance().getLeader() == null ? 0 : JtwxApplication.getInstance().getLeader();
        compatibility = JtwxApplication.getInstance().getCompatibility() == null ? 0 : JtwxApplication.getInstance().getCompatibility();
        state = 1;
        paused = false;
        fullScreen = autoQuitFullScreen = false;
        uploadPhotoDialogShowing = false;
        firstTimePlay = true;
        realDuration = 0;
        postRes = false;
        trafficSchoolVideoPlayer = null;
        lst = JtwxApplication.getInstance().getLst();
        faceInfo = new FaceInfo();
        focusRect = new Rect();
        mFaceRectPaint = null;
        progressUpdateTimer = new Timer();
        cameraXRectDetectTimer = new Timer();
        updateProgressCounter = 0;
        updateOrPost = new UpdateProgressAndPostPhoto();
        camera = null;
        cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build();
        preview = new Preview.Builder().build();
        currentItem = 0;// 当前图片的索引号
    }
    /**
     * When true, a banner of two or more pages starts the 10-second slideshow.
     */
    boolean isAutoPlay = true;
    /**
     * Once true it stays true for this activity, so every resume closes the banner again instead
     * of rebuilding it.
     */
    boolean isCloseAdvertisement = false;
    /**
     * Above-playlist advertisements whose subject matches the course's subject or ALL; cleared and
     * refilled on every rebuild.
     */
    private List<Advertisement> subjectAbovePlaylistList = new LinkedList<>();
    /**
     * Builds the screen in a fixed order: login check, camera binding, intent extras, the progress
     * timer, player setup, then the face-check wiring. Course ids 31, 32, 33 and 35 stop after
     * player setup, so those lessons get no countdown, no result handler, no background thread and
     * no detection timer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityController.addActivity(MainActivity.this);
        mviewPager = findViewById(R.id.myViewPager);
        closeImageView = findViewById(R.id.closeImageView);
        listView = findViewById(R.id.main_ListViewShow);
        dotLayout = findViewById(R.id.dotLayout);
        dotLayout.removeAllViews();
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAdvertisement();
            }
        });
        // A status of -1 sends the user to login and leaves before any camera or player setup, so
        // none of the later fields are initialised on that path.
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            startActivity(new Intent(this, LoginActivity2.class));
            finish();
            return;
        }
        head = JtwxApplication.getInstance().getHead();
        previewView = (PreviewView) findViewById(R.id.texture);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        surfaceHolder = surfaceView.getHolder();
        /*CameraX Init*/
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // Only the first stored user is used; with no users, leader and compatibility keep their
        // application values.
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        ArrayList<User> users = dbOpenHelper.getUserData();
        if (users != null && users.size() > 0) {
            User user = users.get(0);
            leader = user.getLeader();
            compatibility = user.getCompatibility();
        }
        dbOpenHelper.close();
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so analysis always
        // works on the newest frame.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();

        imageAnalysisExecutor = Executors.newSingleThreadExecutor();
        // The analyzer runs on its own single-thread executor. Because state starts at 1 it
        // returns early until a match changes state, which is why mFaceCompareHandler, assigned
        // later in onCreate, has been set by the time it is reached.
        imageAnalysis.setAnalyzer(imageAnalysisExecutor, image -> {
            RunningContext.setJalralioIdle(false);
            RunningContext.setCanCompare(false);
            // Frames are only compared while playing (state not 1) on countdown values that are
            // multiples of 10 other than 120. For example, 115 is skipped, while 110, 100 and so
            // on down to 0 are checked again.
            if (state.equals(1) || RunningContext.getCountDown() % 10 != 0 || RunningContext.getCountDown() == 120) {
                image.close();
                return;
            }
            if (image.getPlanes() == null) {
                image.close();
                return;
            }
            // The frame is converted and rotated by the current device rotation before it becomes
            // the live face that is compared against the stored head.
            Bitmap bitmap = CameraUtils.imageToBitmap(image);
            faceInfo.setHead(head);
            faceInfo.setLive(ImageUtils.rotateBitmap(bitmap, RunningContext.getRotation()));
            JtwxApplication.getInstance().setFace(faceInfo.getLive());
            image.close();
            // Removing any pending message first leaves only the latest frame queued; the 500 ms
            // delay lets a newer frame replace it before comparison.
            mFaceCompareHandler.removeMessages(0);
            mFaceCompareHandler.sendMessageDelayed(mFaceCompareHandler.obtainMessage(0, faceInfo), 500);
            image.close();
        });
        try {
            // get() waits on the main thread for the camera provider; analysis and preview are
            // bound to this activity's lifecycle, so CameraX stops them with it.
            camera = cameraProviderFuture.get().bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }

        /*CameraX Init End*/

        // 根据设备方向计算相机画面的旋转角度
        orientationEventListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // ORIENTATION_UNKNOWN is reported when the device is flat, so the last known
                // rotation is kept.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }
                // Rounds to the nearest quarter turn: 130 gives 175/90*90 = 90, and 350 gives
                // 395/90*90 = 360.
                int roundedOrientation = (orientation + 45) / 90 * 90;
                // Rotation from the sensor to the current device angle. For example, sensor 270
                // with device 90 gives (270-90+360)%360 = 180, and device 360 gives 270. It is
                // shared through RunningContext with the analyzer and the rect handler.
                RunningContext.setRotation((camera.getCameraInfo().getSensorRotationDegrees() - roundedOrientation + 360) % 360);
            }
        };
        orientationEventListener.enable();

        Intent intent = getIntent();
        // Each extra is read only if present, so missing ones leave the field null; courseType
        // fails in valueOf if the string names no CourseType.
        if (intent.hasExtra("signUpId")) {
            signUpId = intent.getIntExtra("signUpId", 0);
        }
        if (intent.hasExtra("courseType")) {
            courseType = CourseType.valueOf(intent.getStringExtra("courseType"));
        }
        if (intent.hasExtra("is_exam")) {
            isExam = intent.getBooleanExtra("is_exam", true);
        }
        if (intent.hasExtra("category")) {
            category = intent.getStringExtra("category");
        }
        if (intent.hasExtra("is_safeWeixianpinExam")) {
            isSafeExam = intent.getBooleanExtra("is_safeWeixianpinExam", true);
        }
        // The lesson arrives as JSON; most later code, including the course-id check and the
        // option builder, calls it without a null check.
        String lessonString = intent.getStringExtra("lesson");
        lesson = new Gson().fromJson(lessonString, Lesson.class);
        detect_face_tip = findViewById(R.id.detect_face_tip);
        // Only "name" and "empty" are bound to views; "url" and "lid" have no matching view id and
        // are not shown.
        adapter = new SimpleAdapter(MainActivity.this, lst, R.layout.activity_online_training_list_being_plyed, new String[]{"name", "empty", "url", "lid"}, new int[]{R.id.course_name_being_played, R.id.isFinish_being_played});

        // The first run is 3 s away, by which time onCreate has assigned trafficSchoolVideoPlayer;
        // each tick only updates progress while the player is playing.
        progressUpdateTimer.schedule(new TimerTask() {
            public void run() {
                listView.post(new Runnable() {
                    public void run() {
                        if (trafficSchoolVideoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
                            updateCurrentViewProgress();
                        }
                    }
                });
            }
        }, 3000, 3000);
        // Selects the Exo-based player and cache manager globally through the static factories,
        // before the player view is initialised.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        CacheFactory.setCacheManager(ExoPlayerCacheManager.class);
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);
        // Decoder options for the shared GSYVideoManager: frame dropping, fast mode, a small probe
        // size and no packet buffering.
        VideoOptionModel videoOptionModel1 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 50);
        VideoOptionModel videoOptionModel2 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
        VideoOptionModel videoOptionModel3 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 200);
        VideoOptionModel videoOptionModel4 = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel1);
        list.add(videoOptionModel2);
        list.add(videoOptionModel3);
        list.add(videoOptionModel4);
        GSYVideoManager.instance().setOptionModelList(list);
        VideoOptionModel videoOptionModel = new VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzedmaxduration", 100);
        list.add(videoOptionModel);
        trafficSchoolVideoPlayer = findViewById(R.id.detail_player);
        //隐藏title
        trafficSchoolVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        trafficSchoolVideoPlayer.getBackButton().setVisibility(View.GONE);
        initVideoBuilderMode();
        // The callback receives the lesson and the list adapter, so playback events can update the
        // same rows that this activity refreshes.
        trafficSchoolVideoPlayer.getCurrentPlayer().setVideoAllCallBack(new TrafficSchoolVideoPlayerCallBack(this, trafficSchoolVideoPlayer, lesson, adapter));
        checkPermission();
        // Course ids for which face checking is never set up; the return below skips everything
        // after it.
        List<String> strings = Lists.newArrayList("31", "32", "33", "35");
        //判断courseId
        if (strings.contains(lesson.getCourseId())) return;
        countDownText = findViewById(R.id.count_down_info);
        startBackgroundThread();
        countDownText.setVisibility(leader == 1 ? View.VISIBLE : View.INVISIBLE);
        countDownText.setVisibility(compatibility == 0 ? View.VISIBLE : View.INVISIBLE);
        // Runs on the main thread; it handles result messages posted by JalralioHelper after
        // setResultHandler below.
        mainHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                synchronized (this) {
                    // what 1 asks for a dialog that depends on the stored photo's check status: 1
                    // offers wait or re-login, while 0 and 2 send the user to UpdateIcon and
                    // finish.
                    if (msg.what == 1) {
                        if (uploadPhotoDialogShowing)
                            return;
                        uploadPhotoDialogShowing = true;
                        String reminder_tip_text = getString(R.string.reminder);
                        String confirmText = getString(R.string.confirm);
                        if (RunningContext.getPhotoCheckStatus().equals(1)) {
                            String warnText = getString(R.string.please_wait_for_the_verify_icon);
                            String reLogin = getString(R.string.re_login);
                            builder = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setTitle(reminder_tip_text)
                                    .setMessage(warnText)
                                    .setPositiveButton(confirmText, (dialog, which) -> dialog.dismiss())
                                    .setNegativeButton(reLogin, (dialog, which) -> {
                                        Intent intent1 = new Intent(MainActivity.this, LoginActivity2.class);
                                        startActivity(intent1);
                                        dialog.dismiss();
                                        finish();
                                    });
                        } else if (RunningContext.getPhotoCheckStatus().equals(0)) {
                            String warnText = getString(R.string.verify_icon_of_to_upload);
                            builder = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setTitle(reminder_tip_text)
                                    .setMessage(warnText)
                                    .setPositiveButton(confirmText, (dialog, which) -> {
                                        Intent update = new Intent(MainActivity.this, UpdateIcon.class);
                                        startActivity(update);
                                        dialog.dismiss();
                                        finish();
                                    });
                        } else if (RunningContext.getPhotoCheckStatus().equals(2)) {
                            String warnText = getString(R.string.verify_icon_on_fail_to_pass);
                            builder = new AlertDialog.Builder(MainActivity.this)
                                    .setCancelable(false)
                                    .setTitle(reminder_tip_text)
                                    .setMessage(warnText)
                                    .setPositiveButton(confirmText, (dialog, which) -> {
                                        Intent update = new Intent(MainActivity.this, UpdateIcon.class);
                                        startActivity(update);
                                        dialog.dismiss();
                                        finish();
                                    });
                        }
                        // builder is only assigned for statuses 0, 1 and 2.
                        builder.show();
                    } else if (msg.what == 0 || faceInfo.getCountDown() != null) {
                        // Results without a similarity value are ignored, including the final log
                        // line.
                        FaceInfo compare = (FaceInfo) msg.obj;
                        if (compare.getSim() != null) {
                            // A match hides the camera, clears the overlay, brings the player
                            // forward and starts playback when the player is not in state 2. It
                            // then restores the fullscreen mode that fullScreen asks for and seeks
                            // to the saved position on the first play.
                            if (compare.getSim() > Constant.FACETHRESHOLD) {
                                state = 2;
                                // The photo is posted only until one post for this lesson name
                                // returns true; a failed post leaves the name unrecorded, so the
                                // next match tries again.
                                if (hasUploadedAPhoto.get(lesson.getName()) == null) {
                                    postRes = updateOrPost.postPhoto(lesson);
                                }
                                if (postRes) {
                                    hasUploadedAPhoto.put(lesson.getName(), true);
                                }
                                // Clears any face box left on the overlay surface; lockCanvas can
                                // return null if the surface is not ready.
                                Canvas canvas = surfaceHolder.lockCanvas();
                                if (canvas != null) {
                                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                    surfaceHolder.unlockCanvasAndPost(canvas);
                                }
                                trafficSchoolVideoPlayer.bringToFront();
                                countDownText.bringToFront();
                                MainActivity.this.findViewById(R.id.list_view_bg).bringToFront();
                                surfaceView.setVisibility(View.GONE);
                                previewView.setVisibility(View.GONE);
                                // The visibility checks hold right after the lines above, so the
                                // decisive test is the player state.
                                if (trafficSchoolVideoPlayer.getCurrentPlayer().getCurrentState() != 2 && surfaceView.getVisibility() == View.GONE && previewView.getVisibility() == View.GONE) {
                                    //播放视频
                                    trafficSchoolVideoPlayer.getCurrentPlayer().getStartButton().performClick();
                                    if (fullScreen) {
                                        if (!trafficSchoolVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                            trafficSchoolVideoPlayer.getCurrentPlayer().getFullscreenButton().performClick();
                                        }
                                    } else {
                                        if (trafficSchoolVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                                            //如果当前是全屏那么则退出
                                            trafficSchoolVideoPlayer.getCurrentPlayer().getFullscreenButton().performClick();
                                        }
                                    }
                                    showWiFiTipOnce(MainActivity.this);
                                    firstTimePlayTimeBarHandle();
                                }
                                // Resets the shared countdown after a match: 120 when leader is 1,
                                // otherwise 121.
                                RunningContext.setCountDown(leader == 1 ? 120 : 121);
                            } else if (compare.getCountDown() == null && compare.getSim() < Constant.FACETHRESHOLD && RunningContext.getCountDown() <= 1) {
                                // A miss only takes effect when no countdown came with the result
                                // and the countdown has reached 1 or less; it then shows the
                                // camera and pauses the video.
                                state = 1;
                                previewView.setVisibility(View.VISIBLE);
                                surfaceView.setVisibility(View.VISIBLE);
                                previewView.bringToFront();
                                surfaceView.setZOrderOnTop(true);
                                detect_face_tip.bringToFront();
                                trafficSchoolVideoPlayer.getCurrentPlayer().onVideoPause();
                            }
                            // A match, or a result that carries its own countdown, stops frame
                            // grabbing and restarts the one-second countdown timer from the
                            // carried value or 120.
                            if (compare.getSim() > Constant.FACETHRESHOLD || compare.getCountDown() != null) {
                                cameraXRectDetectTimer.cancel();
                                cameraXRectDetectTimer.purge();
                                RunningContext.setFaceInfo(new FaceInfo());
                                RunningContext.getCountDownTimer1().cancel();
                                RunningContext.getCountDownTimer1().purge();
                                trafficSchoolVideoPlayer.getCurrentPlayer().onVideoResume(true);
                                // Cancelled Timers cannot be rescheduled, so a new Timer is stored
                                // in RunningContext before scheduling.
                                RunningContext.setCountDown(compare.getCountDown() != null ? compare.getCountDown() : 120);
                                RunningContext.setCountDownTimer1(new Timer());
                                RunningContext.getCountDownTimer1().schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        countDownText.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Ticks only while the activity is resumed, the
                                                // player is in state 2, leader is 1 and
                                                // compatibility is 0. The value drops by one, never
                                                // below 0, and 0 is shown as 120.
                                                if (!paused && trafficSchoolVideoPlayer.getCurrentPlayer().getCurrentState() == 2 && leader == 1 && compatibility == 0) {
                                                    RunningContext.setCountDown(RunningContext.getCountDown() <= 0 ? 0 : RunningContext.getCountDown() - 1);
                                                    countDownText.setText(String.valueOf(RunningContext.getCountDown() == 0 ? 120 : RunningContext.getCountDown()));
                                                    countDownAction(MainActivity.this);
                                                }
                                            }
                                        });
                                    }
                                }, 0, 1000);
                            }
                            Log.i(TAG, "handleMessage: 相似度：" + compare.getSim().toString());
                        }
                    }
                }
            }
        };
        // From here JalralioHelper posts results to mainHandler and supplies the compare and rect
        // handlers used by the analyzer and the face-rect thread.
        JalralioHelper.getInstance().setResultHandler(mainHandler);
        JalralioHelper.getInstance().setActivity(MainActivity.this);
        mFaceCompareHandler = JalralioHelper.getInstance().getmFaceCompareHandler();
        mTakePhotoHandler = JalralioHelper.getInstance().getmFaceRectsHandler();
        // Semi-transparent green 3 px outline used for the face box drawn on the overlay.
        mFaceRectPaint = new Paint();
        mFaceRectPaint.setColor(Color.argb(150, 0, 255, 0));
        mFaceRectPaint.setStrokeWidth(3f);
        mFaceRectPaint.setStyle(Paint.Style.STROKE);
        // Unless compatibility is 1, the screen opens with the camera in front, and the
        // transparent overlay sits above it through setZOrderOnTop.
        if (compatibility != 1) {
            previewView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            previewView.bringToFront();
            surfaceView.setZOrderOnTop(true);
            detect_face_tip.bringToFront();
        }
        // Starting value 120 when compatibility is 0, or 121 when it is 1.
        RunningContext.setCountDown(120 + compatibility);
        surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder = surfaceView.getHolder();
        // Any earlier detection timer is cancelled before a new one is made, so only one grabs
        // frames at a time.
        if (cameraXRectDetectTimer != null) {
            cameraXRectDetectTimer.cancel();
            cameraXRectDetectTimer.purge();
        }
        cameraXRectDetectTimer = new Timer();
        // Every 200 ms on the UI thread: grab the preview bitmap, store it as the application's
        // face, and while state is 1 send it to the rect handler.
        cameraXRectDetectTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Bitmap bitmap = null;
                    try {
                        bitmap = previewView.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) return;
                    JtwxApplication.getInstance().setFace(bitmap);
                    // After a match, frames are still stored on the application but are no longer
                    // sent for detection.
                    if (!state.equals(1)) {
                        return;
                    }
                    // Skipping while a message is queued keeps at most one frame waiting on the
                    // face-rect thread.
                    if (mFaceRectHandler == null || mFaceRectHandler.hasMessages(0)) {
                        return;
                    }
                    faceInfo = new FaceInfo();
                    faceInfo.setLive(bitmap);
                    mFaceRectHandler.removeMessages(0);
                    mFaceRectHandler.obtainMessage(0, faceInfo).sendToTarget();
                });
            }
        }, 200, 200);
    }

    /**
     * Also stops the slideshow scheduler. isCloseAdvertisement makes later resumes keep the banner
     * closed.
     */
    public void closeAdvertisement() {//关闭广告上排滚动栏
        closeImageView.setVisibility(View.INVISIBLE);
        mviewPager.setVisibility(View.INVISIBLE);
        setTopMargin(listView, 0);
        isCloseAdvertisement = true;
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
    }

    /**
     * 动态设置view的marginTop值
     */
    public static void setTopMargin(View view, int marginTop) {
        // The view's layout params must be MarginLayoutParams or the cast throws; the other three
        // margins are kept.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(params.leftMargin, marginTop, params.rightMargin, params.bottomMargin);
        view.setLayoutParams(params);
    }

    /*人脸检测*/

    public void detectFace() {
        // leader 1 or compatibility 1 skips the camera and plays at once; otherwise fullscreen is
        // left, recorded in autoQuitFullScreen, and the camera and detection timer restart.
        if (compatibility == 1 || leader == 1) {
            trafficSchoolVideoPlayer.getCurrentPlayer().startPlayLogic();
            return;
        }
        // The camera overlay cannot be seen over a fullscreen player, so fullscreen is left first
        // through the back button.
        if (trafficSchoolVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
            autoQuitFullScreen = true;
            trafficSchoolVideoPlayer.getCurrentPlayer().getBackButton().performClick();
        }
        state = 1;
        previewView.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        previewView.bringToFront();
        surfaceView.setZOrderOnTop(true);
        detect_face_tip.bringToFront();

        if (cameraXRectDetectTimer != null) {
            cameraXRectDetectTimer.cancel();
            cameraXRectDetectTimer.purge();
        }
        cameraXRectDetectTimer = new Timer();
        // Same 200 ms frame-grabbing task as in onCreate and countDownAction; it feeds the rect
        // handler only while state is 1.
        cameraXRectDetectTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(() -> {
                    Bitmap bitmap = null;
                    try {
                        bitmap = previewView.getBitmap();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) return;
                    JtwxApplication.getInstance().setFace(bitmap);
                    if (!state.equals(1)) {
                        return;
                    }
                    if (mFaceRectHandler == null || mFaceRectHandler.hasMessages(0)) {
                        return;
                    }
                    faceInfo = new FaceInfo();
                    faceInfo.setLive(bitmap);
                    mFaceRectHandler.removeMessages(0);
                    mFaceRectHandler.obtainMessage(0, faceInfo).sendToTarget();
                });
            }
        }, 200, 200);
    }

    /*人脸检测结束*/
    @Override
    public TrafficSchoolVideoPlayer getGSYVideoPlayer() {
        return trafficSchoolVideoPlayer;
    }

    /**
     * Back saves where the lesson stopped, then finishes with result code 200. Progress is not
     * uploaded when it is at or above 100 percent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
//            保存当前位置和百分比
            int currentPositionWhenPlaying = trafficSchoolVideoPlayer.getCurrentPositionWhenPlaying();
            int duration = trafficSchoolVideoPlayer.getCurrentPlayer().getDuration();
            // Percentage of the video watched; for example, 45000 ms of a 180000 ms video gives
            // 25.0.
            double progress = Double.valueOf(currentPositionWhenPlaying) / Double.valueOf(duration) * 100;
            if (trafficSchoolVideoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
                trafficSchoolVideoPlayer.getCurrentPlayer().getStartButton().performClick();
            }
            // The player is paused and released before the lesson lookup, which reads only the
            // title text view.
            trafficSchoolVideoPlayer.release();
            trafficSchoolVideoPlayer.getGSYVideoManager().releaseMediaPlayer();
            trafficSchoolVideoPlayer.setVideoAllCallBack(null);
            ArrayList<HashMap<String, Object>> lst = JtwxApplication.getInstance().getLst();
            String lessonName = (String) trafficSchoolVideoPlayer.getTitleTextView().getText();
            // Rebuilds the lesson from the playlist row whose name matches the shown title, so the
            // upload uses the row's current fields; if none matches, the previous lesson object is
            // used.
            for (int i = 0; i < lst.size(); i++) {
                if (lst.get(i).get("name").equals(lessonName)) {
                    try {
                        lesson = (Lesson) CommonUtil.mapToObject(lst.get(i), Lesson.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            // A finished lesson is not uploaded again.
            if (progress >= 100) {
                setResult(200);
                finish();
                return true;//如果播放完毕，那么就不更新了
            }
            //              保存播放进度
            updateOrPost.updateProgress(lesson, currentPositionWhenPlaying, progress, realDuration);
            setResult(200);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the current row as loading and builds options that start playback once the video is
     * prepared. The saved realProgress string must parse as a long, which is used as the start
     * position.
     */
    @Override
    public GSYVideoOptionBuilder getGSYVideoOptionBuilder() {
        processLst(null);
        return new GSYVideoOptionBuilder()
                .setUrl(lesson == null ? "" : lesson.getUrl())
                .setCacheWithPlay(false)
                .setVideoTitle(lesson.getName())
                .setIsTouchWiget(false)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setShowFullAnimation(false)
                .setNeedShowWifiTip(false)
                .setIsTouchWigetFull(false)
                .setStartAfterPrepared(true)
                .setSeekOnStart(Long.parseLong(lesson.getRealProgress()))
                ;
    }

    /**
     * Only acts while playing; it asks the orientation helper for landscape, and the caller then
     * calls showFull.
     */
    @Override
    public void clickForFullScreen() {
        if (trafficSchoolVideoPlayer.getCurrentState() != GSYVideoPlayer.CURRENT_STATE_PLAYING) {
            return;
        }
        orientationUtils.setIsLand(1);
        //旋转逻辑
        orientationUtils.setScreenType(0);
    }

    /**
     * Returning true lets the base player handle detail orientation rotation automatically.
     */
    @Override
    public boolean getDetailOrientationRotateAuto() {
        return true;
    }

    /**
     * The orientation helper starts disabled so the device sensor does not rotate into fullscreen;
     * fullscreen happens only through the button.
     */
    @Override
    public void initVideo() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer(), getOrientationOption());
        orientationUtils.setEnable(false);
        //初始化不打开外部的旋转
        //关闭自动旋转
        if (getGSYVideoPlayer().getFullscreenButton() != null) {
            getGSYVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A user tap clears autoQuitFullScreen, separating it from exits that
                    // detection itself caused.
                    autoQuitFullScreen = false;
                    clickForFullScreen();
                    if (trafficSchoolVideoPlayer.getCurrentState() != GSYVideoPlayer.CURRENT_STATE_PLAYING) {
                        return;
                    }
                    showFull();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 0) {
            // Only the result is logged; detection setup does not wait for it, and checkPermission
            // has already set the tip text.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "onRequestPermissionsResult: granted");
            } else {
                Log.d(TAG, "onRequestPermissionsResult: not granted");
            }
        }
    }

    public void processLst(String flag) {
        // Sets the current lesson row's status to the loading text, or to flag when given, then
        // refreshes the list. The adapter is only attached once the list has no child views yet.
        if (lst != null) {
            for (HashMap<String, Object> hashmap : lst) {
                String value = (String) hashmap.get("name");
                // Rows are matched by name, and only the first match is changed.
                if (value.equals(lesson.getName())) {//当前课程
                    if (flag == null) {
                        hashmap.put("empty", getString(R.string.loading));
                    } else
                        hashmap.put("empty", flag);
                    break;
                }
            }
            if (listView.getChildCount() > 0)
                adapter.notifyDataSetChanged();
            else
                listView.setAdapter(adapter);
        }
    }

    public void updateCurrentViewProgress() {
        // Runs every 3 s while playing. It raises the row's percentage but never lowers it, leaves
        // completed and not-started rows alone, and replaces loading with the first percentage.
        int currentPositionWhenPlaying = trafficSchoolVideoPlayer.getCurrentPositionWhenPlaying();
        int duration = trafficSchoolVideoPlayer.getCurrentPlayer().getDuration();
        // Percentage of the duration played, for example 45000 / 180000 * 100 = 25.0.
        double progress = Double.valueOf(currentPositionWhenPlaying) / Double.valueOf(duration) * 100;
        ArrayList<HashMap<String, Object>> lst = JtwxApplication.getInstance().getLst();
        String lessonName = (String) trafficSchoolVideoPlayer.getCurrentPlayer().getTitleTextView().getText();
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).get("name").equals(lessonName)) {//当前播放的课程
                try {
                    lesson = (Lesson) CommonUtil.mapToObject(lst.get(i), Lesson.class);
                    String complete = getString(R.string.completed);
                    String notStarted = getString(R.string.not_started);
                    String loading = getString(R.string.loading);
                    // A row already showing a percentage is parsed after removing "%" and only
                    // replaced when playback has moved past it.
                    if (!lst.get(i).get("empty").equals(complete) && !lst.get(i).get("empty").equals(notStarted) && !lst.get(i).get("empty").equals(loading)) {
                        String replace = lst.get(i).get("empty").toString().replace("%", "");
                        Double d = new Double(replace);
                        // Truncated to two decimals: 37.456 becomes (int) 3745.6 = 3745, then
                        // 37.45, shown as "37.45%".
                        if (d < progress) {
                            lst.get(i).put("empty", String.valueOf(((int) (progress * 100)) / (double) 100) + "%");
                        }
                    }
                    if (lst.get(i).get("empty").equals(loading)) {
                        lst.get(i).put("empty", String.valueOf(((int) (progress * 100)) / (double) 100) + "%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        // Stored so the back-key upload sends the same duration as the periodic ones.
        realDuration = trafficSchoolVideoPlayer.getCurrentPlayer().getDuration();
        if (listView.getChildCount() > 0)
            adapter.notifyDataSetChanged();
        // Every tenth 3-second refresh uploads progress, which is about every 30 s of playback.
        if (++updateProgressCounter % 10 == 0) {//每刷新10次上传一次视频进度
            updateProgressCounter = 0;
            updateOrPost.updateProgress(lesson, currentPositionWhenPlaying, progress, realDuration);
        }
    }

    public void countDownAction(MainActivity self) {
        // At zero, the countdown timer stops, the video pauses, fullscreen is left, and detection
        // restarts with state 1 so the next match resumes playback.
        if (RunningContext.getCountDown() == 0) {
            RunningContext.getCountDownTimer1().cancel();
            RunningContext.getCountDownTimer1().purge();
            countDownText.setText("");
            self.trafficSchoolVideoPlayer.getCurrentPlayer().onVideoPause();
            if (self.trafficSchoolVideoPlayer.getCurrentPlayer().isIfCurrentIsFullscreen()) {
                self.autoQuitFullScreen = true;
                self.trafficSchoolVideoPlayer.getCurrentPlayer().getBackButton().performClick();
            }
            // The camera and overlay come back in front, in the same order used by onCreate and
            // detectFace.
            state = 1;
            previewView.setVisibility(View.VISIBLE);
            surfaceView.setVisibility(View.VISIBLE);
            previewView.bringToFront();
            surfaceView.setZOrderOnTop(true);
            detect_face_tip.bringToFront();
            if (cameraXRectDetectTimer != null) {
                cameraXRectDetectTimer.cancel();
                cameraXRectDetectTimer.purge();
            }
            cameraXRectDetectTimer = new Timer();
            // Restarts the 200 ms frame grabbing that a match had cancelled.
            cameraXRectDetectTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        Bitmap bitmap = null;
                        try {
                            bitmap = previewView.getBitmap();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap == null) return;
                        JtwxApplication.getInstance().setFace(bitmap);
                        if (!state.equals(1)) {
                            return;
                        }
                        if (mFaceRectHandler == null || mFaceRectHandler.hasMessages(0)) {
                            return;
                        }
                        faceInfo = new FaceInfo();
                        faceInfo.setLive(bitmap);
                        mFaceRectHandler.removeMessages(0);
                        mFaceRectHandler.obtainMessage(0, faceInfo).sendToTarget();
                    });
                }
            }, 200, 200);
        }
    }

    public void checkPermission() {
        // Asks for both camera and storage when either is missing and tells the user in the
        // detection tip.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            detect_face_tip.setText(getString(R.string.please_grant_camera_and_storage_rights));
        }
    }

    @Override
    public void onResume() {
        // Clears the pause and dialog guards and allows the saved-position seek again. It then
        // recreates the background threads that onPause stopped, and rebuilds or re-closes the
        // banner.
        paused = false;
        uploadPhotoDialogShowing = false;
        super.onResume();
        firstTimePlay = true;
        // A new rect handler is created here, and the detection timers pick it up through the
        // field.
        startBackgroundThread();
        handlerAdvertisementListOnResume();
    }

    @Override
    public void onPause() {
        // Stopping the threads nulls mFaceRectHandler, so queued detection stops. The player is
        // paused by clicking its start button while it is playing.
        paused = true;
        stopBackgroundThread();
        if (trafficSchoolVideoPlayer != null && trafficSchoolVideoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
            trafficSchoolVideoPlayer.getCurrentPlayer().getStartButton().performClick();
        }
        super.onPause();
    }

    /**
     * Cancels every timer and executor this screen started and releases the player. Both
     * RunningContext countdown timers must be non-null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(MainActivity.this);
        stopBackgroundThread();
        RunningContext.getCountDownTimer1().cancel();
        RunningContext.getCountDownTimer1().purge();
        RunningContext.getCountDownTimer2().cancel();
        RunningContext.getCountDownTimer2().purge();

        progressUpdateTimer.cancel();
        progressUpdateTimer.purge();
        cameraXRectDetectTimer.cancel();
        cameraXRectDetectTimer.purge();
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        if (imageAnalysisExecutor != null) {
            imageAnalysisExecutor.shutdown();
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        if (trafficSchoolVideoPlayer != null) {
            if (trafficSchoolVideoPlayer.getCurrentPlayer().getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
                trafficSchoolVideoPlayer.getCurrentPlayer().getStartButton().performClick();
            }
            trafficSchoolVideoPlayer.release();
        }
    }

    private void startBackgroundThread() {
        // Stopping first means repeated calls, from onCreate and onResume, never leave extra
        // threads running.
        stopBackgroundThread();
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mFaceRectThread = new HandlerThread("FaceRect");
        mFaceRectThread.start();
        // Runs face detection off the UI thread. It draws the first detected box on the overlay
        // while searching, and forwards the frame for comparison once features are ready.
        mFaceRectHandler = new Handler(mFaceRectThread.getLooper()) {
            JalralioRect[] rects;

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    FaceInfo faceInfo = (FaceInfo) msg.obj;
                    Bitmap live = faceInfo.getLive();
                    // 缩放图片后再做人脸检测
                    Bitmap bitmap = null;
                    // Frames are shrunk before detection: to 0.6 when rotation is 0 or 180,
                    // otherwise to 0.3.
                    if (RunningContext.getRotation() == 0 || RunningContext.getRotation() == 180) {
                        bitmap = BitMapUtils.scale(live, 0.6f);
                    } else {
                        bitmap = BitMapUtils.scale(live, 0.3f);
                    }
                    // No detected face means nothing is drawn and nothing is compared; the scaled
                    // copy is recycled.
                    JalralioImageData imageData = JalralioUtil.ConvertToJalralioImageData(bitmap);
                    rects = JalralioHelper.getInstance().faceDetector2.Detect(imageData);
                    if (rects == null || rects.length < 1) {
                        bitmap.recycle();
                        return;
                    }
                    // The box is drawn only while searching; the detector's coordinates are
                    // divided by the scale, so x 60 at 0.6 is drawn at 100.
                    if (state.equals(1)) {
                        Canvas canvas = surfaceHolder.lockCanvas(); /** 锁定SurfaceView准备绘图 */
                        if (canvas == null) {
                            bitmap.recycle();
                            return;
                        }
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (RunningContext.getRotation() == 0 || RunningContext.getRotation() == 180) {
                            focusRect.left = (int) (rects[0].x / 0.6f);
                            focusRect.right = (int) ((rects[0].x + rects[0].width) / 0.6f);
                            focusRect.top = (int) (rects[0].y / 0.6f);
                            focusRect.bottom = (int) ((rects[0].y + rects[0].height) / 0.6f);
                        } else {
                            focusRect.left = (int) (rects[0].x / 0.3f);
                            focusRect.right = (int) ((rects[0].x + rects[0].width) / 0.3f);
                            focusRect.top = (int) (rects[0].y / 0.3f);
                            focusRect.bottom = (int) ((rects[0].y + rects[0].height) / 0.3f);
                        }
                        try {
                            canvas.drawRect(focusRect, mFaceRectPaint);
                        } catch (Exception e) {
                        }
                        surfaceHolder.unlockCanvasAndPost(canvas);

                    }
                    // Comparison waits until RunningContext reports that features are ready; until
                    // then only the box is shown.
                    if (!RunningContext.isFeatsACaled()) {
                        return;
                    }
                    // Rotates by |rotation - 270|: 90 gives 180, 270 gives 0, and 0 gives 270.
                    faceInfo.setLive(ImageUtils.rotateBitmap(bitmap, Math.abs(RunningContext.getRotation() - 270)));
                    if (mFaceCompareHandler == null) {
                        return;
                    }
                    mFaceCompareHandler.removeMessages(0);
                    // Replaces any pending comparison with this frame and sends it with no delay.
                    mFaceCompareHandler.sendMessageDelayed(mFaceCompareHandler.obtainMessage(0, faceInfo), 0);
                }
            }
        };
    }

    private void stopBackgroundThread() {
        // Returns if either thread is missing; otherwise both quit after their queued messages and
        // are joined. An interrupt leaves the fields set.
        if (mBackgroundThread == null || mFaceRectThread == null) return;
        mBackgroundThread.quitSafely();
        mFaceRectThread.quitSafely();
        try {
            mBackgroundThread.join();
            mFaceRectThread.join();
            mBackgroundThread = null;
            mFaceRectThread = null;
            mFaceRectHandler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopBackgroundThread();
    }

    private boolean isWifiConnected(Context context) {
        if (context != null) {
            // Reports whether a Wi-Fi network exists and is available; a missing Wi-Fi network or
            // a null context gives false.
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo != null) {
                return mWiFiNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void showWiFiTipOnce(Context context) {
        // The application flag is cleared after the first check, whether or not the toast was
        // shown.
        if (JtwxApplication.getInstance().getShowWiFiTipOnce()) {
            if (!isWifiConnected(context)) {
                runOnUiThread(() -> {
                    ToastUtil.showToast(getString(R.string.traffic_playback_tips));
                });
            }
            JtwxApplication.getInstance().setShowWiFiTipOnce(false);
        }
    }

    private void firstTimePlayTimeBarHandle() {
        // Seeks only when the saved position is ahead of the current one; a non-numeric saved
        // value is caught and skipped. firstTimePlay is cleared either way.
        if (firstTimePlay) {
            try {
                int currentPositionWhenPlaying = trafficSchoolVideoPlayer.getCurrentPlayer().getCurrentPositionWhenPlaying();
                String realProgress_record = lesson.getRealProgress();
                int realProgress = Integer.parseInt(realProgress_record);
                if (realProgress > currentPositionWhenPlaying) {
                    trafficSchoolVideoPlayer.getGSYVideoManager().seekTo(realProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        firstTimePlay = false;
    }


    public void initHomePageRotationView(){//不更新也不展示
        // With no advertisements the banner is closed, and the resulting flag keeps it closed on
        // later resumes.
        closeAdvertisement();//当无广告内容的时候关闭广告栏
    }

    public void initHomePageRotationViewForAdvertisementList(){
        // The banner needs a course type that maps to an advertisement subject; otherwise it
        // closes.
        if(courseType==null){
            closeAdvertisement();
            return;
        }
        AdvertisementCourseSubject advertisementCourseSubject = AdvertisementCourseSubject.convertWithBundleCourseType(courseType);
        if(advertisementCourseSubject ==null){
            closeAdvertisement();//当无广告内容的时候关闭广告栏
            return;
        }
        List<Advertisement> abovePalylistList = AdvertisementListUtil.getAbovePlaylistList();
        subjectAbovePlaylistList.clear();
        // Advertisements with no subject are dropped; those matching the course subject or ALL are
        // kept.
        for(Advertisement adv:abovePalylistList){
            if(adv.getSubject()==null)
                continue;
            if(adv.getSubject().equals(advertisementCourseSubject)){
                subjectAbovePlaylistList.add(adv);
            }else if(adv.getSubject().equals(AdvertisementCourseSubject.ALL)){
                subjectAbovePlaylistList.add(adv);
            }
        }
        if(subjectAbovePlaylistList.isEmpty()){
            closeAdvertisement();//当无广告内容的时候关闭广告栏
            return;
        }
        // Page and dot lists are rebuilt on each call, so a resume replaces the previous banner.
        dotViewList = new ArrayList<>();
        list = new ArrayList<ImageView>();
        inflater = LayoutInflater.from(this);
        for (Advertisement advertisement : subjectAbovePlaylistList) {
            ImageView view = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);
            // Images are read from app files named by advertisement id; an advertisement without a
            // decodable file gets no page.
            String filename = "advertisement_"+advertisement.getId()+".png";
            Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + filename);
            if(bitmap==null){
                continue;
            }
            Bitmap bitmapCorner = getRoundedCornerBitmap(bitmap);
            view.setBackground(new BitmapDrawable(getResources(), bitmapCorner));
            // A click opens the insurance introduction for that function subject, otherwise the
            // news item; views with neither newsId nor functionSubject are not clickable.
            if(advertisement.getNewsId()!=null || advertisement.getFunctionSubject()!=null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (advertisement.getFunctionSubject() != null && AdvertisementFunctionSubject.PING_AN_DRIVER_ACCIDENT_INSURANCE.equals(advertisement.getFunctionSubject())) {
                            showPingAnInsurance();
                        } else {
                            showNewsByNid(advertisement.getNewsId().intValue());
                        }
                    }
                });
            }
            list.add(view);
        }
        // Zero or one page shows no dots and no page listener, and the slideshow is not started.
        if(list.size()<2){
            final ImagePaperAdapter mAdapter = new ImagePaperAdapter((ArrayList<ImageView>) list);
            // 设置Adapter
            mviewPager.setAdapter(mAdapter);
            //设置当前页
            mviewPager.setCurrentItem(0);
            return;
        }

        // One 18 px dot per page, 12 px apart, with the first one pressed to match page 0.
        dotLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView view = new ImageView(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            param.setMargins(12, 0, 12, 0);//设置小圆点左右之间的间隔
            param.height = 18;//设置小圆点的高度
            param.width = 18;//设置小圆点的宽度
            if (i == 0) {
                view.setBackgroundResource(R.mipmap.point_pressed);
            } else {
                view.setBackgroundResource(R.mipmap.point_unpressed);
            }
            dotLayout.addView(view, param);
            dotViewList.add(view);
        }

        final ImagePaperAdapter mAdapter = new ImagePaperAdapter((ArrayList<ImageView>) list);
        // 设置Adapter
        mviewPager.setAdapter(mAdapter);
        //设置当前页
        mviewPager.setCurrentItem(0);

        // Clearing first keeps rebuilds from stacking listeners.
        mviewPager.clearOnPageChangeListeners();
        mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // This local flag is separate from the activity's isAutoPlay field. It records whether
            // the pager settled after the last drag.
            boolean isAutoPlay = false;
            // Scroll offsets are not used.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            // Keeps currentItem and the dots in step with the page shown, whether a drag or the
            // slideshow moved it.
            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                for (int i = 0; i < dotViewList.size(); i++) {
                    if (i == position) {
                        ((View) dotViewList.get(position)).setBackgroundResource(R.mipmap.point_pressed);
                    } else {
                        ((View) dotViewList.get(i)).setBackgroundResource(R.mipmap.point_unpressed);
                    }
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                // States are 0 idle, 1 dragging and 2 settling.
                switch (state) {
                    case 0: //滑动结束，即切换完毕或者加载完毕
                        // When a drag ends without settling, for example at the last page, the
                        // pager wraps to the first page, and at the first page to the last.
                        if (mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                            mviewPager.setCurrentItem(0);
                            System.out.println(" 滑动到最后一张");
                        } else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
                            mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                            System.out.println(" 滑动到第一张");
                        }
                        break;
                    // A user drag restarts the 10-second period, so the slideshow does not jump
                    // right after it.
                    case 1:// 手势滑动，空闲中
                        isAutoPlay = false;
                        System.out.println(" 手势滑动，空闲中");
                        continuePlay();
                        break;
                    case 2:// 界面切换中
                        isAutoPlay = true;
                        System.out.println(" 界面切换中");
                        break;
                    default:
                        break;
                }
            }

        });
        // Only reached with at least two pages.
        if(isAutoPlay){
            startPlay();
        }
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        // Draws a red rounded rectangle with radius 12, then SRC_IN keeps only the bitmap's pixels
        // inside it. The result is a new ARGB_8888 bitmap of the same size with transparent
        // corners.
        Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedCornerBitmap);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 12;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return roundedCornerBitmap;
    }

    /**
     * Writes one captured image to a file as a JPEG, rotated by the current device rotation.
     */
    private static class ImageSaver implements Runnable {
        /**
         * The JPEG image
         */
        private final Image mImage;
        /**
         * The file we save the image into.
         */
        private final File mFile;

        ImageSaver(Image image, File file) {
            mImage = image;
            mFile = file;
        }

        @Override
        public void run() {
            if (mImage == null) return;
            // The first plane is taken as encoded image bytes and decoded before rotation.
            ByteBuffer buffer = mImage.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(mFile);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                //按当前旋转角度旋转图片
                bitmap = ImageUtils.rotateBitmap(bitmap, RunningContext.getRotation());
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The image is closed in finally so its buffer is returned even when writing
                // fails.
                mImage.close();
                if (null != output) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Runs on the scheduler thread. It advances the page index with wrap-around and lets the
     * main-thread handler change the page.
     */
    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (mviewPager) {
                // With three pages, 2 becomes (2+1)%3 = 0.
                currentItem = (currentItem + 1) % list.size();
                handler.sendEmptyMessage(100);
            }
        }
    }

    /**
     * Created while the activity is built on the main thread, so it uses the main looper and can
     * touch the pager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                mviewPager.setCurrentItem(currentItem);// 切换当前显示的图片
            }
        }

    };

    /**
     * Any earlier scheduler is shut down so only one slideshow runs; the first change comes after
     * 10 s.
     */
    private void startPlay() {
        if (scheduledExecutorService != null) scheduledExecutorService.shutdownNow();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), taskPeriod, taskPeriod, TimeUnit.SECONDS);
    }

    private void continuePlay() {
        // Expects startPlay to have created the scheduler; it replaces it so the period restarts
        // from now.
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), taskPeriod, taskPeriod, TimeUnit.SECONDS);
    }

    private void showNewsByNid(@Nonnull Integer nid) {
        // Needs at least one stored user, because its token authorizes the request.
        List<User> data = mDBOpenHelper.getUserData();
        User user = data.get(0);
        // The request runs on a shared single thread; only the activity start returns to the UI
        // thread.
        ThreadUtils.singleThreadExecutor.submit(()->{
            Map<String, Object> map = new HashMap<>();
            map.put("nid", nid);
            map.put("token", user.getToken());
            RestResult res_list = HttpNet.getMapRequest(map, Constant.BASEURL + "/news/detail");
            if(res_list!=null && res_list.getData()!=null) {
                Map data_news = (Map) res_list.getData();
                // Each listed field must be present, or JSONException skips the news screen.
                JSONObject jsonObject = new JSONObject(data_news);
                try {
                    News news = new News();
                    news.setSubtitle(jsonObject.getString("subtitle"));
                    news.setTitle(jsonObject.getString("title"));
                    news.setImageUrl(jsonObject.getString("coverPic"));
                    news.setNid(jsonObject.getInt("nid"));
                    news.setContent(jsonObject.getString("content"));
                    news.setReleaseDate(jsonObject.getString("createTime"));
                    news.setSource(jsonObject.getString("source"));
                    news.setEditor(jsonObject.getString("editor"));
                    runOnUiThread(()->{
                        Intent intent = new Intent(this, NewsActivity.class);
                        intent.putExtra("news",news);
                        startActivity(intent);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public entry that rebuilds the advertisement banner.
     */
    public void handlerAdvertisementView() {//处理广告的显示
        initHomePageRotationViewForAdvertisementList();
    }

    /**
     * If advertisement info is marked loaded, the banner is built from the database; otherwise
     * AdvertisementListUtil loads it, given the database helper and this activity.
     */
    private void handlerAdvertisementListOnResume(){
        if(isCloseAdvertisement){
            closeAdvertisement();
            return;
        }
        if(JtwxApplication.getInstance().getInitAdvertisementInfoForAbovePlaylist()){
            ArrayList<Advertisement> advertisements = mDBOpenHelper.queryAdvertisementByCategory(AdvertisementCategory.ABOVE_PLAYLIST);
            if(advertisements.isEmpty()){
                initHomePageRotationView();
            }else{
                AdvertisementListUtil.setAbovePlaylistList(advertisements);
                initHomePageRotationViewForAdvertisementList();
            }
        }else {
            AdvertisementListUtil.loadAdvertisementInfoForAbovePlayList(mDBOpenHelper,this);
        }
    }

    /**
     * A missing "language" setting counts as Chinese; any value other than the two names compared
     * here gives null.
     */
    public Language getLanguageParam() {
        String param_name = "accountInfo";
        sp = getSharedPreferences(param_name, MODE_PRIVATE);
        if (sp.getString("language", "汉语").equals("汉语"))
            return Language.CHINESE;
        if (sp.getString("language", "汉语").equals("维吾尔语"))
            return Language.UYGHUR;
        return null;
    }

    public void confirm() {
        // The continuing-education course ends the screen without offering an exam.
        if (courseType != null && CourseType.DG_TRANSPORTATION_CONTINUING_EDUCATION.equals(courseType)) {// 道路教材
            finish();
            return;
        }
        String reminder_tip_text = getString(R.string.reminder);
        String confirm = getString(R.string.confirm);
        String cancel = getString(R.string.cancel);
        String inquire_about_take_the_exam_again = getString(R.string.ask_about_take_the_exam_again);
        // Cancel only closes the dialog; confirm goes to the question screen.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(reminder_tip_text)
                .setMessage(inquire_about_take_the_exam_again)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        toQuestionPage();
                    }
                })
                .create()
                .show();
    }

    private void toQuestionPage() {
        // Without a signUpId no exam starts.
        if (signUpId != null) {
            Intent intent = new Intent(this, QuestionActivity.class);
            intent.putExtra("signUpId", signUpId);
            CourseType q_courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
            // Category decides the question course type: HUOYUN becomes freight, KEYUN becomes
            // SAFETYLEARNING, and TAXI stays TAXI. Otherwise the launched courseType is used, with
            // DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING as the default.
            if ("HUOYUN".equals(category)) {
                q_courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
            } else if ("KEYUN".equals(category)) {
                q_courseType = CourseType.SAFETYLEARNING;
            } else if (CourseType.TAXI.name().equals(category)) {
                q_courseType = CourseType.TAXI;
            } else if (courseType != null)// 道路教材
                q_courseType = courseType;

            intent.putExtra("courseType", q_courseType.name());
            List<Question> questions = null;
            try {
                // Questions are loaded for the category in the saved language.
                questions = new DBOpenQuestion(this).getSafeWeixianpinQuestion(category, MainActivity.this, getLanguageParam());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Non-taxi question text is passed through decryptPassword before the question is
            // appended to the shared static QuestionList.result.
            for (Question q : questions) {
                if (CourseType.TAXI.name().equals(category)) {
                    q.setQuestion(q.getQuestion());
                } else {// 道路教材
                    q.setQuestion(Hy_Examination_learningActivity.decryptPassword(q.getQuestion()));
                }
                QuestionList.result.add(q);
            }
            intent.putExtra("is_exam", true);
            intent.putExtra("category", category);
            intent.putExtra("is_safeWeixianpinExam", true);
            startActivity(intent);
        }
    }

    /**
     * Opens the insurance introduction screen for banner items with that function subject.
     */
    private void showPingAnInsurance() {
        Intent intent = new Intent(this, PingAnIntroductionActivity.class);
        startActivity(intent);
    }
}
