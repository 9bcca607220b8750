/*
 * Shows a fixed introduction layout whose back image sends taps through the back-press dispatcher,
 * so it acts like the system back key.
 */
package com.allanix.jtwx.ui.future;

import android.os.Bundle;
import android.widget.ImageView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.ui.BaseActivity;

public class SpecialActionIntroActivity extends BaseActivity {

  //返回按钮
  ImageView backImageView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.course_detail4);
    backImageView = findViewById(R.id.backImageView);
    backImageView.setOnClickListener(view->{
      getOnBackPressedDispatcher().onBackPressed();
    });
  }
}
