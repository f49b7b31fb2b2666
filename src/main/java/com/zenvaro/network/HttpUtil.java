package com.zenvaro.network;

import com.zenvaro.configs.MyQuarovel;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Sends every command to the one server as a form POST. The address is the "server_url"
 * preference.
 */
public class HttpUtil {
	public static final String DEFAULT_SERVER_URL = "http://localhost:8080/";
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static String getServerUrl() {
		return MyQuarovel.mySp.getString("server_url", DEFAULT_SERVER_URL);
	}

	public static void post(RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(getServerUrl(), params, responseHandler);
	}
}
