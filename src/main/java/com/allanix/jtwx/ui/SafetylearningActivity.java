/*
 * Shows the lesson list for one enrolled course, gates that course's exam on this month's study
 * progress, and launches practice or exam question sessions. onCreate reads the course id, course
 * type, category and dangerous-goods flag from the intent and resolves the local sign-up id.
 * initView then asks the server for the monthly progress and may offer a retake dialog, while
 * onResume reloads the lesson list through requestForData and parseListJson, which put
 * internal-training items after the lessons. Every question launch fills the static
 * QuestionList.result with questions from DBOpenQuestion, decrypting their text unless the
 * category keeps plain text, and then starts QuestionActivity, which reads that list along with
 * the intent extras. The category string picks the CourseType passed on: HUOYUN, KEYUN and TAXI
 * map to their own types, and anything else falls back to the dangerous-goods type.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Lesson;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.SafetyCourse;
import com.allanix.jtwx.bean.SignUp;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.common.recyclerview.util.BaseRecyclerAdapter;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.internal.training.InternalTrainingContentActivity;
import com.allanix.jtwx.internal.training.ListRecyclerAdapter;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import okhttp3.MediaType;

/**
 * Hilt generates the Hilt_ base class and injects mDBOpenHelper during super.onCreate, so the
 * helper can only be used after that call.
 */
public class SafetylearningActivity extends Hilt_SafetylearningActivity implements View.OnClickListener {
    /**
     * JSON media type with a UTF-8 charset, parsed once through OkHttp's MediaType.parse and
     * shared as a constant.
     */
    public static final  MediaType FORM_CONTENT_TYPE  = MediaType.parse("application/json;charset=utf-8");

    /**
     * Local database helper supplied by Hilt. getUserData().get(0) is treated as the logged-in
     * user for every token sent, and querySignup maps a course id to its sign-up records.
     */
    @Inject
    DBOpenHelper                 mDBOpenHelper;
    Button                       buttonView;
    private ImageView            safeExercise;
    private ImageView            safeExamination;
    private AlertDialog.Builder  builder;
    private TextView             couseTitleView;
    /**
     * Set from the intent extras; when true the practice and exam row is shown. If the extra is
     * absent, getBoolean returns false.
     */
    private Boolean              IS_DANGEROUS_GOODS   = false;
    private LinearLayout         lianxi_and_kaoshi;
    /**
     * Zero-based page number for the lesson request. onResume resets it to 0 and parseListJson
     * advances it after a successful parse.
     */
    private int                  page                 = 0;
    /**
     * Page restored by requestForData when a request returns null.
     */
    private int                  prePage;
    /**
     * The lesson last opened from the list, rebuilt on each lesson click.
     */
    Lesson                       lesson               = null;
    private String               courseType;
    private int                  courseId;

    /**
     * Server sign-up id for courseId, or -1 when no local sign-up exists. It is sent with every
     * progress request and passed to QuestionActivity for exams.
     */
    private Integer              signUpId;
    private RecyclerView         recyclerView;
    private ListRecyclerAdapter  mAdapter;
    private LinearLayoutManager  mLayoutManager;
    /**
     * Accumulates the rows of progressList responses. onResume replaces it so a resumed screen
     * does not repeat rows from earlier loads.
     */
    List<Map<String, String>>    dataList;
    /**
     * Holds the accountInfo preferences, which LoginActivity.isChinese reads to choose the
     * language of the exam notice.
     */
    private SharedPreferences    sp;
    /**
     * Course category from the intent, such as HUOYUN, KEYUN or the TAXI enum name. It selects the
     * question set, the CourseType sent to QuestionActivity and whether question text is
     * decrypted.
     */
    private String               category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(SafetylearningActivity.this);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_online_training);
        // 获取课程id
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, courseId stays 0 and the strings stay null.
            courseId = bundle.getInt("courseId");
            courseType = bundle.getString("courseType");
            IS_DANGEROUS_GOODS = bundle.getBoolean("IS_DANGEROUS_GOODS");
            category = bundle.getString("category");
        }
        // When no sign-up exists, getSignupId opens the login screen and finishes this activity.
        // Returning here leaves the views unbound. Because finish was called inside onCreate,
        // Android skips onStart and onResume, so requestForData does not run.
        signUpId = getSignupId(courseId);
        if (signUpId.equals(-1)) {
            return;
        }

        safeExercise = (ImageView) findViewById(R.id.safe_exercise);
        safeExamination = (ImageView) findViewById(R.id.safe_examination);
        lianxi_and_kaoshi = (LinearLayout) findViewById(R.id.lianxi_and_kaoshi);
        safeExercise.setOnClickListener(this);
        safeExamination.setOnClickListener(this);
        // The row shows for dangerous-goods courses, and a TAXI category also shows it when the
        // flag is false.
        if (IS_DANGEROUS_GOODS) {
            lianxi_and_kaoshi.setVisibility(View.VISIBLE);
        } else {
            lianxi_and_kaoshi.setVisibility(View.GONE);
        }
        if ((category != null) && category.equals(CourseType.TAXI.name())) {
            lianxi_and_kaoshi.setVisibility(View.VISIBLE);
        }

        // initView runs only once the sign-up id is known, because its progress request sends
        // signUpId.
        initView();
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        // Opens the account preferences that the exam notice in onClick reads.
        sp = getSharedPreferences("accountInfo", MODE_PRIVATE);
        // Re-reads the category from the intent extras, replacing the value set in onCreate with
        // the same extra.
        category = getIntent().getExtras().getString("category");
        // 根据记录查询考试是否通过
        User user = (User) mDBOpenHelper.getUserData().get(0);
        // Today's date, formatted as yyyy-MM-dd, is sent under the key month.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String month = df.format(new Date());
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("token", user.getToken());
        paramMap.put("signUpId", signUpId);
        paramMap.put("month", month);
        // postMapRequest returns the RestResult directly, so this method waits for the response
        // before it binds the list views further down.
        RestResult result = HttpNet
            .postMapRequest(paramMap, Constant.BASEURL + "/signup/getMonthlyProgress");
        // Strings are resolved once here so the dialog listeners below can use them.
        String reminderTitle = this.getString(R.string.reminder);
        String cancel = this.getString(R.string.cancel);
        String confirm = this.getString(R.string.confirm);
        // Suffix added to the CourseType display name to form the questionTitle extra.
        String jiaoCheng = this.getString(R.string.exam_practice);
        // A null or non-ok result only shows a toast; the header and list views are still bound
        // afterwards.
        if (result != null && result.isOk()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> resultMap = (Map<String, Object>) result.getData();
            // 进度用于判断是否学完当月课程
            Double current = (Double) resultMap.get("progress");
            Boolean pass = (Boolean) resultMap.get("pass");
            Object scores = resultMap.get("scores");
            // A missing score becomes 0.0. For example, a score of 86.0 stays 86.0 here and is
            // shown as 86 through intValue in the dialog text.
            Double score = Double.parseDouble(String.valueOf(scores == null ? "0.0" : scores));
            // Below 1.0, for example 0.75, no dialog appears and the user only sees the lesson
            // list.
            if (current >= 1.0) {
                // A user who passed is offered the exam again with the passed score shown. A user
                // who failed gets the same offer with the failing score.
                if (pass) {
                    String dialogText = String
                        .format(this
                            .getString(R.string.ask_about_take_the_exam_again_of_pass),
                            score.intValue());
                    androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(reminderTitle)
                        .setMessage(dialogText)
                        .setNegativeButton(cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            })
                        .setPositiveButton(confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // QuestionList.result is a static list shared with
                                    // QuestionActivity. Clearing it first keeps questions from an
                                    // earlier session out of this exam.
                                    QuestionList.result.clear();
                                    Intent intent = new Intent(
                                        SafetylearningActivity.this,
                                        QuestionActivity.class);
                                    intent.putExtra("signUpId", signUpId);
                                    // Default type for any category other than HUOYUN, KEYUN or
                                    // TAXI, including a null category.
                                    CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                                    if ("HUOYUN".equals(category)) {
                                        courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                                    } else if ("KEYUN".equals(category)) {
                                        courseType = CourseType.SAFETYLEARNING;
                                    } else if (CourseType.TAXI.name().equals(
                                        category)) {
                                        courseType = CourseType.TAXI;
                                    }

                                    // The extra carries the enum name as a string.
                                    intent
                                        .putExtra(
                                            "courseType",
                                            courseType == null ? courseType
                                                : courseType.name());

                                    List<Question> questionList = null;
                                    try {
                                        // getSafeWeixianpinQuestion supplies the exam question set
                                        // for the category and the current language; an
                                        // IOException is only printed.
                                        questionList = new DBOpenQuestion(
                                            SafetylearningActivity.this)
                                            .getSafeWeixianpinQuestion(
                                                category,
                                                SafetylearningActivity.this,
                                                getLanguageParam());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    for (Question question : questionList) {
                                        String Question_Answer = "";
                                        // Question text is passed through decryptPassword unless
                                        // the chosen type's name equals the category. HUOYUN and
                                        // KEYUN map to types with other names, so they are
                                        // decrypted, while category TAXI keeps the stored text.
                                        if (!courseType.name().equals(category)) {
                                            Question_Answer = Hy_Examination_learningActivity
                                                    .decryptPassword(question.getQuestion());
                                        } else {
                                            Question_Answer = question
                                                .getQuestion();
                                        }
                                        question.setQuestion(Question_Answer);
                                        QuestionList.result.add(question);
                                    }
                                    // With is_exam and is_safeWeixianpinExam both true, this is
                                    // the graded exam. The mock exam in the popup sends
                                    // is_safeWeixianpinExam as false.
                                    intent.putExtra("is_exam", true);
                                    intent.putExtra("is_safeWeixianpinExam",
                                        true);
                                    // The title is the CourseType's display name followed by the
                                    // exam_practice string.
                                    intent.putExtra("questionTitle",
                                        courseType.getName() + jiaoCheng);
                                    intent.putExtra("category", category);
                                    // QuestionActivity is started after the shared list is filled,
                                    // since it reads the questions from QuestionList.result.
                                    startActivity(intent);

                                }
                            }).create();
                    dialog.show();
                } else {
                    // score always holds a parsed value here, so the message uses the format with
                    // the failing score; for example, 45.0 is shown as 45.
                    Object resultScore = score;
                    String dialogText = this
                        .getString(R.string.ask_about_take_the_exam_again);
                    if (resultScore != null) {
                        dialogText = String
                            .format(this
                                .getString(R.string.ask_about_take_the_exam_again_of_not_pass),
                                score.intValue());
                    }
                    androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(reminderTitle)
                        .setMessage(dialogText)
                        .setNegativeButton(cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    dialog.cancel();
                                }
                            })
                        .setPositiveButton(confirm,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    // Same exam launch as in the passed case: reset the shared
                                    // list, resolve the CourseType, load and decode the questions,
                                    // then open QuestionActivity.
                                    QuestionList.result.clear();
                                    Intent intent = new Intent(
                                        SafetylearningActivity.this,
                                        QuestionActivity.class);
                                    intent.putExtra("signUpId", signUpId);
                                    CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                                    if ("HUOYUN".equals(category)) {
                                        courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                                    } else if ("KEYUN".equals(category)) {
                                        courseType = CourseType.SAFETYLEARNING;
                                    } else if (CourseType.TAXI.name().equals(
                                        category)) {
                                        courseType = CourseType.TAXI;
                                    }
                                    intent
                                        .putExtra(
                                            "courseType",
                                            courseType == null ? courseType
                                                : courseType.name());

                                    List<Question> questionList = null;
                                    try {
                                        questionList = new DBOpenQuestion(
                                            SafetylearningActivity.this)
                                            .getSafeWeixianpinQuestion(
                                                category,
                                                SafetylearningActivity.this,
                                                getLanguageParam());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    for (Question question : questionList) {
                                        String Question_Answer = "";
                                        // Decryption follows the same name-versus-category test as
                                        // in the passed-case dialog.
                                        if (!courseType.name().equals(category)) {
                                            Question_Answer = Hy_Examination_learningActivity
                                                    .decryptPassword(question.getQuestion());
                                        } else {
                                            Question_Answer = question
                                                .getQuestion();
                                        }
                                        question.setQuestion(Question_Answer);
                                        QuestionList.result.add(question);
                                    }
                                    intent.putExtra("is_exam", true);
                                    intent.putExtra("is_safeWeixianpinExam",
                                        true);
                                    intent.putExtra("questionTitle",
                                        courseType.getName() + jiaoCheng);
                                    intent.putExtra("category", category);
                                    startActivity(intent);

                                }
                            }).create();
                    dialog.show();
                }
            }
        } else {
            // The failure toast comes from a string resource, so it follows the app's language.
            Toast.makeText(this, this
                .getString(R.string.request_failed_please_try_again),
                Toast.LENGTH_SHORT).show();
        }
        // These views are bound even when the progress request failed, so the lesson list can
        // still fill in onResume.
        buttonView = (Button) findViewById(R.id.buttonView_safety);
        recyclerView = (RecyclerView) findViewById(R.id.safetyRecyclerView);
        couseTitleView = (TextView) findViewById(R.id.course_title);
        // Known course ids each select a header string resource; any other id keeps the layout's
        // default title.
        switch (courseId) {
            case 27:
                couseTitleView
                    .setText(this.getString(R.string.satety_learning_passenger));
                break;
            case 29:
                couseTitleView.setText(this.getString(R.string.further_education));
                break;
            case 30:
                couseTitleView
                    .setText(this.getString(R.string.taxi_driver_continuing_education));
                break;
            case 36:
                couseTitleView
                    .setText(this.getString(R.string.special_action_passenger_transport));
                break;
            case 37:
                couseTitleView
                    .setText(this.getString(R.string.special_action_good_transport));
                break;
            case 38:
                couseTitleView
                    .setText(this.getString(R.string.special_action_danger_good_transport));
                break;
            case 39:
                couseTitleView
                    .setText(this.getString(R.string.special_action_city_public_transport));
                break;
            case 40:
                couseTitleView
                    .setText(this.getString(R.string.examination_training_for_taxi_beginners));
                break;
            case 41:
                couseTitleView
                    .setText(this.getString(R.string.satety_learning_passenger_transport));
                break;
            case 42:
                couseTitleView
                    .setText(this.getString(R.string.satety_learning_danger_good_transport));
                break;
            default:
                break;
        }
        // Either branch opens ActivityNavigationBar with id 0, whatever courseType holds.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SafetylearningActivity.this
                    .getString(R.string.satety_learning).equals(courseType)) {
                    Intent intent = new Intent(SafetylearningActivity.this,
                        ActivityNavigationBar.class);
                    intent.putExtra("id", 0);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SafetylearningActivity.this,
                        ActivityNavigationBar.class);
                    intent.putExtra("id", 0);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back adds a navigation step only when courseType equals the satety_learning string. In
        // that case ActivityNavigationBar opens with id 0, and super still handles the key, which
        // by default finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回键销毁当前页面执行前一个页面操作
            if (this.getString(R.string.satety_learning).equals(courseType)) {
                Intent intent = new Intent(SafetylearningActivity.this,
                    ActivityNavigationBar.class);
                intent.putExtra("id", 0);
                startActivity(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list and page 0 on every resume make the screen reload from the first page, so
        // returning from a lesson shows updated progress without duplicate rows.
        dataList = new ArrayList<Map<String, String>>();
        page = 0;
        requestForData(page);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Dispatches taps on the back view, the practice image and the exam image.
        switch (v.getId()) {
            case R.id.sa_back:
                finish();
                break;
            case R.id.safe_exercise:// 练习
                // Practice opens a drop-down menu anchored under the practice image.
                initPopWindow(findViewById(R.id.safe_exercise));
                break;
            case R.id.safe_examination:// 考试
                // 根据记录查询考试是否通过
                User user = (User) mDBOpenHelper.getUserData().get(0);
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String month = df.format(new Date());

                Map<String, Object> paramMap = new HashMap<String, Object>();
                paramMap.put("token", user.getToken());
                paramMap.put("signUpId", signUpId);
                paramMap.put("month", month);
                RestResult result = HttpNet
                    .postMapRequest(
                        paramMap,
                        Constant.BASEURL + "/signup/getMonthlyProgress");
                if (result != null && result.isOk()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> resultMap = (Map<String, Object>) result
                        .getData();
                    // 进度用于判断是否学完当月课程
                    Double current = (Double) resultMap.get("progress");
                    Boolean pass = (Boolean) resultMap.get("pass");
                    // With every lesson done, a user who passed sees the mark screen and a user
                    // who failed goes straight into the exam. Below 1.0, a notice says all lessons
                    // must be finished first.
                    if (current >= 1.0) {
                        if (pass) {
                            Intent intent = new Intent(SafetylearningActivity.this,
                                ShowMarkActivity.class);
                            // scores arrives as a Double, so its text ends in .0. Removing that
                            // turns, for example, 88.0 into 88 for ShowMarkActivity.
                            intent.putExtra("scores", resultMap.get("scores")
                                .toString().replace(".0", ""));
                            startActivity(intent);
                        } else {

                            // The shared question list is reset before the exam set is loaded into
                            // it.
                            QuestionList.result.clear();
                            Intent intent = new Intent(SafetylearningActivity.this,
                                QuestionActivity.class);
                            intent.putExtra("signUpId", signUpId);
                            CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                            if ("HUOYUN".equals(category)) {
                                courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                            } else if ("KEYUN".equals(category)) {
                                courseType = CourseType.SAFETYLEARNING;
                            } else if (CourseType.TAXI.name().equals(category)) {
                                courseType = CourseType.TAXI;
                            }
                            // The cast to Serializable selects the Serializable overload of
                            // putExtra for the null branch; otherwise the name string is sent.
                            intent
                                .putExtra(
                                    "courseType",
                                    courseType == null ? (Serializable) courseType
                                        : courseType.name());

                            List<Question> questionList = null;
                            try {
                                questionList = new DBOpenQuestion(
                                    SafetylearningActivity.this)
                                    .getSafeWeixianpinQuestion(category,
                                        SafetylearningActivity.this,
                                        getLanguageParam());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            for (Question question : questionList) {
                                String Question_Answer = "";
                                // On this path only the TAXI category keeps plain text. Every
                                // other category, including null, is decrypted.
                                if (CourseType.TAXI.name().equals(category)) {
                                    Question_Answer = question
                                        .getQuestion();
                                } else {
                                    Question_Answer = Hy_Examination_learningActivity
                                        .decryptPassword(question.getQuestion());
                                }
                                question.setQuestion(Question_Answer);
                                QuestionList.result.add(question);
                            }
                            // Unlike the dialog paths in initView, no questionTitle is sent here.
                            intent.putExtra("is_exam", true);
                            intent.putExtra("category", category);
                            intent.putExtra("is_safeWeixianpinExam", true);
                            startActivity(intent);
                        }

                    } else {
                        // LoginActivity.isChinese on the account preferences chooses between the
                        // Chinese and the Uyghur wording of the same notice; each has a single
                        // close button.
                        if (LoginActivity.isChinese(sp)) {
                            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                                .setTitle("温馨提示")
                                .setMessage("需学习完所有课程后才能参加考试")
                                .setNegativeButton("关闭",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    }).create();
                            dialog.show();
                        } else {
                            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this)
                                .setTitle("سەمىمىي ئەسكەرتىش")
                                .setMessage(
                                    "بارلىق دەرسلەرنى ئۆگىنىپ بولغاندىن كېيىن ئاندىن ئىمتىھانغا قاتناشقىلى بولىدۇ.")
                                .setNegativeButton("تاقاش",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.cancel();
                                        }
                                    }).create();
                            dialog.show();
                            return;
                        }

                    }
                } else {
                    // A null or non-ok progress response leaves the exam closed and shows a retry
                    // toast.
                    Toast.makeText(this, this
                        .getString(R.string.request_failed_please_try_again),
                        Toast.LENGTH_SHORT).show();
                }

                break;


        }
    }

    /**
     * Requests one page of up to 10 progress rows for courseId with the user's token. A non-null
     * result goes to parseListJson, which appends the rows and advances page; a null result shows
     * a toast and restores page from prePage.
     */
    private void requestForData(final int pageNum) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("page", pageNum);
        paramMap.put("rows", 10);
        User user = (User) mDBOpenHelper.getUserData().get(0);
        paramMap.put("courseId", courseId);
        paramMap.put("token", user.getToken());
        RestResult result = HttpNet
            .postMapRequest(paramMap,
                Constant.BASEURL + "/progress/getCourseList");
        // Any non-null result, including an error status, is handed to parseListJson, which
        // handles status 500 itself.
        if (result != null) {
            parseListJson(result);
        } else {
            ToastUtil.showToast(this
                .getString(R.string.server_exception_data_request_failed));
            // 回退到加载之前的page
            page = prePage;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns the response into SafetyCourse rows: one type 0 row per accumulated progress entry,
     * then one type 1 row per internal-training record. It also stores per-lesson maps on the
     * application object and installs a new adapter with the click rules.
     */
    private void parseListJson(RestResult result) {

        // A null application language counts as 汉语. Any other value selects the uyghurName and
        // uyghurUrl fields instead of name and url.
        String language = JtwxApplication.getInstance().getLanguage() == null ? "汉语"
            : JtwxApplication.getInstance().getLanguage();

        // Status 500 shows the server's error text in a dialog and leaves page and the list
        // unchanged.
        if (result.getStatus() == 500) {
            showOne(result.getError());
        } else {
            Map<String, Object> data = (Map<String, Object>) result.getData();
            // Rows are added to dataList and the loop below walks all of dataList, so each parse
            // rebuilds the whole list from the accumulated rows, not only from the new page.
            dataList.addAll((ArrayList<Map<String, String>>) data
                .get("progressList"));
            // 获取到了内训
            boolean isGetInternalTrainging = data
                .containsKey("internalTrainingWithRecordList");

            String finished = this.getString(R.string.completed);
            String noFinished = this.getString(R.string.not_started);
            List<SafetyCourse> list = new ArrayList<SafetyCourse>();
            ArrayList<HashMap<String, Object>> lst = new ArrayList<>();

            for (Map map : dataList) {
                SafetyCourse safetyCourse = new SafetyCourse();
                // progress is a percentage. Exactly 100.0 shows the completed label and exactly
                // 0.0 the not-started label; anything else is rounded to two decimals with a
                // percent sign.
                if (map.get("progress").equals(100.0)) {
                    safetyCourse.setProgress(finished);
                } else if (map.get("progress").equals(0.0)) {
                    safetyCourse.setProgress(noFinished);
                } else {
                    BigDecimal currentBig = new BigDecimal(
                        ((Double) map.get("progress")).doubleValue());
                    // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so 33.3333 becomes 33.33% and
                    // 66.666 becomes 66.67%.
                    safetyCourse.setProgress(currentBig.setScale(2, 4)
                        .doubleValue() + "%");
                }
                // Each row carries its lesson details in a nested map that Gson builds as a
                // LinkedTreeMap.
                Map<String, Object> lessonMap = (LinkedTreeMap<String, Object>) map
                    .get("lesson");
                safetyCourse
                    .setTitle((language.equals("汉语") ? lessonMap.get("name")
                        : lessonMap.get("uyghurName")).toString());
                safetyCourse
                    .setUrl((language.equals("汉语") ? lessonMap.get("url")
                        : lessonMap.get("uyghurUrl")).toString());

                // lid and pid arrive as Doubles, and longValue drops the fraction, so 12.0 becomes
                // 12. A missing value leaves the id unset.
                if (map.get("lid") != null) {
                    safetyCourse.setId(((Double) map.get("lid")).longValue());
                }
                if (map.get("pid") != null) {
                    safetyCourse.setPid(((Double) map.get("pid")).longValue());
                }
                // realProgress is the saved playback position, passed on to the player; a missing
                // value becomes 0.
                safetyCourse.setRealProgress(map.get("realProgress") == null ? "0"
                    : String.valueOf(((Double) map.get("realProgress"))
                        .longValue()));
                if (lessonMap.get("duration") != null) {
                    safetyCourse.setDuration(((Double) lessonMap
                        .get("duration")).intValue());
                }
                // Type 0 marks a course lesson, and the click handler applies the study-order rule
                // to it.
                safetyCourse.setType(0);
                list.add(safetyCourse);

                // temp mirrors the lesson as strings, with 0 in place of a missing lid, pid or
                // realProgress, for the list stored on the application object.
                HashMap<String, Object> temp = new HashMap<String, Object>();
                temp.put("courseId", String.valueOf(courseId));
                temp.put(
                    "name",
                    language.equals("汉语") ? lessonMap.get("name") : lessonMap
                        .get("uyghurName"));
                temp.put(
                    "url",
                    language.equals("汉语") ? lessonMap.get("url") : lessonMap
                        .get("uyghurUrl"));
                temp.put(
                    "lid",
                    map.get("lid") == null ? "0" : String
                        .valueOf(((Double) map.get("lid")).longValue()));
                temp.put(
                    "pid",
                    map.get("pid") == null ? "0" : String
                        .valueOf(((Double) map.get("pid")).longValue()));
                temp.put(
                    "realProgress",
                    map.get("realProgress") == null ? "0" : String
                        .valueOf(((Double) map.get("realProgress"))
                            .longValue()));
                lst.add(temp);
            }
            // Replaces the application-wide lesson list on every successful parse.
            JtwxApplication.getInstance().setLst(lst);
            // 如果获取到了内训课程，需要 放到最底下
            if (isGetInternalTrainging) {
                List<Map<String, Object>> internalTrainingWithRecordList = (List<Map<String, Object>>) data
                    .get("internalTrainingWithRecordList");
                for (Map<String, Object> internalTrainingWithRecordItem : internalTrainingWithRecordList) {
                    SafetyCourse item = new SafetyCourse();
                    // A present userId counts as the user having a record, which marks the item
                    // completed.
                    Long userId = (internalTrainingWithRecordItem
                        .get("userId") == null ? null
                        : (Long) ((Double) internalTrainingWithRecordItem
                            .get("userId")).longValue());
                    // String.valueOf turns a missing title or content into the text null.
                    String name = String
                        .valueOf(internalTrainingWithRecordItem.get("title"));
                    String name2 = String
                        .valueOf(internalTrainingWithRecordItem.get("content"));
                    String status = (userId != null) ? finished : noFinished;
                    String time = internalTrainingWithRecordItem
                        .get("auditTime") == null ? null
                        : internalTrainingWithRecordItem.get("auditTime")
                            .toString();
                    // A missing id stays null, and uploadRecordAndToDetailActivity then sends null
                    // as the id.
                    Long id = internalTrainingWithRecordItem.get("id") == null ? null
                        : (Long) ((Double) internalTrainingWithRecordItem
                            .get("id")).longValue();
                    item.setTitle(name);
                    item.setContent(name2);
                    item.setProgress(status);
                    item.setId(id);
                    item.setPublishDate(time);
                    // Type 1 marks internal training, which opens a content screen instead of the
                    // player.
                    item.setType(1);
                    list.add(item);
                }
            }

            // A new layout manager and adapter are built on every parse, so the list is replaced
            // as a whole and the scroll position starts at the top.
            recyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(this);
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new ListRecyclerAdapter(this, list);

            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 根据位置获取数据实体对象
                    Log.d("ListRecyclerAdapter", "onClick--> position = "
                            + position);
                    SafetyCourse item = mAdapter.getItemByPosition(position);
                    Integer type = item.getType();
                    // Lessons must be taken in order: a lesson opens only if the row above it is
                    // completed, and a completed lesson does not open again.
                    if (type.equals(0)) {
                        if (position >= 1) {
                            // For example, tapping the third row while the second shows 45.5%
                            // gives the please_study_in_order toast and opens nothing.
                            if (!mAdapter.getItemByPosition(position - 1)
                                    .getProgress().equals(finished)) {
                                String s = SafetylearningActivity.this
                                        .getString(R.string.please_study_in_order);
                                Toast.makeText(SafetylearningActivity.this, s,
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        if (item.getProgress().equals(finished)) {
                            return;
                        }
                        String title = item.getTitle();
                        String url = item.getUrl();
                        String lid = null;
                        if (item.getId() != null) {
                            lid = item.getId().toString();
                        }
                        String pid = null;
                        if (item.getPid() != null) {
                            pid = item.getPid().toString();
                        }
                        String realProgress = item.getRealProgress(); // 课程播放位置

                        // The lesson field keeps this selection, while the player receives the
                        // same values as one JSON string.
                        lesson = new Lesson(lid, title, url, courseId,
                                pid, realProgress, "");
                        Map<String, Object> map = new HashMap<>();
                        map.put("courseId", courseId);
                        map.put("lid", lid);
                        map.put("name", title);
                        map.put("url", url);
                        map.put("pid", pid);
                        map.put("realProgress", realProgress);
                        Intent intent = new Intent(SafetylearningActivity.this,
                                MainActivity.class);
                        // Gson serialises the map, so MainActivity gets a single string extra
                        // named lesson; realProgress tells it where playback stopped.
                        intent.putExtra("lesson", new Gson().toJson(map));
                        startActivity(intent);
                    } else
                    if (type.equals(1)) {
                        if (item.getProgress().equals(finished)) {
                            Intent intent = new Intent(SafetylearningActivity.this,
                                    InternalTrainingContentActivity.class);
                            intent.putExtra("SafetyCourse", item);
                            startActivity(intent);
                        } else {
                            uploadRecordAndToDetailActivity(item);
                        }
                    }
                }
            });

            recyclerView.setAdapter(mAdapter);
            // page advances only after a successful parse, so the next request asks for the
            // following page.
            page++;
        }
    }

    /*
     * 跳转到内训详情页面
     */
    private void uploadRecordAndToDetailActivity(SafetyCourse safetyCourse) {
        // Sends the user's token and the item id to record that the internal training was viewed.
        User user = (User) mDBOpenHelper.getUserData().get(0);
        String token = user.getToken();
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("token", token);
        paramMap.put("id", safetyCourse.getId());
        RestResult uploadRecordRestResult = HttpNet
            .postMapRequest(paramMap,
                Constant.BASEURL + "/internal-training/uploadRecord");
        // Status 500 or a null result shows a toast posted to the UI thread. Only status 200 opens
        // the content screen, so any other status does nothing.
        if (uploadRecordRestResult != null) {
            if (uploadRecordRestResult.getStatus() == 500) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil
                            .showToast(SafetylearningActivity.this
                                .getString(R.string.server_exception_data_request_failed));
                    }
                });
            }
            if (uploadRecordRestResult.getStatus() == 200) {
                Intent intent = new Intent(SafetylearningActivity.this,
                        InternalTrainingContentActivity.class);
                intent.putExtra("SafetyCourse", safetyCourse);
                startActivity(intent);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(SafetylearningActivity.this
                        .getString(R.string.server_exception_data_request_failed));
                }
            });
        }
    }

    /**
     * Shows a reminder dialog with the server error that back and outside taps cannot close. The
     * confirm button adds no action beyond the dialog's default dismiss.
     */
    private void showOne(String error) {
        String ask = this.getString(R.string.reminder);
        String confirm = this.getString(R.string.confirm);
        builder = new AlertDialog.Builder(this).setTitle(ask).setMessage(error)
            .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setCancelable(false);
        builder.create().show();
    }

    /**
     * @return sid 返回后台数据签名id 根据课程id获取后台数据签名id
     */
    public Integer getSignupId(Integer cid) {
        // The first local sign-up record for the course wins. Its sid string is parsed as an
        // Integer, so a non-numeric sid throws NumberFormatException.
        ArrayList<SignUp> lists = mDBOpenHelper
                .querySignup(cid.toString());
        if (lists != null && lists.size() > 0) {
            return Integer.parseInt(lists.get(0).getSid());
        }
        // 没有报名记录时跳转到登录页面
        startActivity(new Intent(this, LoginActivity2.class));
        finish();
        return -1;
    }

    /**
     * 初始化 菜单 POP
     *
     * @param view
     */
    private void initPopWindow(View view) {
        // The layout is inflated without a parent, and WRAP_CONTENT on the PopupWindow below sizes
        // the popup to its content.
        View popupWindow_view = LayoutInflater.from(SafetylearningActivity.this)
                .inflate(R.layout.exercise_popup, null, false);
        Button sequentialExercises = (Button) popupWindow_view
                .findViewById(R.id.sequential_exercise);
        Button randomizedExercises = (Button) popupWindow_view
                .findViewById(R.id.random_exercise);
        Button button = (Button) popupWindow_view
                .findViewById(R.id.mock_examinations);


        // The last argument makes the popup focusable, so it takes focus and a tap outside can
        // dismiss it.
        final PopupWindow popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);


        popupWindow.setTouchable(true);


        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets every touch reach the popup's own handling.
                return false;


            }
        });


        // 设置透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The transparent background set above lets outside taps dismiss the popup. The drop-down
        // is offset 200 px right of, and 40 px up from, the anchor's bottom-left corner.
        popupWindow.showAsDropDown(view, 200, -40);

        // These strings are final so the click listeners below can capture them.
        final String jiaoCheng = this.getString(R.string.exam_practice);
        final String reminders = this.getString(R.string.reminder);
        final String reminderMsg = this.getString(R.string.re_answer_tips);
        final String confirm = this.getString(R.string.confirm);
        final String close = this.getString(R.string.close);
        // Sequential practice resumes from the per-category list kept by AnswerEnum, copying it
        // into QuestionList.result and counting the answered questions.
        sequentialExercises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionList.result.clear();
                QuestionList.exerciseSequentialResult = AnswerEnum.getQuestionList(category);
                int finishCount = 0;
                if (QuestionList.exerciseSequentialResult != null && QuestionList.exerciseSequentialResult.size() > 0) {
                    for (Question question : QuestionList.exerciseSequentialResult) {
                        if (question.isFinishAnswer()) {
                            finishCount++;
                        }
                        QuestionList.result.add(question);
                    }
                    // 如果做完了
                    if (QuestionList.exerciseSequentialResult.size() == finishCount) {
                        final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(SafetylearningActivity.this).setTitle(reminders).setMessage(reminderMsg).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starting over clears the shared list, the kept list and the
                                // category's history page before reloading the questions from the
                                // database.
                                QuestionList.result.clear();
                                QuestionList.exerciseSequentialResult.clear();
                                AnswerEnum.getHistoryPage(category).clear();

                                List<Question> questionList = null;
                                try {
                                    questionList = new DBOpenQuestion(SafetylearningActivity.this).queryQuestion(category, SafetylearningActivity.this, getLanguageParam());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                for (Question question : questionList) {
                                    String Question_Answer = "";
                                    if (CourseType.TAXI.name().equals(category)) {
                                        Question_Answer = question
                                                .getQuestion();
                                    } else {
                                        Question_Answer = Hy_Examination_learningActivity
                                                .decryptPassword(question.getQuestion());
                                    }
                                    question.setQuestion(Question_Answer);
                                    // Each question goes into both the kept per-category list and
                                    // the shared list, so the next sequential session can resume
                                    // from it.
                                    AnswerEnum.getQuestionList(category).add(question);
                                    QuestionList.result.add(question);
                                }
                                Intent intent = new Intent(SafetylearningActivity.this,
                                        QuestionActivity.class);
                                intent.putExtra("is_exam", false);
                                CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                                if ("HUOYUN".equals(category)) {
                                    courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                                } else if ("KEYUN".equals(category)) {
                                    courseType = CourseType.SAFETYLEARNING;
                                } else if (CourseType.TAXI.name().equals(category)) {
                                    courseType = CourseType.TAXI;
                                }
                                intent.putExtra("courseType", courseType == null ? (Serializable) courseType : courseType.name());
                                intent.putExtra("questionTitle", courseType.getName() + jiaoCheng);
                                intent.putExtra("category", category);
                                startActivity(intent);

                            }
                        }).setNegativeButton(close, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                        alertDialog.show();
                    } else {
                        Intent intent = new Intent(SafetylearningActivity.this,
                                QuestionActivity.class);
                        intent.putExtra("is_exam", false);
                        intent.putExtra("category", category);
                        CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                        if ("HUOYUN".equals(category)) {
                            courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                        } else if ("KEYUN".equals(category)) {
                            courseType = CourseType.SAFETYLEARNING;
                        } else if (CourseType.TAXI.name().equals(category)) {
                            courseType = CourseType.TAXI;
                        }
                        intent.putExtra("courseType", courseType == null ? (Serializable) courseType : courseType.name());
                        intent.putExtra("questionTitle", courseType.getName() + jiaoCheng);
                        startActivity(intent);
                    }

                } else {
                    // With no kept list, the full set is loaded from the database, decoded and
                    // stored in both lists the same way.
                    List<Question> questionList = null;
                    try {
                        questionList = new DBOpenQuestion(SafetylearningActivity.this).queryQuestion(category, SafetylearningActivity.this, getLanguageParam());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    for (Question question : questionList) {
                        String Question_Answer = "";
                        if (CourseType.TAXI.name().equals(category)) {
                            Question_Answer = question
                                    .getQuestion();
                        } else {
                            Question_Answer = Hy_Examination_learningActivity
                                    .decryptPassword(question.getQuestion());
                        }
                        question.setQuestion(Question_Answer);
                        AnswerEnum.getQuestionList(category).add(question);
                        QuestionList.result.add(question);
                    }
                    Intent intent = new Intent(SafetylearningActivity.this,
                            QuestionActivity.class);
                    intent.putExtra("is_exam", false);
                    intent.putExtra("category", category);

                    CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                    if ("HUOYUN".equals(category)) {
                        courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                    } else if ("KEYUN".equals(category)) {
                        courseType = CourseType.SAFETYLEARNING;
                    } else if (CourseType.TAXI.name().equals(category)) {
                        courseType = CourseType.TAXI;
                    }

                    intent.putExtra("courseType", courseType == null ? (Serializable) courseType : courseType.name());
                    intent.putExtra("questionTitle", courseType.getName() + jiaoCheng);
                    startActivity(intent);
                }

            }
        });

        // Random practice loads a fresh randomized set each time and leaves the kept sequential
        // list alone.
        randomizedExercises.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionList.result.clear();
                List<Question> questionList = null;
                try {
                    questionList = new DBOpenQuestion(SafetylearningActivity.this).randomQuestion(category, SafetylearningActivity.this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                }


                for (Question question : questionList) {
                    String Question_Answer = "";
                    if (CourseType.TAXI.name().equals(category)) {
                        Question_Answer = question
                                .getQuestion();
                    } else {
                        Question_Answer = Hy_Examination_learningActivity
                                .decryptPassword(question.getQuestion());
                    }
                    question.setQuestion(Question_Answer);
                    QuestionList.result.add(question);
                }
                Intent intent = new Intent(SafetylearningActivity.this,
                        QuestionActivity.class);
                CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                if ("HUOYUN".equals(category)) {
                    courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                } else if ("KEYUN".equals(category)) {
                    courseType = CourseType.SAFETYLEARNING;
                } else if (CourseType.TAXI.name().equals(category)) {
                    courseType = CourseType.TAXI;
                }
                intent.putExtra("courseType", courseType == null ? (Serializable) courseType : courseType.name());
                intent.putExtra("questionTitle", courseType.getName() + jiaoCheng);
                intent.putExtra("category", category);
                intent.putExtra("is_exam", false);
                startActivity(intent);
            }
        });

        // The mock exam uses the same question source as the graded exam, but sends
        // is_safeWeixianpinExam as false and no questionTitle.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuestionList.result.clear();
                Intent intent = new Intent(SafetylearningActivity.this,
                        QuestionActivity.class);
                List<Question> questionList = null;
                try {
                    questionList = new DBOpenQuestion(SafetylearningActivity.this)
                            .getSafeWeixianpinQuestion(category,
                                    SafetylearningActivity.this,
                                    getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Question question : questionList) {
                    String Question_Answer = "";
                    // Only the TAXI category keeps plain question text here, matching the practice
                    // paths.
                    if (CourseType.TAXI.name().equals(category)) {
                        Question_Answer = question
                                .getQuestion();
                    } else {
                        Question_Answer = Hy_Examination_learningActivity
                                .decryptPassword(question.getQuestion());
                    }
                    question.setQuestion(Question_Answer);
                    QuestionList.result.add(question);
                }
                intent.putExtra("is_exam", true);
                CourseType courseType = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
                if ("HUOYUN".equals(category)) {
                    courseType = CourseType.FREIGHT_QUALIFICATION_SAFETYLEARNING;
                } else if ("KEYUN".equals(category)) {
                    courseType = CourseType.SAFETYLEARNING;
                } else if (CourseType.TAXI.name().equals(category)) {
                    courseType = CourseType.TAXI;
                }
                intent.putExtra("courseType", courseType == null ? courseType
                        : courseType.name());
                intent.putExtra("category", category);
                intent.putExtra("is_safeWeixianpinExam", false);
                startActivity(intent);
            }
        });
    }
}
