/*
 * Builds a two-button notice dialog. Builder setters store the title, message, button labels and
 * listeners; create inflates dialog_normal_layout, fills in the texts, wires the buttons and
 * returns a new CustomDialog with the Dialog style. Texts are read once in create, but listeners
 * are read from the Builder at each tap, so replacing one after create changes what an existing
 * dialog does.
 */
package com.allanix.jtwx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allanix.jtwx.R;

/**
 * Notice dialog with a title, a message and two buttons (layout dialog_normal_layout, style
 * Dialog), made with CustomDialog.Builder.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            // Inflated without a parent, since the dialog's content view takes its place.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            ((TextView) layout.findViewById(R.id.message)).setText(message);

            Button positiveButton = layout.findViewById(R.id.positiveButton);
            positiveButton.setText(positiveButtonText);
            // Both listeners must be set before a button is tapped, because the click calls them
            // without a null check. The dialog is not dismissed here, so a listener that wants it
            // closed calls dismiss on the dialog it receives.
            positiveButton.setOnClickListener(v ->
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));

            Button negativeButton = layout.findViewById(R.id.negativeButton);
            negativeButton.setText(negativeButtonText);
            negativeButton.setOnClickListener(v ->
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
