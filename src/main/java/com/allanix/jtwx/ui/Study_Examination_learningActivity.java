/*
 * Shows one course's lesson progress and practice entry points, using the category, course id,
 * sign-up id and title passed in the launching intent. Two server calls fetch progress; the first
 * fills a ListView whose items open MainActivity with the lesson as JSON, and only after the
 * previous lesson shows as completed. Each practice button fills the static QuestionList.result
 * before starting QuestionActivity, which receives only extras and so relies on that list being
 * ready. Question text loaded through DBOpenQuestion is decrypted with decryptPassword, and
 * getcollectionList flags questions whose qid is in the collection table. Sequential practice
 * keeps a per-category list in AnswerEnum, so a later visit resumes it instead of reloading.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.MainActivity;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.CollectionQuestion;
import com.allanix.jtwx.bean.Lesson;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.bean.WrongQuestion;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ToastUtil;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.inject.Inject;

public class Study_Examination_learningActivity extends Hilt_Study_Examination_learningActivity implements View.OnClickListener {
    /**
     * Sent as the "page" parameter of the course-list request; nothing in this class changes it,
     * so that request always asks for page 0.
     */
    private int page=0;
    private ImageView sequential_exercises,mock_examination,exam_sequential_exercises;
    private LinearLayout wrong_question,collection_question,random_practice_lin;
    /**
     * Filled from intent extras in onCreate and left null when there are no extras; category
     * selects the question set, courseId goes to both progress requests, signUpId is parsed as an
     * int in toexam, and questionTitle prefixes the titles passed to QuestionActivity.
     */
    private String category,signUpId,questionTitle,courseId;
    /**
     * Rebuilt from the tapped row on each list item click.
     */
    Lesson lesson=null;
    ListView listView;
    /**
     * Raw progress rows from the server; onResume replaces it with an empty list before each
     * request, so rows from earlier loads are not added again.
     */
    List<Map<String,String>> dataList;

    Button buttonView;
    /**
     * Stored as a percentage: parseListJson2 multiplies the server fraction by 100 and sets isExam
     * from it.
     */
    private Double totalProgress;
    private Boolean isExam;
    private Integer finalScores;
    /**
     * JSON content type with UTF-8 charset, in the okhttp form used for request bodies.
     */
    public static final okhttp3.MediaType FORM_CONTENT_TYPE
            = okhttp3.MediaType.parse("application/json;charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // Window features must be requested before setContentView, otherwise Android throws, so
        // this call has to stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_study_examination_training);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras every field stays null, and later string concatenation produces titles
        // starting with "null".
        if (bundle != null) {
            category = bundle.getString("category");
            courseId=bundle.getString("courseId");
            signUpId = bundle.getString("signUpId");
            questionTitle=bundle.getString("questionTitle");
        }
        sp = this.getSharedPreferences("accountInfo", 0);
        listView=(ListView)findViewById(R.id.video_in_question_ListViewShow);
        dataList = new ArrayList<>();
        // Called from the main thread in onCreate, so runOnUiThread runs the request at once,
        // before initView; onResume then requests again, so the first launch sends both calls
        // twice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestForData();
            }
        });
        this.initView();
    }

    /**
     * Hilt fills this field during super.onCreate, which is why requestForData can use it later in
     * onCreate.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    private void initView() {
        mock_examination = (ImageView) findViewById(R.id.mock_examination);
        exam_sequential_exercises = (ImageView) findViewById(R.id.exam_sequential_exercises);
        wrong_question = (LinearLayout) findViewById(R.id.wrong_question);
        collection_question = (LinearLayout) findViewById(R.id.collection_question);
        wrong_question.setOnClickListener(this);
        collection_question.setOnClickListener(this);
        mock_examination.setOnClickListener(this);
        exam_sequential_exercises.setOnClickListener(this);
        buttonView = (Button)findViewById(R.id.buttonView_examination);
        // Back button: goes to the navigation screen with tab id 0 and closes this screen.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent_main = new Intent(Study_Examination_learningActivity.this, ActivityNavigationBar.class);
                intent_main.putExtra("id", 0);
                Study_Examination_learningActivity.this.startActivity(intent_main);
                finish();
            }
        });
        random_practice_lin = (LinearLayout)findViewById(R.id.random_practice_lin);
        random_practice_lin.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list keeps the rows from this resume from being added to those of the previous
        // load.
        dataList = new ArrayList<>();
        requestForData();
    }

    @Override
    public void onClick(View v) {
        // Shared by the cases; each one that loads from DBOpenQuestion leaves the switch on
        // IOException without starting any screen.
        List<Question> result;
        // Suffix appended to questionTitle for the practice modes.
        String tip_exam_practice=getString(R.string.exam_practice_f);
        switch (v.getId()) {
            case R.id.random_practice_lin:
                // QuestionActivity reads its questions from this static list, so each case clears
                // it first to drop the previous session.
                QuestionList.result.clear();
                try {
                    // Random questions for this category in the current language; on failure
                    // QuestionList.result stays empty and nothing is launched.
                    result = new DBOpenQuestion(this).randomQuestion(category, this, getLanguageParam());
                } catch (IOException e) {
                    result = null;
                    e.printStackTrace();
                    break;
                }

                for (Question question : result) {
                    // Stored question text is encrypted; decryptPassword gives back the input
                    // unchanged when it cannot be decoded or decrypted.
                    question.setQuestion(decryptPassword(question.getQuestion()));
                    QuestionList.result.add(question);
                }

                DBOpenHelper collectionHelper = new DBOpenHelper(this);
                ArrayList<CollectionQuestion> collectionQuestions = collectionHelper.queryCollectionQuestion();
                collectionHelper.close();

                // Replaces QuestionList.result with a list in which collected questions carry the
                // collection flag.
                getcollectionList(QuestionList.result,collectionQuestions);
                Intent intenter3 = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
                intenter3.putExtra("is_exam", false);
                intenter3.putExtra("category", category);
                intenter3.putExtra("questionTitle",  questionTitle+tip_exam_practice);
                startActivity(intenter3);
                break;

            case R.id.wrong_question:
                // Wrong answers come from the local table and are copied field by field into
                // Question objects; their text is not passed through decryptPassword here.
                QuestionList.result.clear();
                Intent intenter1 = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
                DBOpenHelper dreHelper1 = new DBOpenHelper(this);
                List<WrongQuestion> queryWrongQuestion = dreHelper1.queryWrongQuestion();
                dreHelper1.close();
                for (int i = 0; i < queryWrongQuestion.size(); i++) {
                    Question question = new Question();
                    question.setQid(queryWrongQuestion.get(i).getQid());
                    question.setAnswer(queryWrongQuestion.get(i).getAnswer());
                    question.setExplain(queryWrongQuestion.get(i).getExplains());
                    question.setMediaType(queryWrongQuestion.get(i).getMediaType());
                    question.setOptionA(queryWrongQuestion.get(i).getOptionA());
                    question.setOptionB(queryWrongQuestion.get(i).getOptionB());
                    question.setOptionC(queryWrongQuestion.get(i).getOptionC());
                    question.setOptionD(queryWrongQuestion.get(i).getOptionD());
                    question.setOptionE(queryWrongQuestion.get(i).getOptionE());
                    question.setOptionF(queryWrongQuestion.get(i).getOptionF());
                    question.setOptionG(queryWrongQuestion.get(i).getOptionG());
                    question.setOptionH(queryWrongQuestion.get(i).getOptionH());
                    question.setOptionType(queryWrongQuestion.get(i).getOptionType());
                    question.setQuestion(queryWrongQuestion.get(i).getQuestion());
                    question.setQuestionId(queryWrongQuestion.get(i).getQuestionId());
                    question.setCategory(queryWrongQuestion.get(i).getCategory());
                    QuestionList.result.add(question);
                }
                intenter1.putExtra("is_exam", false);
                intenter1.putExtra("category", category);
                intenter1.putExtra("questionTitle", questionTitle+getString(R.string.wrong_exercises));
                startActivity(intenter1);
                break;
            case R.id.collection_question:
                // Every question here comes from the collection table, so each is flagged as
                // collected directly and getcollectionList is not needed.
                QuestionList.result.clear();
                Intent intenter2 = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
                DBOpenHelper dreHelper = new DBOpenHelper(this);
                List<CollectionQuestion> queryCollectionQuestion = dreHelper.queryCollectionQuestion();
                dreHelper.close();
                for (int i = 0; i < queryCollectionQuestion.size(); i++) {
                    Question question = new Question();
                    question.setQid(queryCollectionQuestion.get(i).getQid());
                    question.setAnswer(queryCollectionQuestion.get(i).getAnswer());
                    question.setExplain(queryCollectionQuestion.get(i).getExplains());
                    question.setMediaType(queryCollectionQuestion.get(i).getMediaType());
                    question.setOptionA(queryCollectionQuestion.get(i).getOptionA());
                    question.setOptionB(queryCollectionQuestion.get(i).getOptionB());
                    question.setOptionC(queryCollectionQuestion.get(i).getOptionC());
                    question.setOptionD(queryCollectionQuestion.get(i).getOptionD());
                    question.setOptionE(queryCollectionQuestion.get(i).getOptionE());
                    question.setOptionF(queryCollectionQuestion.get(i).getOptionF());
                    question.setOptionG(queryCollectionQuestion.get(i).getOptionG());
                    question.setOptionH(queryCollectionQuestion.get(i).getOptionH());
                    question.setOptionType(queryCollectionQuestion.get(i).getOptionType());
                    question.setQuestion(queryCollectionQuestion.get(i).getQuestion());
                    question.setQuestionId(queryCollectionQuestion.get(i).getQuestionId());
                    question.setCategory(queryCollectionQuestion.get(i).getCategory());
                    question.setCollectionQuestion(true);
                    QuestionList.result.add(question);
                }
                intenter2.putExtra("is_exam", false);
                intenter2.putExtra("category", category);
                intenter2.putExtra("questionTitle",  questionTitle+getString(R.string.collect_exercises));
                startActivity(intenter2);
                break;
            case R.id.mock_examination:
                // Mock exam: sets is_exam to true and, unlike the practice modes, passes no title
                // and does not mark collected questions.
                QuestionList.result.clear();
                Intent intent = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
                try {
                    result = new DBOpenQuestion(this).mockQuestion(category, this, getLanguageParam());
                } catch (IOException e) {
                    result = null;
                    e.printStackTrace();
                    break;
                }
                for (Question question : result) {
                    question.setQuestion(decryptPassword(question.getQuestion()));
                    QuestionList.result.add(question);
                }
               intent.putExtra("is_exam", true);
               intent.putExtra("category", category);
                startActivity(intent);
                break;
            case  R.id.exam_sequential_exercises:
                QuestionList.result.clear();
                // Per-category list kept by AnswerEnum; null or empty means this category has not
                // been practised in sequence yet.
                QuestionList.exerciseResult = AnswerEnum.getQuestionList(this.category);
                if (QuestionList.exerciseResult == null || QuestionList.exerciseResult.size() <= 0) {
                    //首次进入
                    try {
                        // First visit: load the full ordered set, decrypt each question and store
                        // it both in the AnswerEnum list, so later visits can resume, and in the
                        // list for this session.
                        result = new DBOpenQuestion(this).queryQuestion(this.category, this, getLanguageParam());
                    } catch (IOException e) {
                        result = null;
                        e.printStackTrace();
                        break;
                    }
                    for (Question question : result) {
                        question.setQuestion(decryptPassword(question.getQuestion()));
                        AnswerEnum.getQuestionList(this.category).add(question);
                        QuestionList.result.add(question);
                    }
                    DBOpenHelper collectionHelper1 = new DBOpenHelper(this);
                    ArrayList<CollectionQuestion> collections = collectionHelper1.queryCollectionQuestion();
                    collectionHelper1.close();
                    getcollectionList(QuestionList.result,collections);
                    Intent intent3 = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
                    intent3.putExtra("is_exam", false);
                    intent3.putExtra("category", this.category);
                    intent3.putExtra("questionTitle",  questionTitle+tip_exam_practice);
                    intent3.putExtra("is_specialaction", true);
                    startActivity(intent3);
                    break;
                }

                // Counts questions marked as finished, whether or not the answer was right; for
                // example, 30 finished out of 50 skips the dialog and resumes, while 50 of 50 asks
                // whether to start again.
                int rightCount = 0;
                for (Question question : QuestionList.exerciseResult) {
                    if (question.isFinishAnswer()) {
                        rightCount++;
                    }
                    // The resumed session reuses the same Question objects, so their finished
                    // state carries into QuestionActivity.
                    QuestionList.result.add(question);
                }
                // Every question is finished, so the user is asked to restart instead of reopening
                // a completed set.
                if (QuestionList.exerciseResult.size() == rightCount) {

                    new AlertDialog.Builder(this).setTitle(getString(R.string.reminder)).setMessage(getString(R.string.re_answer_tips))
                            .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int paramAnonymous2Int) {
                                    // Restart: clears the session list, the saved sequence and the
                                    // saved page for this category, then loads and decrypts the
                                    // set again as on a first visit.
                                    QuestionList.result.clear();
                                    QuestionList.exerciseResult.clear();
                                    AnswerEnum.getHistoryPage(Study_Examination_learningActivity.this.category).clear();
                                    List<Question> results = null;
                                    try {
                                        results = new DBOpenQuestion(Study_Examination_learningActivity.this).queryQuestion(Study_Examination_learningActivity.this.category,Study_Examination_learningActivity.this, getLanguageParam());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // On a load error the lists stay cleared and nothing is
                                        // started, so the next tap takes the first-visit path.
                                        return;
                                    }
                                    for (Question question : results) {
                                        question.setQuestion(decryptPassword(question.getQuestion()));
                                        AnswerEnum.getQuestionList(Study_Examination_learningActivity.this.category).add(question);
                                        QuestionList.result.add(question);
                                    }
                                    DBOpenHelper collectionHelper2 = new DBOpenHelper(Study_Examination_learningActivity.this);
                                    ArrayList<CollectionQuestion> collections = collectionHelper2.queryCollectionQuestion();
                                    collectionHelper2.close();

                                    getcollectionList(QuestionList.result,collections);

                                    Intent intent_main_to_exercises = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
                                    intent_main_to_exercises.putExtra("is_exam", false);
                                    intent_main_to_exercises.putExtra("category", Study_Examination_learningActivity.this.category);
                                    CourseType bundleCourseType = CourseType.convertWithBundleCategory(Study_Examination_learningActivity.this.category);
                                    // The extra is the enum name, or null when the category maps
                                    // to no CourseType.
                                    intent_main_to_exercises.putExtra("courseType", bundleCourseType == null ? bundleCourseType : bundleCourseType.name());
                                    intent_main_to_exercises.putExtra("questionTitle",  questionTitle+tip_exam_practice);
                                    intent_main_to_exercises.putExtra("is_specialaction", true);
                                    Study_Examination_learningActivity.this.startActivity(intent_main_to_exercises);
                                }
                            })
                            .setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                // Close only dismisses; QuestionList.result keeps the questions
                                // copied above until the next button clears it.
                                public void onClick(DialogInterface paramAnonymous2DialogInterface, int paramAnonymous2Int) {
                                    paramAnonymous2DialogInterface.dismiss();
                                }
                            }).create().show();
                    break;

                }else {
                    // Not all finished: mark collected questions and resume the saved sequence.
                    DBOpenHelper collectionHelper3 = new DBOpenHelper(this);
                    ArrayList<CollectionQuestion> collections = collectionHelper3.queryCollectionQuestion();
                    collectionHelper3.close();
                    getcollectionList(QuestionList.result,collections);
                    Intent intent3 = new Intent(this, QuestionActivity.class);
                    intent3.putExtra("is_exam", false);
                    intent3.putExtra("category", category);
                    intent3.putExtra("questionTitle", questionTitle+tip_exam_practice);
                    intent3.putExtra("is_specialaction", true);
                    this.startActivity(intent3);
                }
                break;

        }
    }
    /**
     * Works on the static QuestionList.result and replaces it with a new list in the same order,
     * setting the collection flag on each question whose qid matches a collection qid. For
     * example, qids 3 and 7 with collection qid 7 flag only 7. The flag is set on the existing
     * objects, so other lists holding them, such as the AnswerEnum sequence, see it too.
     */
    public static void getcollectionList(List<Question> questions,List<CollectionQuestion> collections){
        // Streams need API 24 (N); the loop branch below gives the same result on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            QuestionList.result = QuestionList.result.stream().map(question -> {
                // The first matching collection entry flags the question; a question with no match
                // is passed through unchanged by orElse.
                return collections.stream().filter(question2 -> question.getQid().equals(question2.getQid().intValue())).findFirst().map(question1 -> {
                    question.setCollectionQuestion(true);
                    return question;
                }).orElse(question);
            }).collect(Collectors.toList());

        }else {
            List<Question> list = new ArrayList<>();
            for (Question questionsListBean1 : QuestionList.result) {
                for (CollectionQuestion collection1 : collections) {
                    // Question qid is compared by equals with the collection qid taken as an int,
                    // so both must hold the same number in a compatible boxed type.
                    if (questionsListBean1.getQid().equals(collection1.getQid().intValue())) {
                        questionsListBean1.setCollectionQuestion(true);
                    }
                }
                list.add(questionsListBean1);
            }
            QuestionList.result = list;
        }

    }
    /**
     * DES with the provider's default mode and padding; DESKeySpec uses the first 8 key bytes. The
     * ciphertext is Base64-encoded with DEFAULT flags, which add line breaks, and any error
     * returns the input unchanged.
     */
    private static String encryptPassword(String password){
        try{
            //创建秘钥
            DESKeySpec deSkeySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey key = factory.generateSecret(deSkeySpec);
            //加密,单次
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return android.util.Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")),android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }
    /**
     * Reverses encryptPassword: Base64-decode, DES-decrypt with the same key, and build a String
     * with the platform default charset. Any failure, such as invalid Base64 or bad padding, is
     * printed and the input comes back as it was, so callers never get null from an exception.
     */
    public static String decryptPassword(String password) {
        try{
            //创建秘钥
            DESKeySpec deSkeySpec = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"));
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey key = factory.generateSecret(deSkeySpec);
            byte[] deCoderText = Base64.decode(password, android.util.Base64.DEFAULT);
            //解密
            Cipher cipher2 = Cipher.getInstance("DES");
            cipher2.init(Cipher.DECRYPT_MODE,key);
            byte[] decryptPlainText =  cipher2.doFinal(deCoderText);
            return new String(decryptPlainText);
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }

    /**
     * Exam launch like the mock exam, but adds the is_safeWeixianpinExam flag and the sign-up id;
     * Integer.parseInt throws NumberFormatException when signUpId is null or not numeric.
     */
    private void toexam() {

        //进入考试
        QuestionList.result.clear();
        Intent intent = new Intent(Study_Examination_learningActivity.this, QuestionActivity.class);
        List<Question> result;
        try {
            result = new DBOpenQuestion(this).mockQuestion(category, this, getLanguageParam());
        } catch (IOException e) {
            result = null;
            e.printStackTrace();
        }
        for (Question question : result) {
            question.setQuestion(decryptPassword(question.getQuestion()));
            QuestionList.result.add(question);
        }
        intent.putExtra("is_exam", true);
        intent.putExtra("is_safeWeixianpinExam", true);
        intent.putExtra("category", category);
        intent.putExtra("signUpId", Integer.parseInt(signUpId));
        startActivity(intent);
    }
    /**
     * http请求
     */
    private void requestForData(){
        //http访问
        String url=Constant.BASEURL + "/progress/allByCourse";
        // Both requests use the token of the first stored user; with no stored user, get(0) throws
        // IndexOutOfBoundsException.
        Map<String,Object> parmas = new HashMap<>();
        ArrayList<User> mUserData = mDBOpenHelper.getUserData();
        User user = mUserData.get(0);
        parmas.put("courseId",courseId);
        parmas.put("token",user.getToken());
        // The first response, progress for every lesson of the course, builds the visible list; a
        // null response shows a toast and leaves the list as it was.
        RestResult result = HttpNet.postMapRequest(parmas, url);
        if(result!=null){
            parseListJson(result);
        }else {
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }


        // Second request: the first 10 course progress rows, used for total progress, final score
        // and exam eligibility.
        String url1 = Constant.BASEURL + "/progress/getCourseList";
        Map<String,Object> parmas1 = new HashMap<>();
        parmas1.put("page", page);
        parmas1.put("rows",10);
        mDBOpenHelper.getUserData();
        User user1 = mUserData.get(0);
        parmas1.put("courseId",courseId);
        parmas1.put("token",user.getToken());
        RestResult mResult1 = HttpNet.postMapRequest(parmas1, url1);
        if(mResult1!=null){
            parseListJson2(mResult1);


        }else {
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }

    }
    /**
     * 解析Json数据，并添加到ListView显示。
     */
    private void parseListJson(RestResult result){
        // Language chosen in the app; a null value falls back to the value checked below, so
        // lesson names and URLs come from the first branch.
        String language = JtwxApplication.getInstance().getLanguage();


        // Gson parses untyped JSON into LinkedTreeMap objects with numbers as Double, which is why
        // the comparisons and casts below use Double.
        dataList.addAll((ArrayList<Map<String, String>>)result.getData());
        String finishState = getString(R.string.completed);
        String noStartState= getString(R.string.not_started);
        //创建保存每个item内容的map组成的列表
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        for (Map data:dataList) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            // 100.0 shows the completed text and 0.0 the not-started text; any other value is
            // rounded half up to two places with a percent sign.
            if(data.get("progress").equals(100.0)){
                item.put("progress",finishState);
                item.put("empty",finishState);

            }else if (data.get("progress").equals(0.0)){
                item.put("progress",noStartState);
                item.put("empty","");

            } else {
                // BigDecimal(double) keeps the exact binary value, so 33.3333 gives "33.33%", but
                // 12.345, stored as 12.34499..., rounds to "12.34%".
                BigDecimal b = new BigDecimal(((Double) data.get("progress")).doubleValue());
                double p5 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                item.put("progress",p5+"%");
                item.put("empty","");
            }
            // Lesson details are a nested map; name and url come from the plain fields or the
            // uyghur-prefixed ones, depending on language.
            LinkedTreeMap lMap=(LinkedTreeMap)data.get("lesson");
            if (language==null){
                language="汉语";
            }
            if(language.equals("汉语")){
                item.put("name",lMap.get("name"));
                item.put("url",lMap.get("url"));

            }else{
                item.put("name",lMap.get("uyghurName"));
                item.put("url",lMap.get("uyghurUrl"));
            }
            // Ids arrive as Double and are turned into whole-number strings, 12.0 becoming "12"; a
            // missing value becomes "0".
            item.put("lid",data.get("lid")==null?"0":String.valueOf(((Double)data.get("lid")).longValue()));
            item.put("pid",data.get("pid")==null?"0":String.valueOf(((Double)data.get("pid")).longValue()));
            item.put("realProgress",data.get("realProgress")==null?"0":String.valueOf(((Double)data.get("realProgress")).longValue()));
            list.add(item);
        }
        JtwxApplication instance = JtwxApplication.getInstance();
        // The built rows are also stored on the application instance through setLst.
        instance.setLst(list);
        //创建SimpleAdapter
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.activity_online_training_list, new String[]{"name",
                "progress","url","lid"}, new int[]{R.id.course_name, R.id.isFinish});
        // SimpleAdapter binds one key per view id, so only name and progress are shown; url and
        // lid have no matching view.
        listView.setAdapter(adapter);
        /*在线课程学习,跳转到MainActivity*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果progress不为已完成，弹出提醒
                if (position>=1) {
                    if (!getString(R.string.completed).equals(((Map) listView.getItemAtPosition(position - 1)).get("progress"))) {
                        Toast.makeText(Study_Examination_learningActivity.this, getString(R.string.please_study_in_order), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                Map item = (Map) listView.getItemAtPosition(position);
                String name = item.get("name").toString();
                String url = item.get("url").toString();
                String lid = item.get("lid").toString();
                String pid = item.get("pid").toString();
                String realProgress = item.get("realProgress").toString();
                // Row values are kept in the lesson field and also sent to MainActivity as a JSON
                // map in the "lesson" extra.
                lesson = new Lesson(lid,name,url,String.valueOf(courseId),pid,realProgress,"");
                Map<String, String> value = new HashMap<>();
                value.put("courseId",courseId);
                value.put("lid",lid);
                value.put("name",name);
                value.put("url",url);
                value.put("pid",pid);
                value.put("realProgress",realProgress);
                value.put("pid",pid);

                Intent intent_main=new Intent(Study_Examination_learningActivity.this,MainActivity.class);
                // The course type comes from the category, or else from the numeric course id;
                // Integer.valueOf throws on a non-numeric id.
                CourseType bundleCourseType = CourseType.convertWithBundleCategory(Study_Examination_learningActivity.this.category);
                if (bundleCourseType==null&&courseId!=null){
                    bundleCourseType = CourseType.convertContinuingEducationCourseTypeWithCourseId(Integer.valueOf(courseId));
                }
                intent_main.putExtra("courseType", bundleCourseType == null ? bundleCourseType : bundleCourseType.name());
                Gson gson = new Gson();
                String s = gson.toJson(value);
                intent_main.putExtra("lesson",s);
                Study_Examination_learningActivity.this.startActivity(intent_main);

            }
        });

    }

    private void parseListJson2(RestResult result){
        // Status 500 only shows a toast, leaving totalProgress, finalScores and isExam as they
        // were.
        if(result.getStatus()==500){
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }else{
            Map<String,Object> data = (Map<String, Object>) result.getData();
            // These rows are appended after parseListJson has built the adapter list, so they are
            // not part of the rows shown.
            dataList.addAll((ArrayList<Map<String, String>>)data.get("progressList"));
            Double totalProgress=(Double)data.get("totalProgress");
            Double finalScores=(Double) data.get("finalScores");
            if(finalScores!=null){
                // The score is truncated to an int, so 87.9 becomes 87.
                this.finalScores=finalScores.intValue();
            }
            if(totalProgress!=null){
                // Server fraction becomes a percentage: 0.75 gives 75.0 and isExam false; 1.0
                // gives 100.0 and isExam true. A null value keeps the earlier total, and if none
                // was ever set, isExam is false.
                this.totalProgress = totalProgress*100;
            }
            if(this.totalProgress!=null&&this.totalProgress>=100.0){
                isExam=true;
            }else{
                isExam=false;
            }


        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key goes to the navigation screen with tab id 0 and closes this one; the event is
        // still passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, ActivityNavigationBar.class);
            intent.putExtra("id",0);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
