/*
 * Collects a name and a second text field, requires both to be non-empty, and passes them as the
 * "name" and "company" extras to LlrCourseDetailActivity before closing itself.
 */
package com.allanix.jtwx.ui.future;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;

public class LlrCourseEditActivity extends BaseActivity {
    private EditText nameTextView;
    private EditText bankAccountEditText;
    private Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llr_course_edit);


        nameTextView = (EditText) findViewById(R.id.nameTextView);
        bankAccountEditText = (EditText) findViewById(R.id.bankAccountEditText);

        button = (Button)findViewById(R.id.button);
        button.setOnClickListener(v -> {
            // Only empty text is rejected, so input made only of spaces passes through.
            if (nameTextView.getText().toString().equals("") || bankAccountEditText.getText().toString().equals("")){
                Toast.makeText(LlrCourseEditActivity.this, getString(R.string.please_complete_the_information), Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = new Intent(LlrCourseEditActivity.this, LlrCourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name",nameTextView.getText().toString());
                // The bank account field's text is sent under the "company" key, which
                // LlrCourseDetailActivity reads as the company name.
                bundle.putString("company",bankAccountEditText.getText().toString());
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here removes the edit screen from the back stack, so going back from
                // the detail screen does not return to it.
                finish();
            }
        });
    }
}
