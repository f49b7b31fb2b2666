package com.zenvaro.quarovel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zenvaro.view.XListView;
import com.zenvaro.quarovel.Entity.Quarovel;
import com.zenvaro.quarovel.adapter.QuarovelAdapter;
import com.zenvaro.quarovel.dal.QuarovelService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The home feed: users' latest posts from QuarovelService, newest first. Pull to refresh starts
 * again from the newest; load more asks for the posts older than the last entry's position.
 */
public class HomeActivity extends Activity implements XListView.IXListViewListener {

	private QuarovelAdapter homeAdapter;
	private List<Quarovel> homelist;

	private String pos = "0";
	private XListView listhome = null;
	private long currenttime;
	private String freshtime = null;
	private ProgressDialog circleProgressbar;
	private Thread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home);
		initView();
		listhome = (XListView) findViewById(R.id.listtest1);
		listhome.setPullLoadEnable(true);
		listhome.setXListViewListener(this);
		onRefresh();
	}

	private void initView() {
		circleProgressbar = ProgressDialog.show(this, null, "加载中...", true, false);
		findViewById(R.id.title_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, ShaixuanActivity.class));
			}
		});
	}

	/**
	 * The adapter gets a copy: the service's list is shared by every caller and refilled on each
	 * refresh.
	 */
	private void setdata() {
		List<Quarovel> shown = new ArrayList<Quarovel>(homelist);
		if (homeAdapter == null) {
			homeAdapter = new QuarovelAdapter(HomeActivity.this, shown, listhome, currenttime);
			listhome.setAdapter(homeAdapter);
		} else {
			homeAdapter.refreshData(shown);
		}
	}

	private void getdata(String tag, long time) {
		try {
			homelist = QuarovelService.getJSONlistshops(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onLoad() {
		listhome.stopRefresh();
		listhome.stopLoadMore();
		listhome.setRefreshTime(freshtime);
	}

	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				circleProgressbar.dismiss();
				myThread.interrupt();
				setdata();
				XListView.setfooterhide(1);
				onLoad();
				break;
			case 2:
				circleProgressbar.dismiss();
				myThread.interrupt();
				Toast mytoast = Toast.makeText(getApplicationContext(), "失败了，等会再试试，或者检查一下网络", Toast.LENGTH_SHORT);
				mytoast.setGravity(Gravity.CENTER, 0, 0);
				mytoast.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		XListView.setfooterhide(0);
		QuarovelService.setStatus();
		pos = "0";
		QuarovelService.Youkongs.clear();
		restartthread();
		gettime();
		getdate();
		getdata(pos, currenttime);
	}

	@Override
	public void onLoadMore() {
		// Pages hold 20 posts: only a full last page can have older posts after it. The last
		// entry carries the position the next page starts after.
		if (homelist.size() > 0 && homelist.size() % 20 == 0) {
			pos = homelist.get(homelist.size() - 1).getpos();
			restartthread();
			getdata(pos, currenttime);
		}
		onLoad();
	}

	public void gettime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
		freshtime = formatter.format(new Date(System.currentTimeMillis()));
	}

	public void getdate() {
		currenttime = System.currentTimeMillis() / 1000;
	}

	public void restartthread() {
		if (myThread != null && myThread.isAlive()) {
			myThread.interrupt();
		}
		myThread = newThread();
		myThread.start();
	}

	public Thread newThread() {
		return new Thread(new Runnable() {
			public void run() {
				// An interrupt (a newer request, or the screen closing) ends the wait.
				while (!Thread.currentThread().isInterrupted()) {
					if (QuarovelService.getStatus() == 1) {
						Message msg = new Message();
						msg.what = 1;
						mHandler1.sendMessage(msg);
						QuarovelService.setStatus();
						break;
					} else if (QuarovelService.getStatus() == 2) {
						Message msg1 = new Message();
						msg1.what = 2;
						mHandler1.sendMessage(msg1);
						QuarovelService.setStatus();
						break;
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * The service's status is shared by every Home screen: a hidden one stops waiting, so that it
	 * can't take the answer to the visible one's request. It waits again when it comes back.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		myThread.interrupt();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (circleProgressbar.isShowing()) {
			restartthread();
		}
	}

}
