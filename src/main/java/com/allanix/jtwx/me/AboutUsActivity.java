/*
 * Shows the app name and the build's version name, and closes the screen when the back button is
 * tapped.
 */
package com.allanix.jtwx.me;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.allanix.jtwx.BuildConfig;
import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView appName = findViewById(R.id.about_us_app_name);
        TextView version = findViewById(R.id.about_us_version);
        appName.setText(getString(R.string.app_name));
        // VERSION_NAME is passed as the format argument of the about_us_version string resource.
        version.setText(getString(R.string.about_us_version, BuildConfig.VERSION_NAME));

        Button back = findViewById(R.id.about_us_back);
        back.setOnClickListener(v -> finish());
    }
}
