/*
 * Lets the user pick one of three safety-learning courses and opens SafetylearningActivity for it.
 * initView makes the activity the click listener of the three course panels and the home button.
 * Before each launch, onClick calls AlreadySignUp, which checks the local sign-up table and shows
 * a reminder dialog instead when no row exists. Course ids 41, 27 and 42 are sent in a Bundle with
 * a category string and an IS_DANGEROUS_GOODS flag; for the first two, these depend on the static
 * User.mustSafeLearningTest. Both the home button and the back key return to ActivityNavigationBar
 * with the extra "id" set to 0.
 */
package com.allanix.jtwx.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;

import javax.inject.Inject;

import okhttp3.MediaType;

public class SafeLearningSelectedActivity extends Hilt_SafeLearningSelectedActivity implements View.OnClickListener {

    /**
     * Set by SafeLearningSelectedActivity_MembersInjector; AlreadySignUp queries its sign-up table
     * with the course id as a string.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;


    //危险货运安全学习
    private LinearLayout safety_learning_huoyun;
    //客运安全学习
    private LinearLayout safety_learning_keyun;
    //专项危险品
    private LinearLayout safety_learning_weixianpin;

    private Button back_home;

    private SharedPreferences sp;
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json;charset=utf-8");
    /**
     * Replaced with a new builder on each showOne call.
     */
    private AlertDialog.Builder builder;

    /**
     * Called when the activity is first created.
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityController.addActivity(this);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature, because Android rejects window feature requests
        // once the content has been set.
        setContentView(R.layout.activity_safe_learning_selected);
        sp = this.getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        initView();
    }

    /**
     * desc:初始化界面
     */
    private void initView() {
        safety_learning_keyun = (LinearLayout) this.findViewById(R.id.safety_learning_keyun);
        safety_learning_huoyun = (LinearLayout) this.findViewById(R.id.safety_learning_huoyun);
        safety_learning_weixianpin =(LinearLayout) this.findViewById(R.id.safety_learning_weixianpin);
        back_home = (Button) this.findViewById(R.id.back_home);
        safety_learning_keyun.setOnClickListener(this);
        safety_learning_huoyun.setOnClickListener(this);
        safety_learning_weixianpin.setOnClickListener(this);
        back_home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_home:
                // 跳转到主页面
                Intent intent = new Intent(SafeLearningSelectedActivity.this, ActivityNavigationBar.class);
                // Uses the same "id" 0 extra as the back-key path, and finish removes this screen
                // so that it is not left under the new one.
                intent.putExtra("id", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.safety_learning_huoyun://危险货运安全学习
                // When the user has not signed up, the reminder dialog has already been shown
                // inside AlreadySignUp, so this just returns.
                if(!AlreadySignUp(41)){return ;}
                Intent huoyunIntent = new Intent(SafeLearningSelectedActivity.this, SafetylearningActivity.class);
                Bundle huoyunBundle = new Bundle();
                huoyunBundle.putInt("courseId", 41);
                // When the flag is true, the bundle carries "HUOYUN" and IS_DANGEROUS_GOODS true;
                // otherwise no category is put at all and the flag is false.
                if (User.mustSafeLearningTest) {
                        huoyunBundle.putString("category", "HUOYUN");
                        huoyunBundle.putBoolean("IS_DANGEROUS_GOODS", true);
                } else {
                        huoyunBundle.putBoolean("IS_DANGEROUS_GOODS", false);
                }
                huoyunIntent.putExtras(huoyunBundle);
                startActivity(huoyunIntent);
                break;
            case R.id.safety_learning_keyun://客运安全学习
                if(!AlreadySignUp(27)){return ;}
                Intent keyunIntent = new Intent(SafeLearningSelectedActivity.this, SafetylearningActivity.class);
                Bundle keyunBundle = new Bundle();
                keyunBundle.putInt("courseId", 27);
                // Same rule as the freight course, with "KEYUN" as the category.
                if (User.mustSafeLearningTest) {
                        keyunBundle.putString("category", "KEYUN");
                        keyunBundle.putBoolean("IS_DANGEROUS_GOODS", true);
                } else {
                        keyunBundle.putBoolean("IS_DANGEROUS_GOODS", false);
                }
                keyunIntent.putExtras(keyunBundle);
                startActivity(keyunIntent);
                break;
            case R.id.safety_learning_weixianpin://专项危险品
                if(!AlreadySignUp(42)){return ;}
                Intent weixianpinIntent = new Intent(SafeLearningSelectedActivity.this, SafetylearningActivity.class);
                Bundle weixianpinBundle = new Bundle();
                weixianpinBundle.putInt("courseId", 42);
                // Unlike the other two courses, this one always sends its category and a true
                // flag, whatever User.mustSafeLearningTest holds.
                weixianpinBundle.putString("category", "ZHUANXIANGWEIXIANPIN");
                weixianpinBundle.putBoolean("IS_DANGEROUS_GOODS", true);
                weixianpinIntent.putExtras(weixianpinBundle);
                startActivity(weixianpinIntent);
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Navigates home and finishes, then still passes the event to super; other keys go
        // straight to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(SafeLearningSelectedActivity.this, ActivityNavigationBar.class);
            intent.putExtra("id", 0);
            startActivity(intent);
            SafeLearningSelectedActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Any id other than 42 is replaced with 27, so 41 becomes 27. A null courseId throws when it
     * is unboxed for the comparison.
     */
    public void safeLearning(Integer courseId){
        if(courseId != 42){//专项危险品
            courseId = 27;
        }
        if(!AlreadySignUp(courseId)){return ;}
        //跳转到学习页面
        Intent redIntent = new Intent(SafeLearningSelectedActivity.this, SafetylearningActivity.class);
        Bundle redBundle = new Bundle();
        // Stored under the same "courseId" key that onClick fills with putInt, but no category or
        // IS_DANGEROUS_GOODS flag is added here.
        redBundle.putSerializable("courseId", courseId);
        redIntent.putExtras(redBundle);
        startActivity(redIntent);
    }
    /**
     * 判断是否报名了，如果报名了返回true，如果没有报名返回false
     * @return
     */
    private Boolean AlreadySignUp(Integer courseId){
        //本地数据
        if(mDBOpenHelper.querySignup(courseId.toString()).isEmpty()){
            // An empty query result means there is no local sign-up row. The dialog is shown as a
            // side effect, so callers only need to return on false.
            showOne();//提醒报名
            return false;
        }else{
            return true;
        }
    }
    //报名提醒
    private void showOne() {
        // The dialog cannot be cancelled with back or an outside touch; only the confirm button
        // closes it, and its listener adds nothing to the default dismissal.
        String body = getString(R.string.not_enrolled_in_this_course);
        String title = getString(R.string.reminder);
        String confirm = getString(R.string.confirm);
        builder = new AlertDialog.Builder(SafeLearningSelectedActivity.this).setTitle(title).setMessage(body)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(false);
        builder.create().show();
    }
}
