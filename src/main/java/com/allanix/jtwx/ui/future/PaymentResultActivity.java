/*
 * Shows the result of paying for an order and then hands the user on to the order list. onCreate
 * reads the first stored user and the saved order number from the local database, fetches that
 * order from the server and fills in its number, creation time, amount and payment kind. The
 * button asks the server whether the order is paid; if it is, it re-fetches the user's signups,
 * replaces the locally stored signups with one row per course block in the reply, and opens
 * OrderActivity. An advertisement carousel is built from cached ads with a subject, each drawn
 * from an image file in app storage with rounded corners. A single-thread scheduler advances it
 * every ten seconds by posting to a main-thread Handler, and closing it or destroying the activity
 * stops that scheduler.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Advertisement;
import com.allanix.jtwx.bean.News;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.AdvertisementCategory;
import com.allanix.jtwx.data.enumeration.AdvertisementFunctionSubject;
import com.allanix.jtwx.insurance.PingAnIntroductionActivity;
import com.allanix.jtwx.notifications.NewsActivity;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.ui.test.ImagePaperAdapter;
import com.allanix.jtwx.utils.AdvertisementListUtil;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state falls into two groups: the order detail views and the button, which are filled once
 * in onCreate, and the carousel fields, which initHomePageRotationViewForAdvertisementList fills
 * and the timer, handler and page listener then share.
 */
public class PaymentResultActivity extends BaseActivity {
    /**
     * Carousel pager; its adapter holds exactly the views in list, and SlideShowTask also uses it
     * as the lock object when advancing currentItem.
     */
    private ViewPager mviewPager;
    /**
     * One dot view per carousel page, in page order, so dot index j always matches page index j in
     * onPageSelected.
     */
    private List<ImageView> dotViewList;
    private LinearLayout dotLayout;
    private ImageView closeImageView;
    //当前轮播页
    private int currentItem = 0;
    /**
     * Value of the "paytype" intent extra, 0 when absent; onCreate checks only whether it is 1,
     * which replaces the payment-kind label with the study card text.
     */
    private int paytype = 0;
    /**
     * onCreate assigns a new DBOpenHelper to this field before any read, so every later use in
     * this activity goes through that instance.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;


    //轮播间隔
    private static final long taskPeriod = 10L;
    /**
     * Ads from the cached list whose subject is non-null; rebuilt from scratch on each carousel
     * build, and an empty result closes the carousel.
     */
    private List<Advertisement> subjectAbovePlaylistList = new LinkedList<>();
    /**
     * Image views that actually got a decoded bitmap, so it can be shorter than
     * subjectAbovePlaylistList; its size is the modulus for the timer's page index.
     */
    private List<ImageView> list;
    /**
     * Scheduler that drives automatic paging; startPlay and continuePlay replace it, while
     * closeAdvertisement and onDestroy call shutdownNow on it.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private LayoutInflater inflater;
    /**
     * Set once the carousel is closed; after that handlerAdvertisementListOnResume only hides the
     * carousel again instead of rebuilding it.
     */
    boolean isCloseAdvertisement=false;
    Button button;
    TextView order_textView3,textView10,textView5,textView7;
    /**
     * Everything here runs on the main thread, including both order requests and the click
     * handler's requests, so the text fields are filled before the carousel is set up at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_result);
        button= findViewById(R.id.button);
        order_textView3= findViewById(R.id.order_textView3);
        textView10=findViewById(R.id.textView10);
        textView5=findViewById(R.id.textView5);
        textView7=findViewById(R.id.textView7);
        mviewPager= (ViewPager) findViewById(R.id.myViewPager);
        dotLayout= (LinearLayout) findViewById(R.id.dotLayout);
        closeImageView = (ImageView)findViewById(R.id.closeImageView);
        //清空小圆点
        dotLayout.removeAllViews();
        //添加轮播图跳过按钮
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAdvertisement();
            }
        });

        mDBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        List<User> u = mDBOpenHelper.getUserData();
        // Uses the first stored user for the token; an empty user table makes get(0) throw
        // IndexOutOfBoundsException before any view is filled.
        User user = u.get(0);
        String orderNumber = mDBOpenHelper.getOrderNumber();
        // The same map, holding orderNumber and token, is reused by the button handler for the
        // paid-status check, which is why it is final and built once.
        final Map<String, Object> map = new HashMap<>();
        map.put("orderNumber", orderNumber);
        //参数token
        map.put("token", user.getToken());
        order_textView3.setText(orderNumber);
        // If result is null or its status is not 200, the creation time, amount and payment-kind
        // fields keep their layout text; the order number is already shown either way.
        RestResult result = HttpNet.getMapRequest(map, Constant.BASEURL + "/order/info");
        paytype= getIntent().getIntExtra("paytype",0);
        if(result != null && result.getStatus() == 200){
            // Gson parses the reply into a LinkedTreeMap, which stores every JSON number as a
            // Double; that is why money and paymentType are cast to Double before intValue.
            LinkedTreeMap data = (LinkedTreeMap) result.getData();
            textView5.setText(data.get("createTime").toString());
            Integer money=((Double) data.get("money")).intValue();
            // The stored amount is divided by 100 for display: a money of 12345.0 becomes 12345
            // and then shows as "123.45".
            textView10.setText(String.valueOf(money/100.0));
            //支付类型：0-微信支付，1-线下，2-微信线上
            Integer paymentType =((Double) data.get("paymentType")).intValue();
           // Code 1 picks the first label, codes 0 and 2 pick the second, and any other code
           // leaves the field set to an empty string.
           boolean blpyType= paymentType.equals(1);
            String lpyType ="";
            if(blpyType){
                lpyType ="线下支付";
            }else if(paymentType.equals(2)||paymentType.equals(0)){
                lpyType ="微信支付";
            }
            textView7.setText(lpyType);
        }
        //学时卡支付
        if(paytype==1){
            textView7.setText(getString(R.string.study_card_pay));
        }
        // The outcome depends on the paid check: a null reply does nothing, a non-200 status goes
        // straight to OrderActivity, a 200 with false keeps this screen open, and a 200 with true
        // refreshes the local signups first.
        button.setOnClickListener(v -> {
            RestResult result2 = HttpNet.getMapRequest(map, Constant.BASEURL + "/order/checkPaidForOrder");
            if(result2!=null){
                if(result2.getStatus()==200){
                    // The data is cast straight to a primitive boolean, so the check expects a
                    // JSON true or false in the data field.
                    boolean istrue= (boolean) result2.getData();
                    if(istrue){
                       //调接口查询数据
                        final Map<String, Object> map2 = new HashMap<>();
                        map2.put("token",user.getToken());
                        // Only the token is sent here; the reply maps course-type keys to blocks
                        // that each hold a "course" map and a "signup" map.
                        RestResult result3 = HttpNet.getMapRequest(map2,Constant.BASEURL + "/signup/infoDataForPay");
                        if(result3!=null && result3.getStatus()==200){
                            if(result3.getStatus()==200){
                                LinkedTreeMap datamap = (LinkedTreeMap) result3.getData();
                                // Local signups are cleared before any row is added, so after this
                                // handler the table holds only the blocks present in this reply.
                                mDBOpenHelper.deleteSignUp();
                                //安全教育
                                if(datamap.containsKey("safetyLearning")){
                                    LinkedTreeMap safeEduc = (LinkedTreeMap) datamap.get("safetyLearning");
                                    LinkedTreeMap safeEduCourse = (LinkedTreeMap) safeEduc.get("course");
                                    LinkedTreeMap safeEduSignup = (LinkedTreeMap) safeEduc.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) safeEduSignup.get("sid")).longValue()),
                                            safeEduSignup.get("progress").toString(),
                                            String.valueOf(((Double) safeEduCourse.get("cid")).longValue()),
                                            safeEduCourse.get("name").toString());
                                }
                                //道路运输企业主要负责人、安全管理人员和运输经理继续教育
                                if(datamap.containsKey("continuingEducation")){
                                    LinkedTreeMap conEduc = (LinkedTreeMap) datamap.get("continuingEducation");
                                    LinkedTreeMap conEduCourse= (LinkedTreeMap) conEduc.get("course");
                                    LinkedTreeMap conEduSignup = (LinkedTreeMap) conEduc.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) conEduSignup.get("sid")).longValue()),
                                    conEduSignup.get("progress").toString(),
                                    String.valueOf(((Double) conEduCourse.get("cid")).longValue()),
                                    conEduCourse.get("name").toString());
                                }
                                //普通从业人员继续教育
                                if(datamap.containsKey("taxiContinuingEducation")){
                                    LinkedTreeMap taxiContinuingEducation = (LinkedTreeMap) datamap.get("taxiContinuingEducation");
                                    LinkedTreeMap taxiContinuingEducationCourse= (LinkedTreeMap) taxiContinuingEducation.get("course");
                                    LinkedTreeMap taxiContinuingEducationSignup = (LinkedTreeMap) taxiContinuingEducation.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) taxiContinuingEducationSignup.get("sid")).longValue()),
                                    taxiContinuingEducationSignup.get("progress").toString(),
                                    String.valueOf(((Double) taxiContinuingEducationCourse.get("cid")).longValue()),
                                    taxiContinuingEducationCourse.get("name").toString());
                                }
                                //网约出租车考试
                                if(datamap.containsKey("taxiQualificationExamination")){
                                    LinkedTreeMap taxiQualificationExamination = (LinkedTreeMap) datamap.get("taxiQualificationExamination");
                                    LinkedTreeMap taxiQualificationExaminationCourse= (LinkedTreeMap) taxiQualificationExamination.get("course");
                                    LinkedTreeMap taxiQualificationExaminationSignup = (LinkedTreeMap) taxiQualificationExamination.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) taxiQualificationExaminationSignup.get("sid")).longValue()),
                                            taxiQualificationExaminationSignup.get("progress").toString(),
                                            String.valueOf(((Double) taxiQualificationExaminationCourse.get("cid")).longValue()),
                                            taxiQualificationExaminationCourse.get("name").toString());
                                }
                                //网约货车考试
                                if(datamap.containsKey("freightQualificationExamination")){
                                    LinkedTreeMap freightQualificationExamination = (LinkedTreeMap) datamap.get("freightQualificationExamination");
                                    LinkedTreeMap freightQualificationExaminationCourse= (LinkedTreeMap) freightQualificationExamination.get("course");
                                    LinkedTreeMap freightQualificationExaminationSignup = (LinkedTreeMap) freightQualificationExamination.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) freightQualificationExaminationSignup.get("sid")).longValue()),
                                            freightQualificationExaminationSignup.get("progress").toString(),
                                            String.valueOf(((Double) freightQualificationExaminationCourse.get("cid")).longValue()),
                                            freightQualificationExaminationCourse.get("name").toString());
                                }
                                //网约客运考试
                                if(datamap.containsKey("passengerTrafficQualificationExamination")){
                                    LinkedTreeMap passengerTrafficQualificationExamination = (LinkedTreeMap) datamap.get("passengerTrafficQualificationExamination");
                                    LinkedTreeMap passengerTrafficQualificationExaminationCourse= (LinkedTreeMap) passengerTrafficQualificationExamination.get("course");
                                    LinkedTreeMap passengerTrafficQualificationExaminationSignup = (LinkedTreeMap) passengerTrafficQualificationExamination.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) passengerTrafficQualificationExaminationSignup.get("sid")).longValue()),
                                            passengerTrafficQualificationExaminationSignup.get("progress").toString(),
                                            String.valueOf(((Double) passengerTrafficQualificationExaminationCourse.get("cid")).longValue()),
                                            passengerTrafficQualificationExaminationCourse.get("name").toString());
                                }
                                //危险货物运输单位主要负责人、安全管理人员考试
                                if(datamap.containsKey("DGTransportationQualificationExamination")){
                                    LinkedTreeMap dGTransportationQualificationExamination = (LinkedTreeMap) datamap.get("DGTransportationQualificationExamination");
                                    LinkedTreeMap dGTransportationQualificationExaminationCourse= (LinkedTreeMap) dGTransportationQualificationExamination.get("course");
                                    LinkedTreeMap dGTransportationQualificationExaminationSignup = (LinkedTreeMap) dGTransportationQualificationExamination.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) dGTransportationQualificationExaminationSignup.get("sid")).longValue()),
                                            dGTransportationQualificationExaminationSignup.get("progress").toString(),
                                            String.valueOf(((Double) dGTransportationQualificationExaminationCourse.get("cid")).longValue()),
                                            dGTransportationQualificationExaminationCourse.get("name").toString());
                                }
                                //网约车考试
                                if(datamap.containsKey("onlineRideHailingExamination")){
                                    LinkedTreeMap onlineRideHailingExamination = (LinkedTreeMap) datamap.get("onlineRideHailingExamination");
                                    LinkedTreeMap onlineRideHailingExaminationCourse= (LinkedTreeMap) onlineRideHailingExamination.get("course");
                                    LinkedTreeMap onlineRideHailingExaminationSignup = (LinkedTreeMap) onlineRideHailingExamination.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) onlineRideHailingExaminationSignup.get("sid")).longValue()),
                                            onlineRideHailingExaminationSignup.get("progress").toString(),
                                            String.valueOf(((Double) onlineRideHailingExaminationCourse.get("cid")).longValue()),
                                            onlineRideHailingExaminationCourse.get("name").toString());
                                }
                                //危险货物道路运输企业专项整治
                                if(datamap.containsKey("specialActionDangerousGoodsTransport")){
                                    LinkedTreeMap specialActionDangerousGoodsTransport = (LinkedTreeMap) datamap.get("specialActionDangerousGoodsTransport");
                                    LinkedTreeMap specialActionDangerousGoodsTransportCourse= (LinkedTreeMap) specialActionDangerousGoodsTransport.get("course");
                                    LinkedTreeMap specialActionDangerousGoodsTransportSignup = (LinkedTreeMap) specialActionDangerousGoodsTransport.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) specialActionDangerousGoodsTransportSignup.get("sid")).longValue()),
                                            specialActionDangerousGoodsTransportSignup.get("progress").toString(),
                                            String.valueOf(((Double) specialActionDangerousGoodsTransportCourse.get("cid")).longValue()),
                                            specialActionDangerousGoodsTransportCourse.get("name").toString());
                                }
                                //道路货物运输企业专项整治
                                if(datamap.containsKey("specialActionFreightTransport")){
                                    LinkedTreeMap specialActionFreightTransport = (LinkedTreeMap) datamap.get("specialActionFreightTransport");
                                    LinkedTreeMap specialActionFreightTransportCourse= (LinkedTreeMap) specialActionFreightTransport.get("course");
                                    LinkedTreeMap specialActionFreightTransportSignup = (LinkedTreeMap) specialActionFreightTransport.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) specialActionFreightTransportSignup.get("sid")).longValue()),
                                            specialActionFreightTransportSignup.get("progress").toString(),
                                            String.valueOf(((Double) specialActionFreightTransportCourse.get("cid")).longValue()),
                                            specialActionFreightTransportCourse.get("name").toString());
                                }
                                //道路客运企业专项整治
                                if(datamap.containsKey("specialActionPassengerTransport")){
                                    LinkedTreeMap specialActionPassengerTransport = (LinkedTreeMap) datamap.get("specialActionPassengerTransport");
                                    LinkedTreeMap specialActionPassengerTransportCourse= (LinkedTreeMap) specialActionPassengerTransport.get("course");
                                    LinkedTreeMap specialActionPassengerTransportSignup = (LinkedTreeMap) specialActionPassengerTransport.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) specialActionPassengerTransportSignup.get("sid")).longValue()),
                                            specialActionPassengerTransportSignup.get("progress").toString(),
                                            String.valueOf(((Double) specialActionPassengerTransportCourse.get("cid")).longValue()),
                                            specialActionPassengerTransportCourse.get("name").toString());
                                }
                                //城市公共汽（电）车客运企业专项整治
                                if(datamap.containsKey("specialActionUrbanPublicTransport")){
                                    LinkedTreeMap specialActionUrbanPublicTransport = (LinkedTreeMap) datamap.get("specialActionUrbanPublicTransport");
                                    LinkedTreeMap specialActionUrbanPublicTransportCourse= (LinkedTreeMap) specialActionUrbanPublicTransport.get("course");
                                    LinkedTreeMap specialActionUrbanPublicTransportSignup = (LinkedTreeMap) specialActionUrbanPublicTransport.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) specialActionUrbanPublicTransportSignup.get("sid")).longValue()),
                                            specialActionUrbanPublicTransportSignup.get("progress").toString(),
                                            String.valueOf(((Double) specialActionUrbanPublicTransportCourse.get("cid")).longValue()),
                                            specialActionUrbanPublicTransportCourse.get("name").toString());
                                }
                                //网约车驾驶员入门培训
                                if(datamap.containsKey("taxiBeginnersTraining")){
                                    LinkedTreeMap taxiBeginnersTraining = (LinkedTreeMap) datamap.get("taxiBeginnersTraining");
                                    LinkedTreeMap taxiBeginnersTrainingCourse= (LinkedTreeMap) taxiBeginnersTraining.get("course");
                                    LinkedTreeMap taxiBeginnersTrainingSignup = (LinkedTreeMap) taxiBeginnersTraining.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) taxiBeginnersTrainingSignup.get("sid")).longValue()),
                                            taxiBeginnersTrainingSignup.get("progress").toString(),
                                            String.valueOf(((Double) taxiBeginnersTrainingCourse.get("cid")).longValue()),
                                            taxiBeginnersTrainingCourse.get("name").toString());
                                }
                                //道路货物运输企业专职安全生产管理人员考核培训
                                if(datamap.containsKey("freightQualificationSafetylearning")){
                                    LinkedTreeMap freightQualificationSafetylearning = (LinkedTreeMap) datamap.get("freightQualificationSafetylearning");
                                    LinkedTreeMap freightQualificationSafetylearningCourse= (LinkedTreeMap) freightQualificationSafetylearning.get("course");
                                    LinkedTreeMap freightQualificationSafetylearningSignup = (LinkedTreeMap) freightQualificationSafetylearning.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) freightQualificationSafetylearningSignup.get("sid")).longValue()),
                                            freightQualificationSafetylearningSignup.get("progress").toString(),
                                            String.valueOf(((Double) freightQualificationSafetylearningCourse.get("cid")).longValue()),
                                            freightQualificationSafetylearningCourse.get("name").toString());
                                }
                                //危险货物运输企业专职安全生产管理人员继续教育
                                if(datamap.containsKey("DG_TRANSPORTATION_CONTINUING_EDUCATION")){
                                    LinkedTreeMap dGTransportationContinuingEducation = (LinkedTreeMap) datamap.get("DG_TRANSPORTATION_CONTINUING_EDUCATION");
                                    LinkedTreeMap dGTransportationContinuingEducationCourse= (LinkedTreeMap) dGTransportationContinuingEducation.get("course");
                                    LinkedTreeMap dGTransportationContinuingEducationSignup = (LinkedTreeMap) dGTransportationContinuingEducation.get("signup");
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) dGTransportationContinuingEducationSignup.get("sid")).longValue()),
                                            dGTransportationContinuingEducationSignup.get("progress").toString(),
                                            String.valueOf(((Double) dGTransportationContinuingEducationCourse.get("cid")).longValue()),
                                            dGTransportationContinuingEducationCourse.get("name").toString());
                                }
                                //危险货物运输企业专职安全生产管理人员考核培训
                                if(datamap.containsKey("DGTransportationQualificationSafetylearning")){
                                    LinkedTreeMap dgTransportationQualificationSafetylearning = (LinkedTreeMap) datamap.get("DGTransportationQualificationSafetylearning");
                                    LinkedTreeMap dgTransportationQualificationSafetylearningCourse= (LinkedTreeMap) dgTransportationQualificationSafetylearning.get("course");
                                    LinkedTreeMap dgTransportationQualificationSafetylearningSignup = (LinkedTreeMap) dgTransportationQualificationSafetylearning.get("signup");
                                    // Today's date in year-month-day form is sent under the
                                    // "month" parameter.
                                    String daott = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                                    final Map<String, Object> map3 = new HashMap<>();
                                    map3.put("token",user.getToken());
                                    map3.put("signUpId",String.valueOf(((Double) dgTransportationQualificationSafetylearningSignup.get("sid")).longValue()));
                                    map3.put("month",daott);
                                    //查询本月进度
                                    RestResult result4 = HttpNet.postMapRequest(map3,Constant.BASEURL + "/signup/getMonthlyProgress");
                                    // Defaults to 0.0, so a null reply or one that is not ok
                                    // stores the progress as "0.0".
                                    Double progress=0.0;
                                    if(result4!=null){
                                        if(result4.isOk()){
                                            // The data is read as a map of Doubles, matching how
                                            // Gson parses numbers, and only its "progress" entry
                                            // is used.
                                            Map<String,Double> data2=(Map)result4.getData();
                                            progress=data2.get("progress");
                                        }
                                    }
                                    mDBOpenHelper.addSignUp(String.valueOf(((Double) dgTransportationQualificationSafetylearningSignup.get("sid")).longValue()),
                                            progress.toString(),
                                            String.valueOf(((Double) dgTransportationQualificationSafetylearningCourse.get("cid")).longValue()),
                                            dgTransportationQualificationSafetylearningCourse.get("name").toString());
                                }
                                // The signups are written before the toast and navigation, and
                                // finish removes this screen so going back from the order list
                                // does not return here.
                                Toast.makeText(this,getString(R.string.pay_success),Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(this, OrderActivity.class));
                                this.finish();

                            }
                        }else {
                            // Reached when the signup refresh reply is null or not 200; the
                            // payment is already confirmed, so the user is still sent to the order
                            // list, just without new local signups.
                            Toast.makeText(this,getString(R.string.abnormal_update_registration_information),Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(this, OrderActivity.class));
                            this.finish();
                        }
                    }
                }else {
                    // A non-200 paid check also goes to the order list and closes this screen,
                    // with no toast.
                    startActivity(new Intent(this, OrderActivity.class));
                    this.finish();
                }
            }
        });

        handlerAdvertisementListOnResume();
    }

   /**
    * Hides the close button and pager with INVISIBLE, so they keep their layout space; the dot row
    * is not touched.
    */
   public void closeAdvertisement(){
       closeImageView.setVisibility(View.INVISIBLE);
       mviewPager.setVisibility(View.INVISIBLE);
       // Setting the flag before stopping the scheduler makes any later call to
       // handlerAdvertisementListOnResume skip rebuilding the carousel.
       isCloseAdvertisement = true;
       if(scheduledExecutorService != null) {
           // shutdownNow stops further SlideShowTask runs; a message already posted to the handler
           // can still move the pager once.
           scheduledExecutorService.shutdownNow();
       }
   }
    /**
     * Stops the scheduler so SlideShowTask does not keep posting page changes after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if(scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onDestroy();
    }
    /**
     * Used when there are no cached ads; with nothing to show it just closes the carousel.
     */
    public void initHomePageRotationView() {
        closeAdvertisement();
    }

    /**
     * Decides where carousel data comes from: if the application reports the ad info as already
     * loaded, the cached ABOVE_PLAYLIST ads are read from the local database; otherwise loading is
     * handed to AdvertisementListUtil together with this activity.
     */
    private void handlerAdvertisementListOnResume(){
        if(isCloseAdvertisement){
            closeAdvertisement();
            return;
        }
        boolean initAdvertisementInfo = JtwxApplication.getInstance().getInitAdvertisementInfoForAbovePlaylist();
        if(initAdvertisementInfo){
            ArrayList<Advertisement> list = mDBOpenHelper.queryAdvertisementByCategory(AdvertisementCategory.ABOVE_PLAYLIST);
            if(list.isEmpty()){
                // An empty cache closes the carousel rather than showing an empty pager.
                initHomePageRotationView();
            }else {
                // The list is stored in AdvertisementListUtil first because the build method reads
                // it back from there, not from a parameter.
                AdvertisementListUtil.setAbovePlaylistList(list);
                initHomePageRotationViewForAdvertisementList();
            }
        }else {
            AdvertisementListUtil.loadAdvertisementInfoForAbovePlayList(mDBOpenHelper,this);
        }
    }
    //让图片不断地轮播
    private void startPlay(){
        if(scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first advance comes after taskPeriod seconds and then every taskPeriod seconds, 10
        // and 10, 20, 30 and so on after start.
        scheduledExecutorService.scheduleAtFixedRate(new PaymentResultActivity.SlideShowTask(),taskPeriod,taskPeriod, TimeUnit.SECONDS);
    }

    //可以让图片恢复轮播
    private void continuePlay(){
        scheduledExecutorService.shutdownNow();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new PaymentResultActivity.SlideShowTask(), taskPeriod, taskPeriod,TimeUnit.SECONDS);
    }

    //记录当前第几个轮播页
    private class SlideShowTask implements Runnable{
        @Override
        public void run() {
                synchronized (mviewPager) {
                    // Wraps around modulo the image count: with 3 images the index goes 0, 1, 2,
                    // 0. It starts from currentItem, which onPageSelected keeps in step with
                    // manual swipes.
                    currentItem = (currentItem+1)%list.size();
                    // Message code 100 is the only code the handler acts on.
                    handler.sendEmptyMessage(100);
                }
        }
    }
    //在主线程切换轮播图片
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==100){
                mviewPager.setCurrentItem(currentItem);
            }
        }
    };

    /**
     * This field is never set false here, so startPlay always runs when the carousel has two or
     * more images; the page listener below declares its own isAutoPlay, which hides this one
     * inside it.
     */
    boolean isAutoPlay=true;
    /**
     * Builds the carousel from the list kept in AdvertisementListUtil: it filters by subject,
     * inflates one image view per ad with a readable image file, and then either shows a single
     * static page or adds dots, a page listener and the auto-play timer.
     */
    public void initHomePageRotationViewForAdvertisementList(){
        List<Advertisement> abovePlaylistList = AdvertisementListUtil.getAbovePlaylistList();
        subjectAbovePlaylistList.clear();
        for (Advertisement advertisement : abovePlaylistList) {
            if(advertisement.getSubject() != null){
                subjectAbovePlaylistList.add(advertisement);
            }
        }
        // Closing here also sets isCloseAdvertisement, so later calls will not try to build again.
        if(subjectAbovePlaylistList.isEmpty()){
            closeAdvertisement();
            return;
        }
        dotViewList=new ArrayList<ImageView>();
        list=new ArrayList<ImageView>();
        ImageView imageView = null;
        inflater = LayoutInflater.from(this);
        for (Advertisement advertisement : subjectAbovePlaylistList) {
            //使用Layout, 将我们的所有的图片都在Java代码中加载进来
            imageView = (ImageView) inflater.inflate(R.layout.advertisement_scroll_vew_item, null);
            // Images are read from the app files directory by ad id, so an ad with id 7 loads
            // "advertisement_7.png".
            String filename = "advertisement_" + advertisement.getId() + ".png";
            Bitmap bitmap = BitmapFactory.decodeFile(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + filename);
            // An ad whose file is missing or cannot be decoded gets no page and no dot; it is
            // simply left out of list.
            if(bitmap != null) {
                bitmap = getRoundedCornerBitmap(bitmap);
                imageView.setBackground(new BitmapDrawable(getResources(), bitmap));
                // Only ads with a news id or a function subject get a click listener; the others
                // are display-only.
                if (advertisement.getNewsId() != null || advertisement.getFunctionSubject() != null) {
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The insurance function subject takes priority; every other clickable
                            // ad opens the news item named by its news id.
                            if(advertisement.getFunctionSubject() != null && AdvertisementFunctionSubject.PING_AN_DRIVER_ACCIDENT_INSURANCE.equals(advertisement.getFunctionSubject())){
                                showPingAnInsurance();
                            }else {
                                showNewsByNid(advertisement.getNewsId().intValue());
                            }
                        }
                    });
                }
                list.add(imageView);
            }
        }

        // With fewer than two images there are no dots, no page listener and no timer; with zero
        // images the adapter is empty and the pager shows nothing.
        if(list.size()<2) {//当图片的个数小于2时，不添加下面的小圆点
            ImagePaperAdapter adapter = new ImagePaperAdapter((ArrayList) list);
            mviewPager.setAdapter(adapter);
            mviewPager.setCurrentItem(0);
            return;
        }
        //清空小圆点
        dotLayout.removeAllViews();
        //添加小圆点
        for(int i=0;i<list.size();++i){
            imageView=new ImageView(this);
            ActionBar.LayoutParams params=new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            // ActionBar.LayoutParams only seeds a wrap_content LinearLayout.LayoutParams; width
            // and height are then set to 18 and both side margins to 12, all in pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(params);
            lp.leftMargin=12;
            lp.rightMargin=12;
            lp.height=18;
            lp.width=18;
            // The first dot starts highlighted to match setCurrentItem(0) below.
            if(i==0){
                imageView.setBackgroundResource(R.mipmap.point_pressed);
            }
            else{
                imageView.setBackgroundResource(R.mipmap.point_unpressed);
            }
            dotLayout.addView(imageView,lp);
            dotViewList.add(imageView);
        }
        ImagePaperAdapter adapter = new ImagePaperAdapter((ArrayList) list);
        mviewPager.setAdapter(adapter);
        mviewPager.setCurrentItem(0);
        // Keeps the timer and dots in step with manual paging and wraps the pager around at its
        // ends.
        mviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //滑动是否已进入界面切换状态
            boolean isAutoPlay = false;

            @Override
            public void onPageSelected(int i) {
                // Storing the selected page here lets SlideShowTask continue from a page the user
                // swiped to rather than from its own last value.
                currentItem=i;
                for(int j=0;j<dotViewList.size();++j){
                    if(j==i){
                        dotViewList.get(i).setBackgroundResource(R.mipmap.point_pressed);
                    }
                    else{
                        dotViewList.get(j).setBackgroundResource(R.mipmap.point_unpressed);
                    }
                }
            }
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageScrollStateChanged(int i) {
                // The cases are the ViewPager scroll states: 1 for dragging, 2 for settling and 0
                // for idle.
                switch (i) {
                    case 1:// 手势滑动，空闲中
                        isAutoPlay = false;
                        System.out.println(" 手势滑动，空闲中");
                        // A drag restarts the timer so the carousel does not auto-advance right
                        // under the user's finger.
                        continuePlay();//可以让图片恢复轮播
                        break;
                    case 2:// 界面切换中
                        isAutoPlay = true;
                        System.out.println(" 界面切换中");
                        break;
                    case 0:// 滑动结束，即切换完毕或者加载完毕
                        // 当前为最后一张，此时从左向右滑，则切换到第一张
                        if (mviewPager.getCurrentItem() == mviewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                            mviewPager.setCurrentItem(0);
                            System.out.println(" 滑动到最后一张");
                        } else if (mviewPager.getCurrentItem() == 0 && !isAutoPlay) {
                            mviewPager.setCurrentItem(mviewPager.getAdapter().getCount() - 1);
                            System.out.println(" 滑动到第一张");
                        }
                        break;
                }
            }
        });
        // Reads the outer field, not the listener's own isAutoPlay, so this check does not depend
        // on any scroll state.
        if(isAutoPlay) {
            startPlay();
        }
    }

    /**
     * The user and token are read on the calling thread; the request and parsing run on the shared
     * single-thread executor, and only the Intent launch goes back to the UI thread.
     */
    private void showNewsByNid(@Nonnull Integer nid) {
        User user = mDBOpenHelper.getUserData().get(0);
        ThreadUtils.singleThreadExecutor.submit(()->{
            Map<String, Object> map = new HashMap<>();
            map.put("nid", nid);
            map.put("token", user.getToken());
            RestResult restResult = HttpNet.getMapRequest(map, Constant.BASEURL + "/news/detail");
            // A null reply or null data ends the task silently with no navigation.
            if(restResult != null && restResult.getData() != null){
                Map data = (Map) restResult.getData();
                // The JSONObject wraps the Gson map, so getInt for "nid" turns the parsed Double
                // into an int.
                JSONObject jsonObject = new JSONObject(data);
                // Any of the eight keys missing or of the wrong type throws JSONException, which
                // is only printed, so the news screen is not opened.
                try {
                    News news = new News();
                    news.setSubtitle(jsonObject.getString("subtitle"));
                    news.setTitle(jsonObject.getString("title"));
                    news.setImageUrl(jsonObject.getString("coverPic"));
                    news.setNid(jsonObject.getInt("nid"));
                    news.setContent(jsonObject.getString("content"));
                    news.setReleaseDate(jsonObject.getString("createTime"));
                    news.setSource(jsonObject.getString("source"));
                    news.setEditor(jsonObject.getString("editor"));
                    runOnUiThread(()->{
                        Intent intent = new Intent(this, NewsActivity.class);
                        intent.putExtra("news", news);
                        startActivity(intent);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Opens the introduction activity from the insurance package with no extras.
     */
    private void showPingAnInsurance() {
        Intent intent = new Intent(this, PingAnIntroductionActivity.class);
        startActivity(intent);
    }
    /**
     * Returns a new ARGB_8888 bitmap of the same size as the input, with corners rounded at a
     * radius of 12 pixels; the input bitmap itself is left unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffff0000;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = 12;
        paint.setAntiAlias(true);
        // Clears the output to fully transparent so the corners outside the rounded shape stay
        // transparent.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the color's full alpha matters here: the red rounded rectangle serves as an opaque
        // mask, and its red color is covered up in the next steps.
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha, so the image
        // shows inside the rounded rectangle and nowhere else.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source and destination rectangles are the same, so the image is copied pixel for
        // pixel without scaling.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
