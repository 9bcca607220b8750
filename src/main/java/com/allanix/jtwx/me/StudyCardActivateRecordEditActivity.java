/*
 * Activates a study card from the code the user types in. The code and the stored user's token are
 * posted to the activateCard endpoint on a background thread, and the reply is handled back on the
 * UI thread. A 200 reply closes this screen and opens the next one, chosen by the card's
 * courseType. Any other reply shows the server's error text, or a generic failure message when
 * there is none. The activity registers with ActivityController in onCreate and unregisters in
 * onDestroy.
 */
package com.allanix.jtwx.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.ui.future.TaxiCourseDetailActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.Constant;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * 我的-学习卡-激活学习卡：输入卡号提交服务器激活；出租车继续教育的卡接着用卡报名该课程，其他卡回到学习卡记录列表
 */
@AndroidEntryPoint
public class StudyCardActivateRecordEditActivity extends Hilt_StudyCardActivateRecordEditActivity {
    // 注入对象
    @Inject
    DBOpenHelper mDBOpenHelper;
    @Inject
    NormalRecyclerViewAdapter normalRecyclerViewAdapter;

    private EditText cardCodeEditText;
    /**
     * Kept as a field because the network callback dismisses it after the request returns.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将activity加入到统一管理集合中以便于管理
        ActivityController.addActivity(this);
        setContentView(R.layout.study_card_activate);

        cardCodeEditText = findViewById(R.id.study_card_code_edit_text);
        Button back = findViewById(R.id.study_card_activate_back);
        back.setOnClickListener(v -> finish());
        Button activate = findViewById(R.id.study_card_activate_button);
        activate.setOnClickListener(v -> activate());
    }

    /**
     * 提交卡号激活学习卡
     */
    private void activate() {
        // Surrounding whitespace is removed, so input made only of spaces counts as empty and
        // sends no request.
        String cardCode = cardCodeEditText.getText().toString().trim();
        if (cardCode.isEmpty()) {
            ToastUtil.showToast(getString(R.string.please_enter_study_card_code));
            return;
        }
        // Read on the UI thread before the request starts; requires at least one stored user row,
        // since get(0) on an empty list throws.
        User user = mDBOpenHelper.getUserData().get(0);
        // Indeterminate and not cancelable, so the user cannot dismiss it or submit again until
        // the reply arrives.
        progressDialog = ProgressDialog.show(this, "", getString(R.string.loading), true, false);
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> map = new HashMap<>();
                map.put("token", user.getToken());
                map.put("cardCode", cardCode);
                // Runs off the main thread; a null result is treated below as a failure.
                RestResult restResult = HttpNet.postMapRequest(map, Constant.BASEURL + "/signup/activateCard");
                // The dialog, toasts and navigation all touch the UI, so they are posted back to
                // the UI thread.
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    if (restResult != null && restResult.getStatus() == 200) {
                        ToastUtil.showToast(getString(R.string.study_card_activated));
                        // Gson gives the JSON object in data as a LinkedTreeMap read by key;
                        // courseType must name a CourseType constant, or valueOf throws
                        // IllegalArgumentException.
                        LinkedTreeMap card = (LinkedTreeMap) restResult.getData();
                        CourseType courseType = CourseType.valueOf(card.get("courseType").toString());
                        Intent intent;
                        if (CourseType.TAXI.equals(courseType)) {
                            // 用学习卡报名该课程：课程详情页带上studycard，下单时走createOrderStudycard
                            intent = new Intent(StudyCardActivateRecordEditActivity.this, TaxiCourseDetailActivity.class);
                            intent.putExtra("courseType", courseType);
                            // Gson parses JSON numbers as Double, so the id is converted; for
                            // example, 15.0 becomes 15.
                            intent.putExtra("studycard", ((Double) card.get("studycard")).intValue());
                        } else {
                            // 重新打开记录列表，列表在创建时加载，这样能看到刚激活的卡
                            intent = new Intent(StudyCardActivateRecordEditActivity.this, StudyCardActivateRecordActivity.class);
                            // If the record list is already in the task, the activities above it,
                            // this screen included, are cleared instead of stacking a second list.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        }
                        startActivity(intent);
                        // Closes the activation screen so Back does not return to a card code that
                        // has already been used.
                        finish();
                    } else if (restResult != null && restResult.getError() != null && !restResult.getError().isEmpty()) {
                        ToastUtil.showToast(restResult.getError());
                    } else {
                        ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the controller does not keep holding a destroyed
        // activity.
        ActivityController.removeActivity(this);
    }
}
