/*
 * Shows a course detail screen for the course id passed in the "courseId" extra, and on the study
 * button fetches that course from the server's /course/get endpoint. getcourse reads the token of
 * the first stored user, posts it with the course id, then picks the next screen by the returned
 * courseType. Special-action courses go to ExternalCourseActivity, the listed qualification exams
 * go to Hy_Examination_learningActivity with a fixed category code, SP_QUALIFICATION_EXAM goes to
 * LlrCourseChooseActivity, and every other type goes to CourseListActivity. The to* helpers only
 * pack extras and start the next activity, and the progress dialog helpers share one dialog field.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.mycourse.list.CourseListActivity;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.ui.ExternalCourseActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.HashMap;

public class CourseTostudyActivity extends BaseActivity {

    private ImageView backImageView;
    private Button tostudyCourse;
    /**
     * Starts empty and is replaced by the extra; it is kept as text because getcourse parses it as
     * a number that may be in decimal form.
     */
    private String courseId = "";
    /**
     * Created in onCreate, so the null branch of showProgressDialog is reached only when onCreate
     * returned early.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_detail3);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseId = bundle.getString("courseId");
            // An extras bundle without "courseId" makes onCreate return before the dialog is built
            // and before either click listener is attached, so neither button reacts.
            if (courseId == null) {
                return;
            }
        }
        progressDialog = new ProgressDialog(this);
        backImageView = (ImageView) findViewById(R.id.imageView6);
        tostudyCourse = (Button) findViewById(R.id.button);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tostudyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent from the click handler itself, and its boolean result is not
                // read.
                getcourse();
            }
        });
    }

    /**
     * Needs at least one row from getUserData, since entry 0 supplies the token.
     */
    private boolean getcourse(){
        HashMap<String, Object> hashMap = new HashMap<>();
        DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        User bean = (User) dbOpenHelper.getUserData().get(0);
        String token = bean.getToken();
        hashMap.put("token", token);
        // The id text is parsed as a double and truncated, so "12" and "12.0" both send 12.
        hashMap.put("courseId", Double.valueOf(courseId).intValue());

        String url = Constant.BASEURL + "/course/get";
        RestResult msg = HttpNet.postMapRequest(hashMap, url);
        // A null result means no response was obtained, and no toast is shown in that case.
        if (msg != null) {
            // A 500 status also fails the 200 check below, so it reaches the else branch as well.
            if (msg.getStatus() == 500) {
                ToastUtil.showToast(CourseTostudyActivity.this.getString(R.string.server_exception_data_request_failed));
            }
            if (msg.getStatus() == 200) {
                // The price field is divided by 100, so 1500.0 becomes 15.0 and price1 becomes
                // "15.0".
                double price = ((Double) ((LinkedTreeMap) msg.getData()).get("price")) / 100.0;
                String price1 = String.valueOf(price);
                // indexOf(...) == 0 means the type starts with SPECIALACTION; this test runs
                // first, so any type with that prefix goes to the special screen before the
                // exact-match checks below.
                if(((LinkedTreeMap) msg.getData()).get("courseType").toString().indexOf("SPECIALACTION") == 0){
                    tospecialstudy((Double) ((LinkedTreeMap) msg.getData()).get("cid"),
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            ((LinkedTreeMap) msg.getData()).get("courseType").toString());
                }else if (((LinkedTreeMap) msg.getData()).get("courseType").toString().equals("FREIGHT_QUALIFICATION_EXAM")) {
                    // Each exam type maps to a fixed category code for
                    // Hy_Examination_learningActivity; the argument order here is category,
                    // description, id, unlike tospecialstudy and tostudy.
                    toexamstudy("HUOYUN_EXAM",
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            (Double) ((LinkedTreeMap) msg.getData()).get("cid")
                    );
                } else if (((LinkedTreeMap) msg.getData()).get("courseType").toString().equals("PASSENGER_TRAFFIC_QUALIFICATION_EXAM")){
                    toexamstudy("KEYUN_EXAM",
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            (Double) ((LinkedTreeMap) msg.getData()).get("cid")
                    );

                }  else if (((LinkedTreeMap) msg.getData()).get("courseType").toString().equals("ONLINE_RIDE_HAILING_EXAM")) {

                    toexamstudy("WANGYUECHE",
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            (Double) ((LinkedTreeMap) msg.getData()).get("cid")
                    );
                }else if (((LinkedTreeMap) msg.getData()).get("courseType").toString().equals("TAXI_QUALIFICATION_EXAM")) {


                    toexamstudy("CHUZUCHE",
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            (Double) ((LinkedTreeMap) msg.getData()).get("cid")
                    );
                }else if (((LinkedTreeMap) msg.getData()).get("courseType").toString().equals("DG_TRANSPORTATION_QUALIFICATION_EXAM")) {


                    toexamstudy("WEIXIANPIN",
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            (Double) ((LinkedTreeMap) msg.getData()).get("cid")
                    );

                }else if (((LinkedTreeMap) msg.getData()).get("courseType").toString().equals("SP_QUALIFICATION_EXAM")){
                    // No course data is forwarded; the chooser starts with an empty bundle.
                    toqualificationExam();
                }else {
                    // Fallback for every type not matched above, including the safety-learning,
                    // taxi and pre-job types that tostudy sorts further.
                    tostudy((Double) ((LinkedTreeMap) msg.getData()).get("cid"),
                            ((LinkedTreeMap) msg.getData()).get("discription").toString(),
                            ((LinkedTreeMap) msg.getData()).get("courseType").toString());
                }
            } else {
                ToastUtil.showToast("服务器异常，数据请求失败");
            }

        }
        // Always false, whatever the response.
        return false;
    }

    private void toqualificationExam(){
        Intent intent = new Intent(CourseTostudyActivity.this, LlrCourseChooseActivity.class);
        Bundle bundle1 = new Bundle();
        intent.putExtras(bundle1);
        startActivity(intent);
    }

    private void toexamstudy(String category,String questionTitle,Double courseId){
        Intent intent = new Intent(CourseTostudyActivity.this, Hy_Examination_learningActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putString("category", category);
        bundle1.putString("questionTitle", questionTitle);
        // The id is sent as a string here, while tospecialstudy and tostudy send it as an int, so
        // each receiving screen must read the matching type.
        bundle1.putString("courseId", Integer.valueOf(courseId.intValue()).toString());
        intent.putExtras(bundle1);
        startActivity(intent);
    }

    private void tospecialstudy(Double courseId,String questionTitle,String courseType){
        Intent intent = new Intent(CourseTostudyActivity.this, ExternalCourseActivity.class);
        Bundle bundle = new Bundle();
        // The category is the same fixed code for every special-action type; the actual type
        // travels in "courseType".
        bundle.putString("category", "ZHUANXIANGHUOYUN");
        bundle.putString("questionTitle", questionTitle);
        bundle.putInt("courseId", Integer.valueOf(courseId.intValue()));
        bundle.putString("courseType", courseType);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void tostudy(Double courseId,String questionTitle,String courseType){
        Intent intent = new Intent(CourseTostudyActivity.this, CourseListActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putInt("courseId", Integer.valueOf(courseId.intValue()));
        bundle1.putString("courseType", courseType);
        // Category and IS_DANGEROUS_GOODS depend on the type; a type matching none of these
        // branches is sent with only courseId and courseType.
        if (CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING.name().equals(courseType)) {
            bundle1.putString("category", "ZHUANXIANGWEIXIANPIN");
            bundle1.putBoolean("IS_DANGEROUS_GOODS", true);
        } else if (CourseType.SAFETYLEARNING.name().equals(courseType)) {
            bundle1.putString("category", "KEYUN");
            // For the two safety-learning types the flag copies the static
            // User.mustSafeLearningTest instead of a constant.
            bundle1.putBoolean("IS_DANGEROUS_GOODS", User.mustSafeLearningTest);
        } else if (CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING.name().equals(courseType)) {
            bundle1.putString("category", "HUOYUN");
            bundle1.putBoolean("IS_DANGEROUS_GOODS", User.mustSafeLearningTest);
        } else if (CourseType.TAXI.name().equals(courseType)) {
            bundle1.putString("category", CourseType.TAXI.name());
            bundle1.putBoolean("IS_DANGEROUS_GOODS", true);
        } else if (courseType.startsWith("PRE_JOB_TRAINING")) {
            if (CourseType.PRE_JOB_TRAINING.name().equals(courseType)) {
                bundle1.putString("category", "KEYUN_EXAM");
            } else if (CourseType.PRE_JOB_TRAINING_FREIGHT.name().equals(courseType)) {
                bundle1.putString("category", "HUOYUN_EXAM");
            } else if (CourseType.PRE_JOB_TRAINING_DANGEROUS_GOODS.name().equals(courseType)) {
                bundle1.putString("category", "WEIXIANPIN");
            }
            bundle1.putBoolean("IS_DANGEROUS_GOODS", true);
        }
        intent.putExtras(bundle1);
        startActivity(intent);
    }

    public  void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * With an existing dialog that is not showing, the new title and message are not applied and
     * the old text is shown again.
     */
    public  void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        // Lets a touch outside the dialog dismiss it.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed on to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
