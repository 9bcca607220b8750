/*
 * Shows an order's course name, number and amount, then starts WeChat payment for it. onCreate
 * reads the order map from the intent extras and records the order number locally. It fills in the
 * labels and calls loadOrderMoney, which refreshes the amount from the server in a submitted task.
 * Tapping pay calls pay(), which requests prepay parameters asynchronously, copies them into a
 * PayReq, checks it and, on the UI thread, registers the returned appId before sending the request
 * to WeChat. Both network paths post their view updates back with runOnUiThread.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.OrderType;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.PrepayInfo;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;
import com.allanix.jtwx.utils.WechatPayReqCheckArgsUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 确认订单并微信支付。
 * 下单（PlaceOrderActivity）、续费（RenewOrderActivity）、订单列表去支付（OrderAdapter）和
 * 保险投保（InsuranceOfPingAnActivity）都把订单信息放在"data"中传入，至少包含orderNumber和oid；
 * 课程订单另有selectCourse（课程名称），订单列表另有price（元）。
 * 支付结果由微信回调到WXPayEntryActivity。
 */
public class SubmitOrderActivity extends BaseActivity {

    /**
     * Raw map from the intent extras. orderNumber and oid are read from it, and selectCourse and
     * price are read when present.
     */
    private Map data;
    private String orderNumber;
    /**
     * First row of the local user table. Its token is sent with both requests.
     */
    private User user;
    private TextView moneyTextView;
    /**
     * Created without an appId in onCreate. pay() registers the server-provided appId just before
     * each send.
     */
    private IWXAPI msgApi;
    /**
     * Created in pay() and dismissed by either network callback.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_order);

        // Throws if the intent carries no extras or the "data" entry is missing, and orderNumber
        // must be non-null for toString().
        data = (Map) getIntent().getExtras().getSerializable("data");
        orderNumber = data.get("orderNumber").toString();

        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        // get(0) assumes at least one stored user, and an empty table throws here.
        user = dbOpenHelper.getUserData().get(0);
        // 支付结果页面从本地orderT读取订单号，续费下单时还没有保存
        dbOpenHelper.addOrderNumber(orderNumber);

        msgApi = WXAPIFactory.createWXAPI(this, null);

        TextView courseTextView = findViewById(R.id.submit_order_course);
        TextView orderNumberTextView = findViewById(R.id.submit_order_number);
        moneyTextView = findViewById(R.id.submit_order_money);
        // 保险投保传入的data中没有selectCourse
        if (data.get("selectCourse") != null) {
            courseTextView.setText(data.get("selectCourse").toString());
        } else {
            courseTextView.setText(OrderType.INSURANCE_POLICY.getValue());
        }
        orderNumberTextView.setText(orderNumber);
        // The price passed in is shown right away, and loadOrderMoney overwrites it if the server
        // answers.
        if (data.get("price") != null) {
            moneyTextView.setText("￥" + data.get("price"));
        }
        loadOrderMoney();

        Button back = findViewById(R.id.submit_order_back);
        back.setOnClickListener(v -> finish());
        Button pay = findViewById(R.id.submit_order_pay);
        pay.setOnClickListener(v -> pay());
    }

    /**
     * 从服务器读取订单金额（分），显示为元
     */
    private void loadOrderMoney() {
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> map = new HashMap<>();
                map.put("orderNumber", orderNumber);
                map.put("token", user.getToken());
                // The request is made inside the submitted task rather than through a callback.
                // Only the view update is posted back to the UI thread.
                RestResult result = HttpNet.getMapRequest(map, Constant.BASEURL + "/order/info");
                if (result != null && result.getStatus() == 200 && result.getData() != null) {
                    // Gson reads untyped JSON numbers into Double, so money is in fen. For
                    // example, 1999 / 100 shows "￥19.99", and 2000 shows "￥20.0" because this is
                    // Double division.
                    Double money = (Double) ((LinkedTreeMap) result.getData()).get("money");
                    runOnUiThread(() -> moneyTextView.setText("￥" + money / 100));
                }
            }
        });
    }

    /**
     * 向服务器申请微信预支付信息，校验后交给微信SDK调起微信支付；
     * 未安装微信时SDK不发起支付，订单保持未支付
     */
    private void pay() {
        // The dialog is indeterminate and cancelable, and it is stored so both callbacks can
        // dismiss it.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, true);
        Map<String, Object> map = new HashMap<>();
        map.put("token", user.getToken());
        map.put("orderNumber", orderNumber);
        // oid is sent as it is found in data. If it is missing, the value put is null.
        map.put("oid", data.get("oid"));
        HttpNet.getMapRequest(Constant.BASEURL + "/pay/createOrder", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, before switching to the UI
                // thread.
                String json = response.body().string();
                PayReq req = new PayReq();
                // A non-2xx response is not parsed, so p is null and every PayReq field stays
                // unset. The check below then fails, and the error toast is shown.
                PrepayInfo p = response.isSuccessful() ? new Gson().fromJson(json, PrepayInfo.class) : null;
                if (p != null) {
                    req.appId = p.getAppId();
                    req.partnerId = p.getPartnerId();
                    req.prepayId = p.getPrepayId();
                    req.packageValue = p.getPackageValue();
                    req.nonceStr = p.getNonceStr();
                    req.timeStamp = p.getTimeStamp();
                    req.sign = p.getSign();
                }
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    // -1：参数齐全
                    if (WechatPayReqCheckArgsUtil.getErrorCode(req) != -1) {
                        ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                        return;
                    }
                    // The appId must be registered before sendReq, because msgApi was created
                    // without one.
                    msgApi.registerApp(req.appId);
                    // sendReq returning false means WeChat could not be reached, and the order
                    // stays unpaid.
                    if (!msgApi.sendReq(req)) {
                        ToastUtil.showToast(getString(R.string.wechat_not_installed));
                    }
                });
            }
        });
    }
}
