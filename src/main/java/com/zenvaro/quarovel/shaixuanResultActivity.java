/*
 * Shows filtered search results from QuarovelService3 in an XListView, 20 rows per page. onCreate
 * reads sex, minage, maxage, xingzuo and diqu from the intent extras, and getdata() sends them
 * with each page request. Each request first starts a poller thread on
 * QuarovelService3.getStatus(). The poller passes the first status of 1, 2 or 3 to mHandler1 on
 * the main thread. For 1 the rows are copied into the adapter; for 2 or 3 a toast is shown.
 * Refresh resets the status, the page and the list before asking for page "1".
 */
package com.zenvaro.quarovel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenvaro.view.XListView;
import com.zenvaro.quarovel.Entity.Quarovel;
import com.zenvaro.quarovel.adapter.QuarovelAdapter;
import com.zenvaro.quarovel.dal.QuarovelService3;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class shaixuanResultActivity extends Activity implements XListView.IXListViewListener {
	private QuarovelAdapter fensiAdapter;//列表显示对象
	private List<Quarovel> fensilist; // 列表的数据信息
	/**
	 * The five filter strings stay null when the intent has no extras, and null is then passed to
	 * the service.
	 */
	private String sex;
	private String minage;
	private String maxage;
	private String xingzuo;
	private String diqu;
	/**
	 * Current page as a string; onLoadMore parses it, adds one and stores it back.
	 */
	private String pos = "1";
	private XListView listfensi = null;
	private Handler mHandler;
	/**
	 * Epoch seconds from getdate(); the adapter receives it only when it is first built.
	 */
	private long currenttime;
	private int status = 0;
	/**
	 * Refresh label text built by gettime() and applied in onLoad().
	 */
	private String freshtime = null;
	private ImageButton back_btn;
	private ProgressDialog circleProgressbar;
	/**
	 * The live poller; it is swapped out in restartthread() and interrupted by mHandler1 and
	 * onDestroy.
	 */
	private Thread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shaixuanresult);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			sex = bundle.getString("sex");
			minage = bundle.getString("minage");
			maxage = bundle.getString("maxage");
			xingzuo = bundle.getString("xingzuo");
			diqu = bundle.getString("diqu");
		}
		initView();
		listfensi = (XListView) findViewById(R.id.listtest3);
		mHandler = new Handler();
		listfensi.setPullLoadEnable(true);
		listfensi.setXListViewListener(this);
		// Page 1 is loaded through onRefresh, so the first load and every pull-down share one
		// path.
		onRefresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		back_btn = (ImageButton) findViewById(R.id.btn_back);
		back_btn.setOnClickListener(new View.OnClickListener(){

			// 处理返回
			@Override
			public void onClick(View v) {
				shaixuanResultActivity.this.finish();
			}});
		// Not cancelable, so it stays until mHandler1 dismisses it on status 1, 2 or 3.
		circleProgressbar=ProgressDialog.show(this, null, "Loading....", true, false);
	}

	/**
	 * The adapter gets a copy: the service's list is shared and grows with each page.
	 */
	private void setdata() {
		List<Quarovel> shown = new ArrayList<Quarovel>(fensilist);
		if (fensiAdapter == null) {
			fensiAdapter = new QuarovelAdapter(shaixuanResultActivity.this, shown, listfensi,
					currenttime);
			listfensi.setAdapter(fensiAdapter);
		} else {
			fensiAdapter.refreshData(shown);
		}
	}

	private void getdata(String tag, long time) {
		try {
			System.out.println(sex+"     "+minage+"   "+maxage+"    "+xingzuo+"   "+diqu);
			// The service takes maxage before minage, which is the reverse of the field order.
			fensilist = QuarovelService3.getJSONlistshops(tag, maxage, minage, xingzuo, diqu,
					sex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onLoad() {
		listfensi.stopRefresh();
		listfensi.stopLoadMore();
		listfensi.setRefreshTime(freshtime);
	}

	/**
	 * Bound to the main thread's looper because it is built during field initialisation, so the UI
	 * updates below are allowed.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				circleProgressbar.dismiss();
				myThread.interrupt();
				setdata();
				// After rows arrive the footer flag is 1; onRefresh puts it back to 0.
				XListView.setfooterhide(1);
				System.out.println("set 1");
				onLoad();
				break;

			case 2:
				circleProgressbar.dismiss();
				myThread.interrupt();
				Toast mytoast3=Toast.makeText(getApplicationContext(), "失败了，等会再试试，或者检查一下网络",Toast.LENGTH_LONG);
				mytoast3.setGravity(Gravity.CENTER, 0, 0);
				mytoast3.show();
				break;
			case 3:
				circleProgressbar.dismiss();
				myThread.interrupt();
				Toast mytoast=Toast.makeText(getApplicationContext(), "暂时没有结果", Toast.LENGTH_SHORT);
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
		// The status is cleared before a new poller exists, so it cannot pick up the previous
		// request's result.
		QuarovelService3.setStatus();
		pos = "1";
		if (fensilist != null) {
			fensilist.clear();
		}
		// The poller is started before the request is made, so it is already polling when this
		// request's status arrives.
		restartthread();
		gettime();
		getdate();
		getdata(pos, currenttime);
	}

	@Override
	public void onLoadMore() {
		getdate();
		// Another page is requested only when every page so far was full: pos "1" with 20 rows
		// moves to "2", while pos "1" with 12 rows stops.
		if (fensilist.size() == (Integer.parseInt(pos) * 20)) {
			int page = Integer.parseInt(pos) + 1;
			pos = String.valueOf(page);
			restartthread();
			getdata(pos, currenttime);
		} else if (fensilist.size() < 20) {
			onLoad();
		}
		// Runs on all paths, so the header and footer spinners always stop and the refresh time is
		// shown again.
		onLoad();
	}

	public void gettime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		freshtime = formatter.format(curDate);
	}

	public void getdate() {
		long time = System.currentTimeMillis();
		// Whole seconds, for example 1700000000999 ms gives 1700000000.
		time = time / 1000;
		currenttime = time;
	}

	public void restartthread() {
		if(myThread != null){
			// A running poller is interrupted before it is replaced, so at most one poller stays
			// active.
			if (myThread.isAlive()) {
				myThread.interrupt();
			}
			myThread = newThread();
			myThread.start();
		}
		else{
			myThread = newThread();
			myThread.start();
		}
	}

	/**
	 * The new thread polls QuarovelService3 in a loop until it is interrupted. For status 1, 2 or 3
	 * it posts a message with that value as msg.what, calls setStatus(), and exits.
	 */
	public Thread newThread() {
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					if (QuarovelService3.getStatus() == 1) {
						System.out.println(" decide status = 1");
						Message msg = new Message();
						msg.what = 1;
						mHandler1.sendMessage(msg);
						QuarovelService3.setStatus();
						break;
					} else if (QuarovelService3.getStatus() == 2) {
						Message msg1 = new Message();
						msg1.what = 2;
						mHandler1.sendMessage(msg1);
						QuarovelService3.setStatus();
						break;
					} else if (QuarovelService3.getStatus() == 3) {
						Message msg2 = new Message();
						msg2.what = 3;
						mHandler1.sendMessage(msg2);
						QuarovelService3.setStatus();
						break;
					}
				}
			}
		});
		return myThread;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The poller is stopped, so it no longer spins or posts to this closed screen.
		myThread.interrupt();
		if (fensilist != null) {
			// The rows are emptied when the screen closes.
			fensilist.clear();
		}
	}
	
}
