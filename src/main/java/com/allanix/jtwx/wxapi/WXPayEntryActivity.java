/*
 * Receives the WeChat result for an in-app payment and routes the user on. Pay responses with code
 * 0 toast success, may set the "firstCourse" sign-up flag and open the result screen. Pay
 * responses with any other code toast failure and reopen the order screen.
 */
package com.allanix.jtwx.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.ui.future.OrderActivity;
import com.allanix.jtwx.ui.future.PaymentResultActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Wechat callback receiver class
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	IWXAPI msgApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);

		// Created before handleIntent and kept in a field so that onNewIntent, which can run later
		// on this same instance, can reuse it.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		msgApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent() in step with the callback now being
		// handled.
		setIntent(intent);
		msgApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are acted on; any other response type leaves this activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				// Payment success
				JtwxApplication application = JtwxApplication.getInstance();
				Map<String, Boolean> status = application.getSignUpCourseStatus();
				Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

				// The "firstCourse" flag is set only while the "default" entry is false; the
				// updated map is then written back to the application.
				if (!status.get("default")) {
					status.put("firstCourse", true);
					application.setSignUpCourseStatus(status);
				}
				startActivity(new Intent(this, PaymentResultActivity.class));
			} else {
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, OrderActivity.class));
			}
			// Finishing in both branches means only the screen just started stays on the back
			// stack, not this callback screen.
			finish();
		}
	}
}
