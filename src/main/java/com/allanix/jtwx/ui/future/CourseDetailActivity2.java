/*
 * Shows the pre-job training course screen, where the user picks one of four transport categories
 * and then signs up. The courseType field holds the choice: onCreate sets a default, selectCourse
 * replaces it from the tapped tab, and changeTitleAndIntroductionText and changeSelectView redraw
 * the title, introduction and highlighted tab from it. Sign-up goes through
 * orderCheckingBeforeEnrollmentByCourseId. That method sends the selected course id and the stored
 * user's token to the order-check endpoint. Depending on the answer, it opens the unpaid-orders
 * list, the course study screen or order placement. The show/hide helpers share the single
 * progressDialog field.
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
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class CourseDetailActivity2 extends Hilt_CourseDetailActivity2 {

    private ImageView backImageView;
    private ProgressDialog progressDialog;
    private TextView introductionTextView;
    private TextView titleTextView;
    /**
     * 用户选中的课程
     */
    private CourseType courseType;
    private static int layout = 0;
    private TextView signUpNotice;
    @Inject
    DBOpenHelper mDBOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = R.layout.course_detail5;
        setContentView(R.layout.course_detail5);
        // Created here but not shown; because the field is then non-null, showProgressDialog
        // reuses this instance instead of building a new one.
        progressDialog = new ProgressDialog(CourseDetailActivity2.this);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTextView = findViewById(R.id.titleTextView);
        introductionTextView = findViewById(R.id.introductionTextView);
        //默认课程是（从业资格考试上岗培训）
        courseType = CourseType.PRE_JOB_TRAINING;
        // courseType must already be set before this call, otherwise the method returns early and
        // the title and introduction keep their layout text.
        changeTitleAndIntroductionText();
        // Highlights the first tab so the initial style matches the default course.
        changeSelectView(findViewById(R.id.kyTextView));
    }

    /**
     * Handles a tap on one of the four course tabs by mapping the tapped view's id to a
     * CourseType; any other id leaves courseType and the screen unchanged.
     */
    public void selectCourse(View view) {
        // Opens the information-edit screen for quick-registered users; the tab change below runs
        // in either case.
        checkIsQuickRegister();


        // Stays false for an unknown view id, so nothing is redrawn.
        Boolean changeFlag = false;
        switch (view.getId()) {
            case R.id.kyTextView:
                changeFlag = true;
                courseType = CourseType.PRE_JOB_TRAINING;
                break;
            case R.id.hyTextView:
                changeFlag = true;
                courseType = CourseType.PRE_JOB_TRAINING_FREIGHT;
                break;
            case R.id.wxpTextView:
                changeFlag = true;
                courseType = CourseType.PRE_JOB_TRAINING_DANGEROUS_GOODS;
                break;
            case R.id.czcTextView:
                changeFlag = true;
                courseType = CourseType.PRE_JOB_TRAINING_TAXI;
                break;
        }
        if (changeFlag) {
            changeTitleAndIntroductionText();
            changeSelectView(view);
        }
    }

    /**
     * Builds the title as a category prefix followed by the shared pre-job training text. For
     * PRE_JOB_TRAINING_TAXI, for example, the CHU_ZU_CHE string is placed in front of the
     * pre_job_train string. The matching introduction string is also chosen here.
     */
    private void changeTitleAndIntroductionText() {
        if(courseType == null){
            return;
        }
        // These defaults apply to any courseType outside the four cases: the title has no prefix
        // and the passenger-transport introduction is used.
        String trainStr = getString(R.string.pre_job_train);
        String introductionStr = getString(R.string.ky_pre_job_train_introduction_text);
        switch (courseType){
            case PRE_JOB_TRAINING:
                trainStr = getString(R.string.KE_YUN) + trainStr;
                introductionStr = getString(R.string.ky_pre_job_train_introduction_text);
                break;
            case PRE_JOB_TRAINING_FREIGHT:
                trainStr = getString(R.string.HUO_YUN) + trainStr;
                introductionStr = getString(R.string.hy_pre_job_train_introduction_text);
                break;
            case PRE_JOB_TRAINING_DANGEROUS_GOODS:
                trainStr = getString(R.string.WEI_XIAN_PIN) + trainStr;
                introductionStr = getString(R.string.wxp_pre_job_train_introduction_text);
                break;
            case PRE_JOB_TRAINING_TAXI:
                trainStr = getString(R.string.CHU_ZU_CHE) + trainStr;
                introductionStr = getString(R.string.czc_pre_job_train_introduction_text);
                break;
        }
        titleTextView.setText(trainStr);
        introductionTextView.setText(introductionStr);
    }

    /**
     * Restyles all four tabs on each call. The tab whose id matches view gets the outlined
     * background, bold text and highlight colour; every other tab is reset to the plain style. So
     * when view is one of the four, exactly one tab ends up highlighted.
     */
    private void changeSelectView(View view) {
        List<View> list = new ArrayList<>();
        list.add(findViewById(R.id.kyTextView));
        list.add(findViewById(R.id.hyTextView));
        list.add(findViewById(R.id.wxpTextView));
        list.add(findViewById(R.id.czcTextView));
        for (View i : list) {
            // Matches by id rather than by reference, so any view carrying the same id selects
            // that tab.
            if (view.getId() == ((TextView) i).getId()) {
                ((TextView) i).setBackground(getResources().getDrawable(R.drawable.button_round_outline_textview));
                TextPaint tp = ((TextView) i).getPaint();
                // Fake bold is set on the view's own paint and stays until the else branch clears
                // it on a later call.
                tp.setFakeBoldText(true);
                ((TextView) i).setTextColor(Color.parseColor("#3291f8"));
            } else {
                ((TextView) i).setBackground(getResources().getDrawable(R.drawable.round_5dp));
                TextPaint tp = ((TextView) i).getPaint();
                tp.setFakeBoldText(false);
                ((TextView) i).setTextColor(Color.parseColor("#7a7a7a"));
            }
        }
    }


    /**
     * Sign-up button handler; it delegates the whole check and ignores the returned Boolean.
     */
    public void signUpNow(View v) {
        orderCheckingBeforeEnrollmentByCourseId();
    }

    /**
     * Posts the token and course id to /course/get and returns true only for status 200. A 500
     * status or a null result shows the server-error toast and returns false; any other status
     * returns false with no message.
     */
    private boolean getcourse(){
        HashMap<String, Object> map= new HashMap<>();
        DBOpenHelper dbOpenHelper = null;
        dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = dbOpenHelper.getUserData();
        // Uses the first stored user; if the user table is empty, get(0) throws.
        User user = userList.get(0);
        map.put("token",user.getToken());
        map.put("courseId",CourseType.convertCourseTypeToCourseId(courseType));
        String url = Constant.BASEURL + "/course/get";
        RestResult restResult = HttpNet.postMapRequest(map,url);
        if(restResult != null){
            if(restResult.getStatus() == 500){
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
            if(restResult.getStatus() == 200){
             return true;
            }
        }else {
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }
        return false;
    }

    /**
     * Returns false when the course type has no course id or the server answers 500. Otherwise it
     * returns true, including for a null result or an unexpected status, where nothing is shown.
     */
    private Boolean orderCheckingBeforeEnrollmentByCourseId(){
        Integer courseId = CourseType.convertCourseTypeToCourseId(courseType);
        // A course type without a mapped id sends no request.
        if(courseId == null){
            return false;
        }
        Map<String,Object> map = Maps.newHashMap();
        DBOpenHelper dbOpenHelper = null;
        dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = dbOpenHelper.getUserData();
        User user = userList.get(0);
        Boolean a = false;
        map.put("status",a);
        map.put("courseId", courseId);
        map.put("token",user.getToken());
        String url = Constant.BASEURL + "/order/orderCheckingBeforeEnrollmentByCourseId";
        // GET request carrying status, courseId and token. Its result comes back directly to this
        // method, which runs from the sign-up click handler.
        RestResult restResult = HttpNet.getMapRequest(map,url);
        if(restResult != null) {
            if (restResult.getStatus() == 500) {
                progressDialog.dismiss();
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                return false;
            }
            if (restResult.getStatus() == 200) {
                // The response data is read as a Gson LinkedTreeMap. Both flags are unboxed in the
                // if tests below, so a missing key throws a NullPointerException.
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) restResult.getData();
                Boolean hasUnpaidOrders = (Boolean) data.get("hasUnpaidOrders");
                Boolean hasSignUpInfos = (Boolean) data.get("hasSignUpInfos");
                // Unpaid orders take priority, then an existing sign-up; only when neither applies
                // is a new order started.
                if (hasUnpaidOrders) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(CourseDetailActivity2.this)
                            .setTitle(getString(R.string.reminder))
                            .setMessage(getString(R.string.no_pay_order))
                            .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent in = new Intent(CourseDetailActivity2.this, OrderActivity.class);
                            // Opens the order list with status 1.
                            in.putExtra("status", 1);
                            startActivity(in);
                        }
                    });
                    dialog.create().show();
                } else if (hasSignUpInfos) {
                    Intent in = new Intent(CourseDetailActivity2.this, CourseTostudyActivity.class);
                    Bundle bundle = new Bundle();
                    // The course id is passed as a String in the bundle, not as an Integer.
                    bundle.putString("courseId", courseId.toString());
                    in.putExtras(bundle);
                    startActivity(in);
                } else {
                    if(courseType != null){
                        Intent intent = new Intent(CourseDetailActivity2.this, PlaceOrderActivity.class);

                        // The enum is passed as a Serializable extra under the key "courseType".
                        intent.putExtra("courseType",courseType);

                        startActivity(intent);
                    }else{
                        Toast.makeText(CourseDetailActivity2.this,"请选择一门课程！",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        return true;
    }



    /**
     * Resets the style of the views with ids layout+1 to layout+5, stopping at the first id that
     * does not exist; for example, prefix "ky" looks up ky1, then ky2, and so on. It then asks
     * /order/checkOrderByCourseType whether an order is allowed. It returns true only for status
     * 200 with allowOrder set to true.
     */
    public Boolean changeTextView(String layout,String courseType){
        showProgressDialog("",getString(R.string.loading));
        Resources resources = getResources();
        Boolean result = false;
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
        String path="";
        Map<String, Object> map = new HashMap<String, Object>();
        Boolean a = false;
        map.put("status",a);
        // The course type is sent as a plain name string.
        map.put("courseType", courseType);
        DBOpenHelper dbOpenHelper = null;
        dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = dbOpenHelper.getUserData();

        User user = userList.get(0);
        map.put("token",user.getToken());
        path =Constant.BASEURL + "/order/checkOrderByCourseType";
        RestResult restResult = HttpNet.getMapRequest(map,path);
        if(restResult != null) {
            if (restResult.getStatus() == 500) {
                progressDialog.dismiss();
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
            if (restResult.getStatus() == 200) {
                LinkedTreeMap<String, Object> data = (LinkedTreeMap<String, Object>) restResult.getData();
                Boolean allowOrder = (Boolean) data.get("allowOrder");
                if (allowOrder) {
                    result = true;
                    hideProgressDialog();
                }
            }
        }
        // Runs on every path, so the dialog shown at the start is always closed before returning.
        hideProgressDialog();
        return result;
    }

    /**
     * 判断是否是快速注册 && 弹出信息填写界面
     */
    private Boolean checkIsQuickRegister(){
        // Checks for null before equals, so a null status means not quick-registered.
        if(null != User.infoStatus && User.infoStatus.equals("QUICK_REGIST")){
            Intent intent = new Intent(this,InformationEditActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }


    public void hideProgressDialog() {
        if(progressDialog != null  && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses the existing dialog by updating its title and message; a new one is only created if
     * the field is null.
     */
    public void showProgressDialog(String title,String msg){
        if( progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, msg, true, false);
        }else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }

        // Lets a tap outside the dialog close it, even though it was built as not cancelable.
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
