/*
 * Shows the description of one training course, chosen by the string id in the "course" extra, and
 * runs sign-up from that screen. Tapping the sign-up button first sends quick-registered visitors
 * to the profile editor. Otherwise it asks the server whether the user has unpaid orders or an
 * existing sign-up for the course, and opens the order list, the study screen, or signUpNow, which
 * maps the id to a name and category and opens the city picker or order placement. The courseId
 * field is the shared state: onCreate fills it from the intent, the click handler reads it, and
 * changeTextView can replace it with the id the server returns. Each request takes the token from
 * the first stored user row.
 */
package com.allanix.jtwx.ui.future;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.Maps;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.utils.Constant;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class CourseDetailActivity extends Hilt_CourseDetailActivity {

    /**
     * Static, so these values are shared by every instance of the screen and outlive a single
     * activity; only layout is written in the code here, recording which content layout onCreate
     * chose.
     */
    private static int layout, course, flag;
    private TextView coursetext, coursetitle, signUpNotice;
    private LinearLayout noticeLinearLayout;
    private ImageView backImageView;
    private CourseType courseType;
    private Button toSignup;
    /**
     * Starts empty; onCreate replaces courseId with the intent's "course" value, and
     * changeTextView may later overwrite it with the server's id.
     */
    private String selectCourse = "";
    private String courseId = "";
    @Inject
    DBOpenHelper mDBOpenHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Integer select;
        Intent intent = getIntent();
        if (intent.hasExtra("courseType")) {
            this.courseType = (CourseType) intent.getSerializableExtra("courseType");
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getString gives null when the key is absent; in that case onCreate returns
            // before any layout is set, leaving the activity with no content.
            courseId = bundle.getString("course");
            if (courseId == null) {
                return;
            }
            if (bundle.containsKey("layout")) {
                select = bundle.getInt("layout");
            }else{
                select = Integer.valueOf(-1);
            }
        }else{
            select = Integer.valueOf(-1);
        }
        // Only layout id 1 selects course_detail1. A missing bundle or missing "layout" key falls
        // through to course_detail2, and only that branch looks up the title, text, notice and
        // button views.
        if (select.intValue() == 1) {
            layout = R.layout.course_detail1;
            setContentView(R.layout.course_detail1);
        } else {
            layout = R.layout.course_detail2;
            setContentView(R.layout.course_detail2);
            coursetitle = findViewById(R.id.textView12);
            coursetext = findViewById(R.id.textView14);
            signUpNotice = findViewById(R.id.textView16);
            noticeLinearLayout = findViewById(R.id.noticeLinearLayout);
            toSignup = findViewById(R.id.buttonSignUpNow);
        }

        // Created here but not shown; showProgressDialog and hideProgressDialog reuse this
        // instance later.
        progressDialog = new ProgressDialog(this);

        backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Ids 29, 30 and 44 are continuing-education courses: they also show the sign-up notice
        // and load the open areas. Ids 31 to 35 only set a title and text, and any other id leaves
        // the layout's own texts in place.
        if (courseId.equals(String.valueOf(29))) {//道路运输驾驶员
            coursetitle.setText(getString(R.string.continuing_education_passenger_freight_drivers));
            coursetext.setText(getString(R.string.continuing_education_passenger_freight_drivers_text));
            // The notice resource is used as a format string with 6 filled in.
            String content = String.format(getString(R.string.sign_up_notice_1), 6);
            signUpNotice.setText(content);
            noticeLinearLayout.setVisibility(View.VISIBLE);
            OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadOpenArea(mDBOpenHelper, this);
        } else if (courseId.equals(String.valueOf(30))) {
            coursetitle.setText(getString(R.string.taxi_driver_continuing_education));
            coursetext.setText(getString(R.string.taxi_driver_continuing_education_text));
            String content = String.format(getString(R.string.sign_up_notice_1), 6);
            signUpNotice.setText(content);
            noticeLinearLayout.setVisibility(View.VISIBLE);
            OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadOpenArea(mDBOpenHelper, this);
        } else if (courseId.equals("31")) {
            coursetitle.setText(getString(R.string.freight_qualification_examination_exercise));
            coursetext.setText(getString(R.string.practice_professional_qualification_examination_texthy));
        } else if (courseId.equals("32")) {
            coursetitle.setText(getString(R.string.practice_of_passenger_transport_qualification_examination));
            coursetext.setText(getString(R.string.practice_professional_qualification_examination_textky));
        } else if (courseId.equals("33")) {
            coursetitle.setText(getString(R.string.practice_of_qualification_examination_for_dangerous_goods_transportation));
            coursetext.setText(getString(R.string.practice_professional_qualification_examination_textwxp));
        } else if (courseId.equals("34")) {
            coursetitle.setText(getString(R.string.taxi_qualification_examination_exercise));
            coursetext.setText(getString(R.string.practice_professional_qualification_examination_textczc));
        } else if (courseId.equals("35")) {
            coursetitle.setText(getString(R.string.practice_of_online_car_hailing_qualification_examination));
            coursetext.setText(getString(R.string.practice_professional_qualification_examination_textwyc));
        } else if (courseId.equals(String.valueOf(44))) {//危险货物
            coursetitle.setText(getString(R.string.danger_continue_education));
            coursetext.setText(getString(R.string.continuing_education_danger_text));
            String content = String.format(getString(R.string.sign_up_notice_1), 6);
            signUpNotice.setText(content);
            noticeLinearLayout.setVisibility(View.VISIBLE);
            OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadOpenArea(mDBOpenHelper, this);
        }

        // The click captures the courseId field as it is at tap time. The quick-register check
        // runs first, and the order check's boolean result is not used.
        toSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIsQuickRegister()){
                    return;
                }
                orderCheckingBeforeEnrollmentByCourseId(courseId).booleanValue();

            }
        });

    }

    public void selectCourse(View view) {
        int id = view.getId();
        Boolean isUnReachable = false;

    }

    //立即报名
    public void signUpNow(String courseId) {
        // Each known id is mapped to a display name, a category from Constant.COURSE_TYPE_LIST and
        // a flag. Ids 27, 41 and 42 get index 0 and flag 1; ids 29, 30 and 44 get index 1 and flag
        // 2; ids 31 to 35 get index 2 and flag 3. For example, "33" yields the dangerous-goods
        // name, courseType[2] and flag 3.
        String[] courseType = Constant.COURSE_TYPE_LIST;
        Integer[] examtypeOfPracticeOfProfessionalQualificationExamination = {1, 2, 3};
        String selectCourse = "";
        String courseName = "";
        // courseId must be one of the listed ids; for any other, flag stays null and the
        // flag.intValue() calls below throw on unboxing.
        Integer flag = null;
        if (courseId == null) {
            return;
        }

        if (courseId.equals(String.valueOf(27))) {
            selectCourse = getString(R.string.training_of_passenger_transport_enterprises);
            courseName = courseType[0];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[0];
        } else if (courseId.equals(String.valueOf(41))) {
            selectCourse = getString(R.string.freight_enterprise_training);
            courseName = courseType[0];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[0];
        } else if (courseId.equals(String.valueOf(42))) {
            selectCourse = getString(R.string.training_for_dangerous_goods_transportation_enterprises);
            courseName = courseType[0];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[0];
        } else if (courseId.equals(String.valueOf(29))) {
            selectCourse = getString(R.string.road_transport_driver);
            courseName = courseType[1];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[1];
        } else if (courseId.equals(String.valueOf(30))) {//出租车继续教育
            selectCourse = getString(R.string.taxi_driver_continuing_education);
            courseName = courseType[1];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[1];
        } else if (courseId.equals("31")) {
            selectCourse = getString(R.string.cargo_transportation);
            courseName = courseType[2];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[2];
        } else if (courseId.equals("32")) {
            selectCourse = getString(R.string.passenger_transportation);
            courseName = courseType[2];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[2];
        } else if (courseId.equals("33")) {
            selectCourse = getString(R.string.transportation_of_dangerous_goods);
            courseName = courseType[2];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[2];
        } else if (courseId.equals("34")) {
            selectCourse = getString(R.string.texi);
            courseName = courseType[2];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[2];
        } else if (courseId.equals("35")) {
            selectCourse = getString(R.string.online_car_hailing);
            courseName = courseType[2];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[2];
        } else if (courseId.equals(String.valueOf(44))) {
            selectCourse = getString(R.string.danger_continue_education);
            courseName = courseType[1];
            flag = examtypeOfPracticeOfProfessionalQualificationExamination[1];//危险品运输
        }

        //继续教育课程先选择城市
        if (courseId.equals(String.valueOf(29)) || courseId.equals(String.valueOf(44)) || courseId.equals(String.valueOf(30))) {
            Intent intent = new Intent(this, ChooseCityActivity.class);
            Bundle bundle = new Bundle();
            Map<String, Object> data = new HashMap();
            data.put("course", courseName);
            data.put("selectCourse", selectCourse);
            data.put("flag", flag.intValue());
            data.put("courseId", courseId);
            // HashMap implements Serializable, so this cast always succeeds.
            bundle.putSerializable("data", (Serializable) data);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, PlaceOrderActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("course", courseName);
            bundle.putString("selectCourse", selectCourse);
            bundle.putInt("flag", flag.intValue());
            bundle.putString("courseId", courseId);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //课程id查询课程是否开放
    private boolean getcourse() {

        // getcourse returns true only for status 200. Status 500 or a null result shows a toast
        // and returns false; any other status returns false without a message.
        Map<String, Object> params = new HashMap<>();
        // Requires at least one stored user row; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        ArrayList<User> userData = new DBOpenHelper(JtwxApplication.getInstance()).getUserData();
        User user = userData.get(0);
        params.put("token", user.getToken());
        // Strips ".0" so an id such as "29.0" parses as 29. Ids copied from Gson's untyped maps
        // arrive as doubles in that form.
        int courseTypeValue = Integer.parseInt(courseId.replace(".0", ""));
        params.put("courseId", courseTypeValue);
        RestResult restResult = HttpNet.postMapRequest(params, Constant.BASEURL + "/course/get");
        if (restResult != null) {
            if (restResult.getStatus() == 500) {
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
            if (restResult.getStatus() == 200) {
                return true;
            }
        }else{
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }
        return false;
    }
    private Boolean orderCheckingBeforeEnrollmentByCourseId(String courseId){
        Boolean hasUnpaidOrders = false;
        Boolean hasSignUpInfos = false;
        Map<String, Object> params= Maps.newHashMap();
        ArrayList<User> userData = new DBOpenHelper(JtwxApplication.getInstance()).getUserData();
        User user = userData.get(0);
        params.put("status", false);
        // Parsing as a double first accepts both "29" and "29.0", giving 29 either way.
        int courseTypeValue = Double.valueOf(courseId).intValue();
        params.put("courseId", courseTypeValue);
        params.put("token", user.getToken());
        RestResult restResult = HttpNet.getMapRequest(params, Constant.BASEURL + "/order/orderCheckingBeforeEnrollmentByCourseId");
        if (restResult != null){
            // Status 500 returns false after closing the dialog and showing a toast. Every other
            // outcome, including a null result or an unexpected status, returns true, even when
            // nothing was opened.
            if (restResult.getStatus() == 500){
                progressDialog.dismiss();
                ToastUtil.showToast( getString(R.string.server_exception_data_request_failed));
                return false;
            }
            if (restResult.getStatus() == 200){
                /**
                 * "hasUnpaidOrders": true,
                 * 		"hasSignUpInfos": true
                 */
                LinkedTreeMap data = (LinkedTreeMap) restResult.getData();
                // Gson reads JSON booleans into Boolean. Both keys must be present, because a null
                // value would throw when unboxed by the if tests below.
                hasUnpaidOrders = (Boolean) data.get("hasUnpaidOrders");
                hasSignUpInfos = (Boolean) data.get("hasSignUpInfos");
                //有未付款订单提示：
                if (hasUnpaidOrders){
                    AlertDialog alertDialog = new AlertDialog.Builder(CourseDetailActivity.this)
                            .setTitle(getString(R.string.reminder))
                            .setMessage(getString(R.string.no_pay_order))
                            .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //订单界面
                                    Intent intent = new Intent(CourseDetailActivity.this, OrderActivity.class);
                                    // OrderActivity receives status 1 as an int extra.
                                    intent.putExtra("status",1);
                                    startActivity(intent);
                                }
                            }).create();
                    alertDialog.show();
                }else if (hasSignUpInfos) {
                    //已有报名信息，跳去学习界面
                    Intent intent = null;
                    Bundle bundle = null;
                    // The study screen gets the same courseId string that was checked, in whatever
                    // form it had.
                    intent = new Intent(this, CourseTostudyActivity.class);
                    bundle = new Bundle();
                    bundle.putString("courseId",courseId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    // No unpaid order and no sign-up yet, so enrolment proceeds with the name,
                    // category and flag mapping.
                    signUpNow(courseId);
                }
            }
        }
        return true;
    }

    //改变课程布局背景
    public Boolean changeTextView(String viewId, String courseType) {
        showProgressDialog("", getString(R.string.loading));
        Resources resources = getResources();
        for (int i = 1; i < 6; i++) {
            // getIdentifier resolves the id by name at run time, so the loop depends on the layout
            // naming these views consecutively.
            TextView textView = (TextView) findViewById(resources.getIdentifier(viewId + i, "id", this.getPackageName()));
            if (textView != null) {
                textView.setBackground(getResources().getDrawable(R.drawable.round_5dp));
                textView.getPaint().setFakeBoldText(false);
                textView.setTextColor(Color.parseColor("#7a7a7a"));
            } else {
                break;
            }
        }

        Map<String, Object> param = new HashMap<>();
        param.put("status", false);
        param.put("courseType", courseType);
        ArrayList<User> userData = new DBOpenHelper(JtwxApplication.getInstance()).getUserData();
        User user = userData.get(0);
        String token = user.getToken();
        param.put("token", token);
        RestResult restResult = HttpNet.getMapRequest(param, Constant.BASEURL + "/order/checkOrderByCourseType");
        if(restResult!=null){
            if (restResult.getStatus() == 500) {
                progressDialog.dismiss();
                ToastUtil.showToast( getString(R.string.server_exception_data_request_failed));
            }
            if (restResult.getStatus() == 200) {
                LinkedTreeMap data = (LinkedTreeMap) restResult.getData();
                // Overwrites the courseId field used by later sign-up checks. A numeric JSON value
                // comes back from Gson as a Double, so the string takes the form "29.0", which
                // getcourse and orderCheckingBeforeEnrollmentByCourseId both accept.
                this.courseId = data.get("courseId").toString();
                // allowOrder must be present; a null would throw when unboxed by the if below.
                Boolean allowOrder = (Boolean) data.get("allowOrder");//true:允许下单,false不允许下单
                if (allowOrder) {
                    hideProgressDialog();//关闭加载动画
                    return true;
                }
            }
        }
        hideProgressDialog();
        return false;
    }
    //判断游客
    private Boolean checkIsQuickRegister(){
        // User.infoStatus is static, shared app-wide state. The literal comparison also handles a
        // null status, which counts as a full user.
        if(User.infoStatus!=null && User.infoStatus.equals("QUICK_REGIST")){
            Intent intent = new Intent(CourseDetailActivity.this, InformationEditActivity.class);
            startActivity(intent);
            // Returning true makes the sign-up click stop before any server check.
            return true;
        }
        return false;
    }

    /**
     * Null-safe, and it dismisses only a dialog that is showing, so it may be called on any path.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Title and message are applied only when the dialog is first created or is already on screen;
     * in every case the dialog is then shown and can be cancelled by a touch outside it.
     */
    public void showProgressDialog(String title, String msg) {


        if (progressDialog == null) {
            // This ProgressDialog.show overload creates and displays an indeterminate dialog that
            // is not cancelable, before the touch-outside setting below changes that.
            progressDialog = ProgressDialog.show(this, title, msg, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen explicitly, and the key is still passed to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CourseDetailActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
