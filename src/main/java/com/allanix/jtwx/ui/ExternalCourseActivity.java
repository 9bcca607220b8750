/*
 * Shows one external course as a three-level tree of chapters, sections and lessons with
 * per-lesson progress, and starts practice and exam question sessions for the course's question
 * bank. onCreate reads the category, title and course id from the launching intent and looks up
 * the local sign-up id. It then fetches the tree on a background thread, and parseListJson turns
 * the server's nested maps into ExternalCourse nodes stored in the application-wide tree list,
 * which TreeAdapter displays. onResume fetches again and rebuilds that same list, so returning to
 * this screen shows fresh progress. The exercise buttons fill the shared static
 * QuestionList.result with questions from DBOpenQuestion and start QuestionActivity with flags for
 * practice or exam mode; the exam icon first asks the server whether overall progress has reached
 * 1.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.ExternalCourse;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.SignUp;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.recyclerView.TreeAdapter;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * 外部课程界面
 */
@AndroidEntryPoint
public class ExternalCourseActivity extends Hilt_ExternalCourseActivity implements View.OnClickListener {
    private Button back;//返回
    private TextView courseName;//标题栏的课程名称
    private RecyclerView rvTree;
    /**
     * Header title set by getCidByCourseName; it stays null when the course id matches none of
     * that method's cases.
     */
    private String course_name;
    private SharedPreferences sp;
    private ImageView exercise;// 练习
    private ImageView examination;// 模拟考试
    /**
     * Question-bank key from the launching intent, passed to DBOpenQuestion and AnswerEnum and
     * forwarded to QuestionActivity.
     */
    private String category;
    /**
     * Base title from the intent; the practice paths append the exam_practice string to it.
     */
    private String questionTitle;
    /**
     * Top-level chapter nodes built by parseListJson, each holding its sections and lessons as
     * children; they are copied into the application tree list after each parse.
     */
    private List<ExternalCourse> externalCourses = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Flat list of every lesson node, filled alongside the tree in parseListJson and cleared at
     * the start of each parse.
     */
    private ArrayList<ExternalCourse> externalCourseArrayList = JtwxApplication.getInstance().getExternalCourseList();
    /**
     * Set on the UI thread once onCreate's background fetch returns without throwing; until then
     * it is null, and onResume relies on that to skip refreshing.
     */
    TreeAdapter treeAdapter;
    /**
     * Local database holding the logged-in user and sign-up records; it is usable only after
     * super.onCreate has run.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;
    private Integer courseId;
    /**
     * Sign-up id read from the local database for courseId; sent with the progress request and
     * handed to the tree adapter and the exam screen.
     */
    private Integer signUpId;//报名id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate performs the Hilt injection, so mDBOpenHelper can be used only after this
        // call; getSignupId below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_course_list);
        ActivityController.addActivity(this);
        rvTree = findViewById(R.id.ec_recycler_view);

        back = findViewById(R.id.sa_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExternalCourseActivity.this, ActivityNavigationBar.class);
                intent.putExtra("id", 2);
                startActivity(intent);
            }
        });
        back.setOnClickListener(this);

        //题库intent
        Bundle bundle = getIntent().getExtras();
        category = (String) bundle.getString("category");
        questionTitle = (String) bundle.getString("questionTitle");

        //课程id
        courseId = (Integer) bundle.getSerializable("courseId");
        // Resolved before the fetch thread starts because the adapter built on the UI thread
        // receives it.
        signUpId = getSignupId(courseId);
        //设置标题栏课程名称
        getCidByCourseName(courseId);
        courseName = findViewById(R.id.sa_coursename);
        // The title comes from the local switch in getCidByCourseName, not from the server, so it
        // shows before the fetch completes.
        courseName.setText(course_name);

        //设置课程名字
        courseName = findViewById(R.id.detail_courseName);
        //设置练习，模拟考试点击事件
        exercise = findViewById(R.id.exercise);
        examination = findViewById(R.id.examination);
        exercise.setOnClickListener(this);
        examination.setOnClickListener(this);
        Context context = getApplicationContext();
        //显示进度条
        showProgressDialog(getString(R.string.reminder), getString(R.string.please_hold_on));
        sp = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);//获取本地数据
        //创建线程请求数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //创建请求，同步发送请求，获取服务器返回的结果
                    requestForData();

                    // Runs after requestForData has finished, so the application tree list already
                    // holds the parsed nodes, or is empty if the request returned null.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //显示到RecyclerView
                            rvTree.setLayoutManager(new LinearLayoutManager(ExternalCourseActivity.this));
                            treeAdapter = new TreeAdapter(ExternalCourseActivity.this,
                                    JtwxApplication.getInstance().getExternalCourseTreeList(),signUpId, rvTree);
                            rvTree.setAdapter(treeAdapter);
                            hideProgressDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * 控件点击事件触发
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        //根据控件id切换点击事件
        switch (v.getId()) {
            // Unlike the Back key path, this also finishes the activity after opening the
            // navigation screen with id 2.
            case R.id.sa_back: //返回
                Intent intent = new Intent(this, ActivityNavigationBar.class);
                intent.putExtra("id", 2);
                startActivity(intent);
                finish();
                break;
            case R.id.exercise: // 练习
                // Anchors the practice popup below the exercise icon.
                initPopWindow(findViewById(R.id.exercise));
                break;
            case R.id.examination: // 模拟考试
                // Uses the first stored user's token; the progress request runs directly in the
                // click handler, which waits for its result.
                User user = mDBOpenHelper.getUserData().get(0);
                Map<String, Object> params = new HashMap<>();
                params.put("token", user.getToken());
                params.put("signUpId", signUpId);
                RestResult restResult = HttpNet.postMapRequest(params, Constant.BASEURL + "/signup/overallProgress");
                if (restResult != null && restResult.isOk()) {
                    // Data is a number decoded as Double, and 1 or more means the study
                    // requirement is met; for example, 0.8 shows the tips dialog and 1.0 opens the
                    // exam.
                    Double result = (Double) restResult.getData();
                    if (result >= 1) {
                        // QuestionList.result is static and shared with QuestionActivity, so it is
                        // emptied before the exam questions are queued.
                        QuestionList.result.clear();
                        Intent intent2 = new Intent(this, QuestionActivity.class);
                        intent2.putExtra("signUpId", signUpId);
                        List<Question> questionList = null;
                        try {
                            DBOpenQuestion dbOpenQuestion = new DBOpenQuestion(this);
                            questionList = dbOpenQuestion.specialactionQuestion(category, this, getLanguageParam());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (Question question : questionList) {
                            // Each stored question text is passed through decryptPassword before
                            // it is queued for display.
                            question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                            QuestionList.result.add(question);
                        }
                        intent2.putExtra("is_exam", true);
                        intent2.putExtra("category", category);
                        // This path always reports the same fixed course type, while the popup
                        // paths derive the type from the category.
                        intent2.putExtra("courseType", CourseType.TAXI_TRAINING_TEST_FOR_BEGINNERS.name());
                        intent2.putExtra("is_examination", true);
                        intent2.putExtra("is_specialactionExam", true);
                        startActivity(intent2);
                    } else {
                        String reminder = getString(R.string.reminder);
                        String content = getString(R.string.incomplete_study_for_participating_in_assessment_tips);
                        String confirm = getString(R.string.close);
                        new AlertDialog.Builder(this).setTitle(reminder).setMessage(content).setNegativeButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).create().show();
                    }
                } else {
                    // Shown when the progress request returns null or a result that is not ok.
                    Toast.makeText(this, getString(R.string.request_failed_please_try_again), Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }


    @Override
    protected void onResume() {
        // The refresh runs on a ThreadUtils worker so the network call stays off the main thread.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // Skips the resume that comes before onCreate's fetch has created the adapter, and
                // also skips an empty tree.
                if (treeAdapter != null && treeAdapter.getmList().size() > 0) {
                    // Back from a lesson: the tree shows the server's new progress; the shown list changes on the UI thread.
                    final RestResult restResult = requestList();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (restResult != null) {
                                // parseListJson clears the application tree list first, so addAll
                                // replaces the nodes rather than appending to them.
                                parseListJson(restResult);
                                JtwxApplication.getInstance().getExternalCourseTreeList().addAll(externalCourses);
                            } else {
                                ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                            }
                            // Also called on failure, when the list is unchanged and the adapter
                            // just redraws what it holds.
                            treeAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        super.onResume();
    }

    /**
     * PopWindow弹出局
     *
     * @param v
     */
    private void initPopWindow(View v) {
        //实例化PopWindow布局，设置view
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        // Inflated without a parent because the PopupWindow supplies its own container.
        View pickupView = mLayoutInflater.inflate(R.layout.exercise_popup, null, false);
        Button sequential_exercise = pickupView.findViewById(R.id.sequential_exercise);//顺序练习
        Button random_exercise = pickupView.findViewById(R.id.random_exercise);//随机练习
        Button mock_examinations = pickupView.findViewById(R.id.mock_examinations);//模拟考试
        // The last argument makes the window focusable, which lets it receive the Back key.
        final PopupWindow mPopWindow = new PopupWindow(pickupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //单击弹窗外的任意区域，弹窗消失
        mPopWindow.setTouchable(true);
        mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;// 返回true的话，窗口不关闭。
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        // 设置背景后又要面临一个问题，那就是出现一个默认的黑色背景，区域是手机屏幕大小。
        // 这时候我们应该想到去掉PopupWindow的黑色背景，方法如下
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopWindow.setBackgroundDrawable(dw);
        // Offsets are in pixels from the anchor's bottom-left corner.
        mPopWindow.showAsDropDown(v, 200, -40);//弹窗位置
        // 顺序练习
        sequential_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //根据顺序练习判断当前顺序练习是否存在
                QuestionList.result.clear();
                //根据当前题库从映射中拿数据判断
                QuestionList.exerciseSequentialResult = AnswerEnum.getQuestionList(category);
                String practice = getString(R.string.exam_practice);
                // A saved list is either resumed or restarted; a null or empty one falls through
                // to loading a fresh list from the database.
                if (QuestionList.exerciseSequentialResult != null && QuestionList.exerciseSequentialResult.size() > 0) {
                    // Counts answered questions while copying the saved list into the shared
                    // result list.
                    int num = 0;
                    for (Question question : QuestionList.exerciseSequentialResult) {
                        //判断是否做过该题，查看做了多少道
                        if (question.isFinishAnswer()) {
                            num++;
                        }
                        QuestionList.result.add(question);
                    }
                    //判断题目是否做完;如果做完弹出对话框清空记录结果重新做;没做完进入activity继续做
                    if (QuestionList.exerciseSequentialResult.size() == num) {
                        String reminder = getString(R.string.reminder);
                        String content = getString(R.string.re_answer_tips);
                        String confirm = getString(R.string.confirm);
                        String cancel = getString(R.string.close);
                        new AlertDialog.Builder(ExternalCourseActivity.this).setTitle(reminder).setMessage(content).setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming wipes both lists and the category's answer history,
                                // then reloads questions in stored order and saves them again as
                                // the new sequence.
                                QuestionList.result.clear();
                                QuestionList.exerciseSequentialResult.clear();
                                //清空做题的记录情况
                                AnswerEnum.getHistoryPage(category).clear();
                                List<Question> questionList = null;
                                try {
                                    DBOpenQuestion dbOpenQuestion = new DBOpenQuestion(ExternalCourseActivity.this);
                                    questionList = dbOpenQuestion.queryQuestion(category, ExternalCourseActivity.this, getLanguageParam());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                for (Question question : questionList) {
                                    question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                                    AnswerEnum.getQuestionList(category).add(question);
                                    QuestionList.result.add(question);
                                }
                                Intent intent = new Intent(ExternalCourseActivity.this, QuestionActivity.class);
                                intent.putExtra("is_exam", false);
                                intent.putExtra("questionTitle", questionTitle + practice);
                                intent.putExtra("category", category);
                                // The CourseType name is passed whenever the category maps to one.
                                CourseType courseType = CourseType.convertWithBundleCategory(category);
                                if (courseType != null) {
                                    intent.putExtra("courseType", courseType.name());
                                } else {
                                    intent.putExtra("courseType", courseType);
                                }
                                intent.putExtra("is_specialaction", true);
                                startActivity(intent);
                            }
                        }).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    } else {
                        //没做完的情况，直接传进去走一遍
                        Intent intent = new Intent(ExternalCourseActivity.this, QuestionActivity.class);
                        intent.putExtra("is_exam", false);
                        intent.putExtra("category", category);
                        CourseType courseType = CourseType.convertWithBundleCategory(category);
                        if (courseType != null) {
                            intent.putExtra("courseType", courseType.name());
                        } else {
                            intent.putExtra("courseType", courseType);
                        }
                        intent.putExtra("questionTitle", questionTitle + practice);
                        intent.putExtra("is_specialaction", true);
                        startActivity(intent);
                    }
                } else {
                    // First run for this category: it loads questions in order, stores them in the
                    // per-category list so later visits can resume, and queues them for display.
                    List<Question> questionList = null;
                    try {
                        DBOpenQuestion dbOpenQuestion = new DBOpenQuestion(ExternalCourseActivity.this);
                        questionList = dbOpenQuestion.queryQuestion(category, ExternalCourseActivity.this, getLanguageParam());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    for (Question question : questionList) {
                        question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                        AnswerEnum.getQuestionList(category).add(question);
                        QuestionList.result.add(question);
                    }

                    Intent intent = new Intent(ExternalCourseActivity.this, QuestionActivity.class);
                    intent.putExtra("is_exam", false);
                    intent.putExtra("category", category);
                    CourseType courseType = CourseType.convertWithBundleCategory(category);
                    if (courseType != null) {
                        intent.putExtra("courseType", courseType.name());
                    } else {
                        intent.putExtra("courseType", courseType);
                    }
                    intent.putExtra("questionTitle", questionTitle + practice);
                    intent.putExtra("is_specialaction", true);
                    startActivity(intent);
                }
            }
        });
        // 随机练习
        random_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Random practice leaves the saved sequential list and its history untouched.
                QuestionList.result.clear();
                List<Question> questionList = null;
                try {
                    DBOpenQuestion dbOpenQuestion = new DBOpenQuestion(ExternalCourseActivity.this);
                    //生成随机题目
                    questionList = dbOpenQuestion.randomQuestion(category, ExternalCourseActivity.this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Question question : questionList) {
                    question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                    QuestionList.result.add(question);
                }

                Intent intent = new Intent(ExternalCourseActivity.this, QuestionActivity.class);
                String practice = getString(R.string.exam_practice);
                intent.putExtra("questionTitle", questionTitle + practice);
                intent.putExtra("category", category);
                CourseType courseType = CourseType.convertWithBundleCategory(category);
                if (courseType != null) {
                    intent.putExtra("courseType", courseType.name());
                } else {
                    intent.putExtra("courseType", courseType);
                }

                intent.putExtra("is_exam", false);
                intent.putExtra("is_specialaction", true);
                startActivity(intent);
            }
        });
        // 模拟考试
        mock_examinations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mock exam skips the server progress check that the examination icon makes.
                QuestionList.result.clear();
                Intent intent = new Intent(ExternalCourseActivity.this, QuestionActivity.class);
                List<Question> questionList = null;
                try {
                    DBOpenQuestion dbOpenQuestion = new DBOpenQuestion(ExternalCourseActivity.this);
                    // Uses the same specialactionQuestion call as the examination icon, so both
                    // exam paths draw on the same set.
                    questionList = dbOpenQuestion.specialactionQuestion(category, ExternalCourseActivity.this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                for (Question question : questionList) {
                    question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                    QuestionList.result.add(question);
                }
                intent.putExtra("is_exam", true);
                intent.putExtra("category", category);
                CourseType courseType = CourseType.convertWithBundleCategory(category);
                if (courseType != null) {
                    intent.putExtra("courseType", courseType.name());
                } else {
                    intent.putExtra("courseType", courseType);
                }
                // Practice paths send is_specialaction with is_exam false; this path sends
                // is_specialactionExam with is_exam true.
                intent.putExtra("is_specialactionExam", true);
                startActivity(intent);
            }
        });

    }


    /**
     * Runs on the background thread; a null response empties the application tree list, so the
     * adapter shows nothing, and a toast reports the failure.
     */
    private void requestForData() {
        RestResult restResult = requestList();
        if (restResult != null) {
            parseListJson(restResult);
            JtwxApplication.getInstance().getExternalCourseTreeList().addAll(externalCourses);
        } else {
            JtwxApplication.getInstance().getExternalCourseTreeList().clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
                }
            });
        }
    }

    /**
     * 请求课程树
     */
    private RestResult requestList() {
        // The language is read on each call, so refreshes from onResume use the current setting.
        String language = JtwxApplication.getInstance().getLanguage();
        Map<String, Object> params = new HashMap<>();
        User user = mDBOpenHelper.getUserData().get(0);
        params.put("courseId", courseId);
        params.put("deviceos", "android");
        // Any language value other than this exact label, including null, sends true.
        params.put("uyghur", "汉语".equals(language) ? false : true);
        params.put("token", user.getToken());

        // Blocking call; callers treat a null return as a failed request.
        return HttpNet.postMapRequest(params, Constant.BASEURL + "/external/courselist");
    }

    /**
     * 解析json
     *
     * @param restResult
     */
    private void parseListJson(RestResult restResult) {
        // Each parse starts from empty lists so that repeated refreshes do not duplicate nodes.
        externalCourses.clear();
        externalCourseArrayList.clear();
        //清空全局列表
        JtwxApplication.getInstance().getExternalCourseList().clear();
        JtwxApplication.getInstance().getExternalCourseTreeList().clear();

        // Gson's untyped parse yields LinkedTreeMap for objects, ArrayList for arrays and Double
        // for numbers, which is why ids, durations and progress are read as Double.
        Map<String, ArrayList<LinkedTreeMap>> data = (LinkedTreeMap) restResult.getData();
        // Level 0 comes from course_list, level 1 from each entry's children and level 2 lessons
        // from the children of those; a missing children list or progress map throws and aborts
        // the whole parse.
        for (LinkedTreeMap externalCourse : data.get("course_list")) {
            // Counts the sections under this chapter that contain a lesson in progress.
            int index = 0;
            ExternalCourse parentExternalCourse = new ExternalCourse();
            parentExternalCourse.setCourse_name((String) externalCourse.get("course_name"));
            parentExternalCourse.setChapter_id((Double) externalCourse.get("chapter_id"));
            parentExternalCourse.setItemLevel(0);
            List<ExternalCourse> children = new ArrayList<>();
            ArrayList<LinkedTreeMap> children1 = (ArrayList<LinkedTreeMap>) externalCourse.get("children");
            for (LinkedTreeMap course : children1) {
                ExternalCourse child = new ExternalCourse();
                child.setChapter_id((Double) course.get("chapter_id"));
                child.setCourse_name((String) course.get("course_name"));
                child.setItemLevel(1);
                List<ExternalCourse> children2 = new ArrayList<>();
                ArrayList<LinkedTreeMap> children_Level2 = (ArrayList<LinkedTreeMap>) course.get("children");
                // Counts the lessons in this section whose progress lies strictly between 0 and
                // 100.
                int openNumberLevel2 = 0;
                for (LinkedTreeMap child1 : children_Level2) {
                    ExternalCourse child_Level2 = new ExternalCourse();
                    child_Level2.setItemLevel(2);
                    child_Level2.setChapter_id((Double) child1.get("chapter_id"));
                    child_Level2.setCourse_name((String) child1.get("course_name"));
                    child_Level2.setCourse_id((Double) child1.get("course_id"));
                    child_Level2.setDuration((Double) child1.get("duration"));
                    child_Level2.setPeriod((String) child1.get("period"));
                    child_Level2.setFile_id((String) child1.get("file_id"));
                    LinkedTreeMap<String, Double> progress = (LinkedTreeMap) child1.get("progress");
                    ExternalCourse.Progress progress1 = child_Level2.getProgress();
                    Double progressData = progress.get("progress");
                    // For example, progress 0 shows not_started, 100 shows completed, and 42.5
                    // shows "42.5%" and counts as in progress; a Double of 50 renders as "50.0%".
                    if (progressData <= 0) {
                        progress1.setProgress(getString(R.string.not_started));
                    } else if (progressData >= 100) {
                        progress1.setProgress(getString(R.string.completed));
                    } else {
                        progress1.setProgress(progressData + "%");
                        openNumberLevel2++;
                    }
                    // The raw progress id and real progress are stored next to the display label.
                    progress1.setProgressId(progress.get("progressId"));
                    progress1.setRealProgress(progress.get("realProgress"));
                    child_Level2.setProgress(progress1);

                    children2.add(child_Level2);
                    //生成平铺数组，为知识点图标切换提供案例
                    externalCourseArrayList.add(child_Level2);
                }
                // A section with at least one in-progress lesson is marked unfinished and raises
                // the chapter's count; sections with only not-started or completed lessons are
                // left unchanged.
                if (openNumberLevel2 > 0) {
                    if (++index > 0) {
                        child.setFinished(false);
                    }
                }
                child.setChildren(children2);
                children.add(child);
            }
            // A chapter is marked unfinished when any of its sections was.
            if (index > 0) {
                parentExternalCourse.setFinished(false);
            }
            parentExternalCourse.setChildren(children);
            externalCourses.add(parentExternalCourse);

        }
    }

    /**
     * 监听Back键按下事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens the navigation screen with id 2, then the default Back handling still runs, so
        // this activity closes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ExternalCourseActivity.this, ActivityNavigationBar.class);
            intent.putExtra("id", 2);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示ProgressDialog
     *
     * @param title   标题
     * @param message 内容
     */
    public void showProgressDialog(String title, String message) {
        // The dialog is created once and cannot be cancelled with Back; if it exists and is
        // showing only its text is updated, and if it exists but is hidden its earlier text is
        // kept.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        //点击dialog外侧，Dialog消失
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    /***
     * 隐藏弹出框
     */
    public void hideProgressDialog() {
        // Does nothing when the dialog was never created or is already dismissed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 根据课程id拿名字
     *
     * @param cId
     */
    public void getCidByCourseName(Integer cId) {
        // Ids outside the listed cases leave course_name as it was, which is null on the first
        // call; a null cId throws when it is unboxed for the switch.
        switch (cId) {
            case 36://. 道路旅客运输从业资格
                course_name = getString(R.string.special_action_passenger_transport);
                break;
            case 37://. 道路货物运输从业资格
                course_name = getString(R.string.special_action_good_transport);
                break;
            case 38://. 道路危险货物运输从业资格
                course_name = getString(R.string.special_action_danger_good_transport);
                break;
            case 39://. 城市公共汽（电）车客运从业资格
                course_name = getString(R.string.special_action_city_public_transport);
                break;

        }
    }

    /**
     * 根据课程id拿报名id
     *
     * @param courseId
     * @return
     */
    public Integer getSignupId(Integer courseId) {
        // Uses the first sign-up row for the course; an empty result throws, and the stored sid
        // must be a decimal integer string or parseInt throws.
        List<SignUp> signUps = mDBOpenHelper.querySignup(courseId.toString());
        SignUp signUp = signUps.get(0);
        Integer signUpId = Integer.parseInt(signUp.getSid());
        return signUpId;
    }
}
