/*
 * Runs a question session. It reads its settings from the intent and shows each question in the
 * shared QuestionList.result list as one ViewPager page. It keeps the right and wrong counts and
 * an answer-sheet grid up to date, and in exams it runs a 60-minute countdown that ends by
 * submitting. The questions are either prepared by the caller or loaded from the question bank on
 * a worker thread, then copied into QuestionList.result on the UI thread before the pager is
 * built. QuestionFragment reports each answer through onQuestionAnswered. Submitting passes the
 * elapsed time, courseType, signUpId and isExamination to ResultActivity or SafeResultActivity and
 * closes this page.
 */
package com.allanix.jtwx.question;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.ThreadUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * 答题页：按页显示 QuestionList.result 中的题目（每页一个 QuestionFragment），用于各课程的顺序/随机练习、
 * 错题与收藏题练习、模拟考试和正式考试。
 *
 * Intent 参数：
 * category 题库类别；questionTitle 标题；courseType 课件分类名称（交给成绩页计分，未传时按题库类别换算）；signUpId 报名id；
 * is_exam 为 true 时是考试（倒计时、交卷），否则为练习；
 * is_safeWeixianpinExam 为 true 时交卷后进入 SafeResultActivity（记录本地成绩并上传），否则进入 ResultActivity；
 * is_examination 为 true 时 ResultActivity 上传成绩。
 * 调用方在启动前把题目（已解密）放入 QuestionList.result；没有传 is_exam 的调用方（出租车初学者分类练习）
 * 不准备题目，由本页按类别从题库读取。
 * 顺序练习时题目就是 AnswerEnum 中该类别的列表，本页记录停留的页码，下次从该页继续。
 */
@AndroidEntryPoint
public class QuestionActivity extends Hilt_QuestionActivity {

    /**
     * 考试时长：60分钟
     */
    private static final long EXAM_TIME = 60 * 60 * 1000;

    /**
     * Set while super.onCreate runs, when the Hilt base class injects, so the rest of onCreate can
     * rely on it.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    private String category;
    private String questionTitle;
    private String courseType;
    /**
     * Boxed so that a missing extra stays null and is not forwarded, while a real id of 0 still
     * is.
     */
    private Integer signUpId;
    private boolean isExam;
    private boolean isSafeExam;
    private boolean isExamination;
    /**
     * True only when the shown list is exactly the AnswerEnum list for the category; it controls
     * whether the last page is remembered.
     */
    private boolean sequential;

    private ViewPager viewPager;
    private TextView rightTxt;
    private TextView errorTxt;
    private TextView totalTxt;
    private TextView timer;
    /**
     * Replaced by a fresh timer on every onResume in exam mode.
     */
    private DefineTimer countDownTimer;
    /**
     * 考试剩余时间（毫秒），暂停后从这里继续倒计时
     */
    private long currentTime = EXAM_TIME;
    private BottomSheetDialog bottomSheetDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        Intent intent = getIntent();
        category = intent.getStringExtra("category");
        questionTitle = intent.getStringExtra("questionTitle");
        courseType = intent.getStringExtra("courseType");
        // If the category has no matching CourseType either, courseType stays null and
        // submitAnswer sends no courseType.
        if (courseType == null) {
            // 没有传课件分类的调用方（考试练习模块）按题库类别换算，成绩页据此计分
            CourseType bundleCourseType = CourseType.convertWithBundleCategory(category);
            if (bundleCourseType != null) {
                courseType = bundleCourseType.name();
            }
        }
        // hasExtra distinguishes an absent id from one passed as 0.
        if (intent.hasExtra("signUpId")) {
            signUpId = intent.getIntExtra("signUpId", 0);
        }
        isExam = intent.getBooleanExtra("is_exam", false);
        isSafeExam = intent.getBooleanExtra("is_safeWeixianpinExam", false);
        isExamination = intent.getBooleanExtra("is_examination", false);

        ImageView questionBack = findViewById(R.id.question_back);
        TextView titleInfo = findViewById(R.id.titleTextView);
        LinearLayout timerLayout = findViewById(R.id.question_timer);
        Button submit = findViewById(R.id.question_submit);
        LinearLayout mainBar = findViewById(R.id.main_bar);
        viewPager = findViewById(R.id.main_viewpager);
        rightTxt = findViewById(R.id.main_right_tx);
        errorTxt = findViewById(R.id.main_error_tx);
        totalTxt = findViewById(R.id.main_total_tx1);
        timer = findViewById(R.id.question_countdown);

        titleInfo.setText(questionTitle);
        submit.setText(getString(R.string.hand_in_the_paper));
        // Exams show only the timer, the hand-in button and the total; practice keeps the right
        // and wrong counts instead.
        if (isExam) {
            // 考试：显示倒计时和交卷按钮，不显示对错统计
            timerLayout.setVisibility(View.VISIBLE);
            submit.setVisibility(View.VISIBLE);
            rightTxt.setVisibility(View.GONE);
            errorTxt.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
        }

        questionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Handing in goes through the same confirmation as the back key.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backHandler();
            }
        });
        mainBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetDialog();
            }
        });

        // Any caller that passes is_exam, true or false, has already filled QuestionList.result;
        // otherwise the list is read from the database off the UI thread. initPager runs only
        // after the list is replaced, because the adapter takes its page count from that list.
        if (intent.hasExtra("is_exam")) {
            initPager();
        } else {
            ThreadUtils.submitTask(new Runnable() {
                @Override
                public void run() {
                    final List<Question> questions = loadQuestions();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            QuestionList.result.clear();
                            QuestionList.result.addAll(questions);
                            initPager();
                        }
                    });
                }
            });
        }
    }

    /**
     * 按类别顺序读取题库，题干按调用方的方式解密（TAXI 题库为明文）
     */
    private List<Question> loadQuestions() {
        // If the query throws, the empty list made here is returned and the pager shows no pages.
        List<Question> questions = new ArrayList<>();
        try {
            questions = new DBOpenQuestion(this).queryQuestion(category, this, getLanguageParam());
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Question question : questions) {
            // TAXI question text is stored as plain text, so only the other categories are
            // decrypted.
            if (!CourseType.TAXI.name().equals(category)) {
                question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
            }
        }
        return questions;
    }

    private void initPager() {
        // 顺序练习的调用方把 AnswerEnum 中该类别列表里的题目对象原样放入 QuestionList.result
        List<Question> sequentialList = AnswerEnum.getQuestionList(category);
        // The test compares object identity, not content: a caller that put the AnswerEnum list's
        // own objects in (say 100 of them, same first object) counts as sequential, while a copied
        // or shuffled list does not. The isEmpty test comes first so that get(0) is never called
        // on an empty result, and a size mismatch stops the test before the AnswerEnum list is
        // indexed.
        sequential = !isExam && !QuestionList.result.isEmpty()
                && sequentialList.size() == QuestionList.result.size()
                && sequentialList.get(0) == QuestionList.result.get(0);

        viewPager.setAdapter(new QuestionPagerAdapter(getSupportFragmentManager()));
        // Each page change updates the counter and, in sequential practice, overwrites the saved
        // page with the new one.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
                if (sequential) {
                    // 只保留最后停留的一页
                    AnswerEnum.getHistoryPage(category).clear();
                    AnswerEnum.getHistoryPage(category).add(position);
                }
            }
        });
        if (sequential && !AnswerEnum.getHistoryPage(category).isEmpty()) {
            // Jumps without animation to the page where the last sequential session stopped.
            viewPager.setCurrentItem(AnswerEnum.getHistoryPage(category).get(0), false);
        }
        // The page listener is not called for the starting page, so the counter and the totals are
        // filled in here.
        showPosition(viewPager.getCurrentItem());
        updateRightAndError();
    }

    /*
     * 执行倒计时
     * */
    private void startTimer() {
        // Starts from currentTime, not EXAM_TIME, so a timer resumed after onPause continues:
        // 1,800,000 ms saved means 30 minutes remain.
        countDownTimer = new DefineTimer(currentTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime = millisUntilFinished;
                // Example: 125,000 ms becomes 125 s and shows "02:05"; the full 3,600,000 ms shows
                // "60:00".
                int seconds = (int) (millisUntilFinished / 1000);
                timer.setText(getString(R.string.count_down) + " "
                        + String.format("%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                //倒计时结束自动交卷
                currentTime = 0;
                // currentTime is zeroed first, so the reported answer time is the full 3600
                // seconds.
                submitAnswer();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isExam) {
            // Each resume builds a new timer from the saved remaining time.
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        if (isExam) {
            // onResume always runs before onPause, so in exams the timer exists by this point.
            countDownTimer.cancel();
        }
        super.onPause();
    }

    /**
     * 考试中返回时先询问是否交卷
     */
    @Override
    public void onBackPressed() {
        if (isExam) {
            // In an exam, back opens the hand-in question instead of leaving.
            backHandler();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 交卷确认：显示已答题数和答对题数，确认后交卷，否则退出答题
     */
    public void backHandler() {
        // Answered counts isFinishAnswer, and right counts isChooseResult by itself; both figures
        // fill the dialog text.
        int answered = 0;
        int right = 0;
        for (Question question : QuestionList.result) {
            if (question.isFinishAnswer()) {
                answered++;
            }
            if (question.isChooseResult()) {
                right++;
            }
        }
        String message = String.format(getString(R.string.answer_result_message), answered, right,
                getString(R.string.answer_result_info));
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.reminder))
                .setMessage(message)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        submitAnswer();
                    }
                })
                .setNegativeButton(getString(R.string.exit_answer), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Exits without opening any result page, so nothing is scored.
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * 交卷：成绩页按 QuestionList.result 中答对的题计分，用时以秒传递
     */
    public void submitAnswer() {
        // answerTime is the seconds used: with 45 minutes left, (3,600,000 − 2,700,000) / 1000
        // gives 900.
        Intent intent = new Intent(this, isSafeExam ? SafeResultActivity.class : ResultActivity.class);
        intent.putExtra("answerTime", (int) ((EXAM_TIME - currentTime) / 1000));
        if (courseType != null) {
            intent.putExtra("courseType", courseType);
        }
        if (signUpId != null) {
            intent.putExtra("signUpId", signUpId.intValue());
        }
        // Always sent, so the result page can rely on the key being present.
        intent.putExtra("isExamination", isExamination);
        startActivity(intent);
        // Finishing keeps the back key from returning to the finished paper.
        finish();
    }

    /**
     * QuestionFragment 作答后调用：刷新对错统计，考试时翻到下一题
     */
    void onQuestionAnswered() {
        updateRightAndError();
        if (isExam) {
            // On the last question the ViewPager keeps the index within its pages, so it stays on
            // that page.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private void showPosition(int position) {
        int total = QuestionList.result.size();
        // min keeps the counter from passing the total; with an empty list it shows "0/0" because
        // min(1, 0) is 0.
        totalTxt.setText(Math.min(position + 1, total) + "/" + total);
    }

    /**
     * 统计已作答的题中答对、答错的数量
     */
    private void updateRightAndError() {
        // Unanswered questions are left out of both counts.
        int rightCount = 0;
        int errorCount = 0;
        for (Question question : QuestionList.result) {
            if (question.isFinishAnswer()) {
                if (question.isChooseResult()) {
                    rightCount++;
                } else {
                    errorCount++;
                }
            }
        }
        rightTxt.setText(getString(R.string.correct) + " " + rightCount);
        errorTxt.setText(getString(R.string.wrong) + " " + errorCount);
    }

    /* 打开底部答题卡，点击题号跳转
     * */
    public void openBottomSheetDialog() {
        // A new sheet is built on every open, so it reflects the current page and the answers
        // given so far.
        bottomSheetDialog = new BottomSheetDialog(this);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(6);
        gridView.setScrollbarFadingEnabled(false);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setAdapter(new AnswerSheetAdapter(viewPager.getCurrentItem()));
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setPadding(20, 20, 20, 20);
        bottomSheetDialog.setContentView(gridView);
        bottomSheetDialog.show();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Selecting the page triggers onPageSelected, which updates the counter and, in
                // sequential mode, the saved page.
                viewPager.setCurrentItem(i, false);
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * 每题一页，页面参数为题目下标和是否考试
     */
    class QuestionPagerAdapter extends FragmentPagerAdapter {

        QuestionPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            // The page carries only its index into QuestionList.result and the exam flag, not the
            // question itself.
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            bundle.putBoolean("is_exam", isExam);
            QuestionFragment questionFragment = new QuestionFragment();
            questionFragment.setArguments(bundle);
            return questionFragment;
        }

        @Override
        public int getCount() {
            // Read from the shared list, so the list must be filled before this adapter is set on
            // the pager.
            return QuestionList.result.size();
        }
    }

    /**
     * 答题卡：题号格子，当前题加圆底；练习中答对蓝色、答错红色，考试中只区分已答和未答
     */
    class AnswerSheetAdapter extends BaseAdapter {

        /**
         * Fixed when the sheet is built; the highlight does not move while the sheet stays open.
         */
        private final int currentItem;

        AnswerSheetAdapter(int currentItem) {
            this.currentItem = currentItem;
        }

        @Override
        public int getCount() {
            return QuestionList.result.size();
        }

        @Override
        public Object getItem(int i) {
            return QuestionList.result.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; a new cell gets centred text and a minimum
            // height of 40 dp, converted to pixels with the screen density.
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight((int) (40 * parent.getResources().getDisplayMetrics().density));
            }
            cell.setText(String.valueOf(i + 1));
            // Resource 0 clears the circle, so a recycled cell does not keep the highlight from an
            // earlier position.
            cell.setBackgroundResource(i == currentItem ? R.drawable.button_circle_shape_question_dark : 0);
            Question question = QuestionList.result.get(i);
            // Grey marks unanswered. In exams an answered question is only darker, so right and
            // wrong stay hidden; in practice, blue means right and red means wrong.
            if (!question.isFinishAnswer()) {
                cell.setTextColor(Color.parseColor("#999999"));
            } else if (isExam) {
                cell.setTextColor(Color.parseColor("#333333"));
            } else {
                cell.setTextColor(Color.parseColor(question.isChooseResult() ? "#2D9DFE" : "#EA1E1E"));
            }
            return cell;
        }
    }
}
