/*
 * Shows one of six ranked lists in a pull-to-refresh XListView and waits for each fetch with a
 * background poller thread. Every request (first start, a row button, or a pull to refresh) shows
 * a progress dialog, resets the shared QuarovelService2 status, clears the held list, starts a
 * fresh poller, stamps the times and asks the service for the list tagged by pos. The poller
 * watches the service status and posts 1 or 2 to mHandler1 on the UI thread. Handler message 1
 * installs an adapter over a copy of the list; message 2 shows a toast. The service's status and
 * its Youkongs list are shared static state.
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenvaro.view.XListView;
import com.zenvaro.view.XListView.IXListViewListener;
import com.zenvaro.quarovel.Entity.Quarovel;
import com.zenvaro.quarovel.adapter.QuarovelAdapter1;
import com.zenvaro.quarovel.dal.QuarovelService2;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows a ranked list picked by two button rows. The top row picks TOP_NVSHEN or TOP_NANSHEN and
 * the bottom row picks BOTTOM_TOTAL, BOTTOM_JINQI or BOTTOM_TUIJIAN. flag numbers the six
 * combinations (odd for TOP_NVSHEN, even for TOP_NANSHEN), and pos is the tag sent to
 * QuarovelService2 for that combination.
 */
public class HotActivity extends Activity implements IXListViewListener {
	private XListView listtest = null;
	private QuarovelAdapter1 quarovelAdapter;
	/**
	 * Holds the list QuarovelService2.getJSONlistshops returned for the current tag; cleared
	 * before each new request.
	 */
	private List<Quarovel> youkonglist;
    private ImageButton nvshen_button,nanshen_button,zong_button,jin_button,tui_button;
    private ProgressDialog circleProgressbar;
	private Handler mHandler;
	/**
	 * pos and flag always change together; onRefresh lists all six pairs.
	 */
	private String pos = "2";
	/**
	 * Refresh-time text for the list header, written by gettime.
	 */
	private String freshtime = null;
	/**
	 * Seconds since the epoch, handed to the adapter with each new list.
	 */
	private long currenttime;
	private int flag = 1;
	/**
	 * top and bottom remember each row's choice, so a click in one row keeps the other row's
	 * selection.
	 */
	private int top = 1;
	private int bottom = 1;
	/**
	 * The current poller; restartthread replaces it for each new request.
	 */
	private Thread myThread;
	/**
	 * Built by the no-argument Handler constructor on the thread that creates the activity, so
	 * these cases run on the UI thread, where the dialog and list may be touched.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				circleProgressbar.dismiss();
				myThread.interrupt();
				// The new adapter is set before onLoad stops the spinners and updates the time
				// label.
				setdata();
				System.out.println("set 1");
				onLoad();
				break;
			case 2:
				circleProgressbar.dismiss();
				myThread.interrupt();
				// On failure no adapter is built, so the list keeps showing the copy made at the
				// last success.
				Toast mytoast = Toast.makeText(getApplicationContext(),
						"失败了，等会再试试，或者检查一下网络", Toast.LENGTH_SHORT);
				mytoast.setGravity(Gravity.CENTER, 0, 0);
				mytoast.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hot);
		System.out.println("HotActivity OnCreate");
		nvshen_button = (ImageButton)findViewById(R.id.nvshen_btn);
		nanshen_button = (ImageButton)findViewById(R.id.nanshen_btn);
		zong_button = (ImageButton)findViewById(R.id.zongbang_btn);
		jin_button = (ImageButton)findViewById(R.id.jinqi_btn);
		tui_button = (ImageButton)findViewById(R.id.tuijian_btn);
		// Start highlighted on the same choice as the field defaults: top 1, bottom 1, flag 1, pos
		// "2".
		changeBackgroundTop(TOP_NVSHEN);
		changeBackgroundBottom(BOTTOM_TOTAL);
		
		circleProgressbar = ProgressDialog.show(HotActivity.this, null, "加载中...",
				true,false);
		// A status left by a Hot screen that closed while loading must not end this one's wait.
		QuarovelService2.setStatus();
		// The poller is running before the request below is made.
		initView();
		listtest = (XListView) findViewById(R.id.listtest3);
		getdate();
		// The service's list is shared: drop what another Hot screen left in it.
		QuarovelService2.Youkongs.clear();
		getdata(pos, currenttime);
		mHandler = new Handler();
		listtest.setPullLoadEnable(true);
		listtest.setXListViewListener(this);
		XListView.setfooterhide(0);
		// Each of the five click handlers picks flag and pos from its own button plus the other
		// row's stored choice, then runs the same reset, clear, restart and fetch sequence as
		// onRefresh. Example: nanshen while bottom is BOTTOM_JINQI gives flag 4 and pos "6".
		nvshen_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				circleProgressbar = ProgressDialog.show(HotActivity.this, null, "加载中...",
						true,false);
				if(bottom == BOTTOM_TOTAL){
					flag = 1;
					pos = "2";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(bottom == BOTTOM_JINQI){
					flag = 3;
					pos = "3";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(bottom == BOTTOM_TUIJIAN){
					flag = 5;
					pos = "4";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}
				// The chosen row value and highlight are stored after the fetch has been started.
				top = TOP_NVSHEN;
				changeBackgroundTop(TOP_NVSHEN);
			}

		});
		nanshen_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				circleProgressbar = ProgressDialog.show(HotActivity.this, null, "加载中...",
						true,false);
				if(bottom == BOTTOM_TOTAL){
					flag = 2;
					pos = "5";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(bottom == BOTTOM_JINQI){
					flag = 4;
					pos = "6";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(bottom == BOTTOM_TUIJIAN){
					flag = 6;
					pos = "7";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}
				top = TOP_NANSHEN;
				changeBackgroundTop(TOP_NANSHEN);
			}

		});
		
		// Example: zong while top is TOP_NANSHEN gives flag 2 and pos "5", then moves the bottom
		// highlight to the first button.
		zong_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				circleProgressbar = ProgressDialog.show(HotActivity.this, null, "加载中...",
						true,false);
				if(top == TOP_NVSHEN){
					flag = 1;
					pos = "2";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(top == TOP_NANSHEN){
					flag = 2;
					pos = "5";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}
				bottom = BOTTOM_TOTAL;
				changeBackgroundBottom(BOTTOM_TOTAL);
			}

		});
		jin_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				circleProgressbar = ProgressDialog.show(HotActivity.this, null, "加载中...",
						true,false);
				if(top == TOP_NVSHEN){
					flag = 3;
					pos = "3";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(top == TOP_NANSHEN){
					flag = 4;
					pos = "6";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}
				bottom = BOTTOM_JINQI;
				changeBackgroundBottom(BOTTOM_JINQI);
			}

		});
		
		tui_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				circleProgressbar = ProgressDialog.show(HotActivity.this, null, "加载中....",
						true,false);
				if(top == TOP_NVSHEN){
					flag = 5;
					pos = "4";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}else if(top == TOP_NANSHEN){
					flag = 6;
					pos = "7";
					QuarovelService2.setStatus();
					youkonglist.clear();
					restartthread();
					gettime();
					getdate();
					getdata(pos, currenttime);
				}
				bottom = BOTTOM_TUIJIAN;
				changeBackgroundBottom(BOTTOM_TUIJIAN);
			}

		});
		

	
    }
/**
 * Top and bottom values overlap (both start at 1); each is compared only with values from its own
 * row.
 */
private static final int TOP_NVSHEN = 1;
private static final int TOP_NANSHEN = 2;
private static final int BOTTOM_TOTAL = 1;
private static final int BOTTOM_JINQI = 2;
private static final int BOTTOM_TUIJIAN = 3;
/**
 * Exactly one top button gets its active drawable; an id with no case leaves both unchanged.
 */
private void changeBackgroundTop(int id){
	switch(id){
	case TOP_NVSHEN:
		nvshen_button.setBackgroundResource(R.drawable.bang_top_left_active);
		nanshen_button.setBackgroundResource(R.drawable.bang_top_right);
		break;
	case TOP_NANSHEN:
		nvshen_button.setBackgroundResource(R.drawable.bang_top_left);
		nanshen_button.setBackgroundResource(R.drawable.bang_top_right_active);
		break;
	}
}
/**
 * Exactly one of the three bottom buttons gets its active drawable; other ids change nothing.
 */
private void changeBackgroundBottom(int id){
	switch(id){
	case BOTTOM_TOTAL:
		zong_button.setBackgroundResource(R.drawable.bang_sub_left_active);
		jin_button.setBackgroundResource(R.drawable.bang_sub_middle);
		tui_button.setBackgroundResource(R.drawable.bang_sub_right);
		break;
	case BOTTOM_JINQI:
		zong_button.setBackgroundResource(R.drawable.bang_sub_left);
		jin_button.setBackgroundResource(R.drawable.bang_sub_middle_active);
		tui_button.setBackgroundResource(R.drawable.bang_sub_right);
		break;
	case BOTTOM_TUIJIAN:
		zong_button.setBackgroundResource(R.drawable.bang_sub_left);
		jin_button.setBackgroundResource(R.drawable.bang_sub_middle);
		tui_button.setBackgroundResource(R.drawable.bang_sub_right_active);
		break;
	}
}


	private final void initView() {
		myThread = newThread();
		myThread.start();
	}

	/**
	 * The adapter gets its own copy, so the later youkonglist.clear() of a new request doesn't
	 * empty the rows on screen.
	 */
	private void setdata() {
		quarovelAdapter = new QuarovelAdapter1(this, new ArrayList<Quarovel>(youkonglist), listtest,
				currenttime);
		listtest.setAdapter(quarovelAdapter);
	}

	/**
	 * If the call throws, the stack trace is printed and youkonglist keeps its previous reference.
	 */
	private void getdata(String tag, long time) {
		try {
			youkonglist = QuarovelService2.getJSONlistshops(tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends both the pull-down and pull-up animations and shows freshtime as the last refresh time.
	 */
	private void onLoad() {
		listtest.stopRefresh();
		listtest.stopLoadMore();
		listtest.setRefreshTime(freshtime);
	}

	/**
	 * Rebuilds pos from flag. Example: flag 4 maps to pos "6", the same pair the button handlers
	 * set for top TOP_NANSHEN with bottom BOTTOM_JINQI.
	 */
	@Override
	public void onRefresh() {
		XListView.setfooterhide(0);
		QuarovelService2.setStatus();
		if (flag == 1) {
			pos = "2";
		} else if (flag == 2) {
			pos = "5";
		} else if (flag == 3) {
			pos = "3";
		} else if (flag == 4) {
			pos = "6";
		} else if (flag == 5) {
			pos = "4";
		} else if (flag == 6) {
			pos = "7";
		}
		youkonglist.clear();
		restartthread();
		gettime();
		getdate();
		getdata(pos, currenttime);
	}

	/**
	 * Pulling up fetches nothing; it only stops the spinners and rewrites the time label.
	 */
	public void onLoadMore() {
		onLoad();
	}

	/**
	 * Formats the local clock as year, month and day followed by hours and minutes.
	 */
	public void gettime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日   HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		freshtime = formatter.format(curDate);
	}

	/**
	 * Integer division drops the milliseconds; for example 5,999 ms becomes 5.
	 */
	public void getdate() {
		currenttime = System.currentTimeMillis() / 1000L;
	}

	/**
	 * A still-running poller is interrupted, so its loop ends at its next check, and a new one
	 * takes over the myThread field.
	 */
	public void restartthread() {
		if (myThread.isAlive()) {
			myThread.interrupt();
		}
		myThread = newThread();
		myThread.start();
	}

	// Polls the service status and reports success (1) or failure (2) to the UI handler
	public Thread newThread() {
		Thread myThread_local = new Thread(new Runnable() {

			// The loop spins without sleeping until the status is 1 or 2, and resets it right
			// after posting the message. An interrupt (a newer request, or the screen closing)
			// ends it.
			public void run() {
				Message msg;
				while (!Thread.currentThread().isInterrupted()) {
					if (QuarovelService2.getStatus() == 1) {
						System.out.println(" decide status = 1");
						msg = new Message();
						msg.what = 1;
						mHandler1.sendMessage(msg);
						QuarovelService2.setStatus();
						break;
					} else if (QuarovelService2.getStatus() == 2) {
						msg = new Message();
						msg.what = 2;
						mHandler1.sendMessage(msg);
						QuarovelService2.setStatus();
						break;
					}
				}

			}
		});
		return myThread_local;
	}

	/**
	 * Paired with MobclickAgent.onPause in onPause for the analytics session.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		

	}

	protected void onDestroy() {
		super.onDestroy();
		// The poller is stopped, so it no longer spins or posts to this closed screen.
		myThread.interrupt();
		youkonglist.clear();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("HotActivity OnRestart");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("HotActivity OnStop");
	}
}
