/*
 * Lets a registered user publish a text message. onCreate checks the stored registration status.
 * An unregistered user is sent to MainTabActivity, and this screen's views are left unwired.
 * Otherwise the button trims the text, rejects an empty message and sends it with the "publish"
 * command and the device id. A "200" reply clears the text and opens MainTabActivity again, with a
 * different extra.
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

/**
 * Publishes a message with the "publish" command. Unregistered users are sent to Settings, as
 * Chengjiu does.
 */
public class FabuActivity extends Activity {
	private EditText messageEdit;
	private Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fabu);
		// The status becomes 1 only after SettingActivity gets an accepted "register" reply. This
		// screen is not finished here and stays in the back stack.
		if (MyQuarovel.getregisterstatus() == 0) {
			showToast("请先注册");
			Intent myIntent = new Intent(FabuActivity.this, MainTabActivity.class);
			myIntent.putExtra("fromActivity", "FabuActivity");
			startActivity(myIntent);
		} else {
			messageEdit = (EditText) findViewById(R.id.editText1);
			sendButton = (Button) findViewById(R.id.button1);
			sendButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Trimming makes a message of only spaces count as empty, so "   " shows the
					// "say something" toast.
					String message = messageEdit.getText().toString().trim();
					if (message.length() == 0) {
						showToast("说点什么再发布吧");
					} else {
						publish(message);
					}
				}
			});
		}
	}

	private void publish(String message) {
		// The button stays disabled while the request is in flight, and both callbacks enable it
		// again. This stops repeated taps from publishing twice.
		sendButton.setEnabled(false);
		RequestParams params = new RequestParams();
		params.put("cmd", "publish");
		params.put("fid", MyQuarovel.getIMEI());
		params.put("message", message);
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				sendButton.setEnabled(true);
				// optString turns a numeric 200 into "200" as well. A missing code gives "", which
				// takes the failure branch.
				if ("200".equals(jsonobject.optString("code"))) {
					messageEdit.setText("");
					showToast("发布成功");
					Intent myIntent = new Intent(FabuActivity.this, MainTabActivity.class);
					// The extra "FabuActivity1" marks a successful publish, as distinct from the
					// "FabuActivity" extra sent for the unregistered redirect.
					myIntent.putExtra("fromActivity", "FabuActivity1");
					startActivity(myIntent);
				} else {
					showToast("发布失败，请先注册");
				}
			}

			// Called when the request itself fails (network or HTTP error), not when the server
			// answers with another code.
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				sendButton.setEnabled(true);
				showToast("失败了，等会再试试，或者检查一下网络");
			}
		});
	}

	private void showToast(String text) {
		Toast mytoast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
		mytoast.setGravity(Gravity.CENTER, 0, 0);
		mytoast.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs so that Umeng can time each visit
		// to this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
