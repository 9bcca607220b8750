/*
 * Offers two choices, and both launch the next screen with the category "ZHUANXIANGKEYUN". The
 * public choice opens SafetylearningActivity with course id 40 and a question title; the region
 * choice opens TaxiBeginnersTrainingActivity with only the category. The back button finishes this
 * screen, and no sign-up check is made before either launch.
 */
package com.allanix.jtwx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allanix.jtwx.R;
import com.allanix.jtwx.utils.ActivityController;

public class SelectedActivity extends BaseActivity implements View.OnClickListener {

    //全国网约车学习
    private LinearLayout tbb_public;
    //二类区域
    private LinearLayout tbb_region;
    private Button back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityController.addActivity(this);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come after requestWindowFeature, because Android rejects window feature requests
        // once the content has been set.
        setContentView(R.layout.activity_selected);
        Bundle extras = getIntent().getExtras();
        initView();
    }

    /**
     * desc:初始化界面
     */
    private void initView() {
        back = (Button) this.findViewById(R.id.back);
        tbb_public = (LinearLayout) this.findViewById(R.id.tbb_public);
        tbb_region = (LinearLayout) this.findViewById(R.id.tbb_region);
        back.setOnClickListener(this);
        tbb_public.setOnClickListener(this);
        tbb_region.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.tbb_public://全国网约车培训
                // 出租车通用题库
                Intent intent = new Intent(SelectedActivity.this, SafetylearningActivity.class);
                // Sends course 40 with a title but no IS_DANGEROUS_GOODS flag, unlike the launches
                // from SafeLearningSelectedActivity.
                Bundle bundle = new Bundle();
                bundle.putString("category", "ZHUANXIANGKEYUN");
                bundle.putString("questionTitle", getString(R.string.practice_of_public_question_bank_for_taxi_beginners));
                bundle.putInt("courseId", 40);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tbb_region://二类区域
                // Only the category is sent; no course id or title goes to this screen.
                Intent intent2 = new Intent(SelectedActivity.this, TaxiBeginnersTrainingActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("category", "ZHUANXIANGKEYUN");
                intent2.putExtras(bundle2);
                startActivity(intent2);
                break;
        }
    }
}
