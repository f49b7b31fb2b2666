/*
 * Fills a list with one row per Quarovel entry and wires each row's buttons. getView binds the
 * entry's fields, shows its age relative to the currenttime snapshot, and places the contact
 * buttons according to the weixin, momo and qq tags. A tap on a contact button posts a copy action
 * through logCopyAction and opens a dialog. Either dialog button copies the entry's ID to the
 * clipboard, and the positive one also launches the matching app. The report button feeds a
 * JubaoAlert choice into reportUser. refreshData swaps the list, takes a new time snapshot and
 * calls notifyDataSetChanged, which also stops the XListView's load-more state.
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
 * Binds one Quarovel entry per row. The context must be an Activity, because each dialog inflates
 * against ((Activity) context).findViewById. The avatar cache and its load listener are static, so
 * all instances share them.
 */
@SuppressLint("NewApi")
public class QuarovelAdapter extends BaseAdapter {

	/**
	 * 定义图像内存缓存
	 */
	private static ImageCache ICON_CACHE = MyQuarovel.getImageCache();


	// 定义Context
	private Context context;
	private LayoutInflater listContainer; // 视图容器

	private IWXAPI api;

	/**
	 * Static, so every adapter shares it; reportUser and logCopyAction overwrite it from
	 * MyQuarovel.getIMEI() before each request.
	 */
	private static String fid;

	/**
	 * Written only by the HTTP callbacks. It becomes 1 on response code "200", and 2 on "403" or
	 * on failure. Any other code leaves the previous value.
	 */
	private int status = 0;

	// 列表项的集合，包括用户名、回复内容
	private List<Quarovel> listItems;

	/* 操作选项 */
	private static final int MMAlertSelect1 = 0;

	/**
	 * MMAlertSelect1 to MMAlertSelect4 are the indexes 0 to 3 that JubaoAlert passes back. They
	 * map in order onto the four report reasons in getView.
	 */
	private static final int MMAlertSelect2 = 1;

	private static final int MMAlertSelect3 = 2;

	private static final int MMAlertSelect4 = 3;

	private XListView listView;

	private int width;

	private int heigt;

	/**
	 * Set to getCount() after each notifyDataSetChanged.
	 */
	private int mChildCount;

	private PackageManager pm;

	private Bitmap pictureBitmap;
	
	
	/**
	 * Epoch seconds that every row's age is measured against. It comes from the constructor and is
	 * reset only by getdate, so displayed ages stay fixed between refreshes.
	 */
	private long currenttime;
	
	

	static {
       //剪切圆角处理图像
		ImageCache.OnImageCallbackListener imageCallBack = new ImageCache.OnImageCallbackListener() {
			private static final long serialVersionUID = 1L;

			/** 第一个参数为网络图片地址，第二个为加载后的图像，第三个为对应的ImageView */
			@Override
			public void onImageLoaded(String imageUrl, Drawable imageDrawable,
					View view, boolean isInCache) {
				// Runs for every avatar the shared cache delivers. A null view or drawable is
				// ignored.
				if (view != null && imageDrawable != null) {
					ImageView imageView = ((ImageView) view);
					// The tag holds the URL the row asked for in getView. Comparing it with
					// imageUrl keeps a late image from landing in a view whose tag now names a
					// different URL.
					String imageurltag = (String) imageView.getTag();
					// 剪切圆角处理图像
					Bitmap cornorpic = BitmapUtil.drawRoundBitmap(
							BitmapUtil.drawableToBitmap(imageDrawable), 5);
					if (ObjectUtils.isEquals(imageurltag, imageUrl)) {
						imageView.setImageBitmap(cornorpic);
					}

				}
			}
		};
		// 设置图像加载完后，回调函数
		ICON_CACHE.setOnImageCallbackListener(imageCallBack);
	}

	/**
	 * currenttime must be in seconds, the same unit as getsendtime(), because getView subtracts
	 * one from the other directly.
	 */
	public QuarovelAdapter(Context context, List<Quarovel> QuarovelList,
			XListView QuarovelListview,long currenttime) {
		this.currenttime = currenttime;	
		this.context = context;
		listContainer = LayoutInflater.from(context);
		listView = QuarovelListview;
		listItems = QuarovelList;
	}

	public int getCount() {
		return listItems.size();
	}

	public Quarovel getItem(int position) {
		return listItems.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Holds one row's child views so getView can bind them without repeated lookups. It is stored
	 * as the row's tag.
	 */
	static class ListItemView {
		public TextView name;
		public TextView address;
		public ImageView image;
		public TextView xingzuo;
		public TextView age;
		public TextView message;
		public TextView kiss_number;
		public View weixin;
		public View momo;
		public View qq;
		public View jubao;

	}


	/**
	 * convertView is not reused; each call inflates a fresh row. Backgrounds, listeners and layout
	 * params therefore start from the layout's defaults, and the per-tag branches below only need
	 * to set what differs.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    // 获取list_item布局文件的视图
			final View itemView = listContainer.inflate(R.layout.list_items,null);
			final ListItemView listItemView;

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.image = ((ImageView) itemView.findViewById(R.id.f_head));
			listItemView.name = ((TextView) itemView.findViewById(R.id.f_name));
			listItemView.age = ((TextView) itemView.findViewById(R.id.weibo_time));
			listItemView.message = ((TextView) itemView.findViewById(R.id.weibo));
			listItemView.address = ((TextView) itemView.findViewById(R.id.sendtime));
			listItemView.xingzuo = ((TextView) itemView.findViewById(R.id.f_xingzuo));
			listItemView.kiss_number = ((TextView) itemView.findViewById(R.id.f_zan_number));
			listItemView.weixin = itemView.findViewById(R.id.weixin); // weixin
			listItemView.momo = itemView.findViewById(R.id.momo); // momo
			listItemView.qq = itemView.findViewById(R.id.qq); // LINE
			listItemView.jubao = itemView.findViewById(R.id.f_jubao); // jubao

			// 设置控件集到itemView
			itemView.setTag(listItemView);

		// 设置文字和图片
		final Quarovel quarovel = listItems.get(position);
		String name = quarovel.getName();
		listItemView.name.setText(name);
		listItemView.age.setText(quarovel.getage());
		// Sex "1" and "2" pick a background for the age badge. Any other value keeps the layout
		// default, and a null sex throws.
		if(quarovel.getsex().equalsIgnoreCase("1")){
			listItemView.age.setBackgroundResource(R.drawable.usr_male);
		}else if(quarovel.getsex().equalsIgnoreCase("2")){
			listItemView.age.setBackgroundResource(R.drawable.usr_female);	
		}
		
		String avatarurl = quarovel.getThumbnail();
		listItemView.message.setText(quarovel.getmessage());
		listItemView.xingzuo.setText(quarovel.getxingzuo());
		// Both values are seconds. Long.parseLong throws NumberFormatException if sendtime is not
		// numeric. A sendtime later than currenttime gives a negative value, which falls into the
		// seconds case.
		long time = currenttime - Long.parseLong(quarovel.getsendtime());
		if(time < 60){
			listItemView.address.setText(quarovel.getaddress() +","+ time +"秒前");
		}
		else if(time >= 60 && time < 3600){
			long minute = time/60;
			listItemView.address.setText(quarovel.getaddress() +","+ minute +"分前");
		}
		else if(time >= 3600 && time < 86400){
			long hour = time/3600;
			listItemView.address.setText(quarovel.getaddress() +","+ hour +"小时前");
		}else if(time >= 86400 && time < 604800){
			long day = time/86400;
			listItemView.address.setText(quarovel.getaddress() +","+ day +"天前");
		}else if(time >= 604800 && time < 18144000){
			long week = time/604800;
			listItemView.address.setText(quarovel.getaddress() +","+ week +"周前");
		}else{
			listItemView.address.setText(quarovel.getaddress() +","+"好久前");
		}
		listItemView.kiss_number.setText(quarovel.getkiss_number());
		// Weixin tag "0" means its button gets no background and no listener. Momo, if present,
		// then moves into the first slot at offset 0, and qq, if present, moves into the second
		// slot at 70dp. With weixin present, this branch leaves momo at its layout position.
		if (quarovel.getweixintag().equalsIgnoreCase("0")) {
			if (quarovel.getmomotag().equalsIgnoreCase("0")) {
			} else {
				int momowidth = dip2px(context, 60);
				int momoheigt = dip2px(context, 30);
				int momoright = 0;
				reSetControlPos(listItemView.momo, momoright, 0, momowidth,
						momoheigt);

				if (quarovel.getqqtag().equalsIgnoreCase("0")) {
				} else {
					int qqwidth = dip2px(context, 60);
					int qqheigt = dip2px(context, 30);
					int qqright = dip2px(context, 70);
					reSetControlPos(listItemView.qq, qqright, 0, qqwidth,
							qqheigt);
				}
			}
		} else {
			// Non-"0" weixin tag: show the icon and make the button open the copy dialog. The api
			// created here is not used anywhere else in this adapter.
			listItemView.weixin.setBackgroundResource(R.drawable.id_wechat);
			api = WXAPIFactory.createWXAPI(context,
					Constants.APP_ID, false);
			listItemView.weixin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Posts the copy action before the dialog appears, whichever button the user
					// later presses.
					logCopyAction(1, quarovel.getuser_id());
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.weixindialog,
							(ViewGroup) ((Activity) context)
									.findViewById(R.id.weixindialog));
					new AlertDialog.Builder(context)
							.setView(view)
							.setIcon(R.drawable.ic_dialog_alert)
							.setTitle("  微信帐号已复制到剪切板")
							.setPositiveButton("启动微信",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											// The copy happens when either button is pressed, not
											// when the dialog opens. It copies this row's entry,
											// even if refreshData has run since. API 11 and up uses
											// android.content.ClipboardManager, older releases the
											// android.text one.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												ClipboardManager c = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getweixin());
											} else {
												android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(quarovel.getweixin());
											}

											// Launches the app's launcher activity by explicit
											// component. NEW_TASK is added because context may not
											// be an Activity task owner at this point.
											Intent intent = new Intent();
											ComponentName cmp = new ComponentName(
													"com.tencent.mm",
													"com.tencent.mm.ui.LauncherUI");
											intent.setAction(Intent.ACTION_MAIN);
											intent.addCategory(Intent.CATEGORY_LAUNCHER);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setComponent(cmp);
											// If the component is not installed, startActivity
											// throws. The catch turns that into a centered long
											// toast instead of a crash.
											try {
												context.startActivity(intent);
											} catch (Exception e) {
												Toast mytoast = Toast
														.makeText(
																context.getApplicationContext(),
																"您没有安装微信，请安装再戳我",
																Toast.LENGTH_LONG);
												mytoast.setGravity(
														Gravity.CENTER, 0, 0);
												mytoast.show();
											}
										}
									})
							.setNegativeButton("知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												ClipboardManager c = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getweixin());
											} else {
												android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(quarovel.getweixin());
											}
										}
									}).create().show();
				}
			});
		}

		// Momo tag "0" leaves momo blank and moves qq to offset 0, or to 70dp when weixin is
		// shown. This runs even when qq is itself "0", which then only changes its position.
		// Combined with the weixin branch, qq is placed at 70dp whenever exactly one of weixin and
		// momo is shown.
		if (quarovel.getmomotag().equalsIgnoreCase("0")) {
			if (quarovel.getweixintag().equalsIgnoreCase("0")) {
				int qqwidth = dip2px(context, 60);
				int qqheigt = dip2px(context, 30);
				int qqright = 0;
				reSetControlPos(listItemView.qq, qqright, 0, qqwidth, qqheigt);
			} else {
				int qqwidth = dip2px(context, 60);
				int qqheigt = dip2px(context, 30);
				int qqright = dip2px(context, 70);
				reSetControlPos(listItemView.qq, qqright, 0, qqwidth, qqheigt);
			}
		} else {
			// Same flow as the weixin button: log type 2, show the dialog, and copy getmomo() on
			// either button.
			listItemView.momo.setBackgroundResource(R.drawable.id_momo);
			listItemView.momo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logCopyAction(2, quarovel.getuser_id());
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.momodialog,
							(ViewGroup) ((Activity) context)
									.findViewById(R.id.momodialog));
					new AlertDialog.Builder(context)
							.setIcon(R.drawable.ic_dialog_alert)
							.setView(view)
							.setTitle("  陌陌帐号已复制到剪切板")
							.setPositiveButton("启动陌陌",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												ClipboardManager c = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getmomo());
											} else {
												android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(quarovel.getmomo());
											}
											Intent intent = new Intent();
											ComponentName cmp = new ComponentName(
													"com.immomo.momo",
													"com.immomo.momo.android.activity.WelcomeActivity");
											intent.setAction(Intent.ACTION_MAIN);
											intent.addCategory(Intent.CATEGORY_LAUNCHER);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setComponent(cmp);
											try {
												context.startActivity(intent);
											} catch (Exception e) {
												Toast mytoast = Toast
														.makeText(
																context.getApplicationContext(),
																"您没有安装陌陌，请安装再戳我",
																Toast.LENGTH_LONG);
												mytoast.setGravity(
														Gravity.CENTER, 0, 0);
												mytoast.show();
											}
										}
									})
							.setNegativeButton("知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												ClipboardManager c = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getmomo());
											} else {
												android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(quarovel.getmomo());
											}
										}
									}).create().show();
				}
			});
		}
		// Non-"0" qq tag: show its icon and open the copy dialog. It logs type 3 and copies
		// getqq().
		if (quarovel.getqqtag().equalsIgnoreCase("0")) {
		} else {
			listItemView.qq.setBackgroundResource(R.drawable.id_qq);
			listItemView.qq.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					logCopyAction(3, quarovel.getuser_id());
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.linedialog,
							(ViewGroup) ((Activity) context)
									.findViewById(R.id.qqdialog));
					new AlertDialog.Builder(context)
							.setIcon(R.drawable.ic_dialog_alert).setView(view)
							.setTitle("  LINE ID已复制到剪切板")
							.setPositiveButton("启动LINE",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												ClipboardManager c = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getqq());
											} else {
												android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(quarovel.getqq());
											}
											Intent intent = new Intent();
											ComponentName cmp = new ComponentName(
													"jp.naver.line.android",
													"jp.naver.line.android.activity.SplashActivity");
											intent.setAction(Intent.ACTION_MAIN);
											intent.addCategory(Intent.CATEGORY_LAUNCHER);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setComponent(cmp);
											try {
												context.startActivity(intent);
											} catch (Exception e) {
												Toast mytoast = Toast
														.makeText(
																context.getApplicationContext(),
																"您没有安装Line，请安装再戳我",
																Toast.LENGTH_LONG);
												mytoast.setGravity(
														Gravity.CENTER, 0, 0);
												mytoast.show();
											}
										}
									})
							.setNegativeButton("知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
												ClipboardManager c = (ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												c.setText(quarovel.getqq());
											} else {
												android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
														.getSystemService(Context.CLIPBOARD_SERVICE);
												clipboard.setText(quarovel.getqq());
											}

										}
									}).create().show();
				}
			});
		}

		// Every row gets a report button, whatever its tags. The chosen index is mapped to a
		// reason string, and an index outside 0 to 3 posts nothing.
		listItemView.jubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JubaoAlert.showAlert(context, "举报",
						context.getResources()
								.getStringArray(R.array.send_jubao_item), null,
						new JubaoAlert.OnAlertSelectId() {
							public void onClick(int whichButton) {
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
		// Tag first, so the cache listener can match the loaded image against it. If get returns
		// false, the default avatar shows until the listener sets the rounded image.
		listItemView.image.setTag(avatarurl);
		if (!ICON_CACHE.get(avatarurl, listItemView.image)) {
			listItemView.image.setImageResource(R.drawable.user_avatar_default);
		}
		// Opens Imageshower with the entry's head, user id, like count, name and like flag as
		// extras. CLEAR_TOP removes any activities above an existing Imageshower in the task.
		listItemView.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent headIntent = new Intent();
				headIntent.putExtra("Bighead",quarovel.gethead());
				headIntent.putExtra("user_id", quarovel.getuser_id());
				headIntent.putExtra("zan_number", quarovel.getkiss_number());
				headIntent.putExtra("head_name", quarovel.getName());
				headIntent.putExtra("Iszan", quarovel.getiszan());
				headIntent.setClass(context, Imageshower.class)
						.setFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(headIntent);
			}
		});
		return itemView;
	}
	/**
	 * The new list replaces the old one without being copied. currenttime is refreshed before
	 * notifying, so the rebound rows compute their ages against the new snapshot.
	 */
	public void refreshData(List<Quarovel> listItems){
		this.listItems = listItems;
		getdate();
		notifyDataSetChanged();
	}
	
	/**
	 * Every notification, not only those from refreshData, also ends the XListView's load-more
	 * state.
	 */
	@Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        // 停止上拉加载更多
        listView.stopLoadMore();
        // 刷新完毕，更新当前子类数量
        mChildCount = getCount();
    }

	/**
	 * Divides by 1000 to keep currenttime in seconds, the unit getView's age thresholds expect.
	 */
	public void getdate() {
		currenttime = System.currentTimeMillis() / 1000;

	}

	/**
	 * Posts a report command with the device id from MyQuarovel.getIMEI(), the reported user and
	 * the reason. The result only updates status; nothing is shown to the user.
	 */
	public void reportUser(String user_id, String message) {

		final RequestParams params = new RequestParams();
		fid = MyQuarovel.getIMEI();
		params.put("cmd", "report");
		params.put("fid", fid);
		params.put("user_id", user_id);
		params.put("reason", message);

		HttpUtil.post(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				String statuscode = null;
				try {
					// getString throws JSONException when "code" is missing. The catch leaves
					// statuscode null, so neither check below fires and status stays as it was.
					statuscode = jsonobject.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (statuscode != null && statuscode.equalsIgnoreCase("200")) {
					status = 1;
				}
				if (statuscode != null && statuscode.equalsIgnoreCase("403")) {
					status = 2;
				}

			}

			@Override
			public void onFailure(Throwable error) {
				status = 2;

			}

			@Override
			public void onFinish() {
			}

			// Sets status to 2, the same as onFailure, for failures that arrive through this
			// handler path.
			@Override
			protected void handleFailureMessage(Throwable error, String content) {
				super.handleFailureMessage(error, content);
				status = 2;

			}
		});

	}

	/**
	 * Tag 1, 2 and 3 select the copy type for the weixin, momo and qq buttons. Any other tag sends
	 * the request with no type parameter.
	 */
	private void logCopyAction(int tag, String user_id) {

		final RequestParams params = new RequestParams();
		fid = MyQuarovel.getIMEI();
		params.put("cmd", "action");
		params.put("fid", fid);
		params.put("user_id", user_id);
		if (tag == 1)
			params.put("type", "copy_weixin");
		else if (tag == 2)
			params.put("type", "copy_momo");
		else if (tag == 3)
			params.put("type", "copy_line");
		// The response handling is the same as in reportUser: "200" gives 1, "403" or failure
		// gives 2.
		HttpUtil.post(params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jsonobject) {
				super.onSuccess(jsonobject);
				String statuscode = null;
				try {
					statuscode = jsonobject.getString("code");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (statuscode != null && statuscode.equalsIgnoreCase("200")) {
					status = 1;
				}
				if (statuscode != null && statuscode.equalsIgnoreCase("403")) {
					status = 2;
				}

			}

			@Override
			public void onFailure(Throwable error) {
				status = 2;

			}

			@Override
			public void onFinish() {
			}

			@Override
			protected void handleFailureMessage(Throwable error, String content) {
				super.handleFailureMessage(error, content);
				status = 2;

			}
		});

	}

	/**
	 * Scales dp by screen density and adds 0.5 so the int cast rounds to nearest for positive
	 * values. Example: 60dp at density 1.5 is 90.0, plus 0.5 is 90.5, which casts to 90.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Copies the view's current params so other margin fields carry over, then wraps them in
	 * RelativeLayout params. The view's parent is expected to be a RelativeLayout.
	 */
	private void reSetControlPos(View obj, int x, int y, int width, int height) {
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				obj.getLayoutParams());
		margin.width = width;
		margin.height = height;
		// The left margin is x and the top is y, while right and bottom are x + width and y +
		// height. Example: x = 140 and width = 120 give a left margin of 140 and a right margin of
		// 260.
		margin.setMargins(x, y, x + width, y + height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);
		obj.setLayoutParams(layoutParams);
	}
}
