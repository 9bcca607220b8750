/*
 * Shows the safety-learning course screen, where the user picks one of four tabs (ysqyaqjypx1 to
 * ysqyaqjypx4) and then signs up. selectCourse passes the tab's course-type name to
 * changeTextView. changeTextView resets every tab's style and stores the matching courseId, and
 * selectCourse then highlights the tapped tab. signUpNow stops quick-registered users, then sends
 * courseId and the stored token to the order-check endpoint. Depending on the answer, it opens the
 * order list, the course study screen or order placement, finishing this screen. The static course
 * and flag values come from the launching intent and are passed on to PlaceOrderActivity.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.Maps;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class CourseDetailOfSafetyLearnActivity extends BaseActivity {

    private ImageView backImageView;
    private ProgressDialog progressDialog;

    /**
     * Label text of the tapped tab; it is passed to PlaceOrderActivity.
     */
    private String selectCourse = "";
    //两个参数用于跳转到支付页面
    private static String course = "";
    /**
     * Static, like course, so the values stay across instances until a launch with extras
     * overwrites them.
     */
    private static int flag = 0;
    private static int layout = 0;
    /**
     * Empty until a tab is chosen; signUpNow refuses to proceed while it is empty.
     */
    private String courseId = "";
    /**
     * Holds the course-type name of the last chosen tab.
     */
    private String courseType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        //接受课程的信息
        if(bundle != null){

            // Bundle.getString returns null when the key is absent. If there are no extras at all,
            // the previous static values remain.
            course = bundle.getString("course");
            flag = bundle.getInt("layout");

        }
        layout = R.layout.course_detail_of_safety_learn;
        setContentView(R.layout.course_detail_of_safety_learn);
        progressDialog = new ProgressDialog(CourseDetailOfSafetyLearnActivity.this);
        backImageView = (ImageView)findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Maps the tapped tab id to a course-type name. changeTextView returns true for each of the
     * four, so any of these tabs gets highlighted; other ids change nothing.
     */
    public void selectCourse(View view){
        Boolean changeFlag = false;
        switch (view.getId()) {
            case R.id.ysqyaqjypx1:
                changeFlag = changeTextView("ysqyaqjypx","SAFETYLEARNING");
                break;
            case R.id.ysqyaqjypx2:
                changeFlag = changeTextView("ysqyaqjypx","FREIGHT_QUALIFICATION_SAFETYLEARNING");
                break;
            case R.id.ysqyaqjypx3:
                changeFlag = changeTextView("ysqyaqjypx","DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING");
                break;
            case R.id.ysqyaqjypx4:
                changeFlag = changeTextView("ysqyaqjypx","SAFE_TAXI_SAFETYLEARNING");
                break;
        }
        // Styling must come after changeTextView, which has just reset every tab, including this
        // one, to the plain style.
        if(changeFlag){
            ((TextView)view).setBackground(getResources().getDrawable(R.drawable.button_round_outline_textview));
            TextPaint tp = ((TextView)view).getPaint();
            tp.setFakeBoldText(true);
            ((TextView)view).setTextColor(Color.parseColor("#3291f8"));
            selectCourse = ((TextView)view).getText().toString();
        }


    }

    /**
     * 判断是否是快速注册 && 弹出信息填写界面
     */
    private Boolean checkIsQuickRegister(){
        if(null != User.infoStatus && User.infoStatus.equals("QUICK_REGIST")){
            Intent intent = new Intent(this,InformationEditActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }

    public void signUpNow(View v) {
        // Quick-registered users are sent to the information-edit screen and sign-up stops here.
        if(checkIsQuickRegister()){
            return;
        }
        // An empty courseId means no tab was chosen, so a toast asks the user to pick one.
        if(!courseId.equals("")) {
            showProgressDialog("", getString(R.string.loading));
            Map<String, Object> map = Maps.newHashMap();
            map.put("courseId", courseId);
            DBOpenHelper dbOpenHelper = null;
            dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
            List<User> userList = dbOpenHelper.getUserData();
            User user = userList.get(0);
            map.put("token", user.getToken());
            String url = Constant.BASEURL + "/order/orderCheckingBeforeEnrollmentByCourseId";
            RestResult restResult = HttpNet.getMapRequest(map, url);
            // Covers a null result and any status other than 200 or 500; the 500 case is handled
            // separately below.
            if (restResult == null || (restResult.getStatus() != 200 && restResult.getStatus() != 500)) {
                hideProgressDialog();
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
            if (restResult != null) {
                if (restResult.getStatus() == 500) {
                    progressDialog.dismiss();
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                }
                if (restResult.getStatus() == 200) {

                    // Both flags are unboxed in the if tests, so a missing key throws a
                    // NullPointerException.
                    LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) restResult.getData();
                    Boolean hasUnpaidOrders = (Boolean) data.get("hasUnpaidOrders");
                    Boolean hasSignUpInfos = (Boolean) data.get("hasSignUpInfos");
                    if (hasUnpaidOrders) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(CourseDetailOfSafetyLearnActivity.this)
                                .setTitle(getString(R.string.reminder))
                                .setMessage(getString(R.string.no_pay_order))
                                .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent in = new Intent(CourseDetailOfSafetyLearnActivity.this, OrderActivity.class);
                                        in.putExtra("status", 1);
                                        hideProgressDialog();
                                        startActivity(in);
                                        // Finishing after the start means back navigation does not
                                        // return to this screen.
                                        finish();
                                    }
                                });
                        dialog.create().show();
                    } else {
                        if (hasSignUpInfos) {

                            // A course type returned by the server overrides the local selection.
                            // valueOf throws for an unknown name, and a known type outside the
                            // four leaves courseId as selected.
                            if(data.containsKey("courseType")){
                                CourseType courseType = CourseType.valueOf((String)data.get("courseType"));
                                if(CourseType.SAFETYLEARNING.equals(courseType)){
                                    courseId = "27";
                                }else if(CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING.equals(courseType)){
                                    courseId = "41";
                                }else if(CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING.equals(courseType)){
                                    courseId = "42";
                                }else if(CourseType.SAFE_TAXI_SAFETYLEARNING.equals(courseType)){
                                    courseId = "53";
                                }
                            }

                            Intent in = new Intent(CourseDetailOfSafetyLearnActivity.this, CourseTostudyActivity.class);
                            // The course id is passed as a String extra.
                            in.putExtra("courseId", courseId);
                            hideProgressDialog();
                            startActivity(in);
                            finish();
                        } else {
                            hideProgressDialog();
                            // Order placement receives the launch-time course and flag together
                            // with the selected label and id.
                            Intent intent = new Intent(CourseDetailOfSafetyLearnActivity.this, PlaceOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("course", course);
                            bundle.putString("selectCourse", selectCourse);
                            bundle.putInt("flag", flag);
                            bundle.putString("courseId", courseId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        }else{
            Toast.makeText(CourseDetailOfSafetyLearnActivity.this,getString(R.string.select_one_course),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the style of the views with ids layout+1 to layout+5, stopping at the first missing
     * id. It then maps the course-type name to its course id and always returns true. An unknown
     * name makes valueOf throw, and a known type outside the four keeps the previous courseId.
     */
    public Boolean changeTextView(String layout, String course){
        Resources resources = getResources();
        for (int i = 1; i < 6; i++) {
            TextView view = (TextView) findViewById(resources.getIdentifier(layout + i, "id", getPackageName()));
            if(view == null){
                break;
            }
            view.setBackground(getResources().getDrawable(R.drawable.round_5dp));//获取本地资源的图片
            TextPaint tp = view.getPaint();
            tp.setFakeBoldText(false);
            view.setTextColor(Color.parseColor("#7a7a7a"));
        }

        CourseType courseType = CourseType.valueOf(course);

        if(CourseType.SAFETYLEARNING.equals(courseType)){
            courseId = "27";
        }else if(CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING.equals(courseType)){
            courseId = "41";
        }else if(CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING.equals(courseType)){
            courseId = "42";
        }else if(CourseType.SAFE_TAXI_SAFETYLEARNING.equals(courseType)){
            courseId = "53";
        }
        // Stores the raw name, not the enum.
        this.courseType = course;
        return true;
    }

    public void hideProgressDialog(){
        if(progressDialog != null  && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses the dialog when it exists; setCanceledOnTouchOutside(true) lets a tap outside close
     * it.
     */
    public void showProgressDialog(String title,String msg){
        if( progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, msg, true, false);
        }else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }

        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Closes the screen on back and still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
