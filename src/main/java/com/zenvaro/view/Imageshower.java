/*
 * Shows a user's large avatar and name passed in the starting intent and lets the viewer send one
 * like to that user. A click resets the volatile status, posts a kiss request and starts a thread
 * that polls status until the HTTP callback sets 1 or 2. The thread then posts that value to
 * mHandler on the main thread. mHandler closes the progress dialog and shows either the liked
 * button with the count plus one or an error dialog. A loading dialog is shown for a fixed 2000
 * ms, and any touch the views do not consume closes the screen.
 */
package com.zenvaro.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdView;
import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.util.ObjectUtils;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.zenvaro.quarovel.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Imageshower extends Activity {
	private String user_id;
	private String zan_number;
	private String head_name;
	private String Iszan;
	private volatile int status = 0; // 0是初始状态，１是成功，２是失败
	private ProgressDialog circleProgressBar;
	/** The waiter of the latest like; the handler interrupts it once it has reported. */
	private Thread myThread;
	private ImageView bighead;
	private TextView headname;
	private Button dianzan;
	/**
	 * Static, so the cache and its listener, set once per class load, are shared by every instance
	 * of this screen.
	 */
	private static ImageCache ICON_CACHE = MyQuarovel.getImageCache();
	RelativeLayout mAdContainer;
	DomobAdView mAdview320x50;
	private String fid;
	private static ImageCache.OnImageCallbackListener imageCallBack = new ImageCache.OnImageCallbackListener() {

		private static final long serialVersionUID = 1L;

		@Override
		public void onImageLoaded(String imageUrl, Drawable imageDrawable, View view, boolean isInCache) {
			if (view != null && imageDrawable != null) {
				ImageView imageView = (ImageView)view;
				String imageurltag = (String)imageView.getTag();
				// 获得圆角图片
				Bitmap cornorpic=BitmapUtil.drawRoundBitmap(BitmapUtil.drawableToBitmap(imageDrawable), 5);
				// Only a view whose tag still names this URL gets the rounded image, so a stale
				// load cannot replace a newer one.
				if (ObjectUtils.isEquals(imageurltag, imageUrl)){
					imageView.setImageBitmap(cornorpic);
				}
			}
		}
	};
	static {
		ICON_CACHE.setOnImageCallbackListener(imageCallBack);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			int zan_num;
			switch (msg.what) {
			case 1:
				circleProgressBar.dismiss();
				// The shown count is the intent's count plus this like. An empty string gives 1,
				// and "7" gives "已 赞\n 8". The server is not asked for the new total.
				if (zan_number.equalsIgnoreCase("")) {
					zan_num = 1;
				}
				else {
					zan_num = Integer.valueOf(zan_number) + 1;
				}
				dianzan.setText("已 赞\n " + zan_num);
				dianzan.setBackgroundResource(R.drawable.like_btn_liked);
				// Stops further likes on this screen after a success.
				dianzan.setClickable(false);
				myThread.interrupt();
				Toast mytoast = Toast
						.makeText(getApplicationContext(), "赞提交成功", Toast.LENGTH_LONG);
				mytoast.setGravity(Gravity.CENTER, 0, 0);
				mytoast.show();
				break;
			case 2:
				circleProgressBar.dismiss();
				// The dialog's button only closes it. The like button stays clickable, so the user
				// can try again.
				new AlertDialog.Builder(Imageshower.this)
						.setTitle("对不起")
						.setMessage("现在的网络不可用，稍后再试!")
						.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				myThread.interrupt();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.imageshower);
		dianzan = (Button) findViewById(R.id.dianzan);
		bighead = (ImageView) findViewById(R.id.bighead);
		headname = (TextView) findViewById(R.id.headname);
		Intent headIntent = getIntent();
		// All values arrive as string extras from the starting intent. Bighead is the avatar URL,
		// used below as both the tag and the cache key.
		final String head = headIntent.getStringExtra("Bighead");
		user_id = headIntent.getStringExtra("user_id");// 用户的user_id
		zan_number = headIntent.getStringExtra("zan_number");
		head_name = headIntent.getStringExtra("head_name");
		Iszan = headIntent.getStringExtra("Iszan");
		headname.setText(head_name);

		dianzan.setText("赞，求聊天\n    " + zan_number);
		// An earlier like (Iszan "true", in any case) shows the liked state straight away and
		// disables the button, so the click handler below cannot run.
		if (Iszan.equalsIgnoreCase("true")) {
			dianzan.setBackgroundResource(R.drawable.like_btn_liked);
			dianzan.setText("已 赞\n " + zan_number);
			dianzan.setEnabled(false);
		}
		dianzan.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// A result left by an earlier like must not end this one's wait.
				status = 0;
				sendKiss(user_id);
				// Not cancelable, so the screen waits until mHandler dismisses it on either
				// result.
				circleProgressBar = ProgressDialog.show(Imageshower.this, null, "正在提交", true, false);
				// 等待请求结果，再通知界面
				myThread = new Thread(new Runnable() {
					public void run() {
						// Spins until the callback writes 1 or 2, sends that value once and ends.
						// Unlike the profile screen's watcher, it does not check the interrupt
						// flag.
						while (true) {
							if (status == 1) {
								Message msg = new Message();
								msg.what = 1;
								mHandler.sendMessage(msg);
								break;
							}
							else if (status == 2) {
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
								break;
							}
						}
					}
				});
				myThread.start();
			}
		});
		bighead.setTag(head);
		// If the cache reports no image yet, the default avatar shows until the listener sets the
		// rounded one.
		if (!ICON_CACHE.get(head, bighead)) {
			bighead.setImageResource(R.drawable.user_avatar_default);
		}
		final ImageLoading dialog = new ImageLoading(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The loading dialog closes after a fixed 2000 ms, whether or not the avatar has loaded by
		// then.
		Handler timeoutIndicator = new Handler();
		timeoutIndicator.postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();
			}
		}, 2000);

	}

	/**
	 * Any touch that no view consumes closes the screen. Returning true marks the event as
	 * handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void sendKiss(String userid) {
		RequestParams params = new RequestParams();
		// Posts the kiss command with the device identifier as fid and the user_id read from the
		// intent.
		fid = MyQuarovel.getIMEI();
		params.put("cmd", "kiss");
		params.put("fid", fid);
		params.put("user_id", user_id);
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				// getString throws when code is missing, which leaves statuscode empty so the
				// reply takes the failure branch.
				String statuscode = "";
				try {
					statuscode = jsonobject.getString("code");
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				System.out.println("kiss onsuccess" + statuscode);
				// Code 200 means success. Any other code, such as 403, or none means failure.
				if (statuscode.equalsIgnoreCase("200")) {
					status = 1;
				}
				else {
					status = 2;
				}
			}

			// Every failure hook sets 2, so a network error ends the wait with the error dialog.
			public void onFailure(Throwable arg0) {
				System.out.println("onfailure");
				status = 2;
			}

			// Only logs. The result is already decided by the success or failure hooks.
			public void onFinish() {
				System.out.println("onfinish");
			}

			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				status = 2;
				System.out.println("onfailuremessage" + arg0 + arg1);
			}
		});
	}
}
