/*
 * Binds a list of enrollment maps parsed by Gson to course rows, reading the course name, id and
 * progress from nested maps whose numbers arrive as Double. Rows whose course type contains
 * SAFETYLEARNING also show the exam result and due date when present, and they get a renew button.
 * Study opens the course study screen. Renew checks for unpaid orders on a background thread, then
 * on the UI thread either points to the order list or opens the renewal screen. The fragment
 * starts screens and owns the progress dialog, the activity supplies strings and the UI thread,
 * and setUser must run before any renew.
 */
package com.allanix.jtwx.recyclerView;

import com.allanix.jtwx.utils.Constant;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.mycourse.CourseFragment;
import com.allanix.jtwx.ui.future.CourseTostudyActivity;
import com.allanix.jtwx.ui.future.OrderActivity;
import com.allanix.jtwx.ui.future.RenewOrderActivity;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的课程列表：每个报名一行，显示课程名称和学习进度；安全学习课程另显示本月考试情况和有效期，
 * 并可续费。“去学习”进入课程学习页面。
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {
    /**
     * Used to start screens and to show or hide the progress dialog; activity is used for strings,
     * dialogs and posting back to the UI thread.
     */
    private final CourseFragment fragment;
    private final Activity activity;
    /**
     * Held by reference, so getItemCount follows changes the caller makes to this list; the caller
     * must notify the adapter after such changes.
     */
    private final ArrayList<LinkedTreeMap<String, Object>> localDataSet;
    /**
     * Set through setUser; renew reads its token, so it must be set before a renew button is
     * tapped.
     */
    private User user;

    public CourseAdapter(CourseFragment fragment, Activity activity, ArrayList<LinkedTreeMap<String, Object>> localDataSet) {
        this.fragment = fragment;
        this.activity = activity;
        this.localDataSet = localDataSet;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView courseName;
        private final ProgressBar progressBar;
        private final TextView progress;
        private final TextView exam;
        private final TextView dueDate;
        private final Button renew;
        private final Button study;

        public ViewHolder(View view) {
            super(view);
            courseName = view.findViewById(R.id.course_item_name);
            progressBar = view.findViewById(R.id.course_item_progress_bar);
            progress = view.findViewById(R.id.course_item_progress);
            exam = view.findViewById(R.id.course_item_exam);
            dueDate = view.findViewById(R.id.course_item_due);
            renew = view.findViewById(R.id.course_item_renew);
            study = view.findViewById(R.id.course_item_study);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.course_row_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LinkedTreeMap<String, Object> signUp = localDataSet.get(position);
        final LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) signUp.get("course");
        final String courseName = course.get("discription").toString();
        // Gson parses untyped JSON numbers as Double, so ids are cast to Double and truncated to
        // int; a missing or non-numeric cid throws here.
        final int courseId = ((Double) course.get("cid")).intValue();
        // 安全学习课程按月报名，进度、考试和有效期由CourseFragment按当前月份算好放入
        boolean safetyLearning = course.get("courseType").toString().indexOf("SAFETYLEARNING") != -1;

        holder.courseName.setText(courseName);

        // 进度为0~1的小数，显示为百分比
        double progress = signUp.get("progress") != null ? (Double) signUp.get("progress") : 0d;
        // For progress 0.456 this rounds 45.6 to 46; values above 1 are capped at 100, and a
        // missing progress shows 0%.
        int percent = (int) Math.min(100, Math.round(progress * 100));
        holder.progressBar.setProgress(percent);
        holder.progress.setText(activity.getString(R.string.rate_of_learning) + "：" + percent + "%");

        // Every branch sets visibility explicitly because holders are reused between
        // safety-learning rows and other courses.
        if (safetyLearning && signUp.get("examinationPassed") != null) {
            boolean examinationPassed = (Boolean) signUp.get("examinationPassed");
            holder.exam.setText(activity.getString(examinationPassed ? R.string.pass_the_exam : R.string.fail_the_exam));
            holder.exam.setVisibility(View.VISIBLE);
        } else {
            holder.exam.setVisibility(View.GONE);
        }
        if (safetyLearning && signUp.get("dueDate") != null) {
            // The due date is passed as text into the course_valid_until format string.
            holder.dueDate.setText(activity.getString(R.string.course_valid_until, signUp.get("dueDate").toString()));
            holder.dueDate.setVisibility(View.VISIBLE);
        } else {
            holder.dueDate.setVisibility(View.GONE);
        }

        holder.study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CourseTostudyActivity.class);
                Bundle bundle = new Bundle();
                // The id is sent as a string built from the int, so 12 arrives as "12" rather than
                // "12.0".
                bundle.putString("courseId", String.valueOf(courseId));
                intent.putExtras(bundle);
                fragment.startActivity(intent);
            }
        });

        if (safetyLearning) {
            holder.renew.setVisibility(View.VISIBLE);
            holder.renew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enrollment id is read from the row's map at tap time.
                    int signUpId = ((Double) signUp.get("sid")).intValue();
                    renew(signUpId, courseId, courseName);
                }
            });
        } else {
            holder.renew.setVisibility(View.GONE);
            // Clearing the listener keeps a reused holder from renewing the course it showed
            // before.
            holder.renew.setOnClickListener(null);
        }
    }

    /**
     * 续费：先检查该课程是否有未支付的订单，有则提示去支付，没有则进入续费下单页面
     */
    private void renew(final int signUpId, final int courseId, final String courseName) {
        // The dialog cannot be cancelled, so the user waits until the UI-thread callback hides it,
        // whatever the outcome.
        fragment.showProgressDialogNotCancleable("", activity.getString(R.string.loading));
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> param = new HashMap<>();
                param.put("courseId", courseId);
                param.put("token", user.getToken());
                // A blocking network call, so it runs off the main thread, and its result is used
                // only inside runOnUiThread.
                RestResult restResult = HttpNet.getMapRequest(param, Constant.BASEURL + "/order/orderCheckingBeforeEnrollmentByCourseId");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideProgressDialog();
                        // A missing response or any status other than 200 is reported with a toast
                        // and ends the flow.
                        if (restResult == null || restResult.getStatus() != 200) {
                            ToastUtil.showToast(activity.getString(R.string.server_exception_data_request_failed));
                            return;
                        }
                        LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) restResult.getData();
                        // With unpaid orders, the dialog's only button opens the order list with
                        // status 1 instead of starting a new renewal.
                        if ((Boolean) data.get("hasUnpaidOrders")) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.reminder))
                                    .setMessage(activity.getString(R.string.no_pay_order))
                                    .setNegativeButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(activity, OrderActivity.class);
                                            intent.putExtra("status", 1);
                                            fragment.startActivity(intent);
                                        }
                                    })
                                    .create().show();
                        } else {
                            // RenewOrderActivity从data中读取课程名称、报名id和课程id
                            HashMap<String, Object> data1 = new HashMap<>();
                            data1.put("selectCourse", courseName);
                            data1.put("signUpId", String.valueOf(signUpId));
                            data1.put("courseId", String.valueOf(courseId));
                            Intent intent = new Intent(activity, RenewOrderActivity.class);
                            Bundle bundle = new Bundle();
                            // HashMap is Serializable, so the whole map travels in the bundle
                            // under the key data.
                            bundle.putSerializable("data", (Serializable) data1);
                            intent.putExtras(bundle);
                            fragment.startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }

    public void setUser(User user) {
        this.user = user;
    }
}
