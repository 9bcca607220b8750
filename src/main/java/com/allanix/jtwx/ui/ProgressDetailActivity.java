/*
 * Shows the per-lesson progress list for one course sign-up. onCreate binds the views and reads
 * the sign-up id, the total-progress text and the course name from the launching Intent. It then
 * shows a non-cancelable progress dialog and starts a worker thread that calls requestForData.
 * That method posts the stored token and the sign-up id to the progress endpoint and, on status
 * 200, passes the result to parseListJson. parseListJson builds Progress items and appends them,
 * on the UI thread, to the same list object the adapter displays.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Lesson;
import com.allanix.jtwx.bean.Progress;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ProgressDetailActivity extends Hilt_ProgressDetailActivity {

    /**
     * Set through ProgressDetailActivity_MembersInjector; requestForData reads the request token
     * from the first entry of its getUserData list.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    // RecyclerView 实例
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private  RecyclerView.Adapter mAdapter;

    /**
     * Shared with the adapter and assigned only in the constructor, so appending to it and calling
     * notifyDataSetChanged is what refreshes the screen; it is only appended to on the UI thread.
     */
    private List<Progress> progresses;
    private Button totalProgress;//总进度
    private Button back;//返回
    private TextView courseName;//课程名称
    private ProgressDialog progressDialog;
    /**
     * Read with a default of 0 when the Intent has no "signUpId" extra, and sent unchanged as the
     * request parameter.
     */
    private Integer signUpId;//课程报名id

    public ProgressDetailActivity(){
        this.progresses = new ArrayList<>();
        this.totalProgress = null;
        this.back = null;
        this.courseName = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress_detail);
        ActivityController.addActivity(this);

        //绑定控件
        this.recyclerView = (RecyclerView) findViewById(R.id.progress_recycler_view);
        this.totalProgress = (Button) findViewById(R.id.total_progress);
        this.courseName = (TextView) findViewById(R.id.detail_courseName);//课程名称

        //设置LayoutManager
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //绑定按钮并设置按钮监听事件
        this.back = (Button) findViewById(R.id.progress_detail_back);//返回
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgressDetailActivity.this.finish();
            }
        });

        //设置适配器
        mAdapter = new ProgressItemRecyclerViewAdapter(progresses);
        // The adapter holds the progresses list itself, not a copy made here, so later addAll
        // calls show up after a notify.
        recyclerView.setAdapter(mAdapter);

        //获取前级页面传递过来的值
        Intent intent=this.getIntent();
        // A missing extra gives 0, which is still sent to the server rather than being rejected
        // here.
        this.signUpId=intent.getIntExtra("signUpId",0);
        this.totalProgress.setText(intent.getStringExtra("totalProgress"));//总进度
        this.courseName.setText(intent.getStringExtra("courseName"));//课程名称
        //请求数据展示数据
        showProgressDialogNotCancleable("",getString(R.string.please_hold_on));
        // getMapRequest1 returns its result directly, so the call waits for the response and is
        // kept off the UI thread; the dialog shown just before stays up until the posted callback
        // hides it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //请求数据
                    requestForData();
                    // parseListJson has already queued its own addAll through runOnUiThread, and
                    // posts from a worker thread run in order, so the list is filled before this
                    // refresh and dismissal run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //刷新页面
                            mAdapter.notifyDataSetChanged();
                            //隐藏rogress
                            hideProgressDialog();
                        }
                    });
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 向后台请求获取数据
     * @throws ParseException
     */
    private void requestForData() throws ParseException {
        // 获取数据
        Map<String,Object> param=new HashMap<>();
        // getUserData must return at least one User, or get(0) throws and no request is made.
        param.put("token",((User) mDBOpenHelper.getUserData().get(0)).getToken());
        param.put("nonce","111111");
        param.put("deviceInfo","111111");
        param.put("signUpId",this.signUpId);
        // A null result is treated as a failure and shows the same toast as status 500.
        RestResult resultData = HttpNet.getMapRequest1(param, Constant.BASEURL + "/progress/allBySignUp");
        if (resultData != null) {//数据请求实现
            //处理数据
            if(resultData.getStatus() == 500){//请求数据无果
                // This runs on the worker thread, so the toast is posted to the UI thread.
                ProgressDetailActivity.this.runOnUiThread(()->{
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                });
            }
            if(resultData.getStatus() == 200){//请求数据成功
                //解析列表数据
                parseListJson(resultData);
            }
        } else {
            this.runOnUiThread(() -> {
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            });
        }
    }

    /**
     * 解析数据
     * @param resultData
     */
    private void parseListJson(RestResult resultData) throws ParseException {
        // Items are collected in a local list first, so the shared list is only touched on the UI
        // thread.
        ArrayList<Progress> lastestProgratters = new ArrayList<>();
        Progress lastestProgratter = null;
        Lesson lesson = null;
        // Each element of the data list is expected to be a Gson LinkedTreeMap holding one
        // progress record.
        for (final LinkedTreeMap data : (ArrayList<LinkedTreeMap>) resultData.getData()) {
            lastestProgratter = new Progress();
            lesson = new Lesson();
            // The name comes from the nested "lesson" map when it is present, otherwise from
            // "externalCourse"; if both are missing, the cast chain throws NullPointerException.
            if(data.get("lesson") == null){
                lesson.setName((String) ((LinkedTreeMap)data.get("externalCourse")).get("name"));
            }else{
                lesson.setName((String) ((LinkedTreeMap)data.get("lesson")).get("name"));
            }
            lastestProgratter.setLesson(lesson);
            //四舍五入
            Double doub = (Double) data.get("progress");
            // Gson reads untyped JSON numbers as Double. A missing "progress" key gives null, and
            // unboxing it here throws.
            BigDecimal b = new BigDecimal(doub);
            // Rounds to two decimals, half-up: 0.125 becomes 0.13 and 66.6666 becomes 66.67.
            double progress = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            lastestProgratter.setProgress(progress);
            lastestProgratters.add(lastestProgratter );
        }
        // The adapter is notified here as well as in onCreate's callback, so the list refreshes as
        // soon as the items are added.
        this.runOnUiThread(() -> {
            progresses.addAll(lastestProgratters);
            mAdapter.notifyDataSetChanged();
        });
    }
    /**
     * 显示progress
     * 该加载框不能取消
     * @param title 标题
     * @param message 提示信息
     */
    public void showProgressDialogNotCancleable(String title, String message) {
        // The first call creates an indeterminate, non-cancelable dialog. Later calls change the
        // title and message only while the dialog is showing.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this,
                    title, message, true, false);
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.setTitle(title);
                progressDialog.setMessage(message);
            }
        }

        //设置点击外部取消进度框无效
        progressDialog.setCanceledOnTouchOutside(false);

        // Re-shows a dismissed dialog with its earlier title and message, because those are only
        // updated while it is visible.
        progressDialog.show();
    }

    /**
     * 隐藏progress
     */
    public void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if(progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
