/*
 * Tests what the app does when WeChat returns to WXPayEntryActivity after a payment. Before each
 * test, openTheOrderForPayment() clears the seed user's orders and sign-ups in the store. It then
 * creates one unpaid order for 32 priced 3000 and walks from Me's unpaid orders to the submit
 * screen. weChatAnswer() builds the intent WeChat would send. The tests cover a paid order, where
 * done leads to the orders and saves a local sign-up; an unpaid order, where done stays on the
 * result; and a cancelled payment.
 */
package com.allanix.jtwx.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.ui.future.OrderActivity;
import com.allanix.jtwx.ui.future.OrderPaymentTest;
import com.allanix.jtwx.ui.future.PaymentResultActivity;
import com.allanix.jtwx.ui.future.SubmitOrderActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** WeChat's answer after a payment: WXPayEntryActivity, the payment result and its "done". */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    /**
     * Set again before each test, with order pointing at that test's new order.
     */
    private Store store;
    private Store.Order order;

    /** The intent WeChat starts the app's entry screen with: its PayResp as the SDK writes it, and the SDK's checksum. */
    private static Intent weChatAnswer(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        Bundle bundle = new Bundle();
        // toBundle writes errCode and prepayId into the extras the way the SDK reads them back.
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        Intent intent = new Intent(JtwxApplication.getInstance(), WXPayEntryActivity.class).putExtras(bundle);
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        intent.putExtra("_mmessage_content", content);
        intent.putExtra("_mmessage_sdkVersion", Build.SDK_INT);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, SDK version and package that are put in
        // the extras, so changing any of those means changing its argument here too.
        intent.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        return intent;
    }

    /** Logs in and opens the unpaid order for payment, from Me's unpaid orders. */
    @Before
    public void openTheOrderForPayment() throws Exception {
        store = TestServer.get().store();
        Store.User user = store.userByIdCard(LoginTest.ID_CARD);
        // Clearing the user's old orders and sign-ups leaves exactly one unpaid order, which
        // orderRows(orders, 1) expects, and no sign-up for 32 yet.
        synchronized (store) {
            store.orders.removeIf(o -> o.uid == user.uid);
            store.signUps.removeIf(s -> s.uid == user.uid);
        }
        order = store.createOrder(user, 32, 0, 3000);
        OrderPaymentTest.meTab().findViewById(R.id.order_waiting_for_payment).performClick();
        OrderActivity orders = OrderPaymentTest.nextScreen(OrderActivity.class);
        // The first row's toPay button leads to SubmitOrderActivity for the new order.
        OrderPaymentTest.orderRows(orders, 1).getChildAt(0).findViewById(R.id.toPay).performClick();
        OrderPaymentTest.nextScreen(SubmitOrderActivity.class);
    }

    @Test
    public void paidAnswerShowsTheResultAndDoneRebuildsTheSignUps() throws Exception {
        store.markOrderPaid(order.orderNumber); // the user paid in WeChat; the server has learnt it
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, order.prepayId)).setup();
        PaymentResultActivity result = OrderPaymentTest.nextScreen(PaymentResultActivity.class);
        assertEquals(order.orderNumber, ((TextView) result.findViewById(R.id.order_textView3)).getText().toString());
        // The 3000 given to createOrder is shown as "30.0", a hundredth of the stored amount.
        assertEquals("30.0", ((TextView) result.findViewById(R.id.textView10)).getText().toString());
        assertEquals("微信支付", ((TextView) result.findViewById(R.id.textView7)).getText().toString());

        result.findViewById(R.id.button).performClick();
        // For a paid order, done toasts pay_success and returns to the orders.
        assertEquals(result.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
        OrderPaymentTest.nextScreen(OrderActivity.class);
        // The done step saves the sign-up locally: exactly one row for "32".
        assertEquals(1, new DBOpenHelper(JtwxApplication.getInstance()).querySignup("32").size());
    }

    @Test
    public void doneOnAnUnpaidOrderStaysOnTheResult() throws Exception {
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_OK, order.prepayId)).setup();
        PaymentResultActivity result = OrderPaymentTest.nextScreen(PaymentResultActivity.class);
        result.findViewById(R.id.button).performClick(); // the server has no payment for it
        // Idling the main looper lets the done step's reply be handled before checking that no
        // screen started and the result is still open.
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
        assertFalse(result.isFinishing());
        // An unpaid order leaves no local sign-up.
        assertTrue(new DBOpenHelper(JtwxApplication.getInstance()).querySignup("32").isEmpty());
    }

    @Test
    public void cancelledPaymentLeadsToTheOrders() throws Exception {
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, order.prepayId)).setup();
        // A cancelled answer toasts failure and leads to the orders, while the store's order stays
        // unpaid.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        OrderPaymentTest.nextScreen(OrderActivity.class);
        assertFalse(store.order(order.orderNumber).paid);
    }
}
