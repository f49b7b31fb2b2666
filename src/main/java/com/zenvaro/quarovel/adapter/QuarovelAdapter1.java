/*
 * Builds one freshly inflated row per position from a list of Quarovel entries, for display in an
 * XListView. Each row shows the entry's text fields, an age computed from currenttime minus the
 * send time, and up to three contact buttons that shift left to fill the gaps left by hidden ones.
 * Tapping a contact button posts a copy action, then opens a dialog whose buttons put the id on
 * the clipboard, and one of them also launches another app. A report action and an avatar tap are
 * also wired per row. Both network calls write the shared status field, and refreshData resets the
 * reference time before redrawing.
 */
package com.zenvaro.quarovel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.service.impl.ImageCache;
import cn.trinea.android.common.service.impl.ImageCache.OnImageCallbackListener;
import cn.trinea.android.common.util.ObjectUtils;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.zenvaro.view.BitmapUtil;
import com.zenvaro.view.Imageshower;
import com.zenvaro.view.JubaoAlert;
import com.zenvaro.view.XListView;
import com.zenvaro.quarovel.Entity.Quarovel;
import com.zenvaro.quarovel.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quarovel.weixin.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter for rows of Quarovel entries. Each row has profile text, a relative send time,
 * contact buttons that copy an id and launch another app, a report action and a tappable avatar.
 */
@SuppressLint("NewApi")
public class QuarovelAdapter1 extends BaseAdapter {
	private Context context;					
	private List<Quarovel> listItems;			
	private LayoutInflater listContainer;	
	/**
	 * Set to getCount() each time notifyDataSetChanged runs; nothing else in this class writes it.
	 */
	private int mChildCount;	
	/**
	 * Shared by every adapter instance; the static block below registers its single load callback
	 * when the class is first loaded.
	 */
	private static ImageCache ICON_CACHE =MyQuarovel.getImageCache();
	/**
	 * Positions in the R.array.send_jubao_item list, matched in order by the report dialog's
	 * switch; four choices in total.
	 */
	private static final int MMAlertSelect1 = 0;
	private static final int MMAlertSelect2 = 1;
	private static final int MMAlertSelect3 = 2;
	private static final int MMAlertSelect4 = 3;
	/**
	 * Holds the views found in one inflated hot_list row; getView builds a new one for each call
	 * and stores it as the row's tag.
	 */
	static class ListItemView {
		public ImageView image;
		public TextView name;
		public TextView age;
		public TextView message;
		public TextView address;
		public TextView xingzuo;
		public TextView kiss_number;
		public View weixin,momo,qq,jubao;
		public TextView rank;
	}
	private XListView listView;
	private  int heigt;
	private  int width;
	/**
	 * Static, so it holds whichever device id the most recent reportUser or logCopyAction call
	 * read, across all instances.
	 */
	private static String fid;
	private Bitmap pictureBitmap;
	/**
	 * Reference time in seconds, since getdate sets it from System.currentTimeMillis()/1000; row
	 * ages are this minus the entry's send time.
	 */
	private long currenttime;
	private IWXAPI api;
	private PackageManager pm;
	/**
	 * 0 until a response arrives. reportUser and logCopyAction both write it, so it reflects
	 * whichever response came last.
	 */
	private int status=0;
	
	static {
		// Shows loaded avatars with rounded corners, only if the view still belongs to that URL
		OnImageCallbackListener imageCallBack = new OnImageCallbackListener() {
			private static final long serialVersionUID = 1L;
			public void onImageLoaded(String imageUrl, Drawable imageDrawable,
					View view, boolean isInCache) {
				// The drawable is rounded with a 5f radius before the tag check, and it is applied
				// only if the ImageView's tag still equals the URL that was loaded.
				if (view != null && imageDrawable != null) {
					ImageView imageView = (ImageView) view;
					String imageurltag = (String) imageView.getTag();
					Bitmap cornorpic = BitmapUtil.drawRoundBitmap(BitmapUtil.drawableToBitmap(imageDrawable), 5f);
					if (ObjectUtils.isEquals(imageurltag, imageUrl)) {
						imageView.setImageBitmap(cornorpic);
					}
				}
			}
		};
		ICON_CACHE.setOnImageCallbackListener(imageCallBack);
		
	}
	/**
	 * QuarovelListview must not be null, because notifyDataSetChanged calls stopLoadMore on it;
	 * currenttime should be in seconds, to match the send times.
	 */
	public QuarovelAdapter1(Context context, List<Quarovel> QuarovelList,XListView QuarovelListview,long currenttime) {
		this.currenttime=currenttime;
		this.context = context;
		listContainer = LayoutInflater.from(context);	
		this.listView=QuarovelListview;
		this.listItems = QuarovelList;
	}

	public int getCount() {
		return listItems.size();
	}

	public Quarovel getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * Returns 0 for every position, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}	
	public View getView(final int position, View convertView, ViewGroup parent) {
    	
	    // A new row is inflated on every call and convertView is replaced, so each row's listeners
	    // and layout changes start from the XML defaults.
	    convertView = listContainer.inflate(R.layout.hot_list, null);	
		final ListItemView listItemView = new ListItemView();
		listItemView.image = (ImageView) convertView.findViewById(R.id.f_head1);	
		listItemView.name = (TextView) convertView.findViewById(R.id.f_name1);	
		listItemView.age = (TextView) convertView.findViewById(R.id.weibo_time1);
		listItemView.message = (TextView) convertView.findViewById(R.id.weibo1);	
		listItemView.address = (TextView) convertView.findViewById(R.id.sendtime1);
		listItemView.xingzuo = (TextView) convertView.findViewById(R.id.f_xingzuo1);
		listItemView.kiss_number = (TextView) convertView.findViewById(R.id.f_zan_number1);
		listItemView.weixin=convertView.findViewById(R.id.weixin1);
		listItemView.momo=convertView.findViewById(R.id.momo1);
		listItemView.qq=convertView.findViewById(R.id.qq1);
		listItemView.jubao=convertView.findViewById(R.id.f_jubao1);
		listItemView.rank=(TextView) convertView.findViewById(R.id.rank);	
		convertView.setTag(listItemView);
		final Quarovel quarovel = listItems.get(position);	
		String name= quarovel.getName();
		listItemView.name.setText(name);
		listItemView.age.setText(quarovel.getage());
		// Sex "1" selects the usr_male and ranking_num_male backgrounds and "2" the female ones;
		// any other value keeps the layout's backgrounds.
		if (quarovel.getsex().equalsIgnoreCase("1")) {
			listItemView.age.setBackgroundResource(R.drawable.usr_male);
			listItemView.rank.setBackgroundResource(R.drawable.ranking_num_male);
			
		}else if(quarovel.getsex().equalsIgnoreCase("2")){
			listItemView.age.setBackgroundResource(R.drawable.usr_female);
			listItemView.rank.setBackgroundResource(R.drawable.ranking_num_female);
			
		}
		String avatarurl = quarovel.getThumbnail();
		String rank = String.valueOf(quarovel.getrank());
		listItemView.rank.setText(rank);
		listItemView.message.setText(quarovel.getmessage());
		listItemView.xingzuo.setText(quarovel.getxingzuo());
		// Elapsed seconds since the message was sent
		long time =  currenttime - Long.parseLong(quarovel.getsendtime());
		// A non-numeric send time makes parseLong throw out of getView. Example: currenttime 10000
		// and sendtime 6400 give 3600, which falls in the hour branch as 3600/3600 = 1. A send
		// time later than currenttime gives a negative value, which this first branch shows as
		// negative seconds.
		if (time<60) {
			listItemView.address.setText(quarovel.getaddress()+","+time+"秒前");
		} else if(time>=60 && time<3600){
			long minute= time/60;
			listItemView.address.setText(quarovel.getaddress()+","+minute+"分前");
		}else if(time>=3600 && time<86400){
			long hour= time/3600;
			listItemView.address.setText(quarovel.getaddress()+","+hour+"小时前");
		}else if( time>=86400 && time<604800){
			long day= time/86400;
			listItemView.address.setText(quarovel.getaddress()+","+day+"天前");
		}else if(  time>=604800 && time<18144000){
			long week= time/604800;
			listItemView.address.setText(quarovel.getaddress()+","+week+"周前");
		}else{
			listItemView.address.setText(quarovel.getaddress()+",好久前");
		}

		// Tag "3" or "6" shows today's count with a leading "+"; every other tag shows the total
		// count.
		if (quarovel.gettag().equalsIgnoreCase("3")||quarovel.gettag().equalsIgnoreCase("6")) {
			listItemView.kiss_number.setText("+"+quarovel.getkiss_today());
		}else{
			listItemView.kiss_number.setText(quarovel.getkiss_number());
		}
		
		// With weixintag "0" the weixin view gets no background or listener. The momo view then
		// moves to x=0, and the qq view to x=70dp when it too is shown, so the buttons close the
		// gap.
		if (quarovel.getweixintag().equalsIgnoreCase("0")) {
			if(!quarovel.getmomotag().equalsIgnoreCase("0")){
				int w= dip2px(context,60);
				int h = dip2px(context,30);
				reSetControlPos(listItemView.momo, 0, 0,w, h);
				if(!quarovel.getqqtag().equalsIgnoreCase("0")){
					int x = dip2px(context,70); 
					reSetControlPos(listItemView.qq, x, 0,w, h);
				}

		}
		}else{
			// This IWXAPI is created again, and the api field overwritten, for every row whose
			// weixintag is not "0".
			listItemView.weixin.setBackgroundResource(R.drawable.id_wechat);
			api = WXAPIFactory.createWXAPI(context,Constants.APP_ID, false);
			listItemView.weixin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The copy action is posted before the dialog opens, so it is logged even if
					// the user dismisses the dialog without pressing either button.
					logCopyAction(1,quarovel.getuser_id());
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					// context must be an Activity, or this cast throws ClassCastException.
					View layout = inflater.inflate(R.layout.weixindialog, (ViewGroup)((Activity)context).findViewById(R.id.weixindialog));
					new AlertDialog.Builder(context)
					.setView(layout)
					.setIcon(R.drawable.ic_dialog_alert)
					.setTitle("  微信帐号已复制到剪切板")
					.setPositiveButton("启动微信",
							new DialogInterface.OnClickListener() {
								@SuppressLint({ "NewApi", "ShowToast" }) 
								public void onClick(DialogInterface dialog, int id) {
									// The clipboard is written only when one of the dialog's
									// buttons is pressed. From API 11 it uses
									// android.content.ClipboardManager, and below that the older
									// android.text one.
									if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
									ClipboardManager c = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
									c.setText(quarovel.getweixin());
									}else{
									android.text.ClipboardManager clipboard =  (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);  
									clipboard.setText(quarovel.getweixin());
									}
									// Names an explicit launcher activity in the other app's
									// package. NEW_TASK is added so the activity can start from
									// this context.
									Intent intent = new Intent();
									ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
									intent.setAction(Intent.ACTION_MAIN);
									intent.addCategory(Intent.CATEGORY_LAUNCHER);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.setComponent(cmp);
									try{
										context.startActivity(intent);
									}catch(Exception e){
										// Any exception from startActivity, such as the package
										// being absent, is caught and shown as a centered long
										// toast.
										Toast mytoast = android.widget.Toast.makeText(context.getApplicationContext(), "您没有安装微信，请安装再戳我", android.widget.Toast.LENGTH_LONG);
										mytoast.setGravity(Gravity.CENTER, 0, 0);
										mytoast.show();
									}
								}       
							}).setNegativeButton("知道了",
									new DialogInterface.OnClickListener() {
										@SuppressLint("NewApi")
										public void onClick( DialogInterface arg0, int arg1) {
											if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
												ClipboardManager c = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getweixin());
												}else{
												android.text.ClipboardManager clipboard =  (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);  
												clipboard.setText(quarovel.getweixin());
												}
										}
									} ).create().show();
				}
			});
		}
		// With momotag "0" the qq view is repositioned even when qqtag is also "0". Example:
		// weixin shown gives x=70dp, and weixin hidden gives x=0. When both weixin and momo are
		// shown, the qq view keeps its XML position.
		if (quarovel.getmomotag().equalsIgnoreCase("0")) {
			if(!quarovel.getweixintag().equalsIgnoreCase("0")){
				int w= dip2px(context,60);
				int h = dip2px(context,30);
				int x = dip2px(context,70); 
				reSetControlPos(listItemView.qq, x, 0,w, h);
			}else{
				int w= dip2px(context,60);
				int h = dip2px(context,30);
				reSetControlPos(listItemView.qq, 0, 0,w, h);
			}

		}else{
			// Mirrors the weixin handler with log type 2, getmomo() as the clipboard text and a
			// different target package.
			listItemView.momo.setBackgroundResource(R.drawable.id_momo);
			listItemView.momo .setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logCopyAction(2,quarovel.getuser_id());
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.momodialog, (ViewGroup)((Activity)context).findViewById(R.id.momodialog));
					new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_dialog_alert)
					.setView(layout)
					.setTitle("  陌陌帐号已复制到剪切板").setPositiveButton("启动陌陌", 
							new DialogInterface.OnClickListener() {            
								public void onClick(DialogInterface dialog, int id) {
									if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
										ClipboardManager c = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
										c.setText(quarovel.getmomo());
										}else{
										android.text.ClipboardManager clipboard =  (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);  
										clipboard.setText(quarovel.getmomo());
										}
									Intent intent = new Intent();  
									ComponentName cmp=new ComponentName("com.immomo.momo", "com.immomo.momo.android.activity.WelcomeActivity");  
									intent.setAction(Intent.ACTION_MAIN);  
									intent.addCategory(Intent.CATEGORY_LAUNCHER);  
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
									intent.setComponent(cmp);  
									try{  
										context.startActivity(intent);  
									}catch(Exception e){  
										Toast mytoast = android.widget.Toast.makeText(context.getApplicationContext(), "您没有安装陌陌，请安装再戳我", android.widget.Toast.LENGTH_LONG);
										mytoast.setGravity(Gravity.CENTER, 0, 0);
										mytoast.show();
									}
								}       
							}).setNegativeButton("知道了",
									new DialogInterface.OnClickListener() {
										@SuppressLint("NewApi")
										public void onClick( DialogInterface arg0, int arg1) {
											if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
												ClipboardManager c = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getmomo());
												}else{
												android.text.ClipboardManager clipboard =  (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);  
												clipboard.setText(quarovel.getmomo());
												}
										}
									} ).create().show();
				}
			});

		}

		// Only this branch gives the qq view a background and listener. Clicks log type 3, copy
		// getqq() and launch the jp.naver.line.android package.
		if (!(quarovel.getqqtag().equalsIgnoreCase("0"))) {
			listItemView.qq.setBackgroundResource(R.drawable.id_qq);
			listItemView.qq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logCopyAction(3,quarovel.getuser_id());
					
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.linedialog, (ViewGroup)((Activity)context).findViewById(R.id.qqdialog));
					new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_dialog_alert)
					.setView(layout)
					.setTitle("  LINE ID已复制到剪切板")
					.setPositiveButton("启动LINE",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
										ClipboardManager c = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
										c.setText(quarovel.getqq());
										}else{
										android.text.ClipboardManager clipboard =  (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);  
										clipboard.setText(quarovel.getqq());
										}
									Intent intent = new Intent();  
									ComponentName cmp=new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.SplashActivity");  
									intent.setAction(Intent.ACTION_MAIN);  
									intent.addCategory(Intent.CATEGORY_LAUNCHER);  
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
									intent.setComponent(cmp);  
									try{  
										context.startActivity(intent);  
									}catch(Exception e){  
										Toast mytoast = android.widget.Toast.makeText(context.getApplicationContext(), "您没有安装Line，请安装再戳我", android.widget.Toast.LENGTH_LONG);
										mytoast.setGravity(Gravity.CENTER, 0, 0);
										mytoast.show();
									}
								}      
							}).setNegativeButton("知道了",
									new DialogInterface.OnClickListener() {
										@SuppressLint("NewApi")
										public void onClick( DialogInterface arg0, int arg1) {
											if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
												ClipboardManager c = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getqq());
												}else{
												android.text.ClipboardManager clipboard =  (android.text.ClipboardManager)context.getSystemService(context.CLIPBOARD_SERVICE);  
												clipboard.setText(quarovel.getqq());
												}
										}
									} ).create().show();
				}
			});

		}
		// The report action is wired on every row, whatever the entry's tags.
		listItemView.jubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JubaoAlert.showAlert(context, "举报",context.getResources().getStringArray(R.array.send_jubao_item), null,new JubaoAlert.OnAlertSelectId() {
					public void onClick(int whichButton) {
						// Choices 0 to 3 send one of four fixed reason strings for this entry's
						// user_id; any other index sends nothing.
						switch (whichButton) {
						case MMAlertSelect1:
							reportUser(quarovel.getuser_id(), "非法色情内容");
							break;
						case MMAlertSelect2:
							reportUser(quarovel.getuser_id(), "虚假资料信息");
							break;
						case MMAlertSelect3:
							reportUser(quarovel.getuser_id(), "骚扰推销广告");
							break;
						case MMAlertSelect4:
							reportUser(quarovel.getuser_id(), "语言暴力刷屏");
							break;
						default:
							break;
						}
					}
				});
			}
		});

		// The tag must be set before ICON_CACHE.get, because the static callback compares it with
		// the loaded URL to avoid drawing on a row that now shows another entry.
		listItemView.image.setTag(avatarurl);
		// When get returns false, the default avatar stays until the cache callback replaces it.
		if (!ICON_CACHE.get(avatarurl, listItemView.image)) {
			listItemView.image.setImageResource(R.drawable.user_avatar_default);
		}
		// Opens Imageshower with the entry's large head, user id, like count, name and iszan flag
		// as extras.
		listItemView.image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent headIntent = new Intent();
				headIntent.putExtra("Bighead",quarovel.gethead());
				headIntent.putExtra("user_id",quarovel.getuser_id());
				headIntent.putExtra("zan_number", quarovel.getkiss_number());
				headIntent.putExtra("head_name", quarovel.getName());
				headIntent.putExtra("Iszan", quarovel.getiszan());
				headIntent.setClass(context, Imageshower.class);
				context.startActivity(headIntent);
			}
		});
		return convertView;		
	}
	/**
	 * getdate runs before the notify, so the rebuilt rows measure ages against the new current
	 * time and not the one passed to the constructor.
	 */
	public void refreshData(List<Quarovel> listItems1){
		listItems=listItems1;
		getdate();
		notifyDataSetChanged();
	}
	/**
	 * Every data change also calls stopLoadMore on the list and caches the new count.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		listView.stopLoadMore();
		mChildCount = getCount();
	}
	/**
	 * Sets currenttime to now in whole seconds; integer division drops the milliseconds.
	 */
	public void  getdate(){
		
		currenttime=System.currentTimeMillis()/1000;
		
		
	}
	/**
	 * Posts cmd=report with the device id from MyQuarovel.getIMEI. The response only changes
	 * status: 1 for code "200", 2 for "403" or a failed request. A missing code leaves statuscode
	 * null and status unchanged.
	 */
	public void reportUser(String user_id,String message){
		RequestParams params = new RequestParams();
		fid=MyQuarovel.getIMEI();
		System.out.println(fid+"");
		params.put("cmd", "report");
		params.put("fid",fid);
		params.put("user_id", user_id);
		params.put("reason", message);
		// Only status is affected. Success with code "200" gives 1, code "403" gives 2, and any
		// failure callback gives 2; onFinish does nothing.
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);

			
			// If the response has no "code", the JSONException is printed and statuscode stays
			// null, so neither comparison matches and status keeps its previous value.
			String statuscode = null;
			try {
				statuscode = jsonobject.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("200".equalsIgnoreCase(statuscode)) {
				status=1;
			} 
			if ("403".equalsIgnoreCase(statuscode)) {
				status = 2;
			}
		}
			
			public void onFailure(Throwable arg0) {
				status = 2;
			}
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				status = 2;
			}
			public void onFinish() {

			}
		});
		
	}
	/**
	 * Posts cmd=action for the tapped contact button, with the same device id lookup and status
	 * handling as reportUser.
	 */
	private void logCopyAction(int tag,String user_id) {
		RequestParams params = new RequestParams();
		fid=MyQuarovel.getIMEI();
		params.put("cmd", "action");
		params.put("fid",fid);
		params.put("user_id", user_id);
		// Tags 1, 2 and 3 map to the weixin, momo and line copy types; any other tag sends the
		// request with no type parameter.
		if (tag==1) {
			params.put("type", "copy_weixin");
		}else if (tag==2) {
			params.put("type", "copy_momo");
		}else if (tag==3) {
			params.put("type", "copy_line");
		}
		
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
			
			String statuscode = null;
			try {
				statuscode = jsonobject.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("200".equalsIgnoreCase(statuscode)) {
				status=1;
			} 
			if ("403".equalsIgnoreCase(statuscode)) {
				status = 2;
			}
		}
			public void onFailure(Throwable arg0) {
				status = 2;
			}
			protected void handleFailureMessage(Throwable arg0, String arg1) {
				super.handleFailureMessage(arg0, arg1);
				status = 2;
			}
			public void onFinish() {

			}
		});
		
	}
	/**
	 * Converts dp to pixels and rounds to nearest. Example: 60 dp at density 1.5 is 90.0, plus 0.5
	 * gives 90.5, which truncates to 90; at density 2.0 it is 120.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Starts from the view's current layout params, so the view must already have them. It sets
	 * the size and margins, then wraps them in RelativeLayout params, which assumes the parent is
	 * a RelativeLayout.
	 */
	private void reSetControlPos(View obj,int x,int y,int width,int height) {        	
    	ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(obj.getLayoutParams());	
         marginParams.width=width;
         marginParams.height=height;
          // The right and bottom margins repeat x+width and y+height. Example: x=140, width=120
          // and height=60 give margins of 140, 0, 260 and 60.
          marginParams.setMargins(x, y, x+width,y+height);      		
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
          obj.setLayoutParams(layoutParams); 
    }

}
