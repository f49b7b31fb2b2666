/*
 * Runs a filtered search with the search command and converts each item of data.list into a
 * Quarovel appended to the shared static Youkongs list. It posts the age bounds, zodiac, location,
 * sex and page along with fid from MyQuarovel.getIMEI. The method returns that list, which this
 * class only appends to, while the response handler records the outcome in status for callers to
 * poll after resetting it with setStatus.
 */
package com.zenvaro.quarovel.dal;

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

public class QuarovelService3 {
	private MyQuarovel myyoukong;
	private static String fid;
	public static JSONArray allitems = null;
	public static List<Quarovel> Youkongs = new ArrayList<Quarovel>();
	/**
	 * 0 after setStatus, 1 when a reply holds entries, 2 after a failed request, 3 for a reply
	 * without data.list; an empty list leaves it unchanged.
	 */
	public static volatile int status = 0;
    public static int getStatus() {
		return status;
	}

	public static void setStatus() {
		QuarovelService3.status = 0;
	}

	/**
	 * All six strings go out unchanged as request parameters, and tag is sent as page.
	 */
	public static List<Quarovel> getJSONlistshops(String tag,String maxage,String minage,String xingzuo,String diqu,String sex) throws Exception {
		RequestParams params = new RequestParams();
		fid = MyQuarovel.getIMEI();
		params.put("cmd", "search");
		params.put("fid", fid);
		params.put("max_age",maxage);
		params.put("min_age",minage);
		params.put("zodiac",xingzuo);
		params.put("location",diqu);
		params.put("sex",sex);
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
				// A missing data.list gives 3 rather than 2, which separates a reply without
				// results from a failed request, and no entries are added.
				status = 3;
				System.out.println("status wei 3");
				return;
			}
        	int length = allitems.length();
        	if(length > 0){
        		status = 1;
        	}
        	for (int i = 0; i < length; i++) {
				try {
					// Age defaults to "1" when user_age is absent; any other missing key drops the
					// whole item in the outer catch without changing status.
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
					String pos = object.getString("user_message_time2");
					String sendtime = object.getString("user_message_time");
					String fprofilepic = object.getString("user_avatar_l");
					String fid = object.getString("user_id");
					String iszan = object.getString("zan");
					// Only the last item keeps user_message_time2 as pos and earlier ones get "0",
					// so the tail entry carries the value from the reply's final item.
					if(i==length-1){
						Youkongs.add(new Quarovel(uthumbnailpic, ufzodiac, uflocation, weibo, ufnick, age, kiss_number,sex,weixin,momo,qq,pos,sendtime,fprofilepic,fid,iszan,weixintag,momotag,qqtag,0,"0","0"));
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
