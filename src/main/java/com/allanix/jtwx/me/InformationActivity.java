/*
 * Displays the locally stored user's profile and company, and drives leaving a company and
 * cancelling the account. initView fills the text fields from the first DBOpenHelper user, takes
 * the avatar bitmap from the application object, then calls getCompanyInfo, which sets
 * companyNameStr. That field decides what the company row does: null opens ChooseCompanyActivity,
 * otherwise a confirm dialog leads to sendForBankAccoutSetting, which requests a code and moves to
 * VerifyCodeActivity. Cancelling the account goes through two dialogs, the second collecting a
 * password for cancellationUser, which on success clears local data and opens LoginActivity2.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.CustomEditTextDialog;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.future.ChooseCompanyActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.future.VerifyCodeActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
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

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

@AndroidEntryPoint
public class InformationActivity extends Hilt_InformationActivity implements View.OnClickListener {
    private TextView username;
    private TextView sex;
    private TextView phone;
    private TextView idcard;
    private Button back_to_me;
    private ImageView icon;
    private LinearLayout updateIcon;
    private LinearLayout editCompanyName;
    private TextView companyName;
    private LinearLayout cancellationAccount;
    /**
     * Holds the shortened company name from the last getCompanyInfo call. While it is null,
     * clicking the company row starts joining a company instead of leaving one.
     */
    private String companyNameStr;

    public static final MediaType FORM_CONTENT_TYPE
            = MediaType.parse("application/json;charset=utf-8");
    @Inject
    DBOpenHelper mDBOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_essential_information);
        initView();
    }

    private void initView() {
        JtwxApplication instance = JtwxApplication.getInstance();
        // The avatar comes from the application singleton, not from the database; whatever bitmap
        // it holds is set on the ImageView below.
        Bitmap icon = instance.getHead();

        username = (TextView) findViewById(R.id.username);
        sex = (TextView) findViewById(R.id.sex);
        phone = (TextView) findViewById(R.id.phone);
        idcard = (TextView) findViewById(R.id.idcard);
        back_to_me = (Button) findViewById(R.id.back_to_me);
        this.icon = (ImageView) findViewById(R.id.icon);
        updateIcon = (LinearLayout) findViewById(R.id.updateIcon);
        editCompanyName = (LinearLayout) findViewById(R.id.editCompanyName);
        companyName = (TextView) findViewById(R.id.companyName);
        cancellationAccount = (LinearLayout) findViewById(R.id.cancellation_account);

        // Assumes a stored user exists; get(0) on an empty list throws.
        User u = mDBOpenHelper.getUserData().get(0);
        username.setText(u.getName());
        sex.setText(u.getGender());
        phone.setText(u.getPhone());
        idcard.setText(u.getIdcard());
        this.icon.setImageBitmap(icon);
        // Runs before any listener is set, so companyNameStr is already decided by the first click
        // on the company row.
        getCompanyInfo();

        back_to_me.setOnClickListener(this);
        // A view keeps only one click listener, so this anonymous listener replaces the activity
        // registered on the line above; the two rows below work the same way.
        back_to_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InformationActivity.this, ActivityNavigationBar.class);
                intent.putExtra("id", 3);
                startActivity(intent);
                finish();
            }
        });
        updateIcon.setOnClickListener(this);
        updateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InformationActivity.this,UpdateIcon.class);
                // Passes extra id 3 on to UpdateIcon; finish removes this screen from the back
                // stack.
                intent.putExtra("id",3);
                startActivity(intent);
                finish();
            }
        });
        editCompanyName.setOnClickListener(this);
        editCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no company known, the chooser opens with chooseType 2; otherwise the user
                // confirms first, and then a verification code is requested for leaving.
                if (companyNameStr == null){
                    Intent intent = new Intent(InformationActivity.this, ChooseCompanyActivity.class);
                    intent.putExtra("chooseType", 2);
                    startActivity(intent);
                    finish();
                }else {
                    String title = getString(R.string.confirmation_prompt);
                    String message = getString(R.string.leaving_company_confirm);
                    String negative = getString(R.string.go_back);
                    String positive = getString(R.string.validation);
                    AlertDialog alertDialog = new AlertDialog.Builder(InformationActivity.this)
                            .setTitle(title)
                            .setMessage(message)
                            .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.cancel();
                                }
                            })
                            .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Confirming only sends the code request; nothing changes
                                    // locally at this point.
                                    sendForBankAccoutSetting();
                                }
                            }).create();
                    alertDialog.show();
                }
            }
        });

        // One dialog instance is built up front and reused for every cancellation attempt;
        // showDialog registers its listeners again each time.
        CustomEditTextDialog cd = new CustomEditTextDialog(this);

        cancellationAccount.setOnClickListener(view -> {
            AlertDialog alertDialog = new AlertDialog.Builder(InformationActivity.this)
                    .setTitle("注销提示")
                    .setMessage("确认注销用户吗?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                        }
                    })
                    .setPositiveButton("验证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // The positive button opens the password dialog instead of cancelling
                            // at once.
                            showDialog(cd);
                        }
                    }).create();
            alertDialog.show();

        });
    }

    /**
     * Follows the same first-row rule as elsewhere: it throws if no user is stored.
     */
    private User getLocalUser() {
        List<User> userDataList = mDBOpenHelper.getUserData();
        User u = userDataList.get(0);
        return u;
    }

    private void sendForBankAccoutSetting() {

        User user = getLocalUser();
        // A random UUID loses its four hyphens, so its 36 characters become a 32-character hex
        // nonce.
        String nonce = UUID.randomUUID().toString().trim().replaceAll("-", "");
        String deviceInfo = Build.MODEL;

        Map map = new HashMap();
        map.put("phone", user.getPhone());
        map.put("nonce", nonce);
        map.put("deviceInfo", deviceInfo);
        map.put("token", user.getToken());

        // Each entry becomes "key=value", for example a token abc gives "token=abc";
        // MD5Util.list2SortedString combines these strings into the text that is hashed.
        List<String> strings = new ArrayList<>();
        for (Object o : map.keySet()) {
            strings.add(o + "=" + map.get(o));
        }
        String str = MD5Util.list2SortedString(strings);
        String sign = null;
        try {
            // If the algorithm is unavailable, the exception is only printed and sign stays null,
            // and that null still goes into the map.
            sign = MD5Util.hash(str.getBytes(), "SIGN_SECRET_PLACEHOLDER".getBytes(), 2);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // The sign entry is added after hashing, so it is not part of its own input.
        map.put("sign", sign);
        String url = Constant.BASEURL + "/validationCode/sendForLeaveCompany";
        HttpNet.postMap(map, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        String respData = response.body().string();
                        Gson g = new Gson();
                        RestResult restResult = g.fromJson(respData, RestResult.class);
                        Boolean state = true;
                        // Only a parsed result with status 200 moves on, passing
                        // VerifyCodeActivity the phone and the model string
                        // validationForLeavingCompany; any other status is just logged.
                        if (restResult != null && restResult.getStatus() == 200) {
                            Intent intent = new Intent(InformationActivity.this, VerifyCodeActivity.class);
                            intent.putExtra("phone", user.getPhone());
                            intent.putExtra("model", "validationForLeavingCompany");
                            startActivity(intent);
                            finish();
                        }
                        LogUtil.i("请求成功返回信息:" + restResult);
                    } else {
                        Log.e("", "请求失败!!!");
                        // A response that is not successful is closed here without its body being
                        // read.
                        response.close();
                    }
                } catch (IOException e) {
                    Log.e("", String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * Registers the sure and cancel listeners before showing the dialog. Sure reads the typed
     * text, passes it to cancellationUser as the password and then dismisses the dialog, whatever
     * the result of the call.
     */
    public void showDialog(CustomEditTextDialog dialog) {
        EditText editText = (EditText) dialog.getEditText();
        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input is sent as an empty password; there is no check here.
                String text = editText.getText().toString();

                cancellationUser(text);
                dialog.dismiss();
            }
        });
        dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setTile("请输入用户密码！");
        dialog.show();
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Back returns to ActivityNavigationBar with id 3, the same as the back button, and still
        // hands the event to the superclass.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ActivityNavigationBar.class);
            intent.putExtra("id", 3);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keycode, event);
    }

    /**
     * Looks up the company for the stored token and updates the label, always returning false. A
     * null result or status 500 shows an error toast. Status 200 with null data shows the
     * no-enterprise text and leaves companyNameStr unchanged.
     */
    private boolean getCompanyInfo() {
        HashMap t = new HashMap();
        User user = mDBOpenHelper.getUserData().get(0);

        t.put("token", user.getToken());

        String urlSend = Constant.BASEURL + "/user/queryCompanyInfo";

        RestResult result = HttpNet.getMapRequest(t, urlSend);

        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            if (result.getStatus() == 200) {
                if (result.getData() == null){
                    companyName.setText(getString(R.string.no_enterprise));
                }
                else {
                    // Gson delivers the data as a LinkedTreeMap; if the name key is missing, get
                    // returns null and toString throws.
                    LinkedTreeMap<String,Object> linkedTreeMap = (LinkedTreeMap<String,Object>) result.getData();
                    companyNameStr = linkedTreeMap.get("name").toString();
                    // Names longer than 15 characters keep their first 12 plus "...", so a
                    // 20-character name becomes 15 characters, while a 15-character name is kept
                    // whole.
                    if (companyNameStr.length() > 15) {
                        companyNameStr = String.format("%s...", companyNameStr.substring(0, 12));
                    }
                    companyName.setText(companyNameStr);
                }
            }
        } else {
            ToastUtil.showToast(getErrorTip());
        }
        return false;
    }

    private boolean leavingCompanyCompany() {

        HashMap t = new HashMap();
        User user = mDBOpenHelper.getUserData().get(0);
        t.put("token", user.getToken());

        String urlSend = Constant.BASEURL + "/user/leavingCompany";

        RestResult result = HttpNet.postMapRequest(t, urlSend);

        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            if (result.getStatus() == 200) {
                Toast.makeText(this,this.getString(R.string.modified_successfully),Toast.LENGTH_SHORT).show();
                companyNameStr = null;
                getCompanyInfo();
            }
        } else {
            ToastUtil.showToast(getErrorTip());
        }

        return false;
    }

    /**
     * Sends the id card, the entered password and the token. Status 500 shows the server's error
     * text; status 200 clears local data and goes to LoginActivity2. A null result shows the
     * generic error tip, and the method always returns false.
     */
    private boolean cancellationUser(String password) {

        HashMap t = new HashMap();
        User user = mDBOpenHelper.getUserData().get(0);
        t.put("idCard", user.getIdcard());
        t.put("password", password);
        t.put("token", user.getToken());

        String urlSend = Constant.BASEURL + "/web/user/cancellationAccount";

        RestResult result = HttpNet.postMapRequest(t, urlSend);

        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(result.getError());
            }
            if (result.getStatus() == 200) {
                // DBOpenHelper.delete runs before the login screen is started.
                mDBOpenHelper.delete();
                Intent intent = new Intent(this, LoginActivity2.class);
                startActivity(intent);
                finish();
            }
        } else {
            ToastUtil.showToast(getErrorTip());
        }

        return false;
    }

}
