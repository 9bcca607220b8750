/*
 * Runs the login screen: on first launch it picks the in-app language from the system locale, then
 * shows a blocking dialog while a background thread fetches version.json and compares its
 * versionCode with the installed one, offering an optional or forced download from the URL in that
 * file. Login builds a parameter map with a nonce, device model and app version, signs it through
 * MD5Util and posts it as a form. The callback stores the returned driver and training sign-up
 * rows through DBOpenHelper, then opens either the signature screen or the main navigation screen.
 * After a successful login the head photo is downloaded and turned into a face feature vector kept
 * in RunningContext. The SharedPreferences file accountInfo is the shared state: it holds the
 * remembered credentials, the ISCHECK flag, the chosen language label and the appLanguage marker.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Process;
import android.os.StrictMode;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.common.net.MediaType;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.model.VersionCheck;
import com.allanix.jtwx.me.UpdateIcon;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.CheckNetwork;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.MD5Util;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.RunningContext;
import com.allanix.jtwx.utils.Store;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;
import com.allanix.jtwx.utils.UtilHelpers;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.callback.AppUpdateCallback;
import com.jalralio.sdk.JalralioImageData;
import com.jalralio.sdk.JalralioPointF;
import com.jalralio.sdk.JalralioRect;
import com.jalralio.sdk.util.JalralioHelper;
import com.jalralio.sdk.util.JalralioUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves the login button, the
 * privacy and agreement links and the language label, all registered in initView.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText loginactivityUsername;/*用户名*/
	private EditText loginactivityPassword;/*密码*/
	private Button loginactivityLogin;//登陆
	private CheckBox rememberMe;
	private Button languageButton;
	private TextView languageTextView;
	/**
	 * Preferences file accountInfo, opened in onCreate before any other method reads it; the keys
	 * used here are appLanguage, language, ISCHECK, ACCOUNTVALUE and PASSWORDVALUE.
	 */
	private SharedPreferences sp;
	private String accountValue;
	private String passwordValue;
	private PopupWindow mPopupWindow = null;
	/**
	 * Value sent as the language login parameter. initView, the Uyghur popup button,
	 * changeLanguage and changeLanguageByLocal each overwrite it, so the server receives whatever
	 * it holds at the moment login is tapped.
	 */
	private String language = "CHINESE";
	private View inflate = null;
	private TextView privacy, agreement;
	/**
	 * Last decoded head photo, written from the OkHttp callback thread in getBitmap.
	 */
	private Bitmap head;
	public static final MediaType FORM_CONTENT_TYPE
			= MediaType.parse("application/json;charset=utf-8");
	/**
	 * Shared by the update download dialog built in onCreate and the sign-in spinner:
	 * showProgressDialog reuses this object whenever it is non-null, and hideProgressDialog()
	 * dismisses whichever dialog it currently holds.
	 */
	private ProgressDialog progressDialog;

	private String displayLanguage;
	private AlertDialog.Builder builder;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always falls into the toast branch.
	 */
	private long exitTime = 0;
	private AppUpdater mAppUpdater;
	/**
	 * Blocking dialog shown while the version check runs; an outside touch never dismisses it, and
	 * it is closed by the version-check outcomes or by the Cancel button of the optional update.
	 */
	private ProgressDialog updateProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with ActivityController, then asks for storage permission; the permission
		// prompt is asynchronous, so the layout and the version check go on without waiting for
		// the answer.
		ActivityController.addActivity(this);
		checkPermission();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		// Must be opened before the language block and initView, because both read from it.
		sp = this.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);

		int smdk = Build.VERSION.SDK_INT;
		//App第一次打开时根据系统语言初始化app内语言
		String appLanguage= sp.getString("appLanguage", "0");
		// appLanguage stays 0 only until a language is chosen, since changeLanguageByLocal and
		// changeLanguage write 1 or 2; this branch therefore runs on the first launch only.
		// Example: a device set to ug stores the label 维吾尔语 and calls changeLanguageByLocal(1),
		// while any other locale stores 汉语 and uses index 0.
		if (appLanguage.equals("0")) {
			// LocaleList is read only above SDK 24; level 24 and below use Configuration.locale
			// instead. Both branches keep the locale's display name in displayLanguage, which
			// initView uses as the fallback language label.
			if (smdk> 24) {
				displayLanguage = LocaleList.getDefault().get(0).getDisplayLanguage();
				//如果是维吾尔语，APP内直接初始化维吾尔语
				if(LocaleList.getDefault().get(0).getLanguage().equals("ug")){
					sp.edit().putString("language", "维吾尔语").commit();
					changeLanguageByLocal(1);
				}
				//如果是其他语言，APP内直接初始化汉语
				else {
					sp.edit().putString("language", "汉语").commit();
					changeLanguageByLocal(0);
				}
			} else {
				displayLanguage = this.getResources()
						.getConfiguration().locale.getDisplayLanguage();
				//如果是维吾尔语，APP内直接初始化维吾尔语
				if(this.getResources().getConfiguration().locale.getLanguage().equals("ug")){
					sp.edit().putString("language", "维吾尔语").commit();
					changeLanguageByLocal(1);
				}
				//如果是其他语言，APP内直接初始化汉语
				else {
					sp.edit().putString("language", "汉语").commit();
					changeLanguageByLocal(0);
				}
			}
		}
		// initView runs after the language block, so the label and the language field reflect the
		// value just stored.
		initView();
		// The check dialog is shown before the task is submitted; each outcome of the background
		// task either dismisses it or shows an update prompt over it.
		showUpdateProgressDialogNotCancleable(getString(R.string.title_tips), getString(R.string.checking_for_updates));
		ThreadUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				// Runs on a ThreadUtils worker because call.execute() blocks; every UI change from
				// here on goes through runOnUiThread.
				Request request = new Request.Builder()
						.get()
						.url(Constant.FILEBASEURL + "version.json")
						.build();

				Call call = JtwxApplication.getHttpClient().newCall(request);
				try {
					Response execute = call.execute();
					Gson gson = new Gson();
					VersionCheck check = gson.fromJson(execute.body().string(), VersionCheck.class);

					int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					Boolean mandatory = check.getMandatory();
					String updateURL = check.getUpdateURL();
					String messageAll="";
					// Joins the descriptions with a line break after each entry, so two entries a
					// and b give a, a break, b and a trailing break as the dialog message.
					for (int i = 0; i < check.getDescriptions().length; i++) {
						messageAll+=check.getDescriptions()[i]+"\n";
					}
					// Installed 12 against a remote 12 or lower hides the dialog and stops here;
					// installed 12 against a remote 13 continues to the prompt.
					if(versionCode >= check.getVersionCode()){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog(updateProgressDialog);
							}
						});
						return;
					}
					//可跳过，提示
					String finalMessageAll = messageAll;
					// Optional update: the prompt offers Upgrade and Cancel, and Cancel also
					// dismisses the check dialog.
					if(!mandatory){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The horizontal download dialog is created here but shown only
								// when Upgrade is pressed; it is not cancelable, so it stays up
								// during the download.
								progressDialog = new ProgressDialog(LoginActivity.this);
								progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								progressDialog.setCancelable(false);
								progressDialog.setCanceledOnTouchOutside(false);
								progressDialog.setTitle(getString(R.string.downloading));
								progressDialog.setMax(100);
								new AlertDialog.Builder(LoginActivity.this).setCancelable(false).setTitle(getString(R.string.new_version_found))
										.setMessage(finalMessageAll).setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progressDialog.show();
										mAppUpdater = new AppUpdater.Builder().serUrl(updateURL).build(LoginActivity.this);
										mAppUpdater.setUpdateCallback(new AppUpdateCallback(){

											@Override
											public void onProgress(long current,long total,boolean isChange) {
												// Percentage from bytes: 512 of 2048 gives 0.25
												// times 100, so 25; the double arithmetic keeps long
												// division from truncating the ratio to 0.
												progressDialog.setProgress((int) ((current*1.0/total)*100.0));
											}
											@Override
											public void onFinish(File file) {
												ToastUtil.showToast(getString(R.string.download_complete));
											}

										});
										mAppUpdater.start();
									}
								}).setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
									updateProgressDialog.dismiss();dialog.dismiss();	}
								).show();
							}
						});
						return;
					}
					//强制更新，提示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressDialog = new ProgressDialog(LoginActivity.this);
							progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
							progressDialog.setCancelable(false);
							progressDialog.setCanceledOnTouchOutside(false);
							progressDialog.setTitle(getString(R.string.downloading));
							progressDialog.setMax(100);
							new AlertDialog.Builder(LoginActivity.this).setCancelable(false).setTitle(getString(R.string.new_version_found))
									.setMessage(finalMessageAll).setPositiveButton(getString(R.string.upgrade), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									progressDialog.show();
									mAppUpdater = new AppUpdater.Builder().serUrl(updateURL).build(LoginActivity.this);
									mAppUpdater.setUpdateCallback(new AppUpdateCallback(){

										@Override
										public void onProgress(long current,long total,boolean isChange) {
											progressDialog.setProgress((int) ((current*1.0/total)*100.0));
										}
										@Override
										public void onFinish(File file) {
											ToastUtil.showToast(getString(R.string.download_complete));
										}

									});
									mAppUpdater.start();
								}
							}).show();
						}
					});
				} catch (IOException | PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					runOnUiThread(() -> hideProgressDialog(updateProgressDialog));
				}
			}
		});
	}

	/**
	 * Binds the views, restores the remembered credentials when ISCHECK is set and wires the
	 * listeners; it reads sp, so it must run after onCreate assigns it.
	 */
	private void initView() {
		
		loginactivityLogin = (Button) findViewById(R.id.login);
		loginactivityUsername = (EditText) findViewById(R.id.username);
		// Both fields are cleared first, so they stay empty unless the remember branch below fills
		// them.
		loginactivityUsername.setText("");
		loginactivityPassword = (EditText) findViewById(R.id.password);
		loginactivityPassword.setText("");
		loginactivityPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		languageButton = (Button) findViewById(R.id.languageButton);
		languageTextView = (TextView) findViewById(R.id.languageTextView);
			rememberMe = (CheckBox) this.findViewById(R.id.remberPwd);

			// Falls back to displayLanguage when no label is stored; displayLanguage is set only
			// on the first-launch path of onCreate, which also stores a label.
			String configLanguage = sp.getString("language", displayLanguage);
			JtwxApplication.getInstance().setLanguage(configLanguage);

			if (sp.getBoolean("ISCHECK", false)) {
				rememberMe.setChecked(true);
				try {
					accountValue = sp.getString("ACCOUNTVALUE", "");
				} catch (Exception e) {

				}
				loginactivityUsername.setText(accountValue);
				try {
					passwordValue = sp.getString("PASSWORDVALUE", "");
				} catch (Exception e) {

				}
				loginactivityPassword.setText(passwordValue);
			}
			// Unchecking clears both stored credentials at once; checking only sets the flag,
			// because findLoginUser writes the values on each login attempt.
			rememberMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(rememberMe.isChecked()){
						sp.edit().putBoolean("ISCHECK", true).commit();
					}else {
						sp.edit().putBoolean("ISCHECK", false).commit();
						sp.edit().remove("ACCOUNTVALUE").remove("PASSWORDVALUE").commit();
					}
				}
			});
			loginactivityLogin.setOnClickListener(this);
			languageButton.setOnClickListener(this);
		String language1 = sp.getString("language", "切换语言");
		languageTextView.setOnClickListener(this);
		languageTextView.setText(sp.getString("language", "切换语言"));
		// Only the exact label 汉语 maps to CHINESE; 维吾尔语, the placeholder 切换语言 and any other label
		// give UYGHUR.
		language = language1.equals("汉语") ? "CHINESE" :  "UYGHUR";
		privacy = findViewById(R.id.privacy);
		privacy.setOnClickListener(this);
		agreement = findViewById(R.id.agreement);
		agreement.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms exit. A press at 10000 ms stores exitTime; a second
			// press at 11500 ms sees a gap of 1500, so it finishes the activity and kills the
			// process. A gap over 2000 shows the toast again and restarts the window, and
			// returning true keeps the default back handling from running.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exit_the_program), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				Process.killProcess(Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login:
				// The spinner is shown before validation, so the empty-input branch has to hide it
				// again.
				showProgressDialog("", getString(R.string.signing_in));
				// Both inputs are trimmed, so a password made only of spaces counts as empty.
				String username = loginactivityUsername.getText().toString().trim();
				String password = loginactivityPassword.getText().toString().trim();
				if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
					try {
						postRequest(username, password);
					} catch (NoSuchAlgorithmException e) {
						e.printStackTrace();
					}
				} else {
					hideProgressDialog();
					Toast.makeText(LoginActivity.this, getString(R.string.please_enter_your_id_number_or_password), Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.privacy:
				// The privacy and agreement dialogs share one layout; only the title and the asset
				// text differ.
				inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.privacy_agreement, null);
				// initAssets returns null if the asset can't be read, and setText then shows an
				// empty view.
				String privacy = initAssets("privacy.txt");
				((TextView)inflate.findViewById(R.id.tv_title)).setText(getString(R.string.privacy));
				((TextView)inflate.findViewById(R.id.tv_content)).setText(privacy);
				Dialog show = new AlertDialog.Builder(LoginActivity.this)
						.setView(inflate)
						.show();
				// The dialog must already be shown before its window attributes are changed; the
				// height is fixed at 1300 pixels, and the transparent window background lets the
				// layout draw its own frame.
				WindowManager.LayoutParams attributes = show.getWindow().getAttributes();
				attributes.height = 1300;
				show.getWindow().setAttributes(attributes);
				show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				break;
			case R.id.agreement:
				inflate = LayoutInflater.from(LoginActivity.this).inflate(R.layout.privacy_agreement, null);
				String agreement = initAssets("agreement.txt");
				((TextView)inflate.findViewById(R.id.tv_title)).setText(getString(R.string.agreement));
				((TextView)inflate.findViewById(R.id.tv_content)).setText(agreement);
				Dialog show2 = new AlertDialog.Builder(LoginActivity.this)
						.setView(inflate)
						.show();
				WindowManager.LayoutParams attributes2 = show2.getWindow().getAttributes();
				attributes2.height = 1300;
				show2.getWindow().setAttributes(attributes2);
				show2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
				break;
			case R.id.languageTextView:
				// The popup is anchored under the language label itself.
				initPopWindow(findViewById(R.id.languageTextView));
				break;
			default:
				break;
		}
	}

	/**
	 * 登录结果处理：成功进入主页，失败提示错误
	 * @param loginSuccess 是否登录成功
	 * @param error 服务器返回的错误信息
	 */
	private void matchLogin(boolean loginSuccess, String error) {
		// Called from the OkHttp callback thread; only the failure toast is posted through
		// runOnUiThread.
		if (loginSuccess) {
			Intent mIntent = new Intent(this, ActivityNavigationBar.class);
			hideProgressDialog();
			startActivity(mIntent);
			finish();
		} else {
			hideProgressDialog();
			runOnUiThread(() -> ToastUtil.showToastLong(error == null ? getString(R.string.failed_login) : error));
		}
	}
	
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismisses the sign-in spinner so it does not outlive the activity window.
			hideProgressDialog();
		}
	/**
	 * Thin entry point from onClick; all the work happens in findLoginUser.
	 */
	private void postRequest(String idNumber, String password) throws NoSuchAlgorithmException {
			findLoginUser(idNumber, password);

	}

	private void findLoginUser(String idNumber, String password) throws NoSuchAlgorithmException {
		//将acc和pwd存在SharedPreferences里面，方便下次自动填充
		SharedPreferences.Editor edit = sp.edit();
		try {
			edit.putString("ACCOUNTVALUE", idNumber);

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			edit.putString("PASSWORDVALUE", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// commit() writes synchronously before the request is built, whether or not rememberMe is
		// checked; initView reads the values back only when ISCHECK is true.
		edit.commit();
		// A random nonce of 32 hex characters: a UUID string with its four dashes removed, so each
		// request signs a different value.
		String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
			Map<String, Object> loginDataMap = new HashMap<String, Object>();

			String deviceId = Build.MODEL;
			loginDataMap.put("IDnumber", idNumber);
			loginDataMap.put("password", password);
			loginDataMap.put("language", language);
			loginDataMap.put("nonce", nonce);
			loginDataMap.put("deviceInfo", deviceId);
			loginDataMap.put("whichApp", "1");

			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = packageManager.getPackageInfo(getPackageName(), 1);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// versionName is added only when package info was found, and a null name is sent as
			// the text null.
			if (packageInfo != null) {
				loginDataMap.put("versionName", packageInfo.versionName == null ? "null" : packageInfo.versionName);
			}
			// Builds key=value strings by iterating a HashMap, whose order is unspecified, so this
			// list does not follow the order of the put calls above.
			ArrayList<String> list = new ArrayList<>();

			for (Object key : loginDataMap.keySet()) {
				list.add(key + "=" + loginDataMap.get(key));
			}

			//参数排序后加盐签名
			String MD5Sign = MD5Util.list2SortedString(list);
			String MD5 = MD5Util.hash(MD5Sign.getBytes(), "SIGN_SALT_PLACEHOLDER".getBytes(), 2);
			// sign is added after hashing, so it is not part of the signed string, but login posts
			// it with the other fields.
			loginDataMap.put("sign", MD5);
			// login sends every map entry, including sign, as a form field.
			login(loginDataMap, Constant.BASEURL + "/user/login");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN hides the keyboard; the event still goes to super, so the touched view
		// receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			UtilHelpers.hideKeyboard(ev, getCurrentFocus(), this);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Shows a two-button language chooser below the given view. Each button stores the new label,
	 * updates the application language, closes the popup and calls changeLanguage with index 0 or
	 * 1.
	 */
	private void initPopWindow(View v) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.language_popup, null, false);
		Button hanyuButton = (Button) contentView.findViewById(R.id.btn_hanyu);
		Button weiyuButton = (Button) contentView.findViewById(R.id.btn_weiyu);
		// The last argument makes the popup focusable, so it takes key and touch focus while it is
		// open.
		final PopupWindow popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWindow.setTouchable(true);
		// Returning false lets every touch reach the popup's normal handling.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// ColorDrawable(0) is a fully transparent background.
		popWindow.setBackgroundDrawable(new ColorDrawable(0));
		// Placed directly below the anchor and shifted 30 pixels left of its left edge.
		popWindow.showAsDropDown(v, -30, 0);
		hanyuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				languageTextView.setText("汉语");
				sp.edit().putString("language", "汉语").commit();
				// Reads back the value committed on the previous line, so it is 汉语 here.
				String language = sp.getString("language", "汉语");
				JtwxApplication.getInstance().setLanguage(language);
				popWindow.dismiss();
				changeLanguage(0);
			}
		});

		weiyuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				languageTextView.setText("ئۇيغۇرچە");
				sp.edit().putString("language", "维吾尔语").commit();
				String language = sp.getString("language", "汉语");
				JtwxApplication.getInstance().setLanguage(language);
				// Only this button sets the language field directly, and the changeLanguage(1)
				// call right after it overwrites the field with un.
				LoginActivity.this.language = "UYGHUR";
				popWindow.dismiss();
				changeLanguage(1);
			}
		});
	}
	/**
	 * Used only on first launch from onCreate: it stores the locale code through Store and writes
	 * appLanguage 1 for either index, so the first-launch block never runs again. Index 0 gives
	 * zh_CN, 1 gives un, and any other index throws ArrayIndexOutOfBoundsException.
	 */
	public void changeLanguageByLocal(Integer code) {
		String[] options = {"zh_CN", "un"};
		language = options[code];
		Store.setLanguageLocal(this, language);
		Intent intent = new Intent("com.allanix.jtwx");
		intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
		sp.edit().putString("appLanguage", "1").commit();
	}

	/**
	 * Applies a choice from the popup: index 0 stores appLanguage 1 and zh_CN, index 1 stores 2
	 * and un. It then saves the locale through Store and broadcasts EVENT_REFRESH_LANGUAGE on the
	 * action com.allanix.jtwx, so registered receivers can reload their text.
	 */
	public void changeLanguage(Integer code) {
		String[] options = {"zh_CN", "un"};
		language = options[code];
		if(language.equals("zh_CN")){
			sp.edit().putString("appLanguage", "1").commit();
		}else{
			sp.edit().putString("appLanguage", "2").commit();
		}
		Store.setLanguageLocal(this, language);
		Intent intent = new Intent("com.allanix.jtwx");
		intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
		sendBroadcast(intent);
	}
	/**
	 * Reads a whole asset as UTF-8 text and returns null when opening it throws IOException;
	 * getString swallows its own read errors, so a partly read file returns the text read before
	 * the error.
	 */
	public String initAssets(String fileName) {
		String str = null;
		InputStream is;
		try {
			is = getAssets().open(fileName);
			str = getString(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * Collects all lines with a line break after each, so a file without a final newline still
	 * gets one and CRLF endings become LF; an empty stream gives an empty string.
	 */
	public static String getString(InputStream inputStream) {
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	/**
	 * Downloads the head photo asynchronously on a new OkHttpClient. On success the decoded bitmap
	 * goes to the field and to the application, and calcFeatsA runs on the same callback thread;
	 * on failure the FeatsACaled flag is still set, so it ends true on both paths.
	 */
	private void getBitmap(String url) throws IOException {
		OkHttpClient httpClient = new OkHttpClient();
		Request request1 = new Request.Builder()
				.get()
				.url(url)
				.build();
		Call call = httpClient.newCall(request1);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				RunningContext.setFeatsACaled(true);
				Log.e("gethead", "fail");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				InputStream bodyStream = response.body().byteStream();
				// decodeStream returns null for data it can't decode; when photoCheckStatus is 0,
				// calcFeatsA then takes its null-head branch.
				final Bitmap bitmap = BitmapFactory.decodeStream(bodyStream);
				head = bitmap;
				JtwxApplication.getInstance().setHead(head);
				calcFeatsA();
				bodyStream.close();
			}
		});
	}
	/**
	 * Computes the face feature vector of the stored head photo into RunningContext; each return
	 * path sets FeatsACaled to true. A photoCheckStatus other than 0 skips detection and stores
	 * JalralioHelper.defaultFloatArray instead.
	 */
	private void calcFeatsA() {
		if (!RunningContext.getPhotoCheckStatus().equals(0)) {
			RunningContext.setFeatsA(JalralioHelper.defaultFloatArray);
			RunningContext.setFeatsACaled(true);
			return;
		}
		//等待人脸识别引擎初始化完成
		while(!RunningContext.isJalralioReady()){
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Reads the head back from the application rather than from the field, so it uses whatever
		// getBitmap stored last.
		Bitmap head = JtwxApplication.getInstance().getHead();
		if(head == null){
			RunningContext.setFeatsACaled(true);
			return;
		}
		JalralioImageData jalralioImage = JalralioUtil.ConvertToJalralioImageData(head);
		// A null or empty detection result marks the features as done and leaves FeatsA as it was.
		JalralioRect[] faceInfos = JalralioHelper.getInstance().faceDetector.Detect(jalralioImage);
		//识别多个人脸时取第一张人脸
		if (faceInfos == null || faceInfos.length < 1) {
			Log.d("LoginActivity", "onPictureTaken: 图像A没有头像");
			RunningContext.setFeatsACaled(true);
			return;
		}
		//得到人脸信息
		JalralioPointF[] points = new JalralioPointF[5];
		//获取人脸特征
		JalralioHelper.getInstance().faceLandmarker.mark(jalralioImage, faceInfos[0], points);
		// Five landmark points from the first detected face feed Extract, and the feature array is
		// sized by the recognizer so its length matches the engine's output.
		float[] feats = new float[JalralioHelper.getInstance().faceRecognizer.GetExtractFeatureSize()];
		JalralioHelper.getInstance().faceRecognizer.Extract(jalralioImage, points, feats);

		RunningContext.setFeatsA(feats);
		RunningContext.setFeatsACaled(true);
	}
		
		/**
		 * Creates an indeterminate, non-cancelable spinner on first use. If the held dialog is
		 * showing, only its title and message change; if it exists but is hidden, it is shown
		 * again as it was. The setCanceledOnTouchOutside(true) below lets an outside touch dismiss
		 * it.
		 */
		public void showProgressDialog(String title,String message) {
			if(progressDialog == null) {
				progressDialog = ProgressDialog.show(this, title, message, true, false);
			}else if(progressDialog.isShowing()) {
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
			}
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.show();
		}

	/**
	 * Same pattern for the version-check dialog, except that outside touches never dismiss it.
	 */
	public void showUpdateProgressDialogNotCancleable(String title,String message) {
		if(updateProgressDialog == null) {
			updateProgressDialog = ProgressDialog.show(this, title, message, true, false);
		}else if(updateProgressDialog.isShowing()) {
			updateProgressDialog.setTitle(title);
			updateProgressDialog.setMessage(message);
		}
		updateProgressDialog.setCanceledOnTouchOutside(false);
		updateProgressDialog.show();
	}

	/**
	 * Does nothing when no dialog exists or the dialog is already hidden, so several paths can
	 * call it in a row.
	 */
	public void hideProgressDialog() {
		if(progressDialog!=null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * The parameter shadows the field, so this dismisses only the dialog passed in, such as
	 * updateProgressDialog.
	 */
	public void hideProgressDialog(ProgressDialog progressDialog) {
		if(progressDialog!=null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Posts loginDataMap as a form to path and handles the reply on OkHttp's callback thread. The
	 * network check only shows a toast; the request is still sent, and a failure then reaches
	 * onFailure and matchLogin(false).
	 */
	public void login(Map<String, Object> loginDataMap, String path) {
			LogUtil.i("请求地址:" + path);
			if (!CheckNetwork.isNetworkConnected(JtwxApplication.getInstance())) {
				ToastUtil.showToastLong(JtwxApplication.getInstance().getString(R.string.network_unavailable));
			}
		OkHttpClient httpClient = JtwxApplication.getHttpClient();
		FormBody.Builder fb = new FormBody.Builder();
		Set<String> set = loginDataMap.keySet();
		// Each value is sent as its toString, so the Strings built in findLoginUser go through
		// unchanged.
		for (String key : set) {
			fb.add(key, loginDataMap.get(key).toString());
		}
		Request request;
		FormBody formBody = fb.build();
		// Accept-Encoding identity asks the server not to compress the body, and Connection close
		// keeps the connection from being reused.
		request = new Request.Builder()
				.post(formBody)
				.addHeader("Accept-Encoding", "identity")
				.addHeader("Connection", "close")
				.url(path)
				.build();
		Call call = httpClient.newCall(request);
		if(Build.VERSION.SDK_INT>9) { //如果系统版本大于9
			StrictMode.ThreadPolicy policy =new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// enqueue returns at once; both callbacks run on an OkHttp worker thread, not on the UI
		// thread.
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				matchLogin(false, null);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The spinner is hidden first, before any branch; matchLogin hides it again, and
				// the second call does nothing because hideProgressDialog checks isShowing.
				hideProgressDialog();
				try {
					// Any non-2xx HTTP status is treated as a failed login with the default
					// message.
					if (!response.isSuccessful()) {
						Log.e("", getString(R.string.request_failed));
						matchLogin(false, null);
						return;
					}
					String body = response.body().string();
					Gson gson = new Gson();
					RestResult result = gson.fromJson(body, RestResult.class);
					boolean isSuccess = true;

					// Success needs both a parsed body and status 200 inside it. Otherwise the
					// server's error text is shown, or the default message when the body did not
					// parse.
					if(result!=null && result.getStatus()==200){
						DBOpenHelper helper = new DBOpenHelper(JtwxApplication.getInstance());
						// When the target type is Object, Gson maps JSON objects to LinkedTreeMap
						// and JSON numbers to Double, which is why the numbers below are cast to
						// Double and converted with intValue or longValue.
						LinkedTreeMap data = (LinkedTreeMap)result.getData();
						if(data.containsKey("mustSafeLearningTest")) {
							User.mustSafeLearningTest = (Boolean) data.get("mustSafeLearningTest");
						}
						if(data.containsKey("mustHaveAutograph")) {
							// A signature is required. When the server sends myAutograph it is
							// kept and login continues; without it the user is saved and sent to
							// SignatureActivity instead of the main screen.
							if(data.get("mustHaveAutograph").equals(true)){
								if(data.containsKey("myAutograph")){
									// ISO-8859-1 maps each character code from 0 to 255 to exactly
									// one byte, so the string's characters become the raw bytes.
									User.myAutograph  = data.get("myAutograph").toString().getBytes("ISO-8859-1");
									isSuccess = true;
								}else{
									//没有签名，保存用户后跳转签名页面
									isSuccess = false;
									ArrayList<User> userDate = new ArrayList<>();
									userDate = helper.getUserData();
									// Same ID card check as in the main path below, run before the
									// user is saved for the signature screen.
									if (!userDate.isEmpty()) {
										if (!data.get("idCard").toString().equals(userDate.get(0).getIdcard())){
											helper.deleteSignUp();
										}
									}
									RunningContext.setPhotoCheckStatus(((Double) data.get("photoCheckStatus")).intValue());
									helper.addUser(data.get("driverName").toString(), data.get("newToken").toString(), data.get("idCard").toString(), data.get("phone").toString(), data.get("gender").toString(), ((boolean) data.get("leader")) ? 1 : 0, ((boolean) data.get("issuesMobileCompatible")) ? 1 : 0, data.get("headPhoto").toString());
									helper.close();
									Intent newIntent = new Intent(getApplication(), SignatureActivity.class);
									hideProgressDialog();
									startActivity(newIntent);
									finish();
								}
							}
						}
						if(isSuccess) {
							ArrayList<User> userDate = new ArrayList<>();
							userDate = helper.getUserData();
							// If a user with a different ID card was stored before, deleteSignUp
							// clears the earlier training rows before the new user is added.
							if (!userDate.isEmpty()) {
								if (!data.get("idCard").toString().equals(userDate.get(0).getIdcard())){
									helper.deleteSignUp();
								}
							}
							RunningContext.setPhotoCheckStatus(((Double) data.get("photoCheckStatus")).intValue());
							// The leader and issuesMobileCompatible booleans are stored as 1 or 0.
							helper.addUser(data.get("driverName").toString(), data.get("newToken").toString(), data.get("idCard").toString(), data.get("phone").toString(), data.get("gender").toString(), ((boolean) data.get("leader")) ? 1 : 0, ((boolean) data.get("issuesMobileCompatible")) ? 1 : 0, data.get("headPhoto").toString());

							// Each known training key carries a course object and a signup object.
							// The sign-up id and course id arrive as Doubles, so a sid of 42 comes
							// in as 42.0 and is written as the text 42 after longValue.
							if(data.containsKey("safetyLearning")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("safetyLearning");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("continuingEducation")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("continuingEducation");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("taxiContinuingEducation")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("taxiContinuingEducation");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("taxiQualificationExamination")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("taxiQualificationExamination");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("freightQualificationExamination")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("freightQualificationExamination");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("passengerTrafficQualificationExamination")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("passengerTrafficQualificationExamination");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("DGTransportationQualificationExamination")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("DGTransportationQualificationExamination");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("onlineRideHailingExamination")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("onlineRideHailingExamination");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("specialActionDangerousGoodsTransport")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("specialActionDangerousGoodsTransport");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("specialActionFreightTransport")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("specialActionFreightTransport");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("specialActionPassengerTransport")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("specialActionPassengerTransport");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("specialActionUrbanPublicTransport")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("specialActionUrbanPublicTransport");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("taxiBeginnersTraining")){
								LinkedTreeMap training  = (LinkedTreeMap)data.get("taxiBeginnersTraining");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("freightQualificationSafetylearning")){							//货运资格模拟
								LinkedTreeMap training  = (LinkedTreeMap)data.get("freightQualificationSafetylearning");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("DG_TRANSPORTATION_CONTINUING_EDUCATION")){						//危货继续教育
								LinkedTreeMap training  = (LinkedTreeMap)data.get("DG_TRANSPORTATION_CONTINUING_EDUCATION");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), signup.get("progress").toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							if(data.containsKey("DGTransportationQualificationSafetylearning")){					//危货资格模拟
								LinkedTreeMap training  = (LinkedTreeMap)data.get("DGTransportationQualificationSafetylearning");
								LinkedTreeMap course = (LinkedTreeMap) training.get("course");
								LinkedTreeMap signup = (LinkedTreeMap) training.get("signup");
								// The token for the progress request is read from the first stored
								// user row.
								User       newUserData     = helper.getUserData().get(0);
								Date date = new Date();
								// The key is named month, but this format holds the full current
								// date as year, month and day.
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
								String  month     = simpleDateFormat.format(date);
								Map<String, Object> dataMap     = new HashMap<String, Object>();
								dataMap.put("token",   newUserData.getToken());
								dataMap.put("signUpId",   String.valueOf(((Double)signup.get("sid")).longValue()));
								dataMap.put("month",   month);
								String url = Constant.BASEURL + "/signup/getMonthlyProgress";
								// HttpNet.postMapRequest runs synchronously on this callback
								// thread; a null or failed result leaves progress at 0.0, which is
								// then stored as the text 0.0.
								RestResult post = HttpNet.postMapRequest(dataMap, url);
								Double progress=0.0;
								if(post!= null&&post.isOk()){
									progress = (Double)((Map<String, Object>)post.getData()).get("progress");
								}
								helper.addSignUp(String.valueOf(((Double)signup.get("sid")).longValue()), progress.toString(), String.valueOf(((Double)course.get("cid")).longValue()), course.get("name").toString());
							}
							// Re-reads the rows after all inserts and uses the first user to set
							// the application's compatibility and leader flags.
							userDate = helper.getUserData();
							helper.close();
							User newUserData = userDate.get(0);
							JtwxApplication.getInstance().setCompatibility(newUserData.getCompatibility());
							JtwxApplication.getInstance().setLeader(newUserData.getLeader());
							// The head photo path from the server is appended to IMGBASEURL.
							// getBitmap only enqueues the download, so matchLogin below runs
							// without waiting for the photo or the face features.
							String headURL = Constant.IMGBASEURL+newUserData.getHeadphoto();
							try {
								getBitmap(headURL);
							} catch (IOException e) {
								e.printStackTrace();
							}
							matchLogin(true, null);
						}
					}else{
						// Reached for a status other than 200 or for a body that did not parse.
						matchLogin(false, result == null ? null : result.getError());
					}
					LogUtil.i(getString(R.string.qq_success) + result);

				} catch (IOException e) {
					Log.e("", String.valueOf(e.getMessage()));
				}
			}

		});

	}

	private static byte[] intToBytes(int integer, int len) {
		byte[] b = new byte[len];
		for (int i = b.length - 1; i >= 0; i--) {
			b[i] = (byte) (integer % 255);
			integer = integer / 255;
		}
		return b;
	}
	private void showOne() {
		builder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.title_tips))
				.setMessage(getString(R.string.photo_review_failed_please_submit_again))
				.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent inten = new Intent(LoginActivity.this, UpdateIcon.class);
						inten.putExtra("photoPassed", false);
						startActivity(inten);
						finish();
					}
				}).setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * True for the label 汉语, for the placeholder 切换语言, and when no label is stored, since the
	 * default is 汉语; false for 维吾尔语 or any other text.
	 */
	public static Boolean isChinese(SharedPreferences sp){
		if(sp.getString("language", "汉语").equals("汉语")){
			return true;
		}else if(sp.getString("language", "汉语").equals("切换语言")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Asks for WRITE_EXTERNAL_STORAGE with request code 0 only when it is not already granted; the
	 * request returns at once, and the answer arrives later through the activity's permission
	 * callback.
	 */
	public void checkPermission() {
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)  //没有打开储存权限
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},0);//打开储存权限
		}
	}
}
