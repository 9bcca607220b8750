/*
 * Base activity that adds itself to a shared activity registry, applies the stored app language
 * and replaces the pull-to-refresh header and footer texts with localized resources. onCreate
 * registers the activity and a broadcast receiver on the application context, sets the locale,
 * then reads the strings. onDestroy undoes the registration and removes the receiver. A broadcast
 * whose msg extra is "EVENT_REFRESH_LANGUAGE" makes each live instance reapply the locale and
 * recreate itself.
 */
package com.allanix.jtwx.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.allanix.jtwx.R;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.Store;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.util.Locale;

public class MainBaseActivity extends AppCompatActivity {

    private static final String TAG ="MainBaseAc";
    static {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.allanix.jtwx");
        // 注册广播接收器
        getApplication().registerReceiver(myBroadcastReceive,intentFilter);
        // Must run before the getString calls below so that they read strings for the newly
        // applied locale.
        changeAppLanguage();
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refreshing);
        ClassicsHeader.REFRESH_HEADER_LOADING = getString(R.string.loading);
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.release_refresh_now);
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_complete);
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_failed);
        ClassicsHeader.REFRESH_HEADER_SECONDARY = getString(R.string.release_to_next);
        ClassicsHeader.REFRESH_HEADER_UPDATE = getString(R.string.last_update_time);
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_pulling);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = getString(R.string.no_more_data);
    }

    public void changeAppLanguage() {
        String local = Store.getLanguageLocal(this);
        // A null or empty stored value leaves the current configuration untouched.
        if (local != null && !"".equals(local)) {
            // 本地语言设置
            Locale myLocale =null;
            if (local.equals("zh_CN")){
                myLocale = Locale.SIMPLIFIED_CHINESE;
            }else if (local.equals("un")){
                myLocale = new Locale("un", Locale.CHINESE.getCountry());
            }
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        }
    }
    BroadcastReceiver myBroadcastReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("广播", "----接收到的是----" + intent.getStringExtra("msg"));
            // Putting the constant first avoids a NullPointerException when the msg extra is
            // missing.
            if("EVENT_REFRESH_LANGUAGE".equals(intent.getStringExtra("msg"))){
                changeAppLanguage();
                // recreate rebuilds the activity under the updated locale; onDestroy then
                // unregisters this receiver, and the new instance registers a fresh one.
                recreate();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
        getApplication().unregisterReceiver(myBroadcastReceive);
    }
}
