/*
 * Lets the user search for a company by name and pick one, either to fill in an order being placed
 * or to set the user's own company. Each edit of the search box restarts a one-second timer on the
 * handler. When the timer fires, the query and the first stored user's token go to the company
 * search endpoint, and the results fill the list. The chooseType extra picks the mode: 0 copies
 * the chosen companyId and companyName into the data map and returns it to PlaceOrderActivity,
 * while any other value asks for confirmation and posts the choice through setCompany. Back
 * navigation follows the same split, handing data back in mode 0 and opening InformationActivity
 * otherwise.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.me.InformationActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class ChooseCompanyActivity extends Hilt_ChooseCompanyActivity {
    private EditText editCompanyName;
    private ImageView clearCompanyName;
    private ListView companyNameList;
    private ImageView backImageView;
    /**
     * Bound to the looper of the thread that constructs the activity; it delays and cancels the
     * search task.
     */
    Handler handler = new Handler();
    /**
     * The pending search task, kept so the next text change or onDestroy can remove it before it
     * runs.
     */
    Runnable runnable;
    /**
     * Rows shown in companyNameList, each holding companyName and companyId keys that
     * SimpleAdapter maps onto the item views.
     */
    ArrayList<HashMap<String, Object>> lst;
    /**
     * Raw search results; each entry is read through its name and cid keys.
     */
    List<Map<String, String>> dataList = new ArrayList<>();
    /**
     * Order state passed in from PlaceOrderActivity and back to it; it starts empty when no data
     * extra is given, so a company chosen here is still returned.
     */
    private Map data = new HashMap();
    /**
     * 0 means the order flow and any other value means the user's own company is being set; it
     * stays 0 when the extra is missing.
     */
    private Integer chooseType = 0;

    /**
     * Injected by Hilt; setCompany reads the token through it, while the search task builds its
     * own DBOpenHelper.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_company);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Both extras are optional; a missing one leaves the field's default in place.
        if (bundle != null) {
            if (intent.hasExtra("data")) {
                data = (Map) bundle.getSerializable("data");
            }
            if (intent.hasExtra("chooseType")) {
                // The cast needs an Integer, so any other serializable type under this key throws
                // ClassCastException.
                chooseType = (Integer) bundle.getSerializable("chooseType");
            }
        }
        // 清除已输入的公司名称
        companyNameList = findViewById(R.id.companyNameList);
        clearCompanyName = findViewById(R.id.clearCompanyName);
        clearCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which schedules a search for the
                // empty string.
                editCompanyName.setText("");
            }
        });
        editCompanyName = (EditText) findViewById(R.id.editCompanyName);
        backImageView = findViewById(R.id.backImageView);
        // 返回
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 must pass data back so the order details that came in are not lost;
                // finish() then takes this screen off the back stack.
                if (chooseType == 0) {
                    Intent intent = new Intent(ChooseCompanyActivity.this, PlaceOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChooseCompanyActivity.this, InformationActivity.class);
                    startActivity(intent);
                }

                finish();
            }
        });
        // 监听公司名称输入框的变化
        editCompanyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // 输入停止1秒后再请求接口，文本再次变化时取消上一次的请求
            @Override
            public void afterTextChanged(Editable s) {
                // Removing the earlier task is what makes this a debounce: typing "abc" quickly
                // posts three tasks, but only the one for "abc" survives, and it runs one second
                // after the last key.
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> mapRequestUrl = new HashMap<>();
                        mapRequestUrl.put("companyName", s.toString());
                        // The token comes from a new DBOpenHelper on the application context, not
                        // the injected one; the user list must hold at least one user or get(0)
                        // throws IndexOutOfBoundsException.
                        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
                        List<User> userList = dbOpenHelper.getUserData();
                        mapRequestUrl.put("token", userList.get(0).getToken());
                        RestResult restResult = HttpNet.getMapRequest1(mapRequestUrl, Constant.BASEURL + "/company/search");
                        // A null result leaves the current list as it is and shows no message.
                        if (null != restResult) {
                            // 服务器异常
                            if (restResult.getStatus() == 500) {
                                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                            }
                            // 请求成功
                            if (restResult.getStatus() == 200) {
                                // The cast assumes the data is a list of maps; each map's name and
                                // cid are copied under the keys the adapter binds.
                                dataList = (ArrayList) restResult.getData();
                                lst = new ArrayList<>();
                                if (dataList != null && dataList.size() > 0) {
                                    for (Map item : dataList) {
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("companyName", item.get("name"));
                                        map.put("companyId", item.get("cid"));
                                        lst.add(map);
                                    }
                                    // The from and to arrays pair by index, so companyName goes to
                                    // companyNameTextView and companyId goes to the companyId
                                    // view.
                                    SimpleAdapter listAdapter = new SimpleAdapter(ChooseCompanyActivity.this, lst, R.layout.choose_company_item, new String[]{"companyName", "companyId"}, new int[]{R.id.companyNameTextView, R.id.companyId});
                                    companyNameList.setAdapter(listAdapter);
                                    // The click listener is replaced on every successful search
                                    // and reads the clicked row through the adapter that was just
                                    // set.
                                    companyNameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // kk is the row map built above, holding companyName
                                            // and companyId.
                                            Map kk = (Map) parent.getItemAtPosition(position);
                                            if (chooseType == 0) {
                                                // This writes into the shared data map and
                                                // overwrites any company chosen earlier before the
                                                // map is sent back.
                                                data.put("companyId", kk.get("companyId"));
                                                data.put("companyName", kk.get("companyName"));

                                                Intent intent = new Intent(ChooseCompanyActivity.this, PlaceOrderActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("data", (Serializable) data);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                String alertTitle = getString(R.string.confirmation_prompt);
                                                String alertContent = getString(R.string.choose_company_confirm);
                                                String cancel = getString(R.string.go_back);
                                                String confirm = getString(R.string.confirm);

                                                new AlertDialog.Builder(ChooseCompanyActivity.this)
                                                        .setTitle(alertTitle).setMessage(alertContent)
                                                        .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.cancel();
                                                            }
                                                        }).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // The cast requires the stored companyId to be a
                                                                // Double, so 15.0 becomes 15; any other type throws
                                                                // ClassCastException.
                                                                Integer companyId = ((Double) kk.get("companyId")).intValue();
                                                                setCompany(companyId);
                                                            }
                                                        }).create().show();
                                            }
                                        }
                                    });
                                } else {
                                    // A null or empty result clears the list so earlier matches do
                                    // not stay on screen.
                                    companyNameList.setAdapter(null);
                                }
                            }
                        }
                    }
                };
                // The delay is in milliseconds, so the search runs 1000 ms after the last text
                // change.
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    // 监听返回键按钮的点击事件
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Mirrors the on-screen back button, so the hardware back key leads to the same screen
        // with the same data.
        if (keycode == KeyEvent.KEYCODE_BACK) {
            if (chooseType == 0) {
                Intent intent = new Intent(ChooseCompanyActivity.this, PlaceOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                startActivity(new Intent(ChooseCompanyActivity.this, InformationActivity.class));
            }
            finish();
        }
        return super.onKeyDown(keycode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending search so it cannot run after the activity is destroyed.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    /**
     * Posts the chosen company id with the first stored user's token; status 200 shows a toast and
     * opens InformationActivity, while 500 or a null result shows the error tip.
     */
    private boolean setCompany(Integer companyId) {
        HashMap<String, Object> requestMap = new HashMap<>();
        List<User> userList = mDBOpenHelper.getUserData();
        requestMap.put("token", userList.get(0).getToken());
        requestMap.put("companyId", companyId);

        // Statuses other than 200 and 500 show nothing and leave this screen open.
        RestResult restResult = HttpNet.postMapRequest(requestMap, Constant.BASEURL + "/user/setCompany");
        if (null != restResult) {
            // 服务器异常
            if (restResult.getStatus() == 500) {
                ToastUtil.showToast(getErrorTip());
            }
            // 请求成功
            if (restResult.getStatus() == 200) {
                Toast.makeText(this, getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, InformationActivity.class);
                startActivity(intent);
            }
        } else {
            ToastUtil.showToast(getErrorTip());
        }
        return false;
    }
}
