/*
 * Shows the taxi continuing-education course page and starts enrolment. onCreate reads the course
 * type and optional study card from the intent, then loads open areas through the injected
 * database helper. Tapping package A or B sets subject to 0 or 1 and restyles the two options and
 * the sign-up button. signUpNow refuses until subject is set, then asks the server whether the
 * user has unpaid orders or existing sign-ups and opens the order list, the study page or the city
 * chooser.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.Maps;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.utils.ApiInterfaceUtils;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil;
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
public class TaxiCourseDetailActivity extends Hilt_TaxiCourseDetailActivity {
  private static int layout;
  //返回按钮
  private ImageView backImageView;
  //报名须知第一句
  private TextView signUpNotice1Text;
  private TextView titleTextView;
  private TextView introductionTextView;

  private ProgressDialog progressDialog;
  /**
   * Hilt assigns this during super.onCreate, so it is ready by the time initData uses it.
   */
  @Inject
  DBOpenHelper mDBOpenHelper;

  //传入数据
  private CourseType courseType;
  //课程类型
  private Integer subject;
  //学习卡内容
  private Integer studycard;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layout = R.layout.course_detail_of_taxi;
    setContentView(R.layout.course_detail_of_taxi);
    Intent intent = getIntent();
    if (intent.hasExtra("courseType"))
      courseType = (CourseType) intent.getSerializableExtra("courseType");
    if (intent.hasExtra("studycard"))
      studycard = (Integer) intent.getSerializableExtra("studycard");

    progressDialog = new ProgressDialog(this);
    backImageView = findViewById(R.id.backImageView);
    backImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    signUpNotice1Text = findViewById(R.id.signUpNotice1Text);
    // The string resource is used as a format pattern with 6 filled into its placeholder.
    String text = String.format(getString(R.string.sign_up_notice_1), 6);
    signUpNotice1Text.setText(text);
    titleTextView = findViewById(R.id.titleTextView);
    introductionTextView = findViewById(R.id.introductionTextView);
    initData();
  }

  public void initData() {
    OpenAreaAndDrivingSchoolsOfReeducationSignUpUtil.loadOpenArea(mDBOpenHelper, this);
  }

  /**
   * 选择课程
   */
  public void selectCourse(View view) {
    // Runs on every tap. It only opens the profile editor for quick-registered users, and its
    // result does not stop the selection below.
    checkIsQuickRegister();
    boolean flag = false;
    int id = view.getId();
    // Views other than the two packages leave subject and the styling unchanged.
    if (id == R.id.APackageTextView) {
      flag = true;
      subject = 0;
    } else if (id == R.id.BPackageTextView) {
      flag = true;
      subject = 1;
    }
    if (flag) {
      changeSelectView(view);
      setButtonAvailable();
    }
  }

  /**
   * Both package views are cast to TextView. The tapped one gets the outline background, bold text
   * and blue colour, and the other is reset to the grey style, so exactly one looks selected.
   */
  private void changeSelectView(View view) {
    List<View> courseTextView = new ArrayList<>();
    courseTextView.add(findViewById(R.id.APackageTextView));
    courseTextView.add(findViewById(R.id.BPackageTextView));
    for (View textView : courseTextView) {
      TextView tv = (TextView) textView;
      if (view.getId() == tv.getId()) {
        tv.setBackground(getResources().getDrawable(R.drawable.button_round_outline_textview));
        tv.getPaint().setFakeBoldText(true);
        tv.setTextColor(Color.parseColor("#3291f8"));
      } else {
        tv.setBackground(getResources().getDrawable(R.drawable.round_5dp));
        tv.getPaint().setFakeBoldText(false);
        tv.setTextColor(Color.parseColor("#7a7a7a"));
      }
    }
  }

  /**
   * Only the background changes; signUpNow still guards on subject being null.
   */
  private void setButtonAvailable() {
    TextView button = findViewById(R.id.button);
    button.setBackground(getResources().getDrawable(R.drawable.button_round_blue));
  }

  /**
   * 立即报名
   */
  public void signUpNow(View view) {
    if (subject == null) {
      ToastUtil.showToast("请先选择课程类型");
      return;
    }
    // The Boolean result is ignored; every outcome is handled inside the call.
    orderCheckingBeforeEnrollmentByCourseId();
  }

  private boolean getCourseByType() {
    return ApiInterfaceUtils.getCourseByType(courseType, subject) != null;
  }

  /**
   * 检查重复报名
   */
  private Boolean orderCheckingBeforeEnrollmentByCourseId() {
    Integer courseId = CourseType.convertCourseTypeToCourseId(courseType);
    // A course type with no id returns false before any request is sent.
    if (courseId == null)
      return false;
    Map<String, Object> param = Maps.newHashMap();
    DBOpenHelper dbOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
    // The first stored user supplies the token; an empty user table makes get(0) throw
    // IndexOutOfBoundsException.
    List<User> users = dbOpenHelper.getUserData();
    User user = users.get(0);
    Boolean status = false;
    param.put("status", status);
    param.put("courseId", courseId);
    param.put("token", user.getToken());
    RestResult restResult = HttpNet.getMapRequest(param, Constant.BASEURL + "/order/orderCheckingBeforeEnrollmentByCourseId");
    if (restResult != null) {
      // A null result, or any status other than 500 or 200, falls through to return true with
      // nothing shown.
      if (restResult.getStatus().intValue() == 500) {
        progressDialog.dismiss();
        ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        return false;
      }
      if (restResult.getStatus().intValue() == 200) {
        RestResult finalRestResult = restResult;
        LinkedTreeMap data = (LinkedTreeMap) finalRestResult.getData();
        // Both flags are unboxed in the conditions below, so a missing key throws
        // NullPointerException.
        Boolean isOrderExists = (Boolean) data.get("hasUnpaidOrders");
        Boolean hasSignUpInfos = (Boolean) data.get("hasSignUpInfos");
        // Unpaid orders take priority over existing sign-ups, and a new enrolment starts only when
        // neither is true.
        if (isOrderExists) {
          //未支付订单
          new AlertDialog.Builder(this)
              .setTitle(getString(R.string.reminder))
              .setMessage(getString(R.string.no_pay_order))
              .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  Intent intent = new Intent(TaxiCourseDetailActivity.this, OrderActivity.class);
                  intent.putExtra("status", 1);
                  startActivity(intent);
                }
              })
              .create().show();
        } else if (hasSignUpInfos) {
          //已报名，跳转已报名的页面
          Intent intent = new Intent(this, CourseTostudyActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("courseId",courseId.toString());
          intent.putExtras(bundle);
          startActivity(intent);
        } else {
          //无待支付和待学习，跳转选择发证地页面
          Intent intent = new Intent(this, ChooseCityActivity.class);
          Bundle bundle = new Bundle();
          // studycard is added only when the intent supplied it; courseId here is the fixed string
          // "30", not the id computed above.
          Map<String, Object> data2 = new HashMap<>();
          if (studycard != null) {
            data2.put("studycard", studycard);
          }
          data2.put("courseType", courseType.name());
          data2.put("subject", subject);
          data2.put("course", "jsyjxzjy");
          data2.put("selectCourse", getString(R.string.taxi_driver_continuing_education));
          data2.put("flag", 2);
          data2.put("courseId", String.valueOf(30));
          bundle.putSerializable("data", (Serializable) data2);
          intent.putExtras(bundle);
          startActivity(intent);
          // Only this branch finishes the page; the other two leave it beneath the screen they
          // open.
          finish();
        }
      }
    }
    return true;
  }

  // 快速注册用户先跳转完善资料页面
  private Boolean checkIsQuickRegister() {
    // infoStatus is a static field on User, so this reflects whatever was last stored there; the
    // null test comes first because equals is called on it.
    if (User.infoStatus != null && User.infoStatus.equals("QUICK_REGIST")) {
      Intent intent = new Intent(this, InformationEditActivity.class);
      startActivity(intent);
      return true;
    }
    return false;
  }

  public void hideProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing() == true) {
      progressDialog.dismiss();
    }
  }

  public void showProgressDialog(String title,String message) {
    // onCreate always assigns progressDialog, so the first branch runs only if this is called
    // before that; otherwise the existing dialog is reused with new text.
    if(progressDialog == null){
      progressDialog = ProgressDialog.show(this, title, message, true, false);
    }
    else {
      progressDialog.setTitle(title);
      progressDialog.setMessage(message);
    }

    // A tap outside the dialog dismisses it.
    progressDialog.setCanceledOnTouchOutside(true);

    progressDialog.show();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    //物理返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The back key finishes the page, and the event is still passed on to the default handling.
      finish();
    }
    return super.onKeyDown(keyCode, keyEvent);
  }

}
