/*
 * Lets the stored user pick a profile photo and enter a name and ID-card number, then uploads them
 * in one multipart form and saves the result locally. A photo comes either from the camera, which
 * writes into tempImg1, goes through the system cropper and is then rotated by its EXIF angle, or
 * from the album, which is rotated the same way. Both routes end in saveBitmap, which writes the
 * JPEG held in icon. On a successful save the server's stored photo is downloaded again, put into
 * the application's head image, and face features are computed from it into RunningContext on the
 * download callback thread.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AppUtils;
import com.allanix.jtwx.utils.BitMapUtils;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.RunningContext;
import com.allanix.jtwx.utils.ToastUtil;
import com.jalralio.sdk.JalralioImageData;
import com.jalralio.sdk.JalralioPointF;
import com.jalralio.sdk.JalralioRect;
import com.jalralio.sdk.util.JalralioHelper;
import com.jalralio.sdk.util.JalralioUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InformationEditActivity extends Hilt_InformationEditActivity implements View.OnClickListener {

    /**
     * Filled in by Hilt before onCreate's body runs, through the generated members injector that
     * writes this package-visible field.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    private AlertDialog.Builder builder;

    ImageView backImageView;
    ImageView iconImageView;
    EditText nameEditText;
    EditText idcardEditText;
    Button saveButton;

    /**
     * Shared by camera, startPhotoZoom and onActivityResult: the camera writes the shot here and
     * the cropper overwrites the same file, so it must stay set across both activity results.
     */
    private File tempImg1;//原始图片

    /**
     * Last chosen or downloaded head bitmap; saveBitmap and the download callback both assign it.
     */
    private Bitmap iconBitmap;          // 头像
    /**
     * JPEG file that is uploaded as the "head" part; set only by saveBitmap, so saving is refused
     * until an image has been picked on this screen.
     */
    private File icon = null;           // 头像文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);

        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.information_edit);

        /**
         * 解决目前API禁止传递file://的问题，
         * 设置空的VmPolicy，禁止调用安全检测
         */
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        initBaseView();
    }

    private void initBaseView() {
        backImageView = (ImageView) findViewById(R.id.backImageView);
        iconImageView = (ImageView) findViewById(R.id.iconImageView);
        nameEditText = (EditText) findViewById(R.id.nameEditText);
        idcardEditText = (EditText) findViewById(R.id.idcardEditText);
        saveButton = (Button) findViewById(R.id.saveButton);

        backImageView.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Uses the first stored user, so at least one row must exist; get(0) throws on an empty
        // list.
        ArrayList<User> userList = mDBOpenHelper.getUserData();
        User user = userList.get(0);
        // A name or ID number already on record is shown and locked, so only empty fields can be
        // edited.
        if (user.getName() != null && !TextUtils.isEmpty(user.getName())) {
            nameEditText.setText(user.getName());
            nameEditText.setEnabled(false);
        }
        if (user.getIdcard() != null && !TextUtils.isEmpty(user.getIdcard())) {
            idcardEditText.setText(user.getIdcard());
            idcardEditText.setEnabled(false);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.backImageView) {
            // Going back always opens the navigation screen as a new activity and closes this one.
            Intent intent = new Intent(this, ActivityNavigationBar.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.iconImageView) {
            showList();
        } else if (id == R.id.saveButton) {
            updateUserBaseInfo();
        }
    }

    /**
     * 选择拍照或者相册
     */
    private void showList() {
        final String[] items = {getString(R.string.photo_upload), getString(R.string.photo_album)};
        builder = new AlertDialog.Builder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Indexes match the items array: 0 is the camera entry and 1 is the album
                        // entry.
                        switch (i) {
                            case 0:
                                camera();
                                break;
                            case 1:
                                photos();
                                break;
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 拍照
     */
    private void camera() {
        // The runtime permission check applies from Android 6.0 up; without the grant, this call
        // asks for it with request code 1 and returns without launching the camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            }
        }
        try {
            // A millisecond timestamp names the file, so each shot gets its own file in the
            // external cache directory.
            tempImg1 = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            if (tempImg1.exists()) {
                return;
            }
            // The empty file is created first and passed as EXTRA_OUTPUT, so the camera writes the
            // full-size picture into it rather than returning a thumbnail; result code 1 then
            // leads to cropping.
            if (tempImg1.createNewFile()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImg1));
                startActivityForResult(intent, 1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 相册
     */
    private void photos() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 sends the chosen image's content URI to scaleImage in onActivityResult.
        startActivityForResult(intent, 2);
    }

    /**
     * 更新用户基本信息之前的参数检查
     */
    private Boolean checkParameterForUpdate() {
        // 检查头像
        if (icon == null) {
            // Checks run in a fixed order (photo, then name, then ID number), and only the first
            // failure is shown as a toast.
            ToastUtil.showToast(getString(R.string.tip_upload_user_icon));
            return false;
        }

        // 检查姓名
        if (TextUtils.isEmpty(nameEditText.getText())) {
            ToastUtil.showToast(getString(R.string.tip_user_name));
            return false;
        } else if (!AppUtils.isChineseName(nameEditText.getText().toString())) {
            ToastUtil.showToast(getString(R.string.tip_format_user_name));
            return false;
        }

        // 检查身份证号
        if (idcardEditText.getText() == null || idcardEditText.getText().equals("")) {
            ToastUtil.showToast(getString(R.string.tip_user_idcard));
            return false;
        } else if (!AppUtils.isIDCard(idcardEditText.getText().toString())) {
            ToastUtil.showToast(getString(R.string.tip_format_user_idcard));
            return false;
        }
        return true;
    }


    /**
     * 用户身份基本信息更新
     */
    private void updateUserBaseInfo() {

        // 检查参数
        if (!checkParameterForUpdate()) {
            return;
        }

        // 发送用户身份基本信息更新请求
        Log.e("updateUserBaseInfo", "into updateUserBaseInfo method.");
        uploadRequest();
    }

    private void uploadRequest() {

        Map<Object, Object> params = new HashMap<>();

        //从数据库获取个人信息
        ArrayList<User> userList = mDBOpenHelper.getUserData();

        //向params添加数据
        String name = nameEditText.getText().toString();
        String idcard = idcardEditText.getText().toString();
        // The token and the unchanged phone, gender and other fields come from the first stored
        // user and are written back with the new values after success.
        User user = userList.get(0);
        params.put("token", user.getToken());
        params.put("name", name);
        params.put("idcard", idcard);

        // 向服务器发送用户身份基本信息更新请求
        MultipartBody.Builder builder = new MultipartBody.Builder();
        Set setEntry = params.keySet(); // 获取key值集合
        // Every entry becomes a plain text form part; HashMap order is unspecified, so the parts
        // may be sent in any order.
        for (Object item : setEntry) {
            builder.addFormDataPart(item.toString(), params.get(item).toString());
        }

        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), icon);

        // The photo goes in a part named "head" with the cache file's timestamp name as its
        // filename.
        builder.addFormDataPart("head", icon.getName(), fileBody);
        RequestBody requestBody = builder.setType(MultipartBody.FORM).build();
        Request request = new Request.Builder()
                .post(requestBody)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(Constant.BASEURL + "/user/updateBaseInfo")
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);

        // permitAll lets the synchronous execute below run on the thread that called it, the UI
        // thread when coming from a click, without the network-on-main-thread check.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // try-with-resources closes the response on every path, including the early error
        // branches.
        try (Response response = call.execute()) {
            if (response.isSuccessful()) {
                RestResult restResult = new Gson().fromJson(response.body().string(), RestResult.class);

                if (restResult != null && restResult.getStatus() == 200) {
                    // Gson maps untyped JSON objects to LinkedTreeMap, so data must be a JSON
                    // object here.
                    LinkedTreeMap<String, Object> result = (LinkedTreeMap<String, Object>) restResult.getData();
                    String headPhoto = null;
                    if (result.containsKey("icon")) {
                        headPhoto = result.get("icon").toString();
                    }

                    Log.e("updateBaseInfoheadPhoto", String.valueOf(headPhoto));
                    // 请求成功
                    LogUtil.i(getString(R.string.qq_success));
                    // Status 0 is set before the download starts so that calcFeatsA, run from its
                    // callback, does the face extraction instead of falling back to the default
                    // array.
                    RunningContext.setPhotoCheckStatus(0);
                    //修改相应的参数，同时更新本地存储、数据库
                    String url = Constant.IMGBASEURL + "upload/user/" + ((Double) result.get("uid")).intValue() + "/" + headPhoto;
                    try {
                        // Only queues the download; the bitmap and features arrive later on an
                        // OkHttp thread, after the dialog below may already be showing.
                        getBitmap(url);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //更新userInfoStatus、基本信息
                    User.setInfoStatus("STANDARD");
                    // The local user row is rewritten with the new name, ID number and server
                    // photo name while the other fields are kept.
                    mDBOpenHelper.addUser(name, user.getToken(),
                            idcard, user.getPhone(),
                            user.getGender(), user.getLeader(),
                            user.getCompatibility(), headPhoto);
                    new androidx.appcompat.app.AlertDialog.Builder(this)
                            .setTitle(getString(R.string.success_tip))
                            .setMessage(getString(R.string.successful_completion_of_basic_information))
                            .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the dialog is the only way this success path
                                    // finishes the activity.
                                    finish();
                                }
                            })
                            .create()
                            .show();
                } else {
                    // 请求错误
                    runOnUiThread(() -> {
                        LogUtil.e(getString(R.string.request_failed_return_information) + (restResult != null ? restResult.getError() : null));
                        // Shows the server's error text when there is one, otherwise a generic
                        // failure message.
                        ToastUtil.showToast(restResult != null && restResult.getError() != null ? restResult.getError() : getString(R.string.request_failed_return_information));
                    });
                }
            }else{
                runOnUiThread(() -> {
                    Log.e("", getString(R.string.request_failed));
                    ToastUtil.showToastLong(getString(R.string.request_failed));
                });
            }
        } catch (IOException e) {
            Log.e("", getString(R.string.request_failed), e);
            runOnUiThread(() -> ToastUtil.showToastLong(getString(R.string.request_failed)));
        }
    }

    private void getBitmap(String URL) throws IOException {
        //创建一个OkHttpClient对象
        OkHttpClient okHttpClient=new OkHttpClient();
        //创建一个请求
        final Request request=new Request.Builder()
                .get()
                .url(URL)
                .build();
        //异步处理
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The flag is set even on failure, so anything waiting for the features
                // computation is not left waiting.
                RunningContext.setFeatsACaled(true);
                Log.e("gethead","fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                Bitmap bitmap= BitmapFactory.decodeStream(inputStream);
                // Runs on OkHttp's callback thread; the bitmap is stored for the application
                // before features are computed from it.
                iconBitmap = bitmap;
                JtwxApplication.getInstance().setHead(iconBitmap);
                calcFeatsA();
                inputStream.close();
            }
        });
    }
    private void calcFeatsA() {
        // Any status other than 0 stores the default float array and skips detection.
        if (!RunningContext.getPhotoCheckStatus().equals(0)) {
            RunningContext.setFeatsA(JalralioHelper.defaultFloatArray);
            RunningContext.setFeatsACaled(true);
            return;
        }
        // Blocks the callback thread, checking once a second, until the face engine reports ready;
        // it has no time limit.
        while (!RunningContext.isJalralioReady()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Bitmap imgA = JtwxApplication.getInstance().getHead();
        if (imgA == null) {
            RunningContext.setFeatsACaled(true);
            return;
        }
        // Tall images are scaled by 800 / height, so a 1600-pixel-high head gets factor 0.5 (800
        // high); the scaled copy replaces the stored head.
        if (imgA.getHeight() > 800) {
            imgA = BitMapUtils.scale(imgA, 800f / imgA.getHeight());
            JtwxApplication.getInstance().setHead(imgA);
        }
        JalralioImageData jalralioImageData = JalralioUtil.ConvertToJalralioImageData(imgA);
        JalralioRect[] rects = JalralioHelper.getInstance().faceDetector.Detect(jalralioImageData);
        // With no face found, the flag is set and no features are stored; each return path in this
        // method sets the flag.
        if (rects == null || rects.length < 1) {
            Log.d("LoginActivity", "onPictureTaken: 图像A没有头像");
            RunningContext.setFeatsACaled(true);
            return;
        }
        // Landmarks for the first detected face fill five points, which the recognizer needs for
        // extraction.
        JalralioPointF[] points = new JalralioPointF[5];
        JalralioHelper.getInstance().faceLandmarker.mark(jalralioImageData, rects[0], points);

        // The output array is sized by the recognizer itself before Extract writes into it.
        float[] features = new float[JalralioHelper.getInstance().faceRecognizer.GetExtractFeatureSize()];
        JalralioHelper.getInstance().faceRecognizer.Extract(jalralioImageData, points, features);
        RunningContext.setFeatsA(features);
        RunningContext.setFeatsACaled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored, so tempImg1 and icon keep their previous values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (tempImg1 != null) {
                        // A camera result (code 1) goes on to the cropper, which writes back into
                        // the same file.
                        startPhotoZoom(Uri.fromFile(tempImg1));
                    }
                    break;
                //这里用来返回来自相册的图片，处理图片方向后
                // 调用saveBitmap()方法保存成位图，放到imageView控件里面
                case 2:
                    if (data != null) {
                        scaleImage(data.getData());
                    }
                    break;
                case 3:
                    //直接就用我临时生成的那个img文件，用缩放方法处理一下就行啦
                    if (tempImg1 != null) {
                        // A crop result (code 3) reads the file the cropper overwrote.
                        scaleImaget(Uri.fromFile(tempImg1));
                    }
                    break;
            }
        }
    }

    /**
     * 直接调用系统裁切图片功能，并把裁切成功后的高清图保存到自己生成的图片路径中
     *
     * @param uri 要裁剪的图片uri
     */
    public void startPhotoZoom(Uri uri) {
        //构建隐士意图来启动裁切程序
        Intent intent = new Intent("com.android.camera.action.CROP");
        //设置数据uri和类型为图片类型
        intent.setDataAndType(uri, "image/*");
        // 显示View为可裁剪的
        intent.putExtra("crop", "true");
        // 裁剪的出的图片大小比例
        intent.putExtra("aspectX", 500);
        // The aspect 500:800 reduces to 5:8, and the output size 225 x 360 has the same 5:8 ratio,
        // so the cropped image is not stretched.
        intent.putExtra("aspectY", 800);
        // 输出图片大小
        intent.putExtra("outputX", 225);
        intent.putExtra("outputY", 360);
        // The cropped output overwrites tempImg1, and request code 3 picks it up in
        // onActivityResult.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImg1));
        startActivityForResult(intent, 3);

    }

    /**
     * 将来自相册的原图片按拍摄角度旋转后，加载到imageView控件显示。
     *
     * @param uri 从相册页中获取的图片uri地址
     */
    private void scaleImage(Uri uri) {
        Matrix matrix = new Matrix();
        //查询媒体库，获取图片文件路径
        Cursor cursor = managedQuery(uri, new String[]{
                        MediaStore.Images.Media.DATA},
                null, null, null);
        // The media store's DATA column gives the file path that ExifInterface needs to read the
        // orientation.
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String imgPath = cursor.getString(column_index);

        // 图片角度判断处理
        int degree = readPictureDegree(imgPath);

        try {
            //去媒体文件库中选择获取uri得到的bitmap；
            Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // 获得图片的宽高
            int width = photo.getWidth();
            int height = photo.getHeight();
            // 判断图片尺寸
            if (width <= 800 && height <= 800) {
                saveBitmap(photo);
            } else {
                // 图片尺寸大于标准尺寸，按拍摄角度旋转图片
                if (width > height) {
                    // Both branches do the same thing; for example a 4000 x 3000 picture with EXIF
                    // 90 comes out as 3000 x 4000.
                    matrix.postRotate(degree);
                    saveBitmap(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true));
                } else {
                    matrix.postRotate(degree);
                    saveBitmap(Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按拍摄角度旋转拍照图片
     *
     * @param uri 图片
     */
    private void scaleImaget(Uri uri) {
        Matrix matrix = new Matrix();
        int degree = readPictureDegree(uri.getPath());
        try {
            //去媒体文件库中选择获取uri得到的bitmap；
            Bitmap tempBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            // 获得图片的宽高
            int width = tempBitmap.getWidth();
            int height = tempBitmap.getHeight();
            // 判断图片尺寸
            if (width <= 800 && height <= 800) {
                saveBitmap(tempBitmap);
            } else {

                // 图片尺寸大于标准尺寸，拍照时旋转图片
                if (width > height) {
                    matrix.postRotate(degree);
                    saveBitmap(Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true));
                } else {
                    matrix.postRotate(degree);
                    saveBitmap(Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存位图到缓存目录，并显示到头像控件
     *
     * @param bitmap 头像位图
     */
    private void saveBitmap(Bitmap bitmap) {
        // Each save makes a new timestamped file, so icon always points at the latest choice.
        icon = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        iconBitmap = bitmap;
        // The image is shown before the file is written; if writing fails the exception is only
        // printed.
        iconImageView.setImageBitmap(bitmap);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(icon));
            // JPEG at quality 80 is what gets uploaded as the head part.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            Log.e("TAG", "原图被旋转角度： ========== " + orientation);
            // Only the three plain rotations map to an angle; normal, undefined, flipped or
            // transposed orientations, and a failed read, all give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
}
