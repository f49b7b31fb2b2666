/*
 * Shows the registered user's own profile and today's counters, fetched from the server with the
 * device identifier sent as fid. After the views are bound, a progress dialog goes up, a watcher
 * thread starts polling the volatile status field, and an async POST fills the string fields and
 * sets status to 1 or 2. The watcher forwards that result as a message to mHandler1 on the main
 * thread, which closes the dialog, stops the watcher and either fills the views or shows a toast.
 * The refresh button repeats the same sequence after resetting status to 0.
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.ObjectUtils;

import com.zenvaro.bean.ButtonLayout;
import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.zenvaro.view.BitmapUtil;
import com.zenvaro.quarovel.dal.QuarovelService;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Chengjiu extends Activity {
	private ImageView userAvatar; // 用户头像
	private TextView nick; // 用户名
	private TextView age; // 性别显示和年龄显示
	private TextView xingzuo; // 星座显示
	private TextView address; // 地址显示
	private TextView message; // 个人介绍
	private ButtonLayout zanButton;
	private ButtonLayout weixinButton;
	private ButtonLayout momoButton;
	private ButtonLayout lineButton;
	private ImageButton share;
	private ImageButton fresh;
	private String nickname;
	private String zodiac;
	private String userage;
	private String sex;
	private String location;
	private String shuoshuo;
	private String thumbnail;
	private String zannumber;
	private String weixinnumber;
	private String momonumber;
	private String linenumber;
	private Handler mHandler;
	private String fid;
	private Thread myThread;
	/**
	 * Shared between the HTTP callback, which writes 1 (all data read) or 2 (failure), and the
	 * watcher thread, which reads it. It is volatile so the watcher's loop sees the callback's
	 * write. 0 means no result yet.
	 */
	private volatile int status;
	private ProgressDialog circleProgressbar;
	/**
	 * Static, so one avatar cache and one listener serve every instance of this screen.
	 */
	private static ImageCache ICON_CACHE = MyQuarovel.getImageCacheavatar();
	private static ImageCache.OnImageCallbackListener imageCallBack = new ImageCache.OnImageCallbackListener() {

		private static final long serialVersionUID = 1L;

		@Override
		public void onImageLoaded(String imageUrl, Drawable imageDrawable, View view, boolean isInCache) {
			if (view != null && imageDrawable != null) {
				ImageView imageView = (ImageView)view;
				String imageurltag = (String)imageView.getTag();
				// 获得圆角图片
				Bitmap cornorpic=BitmapUtil.drawRoundBitmap(BitmapUtil.drawableToBitmap(imageDrawable), 5);
				// The tag holds the URL the view currently wants. A late image for an older URL is
				// dropped, so it cannot overwrite a newer avatar.
				if (ObjectUtils.isEquals(imageurltag, imageUrl)){
					imageView.setImageBitmap(cornorpic);
				}
			}
		}
	};
	static {
		// Registered once when the class loads, before any setdata call asks the cache for an
		// avatar.
		ICON_CACHE.setOnImageCallbackListener(imageCallBack);
	}

	/**
	 * Created with the activity, so it is bound to the main thread's looper and may touch views.
	 * The what values 1 and 2 mirror the status values that the watcher thread sends.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				circleProgressbar.dismiss();
				myThread.interrupt();
				// 更新界面
				setdata();
				break;
			case 2:
				circleProgressbar.dismiss();
				myThread.interrupt();
				Toast mytoast = Toast
						.makeText(getApplicationContext(), "失败了，等会再试试，或者检查一下网络", Toast.LENGTH_SHORT);
				mytoast.setGravity(Gravity.CENTER, 0, 0);
				mytoast.show();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chengjiu);
		// A register status of 0 sends the user to the tab screen instead. The views, the watcher
		// and the request are not set up in that branch.
		if (MyQuarovel.getregisterstatus() == 0) {
			Toast mytoast = Toast
					.makeText(getApplicationContext(), "请先注册", Toast.LENGTH_SHORT);
			mytoast.setGravity(Gravity.CENTER, 0, 0);
			mytoast.show();
			Intent myIntent = new Intent(Chengjiu.this, MainTabActivity.class);
			myIntent.putExtra("fromActivity", "FabuActivity");
			startActivity(myIntent);
		}
		else {
			userAvatar = (ImageView)findViewById(R.id.c_head);
			nick = (TextView)findViewById(R.id.c_name);
			age = (TextView)findViewById(R.id.c_time);
			xingzuo = (TextView)findViewById(R.id.c_xingzuo);
			address = (TextView)findViewById(R.id.c_sendtime);
			message = (TextView)findViewById(R.id.c_weibo);
			zanButton = (ButtonLayout)findViewById(R.id.zanbutton);
			weixinButton = (ButtonLayout)findViewById(R.id.weixinbutton);
			momoButton = (ButtonLayout)findViewById(R.id.momobutton);
			lineButton = (ButtonLayout)findViewById(R.id.linebutton);
			fresh = (ImageButton)findViewById(R.id.fresh_btn);
			share = (ImageButton)findViewById(R.id.c_share);
			zanButton.setTitleText(getString(R.string.zan));
			weixinButton.setTitleText(getString(R.string.weixin));
			momoButton.setTitleText(getString(R.string.momo));
			lineButton.setTitleText(getString(R.string.line));
			// Must follow the findViewById calls, because it attaches listeners to these fields.
			// It also shows the dialog that mHandler1 later dismisses.
			initview();
			mHandler = new Handler();
			// Both steps are needed: getdata only sets status, and only the watcher turns that
			// value into a message for mHandler1.
			restartthread();
			getdata(); // 向服务器发起请求
		}

	}

	private void initview() {

		// Not cancelable (last argument false), so the screen stays blocked until mHandler1
		// dismisses it on either result.
		circleProgressbar = ProgressDialog.show(this, null, "加载中...", true, false);

		zanButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent zanintent = new Intent(Chengjiu.this, FensiActivity.class);
				startActivity(zanintent);
			}
		});

		weixinButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent weixinintent = new Intent(Chengjiu.this, Visitweixin.class);
				startActivity(weixinintent);

			}
		});

		momoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent momointent = new Intent(Chengjiu.this, Visitmomo.class);
				startActivity(momointent);

			}
		});

		lineButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent lineintent = new Intent(Chengjiu.this, Visitline.class);
				startActivity(lineintent);

			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent shareintent = new Intent(Chengjiu.this, Fenxiang.class);
				startActivity(shareintent);

			}
		});

		fresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reset before the new watcher starts. Otherwise it would read the previous 1 or 2
				// and report at once, without waiting for this request.
				status = 0;
				// The field is replaced because mHandler1 dismisses whichever dialog the field
				// holds when the result arrives.
				circleProgressbar = ProgressDialog.show(Chengjiu.this, null, "加载中...", true, false);
				restartthread();
				getdata();
			}
		});
	}

	private void getdata() {
		RequestParams params = new RequestParams();
		fid = MyQuarovel.getIMEI();
		params.put("cmd", "today_guest_stat");
		params.put("fid", fid);
		HttpUtil.post(params, new JsonHttpResponseHandler() {

			// Both failure hooks set 2, so the watcher ends the wait and the error toast is shown.
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				status = 2;
			}

			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				status = 2;
			}

			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				try {
					// status becomes 1 once every field below is read. A reply without the data
					// object or one of its keys is a failure (2).
					jsonobject.getString("code");
				}
				catch (JSONException e) {
					// A missing code is only logged and does not decide success.
					e.printStackTrace();
				}
				try {
					// Each getString throws if its key is absent, which skips status = 1. Fields
					// read before the missing key keep their new values.
					JSONObject item = jsonobject.getJSONObject("data");
					thumbnail = item.getString("user_avatar_s");
					zodiac = item.getString("user_zodiac");
					location = item.getString("user_location");
					nickname = item.getString("user_nick");
					shuoshuo = item.getString("user_message");
					zannumber = item.getString("zan");
					weixinnumber = item.getString("today_copy_weixin");
					momonumber = item.getString("today_copy_momo");
					linenumber = item.getString("today_copy_line");
					sex = item.getString("user_sex");
					userage = item.getString("user_age");
				}
				catch (Exception e) {
					e.printStackTrace();
					status = 2;
					return;
				}
				status = 1;
			}
		});
	}

	/**
	 * Called only from mHandler1 after status 1, so every field has been read from the reply.
	 */
	private void setdata() {
		// The URL goes into the tag first so the image listener can match the loaded image to this
		// view. If the cache reports no image yet, the default avatar shows until the listener
		// sets one.
		userAvatar.setTag(thumbnail);
		if (!ICON_CACHE.get(thumbnail, userAvatar)) {
			userAvatar.setImageResource(R.drawable.user_avatar_default);
		}
		// Sex "1" gives the male background and "2" the female. Any other value leaves the age
		// view's background as it was.
		if (sex.equalsIgnoreCase("1"))
			age.setBackgroundResource(R.drawable.usr_male);
		else if (sex.equalsIgnoreCase("2"))
			age.setBackgroundResource(R.drawable.usr_female);
		nick.setText(nickname);
		age.setText(userage);
		xingzuo.setText(zodiac);
		message.setText(shuoshuo);
		// 设置赞数目,复制的数目
		zanButton.setContentText(zannumber);
		weixinButton.setContentText(weixinnumber);
		momoButton.setContentText(momonumber);
		lineButton.setContentText(linenumber);
		address.setText(location);
	}

	/**
	 * Interrupts a live watcher, which leaves its loop at its next check, then starts a fresh one.
	 * Both branches end the same way, so myThread holds only the newest watcher.
	 */
	public void restartthread() {

		if (myThread != null) {

			if (myThread.isAlive()) {
				myThread.interrupt();

			}
			myThread = newThread();
			myThread.start();
		}
		else {
			myThread = newThread();
			myThread.start();
		}
	}

	// 等待请求结果，再通知界面
	public Thread newThread() {
		// Loops until status turns 1 or 2 or the thread is interrupted. Each result is sent once,
		// then QuarovelService.setStatus is called and the loop ends.
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (status == 1) {
						System.out.println(" decide status = 1");
						Message msg = new Message();
						msg.what = 1;
						mHandler1.sendMessage(msg);
						QuarovelService.setStatus();
						break;
					}
					else if (status == 2) {
						Message msg = new Message();
						msg.what = 2;
						mHandler1.sendMessage(msg);
						QuarovelService.setStatus();
						break;
					}
				}

			}
		});

		return myThread;
	}
}
