/*
 * Tests the invitation screen reached from the Me tab against the test server's Store: counts,
 * bonus and withdrawable cash, paging of invite records, adding a bank card, and withdrawing.
 * Users and invitees go straight into the Store. The screen is read only once the server's cash
 * figure appears. After each action the Store is checked for the saved bank account or withdrawal
 * rows. The Store keeps money in hundredths while the screen shows whole yuan, so two invitees
 * show 20 on screen and leave a 2000 withdrawal in the Store.
 */
package com.allanix.jtwx.ui.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.allanix.jtwx.AppTestSupport;
import com.allanix.jtwx.R;
import com.allanix.jtwx.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** My invitations from Me: the server's bonus records, adding a bank card, withdrawing the bonus. */
@RunWith(RobolectricTestRunner.class)
public class MyInvitationActivityTest {
    private Store store;

    @Before
    public void server() {
        // The same store instance the server answers from, so users added here are seen by the
        // app's requests.
        store = TestServer.get().store();
    }

    /** Registrations naming the user as inviter. */
    private void invite(Store.User inviter, String... phones) {
        // Each phone becomes one registered user whose inviter is matched by the given user's
        // phone, adding one to that user's invite count.
        for (String phone : phones) {
            Store.User u = new Store.User();
            u.name = "李娜";
            u.phone = phone;
            u.inviterPhone = inviter.phone;
            u.registeredDate = Store.now();
            store.addUser(u);
        }
    }

    /** Opens My invitations from Me and waits for the withdrawable cash (yuan) the server computes. */
    private static MyInvitationActivity open(Store.User u, String cash) throws Exception {
        return open(AppTestSupport.tapMeRow(u.idCard, u.password, R.id.my_invitation), cash);
    }

    private static MyInvitationActivity open(Intent intent, String cash) throws Exception {
        MyInvitationActivity screen = AppTestSupport.open(intent);
        // The expected cash is matched as the exact displayed string, so "20" does not match
        // "20.0"; reaching it also marks the screen's data as loaded before callers read other
        // fields.
        assertTrue(AppTestSupport.runUntil(() -> cash.equals(text(screen, R.id.invite_withdrawableCash))));
        return screen;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void withdraw(MyInvitationActivity screen) {
        screen.findViewById(R.id.button10).performClick();
        // Idling runs the click's posted work so the confirm dialog exists before it is fetched;
        // the second idle runs the confirmed withdrawal's callbacks.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addABankCardThenWithdrawTheBonus() throws Exception {
        Store.User u = AppTestSupport.addUser("650102197505204561", "13700000004", "pw123456");
        invite(u, "13700000041", "13700000042");
        // One invitee alone shows 10 in the last test, so two invitees give the 20 awaited here
        // and the bonus of 20 below.
        MyInvitationActivity screen = open(u, "20");
        assertEquals("2", text(screen, R.id.invite_count));
        assertEquals("20", text(screen, R.id.invite_bonus));

        // no bank card yet: withdrawing asks for one, confirmed by an SMS code
        screen.findViewById(R.id.button10).performClick();
        AddBankCardActivity card = AppTestSupport.open(AppTestSupport.nextStarted());
        // The ID card field arrives filled with the user's own ID card.
        assertEquals(u.idCard, text(card, R.id.cardEditTextcard));
        card.findViewById(R.id.buttonyzm).performClick();
        // The SMS code is kept under "bankAccount:" plus the phone; the key appearing shows the
        // code request reached the server, and the same key reads the code back.
        assertTrue(AppTestSupport.runUntil(() -> store.smsCodes.containsKey("bankAccount:" + u.phone)));
        ((EditText) card.findViewById(R.id.bankAccountEditText)).setText("6222021234567890123");
        ((EditText) card.findViewById(R.id.bankAccountEditOpeningBank)).setText("工商银行乌鲁木齐分行");
        ((EditText) card.findViewById(R.id.bankAccountEditTextyzm)).setText(store.smsCodes.get("bankAccount:" + u.phone));
        card.findViewById(R.id.button).performClick();
        // Checked on the user object the test holds, which is the one in the store.
        assertEquals("6222021234567890123", u.bankAccount);

        // Saving the card starts a new invitation screen, opened here and awaited for the same 20.
        screen = open(AppTestSupport.nextStarted(), "20");
        assertEquals("6222021234567890123", text(screen, R.id.bank_account));
        withdraw(screen);
        assertEquals(screen.getString(R.string.successful_withdrawal), ShadowToast.getTextOfLatestToast());
        // A separate variable for the lambda below, since screen is reassigned and so cannot be
        // captured.
        MyInvitationActivity after = screen;
        assertTrue(AppTestSupport.runUntil(() -> "0".equals(text(after, R.id.invite_withdrawableCash))));
        // 20 yuan withdrawn is recorded as 2000 in the store's hundredths.
        assertEquals(2000, store.withdrawals(u).get(0).amount);
        RecyclerView records = screen.findViewById(R.id.withdraw_record_view);
        assertEquals(1, records.getAdapter().getItemCount());
    }

    @Test
    public void inviteRecordsLoadTheNextPageAtTheEndOfTheList() throws Exception {
        Store.User seed = store.userByIdCard(LoginTest.ID_CARD);
        int invited = store.invitees(seed).size();
        // Integer division turns the store's hundredths into the whole yuan the screen shows.
        MyInvitationActivity screen = open(seed, String.valueOf(store.withdrawableCash(seed) / 100));
        assertEquals(String.valueOf(invited), text(screen, R.id.invite_count));
        RecyclerView list = screen.findViewById(R.id.invite_record_view);
        // The first page holds ten records; scrolling to the tenth makes the screen load more
        // until the count equals all invitees.
        assertEquals(10, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(9);
        assertTrue(AppTestSupport.runUntil(() -> list.getAdapter().getItemCount() == invited));
    }

    @Test
    public void withdrawalsAboveTheBalanceAreRefused() throws Exception {
        Store.User u = AppTestSupport.addUser("65010219861224001X", "13700000005", "pw123456");
        u.bankAccount = "6222021234567890555";
        u.openingBank = "建设银行";
        invite(u, "13700000051");
        MyInvitationActivity screen = open(u, "10");
        // the balance went elsewhere after the screen showed it
        store.addWithdrawal(u, 1000);
        withdraw(screen);
        assertEquals("提现金额超过可提现余额", ShadowToast.getTextOfLatestToast());
        // Only the withdrawal added above exists, so the app's request was refused without a
        // record.
        assertEquals(1, store.withdrawals(u).size());

        screen = open(new Intent(screen, MyInvitationActivity.class), "0"); // opened again, as the Me row opens it
        // With 0 shown, tapping withdraw gives the no-money toast directly.
        screen.findViewById(R.id.button10).performClick();
        assertEquals(screen.getString(R.string.withdraw_money_no), ShadowToast.getTextOfLatestToast());
    }
}
