/*
 * Fetches a payment order from the backend and hands it to the WeChat open SDK. onCreate creates
 * and registers the IWXAPI, and the pay button calls pay. pay sends an asynchronous GET to
 * /pay/createOrder. Its JSON reply is parsed into PrepayInfo, copied field by field into a PayReq
 * and sent through msgApi.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.utils.PrepayInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TestActivity extends BaseActivity {

    IWXAPI msgApi;
    TextView prepayid;
    Button pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // Created in onCreate so msgApi exists before the button can be tapped; pay's callback
        // later uses it from an OkHttp worker thread.
        msgApi = WXAPIFactory.createWXAPI(this, null);
// 将该app注册到微信
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        prepayid = findViewById(R.id.prepayid);
        pay = findViewById(R.id.pay);

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               pay();
            }
        });

    }

    public void pay(){
        JtwxApplication.getInstance();
        OkHttpClient client = JtwxApplication.getHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(Constant.BASEURL + "/pay/createOrder")
                .build();
        // enqueue runs the request off the main thread, so onResponse runs on an OkHttp worker
        // thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the whole body, so it can be read only once.
                String r= response.body().string();
                PrepayInfo p = new Gson().fromJson(r,PrepayInfo.class);
                // Each PayReq field takes the PrepayInfo value of the same name unchanged, sign
                // included; no signing happens on this side.
                PayReq req = new PayReq();
                req.appId = p.getAppId();
                req.partnerId = p.getPartnerId();
                req.prepayId = p.getPrepayId();
                req.packageValue = p.getPackageValue();
                req.nonceStr = p.getNonceStr();
                req.timeStamp = p.getTimeStamp();
                req.sign = p.getSign();
                msgApi.sendReq(req);
            }
        });
    }
}
