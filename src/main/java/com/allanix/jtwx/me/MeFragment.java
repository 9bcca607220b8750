/*
 * Builds the account tab: it shows the stored user's name, ID or phone and a cropped round avatar,
 * and wires each row to its screen. Most profile rows first pass checkIsQuickRegister, which sends
 * quick-registered users to the profile editor instead. The signature row asks the server for a
 * saved signature. A saved one is stored in the static User.qianming and shown; without one the
 * user goes to the signing screen. Logout deletes the local user data and returns to login. User
 * data is read again on every resume.
 */
package com.allanix.jtwx.me;

import com.allanix.jtwx.utils.Constant;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.allanix.jtwx.JtwxApplication;
import com.allanix.jtwx.R;
import com.allanix.jtwx.bean.User;
import com.allanix.jtwx.menuFragment.ActivityNavigationBar;
import com.allanix.jtwx.ui.ShowMyAutographActivity;
import com.allanix.jtwx.ui.SignatureActivity;
import com.allanix.jtwx.ui.future.InformationEditActivity;
import com.allanix.jtwx.ui.future.LoginActivity2;
import com.allanix.jtwx.ui.future.MyInvitationActivity;
import com.allanix.jtwx.ui.future.OrderActivity;
import com.allanix.jtwx.utils.DBOpenHelper;
import com.allanix.jtwx.utils.HttpNet;
import com.allanix.jtwx.utils.RestResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@AndroidEntryPoint
public class MeFragment extends Hilt_MeFragment {

	/**
	 * 数据库操作的对象
	 */
	@Inject
	DBOpenHelper mDBOpenHelper;

	private MeViewModel meViewModel;
	private ViewGroup orderAll;
	private ViewGroup orderWaittingForPayment;
	private ViewGroup orderPaid;
	private ViewGroup orderCancled;
	private ViewGroup myInvitaiton;
	private ViewGroup courseActivate;
	private TextView username;
	private TextView idcard;
	private ImageView headpic;

	/**
	 * Views are looked up first, so showUserBaseInfo and the listeners below can use the fields.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		meViewModel =
				ViewModelProviders.of(this).get(MeViewModel.class);
		View root = inflater.inflate(R.layout.activity_me, container, false);
		orderAll = root.findViewById(R.id.order_all);
		orderWaittingForPayment = root.findViewById(R.id.order_waiting_for_payment);
		orderPaid = root.findViewById(R.id.order_paid);
		orderCancled = root.findViewById(R.id.order_cancled);
		myInvitaiton = root.findViewById(R.id.my_invitation);
		courseActivate = root.findViewById(R.id.course_activate);
		username = (TextView)root.findViewById(R.id.username);
		idcard = (TextView)root.findViewById(R.id.idcard);
		headpic = root.findViewById(R.id.headpic);
		showUserBaseInfo();
		// 设置个人信息点击事件
		LinearLayout mc_info = (LinearLayout) root.findViewById(R.id.mc_info);
		// Each profile-related listener returns early when checkIsQuickRegister has already
		// started the editor.
		headpic.setOnClickListener(v-> {if (v.getId() == R.id.headpic){
			if (checkIsQuickRegister()){
				return;
			}
			startActivity(new Intent(getActivity(), InformationActivity.class));
		}});
		mc_info.setOnClickListener(v->{if (v.getId() == R.id.mc_info){
			if (checkIsQuickRegister()){
				return;
			}
			startActivity(new Intent(getActivity(), InformationActivity.class));
		}});

		// 设置历史成绩查询点击
		LinearLayout mc_chengjiquery = (LinearLayout) root.findViewById(R.id.mc_historical_achievements);
		mc_chengjiquery.setOnClickListener(v-> {if (v.getId() == R.id.mc_historical_achievements){
			if (checkIsQuickRegister()){
				return;
			}
			startActivity(new Intent(getActivity(), HistoricalAchievementsActivity.class));
		}});

		// 设置密码修改点击事件
		LinearLayout mc_password = (LinearLayout) root.findViewById(R.id.mc_update_password);
		mc_password.setOnClickListener(v->{if (v.getId() == R.id.mc_update_password){
			if (checkIsQuickRegister()){
				return;
			}
			startActivity(new Intent(getActivity(), UpdatePasswordActivity.class));
		}});

		// 我的签名
		LinearLayout my_autograph = (LinearLayout) root.findViewById(R.id.my_autograph);
		my_autograph.setOnClickListener(v-> {if (v.getId() == R.id.my_autograph){
			// The request runs asynchronously with the token of the first stored user; its
			// callbacks arrive on an OkHttp thread, not the UI thread.
			User user = mDBOpenHelper.getUserData().get(0);
			Map<String, Object> loginMap = new HashMap<>();
			loginMap.put("token", user.getToken());
			HttpNet
					.asynPostMapRequest(loginMap,
							Constant.BASEURL + "/user/getMyAutograph").enqueue(new Callback() {
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							Gson gsonq = new Gson();
							String toStringq = response.body().string();
							RestResult results = gsonq
									.fromJson(toStringq, RestResult.class);
							// Only status 200 leads to a screen; any other status does nothing.
							if(results.getStatus() == 200){
								if(results.getData() != null){
									try {
										// ISO-8859-1 maps each character to a single byte, so the
										// signature text is turned back into raw bytes for the
										// display screen.
										User.qianming = results.getData().toString().getBytes("ISO-8859-1");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									Intent intent = new Intent(getActivity(), ShowMyAutographActivity.class);
									startActivity(intent);
								}else{
									Intent intent = new Intent(getActivity(), SignatureActivity.class);
									startActivity(intent);
								}
							}
						}

						@Override
						public void onFailure(Call call, IOException e) {
							// The fragment may have detached while waiting, so the toast is shown
							// only when an activity is still attached, and on its UI thread.
							FragmentActivity activity = getActivity();
							if (activity != null) {
								activity.runOnUiThread(() -> Toast.makeText(activity, activity.getString(R.string.request_failed_please_try_again), Toast.LENGTH_SHORT).show());
							}

						}
					});

		}});
		// 设置关于我们的点击事件
		LinearLayout mc_about = (LinearLayout) root.findViewById(R.id.mc_about_us);
		mc_about.setOnClickListener(v-> {if (v.getId() == R.id.mc_about_us){
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
		}});

		// 设置注销按钮的点击事件
		LinearLayout mc_logout = (LinearLayout) root.findViewById(R.id.mc_logout);
		mc_logout.setOnClickListener(v-> {if (v.getId() == R.id.mc_logout){
			// Local user data is deleted before going to login, and the host activity is finished
			// so back does not return to this tab.
			mDBOpenHelper.delete();

			startActivity(new Intent(getActivity(), LoginActivity2.class));
			getActivity().finish();
		}});

		// The four order rows open the same order screen and differ only in the status extra, from
		// 0 to 3.
		orderAll.setOnClickListener(v-> {
			Intent intent = new Intent(getActivity(), OrderActivity.class);
			intent.putExtra("status", 0);
			startActivity(intent);
		});

		orderWaittingForPayment.setOnClickListener(v-> {
			Intent intent = new Intent(getActivity(), OrderActivity.class);
			intent.putExtra("status", 1);
			startActivity(intent);
		});

		orderPaid.setOnClickListener(v-> {
			Intent intent = new Intent(getActivity(), OrderActivity.class);
			intent.putExtra("status", 2);
			startActivity(intent);
		});

		orderCancled.setOnClickListener(v-> {
			Intent intent = new Intent(getActivity(), OrderActivity.class);
			intent.putExtra("status", 3);
			startActivity(intent);
		});
		myInvitaiton.setOnClickListener(v-> {
			Intent intent = new Intent(getActivity(), MyInvitationActivity.class);
			startActivity(intent);
		});
		courseActivate.setOnClickListener(v-> {
			Intent intent = new Intent(getActivity(), StudyCardActivateRecordActivity.class);
			startActivity(intent);
		});

		return root;
	}

	/**
	 * The branch depends on the static User info status: quick registration shows the phone
	 * number, a missing face photo shows name and ID with the default avatar, and every other
	 * status also tries the cached avatar.
	 */
	private void showUserBaseInfo(){
		User user = mDBOpenHelper.getUserData().get(0);
		if ("QUICK_REGIST".equals(User.getInfoStatus())){
			headpic.setImageResource(R.drawable.defult_head);
			username.setText(getString(R.string.mobile_phone_user));
			idcard.setText(user.getPhone());
		} else if ("LACK_OF_FACE_RECOGNITION_PHOTOS".equals(User.getInfoStatus())){
			headpic.setImageResource(R.drawable.defult_head);
			username.setText(user.getName());
			idcard.setText(user.getIdcard());
		}else {
			Bitmap head = JtwxApplication.getInstance().getHead();
			if( head != null){
				int   width   =   head.getWidth();
				int   height   =   head.getHeight();
				// A non-square avatar is cut to a centred square, e.g. 300x200 takes x from 50 to
				// 250 at full height.
				if(   width   >   height   ){
					//宽大于高 截取中间区域
					head = Bitmap.createBitmap(head, (width - height)/2, 0, height, height);
				}else if(   width   <   height   ){
					//宽小于高  截取高的中部
					head = Bitmap.createBitmap(head, 0, (height - width)/2, width, width);
				}else{
					head = Bitmap.createBitmap(head, 0, 0, width, height);
				}

				// Ratio 1 makes the corner radius the full side, so the square is drawn as a
				// circle.
				Bitmap headCorner = toRoundCorner(head, 1);
				headpic.setImageBitmap(headCorner);
			}else {
				headpic.setImageResource(R.drawable.defult_head);
			}
			username.setText(user.getName());
			idcard.setText(user.getIdcard());
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The host must be ActivityNavigationBar; its loading dialog is hidden, and the user info
		// is refreshed in case it changed on another screen.
		ActivityNavigationBar activityNavigationBar = (ActivityNavigationBar) getActivity();
		activityNavigationBar.hideProgressDialog();
		showUserBaseInfo();

	}

	/**
	 * Returns true after starting the profile editor when the static info status marks a quick
	 * registration, so the caller skips its own navigation.
	 */
	private Boolean checkIsQuickRegister(){
		FragmentActivity activity = getActivity();
		if (User.infoStatus != null && "QUICK_REGIST".equals(User.infoStatus)){
			startActivity(new Intent(activity, InformationEditActivity.class));
			return true;
		}else {
			return false;
		}
	}

	/**
	 * Draws the bitmap clipped to a rounded square with corner radius width/ratio.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float ratio){

		// Only the width is used for both sides, so the input is expected to be square, as
		// showUserBaseInfo makes it.
		Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundConcerImage);
		Paint paint = new Paint();
		//设置矩形大小
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
		//相当于画布
		Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getWidth());
		RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas, so pixels outside the rounded shape stay clear.
		canvas.drawARGB(0, 0, 0, 0);
		//drawRoundRect的第2,3个参数一样则画的是正圆的一角，如果数值不同则是椭圆的一角
		canvas.drawRoundRect(rectF, bitmap.getWidth()/ratio, bitmap.getWidth()/ratio, paint);
		// SRC_IN keeps the bitmap only where the rounded shape was already painted.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect2, paint);
		return roundConcerImage;
	}


}
