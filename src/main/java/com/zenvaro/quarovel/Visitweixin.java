/*
 * Shows a paged list of Quarovel rows fetched through QuarovelService4, with pull-to-refresh and
 * load-more on an XListView. onRefresh and onLoadMore start a background poller and then ask the
 * service for a page number. The poller watches QuarovelService4.getStatus() and hands the first
 * 1, 2 or 3 it sees to mHandler1 on the main thread. There mHandler1 dismisses the loading dialog
 * and then either binds the rows or shows a toast. The poller is started before each request, so
 * it is already watching when that request's status is set.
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
import com.zenvaro.quarovel.dal.QuarovelService4;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Screen that lists items from QuarovelService4 in an XListView. It supports pull-to-refresh and
 * paging by 20.
 */
public class Visitweixin extends Activity implements XListView.IXListViewListener {

	private QuarovelAdapter fensiAdapter;//列表显示对象
	private List<Quarovel> fensilist; // 列表的数据信息

	/**
	 * Page number kept as a string; it starts at "1", onRefresh resets it, and onLoadMore parses
	 * it to step to the next page.
	 */
	private String pos = "1";
	private XListView listfensi = null;
	private Handler mHandler;
	/**
	 * Seconds since the epoch, set by getdate(); it is handed to the adapter only when the adapter
	 * is first created.
	 */
	private long currenttime;
	private int status = 0;
	/**
	 * Text written by gettime() and shown by onLoad() as the list's refresh time.
	 */
	private String freshtime = null;
	private ImageButton backbutton;
	private ProgressDialog circleProgressbar;
	/**
	 * The current status poller; restartthread() replaces it, and mHandler1 and onDestroy
	 * interrupt it.
	 */
	private Thread myThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visitweixin);
		initView();
		listfensi = (XListView) findViewById(R.id.listtest4);
		mHandler = new Handler();
		listfensi.setPullLoadEnable(true);
		listfensi.setXListViewListener(this);
		// The first page loads through the same path as a pull-to-refresh; the dialog opened in
		// initView stays up until mHandler1 gets a status.
		onRefresh();
	}

	private void initView() {
		// Indeterminate and not cancelable (true, false), so only mHandler1 removes it.
		circleProgressbar=ProgressDialog.show(this, null, "加载中...", true, false);
		backbutton=(ImageButton)findViewById(R.id.return_btn);
		backbutton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Visitweixin.this.finish();
				
			}});
	}

	/**
	 * The adapter gets a copy: the service's list is shared and grows with each page.
	 */
	private void setdata() {
		List<Quarovel> shown = new ArrayList<Quarovel>(fensilist);
		if (fensiAdapter == null) {
			fensiAdapter = new QuarovelAdapter(Visitweixin.this, shown, listfensi,
					currenttime);
			listfensi.setAdapter(fensiAdapter);
		} else {
			fensiAdapter.refreshData(shown);
		}
	}

	private void getdata(String tag, long time) {
		try {
			// If the call throws, only the trace is printed and fensilist keeps its earlier value,
			// which is null before any call succeeds.
			fensilist = QuarovelService4.getJSONlistshops(tag);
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
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views and the dialog.
	 */
	private Handler mHandler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				circleProgressbar.dismiss();
				myThread.interrupt();
				// The rows arrived: the first load or a next page.
				setdata();
				// onRefresh sets this footer flag back to 0 before each new first-page request.
				XListView.setfooterhide(1);
				System.out.println("set 1");
				onLoad();
				break;

			case 2:
				circleProgressbar.dismiss();
				myThread.interrupt();
				Toast mytoast2=Toast.makeText(getApplicationContext(), "失败了，等会再试试，或者检查一下网络",Toast.LENGTH_SHORT);
				mytoast2.setGravity(Gravity.CENTER, 0, 0);
				mytoast2.show();
				break;
			case 3:
				circleProgressbar.dismiss();
				myThread.interrupt();
				Toast mytoast1=Toast.makeText(getApplicationContext(), "暂时没有人查看过我的微信",Toast.LENGTH_SHORT);
				mytoast1.setGravity(Gravity.CENTER, 0, 0);
				mytoast1.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onRefresh() {
		
		XListView.setfooterhide(0);
		// The status is reset before the new poller starts; the poller makes the same call after
		// it reports a value.
		QuarovelService4.setStatus();
		pos = "1";
		if (fensilist != null) {
			// The old rows are emptied before page 1 is requested again.
			fensilist.clear();
		}
		// The poller starts before getdata(), so it is already polling when this request's status
		// arrives.
		restartthread();
		gettime();
		getdate();
		getdata(pos, currenttime);
	}

	@Override
	public void onLoadMore() {
		getdate();
		// A full page means more may follow: for example pos "2" with 40 rows asks for page "3",
		// while 37 rows asks for nothing.
		if (fensilist.size() == (Integer.parseInt(pos) * 20)) {
			int page = Integer.parseInt(pos) + 1;
			pos = String.valueOf(page);
			restartthread();
			getdata(pos, currenttime);
		} else if (fensilist.size() % 20 < 20) {
			listfensi.stopLoadMore();
		}
		// This runs on every path, so both the refresh and the load-more indicators stop.
		onLoad();
	}

	public void gettime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		freshtime = formatter.format(curDate);
	}

	public void getdate() {
		long time = System.currentTimeMillis();
		// Converts milliseconds to whole seconds, for example 1700000000123 ms becomes 1700000000.
		time = time / 1000;
		currenttime = time;
	}

	public void restartthread() {
		// An old poller that is still running is interrupted first, so two pollers never report
		// the same status.
		if(myThread != null){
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

	public Thread newThread() {
		// Results go through mHandler1 because this runs off the main thread.
		Thread myThread = new Thread(new Runnable() {
			public void run() {
				// Polls without sleeping until the status is 1, 2 or 3, or until it is interrupted.
				// It then posts that value as msg.what and calls setStatus() before leaving the loop.
				while (!Thread.currentThread().isInterrupted()) {
					if (QuarovelService4.getStatus() == 1) {
						System.out.println(" decide status = 1");
						Message msg = new Message();
						msg.what = 1;
						mHandler1.sendMessage(msg);
						QuarovelService4.setStatus();
						break;
					} else if (QuarovelService4.getStatus() == 2) {
						Message msg1 = new Message();
						msg1.what = 2;
						mHandler1.sendMessage(msg1);
						QuarovelService4.setStatus();
						break;
					} else if (QuarovelService4.getStatus() == 3) {
						Message msg2 = new Message();
						msg2.what = 3;
						mHandler1.sendMessage(msg2);
						QuarovelService4.setStatus();
						break;
					}
				}
			}
		});
		return myThread;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// Activity的生命周期 onPause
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
		if(fensilist!=null)
		{
			fensilist.clear();
		}
	}

	// Activity的生命周期 onRestart
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	// Activity的生命周期 onStart
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	// Activity的生命周期 onStop
	@Override
	protected void onStop() {
		super.onStop();	
	}
}
