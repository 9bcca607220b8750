/*
 * Collects the choices needed to place a course order, shows them in one of four layouts picked by
 * the flag value, and submits the order to the server. onCreate folds whichever extras arrived
 * into the shared data map and calls the matching initData method. That method binds rows that
 * either edit data in place, through bottom dialogs and area pickers, or hand data to another
 * screen as a Serializable extra. Screens that finish this activity are expected to come back with
 * the map under the "data" extra, which onCreate reads first. nextStep checks the visible rows,
 * builds the request from data on a worker thread, and opens the payment or submit screen on
 * success.
 */
package com.allanix.jtwx.ui.future;

import com.allanix.jtwx.utils.Constant;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.cityPicker.CityBean;
import com.allanix.jtwx.cityPicker.DistrictBean;
import com.allanix.jtwx.cityPicker.JDCityConfig;
import com.allanix.jtwx.cityPicker.JDCityPicker;
import com.allanix.jtwx.cityPicker.JDCityPickerArea;
import com.allanix.jtwx.cityPicker.OnCityItemClickListener;
import com.allanix.jtwx.cityPicker.ProvinceBean;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.pickTime.DatePickDialog;
import com.allanix.jtwx.pickTime.DateType;
import com.allanix.jtwx.pickTime.OnSureLisener;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Every initData variant and nextStep read the fields set in onCreate, so onCreate must assign
 * courseId, selectCourse, flag and studycard before calling any of them.
 */
public class PlaceOrderActivity extends BaseActivity {
    /**
     * Points at the live activity so other code can reach it. It is set as the last step of
     * onCreate and cleared in onDestroy only while it still refers to this object, so destroying
     * an older instance leaves a newer one's pointer in place.
     */
    public static PlaceOrderActivity instance;
    private ImageView backImageView, userIcon;
    private TextView selectCourseTextView, userName, userID;
    /**
     * selectCourse starts empty and is shown in the header. courseId stays null unless an extra or
     * the data map supplies it, and it is compared as text against "29", "30" and "44" to switch
     * rows and behaviour.
     */
    private String selectCourse = "", courseId;
    /**
     * Boxed so that null means not supplied. A studycard that is neither null nor 0 relabels every
     * next button to confirm and routes the order to the study-card endpoint; subject 1 reveals
     * the subject label in layout 2.
     */
    private Integer subject, studycard;
    /**
     * Static, so these values are shared by all instances and survive after one is destroyed. flag
     * 1, 2 and 4 select palce_order1, palce_order2 and palce_order4, and any other value selects
     * palce_order3. nextStep uses the same values to decide which rows must be filled.
     */
    private static int flag = 0, layout;
    /**
     * Static course name, copied into data and into the map sent back to ChooseCityActivity on the
     * back key.
     */
    private static String course = "";
    private LinearLayout chooseCompanyLinear, chooseSetMeal;
    private TextView companyNameTextView, setMealTextView;
    LinearLayout chooseVehicle;
    TextView vehicle_numberText;

    LinearLayout chooseAreaLinear;
    TextView chooseAreaTextView;
    LinearLayout isZengjiaLinear;
    TextView isZengjiaTextView;

    private TextView congyezigezhengleixingTextView, cityPickerShow, certificateNoTextView, firstCollectionTimeTextView,
            dateOfIssueTextView, fazhengtime, chulingtime;
    LinearLayout certificateNoLinear, cityPickerLinear, nameOfDrivingSchoolInOpenAreaLinearLayout, firstCollectionTime,
            dateOfIssue, congyezigezhengleixingLinear;

    private TextView identityType;
    private LinearLayout identityTypeLinear;
    private CourseType courseType;

    private TextView nameOfDrivingSchoolInOpenAreaTextView;

    DBOpenHelper dBOpenHelper;
    User user;

    JDCityPicker cityPicker;
    JDCityPickerArea cityPickerArea;
    /**
     * Default picker settings, built once and given to both the area picker of layout 2 and the
     * city picker of layout 3.
     */
    private final JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
    /**
     * Raw map holding every selection made on this and related screens; it travels between screens
     * as the "data" extra. Values are loosely typed: flag is kept as text, courseId may be text,
     * the value returned for a course type or an int, and companyId is read as a Double. That is
     * why later reads go through toString, Double.valueOf or Double casts.
     */
    private Map data = new HashMap();
    private ProgressDialog progressDialog;
    private OnSureLisener onSureLisener;

    /**
     * Fixed at province-city-district; both picker listeners store a selection only when the type
     * equals this value.
     */
    public JDCityConfig.ShowType mWheelType = JDCityConfig.ShowType.PRO_CITY_DIS;

    /**
     * Reads the extras in a fixed order of precedence: a "data" map first, then a "courseType"
     * extra, and otherwise loose course, courseId, flag and selectCourse values. Each path fills
     * the fields and data, sets the layout and runs its initData method. The shared header and
     * user block further down need that layout already inflated.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // studycard comes from a serialized extra when present, otherwise from the bundle,
            // where getInt yields 0 for a missing key. A value of 0 counts the same as no study
            // card.
            if (intent.hasExtra("studycard")) {
                studycard = (Integer) intent.getSerializableExtra("studycard");
            } else {
                studycard = bundle.getInt("studycard");
            }

            if (intent.hasExtra("data")) {
                // Restore path for when a child screen relaunches this activity. Each known key is
                // mirrored back into its field, and any key the map lacks leaves its field as it
                // was.
                data = (Map) bundle.getSerializable("data");
                if (data.containsKey("course")) {
                    course = data.get("course").toString();
                }

                if (data.containsKey("studycard")) {
                    // A studycard inside the map takes precedence over the one read from the
                    // extras above.
                    studycard = (Integer) data.get("studycard");
                }

                if (data.containsKey("flag")) {
                    // Parsed from the text form, so both the string stored by this activity and an
                    // Integer value give the same flag; for example "2" gives flag 2.
                    flag = Integer.parseInt(data.get("flag").toString());
                }

                if (data.get("courseId") != null) {
                    courseId = data.get("courseId").toString();
                }

                if (data.containsKey("courseType")) {
                    courseType = CourseType.valueOf(data.get("courseType").toString());
                }

                if (data.containsKey("subject")) {
                    subject = Integer.parseInt(data.get("subject").toString());
                }

                // This path requires selectCourse in the map. It becomes the header text and is
                // compared with course name strings in the area row of layout 2.
                selectCourse = data.get("selectCourse").toString();
                // Same dispatch as the other paths: flags 1, 2 and 4 pick their own layout and
                // initData, and any other flag picks layout 3.
                if (flag == 1) {
                    layout = R.layout.palce_order1;
                    setContentView(layout);
                    initData1();
                } else if (flag == 2) {
                    layout = R.layout.palce_order2;
                    setContentView(layout);
                    initData2();
                } else if (flag == 4) {
                    layout = R.layout.palce_order4;
                    setContentView(layout);
                    initData4();
                } else {
                    layout = R.layout.palce_order3;
                    setContentView(layout);
                    initData3();
                }
            } else if (intent.hasExtra("courseType")) {
                // Fresh entry from a course type. The map is built from scratch, and courseId is
                // derived from the type: the field holds it as text, while data holds it in its
                // original form.
                courseType = (CourseType) bundle.getSerializable("courseType");
                courseId = CourseType.convertCourseTypeToCourseId(courseType).toString();
                selectCourse = courseType.getName();
                data.put("selectCourse", selectCourse);
                data.put("courseType", courseType.name());
                data.put("courseId", CourseType.convertCourseTypeToCourseId(courseType));
                if (intent.hasExtra("subject")) {
                    subject = intent.getIntExtra("subject", 0);
                    data.put("subject", subject);
                }
                // Pre-job training courses get flag 4, TAXI gets flag 2 and every other type gets
                // flag 1, so this path never produces layout 3.
                if (CourseType.isPreJobTraining(courseType)) {
                    flag = 4;
                    layout = R.layout.palce_order4;
                    setContentView(layout);
                    initData4();
                } else if (CourseType.TAXI.equals(courseType)) {
                    flag = 2;
                    layout = R.layout.palce_order2;
                    setContentView(layout);
                    initData2();
                } else {
                    flag = 1;
                    layout = R.layout.palce_order1;
                    setContentView(layout);
                    initData1();
                }
                // Stored as text so a later relaunch through the "data" path parses it back to the
                // same flag and layout.
                data.put("flag", String.valueOf(flag));

            } else {
                // Fallback path that reads plain bundle values. Each one is copied into data so it
                // survives the round trip through child screens.
                course = bundle.getString("course");
                data.put("course", course);

                courseId = bundle.getString("courseId");
                data.put("courseId", courseId);

                // getInt returns 0 when flag is missing, which selects layout 3. This path has no
                // case for flag 4, so a flag of 4 also selects layout 3 here.
                flag = bundle.getInt("flag");
                data.put("flag", String.valueOf(flag));

                selectCourse = bundle.getString("selectCourse");
                data.put("selectCourse", selectCourse);

                if (flag == 1) {
                    layout = R.layout.palce_order1;
                    setContentView(layout);
                    initData1();
                } else if (flag == 2) {
                    layout = R.layout.palce_order2;
                    setContentView(layout);
                    initData2();
                } else {
                    layout = R.layout.palce_order3;
                    setContentView(layout);
                    initData3();
                }
            }
        }

        // Runs after whichever layout was set, so every layout must contain these header and user
        // views.
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectCourseTextView = (TextView) findViewById(R.id.selectCourse);
        selectCourseTextView.setText(selectCourse);

        dBOpenHelper = new DBOpenHelper(JtwxApplication.getInstance());
        // The first stored user supplies the header details and the token sent with the order.
        user = (User) dBOpenHelper.getUserData().get(0);
        //用户信息
        userIcon = (ImageView) findViewById(R.id.userIcon);
        userName = (TextView) findViewById(R.id.userName);
        userID = (TextView) findViewById(R.id.userID);
        // The stored head photo is decoded first. The branches below replace it with the default
        // image for two statuses, or with the application's cached head otherwise.
        Bitmap bitmap = stringToBitmap(user.getHeadphoto());
        if (bitmap != null) {
            userIcon.setImageBitmap(bitmap);
        }
        // Unverified quick registrations show a generic name and the phone number instead of the
        // name and ID card.
        if ("QUICK_REGIST".equals(User.getInfoStatus())) {
            // 用户未认证用户头像
            userIcon.setImageResource(R.drawable.defult_head);
            userName.setText(getString(R.string.mobile_phone_user));
            userID.setText(user.getPhone());
        } else if ("LACK_OF_FACE_RECOGNITION_PHOTOS".equals(User.getInfoStatus())) {
            userIcon.setImageResource(R.drawable.defult_head);
            userName.setText(user.getName());
            userID.setText(user.getIdcard());

        } else {
            // Fully verified users show the application's cached head bitmap, even when the stored
            // photo decoded successfully.
            Bitmap head = JtwxApplication.getInstance().getHead();
            userIcon.setImageBitmap(head);
            userName.setText(user.getName());
            userID.setText(user.getIdcard());

        }
        // Written after initData runs, but rows hand data on only when tapped, so the marker is
        // already in the map by then.
        data.put("type", "place");
        instance = this;
    }

    /**
     * Binds layout 1: the company, monthly package and vehicle rows, each showing any value
     * already in data. The company row finishes this activity after starting
     * ChooseCompanyActivity, while the package and vehicle rows leave it running.
     */
    private void initData1() {
        // nextStep
        Button nextStep = (Button) findViewById(R.id.nextStep1);
        // Any non-zero study card turns the button into a confirm action; the endpoint itself is
        // chosen later in nextStep.
        if (studycard != null && studycard != 0) {
            nextStep.setText(getString(R.string.confirm));
        }
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        // chooseCompanyLinear
        chooseCompanyLinear = (LinearLayout) findViewById(R.id.chooseCompanyLinear);
        chooseCompanyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlaceOrderActivity.this, ChooseCompanyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        // Shown only when present. Otherwise the layout's placeholder text stays, and nextStep
        // treats the row as unfilled.
        if (data.containsKey("companyName")) {
            companyNameTextView.setText(data.get("companyName").toString());
        }

        // chooseSetMeal
        chooseSetMeal = (LinearLayout) findViewById(R.id.chooseSetMeal);
        setMealTextView = (TextView) findViewById(R.id.setMealTextView);
        // Shown with the months suffix; for example, a selectMonth of 3 reads "3个月".
        if (data.containsKey("selectMonth") && data.get("selectMonth") != null) {
            setMealTextView.setText(data.get("selectMonth").toString() + "个月");
        }
        // Opens the package screen with the current map and keeps this activity open.
        chooseSetMeal.setOnClickListener(view -> {
            Intent intent = new Intent(PlaceOrderActivity.this, SelectMonthActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) data);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        chooseVehicle = (LinearLayout) findViewById(R.id.chooseVehicle);
        vehicle_numberText = (TextView) findViewById(R.id.vehicle_numberText);
        chooseVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlaceOrderActivity.this, SelectVehicleActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // The vehicle number is shown only once it is in data. Until then the placeholder text
        // blocks nextStep.
        if (data.containsKey("vehicleNumber")) {
            vehicle_numberText.setText(data.get("vehicleNumber").toString());
        }

    }

    /**
     * Binds layout 2: area, certificate number, first-collection date and issue date, plus rows
     * that appear only for certain course ids. Values already in data are shown, so earlier
     * entries are still displayed when the map comes back.
     */
    private void initData2() {
        Button nextStep = (Button) findViewById(R.id.nextStep2);
        if (studycard != null && studycard != 0) {
            nextStep.setText(getString(R.string.confirm));
        }

        congyezigezhengleixingTextView = (TextView) findViewById(R.id.congyezigezhengleixingTextView);
        cityPickerShow = (TextView) findViewById(R.id.cityPickerShow);
        certificateNoTextView = (TextView) findViewById(R.id.certificateNoTextView);
        firstCollectionTimeTextView = (TextView) findViewById(R.id.firstCollectionTimeTextView);
        dateOfIssueTextView = (TextView) findViewById(R.id.dateOfIssueTextView);

        fazhengtime = (TextView) findViewById(R.id.fazhengtime);
        chulingtime = (TextView) findViewById(R.id.chulingtime);

        certificateNoLinear = (LinearLayout) findViewById(R.id.certificateNoLinear);
        cityPickerLinear = (LinearLayout) findViewById(R.id.cityPickerLinear);
        nameOfDrivingSchoolInOpenAreaLinearLayout = (LinearLayout) findViewById(R.id.nameOfDrivingSchoolInOpenAreaLinearLayout);
        nameOfDrivingSchoolInOpenAreaTextView = (TextView) findViewById(R.id.nameOfDrivingSchoolInOpenAreaTextView);

        firstCollectionTime = (LinearLayout) findViewById(R.id.firstCollectionTime);
        firstCollectionTimeTextView = (TextView) findViewById(R.id.firstCollectionTimeTextView);
        dateOfIssue = (LinearLayout) findViewById(R.id.dateOfIssue);
        congyezigezhengleixingLinear = (LinearLayout) findViewById(R.id.congyezigezhengleixingLinear);
        // The certificate type row is visible only for course id "29", and its click handler is
        // attached only for that id further down.
        if (courseId != null && courseId.equals(String.valueOf(29))) {
            congyezigezhengleixingLinear.setVisibility(View.VISIBLE);
        } else {
            congyezigezhengleixingLinear.setVisibility(View.GONE);
        }

        //危险从业人员
        identityTypeLinear = (LinearLayout) findViewById(R.id.identityTypeSelect);
        identityType = (TextView) findViewById(R.id.identityType);

        //隐藏或则显示
        if (courseId != null && courseId.equals(String.valueOf(44))) {
            identityTypeLinear.setVisibility(View.VISIBLE);
        } else {
            identityTypeLinear.setVisibility(View.GONE);
        }

        // The identity choice exists only for course id "44". The stored DRIVER or ESCORT value
        // later decides which document type code nextStep sends.
        if (courseId != null && courseId.equals(String.valueOf(44))) {
            identityTypeLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹窗选择
                    final Dialog dialog = new Dialog(PlaceOrderActivity.this, R.style.ActionSheetDialogStyle);

                    // Each option writes its code into data, copies its own label to the row and
                    // closes the dialog.
                    View view1 = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.select_danger_education_identity_type, null);
                    final TextView isYes = (TextView) view1.findViewById(R.id.isYes);
                    final TextView isNo = (TextView) view1.findViewById(R.id.isNo);

                    isYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.put("identityType", "DRIVER");
                            identityType.setText(isYes.getText().toString());
                            dialog.dismiss();
                        }
                    });

                    isNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.put("identityType", "ESCORT");
                            identityType.setText(isNo.getText().toString());
                            dialog.dismiss();
                        }
                    });


                    dialog.setContentView(view1);
                    Window dialogWindow = dialog.getWindow();
                    // Anchors the sheet at the bottom with no vertical offset and stretches it to
                    // full width with content height. Every choice dialog in this class uses the
                    // same steps.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
                    lp.y = 0;
                    dialogWindow.setAttributes(lp);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                }
            });
        }

        // areaName is written by the picker listeners in this class and restored together with the
        // map.
        if (data.containsKey("areaName")) {
            cityPickerShow.setText(data.get("areaName").toString());
        }
        // The open-area driving school row stays hidden unless data carries a non-null name for
        // it.
        if (data.containsKey("nameOfDrivingSchoolInOpenArea") && data.get("nameOfDrivingSchoolInOpenArea") != null) {
            nameOfDrivingSchoolInOpenAreaLinearLayout.setVisibility(View.VISIBLE);
            nameOfDrivingSchoolInOpenAreaTextView.setText(data.get("nameOfDrivingSchoolInOpenArea").toString());
        }
        // Maps the stored code to a label: "01001" gives the passenger transport text, "02001" the
        // goods transport text, and any other code the dangerous goods text.
        if (data.containsKey("documentTypel")) {
            if (data.get("documentTypel").toString().equals("01001")) {
                congyezigezhengleixingTextView.setText(getString(R.string.commercial_road_passenger_transport_driver));
            } else if (data.get("documentTypel").toString().equals("02001")) {
                congyezigezhengleixingTextView.setText(getString(R.string.commercial_road_good_transport_driver));
            } else {
                congyezigezhengleixingTextView.setText(getString(R.string.road_dangers_good_transport_driver));
            }
        }
        if (data.containsKey("certificateNo")) {
            certificateNoTextView.setText(data.get("certificateNo").toString());
        }
        if (data.containsKey("firstCollectionTime")) {
            firstCollectionTimeTextView.setText(data.get("firstCollectionTime").toString());
        }
        // The issue date is kept under the key "dateOfIssueTextView", the same key nextStep reads
        // for certOwned.
        if (data.containsKey("dateOfIssueTextView")) {
            dateOfIssueTextView.setText(data.get("dateOfIssueTextView").toString());
        }


        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });


        // Offers two options only: passenger code "01001" or goods code "02001".
        if (courseId != null && courseId.equals(String.valueOf(29))) {
            congyezigezhengleixingLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹窗选择
                    final Dialog dialog = new Dialog(PlaceOrderActivity.this, R.style.ActionSheetDialogStyle);

                    View view = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.zigezheng_selected_pop, null);
                    final TextView jyxdllkysjsy = (TextView) view.findViewById(R.id.jyxdllkysjsy);
                    final TextView jyxdlhwysjsy = (TextView) view.findViewById(R.id.jyxdlhwysjsy);

                    jyxdllkysjsy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.put("documentTypel", "01001");
                            congyezigezhengleixingTextView.setText(jyxdllkysjsy.getText().toString());
                            dialog.dismiss();
                        }
                    });
                    jyxdlhwysjsy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            data.put("documentTypel", "02001");
                            congyezigezhengleixingTextView.setText(jyxdlhwysjsy.getText().toString());
                            dialog.dismiss();
                        }
                    });


                    dialog.setContentView(view);
                    Window dialogWindow = dialog.getWindow();
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
                    lp.y = 0;
                    dialogWindow.setAttributes(lp);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                }
            });
        }


        // The certificate number is entered on its own screen, which receives the current map;
        // this activity stays open.
        certificateNoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlaceOrderActivity.this, CertificateNoInputActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        cityPickerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three outcomes. The passenger and freight continuing education course,
                // or course id "44" or "30", makes the row do nothing. The taxi continuing
                // education course opens the area picker in place. Every other course opens
                // ChooseCityActivity and finishes this one. By Java precedence the null check and
                // id tests group together, so the course name test alone is enough to ignore the
                // tap.
                if (selectCourse.equals(getString(R.string.continuing_education_passenger_freight_drivers))
                        || (courseId != null) && (courseId.equals(String.valueOf(44)) || courseId.equals(String.valueOf(30)))) {
                } else if (selectCourse.equals(getString(R.string.taxi_driver_continuing_education))) {
                    cityPickerArea.showCityPicker();
                } else {
                    Intent intent = new Intent(PlaceOrderActivity.this, ChooseCityActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", (Serializable) data);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            }
        });


        firstCollectionTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the date text view, its companion label and data, which
                // showDatePickDialog forwards with the dialog's confirm listener.
                showDatePickDialog(DateType.TYPE_YMD, firstCollectionTimeTextView, chulingtime, data);
            }
        });

        dateOfIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickDialog(DateType.TYPE_YMD, dateOfIssueTextView, fazhengtime, data);
            }
        });


        // Created at the end of setup. The row click that uses it can only come after onCreate
        // returns, so it is ready by then.
        cityPickerArea = new JDCityPickerArea();
        cityPickerArea.init(PlaceOrderActivity.this);
        cityPickerArea.setConfig(jdCityConfig);
        cityPickerArea.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (province != null) {
                    province.getName();
                    province.getId();
                }
                if (city != null) {
                    city.getName();
                    city.getId();
                }
                if (district != null) {
                    district.getName();
                    district.getId();
                }
                // Both branches assume city is non-null, and the second also assumes district is
                // non-null. On the city-only branch the district id is removed, so a district from
                // an earlier pick is not sent with the order. Example: province P, city C and
                // district D give areaName "PCD", or "PC" on the city-only branch.
                if (mWheelType == JDCityConfig.ShowType.PRO_CITY_DIS) {
                    // 区划含 6590 时只取省市，不取区县
                    if (city.getId().contains("6590")) {
                        data.put("administrativeDivision", city.getId());
                        data.remove("administrativeDivisionDistrict");
                        cityPickerShow.setText(province.getName() + city.getName());
                        data.put("areaName", province.getName() + city.getName());
                    } else {
                        data.put("administrativeDivision", city.getId());
                        data.put("administrativeDivisionDistrict", district.getId());
                        cityPickerShow.setText(province.getName() + city.getName() + district.getName());
                        data.put("areaName", province.getName() + city.getName() + district.getName());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });


        // subject 1 reveals an extra label in layout 2; other values, or none, leave it as the
        // layout defines it.
        if (subject != null && subject == 1) {
            TextView subjectTextView = (TextView) findViewById(R.id.subjectTextView);
            subjectTextView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Binds layout 3: the area choice through the city picker and a yes/no choice stored as
     * isIncreaseDriving. Both rows must leave the placeholder text before nextStep accepts the
     * form.
     */
    private void initData3() {
        chooseAreaLinear = (LinearLayout) findViewById(R.id.chooseAreaLinear);
        chooseAreaTextView = (TextView) findViewById(R.id.chooseAreaTextView);

        //是否增驾
        isZengjiaLinear = (LinearLayout) findViewById(R.id.isZengjiaLinear);
        isZengjiaTextView = (TextView) findViewById(R.id.isZengjiaTextView);

        if (data.containsKey("areaName")) {
            chooseAreaTextView.setText(data.get("areaName").toString());
        }

        // Stored as a Boolean by the dialog below, so the cast matches what this class writes.
        if (data.containsKey("isIncreaseDriving")) {
            if ((Boolean) data.get("isIncreaseDriving")) {
                isZengjiaTextView.setText(getString(R.string.yes));
            } else {
                isZengjiaTextView.setText(getString(R.string.no));

            }
        }


        isZengjiaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A bottom sheet with yes and no options; each one writes a Boolean into data and
                // copies its label to the row.
                final Dialog zengjia_dialog = new Dialog(PlaceOrderActivity.this, R.style.ActionSheetDialogStyle);
                View view1 = LayoutInflater.from(PlaceOrderActivity.this).inflate(R.layout.is_zengjia_selected_pop, null);
                final TextView isYes = (TextView) view1.findViewById(R.id.isYes);
                final TextView isNo = (TextView) view1.findViewById(R.id.isNo);


                isYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.put("isIncreaseDriving", true);
                        isZengjiaTextView.setText(isYes.getText().toString());
                        zengjia_dialog.dismiss();
                    }
                });

                isNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        data.put("isIncreaseDriving", false);
                        isZengjiaTextView.setText(isNo.getText().toString());
                        zengjia_dialog.dismiss();
                    }
                });


                zengjia_dialog.setContentView(view1);
                Window dialogWindow = zengjia_dialog.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取对话框当前的参数值
                lp.y = 0;
                dialogWindow.setAttributes(lp);
                zengjia_dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                zengjia_dialog.show();
            }
        });

        chooseAreaLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cityPicker is assigned below, before any click can arrive.
                cityPicker.showCityPicker();
            }
        });

        cityPicker = new JDCityPicker();
        cityPicker.init(PlaceOrderActivity.this);
        cityPicker.setConfig(jdCityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (province != null) {
                    province.getName();
                    province.getId();
                }
                if (city != null) {
                    city.getName();
                    city.getId();
                }
                if (district != null) {
                    district.getName();
                    district.getId();
                }
                // Follows the same storage rule as the area picker in layout 2. A city id
                // containing "6590" keeps only province and city and drops any stored district id;
                // otherwise the district id and the three-part name are stored too.
                if (mWheelType == JDCityConfig.ShowType.PRO_CITY_DIS) {
                    // 区划含 6590 时只取省市，不取区县
                    if (city.getId().contains("6590")) {
                        data.put("administrativeDivision", city.getId());
                        data.remove("administrativeDivisionDistrict");
                        data.put("areaName", province.getName() + city.getName());
                        chooseAreaTextView.setText(province.getName() + city.getName());
                    } else {
                        data.put("administrativeDivision", city.getId());
                        data.put("administrativeDivisionDistrict", district.getId());
                        data.put("areaName", province.getName() + city.getName() + district.getName());
                        chooseAreaTextView.setText(province.getName() + city.getName() + district.getName());
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });

        // Layout 3 has its own button id, nextStep3.
        Button nextStep = (Button) findViewById(R.id.nextStep3);
        if (studycard != null && studycard != 0) {
            nextStep.setText(getString(R.string.confirm));
        }
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
    }


    //岗前培训
    private void initData4() {
        // nextStep
        Button nextStep = (Button) findViewById(R.id.nextStep1);
        // Layout 4 reuses the ids nextStep1 and chooseCompanyLinear from layout 1. Only the
        // company row is bound here, and it is also the only row nextStep checks for flag 4.
        if (studycard != null && studycard != 0) {
            nextStep.setText(getString(R.string.confirm));
        }

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        // chooseCompanyLinear
        chooseCompanyLinear = (LinearLayout) findViewById(R.id.chooseCompanyLinear);
        // As in layout 1, picking a company hands over data and finishes this activity. The name
        // row below is filled only from a map that already holds companyName.
        chooseCompanyLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PlaceOrderActivity.this, ChooseCompanyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) data);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        companyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
        if (data.containsKey("companyName")) {
            companyNameTextView.setText(data.get("companyName").toString());
        }


    }

    /**
     * Opens a year-month-day picker with a year limit of 100, shown in the format yyyy-MM-dd. It
     * clears any change listener and gives the onSureLisener field the two text views and the map
     * from the caller.
     */
    private void showDatePickDialog(final DateType type, final TextView startLine, final TextView endLine, final Map data) {
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(100);
        dialog.setTitle(getString(R.string.select_time));
        dialog.setType(type);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(onSureLisener, startLine, endLine, data);
        dialog.show();
    }


    /**
     * Validation compares each required row's trimmed text with the please_select string, so a row
     * counts as filled as soon as its text differs from that placeholder. Flag 1 needs company,
     * package and vehicle; 2 needs area, certificate number and both dates; 4 needs company; any
     * other value needs area and the yes/no choice. A failed check only shows a toast, while a
     * passing one submits the order on a worker thread.
     */
    public void nextStep() {
        boolean dataValid = false;
        String selectTips = getString(R.string.please_select);

        if (flag == 1) {
            if (companyNameTextView.getText().toString().trim().equals(selectTips)
                    || setMealTextView.getText().toString().trim().equals(selectTips)
                    || vehicle_numberText.getText().toString().trim().equals(selectTips)) {
                Toast.makeText(this, getString(R.string.please_complete_the_information), Toast.LENGTH_SHORT).show();
            } else {
                dataValid = true;
            }
        } else if (flag == 2) {
            if (cityPickerShow.getText().toString().trim().equals(selectTips) ||
                    certificateNoTextView.getText().toString().trim().equals(selectTips) ||
                    firstCollectionTimeTextView.getText().toString().trim().equals(selectTips) ||
                    dateOfIssueTextView.getText().toString().trim().equals(selectTips)) {
                Toast.makeText(this, getString(R.string.please_complete_the_information), Toast.LENGTH_SHORT).show();
            } else {
                dataValid = true;
            }
        } else if (flag == 4) {
            if (companyNameTextView.getText().toString().trim().equals(selectTips)) {
                Toast.makeText(this, getString(R.string.please_complete_the_information), Toast.LENGTH_SHORT).show();
            } else {
                dataValid = true;
            }
        } else {
            if (chooseAreaTextView.getText().toString().trim().equals(selectTips) ||
                    isZengjiaTextView.getText().toString().trim().equals(selectTips)) {
                Toast.makeText(this, getString(R.string.please_complete_the_information), Toast.LENGTH_SHORT).show();
            } else {
                dataValid = true;
            }
        }

        if (dataValid) {
            // Progress is shown on the calling thread before the task starts, and each result
            // branch below hides it again.
            showProgressDialog("", getString(R.string.loading));
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String url;
                    Map<String, Object> map = new HashMap<>();
                    // A non-zero study card is sent with the order to createOrderStudycard;
                    // otherwise createOrder is used. The value passes through Double only to
                    // produce an int.
                    if (studycard != null && studycard != 0) {
                        map.put("studycard", Double.valueOf(studycard).intValue());
                        url = Constant.BASEURL + "/order/createOrderStudycard";
                    } else {
                        url = Constant.BASEURL + "/order/createOrder";
                    }
                    map.put("token", user.getToken());
                    // courseId is text that may hold a decimal form, so it is parsed as a Double
                    // and truncated; "29" and "29.0" both send 29.
                    map.put("courseId", Double.valueOf(courseId).intValue());

                    // companyId must be stored as a Double for this cast to succeed.
                    if (data.containsKey("companyId")) {
                        map.put("companyId", ((Double) data.get("companyId")).intValue());
                    }
                    // Local keys are renamed for the request: firstCollectionTime becomes
                    // certInitiallyOwned, dateOfIssueTextView becomes certOwned, certificateNo
                    // becomes certificateNum and, further down, vehicleNumber becomes platenumber.
                    // Each field is sent only when its key exists in data.
                    if (data.containsKey("firstCollectionTime")) {
                        map.put("certInitiallyOwned", data.get("firstCollectionTime").toString());
                    }
                    if (data.containsKey("dateOfIssueTextView")) {
                        map.put("certOwned", data.get("dateOfIssueTextView").toString());
                    }
                    if (data.containsKey("documentTypel")) {
                        map.put("documentTypel", data.get("documentTypel"));
                    }
                    if (data.containsKey("certificateNo")) {
                        map.put("certificateNum", data.get("certificateNo"));
                    }
                    if (data.containsKey("administrativeDivision")) {
                        map.put("administrativeDivision", data.get("administrativeDivision"));
                    }
                    if (data.containsKey("administrativeDivisionDistrict")) {
                        map.put("administrativeDivisionDistrict", data.get("administrativeDivisionDistrict"));
                    }
                    if (data.containsKey("nameOfDrivingSchoolInOpenArea")) {
                        map.put("nameOfDrivingSchoolInOpenArea", data.get("nameOfDrivingSchoolInOpenArea"));
                    }

                    if (data.containsKey("isIncreaseDriving")) {
                        map.put("isIncreaseDriving", (Boolean) data.get("isIncreaseDriving"));
                    }

                    if (data.containsKey("beginMonth")) {
                        map.put("beginMonth", data.get("beginMonth"));
                    }


                    // monthAmount may be stored as text or as a number. It is converted through
                    // its text form, so "6.0" sends 6.
                    if (data.containsKey("monthAmount")) {
                        map.put("monthAmount", Double.valueOf(data.get("monthAmount").toString()).intValue());
                    }

                    if (data.containsKey("vehicleNumber")) {
                        map.put("platenumber", data.get("vehicleNumber").toString());
                    }

                    // subject is sent as text, whatever type it was stored as.
                    if (data.containsKey("subject")) {
                        map.put("subject", data.get("subject").toString());
                    }

                    // For course id "44" the identity choice overrides any documentTypel added
                    // above: DRIVER sends "03001", and any other stored value sends "03003".
                    // Without an identity choice, neither field is added.
                    if (courseId.equals(String.valueOf(44))) {
                        if (data.containsKey("identityType")) {
                            if ("DRIVER".equals("" + String.valueOf(data.get("identityType")))) {
                                map.put("documentTypel", "03001");
                            } else {
                                map.put("documentTypel", "03003");
                            }
                            map.put("identityType", data.get("identityType"));
                        }

                    }

                    // A blocking request, which is why the whole task runs off the main thread.
                    RestResult restResult = HttpNet.getMapRequest(map, url);
                    if (restResult != null) {
                        // Status 500 shows the server's error text, or the generic failure text
                        // when that is missing or empty. The != 500 test below keeps this case
                        // from also showing the generic toast.
                        if (restResult.getStatus() == 500) {
                            hideProgressDialog();
                            runOnUiThread(() -> {
                                String tips = restResult.getError();
                                if (tips == null || tips.isEmpty()) {
                                    tips = getString(R.string.server_exception_data_request_failed);
                                }
                                ToastUtil.showToast(tips);
                            });
                        }
                        //下单成功
                        if (restResult.getStatus() == 200) {
                            // Study card orders skip the payment step: the order number is saved
                            // locally and PaymentResultActivity opens with paytype 1.
                            if (studycard != null && studycard != 0) {
                                String orderNumber = ((LinkedTreeMap) restResult.getData()).get("orderNumber").toString();
                                data.put("orderNumber", orderNumber);
                                dBOpenHelper.addOrderNumber(String.valueOf(orderNumber));
                                Intent intent = new Intent(PlaceOrderActivity.this, PaymentResultActivity.class);
                                intent.putExtra("paytype", 1);
                                startActivity(intent);
                                finish();
                                hideProgressDialog();
                            } else {
                                // Regular orders pass the order number, oid and cardPay to
                                // SubmitOrderActivity inside data. The response map is Gson's
                                // LinkedTreeMap, where JSON numbers are Doubles, hence the Double
                                // cast before intValue for oid.
                                String orderNumber = ((LinkedTreeMap) restResult.getData()).get("orderNumber").toString();
                                data.put("orderNumber", orderNumber);

                                int oid = ((Double) ((LinkedTreeMap) restResult.getData()).get("oid")).intValue();
                                Boolean cardPay = (Boolean) ((LinkedTreeMap) restResult.getData()).get("cardPay");
                                data.put("oid", oid);
                                data.put("orderNumber", orderNumber);
                                data.put("cardPay", cardPay);
                                // courseId is replaced by its int form here, so
                                // SubmitOrderActivity receives a number rather than text.
                                data.put("courseId", Double.valueOf(courseId).intValue());
                                data.put("from", "place");
                                data.put("from", "place");
                                // The order number is recorded locally before this screen is left.
                                dBOpenHelper.addOrderNumber(String.valueOf(orderNumber));
                                Intent intent = new Intent(PlaceOrderActivity.this, SubmitOrderActivity.class);
                                Bundle bundle1 = new Bundle();
                                bundle1.putSerializable("data", (Serializable) data);
                                intent.putExtras(bundle1);
                                startActivity(intent);
                                finish();
                                hideProgressDialog();
                            }
                        } else if (restResult.getStatus() != 500) {
                            // Any status other than 200 or 500 gives the generic failure toast.
                            showRequestFailed();
                        }

                    } else {
                        // A null result is treated the same as a failed request.
                        showRequestFailed();
                    }

                }
            };
            // Returns at once; the outcome is handled inside the task by the branches above.
            ThreadUtils.submitTask(task);

        }
    }

    /**
     * 字符串转换成bitmap
     */
    public static Bitmap stringToBitmap(String string) {
        // Returns null when decoding throws, for example on input that is not valid Base64. It
        // also returns null when the bytes decode but are not an image, because BitmapFactory
        // returns null then. Callers must check for null, as onCreate does.
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * For course ids "29", "30" and "44", the back key reopens ChooseCityActivity with a reduced
     * map, finishes this activity and returns false, so the default handling in super never runs.
     * For other ids it finishes and still falls through to super, and other keys go straight to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //返回键
            if (courseId.equals(String.valueOf(29)) || courseId.equals(String.valueOf(30)) || courseId.equals(String.valueOf(44))) {
                Intent intent = new Intent(this, ChooseCityActivity.class);
                Bundle bundle = new Bundle();
                // Carries back only the course fields and the current area and driving school
                // choices. flag goes in as an int here, not as text; the "data" path of onCreate
                // parses either form.
                Map map = new HashMap();
                map.put("course", course);
                map.put("selectCourse", selectCourse);
                map.put("flag", flag);
                map.put("courseId", courseId);
                map.put("administrativeDivision", data.get("administrativeDivision"));
                map.put("administrativeDivisionDistrict", data.get("administrativeDivisionDistrict"));
                map.put("nameOfDrivingSchoolInOpenArea", data.get("nameOfDrivingSchoolInOpenArea"));
                bundle.putSerializable("data", (Serializable) map);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the progress dialog and shows the generic failure text on the main thread, so it can
     * be called from the worker task.
     */
    private void showRequestFailed() {
        runOnUiThread(() -> {
            hideProgressDialog();
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        });
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it can be called repeatedly or before
     * any dialog was created.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The first call creates an indeterminate dialog that the back key cannot cancel. Later calls
     * update the title and message only while it is showing, so a dismissed dialog reappears with
     * its previous text. After either branch, a touch outside the dialog is allowed to cancel it.
     */
    public void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }
}
