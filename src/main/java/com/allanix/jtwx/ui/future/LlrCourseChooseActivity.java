/*
 * Screen that offers two roles; tapping either opens ExerciseActivity with that role's identity
 * type and title as extras, then closes this screen.
 */
package com.allanix.jtwx.ui.future;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;

public class LlrCourseChooseActivity extends BaseActivity {
    /**
     * The two views only act as buttons; what they show comes from the layout.
     */
    private TextView fuzeren;       // 企业负责人
    private TextView guanliren;     // 安全管理人员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llr_course_choose);

        fuzeren = (TextView) findViewById(R.id.fuzeren);
        guanliren = (TextView) findViewById(R.id.guanliren);

        // Sends the enterprise-head identity type with its localized title string.
        fuzeren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LlrCourseChooseActivity.this, ExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("identityType", "PERSON_IN_CHARGE_OF_THE_ENTERPRISE");
                bundle.putString("title", getString(R.string.enterprise_director));
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing right after the start means going back from ExerciseActivity does not
                // return to this chooser.
                finish();
            }
        });
        // Same flow as above, but with the safety-management identity type and its title; only the
        // two extra values differ.
        guanliren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LlrCourseChooseActivity.this, ExerciseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("identityType", "SAFETY_PRODUCTION_MANAGEMENT_PERSONNEL");
                bundle.putString("title", getString(R.string.management));
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
    }
}
