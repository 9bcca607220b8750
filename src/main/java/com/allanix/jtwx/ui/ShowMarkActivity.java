/*
 * Shows an exam result screen. It reads the "scores" string from the Intent, parses it as an
 * integer and picks a background and a message by range. Below 80 gets the unqualified background;
 * 80 to 89 and 90 or more both get the qualified background, each with its own message.
 */
package com.allanix.jtwx.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.question.ScoreView;
import com.allanix.jtwx.utils.ActivityController;

public class ShowMarkActivity extends BaseActivity implements View.OnClickListener {

    private TextView result_result;
    private String scores;
    RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_result_show_grade);

        result_result = (TextView) findViewById(R.id.result_result);
        relativeLayout = (RelativeLayout) findViewById(R.id.activity_result);

        ScoreView score = new ScoreView(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.scores = extras.getString("scores");
            score.setMaxValue(Integer.parseInt(scores));
            // This raw score text is overwritten by the range message set below, so it never stays
            // on screen.
            result_result.setText(scores);
        }

        Integer a = 0;
        // Parsed outside the extras check, so missing extras leave scores null and parseInt throws
        // NumberFormatException, as does any non-numeric text.
        Integer score_result = Integer.parseInt(scores);
        // For example, 79 takes this branch, 85 takes the next one and 90 falls through to the
        // last.
        if (score_result < 80) {
            relativeLayout.setBackgroundResource(R.drawable.exam_unqualified);
            result_result.setText(getString(R.string.road_killer));
        } else if(score_result >= 80 && score_result < 90) {
            relativeLayout.setBackgroundResource(R.drawable.exam_qualified);
            result_result.setText(getString(R.string.crush_everything));
        }else{
            result_result.setText(getString(R.string.inscription_of_chariot_god_in_harunasan));
            relativeLayout.setBackgroundResource(R.drawable.exam_qualified);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the screen and then still passes the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }
}
