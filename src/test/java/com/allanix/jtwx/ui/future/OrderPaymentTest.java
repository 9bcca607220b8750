/*
 * Tests payment flows end to end against the test server's Store, moving between screens, picking
 * dialog rows and reading toasts with EnrolmentTest's helpers. Each test logs in as the seeded
 * user after that user's orders and sign-ups, and every study card, are cleared. The tests cover
 * submit-and-pay, paying by study card from Me, the paged and tabbed order list with detail,
 * cancel and pay again, and renewing from the courses tab. Assertions read both screen text and
 * the Store's orders, so a flow passes only when the app and the server agree. Order money is kept
 * in hundredths: 3000 shows as ￥30.0.
 */
package com.allanix.jtwx.ui.future;

import static com.allanix.jtwx.ui.future.EnrolmentTest.assertNothingStarted;
import static com.allanix.jtwx.ui.future.EnrolmentTest.dialogList;
import static com.allanix.jtwx.ui.future.EnrolmentTest.next;
import static com.allanix.jtwx.ui.future.EnrolmentTest.nextIntent;
import static com.allanix.jtwx.ui.future.EnrolmentTest.orderData;
import static com.allanix.jtwx.ui.future.EnrolmentTest.pick;
import static com.allanix.jtwx.ui.future.EnrolmentTest.pickRow;
import static com.allanix.jtwx.ui.future.EnrolmentTest.tap;
import static com.allanix.jtwx.ui.future.EnrolmentTest.text;
import static com.allanix.jtwx.ui.future.EnrolmentTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.me.StudyCardActivateRecordActivity;
import com.allanix.jtwx.me.StudyCardActivateRecordEditActivity;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import stubserver.Store;

/** Paying for orders (jobs 17 to 19 of the reference and the pay step of 11 to 15): submit and pay, study cards, my orders, renewal. */
@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {
    private Store store;
    private Store.User user;

    @Before
    public void server() {
        // The seeded user is found by the ID card LoginTest logs in with.
        store = TestServer.get().store();
        user = store.userByIdCard(LoginTest.ID_CARD);
        // Holding the store's monitor makes the three removals one step for any code that locks
        // the same store; study cards are cleared for every user, not just this one.
        synchronized (store) { // each test starts with no orders and no study cards
            store.orders.removeIf(o -> o.uid == user.uid);
            store.signUps.removeIf(s -> s.uid == user.uid);
            store.studyCards.clear();
        }
    }

    /** Logs in and opens the Me tab, as the user taps it; the main screen. */
    public static Activity meTab() throws Exception {
        // Built from the intent LoginTest.logIn returns, so the main screen gets the extras the
        // login produced.
        Activity main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn()).setup().get();
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // The fourth tab is Me; its rows exist only once it shows, hence the wait for order_all.
        tabs.getChildAt(3).performClick();
        assertTrue(AppTestSupport.runUntil(() -> main.findViewById(R.id.order_all) != null));
        return main;
    }

    /** EnrolmentTest's next and toastOf, for the tests of other packages. */
    public static <T extends Activity> T nextScreen(Class<T> cls) throws Exception {
        return next(cls);
    }

    public static String toastAfterTap(View v) throws Exception {
        return toastOf(v);
    }

    /** The order list once it shows this many rows. */
    public static RecyclerView orderRows(OrderActivity orders, int count) throws Exception {
        RecyclerView list = orders.findViewById(R.id.order_recycler_view);
        // Waits for both the item count and at least one laid-out child, since callers read
        // getChildAt(0) right after.
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0));
        return list;
    }

    @Test
    public void submitAndPayAsksForThePrepayRequestAndTheOrderStaysUnpaid() throws Exception {
        EnrolmentTest.tapTile(R.id.hy_examination_learning);
        next(CourseDetailActivity.class).findViewById(R.id.buttonSignUpNow).performClick();
        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseAreaLinear).performClick();
        // The first list's first entry, then the area in the second list.
        pick(dialogList(), 0);
        pick(dialogList(), 8); // 石河子市
        form.findViewById(R.id.isZengjiaLinear).performClick();
        // Chooses isNo in the dialog the isZengjiaLinear row opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.isNo).performClick();
        form.findViewById(R.id.nextStep3).performClick();

        SubmitOrderActivity submit = next(SubmitOrderActivity.class);
        // The number from the submit screen's order data must name an order the server created.
        Store.Order order = store.order(orderData(submit).get("orderNumber").toString());
        assertEquals(order.orderNumber, text(submit, R.id.submit_order_number));
        assertEquals(form.getString(R.string.cargo_transportation), text(submit, R.id.submit_order_course));
        // The price arrives later, so it is awaited as the exact text ￥30.0, the course's 3000 in
        // hundredths.
        assertTrue(AppTestSupport.runUntil(() -> "￥30.0".equals(text(submit, R.id.submit_order_money))));
        // the server signs a prepay request, the app checks it and hands it to WeChat, which is not installed
        assertEquals(submit.getString(R.string.wechat_not_installed), toastOf(submit.findViewById(R.id.submit_order_pay)));
        // A prepay id on the order shows the server signed the request even though nothing was
        // paid.
        assertNotNull(order.prepayId);
        assertFalse(order.paid);
        // No screen started, so the flow stopped at the toast.
        assertNothingStarted();
    }

    @Test
    public void studyCardActivatedFromMePaysTheTaxiCourse() throws Exception {
        // The card's 30 is the course it pays for; the order checked below carries courseId 30.
        Store.StudyCard card = store.addStudyCard("XJ-TAXI-0001", 30); // a card the server issued
        meTab().findViewById(R.id.course_activate).performClick();
        next(StudyCardActivateRecordActivity.class).findViewById(R.id.course_add).performClick();
        StudyCardActivateRecordEditActivity edit = next(StudyCardActivateRecordEditActivity.class);
        ((EditText) edit.findViewById(R.id.study_card_code_edit_text)).setText("XJ-TAXI-0001");
        assertEquals(edit.getString(R.string.study_card_activated), toastOf(edit.findViewById(R.id.study_card_activate_button)));

        TaxiCourseDetailActivity detail = next(TaxiCourseDetailActivity.class);
        // The package choice needs the area and school data loaded, so the test waits for that
        // utility's flag first.
        assertTrue(AppTestSupport.runUntil(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil::isInitialize));
        detail.findViewById(R.id.APackageTextView).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));
        ChooseCityActivity city = next(ChooseCityActivity.class);
        pickRow(city, "乌鲁木齐市");
        pickRow(city, "天山区");
        pickRow(city, "天山区出租汽车驾驶员培训中心");
        PlaceOrderActivity form = EnrolmentTest.certificateAndDates(next(PlaceOrderActivity.class), "TX20180315");
        // With a card the button reads confirm: the card pays, and no submit screen follows.
        assertEquals(form.getString(R.string.confirm), text(form, R.id.nextStep2));
        form.findViewById(R.id.nextStep2).performClick();

        // the card paid: no WeChat, the result screen at once
        PaymentResultActivity result = next(PaymentResultActivity.class);
        // The card keeps the number of the order it paid, so the order is found through the card.
        Store.Order order = store.order(card.orderNumber);
        assertTrue(order.paid);
        assertEquals(30, order.courseId);
        assertEquals(order.orderNumber, text(result, R.id.order_textView3));
        assertEquals(result.getString(R.string.study_card_pay), text(result, R.id.textView7));
        result.findViewById(R.id.button).performClick();
        nextIntent(OrderActivity.class);
        // One local sign-up row for course 30 shows the app recorded the paid enrolment.
        assertEquals(1, new DBOpenHelper(JtwxApplication.getInstance()).querySignup("30").size());
    }

    @Test
    public void myOrdersInTabsPagesDetailCancelAndPayAgain() throws Exception {
        // Eleven unpaid orders for course 32 at 3000, plus one paid order for course 31: twelve in
        // all.
        for (int i = 0; i < 11; i++) store.createOrder(user, 32, 0, 3000);
        Store.Order paid = store.createOrder(user, 31, 0, 3000);
        store.markOrderPaid(paid.orderNumber);
        Activity main = meTab();

        main.findViewById(R.id.order_all).performClick();
        OrderActivity orders = next(OrderActivity.class);
        // All twelve belong in the all tab: ten on the first page, and the fling brings the other
        // two.
        RecyclerView list = orderRows(orders, 10); // ten a page, newest first
        list.fling(0, 20000); // to the end of the page: the next page comes
        orderRows(orders, 12);

        // Tabs are found by their labels; the paid tab holds only the one paid order.
        tap(orders, orders.getString(R.string.paid));
        list = orderRows(orders, 1);
        assertEquals(paid.orderNumber, text(orders, R.id.textView5));
        // Paid rows hide the pay button.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.toPay).getVisibility());
        list.getChildAt(0).findViewById(R.id.order_part1).performClick();
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        assertEquals(store.course(31).discription, text(detail, R.id.order_textView2));
        assertEquals("￥30.0", text(detail, R.id.order_textView3));
        assertEquals(paid.orderNumber, text(detail, R.id.textView12));

        // cancel the newest unpaid order: it moves to the cancelled tab
        tap(orders, orders.getString(R.string.wait_pay));
        // Eleven unpaid orders exist, but one page shows ten.
        list = orderRows(orders, 10);
        String cancelled = text(orders, R.id.textView5);
        // button2 on the first, newest row asks to cancel; the dialog's positive button confirms.
        list.getChildAt(0).findViewById(R.id.button2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(orders.getString(R.string.successfully_deleted), toastOf(confirm.getButton(DialogInterface.BUTTON_POSITIVE)));
        // The store sets canceled to 2 and drops the order's sign-ups, and the order becomes the
        // single row of the cancelled tab.
        assertEquals(2, store.order(cancelled).canceled);
        assertTrue(store.signUpsOfOrder(cancelled).isEmpty());
        tap(orders, orders.getString(R.string.cancelled));
        orderRows(orders, 1);
        assertEquals(cancelled, text(orders, R.id.textView5));

        // pay again
        tap(orders, orders.getString(R.string.wait_pay));
        list = orderRows(orders, 10);
        String unpaid = text(orders, R.id.textView5);
        // toPay on the first unpaid row reopens the submit screen for that order.
        list.getChildAt(0).findViewById(R.id.toPay).performClick();
        Map<?, ?> data = orderData(next(SubmitOrderActivity.class));
        assertEquals(unpaid, data.get("orderNumber"));
        // "order" as the source and cardPay false mark a repayment started from the list, not from
        // a card.
        assertEquals("order", data.get("from"));
        assertEquals(false, data.get("cardPay"));
        // Compared as a Float: a Double 30.0 would not equal it under assertEquals(Object,
        // Object).
        assertEquals(30.0f, data.get("price"));
    }

    @Test
    public void cancellingAnOrderPaidMeanwhileIsRefused() throws Exception {
        Store.Order order = store.createOrder(user, 32, 0, 3000);
        meTab().findViewById(R.id.order_waiting_for_payment).performClick();
        OrderActivity orders = next(OrderActivity.class);
        RecyclerView list = orderRows(orders, 1);
        // Paid on the server after the list loaded, so the row still shows as unpaid.
        store.markOrderPaid(order.orderNumber); // paid in WeChat while the list is open
        list.getChildAt(0).findViewById(R.id.button2).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(orders.getString(R.string.server_exception_data_request_failed),
                toastOf(confirm.getButton(DialogInterface.BUTTON_POSITIVE)));
        // The refused cancel leaves the row listed, the order still paid and canceled still 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(0, store.order(order.orderNumber).canceled);
        assertTrue(store.order(order.orderNumber).paid);
    }

    @Test
    public void renewSafetyLearningFromMyCourses() throws Exception {
        // A paid sign-up for course 41, so My courses lists it with a renew action.
        Store.SignUp signUp = store.addPaidSignUp(user, 41, 6);
        // The company id in the original order's form is what lets the renewal screen show a
        // company name.
        store.order(signUp.orderNumber).form.put("companyId", "2"); // bought for the user's company
        ActivityNavigationBar main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn()).setup().get();
        ((ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildAt(1).performClick();
        assertTrue(AppTestSupport.runUntil(() -> {
            RecyclerView courses = main.findViewById(R.id.course_recycler_view);
            return courses != null && courses.getChildCount() == 1;
        }));
        ((RecyclerView) main.findViewById(R.id.course_recycler_view)).getChildAt(0).findViewById(R.id.course_item_renew).performClick();

        RenewOrderActivity renew = next(RenewOrderActivity.class);
        assertEquals("乌鲁木齐顺通货运有限公司", text(renew, R.id.companyNameTextView));
        assertEquals(store.course(41).discription, text(renew, R.id.selectCourse));
        renew.findViewById(R.id.chooseSetMeal).performClick();
        SelectMonthActivity month = next(SelectMonthActivity.class);
        month.findViewById(R.id.sixMonth).performClick();
        month.findViewById(R.id.sureMonth).performClick();
        // Confirming the months returns a fresh renewal screen, so it is read anew before going
        // on.
        renew = next(RenewOrderActivity.class);
        renew.findViewById(R.id.nextStep).performClick();

        Store.Order order = store.order(orderData(next(SubmitOrderActivity.class)).get("orderNumber").toString());
        assertEquals("RENEW_FEE", order.orderType);
        assertEquals(41, order.courseId);
        // Six months of course 41 come to 5400 in store hundredths, 54 yuan.
        assertEquals(5400, order.money);
        assertFalse(order.paid);
    }
}
