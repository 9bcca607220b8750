/*
 * Lets the user draw a signature, save it as an image file and upload it, with the user's ID-card
 * number, as a multipart form to the server's setSignature path. In onCreate the SignatureView
 * gets its paint and canvas settings and the clear and save buttons get listeners. A save click
 * stores the drawn image in the signature field and then calls uploadFiles, which runs the request
 * synchronously and on success opens a confirmation dialog. The back key and the dialog's confirm
 * button both finish this screen after starting another one.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.RunningContext;
import com.allanix.jtwx.utils.SignatureView;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 个人签名
 */

public class SignatureActivity extends BaseActivity {
    /**
     * Holds the file from the latest save; uploadFiles reads it, so it must be set before the
     * upload runs.
     */
    private File signature = null;
    private DBOpenHelper dbOpenHelper;
    private AlertDialog.Builder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_autograph);
        // Registered here and removed in onDestroy; keep the two calls paired.
        ActivityController.addActivity(this);
        final SignatureView signatureView = findViewById(R.id.signature);
        // Built on the application context and closed in onDestroy.
        dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        signatureView.setPaintColor(Color.BLACK);
        signatureView.setPaintWidth(20);
        signatureView.setCanvasColor(Color.WHITE);
        Button clear = (Button) findViewById(R.id.clear);
        // Clearing the canvas is followed by reapplying the same colour and width values set
        // above, so strokes after a clear look like the first ones; change both sets together.
        clear.setOnClickListener(v -> {
            signatureView.clear();
            signatureView.setPaintColor(Color.BLACK);
            signatureView.setPaintWidth(20);
            signatureView.setCanvasColor(Color.WHITE);
        });
        Button save = (Button) findViewById(R.id.save);

        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // The listener is attached from a task handed to ThreadUtils, but Android delivers
                // the click on the main thread, so the save and the blocking upload below run
                // there.
                save.setOnClickListener(view -> {
                    //将签名保存为图片格式
                    SignatureView.verifyStoragePermissions(SignatureActivity.this);
                    try {
                        // If save throws IOException, the upload is skipped and only the stack
                        // trace is printed.
                        signature = signatureView.save();
                        uploadFiles();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
            }
        });


    }

    //上传签名到远程服务器
    private void uploadFiles() {
        ArrayList<File> files = new ArrayList<File>();
        //将签名上传到服务器时需要用户的身份信息
        User user = (User) dbOpenHelper.getUserData().get(0);
        String idcard = user.getIdcard();
        Map parameters = new HashMap<Object, Object>();
        parameters.put("IDnumber", idcard);
        //构造表单数据
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);
        // Entries with a null value are skipped, so a null ID-card number sends the form without
        // the IDnumber field.
        Iterator iterator = parameters.keySet().iterator();
        while (iterator.hasNext()) {
            String keyName = (String) iterator.next();
            if (parameters.get(keyName) != null) {
                requestBody.addFormDataPart(keyName, parameters.get(keyName).toString());
            }
        }
        // The image goes in the field named signature, carrying the file's own name and typed as
        // multipart/form-data.
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), signature);
        requestBody.addFormDataPart("signature", signature.getName(), body);
        MultipartBody multipartBody = requestBody.build();

        // 构建请求
        Request request = new Request.Builder()
                .post(multipartBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(Constant.BASEURL + "/user/setSignature")
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        //允许在当前线程发起网络请求
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                LogUtil.i("请求成功");
                // The check status is set to 1 only after a successful response, just before the
                // dialog opens.
                RunningContext.setPhotoCheckStatus(1);
                showOne();
            } else {
                Log.e("", "请求失败!!!");
                // The toast is posted with runOnUiThread; an IOException below is only logged and
                // shows the user nothing.
                runOnUiThread(() -> ToastUtil.showToastLong(getString(R.string.request_failed)));
            }
        } catch (IOException e) {
            Log.e("", String.valueOf(e.getMessage()));

        }
    }

    //显示上传签名成功信息
    private void showOne() {
        String title = getString(R.string.reminder);
        String confirm = getString(R.string.confirm);
        String message = getString(R.string.submitted_your_signature_photo_tip);
        // The dialog cannot be cancelled, so confirm is the only way out: it opens
        // ShowMyAutographActivity and finishes this screen.
        builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        //跳转到签名显示界面并关闭当前界面
                        startActivity(new Intent(SignatureActivity.this, ShowMyAutographActivity.class));
                        finish();
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back opens the navigation screen with extra id 3 and finishes this one;
            // super.onKeyDown still runs afterwards.
            Intent intent = new Intent(SignatureActivity.this, ActivityNavigationBar.class);
            intent.putExtra("id", 3);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityController.removeActivity(this);
        dbOpenHelper.close();
    }
}
