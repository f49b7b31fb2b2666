/*
 * Shows a mobile Weibo share page in a WebView, with a spinner dialog while pages load. Every
 * load, the first and each link the user follows, goes through loadurl, which posts 0 to handler
 * to show the dialog and queues the load on the WebView. The chrome client posts 1 at full
 * progress to hide it. These callbacks share the handler, the dialog and the WebView, so onCreate
 * builds the handler and runs init before the first load.
 */
package com.zenvaro.quarovel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class ShareActivity extends Activity {

	private ImageButton btn_back;
	private TextView title;
	
	WebView wv;
	Handler handler;
	ProgressDialog pd;
	
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howtouse1);
		// Created on the main thread, so messages are handled there and may touch the dialog: 0
		// shows it, 1 hides it, and other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 0:
						pd.show();
						break;
					case 1:
						pd.hide();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};
		// init must run before the first load, because loadurl needs wv and the handler needs pd
		// by the time message 0 arrives.
		init();
		loadurl(wv,"http://service.weibo.com/share/mobile.php?url=http%3A%2F%2Fapp.example%2Fdownload%2F&appkey=YOUR_WEIBO_APPKEY&title=%23%E6%9C%89%E7%A9%BA%23%E4%B8%80%E4%B8%AA%E7%BB%99%E6%97%A0%E8%81%8A%E7%9A%84%E4%BA%BA%E5%87%86%E5%A4%87%E7%9A%84%E6%9C%89%E8%81%8A%E7%89%A9%E5%93%81%EF%BC%8C%E4%B8%80%E4%B8%AA%E4%B8%8D%E8%AE%A9%E4%BD%A0%E5%90%84%E7%A7%8D%E7%A5%9E%E5%99%A8%EF%BC%88%E5%BE%AE%E4%BF%A1%E3%80%81%E9%99%8C%E9%99%8C%E3%80%81LINE%EF%BC%89%E9%97%B2%E7%BD%AE%E7%9A%84APP%E3%80%82%E6%89%BE%E4%B8%8D%E5%88%B0%E9%A1%BA%E7%9C%BC%E7%9A%84%E3%80%81%E5%A4%A9%E5%8D%97%E6%B5%B7%E5%8C%97%E7%9A%84%E3%80%81%E6%9C%89%E7%A9%BA%E8%81%8A%E5%A4%A9%E7%9A%84%E6%80%8E%E4%B9%88%E7%A0%B4%EF%BC%9F%E4%B8%8B%E8%BD%BD%E4%B8%AA%E2%80%9C%E6%9C%89%E7%A9%BA%E2%80%9D%E2%80%94%E2%80%94%E8%BF%99%E4%B8%8D%E6%98%AF%E7%A5%9E%E5%99%A8%EF%BC%8C%E8%BF%99%E6%98%AF%E5%88%9A%E9%9C%80%EF%BC%81&pic=http%3A%2F%2Fapp.example%2Fimage%2Fshare.jpg");
	}

	public void init() {
		wv = (WebView) findViewById(R.id.webview1);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		title = (TextView) findViewById(R.id.title);
		title.setText("分享到微博");

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareActivity.this.finish();
			}
		});
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		// Returning true keeps the WebView from handling the link itself; loadurl loads it here
		// instead, so the dialog shows again for each page.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Only full progress hides the dialog; a load that never reaches 100 leaves it
				// showing until onPause dismisses it.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("数据载入中，请稍候！");
	}

	public void loadurl(final WebView view, final String url) {
		// The worker thread only posts the show message and hands the load to the WebView's thread
		// through post, so it touches no view directly.
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(0);
				// A WebView may only be used on the main thread.
				view.post(new Runnable() {
					public void run() {
						view.loadUrl(url);
					}
				});
			}
		}.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from staying attached to a window that is going away.
		pd.dismiss();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
