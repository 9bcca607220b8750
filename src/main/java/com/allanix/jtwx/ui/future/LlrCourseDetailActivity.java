/*
 * Shows a course detail screen whose button signs the current user up for course 43 with the name
 * and company passed in from LlrCourseEditActivity, then shows a confirmation dialog that leads to
 * LlrCourseChooseActivity. Both network calls read the token from the first stored user row and
 * block on HttpNet.getMapRequest, and a 500 status shows a toast. A static helper reports whether
 * the server already holds sign-up info for a course, and changeTextView resets the look of a pair
 * of numbered text views.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.common.collect.Maps;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LlrCourseDetailActivity extends BaseActivity {
    private Button button;
    private Boolean status = false;
    private String identityType = "";

    private String[] items = {"道路运输企业负责人","安全管理人员"};

    /**
     * Filled from the "name" and "company" extras in onCreate and sent as llrName and
     * noAssociatedCompanyName; both stay null if the intent carries no extras.
     */
    private String name;
    private String company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llr_course_detail);
        button = (Button)findViewById(R.id.button);
        // Replaces the inline defaults with the localized resource strings, so only these two
        // resource values are seen after creation.
        items = new String[]{getString(R.string.person_in_charge_road_transport_enterprise),getString(R.string.safety_management_personnel)};
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUpNow();
            }
        });
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            name = extras.getString("name");
            company = extras.getString("company");
        }


    }

    /**
     * The course id is fixed at 43, and the token comes from the first stored user row, so at
     * least one row must exist.
     */
    public void signUpNow(){
        Map<String, Object> param = new HashMap<>();
        param.put("token", new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken());
        param.put("courseId",43);
        param.put("llrName",name);
        param.put("noAssociatedCompanyName",company);

        RestResult result = HttpNet.getMapRequest(param, Constant.BASEURL + "/order/createOrder");
        if (result != null) {
            if (result.getStatus() == 500 ) {
                ToastUtil.showToast(result.getError());
            }
            // A 200 response can follow the 500 check without else because one status cannot match
            // both; any other status or a null result does nothing.
            if (result.getStatus() == 200) {

                JtwxApplication application = JtwxApplication.getInstance();
                Map<String,Boolean> orderMap = application.getSignUpCourseStatus();

                // The "default" entry must be present because its Boolean is unboxed; only when it
                // is false is "firstCourse" set and the map written back to the application.
                if(!orderMap.get("default")){
                    orderMap.put("firstCourse",true);
                    application.setSignUpCourseStatus(orderMap);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(LlrCourseDetailActivity.this);
                builder.setTitle(getString(R.string.reminder))
                        .setMessage(getString(R.string.signed_up_to_learn))
                        .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(LlrCourseDetailActivity.this, LlrCourseChooseActivity.class);

                                Bundle bundle = new Bundle();
                                // The bundle is empty, so LlrCourseChooseActivity receives no
                                // extras from this screen.
                                intent.putExtras(bundle);
                                LlrCourseDetailActivity.this.startActivity(intent);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Returns true when the 200 response's "hasSignUpInfos" is true and false when it is false,
     * but null for a null result, a 500 or any other status, so callers must handle three
     * outcomes.
     */
    public static Boolean orderCheckingBeforeEnrollmentByCourseId(Context context, Integer courseId){
        Map<String, Object> params = Maps.newHashMap();
        params.put("status",false);
        params.put("courseId",courseId);
        params.put("token", new DBOpenHelper(JtwxApplication.getInstance()).getUserData().get(0).getToken());


        RestResult result = HttpNet.getMapRequest(params, Constant.BASEURL + "/order/orderCheckingBeforeEnrollmentByCourseId");
        if (result != null) {
            if (result.getStatus() == 500) {
                ToastUtil.showToast(context.getString(R.string.server_exception_data_request_failed));
            }
            if (result.getStatus() == 200) {
                // The response data is expected to be a Gson LinkedTreeMap whose "hasSignUpInfos"
                // value is a Boolean.
                LinkedTreeMap map = (LinkedTreeMap) result.getData();
                Boolean status = false;
                if ((Boolean) map.get("hasSignUpInfos")) {
                    status = true;
                }
                return  status;

            }
        }

        return null;
    }




    /**
     * For id "type" this looks up views named "type1" and "type2"; it stops at the first name that
     * has no view, sets status to true and returns id_pre unchanged.
     */
    public String changeTextView(String id,String id_pre){

        Resources resources = getResources();
        // 将 id1、id2 两个控件恢复为未选中样式
        for (int i = 1; i < 3; i++){
            TextView textView = (TextView) findViewById(resources.getIdentifier(id+i,"id",getPackageName()));
            if(textView == null){
                break;
            }
            textView.setBackground(getResources().getDrawable(R.drawable.round_5dp));
            textView.getPaint().setFakeBoldText(false);
            textView.setTextColor(Color.parseColor("#7a7a7a"));
        }
        status = true;
        return id_pre;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and is still passed to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();   //销毁当前活动
        }
        return super.onKeyDown(keyCode, event);
    }

}
