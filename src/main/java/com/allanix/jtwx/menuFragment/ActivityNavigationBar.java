/*
 * Runs the app's main screen: a four-tab bottom bar that swaps home, course, notifications and
 * "me" fragments inside one container, with red-dot badges on the course and notifications tabs.
 * onCreate first hides any fragments the FragmentManager still holds under the tags "home",
 * "course", "news" and "me". It then starts two OkHttp requests whose callbacks post badge changes
 * back to the UI thread, and wires the tab listener before selecting tab 0. Within the listener,
 * onTabSelected adds or shows the incoming tab's fragment and onTabUnselected hides the outgoing
 * one. onStart reads a sign-up status map kept on the application object and can raise the course
 * badge again.
 */
package com.allanix.jtwx.menuFragment;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.home.HomeFragment;
import com.allanix.jtwx.me.MeFragment;
import com.allanix.jtwx.mycourse.CourseFragment;
import com.allanix.jtwx.notifications.NotificationsFragment;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ActivityNavigationBar extends Hilt_ActivityNavigationBar {
    //记录用户首次点击返回键的时间
    private long exitTime = 0;
    BottomNavigationBar bottomNavigationBar;

    /**
     * One fragment per tab, each null until first created or found by tag; switching tabs shows
     * and hides these same instances, except course, which can be replaced by a fresh one.
     */
    Fragment home;
    Fragment news;
    Fragment course;
    Fragment me;
    FragmentManager fragmentManager;
    private ProgressDialog progressDialog;
    /**
     * Count read from /signup/infosCount, truncated to int; it is written on the OkHttp callback
     * thread and read inside the UI-thread lambda.
     */
    private Integer redPoint;

    /**
     * Set through ActivityNavigationBar_MembersInjector; onCreate reads user data from it right
     * after super.onCreate, so it must be in place by then.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;
    ShapeBadgeItem shapeBadgeCourseItem;
    /**
     * The badges are set to hide when their tab is selected, so these flags record whether each
     * badge should be visible; onTabSelected reapplies them on every switch.
     */
    Boolean showBadgeCourse = false;
    Boolean showBadgeNews = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigationbar);
        ActivityController.addActivity(this);
        fragmentManager = getSupportFragmentManager();
        // A recreated activity may already have fragments attached under these tags; looking them
        // up keeps new copies from being added on top of them.
        home = fragmentManager.findFragmentByTag("home");
        course = fragmentManager.findFragmentByTag("course");
        news = fragmentManager.findFragmentByTag("news");
        me = fragmentManager.findFragmentByTag("me");
        // Hides every restored fragment and commits at once with commitNow, so nothing is visible
        // until a tab is selected and shows exactly one.
        FragmentTransaction restored = fragmentManager.beginTransaction();
        for (Fragment f : new Fragment[]{home, course, news, me}) {
            if (f != null) {
                restored.hide(f);
            }
        }
        restored.commitNow();


        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);

        final ShapeBadgeItem shapeBadgeNewsItem = new ShapeBadgeItem();
        shapeBadgeNewsItem.setShape(ShapeBadgeItem.SHAPE_OVAL).setShapeColorResource(R.color.error);
        shapeBadgeNewsItem.setSizeInPixels(20, 20);
        shapeBadgeNewsItem.setHideOnSelect(true);
        BottomNavigationItem notificationsItem = new BottomNavigationItem(R.drawable.ic_far_fa_newspaper, getResources().getString(R.string.title_notifications));
        notificationsItem.setBadgeItem(shapeBadgeNewsItem);
        //查询通知模块是否有新内容
        //首先查询本地上次访问时间
        User currentUser = mDBOpenHelper.getUserData().get(0);
        Date userNewsLastAccessTime = mDBOpenHelper.queryNewsModuleAccessTimeByIdcard(currentUser.getIdcard());
        // With no stored access time, the current moment is sent, so the server is asked only
        // about news newer than now.
        if (userNewsLastAccessTime==null){
            userNewsLastAccessTime = new Date();
        }
        Map<String, Object> queryMap = new HashMap<>();
        // Sent as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        queryMap.put("checkTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(userNewsLastAccessTime));
        queryMap.put("token", currentUser.getToken());
        HttpNet.getMapRequest(Constant.BASEURL + "/news/checkHasNewNews", queryMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The callback runs on an OkHttp worker thread, so the toast is posted to the UI
                // thread.
                runOnUiThread(() -> ToastUtil.showToast(getErrorTip()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                RestResult result = gson.fromJson(response.body().string(), RestResult.class);
                // A body that parses to null, or any status other than 200, is treated like a
                // network failure.
                if (result == null || result.getStatus() != 200){
                    runOnUiThread(() -> ToastUtil.showToast(getErrorTip()));
                } else {
                    runOnUiThread(() -> {
                        // The cast assumes data arrived as a boolean: true shows the news badge.
                        boolean b = (boolean) result.getData();
                        if (b) {
                            shapeBadgeNewsItem.show();
                            // The flag is only ever set to true in this class, so once raised it
                            // stays raised for this activity.
                            showBadgeNews = true;
                        } else {
                            shapeBadgeNewsItem.hide();
                        }
                    });
                }
            }
        });

        shapeBadgeCourseItem = new ShapeBadgeItem();
        shapeBadgeCourseItem.setShape(ShapeBadgeItem.SHAPE_OVAL).setShapeColorResource(R.color.error);
        shapeBadgeCourseItem.setSizeInPixels(20, 20);
        shapeBadgeCourseItem.setHideOnSelect(true);
        BottomNavigationItem coursesItem = new BottomNavigationItem(R.drawable.ic_course_defult, getResources().getString(R.string.title_course));
        coursesItem.setBadgeItem(shapeBadgeCourseItem);
        //查询是否有可报名的课程
        queryMap = new HashMap<>();
        queryMap.put("token", currentUser.getToken());
        HttpNet.getMapRequest(Constant.BASEURL + "/signup/infosCount", queryMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.showToast(getErrorTip()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson=new Gson();
                RestResult result=gson.fromJson(response.body().string(),RestResult.class);
                if (result == null || result.getStatus() != 200){
                    runOnUiThread(() -> ToastUtil.showToast(getErrorTip()));
                }else {
                    // The cast assumes the count was parsed as a Double; for example 3.0 becomes
                    // redPoint 3, and 0.0 hides the badge below.
                    Double d=(Double) result.getData();
                    redPoint=d.intValue();
                    runOnUiThread(() -> {
                        shapeBadgeCourseItem.show();
                        JtwxApplication app = (JtwxApplication) JtwxApplication.getInstance();
                        Map<String, Boolean> signUpCourseStatus = app.getSignUpCourseStatus();
                        if (redPoint > 0) {
                            // Stores under "default" whether any sign-up is open, in the
                            // application-wide map that onStart reads later.
                            signUpCourseStatus.put("default", true);
                            shapeBadgeCourseItem.show();
                            showBadgeCourse = true;
                        } else {
                            signUpCourseStatus.put("default", false);
                            shapeBadgeCourseItem.hide();
                        }
                        app.setSignUpCourseStatus(signUpCourseStatus);
                    });
                }
            }
        });

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                //底部状态栏处于该tab选中时徽标也处于显示状态，用以处理未识别到的徽标
                if (showBadgeCourse) {
                    shapeBadgeCourseItem.show();
                } else {
                    shapeBadgeCourseItem.hide();
                }
                if (showBadgeNews) {
                    shapeBadgeNewsItem.show();
                } else {
                    shapeBadgeNewsItem.hide();
                }
                // 开启⼀个Fragment事务
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (position){
                    case 0:
                        // The first visit creates the fragment and adds it under its tag; later
                        // visits only show the hidden instance.
                        if (home == null) {
                            home = new HomeFragment();
                            transaction.add(R.id.nav_host_fragment, home, "home");
                        } else {
                            transaction.show(home);
                        }
                        break;
                    case 1:
                        if (course == null) {
                            // course can be null while the old fragment is still attached under
                            // "course" (onStart nulls it), so that fragment is removed first to
                            // keep two from stacking.
                            Fragment oldCourse = fragmentManager.findFragmentByTag("course");
                            if (oldCourse != null) {
                                transaction.remove(oldCourse);
                            }
                            course = new CourseFragment();
                            transaction.add(R.id.nav_host_fragment, course, "course");
                        } else {
                            // When the application's course-refresh flag is on, the fragment is
                            // replaced rather than shown, so its content is rebuilt.
                            if (JtwxApplication.getInstance().getCourseFlush()) {
                                transaction.remove(course);
                                course = new CourseFragment();
                                transaction.add(R.id.nav_host_fragment, course, "course");
                            } else {
                                transaction.show(course);
                            }
                        }
                        break;
                    case 2:
                        if (news == null) {
                            news = new NotificationsFragment();
                            transaction.add(R.id.nav_host_fragment, news, "news");
                        } else {
                            transaction.show(news);
                        }
                        //记录本次访问通知模块的时间
                        mDBOpenHelper.refreshNewsModuleAccessRecord(currentUser.getIdcard(), new Date());
                        break;
                    case 3:
                        if (me == null) {
                            me = new MeFragment();
                            transaction.add(R.id.nav_host_fragment, me, "me");
                        } else {
                            transaction.show(me);
                        }
                        break;
                }
                // commit is asynchronous; the hide from onTabUnselected and this show are applied
                // in later transactions.
                transaction.commit();
            }
            @Override
            public void onTabUnselected(int position) {
                // Hides the outgoing tab's fragment; a tab whose fragment was never created has
                // nothing to hide.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (position){
                    case 0:
                        if (home != null) {
                            transaction.hide(home);
                        }
                        break;
                    case 1:
                        if (course != null) {
                            transaction.hide(course);
                        }
                        break;
                    case 2:
                        if (news != null) {
                            transaction.hide(news);
                        }
                        break;
                    case 3:
                        if (me != null) {
                            transaction.hide(me);
                        }
                        break;
                }
               transaction.commit();
            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        bottomNavigationBar.setInActiveColor(R.color.nav_black);
        BottomNavigationItem homeItem = new BottomNavigationItem(R.drawable.vector_drawable_fas_fa_home, getResources().getString(R.string.title_home));
        BottomNavigationItem meItem = new BottomNavigationItem(R.drawable.me, getResources().getString(R.string.title_me));
        // Item order fixes the positions used in both switches: 0 home, 1 course, 2 notifications,
        // 3 me.
        bottomNavigationBar.addItem(homeItem).addItem(coursesItem).addItem(notificationsItem).addItem(meItem).setFirstSelectedPosition(0).initialise();
        bottomNavigationBar.selectTab(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    // 监听用户用户点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2000 ms after the last recorded one, only
            // shows a toast and records the time, and a second press within 2000 ms finishes this
            // activity and calls ActivityController.finish(). For example, presses at 0 ms and
            // 1500 ms exit, while 0 ms and 2500 ms just show the toast again. Because exitTime
            // starts at 0, the first press always toasts. Returning true consumes the back key
            // either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(),getString(R.string.press_again_to_exit_the_program), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                ActivityController.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 触摸事件分发给列表中的所有监听器
    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    /**
     * Each listener receives every touch event before normal dispatch, and its return value is
     * ignored.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still showing so it is not left attached to the finished activity.
        hideProgressDialog();
    }

    /**
     * Creates the dialog once (indeterminate, created non-cancelable) and afterwards reuses it,
     * only changing title and message.
     */
    public void showProgressDialog(String title,String msg){
        if(progressDialog==null){
            progressDialog=ProgressDialog.show(this,title,msg,true,false);
        }else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }

        // Allows closing by touching outside the dialog even though it was created non-cancelable.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    public void hideProgressDialog(){
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onStart() {
        // Runs after onCreate and again whenever the activity returns to the foreground.
        super.onStart();
        JtwxApplication app = (JtwxApplication) JtwxApplication.getInstance();
        Map<String, Boolean> signUpCourseStatus = app.getSignUpCourseStatus();
        Boolean aDefault = signUpCourseStatus.get("default");
        // Acts only when the last count recorded no open sign-ups ("default" false) but the shared
        // map now has "firstCourse" true. In that case it raises the course badge, flips "default"
        // to true and sets course to null, so the next selection of tab 1 removes the old tagged
        // fragment and builds a new one. A missing "default" key skips all of this.
        if (aDefault != null && !aDefault) {
            if (signUpCourseStatus.containsKey("firstCourse") && signUpCourseStatus.get("firstCourse")) {
                shapeBadgeCourseItem.show();
                showBadgeCourse = true;
                signUpCourseStatus.put("default", true);
                course = null;
            }
        }
    }
}
