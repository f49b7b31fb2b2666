/*
 * Fetches one page of guest entries of type "copy_line" and converts each entry into a Quarovel
 * added to a static list shared by all callers. getJSONlistshops sets up the parameters and calls
 * HttpUtil.post with an anonymous JsonHttpResponseHandler. That handler's callbacks append to
 * Youkongs and write status. Callers read status through getStatus and reset it with setStatus
 * between requests. GetAllCommentsHandler is an independent Handler that forwards messages with
 * what 7 or 8 to a GetAllCommentsListener.
 */
package com.zenvaro.quarovel.dal;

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

/**
 * Requests one page of "today_guest_list" with type "copy_line" and parses it into Quarovel items.
 * All state is static and shared by every caller of this class.
 */
public class QuarovelService6 {

    private MyQuarovel myyoukong;
    public static JSONArray allitems = null;
    /**
     * Never cleared by this class, so each successful page adds its items after those already
     * there.
     */
    public static List<Quarovel> Youkongs = new ArrayList<Quarovel>();
    private static String fid;
    /**
     * 1 means a non-empty list, 2 a reported failure and 3 a missing "data"/"list". It is volatile
     * because the callback writes it and other threads read it through getStatus.
     */
    public static volatile int status=0;


    //status=1 连接成功并且有内容返回
    //status=2 连接失败
    //status=3 连接成功，但是没有内容返回
    //返回刷新listview 是否有数据返回的状态。

    public static int getStatus() {
        return status;
    }

    /**
     * Sets status back to 0 so that a later read reflects only the next response.
     */
    public static void setStatus() {
        status=0;
    }

    public static   interface GetAllCommentsListener {

        void getAllCommentsFailed();

        void getAllCommentsSuccessed(String json);
    }

    /**
     * When msg.what is 7, the Bundle's "comments_json" string goes to getAllCommentsSuccessed; 8
     * triggers getAllCommentsFailed; other values are ignored.
     */
    public static class GetAllCommentsHandler extends Handler {

        private GetAllCommentsListener listener;

        public GetAllCommentsHandler(GetAllCommentsListener listener) {

            this.listener = listener;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 7: {

                    String responseJSON = msg.getData().getString("comments_json");

                    listener.getAllCommentsSuccessed(responseJSON);

                }
                break;

                //返回了错误/异常
                case 8: {

                    listener.getAllCommentsFailed();

                }

            }

        }

    }

    /**
     * The returned list is the static Youkongs, which holds this page's items only after the
     * response handler has parsed them.
     */
    public static List<Quarovel> getJSONlistshops(String page) throws Exception {
        RequestParams params = new RequestParams();
        fid = MyQuarovel.getIMEI();

        params.put("cmd", "today_guest_list");
        params.put("fid", fid);
        params.put("type", "copy_line");
        params.put("page", page);
        // Either failure callback sets status 2, so both reported failure paths look alike to
        // callers.
        HttpUtil.post(params, new JsonHttpResponseHandler() {
            @Override
            protected void handleFailureMessage(Throwable error, String jsonData) {
                super.handleFailureMessage(error, jsonData);
                QuarovelService6.status = 2;
            }

            @Override
            public void onFailure(Throwable error, JSONObject jsonData) {

                super.onFailure(error, jsonData);
                QuarovelService6.status = 2;
            }

            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);

                try {
                    // A missing "code" is only printed, and parsing proceeds without checking the
                    // code.
                    object.getString("code");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                try {
                    // Missing "data" or "list" sets status 3 and returns before any item is added.
                    allitems = object.getJSONObject("data").getJSONArray("list");
                } catch (JSONException e2) {
                    QuarovelService6.status = 3;
                    return;
                }

                int length = allitems.length();
                String count = String.valueOf(length);
                if(length>0 ) {
                    QuarovelService6.status = 1;
                }
                // Per-entry try: a malformed entry is dropped and the loop moves on to the next
                // one.
                for (int i = 0; i < length; i++) {
                    try {
                        // Default kept when "user_age" is absent; no other key below has a
                        // fallback.
                        String user_age="1";

                        JSONObject entry = allitems.getJSONObject(i);

                        String user_avatar_s=entry.getString("user_avatar_s");    //头像小图

                        String xingzuo=entry.getString("user_zodiac");
                        String address=entry.getString("user_location");
                        String user_nick=entry.getString("user_nick");
                        String user_message=entry.getString("user_message");
                        try {
                            user_age=entry.getString("user_age");

                        }catch(Exception e1){
                            e1.printStackTrace();
                        }
                        String user_kiss_count=entry.getString("user_kiss_count");
                        String user_sex=entry.getString("user_sex");
                        String user_weixin=entry.getString("user_weixin");
                        String user_weixintag="0";
                        // Tags are "1" for non-empty and "0" for empty strings, so a user_qq of ""
                        // gives user_qqtag "0".
                        if(!user_weixin.equalsIgnoreCase("")){  //有无微信
                            user_weixintag= "1";
                        }
                        String user_momo=entry.getString("user_momo");
                        String user_momotag="0";
                        if(!user_momo.equalsIgnoreCase("")){  //有无陌陌
                            user_momotag= "1";
                        }
                        String user_qq=entry.getString("user_qq");
                        String user_qqtag="0";
                        if(!user_qq.equalsIgnoreCase("")){  //有无qq
                            user_qqtag= "1";
                        }
                        // The result is unused, yet a missing "user_message_time2" throws and
                        // drops the entry.
                        entry.getString("user_message_time2");
                        String user_message_time=entry.getString("user_message_time");

                        String user_avatar_l=entry.getString("user_avatar_l");  //头像大图
                        String user_id = entry.getString("user_id");

                        String user_zan = entry.getString("zan");
                        // only the last item of a page carries the page's item count
                        if(!(i==length-1)) {
                            Youkongs.add(new Quarovel(user_avatar_s,xingzuo,address,user_message,user_nick,user_age,user_kiss_count,user_sex,user_weixin,user_momo,user_qq,"0",user_message_time,user_avatar_l,user_id,user_zan,user_weixintag,user_momotag,user_qqtag,0L,"0","0"));

                        }else{
                            // For 2 entries, item 0 gets "0" and item 1 gets "2". If the last
                            // entry throws, the page's count is carried by no item.
                            Youkongs.add(new Quarovel(user_avatar_s,xingzuo,address,user_message,user_nick,user_age,user_kiss_count,user_sex,user_weixin,user_momo,user_qq,count,user_message_time,user_avatar_l,user_id,user_zan,user_weixintag,user_momotag,user_qqtag,0L,"0","0"));

                        }
                    }catch(Exception e3){
                        e3.printStackTrace();
                    }
                }



            }


        });
        return Youkongs;
    }

}
