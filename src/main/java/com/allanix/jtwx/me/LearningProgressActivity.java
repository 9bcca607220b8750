/*
 * Shows the signed-in user's course sign-ups with a progress percentage and a
 * download-or-unfinished label for each. A background task calls requestForData, which reads the
 * stored token, asks the server for sign-ups, and hands a 200 response to parseListJson.
 * parseListJson flattens several optional entries into row maps. For safety-learning courses it
 * makes one extra progress request per row. It then binds the rows to a ListView on the UI thread.
 * The courseType field switches between the current view and a history view filtered by course
 * type, and it is shared by the request, the parser and the back handling.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.Constant;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedTreeMap;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.CommonUtil;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.MyAdapter;
import com.allanix.jtwx.utils.RestResult;
import com.allanix.jtwx.utils.ThreadUtils;
import com.allanix.jtwx.utils.ToastUtil;
import com.allanix.jtwx.utils.UtilHelpers;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.MediaType;

@AndroidEntryPoint
public class LearningProgressActivity extends Hilt_LearningProgressActivity implements OnClickListener {

	/**
	 * 数据库操作的对象
	 */
	@Inject
	DBOpenHelper mDBOpenHelper;

	private ProgressDialog progressDialog;

	private Button back;

	List<Map<String, String>> dataList;

	public static final MediaType FORM_CONTENT_TYPE =
			MediaType.parse("application/json;charset=utf-8");
	ListView listView = null;

    private SharedPreferences sp;

	/**
	 * Null means the default view; non-null is sent as a request filter, switches the heading to
	 * history, and lets every continuing-education entry through instead of only one.
	 */
	private String courseType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The Hilt base class fills mDBOpenHelper during this call, so the helper must not be used
		// before it.
		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_learning_progress);
		listView = (ListView) findViewById(R.id.progressList);

		// The dialog cannot be cancelled by the user; requestForData dismisses it once the server
		// has answered or failed.
		showProgressDialogNotCancleable(getString(R.string.please_hold_on),
				getString(R.string.loading));
        sp = getSharedPreferences("accountInfo", Context.MODE_PRIVATE);
        // The first load runs off the main thread so the blocking HTTP call in requestForData does
        // not stall the UI; a ParseException is only printed.
        ThreadUtils.submitTask(new Runnable() {
			@Override
			public void run() {
				try {
					requestForData();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		initView();
	}

	private void initView(){
		back = (Button)findViewById(R.id.progressback);
		back.setOnClickListener(this);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a history filter active, the filter is cleared, the default heading is
				// restored and the list is reloaded; otherwise the user goes back to the
				// navigation host on tab extra 3.
				if (courseType != null){
					courseType = null;
					try {
						finish();
						requestForData();
						TextView textView = findViewById(R.id.learnHistory);
						textView.setText(getString(R.string.rate_of_learning));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else {
					Intent intent = new Intent(LearningProgressActivity.this, ActivityNavigationBar.class);
					intent.putExtra("id", 3);
					startActivity(intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// courseType is read again from the launching intent on every resume, so a value cleared
		// by back handling comes back if the intent still carries it.
		courseType= getIntent().getStringExtra("courseType");
		if (courseType != null){
			TextView textView = findViewById(R.id.learnHistory);
			textView.setText(getString(R.string.history_learning));
		}
		try {
			requestForData();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled: it clears the history filter or returns to the navigation
		// host, and the super result is returned in both cases.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (courseType != null){
				courseType = null;
			}else {
				Intent intent = new Intent(LearningProgressActivity.this, ActivityNavigationBar.class);
				intent.putExtra("id", 3);
				startActivity(intent);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		if (CommonUtil.isSingle()) {
			Toast.makeText(LearningProgressActivity.this, getString(R.string.please_do_not_repeat_the_submission), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击空白处隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The keyboard check runs only on ACTION_DOWN, and the event is always passed on to the
		// normal dispatch.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			UtilHelpers.hideKeyboard(event, getCurrentFocus(), LearningProgressActivity.this);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Blocking request: the call returns only after the HTTP call and, on status 200, all parsing
	 * have finished.
	 */
	private void requestForData() throws ParseException {
		Map<String, Object> orderMap = new HashMap<String, Object>();
		DBOpenHelper dbOpenHelper = mDBOpenHelper;
		List<User> userList = dbOpenHelper.getUserData();
		// The token comes from the first locally stored user, so an empty user table throws here.
		User user = userList.get(0);
		orderMap.put("token", user.getToken());
		if (courseType != null){
			orderMap.put("courseType", courseType);
		}
		RestResult result = HttpNet.getMapRequest1(orderMap,
				Constant.BASEURL + "/certificate/getSignups");
		// A null result or status 500 shows the error toast, and status 200 is parsed. Any other
		// status shows nothing, but the dialog is still dismissed below.
		if (result != null){
			if (result.getStatus() == 500){
				ToastUtil.showToast(getErrorTip());
			}
			if (result.getStatus() == 200){
				parseListJson(result);
			}
		}else {
			ToastUtil.showToast(getErrorTip());
		}
		hideProgressDialog();

	}

	/*
	 * 解析报名列表Json数据
	 */
	@SuppressWarnings("unchecked")
	private void parseListJson(RestResult result) throws ParseException {
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ArrayList<LinkedTreeMap<String, Object>> list = new ArrayList<>();
		// Each category key is optional; only keys present in the response add an entry, in the
		// fixed order below.
		Map<String,Object> map = (Map<String, Object>) result.getData();
		//危险货物运输专项
		LinkedTreeMap signupList = (LinkedTreeMap) map.get("SpecialActionDangerousGoodsTransport");
		if (signupList != null){
			list.add(signupList);
		}
		//道路普通货物运输
		signupList = (LinkedTreeMap) map.get("SpecialActionFreightTransport");
		if (signupList != null){
			list.add(signupList);
		}
		signupList = (LinkedTreeMap) map.get("SpecialActionPassengerTransport");
		if (signupList != null){
			list.add(signupList);
		}
		signupList = (LinkedTreeMap) map.get("SpecialActionUrbanPublicTransport");
		if (signupList != null){
			list.add(signupList);
		}
		//驾驶员安全学习教育
		signupList = (LinkedTreeMap) map.get("safetyLearning");
		if (signupList != null){
			list.add(signupList);
		}
		//道路普通货物运输
		signupList = (LinkedTreeMap) map.get("freightQualificationSafetylearning");
		if (signupList != null){
			list.add(signupList);
		}
		//道路危险货物运输
		signupList = (LinkedTreeMap) map.get("DGTransportationQualificationSafetylearning");
		if (signupList != null){
			list.add(signupList);
		}
		// flag stays -1 unless a row must be marked for the adapter; count records how many
		// continuing-education list items were walked.
		int flag = -1;
		int count = 0;
		//继续教育：倒序后未指定课程类型时只取第一条
		List<LinkedTreeMap<String, Object>> goodsList = ( List<LinkedTreeMap<String, Object>> ) map.get("continuingEducationList");
		// For a list of 3 with no filter, the list is reversed in place, count reaches 2 and the
		// loop breaks, so only the last item of the original order is added. With a filter, all 3
		// are added and count is 3.
		if (goodsList != null && goodsList.size() > 1){
			Collections.reverse(goodsList);
			for ( LinkedTreeMap<String, Object> item : goodsList){
				count++;
				if (count > 1 && courseType == null){
					break;
				}
				list.add(item);
			}
		}else {
			// Used when the list is missing or holds at most one item; count then stays 0, so no
			// row is flagged.
			LinkedTreeMap continuingEducation = (LinkedTreeMap) map.get("continuingEducation");
			if (continuingEducation != null){
				list.add(continuingEducation);
			}
		}

		//出租车 四类人员继续教育培训
		LinkedTreeMap cxcSignupList = (LinkedTreeMap) map.get("taxiContinuingEducation");
		if (cxcSignupList != null){
			list.add(cxcSignupList);
		}
		//出租车 四类人员初任培训
		cxcSignupList = (LinkedTreeMap) map.get("taxiBeginnersTraining");
		if (cxcSignupList != null){
			list.add(cxcSignupList);
		}
		// Each entry must hold course and signup sub-maps with the fields read below; a missing
		// one throws while the row is being built.
		for ( LinkedTreeMap<String, Object> item : list){
			Map<String, Object> map2 = new HashMap<String, Object>();
			String courseName = (String) (((LinkedTreeMap) item.get("course"))
					.get("name"));
			map2.put("courseName",courseName );
			String beginDate = (String) (((LinkedTreeMap) item.get("course"))
					.get("beginDate"));
			map2.put("beginDate", beginDate);
			String endDate = (String) (((LinkedTreeMap) item.get("course"))
					.get("endDate"));
			map2.put("endDate", endDate);
			// 根据数据库里的时间格式进行格式转换
			String signUpDate = (String) (((LinkedTreeMap) item.get("signup"))
					.get("addedDate"));
			signUpDate = dealDateFormat(signUpDate);
			map2.put("signUpDate", signUpDate);
			// Gson parses untyped JSON numbers into LinkedTreeMap as Double, so sid is converted
			// to an int from that type.
			Integer sid = ((Double) (((LinkedTreeMap) item.get("signup"))
					.get("sid"))).intValue();
			map2.put("sid", sid);
			Double price = (Double) (((LinkedTreeMap) item.get("course"))
					.get("price"));
			// The stored price is divided by 100 for display, e.g. 12800.0 becomes 128.0.
			price = price / 100;
			map2.put("price", price);

			Boolean ispass = false;
			//安全学习课程的进度由 getMonthlyProgress 接口按月获取
			Double progress = 0.0;
			// Rows whose name contains the safety-learning marker get progress and the pass flag
			// from a separate blocking request for each row. Today's date in yyyy-MM-dd form is
			// sent as the month.
			if(courseName.indexOf("安全学习") >= 0){
				DBOpenHelper dbOpenHelper = new DBOpenHelper(LearningProgressActivity.this);
				User user = dbOpenHelper.getUserData().get(0);
				String month = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
				Map<String, Object> signupMap = new HashMap<>();
				signupMap.put("token", user.getToken());
				signupMap.put("signUpId",sid);
				signupMap.put("month", month);
				RestResult resultProgress = HttpNet
						.postMapRequest(signupMap,
								Constant.BASEURL + "/signup/getMonthlyProgress");
				// If that request fails, progress stays 0.0 and ispass stays false, so the row
				// shows as unfinished.
				if (resultProgress != null && resultProgress.isOk()){
					Map signupResultMap = (Map) resultProgress.getData();
					progress = (Double) (signupResultMap)
							.get("progress");
					ispass = (Boolean) (signupResultMap)
							.get("pass");
				}
				dbOpenHelper.close();
			}else {
				progress =  (Double) (((LinkedTreeMap) item.get("signup"))
						.get("progress"));
			}

			// The fraction becomes a whole percentage that is truncated and capped at 100: 0.856
			// gives 85.60 and then 85, while 1.2 gives 120 and then 100.
			Integer progressValue = new BigDecimal(progress)
					.multiply(BigDecimal.valueOf(100))
					.setScale(2, BigDecimal.ROUND_HALF_UP).intValue() > 100 ? 100
					: new BigDecimal(progress)
					.multiply(BigDecimal.valueOf(100))
					.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();
			map2.put("progress", progressValue);

			map2.put("progressNum", progressValue + "%");

			String printString = getString(R.string.click_download);
			String learningUnCompleted = LearningProgressActivity.this.getString(R.string.unfinished_learning);
			// Safety-learning rows need both the pass flag and 100 percent before they offer a
			// download; other rows need only 100 percent.
			if(courseName.indexOf("安全学习") >= 0){
				if (ispass&&progressValue >= 100){
					map2.put("print", printString);
				}else{
					map2.put("print", learningUnCompleted);
				}
			}else{
				map2.put("print", progressValue>=100?printString:learningUnCompleted);
			}

			rows.add(map2);
			// Marks the index of the continuing-education row in the default view when the source
			// list had more than one item.
			if (((String) ((LinkedTreeMap) item.get("course"))
					.get("courseType")).equals("CONTINUINGEDUCATION")
					&& courseType == null && count > 1){
				flag = rows.size() - 1;
			}
		}

		final int finalFlag = flag;
		// Rows are built on the worker thread; only the adapter binding is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyAdapter adapter = new MyAdapter(JtwxApplication.getInstance(), rows,R.layout.activity_learning_progress_list,
						new String[] { "courseName","beginDate","endDate", "signUpDate", "price", "progress", "progressNum","print" },
						new int[] { R.id.courseName, R.id.beginDate, R.id.endDate, R.id.signUpDate,R.id.price,R.id.progress,R.id.progressNum, R.id.print },
                        LearningProgressActivity.this, finalFlag);
				listView.setAdapter(adapter);
			}
		});
	}

	/**
	 * Turns a T-separated timestamp into one with a space, by parsing it, printing it with
	 * Date.toString and parsing that text again.
	 */
	public static String dealDateFormat(String oldDateStr) {
		Date date = null;
		DateFormat sdf = null;
		try {
			SimpleDateFormat df1 = new SimpleDateFormat(
					"yyyy-MM-dd'T'HH:mm:ss");
			Date d1 = df1.parse(oldDateStr);
			SimpleDateFormat df2 = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss Z yyyy", Locale.UK);
			date = df2.parse(d1.toString());
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any parse failure, null input included, is caught above and leaves date null, so the
		// input string is returned as it was.
		if (sdf == null || date == null) {
			return oldDateStr;
		}
		return sdf.format(date);
	}

	/**
	 * Creates the dialog once. An existing dialog that is showing gets the new title and message,
	 * but one that is hidden keeps its old text when shown again.
	 */
	public void showProgressDialogNotCancleable(String title, String msg) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(this, title, msg, true, false);
		} else if (progressDialog.isShowing()) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);

		}
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog was ever created.
	 */
	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
}
