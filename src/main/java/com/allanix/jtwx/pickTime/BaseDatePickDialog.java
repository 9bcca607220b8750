/*
 * Builds a date dialog at the bottom of the screen around a DatePicker that starts at today. Each
 * change in the picker re-renders the message text with mMessageFormat and, if one is set, tells
 * the OnChangeLisener. Confirming turns the picker's fields into a Date, formats it the same way,
 * hands both to the subclass's onSure and then closes the dialog. Subclasses narrow the choice
 * with setRange and preset it with setSelectedDate, and each of these refreshes the message too.
 */
package com.allanix.jtwx.pickTime;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.allanix.jtwx.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Bottom dialog around a DatePicker: a title, the chosen date as text, cancel and confirm. The
 * subclasses set the allowed range (setYearLimt) and what confirming does.
 */
abstract class BaseDatePickDialog extends Dialog {

    private final TextView mTitleView;
    private final TextView mMessageView;
    private final DatePicker mDatePicker;
    /**
     * Replaced rather than changed by setType and setMessageFormat, both of which re-render the
     * message at once.
     */
    private SimpleDateFormat mMessageFormat = new SimpleDateFormat(DateType.TYPE_YMD.format);
    /**
     * Optional; while null, picker changes only update the message.
     */
    private OnChangeLisener mOnChangeLisener;

    BaseDatePickDialog(Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        setContentView(R.layout.dialog_date_pick);
        mTitleView = findViewById(R.id.datePickTitle);
        mMessageView = findViewById(R.id.datePickMessage);
        mDatePicker = findViewById(R.id.datePicker);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, as DatePicker expects, so no month offset is needed.
        mDatePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> {
                    updateMessage();
                    if (mOnChangeLisener != null) {
                        mOnChangeLisener.onChanged(getSelectedDate());
                    }
                });
        findViewById(R.id.datePickCancel).setOnClickListener(v -> dismiss());
        // onSure runs before dismiss, and its text uses the format in force at the moment of
        // confirming.
        findViewById(R.id.datePickSure).setOnClickListener(v -> {
            Date date = getSelectedDate();
            onSure(date, mMessageFormat.format(date));
            dismiss();
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, with the height only as tall as the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Fills the message for the starting date before any change event arrives.
        updateMessage();
    }

    /**
     * Confirmed: date is the picked day, text the same day in the message format.
     */
    protected abstract void onSure(Date date, String text);

    /**
     * Limits the picker to a span of yearLimit years.
     */
    public abstract void setYearLimt(int yearLimit);

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setType(DateType type) {
        mMessageFormat = new SimpleDateFormat(type.format);
        updateMessage();
    }

    public void setMessageFormat(String format) {
        mMessageFormat = new SimpleDateFormat(format);
        updateMessage();
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.mOnChangeLisener = onChangeLisener;
    }

    protected void setRange(Date minDate, Date maxDate) {
        mDatePicker.setMinDate(minDate.getTime());
        mDatePicker.setMaxDate(maxDate.getTime());
        // Read again after the limits are set, because the picker may have moved its date into the
        // new range.
        updateMessage();
    }

    protected void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        updateMessage();
    }

    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() removes the current time of day, so the result is midnight at the start of the
        // picked day rather than the picked day at the present clock time.
        calendar.clear();
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        return calendar.getTime();
    }

    private void updateMessage() {
        mMessageView.setText(mMessageFormat.format(getSelectedDate()));
    }
}
