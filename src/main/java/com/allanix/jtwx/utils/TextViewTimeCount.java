/*
 * Counts down and writes the whole seconds left plus a suffix into a TextView on each tick, then
 * shows a fixed end message in another colour when time runs out.
 */
package com.allanix.jtwx.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.allanix.jtwx.R;

public class TextViewTimeCount extends CountDownTimer {

    private TextView textView;
    private String appendText;

    /**
     * @param millisInFuture 总时长，毫秒数
     * @param countDownInterval 间隔时长
     * @param appendText  添加的文本
     * @param textView  显示的组件
     */
    public TextViewTimeCount(long millisInFuture, long countDownInterval,String appendText,TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView=textView;
        this.appendText=appendText;
    }

    //计时完毕时触发
    @Override
    public void onFinish() {
        // Text becomes the end tip string and the colour switches from the tick colour #333333 to
        // #0A2D71.
        textView.setText(R.string.login_sms_time_end_tip);
        textView.setTextColor(Color.parseColor("#0A2D71"));
    }

    //计时过程显示
    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated, e.g. 59500 ms left shows "59" followed by appendText.
        String text=(millisUntilFinished /1000)+"";
        text=text.concat(appendText);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(text);
    }
}
