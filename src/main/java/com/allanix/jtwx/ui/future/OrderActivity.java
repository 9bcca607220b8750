/*
 * Shows the signed-in user's orders as a paged list with four status tabs: all, awaiting payment,
 * paid and canceled. The start status extra or a tab click resets paging and calls getList, which
 * shows a progress dialog on the first load and queues data on a background executor. data posts
 * the filtered page request and hands a 200 reply to parseListJson, which appends rows on the UI
 * thread. Scrolling to the bottom and stopping loads the next page. The UI thread and the worker
 * share page, firstTime, canRequestData and requestCount.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.recyclerView.OrderAdapter;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LinearLayoutManagerWrapper;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class OrderActivity extends Hilt_OrderActivity {

    /**
     * Backing list shared with mAdapter. It is changed only on the UI thread: tab listeners clear
     * it and parseListJson appends to it, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<LinkedTreeMap<String, Object>> orders = new ArrayList<>();
    /**
     * Lets one data call run at a time. data clears it on entry and sets it again on both of its
     * normal exit paths, so a call that arrives while another is running returns without sending a
     * request.
     */
    Boolean canRequestData = true;
    /**
     * Incremented by each getList. data compares its captured value against this field, so a reply
     * to a request made before a newer one (for example, before a tab switch) is discarded.
     */
    int requestCount = 0;
    TextView all;
    TextView paid;
    TextView waittingForPayment;
    TextView cancled;
    ViewGroup orderNone;
    @Inject
    DBOpenHelper mDBOpenHelper;
    private RecyclerView.LayoutManager layoutManager;
    // 使用recyclerView，需要定义一个适配器
    private OrderAdapter mAdapter;
    private SharedPreferences sp;
    /**
     * Zero-based number of the next page to request. It advances only after a 200 reply and is
     * reset to 0 on a tab change.
     */
    private int page = 0;
    private int rows = 10;
    /**
     * Set from each reply. Scrolling loads more only while page < totalPages, so with totalPages =
     * 3, pages 0, 1 and 2 are fetched and page then stays at 3.
     */
    private int totalPages = 0;
    private int totalElements = 0;
    //0-全部,1-待支付 ,2-已支付,3-已取消
    private int filter = 0;
    /**
     * True until the current tab's first successful page arrives. getList shows the progress
     * dialog only while this is true, so later scroll loads run without a dialog.
     */
    private boolean firstTime = true;
    private ProgressDialog progressDialog;
    ImageView back = null;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order);
        recyclerView = findViewById(R.id.order_recycler_view);
        layoutManager = new LinearLayoutManagerWrapper(this);
        recyclerView.setLayoutManager(layoutManager);  //创建布局管理
        mAdapter = new OrderAdapter(orders);

        recyclerView.setAdapter(mAdapter); //设置适配器
        // 没有订单时的页面
        orderNone = findViewById(R.id.order_none);


        back = findViewById(R.id.imageView9);
        back.setOnClickListener(v -> {
            Intent intent1 = new Intent(OrderActivity.this,ActivityNavigationBar.class);
            intent1.putExtra("id",3);
            startActivity(intent1);
            finish(); // 关闭当前Activity
        });


        // The adapter receives the preferences, the first stored user and this activity before any
        // rows arrive. getUserData must hold at least one user here and again in data.
        sp = this.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        mAdapter.setSp(sp);
        User user = mDBOpenHelper.getUserData().get(0);
        mAdapter.setUser(user);
        mAdapter.setActivity(OrderActivity.this);


        // 根据status的初值筛选
        filter = getIntent().getIntExtra("status", 0);

        // 全部订单
        all = findViewById(R.id.order_textView1);
        // Each tab listener resets the same state in this order: paging goes back to page 0 with
        // the dialog re-enabled, the rows are cleared and redrawn, and canRequestData is reopened
        // before getList so the new request is not blocked.
        all.setOnClickListener(v -> {
            firstTime = true;
            page = 0;
            filter = 0;
            TextView current = (TextView) v;
            setCurrent(current);
            orders.clear();
            mAdapter.notifyDataSetChanged();
            canRequestData = true;
            getList(); // 调取接口
        });
        // 已取消
        cancled = findViewById(R.id.order_textView4);
        cancled.setOnClickListener(v -> {
            firstTime = true;
            page = 0;
            filter = 3;
            TextView current = (TextView) v;
            setCurrent(current);
            orders.clear();
            mAdapter.notifyDataSetChanged();
            canRequestData = true;
            getList(); // 调取接口
        });
        // 已支付
        paid = findViewById(R.id.order_textView3);
        paid.setOnClickListener(v -> {
            firstTime = true;
            page = 0;
            filter = 2;
            TextView current = (TextView) v;
            setCurrent(current);
            orders.clear();
            mAdapter.notifyDataSetChanged();
            canRequestData = true;
            getList(); // 调取接口
        });
        // 待支付
        waittingForPayment = findViewById(R.id.order_textView2);
        waittingForPayment.setOnClickListener(v -> {
            firstTime = true;
            page = 0;
            filter = 1;
            TextView current = (TextView) v;
            setCurrent(current);
            orders.clear();
            mAdapter.notifyDataSetChanged();
            canRequestData = true;
            getList(); // 调取接口
        });
        // Highlights the tab that matches the start filter. Values other than 0–3 highlight no
        // tab, and data then sends no status parameters.
        if (this.filter == 0) {
            setCurrent(all);
        } else if (this.filter == 1) {
            setCurrent(this.waittingForPayment);
        } else if (this.filter == 2) {
            setCurrent(this.paid);
        } else if (this.filter == 3) {
            setCurrent(this.cancled);
        }
        getList();
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个可见的itemPosition
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();

                // The next page is requested only when at least one child is laid out, the last
                // item is visible and scrolling has stopped. For example, with 10 rows loaded,
                // last visible position 9 equals itemCount − 1, which triggers getList while page
                // < totalPages.
                int visibleItemCount = layoutManager.getChildCount();
                int RVScrollState = recyclerView.getScrollState();

                //判断是否滚动到底部且已停止滚动
                if (visibleItemCount > 0 && lastItemPosition == itemCount - 1 && RVScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    //加载更多
                    if (page < totalPages) { // page已是下一页的页码
                        getList();
                    }
                }
            }
        });


    }


    /**
     * Shows or updates the progress dialog on the UI thread, then tags the request with a fresh
     * requestCount and runs data on ThreadUtils.singleThreadExecutor. The dialog step does nothing
     * once firstTime is false. It reuses an existing dialog and changes its text only if it is
     * already showing.
     */
    private void getList() {

        this.runOnUiThread(() -> {
            if (!this.firstTime) {
                return;
            }
            String TITLE = getString(R.string.please_hold_on);
            String MESSAGE = getString(R.string.getting_data);

            if (progressDialog == null) {
                // The arguments make the dialog indeterminate and not cancelable.
                progressDialog = ProgressDialog.show(this, TITLE, MESSAGE, true, false);
            } else if (progressDialog.isShowing()) {
                progressDialog.setTitle(TITLE);
                progressDialog.setMessage(MESSAGE);
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        });

        // The count is copied into a local before the task is queued, so the worker compares
        // against the value at submission time.
        this.requestCount += 1;
        int currentRequestCount = this.requestCount;
        ThreadUtils.singleThreadExecutor.execute(() -> data(currentRequestCount));
    }

    /**
     * Runs on the worker. It builds the form map with token, page, rows and the status filter,
     * posts it to /order/list, and acts on the reply.
     */
    private void data(int currentRequestCount) {
        if (!this.canRequestData) return;
        this.canRequestData = false;
        HashMap<String, Object> paramsMap = new HashMap<>();

        paramsMap.put("token", mDBOpenHelper.getUserData().get(0).getToken());
        paramsMap.put("page", this.page);
        paramsMap.put("rows", this.rows);
        // 根据status的值筛选
        if (this.filter == 1) {
            paramsMap.put("status", false);
            paramsMap.put("canceled[]", "0");
        } else if (this.filter == 2) {
            paramsMap.put("status", true);
        } else if (this.filter == 3) {
            paramsMap.put("canceled[]", "2");
        }
        RestResult lsr = HttpNet.postMapRequest(paramsMap, Constant.BASEURL + "/order/list");
        if (lsr != null) {
            // A newer getList ran after this one was queued, so this result is dropped and the
            // gate reopened. The progress dialog is left for the newer request.
            if (currentRequestCount != this.requestCount) {
                this.canRequestData = true;
                return;
            }
            if (lsr.getStatus() == 500) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                    }
                });
            }
            // page advances before parsing, so it already names the next page when the scroll
            // listener compares it with totalPages.
            if (lsr.getStatus() == 200) {
                //解析json
                this.page += 1;
                this.firstTime = false;
                parseListJson(lsr);
            }
        } else {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                }
            });
        }
        // On a null reply or any non-200 status the dialog is closed here; on 200, parseListJson
        // closes it after adding rows. A 500 also shows a toast, while other non-200 statuses only
        // close the dialog.
        if (lsr == null || lsr.getStatus() != 200) {
            this.runOnUiThread(() -> {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            });
        }
        this.canRequestData = true;
    }

    /**
     * Expects data to be a map holding totalPages, totalElements and content. Gson turns untyped
     * JSON numbers into Double, hence the casts; for example, 3.0 becomes 3. The totals are set on
     * the worker, while rows are appended and the empty placeholder toggled on the UI thread.
     */
    private void parseListJson(RestResult lsr) {
        Map<String, Object> map = (Map<String, Object>) lsr.getData();
        totalPages = ((Double) map.get("totalPages")).intValue();
        totalElements = ((Double) map.get("totalElements")).intValue();
        ArrayList<LinkedTreeMap<String, Object>> content = (ArrayList<LinkedTreeMap<String, Object>>) map.get("content");
        this.runOnUiThread(() -> {
            orders.addAll(content);
            mAdapter.notifyDataSetChanged();
            if (orders.size() > 0) {
                orderNone.setVisibility(View.GONE);
            } else {
                orderNone.setVisibility(View.VISIBLE);
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        });
    }

    // 设置当前选中的信息板
    private void setCurrent(TextView t) {
        // Compares by view id, so the tapped tab gets 18dp blue text and the other three get 14sp
        // grey text. t must be one of the four tabs for any tab to be highlighted.
        TextView[] tvs = {all, waittingForPayment, paid, cancled};
        runOnUiThread(() -> {
            for (int k = 0; k < tvs.length; k++) {
                if (tvs[k].getId() == t.getId()) {
                    tvs[k].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    tvs[k].setTextColor(Color.parseColor("#3291F8"));
                } else {
                    tvs[k].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tvs[k].setTextColor(Color.parseColor("#7E7E7E"));
                }
            }
        });
    }

    /**
     * The hardware back key does what the back arrow does: it opens ActivityNavigationBar with id
     * 3 and finishes, then still passes the key to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下返回键时的处理逻辑
            Intent intent1 = new Intent(this,ActivityNavigationBar.class);
            intent1.putExtra("id",3);
            startActivity(intent1);
            finish(); // 关闭当前Activity
        }
        return super.onKeyDown(keyCode, event);
    }
}
