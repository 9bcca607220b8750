/*
 * Shows the user's saved signature image on this screen. onCreate first draws any bytes already
 * held in the static User.qianming, then loadAutograph asks the server for the current signature
 * with the token of the first locally stored user. On success the bytes replace User.qianming and
 * are drawn on the UI thread through showAutograph. Pressing back closes the screen, and if it is
 * the last one in the task it first opens the navigation screen.
 */
package com.allanix.jtwx.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.Constant;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 我的签名：显示已保存的签名图片
 */
public class ShowMyAutographActivity extends BaseActivity {

    /**
     * Target view for the decoded bitmap. It is written only on the UI thread, either directly in
     * onCreate or through runOnUiThread.
     */
    private ImageView autographImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_my_autograph);
        autographImage = findViewById(R.id.autograph_image);
        Button back = findViewById(R.id.autograph_back);
        back.setOnClickListener(v -> onBackPressed());

        // 我的页面刚取到的签名先显示出来
        if (User.qianming != null) {
            showAutograph(User.qianming);
        }
        // 签名页面刚上传的新签名要从服务器重新获取
        loadAutograph();
    }

    /**
     * Throws if the local user table is empty, because get(0) is called without a size check.
     */
    private void loadAutograph() {
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        User user = dbOpenHelper.getUserData().get(0);
        Map<String, Object> map = new HashMap<>();
        map.put("token", user.getToken());
        // enqueue runs the request off the main thread, and the callbacks below also run there, so
        // view work must be posted back.
        HttpNet.asynPostMapRequest(map, Constant.BASEURL + "/user/getMyAutograph").enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RestResult result = new Gson().fromJson(response.body().string(), RestResult.class);
                // Any non-200 status, empty data or unparsable body is silently ignored, which
                // leaves the cached image on screen.
                if (result != null && result.getStatus() == 200 && result.getData() != null) {
                    // 服务器把图片字节按ISO-8859-1放在字符串里
                    byte[] autograph = result.getData().toString().getBytes("ISO-8859-1");
                    // The static cache is updated so the next opening of this screen can draw at
                    // once.
                    User.qianming = autograph;
                    runOnUiThread(() -> showAutograph(autograph));
                }
            }

            // On failure nothing is shown and the cached image, if any, stays.
            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * decodeByteArray returns null for bytes that are not a decodable image, and in that case the
     * view is left unchanged.
     */
    private void showAutograph(byte[] autograph) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(autograph, 0, autograph.length);
        if (bitmap != null) {
            autographImage.setImageBitmap(bitmap);
        }
    }

    /**
     * finish() runs in both branches, so this screen never stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        // 登录后签名完成时下面没有其他页面，返回到主页面“我的”
        if (isTaskRoot()) {
            Intent intent = new Intent(this, ActivityNavigationBar.class);
            intent.putExtra("id", 3);
            startActivity(intent);
        }
        finish();
    }
}
