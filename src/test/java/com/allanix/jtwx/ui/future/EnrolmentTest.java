package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubserver.Store;

/** Enrolling in a course from the Home tab's tiles up to the created order (jobs 11 to 16), and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    private Store store;
    private Store.User user;

    @Before
    public void server() {
        store = TestServer.get().store();
        user = store.userByIdCard(LoginTest.ID_CARD);
        synchronized (store) { // each test starts with no orders
            store.orders.removeIf(o -> o.uid == user.uid);
            store.signUps.removeIf(s -> s.uid == user.uid);
        }
    }

    /** Logs in, opens the main screen and taps the Home tab's tile. */
    static void tapTile(int tile) throws Exception {
        Activity main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn()).setup().get();
        main.findViewById(tile).performClick();
    }

    /** The screen the app starts next, built as the host builds it. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.runUntil(
                () -> (next[0] = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity()) != null));
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** The first view under root that matches. */
    static View find(View root, Predicate<View> match) {
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view of the screen that shows this text. */
    static void tap(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull(text, v);
        v.performClick();
    }

    /** The list or grid of the dialog on top. */
    static AdapterView<?> dialogList() {
        return (AdapterView<?>) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), x -> x instanceof AdapterView);
    }

    /** Picks the row at position of a list (or grid). */
    static void pick(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    static Map<?, ?> orderData(Activity submit) {
        return (Map<?, ?>) submit.getIntent().getExtras().getSerializable("data");
    }

    @Test
    public void monthlySafetyLearningWithCompanyPackageAndPlate() throws Exception {
        tapTile(R.id.safety_learning);
        CourseDetailOfSafetyLearnActivity detail = next(CourseDetailOfSafetyLearnActivity.class);
        detail.findViewById(R.id.ysqyaqjypx2).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));

        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseCompanyLinear).performClick();
        ChooseCompanyActivity company = next(ChooseCompanyActivity.class);
        ((EditText) company.findViewById(R.id.editCompanyName)).setText("顺通");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the search waits for a second of no typing
        AdapterView<?> companies = company.findViewById(R.id.companyNameList);
        assertEquals(1, companies.getCount());
        pick(companies, 0);

        form = next(PlaceOrderActivity.class);
        assertEquals("乌鲁木齐顺通货运有限公司", ((TextView) form.findViewById(R.id.companyNameTextView)).getText().toString());
        form.findViewById(R.id.chooseSetMeal).performClick();
        SelectMonthActivity month = next(SelectMonthActivity.class);
        assertEquals("￥100.0", ((TextView) month.findViewById(R.id.twelvePrice)).getText().toString());
        month.findViewById(R.id.twelveMonth).performClick();
        month.findViewById(R.id.sureMonth).performClick();

        form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseVehicle).performClick();
        SelectVehicleActivity vehicle = next(SelectVehicleActivity.class);
        vehicle.findViewById(R.id.search_bar).performClick();
        pick(dialogList(), 1);
        ((EditText) vehicle.findViewById(R.id.vehicle_number_search)).setText("12345");
        vehicle.findViewById(R.id.search_vehicle_number).performClick();

        form = next(PlaceOrderActivity.class);
        assertEquals("12个月", ((TextView) form.findViewById(R.id.setMealTextView)).getText().toString());
        assertEquals("新B12345", ((TextView) form.findViewById(R.id.vehicle_numberText)).getText().toString());
        form.findViewById(R.id.nextStep1).performClick();
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);

        Store.Order order = store.order(orderData(submit).get("orderNumber").toString());
        assertFalse(order.paid);
        assertEquals(41, order.courseId);
        assertEquals(10000, order.money);
        assertEquals("2", order.form.get("companyId"));
        assertEquals(12, store.signUpsOfOrder(order.orderNumber).get(0).months.size());
    }
}
