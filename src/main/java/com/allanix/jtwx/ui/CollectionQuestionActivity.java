/*
 * Lets the user page through the questions saved locally as collected, answer them, and star or
 * unstar each one. onCreate reads the user and the saved questions from DBOpenHelper and builds
 * one page per question with dealData. It hands these pages to a ViewPager. When the user nears
 * the last built page, the page listener asks the server for the next ten question ids and appends
 * their pages. dealData, the page listener and the click handlers share totalData and rightKey,
 * which are filled in build order so that index currentPage names the shown page's question and
 * its answer key. Answers arrive as sums of powers of two, which getAnswer and answerMap decode to
 * option letters; each answer updates the right and wrong counters and the local wrong-question
 * table.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.CollectionQuestion;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.home.MyPagerAdapter;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.PredicateLayout;
import com.allanix.jtwx.utils.QuestionAdapter;
import com.allanix.jtwx.utils.RandomQuestion;
import com.allanix.jtwx.utils.RestResult;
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
public class CollectionQuestionActivity extends Hilt_CollectionQuestionActivity implements View.OnClickListener {
    private Button backButton; // 返回按钮
    private Button allQuestion; // 所有题目按钮
    private ViewPager viewPager; // 翻页视图
    /**
     * subject and is_single_choice are reassigned on every dealData call, so they point to the
     * views of the page built most recently.
     */
    private TextView subject; // 问题
    private TextView is_single_choice; // 单选题还是多选题
    private TextView wrongNumber; // 错误的问题
    private TextView correctNumber; // 正确的问题
    /**
     * Created in the page-building task; the page listener later calls addView on it to append
     * fetched pages.
     */
    MyPagerAdapter myAdapter;
    /**
     * Page views in the order they were built; an index here equals the ViewPager position.
     */
    private ArrayList<View> viewList = new ArrayList<>(); // 存储每一页的答题信息
    private User user; // 用户信息
    /**
     * Grows by the previously requested batch of ids each time onPageSelected fetches a new one.
     */
    private String[] questionId = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Comma-joined ids of the latest batch; its last id seeds the next batch, so "1,...,10" is
     * followed by "11,...,20".
     */
    private String questionIds = "1,2,3,4,5,6,7,8,9,10";
    /**
     * Taken from the intent extras; sent with each fetch and handed back when leaving the screen,
     * and null when the intent has no extras.
     */
    private String category; // 传递的类科目
    /**
     * The question of every built page, appended by dealData in build order; the listeners read it
     * with currentPage.
     */
    private ArrayList<CollectionQuestion> totalData = new ArrayList<>();
    /**
     * Set from totalData at currentPage just before the star toggle or a wrong-table update uses
     * it.
     */
    private CollectionQuestion collectionQuestion; // 当前题目
    private Button collectionButton;
    private TextView collectionText;
    private List<String> option = new ArrayList<>();
    private List<String> answers = new ArrayList<>();
    /**
     * Comma-joined correct letters per page, such as "A,C", appended by dealData in the same order
     * as totalData.
     */
    private List rightKey = new ArrayList<>();
    /**
     * Row indices tapped on a multiple-choice page; a row tapped twice is recorded twice, and the
     * list is replaced by an empty one after each check.
     */
    ArrayList selectedItems = new ArrayList(); //存放点击项的列表对象
    /**
     * Letters of the tapped rows; the check compares them as a set, so repeated taps on one row
     * don't change the result.
     */
    ArrayList selectedOptionList = new ArrayList();  //存放点击项的列表对象
    /**
     * Session counters shown in the header and in the summary dialog; neither is ever reset inside
     * this class.
     */
    private int right = 0; // 记录正确的题数
    private int wrong = 0;// 记录错误的题数
    private String op;
    /**
     * Count of locally saved questions at start; it is not raised when server pages are appended,
     * and the summary dialog draws exactly this many circles.
     */
    private int total; // 问题总个数
    /**
     * Zero-based ViewPager position of the shown page, updated in onPageSelected.
     */
    private int currentPage = 0; // 当前问题
    private ListView multipleChoiceListView;
    private TextView totalQuestionNumber; // 总共的问题
    private TextView currentQuestion; // 当前做的问题
    /**
     * Static, so its value outlives one instance of this activity, which is why onCreate sets it
     * back to 10. A batch is fetched when the position reaches PAGER_NUM - 4, after which it grows
     * by 10.
     */
    private static int PAGER_NUM = 10;

    @Inject
    DBOpenHelper mDBOpenHelper;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Hilt injects mDBOpenHelper during super.onCreate, so the database is only used after
        // this call.
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        //去除顶部信息栏的方法
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because window features can't be
        // requested once content is set.
        setContentView(R.layout.activity_random_training);
        viewPager = (ViewPager)findViewById(R.id.vp);
        // Also loads the saved questions into the static RandomQuestion.collectionQuestion, which
        // the page builder and total read.
        ArrayList<User> data = mDBOpenHelper.getUserData();
        //向全局的静态变量collectionQuestion赋值
        RandomQuestion.collectionQuestion = mDBOpenHelper.queryCollectionQuestion();

        // Uses the first stored user row, whose token is sent with each fetch; an empty user table
        // makes get(0) throw IndexOutOfBoundsException.
        user = data.get(0);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            category = bundle.getString("category");
        }

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        allQuestion = findViewById(R.id.allQuestion);
        allQuestion.setOnClickListener(this);
        wrongNumber = findViewById(R.id.wrongNumber);
        correctNumber = findViewById(R.id.correctNumber);
        currentQuestion = findViewById(R.id.currentQuestion);
        totalQuestionNumber = findViewById(R.id.totalQuestionNumber);
        // total comes from the saved list, and PAGER_NUM is reset before any page is built so that
        // the first fetch triggers at position 6.
        total = RandomQuestion.collectionQuestion.size();
        PAGER_NUM = 10;
        totalQuestionNumber.setText(String.valueOf(total));

        // Builds the first pages inside a task given to ThreadUtils, then attaches the adapter
        // inside runOnUiThread, since the ViewPager may only be touched on the main thread.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                // 初始化viewList集合
                if (currentPage != 0){
                    // Not taken when reached from onCreate, because currentPage is still 0; it
                    // would build indices PAGER_NUM + 1 to PAGER_NUM + 10.
                    int i;
                    for (i = PAGER_NUM + 1; i <= PAGER_NUM + 10 && i < RandomQuestion.collectionQuestion.size(); i++) {
                        View v = dealData(RandomQuestion.collectionQuestion.get(i));
                        viewList.add(v);
                    }
                }else {
                    // Builds pages for indices 0 through 10 inclusive and stops early at the list
                    // size. For example, 25 saved questions give 11 pages, 4 give 4, and none
                    // leave the pager empty.
                    for (int i = currentPage; i <= currentPage + 10 && i < RandomQuestion.collectionQuestion.size(); i++) {
                        View v = dealData(RandomQuestion.collectionQuestion.get(i));
                        viewList.add(v);
                    }
                }

                myAdapter = new MyPagerAdapter(viewList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 传递每一页的视图
                        viewPager.setAdapter(myAdapter);
                        // 设置缓存页数
                        viewPager.setOffscreenPageLimit(1);
                        // 监听页面切换
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Stored before anything else so the fetch check and every
                                // listener see the new position.
                                currentPage = position;

                                // Fires once per batch: with PAGER_NUM at 10 the fetch starts on
                                // position 6; after a successful fetch it becomes 20, so the next
                                // fetch waits for position 16.
                                if (currentPage == PAGER_NUM - 4){
                                    String[] questionId1 = questionIds.split(",");

                                    String str = "";
                                    // Builds the next ten ids from the last id of the current
                                    // batch: "1,...,10" ends in 10, so a is 11 and the loop yields
                                    // ",11,...,20"; substring(1) then drops the leading comma.
                                    int a = Integer.parseInt(questionId1[questionId1.length - 1]) + 1;
                                    for (int i = a ; i <= a + 9 ; i++){
                                        str = str + "," + i;
                                    }

                                    questionIds = str.substring(1);
                                    // Appends the batch just replaced, not the new one, to
                                    // questionId.
                                    questionId = concat(questionId,questionId1);

                                    // The server request carries the user's token, the new
                                    // comma-joined ids and the category.
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("token", user.getToken());
                                    params.put("sequence", questionIds);
                                    params.put("category", category);


                                    // postMapRequest returns the reply directly, so this listener
                                    // waits until the request finishes.
                                    RestResult data = HttpNet.postMapRequest(params, Constant.BASEURL + "/question/questionList2");

                                    if (data.getStatus() == 200) {
                                        // 获取返回的题目数据
                                        for (int j = 0 ; j < ((ArrayList)data.getData()).size() ; j++){
                                            // Each list item is written back to JSON and parsed as
                                            // CollectionQuestion to get a typed question. dealData
                                            // also appends the question to totalData and rightKey,
                                            // keeping them aligned with the appended pages.
                                            View v = dealData(new Gson().fromJson(new Gson().toJson(((ArrayList) data.getData()).get(j)), CollectionQuestion.class));
                                            myAdapter.addView(v);
                                        }
                                        // Moves the next trigger ten pages further, but only after
                                        // a 200 reply.
                                        PAGER_NUM = PAGER_NUM + 10;
                                    }
                                }

                                // Shows the position one-based, so position 0 reads 1.
                                currentQuestion = findViewById(R.id.currentQuestion);
                                currentQuestion.setText(String.valueOf(currentPage+1));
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

    /**
     * Inflates one question page, wires its star, option and answer-check listeners, and appends
     * the question to totalData and its decoded key to rightKey. Pages must be built in the order
     * they are added to the pager. Most listeners find the shown question through currentPage
     * rather than the question they were built for; only the option list and the type test use the
     * captured data.
     */
    public View dealData(CollectionQuestion IN) {
        final CollectionQuestion data = IN;
        View v = getLayoutInflater().inflate(R.layout.activity_exercises_view_page, null);
        // These fields are repointed to this page's views here and are filled before the method
        // returns.
        is_single_choice = v.findViewById(R.id.is_single_choice);
        subject = v.findViewById(R.id.subject);
        final ListView listView = v.findViewById(R.id.list_view);
        final LinearLayout questionExpLin = v.findViewById(R.id.questionExpLin);
        final TextView questionExplain = v.findViewById(R.id.questionExplain);
        Button sureAnswerButton = v.findViewById(R.id.sureAnswer);
        final TextView answerOption = v.findViewById(R.id.answerOption);
        final Button collectionButton = v.findViewById(R.id.collectionButton);
        final TextView collectionText = v.findViewById(R.id.collectionText);


        // The star listener is registered from a task given to ThreadUtils; its clicks still
        // arrive on the main thread.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {
                collectionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The question comes from currentPage, the page shown when the star is
                        // tapped.
                        collectionQuestion = totalData.get(currentPage);
                        // The label text serves as the state: showing the collect string means the
                        // question is not saved yet.
                        if (collectionText.getText().equals(getString(R.string.collect))) {
                            // A qid printed as a decimal such as 12.0 is looked up as 12, because
                            // ".0" is removed.
                            CollectionQuestion question = mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", ""));
                            if (question == null){
                                Drawable drawable0 = getResources().getDrawable(R.drawable.ic_far_fa_cullection_star);
                                collectionButton.setBackgroundDrawable(drawable0);
                                collectionText.setText(getString(R.string.already_collected));
                                collectionText.setTextColor(Color.parseColor("#2D9DFE"));
                                // Null options become empty strings before the row is written.
                                String optionA = "";
                                String optionB = "";
                                String optionC = "";
                                String optionD = "";
                                String optionE = "";
                                String optionF = "";
                                String optionG = "";
                                String optionH = "";
                                if (collectionQuestion.getOptionA() != null){
                                    optionA = collectionQuestion.getOptionA();
                                }
                                if (collectionQuestion.getOptionB() != null){
                                    optionB = collectionQuestion.getOptionB();
                                }
                                if (collectionQuestion.getOptionC() != null){
                                    optionC = collectionQuestion.getOptionC();
                                }
                                if (collectionQuestion.getOptionD() != null){
                                    optionD = collectionQuestion.getOptionD();
                                }
                                if (collectionQuestion.getOptionE() != null){
                                    optionE = collectionQuestion.getOptionE();
                                }
                                if (collectionQuestion.getOptionF() != null){
                                    optionF = collectionQuestion.getOptionF();
                                }
                                if (collectionQuestion.getOptionG() != null){
                                    optionG = collectionQuestion.getOptionG();
                                }
                                if (collectionQuestion.getOptionH() != null){
                                    optionH = collectionQuestion.getOptionH();
                                }
                                // Answer, option type and question id are stored with ".0"
                                // removed, in the same way as the qid.
                                mDBOpenHelper.addCollectionQuestion(collectionQuestion.getQid().toString().replace(".0", ""),
                                        collectionQuestion.getAnswer().toString().replace(".0", ""),
                                        collectionQuestion.getExplains(),
                                        optionA,optionB,optionC,
                                        optionD,optionE,optionF,
                                        optionG,optionH,
                                        collectionQuestion.getOptionType().toString().replace(".0", ""),collectionQuestion.getQuestion(),
                                        collectionQuestion.getQuestionId().toString().replace(".0", ""),
                                        collectionQuestion.getCategory());
                            }
                            // The success toast appears even when the row already existed and
                            // nothing was written.
                            Toast.makeText(CollectionQuestionActivity.this, getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
                        }else {
                            // Un-star branch: the icon and label are restored and the row deleted
                            // only when a saved row is found.
                            CollectionQuestion question = mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0", ""));
                            if (question != null){
                                Drawable drawable0 = getResources().getDrawable(R.drawable.ic_far_fa_star);
                                collectionButton.setBackgroundDrawable(drawable0);
                                collectionText.setText(getString(R.string.collect));
                                collectionText.setTextColor(Color.parseColor("#999999"));
                                mDBOpenHelper.deleteCollectionQuestion(collectionQuestion.getQid().toString());
                            }
                            Toast.makeText(CollectionQuestionActivity.this, getString(R.string.cancel_successfully), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // Runs the multiple-choice check when answerOption is tapped, using the taps gathered by
        // the option list's listener.
        answerOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Splits the shown page's key, such as "A,C" into A and C, marks every row, then
                // scores the whole selection.
                String answer = (String) rightKey.get(currentPage);
                String[] rightAnswerList = answer.split(",");
                multipleChoiceListView = listView;
                int c = multipleChoiceListView.getCount();
                // 点击未选择的多选题选项，表格末尾的题目解析，而且显示正确答案
                for (int j = 0; j < c; j++) {
                    Map<String, String> itemAtPosition = (Map<String, String>) multipleChoiceListView.getItemAtPosition(j);
                    // getChildAt(j) takes j as a child index, so it matches row j only while the
                    // rows are laid out from position 0.
                    TextView answers = multipleChoiceListView.getChildAt(j).findViewById(R.id.answers);
                    TextView options = multipleChoiceListView.getChildAt(j).findViewById(R.id.options);
                    // Tapped rows get a blue check when their letter is in the key and a red cross
                    // otherwise.
                    if (selectedItems.contains(j)) {
                        if (Arrays.asList(rightAnswerList).contains(itemAtPosition.get(getString(R.string.option)))) {
                            answers.setTextColor(Color.parseColor("#2D9DFE"));
                            options.setText("");
                            options.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                        } else {
                            answers.setTextColor(Color.parseColor("#EA1E1E"));
                            options.setText("");
                            options.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                        }
                    } else {
                        // An untapped correct row gets a blue circle, and the answer and
                        // explanation panel is filled and shown.
                        if (Arrays.asList(rightAnswerList).contains(itemAtPosition.get(getString(R.string.option)))) {
                            answers.setTextColor(Color.parseColor("#2D9DFE"));
                            options.setBackgroundResource(R.drawable.button_circle_shape_blue);
                            answerOption.setText(answer); // 显示正确答案
                            questionExplain.setText(totalData.get(currentPage).getExplains()); // 获取解析
                            questionExpLin.setVisibility(View.VISIBLE); // 显示解析面板
                        }
                    }
                }
                //判断是否全部选中
                if (new HashSet<>(Arrays.asList(rightAnswerList)).equals(new HashSet<>(selectedOptionList))) {
                    // Reached when the set of tapped letters equals the key's letters. Key A,C
                    // with taps C, A, C counts as right, while a tap on A alone counts as wrong.
                    // On a right answer, addWrongQuestion removes the question from the wrong
                    // table if it is there.
                    addWrongQuestion();
                    right = right + 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    answerOption.setText(answer); // 显示正确答案
                    questionExplain.setText(totalData.get(currentPage).getExplains()); // 获取解析
                } else {
                    // The question is added to the wrong table only when no row exists yet, so
                    // repeated misses don't duplicate it.
                    if (mDBOpenHelper.queryWrongQuestionByQid(totalData.get(currentPage).getQid().toString()) == null) {
                        mDBOpenHelper.addWrongQuestion(totalData.get(currentPage));
                    }
                    wrong = wrong + 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    answerOption.setText(answer); // 显示正确答案
                    questionExplain.setText(totalData.get(currentPage).getExplains()); // 获取解析
                    questionExpLin.setVisibility(View.VISIBLE); // 显示解析面板
                }
                // Fresh lists keep these taps out of the next check; the lists are shared by every
                // page.
                selectedItems = new ArrayList();
                selectedOptionList = new ArrayList();
            }
        });

        // option and answers are reused fields, so they are reset here so that each page gets only
        // its own letters and texts, kept parallel by index.
        answers = new ArrayList<>();
        option = new ArrayList<>();
        totalData.add(data);
        // An option is kept only when its text is neither empty nor the literal "null"; for
        // example, A to C filled and D to H empty give three rows, A, B and C.
        if (!"".equals(data.getOptionA()) && !data.getOptionA().equals("null")) {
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
        // Each row map is keyed by the option and answer string resources, which QuestionAdapter
        // binds to R.id.options and R.id.answers.
        List dataList = new ArrayList();
        for (int i = 0; i < option.size(); i++) {
            Map map = new HashMap();
            map.put(getString(R.string.option), option.get(i));
            map.put(getString(R.string.answer), answers.get(i));
            dataList.add(map);
        }
        QuestionAdapter adapter = new QuestionAdapter(this, dataList, R.layout.activity_random_exercises_item, new String[]{getString(R.string.option), getString(R.string.answer)}, new int[]{R.id.options, R.id.answers});
        QuestionAdapter.setListViewHeightBasedOnChildren(listView);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> itemAtPosition = (Map<String, String>) listView.getItemAtPosition(i);
                TextView answers = view.findViewById(R.id.answers);
                TextView options = view.findViewById(R.id.options);
                // Option type 2 is handled as multiple choice: a tap only darkens the row and
                // records its index and letter for the later check.
                if (data.getOptionType().toString().replace(".0", "").equals("2")) {
                    options.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_circle_shape_dark));
                    selectedItems.add(i);
                    selectedOptionList.add(itemAtPosition.get(getString(R.string.option)));
                    multipleChoiceListView = listView;
                } else {
                    // Single choice: the key holds one letter, so a plain string compare decides,
                    // for example key B against a tap on B.
                    if (rightKey.get(currentPage).equals(itemAtPosition.get(getString(R.string.option)))) {
                        addWrongQuestion();
                        answers.setTextColor(Color.parseColor("#2D9DFE"));
                        options.setText("");
                        options.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                        right = right + 1;
                        correctNumber.setText(String.valueOf(right));
                        wrongNumber.setText(String.valueOf(wrong));
                        CollectionQuestion question = totalData.get(currentPage);
                        // Normalizes the qid to end in ".0", so 12 and 12.0 both become 12.0. Any
                        // wrong-table row found with that qid is deleted.
                        CollectionQuestion question1 = mDBOpenHelper.queryWrongQuestionByQid(question.getQid().toString().replace(".0", "") + ".0");
                        if (question1 != null){
                            mDBOpenHelper.deleteWrongQuestion(String.valueOf(question.getQid()));
                        }
                    } else {
                        // A wrong pick adds the question to the wrong table only when no row
                        // exists yet.
                        if (mDBOpenHelper.queryWrongQuestionByQid(totalData.get(currentPage).getQid().toString()) == null) {
                            mDBOpenHelper.addWrongQuestion(totalData.get(currentPage));
                        }
                        answers.setTextColor(Color.parseColor("#EA1E1E"));
                        options.setText("");
                        options.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                        // Walks the other rows to put the check mark on the correct one, so the
                        // wrong pick and the right answer show together.
                        int count = adapterView.getCount();
                        for (int j = 0; j < count; j++) {
                            if (j != i) {
                                Map<String, String> itemAtPosition1 = (Map<String, String>) listView.getItemAtPosition(j);
                                if (rightKey.get(currentPage).equals(itemAtPosition1.get(getString(R.string.option)))) {
                                    TextView answers1 = listView.getChildAt(j).findViewById(R.id.answers);
                                    TextView options1 = listView.getChildAt(j).findViewById(R.id.options);
                                    answers1.setTextColor(Color.parseColor("#2D9DFE"));
                                    options1.setText("");
                                    options1.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                                }
                            }
                        }
                        // The counter changes only on this path and the correct path, so a
                        // multiple-choice tap leaves both counters alone.
                        wrong = wrong + 1;
                        correctNumber.setText(String.valueOf(right));
                        wrongNumber.setText(String.valueOf(wrong));
                        questionExpLin.setVisibility(View.VISIBLE); // 显示解析面板
                        answerOption.setText(rightKey.get(currentPage).toString()); // 显示正确答案
                        questionExplain.setText(totalData.get(currentPage).getExplains()); // 获取解析
                    }
                }
                ListView question = listView;
                View view2 = question.getChildAt(i - question.getFirstVisiblePosition());
                // The toast shows the zero-based row index, such as 0 for the first option.
                Toast.makeText(CollectionQuestionActivity.this, getString(R.string.point_and_click) + i + getString(R.string.individual), Toast.LENGTH_SHORT).show();
            }
        });
        // 判断是单选题还是多选题

        if (data.getOptionType().toString().replace(".0", "").equals("1")) {
            // Type 1 is labelled single choice; any other type is labelled multiple choice and
            // also shows the confirm button.
            is_single_choice.setText(getString(R.string.single_choice));
        } else {
            is_single_choice.setText(getString(R.string.multiple_choice));
            sureAnswerButton.setVisibility(View.VISIBLE);
        }
        // Eight tabs indent the question text.
        subject.setText("\t\t\t\t\t\t\t\t" + data.getQuestion());

        // Decodes the numeric answer into letters, for example 80 (64 + 16) into A and C. The
        // letters are joined with commas, and substring(1) removes the leading comma, so rightKey
        // gets "A,C".
        List<String> strings = getAnswer(String.valueOf(data.getAnswer()), new ArrayList<String>(), String.valueOf(data.getOptionType()));
        String abc = "";
        for (int i = 0; i < strings.size(); i++) {
            String tt = (String) strings.get(i);
            abc = abc + "," + tt;
        }
        op = abc.substring(1);
        // rightKey and totalData each get exactly one entry per call, which keeps their indices
        // equal.
        rightKey.add(op);
        return v;
    }

    /**
     * 当前题目已在错题集中时将其移除
     */
    public void addWrongQuestion() {
        // Looks up the shown page's question in the wrong table. When a row is found, it is
        // deleted by the qid with ".0" removed; when none is found, no row is written.
        collectionQuestion = totalData.get(currentPage);
        CollectionQuestion question = mDBOpenHelper.queryWrongQuestionByQid(collectionQuestion.getQid().toString().replace(".0","0"));
        if (question == null){
            String optionA = "";
            String optionB = "";
            String optionC = "";
            String optionD = "";
            String optionE = "";
            String optionF = "";
            String optionG = "";
            String optionH = "";
            if (collectionQuestion.getOptionA() != null){
                optionA = collectionQuestion.getOptionA();
            }
            if (collectionQuestion.getOptionB() != null){
                optionB = collectionQuestion.getOptionB();
            }
            if (collectionQuestion.getOptionC() != null){
                optionC = collectionQuestion.getOptionC();
            }
            if (collectionQuestion.getOptionD() != null){
                optionD = collectionQuestion.getOptionD();
            }
            if (collectionQuestion.getOptionE() != null){
                optionE = collectionQuestion.getOptionE();
            }
            if (collectionQuestion.getOptionF() != null){
                optionF = collectionQuestion.getOptionF();
            }
            if (collectionQuestion.getOptionG() != null){
                optionG = collectionQuestion.getOptionG();
            }
            if (collectionQuestion.getOptionH() != null){
                optionH = collectionQuestion.getOptionH();
            }
        }else {
            mDBOpenHelper.deleteWrongQuestion(collectionQuestion.getQid().toString().replace(".0", ""));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                // The back button opens Hy_Examination_learningActivity with the same category and
                // finishes this screen.
                Intent intent = new Intent(this, Hy_Examination_learningActivity.class);
                intent.putExtra("category", category);
                startActivity(intent);
                finish();
                break;
            case R.id.allQuestion:
                TimerTask timerTask;
                // Summary popup: right, wrong, current (one-based) and total counts are filled in
                // before it is shown.
                final View layout = LayoutInflater.from(this).inflate(R.layout.activity_pop_up_window, null);
                TextView rightQuestionNumber = layout.findViewById(R.id.rightQuestionNumber);
                rightQuestionNumber.setText(String.valueOf(right));

                TextView wrongQuestionNumber = layout.findViewById(R.id.wrongQuestionNumber);
                wrongQuestionNumber.setText(String.valueOf(wrong));

                TextView currentCount = layout.findViewById(R.id.currentCount);
                currentCount.setText(String.valueOf(currentPage + 1));

                TextView totalQuestionNumber = layout.findViewById(R.id.totalQuestionNumber);
                totalQuestionNumber.setText(String.valueOf(total));

                // The TimerTask runs on the Timer's own thread after 1 ms and only posts message
                // 0x123 carrying the layout; allQuestionHandler then builds and shows the dialog.
                timerTask = new TimerTask() {
                    public void run() {
                        allQuestionHandler.obtainMessage(0x123, 0, 0, layout).sendToTarget();
                    }
                };
                Timer timer = new Timer();
                timer.schedule(timerTask, 1);
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main thread's looper.
     */
    @SuppressLint("HandlerLeak")
    final Handler allQuestionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123) {
                // The popup layout's root has to be a LinearLayout for this cast.
                LinearLayout linearLayout = (LinearLayout) msg.obj;
                PredicateLayout question = linearLayout.findViewById(R.id.textQuestions);
                // Adds one grey numbered circle per locally saved question, numbered 1 to total,
                // each 40 by 40 pixels, into the PredicateLayout.
                for (int i = 0; i < total; i++) {
                    TextView textView = new TextView(CollectionQuestionActivity.this);
                    textView.setText(String.valueOf(i + 1));
                    textView.setBackgroundResource(R.drawable.button_circle_shape_question_dark);
                    textView.setTextColor(Color.parseColor("#999999"));
                    question.addView(textView);
                    AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(40, 40);
                    textView.setLayoutParams(layoutParam);
                }
                final Dialog dialog;
                dialog = new AlertDialog.Builder(CollectionQuestionActivity.this).setView(linearLayout).show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                //此处可以设置dialog高度
                Double getHeight = getWindowManager().getDefaultDisplay().getHeight() * 0.6;
                Double getWidth = getWindowManager().getDefaultDisplay().getWidth() * 1.0;
                params.height = getHeight.intValue();
                params.width = getWidth.intValue();
                dialog.getWindow().setAttributes(params);
                // 设置透明背景
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    };

    /**
     * 监听返回键的响应函数
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the back button: it opens the learning screen with the
        // category and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, Hy_Examination_learningActivity.class);
            intent.putExtra("category", category);
            startActivity(intent);
            finish();
        }
        // The event is still passed on to super.onKeyDown after finish().
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 递归转换answer值为多个选项abcdef....
     */
    public List<String> getAnswer(String answer, ArrayList is, String option_type) {
        // Finds the highest power of two in the answer: the floor of log2 gives its exponent, kept
        // as text such as "6.0".
        Double a = Math.log(Double.parseDouble(answer)) / Math.log(2);

        Double b = Math.floor(a);
        String c = String.valueOf(b);
        is.add(c);

        // The remainder after taking away that power is what the recursion works on next.
        Double d = Double.parseDouble(answer) - Math.pow(2, Double.parseDouble(c));

        // Stops once the remainder is 10 or less, which is below the smallest used power, 16;
        // otherwise it recurses on the remainder. For 80: exponent 6, remainder 16, recurse; then
        // exponent 4, remainder 0, stop.
        if (d <= 10) {
            // Sorts the exponents numerically so the letters come out in option order: [6.0, 4.0]
            // becomes [4.0, 6.0], giving A and C.
            Collections.sort(is, (x, y) -> Double.compare(Double.parseDouble(x.toString()), Double.parseDouble(y.toString())));
            ArrayList<String> aa = new ArrayList<>();
            for (int i = 0; i < is.size(); i++) {
                // ".0" is removed from both the exponent and the option type before parseInt.
                aa.add(answerMap(Integer.parseInt(is.get(i).toString().replace(".0", "")), Integer.parseInt(option_type.toString().replace(".0", ""))));
            }
            return aa;
        } else {
            return getAnswer(String.valueOf(d), is, option_type);
        }
    }

    /**
     * Maps exponent 4 to A through exponent 11 to H. With option type 0, exponents 4 and 5 give
     * the correct and wrong strings instead, and any other exponent gives null.
     */
    public String answerMap(int i, int option_type) {
        if (i == 4 && option_type != 0) {
            return "A";
        } else if (i == 4 && option_type == 0) {
            return getString(R.string.correct);
        } else if (i == 5 && option_type != 0) {
            return "B";
        } else if (i == 5 && option_type == 0) {
            return getString(R.string.wrong);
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
        } else {
            return null;
        }
    }

    /**
     * Returns a new array with b after a, so {"1","2"} and {"3"} give {"1","2","3"}; neither input
     * is changed.
     */
    public static <T> String[] concat(String[] a, String[] b) {
        String[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
