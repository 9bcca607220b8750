/*
 * Shows one SafetyCourse passed in the launching Intent under the key "SafetyCourse". The title is
 * wrapped in bold and rendered with the publish date through Html.fromHtml, choosing the
 * two-argument form on Android 7.0 and above. The body HTML is rendered with URLImageParser for
 * images and MyTagHandler for custom tags, and LinkMovementMethod makes its links clickable. The
 * back button and the back key both finish the activity.
 */
package com.allanix.jtwx.internal.training;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.SafetyCourse;
import com.allanix.jtwx.ui.BaseActivity;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.MyTagHandler;
import com.allanix.jtwx.utils.URLImageParser;

public class InternalTrainingContentActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);
		setContentView(R.layout.activity_internal_training_content);

		TextView mTitle = (TextView) findViewById(R.id.title);
		TextView mDate = (TextView) findViewById(R.id.publishDate);
		TextView mContent = (TextView) findViewById(R.id.info_content);

		Intent intent = getIntent();
		// The extra must be present; if it is missing, this yields null and the getContent call
		// below throws NullPointerException.
		SafetyCourse safetyCourse = (SafetyCourse) intent.getSerializableExtra("SafetyCourse");

		String content = safetyCourse.getContent();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //Android 7.0及以上
			// Title and date use FROM_HTML_MODE_LEGACY here; below API 24 the single-argument
			// fromHtml is used instead.
			mTitle.setText(Html.fromHtml( "<b style='font-size:14px;'>" + safetyCourse.getTitle() + "</b>", Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.FROM_HTML_MODE_LEGACY : 0));
			mDate.setText(Html.fromHtml(safetyCourse.getPublishDate(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.FROM_HTML_MODE_LEGACY : 0));
		} else {
			mTitle.setText(Html.fromHtml( "<b style='font-size:14px;'>" + safetyCourse.getTitle() + "</b>"));
			mDate.setText(Html.fromHtml(safetyCourse.getPublishDate()));
		}
		// 将文本中嵌入的<img>标签的值解析为URLImageParser
		URLImageParser p = new URLImageParser(mContent, this);
		// Each "&nbsp;" is deleted rather than turned into a space, so "a&nbsp;b" renders as "ab".
		// The three-argument fromHtml is used on every API level.
		mContent.setText(Html.fromHtml(content.replaceAll("&nbsp;", ""), p, new MyTagHandler(this, safetyCourse.getTitle())));
		// Without a movement method, link spans in the content would display but not respond to
		// taps.
		mContent.setMovementMethod(LinkMovementMethod.getInstance());

		//返回按钮
		Button back = (Button) findViewById(R.id.buckOffButton);
		// This activity is the listener, and onClick finishes it whatever view is clicked.
		back.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
