/*
 * Shows the eight question categories of the taxi beginners course and opens QuestionActivity for
 * the one tapped. onCreate loads the layout, replaces the built-in titles with resource strings,
 * then calls initView. initView gives each view tbb_region0 to tbb_region7 a listener that puts
 * the matching category key and title into the intent. Both arrays are read with the same index,
 * so their order must match the layout ids.
 */
package com.allanix.jtwx.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.allanix.jtwx.R;
import com.allanix.jtwx.data.enumeration.CourseType;
import com.allanix.jtwx.question.QuestionActivity;
import com.allanix.jtwx.utils.ActivityController;

import okhttp3.MediaType;

public class TaxiBeginnersTrainingActivity extends BaseActivity implements View.OnClickListener {


	//全局变量
	private String[] regionCategory={
			"equipmentUsage","solvingProblemsWithCircuitDiagram","knowledgeQuestions","drivingQuestions","humanGeography","historicalQuestions","numberQuestions","penaltyPoints"
	};
	/**
	 * Default titles that onCreate replaces with getRegionQuestionTitle; entry i must describe the
	 * same category as regionCategory[i].
	 */
	private String[] regionQuestionTitle = {
			"设备使用类题","线路图解题","知识题","驾驶题","人文地理题","历史题","数字题","罚款扣分题"
	};
	private LinearLayout tbb_shunxulianxi,tbb_suijilianxi,tbb_monikaoshi,tbb_cuotihuigu;
	public static final MediaType FORM_CONTENT_TYPE
			= MediaType.parse("application/json;charset=utf-8");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tbb);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		// Must run before any tap, because the listeners read regionQuestionTitle only when
		// clicked; resource strings give titles in the device language.
		regionQuestionTitle = getRegionQuestionTitle();

		initView();
	}

	private String[] getRegionQuestionTitle(){
		// Keeps the order of regionCategory, so index 2 pairs the knowledge_problem title with the
		// knowledgeQuestions key.
		String[] res = {
				getString(R.string.equipment_use_questions),
				getString(R.string.solving_problems_with_circuit_diagram),
				getString(R.string.knowledge_problem),
				getString(R.string.driving_problem),
				getString(R.string.human_geography),
				getString(R.string.history_questions),
				getString(R.string.number_problem),
				getString(R.string.penalty_points_deduction)
		};
		return res;
	}

	private void initView(){
		  tbb_shunxulianxi=findViewById(R.id.tbb_shunxulianxi);
		  tbb_suijilianxi=findViewById(R.id.tbb_suijilianxi);
		  tbb_monikaoshi=findViewById(R.id.tbb_monikaoshi);
		  tbb_cuotihuigu=findViewById(R.id.tbb_cuotihuigu);

		tbb_shunxulianxi.setOnClickListener(this);
		tbb_suijilianxi.setOnClickListener(this);
		tbb_monikaoshi.setOnClickListener(this);
		tbb_cuotihuigu.setOnClickListener(this);

		// Eight matches the length of both arrays; ids are looked up by name, so the layout must
		// define tbb_region0 through tbb_region7.
		for(int i=0;i<8;i++) {
			// The loop value is copied into a final local so each anonymous listener keeps its own
			// index; for example, the third view keeps 2.
			final int finalI = i;
			RelativeLayout btn = findViewById(getResources().getIdentifier("tbb_region" + i, "id", getPackageName()));
			btn.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TaxiBeginnersTrainingActivity.this, QuestionActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("category", getRegionCategory(finalI));
					// The practice prefix string and the category title are joined directly, with
					// no separator between them.
					bundle.putString("questionTitle", getString(R.string.taxi_beginners_practice) + getQuestionTitle(finalI));
					// courseType is sent as the enum constant's name string, not as the enum
					// value.
					intent.putExtra("courseType", CourseType.TAXI_TRAINING_TEST_FOR_BEGINNERS.name());
					intent.putExtras(bundle);
					startActivity(intent);
				}

			});
		}
	}

	public String getRegionCategory(int id){
		return regionCategory[id];
	}

	public String getQuestionTitle(int id){
		return regionQuestionTitle[id];
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
