/*
 * Shows the face-tracking layout as a floating overlay window and launches the FaceTrack activity.
 * createFloatWindow fills the static layout params, inflates the view, adds it through a cached
 * WindowManager and then starts the activity. removeFloatWindowManager later takes the same static
 * view off screen. Because the view and manager live in static fields, a later create replaces the
 * stored view, and removal must follow creation.
 */
package com.allanix.jtwx.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.allanix.jtwx.FaceTrack;
import com.allanix.jtwx.R;

/**
 * 用于实现人脸识别摄像头的悬浮显示
 */

public class MyWindowManager {

    /**
     * 小悬浮窗View的参数
     */
    private static WindowManager.LayoutParams wmParams;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;

    /**
     * 父容器（悬浮窗口布局容器）
     */
    private static View mFloatLayout;

    /**
     * 创建悬浮窗
     */
    public static void createFloatWindow(Context context) {
        //获取WindowManager对象
        wmParams = new WindowManager.LayoutParams();
        WindowManager windowManager = getWindowManager(context);
        //悬浮窗口的布局
        mFloatLayout = LayoutInflater.from(context).inflate(R.layout.activity_face_track, null);
        //需要添加权限  android.permission.SYSTEM_ALERT_WINDOW。
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From API 26, apps must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older
            // releases.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; // 设置悬浮窗在最上面显示
        }else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 设置悬浮窗在最上面显示
        }
        wmParams.format = PixelFormat.TRANSLUCENT; // 设置图片格式，效果为透明
        // The overlay takes no key focus, so key input stays with the windows beneath it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The window is pinned to the top edge, spans the full width and is as tall as its
        // content.
        wmParams.gravity = Gravity.TOP;

        //设置大小
        wmParams.width = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Adding a window of these types needs the overlay permission granted first, or addView
        // fails with an exception.
        windowManager.addView(mFloatLayout,wmParams);
        Intent intent = new Intent(context, FaceTrack.class);
        // NEW_TASK lets the launch work from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context 必须为应用程序的Context.
     * @return WindowManager的实例，可用来添加移除悬浮窗
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            // The first context passed in decides which WindowManager is cached for all later
            // calls.
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * mFloatLayout is dereferenced here, so createFloatWindow must have run first; it is also the
     * only place that sets mWindowManager.
     */
    public static void removeFloatWindowManager(){
        /*在程序退出(Activity销毁）时销毁悬浮窗口*/
        // 低版本无法判断是否已附着，直接移除；
        // 否则只有 View 已附着到窗口时才移除
        if (Build.VERSION.SDK_INT < 19 || mFloatLayout.isAttachedToWindow()) {
            if(mWindowManager != null){
                mWindowManager.removeView(mFloatLayout);
            }
        }
    }
}
