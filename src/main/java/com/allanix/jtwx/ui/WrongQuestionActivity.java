/*
 * Shows the user's stored wrong-answer questions as swipeable pages, one inflated view per
 * question, and scores each answer. onCreate loads the wrong questions from DBOpenHelper into the
 * static RandomQuestion.wrongQuestion. A background task then builds the first pages with dealData
 * and hands them to MyPagerAdapter on the UI thread, and page changes append ten more pages at a
 * time. dealData appends each question to totalData and its decoded key to rightKey in the same
 * order, so currentPage indexes both lists for the page on screen. A correct answer can delete the
 * question's wrong-question row, the star toggles a collection row, and the all-questions button
 * posts a summary dialog through a Handler.
 */
package com.allanix.jtwx.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.bean.WrongQuestion;
import com.allanix.jtwx.home.MyPagerAdapter;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.PredicateLayout;
import com.allanix.jtwx.utils.QuestionAdapter;
import com.allanix.jtwx.utils.RandomQuestion;
import com.allanix.jtwx.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class WrongQuestionActivity extends Hilt_WrongQuestionActivity implements View.OnClickListener {

    /**
     * Pager holding one page per wrong question; its position drives currentPage.
     */
    private ViewPager viewPager;
    /**
     * Pages built by the first background task before the adapter exists; later pages go straight
     * to myAdapter.addView instead.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    private String[] questionId = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private String questionIds = "1,2,3,4,5,6,7,8,9,10";
    /**
     * is_single_choice is overwritten by every dealData call, so it always points at the label of
     * the most recently built page; currentQuestion is looked up again on each page change.
     */
    private TextView wrongNumber, correctNumber, is_single_choice, currentQuestion;
    private TextView subject;
    private TextView totalQuestionNumber;
    /**
     * Questions in the order their pages were built; read with currentPage to find the question on
     * screen.
     */
    private ArrayList<WrongQuestion> totalData = new ArrayList<>();
    private Button backButton;
    private Button collectionButton;
    private Button allQuestion;
    /**
     * Option letters and option texts of the question being built, kept as parallel lists;
     * dealData replaces both with fresh lists for every question.
     */
    private List<String> option = new ArrayList<>();
    private List<String> answers = new ArrayList<>();
    //正确答案
    private List rightKey = new ArrayList();
    /**
     * Created on the background thread once the first pages exist, then grown from the page-change
     * listener.
     */
    MyPagerAdapter myAdapter;
    /**
     * Question most recently handled by the star button or addWrongQuestion.
     */
    private WrongQuestion collectionQuestion;
    /**
     * Adapter positions tapped on a multiple-choice page. This list is shared by all pages and is
     * replaced with an empty list after the answer is checked.
     */
    ArrayList selectedItems = new ArrayList();
    /**
     * Option letters tapped, kept parallel to selectedItems; compared as a set against the page's
     * key.
     */
    ArrayList selectedOptionList = new ArrayList();
    /**
     * List of the last multiple-choice page that received a tap.
     */
    private ListView multipleChoiceListView;
    //[ 收藏 ]文本
    private TextView collectionText;

    /**
     * Session counters of right and wrong answers, shown in correctNumber and wrongNumber and in
     * the summary dialog.
     */
    private int right = 0;
    private int wrong = 0;
    /**
     * Zero-based pager position, updated by onPageSelected; it is 0 until the user first swipes.
     */
    private int currentPage = 0;
    /**
     * 总的套题 数量
     */
    private int total;


    /**
     * Static, so it keeps its raised value after this activity finishes; onCreate sets it back
     * to 10 for each new instance.
     */
    private static int PAGER_NUM = 10;

    /**
     * Comma-joined key of the most recently built page, such as "A,B".
     */
    private String op;

    /**
     * Category from the launching intent, passed back when returning to
     * Hy_Examination_learningActivity; it stays null when no extras were sent.
     */
    private String category;

    /**
     * First row of the user table; onCreate requires at least one user row, since get(0) on an
     * empty list throws.
     */
    private User user;


    /**
     * Injected by Hilt during super.onCreate, so it may only be used after that call.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: Hilt injects mDBOpenHelper here, and the body below uses it immediately.
        super.onCreate(savedInstanceState);
        // Resets the static paging threshold so a new instance starts loading more pages at
        // position 6 again.
        PAGER_NUM = 10;
        ActivityController.addActivity(WrongQuestionActivity.this);
        // Window features must be requested before setContentView; requesting one afterwards makes
        // Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_random_training);
        viewPager =  findViewById(R.id.vp);
        ArrayList<User> data = mDBOpenHelper.getUserData();
        // The list is stored in a static field, and every page builder and the page listener read
        // it from there rather than from a local.
        RandomQuestion.wrongQuestion = mDBOpenHelper.queryWrongQuestion();
        user = data.get(0);
        // Extras may be missing, and then category stays null and is passed on as null.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            category = extras.getString("category");
        }
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        allQuestion = (Button) findViewById(R.id.allQuestion);
        allQuestion.setOnClickListener(this);


        wrongNumber = (TextView) findViewById(R.id.wrongNumber);
        correctNumber = (TextView) findViewById(R.id.correctNumber);
        currentQuestion = (TextView) findViewById(R.id.currentQuestion);
        totalQuestionNumber = (TextView) findViewById(R.id.totalQuestionNumber);
        // total is a snapshot of the list size taken now; the summary dialog uses it to draw one
        // numbered circle per question.
        totalQuestionNumber.setText(String.valueOf(RandomQuestion.wrongQuestion.size()));
        total = RandomQuestion.wrongQuestion.size();
        // 后台生成题目页
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // On a fresh instance currentPage is still 0 here, because the page listener is
                // only attached after this task ends, so the else branch builds the first pages.
                if (currentPage != 0) {
                    for (int a = PAGER_NUM+1; a < PAGER_NUM + 11; a++) {
                        if (a <= RandomQuestion.wrongQuestion.size() - 1) {
                            View view = dealData(RandomQuestion.wrongQuestion.get(a));
                            viewList.add(view);
                        }
                    }
                } else {
                    // Builds indices 0 to 10 inclusive, which is eleven pages; with only three
                    // wrong questions the guard stops after indices 0 to 2.
                    for (int a = currentPage; a <= currentPage + 10; a++) {
                        if(a<=RandomQuestion.wrongQuestion.size()-1){
                            View view = dealData(RandomQuestion.wrongQuestion.get(a));
                            viewList.add(view);
                        }
                    }
                }
                // The adapter is made only after every first page is built; an empty list gives an
                // adapter with no pages.
                myAdapter = new MyPagerAdapter(viewList);
                // Setting the adapter and the listener touches views, so it is posted to the UI
                // thread.
                WrongQuestionActivity.this.runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        viewPager.setAdapter(myAdapter);
                        // Keeps one page on each side of the visible one attached.
                        viewPager.setOffscreenPageLimit(1);

                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                //判断当前滑到第几页，做一些处理
                                currentPage = position;
                                // Loads the next ten questions once the user is five pages from
                                // the end of what is loaded. The first load fires at position 6:
                                // it adds indices 11 to 20 and raises PAGER_NUM to 20, so the next
                                // load fires at 16. These indices follow on from the 0 to 10 built
                                // in onCreate. Indices past the end of the list are skipped.
                                if (currentPage == (PAGER_NUM +1 -5)) {
                                    // Each index is checked against the list size, so near the end
                                    // fewer than ten pages are appended, and none at all once the
                                    // list is exhausted.
                                    for (int a = PAGER_NUM+1; a < PAGER_NUM + 11; a++) {
                                        if (a <= RandomQuestion.wrongQuestion.size() - 1) {
                                            View view = dealData(RandomQuestion.wrongQuestion.get(a));
                                            myAdapter.addView(view);
                                        }
                                    }
                                    // Raised after the append so the trigger moves ten pages
                                    // further on; without it the same indices would be appended
                                    // again on the next visit to this position.
                                    PAGER_NUM =PAGER_NUM + 10;
                                }
                                // The pager position is zero-based, so position 0 shows "1".
                                currentQuestion = (TextView) findViewById(R.id.currentQuestion);
                                currentQuestion.setText(String.valueOf(currentPage + 1));
                            }

                            @Override
                            public void onPageScrollStateChanged(int i) {
                            }
                        });
                    }
                });
            }
        });

    }

    //查询 到的 SQL 记录，处理到  View
    public View dealData(WrongQuestion wrongQuestion) {
        // Inflates a new page with no parent; the pager attaches it later through the adapter.
        LayoutInflater inflater = getLayoutInflater();
        final View view = inflater.inflate(R.layout.activity_exercises_view_page, null);
        // Points the activity fields at this page's views, because the type label and stem text
        // below are written through those fields.
        is_single_choice = (TextView) view.findViewById(R.id.is_single_choice);
        subject = (TextView) view.findViewById(R.id.subject);
        // These views are final locals so the click listeners below can capture this page's own
        // views; the star button and label here shadow the activity fields of the same names.
        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        final LinearLayout questionExpLin = (LinearLayout) view.findViewById(R.id.questionExpLin);
        final TextView questionExplain = (TextView) view.findViewById(R.id.questionExplain);
        final Button sureAnswer = (Button) view.findViewById(R.id.sureAnswer);
        final TextView answerOption = (TextView) view.findViewById(R.id.answerOption);
        final Button collectionButton = (Button) view.findViewById(R.id.collectionButton);
        final TextView collectionText = (TextView) view.findViewById(R.id.collectionText);

        // Only registers the listener from a background task; the click itself is delivered on the
        // UI thread.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                /**
                 * 收藏按钮
                 */
                collectionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the question at the current pager position rather than the one this
                        // page was built for; the two match when the visible page is the one
                        // tapped.
                        collectionQuestion = totalData.get(currentPage);
                        String collect = getString(R.string.collect);
                        String already_collected = getString(R.string.already_collected);
                        String collection_success = getString(R.string.collection_success);
                        String cancel_successfully = getString(R.string.cancel_successfully);
                        // The label text is the state: it reads the collect string when not
                        // collected, and any other text means the tap removes the question.
                        if (collectionText.getText().equals(collect)) {
                            // The id is turned into a string and every ".0" is removed, so an id
                            // printed as 12.0 is looked up as "12"; a row is added only when none
                            // exists yet.
                            if (mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "")) == null) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_cullection_star);
                                collectionButton.setBackgroundDrawable(drawable);
                                collectionText.setText(already_collected);
                                collectionText.setTextColor(Color.parseColor("#2D9DFE"));
                                String optionA = "";
                                String optionB = "";
                                String optionC = "";
                                String optionD = "";
                                String optionE = "";
                                String optionF = "";
                                String optionG = "";
                                String optionH = "";
                                if (collectionQuestion.getOptionA() != null) {
                                    optionA = collectionQuestion.getOptionA();
                                }
                                if (collectionQuestion.getOptionB() != null) {
                                    optionB = collectionQuestion.getOptionB();
                                }
                                if (collectionQuestion.getOptionC() != null) {
                                    optionC = collectionQuestion.getOptionC();
                                }
                                if (collectionQuestion.getOptionD() != null) {
                                    optionD = collectionQuestion.getOptionD();
                                }
                                if (collectionQuestion.getOptionE() != null) {
                                    optionE = collectionQuestion.getOptionE();
                                }
                                if (collectionQuestion.getOptionF() != null) {
                                    optionF = collectionQuestion.getOptionF();
                                }
                                if (collectionQuestion.getOptionG() != null) {
                                    optionG = collectionQuestion.getOptionG();
                                }
                                if (collectionQuestion.getOptionH() != null) {
                                    optionH = collectionQuestion.getOptionH();
                                }
                                //收藏题目
                                mDBOpenHelper.addCollectionQuestion(WrongQuestionActivity.this.collectionQuestion.getQid().toString().replace(".0", ""), WrongQuestionActivity.this.collectionQuestion.getAnswer().toString().replace(".0", ""),
                                        WrongQuestionActivity.this.collectionQuestion.getExplains(), optionA, optionB, optionC, optionD, optionE,
                                        optionF, optionG, optionH, WrongQuestionActivity.this.collectionQuestion.getOptionType().toString().replace(".0", ""), WrongQuestionActivity.this.collectionQuestion.getQuestion(),
                                        WrongQuestionActivity.this.collectionQuestion.getQuestionId().toString().replace(".0", ""), WrongQuestionActivity.this.collectionQuestion.getCategory());
                            }
                            // The success toast appears whether or not a row was added.
                            Toast.makeText(WrongQuestionActivity.this, collection_success, Toast.LENGTH_SHORT).show();
                        } else {
                            // Removes the row only when one exists, then resets the star icon,
                            // label text and grey colour.
                            if (mDBOpenHelper.queryCollectionQuestionByQid(WrongQuestionActivity.this.collectionQuestion.getQid().toString().replace(".0", "")) != null) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_star);
                                collectionButton.setBackgroundDrawable(drawable);
                                collectionText.setText(collect);
                                collectionText.setTextColor(Color.parseColor("#999999"));
                                mDBOpenHelper.deleteCollectionQuestion(WrongQuestionActivity.this.collectionQuestion.getQid().toString());
                            }
                            Toast.makeText(WrongQuestionActivity.this, cancel_successfully, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        /**
         * 查看答案
         */
        answerOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取列表中的正确答案即是当前答案
                String s = (String) rightKey.get(currentPage);
                String[] rightOption = s.split(",");
                boolean allRight = new HashSet<>(Arrays.asList(rightOption)).equals(new HashSet<>(selectedOptionList));
                //获取列表的item总条数
                int count = listView.getCount();
                String optionTip = getString(R.string.option);
                for (int i = 0; i < count; i++) {
                    Map listItem = (Map) listView.getItemAtPosition(i);
                    TextView answers = (TextView) listView.getChildAt(i).findViewById(R.id.answers);
                    TextView options = (TextView) listView.getChildAt(i).findViewById(R.id.options);
                    //判断选中的答案是哪些
                    if (selectedItems.contains(i)) {
                        if (Arrays.asList(rightOption).contains(listItem.get(optionTip))) {
                            //正确选修，设置字体蓝色
                            answers.setTextColor(Color.parseColor("#2D9DFE"));
                            options.setText("");
                            options.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                            WrongQuestion wrongQuestion = totalData.get(currentPage);
                            mDBOpenHelper.deleteWrongQuestion(String.valueOf(wrongQuestion.getQid()));
                        } else {
                            //错误选项，设置字体红色
                            answers.setTextColor(Color.parseColor("#EA1E1E"));
                            options.setText("");
                            options.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                        }
                    } else {
                        //没有选中，点击[查看答案]按钮显示正确答案
                        if (Arrays.asList(rightOption).contains(listItem.get(optionTip))) {
                            answers.setTextColor(Color.parseColor("#2D9DFE"));
                            options.setBackgroundResource(R.drawable.button_circle_shape_blue);
                            answerOption.setText(s);
                            questionExplain.setText(totalData.get(currentPage).getExplains());
                            questionExpLin.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Set equality ignores order and repeated taps, so for key "A,B" any selection of
                // exactly A and B matches.
                if (allRight) {
                    // Looks up the question's wrong-question row and deletes it if found, before
                    // the counters are updated.
                    addWrongQuestion();
                    //正确率
                    right += 1;
                    //显示正确率
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    answerOption.setText(s);
                    questionExplain.setText(totalData.get(currentPage).getExplains());
                    WrongQuestion wrongQuestion = totalData.get(currentPage);
                    //判断错题库是否含有改题目
                    if (mDBOpenHelper.queryWrongQuestionByQid(wrongQuestion.getQid().toString().replace(".0", "") + ".0") != null) {
                        //存在 删除
                        mDBOpenHelper.deleteWrongQuestion(String.valueOf(wrongQuestion.getQid()));
                    }
                } else {
                    // Any mismatch, including a partial selection such as only A for key "A,B",
                    // counts as one wrong answer.
                    wrong += 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    answerOption.setText(s);
                    questionExplain.setText(totalData.get(currentPage).getExplains());
                    questionExpLin.setVisibility(View.VISIBLE);
                }
                // Both branches end here, so the next page starts with no selections.
                selectedItems = new ArrayList();
                selectedOptionList = new ArrayList();
            }
        });

        // Fresh lists for each question, so this page's letters never include options from the
        // page built before.
        answers = new ArrayList<>();
        option = new ArrayList<>();
        // Appended before rightKey is appended at the end of this method; each call adds exactly
        // one entry to each list, which keeps the two indices aligned with the pager.
        totalData.add(wrongQuestion);
        // Each option field must be non-null here: "".equals(null) is false, so a null value
        // reaches .equals("null") and throws. Empty text or the literal "null" marks an absent
        // option. Options A to H are listed.
        if (!"".equals(wrongQuestion.getOptionA()) && !wrongQuestion.getOptionA().equals("null")) {
            option.add("A");
            answers.add(wrongQuestion.getOptionA());
        }
        if (!"".equals(wrongQuestion.getOptionB()) && !wrongQuestion.getOptionB().equals("null")) {
            option.add("B");
            answers.add(wrongQuestion.getOptionB());
        }
        if (!"".equals(wrongQuestion.getOptionC()) && !wrongQuestion.getOptionC().equals("null")) {
            option.add("C");
            answers.add(wrongQuestion.getOptionC());
        }
        if (!"".equals(wrongQuestion.getOptionD()) && !wrongQuestion.getOptionD().equals("null")) {
            option.add("D");
            answers.add(wrongQuestion.getOptionD());
        }
        if (!"".equals(wrongQuestion.getOptionE()) && !wrongQuestion.getOptionE().equals("null")) {
            option.add("E");
            answers.add(wrongQuestion.getOptionE());
        }
        if (!"".equals(wrongQuestion.getOptionF()) && !wrongQuestion.getOptionF().equals("null")) {
            option.add("F");
            answers.add(wrongQuestion.getOptionF());
        }
        if (!"".equals(wrongQuestion.getOptionG()) && !wrongQuestion.getOptionG().equals("null")) {
            option.add("G");
            answers.add(wrongQuestion.getOptionG());
        }
        if (!"".equals(wrongQuestion.getOptionH()) && !wrongQuestion.getOptionH().equals("null")) {
            option.add("H");
            answers.add(wrongQuestion.getOptionH());
        }

        // 将选项制作一个List集合 用于填充Adapter
        String optionTip = getString(R.string.option);
        String answerTips = getString(R.string.answer);
        ArrayList list = new ArrayList();
        for (int i = 0; i < option.size(); i++) {
            Map optionItem = new HashMap();
            optionItem.put(optionTip, option.get(i));
            optionItem.put(answerTips, answers.get(i));
            list.add(optionItem);
        }

        // 把ListView和上面封装的list关联起来
        QuestionAdapter adapter = new QuestionAdapter(WrongQuestionActivity.this, list, R.layout.activity_random_exercises_item,
                new String[]{optionTip, answerTips}, new int[]{R.id.options, R.id.answers});
        //调用工具类改变List的高度，
        QuestionAdapter.setListViewHeightBasedOnChildren(listView);
        listView.setAdapter(adapter);
        //listView的item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                // Row data for the tapped position, whose option-label entry holds the letter.
                Map listItem = (Map) listView.getItemAtPosition(position);
                TextView itemAnswers = (TextView) view.findViewById(R.id.answers);
                final TextView itemOptions = (TextView) view.findViewById(R.id.options);
                //判断是单选还是多选
                if (wrongQuestion.getOptionType().toString().replace(".0", "").equals("2")) {
                    itemOptions.setBackgroundDrawable(getResources().getDrawable((R.drawable.button_circle_shape_dark)));
                    selectedItems.add(position);
                    selectedOptionList.add(listItem.get(optionTip));
                    multipleChoiceListView = listView;
                } else {
                    // Any other type is scored on the first tap by comparing the page key with the
                    // tapped letter; a key such as "A,B" never equals a single letter.
                    if (rightKey.get(currentPage).equals(listItem.get(optionTip))) {
                        //答对，保存做题记录
                        addWrongQuestion();
                        itemAnswers.setTextColor(Color.parseColor("#2D9DFE"));
                        itemOptions.setText("");
                        itemOptions.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                        right += 1;
                        correctNumber.setText(String.valueOf(right));
                        wrongNumber.setText(String.valueOf(wrong));
                        WrongQuestion wrongQuestion = totalData.get(currentPage);
                        if (mDBOpenHelper.queryWrongQuestionByQid(wrongQuestion.getQid().toString().replace(".0", "") + ".0") != null) {
                            //存在 删除
                            mDBOpenHelper.deleteWrongQuestion(String.valueOf(wrongQuestion.getQid()));
                        }
                    } else {
                        itemAnswers.setTextColor(Color.parseColor("#EA1E1E"));
                        itemOptions.setText("");
                        itemOptions.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                        // On a wrong tap, every other row is checked and the row matching the key
                        // is marked with a blue check.
                        int count = parent.getCount();
                        //寻找正确答案，并标注出来
                        for (int i = 0; i < count; i++) {
                            if (i != position) {
                                Map item = (Map) listView.getItemAtPosition(i);
                                if (rightKey.get(currentPage).equals(item.get(optionTip))) {
                                    TextView answers = (TextView) listView.getChildAt(i).findViewById(R.id.answers);
                                    TextView options = (TextView) listView.getChildAt(i).findViewById(R.id.options);
                                    answers.setTextColor(Color.parseColor("#2D9DFE"));
                                    options.setText("");
                                    options.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                                }
                            }
                        }
                        wrong += 1;
                        correctNumber.setText(String.valueOf(right));
                        wrongNumber.setText(String.valueOf(wrong));
                        questionExpLin.setVisibility(View.VISIBLE);
                        answerOption.setText(rightKey.get(currentPage).toString());
                        questionExplain.setText(totalData.get(currentPage).getExplains());
                    }
                }
                listView.getChildAt(position - listView.getFirstVisiblePosition());
                // 使用Toast显示点击的位置
                String text = String.format(getString(R.string.number_of_hits), position);
                Toast.makeText(WrongQuestionActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
        // 判断单选多选显示
        String single_choice = getString(R.string.single_choice);
        String multipleChoice = getString(R.string.multiple_choice);
        // Only type 1 gets the single-choice label; any other value shows the multiple-choice
        // label and reveals the sureAnswer button.
        String replace = wrongQuestion.getOptionType().toString().replace(".0", "");
        if (replace.equals("1")) {
            is_single_choice.setText(single_choice);
        } else {
            is_single_choice.setText(multipleChoice);
            sureAnswer.setVisibility(View.VISIBLE);
        }
        // 显示题干
        subject.setText("\t\t\t\t\t\t\t\t" + wrongQuestion.getQuestion());

        // Decodes the stored numeric answer into letters. For 48: log2 is about 5.58, so the
        // exponent is 5 and 16 is left over; 16 gives exponent 4 with 0 left; sorting gives 4 then
        // 5, which is "A,B".
        List answer = getAnswer(wrongQuestion.getAnswer().toString(), new ArrayList<String>(), String.valueOf(wrongQuestion.getOptionType()));
        String text = "";
        for (int i = 0; i < answer.size(); i++) {
            text += "," + answer.get(i);
        }
        // getAnswer returns at least one entry, so text always starts with a comma, and
        // substring(1) drops it: ",A,B" becomes "A,B".
        op = text.substring(1);
        // One key per page, appended in build order to match totalData.
        rightKey.add(op);
        return view;
    }

    public void addWrongQuestion() {
        // Works on the question at the current pager position.
        collectionQuestion = totalData.get(currentPage);
        WrongQuestion wrongQuestion = mDBOpenHelper.queryWrongQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "0"));
        String optionA = "";
        String optionB = "";
        String optionC = "";
        String optionD = "";
        String optionE = "";
        String optionF = "";
        String optionG = "";
        String optionH = "";
        // With no stored row, it copies the option texts into locals, using "" for null; with a
        // stored row, it deletes that row by the id with ".0" removed.
        if (wrongQuestion == null) {
            if (collectionQuestion.getOptionA() != null) {
                optionA = collectionQuestion.getOptionA();
            }
            if (collectionQuestion.getOptionB() != null) {
                optionB = collectionQuestion.getOptionB();
            }
            if (collectionQuestion.getOptionC() != null) {
                optionC = collectionQuestion.getOptionC();
            }
            if (collectionQuestion.getOptionD() != null) {
                optionD = collectionQuestion.getOptionD();
            }
            if (collectionQuestion.getOptionE() != null) {
                optionE = collectionQuestion.getOptionE();
            }
            if (collectionQuestion.getOptionF() != null) {
                optionF = collectionQuestion.getOptionF();
            }
            if (collectionQuestion.getOptionG() != null) {
                optionG = collectionQuestion.getOptionG();
            }
            if (collectionQuestion.getOptionH() != null) {
                optionH = collectionQuestion.getOptionH();
            }
        } else {
            mDBOpenHelper.deleteWrongQuestion(collectionQuestion.getQid().toString().replace(".0", ""));
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks on the views that use the activity as their listener.
        switch (view.getId()) {
            case R.id.collectionButton:
            case R.id.collectionText:
                collection();
                break;
            case R.id.backButton:
                // Going back reopens the learning screen with the same category and finishes this
                // activity, so it is not kept on the back stack.
                Intent intent = new Intent(WrongQuestionActivity.this, Hy_Examination_learningActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
                finish();
                break;
            case R.id.allQuestion:
                // Fills the summary layout with the session counts, the one-based current question
                // and the total.
                final View layout = LayoutInflater.from(this).inflate(R.layout.activity_pop_up_window, null);
                TextView rightQuestionNumber = (TextView) layout.findViewById(R.id.rightQuestionNumber);
                rightQuestionNumber.setText(String.valueOf(right));
                TextView wrongQuestionNumber = (TextView) layout.findViewById(R.id.wrongQuestionNumber);
                wrongQuestionNumber.setText(String.valueOf(wrong));
                TextView currentCount = (TextView) layout.findViewById(R.id.currentCount);
                currentCount.setText(String.valueOf(currentPage + 1));
                TextView totalQuestionNumber = (TextView) layout.findViewById(R.id.totalQuestionNumber);
                totalQuestionNumber.setText(String.valueOf(total));
                // A one-shot timer hands the layout to the Handler after 1 ms; the task cancels
                // its own timer so the timer thread ends after that single run.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Message code 291 is the only case the Handler handles; the layout
                        // travels as msg.obj.
                        Message msg = allQuestWindow.obtainMessage(291, 0, 0, layout);
                        msg.sendToTarget();
                        timer.cancel();
                        return;
                    }
                };
                timer.schedule(task, 1);
                break;
        }
    }

    public void collection() {
        // Does the same job as the per-page star listener for the current question, but through
        // the activity's own star button and label fields.
        WrongQuestion collectionQuestion = totalData.get(currentPage);
        String collect = getString(R.string.collect);
        String already_collected = getString(R.string.already_collected);
        String collection_success = getString(R.string.collection_success);
        String cancel_successfully = getString(R.string.cancel_successfully);
        if (collectionText.getText().equals(collect)) {
            // The lookup key strips ".0" and then appends it once, so an id printed as 12.0 is
            // looked up as "12.0"; nulls in the options become "" before the row is stored.
            if (mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "") + ".0") == null) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_cullection_star);
                collectionButton.setBackgroundDrawable(drawable);
                collectionText.setText(already_collected);
                collectionText.setTextColor(Color.parseColor("#2D9DFE"));
                String optionA = "";
                String optionB = "";
                String optionC = "";
                String optionD = "";
                String optionE = "";
                String optionF = "";
                String optionG = "";
                String optionH = "";
                if (collectionQuestion.getOptionA() != null) {
                    optionA = collectionQuestion.getOptionA();
                }
                if (collectionQuestion.getOptionB() != null) {
                    optionB = collectionQuestion.getOptionB();
                }
                if (collectionQuestion.getOptionC() != null) {
                    optionC = collectionQuestion.getOptionC();
                }
                if (collectionQuestion.getOptionD() != null) {
                    optionD = collectionQuestion.getOptionD();
                }
                if (collectionQuestion.getOptionE() != null) {
                    optionE = collectionQuestion.getOptionE();
                }
                if (collectionQuestion.getOptionF() != null) {
                    optionF = collectionQuestion.getOptionF();
                }
                if (collectionQuestion.getOptionG() != null) {
                    optionG = collectionQuestion.getOptionG();
                }
                if (collectionQuestion.getOptionH() != null) {
                    optionH = collectionQuestion.getOptionH();
                }
                //收藏题目
                mDBOpenHelper.addCollectionQuestion(collectionQuestion.getQid().toString().replace(".0", ""), collectionQuestion.getAnswer().toString().replace(".0", ""),
                        collectionQuestion.getExplains().toString(), optionA, optionB, optionC, optionD, optionE,
                        optionF, optionG, optionH, collectionQuestion.getOptionType().toString().replace(".0", ""), collectionQuestion.getQuestion().toString(),
                        collectionQuestion.getQuestionId().toString().replace(".0", ""), collectionQuestion.getCategory().toString());
            }
            Toast.makeText(WrongQuestionActivity.this, collection_success, Toast.LENGTH_SHORT).show();
        } else {
            // The lookup uses the ".0" suffixed key, and the deletion uses the key with ".0"
            // removed.
            if (mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "") + ".0") != null) {//删除
                Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_star);
                collectionButton.setBackgroundDrawable(drawable);
                collectionText.setText(collect);
                collectionText.setTextColor(Color.parseColor("#999999"));
                //删除收藏
                mDBOpenHelper.deleteCollectionQuestion(collectionQuestion.getQid().toString().replace(".0", ""));
            }
            Toast.makeText(WrongQuestionActivity.this, cancel_successfully, Toast.LENGTH_SHORT).show();
        }

    }

    //按键的捕捉
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it reopens the learning screen with the
        // category and finishes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(WrongQuestionActivity.this, Hy_Examination_learningActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
        // The superclass result is returned for every key, so keys other than back keep their
        // default handling.
        return super.onKeyDown(keyCode, event);
    }

    // 递归哪些选项是正确方案
    public List<String> getAnswer(String value, ArrayList<String> coll, String optionType) {
        // Each correct option is encoded as a power of two, from 2^4 for A to 2^11 for H; the
        // floor of log2 gives the highest remaining exponent.
        Double num1 = Math.log(Double.parseDouble(value)) / Math.log(2);
        String floor = String.valueOf(Math.floor(num1));
        // 每次获得的指数进行存储
        coll.add(floor);
        // 判断大于最小的数 剩余的多少
        Double sub = Double.parseDouble(value) - Math.pow(2, Double.parseDouble(floor));

        // A remainder of 10 or less is below 2^4, so no option bits are left. For 2048 the
        // exponent is 11 with nothing left, giving ["11.0"], which maps to H.
        if (sub <= 10) {
            // The exponents are sorted as numbers, so "4.0" sorts before "10.0" and "11.0". With
            // exponents 4 and 5 the result is ["4.0", "5.0"], which maps to A then B.
            Collections.sort(coll, (x, y) -> Double.compare(Double.parseDouble(x), Double.parseDouble(y)));
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < coll.size(); i++) {
                // "5.0" becomes "5" before parsing.
                String value1 = coll.get(i).toString().replace(".0", "");
                int a = Integer.parseInt(value1);
                String aa = optionType.toString().replace(".0", "");
                int b = Integer.parseInt(aa);
                String str = answerMap(a, b);
                list.add(str);
            }
            return list;
        }
        // 否则剩下的数 继续递归获取指数
        else {
            // Recurses on the remainder, which arrives as a string such as "16.0"; the same coll
            // list gathers every exponent found.
            return getAnswer(String.valueOf(sub), coll, optionType);
        }
    }

    /**
     * Maps an exponent to its answer text. Type 0 turns exponents 4 and 5 into the localized
     * confirm and error strings; other types give letters A to H for exponents 4 to 11, and any
     * other exponent gives null.
     */
    public String answerMap(int optionId, int optionType) {
        String confirm = getString(R.string.confirm);
        String error = getString(R.string.error);
        if (optionId == 4 && optionType != 0) {
            return "A";
        }
        if (optionId == 4 && optionType == 0) {
            return confirm;
        }
        if (optionId == 5 && optionType != 0) {
            return "B";
        }
        if (optionId == 5 && optionType == 0) {
            return error;
        }
        if (optionId == 6) {
            return "C";
        }
        if (optionId == 7) {
            return "D";
        }
        if (optionId == 8) {
            return "E";
        }
        if (optionId == 9) {
            return "F";
        }
        if (optionId == 10) {
            return "G";
        }
        if (optionId == 11) {
            return "H";
        }
        return null;
    }

    // 合并数组工具类
    public static <T> String[] concat(String[] first, String[] second) {
        // The result is first copied at the combined length and then filled from the second array,
        // so {"A"} and {"B","C"} give {"A","B","C"}.
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from the timer
     * thread are handled on the main thread.
     */
    final Handler allQuestWindow = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 291 matches the code sent by the all-questions timer task.
            switch (msg.what) {
                case 291:
                    LinearLayout relativeLayout = (LinearLayout) msg.obj;
                    PredicateLayout predicateLayout = (PredicateLayout) relativeLayout.findViewById(R.id.textQuestions);
                    // Adds one numbered grey circle for each wrong question counted in onCreate,
                    // numbered from 1.
                    for (int a = 0; a < total; a++) {
                        TextView tv = new TextView(WrongQuestionActivity.this);
                        tv.setText(String.valueOf(a + 1));
                        tv.setBackgroundResource(R.drawable.button_circle_shape_question_dark);
                        tv.setTextColor(Color.parseColor("#999999"));
                        predicateLayout.addView(tv);
                        // Each circle is 40 by 40 pixels.
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(40, 40);
                        tv.setLayoutParams(params);
                    }
                    AlertDialog show = new AlertDialog.Builder(WrongQuestionActivity.this).setView(relativeLayout).show();
                    WindowManager.LayoutParams windowManager = show.getWindow().getAttributes();
                    // The dialog is 60% of the display height and the full display width; on a
                    // 2000-pixel-tall display its height is 1200.
                    Double o = Double.valueOf(getWindowManager().getDefaultDisplay().getHeight() * 0.6);
                    windowManager.height = new Double(o).intValue();
                    windowManager.width = getWindowManager().getDefaultDisplay().getWidth();
                    show.getWindow().setAttributes(windowManager);
                    // A transparent window background lets the layout's own shape show at the
                    // corners.
                    show.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    break;
            }
        }
    };
}
