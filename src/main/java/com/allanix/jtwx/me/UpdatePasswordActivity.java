/*
 * Password-change screen. The save button calls onClick, which trims the three fields, requires
 * all of them to be non-empty and the new password to equal the confirmation, then posts the old
 * and new passwords with the stored token to /user/resetPassword. matchLogin reports the outcome
 * and on success returns to ActivityNavigationBar with id 2, as the back button also does. Any
 * touch-down hides the keyboard.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.utils.ActivityController;
import com.allanix.jtwx.utils.CommonUtil;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.UtilHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.MediaType;

@AndroidEntryPoint
public class UpdatePasswordActivity extends Hilt_UpdatePasswordActivity implements OnClickListener {
    @Inject
    DBOpenHelper mDBOpenHelper;
	private Button back;
	public static final MediaType FORM_CONTENT_TYPE
		= MediaType.parse("application/json;charset=utf-8");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityController.addActivity(this);
		//去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_update_password);
		initView();
	}

	private EditText old_password,  new_password, confirm_password;
	private Button save_update_pwd;
	private SharedPreferences sp;
	
	private void initView() {
		old_password = (EditText) findViewById(R.id.old_password);
		new_password = (EditText) findViewById(R.id.new_password);
		confirm_password = (EditText) findViewById(R.id.confirm_password);

		save_update_pwd=(Button)findViewById(R.id.save_update_pwd);
	
		back= (Button) findViewById(R.id.back);
		save_update_pwd.setOnClickListener(this);
		back.setOnClickListener(this);
	
		sp = getSharedPreferences("accountInfo", MODE_PRIVATE); 
		back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//处理点击返回键   跳转到用户中心界面
    				Intent intent=new Intent(UpdatePasswordActivity.this, ActivityNavigationBar.class);
					// The same id 2 that matchLogin sends on success; finishing keeps this screen
					// off the back stack.
					intent.putExtra("id",2);
    				startActivity(intent);
					UpdatePasswordActivity.this.finish();
				}
			});
		
	}

	
	@Override
	public void onClick(View v) {

		// When isSingle returns true the tap is turned away with a do-not-repeat toast and no
		// field is read.
		if (!CommonUtil.isSingle()) {
			// Because of trimming, a field of only spaces counts as empty, and "abc1" matches
			// "abc1 " in the confirmation check.
			String old_pwd = old_password.getText().toString().trim();// 获取原始密码
			String new_pwd = new_password.getText().toString().trim();// 获取新密码
			String confirm_pwd = confirm_password.getText().toString().trim();// 获取确认密码
			if (!TextUtils.isEmpty(old_pwd) && !TextUtils.isEmpty(new_pwd) && !TextUtils.isEmpty(confirm_pwd)) {
				if (new_pwd.equals(confirm_pwd)) {
					// Only the first stored user row supplies the token, so list.get(0) needs at
					// least one row.
					List<User> list = mDBOpenHelper.getUserData();
					User user = list.get(0);
					Map<String,Object> map = new HashMap<>();
					map.put("oldPassword",old_pwd);
					map.put("newPassword",new_pwd);
					map.put("token",user.getToken());
					String path = Constant.BASEURL + "/user/resetPassword";
					// Any status other than 200 counts as failure, which keeps the user on this
					// screen with the entered text.
					if (HttpNet.postMapRequest(map,path).getStatus().intValue() == 200) {
						matchLogin(true);
					}else{
						matchLogin(false);
					}
					
				} else {
					Toast.makeText(UpdatePasswordActivity.this, getString(R.string.password_is_inconsistent), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(UpdatePasswordActivity.this, getString(R.string.please_input_the_information_completely), Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(UpdatePasswordActivity.this, getString(R.string.please_do_not_repeat_the_submission), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 处理修改密码的结果
	 * @param status	修改是否成功
	 */
	private void matchLogin(boolean status) {
		if (status) {
			Toast.makeText(UpdatePasswordActivity.this, getString(R.string.modified_successfully), Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(UpdatePasswordActivity.this,ActivityNavigationBar.class);
			intent.putExtra("id",2);
			startActivity(intent);
			UpdatePasswordActivity.this.finish();
			
		} else{
			Toast.makeText(UpdatePasswordActivity.this, getString(R.string.modification_failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	//隐藏输入法
	 @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN triggers hiding, and the event is still dispatched normally afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            UtilHelpers.hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }
}
