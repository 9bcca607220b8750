/*
 * Shows the signed-in user's invitation summary (invite count, bonus, withdrawable cash, bank
 * details) and two paged lists of invitation and withdrawal records. It lets the user request a
 * withdrawal or open the bank-card screen. onCreate shows a progress dialog and hands info to
 * ThreadUtils.submitTask. info requests the totals plus page 0 of both lists, and parseInfo fills
 * the shared record lists and views through runOnUiThread. Scrolling either list to its end calls
 * inviteData or withdrawData, which fetch the next page and append it; each list has its own
 * ReentrantLock and page counter. A successful withdraw reloads everything through info.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.recyclerView.InviteRecordAdapter;
import com.allanix.jtwx.recyclerView.WithdrawRecordAdapter;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LinearLayoutManagerWrapper;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class MyInvitationActivity extends Hilt_MyInvitationActivity {
    TextView inviteRecordButton;
    TextView withdrawRecordButton;
    TextView inviteCount;
    TextView inviteBouns;
    TextView inviteWithdrawableCash;
    TextView bankAccount;
    TextView bankName;
    ViewGroup bankInfo;
    ImageView back;
    Button withdraw;
    Button modify;
    TextView inviteNone;
    TextView withdrawNone;
    private SharedPreferences sp;
    private String bankaccount;
    private String openingBank;
    private ProgressDialog progressDialog;
    User user;
    /**
     * Withdrawable cash exactly as the server returned it, before any division for display;
     * withdraw sends this raw value, and the withdraw button refuses to proceed while it is 0.
     */
    int amount;
    /**
     * Bonus total from the last info response; it is only used to build the displayed bonus text.
     */
    int totalaMount;

    /**
     * Record lists shared with the adapters, holding Gson LinkedTreeMap rows; they are changed
     * only inside runOnUiThread blocks, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<LinkedTreeMap<String, Object>> inviteRecords = new ArrayList<>();
    ArrayList<LinkedTreeMap<String, Object>> withdrawRecords = new ArrayList<>();
    private RecyclerView inviteRecordRecyclerView;
    private RecyclerView withdrawRecordRecyclerView;
    private RecyclerView.LayoutManager inviteRecordLayoutManager;
    private RecyclerView.LayoutManager withdrawRecordsLayoutManager;
    private InviteRecordAdapter inviteRecordAdapter;
    private WithdrawRecordAdapter withdrawRecordAdapter;
    @Inject
    DBOpenHelper mDBOpenHelper;
    /**
     * Next page index to request for each list. info loads page 0 and resets both counters to 1,
     * and each successful page fetch adds one.
     */
    private int inviteRecordPage = 1;
    /**
     * Total pages from the last info response, computed as ceil(totalElements / rows). For
     * example, 25 records with rows 10 gives 3, so scrolling fetches pages 1 and 2, and loading
     * stops once the counter reaches 3.
     */
    private int totalInviteRecordPages = 0;
    private int withdrawRecordPage = 1;
    private int totalWithdrawRecordPages = 0;
    /**
     * Page size sent with every list request and used to compute both page totals.
     */
    private final int rows = 10;

    /**
     * Held while a page request for that list is in flight, so repeated scroll events don't start
     * a second fetch. On success it is released in parseInviteData or parseWithdrawData; otherwise
     * it is released at the end of inviteData or withdrawData.
     */
    ReentrantLock inviteRecordLock = new ReentrantLock();
    ReentrantLock withdrawRecordLock = new ReentrantLock();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        setContentView(R.layout.my_invitation);
        inviteCount = findViewById(R.id.invite_count);
        inviteBouns = findViewById(R.id.invite_bonus);
        inviteWithdrawableCash = findViewById(R.id.invite_withdrawableCash);
        bankAccount = findViewById(R.id.bank_account);
        bankName = findViewById(R.id.bank_name);
        bankInfo = findViewById(R.id.linearLayout5);
        inviteRecordButton = findViewById(R.id.invite_record_button);
        withdrawRecordButton = findViewById(R.id.withdraw_record_button);
        withdraw = findViewById(R.id.button10);
        inviteNone = findViewById(R.id.invite_none);
        withdrawNone = findViewById(R.id.withdraw_none);
        modify = findViewById(R.id.button_modify);
        DBOpenHelper dbHelper = mDBOpenHelper;
        // Assumes the local database holds at least one user; the first entry supplies the phone
        // number for the bank-card screens and is passed to the invite adapter.
        List<?> userList = dbHelper.getUserData();
        user = (User) userList.get(0);
        inviteRecordRecyclerView = findViewById(R.id.invite_record_view);
        withdrawRecordRecyclerView = findViewById(R.id.withdraw_record_view);
        // The scroll listeners below cast these managers to LinearLayoutManager, so the wrapper
        // has to extend it.
        inviteRecordLayoutManager = new LinearLayoutManagerWrapper(this);
        withdrawRecordsLayoutManager = new LinearLayoutManagerWrapper(this);
        inviteRecordRecyclerView.setLayoutManager(inviteRecordLayoutManager);
        withdrawRecordRecyclerView.setLayoutManager(withdrawRecordsLayoutManager);
        inviteRecordAdapter = new InviteRecordAdapter(this, inviteRecords,user);
        withdrawRecordAdapter = new WithdrawRecordAdapter(withdrawRecords);
        inviteRecordRecyclerView.setAdapter(inviteRecordAdapter);
        withdrawRecordRecyclerView.setAdapter(withdrawRecordAdapter);
        back = findViewById(R.id.imageView1);
        back.setOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        sp = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        String title = getString(R.string.please_hold_on);
        String message = getString(R.string.getting_data);
        // On a fresh onCreate the dialog field is still null, so the first branch creates and
        // shows the dialog; the isShowing branch only swaps the text.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(MyInvitationActivity.this, title, message,
                    true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // info dismisses this dialog as soon as its request returns, whatever the outcome.
        ThreadUtils.submitTask((Runnable) this::info);
        // Tab switch: shows the invite list, hides the withdrawal list and its empty label, and
        // shows the invite empty label only when the adapter has no items.
        inviteRecordButton.setOnClickListener(v -> {
            setCurrent(inviteRecordButton);
            inviteRecordRecyclerView.setVisibility(View.VISIBLE);
            withdrawRecordRecyclerView.setVisibility(View.GONE);
            withdrawNone.setVisibility(View.GONE);
            if(inviteRecordAdapter.getItemCount() > 0){
                inviteNone.setVisibility(View.GONE);
            }
            else{
                inviteNone.setVisibility(View.VISIBLE);
            }
        });
        withdrawRecordButton.setOnClickListener(v -> {
            setCurrent(withdrawRecordButton);
            withdrawRecordRecyclerView.setVisibility(View.VISIBLE);
            inviteRecordRecyclerView.setVisibility(View.GONE);
            inviteNone.setVisibility(View.GONE);
            if(withdrawRecordAdapter.getItemCount() > 0){
                withdrawNone.setVisibility(View.GONE);
            }
            else{
                withdrawNone.setVisibility(View.VISIBLE);
            }
        });
        // Runs when scrolling settles. If at least one row is laid out, the last row is visible,
        // the list is idle and pages remain, the next page is fetched. Example: with 10 rows
        // loaded, last visible position 9 equals itemCount - 1, and page 1 < 3, so inviteData
        // requests page 1.
        inviteRecordRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = mLinearLayoutManager.getChildCount();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                int state = recyclerView.getScrollState();
                if (visibleItemCount > 0
                        && lastVisibleItemPosition == totalItemCount - 1
                        && state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (inviteRecordPage < totalInviteRecordPages) {
                        inviteData();
                    }
                }
            }
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Same end-of-list paging for withdrawal records, driven by withdrawRecordPage and
        // totalWithdrawRecordPages.
        withdrawRecordRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                int visibleItemCount = mLinearLayoutManager.getChildCount();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                int state = recyclerView.getScrollState();
                if (visibleItemCount > 0
                        && lastVisibleItemPosition == totalItemCount - 1
                        && state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (withdrawRecordPage < totalWithdrawRecordPages) {
                        withdrawData();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // bankInfo becomes visible only after an info response carried a bankAccount, so its
        // visibility stands for having a bank card on file. Without one, the button opens
        // AddBankCardActivity and closes this screen instead.
        withdraw.setOnClickListener(v -> {
            if (bankInfo.getVisibility() == View.VISIBLE) {
                // An amount of 0 means there is nothing to withdraw, so no request is made.
                if (amount == 0) {
                    ToastUtil.showToast(getString(R.string.withdraw_money_no));
                } else {
                    MyInvitationActivity.this.runOnUiThread(() -> {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyInvitationActivity.this);
                        String message1 = getString(R.string.warm_tips_for_cash_withdrawal);
                        String confirm = getString(R.string.confirm);
                        String cancel = getString(R.string.cancel);
                        // The confirm button calls withdraw, which posts the whole current amount.
                        builder.setMessage(message1).setPositiveButton(confirm, (dialog, i) -> withdraw()).setNegativeButton(cancel, (dialog, i) -> dialog.dismiss());
                        builder.show();
                    });
                }
            } else {
                Intent intent = new Intent(this, AddBankCardActivity.class);
                intent.putExtra("phone", user.getPhone());
                intent.putExtra("model", "validation");
                //跳到安全验证页面
                startActivity(intent);
                finish();
            }

        });
        // Opens the same bank-card screen but also passes the current account and opening bank;
        // both stay null if no info response carried a bankAccount.
        modify.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddBankCardActivity.class);
            intent.putExtra("phone", user.getPhone());
            intent.putExtra("bankaccount", bankaccount);
            intent.putExtra("openingBank", openingBank);
            intent.putExtra("model", "validation");
            //跳到安全验证页面
            startActivity(intent);
            finish();
        });
    }


    /**
     * Shows sign as a long toast on the UI thread, but only when boo is false; true does nothing.
     */
    private void matchSendVerifty(Boolean boo, String sign) {
        MyInvitationActivity.this.runOnUiThread(() -> {
            if (!boo) {
                ToastUtil.showToastLong(sign);
            }
        });
    }


    /**
     * Posts the token and the whole raw amount. On 200 it shows the progress dialog again and
     * resubmits info so the totals and lists reload. On 201 it shows the server's error text, and
     * on 500 or no response a generic error tip. Any other status shows nothing.
     */
    private void withdraw() {
        RestResult result = null;
        Map<String, Object> map = new HashMap<>();
        DBOpenHelper dbHelper = mDBOpenHelper;
        List<?> userList = dbHelper.getUserData();
        User user = (User) userList.get(0);
        map.put("token", user.getToken());
        map.put("amount", amount);
        result = HttpNet.postMapRequest(map, Constant.BASEURL + "/inviteBonus/inviteBonusWithdraw");
        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            if (result.getStatus() == 200) {
                ToastUtil.showToast(getString(R.string.successful_withdrawal));
                String title = getString(R.string.please_hold_on);
                String message = getString(R.string.getting_data);
                // When the last info has already dismissed the dialog, the dialog exists but isn't
                // showing, so neither branch runs. The show call below then redisplays it with its
                // earlier title and message.
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(MyInvitationActivity.this, title, message,
                            true, false);
                } else if (progressDialog.isShowing()) {
                    progressDialog.setTitle(title);
                    progressDialog.setMessage(message);
                }
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                ThreadUtils.submitTask((Runnable) this::info);
            }
            if (result.getStatus() == 201) {
                ToastUtil.showToast(result.getError());
            }
        } else {
            ToastUtil.showToast(getErrorTip());
        }
    }

    /**
     * Loads the summary and page 0 of both record lists in one request. The dialog is closed
     * before the status is checked, so it also closes on failure. Only a 200 resets the page
     * counters and calls parseInfo; statuses other than 200 and 500 are ignored silently.
     */
    private void info() {
        RestResult result = null;
        Map<String, Object> map = new HashMap<>();
        DBOpenHelper dbHelper = mDBOpenHelper;
        List<?> userList = dbHelper.getUserData();
        User user = (User) userList.get(0);
        map.put("token", user.getToken());
        map.put("page", 0);
        map.put("rows", rows);
        result = HttpNet.postMapRequest(map, Constant.BASEURL + "/inviteBonus/info");
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            // 如果成功
            if (result.getStatus() == 200) {
                // Resetting before parsing makes a reload after a withdrawal page from index 1
                // again rather than continuing from the old counters.
                inviteRecordPage = 1;
                withdrawRecordPage = 1;
                parseInfo(result);
            }

        } else {
            ToastUtil.showToast(getErrorTip());
        }
    }

    /**
     * Expects data to hold inviteRec and withdrawRec maps, each with totalElements and resultList.
     * It also expects inviteCount, inviteBonus and withdrawableCash, and optionally bankAccount
     * and openingBank.
     */
    private void parseInfo(RestResult result) {
        Map data = (Map) result.getData();
        // Gson deserializes JSON numbers in untyped maps as Double, hence the Double casts. The
        // page totals are set on the calling thread, before the UI update is posted.
        totalInviteRecordPages = (int)Math.ceil((Double)((LinkedTreeMap)data.get("inviteRec")).get("totalElements") / (double)rows);
        totalWithdrawRecordPages = (int)Math.ceil((Double)((LinkedTreeMap)data.get("withdrawRec")).get("totalElements") / (double)rows);
        MyInvitationActivity.this.runOnUiThread(()->{
            // Clearing before refilling makes a reload replace the first page rather than append
            // to it.
            inviteRecords.clear();
            withdrawRecords.clear();
            inviteRecords.addAll((ArrayList)((LinkedTreeMap)data.get("inviteRec")).get("resultList"));
            withdrawRecords.addAll((ArrayList)((LinkedTreeMap)data.get("withdrawRec")).get("resultList"));
            // The response must carry inviteCount: unlike the money fields, it is unboxed without
            // a null check.
            inviteCount.setText(String.valueOf((int)((Double)data.get("inviteCount")).doubleValue()));
            totalaMount = data.get("inviteBonus") == null ? 0 : (int)((Double)data.get("inviteBonus")).doubleValue();
            // Money values are shown after integer division by 100; for example, 12345 displays as
            // 123 and 99 as 0. Null and 0 both display as 0.
            inviteBouns.setText(data.get("inviteBonus") == null ? "0" : totalaMount == 0 ? "0" : String.valueOf(totalaMount / 100));
            amount = data.get("withdrawableCash") == null ? 0 : (int)((Double)data.get("withdrawableCash")).doubleValue();
            inviteWithdrawableCash.setText(data.get("withdrawableCash") == null ? "0" : amount == 0 ? "0" : String.valueOf(amount / 100));
            // bankInfo is only ever made visible here, never hidden. The account fields keep their
            // previous values when a later response omits bankAccount.
            if(data.get("bankAccount") != null){
                bankInfo.setVisibility(View.VISIBLE);
                bankAccount.setText((String)data.get("bankAccount"));
                openingBank = (String)data.get("openingBank");
                bankaccount = (String) data.get("bankAccount");
            }
            inviteRecordAdapter.notifyDataSetChanged();
            if (inviteRecords.size() > 0) {
                inviteNone.setVisibility(View.GONE);
            } else {
                inviteNone.setVisibility(View.VISIBLE);
            }
            withdrawRecordAdapter.notifyDataSetChanged();
        });
    }


    /**
     * Highlights the tapped tab by comparing view ids. The match gets 18dip text in the first
     * color, and the other tab gets 14sp text in the second color.
     */
    private void setCurrent (TextView current) {
        TextView[] maps = {inviteRecordButton, withdrawRecordButton};
        runOnUiThread(() -> {
            for (int i = 0; i < maps.length; i++) {
                if (maps[i].getId() == current.getId()) {
                    maps[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    maps[i].setTextColor(Color.parseColor("#3291F8"));
                } else {
                    maps[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    maps[i].setTextColor(Color.parseColor("#7E7E7E"));
                }
            }
        });
    }
    /**
     * Fetches page inviteRecordPage of invitation records and appends it. The isLocked check
     * returns at once, instead of waiting, when another fetch holds the lock. On 200 the counter
     * advances and parseInviteData releases the lock, so the final isHeldByCurrentThread check
     * only unlocks on the other paths.
     */
    private void inviteData() {
        if (inviteRecordLock.isLocked()) {
            return;
        }
        RestResult result = null;
        inviteRecordLock.lock();
        Map<String, Object> map = new HashMap<>();
        DBOpenHelper dbHelper = mDBOpenHelper;
        List<?> userList = dbHelper.getUserData();
        User user = (User) userList.get(0);
        map.put("token", user.getToken());
        map.put("page", inviteRecordPage);
        map.put("rows", rows);
        result = HttpNet.postMapRequest(map, Constant.BASEURL + "/inviteBonus/inviteBonusRecordPageData");
        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            // 如果成功
            if (result.getStatus() == 200) {
                // The counter advances only on success, so a failed page is requested again on the
                // next scroll to the end.
                inviteRecordPage = inviteRecordPage + 1;
                parseInviteData(result);
            }

        } else {
            ToastUtil.showToast(getErrorTip());
        }
        // release the lock when no page was parsed
        if (inviteRecordLock.isHeldByCurrentThread()) {
            inviteRecordLock.unlock();
        }
    }

    /**
     * For invite pages, the response data is the record list itself; withdrawal pages wrap the
     * list in a map. The lock is released before the UI update is posted, so another fetch may
     * start while this page is still waiting to be appended.
     */
    private void parseInviteData(RestResult result) {
        ArrayList page = (ArrayList)result.getData();
        inviteRecordLock.unlock();
        MyInvitationActivity.this.runOnUiThread(() -> {
            inviteRecords.addAll(page);
            inviteRecordAdapter.notifyDataSetChanged();
            // Hides the withdrawal empty label, since a page was just appended to the invite list.
            withdrawNone.setVisibility(View.GONE);
            if (inviteRecords.size() > 0) {
                inviteNone.setVisibility(View.GONE);
            } else {
                inviteNone.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same locking and paging as inviteData, applied to withdrawal records with withdrawRecordPage
     * and withdrawRecordLock.
     */
    private void withdrawData() {
        if (withdrawRecordLock.isLocked()) {
            return;
        }
        RestResult result = null;
        withdrawRecordLock.lock();
        Map<String, Object> map = new HashMap<>();
        DBOpenHelper dbHelper = mDBOpenHelper;
        List<?> userList = dbHelper.getUserData();
        User user = (User) userList.get(0);
        map.put("token", user.getToken());
        map.put("page", withdrawRecordPage);
        map.put("rows", rows);
        result = HttpNet.postMapRequest(map, Constant.BASEURL + "/inviteBonus/inviteBonusWithdrawPageData");
        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            // 如果成功
            if (result.getStatus() == 200) {
                withdrawRecordPage = withdrawRecordPage + 1;
                parseWithdrawData(result);
            }
        } else {
            ToastUtil.showToast(getErrorTip());
        }
        // release the lock when no page was parsed
        if (withdrawRecordLock.isHeldByCurrentThread()) {
            withdrawRecordLock.unlock();
        }
    }

    private void parseWithdrawData(RestResult result) {
        // The page sits under the data key of a map, unlike the bare list returned for invite
        // pages.
        Map data = (Map)result.getData();
        withdrawRecordLock.unlock();
        MyInvitationActivity.this.runOnUiThread(() -> {
            withdrawRecords.addAll((ArrayList)data.get("data"));
            withdrawRecordAdapter.notifyDataSetChanged();
            inviteNone.setVisibility(View.GONE);
            if (withdrawRecords.size() > 0) {
                withdrawNone.setVisibility(View.GONE);
            } else {
                withdrawNone.setVisibility(View.VISIBLE);
            }
        });
    }
}
