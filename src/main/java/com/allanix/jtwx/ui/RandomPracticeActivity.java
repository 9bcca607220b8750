/*
 * Runs a practice session that shows the question bank one question per swipeable page, lets the
 * user answer by tapping options, and keeps a running score. onCreate reads the category extra and
 * starts a background task. That task loads the random id order and the question count, decodes
 * each question's text and builds one page per question through dealData. It then hands the pages
 * to the ViewPager on the UI thread. dealData appends each question to totalData and its decoded
 * key to rightKey, so the page index, the list index and currentPage line up, and the answer and
 * star handlers read the visible question through currentPage. Wrong answers go into the
 * wrong-question table, correct ones clear it there, the star toggles the collection table, and
 * getAnswer with answerMap turns the stored numeric answer into option letters.
 */
package com.allanix.jtwx.ui;

import android.annotation.SuppressLint;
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

import androidx.viewpager.widget.ViewPager;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.home.MyPagerAdapter;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.PredicateLayout;
import com.allanix.jtwx.utils.QuestionAdapter;
import com.allanix.jtwx.utils.RandomQuestion;
import com.allanix.jtwx.utils.ThreadUtils;

import java.io.IOException;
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

/**
 * Extends the Hilt-generated base so that mDBOpenHelper is injected, and acts as the click
 * listener for the header buttons handled in onClick.
 */
public class RandomPracticeActivity extends Hilt_RandomPracticeActivity implements View.OnClickListener {
    /**
     * Offset into RandomQuestion.data used to build the id string for any page other than the
     * first, which then reads indices 11 to 20.
     */
    private static int PAGER_NUM = 10;
    private String category;
    private TextView currentQuestion;
    private TextView totalQuestionNumber;
    private Button backButton;
    private Button allQuestion, collectionButton;
    private ViewPager viewPager;
    /**
     * One inflated page per question, in the order dealData built them, and handed to
     * MyPagerAdapter as a whole.
     */
    private ArrayList<View> viewList = new ArrayList<View>();
    MyPagerAdapter myAdapter;
    private TextView subject;
    private TextView is_single_choice;
    private TextView correctNumber;
    private TextView wrongNumber;
    private TextView collectionText;
    private String correctAnswer;
    private ListView multipleChoiceListView;
    private String questionId[] = new String[]{"1","2","3","4","5","6","7","8","9","10"};
    /**
     * Comma-joined ids of the current batch; onCreate rebuilds it from RandomQuestion.data, so
     * entries 37.0 and 5.0 become "37,5".
     */
    private String questionIds = "1,2,3,4,5,6,7,8,9,10";
    /**
     * Number of questions in the category; zero until the background query in onCreate returns,
     * and also the number of circles drawn in the overview dialog.
     */
    private int total;
    private User user;
    private DBOpenQuestion dBOpenQuestion;
    /**
     * Questions in page order: dealData appends one per page, so totalData.get(currentPage) is the
     * question on screen.
     */
    private ArrayList<Question> totalData = new ArrayList<Question>();
    /**
     * Letters and texts of the options of the page dealData is building; both lists are replaced
     * at the start of each call and filled in step, so index i of one pairs with index i of the
     * other.
     */
    private List<String> option = new ArrayList<String>();
    private List<String> answers = new ArrayList<String>();
    /**
     * Comma-joined correct letters per page, such as "A,B", appended by dealData in the same order
     * as totalData.
     */
    private List rightKey = new ArrayList();
    /**
     * Adapter positions tapped on a multiple-choice page; shared by every page and emptied after
     * each confirm.
     */
    ArrayList selectedItems = new ArrayList();
    /**
     * Letters of those taps, compared as a set with the correct letters when the answer is
     * confirmed.
     */
    ArrayList selectedOptionList= new ArrayList();
    /**
     * Question last touched by the collection or wrong-question code; re-read from totalData
     * before each use.
     */
    private Question collectionQuestion;
    private int right = 0;
    private int wrong = 0;
    /**
     * Index of the page on screen, set by the page listener; the answer and star handlers use it
     * to index totalData and rightKey.
     */
    private int currentPage = 0;
    /**
     * Filled by Hilt during super.onCreate, so it can be used only after that call.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // Has to come before setContentView, because requesting a window feature after content is
        // set throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_random_training);
        viewPager = (ViewPager)findViewById(R.id.vp);
        dBOpenQuestion = new DBOpenQuestion(this);
        // Takes the first stored user row, so getUserData must return at least one entry.
        user = (User) mDBOpenHelper.getUserData().get(0);

        // The extras may be missing, which leaves category null; it is passed to the bank queries
        // and forwarded by both back handlers.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");

        }
        backButton = (Button)findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        allQuestion = (Button)findViewById(R.id.allQuestion);
        allQuestion.setOnClickListener(this);
        wrongNumber = (TextView)findViewById(R.id.wrongNumber);
        correctNumber = (TextView)findViewById(R.id.correctNumber);
        currentQuestion = (TextView)findViewById(R.id.currentQuestion);
        totalQuestionNumber = (TextView)findViewById(R.id.totalQuestionNumber);
        // Shows 0 here; the real count is written once the background task has queried it.
        totalQuestionNumber.setText(String.valueOf(total));

        // Bank and database reads run off the UI thread, and only the final adapter hookup is
        // posted back to it.
        ThreadUtils.submitTask(new Runnable(){
            @Override
            public void run() {
                // Nothing else sets RandomQuestion.data (the bank's question ids in random order): take them from the bank.
                RandomQuestion.data = new ArrayList<>();
                try {
                    // An IOException here is only printed and leaves the id list empty.
                    for (Question question : dBOpenQuestion.randomQuestion(category, RandomPracticeActivity.this, getLanguageParam())) {
                        RandomQuestion.data.add(question.getQid().doubleValue());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // currentPage is still 0 during onCreate, so this branch reads entries 1 to 10,
                // and the list needs at least 11 entries. Each id prints as, say, "12.0", and
                // replace drops the ".0" to give "12".
                if(currentPage == 0){
                    questionIds = "";
                    for(int i = currentPage + 1;i <= currentPage + 10;i++){
                        questionIds = questionIds + "," + Double.toString(RandomQuestion.data.get(i)).replace(".0","");
                    }
                    // substring(1) drops the leading comma left by the first append, so ",3,8"
                    // becomes "3,8".
                    questionIds = questionIds.substring(1);
                }else{
                    // Any later page would take the next ten ids, indices PAGER_NUM + 1 to
                    // PAGER_NUM + 10, that is 11 to 20.
                    questionIds = "";
                    for(int i = PAGER_NUM + 1;i <= PAGER_NUM + 10;i++){
                        questionIds = questionIds + "," + Double.toString(RandomQuestion.data.get(i)).replace(".0","");
                    }
                    questionIds = questionIds.substring(1);
                }

                try {
                    // intValue truncates the returned count for the label and for the loop in the
                    // overview dialog.
                    total = dBOpenQuestion.queryQuestionCount(category,RandomPracticeActivity.this,getLanguageParam()).intValue();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                List<Question> list = null;
                try {
                    // Pages are built from the questions of the fixed category "HUOYUN", whatever
                    // the category extra holds.
                    list = dBOpenQuestion.queryQuestion("HUOYUN",RandomPracticeActivity.this,getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ArrayList<Question> listItem = new ArrayList<Question>();
                for(Question question : list){
                    // The question text is passed through decryptPassword before the page is
                    // built.
                    question.setQuestion(Hy_Examination_learningActivity.decryptPassword(question.getQuestion()));
                    // dealData appends to totalData and rightKey as it goes, so the order of this
                    // loop fixes which page holds which question.
                    View view = dealData(question);
                    viewList.add(view);
                }


                // The adapter is built here but attached below through runOnUiThread, since the
                // ViewPager may only be changed on the UI thread.
                myAdapter = new MyPagerAdapter(viewList);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        totalQuestionNumber.setText(String.valueOf(total));
                        viewPager.setAdapter(myAdapter);
                        // Keeps one neighbouring page on each side attached.
                        viewPager.setOffscreenPageLimit(1);
                        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int i, float v, int i1) {

                            }

                            @Override
                            public void onPageSelected(int i) {
                                // This is the only place currentPage changes; the answer and star
                                // handlers depend on it naming the visible page.
                                currentPage = i;
                                currentQuestion = (TextView)findViewById(R.id.currentQuestion);
                                // The counter is one-based, so page 0 shows "1".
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

    /**
     * Inflates one question page and wires its option list, confirm button and star button. It
     * records the question in totalData and its correct letters in rightKey, then returns the
     * view. Calls must follow page order, because the handlers index those lists by currentPage.
     * The subject and is_single_choice fields end up pointing at the widgets of the last page
     * built.
     */
    public View dealData(Question totalQuestion){
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_exercises_view_page ,null);
        is_single_choice = (TextView)view.findViewById(R.id.is_single_choice);
        subject = (TextView)view.findViewById(R.id.subject);
        final ListView listView = (ListView)view.findViewById(R.id.list_view);
        final LinearLayout questionExpLin = (LinearLayout)view.findViewById(R.id.questionExpLin);
        final TextView questionExplain = (TextView) view.findViewById(R.id.questionExplain);
        final Button sureAnswer = (Button) view.findViewById(R.id.sureAnswer);
        final TextView answerOption = (TextView)view.findViewById(R.id.answerOption);
        // The page's own star button and label, separate from the activity fields of the same
        // names that collection() uses.
        final Button collectionButton = (Button) view.findViewById(R.id.collectionButton);
        final TextView collectionText = (TextView) view.findViewById(R.id.collectionText);

        // The star listener is attached from a pooled task, so the button has no listener until
        // that task runs.
        ThreadUtils.submitTask(new Runnable() {
            @Override
            public void run() {

                collectionButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View arg0) {
                        // Uses the visible page's question; it matches this page because the
                        // button can only be tapped on the page on screen.
                        collectionQuestion = totalData.get(currentPage);
                        // Collection state is read back from the label text.
                        if(collectionText.getText().equals(getString(R.string.collect))){
                            // Ids are numbers whose string form ends in ".0", such as "42.0"; the
                            // suffix is dropped so the lookup and the stored key read "42".
                            Question myCollection = mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0",""));
                            // Adds only when no record exists, so a repeated tap cannot store the
                            // question twice; the toast shows either way.
                            if(myCollection == null){
                                @SuppressLint("ResourceAsColor") Drawable drawable = getResources().getDrawable(R.drawable.ic_far_fa_cullection_star);
                                collectionButton.setBackgroundDrawable(drawable);
                                collectionText.setText(getString(R.string.already_collected));
                                collectionText.setTextColor(Color.parseColor("#2D9DFE"));
                                // Null options are stored as empty strings.
                                String optionA = "";
                                String optionB = "";
                                String optionC = "";
                                String optionD = "";
                                String optionE = "";
                                String optionF = "";
                                String optionG = "";
                                String optionH = "";
                                if(collectionQuestion.getOptionA() != null){
                                    optionA = collectionQuestion.getOptionA();
                                }
                                if(collectionQuestion.getOptionB() != null){
                                    optionB = collectionQuestion.getOptionB();
                                }
                                if(collectionQuestion.getOptionC() != null){
                                    optionC = collectionQuestion.getOptionC();
                                }
                                if(collectionQuestion.getOptionD() != null){
                                    optionD = collectionQuestion.getOptionD();
                                }
                                if(collectionQuestion.getOptionE() != null){
                                    optionE = collectionQuestion.getOptionE();
                                }
                                if(collectionQuestion.getOptionF() != null){
                                    optionF = collectionQuestion.getOptionF();
                                }
                                if(collectionQuestion.getOptionG() != null){
                                    optionG = collectionQuestion.getOptionG();
                                }
                                if(collectionQuestion.getOptionH() != null){
                                    optionH = collectionQuestion.getOptionH();
                                }
                                mDBOpenHelper.addCollectionQuestion(collectionQuestion.getQid().toString().replace(".0",""),collectionQuestion.getAnswer().toString().replace(".0",""),collectionQuestion.getExplain(),optionA,optionB,optionC,optionD,optionE,optionF,optionG,optionH,collectionQuestion.getOptionType().toString().replace(".0",""),collectionQuestion.getQuestion(),collectionQuestion.getQuestionId().toString().replace(".0",""),collectionQuestion.getCategory());
                            }
                            Toast.makeText(RandomPracticeActivity.this, getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
                        }else{
                            Question myCollection = mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString().replace(".0",""));
                            // Deletes the record and resets icon and label only when the question
                            // is actually stored.
                            if(myCollection != null){
                                @SuppressLint("ResourceAsColor") Drawable drawable=getResources().getDrawable(R.drawable.ic_far_fa_star);
                                collectionButton.setBackgroundDrawable(drawable);
                                collectionText.setText(getString(R.string.collect));
                                collectionText.setTextColor(Color.parseColor("#999999"));
                                mDBOpenHelper.deleteCollectionQuestion(collectionQuestion.getQid().toString());
                            }
                            Toast.makeText(RandomPracticeActivity.this, getString(R.string.cancel_successfully), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Grades a multiple-choice page when confirmed. Each row is coloured by whether it was
        // tapped and whether its letter is in the key, and then the tapped letters are compared
        // with the key as sets.
        sureAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 此处进行答案比对，如果正确则加一分，如果错误，不加分
                 * */
                String correctAnswer = (String) rightKey.get(currentPage);
                // A key such as "A,C" splits into A and C.
                String[] correctAnswers = correctAnswer.split(",");
                multipleChoiceListView = listView;
                int listSize = multipleChoiceListView.getCount();
                for(int i = 0;i < listSize;i ++){
                    Map cacheData = (Map) multipleChoiceListView.getItemAtPosition(i);
                    // getChildAt is indexed by adapter position, so every row needs a child view
                    // at its own index. Here options is the row's answer text and answer is its
                    // letter badge.
                    TextView options = (TextView) multipleChoiceListView.getChildAt(i).findViewById(R.id.answers);
                    TextView answer = (TextView) multipleChoiceListView.getChildAt(i).findViewById(R.id.options);
                    // A tapped row gets a blue check if its letter is in the key and a red cross
                    // if not.
                    if (selectedItems.contains(i)){
                        if(Arrays.asList(correctAnswers).contains(cacheData.get(getString(R.string.option)))){
                            options.setTextColor(Color.parseColor("#2D9DFE"));
                            answer.setText("");
                            answer.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                        }else{
                            options.setTextColor(Color.parseColor("#EA1E1E"));
                            answer.setText("");
                            answer.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                        }
                    }else{
                        // An untapped correct row gets its letter on a blue circle and brings up
                        // the explanation panel.
                        if(Arrays.asList(correctAnswers).contains(cacheData.get(getString(R.string.option)))){
                            options.setTextColor(Color.parseColor("#2D9DFE"));
                            answer.setBackgroundResource(R.drawable.button_circle_shape_blue);
                            answerOption.setText(correctAnswer);
                            questionExplain.setText(totalData.get(currentPage).getExplain());
                            questionExpLin.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Order and repeats do not matter: tapping C, then A, then A again gives the set
                // {A, C}, which equals the key "A,C".
                if(new HashSet<Object>(selectedOptionList).equals(new HashSet<Object>(Arrays.asList(correctAnswers)))){
                    // On a correct answer addWrongQuestion removes any wrong-question record for
                    // this question.
                    addWrongQuestion();
                    right = right + 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    answerOption.setText(correctAnswer);
                    questionExplain.setText(totalData.get(currentPage).getExplain());
                }else{
                    // A wrong answer is stored in the wrong-question table only if no record
                    // exists yet for its id.
                    if(mDBOpenHelper.queryWrongQuestionByQid(totalData.get(currentPage).getQid().toString()) == null){
                        mDBOpenHelper.addWrongQuestion(totalData.get(currentPage));
                    }
                    wrong = wrong + 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    answerOption.setText(correctAnswer);
                    questionExplain.setText(totalData.get(currentPage).getExplain());
                    questionExpLin.setVisibility(View.VISIBLE);
                }
                // Both selection lists start empty for the next page.
                selectedItems = new ArrayList();
                selectedOptionList= new ArrayList();
            }
        });
        String key = "";
        answers = new ArrayList<String>();
        option = new ArrayList<String>();

        // Appending here keeps the totalData index equal to the page index.
        totalData.add(totalQuestion);
        // Only "" and the literal text "null" mark an absent option here. A real null would throw
        // on equals, so A to H must be non-null.
        if(!"".equals(totalQuestion.getOptionA()) && !totalQuestion.getOptionA().equals("null")){
            option.add("A");
            answers.add(totalQuestion.getOptionA());
        }
        if(!"".equals(totalQuestion.getOptionB()) && !totalQuestion.getOptionB().equals("null")){
            option.add("B");
            answers.add(totalQuestion.getOptionB());
        }
        if(!"".equals(totalQuestion.getOptionC()) && !totalQuestion.getOptionC().equals("null")){
            option.add("C");
            answers.add(totalQuestion.getOptionC());
        }
        if(!"".equals(totalQuestion.getOptionD()) && !totalQuestion.getOptionD().equals("null")){
            option.add("D");
            answers.add(totalQuestion.getOptionD());
        }
        if(!"".equals(totalQuestion.getOptionE()) && !totalQuestion.getOptionE().equals("null")){
            option.add("E");
            answers.add(totalQuestion.getOptionE());
        }
        if(!"".equals(totalQuestion.getOptionF()) && !totalQuestion.getOptionF().equals("null")){
            option.add("F");
            answers.add(totalQuestion.getOptionF());
        }
        if(!"".equals(totalQuestion.getOptionG()) && !totalQuestion.getOptionG().equals("null")){
            option.add("G");
            answers.add(totalQuestion.getOptionG());
        }
        if(!"".equals(totalQuestion.getOptionH()) && !totalQuestion.getOptionH().equals("null")){
            option.add("H");
            answers.add(totalQuestion.getOptionH());
        }
        // Each row map is keyed by the localized option and answer strings, the same keys the
        // adapter and the click handlers read.
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        for(int i=0;i< option.size();i++){
            Map<String,Object> map = new HashMap<String,Object>();
            map.put(getString(R.string.option),option.get(i));
            map.put(getString(R.string.answer),answers.get(i));
            list.add(map);
        }
        // Option letters are bound to R.id.options and option texts to R.id.answers.
        QuestionAdapter adapter =
                new QuestionAdapter(this,
                        list,
                        R.layout.activity_random_exercises_item,
                        new String[]{getString(R.string.option),getString(R.string.answer)},
                        new int[]{R.id.options,R.id.answers});
        QuestionAdapter.setListViewHeightBasedOnChildren(listView);
        listView.setAdapter(adapter);
        // Single-choice taps are graded at once, while multiple-choice taps are only recorded for
        // the confirm button.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map cacheData = (Map) listView.getItemAtPosition(position);
                TextView options = (TextView) view.findViewById(R.id.answers);
                TextView answer = (TextView) view.findViewById(R.id.options);
                // Type "2" questions only record the tap here. Grading waits for the confirm
                // button.
                if (totalQuestion.getOptionType().toString().replace(".0","").equals("2")){
                    // Taps only add: there is no deselect, and a repeated tap adds a duplicate
                    // that the set comparison on confirm ignores.
                    answer.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_circle_shape_dark));
                    selectedItems.add(position);
                    selectedOptionList.add(cacheData.get(getString(R.string.option)));
                    multipleChoiceListView = listView;
                }else if(rightKey.get(currentPage).equals(cacheData.get(getString(R.string.option)))){
                    // A correct pick clears any stored wrong record and scores a point.
                    addWrongQuestion();
                    options.setTextColor(Color.parseColor("#2D9DFE"));
                    answer.setText("");
                    answer.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                    right = right + 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                }else{
                    options.setTextColor(Color.parseColor("#EA1E1E"));
                    answer.setText("");
                    answer.setBackgroundResource(R.drawable.vector_drawable_mb_times_circle_filled);
                    // On a wrong pick the loop also marks the correct row, skipping the row that
                    // was tapped.
                    int count = parent.getCount();
                    for(int i = 0;i < count;i++){
                        if(i != position){
                            Map item = (Map) listView.getItemAtPosition(i);
                            if(rightKey.get(currentPage).equals(item.get(getString(R.string.option)))){
                                TextView cacheOptions = (TextView) listView.getChildAt(i).findViewById(R.id.answers);
                                TextView cacheAnswer = (TextView) listView.getChildAt(i).findViewById(R.id.options);
                                cacheOptions.setTextColor(Color.parseColor("#2D9DFE"));
                                cacheAnswer.setText("");
                                cacheAnswer.setBackgroundResource(R.drawable.vector_drawable_md_check_circle);
                            }
                        }
                    }
                    wrong = wrong + 1;
                    correctNumber.setText(String.valueOf(right));
                    wrongNumber.setText(String.valueOf(wrong));
                    questionExpLin.setVisibility(View.VISIBLE);
                    answerOption.setText(rightKey.get(currentPage).toString());
                    questionExplain.setText(totalData.get(currentPage).getExplain());
                    // The missed question is stored once; a later miss finds the record and adds
                    // nothing.
                    if(mDBOpenHelper.queryWrongQuestionByQid(totalData.get(currentPage).getQid().toString()) == null){
                        mDBOpenHelper.addWrongQuestion(totalData.get(currentPage));
                    }
                }
                View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
                // The toast shows the zero-based position, so tapping the first option reports 0.
                Toast.makeText(RandomPracticeActivity.this,getString(R.string.point_and_click)+position+getString(R.string.individual), Toast.LENGTH_SHORT).show();
            }
        });
        // Option type "1" is single choice; every other type is labelled multiple choice and shows
        // the confirm button.
        if(totalQuestion.getOptionType().toString().replace(".0","").equals("1")){
            is_single_choice.setText(getString(R.string.single_choice));
        }else{
            is_single_choice.setText(getString(R.string.multiple_choice));
            sureAnswer.setVisibility(View.VISIBLE);
        }
        // Eight tab characters indent the question text.
        subject.setText("\t\t\t\t\t\t\t\t" + totalQuestion.getQuestion());
        // The stored answer and option type are numbers whose string forms, such as "48.0" and
        // "2.0", are decoded by getAnswer.
        List<String> key_list = getAnswer(totalQuestion.getAnswer().toString(),new ArrayList<String>(),totalQuestion.getOptionType().toString());
        for (int i = 0;i < key_list.size();i++){
            key = key + "," + key_list.get(i);
        }
        // getAnswer always adds at least one entry, so there is always a leading comma to strip.
        key = key.substring(1);
        correctAnswer = key;
        // Appended after totalData, so rightKey.get(i) is the key of page i.
        rightKey.add(key);
        return view;
    }

    /**
     * Looks up the visible question in the wrong-question table. When a record exists it is
     * deleted, and when none exists nothing is written. Both correct-answer paths call it, so
     * answering correctly takes a question off the wrong-question list.
     */
    public void addWrongQuestion(){
        // Also overwrites collectionQuestion, which the delete below reads.
        Question wrongQuestion = collectionQuestion = totalData.get(currentPage);
        Question myCollection = mDBOpenHelper.queryWrongQuestionByQid(wrongQuestion.getQid().toString().replace(".0",""));
        if(myCollection == null){
            String optionA = "";
            String optionB = "";
            String optionC = "";
            String optionD = "";
            String optionE = "";
            String optionF = "";
            String optionG = "";
            String optionH = "";
            if(wrongQuestion.getOptionA() != null){
                optionA = wrongQuestion.getOptionA();
            }
            if(wrongQuestion.getOptionB() != null){
                optionB = wrongQuestion.getOptionB();
            }
            if(wrongQuestion.getOptionC() != null){
                optionC = wrongQuestion.getOptionC();
            }
            if(wrongQuestion.getOptionD() != null){
                optionD = wrongQuestion.getOptionD();
            }
            if(wrongQuestion.getOptionE() != null){
                optionE = wrongQuestion.getOptionE();
            }
            if(wrongQuestion.getOptionF() != null){
                optionF = wrongQuestion.getOptionF();
            }
            if(wrongQuestion.getOptionG() != null){
                optionG = wrongQuestion.getOptionG();
            }
            if(wrongQuestion.getOptionH() != null){
                optionH = wrongQuestion.getOptionH();
            }
        }else{
            mDBOpenHelper.deleteWrongQuestion(collectionQuestion.getQid().toString().replace(".0",""));
        }
    }

    /**
     * Handles the header buttons; the collection cases go through collection(), which uses the
     * activity's own button and label fields.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.allQuestion:
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                final View layout = layoutInflater.inflate(R.layout.activity_pop_up_window,null);
                TextView rightQuestionNumber = (TextView) layout.findViewById(R.id.rightQuestionNumber);
                rightQuestionNumber.setText(String.valueOf(right));
                TextView wrongQuestionNumber = (TextView) layout.findViewById(R.id.wrongQuestionNumber);
                wrongQuestionNumber.setText(String.valueOf(wrong));
                TextView currentCount = (TextView) layout.findViewById(R.id.currentCount);
                currentCount.setText(String.valueOf(currentPage + 1));
                TextView totalQuestionNumber = (TextView) layout.findViewById(R.id.totalQuestionNumber);
                totalQuestionNumber.setText(String.valueOf(total));

                // The timer thread only posts the inflated layout to the handler after 1 ms and
                // then cancels itself, so the dialog is built on the main thread and the timer
                // thread ends.
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    public void run() {
                        allQuestionHandler.obtainMessage(0x123,0,0,layout).sendToTarget();
                        timer.cancel();
                    }};
                timer.schedule(task, 1);
                break;
            case R.id.backButton:
                // Returns to the learning screen with the same category and finishes this one, so
                // it leaves the back stack.
                Intent intent = new Intent(this,Hy_Examination_learningActivity.class);
                intent.putExtra("category",category);
                startActivity(intent);
                finish();
                break;
            case R.id.collectionButton:
                collection();
                break;
            case R.id.collectionText:
                collection();
                break;
        }
    }

    /**
     * Toggles the visible question in the collection table and reads the label text to decide. A
     * "collect" label adds the question and switches to the filled star, and any other label
     * removes it and restores the plain star. The lookup and the delete use the id string as
     * printed, with its ".0".
     */
    public void collection(){
        Question collectionQuestion = totalData.get(currentPage);
        if(collectionText.getText().equals(getString(R.string.collect))){
            Question myCollection = mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString());
            if(myCollection == null){
                Drawable drawable=getResources().getDrawable(R.drawable.ic_far_fa_cullection_star);
                collectionButton.setBackgroundDrawable(drawable);
                collectionText.setText(getString(R.string.already_collected));
                collectionText.setTextColor(Color.parseColor("#2D9DFE"));
                String optionA = "";
                String optionB = "";
                String optionC = "";
                String optionD = "";
                String optionE = "";
                String optionF = "";
                String optionG = "";
                String optionH = "";
                if(collectionQuestion.getOptionA() != null){
                    optionA = collectionQuestion.getOptionA();
                }
                if(collectionQuestion.getOptionB() != null){
                    optionB = collectionQuestion.getOptionB();
                }
                if(collectionQuestion.getOptionC() != null){
                    optionC = collectionQuestion.getOptionC();
                }
                if(collectionQuestion.getOptionD() != null){
                    optionD = collectionQuestion.getOptionD();
                }
                if(collectionQuestion.getOptionE() != null){
                    optionE = collectionQuestion.getOptionE();
                }
                if(collectionQuestion.getOptionF() != null){
                    optionF = collectionQuestion.getOptionF();
                }
                if(collectionQuestion.getOptionG() != null){
                    optionG = collectionQuestion.getOptionG();
                }
                if(collectionQuestion.getOptionH() != null){
                    optionH = collectionQuestion.getOptionH();
                }
                mDBOpenHelper.addCollectionQuestion(collectionQuestion.getQid().toString().replace(".0",""),collectionQuestion.getAnswer().toString().replace(".0",""),collectionQuestion.getExplain(),optionA,optionB,optionC,optionD,optionE,optionF,optionG,optionH,collectionQuestion.getOptionType().toString().replace(".0",""),collectionQuestion.getQuestion(),collectionQuestion.getQuestionId().toString().replace(".0",""),collectionQuestion.getCategory());
            }
            Toast.makeText(this, getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
        }else{
            Question myCollection = mDBOpenHelper.queryCollectionQuestionByQid(collectionQuestion.getQid().toString());
            if(myCollection != null){
                Drawable drawable=getResources().getDrawable(R.drawable.ic_far_fa_star);
                collectionButton.setBackgroundDrawable(drawable);
                collectionText.setText(getString(R.string.collect));
                collectionText.setTextColor(Color.parseColor("#999999"));
                mDBOpenHelper.deleteCollectionQuestion(collectionQuestion.getQid().toString());
            }
            Toast.makeText(this, getString(R.string.cancel_successfully), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there, where views may be touched.
     */
    final Handler allQuestionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x123){
                LinearLayout mtt = (LinearLayout) msg.obj;
                PredicateLayout textView = (PredicateLayout)mtt.findViewById(R.id.textQuestions);
                // One numbered circle per question, 1 to total; with total 0 the grid stays empty.
                for(int i = 0;i < total;i++){
                    TextView button = new TextView(RandomPracticeActivity.this);
                    button.setText(String.valueOf(i + 1));
                    button.setBackgroundResource(R.drawable.button_circle_shape_question_dark);
                    button.setTextColor(Color.parseColor("#999999"));
                    textView.addView(button);
                    // The size is in pixels: each circle is 40 by 40.
                    AbsListView.LayoutParams params = new AbsListView.LayoutParams(40, 40);
                    button.setLayoutParams(params);
                }
                AlertDialog dialog = new AlertDialog.Builder(RandomPracticeActivity.this).setView(mtt).show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // A 2000-pixel-high display gives 1200.0, truncated to 1200, and the width spans
                // the whole display.
                Double d = getWindowManager().getDefaultDisplay().getHeight() * 0.6;
                params.height = new Double(d).intValue();
                params.width = getWindowManager().getDefaultDisplay().getWidth();
                dialog.getWindow().setAttributes(params);
                // The transparent window background lets the layout's own background show.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the learning screen instead of just popping, and the event is still passed
        // to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,Hy_Examination_learningActivity.class);
            intent.putExtra("category",category);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decodes an answer stored as a sum of powers of two, where each exponent names one option. It
     * takes the largest exponent, subtracts that power and recurses while more than 10 remains.
     * Since the smallest option power is 2^4 = 16, the remainder ends at 0. Example: 48 gives
     * floor(log2 48) = 5 ("5.0") with remainder 16, then 4 with remainder 0, and the sorted list
     * [4.0, 5.0] maps to A, B.
     */
    public List<String> getAnswer(String key,ArrayList answerList,String optionType){
        String reAnswer = String.valueOf(Math.floor(Math.log(Double.parseDouble(key))/Math.log(2)));
        answerList.add(reAnswer);
        Double cache = Double.parseDouble(key) - Math.pow(2,Double.parseDouble(reAnswer));
        // A remainder of 10 or less ends the recursion, so powers below 16 are never decoded.
        if (cache > 10){
            return getAnswer(String.valueOf(cache),answerList,optionType);
        }else{
            // This sort compares the exponents as numbers, so "4.0" comes before "10.0" and "11.0".
            Collections.sort(answerList, (a, b) -> Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString())));
            List<String> answerForString = new ArrayList<String>();
            for(int i = 0; i < answerList.size();i++){
                // replace turns "5.0" into "5" before parsing, and option type "2.0" becomes 2.
                answerForString.add(answerMap(Integer.parseInt(answerList.get(i).toString().replace(".0","")),Integer.parseInt(optionType.toString().replace(".0",""))));
            }
            return answerForString;
        }
    }

    /**
     * Exponents 4 to 11 map to the letters A to H. With option type 0, exponents 4 and 5 map to
     * the localized correct and wrong labels instead. Any other exponent yields null.
     */
    public String answerMap(int option,int optionType){
        String answer = null;
        if (option == 4 && optionType != 0 ){
            answer = "A";
        }else if(option == 4 && optionType == 0){
            answer = getString(R.string.correct);
        }else if(option == 5 && optionType != 0){
            answer = "B";
        }else if(option == 5 && optionType == 0){
            answer = getString(R.string.wrong);
        }else if(option == 6){
            answer = "C";
        }else if(option == 7){
            answer = "D";
        }else if(option == 8){
            answer = "E";
        }else if(option == 9){
            answer = "F";
        }else if(option == 10){
            answer = "G";
        }else if(option == 11){
            answer = "H";
        }
        return answer;
    }

    /**
     * Joins two arrays: copyOf makes a result with room for both that already holds first, and
     * arraycopy fills the tail with second, so {"A"} and {"B","C"} give {"A","B","C"}.
     */
    public static <T> String[] concat(String[] first, String[] second) {
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
