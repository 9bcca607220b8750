/*
 * Runs the app's entry screen, which starts on a welcome page and shows a login page only when
 * automatic login does not go ahead. onCreate settles the UI language on first run, shows a
 * blocking "checking for updates" dialog and fetches version.json on a worker thread. A newer
 * server version brings up an upgrade dialog; otherwise startup continues in loadAdvertisement
 * with the auto-login dialog. Manual login (findLoginUser) and token login (quickLogin, called
 * from autoLoginUseToken) each build a parameter map, add an MD5-based "sign" and call login().
 * login() posts the form, writes the user and course signups into DBOpenHelper and routes through
 * matchLogin or to SignatureActivity. A head-photo download then feeds calcFeatsA, which leaves a
 * face feature vector in RunningContext.
 */
package com.allanix.jtwx.ui.future;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.common.net.MediaType;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.heytap.msp.push.HeytapPushManager;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.base.MainBaseActivity;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.model.AppStatusManager;
import com.allanix.jtwx.data.model.VersionCheck;
import com.allanix.jtwx.me.UpdateIcon;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.SignatureActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AdvertisementListUtil;
import com.allanix.jtwx.utils.BitMapUtils;
import com.allanix.jtwx.utils.CheckNetwork;
import com.allanix.jtwx.utils.Constant;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LanguageUtil;
import com.allanix.jtwx.utils.LanguageUtils;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity2 extends MainBaseActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Guava MediaType for a JSON body in UTF-8, parsed once when the class loads and shared by all
     * instances.
     */
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json;charset=utf-8");
    private EditText loginactivityUsername;
    private EditText loginactivityPassword;
    private Button loginactivityLogin;
    private TextView privacy;
    private TextView agreement;
    private TextView registerTextView;
    private TextView verificationCodeLoginTextView;
    private TextView forgetTextView;
    private Button languageButton;
    private ProgressDialog progressDialog;
    private TextView languageTextView;
    private PopupWindow mPopupWindow = null;
    /**
     * Value sent as the "language" request parameter. initView sets it to "CHINESE" or "UYGHUR"
     * from the stored label, while changeLanguageByLocal and changeLanguage overwrite it with
     * "zh_CN" or "un", so any of these four strings can reach the server.
     */
    private String language = "CHINESE";
    /**
     * Shown in place of welcomePage whenever automatic login cannot go ahead or a login attempt
     * fails.
     */
    private ViewGroup loginPage;
    private ViewGroup welcomePage;
    /**
     * The "accountInfo" preferences: "language" holds the display label of the chosen language,
     * "appLanguage" is "0" until a language has been set, and findLoginUser adds ACCOUNTVALUE and
     * PASSWORDVALUE.
     */
    private SharedPreferences sp;
    /**
     * Display name of the system locale, captured only in the first-run block of onCreate;
     * initView uses it as the fallback label when "language" was never stored.
     */
    private String displayLanguage;
    /**
     * Handed to loadAdvertisement and used by the two-argument login overload; the hide helpers
     * accept null, so an absent dialog is simply skipped.
     */
    private ProgressDialog autoLoginProgressDialog;
    /**
     * Blocking dialog shown during the version check; dismissed when no update is needed, when the
     * check fails, or when an optional update is declined.
     */
    private ProgressDialog updateProgressDialog;
    private android.app.AlertDialog.Builder builder;
    private String accountValue;
    private String passwordValue;
    /**
     * Holds the content view of the most recently opened privacy or agreement dialog; each click
     * inflates a fresh one.
     */
    private View inflate = null;
    private ImageView seePasswordImageView;
    private AppUpdater mAppUpdater;
    /**
     * Time of the last back press in milliseconds; 0 at start, so the first press always only
     * shows the toast.
     */
    private long exitTime = 0;
    /**
     * Last head photo decoded by getBitmap; the same bitmap is also handed to JtwxApplication,
     * which calcFeatsA reads from.
     */
    private Bitmap head;
    private TextView iForgetPassword;

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Settles the language, builds the views, then starts the update check whose outcome decides
     * whether startup continues. The order matters: the window feature must be requested before
     * setContentView, and the preferences must be loaded before initView reads the language label.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Initialises the push manager with its debug flag set before any other setup.
        HeytapPushManager.init(this, true);
        HeytapPushManager.isSupportPush();
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Registers this activity with ActivityController before the layout exists.
        ActivityController.addActivity(this);
        // Asks for the external-storage permission if it has not been granted yet.
        checkPermission();

        // Must come before setContentView; Android throws an AndroidRuntimeException if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_login);
        sp = this.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        int sdk_version = Build.VERSION.SDK_INT;
        loginPage = findViewById(R.id.login_page);
        welcomePage = findViewById(R.id.welcome_page);
        // First-run language detection. It runs only while "appLanguage" is still "0", because
        // changeLanguageByLocal below writes "1". A system locale whose language is "ug" selects
        // index 1, the label "维吾尔语" and Locale("ug", "CN"); anything else selects index 0, the
        // label "汉语" and SIMPLIFIED_CHINESE.
        if (sp.getString("appLanguage", "0").equals("0")) {
            int appLanguage = 0;
            Locale locale = Locale.SIMPLIFIED_CHINESE;
            // LocaleList exists from API 24, but the check is "> 24", so API 24 itself goes
            // through the Configuration branch, which reads the same first locale.
            if (sdk_version > 24) {
                LocaleList localeList = LocaleList.getDefault();

                displayLanguage = localeList.get(0).getDisplayLanguage();
                if ("ug".equals(localeList.get(0).getLanguage())) {
                    appLanguage = 1;
                    sp.edit().putString("language", "维吾尔语").commit();
                    locale = new Locale("ug", Locale.CHINA.getCountry());
                } else {
                    appLanguage = 0;
                    locale = Locale.SIMPLIFIED_CHINESE;
                    sp.edit().putString("language", "汉语").commit();
                }
            } else {
                Configuration config = this.getResources().getConfiguration();
                displayLanguage = config.locale.getDisplayLanguage();
                if ("ug".equals(config.locale.getLanguage())) {
                    appLanguage = 1;
                    sp.edit().putString("language", "维吾尔语").commit();
                    locale = new Locale("ug", Locale.CHINA.getCountry());
                } else {
                    appLanguage = 0;
                    locale = Locale.SIMPLIFIED_CHINESE;
                    sp.edit().putString("language", "汉语").commit();
                }
            }
            // Maps the index to "zh_CN" or "un" and marks first-run detection as done;
            // initAppLanguage then applies the chosen Locale to the app.
            changeLanguageByLocal(appLanguage);
            LanguageUtil.initAppLanguage(this, locale);
            Log.e("LoginActivity2", LanguageUtils.getCurrentLanguage());
        }
        // Runs after language detection so the label just written to the preferences is what
        // initView displays and hands to the application.
        initView();
        // Non-cancelable so nothing can be used until one of the branches below dismisses it or
        // replaces it with the upgrade dialog.
        showUpdateProgressDialogNotCancleable("提示", "检查更新中");
        // Runs on a worker thread because call.execute() blocks; every UI change below is posted
        // back with runOnUiThread.
        ThreadUtils.submitTask((Runnable) () -> {
                    Request request = new Request.Builder()
                            .get()
                            .url(Constant.FILEBASEURL + "version.json")
                            .build();
                    Call call = JtwxApplication.getHttpClient().newCall(request);
                    Response response = null;
                    try {
                        response = call.execute();
                        // string() reads and consumes the whole body; Gson maps the JSON onto
                        // VersionCheck.
                        VersionCheck versionCheck = new Gson().fromJson(response.body().string(), VersionCheck.class);
                        // The global face threshold is replaced only when the server supplies one;
                        // otherwise Constant keeps its current value.
                        if (versionCheck.getSetting().getFaceThreshold() != null) {
                            Constant.FACETHRESHOLD = versionCheck.getSetting().getFaceThreshold();
                        }
                        // Installed versionCode, compared below against the server's versionCode.
                        int localVersionCode = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
                        Boolean isSilenceUpdate = versionCheck.getMandatory();
                        String url = versionCheck.getUpdateURL();
                        String descriptionString = "";
                        // Joins the description lines, each followed by a newline; for example
                        // {"a", "b"} becomes "a\nb\n".
                        for (int i = 0; i < versionCheck.getDescriptions().length; i++) {
                            descriptionString += versionCheck.getDescriptions()[i] + '\n';
                        }
                        // Effectively final copy so the anonymous Runnable and the dialog can
                        // capture it.
                        String finalDescriptionString = descriptionString;
                        // Only a strictly higher server version triggers an upgrade dialog; an
                        // equal or lower one takes the no-update path.
                        if (localVersionCode < (versionCheck.getVersionCode())) {
                            // A mandatory update gets a dialog with only the upgrade button and
                            // cancelable set to false, so the user cannot continue to the
                            // advertisement or login step; the optional branch below also offers a
                            // cancel button.
                            if (isSilenceUpdate) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity2.this)
                                                .setCancelable(false)
                                                .setTitle("发现新版本")
                                                .setMessage(finalDescriptionString)
                                                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Assigns the shared progressDialog field, so later
                                                        // showProgressDialog or hideProgressDialog calls act
                                                        // on this download dialog.
                                                        progressDialog = new ProgressDialog(LoginActivity2.this);
                                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                        progressDialog.setCancelable(false);
                                                        progressDialog.setCanceledOnTouchOutside(false);
                                                        progressDialog.setTitle("下载中");
                                                        progressDialog.setMax(100);
                                                        progressDialog.show();
                                                        // The updater downloads from the URL given by the
                                                        // server; the callback reports progress into the
                                                        // horizontal dialog.
                                                        mAppUpdater = new AppUpdater.Builder()
                                                                .serUrl(url)
                                                                .build(LoginActivity2.this)
                                                                .setUpdateCallback(new AppUpdateCallback() {
                                                                    @Override
                                                                    public void onProgress(long progress, long total, boolean isChange) {
                                                                        // Converts the byte counts to a percentage of the
                                                                        // 100 maximum; for example 512 of 2048 bytes gives
                                                                        // 0.25 × 100 = 25.
                                                                        progressDialog.setProgress((int) (progress * 1.0 / total * 100));
                                                                    }

                                                                    @Override
                                                                    public void onFinish(File file) {
                                                                        ToastUtil.showToast("下载完成");
                                                                    }
                                                                });
                                                        mAppUpdater.start();
                                                    }

                                                });
                                        // No negative button is added in this branch, which is
                                        // what makes the update mandatory.
                                        builder1.show();

                                    }
                                });

                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity2.this)
                                                .setCancelable(false)
                                                .setTitle("发现新版本")
                                                .setMessage(finalDescriptionString)
                                                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressDialog = new ProgressDialog(LoginActivity2.this);
                                                        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                        progressDialog.setCancelable(false);
                                                        progressDialog.setCanceledOnTouchOutside(false);
                                                        progressDialog.setTitle("下载中");
                                                        progressDialog.setMax(100);
                                                        progressDialog.show();
                                                        mAppUpdater = new AppUpdater.Builder()
                                                                .serUrl(url)
                                                                .build(LoginActivity2.this)
                                                                .setUpdateCallback(new AppUpdateCallback() {
                                                                    @Override
                                                                    public void onProgress(long progress, long total, boolean isChange) {
                                                                        progressDialog.setProgress((int) (progress * 1.0 / total * 100));
                                                                    }

                                                                    @Override
                                                                    public void onFinish(File file) {
                                                                        ToastUtil.showToast("下载完成");
                                                                    }
                                                                });
                                                        mAppUpdater.start();

                                                    }
                                                })
                                                .setNegativeButton("取消", (dialog, which) -> {
                                                    // Cancelling an optional update dismisses both the
                                                    // check dialog and this dialog, then continues
                                                    // exactly as the no-update path does.
                                                    updateProgressDialog.dismiss();
                                                    dialog.dismiss();
                                                    loadAdvertisement(autoLoginProgressDialog);
                                                });
                                        builder1.show();
                                    }
                                });
                            }
                        } else {
                            // No update needed: drop the check dialog and go on to the
                            // advertisement step, which receives the auto-login dialog.
                            runOnUiThread(() -> {
                                hideProgressDialog(updateProgressDialog);
                                loadAdvertisement(autoLoginProgressDialog);

                            });


                        }
                    } catch (IOException | PackageManager.NameNotFoundException e) {
                        // A failed request or package lookup is handled like the no-update path,
                        // so startup is never blocked by the version check.
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            hideProgressDialog(updateProgressDialog);
                            loadAdvertisement(autoLoginProgressDialog);
                        });
                    }
                }
        );


    }


    /**
     * Binds the login views and listeners and derives the language field from the stored label. It
     * also clears both input fields, so a recreated activity starts with empty credentials.
     */
    private void initView() {
        loginactivityLogin = findViewById(R.id.login);
        loginactivityUsername = findViewById(R.id.username);
        loginactivityUsername.setText("");
        loginactivityPassword = findViewById(R.id.password);
        loginactivityPassword.setText("");
        // Text input with the password variation, so the password starts masked.
        loginactivityPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        languageTextView = findViewById(R.id.languageTextView);
        // Stored label, or the system display language when none is stored; this is the value
        // handed to JtwxApplication.
        String language = sp.getString("language", displayLanguage);

        JtwxApplication.getInstance().setLanguage(language);
        loginactivityLogin.setOnClickListener(this);
        languageTextView.setOnClickListener(this);
        // Shows the stored label, or "切换语言" when nothing is stored.
        languageTextView.setText(sp.getString("language", "切换语言"));
        // Overrides any "zh_CN"/"un" value set during first-run detection. Only the label "汉语"
        // maps to "CHINESE"; every other label, including the "切换语言" fallback and "维吾尔语", maps to
        // "UYGHUR".
        this.language = sp.getString("language", "切换语言").equals("汉语") ? "CHINESE" : "UYGHUR";

        privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
        agreement = findViewById(R.id.agreement);
        agreement.setOnClickListener(this);
        registerTextView = findViewById(R.id.registerTextView);
        registerTextView.setOnClickListener(this);
        verificationCodeLoginTextView = findViewById(R.id.verificationCodeLoginTextView);
        verificationCodeLoginTextView.setOnClickListener(this);
        forgetTextView = findViewById(R.id.forgetTextView);
        forgetTextView.setOnClickListener(this);

        seePasswordImageView = findViewById(R.id.seePassword);
        // Uses a touch listener instead of a click listener so the password is revealed only while
        // the finger is down (see onTouch).
        seePasswordImageView.setOnTouchListener(this);

        AppStatusManager.getInstance().setAppStatus(1);
    }

    /**
     * Posts notification ID 1, which opens ActivityNavigationBar with the extra "test" = 3;
     * because the ID is fixed, a repeated call replaces the earlier notification instead of adding
     * another.
     */
    public void sendNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setTicker("这是状态栏标题")
                .setContentTitle("这是测试通知标题")
                .setContentText("这是测试通知内容")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false);

        Intent intent = new Intent(this, ActivityNavigationBar.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("test", 3);
        // Request code 5 with FLAG_UPDATE_CURRENT means every call reuses one PendingIntent and
        // refreshes its extras.
        PendingIntent pi = PendingIntent.getActivity(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Passing true marks the full-screen intent as high priority.
        builder.setFullScreenIntent(pi, true);

        nm.notify(1, builder.build());
    }

    /**
     * Double-press-to-exit. A press more than 2000 ms after the previous one only toasts and
     * records the time; for example presses at 10000 and 11500 ms are 1500 ms apart, so the second
     * finishes the activity and kills the process. Returning true consumes the event, so the
     * default back handling never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.press_again_to_exit_the_program), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dispatches clicks from the login button, the privacy and agreement links, the register and
     * code-login links and the language label; any other id that reaches here does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // These locals shadow the accountValue and passwordValue fields of the same name;
                // this method does not write the fields.
                String accountValue = loginactivityUsername.getText().toString().trim();
                String passwordValue = loginactivityPassword.getText().toString().trim();
                // Both values are trimmed first, so input made only of spaces counts as empty and
                // no request is sent.
                if (TextUtils.isEmpty(accountValue) || TextUtils.isEmpty(passwordValue)) {
                    Toast.makeText(this, getString(R.string.please_enter_your_id_number_or_password), Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the shared progressDialog; matchLogin or SignatureActivity navigation
                    // hides it later.
                    showProgressDialog("", getString(R.string.signing_in));
                    try {
                        // The NoSuchAlgorithmException comes from the signing step and is only
                        // printed, so the dialog shown above stays up in that case.
                        postRequest(accountValue, passwordValue);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.privacy:

                // The privacy and agreement branches share one layout and differ only in the asset
                // file and the title string.
                inflate = LayoutInflater.from(this).inflate(R.layout.privacy_agreement, null);
                String content = initAssets("privacy.txt");
                TextView tvTitle = inflate.findViewById(R.id.tv_title);
                tvTitle.setText(getString(R.string.privacy));
                TextView tvContent = inflate.findViewById(R.id.tv_content);
                tvContent.setText(content);
                // The window attributes are changed after show(); setAttributes then applies them
                // to the window that is already showing.
                Dialog dialog = new AlertDialog.Builder(this).setView(inflate).show();
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // 1300 is raw pixels, not dp, so the visible height varies with screen density.
                layoutParams.height = 1300;
                dialog.getWindow().setAttributes(layoutParams);
                // Transparent window background, so only the layout's own background is drawn.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                break;
            case R.id.agreement:

                inflate = LayoutInflater.from(this).inflate(R.layout.privacy_agreement, null);
                String context_agreement = initAssets("agreement.txt");
                TextView tvTitle_agreement = inflate.findViewById(R.id.tv_title);
                tvTitle_agreement.setText(getString(R.string.agreement));
                TextView tvContent_agreement = inflate.findViewById(R.id.tv_content);
                tvContent_agreement.setText(context_agreement);
                Dialog dialog_agreement = new AlertDialog.Builder(this).setView(inflate).show();
                WindowManager.LayoutParams layoutParams_agreement = dialog_agreement.getWindow().getAttributes();
                layoutParams_agreement.height = 1300;
                dialog_agreement.getWindow().setAttributes(layoutParams_agreement);
                dialog_agreement.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                break;
            case R.id.registerTextView:
                // Register and code login open their own screens while this activity stays on the
                // back stack.
                Intent intent = new Intent(LoginActivity2.this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.verificationCodeLoginTextView:
                startActivity(new Intent(LoginActivity2.this, PhoneNumLoginActivity.class));
                break;
            case R.id.languageTextView:
                // Opens the language popup anchored below the language label.
                initPopWindow(findViewById(R.id.languageTextView));
                break;

        }
    }

    /**
     * Press-and-hold reveal: ACTION_DOWN shows plain text and ACTION_UP masks the password again.
     * Always returns true; a view listener that returns false on ACTION_DOWN is not sent the
     * following ACTION_UP.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.seePassword:
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        seePasswordImageView.setImageResource(R.drawable.eye);
                        // Changing the transformation method resets the selection, so the cursor
                        // is moved back to the end of the text.
                        loginactivityPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        loginactivityPassword.setSelection(loginactivityPassword.length());
                        break;
                    case MotionEvent.ACTION_UP:
                        seePasswordImageView.setImageResource(R.drawable.eye);
                        loginactivityPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        loginactivityPassword.setSelection(loginactivityPassword.length());
                        break;
                }

                break;
        }
        return true;
    }

    /**
     * Final step of a login attempt; it is called from OkHttp callback threads. Success hides the
     * dialog, opens ActivityNavigationBar and finishes. Failure shows errorMessage, or the generic
     * failed_login string when it is null, and swaps the welcome page for the login page.
     */
    private void matchLogin(boolean isSignIn, String errorMessage) {
        if (isSignIn) {
            Intent intent = new Intent(LoginActivity2.this, ActivityNavigationBar.class);
            hideProgressDialog();
            startActivity(intent);
            finish();

        } else {
            hideProgressDialog();
            // The toast and the visibility changes touch views, so they are posted to the UI
            // thread.
            runOnUiThread(() -> {
                ToastUtil.showToastLong((errorMessage == null ? getString(R.string.failed_login) : errorMessage));
                welcomePage.setVisibility(View.GONE);
                loginPage.setVisibility(View.VISIBLE);


            });

        }
    }

    /**
     * Dismisses the login dialog before the window goes away, so Android does not report a leaked
     * window for a dialog that is still showing.
     */
    @Override
    protected void onDestroy() {
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Passes straight through to findLoginUser.
     */
    private void postRequest(String accountValue, String passwordValue) throws NoSuchAlgorithmException {

        findLoginUser(accountValue, passwordValue);
    }

    /**
     * Token login. It builds the same signed parameter set as findLoginUser but with "token"
     * instead of ID number and password, then posts to /login/tokenLogin with the given dialog.
     */
    private void quickLogin(String token, ProgressDialog autoLoginProgressDialog) throws NoSuchAlgorithmException {
        // A random UUID without hyphens gives a 32-character hex nonce, different on every
        // request.
        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        // Device model string, sent as "deviceInfo".
        String version = Build.MODEL;
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("language", language);
        params.put("nonce", nonce);
        params.put("deviceInfo", version);
        params.put("whichApp", "1");


        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            // Flag 1 is PackageManager.GET_ACTIVITIES; only versionName is read from the result.
            info = manager.getPackageInfo(this.getPackageName(), 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // versionName is sent only when the package lookup succeeded; a null versionName is sent
        // as the literal text "null".
        if (info != null)
            params.put("versionName", info.versionName != null ? info.versionName : "null");

        // Each entry becomes "key=value", for example "whichApp=1". HashMap iteration order is
        // unspecified, so any fixed order has to come from list2SortedString.
        List<String> sign = new ArrayList<>();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            sign.add(key + "=" + params.get(key));
        }

        String s = MD5Util.list2SortedString(sign);
        String key = "SIGN_KEY_PLACEHOLDER";
        // getBytes() uses the platform default charset, which on Android is UTF-8.
        String md5Result = MD5Util.hash(s.getBytes(), key.getBytes(), 2);


        // "sign" is added only after hashing, so it is not part of its own input.
        params.put("sign", md5Result);

        String url = Constant.BASEURL + "/login/tokenLogin";
        login(params, url, autoLoginProgressDialog);


    }

    /**
     * Password login. It saves the entered credentials to the preferences, builds the signed
     * parameter set with IDnumber and password, and posts it to /user/login.
     */
    private void findLoginUser(String accountValue, String passwordValue) throws NoSuchAlgorithmException {

        // commit() writes synchronously, so the values are on disk before the request starts.
        SharedPreferences.Editor editor = sp.edit();
        try {

            editor.putString("ACCOUNTVALUE", accountValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            editor.putString("PASSWORDVALUE", passwordValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.commit();

        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String version = android.os.Build.MODEL;
        // Same keys as quickLogin apart from IDnumber and password, which take the place of token;
        // the same signing steps follow.
        Map<String, Object> params = new HashMap<>();
        params.put("IDnumber", accountValue);
        params.put("password", passwordValue);
        params.put("language", language);
        params.put("nonce", nonce);
        params.put("deviceInfo", version);
        params.put("whichApp", "1");


        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(this.getPackageName(), 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info != null)
            params.put("versionName", info.versionName != null ? info.versionName : "null");

        List<String> sign = new ArrayList<String>();
        Set<String> keySet = params.keySet();
        for (String key : keySet) {
            sign.add(key + "=" + params.get(key));
        }
        String s = MD5Util.list2SortedString(sign);
        String key = "SIGN_KEY_PLACEHOLDER";

        String md5Result = MD5Util.hash(s.getBytes(), key.getBytes(), 2);
        params.put("sign", md5Result);

        String url = Constant.BASEURL + "/user/login";
        // The two-argument overload uses the autoLoginProgressDialog field as the dialog to hide.
        login(params, url);
    }


    /**
     * On every ACTION_DOWN anywhere in the window, hides the soft keyboard through UtilHelpers
     * before normal dispatch; super still runs, so views receive the touch as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            UtilHelpers.hideKeyboard(ev, getCurrentFocus(), this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Shows a two-button language popup below v. Each button stores its label, updates
     * JtwxApplication, dismisses the popup and calls changeLanguage with index 0 or 1.
     */
    private void initPopWindow(View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.language_popup, null, false);
        Button btn_chinese = contentView.findViewById(R.id.btn_hanyu);
        Button btn_english = contentView.findViewById(R.id.btn_weiyu);
        // The final true makes the popup focusable, so an outside touch or the back key dismisses
        // it.
        PopupWindow popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        // Returning false lets every touch go on to the popup's own views.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A fully transparent background; the popup window supplies no visible frame of its own.
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Shifts the popup 30 pixels to the left of the anchor's left edge.
        popWindow.showAsDropDown(v, -30, 0);
        btn_chinese.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                languageTextView.setText("汉语");
                sp.edit().putString("language", "汉语").commit();
                // Reads back the value just committed, so this is always "汉语".
                String language = sp.getString("language", "汉语");
                JtwxApplication.getInstance().setLanguage(language);
                popWindow.dismiss();
                changeLanguage(0);
            }
        });
        btn_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageTextView.setText("ئۇيغۇرچە");
                sp.edit().putString("language", "维吾尔语").commit();
                String language = sp.getString("language", "汉语");
                JtwxApplication.getInstance().setLanguage(language);
                // changeLanguage(1) just below overwrites this "UYGHUR" with "un".
                LoginActivity2.this.language = "UYGHUR";
                popWindow.dismiss();
                changeLanguage(1);
            }
        });
    }

    /**
     * Index 0 selects "zh_CN" and 1 selects "un"; any other index throws
     * ArrayIndexOutOfBoundsException and null throws on unboxing. Setting "appLanguage" to "1" is
     * what keeps the first-run block in onCreate from running again.
     */
    public void changeLanguageByLocal(Integer position) {
        String[] languagesLocal = new String[]{
                "zh_CN",
                "un"
        };
        language = languagesLocal[position];
        Store.setLanguageLocal(this, language);
        Intent intent = new Intent("com.allanix.jtwx");
        intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
        sp.edit().putString("appLanguage", "1").commit();
    }

    /**
     * User-driven language switch. It records "appLanguage" as "1" for Chinese or "2" otherwise,
     * clears the static QuestionList.exerciseResult, stores the locale and broadcasts
     * EVENT_REFRESH_LANGUAGE on the "com.allanix.jtwx" action for any registered receiver. Index
     * rules are the same as in changeLanguageByLocal.
     */
    public void changeLanguage(Integer position) {
        String[] languages = new String[]{
                "zh_CN",
                "un"
        };
        language = languages[position];
        if (language.equals("zh_CN")) {
            sp.edit().putString("appLanguage", "1").commit();
        } else sp.edit().putString("appLanguage", "2").commit();

        // Emptied before the new locale is stored and the broadcast goes out.
        QuestionList.exerciseResult.clear();
        Store.setLanguageLocal(this, language);
        Intent intent = new Intent("com.allanix.jtwx");
        intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
        sendBroadcast(intent);
    }


    /**
     * Reads a text file from the APK assets. It returns null when the file cannot be opened, and a
     * TextView given null shows empty text.
     */
    public String initAssets(String filename) {
        String string = null;
        AssetManager assetManager = this.getAssets();
        try {
            InputStream in = assetManager.open(filename);
            string = getString(in);
            in.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return string;
    }

    /**
     * Reads the stream as UTF-8 line by line and puts "\n" after every line, so "a\r\nb" becomes
     * "a\nb\n" and an empty stream gives "". The stream is not closed here; initAssets closes it.
     */
    public static String getString(InputStream in) {

        InputStreamReader inputStreamReader = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this lookup does not fail in
            // practice.
            inputStreamReader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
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
     * Downloads the head photo asynchronously with a separately built OkHttpClient; the result is
     * decoded, stored in the application and passed to face feature extraction, all on the OkHttp
     * callback thread.
     */
    private void getBitmap(String url) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request1 = new Request.Builder()
                .get()
                .url(url)
                .build();
        client.newCall(request1).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Even on failure, feature calculation is marked done, and featsA keeps whatever
                // value it had before.
                RunningContext.setFeatsACaled(true);
                Log.e("gethead", "fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = response.body().byteStream();
                // The HTTP status is not checked here. A body that is not an image decodes to
                // null, and calcFeatsA then takes its null-head path and only marks the work done.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                head = bitmap;
                JtwxApplication.getInstance().setHead(head);
                // Runs on the OkHttp thread; calcFeatsA may sleep while it waits, so it must stay
                // off the UI thread.
                calcFeatsA();
                is.close();
            }
        });
    }

    /**
     * Computes the face feature vector of the head photo into RunningContext and always finishes
     * by setting featsACaled to true. When photoCheckStatus is not 0, it stores
     * JalralioHelper.defaultFloatArray instead and skips detection altogether.
     */
    private void calcFeatsA() {

        if (!RunningContext.getPhotoCheckStatus().equals(0)) {
            float[] floats = JalralioHelper.defaultFloatArray;
            RunningContext.setFeatsA(floats);
            RunningContext.setFeatsACaled(true);
            return;
        }

        // Polls once a second until the detector is ready, blocking the calling thread; an
        // interrupt is only printed and the loop keeps waiting.
        while (!RunningContext.isJalralioReady()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        // Reads the bitmap back from the application, not from the head field, and this local
        // shadows the field.
        Bitmap head = JtwxApplication.getInstance().getHead();
        if (head == null) {
            RunningContext.setFeatsACaled(true);
            return;
        }
        // Scales tall images down to a height of 800; for example a 1600-pixel-high photo gets
        // factor 800/1600 = 0.5. The scaled copy replaces the stored one.
        if (head.getHeight() > 800) {
            head = BitMapUtils.scale(head, 800.0f / head.getHeight());
            JtwxApplication.getInstance().setHead(head);
        }
        JalralioImageData faceImage = JalralioUtil.ConvertToJalralioImageData(head);
        JalralioRect[] faceRects = JalralioHelper.getInstance().faceDetector.Detect(faceImage);
        // Only the first detected face is used, even when several are found.
        if (faceRects != null && faceRects.length >= 1) {

            JalralioPointF[] points = new JalralioPointF[5];
            // The landmarker fills five points for that face rectangle; the recognizer extracts
            // from these points.
            JalralioHelper.getInstance().faceLandmarker.mark(faceImage, faceRects[0], points);
            // The array length comes from the recognizer itself, so it matches whatever feature
            // size the model produces.
            float[] feats = new float[JalralioHelper.getInstance().faceRecognizer.GetExtractFeatureSize()];
            JalralioHelper.getInstance().faceRecognizer.Extract(faceImage, points, feats);
            RunningContext.setFeatsA(feats);
            RunningContext.setFeatsACaled(true);
        } else {
            Log.d("LoginActivity", "onPictureTaken: 图像A没有头像");
            RunningContext.setFeatsACaled(true);
        }

    }


    /**
     * Creates the shared dialog once. An existing dialog that is showing gets the new title and
     * text; one that exists but is hidden is shown again with its old title and text.
     */
    public void showProgressDialog(String title, String text) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, text, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(text);
        }
        // On Android, setCanceledOnTouchOutside(true) also makes the dialog cancelable, which
        // overrides the false passed to show(); a tap outside or back dismisses the login dialog.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * Same create-or-update logic as showProgressDialog, but the update dialog stays
     * non-cancelable.
     */
    public void showUpdateProgressDialogNotCancleable(String title, String text) {
        if (updateProgressDialog == null) {
            updateProgressDialog = ProgressDialog.show(this, title, text, true, false);
        } else if (updateProgressDialog.isShowing()) {
            updateProgressDialog.setTitle(title);
            updateProgressDialog.setMessage(text);
        }
        updateProgressDialog.setCanceledOnTouchOutside(false);
        updateProgressDialog.show();
    }


    /**
     * Dismisses the shared dialog only if it exists and is showing; any exception from dismiss is
     * swallowed.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ignored) {

                }

            }
        }
    }

    /**
     * Same guarded dismiss for a dialog passed in; null or an already hidden dialog is a no-op.
     */
    public void hideProgressDialog(ProgressDialog d) {
        if (d != null) {
            if (d.isShowing()) {
                try {
                    d.dismiss();
                } catch (Exception ignored) {

                }

            }
        }
    }


    /**
     * d is a local copy of the caller's reference, so a dialog created here for null is reachable
     * only through the return value; callers must keep the returned reference.
     */
    public ProgressDialog showAutoLoginProgressDialogSettingCannotLeave(String title, String text, ProgressDialog d) {
        if (d == null) {
            d = ProgressDialog.show(this, title, text, true, false);
        } else if (d.isShowing()) {
            d.setTitle(title);
            d.setMessage(text);
        }
        d.setCanceledOnTouchOutside(false);
        d.show();
        return d;
    }

    /**
     * Unlike hideProgressDialog, exceptions from dismiss are not caught here.
     */
    public void hideAutoLoginProgressDialog() {
        if (autoLoginProgressDialog != null) {
            if (autoLoginProgressDialog.isShowing()) {
                autoLoginProgressDialog.dismiss();
            }
        }
    }

    public void hideAutoLoginProgressDialog(ProgressDialog d) {
        if (d != null) {
            if (d.isShowing()) {
                d.dismiss();
            }
        }
    }


    /**
     * Uses the autoLoginProgressDialog field as the dialog to hide.
     */
    public void login(Map<String, Object> paraMaps, String url) {
        login(paraMaps, url, this.autoLoginProgressDialog);
    }

    /**
     * Posts paraMaps as a form to url and handles the reply on an OkHttp thread. It hides d first
     * in every outcome, then either routes through matchLogin or stores the user and course data
     * and navigates onward.
     */
    public void login(Map<String, Object> paraMaps, String url, ProgressDialog d) {
        LogUtil.i("请求地址:" + url);
        // Only warns when offline; the request is still sent and fails through onFailure.
        if (!CheckNetwork.isNetworkConnected(JtwxApplication.getInstance())) {
            ToastUtil.showToastLong(JtwxApplication.getInstance().getString(R.string.network_unavailable));
        }
        FormBody.Builder formBody = new FormBody.Builder();
        // Every value is sent through toString(), so a null value in the map throws here.
        for (Object key : paraMaps.keySet()) {
            formBody.add((String) key, paraMaps.get(key).toString());
        }
        FormBody build = formBody.build();
        // Asks for an uncompressed body and a connection that closes after the reply.
        Request request = new Request.Builder().post(build)
                .addHeader("Accept-Encoding", "identity")
                .addHeader("Connection", "close")
                .url(url)
                .build();
        Call call = JtwxApplication.getHttpClient().newCall(request);
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Asynchronous: the callbacks run on an OkHttp thread, not the UI thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Network failure: hide d and report the generic login failure.
                Log.e("11", String.valueOf(e.getMessage()));
                hideAutoLoginProgressDialog(d);
                matchLogin(false, null);


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hides d before parsing, so it disappears whatever the outcome below.
                hideAutoLoginProgressDialog(d);
                try {
                    if (response.isSuccessful()) {
                        // A RestResult with status 200 is the only success case; any other status
                        // takes the server's error text.
                        RestResult restResult = new Gson().fromJson(response.body().string(), RestResult.class);
                        boolean isSignIn = false;
                        if (restResult != null && restResult.getStatus() == 200) {
                            isSignIn = true;
                            boolean passed = true;

                            DBOpenHelper helper_check = new DBOpenHelper(JtwxApplication.getInstance());
                            // Gson turns untyped JSON objects into LinkedTreeMap and JSON numbers
                            // into Double, which is why the numeric fields below are cast to
                            // Double and converted; for example sid 12345 arrives as 12345.0 and
                            // becomes the string "12345".
                            LinkedTreeMap data = (LinkedTreeMap) restResult.getData();
                            // A missing infoStatus counts as "STANDARD".
                            if (data.containsKey("infoStatus")) {
                                User.infoStatus = data.get("infoStatus").toString();
                            } else {
                                User.infoStatus = "STANDARD";
                            }
                            // A quick-registered account keeps only the token, phone and the two
                            // flags: old signups are cleared, the user is stored, flags are copied
                            // to the application, and login ends here.
                            if ("QUICK_REGIST".equals(User.infoStatus)) {
                                helper_check.deleteSignUp();
                                helper_check.addUser(
                                        null,
                                        data.get("newToken").toString(),
                                        null,
                                        data.get("phone").toString(),
                                        null,
                                        ((Boolean) data.get("leader")) ? 1 : 0,
                                        ((Boolean) data.get("issuesMobileCompatible")) ? 1 : 0,
                                        null
                                );
                                ArrayList<User> userData = helper_check.getUserData();
                                helper_check.close();
                                // Relies on addUser having produced at least one row; get(0)
                                // throws on an empty list.
                                User user = userData.get(0);
                                JtwxApplication.getInstance().setCompatibility(user.getCompatibility());
                                JtwxApplication.getInstance().setLeader(user.getLeader());

                                matchLogin(isSignIn, null);
                                return;
                            }

                            // Only set when the server sends the key, otherwise the static keeps
                            // its earlier value.
                            if (data.containsKey("mustSafeLearningTest")) {
                                User.mustSafeLearningTest = (Boolean) data.get("mustSafeLearningTest");
                            }

                            // Signature handling. It applies only when mustHaveAutograph is
                            // Boolean true. A supplied signature is stored and the normal path
                            // continues; a missing one stores the user and opens SignatureActivity
                            // instead.
                            if (data.containsKey("mustHaveAutograph") && data.get("mustHaveAutograph").equals(true)) {
                                if (data.containsKey("myAutograph")) {
                                    // ISO-8859-1 maps each char 0–255 to one byte, so the string's
                                    // code units become bytes one for one.
                                    User.myAutograph =
                                            data.get("myAutograph").toString().getBytes("ISO-8859-1");
                                    passed = true;
                                } else {

                                    passed = false;
                                    ArrayList<User> userData = helper_check.getUserData();
                                    if (!userData.isEmpty()) {
                                        // Signups belonging to a different ID card are deleted
                                        // before the new user is added.
                                        if (!data.get("idCard").toString().equals(userData.get(0).getIdcard())) {
                                            helper_check.deleteSignUp();
                                        }
                                    }
                                    RunningContext.setPhotoCheckStatus(((Double) data.get("photoCheckStatus")).intValue());
                                    helper_check.addUser(data.get("driverName").toString(),
                                            data.get("newToken").toString(),
                                            data.get("idCard").toString(),
                                            data.get("phone").toString(),
                                            data.get("gender").toString(),
                                            ((Boolean) data.get("leader")) ? 1 : 0,
                                            ((Boolean) data.get("issuesMobileCompatible")) ? 1 : 0,
                                            data.get("headPhoto").toString()
                                    );

                                    helper_check.close();
                                    // Without a signature, the user goes to SignatureActivity;
                                    // passed stays false, so the block below is skipped.
                                    Intent intent = new Intent(getApplication(),
                                            SignatureActivity.class);
                                    hideProgressDialog();
                                    startActivity(intent);
                                    finish();

                                }
                            }
                            if (passed) {

                                // The user row is added before the comparison below, which reads
                                // whatever row getUserData returns first.
                                helper_check.addUser(data.get("driverName").toString(),
                                        data.get("newToken").toString(),
                                        data.get("idCard").toString(),
                                        data.get("phone").toString(),
                                        data.get("gender").toString(),
                                        ((Boolean) data.get("leader")) ? 1 : 0,
                                        ((Boolean) data.get("issuesMobileCompatible")) ? 1 : 0,
                                        data.get("headPhoto").toString()
                                );
                                ArrayList<User> userData = helper_check.getUserData();
                                if (!userData.isEmpty()) {
                                    if (!userData.get(0).getIdcard().equals(data.get("idCard").toString())) {
                                        helper_check.deleteSignUp();
                                    }
                                }

                                // Double from Gson, truncated to int.
                                RunningContext.setPhotoCheckStatus(((Double) data.get("photoCheckStatus")).intValue());
                                // Each optional course key holds {course: {cid, name}, signup:
                                // {sid, progress}}, stored with addSignUp(sid, progress, cid,
                                // name). The blocks up to DG_TRANSPORTATION_CONTINUING_EDUCATION
                                // all follow this shape, and a missing key just skips its block.
                                if (data.containsKey("safetyLearning")) {
                                    LinkedTreeMap safetyLearning = (LinkedTreeMap) data.get("safetyLearning");
                                    LinkedTreeMap course = (LinkedTreeMap) safetyLearning.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) safetyLearning.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("continuingEducation")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("continuingEducation");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("taxiContinuingEducation")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("taxiContinuingEducation");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("taxiQualificationExamination")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("taxiQualificationExamination");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("freightQualificationExamination")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("freightQualificationExamination");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("passengerTrafficQualificationExamination")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("passengerTrafficQualificationExamination");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("DGTransportationQualificationExamination")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("DGTransportationQualificationExamination");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("onlineRideHailingExamination")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("onlineRideHailingExamination");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("specialActionDangerousGoodsTransport")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("specialActionDangerousGoodsTransport");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("specialActionFreightTransport")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("specialActionFreightTransport");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("specialActionPassengerTransport")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("specialActionPassengerTransport");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("specialActionUrbanPublicTransport")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("specialActionUrbanPublicTransport");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("taxiBeginnersTraining")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("taxiBeginnersTraining");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("freightQualificationSafetylearning")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("freightQualificationSafetylearning");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("SPQualificationExam")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("SPQualificationExam");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                if (data.containsKey("DG_TRANSPORTATION_CONTINUING_EDUCATION")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("DG_TRANSPORTATION_CONTINUING_EDUCATION");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), signup.get("progress").toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }
                                // This course type does not use the server's signup progress. It
                                // fetches this month's progress with a blocking HttpNet call,
                                // which is acceptable only because this code runs on the OkHttp
                                // thread.
                                if (data.containsKey("DGTransportationQualificationSafetylearning")) {
                                    LinkedTreeMap continuingEducation = (LinkedTreeMap) data.get("DGTransportationQualificationSafetylearning");
                                    LinkedTreeMap course = (LinkedTreeMap) continuingEducation.get("course");
                                    LinkedTreeMap signup = (LinkedTreeMap) continuingEducation.get("signup");
                                    User u = helper_check.getUserData().get(0);
                                    Date nowDate = new Date();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // The "month" parameter is today's date formatted as
                                    // yyyy-MM-dd.
                                    String now = sdf.format(nowDate);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("token", u.getToken());
                                    map.put("signUpId", String.valueOf(((Double) signup.get("sid")).longValue()));
                                    map.put("month", now);
                                    RestResult r = HttpNet.postMapRequest(map, Constant.BASEURL + "/signup/getMonthlyProgress");
                                    // Falls back to 0.0, stored as "0.0", when the request returns
                                    // null or a result that is not ok.
                                    Double progress = 0.0;
                                    if (r != null) {
                                        if (r.isOk()) {
                                            progress = (Double) ((Map) r.getData()).get("progress");
                                        }
                                    }
                                    helper_check.addSignUp(String.valueOf(((Double) signup.get("sid")).longValue()), progress.toString(),
                                            String.valueOf(((Double) course.get("cid")).longValue()), course.get("name").toString());
                                }

                                // The first stored user's compatibility and leader flags are
                                // copied to JtwxApplication for use elsewhere.
                                ArrayList<User> userData1 = helper_check.getUserData();
                                helper_check.close();
                                User user = userData1.get(0);
                                JtwxApplication.getInstance().setCompatibility(user.getCompatibility());
                                JtwxApplication.getInstance().setLeader(user.getLeader());
                                // The stored head-photo path is relative to IMGBASEURL.
                                String headPhotoUrl = Constant.IMGBASEURL + user.getHeadphoto();

                                try {
                                    // getBitmap only enqueues the download, so navigation below
                                    // does not wait for the photo or its feature extraction.
                                    getBitmap(headPhotoUrl);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                matchLogin(isSignIn, null);
                            }

                        } else {
                            matchLogin(false, restResult.getError());

                        }


                        // Also runs after the signature branch has already started
                        // SignatureActivity.
                        LogUtil.i(getString(R.string.qq_success) +
                                restResult);



                    } else {
                        // Non-2xx HTTP status: generic failure message.
                        Log.e("", getString(R.string.request_failed));
                        matchLogin(false, null);


                    }
                } catch (IOException e) {
                    // Failure to read the body is only logged; matchLogin is not called in this
                    // case.
                    Log.e("", String.valueOf(e.getMessage()));
                }


            }


        });




    }

    private static byte[] intToBytes(int num, int length) {
        int divisor = 255;
        byte[] umASCII = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            umASCII[i] = (byte) (num % divisor);
            num = num / divisor;
        }
        return umASCII;
    }

    /**
     * Builds the photo-review dialog on the calling thread and shows it on the UI thread. Confirm
     * opens UpdateIcon with photoPassed = false and finishes this activity; cancelable is false,
     * so confirm is the only way out.
     */
    private void showOne() {
        builder = new AlertDialog.Builder(this).setTitle(getString(R.string.title_tips)).setMessage(getString(R.string.photo_review_failed_please_submit_again)).setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(LoginActivity2.this, UpdateIcon.class);
                intent.putExtra("photoPassed", false);
                startActivity(intent);
                finish();


            }
        }).setCancelable(false);

        runOnUiThread(() -> {
            android.app.AlertDialog dialog = builder.create();

            dialog.show();

        });
    }

    /**
     * True when the stored label is "汉语", when it is "切换语言", or when no label is stored, since the
     * default is "汉语"; any other label such as "维吾尔语" gives false.
     */
    public static Boolean isChinese(SharedPreferences sp) {
        if (sp.getString("language", "汉语").equals("汉语"))
            return true;
        else if (sp.getString("language", "汉语").equals("切换语言"))
            return true;
        else return false;
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED; any other value starts a request with
     * request code 0.
     */
    public void checkPermission() {
        int i = ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (i != 0)
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
    }

    /**
     * Logs in with the stored token when one exists, otherwise reveals the login page. It reads
     * only the first user row, and because it changes view visibility it must run on the UI
     * thread.
     */
    public void autoLoginUseToken(ProgressDialog d) {
        DBOpenHelper helper = new DBOpenHelper(JtwxApplication.getInstance());
        ArrayList<User> userData = helper.getUserData();
        helper.close();
        if (userData != null) {
            if (userData.size() > 0) {
                User user = userData.get(0);
                // A non-null token goes to quickLogin, which keeps showing d until the reply
                // arrives.
                if (user.getToken() != null && user.getToken() != null) {
                    try {
                        quickLogin(user.getToken(), d);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null list, an empty list or a null token all end the same way: the welcome
                    // page is hidden and manual login is shown.
                    welcomePage.setVisibility(View.GONE);
                    loginPage.setVisibility(View.VISIBLE);
                }
            } else {
                welcomePage.setVisibility(View.GONE);
                loginPage.setVisibility(View.VISIBLE);
            }
        } else {
            welcomePage.setVisibility(View.GONE);
            loginPage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Next startup step after the version check. It passes a new DBOpenHelper, this activity and
     * the dialog to AdvertisementListUtil, and the helper is not closed here.
     */
    private void loadAdvertisement(ProgressDialog d) {
        DBOpenHelper helper = new DBOpenHelper(JtwxApplication.getInstance());
        AdvertisementListUtil.loadAdvertisementInfoOnWelcomePage(helper, this, d);
    }

}
