/*
 * Shows one course's lessons in three sections (public, regional and internal training) and, for
 * exam-type courses, buttons for practice, mock test and the real exam. onCreate reads the course
 * id, category and flags from the extras and resolves the sign-up id, locally or from the server.
 * If no sign-up id is found it sends the user to login and finishes. Each onResume posts to the
 * course-list endpoint, turns the reply into SafetyCourse rows and rebuilds the three
 * RecyclerViews. It also derives the total progress, which switches the pending-exam button to the
 * real exam button. The practice and exam buttons fill the static QuestionList.result from
 * DBOpenQuestion before starting QuestionActivity, so that list must be filled before each start.
 */
package com.allanix.jtwx.mycourse.list;

import com.allanix.jtwx.utils.Constant;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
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
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.mycourse.list.adapter.CourseListRecyclerAdapter;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.ui.LoginActivity;
import com.allanix.jtwx.ui.ShowMarkActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.MediaType;

/**
 * Hilt entry point: the generated base class injects mDBOpenHelper during super.onCreate, so
 * nothing in onCreate may use the helper before that call.
 */
@AndroidEntryPoint
@SuppressWarnings("all")
public class CourseListActivity extends Hilt_CourseListActivity implements View.OnClickListener {
    /**
     * Local database of the stored user and sign-ups; every server request here takes the token
     * from the first user row via getUserData().get(0), so a user row must exist.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    /**
     * Opened in initView and read by LoginActivity.isChinese to pick the language of the
     * pending-exam dialog.
     */
    private SharedPreferences sp;
    /**
     * Reset to 0 by initData and incremented after each parse, so the list request here always
     * sends page 0.
     */
    private int page = 0; // 请求页码
    /**
     * Holds the last lesson tapped in the public or regional list, built just before MainActivity
     * is started.
     */
    Lesson lesson = null;
    private AlertDialog.Builder builder;
    /**
     * Written back into page when the list request returns null.
     */
    private int prePage;
    /**
     * Set only when the intent carries extras; getInt yields 0 when the key is absent.
     */
    private Integer courseId;
    /**
     * Controls whether the practice and exam panel is shown and whether getMonthlyProgress shows
     * exam results; every pre-job course type forces it to true.
     */
    private Boolean IS_DANGEROUS_GOODS = false;  // 是否危险品

    /**
     * Question-bank key passed to DBOpenQuestion and AnswerEnum; pre-job course types replace the
     * extra's value with a fixed category.
     */
    private String category; // exam category
    /**
     * Null unless the intent names a type; when set, it overrides the type derived from category
     * in every intent this screen builds.
     */
    private CourseType courseType;
    /**
     * JSON media type with a UTF-8 charset for request bodies.
     */
    public static final MediaType FORM_CONTENT_TYPE
            = MediaType.parse("application/json;charset=utf-8");
    /**
     * Score of the last exam, filled by getMonthlyProgress; while it is null, reaching 100% on the
     * non-safety path shows the take-the-exam prompt.
     */
    private Integer examScore;
    /**
     * Percentage on a 0–100 scale: the server sends a fraction, so 0.85 becomes 85.0 and is shown
     * as "85%".
     */
    private Double totalProgress;

    Button backButton;
    /**
     * Resolved in onCreate; -1 means none was found and the activity is already finishing.
     */
    private Integer signUpId;
    /**
     * Raw progress entries from the server; recreated on each initData because parseListJson
     * appends to it.
     */
    List<Map<String, String>> dataList; // 所有课程列表
    private TextView totalStageTextView;
    private TextView totalProgressTextView;
    private TextView courseTitleView;
    private LinearLayout topLinearLayout;
    private NestedScrollView nestedScrollView;
    private LinearLayout exerciseAndExamLinearLayout;
    private LinearLayout exerciseAndExamTipLinearLayout;
    private TextView orderPracticeTextView;
    private TextView randomPracticeTextView;
    private TextView mockTestTextView;
    private TextView unExamTextView;
    private TextView examTextView;

    private RecyclerView publicCoursewareListRecyclerView;  // 公共课件
    private LinearLayout publicCoursewareLinearLayout;

    /**
     * Lessons whose lesson map has no openAdministrativeDivisionCode.
     */
    private ArrayList<SafetyCourse> publicCoursewareList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    /**
     * Recreated on every parse that yields a non-empty public list; null until then.
     */
    private CourseListRecyclerAdapter mAdapter;

    private RecyclerView regionalCoursewareListRecyclerView;  //公共区域课件
    private LinearLayout regionalCoursewareLinearLayout;
    /**
     * Lessons whose lesson map carries openAdministrativeDivisionCode.
     */
    private ArrayList<SafetyCourse> regionalCoursewareList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager2;
    private CourseListRecyclerAdapter mAdapter2;

    private RecyclerView enterpriseCoursewareListRecyclerView;  // 公司内训课件
    private LinearLayout enterpriseCoursewareLinearLayout;
    /**
     * Entries from internalTrainingWithRecordList, shown without the study-in-order rule.
     */
    private ArrayList<SafetyCourse> enterpriseCoursewareList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager3;
    private CourseListRecyclerAdapter mAdapter3;


    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hilt injection happens inside this call, so mDBOpenHelper can be used from here on.
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // Must run before setContentView; requesting a window feature after the content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.multiple_course_types_list);

        Intent intent1 = getIntent();
        Bundle extras = intent1.getExtras();
        if (extras != null) {
            int id = extras.getInt("courseId");
            courseId = id;

            String category_title = extras.getString("category");
            category = category_title;

            IS_DANGEROUS_GOODS = extras.getBoolean("IS_DANGEROUS_GOODS");

            // The extra must name a CourseType constant exactly, since valueOf throws on any other
            // string.
            if (intent1.hasExtra("courseType")) { //上岗前
                courseType = CourseType.valueOf(extras.getString("courseType"));
                // Each pre-job type maps to a fixed question category and forces the practice and
                // exam panel on; for example PRE_JOB_TRAINING_TAXI gives category "TAXI".
                if (CourseType.PRE_JOB_TRAINING.equals(courseType)) {
                    category = "KEYUN_EXAM";
                    IS_DANGEROUS_GOODS = true;
                } else if (CourseType.PRE_JOB_TRAINING_FREIGHT.equals(courseType)) {
                    category = "HUOYUN_EXAM";
                    IS_DANGEROUS_GOODS = true;
                } else if (CourseType.PRE_JOB_TRAINING_DANGEROUS_GOODS.equals(courseType)) {
                    category = "WEIXIANPIN";
                    IS_DANGEROUS_GOODS = true;
                } else if (CourseType.PRE_JOB_TRAINING_TAXI.equals(courseType)) {
                    category = "TAXI";
                    IS_DANGEROUS_GOODS = true;
                }
            }
        }
        // Resolved before any view is bound. On -1, getSignupId has already started login and
        // called finish, and after finish in onCreate the system goes straight to onDestroy, so
        // onResume and initData never run.
        signUpId = getSignupId(courseId);
        if (signUpId.equals(-1)) {
            return;
        }
        totalStageTextView = (TextView) findViewById(R.id.totalStageTextView);
        totalProgressTextView = (TextView) findViewById(R.id.totalProgressTextView);

        topLinearLayout = (LinearLayout) findViewById(R.id.top);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        exerciseAndExamLinearLayout = (LinearLayout) findViewById(R.id.exerciseAndExamLinearLayout);
        exerciseAndExamTipLinearLayout = (LinearLayout) findViewById(R.id.exerciseAndExamTipLinearLayout);
        orderPracticeTextView = (TextView) findViewById(R.id.orderPracticeTextView);
        randomPracticeTextView = (TextView) findViewById(R.id.randomPracticeTextView);
        mockTestTextView = (TextView) findViewById(R.id.mockTestTextView);
        unExamTextView = (TextView) findViewById(R.id.unExamTextView);
        examTextView = (TextView) findViewById(R.id.examTextView);

        orderPracticeTextView.setOnClickListener(this);
        randomPracticeTextView.setOnClickListener(this);
        mockTestTextView.setOnClickListener(this);
        unExamTextView.setOnClickListener(this);
        examTextView.setOnClickListener(this);

        // Exam courses get a 300dp header with the practice and exam rows visible. Other courses
        // get a 200dp header, 180dp of bottom padding on the scroll view and the rows hidden.
        if (IS_DANGEROUS_GOODS) {
            setLayoutHeight(topLinearLayout, 300);
            exerciseAndExamLinearLayout.setVisibility(View.VISIBLE);
            exerciseAndExamTipLinearLayout.setVisibility(View.VISIBLE);
        } else {
            setLayoutHeight(topLinearLayout, 200);
            // Converts 180dp to pixels with the screen density; at density 3.0 this gives 540 px.
            int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, getResources().getDisplayMetrics());
            nestedScrollView.setPadding(0, 0, 0, pxValue);
            exerciseAndExamLinearLayout.setVisibility(View.GONE);
            exerciseAndExamTipLinearLayout.setVisibility(View.GONE);
        }

        // Binds the lists and the title only; the data itself is loaded in onResume through
        // initData.
        initView();

    }

    // 初始化界面
    @SuppressLint("LongLogTag")
    private void initView() {
        // Private preferences file shared with the login screens.
        sp = getSharedPreferences("accountInfo", android.content.Context.MODE_PRIVATE);
        getIntent().getExtras();

        backButton = findViewById(R.id.backButton);
        publicCoursewareListRecyclerView = findViewById(R.id.publicCoursewareListRecyclerView);
        regionalCoursewareListRecyclerView = findViewById(R.id.regionalCoursewareListRecyclerView);
        enterpriseCoursewareListRecyclerView = findViewById(R.id.enterpriseCoursewareListRecyclerView);
        publicCoursewareLinearLayout = findViewById(R.id.publicCoursewareLinearLayout);
        regionalCoursewareLinearLayout = findViewById(R.id.regionalCoursewareLinearLayout);
        enterpriseCoursewareLinearLayout = findViewById(R.id.enterpriseCoursewareLinearLayout);
        courseTitleView = findViewById(R.id.courseTitle);


        // Unboxes courseId; ids not listed keep the layout's default title. Ids 45–48 use the
        // CourseType names instead of string resources.
        switch (courseId) {
            case 27:
                courseTitleView.setText(getString(R.string.satety_learning_passenger));
                break;
            case 29:
                courseTitleView.setText(getString(R.string.further_education));
                break;
            case 30:
                courseTitleView.setText(getString(R.string.taxi_driver_continuing_education));
                break;
            case 36:
                courseTitleView.setText(getString(R.string.special_action_passenger_transport));
                break;
            case 37:
                courseTitleView.setText(getString(R.string.special_action_good_transport));
                break;
            case 38:
                courseTitleView.setText(getString(R.string.special_action_danger_good_transport));
                break;
            case 39:
                courseTitleView.setText(getString(R.string.special_action_city_public_transport));
                break;
            case 40:
                courseTitleView.setText(getString(R.string.examination_training_for_taxi_beginners));
                break;
            case 41:
                courseTitleView.setText(getString(R.string.satety_learning_passenger_transport));
                break;
            case 42:
                courseTitleView.setText(getString(R.string.satety_learning_danger_good_transport));
                break;
            case 44:
                courseTitleView.setText(getString(R.string.danger_continue_education));
                break;
            case 45:
                courseTitleView.setText(CourseType.PRE_JOB_TRAINING.getName());
                break;
            case 46:
                courseTitleView.setText(CourseType.PRE_JOB_TRAINING_FREIGHT.getName());
                break;
            case 47:
                courseTitleView.setText(CourseType.PRE_JOB_TRAINING_DANGEROUS_GOODS.getName());
                break;
            case 48:
                courseTitleView.setText(CourseType.PRE_JOB_TRAINING_TAXI.getName());
                break;
        }

        // Returns to the navigation screen with id 0 and closes this one, the same as the hardware
        // back key in onKeyDown.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseListActivity.this, ActivityNavigationBar.class);
                intent.putExtra("id", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData() {
        // A fresh list keeps entries from earlier resumes from piling up, because parseListJson
        // only appends.
        dataList = new ArrayList<Map<String, String>>();
        page = 0;
        // HttpNet.postMapRequest returns its result directly, so by the next line parseListJson
        // has already replaced the adapters. An adapter from an earlier parse stays in place when
        // its list is now empty.
        requestForData(page);
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
        if (mAdapter2 != null)
            mAdapter2.notifyDataSetChanged();
        if (mAdapter3 != null)
            mAdapter3.notifyDataSetChanged();
    }


    // 返回键跳转到导航界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the navigation screen and finishes; super.onKeyDown still runs afterwards, so the
        // default back handling proceeds as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(CourseListActivity.this, ActivityNavigationBar.class);
            intent.putExtra("id", 0);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the foreground, so progress made in a lesson or an exam shows
        // at once.
        initData();
    }

    // 点击事件
    @Override
    public void onClick(View view) {
        String PRACTICE = getString(R.string.exam_practice);
        final String REMINDER = getString(R.string.reminder);
        final String RE_ANSWER_TIPS = getString(R.string.re_answer_tips);
        final String CONFIRM = getString(R.string.confirm);
        final String CLOSE = getString(R.string.close);

        switch (view.getId()) {
            case R.id.sa_back://返回按钮
                finish();
                break;
            case R.id.orderPracticeTextView: //练习 - 顺序
                // Sequential practice reuses the per-category list from AnswerEnum, which keeps
                // earlier answers between clicks, and copies it into the shared result list.
                QuestionList.result.clear();
                QuestionList.exerciseSequentialResult = AnswerEnum.getQuestionList(category);
                if (QuestionList.exerciseSequentialResult != null && QuestionList.exerciseSequentialResult.size() > 0) {
                    // Counts answered questions; when all are answered (for example 50 of 50) the
                    // user is asked whether to start over, otherwise practice resumes with the
                    // saved answers.
                    int finishCount = 0;
                    for (int i = 0; i < QuestionList.exerciseSequentialResult.size(); i++) {
                        Question question = QuestionList.exerciseSequentialResult.get(i);
                        if (question.isFinishAnswer()) {
                            finishCount++;
                        }
                        QuestionList.result.add(question);
                    }
                    if (QuestionList.exerciseSequentialResult.size() == finishCount) {
                        new androidx.appcompat.app.AlertDialog.Builder(this).setTitle(REMINDER)
                                .setMessage(RE_ANSWER_TIPS)
                                .setPositiveButton(CONFIRM, new DialogInterface.OnClickListener() {//添加确定按钮
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                        // Starting over clears the shared result, the cached list
                                        // and the history page for this category, then reloads the
                                        // bank from the database.
                                        QuestionList.result.clear();
                                        QuestionList.exerciseSequentialResult.clear();
                                        AnswerEnum.getHistoryPage(category).clear();
                                        List<Question> lstQuestion = null;
                                        try {
                                            // Loads the full question bank for the category in the
                                            // language given by getLanguageParam.
                                            lstQuestion = new DBOpenQuestion(CourseListActivity.this).queryQuestion(category, CourseListActivity.this, getLanguageParam());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        for (Question q : lstQuestion) {
                                            // TAXI questions are kept as stored; every other
                                            // category passes its question text through
                                            // decryptPassword before display.
                                            if (CourseType.TAXI.name().equals(category)) {
                                                q.setQuestion(q.getQuestion());
                                            } else {
                                                q.setQuestion(Hy_Examination_learningActivity.decryptPassword(q.getQuestion()));
                                            }
                                            // Each question goes into both the AnswerEnum cache
                                            // and the shared result, so the next click finds the
                                            // cache filled.
                                            AnswerEnum.getQuestionList(category).add(q);
                                            QuestionList.result.add(q);
                                        }
                                        Intent intent = new Intent(CourseListActivity.this, QuestionActivity.class);
                                        intent.putExtra("is_exam", false);
                                        // An explicit courseType wins over the type derived from
                                        // category; for example category "TAXI" with courseType
                                        // PRE_JOB_TRAINING_TAXI uses the pre-job name in the
                                        // title.
                                        CourseType courseType = CourseType.convertWithBundleCategory(category);
                                        if (CourseListActivity.this.courseType != null) {
                                            courseType = CourseListActivity.this.courseType;
                                        }
                                        // Passes the constant's name, or null when no type could
                                        // be resolved.
                                        intent.putExtra("courseType", null != courseType ? courseType.name() : courseType);
                                        // Title is the type's display name followed by the
                                        // localized practice suffix.
                                        intent.putExtra("questionTitle", courseType.getName() + PRACTICE);
                                        intent.putExtra("category", category);
                                        startActivity(intent);
                                    }
                                })
                                .setNegativeButton(CLOSE, new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    dialog.dismiss();
                                }
                            })
                                .create()
                                .show();
                    } else {
                        // Not every question answered: resume with the cached list already copied
                        // into the result.
                        Intent intent = new Intent(CourseListActivity.this, QuestionActivity.class);
                        intent.putExtra("is_exam", false);
                        intent.putExtra("category", category);
                        CourseType courseType = CourseType.convertWithBundleCategory(category);
                        if (CourseListActivity.this.courseType != null) {
                            courseType = CourseListActivity.this.courseType;
                        }
                        intent.putExtra("courseType", null != courseType ? courseType.name() : courseType);
                        intent.putExtra("questionTitle", courseType.getName() + PRACTICE);
                        startActivity(intent);
                    }
                } else {
                    // Empty cache (first visit for this category): load the bank, fill the cache
                    // and the result, then start practice.
                    List<Question> lstQuestion = null;
                    try {
                        lstQuestion = new DBOpenQuestion(CourseListActivity.this).queryQuestion(category, CourseListActivity.this, getLanguageParam());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    for (Question q : lstQuestion) {
                        if (CourseType.TAXI.name().equals(category)) {
                            q.setQuestion(q.getQuestion());
                        } else {
                            q.setQuestion(Hy_Examination_learningActivity.decryptPassword(q.getQuestion()));
                        }
                        AnswerEnum.getQuestionList(category).add(q);
                        QuestionList.result.add(q);
                    }
                    Intent intent = new Intent(CourseListActivity.this, QuestionActivity.class);
                    intent.putExtra("is_exam", false);
                    intent.putExtra("category", category);
                    CourseType courseType = CourseType.convertWithBundleCategory(category);
                    if (CourseListActivity.this.courseType != null) {
                        courseType = CourseListActivity.this.courseType;
                    }
                    intent.putExtra("courseType", null != courseType ? courseType.name() : courseType);
                    intent.putExtra("questionTitle", courseType.getName() + PRACTICE);
                    startActivity(intent);
                }
                break;
            case R.id.randomPracticeTextView: //练习 - 随机
                // Random practice has no cache: each click draws a new set from randomQuestion and
                // fills only the shared result, leaving AnswerEnum untouched.
                QuestionList.result.clear();
                List<Question> lstQuestion = null;
                try {
                    lstQuestion = new DBOpenQuestion(CourseListActivity.this).randomQuestion(category, CourseListActivity.this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Question q : lstQuestion) {
                    if (CourseType.TAXI.name().equals(category)) {
                        q.setQuestion(q.getQuestion());
                    } else {
                        q.setQuestion(Hy_Examination_learningActivity.decryptPassword(q.getQuestion()));
                    }
                    QuestionList.result.add(q);
                }
                Intent intent = new Intent(CourseListActivity.this, QuestionActivity.class);
                CourseType courseType = CourseType.convertWithBundleCategory(category);
                if (CourseListActivity.this.courseType != null) {
                    courseType = CourseListActivity.this.courseType;
                }
                intent.putExtra("courseType", null != courseType ? courseType.name() : courseType);
                intent.putExtra("questionTitle", courseType.getName() + PRACTICE);
                intent.putExtra("category", category);
                intent.putExtra("is_exam", false);
                startActivity(intent);
                break;
            case R.id.mockTestTextView: //模拟考试
                // Mock test: types TAXI and DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING draw
                // from getTaxiQuestion, every other type from getSafeWeixianpinQuestion.
                QuestionList.result.clear();
                List<Question> questions = null;
                Intent mockTestIntent = new Intent(CourseListActivity.this, QuestionActivity.class);
                try {
                    if (this.courseType != null && (CourseType.TAXI.equals(this.courseType))
                            || CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING.equals(this.courseType)) { //网约车考试
                        questions = new DBOpenQuestion(CourseListActivity.this).getTaxiQuestion(category, CourseListActivity.this, getLanguageParam());
                    } else { //非网约车考试
                        questions = new DBOpenQuestion(CourseListActivity.this).getSafeWeixianpinQuestion(category, CourseListActivity.this, getLanguageParam());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Question question : questions) {
                    if (CourseType.TAXI.name().equals(category)) {
                        question.setQuestion(question.getQuestion());
                    } else {
                        question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                    }
                    QuestionList.result.add(question);
                }
                // Marked as an exam but with is_safeWeixianpinExam false and no signUpId, unlike
                // the real exam started from examTextView.
                mockTestIntent.putExtra("is_exam", true);
                CourseType courseType1 = CourseType.convertWithBundleCategory(category);
                if (this.courseType != null) {
                    courseType1 = this.courseType;
                }
                mockTestIntent.putExtra("courseType", null != courseType1 ? courseType1.name() : courseType1);
                mockTestIntent.putExtra("category", category);
                mockTestIntent.putExtra("is_safeWeixianpinExam", false);
                startActivity(mockTestIntent);
                break;
            case R.id.unExamTextView: //参加考试
                // Shown while progress is below 100%; it only opens a dialog, in Chinese when
                // isChinese holds and otherwise with the escaped Unicode texts.
                if (LoginActivity.isChinese(sp)) {
                    new androidx.appcompat.app.AlertDialog.Builder(CourseListActivity.this).setTitle("温馨提示")
                            .setMessage("需学习完所有课程后才能参加考试")
                            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                } else {
                    new androidx.appcompat.app.AlertDialog.Builder(CourseListActivity.this).setTitle("\u0633\u06d5\u0645\u0649\u0645\u0649\u064a \u0626\u06d5\u0633\u0643\u06d5\u0631\u062a\u0649\u0634")
                            .setMessage("\u0628\u0627\u0631\u0644\u0649\u0642 \u062f\u06d5\u0631\u0633\u0644\u06d5\u0631\u0646\u0649 \u0626\u06c6\u06af\u0649\u0646\u0649\u067e \u0628\u0648\u0644\u063a\u0627\u0646\u062f\u0649\u0646 \u0643\u06d0\u064a\u0649\u0646 \u0626\u0627\u0646\u062f\u0649\u0646 \u0626\u0649\u0645\u062a\u0649\u06be\u0627\u0646\u063a\u0627 \u0642\u0627\u062a\u0646\u0627\u0634\u0642\u0649\u0644\u0649 \u0628\u0648\u0644\u0649\u062f\u06c7.")
                            .setNegativeButton("\u062a\u0627\u0642\u0627\u0634", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .create()
                            .show();
                }
                break;
            case R.id.examTextView: //考试
                // Real exam: first asks the monthly-progress endpoint whether this sign-up has
                // already passed. The "month" field carries the full yyyy-MM-dd date of today.
                User pUser1 = (User) mDBOpenHelper.getUserData().get(0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date());
                Map<String, Object> queryMap1 = new HashMap<>();
                queryMap1.put("token", pUser1.getToken());
                queryMap1.put("signUpId", signUpId);
                queryMap1.put("month", date);
                RestResult restResult = HttpNet.postMapRequest(queryMap1,
                        Constant.BASEURL + "/signup/getMonthlyProgress");

                if (restResult != null && restResult.isOk()) {
                    Map<String, Object> dataMap = (Map<String, Object>) restResult.getData();
                    // Cast to a primitive boolean, so the reply must contain "pass".
                    boolean pass = (boolean) dataMap.get("pass");
                    if (pass) { // 通过
                        Intent intent2 = new Intent(CourseListActivity.this,
                                ShowMarkActivity.class);
                        // A score such as 86.0 is shown as "86".
                        intent2.putExtra("scores", dataMap.get("scores").toString().replace(".0", ""));
                        startActivity(intent2);
                    } else {  // 不通过
                        // Not passed yet: the exam gets the same question selection as the mock
                        // test, but carries signUpId and is_safeWeixianpinExam true.
                        QuestionList.result.clear();
                        Intent mockTestIntent2 = new Intent(CourseListActivity.this, QuestionActivity.class);
                        mockTestIntent2.putExtra("signUpId", signUpId);
                        CourseType courseType2 = CourseType.convertWithBundleCategory(category);
                        if (this.courseType != null) {
                            courseType2 = this.courseType;
                        }
                        mockTestIntent2.putExtra("courseType", null != courseType2 ? courseType2.name() : courseType2);
                        List<Question> questions2 = null;
                        try {
                            if ((this.courseType != null && CourseType.TAXI.equals(this.courseType))
                                    || CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING.equals(this.courseType)) { //网约车考试
                                questions2 = new DBOpenQuestion(CourseListActivity.this).getTaxiQuestion(category, CourseListActivity.this, getLanguageParam());
                            } else { //非网约车考试
                                questions2 = new DBOpenQuestion(CourseListActivity.this).getSafeWeixianpinQuestion(category, CourseListActivity.this, getLanguageParam());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (Question question : questions2) {
                            if (CourseType.TAXI.name().equals(category)) {
                                question.setQuestion(question.getQuestion());
                            } else {
                                question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                            }
                            QuestionList.result.add(question);
                        }
                        mockTestIntent2.putExtra("is_exam", true);
                        mockTestIntent2.putExtra("category", category);
                        mockTestIntent2.putExtra("is_safeWeixianpinExam", true);
                        startActivity(mockTestIntent2);
                    }
                } else {
                    // A null or failed reply only shows a retry toast.
                    Toast.makeText(CourseListActivity.this,
                            getString(R.string.request_failed_please_try_again),
                            Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 请求接口，一页10条数据
     *
     * @param page pageNo
     */
    private void requestForData(int page) {
        // Sends page, ten rows, courseId and token to the course-list endpoint and parses the
        // reply on the calling thread.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("page", page);
        queryMap.put("rows", 10);
        // Takes the first stored user; get(0) throws if no user row exists.
        User pUser = (User) mDBOpenHelper.getUserData().get(0);
        queryMap.put("courseId", courseId);
        queryMap.put("token", pUser.getToken());

        RestResult result = HttpNet.postMapRequest(queryMap,
                Constant.BASEURL + "/progress/getCourseList");
        // Any non-null reply is parsed, including error statuses; parseListJson stops early on
        // status 500.
        if (result != null) {
            parseListJson(result);
        } else {
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
            // request 失败，恢复 page，下一次重新请求
            this.page = prePage;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 解析接口数据
     *
     * @param result json
     */
    private void parseListJson(RestResult result) {
        // Defaults to "汉语" when the app language is unset; any other value selects the uyghurName
        // and uyghurUrl fields below.
        String lang = JtwxApplication.getInstance().getLanguage() == null ? "汉语" : JtwxApplication
                .getInstance()
                .getLanguage();
        // A server error is shown in a modal dialog, and the lists and progress keep their
        // previous contents.
        if (result.getStatus() == 500) {
            showOne(result.getError());
            return;
        }

        Map<String, Object> dataMap = (Map<String, Object>) result.getData();
        // Gson turns JSON numbers in these maps into Double, which is why every numeric field
        // below is cast from Double.
        dataList.addAll((ArrayList<Map<String, String>>) dataMap.get("progressList"));
        Double totalProgress = (Double) dataMap.get("totalProgress");
        // Safety-learning courses take their progress from a second request to the monthly
        // endpoint. Other courses use the fraction here, so 0.5 becomes 50.0 and is shown as
        // "50%".
        if (courseType != null && courseType.isSafetyLearning()) {
            getMonthlyProgress();
        } else {
            if (totalProgress != null) {
                this.totalProgress = totalProgress * 100;
                totalProgressTextView.setText(getString(R.string.total_progress_text) + this.totalProgress.intValue() + "%");
            }
            // At 100% the pending-exam button is swapped for the real exam button; the stage text
            // prompts for the exam only when no score is known.
            if (this.totalProgress != null && this.totalProgress >= 100) {
                if (this.examScore == null) {
                    totalStageTextView.setText(getString(R.string.take_the_exam_now));
                }
                unExamTextView.setVisibility(View.GONE);
                examTextView.setVisibility(View.VISIBLE);
            }
        }
        // Only when this key is present is the internal-training list filled.
        boolean hasInternalTrainingWithRecordList = dataMap.containsKey("internalTrainingWithRecordList");
        final String COMPLETE = getString(R.string.completed);
        final String NOT_STARTED = getString(R.string.not_started);

        // Cleared before the rebuild because this method runs on every resume.
        publicCoursewareList.clear();
        regionalCoursewareList.clear();
        enterpriseCoursewareList.clear();
        final ArrayList<HashMap<String, Object>> lst = new ArrayList<HashMap<String, Object>>();
        for (Map item : dataList) {
            SafetyCourse course = new SafetyCourse();
            // Exactly 100.0 is shown as completed and 0.0 as not started; anything else is rounded
            // HALF_UP to two decimals, so 33.3333 becomes "33.33%". equals needs a Double, which
            // Gson supplies.
            if (item.get("progress").equals(100.0)) {
                course.setProgress(COMPLETE);
            } else {
                if (item.get("progress").equals(0.0)) {
                    course.setProgress(NOT_STARTED);
                } else {
                    course.setProgress(new BigDecimal((Double) item.get("progress")).setScale(2,
                            BigDecimal.ROUND_HALF_UP).doubleValue() + "%");
                }
            }
            // The nested lesson object arrives from Gson as a LinkedTreeMap.
            LinkedTreeMap<String, Object> lesson =
                    (LinkedTreeMap<String, Object>) (item.get("lesson"));
            course.setTitle((lang.equals("汉语")
                    ? lesson.get("name")
                    : lesson.get("uyghurName")).toString());
            course.setUrl((lang.equals("汉语") ? lesson.get("url") : lesson.get("uyghurUrl")).toString());
            // lid and pid are optional; when present, their Double values are truncated to long.
            if (null != item.get("lid"))
                course.setId(((Double) item.get("lid")).longValue());
            if (null != item.get("pid"))
                course.setPid(((Double) item.get("pid")).longValue());
            // 课程时长
            if (null != lesson.get("duration"))
                course.setDuration(((Double) lesson.get("duration")).intValue());
            // Whole-number string of the watched progress, "0" when absent; for example 125.0
            // becomes "125".
            course.setRealProgress(null == item.get("realProgress")
                    ? "0"
                    : String.valueOf(((Double) (item.get("realProgress"))).longValue()));
            // Type 0 marks lessons here; internal trainings below are given type 1.
            course.setType(0);// 标准课件类型
            // A lesson with an area code goes to the regional section, and every other lesson goes
            // to the public section.
            if (lesson.get("openAdministrativeDivisionCode") != null) {
                course.setAreaCode(String.valueOf(lesson.get("openAdministrativeDivisionCode")));

                regionalCoursewareList.add(course);
            } else {
                publicCoursewareList.add(course);
            }

            // Builds a parallel map for every lesson in both sections, with "0" instead of null
            // for a missing lid or pid, and hands the list to the application object.
            HashMap<String, Object> map = new HashMap<>();
            map.put("courseId", String.valueOf(courseId));
            map.put("name", null != lang && lang.equals("汉语") ? lesson.get("name") : lesson.get(
                    "uyghurName"));
            map.put("url", lang.equals("汉语") ? lesson.get("url") : lesson.get("uyghurUrl"));
            map.put("lid",
                    null == item.get("lid") ? "0" : String.valueOf(((Double) (item.get("lid"))).longValue()));
            map.put("pid",
                    null == item.get("pid") ? "0" : String.valueOf(((Double) (item.get("pid"))).longValue()));
            map.put("realProgress", null == item.get("realProgress")
                    ? "0"
                    : String.valueOf(((Double) (item.get("realProgress"))).longValue()));
            lst.add(map);
        }
        // Replaces the application-wide lesson list on every parse.
        JtwxApplication.getInstance().setLst(lst);

        //公司内训
        if (hasInternalTrainingWithRecordList) {
            List<Map<String, Object>> internalTrainingList = (ArrayList<Map<String, Object>>) dataMap.get("internalTrainingWithRecordList");
            // An entry counts as completed when it has a userId and as not started otherwise;
            // internal trainings have no partial progress. auditTime becomes the publish date.
            for (Map<String, Object> map : internalTrainingList) {
                SafetyCourse course = new SafetyCourse();
                Long userId = map.get("userId") == null ? null : ((Double) map.get("userId")).longValue();
                String courseTitle = String.valueOf(map.get("title"));
                String courseContent = String.valueOf(map.get("content"));
                String status = userId == null ? NOT_STARTED : COMPLETE;
                String applyDate = map.get("auditTime") == null ? null : map.get("auditTime").toString();
                Long internalTrainingId = map.get("id") == null ? null : ((Double) map.get("id")).longValue();

                course.setTitle(courseTitle);
                course.setContent(courseContent);
                course.setProgress(status);
                course.setId(internalTrainingId);
                course.setPublishDate(applyDate);
                course.setType(1);// 公司内训课件类型
                enterpriseCoursewareList.add(course);
            }
        }
        // Index 0, 1 and 2 select the public, regional and internal-training sections; each call
        // hides its section when its list is empty.
        initRecyclerView(0, publicCoursewareList);
        initRecyclerView(1, regionalCoursewareList);
        initRecyclerView(2, enterpriseCoursewareList);

        // Incremented after a full parse; initData resets it before the next request.
        page++;
    }

    /**
     * index chooses the section and the list fills it. An empty list hides the section and returns
     * before the adapter is replaced, so the previous adapter stays attached.
     */
    private void initRecyclerView(Integer index, final List list) {
        final String COMPLETED = getString(R.string.completed);

        if (index == 0) {
            if (list.isEmpty()) {
                publicCoursewareLinearLayout.setVisibility(View.GONE);
                return;
            }
            publicCoursewareLinearLayout.setVisibility(View.VISIBLE);


            // Nested scrolling is disabled and the layout manager below refuses vertical
            // scrolling, so the enclosing NestedScrollView scrolls the whole page.
            publicCoursewareListRecyclerView.setHasFixedSize(true);
            publicCoursewareListRecyclerView.setNestedScrollingEnabled(false);

            //配置RecyclerView
            mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                // Returning false keeps this list from scrolling by itself inside the scroll view.
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mLayoutManager.setSmoothScrollbarEnabled(true);
            publicCoursewareListRecyclerView.setLayoutManager(mLayoutManager);
            //绑定Adapter
            mAdapter = new CourseListRecyclerAdapter(this, list);
            //添加点击事件
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Log.d("ListRecyclerAdapter", "onClick--> position = " + position);
                    SafetyCourse course = (SafetyCourse) mAdapter.getItemByPosition(position);
                    // Lessons open in order. Any item after the first opens only when the item
                    // before it shows the completed text; tapping the third lesson while the
                    // second shows "33.33%" only shows the study-in-order toast.
                    if (position >= 1
                            && !mAdapter.getItemByPosition(position - 1)
                            .getProgress()
                            .equals(COMPLETED)) {
                        String PLEASE_STUDY_IN_ORDER =
                                getString(R.string.please_study_in_order);
                        Toast.makeText(CourseListActivity.this,
                                PLEASE_STUDY_IN_ORDER,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A completed lesson does nothing when tapped.
                    if (course.getProgress().equals(COMPLETED)) { //完成
                    } else { //没完成
                        String title = course.getTitle();
                        String url = course.getUrl();
                        // lid and pid stay null when the row has no id, unlike the "0" used in the
                        // application-wide list.
                        String lid = course.getId() != null
                                ? course.getId().toString()
                                : null;
                        String pid = course.getPid() != null
                                ? course.getPid().toString()
                                : null;
                        String realProgress = course.getRealProgress();
                        CourseListActivity.this.lesson =
                                new Lesson(lid, title, url,
                                        String.valueOf(CourseListActivity.this.courseId), pid,
                                        realProgress, "");

                        // Serialized with Gson into the "lesson" extra for MainActivity; courseId
                        // stays an Integer while the other values are strings.
                        Map<String, Object> stringLessonLinkedHashMap = new HashMap<>();
                        stringLessonLinkedHashMap.put("courseId", CourseListActivity.this.courseId);
                        stringLessonLinkedHashMap.put("lid", lid);
                        stringLessonLinkedHashMap.put("name", title);
                        stringLessonLinkedHashMap.put("url", url);
                        stringLessonLinkedHashMap.put("pid", pid);
                        stringLessonLinkedHashMap.put("realProgress", realProgress);

                        // Type resolution order: derived from category first, then from courseId
                        // through the continuing-education mapping, and an explicit courseType
                        // overrides both.
                        CourseType courseType = CourseType.convertWithBundleCategory(category);
                        if (null == courseType && null != courseId) {
                            courseType = CourseType.convertContinuingEducationCourseTypeWithCourseId(courseId);
                        }
                        if (CourseListActivity.this.courseType != null) {
                            courseType = CourseListActivity.this.courseType;
                        }
                        Intent intent =
                                new Intent(CourseListActivity.this, MainActivity.class);
                        intent.putExtra("lesson", new Gson().toJson(stringLessonLinkedHashMap));
                        intent.putExtra("signUpId", CourseListActivity.this.signUpId);
                        intent.putExtra("courseType", null != courseType ? courseType.name() : courseType);
                        // Passes the same exam flags as the real exam started from examTextView.
                        intent.putExtra("is_exam", true);
                        intent.putExtra("category", category);
                        intent.putExtra("is_safeWeixianpinExam", true);
                        startActivity(intent);
                    }
                }
            });
            publicCoursewareListRecyclerView.setAdapter(mAdapter);
        } else if (1 == index) {
            if (list.isEmpty()) {
                regionalCoursewareLinearLayout.setVisibility(View.GONE);
                return;
            }
            regionalCoursewareLinearLayout.setVisibility(View.VISIBLE);

            regionalCoursewareListRecyclerView.setHasFixedSize(true);
            regionalCoursewareListRecyclerView.setNestedScrollingEnabled(false);

            //配置RecyclerView
            mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mLayoutManager2.setSmoothScrollbarEnabled(true);
            regionalCoursewareListRecyclerView.setLayoutManager(mLayoutManager2);
            //绑定Adapter
            mAdapter2 = new CourseListRecyclerAdapter(this, list);
            //添加点击事件
            mAdapter2.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Same rules as the public section, but the order check looks only at the
                    // previous item of this regional list.
                    SafetyCourse course = (SafetyCourse) mAdapter2.getItemByPosition(position);
                    if (position >= 1
                            && !mAdapter2.getItemByPosition(position - 1)
                            .getProgress()
                            .equals(COMPLETED)) {
                        String PLEASE_STUDY_IN_ORDER =
                                getString(R.string.please_study_in_order);
                        Toast.makeText(CourseListActivity.this,
                                PLEASE_STUDY_IN_ORDER,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (course.getProgress().equals(COMPLETED)) { //完成
                    } else { //没完成
                        String title = course.getTitle();
                        String url = course.getUrl();
                        String lid = course.getId() != null
                                ? course.getId().toString()
                                : null;
                        String pid = course.getPid() != null
                                ? course.getPid().toString()
                                : null;
                        String realProgress = course.getRealProgress();
                        CourseListActivity.this.lesson =
                                new Lesson(lid, title, url,
                                        String.valueOf(CourseListActivity.this.courseId), pid,
                                        realProgress, "");

                        Map<String, Object> stringLessonLinkedHashMap = new HashMap<>();
                        stringLessonLinkedHashMap.put("courseId", CourseListActivity.this.courseId);
                        stringLessonLinkedHashMap.put("lid", lid);
                        stringLessonLinkedHashMap.put("name", title);
                        stringLessonLinkedHashMap.put("url", url);
                        stringLessonLinkedHashMap.put("pid", pid);
                        stringLessonLinkedHashMap.put("realProgress", realProgress);

                        CourseType courseType = CourseType.convertWithBundleCategory(category);
                        if (null == courseType && null != courseId) {
                            courseType = CourseType.convertContinuingEducationCourseTypeWithCourseId(courseId);
                        }
                        if (CourseListActivity.this.courseType != null) {
                            courseType = CourseListActivity.this.courseType;
                        }
                        Intent intent =
                                new Intent(CourseListActivity.this, MainActivity.class);
                        intent.putExtra("lesson", new Gson().toJson(stringLessonLinkedHashMap));
                        intent.putExtra("signUpId", CourseListActivity.this.signUpId);
                        intent.putExtra("courseType", null != courseType ? courseType.name() : courseType);
                        intent.putExtra("is_exam", true);
                        intent.putExtra("category", category);
                        intent.putExtra("is_safeWeixianpinExam", true);
                        startActivity(intent);
                    }
                }
            });
            regionalCoursewareListRecyclerView.setAdapter(mAdapter2);
        } else if (2 == index) {
            if (list.isEmpty()) {
                enterpriseCoursewareLinearLayout.setVisibility(View.GONE);
                return;
            }
            enterpriseCoursewareLinearLayout.setVisibility(View.VISIBLE);

            enterpriseCoursewareListRecyclerView.setHasFixedSize(true);
            enterpriseCoursewareListRecyclerView.setNestedScrollingEnabled(false);

            //配置RecyclerView
            mLayoutManager3 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mLayoutManager3.setSmoothScrollbarEnabled(true);
            enterpriseCoursewareListRecyclerView.setLayoutManager(mLayoutManager3);
            //绑定Adapter
            mAdapter3 = new CourseListRecyclerAdapter(this, list);
            //添加点击事件
            mAdapter3.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Internal trainings have no order rule: a completed one opens its content
                    // directly, while an unfinished one first records the visit on the server.
                    SafetyCourse course = (SafetyCourse) mAdapter3.getItemByPosition(position);

                    if (course.getProgress().equals(COMPLETED)) { //完成
                        Intent intent = new Intent(CourseListActivity.this, InternalTrainingContentActivity.class);
                        intent.putExtra("SafetyCourse", course);
                        startActivity(intent);
                    } else { //没完成
                        uploadRecordAndToDetailActivity(course);
                    }
                }
            });
            enterpriseCoursewareListRecyclerView.setAdapter(mAdapter3);
        }
    }

    /**
     * Posts the token and training id to uploadRecord. A null reply or status 500 shows a toast
     * through runOnUiThread, status 200 opens the content screen, and any other status does
     * nothing.
     */
    private void uploadRecordAndToDetailActivity(SafetyCourse course) {
        User user = (User) mDBOpenHelper.getUserData().get(0);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("token", user.getToken());
        paramMap.put("id", course.getId());
        RestResult restResult = HttpNet.postMapRequest(paramMap,
                Constant.BASEURL + "/internal-training/uploadRecord");
        // Stops here when there is no reply, since the status checks below need one.
        if (restResult == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                }
            });
            return;
        }

        if (restResult.getStatus() == 500) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                }
            });
        }
        // Only a 200 status opens the content; a 500 has already shown its toast above.
        if (restResult.getStatus() == 200) {
            Intent intent = new Intent(this, InternalTrainingContentActivity.class);
            intent.putExtra("SafetyCourse", course);
            startActivity(intent);
        }
    }

    /**
     * Modal dialog that cannot be dismissed by back or outside taps; the confirm button only
     * closes it.
     */
    private void showOne(String string) {
        final String REMINDER = getString(R.string.reminder);
        final String CONFIRM = getString(R.string.confirm);

        builder = new AlertDialog.Builder(this).setTitle(REMINDER)
                .setMessage(string)
                .setPositiveButton(CONFIRM, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false);
        builder.create().show();
    }

    //通过courseId获取sign_up的id
    public Integer getSignupId(Integer cid) {
        ArrayList<SignUp> list = mDBOpenHelper.querySignup(cid.toString());
        if ((list == null || list.isEmpty()) && !mDBOpenHelper.getUserData().isEmpty()) {
            // The login answer holds no key for some courses (pre-job training, taxi safety learning): the user's sign-ups do.
            Map<String, Object> params = new HashMap<>();
            params.put("token", mDBOpenHelper.getUserData().get(0).getToken());
            RestResult restResult = HttpNet.postMapRequest(params, Constant.BASEURL + "/signup/infos");
            if (restResult != null && restResult.isOk()) {
                // Each server entry carries a nested course map; cid arrives as a Double and is
                // compared by its int value.
                for (LinkedTreeMap<String, Object> signUp : (List<LinkedTreeMap<String, Object>>) restResult.getData()) {
                    LinkedTreeMap<String, Object> course = (LinkedTreeMap<String, Object>) signUp.get("course");
                    if (((Double) course.get("cid")).intValue() == cid) {
                        // sid is stored as a long string (1234.0 becomes "1234"), and progress as
                        // the raw String.valueOf of its value.
                        mDBOpenHelper.addSignUp(String.valueOf(((Double) signUp.get("sid")).longValue()),
                                String.valueOf(signUp.get("progress")), cid.toString(), String.valueOf(course.get("name")));
                    }
                }
            }
            list = mDBOpenHelper.querySignup(cid.toString());
        }
        // Uses the first matching sign-up; its sid must parse as an int.
        if (list != null && list.size() > 0) {
            return Integer.parseInt(list.get(0).getSid());
        }
        // No sign-up even after the server lookup: opens login, finishes this screen and returns
        // -1 so onCreate stops.
        startActivity(new Intent(this, LoginActivity2.class));
        finish();
        return -1;
    }

    /**
     * Converts dp to pixels with the screen density, so 300dp at density 2.0 gives 600 px. The
     * view must already have layout params, which views inflated inside a parent do.
     */
    public void setLayoutHeight(View v, int dp) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        int pxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        layoutParams.height = pxValue;
        v.setLayoutParams(layoutParams);
    }

    /**
     * Asks the monthly-progress endpoint for this sign-up with today's yyyy-MM-dd date, then sets
     * the progress text and, at 100%, the exam state.
     */
    private void getMonthlyProgress() {
        User pUser1 = (User) mDBOpenHelper.getUserData().get(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date());
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("token", pUser1.getToken());
        queryMap.put("signUpId", signUpId);
        queryMap.put("month", date);
        RestResult restResult = HttpNet.postMapRequest(queryMap,
                Constant.BASEURL + "/signup/getMonthlyProgress");

        if (restResult != null && restResult.isOk()) {
            Map<String, Object> dataMap = (Map<String, Object>) restResult.getData();
            Double progress = (Double) dataMap.get("progress");
            Boolean pass = (Boolean) dataMap.get("pass");
            // A missing score reads as "0.0"; otherwise its text is parsed back, so 86.0 gives
            // 86.0 and later the int 86.
            Double scores = Double.parseDouble(String.valueOf(dataMap.get("scores") == null ? "0.0" : dataMap.get(
                    "scores")));
            // When progress is absent, the previous totalProgress is kept and still decides the
            // checks below.
            if (progress != null) {
                this.totalProgress = progress * 100;
                totalProgressTextView.setText(getString(R.string.total_progress_text) + this.totalProgress.intValue() + "%");
            }
            // At 100% the real exam button replaces the pending one whether or not the course is
            // an exam course.
            if (this.totalProgress != null && this.totalProgress >= 100) {
                unExamTextView.setVisibility(View.GONE);
                examTextView.setVisibility(View.VISIBLE);
                // Exam courses show one of three states: passed with the score, failed with a
                // score above 0, or not yet taken when the score is 0. pass is unboxed here, so
                // the reply must contain it.
                if (IS_DANGEROUS_GOODS) {
                    if (pass) { //通过
                        totalStageTextView.setText(getString(R.string.pass_the_exam));
                        this.examScore = scores.intValue();
                        // The score fills the placeholder in the last-exam-points string.
                        totalProgressTextView.setText(String.format(getString(R.string.the_last_exam_points), this.examScore));
                    } else { // 不通过
                        if (scores > 0) { //考试,不通过
                            totalStageTextView.setText(getString(R.string.fail_the_exam));
                            this.examScore = scores.intValue();
                            totalProgressTextView.setText(String.format(getString(R.string.the_last_exam_points), this.examScore));
                        } else { //未考试
                            totalStageTextView.setText(getString(R.string.take_the_exam_now));
                            totalProgressTextView.setText(getString(R.string.not_taking_the_exam));
                        }
                    }
                } else {
                    // Courses without an exam just report completion.
                    totalStageTextView.setText(getString(R.string.completed));
                }
            }
        } else {
            // A null or failed reply leaves the progress views unchanged and only shows a retry
            // toast.
            Toast.makeText(CourseListActivity.this,
                    getString(R.string.request_failed_please_try_again),
                    Toast.LENGTH_SHORT).show();
        }
    }

}
