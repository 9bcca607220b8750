package com.allanix.jtwx.pickTime;

import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date dialog for the start of an insurance policy: from tomorrow up to yearLimit years ahead,
 * opening at the date given to setStartDate. Confirming writes the date into the text view.
 */
public class StartDatePickDialog extends BaseDatePickDialog {

    private OnSureLisener mOnSureLisener;
    private TextView mTextView;

    public StartDatePickDialog(Context context) {
        super(context);
    }

    @Override
    public void setYearLimt(int yearLimit) {
        Calendar min = Calendar.getInstance();
        min.add(Calendar.DATE, 1);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, yearLimit);
        setRange(min.getTime(), max.getTime());
    }

    public void setStartDate(Date startDate) {
        setSelectedDate(startDate);
    }

    public void setOnSureLisener(OnSureLisener onSureLisener, TextView textView) {
        this.mOnSureLisener = onSureLisener;
        this.mTextView = textView;
    }

    @Override
    protected void onSure(Date date, String text) {
        mTextView.setText(text);
        if (mOnSureLisener != null) {
            mOnSureLisener.onSure(date);
        }
    }
}
