/*
 * Shows the current user's study card recharge records in a list. initView wires up the views and
 * the adapter, then getList hands data() to ThreadUtils, which sends a POST to /signup/cardinfos
 * carrying the stored user's token. On status 200, parseListJson copies the returned card maps
 * and, on the UI thread, appends them to studyCards, which is the same list the StudyCardAdapter
 * holds, then refreshes the adapter. Status 500 or a missing result shows a toast. The back button
 * returns to the navigation bar screen, and the add area opens the edit screen.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Achievement;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.LinearLayoutManagerWrapper;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.MediaType;

/**
 * 我的-学习卡-我的学习卡学习卡充值记录
 */
@AndroidEntryPoint
public class StudyCardActivateRecordActivity extends Hilt_StudyCardActivateRecordActivity implements View.OnClickListener {
    /**
     * OkHttp media type for JSON request bodies encoded as UTF-8.
     */
    public static final MediaType FORM_CONTENT_TYPE
            = MediaType.parse("application/json;charset=utf-8");
    private TextView messageInfo;
    private Button back;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private LinearLayout courseLinearLayout;
    /**
     * Passed by reference to mAdapter, so the rows appended here are the rows the adapter binds.
     */
    ArrayList<LinkedTreeMap<String, Object>> studyCards = new ArrayList<>();
    private StudyCardAdapter mAdapter;
    // 注入对象
    @Inject
    DBOpenHelper mDBOpenHelper;
    // 成绩
    static List<Achievement> achievementList;
    @Inject
    NormalRecyclerViewAdapter normalRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将activity加入到统一管理集合中以便于管理
        ActivityController.addActivity(StudyCardActivateRecordActivity.this);
        // Has to run before setContentView, because Android rejects a window feature request once
        // content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.study_card_record);
        initView();
    }

    private void initView() {

        back = (Button) findViewById(R.id.back);
        messageInfo = (TextView) findViewById(R.id.message_info);
        courseLinearLayout = findViewById(R.id.course_add);

        // Takes the first stored user, so the local database needs at least one user row before
        // this screen opens.
        User user = (User) mDBOpenHelper.getUserData().get(0);

        recyclerView = findViewById(R.id.study_card_recycler_view);
        // 创建一个布局管理
        layoutManager = new LinearLayoutManagerWrapper(this);
        recyclerView.setLayoutManager(layoutManager);
        // 创建学习卡列表适配器
        mAdapter = new StudyCardAdapter(StudyCardActivateRecordActivity.this, studyCards);
        // 替换为垂直布局的LinearLayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(StudyCardActivateRecordActivity.this));
        // The adapter is attached before the request starts, so the later notifyDataSetChanged has
        // a bound list to refresh.
        recyclerView.setAdapter(mAdapter);
        getList();
        back.setOnClickListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudyCardActivateRecordActivity.this, ActivityNavigationBar.class);
                // Sends id 3 as an extra to the navigation bar screen, then finishes this screen
                // so it does not stay on the back stack.
                intent.putExtra("id", 3);
                startActivity(intent);
                StudyCardActivateRecordActivity.this.finish();
            }
        });

        courseLinearLayout.setOnClickListener(v -> {
            startActivity(new Intent(StudyCardActivateRecordActivity.this, StudyCardActivateRecordEditActivity.class));
        });
    }

    /**
     * 获取学习卡记录列表
     */
    private void getList() {
        // 开启单独线程
        ThreadUtils.submitTask(new Runnable() {

            @Override
            public void run() {
                // 获取学习卡列表
                try {
                    // A ParseException is only printed, and the list then stays as it was.
                    data();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取学习卡列表数据
     */
    private void data() throws ParseException {

        // 请求参数，key:token  value:token值
        HashMap<String, Object> map = new HashMap<>();
        User user = (User) mDBOpenHelper.getUserData().get(0);
        // The same first user is handed to the adapter before the request goes out.
        mAdapter.setUser(user);
        // 将token放到map里面
        map.put("token", user.getToken());
        // 发送POST请求，包含请求路径和请求参数
        RestResult restResult = HttpNet.postMapRequest(map, Constant.BASEURL + "/signup/cardinfos");

        // 请求失败提示语
        String errorrequest = getString(R.string.server_exception_data_request_failed);

        // Only statuses 500 and 200 are handled; any other status leaves the list unchanged and
        // shows no message.
        if (restResult != null) {
            // 请求失败描述
            if (restResult.getStatus() == 500) {
                ToastUtil.showToast(errorrequest);
            }
            // 请求成功
            else if (restResult.getStatus() == 200) {
                parseListJson(restResult);
            }
        } else {
            ToastUtil.showToast(errorrequest);
        }
    }

    /**
     * 解析列表json数据
     *
     * @param json
     */
    private void parseListJson(RestResult json) throws ParseException {
        // 申明记录集合对象(将学习卡记录封装到集合中)
        ArrayList<LinkedTreeMap<String, Object>> studyCard = new ArrayList<>();
        // 获取到的学习卡集合
        ArrayList<LinkedTreeMap<String, Object>> cards = (ArrayList<LinkedTreeMap<String, Object>>) json.getData();

        // Gson gives each element of the data array as a LinkedTreeMap keyed by JSON field name;
        // the cast above requires data to be a JSON array.
        for (int i = 0; i < cards.size(); i++) {
            LinkedTreeMap<String, Object> card = cards.get(i);
            studyCard.add(card);
        }
        // 将list集合中的数据添加到studycard集合中
        runOnUiThread(() -> {
            // Appends without clearing, so every successful request adds its cards after the rows
            // already present. This runs on the UI thread because changes to RecyclerView data and
            // notifyDataSetChanged have to happen there.
            studyCards.addAll(studyCard);
            // adapter中通知数据集更新了
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes this screen directly and does not open the navigation bar
        // screen the way the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
    }
}
