/*
 * Covers the profile screen reached from Me. The test joins a company found by search and leaves
 * it again with the SMS code the server stored, then tries to delete the account with a wrong and
 * then the right password. Each step reads the server's store to check the user's company, the
 * code or whether the account still exists, and reopens the profile from the next started intent.
 * confirm() presses the positive button of the latest alert and idles the main looper, so the work
 * after the dialog has run before any check.
 */
package com.allanix.jtwx.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.CustomEditTextDialog;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;
import com.allanix.jtwx.cancellation.CancellationAccountActivity;
import com.allanix.jtwx.ui.future.ChooseCompanyActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.future.VerifyCodeActivity;
import com.allanix.jtwx.utils.DBOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The profile screen from Me: joining and leaving a company, deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {
    private Store store;

    @Before
    public void server() {
        store = TestServer.get().store();
    }

    /** Logs the user in, opens Me and taps the profile row; the profile screen. */
    private static InformationActivity profile(Store.User u) throws Exception {
        // Logs the user in, taps the profile row on Me and opens the screen that was started.
        return AppTestSupport.open(AppTestSupport.tapMeRow(u.idCard, u.password, R.id.mc_info));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The work posted after the button press runs before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    private static String company(InformationActivity info) {
        return ((TextView) info.findViewById(R.id.companyName)).getText().toString();
    }

    @Test
    public void joinACompanyThenLeaveItWithTheSmsCode() throws Exception {
        // A newly added user with no company.
        Store.User u = AppTestSupport.addUser("650102199001011239", "13700000001", "pw123456");
        InformationActivity info = profile(u);
        assertEquals(u.phone, ((TextView) info.findViewById(R.id.phone)).getText().toString());
        assertEquals(info.getString(R.string.no_enterprise), company(info));

        // no company: the row opens the company search
        info.findViewById(R.id.editCompanyName).performClick();
        Intent next = AppTestSupport.nextStarted();
        // From the profile, the company search is opened with chooseType 2.
        assertEquals(2, next.getIntExtra("chooseType", 0));
        ChooseCompanyActivity choose = AppTestSupport.open(next);
        ((EditText) choose.findViewById(R.id.editCompanyName)).setText("货运");
        ListView list = choose.findViewById(R.id.companyNameList);
        // The search results arrive after the server answers, and the search "货运" is expected to
        // match exactly one company.
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        Shadows.shadowOf(list).performItemClick(0);
        confirm();
        // Joining sets companyId directly on the server's user object.
        assertEquals(Integer.valueOf(2), u.companyId);
        // After joining, the profile is started again and shows the company name.
        info = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals("乌鲁木齐顺通货运有限公司", company(info));

        // leaving asks for the code the server sends to the user's phone
        info.findViewById(R.id.editCompanyName).performClick();
        // With a company set, the same row asks to confirm leaving, and the server sends a code.
        confirm();
        next = AppTestSupport.nextStarted();
        assertEquals("validationForLeavingCompany", next.getStringExtra("model"));
        VerifyCodeActivity verify = AppTestSupport.open(next);
        // The server keeps the code under "leaveCompany:" followed by the phone number.
        String code = store.smsCodes.get("leaveCompany:" + u.phone);
        int[] boxes = {R.id.editTextTextPersonName, R.id.editTextTextPersonName2, R.id.editTextTextPersonName3,
            R.id.editTextTextPersonName4, R.id.editTextTextPersonName5, R.id.editTextTextPersonName6};
        // The six-digit code goes one digit per box.
        for (int i = 0; i < 6; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        verify.findViewById(R.id.loginButton).performClick();
        assertEquals(verify.getString(R.string.quit_successfully), ShadowToast.getTextOfLatestToast());
        // Leaving clears companyId on the server's user.
        assertNull(u.companyId);
        info = AppTestSupport.open(AppTestSupport.nextStarted());
        assertEquals(info.getString(R.string.no_enterprise), company(info));
    }

    @Test
    public void deletingTheAccountAsksForThePassword() throws Exception {
        // An ID card of a user with no company, so only the deletion is tested.
        Store.User u = AppTestSupport.addUser("650102198808082340", "13700000002", "pw123456"); // of no company
        InformationActivity info = profile(u);

        // a wrong password shows the server's message and keeps the account
        info.findViewById(R.id.cancellation_account).performClick();
        confirm();
        CustomEditTextDialog dialog = (CustomEditTextDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText("wrong");
        // A wrong password shows the server's message and leaves the account in place.
        dialog.findViewById(R.id.editDialogSure).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(store.userByIdCard(u.idCard));

        info.findViewById(R.id.cancellation_account).performClick();
        confirm();
        // The dialog variable from the first attempt is used again, so the test expects the same
        // dialog instance to come back on the second try.
        dialog.getEditText().setText("pw123456");
        dialog.findViewById(R.id.editDialogSure).performClick();
        assertNull(store.userByIdCard(u.idCard));
        // Deletion removes the user on the server, empties the local user table and goes to the
        // login screen.
        assertTrue(new DBOpenHelper(JtwxApplication.getInstance()).getUserData().isEmpty());
        assertEquals(LoginActivity2.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

        // the cancellation screen of its own opens too
        assertNotNull(Robolectric.buildActivity(CancellationAccountActivity.class).setup().get());
    }
}
