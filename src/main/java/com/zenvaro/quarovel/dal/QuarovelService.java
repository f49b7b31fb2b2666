/*
 * Requests a page of user entries with the list command and turns each JSON item into a Quarovel
 * appended to a static list that all callers share. getJSONlistshops sends cmd, fid from
 * MyQuarovel.getIMEI and pos, and gives a response handler to HttpUtil.post; that handler sets
 * status and fills Youkongs. The method returns Youkongs itself, and this class only appends to
 * it, so callers read status, reset with setStatus, to learn how the last reply went.
 * GetAllCommentsHandler is a separate Android Handler that relays messages to a
 * GetAllCommentsListener.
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

public class QuarovelService {
	private MyQuarovel myyoukong;
	private static String fid;
	public static JSONArray allitems = null;
	public static List<Quarovel> Youkongs = new ArrayList<Quarovel>();
	/**
	 * 0 after setStatus, 1 once a response holds at least one entry, 2 after a failed request or a
	 * reply without data.list. An empty list leaves it as it was.
	 */
	public static volatile int status = 0;
    public static int getStatus() {
		return status;
	}

	public static void setStatus() {
		QuarovelService.status = 0;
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
         * Message code 7 passes the string stored under "comments_json" in the message bundle to
         * getAllCommentsSuccessed, code 8 calls getAllCommentsFailed, and every other code is
         * ignored.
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
		// Both branches send the same keys, and pos ends up equal to tag either way: tag "0" sends
		// pos "0" and tag "25" sends pos "25".
		if(tag.equalsIgnoreCase("0")){
			params.put("cmd", "list");
			params.put("fid", fid);
			params.put("pos", "0");
		}else{
			params.put("cmd", "list");
			params.put("fid", fid);
			params.put("pos",tag);
		}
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
        		JSONObject dataobject = jsonobject.getJSONObject("data");
				allitems = dataobject.getJSONArray("list");
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without data.list is a failure: nothing is added.
				status = 2;
				return;
			}
        	
        	int length = allitems.length();
        	// Status becomes 1 before any item is parsed, so it stays 1 even if every item later
        	// fails to parse.
        	if(length > 0){
        		status = 1;
        	}
        	for (int i = 0; i < length; i++) {
				// Each item has its own catch, so a missing key skips only that item: three items
				// where the second lacks "zan" add two entries.
				try {
					JSONObject object = allitems.getJSONObject(i);
					String uthumbnailpic = object.getString("user_avatar_s");
					String ufzodiac = object.getString("user_zodiac");
					String uflocation = object.getString("user_location");
					String ufnick = object.getString("user_nick");
					String weibo = object.getString("user_message");
					String ufage = object.getString("user_age");
					String kiss_number =object.getString("user_kiss_count");
					String sex = object.getString("user_sex");
					String weixin = object.getString("user_weixin");
					// A contact tag is "1" when its field is non-empty and "0" when it is the
					// empty string, so an empty user_qq gives qqtag "0".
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
					String pos = object.getString("user_message_time2");
					String sendtime = object.getString("user_message_time");
					String fprofilepic = object.getString("user_avatar_l");
					String fid = object.getString("user_id");
					String iszan = object.getString("zan");
					// Only the reply's last item keeps its user_message_time2 value as pos, and
					// earlier items get "0", so the tail of Youkongs carries that value.
					if(i==length-1){
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, ufage, kiss_number,sex,weixin,momo,qq,pos,sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,0,"0","0"));
					}else{
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, ufage, kiss_number,sex,weixin,momo,qq,"0",sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,0,"0","0"));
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
