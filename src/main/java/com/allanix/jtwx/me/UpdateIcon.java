/*
 * Lets the user supply two photos, an ID card image and a head photo, and upload both together.
 * Tapping either image sets now to 0 or 1. Once camera and storage permissions are held, showList
 * offers the camera (request 1, then cropping as request 3) or the gallery (request 2).
 * onActivityResult passes each result to scaleImage or scaleImaget, which rotate the image by its
 * EXIF orientation and hand it to saveBitmap, where now decides whether it becomes idcard or icon.
 * The upload button posts both files only when both exist, and success leads through a
 * confirmation dialog to LoginActivity2.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.Constant;
import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.ui.LoginActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.RunningContext;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传头像和身份证照片
 */
@AndroidEntryPoint
public class UpdateIcon extends  Hilt_UpdateIcon implements OnClickListener {
	@Inject
	DBOpenHelper mDBOpenHelper;

	private Button upload,back;
	private SharedPreferences sp;
	private ImageView upIdcard,upNewIcon;
	/**
	 * Camera capture file in the external cache, also used as the crop output, so request 3 reads
	 * back this same file.
	 */
	private File tempImg1;
	private Bitmap idcardBitmap,iconBitmap;
	private AlertDialog.Builder builder;
	/**
	 * Which photo is being chosen: 0 for the ID card, 1 for the head photo, null until an image is
	 * tapped; startPhotoZoom and saveBitmap both branch on it.
	 */
	private Integer now=null;
	/**
	 * Read from the "photoPassed" extra and true when that extra is absent; false hides the back
	 * button and makes the back key go to LoginActivity.
	 */
	private Boolean photoPassed;
	/**
	 * JPEG files written by saveBitmap; the upload runs only when both idcard and icon are
	 * non-null.
	 */
	private File idcard=null;
	private File icon=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		builder.detectFileUriExposure();

		sp = getSharedPreferences("accountInfo", MODE_PRIVATE);
		setContentView(R.layout.activity_update_icon);
		photoPassed = getIntent().getBooleanExtra("photoPassed",true);
		initView();
		// Asks at start; showList checks again and asks instead of opening the chooser if either
		// permission is still missing.
		if (ActivityCompat.checkSelfPermission(UpdateIcon.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(UpdateIcon.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					0);
		}
	}

	@Override
	protected void onNewIntent( Intent intent){
		super.onNewIntent(intent);
		setIntent(intent);
	}


	private void initView() {


		back= (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		if(!photoPassed){
			back.setVisibility(View.GONE);
		}
		back.setOnClickListener(new OnClickListener() {
			/**
			 * 跳转到个人信息界面
			 */
			@Override
			public void onClick(View v) {
				// Passes id 3, the same value onKeyDown sends, and finishes this activity so it
				// does not stay on the back stack.
				Intent intent = new Intent(UpdateIcon.this,InformationActivity.class);
				intent.putExtra("id",3);
				startActivity(intent);
				UpdateIcon.this.finish();
			}
		});
		upIdcard= (ImageView) findViewById(R.id.up_idcard);
		upIdcard.setOnClickListener(this);
		upIdcard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				now=0;
				showList();
			}
		});
		upNewIcon= (ImageView) findViewById(R.id.up_new_icon);
		upNewIcon.setOnClickListener(this);
		upNewIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				now=1;
				showList();
			}
		});

		upload=(Button)findViewById(R.id.save_update_icon);
		upload.setOnClickListener(this);
		upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two checks run independently, so with neither photo both toasts are shown
				// and nothing is uploaded.
				if(idcard==null)
					ToastUtil.showToast(getString(R.string.tip_upload_user_idcard_photo));
				if(icon==null)
					ToastUtil.showToast(getString(R.string.tip_upload_user_icon));
				if(idcard!=null&&icon!=null) {
					uploadFiles();
				}
			}
		});
	}


	/*
	上传图片文件到服务器
	 */
	private void uploadFiles() {

		Map<String,Object> params = new HashMap<>();
		// Only the first stored user row is used, so list.get(0) needs at least one row.
		List<User> list =mDBOpenHelper.getUserData();
		User user = list.get(0);
		params.put("token",user.getToken());
		params.put("idcard",user.getIdcard());

		MultipartBody.Builder builder = new MultipartBody.Builder();
		// Each value goes through toString, so token and idcard must be non-null.
		for (String key : params.keySet()) {
			builder.addFormDataPart(key, params.get(key).toString());
		}
		// The ID card goes in part "sfz" and the head photo in part "head", each under its cache
		// file name.
		RequestBody image_idcard = RequestBody.create(MediaType.parse("multipart/form-data"), idcard);
		builder.addFormDataPart("sfz", idcard.getName(), image_idcard);
		RequestBody image_icon = RequestBody.create(MediaType.parse("multipart/form-data"), icon);
		builder.addFormDataPart("head", icon.getName(), image_icon);
		MultipartBody requestBody = builder.setType(MultipartBody.FORM)
				.build();
		Request request = new Request.Builder().post(requestBody)
				.addHeader("Accept-Encoding","identity")
				.addHeader("Connection", "close")
				.url(Constant.BASEURL + "/user/headPhotoUpdate").build();

		Call call = JtwxApplication.getHttpClient().newCall(request);
		// call.execute blocks the thread that handled the click, which is the UI thread, so the
		// thread policy is relaxed first to permit network access there.
		if (Build.VERSION.SDK_INT> 9){
			StrictMode.ThreadPolicy policy=new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		try {
			Response response = call.execute();
			if (response.isSuccessful()) {// 请求成功
				LogUtil.i("请求成功");
				// Records status 1 in RunningContext; the dialog shown next cannot be cancelled,
				// so its confirm button is the way on.
				RunningContext.setPhotoCheckStatus(1);
				showOne();
			} else {
				// A non-2xx response shows getErrorTip as a long toast, while an IOException below
				// is only logged and gives the user no message.
				Log.e("","请求失败!!!");
				ToastUtil.showToastLong(getErrorTip());
			}
		} catch (IOException e) {
			Log.e("",e.getMessage()+"");
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//处理返回键：跳转到个人信息界面，照片未通过时跳转到登录界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent;
			if(photoPassed) {
				intent = new Intent(UpdateIcon.this, InformationActivity.class);
				intent.putExtra("id", 3);
			}else {
				intent = new Intent(UpdateIcon.this, LoginActivity.class);
			}
			startActivity(intent);
			UpdateIcon.this.finish();
		}
		// super still runs after the new activity is started, so the default back handling also
		// applies.
		return super.onKeyDown(keyCode, event);
	}

	//	读取照片结果回调
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results leave the previous photo and files unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					if (tempImg1 != null) {
						// The camera wrote into tempImg1, and that file is sent on to cropping.
						startPhotoZoom(Uri.fromFile(tempImg1));
					}
					break;
				case 2:
					if (intent == null) {
						return;
					}
					Uri uri = intent.getData();
					// Gallery picks skip cropping and are scaled straight from the content URI.
					scaleImage(uri);
					break;
				case 3:
					if (intent != null) {
						// The crop output was written into tempImg1, so the file URI is rebuilt
						// rather than read from the returned intent.
						Uri uri2 = Uri.fromFile(tempImg1);
						scaleImaget(uri2);
					}
					break;
				default:
					break;
			}
		}

	}

	//显示列表方法
	private void showList() {
		if (ActivityCompat.checkSelfPermission(UpdateIcon.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission(UpdateIcon.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE
					},
					0);

		} else {
			final String[] items = {getString(R.string.photo_upload), getString(R.string.photo_album)};
			builder = new AlertDialog.Builder(this)
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item 0 is the camera and item 1 the gallery, matching the order of
							// items.
							switch (which) {
								case 0:
									camera();
									break;
								case 1:
									photos();
									break;
								default:
									break;
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	private void showOne() {
		final String title=getString(R.string.reminder);
		final String message=getString(R.string.photo_submitted_for_review);
		final String confirm=getString(R.string.confirm);
		builder = new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reached only from this non-cancelable dialog; finishing here removes the
						// upload screen after a successful submit.
						Intent intent= new Intent(UpdateIcon.this, LoginActivity2.class);
						startActivity(intent);
						UpdateIcon.this.finish();
					}
				}).setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void camera() {
		try {
			// Named by the current time in milliseconds; the capture intent is launched only when
			// createNewFile succeeds, so a name clash opens nothing.
			tempImg1 = new File(this.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			if (!tempImg1.exists()) {
				if (tempImg1.createNewFile()) {
					Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImg1));
					startActivityForResult(intent2, 1);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void photos() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, 2);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// ID card crops are landscape: aspect 800:500 with output 360x225, both a ratio of 1.6.
		// Any other now, including null, gets the portrait 225x360 used for the head photo.
		if (now != null && now == 0) {
			intent.putExtra("aspectX", 800);
			intent.putExtra("aspectY", 500);
			intent.putExtra("outputX", 360); //输出图片大小
			intent.putExtra("outputY", 225);
		} else {
			intent.putExtra("aspectX", 500);
			intent.putExtra("aspectY", 800);
			intent.putExtra("outputX", 225); //输出图片大小
			intent.putExtra("outputY", 360);
		}
		intent.putExtra("output", Uri.fromFile(tempImg1)); //输出路径
		startActivityForResult(intent, 3);
	}

	private void scaleImage(Uri uri) {
		Matrix matrix = new Matrix();
		int degree = 0;
		String[] proj = {MediaStore.Images.Media.DATA};
		// 查询所选图片的文件路径
		Cursor cursor = managedQuery(uri, proj, null, null, null);
		// 获得图片路径所在列的索引
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// 将光标移至开头 ，这个很重要，不小心很容易引起越界
		cursor.moveToFirst();
		// 最后根据索引值获取图片路径
		String path = cursor.getString(column_index);
		if (path != null) {
			degree=readPictureDegree(path);
		}
		try {
			Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(UpdateIcon.this.getContentResolver(), uri);
			int picWidth=originalBitmap.getWidth();
			int picHeight=originalBitmap.getHeight();
			// Only images over 800 pixels on either side are rotated. For example, 1200x900 with
			// EXIF 90 becomes 900x1200, while a 640x480 picture is saved as it is, unrotated.
			if (picWidth > 800 || picHeight > 800) {
				if (picWidth > picHeight) {
					matrix.postRotate(degree);
					Bitmap bmp = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					//旋转后保存
					saveBitmap(bmp);
				} else {
					matrix.postRotate(degree);
					Bitmap bmp = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					saveBitmap(bmp);
				}
			} else
				saveBitmap(originalBitmap);


		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	//类似于scaleImage，旋转角度从文件路径读取
	private void scaleImaget(Uri uri) {
		Matrix matrix = new Matrix();
		int degree = 0;
		// The crop output is a file URI, so its path is used directly for EXIF instead of a media
		// query.
		String path = uri.getPath();
		degree=readPictureDegree(path);
		try {
			Bitmap originalBitmap = MediaStore.Images.Media.getBitmap(UpdateIcon.this.getContentResolver(), uri);
			int picWidth=originalBitmap.getWidth();
			int picHeight=originalBitmap.getHeight();
			if (picWidth > 800 || picHeight > 800) {
				if (picWidth > picHeight) {
					matrix.postRotate(degree);
					Bitmap bmp = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					//旋转后保存
					saveBitmap(bmp);
				} else {
					matrix.postRotate(degree);
					Bitmap bmp = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
					saveBitmap(bmp);
				}
			} else
				saveBitmap(originalBitmap);

		} catch (IOException e) {

			e.printStackTrace();
		}
	}
	private void saveBitmap(Bitmap bt){
		// Shows the bitmap in the tapped ImageView and writes it as JPEG at quality 80 to a new
		// time-named cache file, which replaces idcard or icon. With now null nothing happens, and
		// earlier files stay in the cache.
		BufferedOutputStream bos = null;
		//存储到服务器的照片
		if (now != null && now == 0) {
			this.idcard = new File(this.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			idcardBitmap = bt;
			upIdcard.setImageBitmap(idcardBitmap);
			try {
				bos = new BufferedOutputStream(new FileOutputStream(idcard));
				//将图片压缩后存储到文件
				idcardBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (now != null && now == 1) {
			this.icon = new File(this.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
			iconBitmap = bt;
			upNewIcon.setImageBitmap(iconBitmap);
			try {
				bos = new BufferedOutputStream(new FileOutputStream(icon));
				//将图片压缩后存储到文件
				iconBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取照片旋转角度
	 * @param path 照片路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the rotate-90, 180 and 270 orientation tags to degrees; normal, flipped or missing
		// orientation and read errors all give 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			Log.e("TAG", "原图被旋转角度： ========== " + orientation);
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
				default:
					break;

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	@Override
	public void onClick(View v) {
	}
}
