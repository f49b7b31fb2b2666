/*
 * Shares the user's statistics to WeChat Moments. onCreate creates and registers the WeChat API
 * object. A tap first checks that WeChat is installed, then fetches "today_guest_stat" for this
 * device. On success it builds one text from the reply's data fields and sends it as a text
 * message to the timeline. Any failure only shows a toast.
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quarovel.weixin.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import org.json.JSONObject;

/**
 * Shares the user's achievements (likes and today's visitors, from "today_guest_stat") to
 * WeChat Moments.
 */
public class Fenxiang extends Activity {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fenxiang);
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
		// The app is registered with WeChat before any sendReq call, since requests from an
		// unregistered app id are not accepted.
		api.registerApp(Constants.APP_ID);
		findViewById(R.id.sharewx).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!api.isWXAppInstalled()) {
					showToast("您没有安装微信，请安装再戳我");
				} else {
					shareAchievements();
				}
			}
		});
	}

	private void shareAchievements() {
		RequestParams params = new RequestParams();
		params.put("cmd", "today_guest_stat");
		params.put("fid", MyQuarovel.getIMEI());
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				JSONObject data = jsonobject.optJSONObject("data");
				// A reply without a "data" object is treated as a network failure, and nothing is
				// shared.
				if (data == null) {
					showToast("失败了，等会再试试，或者检查一下网络");
					return;
				}
				// optString returns "" for a missing field, so the text is still built, with
				// blanks. For example, zan 5 gives "我在有空收到了5个赞…".
				String text = "我在有空收到了" + data.optString("zan") + "个赞，今天有"
						+ data.optString("today_copy_weixin") + "人加我微信、"
						+ data.optString("today_copy_momo") + "人加我陌陌、"
						+ data.optString("today_copy_line") + "人加我LINE";
				WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
				msg.description = text;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The timestamp makes each request's transaction id distinct, so WeChat's answer
				// can be matched to this share.
				req.transaction = "text" + System.currentTimeMillis();
				req.message = msg;
				// WXSceneTimeline posts to Moments rather than to a chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				// sendReq only reports whether the request was handed to WeChat. The toast
				// therefore does not confirm that the post was published.
				showToast(api.sendReq(req) ? "已分享到朋友圈" : "分享没有成功，等会再试试");
			}

			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				showToast("失败了，等会再试试，或者检查一下网络");
			}
		});
	}

	private void showToast(String text) {
		Toast mytoast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		mytoast.setGravity(Gravity.CENTER, 0, 0);
		mytoast.show();
	}
}
