/*
 * Goes through driver accident insurance end to end: the introduction with its sales gate, the
 * policy form and the order placed on the server. form() logs in, opens the introduction, taps
 * insure and acknowledges the notice dialog the form shows first. The order test fills the form,
 * checks the dates, reads the notices and submits, then checks the unpaid order and policy in the
 * server's store. Sales can be closed through a store flag, which the test sets back in a finally
 * block because the store is shared. A bad check digit in the insured person's ID card must block
 * the order.
 */
package com.allanix.jtwx.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.dialog.CustomDialog;
import com.allanix.jtwx.ui.future.LoginTest;
import com.allanix.jtwx.ui.future.SubmitOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import stubserver.Store;

/** Driver accident insurance: the sales gate, the policy form, the order it places. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceOfPingAnActivityTest {
    /**
     * The shared server state, read to check orders and policies and written to open or close
     * sales.
     */
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    /** Logs the seed user in and opens the insurance introduction (its banner belongs to the home screen). */
    private static PingAnIntroductionActivity introduction() throws Exception {
        // The login intent is opened first, so the introduction runs with a signed-in user.
        AppTestSupport.open(LoginTest.logIn());
        return AppTestSupport.open(new Intent(JtwxApplication.getInstance(), PingAnIntroductionActivity.class));
    }

    /** The policy form, opened by "insure" on the introduction, its notice dialog acknowledged. */
    private static InsuranceOfPingAnActivity form() throws Exception {
        introduction().findViewById(R.id.submitTextView).performClick();
        // The form shows a notice dialog at once; its positive button has to be pressed before the
        // fields are used.
        InsuranceOfPingAnActivity form = AppTestSupport.open(AppTestSupport.nextStarted());
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        return form;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void insuranceOrderIsPlacedUnpaidAndGoesToPayment() throws Exception {
        InsuranceOfPingAnActivity form = form();
        form.findViewById(R.id.basicModelTextView).performClick();
        // The basic model costs 180 yuan here, and the store holds the same order as 18000, so
        // money is kept in hundredths.
        assertEquals("保费：180元", text(form.findViewById(R.id.priceTextView)));
        // The holder's certificate number is filled in from the logged-in seed user.
        assertEquals(LoginTest.ID_CARD, text(form.findViewById(R.id.policyHolderCertificateCodeEditText)));

        // start date through the date dialog: ten days ahead, one year of cover
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 10);
        form.findViewById(R.id.startDateTextView).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(start.get(Calendar.YEAR),
                start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        // Confirming the date dialog writes the start date and works out the end date.
        picker.findViewById(R.id.datePickSure).performClick();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(start.getTime()), text(form.findViewById(R.id.startDateTextView)));
        start.add(Calendar.YEAR, 1);
        // Cover ends one day before the same date a year after the start, so a start on day D ends
        // on day D−1 a year later.
        start.add(Calendar.DATE, -1);
        assertEquals(day.format(start.getTime()), text(form.findViewById(R.id.terminationDateTextView)));

        // the notices (assets) must be read, tab by tab, before the order goes out
        form.findViewById(R.id.readRadioButton).performClick();
        Dialog notices = ShadowDialog.getLatestDialog();
        assertTrue(text(notices.findViewById(R.id.tv_content)).contains("投保须知"));
        notices.findViewById(R.id.tv_ok).performClick();
        // OK is tapped twice, once per notice tab; only after the last one is the read button
        // checked.
        notices.findViewById(R.id.tv_ok).performClick();
        assertTrue(((RadioButton) form.findViewById(R.id.readRadioButton)).isChecked());

        form.findViewById(R.id.submitTextView).performClick();
        // Submitting places the order on the server first, then starts the payment screen with the
        // order number in its data.
        Intent next = AppTestSupport.nextStarted();
        assertEquals(SubmitOrderActivity.class.getName(), next.getComponent().getClassName());
        Map<?, ?> data = (Map<?, ?>) next.getSerializableExtra("data");
        assertEquals("insurance", data.get("from"));
        String orderNumber = data.get("orderNumber").toString();
        Store.Order order = store.order(orderNumber);
        assertEquals("INSURANCE_POLICY", order.orderType);
        assertEquals(18000, order.money);
        // The order exists but is not yet paid.
        assertFalse(order.paid);
        // The policy is stored under the order number, and the insured person defaults to SELF.
        Map<String, Object> policy = store.insurancePolicies.get(orderNumber);
        assertEquals("SELF", policy.get("identityType"));
        assertEquals(day.format(start.getTime()), policy.get("terminationDate"));

        SubmitOrderActivity pay = AppTestSupport.open(next);
        assertEquals(orderNumber, text(pay.findViewById(R.id.submit_order_number)));
    }

    @Test
    public void closedSalesShowTheHolidayNoticeAndOpenNoForm() throws Exception {
        // Closing the entrance makes the introduction show the holiday notice. The finally block
        // reopens it for the other tests that share the store.
        store.insuredEntrance = false;
        try {
            PingAnIntroductionActivity intro = introduction();
            Dialog notice = ShadowDialog.getLatestDialog();
            assertTrue(notice instanceof CustomDialog);
            assertEquals("节假日暂停服务！", text(notice.findViewById(R.id.message)));
            notice.findViewById(R.id.positiveButton).performClick();
            intro.findViewById(R.id.submitTextView).performClick();
            // Idling the main looper runs any posted work before the check that nothing was
            // started.
            ShadowLooper.idleMainLooper();
            // Tapping insure with sales closed brings a dialog back up instead of opening the
            // form.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
        } finally {
            store.insuredEntrance = true;
        }
    }

    @Test
    public void invalidIdCardNumberOfTheInsuredStopsTheOrder() throws Exception {
        InsuranceOfPingAnActivity form = form();
        // The order count is taken before submitting, to show afterwards that no order was added.
        int orders = store.orders.size();
        // Choosing spouse shows the fields for a separate insured person.
        form.findViewById(R.id.identityType_spouseTextView).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.insuredInfoLinearLayout).getVisibility());
        ((EditText) form.findViewById(R.id.insurantNameEditText)).setText("李娜");
        ((EditText) form.findViewById(R.id.insurantIdcardEditText)).setText("650102199001011238"); // wrong check digit
        ((EditText) form.findViewById(R.id.insurantPhoneEditText)).setText("13800000001");
        form.findViewById(R.id.submitTextView).performClick();
        // The bad ID card is reported both by a toast and by the tip under the field.
        assertEquals("被保人证件号码有误，请输入正确的18位身份证", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.findViewById(R.id.insurantIdcardErrorTipTextView).getVisibility());
        assertNull(Shadows.shadowOf(JtwxApplication.getInstance()).getNextStartedActivity());
        assertEquals(orders, store.orders.size());
    }
}
