/*
 * Shows one picture from a news article full screen. The intent supplies the list of image
 * addresses, the index of the tapped one and the article title. The picture is loaded with Glide,
 * and tapping it closes the page.
 */
package com.allanix.jtwx.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.Constant;

import java.util.ArrayList;

/**
 * 新闻正文中的图片大图查看，点击图片返回
 */
public class PhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        Intent intent = getIntent();
        // 正文中全部图片的地址及被点击图片的序号
        ArrayList<String> urls = intent.getStringArrayListExtra("url");
        // Without a position extra the first picture is shown.
        int position = intent.getIntExtra("position", 0);
        String newsTitle = intent.getStringExtra("newsTitle");

        TextView title = findViewById(R.id.photo_title);
        title.setText(newsTitle);

        ImageView image = findViewById(R.id.photo_image);
        // The loading drawable shows while fetching, and load_fail replaces it if the request
        // fails.
        Glide.with(this)
                .load(toAbsoluteUrl(urls.get(position)))
                .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.load_fail))
                .into(image);
        image.setOnClickListener(v -> finish());
    }

    /**
     * 正文里的相对地址（如 /upload/...）按图片服务器地址补全
     */
    private static String toAbsoluteUrl(String source) {
        // Addresses that already carry a scheme are used unchanged.
        if (source.startsWith("http://") || source.startsWith("https://")) {
            return source;
        }
        // A leading slash is dropped before the base address is prepended, so "/upload/a.jpg" and
        // "upload/a.jpg" end up as the same address.
        return Constant.IMGBASEURL + (source.startsWith("/") ? source.substring(1) : source);
    }
}
