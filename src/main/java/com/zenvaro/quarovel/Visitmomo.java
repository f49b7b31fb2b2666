/*
 * Lists entries with pull to refresh and load more. onCreate opens a progress dialog and calls
 * onRefresh, which resets the service status, restarts the poller and requests page 1 from
 * QuarovelService5. onLoadMore requests the next page only when the previous one came back full.
 * Results reach the screen only through mHandler1 on the main thread, which, for data, copies the
 * list into the adapter and stops the list's indicators. fensilist is the list object the service
 * returns, so clearing it on refresh or destroy clears that object too.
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
import com.zenvaro.quarovel.dal.QuarovelService5;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Entries are fetched page by page from QuarovelService5. A separate thread polls the service
 * status and posts 1 (data ready), 2 (failure) or 3 (nothing to show) to mHandler1.
 */
public class Visitmomo extends Activity implements XListView.IXListViewListener {
    private ImageButton backbutton;
    private ProgressDialog circleProgressbar;
    private long currenttime;
    private QuarovelAdapter fensiAdapter;
    private List<Quarovel> fensilist;
    private Handler mHandler;
    private Thread myThread;
    private String pos = "1";
    private XListView listfensi ;
    private int status ;
    private String freshtime;
   
    
    private Handler mHandler1;
    
    public Visitmomo() {
    	listfensi = null;
        status = 0;
        freshtime = null;
        // Built in the constructor, which runs on the main thread, so every case may touch the
        // dialog, the list and toasts; each case dismisses the dialog opened in initView.
        mHandler1 = new Handler() {
        	
        	   public void handleMessage(Message msg)
        	   {
        	    switch (msg.what)
        	    {
        	    case 1:
        	    	circleProgressbar.dismiss();
            		myThread.interrupt();
            		setdata();
            		XListView.setfooterhide(1);
            		System.out.println("set 1");
            		// onLoad stops the pull and footer indicators and shows the time taken in the
            		// last onRefresh.
            		onLoad();
        	     break;
        	    case 2:
        	    	circleProgressbar.dismiss();
            		myThread.interrupt();
            		Toast mytoast = Toast.makeText(getApplicationContext(), "失败了，等会再试试，或者检查一下网络", Toast.LENGTH_SHORT);
            		mytoast.setGravity(Gravity.CENTER, 0, 0);
            		mytoast.show();
        	     break;
        	    case 3:
        	    	circleProgressbar.dismiss();
            		myThread.interrupt();
            		Toast mytoast1 = Toast.makeText(getApplicationContext(), "暂时没有人查看过我的陌陌", Toast.LENGTH_SHORT);
            		mytoast1.setGravity(Gravity.CENTER, 0, 0);
            		mytoast1.show();
        	     break;
        	    }
        	   }
        	  };
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.visitmomo);
        initView();
        listfensi = (XListView) findViewById(R.id.listtest5);
        mHandler = new Handler();
        listfensi.setPullLoadEnable(true);
        listfensi.setXListViewListener(this);
        onRefresh();
    }

    private void initView() {
        // Passing false for cancelable keeps the user from closing the dialog; it stays up until
        // mHandler1 handles a result.
        circleProgressbar = ProgressDialog.show(this, null, "加载中...", true, false);
        backbutton = (ImageButton) findViewById(R.id.return_btn);
        backbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Visitmomo.this.finish();
            }
        });
    }

    /**
     * The adapter gets a copy: the service's list is shared and grows with each page.
     */
    private void setdata() {
        List<Quarovel> shown = new ArrayList<Quarovel>(fensilist);
        // The first result creates the adapter with that fetch's currenttime; later results only
        // swap the rows, so the adapter keeps its first timestamp.
        if (fensiAdapter == null) {
            fensiAdapter = new QuarovelAdapter(this, shown, listfensi, currenttime);
            listfensi.setAdapter(fensiAdapter);
        } else {
            fensiAdapter.refreshData(shown);
        }
    }
    
    private void getdata(String pos,long currenttime) {
		try {
			// If the call throws, fensilist keeps its previous value, which is null before the
			// first success.
			fensilist = QuarovelService5.getJSONlistshops(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void onLoad() {
        listfensi.stopRefresh();
        listfensi.stopLoadMore();
        listfensi.setRefreshTime(freshtime);
    }

    public void onRefresh() {
        // setStatus() is the same call the poller makes after consuming a result, so a new refresh
        // starts from that state; pos goes back to page 1.
        XListView.setfooterhide(0);
        QuarovelService5.setStatus();
        pos = "1";
        // Clearing empties the list the service returned, so page 1 does not land after old
        // entries; the adapter holds its own copy and keeps showing the old rows until new data
        // arrives.
        if (this.fensilist != null) {
            this.fensilist.clear();
        }
        // The poller starts before getdata, so it is already watching when the request reports its
        // status.
        restartthread();
        gettime();
        getdate();
        getdata(pos,currenttime);
    }

    public void onLoadMore() {
        getdate();
        // The list grows by up to 20 per page, so a full last page means exactly 20 times the page
        // count. After page 1, a size of 20 requests page 2; after page 2, a size of 40 requests
        // page 3.
        if (fensilist.size() == 20*Integer.parseInt(pos)) {
        	int page = Integer.parseInt(pos);
        	page++;
        	pos = String.valueOf(page);
            restartthread();
            getdata(pos,currenttime);
        } else if (fensilist.size() % 20 < 20) {
            listfensi.stopLoadMore();
        }
        // onLoad runs in both branches, so the indicators stop at once; a requested page appears
        // later through mHandler1.
        onLoad();
    }

    public void gettime() {
        // Wall-clock time for the list's refresh label; it is updated only by onRefresh, not by
        // load more.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
        Date curDate = new Date(System.currentTimeMillis());
        freshtime = formatter.format(curDate);
    }

    public void getdate() {
        // Seconds since the epoch, handed to the adapter when it is first created.
        currenttime = System.currentTimeMillis()/1000;
    }
    
    public void restartthread(){
    	// An alive poller is interrupted so its loop exits at the next check, and a new thread is
    	// started in every case, because a Thread cannot be started twice.
    	if(myThread != null){
    		if(myThread.isAlive()){
        		myThread.interrupt();
	    	}
    		myThread = newThread();
    		myThread.start();
    	}else{
    		myThread = newThread();
    		myThread.start();
    	}
    }
    
    public Thread newThread(){
    	Thread myThread = new Thread(new Runnable() {
			public void run() {
				// Poll the service status until the request has finished or the poller is interrupted
				while(!Thread.currentThread().isInterrupted()){
					// Statuses 1, 2 and 3 each post their code once, call setStatus() and end the
					// loop; any other status keeps it polling.
					if(QuarovelService5.getStatus()==1){
						System.out.println(" decide status = 1");
		        		Message msg = new Message();
		        		msg.what = 1;
		    			mHandler1.sendMessage(msg);
		    			QuarovelService5.setStatus();
		    			break;
		        	}else if(QuarovelService5.getStatus()==2){
		        		Message msg = new Message();
		        		msg.what = 2;
		    			mHandler1.sendMessage(msg);
		    			QuarovelService5.setStatus();
		    			break;
		        	}else if(QuarovelService5.getStatus()==3){
		        		Message msg = new Message();
		        		msg.what = 3;
		    			mHandler1.sendMessage(msg);
		    			QuarovelService5.setStatus();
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

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
	/**
	 * myThread is set by the onRefresh call in onCreate, so the interrupt below has a thread to
	 * stop.
	 */
	protected void onDestroy() {
        super.onDestroy();
        // The poller is stopped, so it no longer spins or posts to this closed screen.
        myThread.interrupt();
        // Clearing empties the list object the service returned, not just this screen's reference
        // to it.
        if (this.fensilist != null) {
            this.fensilist.clear();
        }
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }
}
