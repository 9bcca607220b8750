/*
 * Sets up process-wide state when the app starts and holds it for the rest of the process.
 * onCreate registers this object for activity lifecycle callbacks, stores it as the static
 * instance, creates an HTTP client, installs the crash handler, resets the resource configuration,
 * applies the language, loads city and province data and starts the face recognition engine. The
 * static initializer sets SmartRefreshLayout's default header, footer and behaviour before any
 * layout is created. The started/stopped callbacks count visible activities to notice a return
 * from the background, and then apply the language again. The remaining getters and setters hold
 * shared state for other screens by reference.
 */
package com.allanix.jtwx;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.allanix.jtwx.bean.ExternalCourse;
import com.allanix.jtwx.cityPicker.CityListLoader;
import com.allanix.jtwx.exception.CrashHandler;
import com.allanix.jtwx.utils.LanguageUtil;
import com.jalralio.sdk.util.JalralioHelper;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

import dagger.hilt.android.HiltAndroidApp;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

@HiltAndroidApp
public class JtwxApplication extends Hilt_JtwxApplication implements Application.ActivityLifecycleCallbacks {
    // 头像
    private Bitmap head;
    // “我的任务”列表
    private ArrayList<HashMap<String, Object>> lst;
    // 社区最后的发表时间
    private Long prevPost;
    // 用于判断是否是负责人
    private Integer leader;
    // 状态匹配
    private Integer compatibility;
    private Bitmap face;
    private String language;
    // 安全学习课程列表集合
    private ArrayList<ExternalCourse> externalCourseList = new ArrayList<>();
    private List<ExternalCourse> externalCourseTreeList = new ArrayList<>();
    /**
     * Set only in onCreate, so getInstance returns null before the framework has called onCreate.
     */
    private static JtwxApplication myApplication;
    // okhttp全局管理
    private static OkHttpClient mOkHttpClient;
    /**
     * Defaults differ by field: the WiFi tip and course flush flags start true, and both
     * advertisement flags start false.
     */
    private Boolean showWiFiTipOnce = true;
    private Boolean courseFlush = true;
    private Boolean initAdvertisementInfoForHomeTo = false;
    private Boolean initAdvertisementInfoForAbovePlaylist = false;

    //报名课程状态
    private Map<String, Boolean> signUpCourseStatus = new HashMap<String, Boolean>();
    /**
     * Returns the live map, so a change made by one caller is seen by every other caller.
     */
    public Map<String, Boolean> getSignUpCourseStatus() {
        return signUpCourseStatus;
    }

    public void setSignUpCourseStatus(Map<String, Boolean> signUpCourseStatus) {
        this.signUpCourseStatus = signUpCourseStatus;
    }

    public static JtwxApplication getInstance() {
        return myApplication;
    }
    // 全局OkHttpClient，设置非代理模式
    public static OkHttpClient getHttpClient() {
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .proxy(Proxy.NO_PROXY)
                .build();
        return mOkHttpClient;
    }

    @Override
    public void onCreate() {
        // Hilt's generated base class does its setup in super.onCreate, so that call stays first.
        super.onCreate();
        this.registerActivityLifecycleCallbacks(this);
        // Stored before the helper calls below, so code they run can reach this object through
        // getInstance.
        myApplication = this;
        mOkHttpClient = new OkHttpClient();
        CrashHandler.getInstance().init(this); //全局异常捕获
        // initLanguage runs after this reset, so the reset cannot come after the locale it
        // applies.
        initTextSize();
        initLanguage();
        // City data and province data are loaded in two calls on the same loader singleton.
        CityListLoader.getInstance().loadCityData(this);
        CityListLoader.getInstance().loadProData(this);
        // 初始化人脸识别引擎, 登录时计算头像特征要等它就绪
        JalralioHelper.getInstance().init(this);
    }

    static {
        // A static block runs when the class loads, before onCreate, so these defaults are in
        // place before any SmartRefreshLayout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader header = new ClassicsHeader(context);
                header.setEnableLastTime(false);
                // An empty string leaves no last-refresh time text under the header.
                header.setLastUpdateText("");// 关闭上次刷新显示的时间
                header.setFinishDuration(300);// 加载完毕后保留头部
                return header;
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // This static field is shared by every ClassicsFooter. It is set on each footer
                // creation, so all footers made afterwards show empty finish text.
                ClassicsFooter.REFRESH_FOOTER_FINISH = "";
                ClassicsFooter footer = new ClassicsFooter(context);
                // A finish duration of 0 hides the footer as soon as loading completes, while the
                // header keeps its 300 ms.
                footer.setFinishDuration(0);
                footer.setDrawableSize(20);
                return footer;
            }
        });

        //全局设置默认的下拉刷新
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            @Override
            public void initialize(Context context, RefreshLayout layout) {
                //启用加载更多
                layout.setEnableAutoLoadMore(true);
                //禁止越界拖动
                layout.setEnableOverScrollDrag(false);
                //启用越界回弹
                layout.setEnableOverScrollBounce(true);
                //内容不满一页时也可加载更多
                layout.setEnableLoadMoreWhenContentNotFull(true);
                //刷新完成后滚动内容
                layout.setEnableScrollContentWhenRefreshed(true);
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
    }
    @Override
    public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivityResumed(Activity activity) {
    }
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    /**
     * appCount is the number of started activities minus the number stopped. When it falls to 0,
     * isRunInBackground is set. For example, A starts (1), B starts (2), A stops (1) and B stops
     * (0, background). The next start brings it to 1 and calls initLanguage again.
     */
    private boolean isRunInBackground;
    private int appCount;
    @Override
    public void onActivityStarted(Activity activity) {
        Log.e("TAG", "onActivityStarted");
        appCount++;
        // 如果当前程序在后台，就从后台过来了
        if (isRunInBackground) {
            Log.e("TAG", "从后台进入前台");
            // The flag is cleared before initLanguage, so later starts while the app is in the
            // foreground skip the language step.
            isRunInBackground = false;
            // 程序重新回到前台之后要做的事情
            initLanguage();
        }
    }
    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("TAG", "onActivityStopped");
        --appCount;
        // 所有Activity都已停止，程序进入后台
        if (appCount == 0) {
            isRunInBackground = true;
            Log.e("TAG", "进入了后台");
        }
    }

    Runnable checkTask = () -> {

    };

    public List<ExternalCourse> getExternalCourseTreeList() {
        return externalCourseTreeList;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are shared.
     */
    public void setExternalCourseTreeList(List<ExternalCourse> externalCourseTreeList) {
        this.externalCourseTreeList = externalCourseTreeList;
    }

    public Bitmap getFace() {
        return face;
    }

    public void setFace(Bitmap face) {
        this.face = face;
    }

    public Bitmap getHead() {
        return head;
    }

    public void setHead(Bitmap head) {
        this.head = head;
    }

    public ArrayList<HashMap<String, Object>> getLst() {
        return lst;
    }

    public void setLst(ArrayList<HashMap<String, Object>> lst) {
        this.lst = lst;
    }

    public Long getPrevPost() {
        return prevPost;
    }

    public void setPrevPost(Long prevPost) {
        this.prevPost = prevPost;
    }

    public Integer getLeader() {
        return leader;
    }

    public void setLeader(Integer leader) {
        this.leader = leader;
    }

    public Integer getCompatibility() {
        return compatibility;
    }

    public void setCompatibility(Integer compatibility) {
        this.compatibility = compatibility;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public ArrayList<ExternalCourse> getExternalCourseList() {
        return externalCourseList;
    }

    public Boolean getInitAdvertisementInfoForHomeTo() {
        return initAdvertisementInfoForHomeTo;
    }

    public void setInitAdvertisementInfoForHomeTo(Boolean initAdvertisementInfoForHomeTo) {
        this.initAdvertisementInfoForHomeTo = initAdvertisementInfoForHomeTo;
    }

    public Boolean getInitAdvertisementInfoForAbovePlaylist() {
        return initAdvertisementInfoForAbovePlaylist;
    }

    public void setInitAdvertisementInfoForAbovePlaylist(Boolean initAdvertisementInfoForAbovePlaylist) {
        this.initAdvertisementInfoForAbovePlaylist = initAdvertisementInfoForAbovePlaylist;
    }

    /**
     * Stores the caller's list by reference, the same way the tree list does.
     */
    public void setExternalCourseList(ArrayList<ExternalCourse> externalCourseList) {
        this.externalCourseList = externalCourseList;
    }
    public Boolean getShowWiFiTipOnce() {
        return showWiFiTipOnce;
    }
    public void setShowWiFiTipOnce(Boolean showWiFiTipOnce) {
        this.showWiFiTipOnce = showWiFiTipOnce;
    }
    public Boolean getCourseFlush() {
        return courseFlush;
    }
    public void setCourseFlush(Boolean courseFlush) {
        this.courseFlush = courseFlush;
    }
    /**
     * 固定textsize,避免字体大小改变导致布局变化
     */
    private void initTextSize() {
        // A fresh Configuration after setToDefaults has a font scale of 1, so the system font size
        // setting does not change text size in the app.
        Resources res = getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    private void initLanguage() {
        // Only on API levels below 26 is the locale forced to Simplified Chinese. On 26 and above
        // this method does nothing.
        if (Build.VERSION.SDK_INT < 26) {
            Locale locale = Locale.SIMPLIFIED_CHINESE;
            LanguageUtil.initAppLanguage(getApplicationContext(), locale);
        }
    }
}
