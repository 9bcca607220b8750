/*
 * Screen where the user enters a six-digit SMS code for a phone number. Depending on the "model"
 * extra, the code is used to register, log in, confirm a bank-account change or confirm leaving a
 * company. Six single-character boxes feed getVerifyCode, and onClick sends the code to
 * quickRegister, quickLogin, validation or validationForLeavingCompany; the countdown text also
 * works as the resend link. Register and login post signed parameters that include a nonce, store
 * the returned user and course sign-ups through DBOpenHelper, and finish through matchLogin. After
 * a full login the head photo is downloaded; when photoCheckStatus is 0, a face feature vector is
 * computed into RunningContext, and each normal exit of that work sets
 * RunningContext.setFeatsACaled(true).
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.me.InformationActivity;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.SignatureActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.BitMapUtils;
import com.allanix.jtwx.utils.CheckNetwork;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.MD5Util;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.RunningContext;
import com.allanix.jtwx.utils.TextViewTimeCount;
import com.allanix.jtwx.utils.ToastUtil;
import com.jalralio.sdk.JalralioImageData;
import com.jalralio.sdk.JalralioPointF;
import com.jalralio.sdk.JalralioRect;
import com.jalralio.sdk.util.JalralioHelper;
import com.jalralio.sdk.util.JalralioUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@AndroidEntryPoint
public class VerifyCodeActivity extends Hilt_VerifyCodeActivity implements View.OnClickListener {

    /**
     * Shows the phone number with its middle four digits masked. The full number is never kept in
     * a field and is read again from the intent when it is needed.
     */
    private TextView phoneTextView;
    /**
     * bankaccount and openingBank are copied from the starting intent only so that validation can
     * pass them on unchanged to AddBankCardActivity.
     */
    private String bankaccount;
    private String openingBank;

    /**
     * Chooses the flow: "register", "login", "validation" or "validationForLeavingCompany". It
     * stays "login" when the intent has no "model" extra. Any other value leaves the button with
     * its layout text, and pressing it does nothing after the length check.
     */
    private String model = "login";
    private Button loginButton;
    private ImageView backImageView;
    /**
     * One box per code digit, left to right. bindChangeForEditTexts wires focus movement between
     * them, and getVerifyCode joins them in this same order.
     */
    private EditText et1;
    private EditText et2;
    private EditText et3;
    private EditText et4;
    private EditText et5;
    private EditText et6;
    /**
     * Shows the countdown. Tapping it asks for a new code, but only once its text equals
     * login_sms_time_end_tip.
     */
    private TextView timeCountTextView;
    /**
     * Private "accountInfo" preferences, opened once in onCreate.
     */
    private SharedPreferences sp;
    /**
     * The head photo last decoded by getBitmap. The same bitmap is also handed to the application
     * object, where calcFeatsA reads it back.
     */
    private Bitmap head;


    /**
     * The 60-second countdown driving timeCountTextView. It is started in onCreate and again after
     * each successful resend in matchSendVerifty.
     */
    TextViewTimeCount textViewTimeCount;
    /**
     * Injected database helper used by validation and validationForLeavingCompany. The response
     * callbacks in quickRegister and quickLogin each declare a local DBOpenHelper with this same
     * name, which hides this field inside them.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;


    /**
     * Created on the first showProgressDialog call and reused afterwards; it stays null until
     * something shows it.
     */
    private ProgressDialog progressDialog;


    /**
     * Reads the phone, bank and model extras, sets the button label for the model, starts the
     * resend countdown and wires the code boxes. The "phone" extra must be present and at least 11
     * characters long, or the masking step throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // 隐藏头
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Comes after requestWindowFeature because Android rejects window feature requests once
        // content has been set.
        setContentView(R.layout.verifycode);
        // MODE_PRIVATE keeps the "accountInfo" file readable only by this app.
        sp = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);


        phoneTextView = findViewById(R.id.phoneTextView);
        // Local copy only. It is overwritten with the masked form just below, so the click
        // handlers read the extra again to get the real number.
        String phone = getIntent().getStringExtra("phone");
        bankaccount=getIntent().getStringExtra("bankaccount");
        openingBank=getIntent().getStringExtra("openingBank");
        // Keeps the first three and the last four of the first eleven characters. For example,
        // "12345678901" becomes "123" + "XXXX" + "8901" = "123XXXX8901". A shorter string throws
        // StringIndexOutOfBoundsException.
        phone = phone.substring(0, 3) + "XXXX" + phone.substring(7, 11);
        phoneTextView.setText(phone);

        // A null extra keeps the default "login"; any non-null value replaces it, even one that
        // none of the branches below match.
        String _model = getIntent().getStringExtra("model");
        if (_model != null)
            model = _model;

        // 返回按钮
        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(this);

        // 登陆按钮
        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(this);

        // 根据情况修改按钮上的文字
        if ("register".equals(model)) {
            // "login" keeps the label from the layout. Both validation models share
            // R.string.validation, because they differ only in which request onClick sends.
            loginButton.setText(R.string.register);
        } else if ("validation".equals(model)) {
            loginButton.setText(R.string.validation);
        } else if ("validationForLeavingCompany".equals(model)) {
            loginButton.setText(R.string.validation);
        }

        // 秒表，在点击发送按钮获得验证码时启动倒计时
        timeCountTextView = findViewById(R.id.timeCountTextView);
        // The countdown text doubles as the resend control. Its clicks reach onClick, which calls
        // bindClickForSendValidCodeForRestRequest.
        timeCountTextView.setOnClickListener(this);

        // 60000 ms in total with 1000 ms ticks, so sixty updates, using login_sms_time_on_tip as
        // the running text.
        textViewTimeCount = new TextViewTimeCount(60000, 1000, this.getString(R.string.login_sms_time_on_tip),
                timeCountTextView);

        // Started right away because the code was requested before this screen opened. Resending
        // is locked until the countdown ends and the end text appears.
        textViewTimeCount.start();

        // 绑定验证码的输入事件
        bindChangeForEditTexts();


    }

    /**
     * Dispatches by view id: back, submit the code, or resend. The submit path checks the code
     * length before any network work starts.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                // Always returns to PhoneNumLoginActivity and finishes this screen, whatever the
                // model is.
                startActivity(new Intent(this, PhoneNumLoginActivity.class));
                finish();
                break;
            case R.id.loginButton:
                String phone;
                // Read from the intent again because phoneTextView and the local in onCreate hold
                // only the masked form.
                phone = getIntent().getStringExtra("phone");
                String verifyCold = getVerifyCode();

                // getVerifyCode skips empty boxes, so a gap shortens the result. For example,
                // boxes 1,2,empty,4,5,6 give "12456", length 5, and the toast appears. The null
                // test cannot trigger, since getVerifyCode always builds a string.
                if (verifyCold == null || verifyCold.length() < 6) {
                    Toast.makeText(this, this.getString(R.string.please_input_verification), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The model decides the request. Register and login send asynchronous signed
                // requests, while the two validation flows make blocking calls here on the click
                // thread.
                if ("register".equals(model)) {
                    try {
                        quickRegister(phone, verifyCold);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else if ("login".equals(model)) {
                    try {
                        quickLogin(phone, verifyCold);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else if ("validation".equals(model)) {
                    // Blocks until HttpNet.postMapRequest returns, then navigates or shows a
                    // toast.
                    validation();


                } else if ("validationForLeavingCompany".equals(model)) {
                    validationForLeavingCompany();
                }

                break;
            case R.id.timeCountTextView:
                System.out.println("timeCountTextView click");
                // Does nothing unless the countdown has finished; the check is inside
                // bindClickForSendValidCodeForRestRequest.
                bindClickForSendValidCodeForRestRequest();
                break;
        }
    }

    /**
     * Looks up the six boxes, focuses the first and opens the keyboard. Each box gets a watcher:
     * the first box handles pasted codes, and the others move focus forward on input and back on
     * deletion.
     */
    private void bindChangeForEditTexts() {
        et1 = findViewById(R.id.editTextTextPersonName);
        et2 = findViewById(R.id.editTextTextPersonName2);
        et3 = findViewById(R.id.editTextTextPersonName3);
        et4 = findViewById(R.id.editTextTextPersonName4);
        et5 = findViewById(R.id.editTextTextPersonName5);
        et6 = findViewById(R.id.editTextTextPersonName6);

        // The first box takes focus in code, so the delayed keyboard request has a focused target.
        et1.setFocusable(true);
        et1.setFocusableInTouchMode(true);
        et1.requestFocus();
        optionInputValidCodeOnPageLoad(et1);
        // The array order defines which box counts as next and previous for every watcher below.
        final EditText[] editTexts = new EditText[]{et1, et2, et3, et4, et5, et6};

        // Each pass builds two fresh watchers that capture that pass's index. Only one of them is
        // attached: firstWatcher at index 0 and nextWatcher elsewhere.
        for (int i = 0; i < editTexts.length; i++) {
            // 前位加后位，注意判断边界
            final int index = i;
            // Moves focus after a box changes. One character moves forward unless this is the last
            // box, and zero characters move back unless this is the first box.
            final TextWatcher nextWatcher = new TextWatcher() {

                private CharSequence temp;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // s is the box's live text, so temp already holds the final contents when
                    // afterTextChanged reads it.
                    temp = s;
                    System.out.println("input value is " + s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    int size_editTexts = editTexts.length;
                    // Example: typing into box index 2 moves focus to index 3. Typing into index
                    // 5, the last box, leaves focus where it is.
                    if (temp.length() == 1 && index < size_editTexts - 1) {
                        editTexts[index + 1].setFocusable(true);
                        editTexts[index + 1].setFocusableInTouchMode(true);
                        editTexts[index + 1].requestFocus();
                    } else if (temp.length() == 0 && index > 0) {
                        editTexts[index - 1].setFocusable(true);
                        editTexts[index - 1].setFocusableInTouchMode(true);
                        editTexts[index - 1].requestFocus();
                    }
                }
            };

            // 前位改变后，后位跟着变化
            final TextWatcher firstWatcher = new TextWatcher() {
                // Same role as in nextWatcher: the box text seen during the current change.
                private CharSequence temp;
                private int sStart;
                private int sEnd;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    temp = s;
                    System.out.println("input value is " + s);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    sStart = editTexts[index].getSelectionStart();
                    sEnd = editTexts[index].getSelectionEnd();
                    int size_editTexts = editTexts.length;

                    // One character in the first box moves focus to the second, like nextWatcher
                    // does for the other boxes.
                    if (temp.length() == 1 && index < size_editTexts - 1) {
                        editTexts[index + 1].setFocusable(true);
                        editTexts[index + 1].setFocusableInTouchMode(true);
                        editTexts[index + 1].requestFocus();
                    } else if (temp.length() > 1) {
                        // A paste of two to six characters is spread across the boxes. A longer
                        // paste is left as it is in the first box, and getVerifyCode then returns
                        // more than six characters.
                        if (temp.length() <= editTexts.length) {
                            int k = 1;
                            // k starts at 1 because the first character stays in the first box.
                            // Example: pasting "123456" writes "2" through "6" into boxes 1 to 5,
                            // and "1234" fills only boxes 1 to 3.
                            while (k < editTexts.length && k < temp.length()) {
                                editTexts[k].removeTextChangedListener(nextWatcher);
                                // subSequence(k, k + 1) is the single character at position k; the
                                // loop bound keeps k + 1 within temp.
                                editTexts[k].setText(temp.subSequence(k, k + 1));
                                editTexts[k].addTextChangedListener(nextWatcher);
                                k++;
                            }
                            // Shrinks the first box to its first character. This setText runs this
                            // watcher again with one character, which moves focus to the second
                            // box; the following requestFocus returns it to the first box with the
                            // cursor after that character.
                            editTexts[index].setText(temp.subSequence(0, 1));
                            editTexts[index].setSelection(1);
                            editTexts[index].requestFocus();
                        }
                    }
                }
            };
            // Index 0 gets the paste-aware watcher and every later box the plain one.
            if (i == 0) {
                editTexts[i].addTextChangedListener(firstWatcher);
            } else {
                editTexts[i].addTextChangedListener(nextWatcher);
            }
        }

    }

    /**
     * Shows the soft keyboard for editText once, 200 ms after this call, on the UI thread.
     */
    private void optionInputValidCodeOnPageLoad(final EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Cancelling at the start of the only run ends the Timer thread, so the task never
                // repeats.
                timer.cancel();
                // TimerTask runs on the Timer's own thread, so the input method call is moved to
                // the UI thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, 0);
                    }

                });
            }

        }, 200);
    }

    /**
     * Joins the six boxes left to right. The leading "" turns the first Editable into a String,
     * and empty boxes add nothing, so the result can be shorter than six.
     */
    private String getVerifyCode() {
        String verifyCode = "" + et1.getText();
        verifyCode += et2.getText();
        verifyCode += et3.getText();
        verifyCode += et4.getText();
        verifyCode += et5.getText();
        verifyCode += et6.getText();
        return verifyCode;
    }

    /**
     * Resend handler. It sends a code only when the countdown text equals login_sms_time_end_tip,
     * so taps while the countdown runs are ignored.
     */
    private void bindClickForSendValidCodeForRestRequest() {
        String textViewTip = timeCountTextView.getText().toString();
        System.out.println(textViewTip);
        // The check relies on the exact displayed string rather than a flag, so TextViewTimeCount
        // must show this resource text when it finishes for resending to work.
        if (this.getString(R.string.login_sms_time_end_tip).equals(textViewTip)) {
            // The full number from the intent, not the masked text in phoneTextView.
            String phone = getIntent().getStringExtra("phone");
            try {
                sendPhoneLoginValidationCode(phone);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks the server to send an SMS code, with signed parameters, and reports the result through
     * matchSendVerifty. The progress dialog is shown first and hidden in every callback path.
     */
    private void sendPhoneLoginValidationCode(String phone) throws NoSuchAlgorithmException {
        showProgressDialog("", this.getString(R.string.getting_sms_verification_code));
        // The phone-login endpoint is the default. Only the "register" model switches to the
        // register endpoint, so both validation models request codes through the login endpoint.
        String url = Constant.BASEURL + "/validationCode/sendForPhoneLogin";

        if (model.equals("register"))
            url = Constant.BASEURL + "/validationCode/sendForRegister";

        // A random UUID without its hyphens. Its 36 characters become 32 hex characters, a new
        // value for every request.
        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String deviceInfo = android.os.Build.MODEL;

        // HashMap iteration order is not fixed, so infoList below may come out in any order before
        // list2SortedString processes it.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("nonce", nonce);
        params.put("deviceInfo", deviceInfo);

        // Built before "sign" is added, so the signature covers only phone, nonce and deviceInfo,
        // each written as "key=value", for example "phone=12345678901".
        List<String> infoList = new ArrayList<String>();
        for (Object key : params.keySet()) {
            infoList.add(key + "=" + params.get(key));
        }
        // The joined pairs are hashed by MD5Util.hash with a fixed key string and the argument 2.
        // The result is added under "sign" after infoList was built, so the sign never covers
        // itself.
        params.put("sign", MD5Util.hash(MD5Util.list2SortedString(infoList).getBytes(),
                "SIGN_SECRET_PLACEHOLDER".getBytes(), 2));
        // The result arrives in a Callback; every UI effect goes through matchSendVerifty, which
        // posts to the UI thread.
        HttpNet.postMap(params, url, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // On a transport failure the error text is null, so matchSendVerifty shows the
                // generic send_sms_fail message.
                matchSendVerifty(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Hidden before the body is read, so it is dismissed even when the HTTP status is
                // not successful and nothing else reacts.
                hideProgressDialog();
                // try-with-resources closes the response and its body when the block ends,
                // including on exceptions.
                try (Response ignored = response) {
                    if (response.isSuccessful()) {
                        String strResult = response.body().string();
                        // Gson returns null for an empty body, which the null check below treats
                        // as a failure.
                        RestResult result = new Gson().fromJson(strResult, RestResult.class);
                        Boolean isSended = true;

                        // Only the status field inside the body counts, not the HTTP code.
                        // Anything but 200 is reported as a failed send.
                        if (result != null && result.getStatus() == 200) {
                            isSended = true;
                            matchSendVerifty(isSended, null);
                        } else {
                            isSended = false;
                            // Passes on the server's error text when there is one; null makes
                            // matchSendVerifty fall back to send_sms_fail.
                            matchSendVerifty(isSended, result != null ? result.getError() : null);
                        }

                        // String concatenation prints "null" when result is null, so logging
                        // cannot throw here.
                        LogUtil.i(VerifyCodeActivity.this.getString(R.string.qq_success)+ result);
                    } else {
                        // A non-2xx HTTP status is only logged. The user sees the dialog close but
                        // gets no toast.
                        Log.e("", VerifyCodeActivity.this.getString(R.string.request_failed));
                    }
                } catch (IOException e) {
                    Log.e("", String.valueOf(e.getMessage()));
                }
            }

        });
    }

    /**
     * Applies a send result on the UI thread: a toast, plus a restarted countdown on success.
     * Callers may run on any thread.
     */
    private void matchSendVerifty(Boolean isSended, String error) {
        // isSended is unboxed inside the lambda, so a null argument would throw there on the UI
        // thread; callers pass only true or false.
        Boolean tempIsSended = isSended;
        runOnUiThread(() -> {
            if (tempIsSended) {
                hideProgressDialog();
                ToastUtil.showToastLong(this.getString(R.string.send_sms_success));
                // Restarting the countdown locks the resend link for another 60 seconds after each
                // code that was sent.
                textViewTimeCount.start();
            } else {
                hideProgressDialog();
                // An empty error string counts as no error, so the user always sees some text.
                if (error != null && !error.isEmpty())
                    ToastUtil.showToastLong(error);
                else
                    ToastUtil.showToastLong(this.getString(R.string.send_sms_fail));
            }
        });
    }

    /**
     * Safe to call before any dialog exists and when it is already hidden, so callbacks can call
     * it more than once.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first call creates an indeterminate dialog with ProgressDialog.show. Later calls reuse
     * it, and only update title and message while it is showing, so a hidden dialog comes back
     * with its previous texts.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        // Set on every call, so touching outside the dialog closes it.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /**
     * Registers the phone with the entered code. On success it stores the returned user and course
     * sign-ups and goes on through matchLogin, or sends the user to SignatureActivity when a
     * signature is required but missing.
     */
    private void quickRegister(final String phone, String verifyCode) throws NoSuchAlgorithmException {


        // Checked before the dialog is shown, so an offline tap only shows a toast and leaves no
        // spinner behind.
        if (!CheckNetwork.isNetworkConnected(JtwxApplication.getInstance())) {
            ToastUtil.showToastLong(JtwxApplication.getInstance().getString(R.string.network_unavailable));
            return;
        }

        showProgressDialog("", this.getString(R.string.registering));

        // A new 32-character nonce per request, built the same way as in
        // sendPhoneLoginValidationCode.
        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String deviceInfo = android.os.Build.MODEL;
        // Register sends versionName and language on top of the fields used for the SMS request,
        // and all of them are signed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("nonce", nonce);
        params.put("deviceInfo", deviceInfo);
        // getVersionName can return null; the pair is then written as "versionName=null" in the
        // signed list.
        params.put("versionName", getVersionName());
        params.put("language", getLanguage());

        // Built from all six fields before "sign" is added, so the signature never includes
        // itself.
        List<String> infoList = new ArrayList<String>();
        for (Object key : params.keySet()) {
            infoList.add(key + "=" + params.get(key));
        }
        params.put("sign", MD5Util.hash(MD5Util.list2SortedString(infoList).getBytes(),
                "SIGN_SECRET_PLACEHOLDER".getBytes(), 2));

        // Requests go to the register endpoint here; the login flow uses /login/quickLogin.
        String url = Constant.BASEURL + "/user/register";

        HttpNet.postMap(params, url, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // A transport failure takes the failure branch of matchLogin, which hides the
                // dialog and shows failed_login.
                matchLogin(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideProgressDialog();
                try (Response ignored = response) {
                    if (response.isSuccessful()) {
                        String strResult = response.body().string();
                        // A null result goes to the else branch and is reported as a failed login.
                        RestResult result = new Gson().fromJson(strResult, RestResult.class);
                        Boolean canLogin = true;

                        if (result != null && result.getStatus() == 200) {
                            // A fresh helper for this callback that hides the injected field. It
                            // is closed on each branch that finishes.
                            DBOpenHelper mDBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());

                            @SuppressWarnings("unchecked")
                            LinkedTreeMap<String, Object> treeMap = (LinkedTreeMap<String, Object>) result.getData();
                            // A missing infoStatus counts as "STANDARD", which leads into the
                            // full-profile path below.
                            if(treeMap.containsKey("infoStatus")){
                                User.infoStatus=treeMap.get("infoStatus").toString();
                            }else {
                                User.infoStatus="STANDARD";
                            }


                            // A quick registration has no profile yet. Old sign-ups are deleted,
                            // only the token, phone and the two flags are stored, and login
                            // completes without the course import.
                            if ("QUICK_REGIST".equals(User.infoStatus)) {
                                mDBOpenHelper.deleteSignUp();
                                // leader and issuesMobileCompatible are stored as 1 or 0. A
                                // missing key would throw on unboxing, so the server must send
                                // both.
                                mDBOpenHelper.addUser(null,
                                        treeMap.get("newToken").toString(),
                                        null, treeMap.get("phone").toString(), null,
                                        ((boolean) treeMap.get("leader")) ? 1 : 0,
                                        ((boolean) treeMap.get("issuesMobileCompatible")) ? 1 : 0, null);

                                List<User> users = new ArrayList<>();
                                users = mDBOpenHelper.getUserData();
                                mDBOpenHelper.close();
                                // Assumes getUserData returns at least one row once addUser has
                                // run, and reads only the first.
                                User newUser = users.get(0);
                                JtwxApplication.getInstance().setCompatibility(newUser.getCompatibility());
                                JtwxApplication.getInstance().setLeader(newUser.getLeader());
                                // The return skips the signature check and the course import for
                                // quick registrations.
                                matchLogin(true, null);
                                return;
                            }


                            // Stored in the static User field for other screens; the value is left
                            // alone when the key is absent.
                            if (treeMap.containsKey("mustSafeLearningTest"))
                                User.mustSafeLearningTest = (Boolean) treeMap.get("mustSafeLearningTest");


                            // equals(true) autoboxes to Boolean.TRUE, so only a JSON boolean true
                            // counts. A string "true" does not.
                            if (treeMap.containsKey("mustHaveAutograph") && treeMap.get("mustHaveAutograph").equals(true)) {
                                // Signature required and none on file: store the user, then send
                                // them to SignatureActivity instead of finishing login.
                                if (!treeMap.containsKey("myAutograph")) {
                                    canLogin = false;

                                    // Read before addUser, so the idCard test below compares
                                    // against the user stored before this response.
                                    List<User> data = new ArrayList<User>();
                                    data = mDBOpenHelper.getUserData();

                                    // 在注册的时候如果之前的 token 被改变（在本地，注册之前用的那个 token 存在数据库中）且
                                    // idcard 改变代表换了用户，需要删除签到信息（因为签到信息的关联键是用户的 idcard）
                                    if(!data.isEmpty() && !treeMap.get("idCard").toString().equals(data.get(0).getIdcard()))
                                        mDBOpenHelper.deleteSignUp();

                                    // Gson delivers the number as Double, and intValue truncates,
                                    // so 1.0 becomes 1. calcFeatsA later computes face features
                                    // only when this stored value equals 0.
                                    Double a=(Double)treeMap.get("photoCheckStatus");
                                    int b=a.intValue();
                                    RunningContext.setPhotoCheckStatus(b);

                                    // Stores the full profile, then closes the helper. This branch
                                    // never reaches the canLogin block, because canLogin is false.
                                    mDBOpenHelper.addUser(treeMap.get("driverName").toString(), treeMap.get("newToken").toString(),
                                            treeMap.get("idCard").toString(), treeMap.get("phone").toString(),
                                            treeMap.get("gender").toString(),
                                            ((boolean) treeMap.get("leader")) ? 1 : 0,
                                            ((boolean) treeMap.get("issuesMobileCompatible")) ? 1 : 0, treeMap.get("headPhoto").toString());
                                    mDBOpenHelper.close();

                                    // SignatureActivity replaces this screen. The course sign-ups
                                    // are not imported on this path.
                                    Intent intent = new Intent(getApplication(),
                                            SignatureActivity.class);
                                    hideProgressDialog();
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // ISO-8859-1 maps each char from U+0000 to U+00FF to exactly
                                    // one byte, so the signature text becomes bytes one for one.
                                    User.myAutograph = treeMap.get("myAutograph").toString().getBytes("ISO-8859-1");
                                    canLogin = true;
                                }

                            }


                            // Reached when no signature is required or one was returned. It stores
                            // the profile, imports sign-ups and finishes through matchLogin.
                            if (canLogin) {
                                // leader and issuesMobileCompatible are unboxed, and driverName,
                                // idCard, gender and headPhoto are read with toString, so each key
                                // must be present or this throws.
                                mDBOpenHelper.addUser(treeMap.get("driverName").toString(), treeMap.get("newToken").toString(),
                                        treeMap.get("idCard").toString(), treeMap.get("phone").toString(),
                                        treeMap.get("gender").toString(),
                                        ((boolean) treeMap.get("leader")) ? 1 : 0,
                                        ((boolean) treeMap.get("issuesMobileCompatible")) ? 1 : 0, treeMap.get("headPhoto").toString());


                                // Here the user data is read after addUser, unlike the signature
                                // branch, where it is read before.
                                List<User> data = new ArrayList<User>();
                                data = mDBOpenHelper.getUserData();


                                // 在注册的时候如果之前的 token 被改变（在本地，注册之前用的那个 token 存在数据库中）且
                                // idcard 改变代表换了用户，需要删除签到信息（因为签到信息的关联键是用户的 idcard）
                                if(!data.isEmpty() && !treeMap.get("idCard").toString().equals(data.get(0).getIdcard()))
                                    mDBOpenHelper.deleteSignUp();

                                // Same Double to int step as in the signature branch, for example
                                // 0.0 becomes 0, which lets calcFeatsA run face extraction.
                                Double a=(Double)treeMap.get("photoCheckStatus");
                                int b=a.intValue();
                                RunningContext.setPhotoCheckStatus(b);



                                /* 补录登陆的签到信息
                                 行车安全奖教法规
                                 */
                                if (treeMap.containsKey("safetyLearning")) {
                                    // Each course block has the same shape: an object with nested
                                    // "course" and "signup" maps, stored as one sign-up row. Only
                                    // keys present in the response create rows.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("safetyLearning");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    // JSON ids arrive as Double and are cast to long before
                                    // formatting, so 1234.0 is stored as "1234" rather than
                                    // "1234.0". progress keeps Double's toString, so 50 is stored
                                    // as "50.0".
                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                /* 补录登录的签到信息
                                普通继续教育
                                 */
                                if (treeMap.containsKey("continuingEducation")) {
                                    LinkedTreeMap<String, Object> continuingEducation = (LinkedTreeMap<String, Object>) treeMap.get("continuingEducation");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) continuingEducation.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) continuingEducation.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                // 全市出租车驾驶人安全教育的课程（包括继续教育培训和资格考核）
                                if (treeMap.containsKey("taxiContinuingEducation")) {
                                    // Same sign-up import as above, for the key
                                    // taxiContinuingEducation.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("taxiContinuingEducation");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 全市出租车驾驶人安全教育的课程（包括继续教育培训和资格考核）
                                if (treeMap.containsKey("taxiQualificationExamination")) {
                                    // Same import for taxiQualificationExamination. The local
                                    // reuses the name safetyLearning but holds this key's object.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("taxiQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路普货运输资格考核的课程
                                if (treeMap.containsKey("freightQualificationExamination")) {
                                    // Same import for freightQualificationExamination.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("freightQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路旅客运输资格考核的课程
                                if (treeMap.containsKey("passengerTrafficQualificationExamination")) {
                                    // Same import for passengerTrafficQualificationExamination.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("passengerTrafficQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路危险货物运输资格考核Exam的课程
                                if (treeMap.containsKey("DGTransportationQualificationExamination")) {
                                    // Same import for the key
                                    // DGTransportationQualificationExamination, which starts with
                                    // capitals and must match exactly.
                                    LinkedTreeMap<String, Object> dgTransportationQualificationExamination = (LinkedTreeMap<String, Object>) treeMap.get("DGTransportationQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) dgTransportationQualificationExamination.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) dgTransportationQualificationExamination.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 网约车考核exam的课程
                                if (treeMap.containsKey("onlineRideHailingExamination")) {
                                    // Same import for onlineRideHailingExamination.
                                    LinkedTreeMap<String, Object> onlineRideHailingExamination = (LinkedTreeMap<String, Object>) treeMap.get("onlineRideHailingExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) onlineRideHailingExamination.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) onlineRideHailingExamination.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 危险货物运输企业专项行动模块Exam的课程
                                if (treeMap.containsKey("specialActionDangerousGoodsTransport")) {
                                    // Same import for specialActionDangerousGoodsTransport.
                                    LinkedTreeMap<String, Object> specialActionDangerousGoodsTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionDangerousGoodsTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionDangerousGoodsTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionDangerousGoodsTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路货物运输企业专项行动模块Exam的课程
                                if (treeMap.containsKey("specialActionFreightTransport")) {
                                    // Same import for specialActionFreightTransport.
                                    LinkedTreeMap<String, Object> specialActionFreightTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionFreightTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionFreightTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionFreightTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路旅客运输企业专项行动模块的课程
                                if (treeMap.containsKey("specialActionPassengerTransport")) {
                                    // Same import for specialActionPassengerTransport.
                                    LinkedTreeMap<String, Object> specialActionPassengerTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionPassengerTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionPassengerTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionPassengerTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 城市公共交通企业专项行动模块Exam的课程
                                if (treeMap.containsKey("specialActionUrbanPublicTransport")) {
                                    // Same import for specialActionUrbanPublicTransport.
                                    LinkedTreeMap<String, Object> specialActionUrbanPublicTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionUrbanPublicTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionUrbanPublicTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionUrbanPublicTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 出租车岗前培训Exam的课程
                                if (treeMap.containsKey("taxiBeginnersTraining")) {
                                    // Same import for taxiBeginnersTraining.
                                    LinkedTreeMap<String, Object> taxiBeginnersTraining = (LinkedTreeMap<String, Object>) treeMap.get("taxiBeginnersTraining");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                // 道路货物运输资格考核安全学习Exam的课程
                                if (treeMap.containsKey("freightQualificationSafetylearning")) {
                                    // Same import for freightQualificationSafetylearning. The
                                    // local is named taxiBeginnersTraining but holds this key's
                                    // object.
                                    LinkedTreeMap<String, Object> taxiBeginnersTraining = (LinkedTreeMap<String, Object>) treeMap.get("freightQualificationSafetylearning");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路危险货物运输驾驶人继续教育课程
                                if (treeMap.containsKey("DG_TRANSPORTATION_CONTINUING_EDUCATION")) {
                                    // Same import for DG_TRANSPORTATION_CONTINUING_EDUCATION, a
                                    // key written in upper snake case.
                                    LinkedTreeMap<String, Object> taxiBeginnersTraining = (LinkedTreeMap<String, Object>) treeMap.get("DG_TRANSPORTATION_CONTINUING_EDUCATION");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                /*
                                道路危险货物运输驾驶人安全教育课程，进度取服务端返回的当月进度
                                 */
                                if (treeMap.containsKey("DGTransportationQualificationSafetylearning")) {
                                    // Unlike the other courses, this one stores the current
                                    // month's progress, fetched by a second request, instead of
                                    // the progress in the response.
                                    LinkedTreeMap<String, Object> DGTransportationQualificationSafetylearning = (LinkedTreeMap<String, Object>) treeMap.get("DGTransportationQualificationSafetylearning");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) DGTransportationQualificationSafetylearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) DGTransportationQualificationSafetylearning.get("signup");


                                    // Uses the token of the first stored user, which at this point
                                    // comes from the addUser call above.
                                    List<User> list = mDBOpenHelper.getUserData();
                                    User user = list.get(0);

                                    // The "month" parameter gets today's full date in yyyy-MM-dd
                                    // form, not just a year and month.
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String catchmonth = simpleDateFormat.format(new Date());
                                    Map<String, Object> catchmonthparams = new HashMap<String, Object>();
                                    catchmonthparams.put("token", user.getToken());
                                    catchmonthparams.put("signUpId", String.valueOf(((long) ((double) signup.get("sid")))));
                                    catchmonthparams.put("month", catchmonth);
                                    // A blocking call inside the response callback. The sign-ups
                                    // after it and matchLogin wait until it returns.
                                    RestResult catchmonthresult = HttpNet.postMapRequest(catchmonthparams,
                                            Constant.BASEURL + "/signup/getMonthlyProgress");
                                    // Stays 0.0 when the request fails or is not ok, so the row is
                                    // still stored, with progress "0.0".
                                    Double progress = 0.0;
                                    if (catchmonthresult != null && catchmonthresult.isOk()) {

                                        @SuppressWarnings("unchecked")
                                        Map<String, Object> catchmonthdata = (Map<String, Object>) catchmonthresult.getData();
                                        // Gson's Double for the number; a missing "progress" key
                                        // leaves null here, and toString below would then throw.
                                        progress = (Double) catchmonthdata.get("progress");


                                    }

                                    // Uses the monthly progress, formatted by Double.toString, so
                                    // 0.75 is stored as "0.75".
                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            progress.toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // Read again after all inserts to get the stored user;
                                // compatibility and leader are pushed to the application before
                                // the helper is closed.
                                List<User> users = new ArrayList<>();
                                users = mDBOpenHelper.getUserData();
                                mDBOpenHelper.close();
                                User newUser = users.get(0);
                                JtwxApplication.getInstance().setCompatibility(newUser.getCompatibility());
                                JtwxApplication.getInstance().setLeader(newUser.getLeader());
                                // The stored headPhoto path is appended to IMGBASEURL; getBitmap
                                // downloads it asynchronously.
                                String headpicPath = Constant.IMGBASEURL + newUser.getHeadphoto();
                                try {
                                    // getBitmap returns right after enqueueing, so matchLogin
                                    // below does not wait for the photo or for face features.
                                    getBitmap(headpicPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Opens the main navigation screen and finishes this one.
                                matchLogin(true, null);
                            }
                        } else {
                            // Covers a non-200 status and an unparsable body; the server's error
                            // text is shown when there is one.
                            canLogin = false;
                            matchLogin(canLogin, result != null ? result.getError() : null);
                        }

                        // Logged for every successful HTTP response, whether or not login
                        // succeeded.
                        LogUtil.i(VerifyCodeActivity.this.getString(R.string.qq_success)+ result);
                    } else {
                        Log.e("", VerifyCodeActivity.this.getString(R.string.request_failed));
                    }
                } catch (IOException e) {
                    Log.e("", String.valueOf(e.getMessage()));
                }
            }

        });
    }

    /**
     * Confirms the code for a bank-account change using the stored token, then opens
     * AddBankCardActivity with the bank extras this screen received. At least one stored user is
     * required, or list.get(0) throws.
     */
    private void validation() {
        List<User> list = mDBOpenHelper.getUserData();
        User user = list.get(0);


        Map<String, Object> params = new HashMap<String, Object>();

        // Only the code and token are sent; there is no nonce or sign here.
        params.put("verifyCode", this.getVerifyCode());
        params.put("token", user.getToken());
        // Synchronous request; the UI waits until it returns.
        RestResult result = HttpNet.postMapRequest(params, Constant.BASEURL + "/user/verifyCodeToSetBankAccount");
        if (result != null && result.getStatus() == 200) {
            // Passes on the values this screen received, which may be null when the starting
            // intent had none.
            Intent intent = new Intent(VerifyCodeActivity.this, AddBankCardActivity.class);
            intent.putExtra("bankaccount",bankaccount);
            intent.putExtra("openingBank",openingBank);

            startActivity(intent);
            finish();
        } else {
            // Prefers the server's error text and falls back to
            // server_exception_data_request_failed when the result or its error is null.
            String errorString = result != null && result.getError() != null ? result.getError()
                    : this.getString(R.string.server_exception_data_request_failed);
            ToastUtil.showToast(errorString);
        }
    }


    /**
     * Confirms leaving the company with the code and the stored token. A status of 200 leads to
     * InformationActivity, 500 shows getErrorTip(), and any other status shows nothing.
     */
    private boolean validationForLeavingCompany() {
        HashMap<String, Object> params = new HashMap<>();
        List<User> list = mDBOpenHelper.getUserData();
        User user = list.get(0);
        String token = user.getToken();

        params.put("token", token);
        params.put("verifyCode", getVerifyCode());

        RestResult result = HttpNet.postMapRequest(params, Constant.BASEURL + "/user/leavingCompany");
        if (result != null) {
            // The server's own error text is not shown for status 500; getErrorTip() supplies the
            // message instead.
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            // A separate if rather than else-if; with one status value, at most one of the two
            // branches runs.
            if (result.getStatus() == 200) {
                Toast.makeText(this, this.getString(R.string.quit_successfully), Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, InformationActivity.class));
                finish();
            }
        } else {
            // A null result means no usable reply, so a generic server error is shown.
            String errorString = this.getString(R.string.server_exception_data_request_failed);
            ToastUtil.showToast(errorString);
        }
        // Every path returns false, and onClick ignores the return value.
        return false;
    }

    /**
     * Logs in with the phone and code. The response is handled like quickRegister's, except that
     * the endpoint differs and the course import also reads SPQualificationExam.
     */
    private void quickLogin(final String phone, String verifyCode) throws NoSuchAlgorithmException {
        if (!CheckNetwork.isNetworkConnected(JtwxApplication.getInstance())) {
            ToastUtil.showToastLong(JtwxApplication.getInstance().getString(R.string.network_unavailable));
            return;
        }

        // Shown after the network check, so an offline tap does not leave a spinner.
        showProgressDialog("", this.getString(R.string.signing_in));

        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String deviceInfo = android.os.Build.MODEL;

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("nonce", nonce);
        params.put("deviceInfo", deviceInfo);
        params.put("versionName", getVersionName());
        params.put("language", getLanguage());

        List<String> infoList = new ArrayList<String>();
        for (Object key : params.keySet()) {
            infoList.add(key + "=" + params.get(key));
        }
        params.put("sign", MD5Util.hash(MD5Util.list2SortedString(infoList).getBytes(),
                "SIGN_SECRET_PLACEHOLDER".getBytes(), 2));

        // The only request difference from quickRegister is the endpoint; the signed fields are
        // the same.
        String url = Constant.BASEURL + "/login/quickLogin";
        HttpNet.postMap(params, url, new Callback() {

            @Override
            public void onFailure(Call arg0, IOException arg1) {
                // A transport failure ends in matchLogin's failure toast.
                matchLogin(false, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hideProgressDialog();
                try (Response ignored = response) {
                    if (response.isSuccessful()) {
                        String strResult = response.body().string();
                        RestResult result = new Gson().fromJson(strResult, RestResult.class);
                        Boolean canLogin = true;

                        if (result != null && result.getStatus() == 200) {
                            // A local helper separate from the injected field, closed on each
                            // finishing branch.
                            DBOpenHelper mDBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
                            @SuppressWarnings("unchecked")
                            LinkedTreeMap<String, Object> treeMap = (LinkedTreeMap<String, Object>) result.getData();


                            if (treeMap.containsKey("infoStatus")) {
                                User.infoStatus = treeMap.get("infoStatus").toString();
                            } else {
                                User.infoStatus = "STANDARD";
                            }

                            // Quick registrations get a minimal stored user, with old sign-ups
                            // deleted, and skip the signature and course handling.
                            if ("QUICK_REGIST".equals(User.infoStatus)) {
                                mDBOpenHelper.deleteSignUp();
                                mDBOpenHelper.addUser(null,
                                        treeMap.get("newToken").toString(),
                                        null, treeMap.get("phone").toString(), null,
                                        ((boolean) treeMap.get("leader")) ? 1 : 0,
                                        ((boolean) treeMap.get("issuesMobileCompatible")) ? 1 : 0, null);


                                List<User> users = new ArrayList<>();
                                users = mDBOpenHelper.getUserData();
                                mDBOpenHelper.close();
                                User newUser = users.get(0);
                                JtwxApplication.getInstance().setCompatibility(newUser.getCompatibility());
                                JtwxApplication.getInstance().setLeader(newUser.getLeader());
                                matchLogin(true, null);
                                return;
                            }


                            // 检查是否必须有签名，并存一下拿到签名没
                            if (treeMap.containsKey("mustSafeLearningTest")) {
                                // The cast requires a JSON boolean; the field keeps its previous
                                // value when the key is absent.
                                User.mustSafeLearningTest = (Boolean) treeMap.get("mustSafeLearningTest");
                            }


                            // Only Boolean.TRUE requires a signature; false or a missing key lets
                            // login continue.
                            if (treeMap.containsKey("mustHaveAutograph") && treeMap.get("mustHaveAutograph").equals(true)) {
                                if (!treeMap.containsKey("myAutograph")) {
                                    canLogin = false;

                                    // Read before addUser, so the idCard check compares against
                                    // the user stored before this login.
                                    List<User> data = new ArrayList<User>();
                                    data = mDBOpenHelper.getUserData();

                                    // 在 快速登录 的时候如果之前的 token 被改变（在本地，快速登录之前用的那个 token 存在数据库中）且
                                    // idcard 改变代表换了用户，需要删除签到信息（因为签到信息的关联键是用户的 idcard）
                                    if(!data.isEmpty() && !treeMap.get("idCard").toString().equals(data.get(0).getIdcard()))
                                        mDBOpenHelper.deleteSignUp();


                                    Double a = (Double) treeMap.get("photoCheckStatus");
                                    int b = a.intValue();
                                    RunningContext.setPhotoCheckStatus(b);

                                    mDBOpenHelper.addUser(treeMap.get("driverName").toString(), treeMap.get("newToken").toString(),
                                            treeMap.get("idCard").toString(), treeMap.get("phone").toString(),
                                            treeMap.get("gender").toString(),
                                            ((boolean) treeMap.get("leader")) ? 1 : 0,
                                            ((boolean) treeMap.get("issuesMobileCompatible")) ? 1 : 0, treeMap.get("headPhoto").toString());
                                    mDBOpenHelper.close();

                                    Intent intent = new Intent(getApplication(),
                                            SignatureActivity.class);
                                    hideProgressDialog();
                                    startActivity(intent);
                                    finish();
                                } else {
                                    // ISO-8859-1 turns each char up to U+00FF into one byte.
                                    User.myAutograph = treeMap.get("myAutograph").toString().getBytes("ISO-8859-1");
                                    canLogin = true;
                                }
                            }


                            // Runs when no signature is needed or one was returned; the signature
                            // branch set canLogin false and has already left.
                            if (canLogin) {

                                mDBOpenHelper.addUser(treeMap.get("driverName").toString(), treeMap.get("newToken").toString(),
                                        treeMap.get("idCard").toString(), treeMap.get("phone").toString(),
                                        treeMap.get("gender").toString(),
                                        ((boolean) treeMap.get("leader")) ? 1 : 0,
                                        ((boolean) treeMap.get("issuesMobileCompatible")) ? 1 : 0, treeMap.get("headPhoto").toString());
                                // Read after addUser, unlike in the signature branch.
                                List<User> data = new ArrayList<User>();
                                data = mDBOpenHelper.getUserData();

                                // 在 快速登录 的时候如果之前的 token 被改变（在本地，快速登录之前用的那个 token 存在数据库中）且
                                // idcard 改变代表换了用户，需要删除签到信息（因为签到信息的关联键是用户的 idcard）
                                if(!data.isEmpty() && !treeMap.get("idCard").toString().equals(data.get(0).getIdcard()))
                                    mDBOpenHelper.deleteSignUp();

                                // Double from Gson, truncated to int for RunningContext;
                                // calcFeatsA extracts features only when this value is 0.
                                Double a = (Double) treeMap.get("photoCheckStatus");
                                int b = a.intValue();
                                RunningContext.setPhotoCheckStatus(b);


                                /* 补录登陆的签到信息
                                 行车安全奖教法规
                                 */
                                if (treeMap.containsKey("safetyLearning")) {
                                    // Same course import as in quickRegister, one row per key that
                                    // is present; ids are formatted through a long cast.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("safetyLearning");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                /* 补录登录的签到信息
                                普通继续教育
                                 */
                                if (treeMap.containsKey("continuingEducation")) {
                                    LinkedTreeMap<String, Object> continuingEducation = (LinkedTreeMap<String, Object>) treeMap.get("continuingEducation");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) continuingEducation.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) continuingEducation.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                // 全市出租车驾驶人安全教育的课程（包括继续教育培训和资格考核）
                                if (treeMap.containsKey("taxiContinuingEducation")) {
                                    // Same import for taxiContinuingEducation, in a local named
                                    // safetyLearning.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("taxiContinuingEducation");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 全市出租车驾驶人安全教育的课程（包括继续教育培训和资格考核）
                                if (treeMap.containsKey("taxiQualificationExamination")) {
                                    // Same import for taxiQualificationExamination.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("taxiQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路普货运输资格考核的课程
                                if (treeMap.containsKey("freightQualificationExamination")) {
                                    // Same import for freightQualificationExamination.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("freightQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路旅客运输资格考核的课程
                                if (treeMap.containsKey("passengerTrafficQualificationExamination")) {
                                    // Same import for passengerTrafficQualificationExamination.
                                    LinkedTreeMap<String, Object> safetyLearning = (LinkedTreeMap<String, Object>) treeMap.get("passengerTrafficQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) safetyLearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) safetyLearning.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路危险货物运输资格考核Exam的课程
                                if (treeMap.containsKey("DGTransportationQualificationExamination")) {
                                    // Same import for DGTransportationQualificationExamination.
                                    LinkedTreeMap<String, Object> dgTransportationQualificationExamination = (LinkedTreeMap<String, Object>) treeMap.get("DGTransportationQualificationExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) dgTransportationQualificationExamination.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) dgTransportationQualificationExamination.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 网约车考核exam的课程
                                if (treeMap.containsKey("onlineRideHailingExamination")) {
                                    // Same import for onlineRideHailingExamination.
                                    LinkedTreeMap<String, Object> onlineRideHailingExamination = (LinkedTreeMap<String, Object>) treeMap.get("onlineRideHailingExamination");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) onlineRideHailingExamination.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) onlineRideHailingExamination.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 危险货物运输企业专项行动模块Exam的课程
                                if (treeMap.containsKey("specialActionDangerousGoodsTransport")) {
                                    // Same import for specialActionDangerousGoodsTransport.
                                    LinkedTreeMap<String, Object> specialActionDangerousGoodsTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionDangerousGoodsTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionDangerousGoodsTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionDangerousGoodsTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路货物运输企业专项行动模块Exam的课程
                                if (treeMap.containsKey("specialActionFreightTransport")) {
                                    // Same import for specialActionFreightTransport.
                                    LinkedTreeMap<String, Object> specialActionFreightTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionFreightTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionFreightTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionFreightTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 道路旅客运输企业专项行动模块的课程
                                if (treeMap.containsKey("specialActionPassengerTransport")) {
                                    // Same import for specialActionPassengerTransport.
                                    LinkedTreeMap<String, Object> specialActionPassengerTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionPassengerTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionPassengerTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionPassengerTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 城市公共交通企业专项行动模块Exam的课程
                                if (treeMap.containsKey("specialActionUrbanPublicTransport")) {
                                    // Same import for specialActionUrbanPublicTransport.
                                    LinkedTreeMap<String, Object> specialActionUrbanPublicTransport = (LinkedTreeMap<String, Object>) treeMap.get("specialActionUrbanPublicTransport");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) specialActionUrbanPublicTransport.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) specialActionUrbanPublicTransport.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // 出租车岗前培训Exam的课程
                                if (treeMap.containsKey("taxiBeginnersTraining")) {
                                    // Same import for taxiBeginnersTraining.
                                    LinkedTreeMap<String, Object> taxiBeginnersTraining = (LinkedTreeMap<String, Object>) treeMap.get("taxiBeginnersTraining");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                // 道路货物运输资格考核安全学习Exam的课程
                                if (treeMap.containsKey("freightQualificationSafetylearning")) {
                                    // Same import for freightQualificationSafetylearning, in a
                                    // local named taxiBeginnersTraining.
                                    LinkedTreeMap<String, Object> taxiBeginnersTraining = (LinkedTreeMap<String, Object>) treeMap.get("freightQualificationSafetylearning");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) taxiBeginnersTraining.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                // The login response handling reads SPQualificationExam, a key the
                                // register callback does not import.
                                if (treeMap.containsKey("SPQualificationExam")) {
                                    LinkedTreeMap<String, Object> spQualificationExam = (LinkedTreeMap<String, Object>) treeMap.get("SPQualificationExam");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) spQualificationExam.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) spQualificationExam.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                // 道路危险货物运输驾驶人继续教育课程
                                if (treeMap.containsKey("DG_TRANSPORTATION_CONTINUING_EDUCATION")) {
                                    // Same import for DG_TRANSPORTATION_CONTINUING_EDUCATION.
                                    LinkedTreeMap<String, Object> dgContinuingEducation = (LinkedTreeMap<String, Object>) treeMap.get("DG_TRANSPORTATION_CONTINUING_EDUCATION");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) dgContinuingEducation.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) dgContinuingEducation.get("signup");

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            signup.get("progress").toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }

                                /**
                                 * 道路危险货物运输驾驶人安全教育课程，进度取服务端返回的当月进度
                                 */
                                if (treeMap.containsKey("DGTransportationQualificationSafetylearning")) {
                                    // Progress comes from the monthly-progress request, not from
                                    // the "signup" map.
                                    LinkedTreeMap<String, Object> DGTransportationQualificationSafetylearning = (LinkedTreeMap<String, Object>) treeMap.get("DGTransportationQualificationSafetylearning");
                                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) DGTransportationQualificationSafetylearning.get("course");
                                    LinkedTreeMap<String, Object> signup = (LinkedTreeMap<String, Object>) DGTransportationQualificationSafetylearning.get("signup");


                                    // Token of the first stored user, as written by addUser above.
                                    List<User> list = mDBOpenHelper.getUserData();
                                    User user = list.get(0);

                                    // Today's date in yyyy-MM-dd form is sent as "month".
                                    @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String catchmonth = simpleDateFormat.format(new Date());
                                    Map<String, Object> catchmonthparams = new HashMap<String, Object>();
                                    catchmonthparams.put("token", user.getToken());
                                    catchmonthparams.put("signUpId", String.valueOf(((long) ((double) signup.get("sid")))));
                                    catchmonthparams.put("month", catchmonth);
                                    // A blocking request inside the response callback, before
                                    // matchLogin runs.
                                    RestResult catchmonthresult = HttpNet.postMapRequest(catchmonthparams,
                                            Constant.BASEURL + "/signup/getMonthlyProgress");
                                    // Default used when the monthly request fails, so the row is
                                    // stored with "0.0".
                                    Double progress = 0.0;
                                    if (catchmonthresult != null && catchmonthresult.isOk()) {

                                        @SuppressWarnings("unchecked")
                                        Map<String, Object> catchmonthdata = (Map<String, Object>) catchmonthresult.getData();
                                        // Must be a JSON number; Gson gives Double, and a missing
                                        // key leaves null.
                                        progress = (Double) catchmonthdata.get("progress");


                                    }

                                    mDBOpenHelper.addSignUp(String.valueOf(((long) ((double) signup.get("sid")))),
                                            progress.toString(),
                                            String.valueOf(((long) ((double) course.get("cid")))),
                                            course.get("name").toString());
                                }


                                // Final read of the stored user to set the application's
                                // compatibility and leader values, before the helper is closed.
                                List<User> users = new ArrayList<>();
                                users = mDBOpenHelper.getUserData();
                                mDBOpenHelper.close();
                                User newUser = users.get(0);
                                JtwxApplication.getInstance().setCompatibility(newUser.getCompatibility());
                                JtwxApplication.getInstance().setLeader(newUser.getLeader());
                                // Head photo URL built from IMGBASEURL and the stored path; the
                                // download runs while navigation goes on.
                                String headpicPath = Constant.IMGBASEURL + newUser.getHeadphoto();
                                try {
                                    getBitmap(headpicPath);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Login completes without waiting for getBitmap or calcFeatsA.
                                matchLogin(true, null);
                            }
                        } else {
                            canLogin = false;
                            matchLogin(canLogin, result != null ? result.getError() : null);
                        }

                        LogUtil.i(VerifyCodeActivity.this.getString(R.string.qq_success)+ result);
                    } else {
                        Log.e("", VerifyCodeActivity.this.getString(R.string.request_failed));
                    }
                } catch (IOException e) {
                    Log.e("", String.valueOf(e.getMessage()));
                }
            }

        });
    }


    /**
     * Returns this package's versionName, the string "null" when versionName itself is null, or
     * null when the package lookup fails.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Only versionName is used from the result; a NameNotFoundException is printed and
            // leaves packageInfo null.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0x00000001);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = null;
        // Two different empty results: a missing PackageInfo gives null, while a null versionName
        // gives the four-letter string "null".
        if (packageInfo != null)
            version = (packageInfo.versionName == null ? "null" : packageInfo.versionName);
        return version;
    }

    /**
     * Maps the application language to the server's value: "ug" gives "UYGHUR", and everything
     * else, including null and empty, gives "CHINESE".
     */
    private String getLanguage() {
        String language = JtwxApplication.getInstance().getLanguage();
        if (language == null || language.equals(""))
            return "CHINESE";
        if (language.equals("ug"))
            return "UYGHUR";
        return "CHINESE";
    }

    /**
     * True when the stored "language" value is the default string or the second listed string. A
     * missing key reads as the default, so it also returns true.
     */
    public static Boolean isChinese(SharedPreferences sp) {
        if (sp.getString("language", "汉语").equals("汉语"))
            return true;
        if (sp.getString("language", "汉语").equals("切换语言"))
            return true;
        return false;
    }

    /**
     * Ends a register or login attempt. Success hides the dialog and opens ActivityNavigationBar.
     * Failure posts a toast to the UI thread, using the server's error text or failed_login.
     */
    private void matchLogin(boolean canLogin, String error) {
        if (canLogin) {
            // On success this screen is finished, so the back button does not return to the code
            // entry.
            Intent intent = new Intent(VerifyCodeActivity.this, ActivityNavigationBar.class);
            hideProgressDialog();
            startActivity(intent);
            finish();
        } else {
            // The failure path can come from an HTTP callback, so its dialog and toast work is
            // posted to the UI thread.
            runOnUiThread(() -> {
                hideProgressDialog();

                // A non-null error from the server replaces the default text; an empty error
                // string is shown as it is.
                String errorMessage = this.getString(R.string.failed_login);
                if (error != null)
                    errorMessage = error;

                // The message is passed to showToastLongOnLanguage together with a fixed escaped
                // string literal.
                ToastUtil.showToastLongOnLanguage(errorMessage,
                        "\u062a\u0649\u0632\u0649\u0645\u0644\u0649\u062a\u0649\u0634 \u0645\u06d5\u063a\u0644\u06c7\u067e \u0628\u0648\u0644\u06c7\u0634");
            });
        }

    }

    /**
     * Downloads the head photo asynchronously, stores the decoded bitmap in head and in the
     * application, and then runs calcFeatsA on the callback thread.
     */
    private void getBitmap(String url) throws IOException {
        // A new OkHttpClient on every call; nothing is shared with HttpNet's requests.
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder().get().url(url).build();
        Call call = client.newCall(request);
        // enqueue returns at once. OkHttp runs the callbacks on its own threads, so calcFeatsA,
        // with its sleep loop, never blocks the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed download still sets the features flag, so code waiting on FeatsACaled
                // does not wait forever.
                RunningContext.setFeatsACaled(true);
                Log.e("gethead", "fail");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read without an HTTP status check; an error page is simply decoded
                // like an image.
                InputStream is = response.body().byteStream();
                // decodeStream returns null for data it cannot decode; calcFeatsA then finds no
                // head and only sets the flag.
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                head = bitmap;
                JtwxApplication.getInstance().setHead(head);
                // Runs before the stream is closed and can sleep while it waits for readiness, so
                // the response stays open during that time.
                calcFeatsA();
                is.close();
            }
        });


    }

    /**
     * Computes a face feature vector from the application's head photo into RunningContext. A
     * photoCheckStatus other than 0 stores default features instead, and every normal exit ends
     * with setFeatsACaled(true).
     */
    private void calcFeatsA() {

        // equals(0) compares against Integer 0; any other status, such as 1, stores
        // JalralioHelper.defaultFloatArray and skips detection.
        if (!(RunningContext.getPhotoCheckStatus().equals(0))) {
            RunningContext.setFeatsA(JalralioHelper.defaultFloatArray);
            RunningContext.setFeatsACaled(true);
            return;
        }
        // Polls once per second until RunningContext reports the face helper ready; an interrupt
        // is printed and the loop keeps polling.
        while (!RunningContext.isJalralioReady()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Read from the application rather than the head field, so it holds whatever getBitmap
        // stored last.
        Bitmap headImageA = JtwxApplication.getInstance().getHead();

        // No decodable photo: the flag is set, and the features keep whatever value they had
        // before.
        if (headImageA == null) {
            RunningContext.setFeatsACaled(true);

            return;
        }
        // Tall photos are scaled to 800 pixels high. Example: height 1600 gives scale 800/1600 =
        // 0.5, a 1600-pixel image becomes 800, and the smaller copy replaces the stored head.
        if (headImageA.getHeight() > 800) {
            float scale = 800f / headImageA.getHeight();
            headImageA = BitMapUtils.scale(headImageA, scale);
            JtwxApplication.getInstance().setHead(headImageA);
        }
        // Converted once; the same image data is used for detection, landmarks and extraction.
        JalralioImageData dataA = JalralioUtil.ConvertToJalralioImageData(headImageA);

        // A null or empty result means no face was found and goes to the else branch.
        JalralioRect[] rectA = JalralioHelper.getInstance().faceDetector.Detect(dataA);

        // Only the first detected rectangle is used when several faces are found.
        if (rectA != null && rectA.length >= 1) {
            // Five landmark points are filled in by mark, and Extract then reads them.
            JalralioPointF[] pointsA = new JalralioPointF[5];
            JalralioHelper.getInstance().faceLandmarker.mark(dataA, rectA[0], pointsA);

            // Sized by GetExtractFeatureSize so that Extract fills the whole array.
            float[] featsA = new float[JalralioHelper.getInstance().faceRecognizer
                    .GetExtractFeatureSize()];
            JalralioHelper.getInstance().faceRecognizer
                    .Extract(dataA, pointsA, featsA);

            // Set before the flag, so code that sees FeatsACaled true already has these features.
            RunningContext.setFeatsA(featsA);

            RunningContext.setFeatsACaled(true);
        } else {
            // No face detected: only logged, the features are left as they were, and the flag
            // below is still set.
            Log.d("LoginActivity", "onPictureTaken: 图像A没有头像");
            RunningContext.setFeatsACaled(true);
        }
    }
}
