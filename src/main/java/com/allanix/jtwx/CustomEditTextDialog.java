/*
 * Dialog that shows a title, one text box and confirm and cancel buttons from the
 * dialog_custom_edit_text layout. Callers set the title and the two click listeners, then read the
 * typed text through getEditText(). No code here dismisses the dialog on either button, so each
 * listener has to do that itself.
 */
package com.allanix.jtwx;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Dialog with a title, one password box and confirm / cancel, used to ask for the account
 * password before the account is cancelled.
 */
public class CustomEditTextDialog extends Dialog {

    private final TextView mTitleView;
    private final EditText mEditText;
    private final TextView mSureView;
    private final TextView mCancelView;

    public CustomEditTextDialog(Context context) {
        super(context, R.style.Dialog);
        // The content view must be set before the findViewById calls below, or they would find no
        // views and return null.
        setContentView(R.layout.dialog_custom_edit_text);
        mTitleView = findViewById(R.id.editDialogTitle);
        mEditText = findViewById(R.id.editDialogEditText);
        mSureView = findViewById(R.id.editDialogSure);
        mCancelView = findViewById(R.id.editDialogCancel);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setTile(String title) {
        mTitleView.setText(title);
    }

    /**
     * Replaces any earlier click listener on the confirm view, so only the last listener set runs.
     */
    public void setOnSureListener(View.OnClickListener listener) {
        mSureView.setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        mCancelView.setOnClickListener(listener);
    }
}
