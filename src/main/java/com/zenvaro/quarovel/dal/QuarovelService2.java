/*
 * Fetches ranking lists with the top command and converts each item of data.list into a Quarovel
 * appended to the shared static Youkongs list. Each Quarovel carries its rank, today's kiss count
 * and the tag that asked for it. getJSONlistshops turns the tag into type and sex parameters,
 * posts them with fid from MyQuarovel.getIMEI, and returns Youkongs, which this class only appends
 * to. The response handler sets status for callers to poll after setStatus. GetAllCommentsHandler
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

public class QuarovelService2 {
	private static MyQuarovel myyoukong;
	private static String fid;
	public static JSONArray allitems = null;
	public static List<Quarovel> Youkongs = new ArrayList<Quarovel>();
	/**
	 * 0 after setStatus, 1 when the response holds entries, 2 after a failed request or a reply
	 * without data.list. An empty list leaves it unchanged.
	 */
	public static volatile int status = 0;
    public static int getStatus() {
		return status;
	}

	public static void setStatus() {
		QuarovelService2.status = 0;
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
         * Code 7 hands the bundle string under "comments_json" to getAllCommentsSuccessed, code 8
         * calls getAllCommentsFailed, and other codes are ignored.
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
		// Tags 2, 3 and 4 select type all, day and recommend with sex "2"; tags 5, 6 and 7 select
		// the same three types with sex "1". Any other tag puts no parameters, so the post carries
		// none, not even cmd.
		if(tag.equalsIgnoreCase("2")){
			params.put("cmd", "top");
			params.put("fid", fid);
			params.put("type","all");
			params.put("sex","2");
		}else if(tag.equalsIgnoreCase("3")){
			params.put("cmd", "top");
			params.put("fid", fid);
			params.put("type","day");
			params.put("sex","2");
		}else if(tag.equalsIgnoreCase("4")){
			params.put("cmd", "top");
			params.put("fid", fid);
			params.put("type","recommend");
			params.put("sex","2");
		}else if(tag.equalsIgnoreCase("5")){
			params.put("cmd", "top");
			params.put("fid", fid);
			params.put("type","all");
			params.put("sex","1");
		}else if(tag.equalsIgnoreCase("6")){
			params.put("cmd", "top");
			params.put("fid", fid);
			params.put("type","day");
			params.put("sex","1");
		}else if(tag.equalsIgnoreCase("7")){
			params.put("cmd", "top");
			params.put("fid", fid);
			params.put("type","recommend");
			params.put("sex","1");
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
				allitems = jsonobject.getJSONObject("data").getJSONArray("list");
			} catch (JSONException e) {
				e.printStackTrace();
				// A reply without data.list is a failure: nothing is added.
				status = 2;
				return;
			}
        	int length = allitems.length();
        	// Status turns 1 as soon as the list is non-empty, before items are parsed, and an
        	// empty list leaves the previous value.
        	if(length > 0){
        		status = 1;
        	}
        	for (int i = 0; i < length; i++) {
				try {
					// Age falls back to "1" when user_age is missing, because its read has its own
					// catch; any other missing key, including user_kiss_count_today, skips the
					// item in the outer catch.
					String age = "1";
					JSONObject object = allitems.getJSONObject(i);
					String uthumbnailpic = object.getString("user_avatar_s");//头像
					String ufzodiac = object.getString("user_zodiac");//用户星座
					String uflocation = object.getString("user_location");//地址
					String ufnick = object.getString("user_nick");//名称
					String weibo = object.getString("user_message");//weibo
					try {
						age= object.getString("user_age");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String kiss_number =object.getString("user_kiss_count");//亲吻
					String sex = object.getString("user_sex");
					String weixin = object.getString("user_weixin");//weixin
					String weixintag = "1";
					if(weixin.equalsIgnoreCase(""))
						weixintag = "0";
					String momo = object.getString("user_momo");//momo
					String momotag = "1";
					if(momo.equalsIgnoreCase(""))
						momotag = "0";
					String qq = object.getString("user_qq");//qq
					String qqtag = "1";
					if(qq.equalsIgnoreCase(""))
						qqtag = "0";
					String pos = object.getString("user_message_time2");
					String sendtime = object.getString("user_message_time");
					String fprofilepic = object.getString("user_avatar_l");
					String fid = object.getString("user_id");
					String iszan = object.getString("zan");
					String kiss_today = object.getString("user_kiss_count_today");//今天吻
					// Rank follows the reply's order starting at 1, so the third item gets rank 3.
					// A skipped item still uses up its number, so ranks in Youkongs can have gaps.
					long rank = i+1;
					// Only the last item keeps user_message_time2 as pos, and all earlier items
					// get "0". The tag is stored in each entry, so the entry records which ranking
					// it came from.
					if(i==length-1){
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, age, kiss_number,sex,weixin,momo,qq,pos,sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,rank,kiss_today,tag));
					}else{
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, age, kiss_number,sex,weixin,momo,qq,"0",sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,rank,kiss_today,tag));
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
