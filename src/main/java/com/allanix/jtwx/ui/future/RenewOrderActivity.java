/*
 * Shows the renewal order screen for the first user stored in the local database, then creates the
 * order on the server. onCreate fills the user header, reads the data map handed over by the
 * previous screen, and calls initData, which fetches the sign-up record and adds company and
 * course details to that map. The map is the state that travels between screens. Tapping the
 * package row sends it to SelectMonthActivity, which sends it back here. nextStep posts fields
 * from it to the order endpoint on a worker thread, then hands it, with the new order number and
 * id, to SubmitOrderActivity.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RenewOrderActivity extends BaseActivity {

    private Button nextStep;
    private User user;
    private LinearLayout chooseSetMeal;

    private TextView userName;
    private TextView userID;
    private ImageView userIcon;
    private TextView companyNameTextView;
    /**
     * Serializable map carried between this screen, SelectMonthActivity and SubmitOrderActivity;
     * values taken from Gson responses are stored as strings so later code can parse them back
     * with Double.valueOf.
     */
    private Map data = new HashMap();
    private TextView selectCourse;
    private String courseId;
    private TextView setMealTextView;
    /**
     * Read from the incoming map and sent to /signup/info; stays null when no map was passed in.
     */
    private Integer signUpId;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renew_order);
        DBOpenHelper helper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = helper.getUserData();
        // Uses the first stored user, so the user table must hold at least one row or get(0)
        // throws.
        user = userList.get(0);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        userName = (TextView) findViewById(R.id.userName);
        userID = (TextView) findViewById(R.id.userID);
        companyNameTextView = findViewById(R.id.companyNameTextView);
        selectCourse = findViewById(R.id.selectCourse);
        setMealTextView = findViewById(R.id.setMealTextView);
        nextStep = findViewById(R.id.nextStep);
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        stringToBitmap(user.getHeadphoto());
        // The header depends on the static info status: quick-registered users get the default
        // avatar and their phone number, users lacking a face photo get the default avatar with
        // name and ID card, and everyone else gets the cached head bitmap.
        if ("QUICK_REGIST".equals(User.getInfoStatus())){//快速注册
            userIcon.setImageResource(R.drawable.defult_head);
            userName.setText(getString(R.string.mobile_phone_user));
            userID.setText(user.getPhone());
        } else if ("LACK_OF_FACE_RECOGNITION_PHOTOS".equals(User.getInfoStatus())){//缺少照片
            userIcon.setImageResource(R.drawable.defult_head);
            userName.setText(user.getName());
            userID.setText(user.getIdcard());
        }else {
            Bitmap head =JtwxApplication.getInstance().getHead();
            userIcon.setImageBitmap(head);
            userName.setText(user.getName());
            userID.setText(user.getIdcard());
        }

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        if(null != bundle){
            if(intent.hasExtra("data")){
                // The passed map replaces the empty default, so every key set by earlier screens
                // survives into the order request.
                data = (Map) bundle.getSerializable("data");
                selectCourse.setText(data.get("selectCourse").toString());
                if(data.containsKey("monthAmount")) {
                    setMealTextView.setText(data.get("monthAmount").toString() + getString(R.string.months));
                }
                // When both keys exist the selectMonth text is set last and wins; with monthAmount
                // 6 and selectMonth 12 the label shows 12 followed by the months string.
                if(data.containsKey("selectMonth")) {
                    setMealTextView.setText(data.get("selectMonth").toString() + getString(R.string.months));
                }
                // signUpId and courseId are read without a containsKey check, so any map passed
                // here must carry both.
                signUpId = Integer.parseInt(data.get("signUpId").toString());
                courseId = data.get("courseId").toString();
            }
        }
        // Must run after signUpId is read, since initData sends that id; the request runs on the
        // main thread.
        initData();
        // type "renew" makes SelectMonthActivity return to this screen instead of
        // PlaceOrderActivity; it is added before any click can send the map onward.
        data.put("type", "renew");
        // Created here, so showProgressDialog takes its update branch and hideProgressDialog has a
        // dialog to check.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Loads the sign-up record for signUpId and wires the package row; the course text comes from
     * the nested path signUp.course.discription in the response data.
     */
    public void initData() {
        Map<String,Object> params = new HashMap<>();
        DBOpenHelper helper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> userList = helper.getUserData();
        User login = userList.get(0);
        String userToken = login.getToken();
        params.put("token",userToken);
        params.put("signUpId",signUpId);
        RestResult resultfromdata;
        String url = Constant.BASEURL + "/signup/info";
        resultfromdata = HttpNet.getMapRequest(params, url);
        if (null!=resultfromdata) {
            if(resultfromdata.getStatus() == 500){
                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            }
            if(resultfromdata.getStatus() == 200){
                // Gson parses JSON numbers as Double, so companyId becomes a string such as "3.0";
                // nextStep turns it back into 3 with Double.valueOf(...).intValue().
                data.put("companyId", ((LinkedTreeMap)resultfromdata.getData()).get("companyId").toString());
                data.put("companyName", ((LinkedTreeMap)resultfromdata.getData()).get("companyName").toString());
                // courseId is copied in so the map still carries it after the round trip through
                // SelectMonthActivity, which needs it to fetch prices.
                data.put("courseId", courseId);
                data.put("selectCourse", ((LinkedTreeMap) (((LinkedTreeMap)((LinkedTreeMap)resultfromdata.getData()).get("signUp")).get("course"))).get("discription").toString());
                selectCourse.setText(((LinkedTreeMap) (((LinkedTreeMap)((LinkedTreeMap)resultfromdata.getData()).get("signUp")).get("course"))).get("discription").toString());
                companyNameTextView.setText(((LinkedTreeMap)resultfromdata.getData()).get("companyName").toString());
            }
        }
        // Opening the package screen finishes this one; the RenewOrderActivity started on return
        // rebuilds its state from the returned map.
        chooseSetMeal = (LinearLayout) findViewById(R.id.chooseSetMeal);
        chooseSetMeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RenewOrderActivity.this, SelectMonthActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data );
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Both the company and package labels must differ from the please-select text before an order
     * is created; otherwise only a toast asks for the missing information.
     */
    public void nextStep(){
        Boolean canToNextStep=false;
        if (!companyNameTextView.getText().toString().trim().equals(getString(R.string.please_select))
                && !setMealTextView.getText().toString().trim().equals(getString(R.string.please_select))) {
            canToNextStep=true;
        }else{
            Toast.makeText(this, getString(R.string.please_complete_the_information), Toast.LENGTH_SHORT).show();
        }
        if (canToNextStep){
            showProgressDialog("",getString(R.string.loading));
            // The order request runs off the main thread; toasts are posted back with
            // runOnUiThread.
            ThreadUtils.excuteTask(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("token", user.getToken());
                    // Double.valueOf accepts both "12" and "12.0", so either form of courseId
                    // becomes the integer 12.
                    params.put("courseId", Double.valueOf(courseId).intValue());
                    if(data.containsKey("companyId")) {
                        params.put("companyId", Double.valueOf((String) data.get("companyId")).intValue());
                    }
                    // Optional fields are sent only when an earlier screen put them into the map,
                    // and several are renamed for the server: firstCollectionTime becomes
                    // certInitiallyOwned, dateOfIssueTextView becomes certOwned, certificateNo
                    // becomes certificateNum.
                    if(data.containsKey("firstCollectionTime")) {
                        params.put("certInitiallyOwned", data.get("firstCollectionTime").toString());
                    }
                    if(data.containsKey("dateOfIssueTextView")) {
                        params.put("certOwned", data.get("dateOfIssueTextView").toString());
                    }
                    if(data.containsKey("documentTypel")) {
                        params.put("documentTypel", data.get("documentTypel"));
                    }
                    if(data.containsKey("certificateNo")) {
                        params.put("certificateNum", data.get("certificateNo"));
                    }
                    if(data.containsKey("administrativeDivision")) {
                        params.put("administrativeDivision", data.get("administrativeDivision"));
                    }
                    if(data.containsKey("administrativeDivisionDistrict")) {
                        params.put("administrativeDivisionDistrict", data.get("administrativeDivisionDistrict"));
                    }
                    if(data.containsKey("isIncreaseDriving")) {
                        params.put("isIncreaseDriving", (Boolean) data.get("isIncreaseDriving"));
                    }
                    if(data.containsKey("beginMonth")) {
                        params.put("beginMonth", data.get("beginMonth"));
                    }
                    if(data.containsKey("monthAmount")) {
                        // monthAmount may be the Integer 6 or the string "6" or "12" set by
                        // SelectMonthActivity; going through toString and Double handles each
                        // form.
                        params.put("monthAmount", Double.valueOf(data.get("monthAmount").toString()).intValue());
                    }
                    RestResult resultfromdata;
                    String url = Constant.BASEURL + "/order/createOrder";
                    resultfromdata = HttpNet.getMapRequest(params, url);
                    // With no response the dialog is closed, a toast is shown and the task stops.
                    if (null == resultfromdata) {
                        hideProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                            }
                        });
                        return;
                    }
                    // A 500 status only closes the dialog and shows a toast; the 200 branch below
                    // is then skipped.
                    if (resultfromdata.getStatus() == 500) {
                        hideProgressDialog();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                            }
                        });
                    }
                    if (resultfromdata.getStatus() == 200) {
                        // The order number and id join the map so SubmitOrderActivity receives
                        // them; oid is cast to Double because Gson delivers JSON numbers that way,
                        // so 42.0 becomes 42.
                        String orderNumber = ((LinkedTreeMap) resultfromdata.getData()).get("orderNumber").toString();
                        data.put("orderNumber", orderNumber);
                        int oid = ((Double) ((LinkedTreeMap) resultfromdata.getData()).get("oid")).intValue();
                        data.put("oid", oid);
                        Intent intent=new Intent(RenewOrderActivity.this, SubmitOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) data );
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                        hideProgressDialog();
                    }
                }
            });
        }
    }

    /**
     * 将base64转换为bitmap
     * @param string base64字符串
     * @return bitmap
     */
    public static Bitmap stringToBitmap(String string){
        // Any exception while decoding is caught and printed, so the method returns null instead
        // of throwing; BitmapFactory also returns null when the bytes are not an image.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap =BitmapFactory.decodeByteArray(bitmapArray,0,bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen, and the event still passes on to the base handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Dismisses only a dialog that is showing, so repeated calls do nothing after the first.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses the dialog made in onCreate and updates its texts; the null branch builds an
     * indeterminate, non-cancelable dialog, and both paths then let a tap outside dismiss it.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }
}
