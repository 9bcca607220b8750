/*
 * Introduction screen whose submit button is gated by an on/off flag read from the server. On
 * creation it posts the first stored user's token to the insuredEntrance config endpoint, stores
 * the Boolean reply in insuredEntrance, restyles the submit button and, if the flag is off, shows
 * a notice dialog. Tapping submit repeats the same request and opens InsuranceOfPingAnActivity
 * only when the fresh flag is on; otherwise the same notice appears. The flag persists between
 * calls, so a failed request leaves the last known value in place.
 */
package com.allanix.jtwx.insurance;

import com.allanix.jtwx.utils.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.dialog.CustomDialog;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class PingAnIntroductionActivity extends Hilt_PingAnIntroductionActivity implements View.OnClickListener {

    private String TAG = PingAnIntroductionActivity.class.getCanonicalName();

    private Button backButton;
    private TextView submitTextView;

    //平安保险投保入口状态
    private boolean insuredEntrance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingan_insurance_introduction);

        ActivityController.addActivity(this);

        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish() and still passes the event on to super; every other key goes
        // straight to super.
        switch (keyCode) {
            //返回键
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        backButton = findViewById(R.id.backButton);  //返回按钮

        submitTextView = findViewById(R.id.submitTextView); //投保按钮
        bindingEventHandler();

        initData();
    }

    private void initData() {

       // With gotoInsurance false, a 200 reply only shows the notice when the entrance is closed
       // and does nothing further when it is open.
       getInsuredEntrance(false);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton: // 返回按钮
                this.finish();
                break;

            case R.id.submitTextView: //投保按钮
                // With gotoInsurance true, a 200 reply leads to toByInsuranceOfPingAn, which opens
                // the insurance screen when open or shows the notice when closed.
                boolean gotoInsurance = true;
                getInsuredEntrance(gotoInsurance);
                break;
        }
    }

    /**
     * 跳转平安保险投保页面
     */
    private void toByInsuranceOfPingAn() {
        //投保入口开/关
        if (!this.insuredEntrance) {
            // Closed entrance: show the notice and return without starting any activity.
            showAlertDialog();
            return;
        }
        Intent intent = new Intent(this, InsuranceOfPingAnActivity.class);
        startActivity(intent);
    }

    //获取在线参数：投保开关是否开启
    private boolean getInsuredEntrance(Boolean gotoInsurance) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        List<?> users = dbOpenHelper.getUserData();
        // Assumes getUserData returns a non-empty list whose first element is a User; an empty
        // list throws IndexOutOfBoundsException, and any other element type throws
        // ClassCastException.
        User user = (User) users.get(0);

        String token = user.getToken();
        map.put("token", token);
        String url = Constant.BASEURL + "/config/insuredEntrance";

        // A null result skips all branches below, so no toast appears and insuredEntrance keeps
        // its previous value.
        RestResult restResult = HttpNet.postMapRequest(map, url);
        if (restResult != null) {
            //服务器异常
            if(restResult.getStatus() == 500) {

                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
            // Only status 200 updates the flag; any other status ends in the failure toast and
            // leaves insuredEntrance as it was.
            if (restResult.getStatus() == 200) {

                // A null data value throws NullPointerException when unboxed into the boolean
                // field, and a non-Boolean value throws ClassCastException.
                insuredEntrance = (Boolean) restResult.getData();
                // Restyles the button before any navigation or dialog, so the page matches the new
                // flag.
                changePageByInsuredEntrance();

                if (gotoInsurance) {  //跳下页面
                    toByInsuranceOfPingAn();

                } else {
                    showAlertDialog();
                }

            } else {
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
        }
        // Every path returns false; the outcome is carried by insuredEntrance and the UI calls
        // made above.
        return false;
    }

    private void bindingEventHandler() {

    }

    //根据投保入口切换页面内容
    private void changePageByInsuredEntrance() {
        if (insuredEntrance) {
            // Open: rounded blue background. Closed: background removed, leaving the button
            // unstyled.
            submitTextView.setBackground(getDrawable(R.drawable.button_round_blue1));
        }else {
            submitTextView.setBackground(null);
        }
    }

    /**
     * 投保入口关闭时显示提示信息
     */
    private void showAlertDialog() {

        // Guarding here lets the initData path call this without checking the flag itself.
        if (insuredEntrance) { return;};

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("节假日暂停服务！");
        builder.setTitle("温馨提示");
        // Both buttons only dismiss the dialog; neither changes state or navigates.
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }
}
