/*
 * Asks the server to send a registration SMS code for the entered phone number and, on success,
 * moves to VerifyCodeActivity in register mode. The click handler validates the number with
 * checkPostParam, then sendRegisterValidationCode builds a parameter map with a nonce and the
 * device model, signs it over its "key=value" pairs and posts it. The OkHttp callback reports the
 * outcome through matchSendVerifty. That method either starts the next screen with the "phone" and
 * "model" extras and finishes this one, or shows a failure toast on the UI thread. The back icon
 * returns to PhoneNumLoginActivity.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.MD5Util;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private EditText phoneEditText;
    private Button getValidCodeButton;

    /**
     * Created on the first showProgressDialog call and reused after that.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.register);

        backImageView = (ImageView) findViewById(R.id.backImageView);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        getValidCodeButton = (Button) findViewById(R.id.getValidCodeButton);

        backImageView.setOnClickListener(this);
        getValidCodeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                // Starts the login screen explicitly and finishes this one, instead of only
                // popping back to whatever screen came before.
                startActivity(new Intent(RegisterActivity.this, PhoneNumLoginActivity.class));
                finish();
                break;
            case R.id.getValidCodeButton:
                // 获取验证码
                Boolean isPost = checkPostParam();
                String phone = phoneEditText.getText().toString().trim();
                if (isPost) {
                    try {
                        sendRegisterValidationCode(phone);
                    } catch (NoSuchAlgorithmException e) {
                        // NoSuchAlgorithmException is only printed, so the tap then shows no
                        // message to the user.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 客户端参数检查
     */
    private Boolean checkPostParam() {
        // The trimmed input must be non-empty and at least 11 characters; for example
        // "12345678901" passes and "1234567890" shows invalid_phone.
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
     * @param phone
     */
    private void sendRegisterValidationCode(String phone) throws NoSuchAlgorithmException {
        // 显示“正在获取短信验证码”
        showProgressDialog("", getString(R.string.getting_sms_verification_code));

        // Dashes are stripped from a random UUID, leaving a 32-character hex nonce per request.
        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String deviceInfo = Build.MODEL; // 设备型号
        Map<String, Object> urlParam = new HashMap<String, Object>();
        urlParam.put("phone", phone);
        urlParam.put("nonce", nonce);
        urlParam.put("deviceInfo", deviceInfo);
        // The parameters and signing match the login request; only the endpoint path differs.
        String url = Constant.BASEURL + "/validationCode/sendForRegister";

        List<String> list = new ArrayList<String>();
        // 取出map中所有的key
        for (Object o : urlParam.keySet()) {
            String key = (String) o;
            list.add(key + "=" + urlParam.get(key));
        }
        // Each "key=value" entry goes into MD5Util.list2SortedString, and the resulting string is
        // what gets hashed.
        String s1 = MD5Util.list2SortedString(list);
        byte[] data = s1.getBytes();
        byte[] key = "YOUR_SIGN_SECRET".getBytes();
        byte mode = 2;
        String sign = MD5Util.hash(data, key, mode);
        // The sign is added after hashing, so it is not part of the signed data.
        urlParam.put("sign", sign);

        HttpNet.postMap(urlParam, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                matchSendVerifty(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls this off the main thread, which is why the failure branch of
                // matchSendVerifty switches to the UI thread.
                hideProgressDialog();
                try {
                    if (response.isSuccessful()) {
                        Gson gson = new Gson();
                        RestResult m = gson.fromJson(response.body().string(), RestResult.class);
                        // 获取验证码接口的返回结果
                        Boolean b = true;
                        // Success requires a parsed body with status 200; otherwise the server's
                        // error text, if any, is shown.
                        if (m != null &&  m.getStatus() == 200) {
                            // 获取验证码接口调用成功
                            matchSendVerifty(true, null);
                        } else {
                            // 获取验证码接口调用失败
                            matchSendVerifty(false, m == null ? null : m.getError());
                        }

                        LogUtil.i(getString(R.string.qq_success) + m);
                    } else {
                        Log.e("", getString(R.string.request_failed));
                        // Unsuccessful responses are closed here; string() on the success path
                        // consumes the body.
                        response.close();
                        matchSendVerifty(false, null);
                    }
                } catch (IOException e) {
                    Log.e("", getString(R.string.request_failed), e);
                    matchSendVerifty(false, null);
                }
            }
        });
    }

    /**
     * 打开短信验证码输入界面
     * @param result
     */
    private void matchSendVerifty(Boolean result, String msg) {
        if (result) {
            // 成功
            Intent it = new Intent(this, VerifyCodeActivity.class);
            it.putExtra("phone", phoneEditText.getText().toString().trim());
            // The "register" model extra separates this flow from the login screen, which passes
            // only the phone.
            it.putExtra("model", "register");
            // 隐藏正在加载对话框
            hideProgressDialog();
            startActivity(it);
            finish();
        } else {
            // 隐藏正在加载对话框
            runOnUiThread(() -> {
                hideProgressDialog();
                String mString = getString(R.string.send_sms_fail);
                // An empty error string also falls back to send_sms_fail, not just a null one.
                if (msg == null || msg.isEmpty()) {
                    ToastUtil.showToastLong(mString);
                } else {
                    ToastUtil.showToastLong(msg);
                }
            });
        }

    }

    /**
     * 显示进度条弹出框
     */
    public void showProgressDialog(String title, String message) {
        // Later calls reuse the same dialog and update its text only while it is showing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * 隐藏进度条弹出框
     */
    public void hideProgressDialog() {
        // Has no effect when no dialog exists yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
