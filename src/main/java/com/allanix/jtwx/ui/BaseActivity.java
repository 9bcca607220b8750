/*
 * Base activity for the screens that extend it. onCreate adds the activity to ActivityController,
 * listens on the application context for broadcasts with action com.allanix.jtwx, applies the
 * stored language, then loads the pull-to-refresh labels from the localized strings. When the app
 * status is -1 it opens LoginActivity2 instead. onDestroy undoes both registrations, and a
 * language broadcast makes each live instance reapply the language and recreate itself.
 */
package com.allanix.jtwx.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.allanix.jtwx.R;
import com.allanix.jtwx.data.enumeration.Language;
import com.allanix.jtwx.data.model.AppStatusManager;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.Store;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseAc";

    /**
     * 账户信息（语言设置）的SharedPreferences
     */
    protected SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.allanix.jtwx");
        // The receiver is registered on the application context rather than the activity, so
        // onDestroy must also unregister it through getApplication(). Each instance registers its
        // own receiver.
        getApplication().registerReceiver(myBroadcastReceive, intentFilter);
        //切换App国际化语言
        changeAppLanguage();
        // These lines run after changeAppLanguage so that getString resolves the labels in the
        // newly applied locale. They replace the Chinese defaults set by the static block.
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_refresh_now);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_complete);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_failed);
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.release_to_next);
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.last_update_time);
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_pulling);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.no_more_data);
        //如果用户未登录则显示登录活动并结束当前活动
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            // finish() only schedules closing, so a subclass's onCreate still runs after
            // super.onCreate returns, even when this redirect happens.
            startActivity(new Intent(this, LoginActivity2.class));
            finish();
        }
    }

    /**
     * 切换App的国际化语言
     */
    public void changeAppLanguage() {
        // Only the stored values zh_CN and un are mapped to locales. A null or empty value leaves
        // the configuration untouched.
        Resources resources = getResources();
        String sta = Store.getLanguageLocal(this);
        if (sta != null && !"".equals(sta)) {
            Locale locale = null;
            if (sta.equals("zh_CN")) { // 中文
                locale = Locale.SIMPLIFIED_CHINESE;
            } else if (sta.equals("un")) { // 维吾尔语
                // "un" is passed unchanged as the language code.
                locale = new Locale(sta, Locale.CHINESE.getCountry());
            }
            // 应用用户选择的语言
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration config = resources.getConfiguration();
            // The chosen locale is written into the current configuration and applied, so later
            // string lookups on these resources use it.
            config.locale = locale;
            resources.updateConfiguration(config, dm);
        }
    }

    /**
     * A broadcast whose msg extra equals EVENT_REFRESH_LANGUAGE reapplies the language and
     * recreates this activity. Other messages are only logged.
     */
    BroadcastReceiver myBroadcastReceive = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("广播", "----接收到的是----" + intent.getStringExtra("msg"));
            String msg = intent.getStringExtra("msg");
            if ("EVENT_REFRESH_LANGUAGE".equals(msg)) {
                changeAppLanguage();
                // recreate() rebuilds the activity so its views reload strings in the new locale.
                // onDestroy then unregisters this receiver, and the new instance registers a fresh
                // one.
                recreate();
            }
        }
    };

    protected String getErrorTip() {
        return getString(R.string.server_exception_data_request_failed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
        // 在Activity销毁的时候取消注册广播
        getApplication().unregisterReceiver(myBroadcastReceive);
    }

    /**
     * 获取参数language
     */
    public Language getLanguageParam() {
        // 获取Preferences
        sp = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        // This reads the accountInfo preferences, not Store, and also sets the sp field. A missing
        // key defaults to 汉语 and gives CHINESE, 维吾尔语 gives UYGHUR, and any other value returns
        // null.
        if (sp.getString("language", "汉语").equals("汉语")) {
            return Language.CHINESE;
        } else if (sp.getString("language", "汉语").equals("维吾尔语")) {
            return Language.UYGHUR;
        }
        return null;
    }

    static {
        // Runs once when the class loads, giving the library's static labels Chinese text until
        // the first onCreate replaces them.
        ClassicsHeader.REFRESH_HEADER_REFRESHING = "正在刷新...";
        ClassicsHeader.REFRESH_HEADER_LOADING = "正在加载...";
        ClassicsHeader.REFRESH_HEADER_RELEASE = "释放立即刷新";
        ClassicsHeader.REFRESH_HEADER_FINISH = "刷新完成";
        ClassicsHeader.REFRESH_HEADER_FAILED = "刷新失败";
        ClassicsHeader.REFRESH_HEADER_SECONDARY = "释放进入二楼";
        ClassicsHeader.REFRESH_HEADER_UPDATE = "上次更新 M-d HH:mm";
        ClassicsHeader.REFRESH_HEADER_PULLING = "下拉可以刷新";

        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多数据了";

    }
}
