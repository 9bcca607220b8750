package com.allanix.jtwx.question;

import android.os.CountDownTimer;

/**
 * 考试倒计时。使用方以匿名子类实现 onTick（刷新剩余时间）和 onFinish（时间到自动交卷）。
 */
public abstract class DefineTimer extends CountDownTimer {

    /**
     * @param millisInFuture    剩余时间（毫秒）
     * @param countDownInterval 回调 onTick 的间隔（毫秒）
     */
    public DefineTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
