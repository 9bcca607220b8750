/*
 * Shows a course's lessons with each one's progress and opens practice sessions for the course's
 * question bank. On create and on resume it posts the course id and the stored user's token to the
 * progress endpoint, then turns the returned rows into list items. The first lesson always opens;
 * later ones open only after the row above is completed. Each practice button fills the shared
 * static QuestionList.result from the local database and starts QuestionActivity with category,
 * title and mode extras. Question-bank text is decrypted in place, while saved and wrong-answer
 * records are copied into Question objects.
 */
package com.allanix.jtwx.ui;

import com.allanix.jtwx.utils.Constant;
import android.content.Context;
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

import okhttp3.MediaType;

// 继续教育
public class Hy_Examination_learningActivity extends Hilt_Hy_Examination_learningActivity implements View.OnClickListener {
    /**
     * Category key from the launching intent's extras, or null without extras. It picks which
     * questions load and the course type, and is passed to every QuestionActivity start.
     */
    private String category;
    /**
     * Course id from extras. It is sent as the progress request's courseId and, when the category
     * maps to no course type, parsed with Integer.valueOf to find one.
     */
    private String courseId;
    /**
     * Title prefix from extras; each practice mode appends its own label, e.g. this title plus the
     * exam-practice string.
     */
    private String questionTitle;
    /**
     * Raw progress rows from the server. parseListJson appends to this list, so it must be
     * replaced before each new request or the rows would repeat.
     */
    List<Map<String, String>> dataList;
    ListView listView;
    private ImageView sequential_exercises, mock_examination, special_exercises;
    private LinearLayout wrong_question, collection_question, random_practice_lin;
    Button buttonView;
    /**
     * Lesson built from the last list item the user was allowed to open.
     */
    Lesson lesson = null;

    /**
     * Injected helper used here only to read stored user data; the click handlers open and close
     * their own DBOpenHelper instances.
     */
    @Inject
    DBOpenHelper mDBOpenHelper;

    /**
     * JSON media type with UTF-8 charset for request bodies.
     */
    public static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/json;charset=utf-8");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_examination_training);
        // Extras are optional; without them category, courseId and questionTitle stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            category = bundle.getString("category");
            courseId = bundle.getString("courseId");
            questionTitle = bundle.getString("questionTitle");
        }
        sp = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.video_in_question_ListViewShow);
        dataList = new ArrayList<Map<String, String>>();

        // runOnUiThread runs the action at once when called on the UI thread, as in onCreate, so
        // the progress request happens before initView wires the buttons.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestForData();
            }
        });
        initView();
    }

    private void initView() {
        sequential_exercises = (ImageView) findViewById(R.id.sequential_exercises);
        mock_examination = (ImageView) findViewById(R.id.mock_examination);
        special_exercises = (ImageView) findViewById(R.id.special_exercises);
        wrong_question = (LinearLayout) findViewById(R.id.wrong_question);
        wrong_question.setOnClickListener(this);
        collection_question = (LinearLayout) findViewById(R.id.collection_question);
        collection_question.setOnClickListener(this);
        sequential_exercises.setOnClickListener(this);
        mock_examination.setOnClickListener(this);
        special_exercises.setOnClickListener(this);
        buttonView = (Button) findViewById(R.id.buttonView_examination);
        // Leaves this screen for the navigation screen, passing id 0.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent it = new Intent(Hy_Examination_learningActivity.this,ActivityNavigationBar.class);
                it.putExtra("id",0);
                startActivity(it);
                finish();
            }
        });
        random_practice_lin = (LinearLayout) findViewById(R.id.random_practice_lin);
        random_practice_lin.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh list before each request keeps parseListJson's addAll from adding the new rows
        // to the ones already there.
        dataList = new ArrayList<Map<String, String>>();
        requestForData();
    }

    @Override
    public void onClick(View v) {
        List<Question> question = null;
        List<CollectionQuestion> collectionQuestionList;
        List<WrongQuestion> wrongQuestionList;
        Intent it;
        DBOpenHelper db;
        // Exam-practice label appended to the title for random, sequential and special practice.
        String ponTxt = getString(R.string.exam_practice);
        switch (v.getId()) {
            //收藏题
            case R.id.collection_question:
                // QuestionList.result is shared static state that QuestionActivity reads, so every
                // branch clears it before filling it.
                QuestionList.result.clear();
                it = new Intent(this, QuestionActivity.class);
                // A new helper for each click, closed right after the query.
                db = new DBOpenHelper(this);
                collectionQuestionList = db.queryCollectionQuestion();
                db.close();
                // Copies each saved record field by field into a Question and flags it as
                // collected.
                for (int i = 0; i < collectionQuestionList.size(); i++) {
                    Question question1 = new Question();
                    question1.setQid(collectionQuestionList.get(i).getQid());
                    question1.setAnswer(collectionQuestionList.get(i).getAnswer());
                    question1.setExplain(collectionQuestionList.get(i).getExplains());
                    question1.setMediaType(collectionQuestionList.get(i).getMediaType());
                    question1.setOptionA(collectionQuestionList.get(i).getOptionA());
                    question1.setOptionB(collectionQuestionList.get(i).getOptionB());
                    question1.setOptionC(collectionQuestionList.get(i).getOptionC());
                    question1.setOptionD(collectionQuestionList.get(i).getOptionD());
                    question1.setOptionE(collectionQuestionList.get(i).getOptionE());
                    question1.setOptionF(collectionQuestionList.get(i).getOptionF());
                    question1.setOptionG(collectionQuestionList.get(i).getOptionG());
                    question1.setOptionH(collectionQuestionList.get(i).getOptionH());
                    question1.setOptionType(collectionQuestionList.get(i).getOptionType());
                    question1.setQuestion(collectionQuestionList.get(i).getQuestion());
                    question1.setQuestionId(collectionQuestionList.get(i).getQuestionId());
                    question1.setCategory(collectionQuestionList.get(i).getCategory());
                    question1.setCollectionQuestion(true);
                    QuestionList.result.add(question1);
                }
                it.putExtra("is_exam", false);
                it.putExtra("category", category);
                it.putExtra("questionTitle", questionTitle + getString(R.string.collect_exercises));
                startActivity(it);
                break;

            //模拟考试
            case R.id.mock_examination:
                QuestionList.result.clear();
                it = new Intent(this, QuestionActivity.class);
                // If loading throws IOException, the handler returns without starting
                // QuestionActivity and leaves result empty.
                try {
                    question = new DBOpenQuestion(this).mockQuestion(category, this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Question text is stored encrypted; decryptPassword replaces it in place and
                // falls back to the stored text if decryption fails.
                for (Question q : question) {
                    String psw = decryptPassword(q.getQuestion());
                    q.setQuestion(psw);
                    QuestionList.result.add(q);
                }
                // is_exam is true here and for special practice; the other modes pass false.
                it.putExtra("is_exam", true);
                it.putExtra("category", category);
                startActivity(it);
                break;

            //随机练习
            case R.id.random_practice_lin:
                QuestionList.result.clear();
                try {
                    question = new DBOpenQuestion(this).randomQuestion(category, this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                for (Question q : question) {
                    String psw = decryptPassword(q.getQuestion());
                    q.setQuestion(psw);
                    QuestionList.result.add(q);
                }
                // Flags the random questions that are also in the saved collection before opening
                // them.
                DBOpenHelper dbs = new DBOpenHelper(this);
                ArrayList<CollectionQuestion> coll = dbs.queryCollectionQuestion();
                dbs.close();
                getcollectionList(QuestionList.result, coll);
                it = new Intent(this, QuestionActivity.class);
                it.putExtra("is_exam", false);
                it.putExtra("category", category);
                it.putExtra("questionTitle", questionTitle + ponTxt);
                startActivity(it);
                break;

            //顺序练习
            case R.id.sequential_exercises:
                QuestionList.result.clear();
                // Sequential progress is kept per category through AnswerEnum; a null or empty
                // list means this category has not been started.
                QuestionList.exerciseResult = AnswerEnum.getQuestionList(category);
                //判断是否第一次点击顺序练习
                if (QuestionList.exerciseResult == null || QuestionList.exerciseResult.size() <= 0) {
                    it = new Intent(this, QuestionActivity.class);
                    try {
                        question = new DBOpenQuestion(this).queryQuestion(category, this, getLanguageParam());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // Each question is also appended to the AnswerEnum list for this category, the
                    // same source the check above reads on the next click.
                    for (Question q : question) {
                        String psw = decryptPassword(q.getQuestion());
                        q.setQuestion(psw);
                        AnswerEnum.getQuestionList(category).add(q);
                        QuestionList.result.add(q);
                    }
                    DBOpenHelper db1 = new DBOpenHelper(this);
                    ArrayList<CollectionQuestion> colls = db1.queryCollectionQuestion();
                    db1.close();
                    getcollectionList(QuestionList.result, colls);
                    it.putExtra("is_exam", false);
                    it.putExtra("category", category);
                    it.putExtra("questionTitle", questionTitle + ponTxt);
                    // is_specialaction is passed only by the sequential-practice paths.
                    it.putExtra("is_specialaction", true);
                    startActivity(it);
                } else {
                    // Counts answered questions while copying the saved sequence into result. For
                    // example, 40 answered out of 40 opens the restart dialog, and 39 of 40
                    // resumes where the user left off.
                    int i = 0;
                    for (Question q : QuestionList.exerciseResult){
                        if (q.isFinishAnswer()) {
                            i++;
                        }
                        QuestionList.result.add(q);
                    }
                    //判断是否已经全部练习完毕
                    if (QuestionList.exerciseResult.size() == i) {
                        // Confirm wipes the saved sequence and history page for this category and
                        // reloads the questions from the start; close only dismisses the dialog.
                        new AlertDialog.Builder(this).setTitle(getString(R.string.reminder))
                                .setMessage(getString(R.string.re_answer_tips))
                                .setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        QuestionList.result.clear();
                                        QuestionList.exerciseResult.clear();
                                        AnswerEnum.getHistoryPage(category).clear();
                                        List<Question> question = null;
                                        try {
                                            question = new DBOpenQuestion(Hy_Examination_learningActivity.this).queryQuestion(category, Hy_Examination_learningActivity.this, getLanguageParam());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                        for (Question q : question) {
                                            String psw = decryptPassword(q.getQuestion());
                                            q.setQuestion(psw);
                                            AnswerEnum.getQuestionList(category).add(q);
                                            QuestionList.result.add(q);
                                        }
                                        DBOpenHelper db1 = new DBOpenHelper(Hy_Examination_learningActivity.this);
                                        ArrayList<CollectionQuestion> colls = db1.queryCollectionQuestion();
                                        db1.close();
                                        getcollectionList(QuestionList.result, colls);
                                        Intent it = new Intent(Hy_Examination_learningActivity.this, QuestionActivity.class);
                                        it.putExtra("is_exam", false);
                                        it.putExtra("category", category);
                                        // Unlike the other branches, this path also passes the
                                        // course type's name, or null when the category maps to
                                        // none.
                                        CourseType bundleType = CourseType.convertWithBundleCategory(category);
                                        it.putExtra("courseType", bundleType != null ? bundleType.name() : bundleType);
                                        it.putExtra("questionTitle", questionTitle + ponTxt);
                                        it.putExtra("is_specialaction", true);
                                        startActivity(it);
                                    }
                                }).setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    } else {
                        // Resumes the saved sequence, with saved questions flagged again against
                        // the current collection.
                        DBOpenHelper db1 = new DBOpenHelper(this);
                        ArrayList<CollectionQuestion> colls = db1.queryCollectionQuestion();
                        db1.close();
                        getcollectionList(QuestionList.result, colls);
                        it = new Intent(this, QuestionActivity.class);
                        it.putExtra("is_exam", false);
                        it.putExtra("category", category);
                        it.putExtra("questionTitle", questionTitle + ponTxt);
                        it.putExtra("is_specialaction", true);
                        startActivity(it);
                    }
                }
                break;

            //专项练习
            case R.id.special_exercises:
                QuestionList.result.clear();
                it = new Intent(this, QuestionActivity.class);
                try {
                    // Same load-and-decrypt flow as mock exam, using the special question set and
                    // adding a title.
                    question = new DBOpenQuestion(this).specialQuestion(category, this, getLanguageParam());
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                for (Question q : question) {
                    String psw = decryptPassword(q.getQuestion());
                    q.setQuestion(psw);
                    QuestionList.result.add(q);
                }
                it.putExtra("is_exam", true);
                it.putExtra("category", category);
                it.putExtra("questionTitle", questionTitle + ponTxt);
                startActivity(it);
                break;

            //错题
            case R.id.wrong_question:
                // Same conversion as the collection branch, but these questions are not flagged as
                // collected.
                QuestionList.result.clear();
                it = new Intent(this, QuestionActivity.class);
                db = new DBOpenHelper(this);
                wrongQuestionList = db.queryWrongQuestion();
                db.close();
                //将错题记录转换为题目
                for (int i = 0; i < wrongQuestionList.size(); i++) {
                    Question question1 = new Question();
                    question1.setQid(wrongQuestionList.get(i).getQid());
                    question1.setAnswer(wrongQuestionList.get(i).getAnswer());
                    question1.setExplain(wrongQuestionList.get(i).getExplains());
                    question1.setMediaType(wrongQuestionList.get(i).getMediaType());
                    question1.setOptionA(wrongQuestionList.get(i).getOptionA());
                    question1.setOptionB(wrongQuestionList.get(i).getOptionB());
                    question1.setOptionC(wrongQuestionList.get(i).getOptionC());
                    question1.setOptionD(wrongQuestionList.get(i).getOptionD());
                    question1.setOptionE(wrongQuestionList.get(i).getOptionE());
                    question1.setOptionF(wrongQuestionList.get(i).getOptionF());
                    question1.setOptionG(wrongQuestionList.get(i).getOptionG());
                    question1.setOptionH(wrongQuestionList.get(i).getOptionH());
                    question1.setOptionType(wrongQuestionList.get(i).getOptionType());
                    question1.setQuestion(wrongQuestionList.get(i).getQuestion());
                    question1.setQuestionId(wrongQuestionList.get(i).getQuestionId());
                    question1.setCategory(wrongQuestionList.get(i).getCategory());
                    QuestionList.result.add(question1);
                }
                it.putExtra("is_exam", false);
                it.putExtra("category", category);
                it.putExtra("questionTitle", questionTitle + getString(R.string.wrong_exercises));
                startActivity(it);
                break;
        }
    }

    /**
     * Sets the collected flag on each question in QuestionList.result whose qid equals a
     * collection record's qid, then replaces QuestionList.result with a new list in the same
     * order. For example, result qids 3 and 7 with one record of qid 7 flags only the second.
     * Questions without a match keep their current flag.
     */
    public static void getcollectionList(List<Question> questions, List<CollectionQuestion> coll) {
        // Streams need API 24, so older devices use the nested loop, which reaches the same
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            QuestionList.result = QuestionList.result.stream().map(res -> coll.stream()
                            .filter(f -> res.getQid().equals(f.getQid().intValue()))
                            .findFirst()
                            .map(m -> {
                                res.setCollectionQuestion(true);
                                return res;
                            })
                            .orElse(res))
                    .collect(Collectors.toList());

        } else {
            List<Question> list = new ArrayList<>();
            for (Question q : QuestionList.result) {
                for (CollectionQuestion colls : coll) {
                    // intValue makes the record's qid an int, which equals boxes to Integer for
                    // the comparison with the question's qid.
                    if (q.getQid().equals(colls.getQid().intValue())) {
                        q.setCollectionQuestion(true);
                    }
                }
                list.add(q);
            }
            QuestionList.result = list;
        }
    }

    /**
     * 密码加密
     */
    private static String encryptPassword(String password) {
        // Encrypts with DES under a key built from the fixed string, of which DESKeySpec uses the
        // first 8 bytes, and returns Base64 text. Any exception returns the input unchanged.
        try {
            DESKeySpec desKey = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"));
            SecretKeyFactory securekeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = securekeyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, securekey);
            // Base64.DEFAULT inserts line breaks into the output, and the decode in
            // decryptPassword accepts them.
            return Base64.encodeToString(cipher.doFinal(password.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }

    /**
     * 密码解密
     */
    public static String decryptPassword(String password) {
        // Reverses encryptPassword: it Base64-decodes, decrypts with the same key and cipher, and
        // builds a String in the platform default charset. Any failure, such as text that is not
        // Base64 or does not decrypt, returns the input as it was, so plain text passes through.
        try {
            DESKeySpec desKey = new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes("UTF-8"));
            SecretKeyFactory securekeyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = securekeyFactory.generateSecret(desKey);
            byte[] buffByte = Base64.decode(password, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, securekey);
            byte[] decryptedData = cipher.doFinal(buffByte);
            return new String(decryptedData);
        } catch (Exception e) {
            e.printStackTrace();
            return password;
        }
    }

    private void requestForData() {
        Map<String, Object> map = new HashMap<>();
        // Needs at least one stored user, since an empty list makes get(0) throw; the first user's
        // token authenticates the request.
        List<User> data = mDBOpenHelper.getUserData();
        User ui = data.get(0);
        map.put("courseId", courseId);
        map.put("token", ui.getToken());
        // A null result shows a server-error toast and leaves the list as it was.
        RestResult restResult = HttpNet.postMapRequest(map, Constant.BASEURL + "/progress/allByCourse");
        if (restResult != null) {
            parseListJson(restResult);
        } else {
            ToastUtil.showToast(getString(R.string.server_exception_data_request_failed));
        }
    }

    private void parseListJson(RestResult result) {
        //将获取的课程名字和此课程的学习进度与列表框进行绑定
        String language = JtwxApplication.getInstance().getLanguage();
        // The data is parsed by Gson, so JSON numbers arrive as Double and nested objects as
        // LinkedTreeMap, which the casts below depend on.
        dataList.addAll((ArrayList<Map<String, String>>) result.getData());
        String ALREADY_COMPLETED = getString(R.string.completed);
        String NOT_STARTED = getString(R.string.not_started);

        ArrayList<HashMap<String, Object>> arr = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> temp;
        for (Map d : dataList) {
            temp = new HashMap<String, Object>();
            // Exactly 100.0 shows the completed label, also stored under "empty", and exactly 0.0
            // shows not started. Any other value rounds half up to two decimals, e.g. 33.3333
            // becomes "33.33%".
            if (d.get("progress").equals(100.0)) {
                temp.put("progress", ALREADY_COMPLETED);
                temp.put("empty", ALREADY_COMPLETED);
            } else if (d.get("progress").equals(0.0)) {
                temp.put("progress", NOT_STARTED);
                temp.put("empty", "");
            } else {
                Double schedule = new BigDecimal(((Double) d.get("progress")).doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                temp.put("progress", schedule + "%");
                temp.put("empty", "");
            }
            LinkedTreeMap map = (LinkedTreeMap) d.get("lesson");
            // Without a stored language the Chinese name and url are used; any other language
            // selects the Uyghur fields.
            if (language == null){
                language = "汉语";
            }
            temp.put("name", language.equals("汉语") ? map.get("name") : map.get("uyghurName"));
            temp.put("url", language.equals("汉语") ? map.get("url") : map.get("uyghurUrl"));
            // Ids arrive as Double and are shown as whole numbers, e.g. 12.0 becomes "12", and a
            // missing value becomes "0". realProgress is truncated the same way, e.g. 45.7 becomes
            // "45".
            temp.put("lid", d.get("lid") == null ? "0" : String.valueOf(((Double) d.get("lid")).longValue()));
            temp.put("pid", d.get("pid") == null ? "0" : String.valueOf(((Double) d.get("pid")).longValue()));

            temp.put("realProgress", d.get("realProgress") == null ? "0" : String.valueOf(((Double) d.get("realProgress")).longValue()));
            arr.add(temp);
        }
        // The item maps are also stored on the application object.
        JtwxApplication.getInstance().setLst(arr);
        SimpleAdapter adapter = new SimpleAdapter(this, arr, R.layout.activity_online_training_list,
                new String[]{"name", "progress", "url", "lid"}, new int[]{R.id.course_name, R.id.isFinish});
        listView.setAdapter(adapter);
        // A blocked item shows a toast asking the user to study in order. An allowed one opens
        // MainActivity with the lesson details as a JSON map in the lesson extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position当前项的下标值；前一项已完成才能学习当前项
                if (position < 1 || getString(R.string.completed).equals(((Map) listView.getItemAtPosition(position - 1)).get("progress"))) {
                    //获取当前项的数据
                    Map current_map = (Map) listView.getItemAtPosition(position);
                    //获取列表项信息
                    String name = current_map.get("name").toString();
                    String url = current_map.get("url").toString();
                    String lid = current_map.get("lid").toString();
                    String pid = current_map.get("pid").toString();
                    String realProgress = current_map.get("realProgress").toString();
                    // The lesson is built from the item's string values, with courseId as its
                    // course.
                    lesson = new Lesson(lid, name, url, String.valueOf(courseId), pid, realProgress, "");
                    Map<Object, Object> params = new HashMap<>();
                    params.put("courseId", courseId);
                    params.put("lid", lid);
                    params.put("name", name);
                    params.put("url", url);
                    params.put("pid", pid);
                    params.put("realProgress", realProgress);
                    params.put("pid", pid);
                    Intent it = new Intent(Hy_Examination_learningActivity.this, MainActivity.class);
                    // Course type comes from the category first, then from the numeric courseId. A
                    // non-numeric courseId makes Integer.valueOf throw NumberFormatException. The
                    // extra holds the enum name or null.
                    CourseType courseType = CourseType.convertWithBundleCategory(category);
                    if (courseType == null && courseId != null) {
                        courseType = CourseType.convertContinuingEducationCourseTypeWithCourseId(Integer.valueOf(courseId));
                    }
                    it.putExtra("courseType", courseType != null ? courseType.name() : courseType);
                    it.putExtra("lesson", new Gson().toJson(params));
                    startActivity(it);
                } else {
                    Toast.makeText(Hy_Examination_learningActivity.this, getString(R.string.please_study_in_order), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //通过返回键进入导航界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the navigation screen with id 0 and finishes this one, then still passes the
        // event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent it = new Intent(this, ActivityNavigationBar.class);
            it.putExtra("id",0);
            startActivity(it);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
