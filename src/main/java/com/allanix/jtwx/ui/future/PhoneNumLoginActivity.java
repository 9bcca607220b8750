/*
 * Lets a user request a login SMS code by phone number, and also handles the first-launch language
 * detection, manual language switching and the in-app privacy and agreement texts. onCreate must
 * call initAppLanguage before initView, because initAppLanguage opens the "accountInfo"
 * preferences that initView reads. A tap on the code button goes through checkPostParam, then
 * sendPhoneLoginValidationCode signs and posts the request, and the network callback ends in
 * matchSendVerifty. That method either opens VerifyCodeActivity with the phone number or shows a
 * failure toast. The language field and the "language" and "appLanguage" preference keys are
 * shared by the startup, view setup and popup handlers.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LanguageUtil;
import com.allanix.jtwx.utils.LanguageUtils;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.MD5Util;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.Store;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PhoneNumLoginActivity extends BaseActivity implements View.OnClickListener {

    private Button getVerifCodeButton;
    private EditText phoneEditText;

    private TextView registerTextView;
    private TextView accountLoginTextView;

    /**
     * Created on the first showProgressDialog call and reused after that; hideProgressDialog only
     * dismisses it and never clears the reference.
     */
    private ProgressDialog progressDialog;

    private TextView languageTextView;
    /**
     * The "accountInfo" preferences, assigned in initAppLanguage and null until then.
     */
    private SharedPreferences sp;
    /**
     * Holds "CHINESE" or "UYGHUR" after initView or the Uyghur button, but "zh_CN" or "un" after
     * changeLanguage or changeLanguageByLocal, whichever wrote last.
     */
    private String language = "CHINESE";
    private View inflate = null;

    private Bitmap head;

    private AlertDialog.Builder builder;
    private TextView agreement, privacy;

    /**
     * System display-language name, set only in the first-launch branch of initAppLanguage;
     * otherwise it stays null and is what initView falls back to.
     */
    private String displayLanguage;

    private long exitTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonenum_login);
        // Must run before initView, because it assigns sp, which initView dereferences straight
        // away.
        initAppLanguage();
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getVerifCodeButton:
                // 发送登录短信验证码
                // 获取验证码
                Boolean isPost = checkPostParam();
                String phone = phoneEditText.getText().toString().trim();
                if (isPost) {
                    try {
                        // NoSuchAlgorithmException is only printed, so in that case the tap shows
                        // no message to the user.
                        sendPhoneLoginValidationCode(phone);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.registerTextView:
                startActivity(new Intent(PhoneNumLoginActivity.this, RegisterActivity.class));
                break;

            case R.id.accountLoginTextView:
                startActivity(new Intent(PhoneNumLoginActivity.this, LoginActivity2.class));
                break;
            case R.id.languageTextView:
                // 弹出语言选择菜单
                initPopWindow(findViewById(R.id.languageTextView));
                break;
            case R.id.privacy://隐私政策

                // Both text dialogs share the privacy_agreement layout and the inflate field,
                // which each tap replaces with a freshly inflated view.
                inflate = LayoutInflater.from(this).inflate(R.layout.privacy_agreement,null);

                // initAssets returns null if the asset can't be read, and setText(null) then
                // leaves the content view empty.
                String show = initAssets("privacy.txt");
                TextView tv_title = inflate.findViewById(R.id.tv_title);
                tv_title.setText(PhoneNumLoginActivity.this.getString(R.string.privacy));
                TextView tv_content = inflate.findViewById(R.id.tv_content);
                tv_content.setText(show);


                AlertDialog alertDialog = new AlertDialog.Builder(PhoneNumLoginActivity.this).setView(inflate).show();

                // The attributes are read after show(), once the dialog window exists, and must be
                // written back with setAttributes; the height is a fixed 1300 pixels.
                WindowManager.LayoutParams wl = alertDialog.getWindow().getAttributes();
                wl.height = 1300;

                alertDialog.getWindow().setAttributes(wl);
                // Replaces the dialog window's default background with a transparent one, so only
                // the inflated layout is drawn.
                alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
            case R.id.agreement://用户协议
                // Same steps as the privacy case, but with agreement.txt and the agreement title.
                inflate = LayoutInflater.from(this).inflate(R.layout.privacy_agreement,null);

                String show1 = initAssets("agreement.txt");
                TextView tv_title1 = inflate.findViewById(R.id.tv_title);
                tv_title1.setText(PhoneNumLoginActivity.this.getString(R.string.agreement));
                TextView tv_content1 = inflate.findViewById(R.id.tv_content);
                tv_content1.setText(show1);


                 AlertDialog alertDialog1 = new AlertDialog.Builder(PhoneNumLoginActivity.this).setView(inflate).show();

                 WindowManager.LayoutParams wl1 = alertDialog1.getWindow().getAttributes();
                 wl1.height = 1300;

                alertDialog1.getWindow().setAttributes(wl1);
                alertDialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                break;
        }
    }


    /**
     * Binds views and listeners, then derives the language field from the stored "language" label:
     * "汉语" gives CHINESE, and any other value, including the "切换语言" placeholder shown when nothing
     * is stored, gives UYGHUR.
     */
    private void initView() {
        getVerifCodeButton = (Button) findViewById(R.id.getVerifCodeButton);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        phoneEditText.setText("");
        languageTextView = (TextView) findViewById(R.id.languageTextView);


        // Falls back to displayLanguage, which is null unless initAppLanguage just ran its
        // first-launch branch.
        String getLanguage = sp.getString("language", displayLanguage);
        JtwxApplication.getInstance().setLanguage(getLanguage);

        getVerifCodeButton.setOnClickListener(this);

        languageTextView.setOnClickListener(this);
        languageTextView.setText(sp.getString("language", "切换语言"));
        if (sp.getString("language", "切换语言").equals("汉语")) {
            language = "CHINESE";
        } else {
            language = "UYGHUR";
        }
         privacy = (TextView) findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
         agreement = (TextView) findViewById(R.id.agreement);
        agreement.setOnClickListener(this);

        registerTextView = (TextView) findViewById(R.id.registerTextView);
        registerTextView.setOnClickListener(this);
        accountLoginTextView = (TextView) findViewById(R.id.accountLoginTextView);
        accountLoginTextView.setOnClickListener(this);
    }



    /**
     * 初始化语言环境
     */
    private void initAppLanguage() {
        // Detection runs only while "appLanguage" is "0" or missing; changeLanguageByLocal then
        // sets it to "1", so later launches keep the stored choice.
        sp = getSharedPreferences("accountInfo", MODE_PRIVATE);
        int nowAndroidSDK = Build.VERSION.SDK_INT;
        if (sp.getString("appLanguage", "0").equals("0")) {
            Locale locale = Locale.SIMPLIFIED_CHINESE;
            int index = 0;
            String languageCode;
            // LocaleList is used above API 24; at API 24 or below the configuration's single
            // locale is read instead.
            if (nowAndroidSDK > 24) {
                displayLanguage = LocaleList.getDefault().get(0).getDisplayLanguage();
                languageCode = LocaleList.getDefault().get(0).getLanguage();
            } else {
                displayLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
                languageCode = getResources().getConfiguration().locale.getLanguage();
            }
            // Only a system language code of "ug" selects Uyghur (label 维吾尔语, locale ug_CN, index
            // 1); every other code gives Chinese (label 汉语, simplified Chinese locale, index 0).
            if ("ug".equals(languageCode)) {
                // commit() writes synchronously, so the label is already stored when initView
                // reads it a moment later.
                sp.edit().putString("language", "维吾尔语").commit();
                locale = new Locale("ug", Locale.CHINA.getCountry());
                index = 1;
            } else {
                sp.edit().putString("language", "汉语").commit();
            }
            QuestionList.exerciseResult.clear();
            changeLanguageByLocal(index);
            LanguageUtil.initAppLanguage(this, locale);
            Log.e("PhoneNumLoginActivity", LanguageUtils.getCurrentLanguage());
        }
    }

    /**
     * 首次启动时，根据手机默认语言设置语言。
     *
     * @param position
     */
    private void changeLanguageByLocal(Integer position) {
        // Index 0 maps to "zh_CN" and 1 to "un"; any other index throws
        // ArrayIndexOutOfBoundsException.
        final String[] mLanguage = new String[]{"zh_CN", "un"};
        language = mLanguage[position];
        Store.setLanguageLocal(this, language);
        QuestionList.exerciseResult.clear();
        Intent intent = new Intent("com.allanix.jtwx");
        intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");
        // Setting "appLanguage" to "1" keeps initAppLanguage from repeating the system-locale
        // detection on the next start.
        sp.edit().putString("appLanguage", "1").commit();
    }

    private void initPopWindow(View view) {
        View root = LayoutInflater.from(this).inflate(R.layout.language_popup, null, false);
        Button btn_hanyu = (Button) root.findViewById(R.id.btn_hanyu);
        Button btn_weiyu = (Button) root.findViewById(R.id.btn_weiyu);
        // The final true makes the popup focusable; together with the transparent ColorDrawable
        // background, a touch outside it dismisses it.
        final PopupWindow popWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        // Returning false hands every touch on to the popup's normal handling.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Opens below the language label, shifted 30 pixels to the left.
        popWindow.showAsDropDown(view, -30, 0);
        btn_hanyu.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View View) {
                                             // Each button updates the label, the stored
                                             // "language" key and the application-wide language,
                                             // then dismisses the popup and calls changeLanguage
                                             // with the matching index.
                                             languageTextView.setText("汉语");
                                             sp.edit().putString("language", "汉语").commit();
                                             String language = sp.getString("language", "汉语");
                                             JtwxApplication.getInstance().setLanguage(language);
                                             popWindow.dismiss();
                                             changeLanguage(0);
                                         }
                                     }
        );
        btn_weiyu.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             languageTextView.setText("ئۇيغۇرچە");
                                             sp.edit().putString("language", "维吾尔语").commit();
                                             String language = sp.getString("language", "汉语");
                                             JtwxApplication.getInstance().setLanguage(language);
                                             //此处应重新设置 Language字段
                                             PhoneNumLoginActivity.this.language = "UYGHUR";
                                             popWindow.dismiss();
                                             changeLanguage(1);
                                         }
                                     }
        );
    }

    /**
     * 语言切换方法
     *
     * @param position
     */
    public void changeLanguage(Integer position) {
        // Index 0 stores "appLanguage" "1" with locale "zh_CN", and index 1 stores "2" with "un";
        // either non-"0" value keeps initAppLanguage from overriding the user's choice on the next
        // launch.
        final String[] mLanguage = new String[]{"zh_CN", "un"};
        language = mLanguage[position];
        if (language.equals("zh_CN"))
            sp.edit().putString("appLanguage", "1").commit();
        else
            sp.edit().putString("appLanguage", "2").commit();

        Store.setLanguageLocal(this, language);

        Intent intent = new Intent("com.allanix.jtwx");
        intent.putExtra("msg", "EVENT_REFRESH_LANGUAGE");

        // Receivers registered for the "com.allanix.jtwx" action get msg "EVENT_REFRESH_LANGUAGE"
        // and can redraw in the new language.
        sendBroadcast(intent);
    }

    /**
     * 显示进度条弹出框
     */
    public void showProgressDialog(String title, String message) {
        // The first call creates and shows an indeterminate dialog that back can't cancel; later
        // calls reuse that instance and update its title and message only while it is showing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        // A touch outside still closes it, even though it was created as not cancelable.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * 判断是否是汉语
     *
     * @return
     */
    public static Boolean isChinese(SharedPreferences sp) {
        // A missing "language" key defaults to "汉语", so an unset preference and the "切换语言"
        // placeholder both count as Chinese; only another label, such as "维吾尔语", returns false.
        if (sp.getString("language", "汉语").equals("汉语")) {
            return true;
        }
        if (sp.getString("language", "汉语").equals("切换语言")) {
            return true;
        }
        return false;
    }
    /**
     * 加载assets下的文件
     */
    public String initAssets(String path) {
        // Returns null when the asset can't be opened or read.
        String show = null;

        InputStream open;
        try {
            open = getAssets().open(path);
            show = getString(open);
            open.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return show;
    }

    /**
     * 将InputStream转换成String
     * @param in InputStream
     * @return String
     */
    public static String getString(InputStream in){
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb= new StringBuffer("");
        String line;
        try {
            // readLine drops line endings and each line gets "\n" back, so "a\r\nb" becomes
            // "a\nb\n" and any non-empty input ends with a newline.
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
     * 客户端参数检查
     */
    private Boolean checkPostParam() {
        // The trimmed input must be non-empty and at least 11 characters; nothing else is checked,
        // so "12345678901" passes and the 10-character "1234567890" shows invalid_phone.
        String phone = phoneEditText.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, getString(R.string.prompt_phone), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() < 11) {
            Toast.makeText(this, getString(R.string.invalid_phone), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 发送短信验证码
     *
     * @param phone
     */
    private void sendPhoneLoginValidationCode(String phone) throws NoSuchAlgorithmException {
        // 显示“正在获取短信验证码”

        showProgressDialog("", getString(R.string.getting_sms_verification_code));

        // A random UUID with its four dashes removed gives a 32-character hex nonce, so every
        // request signs different data.
        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String deviceInfo = Build.MODEL; // 设备型号
        Map<String, Object> urlParam = new HashMap<String, Object>();
        urlParam.put("phone", phone);
        urlParam.put("nonce", nonce);
        urlParam.put("deviceInfo", deviceInfo);
        String url = Constant.BASEURL + "/validationCode/sendForPhoneLogin";

        // Each parameter becomes "key=value"; MD5Util.list2SortedString combines the entries into
        // the string that is hashed.
        List<String> list = new ArrayList<String>();
        // 取出map中所有的key
        for (Object o : urlParam.keySet()) {
            String key = (String) o;
            list.add(key + "=" + urlParam.get(key));
        }
        String s1 = MD5Util.list2SortedString(list);
        byte[] data = s1.getBytes();
        byte[] key = "YOUR_SIGN_SECRET".getBytes();
        byte mode = 2;
        String sign = MD5Util.hash(data, key, mode);
        // The sign is added only after hashing, so it is not part of the signed string.
        urlParam.put("sign", sign);

        HttpNet.postMap(urlParam, url, new Callback()
                {
                    @Override
                    public void onFailure(Call call, IOException e)
                    {
                        // Connection failures take the same failure path as a rejected response,
                        // with no server message.
                        matchSendVerifty(false, null);
                    }
            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // OkHttp runs this callback off the main thread; for that reason the failure
                // branch of matchSendVerifty posts its UI work with runOnUiThread.
                hideProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        RestResult m = gson.fromJson(response.body().string(), RestResult.class);
                        // 获取验证码接口的返回结果
                        Boolean b = true;
                        // Only a parsed body with status 200 counts as sent; a null parse result
                        // or any other status reports failure, with the server's error text when
                        // there is one.
                        if (m != null && m.getStatus() == 200) {
                            // 获取验证码接口调用成功
                            matchSendVerifty(true, null);
                        } else {
                            // 获取验证码接口调用失败
                            matchSendVerifty(false, m == null ? null : m.getError());
                        }

                        LogUtil.i(getString(R.string.qq_success) + m);
                    } else {
                        Log.e("", getString(R.string.request_failed));
                        // Unsuccessful responses are closed here, while the success branch
                        // consumes the body through string().
                        response.close();
                        matchSendVerifty(false, null);
                    }
                } catch (IOException e) {
                    Log.e("", String.valueOf(e.getMessage()));
                    matchSendVerifty(false, null);
                }
            }
        });
    }
    /**
     * 打开短信验证码输入界面
     *
     * @param result
     */
    private void matchSendVerifty(Boolean result, String msg) {
        // On success the trimmed phone number goes to VerifyCodeActivity and this screen finishes;
        // on failure the toast uses msg, or send_sms_fail when msg is null, with a fixed
        // Uyghur-script text as the second argument.
        if (result) {
            // 成功
            Intent it = new Intent(this, VerifyCodeActivity.class);
            it.putExtra("phone", phoneEditText.getText().toString().trim());
            // 隐藏正在加载对话框
            hideProgressDialog();
            startActivity(it);
            finish();
        } else {
            // 隐藏正在加载对话框
            runOnUiThread(() ->
            {
                hideProgressDialog();
                if (msg == null) {
                    ToastUtil.showToastLongOnLanguage(getString(R.string.send_sms_fail), "ئەۋەتىش مەغلۇب بولدى");
                } else {
                    ToastUtil.showToastLongOnLanguage(msg, "ئەۋەتىش مەغلۇب بولدى");
                }
            });
        }

    }

    /**
     * 隐藏进度条弹出框
     */
    public void hideProgressDialog() {
        // Has no effect when no dialog exists yet or it is already hidden, so the repeated calls
        // from onResponse and matchSendVerifty do nothing extra.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
