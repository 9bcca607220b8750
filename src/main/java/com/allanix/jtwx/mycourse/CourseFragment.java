/*
 * Loads the current user's signed-up courses from the server and shows them in a pull-to-refresh
 * list, with skeleton placeholder rows until the first successful load. onCreateView wires up the
 * views and calls getList, which runs data() on a background thread; data() posts the stored
 * user's token, and its HTTP callback passes the result to parseListJson. For safety-learning
 * entries, parseListJson adds this month's progress, exam flag and latest month under new keys,
 * then refills the courses list on the UI thread. That list was handed to CourseAdapter in
 * onCreateView. The two progress-dialog methods are public helpers that share one lazily created
 * dialog.
 */
package com.allanix.jtwx.mycourse;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.me.MeViewModel;
import com.allanix.jtwx.recyclerView.CourseAdapter;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CourseFragment extends Hilt_CourseFragment {

    private RecyclerView.LayoutManager layoutManager;

    private CourseAdapter mAdapter;

    private SmartRefreshLayout smartRefreshLayout;

    private LinearLayout parentPanel;

    private RecyclerView recyclerView;

    /**
     * Handed to CourseAdapter in onCreateView; parseListJson only refills it in place on the UI
     * thread (clear, then addAll) and then calls notifyDataSetChanged, so the adapter and this
     * field keep pointing at the same list.
     */
    ArrayList<LinkedTreeMap<String, Object>> courses = new ArrayList<>();

    /**
     * Empty-state view, made visible by parseListJson when the adapter ends up with no items.
     */
    private ViewGroup courseNone;

    /**
     * Set through CourseFragment_MembersInjector.injectMDBOpenHelper; data() reads the first
     * stored user from it, so it must be injected before getList runs.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    private MeViewModel meViewModel ;

    private ProgressDialog progressDialog;

    /**
     * Placeholder covering recyclerView from onCreateView until a response with status 200 parses
     * successfully; failed loads leave it showing.
     */
    private SkeletonScreen skeletonScreen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        meViewModel = ViewModelProviders.of(this).get(MeViewModel.class);
        View root = inflater.inflate(R.layout.course, container, false);

        courseNone = root.findViewById(R.id.course_none);

        recyclerView = root.findViewById(R.id.course_recycler_view);
        smartRefreshLayout = root.findViewById(R.id.refreshLayout);
        parentPanel = root.findViewById(R.id.parent_panel);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        //获取适配器
        mAdapter = new CourseAdapter(this, getActivity(),courses);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        //添加动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        recyclerView.setAdapter(mAdapter);
        // Starts the first load on a background thread; its result reaches the UI later through
        // posts to the main thread.
        getList();

        // 骨架屏
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(mAdapter)
                .color(R.color.black333)
                .duration(800)
                .angle(30)
                .load(R.layout.item_skeleton_course)
                .show();

        //刷新事件
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull repeats the full request; finishRefresh(300) closes the indicator
                // after 300 ms whether or not the request has finished yet.
                getList();
                refreshLayout.finishRefresh(300);
            }
        });

        // The whole list comes back in one response with no paging, so only pull-to-refresh is
        // enabled.
        smartRefreshLayout.setEnableLoadMore(false);

        return root;
    }

    /**
     * Keeps the database read and network call of data() off the main thread; a ParseException
     * thrown before the request is sent is only printed.
     */
    private void getList(){
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    data();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on a ThreadUtils worker. It hands the first stored user to the adapter and posts that
     * user's token to /signup/infos. The callback runs off the main thread, so every toast and the
     * skeleton hide are posted to the main looper. A transport failure, a null parse result, a
     * status other than 200 or a month that will not parse each end in the same errorTip toast.
     */
    private void data() throws ParseException {
        //请求参数
        Map<String, String> form = new HashMap<>();
        // Requires at least one stored user: get(0) throws on an empty result, and the cast
        // assumes a User row.
        User user = (User) mDBOpenHelper.getUserData().get(0);
        mAdapter.setUser(user);
        form.put("token", user.getToken());

        String url = Constant.BASEURL + "/signup/infos";
        // Read once here so all four failure paths can use the same effectively-final string
        // inside their lambdas.
        String errorTip = getString(R.string.server_exception_data_request_failed);

        HttpNet.postMap(form, url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(errorTip));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is kept in json and parsed from there.
                String json = response.body().string();
                Gson gson = new Gson();
                RestResult restResult = gson.fromJson(json, RestResult.class);
                if (restResult != null) {
                    // Compares the status field inside the JSON body with 200, not the HTTP
                    // response code.
                    if (restResult.getStatus() == HttpURLConnection.HTTP_OK) {

                        try {
                            parseListJson(restResult);
                            // The application-wide course refresh flag is cleared only after the
                            // list has been parsed without error.
                            JtwxApplication.getInstance().setCourseFlush(false);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // 骨架屏隐藏
                                    skeletonScreen.hide();
                                }
                            });
                        } catch (ParseException e) {
                            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(errorTip));
                        }
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(errorTip));
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(errorTip));
                }
            }
        });
    }

    /**
     * Copies every server entry into coursesMaps, keeping the original order. Entries whose
     * course.courseType contains SAFETYLEARNING are extended first with "progress",
     * "examinationPassed" and "dueDate", each derived from the current month. A ParseException
     * from a month string propagates to data(), which shows errorTip. If the fragment is no longer
     * attached to an activity, the result is dropped.
     */
    private void parseListJson(RestResult restResult) throws ParseException {
        ArrayList<LinkedTreeMap<String, Object>> coursesMaps = new ArrayList<>();
        final ArrayList<LinkedTreeMap<String, Object>> values =
                (ArrayList<LinkedTreeMap<String, Object>>) restResult.getData();
        for(int i=0;i<values.size();i++){
            LinkedTreeMap<String, Object> treeMaps = values.get(i);
            // Substring match, so any courseType containing SAFETYLEARNING qualifies; an entry
            // without a "course" map or without a courseType throws a NullPointerException.
            if(((LinkedTreeMap<String, Object>)treeMaps.get("course")).get("courseType").toString().indexOf("SAFETYLEARNING") != -1){
                // 遍历进度
                if(treeMaps.containsKey("monthlyProgresses") && treeMaps.get("monthlyProgresses") != null){
                    ArrayList<LinkedTreeMap<String, Object>> monthlyProgresses = (ArrayList<LinkedTreeMap<String, Object>>) treeMaps.get("monthlyProgresses");
                    // Stays 0 when no monthly entry matches the current month.
                    Double progress = 0d;
                    for (LinkedTreeMap<String, Object> monthlyProgress : monthlyProgresses) {
                        // 课程月份
                        String month = monthlyProgress.get("month").toString();
                        // The current month is formatted as yyyy-MM in the device's default time
                        // zone and must equal the server's month string exactly; a value carrying
                        // a day part would never match.
                        String yearAndMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
                        if (yearAndMonth.equals(month)) {
                            // Gson stores JSON numbers inside a LinkedTreeMap as Double, which is
                            // why this cast holds.
                            progress = (Double) monthlyProgress.get("progress");
                            break;
                        }
                    }
                    treeMaps.put("progress", progress);
                }
                // 遍历月份
                if(treeMaps.containsKey("signUpMonths") && treeMaps.get("signUpMonths") != null){
                    ArrayList<LinkedTreeMap<String, Object>> monthlyProgresses = (ArrayList<LinkedTreeMap<String, Object>>) treeMaps.get("signUpMonths");
                    // Stays false when no entry is for the current month, or when that entry's
                    // flag is null.
                    boolean examinationPassed = false;
                    for (LinkedTreeMap<String, Object> monthlyProgress : monthlyProgresses) {
                        // 课程月份
                        String month = monthlyProgress.get("yearAndMonth").toString().substring(0, 7);
                        String yearAndMonth = new SimpleDateFormat("yyyy-MM").format(new Date());
                        if (yearAndMonth.equals(month)) {
                            if (monthlyProgress.get("examinationPassed") != null) {
                                examinationPassed = (boolean) monthlyProgress.get("examinationPassed");
                            }
                            break;
                        }
                    }
                    treeMaps.put("examinationPassed", examinationPassed);
                }
                // 遍历月份
                if(treeMaps.containsKey("signUpMonths") && treeMaps.get("signUpMonths") != null){
                    ArrayList<LinkedTreeMap<String, Object>> monthlyProgresses = (ArrayList<LinkedTreeMap<String, Object>>) treeMaps.get("signUpMonths");
                    // Starts from the last entry and then scans all of them, so dueDate is the
                    // latest month whatever order the server sends. For example, months parsed in
                    // the order later, latest, earlier still yield the latest.
                    String maxYearAndMonth = monthlyProgresses.get(monthlyProgresses.size() - 1).get("yearAndMonth").toString().substring(0, 7);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                    Date maxDate = sdf.parse(maxYearAndMonth);
                    for (LinkedTreeMap<String, Object> monthlyProgress : monthlyProgresses) {
                        // 课程月份
                        String month = monthlyProgress.get("yearAndMonth").toString().substring(0, 7);
                        Date time = sdf.parse(month);
                        if (time.getTime() > maxDate.getTime()) {
                            maxDate = time;
                        }
                    }
                    treeMaps.put("dueDate", sdf.format(maxDate));
                }
            }
            // Entries that are not safety-learning are added unchanged.
            coursesMaps.add(treeMaps);
        }
        //让界面更新
        //设置主线程
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(() ->{
            //清空集合
            courses.clear();
            //集合赋值
            courses.addAll(coursesMaps);
            mAdapter.notifyDataSetChanged();//刷新适配器

            // With items, the empty view is hidden. With none, the refresh layout is hidden and
            // courseNone is shown in its place.
            if(mAdapter.getItemCount() > 0) {
                courseNone.setVisibility(View.GONE);
                parentPanel.setClickable(true);
            } else {
                smartRefreshLayout.setVisibility(View.GONE);
                courseNone.setVisibility(View.VISIBLE);
                courseNone.setClickable(true);
            }
        });
    }

    /**
     * 创建无法手动取消的进度框
     *
     */
    public void showProgressDialogNotCancleable(String title, String message) {
        // The first call creates an indeterminate dialog that cannot be cancelled. Later calls
        // replace the title and message only while the dialog is showing; a hidden dialog is shown
        // again with its old text.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getContext(), title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        //切不可点击取消
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 关闭正在显示的进度框
     */
    public void hideProgressDialog() {
        // Safe to call when no dialog was ever created or it is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
