package com.allanix.jtwx.pickTime;

import android.content.Context;
import android.widget.TextView;

import com.allanix.jtwx.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Date dialog of the order form for dates that have passed (when a certificate was first issued,
 * when it was issued): from yearLimit years ago up to today. Confirming writes the date into the
 * field's text view and into the order data under that field's key.
 */
public class DatePickDialog extends BaseDatePickDialog {

    private OnSureLisener mOnSureLisener;
    private TextView mStartLine;
    private Map mData;

    public DatePickDialog(Context context) {
        super(context);
    }

    @Override
    public void setYearLimt(int yearLimit) {
        Calendar max = Calendar.getInstance();
        Calendar min = Calendar.getInstance();
        min.add(Calendar.YEAR, -yearLimit);
        setRange(min.getTime(), max.getTime());
    }

    /**
     * startLine shows the picked date; data receives it under the key the order form reads for
     * that field. endLine is the field's second text view and is not changed.
     */
    public void setOnSureLisener(OnSureLisener onSureLisener, TextView startLine, TextView endLine, Map data) {
        this.mOnSureLisener = onSureLisener;
        this.mStartLine = startLine;
        this.mData = data;
    }

    @Override
    protected void onSure(Date date, String text) {
        mStartLine.setText(text);
        if (mStartLine.getId() == R.id.firstCollectionTimeTextView) {
            mData.put("firstCollectionTime", text);
        } else if (mStartLine.getId() == R.id.dateOfIssueTextView) {
            mData.put("dateOfIssueTextView", text);
        }
        if (mOnSureLisener != null) {
            mOnSureLisener.onSure(date);
        }
    }
}
