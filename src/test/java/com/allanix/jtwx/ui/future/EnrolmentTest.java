/*
 * Robolectric tests that walk enrolment from the main screen's Home tiles, through detail, city,
 * company, month, vehicle and form screens, to the order stored on the stub server. No screen
 * starts by itself. nextIntent reads the next start recorded on the application shadow, and next
 * builds that class with Robolectric, so every click must start exactly the expected screen, in
 * order. Helpers find views by their text, pick rows in lists and dialogs, read toasts and set
 * dates. orderData reads the map SubmitOrderActivity receives, and its order number finds the
 * order in the Store. Before each test, the fixed login user's orders and sign-ups are removed.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.cityPicker.SortModel;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import stubserver.Store;

/** Enrolling in a course from the Home tab's tiles up to the created order (jobs 11 to 16), and the error paths. */
@RunWith(RobolectricTestRunner.class)
public class EnrolmentTest {
    /**
     * The shared TestServer's Store. Tests look orders up here by the number the submit screen
     * receives.
     */
    private Store store;
    /**
     * The Store account with LoginTest.ID_CARD. Its uid is the one used to clear and filter orders
     * and sign-ups.
     */
    private Store.User user;

    @Before
    public void server() {
        store = TestServer.get().store();
        user = store.userByIdCard(LoginTest.ID_CARD);
        // Both lists are changed while holding the Store's monitor, so the removal does not
        // interleave with other code that synchronizes on the same Store.
        synchronized (store) { // each test starts with no orders
            store.orders.removeIf(o -> o.uid == user.uid);
            store.signUps.removeIf(s -> s.uid == user.uid);
        }
    }

    /** Logs in, opens the main screen and taps the Home tab's tile; the main screen. */
    static Activity tapTile(int tile) throws Exception {
        // setup() drives the activity through create, start and resume, so the tile view exists
        // and can take the click.
        Activity main = Robolectric.buildActivity(ActivityNavigationBar.class, LoginTest.logIn()).setup().get();
        main.findViewById(tile).performClick();
        return main;
    }

    /** The intent of the screen the app starts next. */
    static Intent nextIntent(Class<? extends Activity> cls) throws Exception {
        // The lambda cannot assign a local variable, so this one-element array carries the intent
        // out of it.
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.runUntil(
                () -> (next[0] = Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity()) != null));
        // Comparing the component's class name makes a wrong screen fail here, with both class
        // names in the message.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The screen the app starts next, built as the host builds it. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        // The activity is built from the recorded intent, so the screen gets the extras the app
        // actually sent.
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    static void assertNothingStarted() throws Exception {
        // This idles the main looper a second ahead, sleeps half a second to give background work
        // a chance, and idles again. Only then does it check that no start was recorded, so a late
        // start is still caught.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
    }

    /** The first view under root that matches. */
    static View find(View root, Predicate<View> match) {
        // The search is depth-first: the root is tested first, then each child's subtree in child
        // order. It returns null when nothing matches.
        if (match.test(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view of the screen that shows this text. */
    static View view(Activity a, String text) {
        // The match is on the exact full text. assertNotNull uses the text as its message, so a
        // failure names the text that was missing.
        View v = find(a.getWindow().getDecorView(), x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
        assertNotNull(text, v);
        return v;
    }

    static void tap(Activity a, String text) {
        view(a, text).performClick();
    }

    /** The list or grid of the dialog on top. */
    static AdapterView<?> dialogList() {
        // The dialog on top is taken as ShadowDialog's latest dialog. The first AdapterView found
        // in its window is returned.
        return (AdapterView<?>) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), x -> x instanceof AdapterView);
    }

    /** Picks the row at position of a list (or grid). */
    static void pick(AdapterView<?> list, int position) {
        // The click passes a null view and uses the position as the row id too.
        list.performItemClick(null, position, position);
    }

    /** Picks the row of the city picker's list that shows this name. */
    static void pickRow(ChooseCityActivity city, String name) {
        AdapterView<?> list = city.findViewById(R.id.country_lvcountry);
        // Rows are compared by SortModel name, and the first row with the name is clicked. If no
        // row has it, the search throws an AssertionError naming the row.
        for (int i = 0; i < list.getCount(); i++) {
            if (((SortModel) list.getItemAtPosition(i)).getName().equals(name)) {
                pick(list, i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the view; the message the app then shows. */
    static String toastOf(View v) throws Exception {
        // The toast record is reset first, so a toast left from an earlier step is not returned.
        // runUntil's result is not asserted, so when no toast comes this returns null, and the
        // caller's assertEquals fails.
        ShadowToast.reset();
        v.performClick();
        AppTestSupport.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a date in the order form's date dialog. */
    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
        dialog.findViewById(R.id.datePickSure).performClick();
    }

    /** Types the certificate number and fills in both dates; the form the app reopens. */
    static PlaceOrderActivity certificateAndDates(PlaceOrderActivity form, String number) throws Exception {
        // The certificate number is typed on its own screen. After it is saved, the app starts
        // PlaceOrderActivity again, so callers must go on with the returned form, not the one they
        // passed in.
        form.findViewById(R.id.certificateNoLinear).performClick();
        CertificateNoInputActivity input = next(CertificateNoInputActivity.class);
        ((EditText) input.findViewById(R.id.certificateNoInput)).setText(number);
        input.findViewById(R.id.saveCertificateNo).performClick();
        form = next(PlaceOrderActivity.class);
        // The first-collection date is set earlier than the date of issue. The dangerous-goods
        // test later moves the first date past the issue date to reach the date error.
        pickDate(form.findViewById(R.id.firstCollectionTime), 2012, 3, 15);
        pickDate(form.findViewById(R.id.dateOfIssue), 2018, 3, 15);
        return form;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Map<?, ?> orderData(Activity submit) {
        // The submit screen gets the order as a Serializable map under "data". orderNumber and
        // courseId are read from it.
        return (Map<?, ?>) submit.getIntent().getExtras().getSerializable("data");
    }

    @Test
    public void monthlySafetyLearningWithCompanyPackageAndPlate() throws Exception {
        tapTile(R.id.safety_learning);
        CourseDetailOfSafetyLearnActivity detail = next(CourseDetailOfSafetyLearnActivity.class);
        // A course is picked on the detail screen before signing up. Without one, the app only
        // shows a toast, as the last test shows.
        detail.findViewById(R.id.ysqyaqjypx2).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));

        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseCompanyLinear).performClick();
        ChooseCompanyActivity company = next(ChooseCompanyActivity.class);
        ((EditText) company.findViewById(R.id.editCompanyName)).setText("顺通");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the search waits for a second of no typing
        AdapterView<?> companies = company.findViewById(R.id.companyNameList);
        // Searching for this text gives exactly one company, so row 0 is that company.
        assertEquals(1, companies.getCount());
        pick(companies, 0);

        form = next(PlaceOrderActivity.class);
        assertEquals("乌鲁木齐顺通货运有限公司", ((TextView) form.findViewById(R.id.companyNameTextView)).getText().toString());
        form.findViewById(R.id.chooseSetMeal).performClick();
        SelectMonthActivity month = next(SelectMonthActivity.class);
        // For this course the twelve-month price shows as 100.0, while the order saved below holds
        // money 10000, a hundred times the shown figure.
        assertEquals("￥100.0", ((TextView) month.findViewById(R.id.twelvePrice)).getText().toString());
        month.findViewById(R.id.twelveMonth).performClick();
        month.findViewById(R.id.sureMonth).performClick();

        form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseVehicle).performClick();
        SelectVehicleActivity vehicle = next(SelectVehicleActivity.class);
        vehicle.findViewById(R.id.search_bar).performClick();
        // Row 1 of the search bar's dialog list supplies the prefix that vehicle_numberText then
        // shows in front of the typed digits.
        pick(dialogList(), 1);
        ((EditText) vehicle.findViewById(R.id.vehicle_number_search)).setText("12345");
        vehicle.findViewById(R.id.search_vehicle_number).performClick();

        form = next(PlaceOrderActivity.class);
        assertEquals("12个月", ((TextView) form.findViewById(R.id.setMealTextView)).getText().toString());
        assertEquals("新B12345", ((TextView) form.findViewById(R.id.vehicle_numberText)).getText().toString());
        form.findViewById(R.id.nextStep1).performClick();
        SubmitOrderActivity submit = next(SubmitOrderActivity.class);

        // The order exists as soon as the submit screen opens, and it is still unpaid.
        Store.Order order = store.order(orderData(submit).get("orderNumber").toString());
        assertFalse(order.paid);
        assertEquals(41, order.courseId);
        assertEquals(10000, order.money);
        assertEquals("2", order.form.get("companyId"));
        // Choosing twelve months gives the order's sign-up a list of twelve months.
        assertEquals(12, store.signUpsOfOrder(order.orderNumber).get(0).months.size());
    }

    @Test
    public void continuingEducationThroughCityDistrictSchoolAndCertificate() throws Exception {
        tapTile(R.id.continuing_education);
        CourseDetailActivity detail = next(CourseDetailActivity.class);
        // Sign-up is tapped only after OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil reports
        // that it is initialized. Asserting this fails the test if that never happens.
        assertTrue(AppTestSupport.runUntil(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil::isInitialize));
        detail.findViewById(R.id.buttonSignUpNow).performClick();

        ChooseCityActivity city = next(ChooseCityActivity.class);
        // The city list is used three times: a city, then a district (the title switches to
        // choose_district), then a school, which starts the form.
        pickRow(city, "乌鲁木齐市");
        assertEquals(city.getString(R.string.choose_district), text(city, R.id.chooseCityTitleTextView));
        pickRow(city, "天山区");
        pickRow(city, "天山区安达驾驶员培训学校");

        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        assertEquals("乌鲁木齐市 - 天山区", text(form, R.id.cityPickerShow));
        form.findViewById(R.id.congyezigezhengleixingLinear).performClick();
        // The certificate-type dialog's choice fills congyezigezhengleixingTextView, and it
        // becomes documentTypel "02001" in the saved form.
        ShadowDialog.getLatestDialog().findViewById(R.id.jyxdlhwysjsy).performClick();
        form = certificateAndDates(form, "650102198503121230");
        assertEquals(form.getString(R.string.commercial_road_good_transport_driver), text(form, R.id.congyezigezhengleixingTextView));
        assertEquals("2018-03-15", text(form, R.id.dateOfIssueTextView));
        form.findViewById(R.id.nextStep2).performClick();

        Store.Order order = store.order(orderData(next(SubmitOrderActivity.class)).get("orderNumber").toString());
        assertEquals(29, order.courseId);
        assertEquals(8000, order.money);
        assertEquals("02001", order.form.get("documentTypel"));
        // The chosen district is saved as its division code, not its name.
        assertEquals("650102", order.form.get("administrativeDivisionDistrict"));
        assertEquals("天山区安达驾驶员培训学校", order.form.get("nameOfDrivingSchoolInOpenArea"));
        assertEquals("2012-03-15", order.form.get("certInitiallyOwned"));
    }

    @Test
    public void taxiContinuingEducationPackageB() throws Exception {
        tapTile(R.id.taxi);
        TaxiCourseDetailActivity detail = next(TaxiCourseDetailActivity.class);
        assertTrue(AppTestSupport.runUntil(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil::isInitialize));
        // Package B is chosen before signing up. It comes back as subject "1" in the saved form.
        detail.findViewById(R.id.BPackageTextView).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));

        ChooseCityActivity city = next(ChooseCityActivity.class);
        pickRow(city, "乌鲁木齐市");
        pickRow(city, "新市区");
        pickRow(city, "新市区出租汽车驾驶员培训中心");
        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        // The subject field shows on this form, unlike the ones above.
        assertEquals(View.VISIBLE, form.findViewById(R.id.subjectTextView).getVisibility());
        form = certificateAndDates(form, "TX20180315");
        form.findViewById(R.id.nextStep2).performClick();

        Store.Order order = store.order(orderData(next(SubmitOrderActivity.class)).get("orderNumber").toString());
        assertEquals(30, order.courseId);
        assertEquals("1", order.form.get("subject"));
        assertEquals("新市区出租汽车驾驶员培训中心", order.form.get("nameOfDrivingSchoolInOpenArea"));
    }

    @Test
    public void examPracticeWithAreaAndAdditionalLicence() throws Exception {
        tapTile(R.id.hy_examination_learning);
        next(CourseDetailActivity.class).findViewById(R.id.buttonSignUpNow).performClick();

        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseAreaLinear).performClick();
        pick(dialogList(), 0); // province
        pick(dialogList(), 0); // 乌鲁木齐市
        pick(dialogList(), 1); // 沙依巴克区
        // The three list picks (province, city, district) are joined into one area text with no
        // separators.
        assertEquals("新疆维吾尔自治区乌鲁木齐市沙依巴克区", text(form, R.id.chooseAreaTextView));
        form.findViewById(R.id.isZengjiaLinear).performClick();
        // Answering yes in the additional-licence dialog is saved as isIncreaseDriving "true".
        ShadowDialog.getLatestDialog().findViewById(R.id.isYes).performClick();
        form.findViewById(R.id.nextStep3).performClick();

        Store.Order order = store.order(orderData(next(SubmitOrderActivity.class)).get("orderNumber").toString());
        assertEquals(31, order.courseId);
        assertEquals("650103", order.form.get("administrativeDivisionDistrict"));
        assertEquals("true", order.form.get("isIncreaseDriving"));
    }

    @Test
    public void preJobTrainingWithCompany() throws Exception {
        tapTile(R.id.gqpxLinearLayout);
        CourseDetailActivity2 detail = next(CourseDetailActivity2.class);
        detail.findViewById(R.id.wxpTextView).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));

        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseCompanyLinear).performClick();
        ChooseCompanyActivity company = next(ChooseCompanyActivity.class);
        ((EditText) company.findViewById(R.id.editCompanyName)).setText("危险品");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pick(company.findViewById(R.id.companyNameList), 0);
        next(PlaceOrderActivity.class).findViewById(R.id.nextStep1).performClick();

        Map<?, ?> data = orderData(next(SubmitOrderActivity.class));
        // Here courseId in the data map is the number 47, while the form values in the Store are
        // strings.
        assertEquals(47, data.get("courseId"));
        assertEquals("3", store.order(data.get("orderNumber").toString()).form.get("companyId"));
    }

    @Test
    public void freeEnrolmentInTheTwoKindsOfPersonnelCourse() throws Exception {
        // The main screen is kept so its tile can be tapped again once enrolment is done.
        Activity main = tapTile(R.id.liangleirenLinear);
        LlrCourseEditActivity edit = next(LlrCourseEditActivity.class);
        ((EditText) edit.findViewById(R.id.nameTextView)).setText("张伟");
        ((EditText) edit.findViewById(R.id.bankAccountEditText)).setText("乌鲁木齐安达客运有限公司");
        edit.findViewById(R.id.button).performClick();
        next(LlrCourseDetailActivity.class).findViewById(R.id.button).performClick();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the success dialog leads to LlrCourseChooseActivity.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        next(LlrCourseChooseActivity.class);

        // No submit screen carries an order number for a free course, so the order is taken as the
        // last one in the Store's list.
        Store.Order order = store.orders.get(store.orders.size() - 1);
        assertEquals(43, order.courseId);
        assertEquals("张伟", order.form.get("llrName"));
        assertTrue(order.paid); // nothing to pay
        // enrolled: the tile now leads to the course
        main.findViewById(R.id.liangleirenLinear).performClick();
        // Once enrolled, the same tile starts CourseTostudyActivity with courseId "43" as a
        // string.
        assertEquals("43", next(CourseTostudyActivity.class).getIntent().getStringExtra("courseId"));
    }

    @Test
    public void dangerousGoodsEducationRefusesClosedAreasAndFormMistakes() throws Exception {
        tapTile(R.id.danger_continue_education);
        CourseDetailActivity detail = next(CourseDetailActivity.class);
        assertTrue(AppTestSupport.runUntil(OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil::isInitialize));
        detail.findViewById(R.id.buttonSignUpNow).performClick();
        ChooseCityActivity city = next(ChooseCityActivity.class);
        pickRow(city, "克拉玛依市"); // not open for course 44: nothing happens
        // A refused city leaves the list at the city step, so the title still reads choose_city.
        assertEquals(city.getString(R.string.choose_city), text(city, R.id.chooseCityTitleTextView));
        pickRow(city, "乌鲁木齐市");
        pickRow(city, "天山区");
        assertEquals(city.getString(R.string.choose_district), text(city, R.id.chooseCityTitleTextView));
        // A district is picked but no school yet, so no screen may start.
        assertNothingStarted();
        pickRow(city, "沙依巴克区");
        pickRow(city, "沙依巴克区危险货物运输培训中心");

        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.identityTypeSelect).getVisibility());
        form.findViewById(R.id.identityTypeSelect).performClick();
        // Answering no in the identity-type dialog is saved as identityType "ESCORT".
        ShadowDialog.getLatestDialog().findViewById(R.id.isNo).performClick();
        // no certificate number, no dates
        assertEquals(form.getString(R.string.please_complete_the_information), toastOf(form.findViewById(R.id.nextStep2)));
        form = certificateAndDates(form, ""); // saved empty
        // Once the dates are filled, an empty certificate number gets its own message, and the
        // form stays open.
        assertEquals("请输入从业资格证号", toastOf(form.findViewById(R.id.nextStep2)));
        assertNothingStarted();

        form = certificateAndDates(form, "DG650103");
        pickDate(form.findViewById(R.id.firstCollectionTime), 2019, 1, 1); // after the issue date
        assertEquals("发证日期不能早于初领日期", toastOf(form.findViewById(R.id.nextStep2)));
        // None of the refused submissions created an order for this user.
        assertTrue(store.orders.stream().noneMatch(o -> o.uid == user.uid));

        pickDate(form.findViewById(R.id.firstCollectionTime), 2099, 1, 1); // the dialog stops at today
        // The dialog caps the date at today, so the field shows today's date in yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(form, R.id.firstCollectionTimeTextView));
        pickDate(form.findViewById(R.id.firstCollectionTime), 2010, 1, 1);
        // The first-collection date is now earlier than the issue date kept from
        // certificateAndDates, so submission goes through.
        form.findViewById(R.id.nextStep2).performClick();
        Store.Order order = store.order(orderData(next(SubmitOrderActivity.class)).get("orderNumber").toString());
        assertEquals("03003", order.form.get("documentTypel"));
        assertEquals("ESCORT", order.form.get("identityType"));
    }

    @Test
    public void unpaidOrdersAndSignUpsLeadAwayFromTheForm() throws Exception {
        // An unpaid order for course 42 already exists for this user, so signing up for any
        // safety-learning course meets it.
        store.createOrder(user, 42, 6, 5400);
        Activity main = tapTile(R.id.safety_learning);
        CourseDetailOfSafetyLearnActivity detail = next(CourseDetailOfSafetyLearnActivity.class);
        // no course picked yet
        assertEquals(detail.getString(R.string.select_one_course), toastOf(view(detail, detail.getString(R.string.sign_up_now))));
        detail.findViewById(R.id.ysqyaqjypx3).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));
        AlertDialog unpaid = (AlertDialog) ShadowDialog.getLatestDialog();
        // The unpaid-order dialog's message is no_pay_order.
        assertEquals(detail.getString(R.string.no_pay_order), ((TextView) unpaid.findViewById(android.R.id.message)).getText().toString());
        unpaid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's negative button opens OrderActivity with status 1.
        assertEquals(1, nextIntent(OrderActivity.class).getIntExtra("status", 0));

        // paid: any safety-learning course leads to studying the one signed up for
        store.markOrderPaid(store.orders.stream().filter(o -> o.uid == user.uid).findFirst().get().orderNumber);
        main.findViewById(R.id.safety_learning).performClick();
        detail = next(CourseDetailOfSafetyLearnActivity.class);
        detail.findViewById(R.id.ysqyaqjypx1).performClick();
        tap(detail, detail.getString(R.string.sign_up_now));
        // The tapped course is ysqyaqjypx1, but the paid sign-up is for 42, and the study screen
        // gets 42.
        assertEquals("42", nextIntent(CourseTostudyActivity.class).getStringExtra("courseId"));

        // an order made elsewhere while the form is open: the server refuses a second one
        main.findViewById(R.id.passengerTransport).performClick();
        next(CourseDetailActivity.class).findViewById(R.id.buttonSignUpNow).performClick();
        PlaceOrderActivity form = next(PlaceOrderActivity.class);
        form.findViewById(R.id.chooseAreaLinear).performClick();
        pick(dialogList(), 0);
        pick(dialogList(), 8); // 石河子市, no districts
        form.findViewById(R.id.isZengjiaLinear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.isNo).performClick();
        // The order is created after the form is open, so only the server's answer at submission
        // can see it.
        store.createOrder(user, 32, 0, 3000);
        // The refusal comes back as a toast with no_pay_order, and no submit screen is started.
        assertEquals(form.getString(R.string.no_pay_order), toastOf(form.findViewById(R.id.nextStep3)));
        assertNothingStarted();
    }
}
