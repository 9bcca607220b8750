/*
 * Handles player events for one lesson shown in MainActivity. On start it checks camera and
 * storage permissions, and on stop or completion it reports watch progress to the server. On
 * resume it resends face data, and it keeps the activity's full-screen preference current. On
 * auto-completion it marks the lesson completed in the application's shared lesson list, makes the
 * next entry the current lesson, loads that entry's url into the player and starts face detection
 * again. After the last lesson it calls the activity's confirm instead. Progress goes through
 * UpdateProgressAndPostPhoto, and count-down and face state live in RunningContext.
 */
package com.allanix.jtwx.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.core.app.ActivityCompat;

import com.google.common.collect.Lists;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Lesson;
import com.jalralio.sdk.util.JalralioHelper;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * VideoAllCallBack
 */
public class TrafficSchoolVideoPlayerCallBack implements VideoAllCallBack {
    private static final String TAG = "VideoPlayerCallBack";

    TrafficSchoolVideoPlayer trafficSchoolVideoPlayer;
    MainActivity mainActivity;
    SimpleAdapter adapter;
    ListView listView;
    Lesson lesson;
    Handler mFaceCompareHandler;
    Handler countDownHandler;
    private int number;

    /**
     * The adapter is notified after onAutoComplete edits the application's lesson list, so it
     * should be the adapter that displays that list.
     */
    public TrafficSchoolVideoPlayerCallBack(MainActivity mainActivity, TrafficSchoolVideoPlayer trafficSchoolVideoPlayer, Lesson lesson, SimpleAdapter adapter) {
        this.trafficSchoolVideoPlayer = trafficSchoolVideoPlayer;
        this.lesson = lesson;
        this.mainActivity = mainActivity;
        this.adapter = adapter;
    }

    @Override
    public void onStartPrepared(String url, Object... objects) {
        // If either camera or storage permission is missing, the player is released and the
        // activity is finished before the video plays.
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // permissions granted, keep playing
        } else {
            trafficSchoolVideoPlayer.release();
            mainActivity.finish();
        }
    }

    @Override
    public void onClickStartIcon(String url, Object... objects) {
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // permissions granted, keep playing
        } else {
            trafficSchoolVideoPlayer.release();
            mainActivity.finish();
        }
    }

    @Override
    public void onClickStop(String url, Object... objects) {
        int currentPositionWhenPlaying;
        if (ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // For course ids other than the four listed, stops the first RunningContext timer and
            // copies the current count down into the face info.
            if (!Lists.newArrayList("31", "32", "33", "35").contains(lesson.getCourseId())) {
                RunningContext.getCountDownTimer1().cancel();
                RunningContext.getCountDownTimer1().purge();
                RunningContext.getFaceInfo().setCountDown(RunningContext.getCountDown());
            }
            currentPositionWhenPlaying = trafficSchoolVideoPlayer.getCurrentPositionWhenPlaying();
            int duration = trafficSchoolVideoPlayer.getCurrentPlayer().getDuration();
            // Percentage watched, e.g. position 45000 ms of a 90000 ms duration gives 45000 /
            // 90000 * 100 = 50.0; double division means a zero duration yields infinity or NaN
            // instead of throwing.
            double pf = Double.valueOf(currentPositionWhenPlaying) / Double.valueOf(duration) * 100;
            new UpdateProgressAndPostPhoto().updateProgress(lesson, currentPositionWhenPlaying, pf, duration);
        } else {
            // Without permissions only the player is released; the activity stays open, unlike in
            // the start handlers.
            trafficSchoolVideoPlayer.release();
        }
    }

    @Override
    public void onClickStopFullscreen(String url, Object... objects) {
        // A stop in full screen is handled exactly like a normal stop.
        onClickStop(url, objects);
    }

    @Override
    public void onClickResume(String url, Object... objects) {
        // resend the current face info to the face compare handler
        mFaceCompareHandler = JalralioHelper.getInstance().getmFaceCompareHandler();
        // Removing pending what-0 messages first leaves one queued face-info message instead of a
        // backlog.
        mFaceCompareHandler.removeMessages(0);
        mFaceCompareHandler.obtainMessage(0, RunningContext.getFaceInfo()).sendToTarget();
    }

    @Override
    public void onClickResumeFullscreen(String url, Object... objects) {
        onClickResume(url, objects);
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
        // In full screen the stored player may not be the one playing, so switching to the current
        // player makes the duration read and the later setUp apply to it.
        trafficSchoolVideoPlayer = (TrafficSchoolVideoPlayer) trafficSchoolVideoPlayer.getCurrentPlayer();
        int duration = trafficSchoolVideoPlayer.getCurrentPlayer().getDuration();
        // Completion reports the full duration as the position, with 100 percent.
        new UpdateProgressAndPostPhoto().updateProgress(lesson, duration, 100, duration);
        JtwxApplication jtwxApplication = JtwxApplication.getInstance();
        ArrayList<HashMap<String, Object>> lst = jtwxApplication.getLst();
        String nextUrl = "";
        String nextName = "";
        // Finds the entry whose name matches the finished lesson and has a successor. It marks
        // that successor as loading and turns it into the new current lesson for both this
        // callback and the activity. It then marks the finished entry completed and stops the
        // loop.
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).get("name").equals(lesson.getName()) && lst.get(i) != null && (i + 1) < lst.size()) {
                {
                    nextUrl = (String) lst.get(i + 1).get("url");
                    nextName = (String) lst.get(i + 1).get("name");
                    lst.get(i + 1).put("empty", mainActivity.getString(R.string.loading));
                    try {
                        // If conversion fails, the callback keeps the finished lesson, while
                        // nextUrl and nextName already point to the next entry.
                        lesson = (Lesson) CommonUtil.mapToObject(lst.get(i + 1), Lesson.class);
                        this.mainActivity.lesson = lesson;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lst.get(i).put("empty", mainActivity.getString(R.string.completed));
                    break;
                }
            } else if ((i + 1) == lst.size()) {
                // On the last index, if the loop has not broken out, that entry is marked
                // completed and confirm is called; this covers the finished lesson being last in
                // the list.
                lst.get(i).put("empty", mainActivity.getString(R.string.completed));
                mainActivity.confirm();
            }
        }
        adapter.notifyDataSetChanged();
        // When no next entry was found, nextUrl and nextName are still empty, so the player is set
        // up with an empty url.
        trafficSchoolVideoPlayer.setUp(
                nextUrl, false, nextName);
        // If nextUrl still holds the initial empty literal, no next entry was found and face
        // detection is not restarted.
        if (nextUrl != "") {
            mainActivity.detectFace();
        }
    }

    @Override
    public void onClickBlankFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickBlank(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbar(String url, Object... objects) {
    }

    @Override
    public void onClickSeekbarFullscreen(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onClickStartThumb(String url, Object... objects) {
    }

    @Override
    public void onComplete(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
        // startAfterPrepared in the player reads this flag, so the next prepared video also opens
        // in full screen.
        mainActivity.fullScreen = true;
    }

    @Override
    public void onEnterSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        // When autoQuitFullScreen is set, the flag stays true and the next prepared video
        // re-enters full screen; otherwise leaving full screen clears the preference.
        if (mainActivity.autoQuitFullScreen) {
            mainActivity.fullScreen = true;
        } else {
            mainActivity.fullScreen = false;
        }
    }

    @Override
    public void onQuitSmallWidget(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekLight(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekPosition(String url, Object... objects) {
    }

    @Override
    public void onTouchScreenSeekVolume(String url, Object... objects) {
    }
}
