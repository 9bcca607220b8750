/*
 * Links a bank account to the locally stored user, with an SMS verification step. onCreate reads
 * the first stored user from the injected DBOpenHelper. It fills and disables the name, ID card
 * and phone fields when they are already known, and fills the account and bank from the intent.
 * The code button sends a signed SMS request and starts a 60-second countdown. The submit button
 * posts all fields with the code and token, and on status 200 saves the user locally and opens
 * MyInvitationActivity.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LogUtil;
import com.allanix.jtwx.utils.MD5Util;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.TextViewTimeCount;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddBankCardActivity extends Hilt_AddBankCardActivity implements View.OnClickListener {
    EditText bankAccountEditText,bankAccountEditTextyzm,nameTextView,cardEditTextcard,openingBank,phoneEditTextcard;
    Button button;
    private Button buttonyzm;
    ImageView  imageView;
    /**
     * Set once in onCreate from the local database; its token and phone are reused by both the SMS
     * request and the submit request.
     */
    User user;
    private Boolean isyzmClick = false;
    /**
     * Countdown shown on buttonyzm; a new one is created for each code request, and
     * matchSendVerifty calls it again.
     */
    TextViewTimeCount textViewTimeCount ;
    /**
     * 进度提示框
     */
    private ProgressDialog progressDialog;

    /**
     * Set through AddBankCardActivity_MembersInjector; it must be in place before onCreate calls
     * getUserData.
     */
    @Inject DBOpenHelper mDBOpenHelper;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        setContentView(R.layout.add_bank_card);

        button=findViewById(R.id.button);

        nameTextView = findViewById(R.id.nameTextView);
        cardEditTextcard = findViewById(R.id.cardEditTextcard);
        phoneEditTextcard = findViewById(R.id.phoneEditTextcard);
        bankAccountEditText = findViewById(R.id.bankAccountEditText);
        imageView=findViewById(R.id.imageView);
        openingBank = findViewById(R.id.bankAccountEditOpeningBank);
        bankAccountEditTextyzm = findViewById(R.id.bankAccountEditTextyzm);

        buttonyzm = findViewById(R.id.buttonyzm);
        // Only buttonyzm is routed through onClick here; the submit button and the image get their
        // own lambdas.
        buttonyzm.setOnClickListener(this);

        Intent intent=getIntent();
        String bankAccount=intent.getStringExtra("bankaccount");
        String openingBankStr = intent.getStringExtra("openingBank");
        // Only the first row is used; an empty user table makes get(0) throw, so a stored user is
        // needed before this screen opens.
        User user1 = (User) mDBOpenHelper.getUserData().get(0);
        user=user1;
        // A known value is shown and its field disabled so it cannot be edited; a null or empty
        // value leaves the field open for input.
        if(user.getName()!=null && !"".equals(user.getName())){
            nameTextView.setText(user.getName());
            nameTextView.setEnabled(false);
        }
        if(user.getIdcard()!=null && !"".equals(user.getIdcard())){
            cardEditTextcard.setText(user.getIdcard());
            cardEditTextcard.setEnabled(false);
        }
        if(user.getPhone()!=null && !"".equals(user.getPhone())){
            phoneEditTextcard.setText(user.getPhone());
            phoneEditTextcard.setEnabled(false);
        }


        // If the intent carries no such extra, setText(null) leaves the field empty.
        bankAccountEditText.setText(bankAccount);
        openingBank.setText(openingBankStr);
        button.setOnClickListener( v-> {
                // Holds the six form fields plus the stored token; unlike the SMS request, it
                // carries no nonce or sign.
                Map map = new HashMap();
                map.put("name",nameTextView.getText().toString());
                map.put("idcard",cardEditTextcard.getText().toString());
                map.put("bankAccount",bankAccountEditText.getText().toString());
                map.put("openingBank",openingBank.getText().toString());
                map.put("phone",phoneEditTextcard.getText().toString());
                map.put("verifyCode",bankAccountEditTextyzm.getText().toString());
                map.put("token",user.getToken());

                // The result is returned directly and decides the next step; a null result does
                // nothing, so the user stays on the form.
                RestResult restResult = HttpNet.postMapRequest(map,Constant.BASEURL + "/user/addBankCard");

                if(restResult!=null){
                    if(restResult.getStatus()==200){
                        // Saves the user again with the submitted name and ID card but the stored
                        // phone; the other fields come from the loaded user.
                        mDBOpenHelper.addUser(nameTextView.getText().toString(),user.getToken(),cardEditTextcard.getText().toString(),user.getPhone(),user.getGender(),user.getLeader(),user.getCompatibility(),user.getHeadphoto());
                        startActivity(new Intent(AddBankCardActivity.this, MyInvitationActivity.class));
                        this.finish();
                    }else {
                        // Shows the server's error text when there is one, otherwise getErrorTip.
                        ToastUtil.showToast(restResult.getError()!=null?restResult.getError():getErrorTip());
                    }
                }
        });
        // Leaves without submitting and opens MyInvitationActivity, like the backImageView case in
        // onClick.
        imageView.setOnClickListener(v->{

            startActivity(new Intent(AddBankCardActivity.this, MyInvitationActivity.class));
            this.finish();

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                startActivity(new Intent(AddBankCardActivity.this, MyInvitationActivity.class));
                finish();
                break;
            case R.id.buttonyzm:
                //获取验证码
                if (getString(R.string.get_verification_code).equals(buttonyzm.getText().toString()) || getString(R.string.login_sms_time_end_tip).equals(buttonyzm.getText().toString())) {
                    //建立连接
                    String nonceR= UUID.randomUUID().toString().trim().replaceAll("-","");
                    String deviceInfo=Build.MODEL;
                    Map map = new HashMap();
                    map.put("phone",user.getPhone());
                    map.put("nonce",nonceR);
                    map.put("deviceInfo",deviceInfo);
                    map.put("token",user.getToken());
                    // Builds key=value strings for MD5Util; sign is added to the map only after
                    // hashing, so it is not part of its own input.
                    List<String> strings = new ArrayList<>();
                    for (Object key : map.keySet()) {
                        strings.add(key + "=" + map.get(key));
                    }
                    String s1 = MD5Util.list2SortedString(strings);
                    String s2 = null;
                    try {
                        s2 =  MD5Util.hash(s1.getBytes(),"YOUR_SIGN_KEY".getBytes(),2);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    map.put("sign",s2);
                    HttpNet.postMap(map,Constant.BASEURL + "/validationCode/sendForBankAccoutSetting", new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // A non-2xx reply closes the body and only logs, without calling
                                // matchSendVerifty, so the user sees no toast.
                                if (response.isSuccessful()) {
                                    Gson gson = new Gson();
                                    String a=response.body().string();
                                    RestResult restResult = gson.fromJson(a, RestResult.class);
                                    Boolean status = true;

                                    // Status 200 in the JSON body counts as sent; any other
                                    // status, or a null parse result, reports failure with the
                                    // server's error text if there is one.
                                    if(restResult!=null && restResult.getStatus()==200){
                                        matchSendVerifty(true,null);
                                    }else{
                                        matchSendVerifty(false,restResult!=null?restResult.getError():null);
                                    }
                                    LogUtil.i("请求成功返回信息:" + restResult);
                                } else {
                                    response.close();
                                    Log.e("", "请求失败!!!");
                                }
                            } catch (IOException e) {
                                Log.e("", String.valueOf(e.getMessage()));
                            }
                        }
                    });
                    // 60000 ms total in 1000 ms ticks gives a 60-second countdown on buttonyzm,
                    // started as soon as the request is queued, before any answer.
                    textViewTimeCount = new TextViewTimeCount(60000, 1000, "", buttonyzm);
                    textViewTimeCount.start();
                }
        }
    }

    /**
     * 匹配发送短信验证码请求
     *
     * @param status 发送结果
     */
    private void matchSendVerifty(Boolean status, String tips) {
        // The callers run on an OkHttp thread, so the dialog, toast and countdown changes are
        // posted to the UI thread.
        runOnUiThread(() -> {
            // 中断进度对话框
            if (status) {
                this.hideProgressDialog();
                ToastUtil.showToastLong(getString(R.string.send_sms_success));
                // Depends on textViewTimeCount having been created in onClick before the request
                // was sent.
                textViewTimeCount.start();

            } else {
                this.hideProgressDialog();
                // A null or empty server message falls back to the generic send-failure string.
                ToastUtil.showToastLong(tips ==null ||"".equals(tips) ? getString(R.string.send_sms_fail):tips);
            }
        });
    }

    /**
     * 设置进度提示框信息
     *
     * @param title 标题信息
     * @param msg   消息内容
     */
    public void showProgressDialog(String title, String msg) {

        // 如果对象为空，则新建对象
        if (null == this.progressDialog) {
            // The dialog is created only once; if it exists but is hidden, its old title and
            // message are kept and it is simply shown again below.
            this.progressDialog
                    = ProgressDialog.show(this, title, msg, true, false);

            // 不为空且正在显示，则更新其信息
        } else if (this.progressDialog.isShowing()) {
            this.progressDialog.setTitle(title);
            this.progressDialog.setMessage(msg);
        }

        // 设置点击屏幕即取消
        this.progressDialog.setCanceledOnTouchOutside(true);

        // 显示
        this.progressDialog.show();
    }

    /**
     * 隐藏进度提示框
     */
    public void hideProgressDialog() {
        // Does nothing when no dialog was ever created or when it is already hidden.
        if (null != this.progressDialog
                && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

}
