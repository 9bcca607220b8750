/*
 * Runs a sequential practice session: a ViewPager shows one QuestionFragment per entry in
 * QuestionList.result, and a header shows the position as "page/total". dealData builds the view
 * for one Question, appends the question to totalData and its decoded answer letters to rightKey,
 * and wires the option taps, the show-answer control and the collect button. Those handlers look
 * up totalData and rightKey by currentPage, so both lists must be filled in page order. Answers
 * update the right and wrong counters, are stored as QuestionResult entries keyed by page number,
 * and wrong answers go to the wrong-question table through DBOpenHelper. getAnswer and answerMap
 * turn a numeric answer code into option letters by splitting it into powers of two.
 */
package com.allanix.jtwx.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.home.MyPagerAdapter;
import com.allanix.jtwx.question.QuestionFragment;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.PredicateLayout;
import com.allanix.jtwx.utils.QuestionAdapter;
import com.allanix.jtwx.utils.QuestionResult;
import com.allanix.jtwx.utils.QuestionResultList;
import com.allanix.jtwx.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

//顺序练习
@AndroidEntryPoint
public class SequentialExercisesActivity extends Hilt_SequentialExercisesActivity implements View.OnClickListener {


    /**
     * Upper bound used by myHandler: message 291 advances only while currentPage is below
     * PAGER_NUM - 1, so with 10 the pager stops at index 9.
     */
    private static int PAGER_NUM = 10;//定义每次获取页数
    /**
     * Zero-based index of the selected page, set by onPageSelected and by myHandler. Every handler
     * built in dealData uses it to pick the question from totalData and its key from rightKey.
     */
    private int currentPage = 0;

    //布局
    private ViewPager viewPager;
    /**
     * is_single_choice and subject are reassigned each time dealData inflates a page, so they
     * always refer to the page built most recently.
     */
    private TextView is_single_choice, subject, correctNumber, wrongNumber, totalQuestionNumber, currentQuestion;
    private Button backButton, allQuestion;
    /**
     * Set to the list of the page whose show-answer control or multiple-choice option was tapped
     * last.
     */
    private ListView multipleChoiceListView;


    //类别
    private String category;
    //当前题目的正确答案
    private String op;
    /**
     * Parallel with answers: option.get(i) is the letter and answers.get(i) is the text of the
     * same row. Both are replaced on every dealData call.
     */
    private List<String> option = new ArrayList<>();
    private List<String> answers = new ArrayList<>();
    /**
     * Holds one comma-joined key per dealData call, such as "A,B", in the same order as totalData,
     * and is read at index currentPage.
     */
    private List rightKey = new ArrayList();
    MyPagerAdapter myAdapter;//适配器


    //当前操作的题目
    private Question collectionQuestion;


    /**
     * Hilt injects this during super.onCreate, so it can be used only after that call. It serves
     * the user row, the collected-question table and the wrong-question table.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;
    private DBOpenQuestion dBOpenQuestion;
    private User user;

    //做题顺序
    private String[] questionId = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    private String questionIds = "1,2,3,4,5,6,7,8,9,10";
    //viewPage的组件
    private ArrayList<View> viewList = new ArrayList<>();
    /**
     * Gets one Question appended per dealData call; its index has to match the page index for the
     * handlers to find the right question.
     */
    private ArrayList<Question> totalData = new ArrayList<>();


    //所有答题结果信息
    private QuestionResultList questionResultList;

    private int total;


    /**
     * Positions of tapped rows on a multiple-choice page, with their letters in
     * selectedOptionList. Both are shared by all pages and are cleared after each show-answer
     * check. A row tapped twice is recorded twice, which the set comparison later ignores.
     */
    ArrayList selectedItems = new ArrayList();
    ArrayList selectedOptionList = new ArrayList();

    //答对数
    private int right = 0;
    //答错数
    private int wrong = 0;

    /**
     * On message 291, moves the pager one page forward with animation unless it is already on the
     * last allowed index.
     */
    final android.os.Handler myHandler = new android.os.Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    // With PAGER_NUM 10, index 3 moves to 4 and index 9 stays where it is.
                    if (currentPage != PAGER_NUM - 1) {
                        //跳转至下一页
                        currentPage++;
                        viewPager.setCurrentItem(currentPage, true);
                    }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        setContentView(R.layout.activity_sequential_exercises);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Takes the first stored user row; an empty result makes get(0) throw
        // IndexOutOfBoundsException.
        user = mDBOpenHelper.getUserData().get(0);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, category stays null and is passed on as null when the activity is left.
        if (bundle != null) {
            category = bundle.getString("category");
        }
        backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        allQuestion = (Button) findViewById(R.id.allQuestion);
        allQuestion.setOnClickListener(this);

        wrongNumber = (TextView) findViewById(R.id.wrongNumber);
        correctNumber = (TextView) findViewById(R.id.correctNumber);
        totalQuestionNumber = (TextView) findViewById(R.id.totalQuestionNumber);
        // Initial header "1/N", with N the size of QuestionList.result, shown before any
        // page-scroll callback fires.
        totalQuestionNumber.setText("1" + "/" + QuestionList.result.size());


        // The pager and its fragments are set up on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Local adapter class. Inside this run method it shadows the imported
                // MyPagerAdapter type that the myAdapter field is declared with.
                class MyPagerAdapter extends FragmentPagerAdapter {
                    public MyPagerAdapter(FragmentManager fm) {
                        super(fm);
                    }

                    //显示布局
                    @Override
                    public Fragment getItem(int position) {
                        // Each page is a new QuestionFragment that receives its index as the
                        // "position" argument. FragmentPagerAdapter keeps created fragments in the
                        // FragmentManager and calls getItem only for pages it has not created yet.
                        QuestionFragment questionFragment = new QuestionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        questionFragment.setArguments(bundle);
                        return questionFragment;
                    }

                    //总个数
                    @Override
                    public int getCount() {
                        // Read on every call, so the page count follows the current size of
                        // QuestionList.result.
                        return QuestionList.result.size();
                    }

                }
                //数据适配器
                viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));


                //页面监听
                class MyPagerChangeListner implements ViewPager.OnPageChangeListener {


                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Called repeatedly while scrolling, with position being the leftmost
                        // visible page. Once the pager settles on index 3 the header reads "4/N".
                        totalQuestionNumber.setText((position + 1) + "/" + QuestionList.result.size());
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps currentPage in step with the visible page so the answer and
                        // collect handlers act on the shown question.
                        currentPage = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                }
                // Registered after the adapter is set, inside the same UI-thread runnable.
                viewPager.setOnPageChangeListener(new MyPagerChangeListner());
            }
        });
    }

    //获取每页的详细信息
    public View dealData(Question data) {
        // Inflated without a parent, so the root's layout_* attributes are not applied until the
        // view is attached somewhere.
        View view = this.getLayoutInflater().inflate(R.layout.activity_exercises_view_page, null);
        is_single_choice = (TextView) view.findViewById(R.id.is_single_choice);
        subject = (TextView) view.findViewById(R.id.subject);
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        LinearLayout questionExpLin = (LinearLayout) view.findViewById(R.id.questionExpLin);
        TextView questionExplain = (TextView) view.findViewById(R.id.questionExplain);
        Button sureAnswer = (Button) view.findViewById(R.id.sureAnswer);
        TextView answerOption = (TextView) view.findViewById(R.id.answerOption);
        Button collectionButton = (Button) view.findViewById(R.id.collectionButton);
        TextView collectionText = (TextView) view.findViewById(R.id.collectionText);
        // The collect and cancel labels are compared with collectionText's text to decide whether
        // a tap adds or removes the collection.
        String noExistence = getString(R.string.collect);
        String hasExistence = getString(R.string.already_collected);
        String hasExistence1 = getString(R.string.collection_success);
        String noExistence2 = getString(R.string.cancel_successfully);
        // The collect listener is attached from a task given to ThreadUtils.submitTask, so it is
        // in place only after that task has run. The click body itself runs when the view is
        // clicked.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                //点击收藏按钮
                collectionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses currentPage and not this page's own data, so the question collected
                        // is the one selected at the moment of the tap.
                        collectionQuestion = totalData.get(currentPage);
                        // A label equal to the collect text means not yet collected, so this tap
                        // collects; any other label removes the collection.
                        if (collectionText.getText().equals(noExistence)) {
                            // The key is the Qid text with ".0" removed, so a Qid that prints as
                            // "12.0" is looked up as "12". A row is inserted only when none exists
                            // for that key.
                            if (mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "")) == null) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_cullection_star);
                                collectionButton.setBackgroundDrawable(drawable);
                                collectionText.setText(hasExistence);
                                collectionText.setTextColor(Color.parseColor("#2D9DFE"));
                                String a = "";
                                String b = "";
                                String c = "";
                                String d = "";
                                String ee = "";
                                String f = "";
                                String g = "";
                                String h = "";


                                // Null options become empty strings, so the insert receives no
                                // null option values.
                                if (collectionQuestion.getOptionA() != null) {
                                    a = collectionQuestion.getOptionA();
                                }
                                if (collectionQuestion.getOptionB() != null) {
                                    b = collectionQuestion.getOptionB();
                                }
                                if (collectionQuestion.getOptionC() != null) {
                                    c = collectionQuestion.getOptionC();
                                }
                                if (collectionQuestion.getOptionD() != null) {
                                    d = collectionQuestion.getOptionD();
                                }
                                if (collectionQuestion.getOptionE() != null) {
                                    ee = collectionQuestion.getOptionE();
                                }
                                if (collectionQuestion.getOptionF() != null) {
                                    f = collectionQuestion.getOptionF();
                                }
                                if (collectionQuestion.getOptionG() != null) {
                                    g = collectionQuestion.getOptionG();
                                }
                                if (collectionQuestion.getOptionH() != null) {
                                    h = collectionQuestion.getOptionH();
                                }
                                //存数据库
                                mDBOpenHelper.addCollectionQuestion(collectionQuestion.getQid().toString().replace(".0", ""), collectionQuestion.getAnswer().toString().replace(".0", ""), collectionQuestion.getExplain(),
                                        a, b, c, d, ee, f, g, h,
                                        collectionQuestion.getOptionType().toString().replace(".0", ""), collectionQuestion.getQuestion(), collectionQuestion.getQuestionId().toString().replace(".0", ""), collectionQuestion.getCategory());
                            }
                            // The success toast is shown whether or not a new row was inserted.
                            Toast.makeText(SequentialExercisesActivity.this, hasExistence1, Toast.LENGTH_SHORT).show();
                        } else {
                            if (mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "")) != null) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_star);
                                collectionButton.setBackgroundDrawable(drawable);
                                collectionText.setText(noExistence);
                                collectionText.setTextColor(Color.parseColor("#999999"));
                                mDBOpenHelper.deleteCollectionQuestion(collectionQuestion.getQid().toString());
                            }
                            Toast.makeText(SequentialExercisesActivity.this, noExistence2, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        collectionText.setOnClickListener(this);

        // Map keys for each row: the letter goes under optionTip and the text under answerTip,
        // matching the from-names given to QuestionAdapter.
        String optionTip = getString(R.string.option);
        String answerTip = getString(R.string.answer);

        //点击显示正确答案
        ThreadUtils.submitTask(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // Show-answer handler: it marks every row, scores the multiple-choice selection,
                // records the result and then clears the selection.
                answerOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //正确答案
                        String rightAnswer;
                        // The key of the selected page, for example "A,C", is split into ["A",
                        // "C"] for the membership tests.
                        rightAnswer = rightKey.get(currentPage).toString();
                        String[] rightAnswers = rightAnswer.split(",");
                        multipleChoiceListView = listView;
                        // getChildAt takes an index among attached child views, so using i as an
                        // adapter position assumes every row is attached, starting from the first.
                        int itemNum = multipleChoiceListView.getCount();
                        for (int i = 0; i < itemNum; i++) {
                            Map map = (Map) multipleChoiceListView.getItemAtPosition(i);
                            TextView answers1 = (TextView) multipleChoiceListView.getChildAt(i).findViewById(R.id.answers);
                            TextView options1 = (TextView) multipleChoiceListView.getChildAt(i).findViewById(R.id.options);
                            //已经选中的项
                            if (selectedItems.contains(i)) {
                                //正确选中
                                if (Arrays.asList(rightAnswers).contains(map.get(optionTip))) {
                                    answers1.setTextColor(Color.parseColor("#2D9DFE"));
                                    options1.setText("");
                                    options1.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                                } else {
                                    answers1.setTextColor(Color.parseColor("#EA1E1E"));
                                    options1.setText("");
                                    options1.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                                }
                            } else {
                                if (Arrays.asList(rightAnswers).contains(map.get(optionTip))) {
                                    answers1.setTextColor(Color.parseColor("#2D9DFE"));
                                    options1.setBackgroundResource(R.drawable.button_circle_shape_blue);
                                    answerOption.setText(rightAnswer);
                                    questionExplain.setText(totalData.get(currentPage).getExplain());
                                    questionExpLin.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        //所选选项与正确答案一致（不计顺序）
                        if (new HashSet<>(selectedOptionList).equals(new HashSet<>(Arrays.asList(rightAnswers)))) {
                            // Reached when the set of tapped letters equals the set of key
                            // letters. For example, taps C, A, A against "A,C" give {A, C}, so
                            // order and repeats don't matter. addWrongQuestion then removes the
                            // question from the wrong-question table if it is there.
                            addWrongQuestion();
                            right++;
                            correctNumber.setText(String.valueOf(right));
                            wrongNumber.setText(String.valueOf(wrong));
                            //显示答案
                            answerOption.setText(rightAnswer);
                            questionExplain.setText(totalData.get(currentPage).getExplain());
                            QuestionResult questionResult = new QuestionResult();
                            questionResult.setId(currentPage + 1);
                            questionResult.setChooseResult(true);
                            questionResult.setFinishAnswer(true);
                            // Results are keyed by page index plus one, so page 0 is entry 1.
                            // Answering the same page again overwrites its entry.
                            questionResultList.questionResults.put(currentPage + 1, questionResult);
                        } else {
                            // A wrong selection adds the current question to the wrong-question
                            // table only when no row with that Qid exists yet.
                            if (mDBOpenHelper.queryWrongQuestionByQid(totalData.get(currentPage).getQid().toString()) == null) {
                                mDBOpenHelper.addWrongQuestion(totalData.get(currentPage));
                            }
                            wrong++;
                            correctNumber.setText(String.valueOf(right));
                            wrongNumber.setText(String.valueOf(wrong));
                            //显示答案
                            answerOption.setText(rightAnswer);
                            questionExplain.setText(totalData.get(currentPage).getExplain());
                            questionExpLin.setVisibility(View.VISIBLE);
                            QuestionResult questionResult = new QuestionResult();
                            questionResult.setId(currentPage + 1);
                            questionResult.setChooseResult(false);
                            questionResult.setFinishAnswer(true);
                            questionResultList.questionResults.put(currentPage + 1, questionResult);
                        }
                        // Fresh lists, so the next multiple-choice page starts with nothing
                        // selected.
                        selectedItems = new ArrayList();
                        selectedOptionList = new ArrayList();

                    }
                });
            }

        });

        // Rebuilt for this page only; the rows are copied into list1 below before the adapter is
        // created.
        answers = new ArrayList<>();
        option = new ArrayList<>();
        // One entry per call, which keeps totalData aligned with rightKey, added at the end of
        // this method.
        totalData.add(data);
        // An option counts as present unless it is empty or the literal text "null". getOptionX()
        // must not return null here, because equals is called on it.
        if (!"".equals(data.getOptionA()) && !data.getOptionA().equals("null")) {
            // Letters are added in A to H order, skipping absent options. A question with only A,
            // B and D therefore shows three rows lettered A, B and D.
            option.add("A");
            answers.add(data.getOptionA());
        }
        if (!"".equals(data.getOptionB()) && !data.getOptionB().equals("null")) {
            option.add("B");
            answers.add(data.getOptionB());
        }
        if (!"".equals(data.getOptionC()) && !data.getOptionC().equals("null")) {
            option.add("C");
            answers.add(data.getOptionC());
        }
        if (!"".equals(data.getOptionD()) && !data.getOptionD().equals("null")) {
            option.add("D");
            answers.add(data.getOptionD());
        }
        if (!"".equals(data.getOptionE()) && !data.getOptionE().equals("null")) {
            option.add("E");
            answers.add(data.getOptionE());
        }
        if (!"".equals(data.getOptionF()) && !data.getOptionF().equals("null")) {
            option.add("F");
            answers.add(data.getOptionF());
        }
        if (!"".equals(data.getOptionG()) && !data.getOptionG().equals("null")) {
            option.add("G");
            answers.add(data.getOptionG());
        }
        if (!"".equals(data.getOptionH()) && !data.getOptionH().equals("null")) {
            option.add("H");
            answers.add(data.getOptionH());
        }

        // One map per row, pairing letter and text at the same index of option and answers.
        List<Map<String, Object>> list1 = new ArrayList<>();
        for (int i = 0; i < option.size(); i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(optionTip, this.option.get(i));
            map.put(answerTip, this.answers.get(i));
            list1.add(map);
        }

        QuestionAdapter listAdapter = new QuestionAdapter(
                this,
                list1,
                R.layout.activity_exercises_item,
                new String[]{optionTip, answerTip},
                new int[]{R.id.options, R.id.answers});
        QuestionAdapter.setListViewHeightBasedOnChildren(listView);
        listView.setAdapter(listAdapter);
        // Alias captured by the item-click listener below.
        ListView finalMultipleChoiceListView = listView;
        //选项点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //结果提示
                Map listCodeData = (Map) finalMultipleChoiceListView.getItemAtPosition(position);
                TextView answers = (TextView) view.findViewById(R.id.answers);
                TextView options = (TextView) view.findViewById(R.id.options);
                //多选
                if (data.getOptionType().toString().replace(".0", "").equals("2")) {
                    // On a multiple-choice question (type "2" once ".0" is removed), a tap only
                    // darkens the row and records its position and letter. Scoring waits for the
                    // show-answer control.
                    options.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_circle_shape_dark));
                    selectedItems.add(position);
                    selectedOptionList.add(listCodeData.get(optionTip));
                    multipleChoiceListView = finalMultipleChoiceListView;
                } else {
                    //答案正确
                    if (rightKey.get(currentPage).equals(listCodeData.get(optionTip))) {
                        // Single-choice: the key, such as "B", equals the tapped letter.
                        // addWrongQuestion removes a previously stored wrong entry for this
                        // question.
                        addWrongQuestion();
                        QuestionResult questionResult = new QuestionResult();
                        questionResult.setId(currentPage + 1);
                        questionResult.setChooseResult(true);
                        questionResult.setFinishAnswer(true);
                        questionResultList.questionResults.put(currentPage + 1, questionResult);
                        answers.setTextColor(Color.parseColor("#2D9DFE"));
                        options.setText("");
                        options.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                        right++;
                        correctNumber.setText(String.valueOf(right));
                        wrongNumber.setText(String.valueOf(wrong));
                    } else {
                        //  答案错误 显示正确答案并高亮显示
                        answers.setTextColor(Color.parseColor("#EA1E1E"));
                        options.setText("");
                        // A wrong single-choice tap stores the question in the wrong-question
                        // table once per Qid.
                        if (mDBOpenHelper.queryWrongQuestionByQid(totalData.get(currentPage).getQid().toString()) == null) {
                            mDBOpenHelper.addWrongQuestion(totalData.get(currentPage));
                        }

                        QuestionResult questionResult = new QuestionResult();
                        questionResult.setId(currentPage + 1);
                        questionResult.setChooseResult(false);
                        questionResult.setFinishAnswer(true);
                        questionResultList.questionResults.put(currentPage + 1, questionResult);
                        options.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                        // Scans every other row to find and mark the correct letter, then reveals
                        // the explanation block.
                        int itemNum = parent.getCount();
                        for (int i = 0; i < itemNum; i++) {
                            //其他项
                            if (i != position) {
                                Map map = (Map) finalMultipleChoiceListView.getItemAtPosition(i);
                                //正确答案
                                if (rightKey.get(currentPage).equals(map.get(optionTip))) {
                                    // Same child-index assumption as in the show-answer handler:
                                    // row i must be attached child i.
                                    TextView answers1 = (TextView) finalMultipleChoiceListView.getChildAt(i).findViewById(R.id.answers);
                                    TextView options1 = (TextView) finalMultipleChoiceListView.getChildAt(i).findViewById(R.id.options);
                                    answers1.setTextColor(Color.parseColor("#2D9DFE"));
                                    options1.setText("");
                                    options1.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                                }
                            }
                        }

                        // Counters are shared across all pages, so both labels show session
                        // totals.
                        wrong++;
                        correctNumber.setText(String.valueOf(right));
                        wrongNumber.setText(String.valueOf(wrong));
                        questionExpLin.setVisibility(View.VISIBLE);
                        answerOption.setText(rightKey.get(currentPage).toString());
                        questionExplain.setText(totalData.get(currentPage).getExplain());

                    }
                }
                View childAt = finalMultipleChoiceListView.getChildAt(position - finalMultipleChoiceListView.getFirstVisiblePosition());
                String string = getString(R.string.number_of_hits);
                // Formats the zero-based row position into the number_of_hits text, so tapping the
                // second row formats 1.
                String format = String.format(string, position);
                Toast.makeText(SequentialExercisesActivity.this, format, Toast.LENGTH_SHORT).show();

            }

        });
        String singleChoice = getString(R.string.single_choice);
        String multipleChoice = getString(R.string.multiple_choice);
        //设置单选多选
        if (data.getOptionType().toString().replace(".0", "").equals("1")) {
            // Option type "1" is single choice. Any other value is shown as multiple choice and
            // makes the confirm button visible.
            is_single_choice.setText(singleChoice);
        } else {
            is_single_choice.setText(multipleChoice);
            sureAnswer.setVisibility(View.VISIBLE);
        }
        // Prefixes eight tab characters as indentation before the question text.
        subject.setText("\t\t\t\t\t\t\t\t" + data.getQuestion().toString());
        List listCode = new ArrayList();
        // Decodes the answer code into letters. For example, 48 gives ["A", "B"], as traced in
        // getAnswer.
        listCode = getAnswer(data.getAnswer().toString().replace(".0", ""), new ArrayList(), data.getOptionType().toString().replace(".0", ""));
        String str = "";
        // Builds ",A,B"; getAnswer always returns at least one entry, so substring(1) drops just
        // the leading comma and leaves "A,B".
        for (int i = 0; i < listCode.size(); i++) {
            str = str + "," + listCode.get(i);
        }
        op = str.substring(1);
        // Appended once per call, at the same index as this question in totalData.
        rightKey.add(op);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it returns to Hy_Examination_learningActivity
        // carrying the category and finishes this activity so it is not left on the back stack.
        if (v.getId() == R.id.backButton) {
            Intent intent = new Intent(SequentialExercisesActivity.this, Hy_Examination_learningActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
            this.finish();
        }
    }

    //错题记录：已存在的错题从数据库中删除
    public void addWrongQuestion() {
        // Works on the question of the current page and is called after a correct answer. When a
        // wrong-question row with the same Qid (".0" removed) exists, it is deleted, so answering
        // correctly clears the earlier mistake.
        collectionQuestion = totalData.get(currentPage);


        if (mDBOpenHelper.queryWrongQuestionByQid(collectionQuestion.getQid().toString().replace(".0", "")) == null) {
            String a = "";
            String b = "";
            String c = "";
            String d = "";
            String ee = "";
            String f = "";
            String g = "";
            String h = "";


            // Null option texts are gathered as empty strings.
            if (collectionQuestion.getOptionA() != null) {
                a = collectionQuestion.getOptionA();
            }
            if (collectionQuestion.getOptionB() != null) {
                b = collectionQuestion.getOptionB();
            }
            if (collectionQuestion.getOptionC() != null) {
                c = collectionQuestion.getOptionC();
            }
            if (collectionQuestion.getOptionD() != null) {
                d = collectionQuestion.getOptionD();
            }
            if (collectionQuestion.getOptionE() != null) {
                ee = collectionQuestion.getOptionE();
            }
            if (collectionQuestion.getOptionF() != null) {
                f = collectionQuestion.getOptionF();
            }
            if (collectionQuestion.getOptionG() != null) {
                g = collectionQuestion.getOptionG();
            }
            if (collectionQuestion.getOptionH() != null) {
                h = collectionQuestion.getOptionH();
            }
        } else {
            mDBOpenHelper.deleteWrongQuestion(collectionQuestion.getQid().toString().replace(".0", ""));
        }

    }

    //重写返回键方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the learning activity with the category and finishes this one. The
        // super call still runs and returns the default result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(SequentialExercisesActivity.this, Hy_Examination_learningActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    //将答案编码按2的幂次拆分为选项
    public List<String> getAnswer(String answer, ArrayList a, String optionType) {

        // floor(log2(answer)) as text. For 48, log2 is about 5.58, giving "5.0" for the highest
        // power of two, 32.
        String last = String.valueOf(Math.floor(Math.log(Double.parseDouble(answer)) / Math.log(2)));
        a.add(last);
        // Remainder after removing that power: 48 - 32 = 16.
        double residue = Double.parseDouble(answer) - Math.pow(2, Double.parseDouble(last));
        // Recursion stops once the remainder is 10 or less. answerMap's lowest bit is exponent 4
        // (16), so such a remainder contains no option. For 48: "5.0", then 16 gives "4.0" with
        // remainder 0, and sorting yields ["4.0", "5.0"].
        if (residue <= 10) {
            // This sorts the exponents ("4.0", "5.0", ...) as numbers so the letters come out in
            // option order, e.g. [5.0, 4.0] becomes A,B.
            Collections.sort(a, (x, y) -> Double.compare(Double.parseDouble(x.toString()), Double.parseDouble(y.toString())));
            List<String> anwsersList = new ArrayList<>();
            for (int i = 0; i < a.size(); i++) {
                // Each exponent goes through answerMap with the option type; for 48 and type 2
                // this gives "A" and "B".
                anwsersList.add(answerMap(Integer.parseInt(a.get(i).toString().replace(".0", "")), Integer.parseInt(optionType.toString().replace(".0", ""))));
            }
            return anwsersList;
        } else {
            // The remainder is passed on as text such as "16.0", which Double.parseDouble accepts,
            // and a keeps collecting exponents.
            return getAnswer(residue + "", a, optionType);
        }
    }

    /**
     * Exponents 4 to 11 map to A to H. With option type 0, exponents 4 and 5 map to the confirm
     * and error strings instead of A and B. Any other exponent returns null.
     */
    public String answerMap(int i, int type) {
        String confirm = getString(R.string.confirm);
        String error = getString(R.string.error);
        if (i == 4 && type != 0) {
            return "A";
        } else if (i == 4 && type == 0) {
            return confirm;
        } else if (i == 5 && type != 0) {
            return "B";
        } else if (i == 5 && type == 0) {
            return error;
        } else if (i == 6) {
            return "C";
        } else if (i == 7) {
            return "D";
        } else if (i == 8) {
            return "E";
        } else if (i == 9) {
            return "F";
        } else if (i == 10) {
            return "G";
        } else if (i == 11) {
            return "H";
        }
        return null;
    }

    //数组合并
    public static <T> String[] concat(String[] a, String[] b) {
        // copyOf pads a with nulls up to the combined length, then arraycopy puts b after a's
        // elements. For example, {"1","2"} and {"3"} give {"1","2","3"}.
        String[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    //显示全部题目菜单
    final Handler allQuestionHandler = new Handler() {

        // On message 291, msg.obj must be a LinearLayout containing a PredicateLayout with id
        // textQuestions. The handler adds cells numbered 1 to total and shows the layout in a
        // dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    LinearLayout layout = (LinearLayout) msg.obj;

                    PredicateLayout predicateLayout = (PredicateLayout) layout.findViewById(R.id.textQuestions);
                    //然后来加自定义的view

                    for (int i = 0; i < total; i++) {
                        // Each cell shows its one-based question number on the dark circle
                        // background.
                        TextView textView = new TextView(SequentialExercisesActivity.this);
                        textView.setText(String.valueOf(i + 1));
                        textView.setBackgroundResource(R.drawable.button_circle_shape_question_dark);
                        textView.setTextColor(Color.parseColor("#999999"));
                        predicateLayout.addView(textView);

                        WindowManager windowManager = (WindowManager) SequentialExercisesActivity.this.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        int Width = display.getWidth();
                        // Cells are square at one ninth of the display width; a 1080-pixel display
                        // gives 120 by 120 cells.
                        int width = Width / 9;
                        textView.setLayoutParams(new AbsListView.LayoutParams(width, width));
                    }


                    //将题号布局放入AlertDialog中显示
                    AlertDialog alertDialog1 = new AlertDialog.Builder(SequentialExercisesActivity.this).setView(layout).show();

                    //获取对话框当前的参数值
                    WindowManager.LayoutParams lp = alertDialog1.getWindow().getAttributes();
                    // Dialog height is 0.6 of the display height; a 1920-pixel display gives 1152.
                    Double heightDouble = getWindowManager().getDefaultDisplay().getHeight() * 0.6;

                    lp.height = new Double(heightDouble).intValue();  //高度设置为屏幕的0.6
                    lp.width = getWindowManager().getDefaultDisplay().getWidth(); //宽度设置为屏幕宽度

                    // The changed attributes are applied to the dialog's window after show(),
                    // since the window attributes are read from the shown dialog.
                    alertDialog1.getWindow().setAttributes(lp);
                    // A transparent window background leaves only the layout's own drawing
                    // visible.
                    alertDialog1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//设置透明色
                    break;
            }
        }
    };
}
