/*
 * Runs a question session over the shared list QuestionList.llrresult: a ViewPager shows one
 * LlrQuestionFragment per entry, a bottom sheet grid jumps to any entry, and public static helpers
 * let other code move to the next page and refresh the right and wrong counters. The doQuestion
 * extra picks the mode; "mockExamination" and "trueExamination" show a submit button and a
 * countdown, which is cancelled in onPause and rebuilt from the saved remaining time in onResume.
 * Timer expiry or a confirmed submit opens LlrResultActivity with the elapsed tick count and
 * closes this screen. The views the static helpers need are held in static fields, set in onCreate
 * and cleared in onDestroy.
 */
package com.allanix.jtwx.llrQuestion;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.allanix.jtwx.question.DefineTimer;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;

import javax.inject.Inject;

public class LlrQuestionActivity extends Hilt_LlrQuestionActivity {

    /**
     * Key passed to AnswerEnum.getHistoryPage, whose list stores the last page index seen for this
     * category.
     */
    private String category;
    /**
     * Elapsed tick count, one per second of countdown, sent to LlrResultActivity as "answerTime";
     * stays null until the first tick.
     */
    private Integer answerTime;
    /**
     * Mode string from the Intent; onCreate, onPause, onResume and the pager adapter call equals
     * on it, so the launching Intent must supply it.
     */
    private String doQuestion;
    private String questionTitle;

    private DefineTimer countDownTimer;
    /**
     * Static so the static upDataRightAndError can write to it without an activity instance.
     */
    private static TextView rightTxt;
    private static TextView errorTxt;
    private TextView timer;
    /**
     * Static so nextQuestion can page forward without an activity instance.
     */
    private static ViewPager viewPager;
    private static TextView totalTxt1;
    /**
     * Index written into the category's history list on every scroll callback.
     */
    private Integer currentPage;


    private ImageView question_back;

    private Button question_collection;
    private LinearLayout question_title;
    private LinearLayout mainBar;
    private TextView text_collection;
    private TextView titleInfo;
    private Button submit;
    private LinearLayout totalTxt;
    private LinearLayout timerLayout;
    /**
     * Remaining countdown in milliseconds, starting at one hour (3,600,000); each tick overwrites
     * it, so a timer rebuilt after a pause resumes from where the cancelled one stopped.
     */
    private long currentTime = 60 * 60 * 1000;
    /**
     * Kept in a field so the grid's item click listener can dismiss the sheet it lives in.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Static counters rebuilt from zero on every upDataRightAndError call.
     */
    static int errorCount = 0;
    static int rightCount = 0;

    /**
     * Filled by Hilt through LlrQuestionActivity_MembersInjector before onCreate runs its body.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llr_question_main);

        // With no extras, category and doQuestion stay null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");
            doQuestion = bundle.getString("doQuestion");
        }
        question_back = findViewById(R.id.question_back);
        timerLayout = findViewById(R.id.question_timer);
        question_title = findViewById(R.id.question_title);
        viewPager = findViewById(R.id.main_viewpager);
        mainBar = findViewById(R.id.main_bar);
        rightTxt = findViewById(R.id.main_right_tx);
        errorTxt = findViewById(R.id.main_error_tx);
        totalTxt1 = findViewById(R.id.main_total_tx1);
        totalTxt = findViewById(R.id.main_total_tx);
        timer = findViewById(R.id.question_countdown);
        submit = findViewById(R.id.question_submit);


        // Both exam modes show the submit button and timer and hide the title bar; every other
        // mode gets the reverse.
        if (doQuestion.equals("mockExamination")) {
            submit.setVisibility(View.VISIBLE);
            timerLayout.setVisibility(View.VISIBLE);
            question_title.setVisibility(View.GONE);
        } else if (doQuestion.equals("trueExamination")) {
            submit.setVisibility(View.VISIBLE);
            timerLayout.setVisibility(View.VISIBLE);
            question_title.setVisibility(View.GONE);
        } else {
            submit.setVisibility(View.GONE);
            timerLayout.setVisibility(View.GONE);
            question_title.setVisibility(View.VISIBLE);
        }
        //返回键监听
        question_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        //点击跳转
        mainBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBottomSheetDialog();
            }
        });
        // The page listener keeps the "n/total" label and the category's page history up to date.
        viewPager.addOnPageChangeListener(new MyPagerChangeListner());
        // The adapter builds one fragment per entry of QuestionList.llrresult.
        viewPager.setAdapter(new QuertionPagerAdapter(getSupportFragmentManager()));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting goes through a confirmation dialog rather than straight to the result
                // screen.
                backHandler();
            }
        });
    }

    /*
     * 执行倒计时
     * */
    public void startTimer() {
        // A new timer is built on every call from currentTime with a 1000 ms interval, so each
        // tick is one second of remaining time.
        countDownTimer = new DefineTimer(currentTime, 1000) {
            int time = answerTime != null ? answerTime : 0;
            @Override
            public void onTick(long millisUntilFinished) {
                currentTime = millisUntilFinished;
                // Worked example: 125,000 ms left gives 125 seconds, minute 2, second 5, shown as
                // "02:05".
                int seconds = (int) millisUntilFinished / 1000;
                int minute = seconds / 60;
                int second = seconds - minute * 60;
                String strMinute = String.valueOf(minute);
                String strSecond = String.valueOf(second);
                // Pads single digits so the label always reads as two digits per field.
                if (minute < 10) {
                    strMinute = "0" + minute;
                }
                if (second < 10) {
                    strSecond = "0" + second;
                }
                String count_down = getString(R.string.count_down);
                timer.setText(count_down + " " + strMinute + ":" + strSecond);
                // answerTime counts the ticks across timers. Each new timer continues from the
                // previous answerTime.
                answerTime = ++time;
            }

            @Override
            public void onFinish() {
                //倒计时结束自动交卷
                submitAnswer();
            }
        };
        countDownTimer.start();
    }

    /*
     * 倒计时停止
     * */
    @Override
    protected void onPause() {
        // The timer exists only in the two exam modes; cancelling keeps currentTime at the last
        // tick so onResume can continue from it.
        if (doQuestion.equals("mockExamination")) {
            countDownTimer.cancel();
        } else if (doQuestion.equals("trueExamination")) {
            countDownTimer.cancel();
        }
        super.onPause();
    }


    /*
     * 倒计时重新开始
     * */
    @Override
    protected void onResume() {
        // Runs on every resume, including the first, so the countdown starts here rather than in
        // onCreate.
        if (doQuestion.equals("mockExamination")) {
            startTimer();
        } else if (doQuestion.equals("trueExamination")) {
            startTimer();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The static fields may already point to a newer instance's views; they are cleared only
        // while they still hold this activity's pager.
        if (viewPager == findViewById(R.id.main_viewpager)) {
            rightTxt = null;
            errorTxt = null;
            viewPager = null;
            totalTxt1 = null;
        }
        super.onDestroy();
    }

    /**
     * Counts questions with chooseResult set into answer and those with finishAnswer set into
     * right, then formats them into the dialog; with 40 finished and 35 chosen correct the message
     * gets 40 then 35.
     */
    public void backHandler() {
        boolean chooseResult = false;
        int answer = 0;
        int right = 0;
        for (Question question:QuestionList.llrresult) {
            chooseResult = question.isChooseResult();
            boolean finishAnswer = question.isFinishAnswer();
            if (chooseResult) {
                answer += 1;
            }
            if (finishAnswer) {
                right += 1;
            }
        }
        Integer i= answer * 1;
        String answer_result_info = getString(R.string.answer_result_info);
        String reminder = getString(R.string.reminder);
        String answer_result_message = getString(R.string.answer_result_message);
        String message = String.format(answer_result_message, right, i, answer_result_info);
        String confirm = getString(R.string.confirm);
        String exit_answer = getString(R.string.exit_answer);
        // Confirm opens the result screen; the other button closes the session with no result
        // screen.
        new AlertDialog.Builder(this)
                .setTitle(reminder)
                .setMessage(message)
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        submitAnswer();

                    }
                })
                .setNegativeButton(exit_answer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
    }

    /**
     * Sends the elapsed tick count and finishes this activity so Back from the result screen does
     * not return to the session; the result screen reads answers from the same static list.
     */
    public void submitAnswer(){
        //创建intent
        Intent intent = new Intent(this, LlrResultActivity.class);
        //添加要传递的值
        intent.putExtra("answerTime", answerTime);

        //开始跳转
        startActivity(intent);
        finish();
    }

    /**
     * FragmentPagerAdapter that creates a fresh LlrQuestionFragment for each position.
     */
    class QuertionPagerAdapter extends FragmentPagerAdapter {

        public QuertionPagerAdapter(FragmentManager FragmentManager) {

            super(FragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            // Only "mockExamination" passes true; "trueExamination" and practice modes both pass
            // false.
            if (doQuestion.equals("mockExamination")) {
                bundle.putBoolean("doQuestion",true);
            }else {
                bundle.putBoolean("doQuestion",false);
            }
            LlrQuestionFragment questionFragment = new LlrQuestionFragment();
            questionFragment.setArguments(bundle);

            return questionFragment;
        }

        @Override
        public int getCount() {

            return QuestionList.llrresult.size();
        }


    }

    /**
     * Tracks the visible page: the label and the history list are updated from onPageScrolled, the
     * other callbacks do nothing.
     */
    class MyPagerChangeListner implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Both branches end with the label showing (i + 1)/total; for page index 3 of 50 it
            // reads "4/50".
            if (i == 0 && AnswerEnum.getHistoryPage(category) != null && AnswerEnum.getHistoryPage(category).size()>0 && (Integer) AnswerEnum.getHistoryPage(category).get(0)!=0){
                currentPage = 0;
                totalTxt1.setText((currentPage + 1) + "/" + QuestionList.llrresult.size());
            }else {
                totalTxt1.setText((i + 1) + "/" + QuestionList.llrresult.size());
                currentPage = i;
            }
            if (i == 0) {
                new MyPagerChangeListner().onPageSelected(0);
                currentPage = i;
            }
            // Clearing before adding leaves exactly one entry, the current index; the add needs
            // getHistoryPage to return a non-null list.
            if(AnswerEnum.getHistoryPage(category) != null && AnswerEnum.getHistoryPage(category).size() > 0) {
                AnswerEnum.getHistoryPage(category).clear();
            }
            AnswerEnum.getHistoryPage(category).add(currentPage);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageSelected(int i) {
        }
    }

    /**
     * Works only while an activity has set the static viewPager; onDestroy nulls it.
     */
    public static void nextQuestion() {
        if (viewPager.getCurrentItem() <= QuestionList.llrresult.size()) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    /* 打开底部Dialog
     * */
    public void openBottomSheetDialog() {
        // A new sheet and a six-column grid are built on every call; the adapter gets the current
        // page index.
        bottomSheetDialog = new BottomSheetDialog(this);
        GridView gridView = new GridView(this);
        gridView.setNumColumns(6);
        gridView.setScrollbarFadingEnabled(false);
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setAdapter(new LlrQuestionAdapter(viewPager.getCurrentItem()));
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        gridView.setPadding(20, 20, 20, 20);
        bottomSheetDialog.setContentView(gridView);
        bottomSheetDialog.show();

        //设置跳转监听
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Jumps directly to the tapped question with no scroll animation, then closes the
                // sheet.
                viewPager.setCurrentItem(i, false);
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Only finished questions count: chooseResult true adds to right, false to error, and
     * unfinished ones add to neither; 3 finished with 2 correct shows 2 and 1.
     */
    public static void upDataRightAndError() {
        rightCount = 0;
        errorCount = 0;
        for (Question question:QuestionList.llrresult) {
            boolean finishAnswer = question.isFinishAnswer();
            if (finishAnswer){
                boolean chooseResult = question.isChooseResult();

                if (chooseResult) {
                    rightCount++;
                }else {
                    errorCount++;
                }
            }

        }
        // Needs the static TextViews set, so it must run while the activity is alive.
        rightTxt.setText(rightCount+"");
        errorTxt.setText(errorCount+"");
    }

}
