/*
 * Fetches a page of the fans_list command and converts each item of data.list into a Quarovel
 * appended to the static Youkongs list. It posts cmd, fid from MyQuarovel.getIMEI, and page set to
 * tag. The method returns that shared list, which this class only appends to, while the response
 * handler records the outcome in status for callers to poll after setStatus. GetAllCommentsHandler
 * separately relays Android messages to a GetAllCommentsListener.
 */
package com.zenvaro.quarovel.dal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.network.HttpUtil;
import com.zenvaro.quarovel.Entity.Quarovel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuarovelService1 {
	private MyQuarovel myyoukong;
	private static String fid;
	public static JSONArray allitems = null;
	public static List<Quarovel> Youkongs = new ArrayList<Quarovel>();
	/**
	 * 0 after setStatus, 1 once a reply holds at least one entry, 2 after a failed request, 3 for
	 * a reply without data.list; an empty list leaves it unchanged.
	 */
	public static volatile int status = 0;
    public static int getStatus() {
		return status;
	}

	public static void setStatus() {
		QuarovelService1.status = 0;
	}

	public static interface GetAllCommentsListener {
        public void getAllCommentsSuccessed(String json);
        public void getAllCommentsFailed();
    }
     
    public static class GetAllCommentsHandler extends Handler{
        private GetAllCommentsListener listener;
        public GetAllCommentsHandler(GetAllCommentsListener listener) {
            this.listener = listener;
        }
         
        /**
         * Code 7 passes the bundle string under "comments_json" to getAllCommentsSuccessed, code 8
         * calls getAllCommentsFailed, and other codes do nothing.
         */
        public void handleMessage(Message msg) {
            super.handleMessage(msg);           
            switch (msg.what) {
                case 7:
                    Bundle b = msg.getData();
                    String json = b.getString("comments_json");
                    listener.getAllCommentsSuccessed(json);
                    break;
                case 8:
                    listener.getAllCommentsFailed();
                    break;
            }
        }      
    }
	public static List<Quarovel> getJSONlistshops(String tag) throws Exception {
		RequestParams params = new RequestParams();
		fid = MyQuarovel.getIMEI();
		params.put("cmd", "fans_list");
		params.put("fid", fid);
		params.put("page",tag);
		HttpUtil.post(params,new JsonHttpResponseHandler(){
			protected void handleFailureMessage(Throwable paramThrowable,
					String paramString) {
				super.handleFailureMessage(paramThrowable, paramString);
				status = 2;
			};
			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) {
				super.onFailure(arg0, arg1);
				status = 2;
			}
        public void onSuccess(JSONObject jsonobject){
        	super.onSuccess(jsonobject);
        	try {
        		jsonobject.getString("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	try {
				allitems = jsonobject.getJSONObject("data").getJSONArray("list");
			} catch (JSONException e) {
				// Here a missing data.list gives status 3, not 2, so callers can tell it apart
				// from a failed request; nothing is added.
				status = 3;
				return;
			}
        	int length = allitems.length();
        	// The item count, as text, becomes the pos of the last entry: for a reply with 20
        	// items the last Quarovel gets pos "20" and the rest get "0".
        	String count = String.valueOf(length);
        	if(length > 0){
        		status = 1;
        	}
        	for (int i = 0; i < length; i++) {
				try {
					// Age defaults to "1" when user_age is absent, because its lookup has its own
					// catch; any other missing key still drops the whole item in the outer catch.
					String age = "1";
					JSONObject object = allitems.getJSONObject(i);
					String uthumbnailpic = object.getString("user_avatar_s");
					String ufzodiac = object.getString("user_zodiac");
					String uflocation = object.getString("user_location");
					String ufnick = object.getString("user_nick");
					String weibo = object.getString("user_message");
					try {
						age= object.getString("user_age");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String kiss_number =object.getString("user_kiss_count");
					String sex = object.getString("user_sex");
					String weixin = object.getString("user_weixin");
					String weixintag = "1";
					if(weixin.equalsIgnoreCase(""))
						weixintag = "0";
					String momo = object.getString("user_momo");
					String momotag = "1";
					if(momo.equalsIgnoreCase(""))
						momotag = "0";
					String qq = object.getString("user_qq");
					String qqtag = "1";
					if(qq.equalsIgnoreCase(""))
						qqtag = "0";
					// The value is read and thrown away, so an item lacking user_message_time2 is
					// still skipped by the outer catch.
					object.getString("user_message_time2");
					String sendtime = object.getString("user_message_time");
					String fprofilepic = object.getString("user_avatar_l");
					String fid = object.getString("user_id");
					String iszan = object.getString("zan");
					if(i==length-1){
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, age, kiss_number,sex,weixin,momo,qq,count,sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,0,"0","0"));
					}else{
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, age, kiss_number,sex,weixin,momo,qq,"0",sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,0,"0","0"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		}
		});
		return Youkongs;
	}
	
}
