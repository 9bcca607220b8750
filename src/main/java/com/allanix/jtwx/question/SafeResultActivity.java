/*
 * Shows the outcome of a finished question set, using the same weighted scoring as ResultActivity,
 * and adds a band for scores above 100. A positive score is recorded locally with today's date,
 * the user's ID card number, the elapsed time, and the course name. Unlike ResultActivity, it
 * uploads every score, examination or not, together with the submit date. A null upload result
 * ends silently, and an empty error text is replaced with a generic message.
 */
package com.allanix.jtwx.question;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Grade;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * 答题结果页
 */
public class SafeResultActivity extends Hilt_SafeResultActivity {
    TextView textView;
    RelativeLayout relativeLayout;
    TextView result_text_view1;
    TextView result_text_view2;
    @Inject
    DBOpenHelper mDBOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ActivityController.addActivity(this);


        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        Integer answerTime = bundle.getInt("answerTime");
        String courseType = bundle.getString("courseType");
        Integer answerTime_v = bundle.getInt("answerTime");
        Integer signUpId = bundle.getInt("signUpId");
        textView = findViewById(R.id.result_result);
        relativeLayout = findViewById(R.id.activity_result);
        result_text_view1 = findViewById(R.id.result_text_view1);
        result_text_view2 = findViewById(R.id.result_text_view2);
        // Counts correct answers, not text.
        int str = 0;
        Integer score = 0;
        for (Question result : QuestionList.result) {
            if (result.isChooseResult()){
                str++;
            }
        }
        // Without a courseType extra the score stays 0, so neither the local record nor a weighted
        // score results.
        if(intent.hasExtra("courseType")) {
            CourseType courseType_ = CourseType.valueOf(bundle.getString("courseType"));
            // The exact TAXI and DG checks come first, so both get 10 per answer. Safety-learning
            // or pre-job courses get 5, and any other course gets 1.
            if (courseType_.equals(CourseType.TAXI) || courseType_.equals(CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING)) {
                score = str * 10;
            } else if (courseType_.isSafetyLearning() || courseType_.isPreJobTraining()) {
                score = str * 5;
            } else {
                score = str * 1;
            }
        }

        ScoreView scoreView = new ScoreView(this);
        scoreView.setMaxValue(score);
        // The bands are: below 80, 80 to 89, 90 to 100 qualified, and above 100 with the
        // unqualified background. Above 100 sets no message, so the text view keeps its layout
        // text.
        if (score < 80) {
            relativeLayout.setBackgroundResource(R.drawable.exam_unqualified);
            textView.setText(getString(R.string.road_killer));
        } else if (score >= 80 && score < 90) {
            relativeLayout.setBackgroundResource(R.drawable.exam_qualified);
            textView.setText(getString(R.string.crush_everything));
        } else if (score > 100) {
            relativeLayout.setBackgroundResource(R.drawable.exam_unqualified);
        } else {
            textView.setText(getString(R.string.inscription_of_chariot_god_in_harunasan));
            relativeLayout.setBackgroundResource(R.drawable.exam_qualified);
        }

        //本地记录成绩

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The same "yyyy-MM-dd" date string is used both for the local record and as submitTime in
        // the upload.
        String s = format.format(new Date());
        List<User> users = mDBOpenHelper.getUserData();
        // Throws if no user row is stored.
        User user = users.get(0);
        // The course name saved locally defaults to DG when the extra is missing or names no
        // constant. In the second case the IllegalArgumentException is caught and the default
        // kept.
        CourseType courseType_ = CourseType.DG_TRANSPORTATION_QUALIFICATION_SAFETYLEARNING;
        if(courseType!=null&&courseType!=""){
            try {
                courseType_ = CourseType.valueOf(courseType);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        long time = answerTime;
        // For example, 125 seconds gives "02" and "05".
        int minute = (int) time / 60;
        int second = (int) time - minute * 60;
        String minuteStr = String.valueOf(minute);
        String secondStr = String.valueOf(second);
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        if (second < 10) {
            secondStr = "0" + second;
        }
        // Only scores above 0 are stored. The time is saved as padded minutes, the minute label,
        // padded seconds, and the second label, for example "02" + label + "05" + label.
        if(score>0){
            mDBOpenHelper.addAchievement(score, s, user.getIdcard(), minuteStr+getString(R.string.minute_or_score)+secondStr+getString(R.string.second),courseType_.getName());
        }
        String time_exam;
        // Scores above 100 fill the grade_error template instead of the normal time template,
        // using the same two arguments.
        if(score>100){
            time_exam=String.format(getString(R.string.grade_error), minuteStr, secondStr);
        }else{
            time_exam=String.format(getString(R.string.time_consuming_template), minuteStr, secondStr);
        }
        // The template is filled with total questions, correct answers, and wrong answers.
        String text_view = String.format(getString(R.string.answer_total_message_template), QuestionList.result.size(), str, QuestionList.result.size() - str);
        result_text_view1.setText(time_exam);
        result_text_view2.setText(text_view);

        //上传成绩
        Grade grade = new Grade();
        grade.setScores(score);
        grade.setAnswerTime(answerTime_v.longValue());
        Map<String, Object> params = new HashMap<>();
        params.put("token", user.getToken());
        params.put("answerTime",answerTime_v.longValue());
        params.put("scores",score);
        params.put("signupId", signUpId);
        params.put("submitTime", s);
        // Runs for every score, with no examination check, and onCreate waits for the returned
        // result.
        RestResult restResult = HttpNet.postMapRequest(params, Constant.BASEURL + "/signup/grade-upload");
        // With no result, the activity shows no toast.
        if(restResult==null){
            return;
        }else if (restResult.isOk()) {
            Toast.makeText(this, (String) restResult.getData(), Toast.LENGTH_SHORT).show();
        } else {
            String errorStr = restResult.getError();
            // An empty error message is swapped for a generic system-error text so the toast is
            // never blank.
            errorStr = "".equals(errorStr) ? "系统异常！" : errorStr;
            Toast.makeText(this, errorStr, Toast.LENGTH_SHORT).show();
        }
    }
}
