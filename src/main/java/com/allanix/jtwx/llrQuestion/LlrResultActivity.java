/*
 * Shows the score screen after a session: it counts the entries of QuestionList.llrresult with
 * chooseResult set, picks a background and caption from that count, and formats the elapsed time
 * from the answerTime extra and the totals of correct and remaining questions.
 */
package com.allanix.jtwx.llrQuestion;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.Question;
import com.allanix.jtwx.bean.QuestionList;
import com.allanix.jtwx.question.ScoreView;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.DBOpenHelper;

import javax.inject.Inject;

public class LlrResultActivity extends Hilt_LlrResultActivity {
    TextView textView;
    TextView result_text_view1;
    TextView result_text_view2;

    RelativeLayout relativeLayout;
    @Inject
    DBOpenHelper mDBOpenHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llr_activity_result);
        // Registers this screen with ActivityController.
        ActivityController.addActivity(this);
        Bundle bundle = this.getIntent().getExtras();
        textView = findViewById(R.id.result_result);
        relativeLayout = findViewById(R.id.llr_activity_result);
        result_text_view1 = findViewById(R.id.result_text_view1);
        result_text_view2 = findViewById(R.id.result_text_view2);
        int i = 0;
        // Counts only questions with chooseResult set; unanswered ones never add to i.
        for (Question question : QuestionList.llrresult) {
            if (question.isChooseResult()) {
                i += 1;
            }

        }



        new ScoreView(LlrResultActivity.this).setMaxValue(i);
        // Below 60 gets the unqualified background; 60 to 89 and 90 or more share the qualified
        // background and differ only in caption, so 75 gets the third caption.
        if(i < 60){
            relativeLayout.setBackgroundResource(R.drawable.exam_unqualified);
            textView.setText(getString(R.string.road_killer));
        } else if (i >= 90) {
            relativeLayout.setBackgroundResource(R.drawable.exam_qualified);
            textView.setText(getString(R.string.crush_everything));
        } else {
            textView.setText(getString(R.string.inscription_of_chariot_god_in_harunasan));
            relativeLayout.setBackgroundResource(R.drawable.exam_qualified);
        }

        // Elapsed seconds from the question screen; getInt returns 0 when the key is absent, and
        // the Intent must carry extras.
        Integer time = bundle.getInt("answerTime");
        // Worked example: 125 seconds gives minute 2, second 5, shown zero-padded as "02" and
        // "05".
        int minute = (int) (Integer.valueOf(time).longValue() / 60);
        int second = (int) (Integer.valueOf(time).longValue() - minute * 60);
        String strMinute = String.valueOf(minute);
        String strSecond = String.valueOf(second);
        if (minute < 10) {
            strMinute = "0" + minute;
        }
        if (second < 10) {
            strSecond = "0" + second;
        }
        String time_consuming_template = getString(R.string.time_consuming_template);
        String time_consuming = String.format(time_consuming_template, strMinute, strSecond);
        String answer_total_message_template = getString(R.string.answer_total_message_template);
        // Arguments are total, correct, and everything else, so unanswered questions count with
        // the wrong ones.
        String answer_total_message = String.format(answer_total_message_template, QuestionList.llrresult.size(), i, QuestionList.llrresult.size() - i);
        result_text_view1.setText(time_consuming);
        result_text_view2.setText(answer_total_message);


    }
}
