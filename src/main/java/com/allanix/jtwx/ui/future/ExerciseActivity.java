/*
 * Offers three practice modes (sequential, random and mock exam) over a question bank chosen from
 * the "identityType" extra. Each mode shows a wait dialog and loads on a background task through
 * ThreadUtils. It then fills the shared static list QuestionList.llrresult and starts
 * LlrQuestionActivity with a "doQuestion" mode name and the category, so the question screen reads
 * its questions from that static list, not from the intent. Question text is passed through
 * Hy_Examination_learningActivity.decryptPassword before it is stored. Back, from the arrow or the
 * key, opens ActivityNavigationBar with id 0.
 */
package com.allanix.jtwx.ui.future;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.llrQuestion.LlrQuestionActivity;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.ui.Hy_Examination_learningActivity;
import com.allanix.jtwx.utils.AnswerEnum;
import com.allanix.jtwx.utils.DBOpenQuestion;
import com.allanix.jtwx.utils.ThreadUtils;

import java.io.IOException;
import java.util.List;

public class ExerciseActivity extends BaseActivity {
    private TextView llrTitle;
    private ImageView backImageView;
    private ImageView sequenceExercise;
    private ImageView randomExercise;
    private ImageView mockExamination;
    /**
     * Read from extras; onCreate calls equals on it, so the extra must be present.
     */
    private String identityType;
    private ImageView trueExamination;

    /**
     * Set once in onCreate to one of two bank names and used by every exercise handler, both for
     * the queries and for the intent.
     */
    private String category;
    private ProgressDialog progressDialog;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exercise);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            identityType = bundle.getString("identityType");
            title = bundle.getString("title");
        }
        // Only the exact value PERSON_IN_CHARGE_OF_THE_ENTERPRISE selects that bank; any other
        // identity type gets SAFETY_PRODUCTION_MANAGEMENT_PERSONNEL.
        if (identityType.equals("PERSON_IN_CHARGE_OF_THE_ENTERPRISE")) {
            category="PERSON_IN_CHARGE_OF_THE_ENTERPRISE";
        } else {
            category="SAFETY_PRODUCTION_MANAGEMENT_PERSONNEL";
        }
        sequenceExercise = (ImageView) findViewById(R.id.sequenceExercise);
        randomExercise = (ImageView) findViewById(R.id.randomExercise);
        mockExamination = (ImageView) findViewById(R.id.mockExamination);
        llrTitle = (TextView) findViewById(R.id.llrTextView);
        // The screen title is the resource text followed directly by the "title" extra, with no
        // separator.
        llrTitle.setText(getString(R.string.road_transport_enterprise)+title);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the navigation screen with id 0 and finishes this one, rather than only
                // popping back.
                Intent intent = new Intent(ExerciseActivity.this, ActivityNavigationBar.class);
                intent.putExtra("id", 0);
                startActivity(intent);
                finish();
            }
        });
        sequenceExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("", "请稍等");
                ThreadUtils.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so the question screen sees only this run's questions, not
                        // those left by an earlier mode.
                        QuestionList.llrresult.clear();
                        AnswerEnum.getQuestionList(category).clear();
                        // Sequential mode reuses the list AnswerEnum keeps for the category when
                        // it has entries, copying each into llrresult in order; only when that
                        // list is empty does it query DBOpenQuestion.
                        QuestionList.exerciseSequentialResult = AnswerEnum.getQuestionList(category);
                        if (QuestionList.exerciseSequentialResult != null&&QuestionList.exerciseSequentialResult.size()>0) {
                            for (Question question : QuestionList.exerciseSequentialResult) {
                                question.isFinishAnswer();
                                QuestionList.llrresult.add(question);
                            }
                            Intent intent = new Intent(ExerciseActivity.this, LlrQuestionActivity.class);
                            intent.putExtra("doQuestion", "sequenceExercise");
                            intent.putExtra("category", category);
                            hideProgressDialog();
                            startActivity(intent);
                        } else {
                            List<Question> questions = null;
                            try {
                                // getLanguageParam selects the language passed to the query.
                                questions = new DBOpenQuestion(ExerciseActivity.this).queryQuestion(category, ExerciseActivity.this, getLanguageParam());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            for (Question question : questions) {
                                String title = question.getQuestion();
                                // The stored question text is replaced by the result of
                                // decryptPassword, so the objects added to llrresult hold the
                                // converted text.
                                question.setQuestion(Hy_Examination_learningActivity.decryptPassword(title));
                                AnswerEnum.getQuestionList(category).clear();
                                AnswerEnum.getQuestionList(category).add(question);
                                QuestionList.llrresult.add(question);
                            }
                            Intent intent = new Intent(ExerciseActivity.this, LlrQuestionActivity.class);
                            intent.putExtra("doQuestion", "sequenceExercise");
                            intent.putExtra("category", category);
                            hideProgressDialog();
                            startActivity(intent);
                        }
                    }
                });

            }
        });

        randomExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("", "请稍等");
                ThreadUtils.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        // Random mode always queries afresh and does not touch the AnswerEnum
                        // list.
                        QuestionList.llrresult.clear();
                        List<Question> questions = null;
                        try {
                            questions = new DBOpenQuestion(ExerciseActivity.this).randomQuestion(category,ExerciseActivity.this, getLanguageParam());

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (Question question : questions) {
                            String title = question.getQuestion();
                            question.setQuestion(Hy_Examination_learningActivity.decryptPassword(title));
                            QuestionList.llrresult.add(question);
                        }
                        Intent intent = new Intent(ExerciseActivity.this, LlrQuestionActivity.class);
                        intent.putExtra("doQuestion", "randomExercise");
                        intent.putExtra("category", category);
                        hideProgressDialog();
                        startActivity(intent);

                    }
                });
            }
        });

        mockExamination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog("", "请稍等");
                ThreadUtils.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        QuestionList.llrresult.clear();
                        Intent intent = new Intent(ExerciseActivity.this, LlrQuestionActivity.class);
                        List<Question> llrsingle = null;
                        List<Question> llrsingle1 = null;
                        try {

                            // The mock exam joins two query results, those from
                            // llrmockExamination2 first and llrmockExamination3 after, and
                            // llrresult keeps that order.
                            llrsingle = new DBOpenQuestion(ExerciseActivity.this).llrmockExamination2(category,ExerciseActivity.this, getLanguageParam());
                            llrsingle1 = new DBOpenQuestion(ExerciseActivity.this).llrmockExamination3(category,ExerciseActivity.this, getLanguageParam());
                            llrsingle.addAll(llrsingle1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        for (Question question : llrsingle) {
                            String title = question.getQuestion();
                            question.setQuestion(Hy_Examination_learningActivity.decryptPassword(title));
                            QuestionList.llrresult.add(question);
                        }
                        // The intent is built before loading, but its extras are added only once
                        // the list is filled.
                        intent.putExtra("doQuestion", "mockExamination");
                        intent.putExtra("category", category);
                        hideProgressDialog();
                        startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * Same dialog logic as in CourseTostudyActivity; here the field starts null, so the first call
     * creates the dialog through ProgressDialog.show.
     */
    public  void showProgressDialog(String title, String message) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, title, message, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
        }
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
    }

    public  void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not also run
        // after the navigation screen starts.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(ExerciseActivity.this, ActivityNavigationBar.class);
            intent.putExtra("id", 0);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a dialog still up from a running task is not left attached to a
        // destroyed window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
