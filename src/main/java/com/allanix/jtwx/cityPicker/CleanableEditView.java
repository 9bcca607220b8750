/*
 * EditText that adds a clear icon as its right compound drawable. Two listeners keep the icon in
 * step, one for focus changes and one for text changes, and each shows it only when the box has
 * both focus and text. A touch that ends over the icon's area empties the box.
 */
package com.allanix.jtwx.cityPicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * Search box with a clear icon at its right end. The icon shows while the box has focus and text;
 * tapping it empties the box.
 */
public class CleanableEditView extends AppCompatEditText {

    private Drawable mClearDrawable;

    public CleanableEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses the platform's clear icon. The bounds must be set because setCompoundDrawables
        // draws a drawable only with bounds it already has.
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        // Hidden at first. Text coming from the XML attributes does not show the icon until focus
        // arrives or the text changes.
        setClearIconVisible(false);
        setOnFocusChangeListener((v, hasFocus) -> setClearIconVisible(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks hasFocus() so that text set from code while the box is unfocused does not
                // show the icon.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on the finger's release, and only while the icon is showing; index 2 is the
        // right-hand drawable.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The icon lies between the end of the text area and the right padding. With a width
            // of 500, a total right padding of 80 and a plain right padding of 10, an x between
            // 420 and 490 counts as a hit.
            boolean onIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            if (onIcon) {
                // Setting empty text fires onTextChanged, which hides the icon again.
                setText("");
            }
        }
        // The event is still passed to the parent, so focus, cursor placement and selection work
        // as usual.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        // Keeps the left, top and bottom drawables and replaces only the right one.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
