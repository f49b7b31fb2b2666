package com.zenvaro.configs;

import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.trinea.android.common.service.impl.ImageCache;

import java.util.UUID;

/**
 * The application: holds the preferences every screen shares, the two avatar caches, the
 * registration state and the device id sent as "fid" with every request.
 */
public class MyQuarovel extends Application {
	public static SharedPreferences mySp;
	private static MyQuarovel instance;
	private static ImageCache imageCache = new ImageCache();
	private static ImageCache imageCacheavatar = new ImageCache();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mySp = getSharedPreferences("quarovel", MODE_PRIVATE);
	}

	public static ImageCache getImageCache() {
		return imageCache;
	}

	public static ImageCache getImageCacheavatar() {
		return imageCacheavatar;
	}

	/**
	 * 0 until a registration has been accepted by the server, 1 from then on.
	 */
	public static int getregisterstatus() {
		return mySp.getInt("registerstatus", 0);
	}

	public static void setregisterstatus(int status) {
		mySp.edit().putInt("registerstatus", status).commit();
	}

	/**
	 * The device id, made once and then kept in the preferences.
	 */
	public static String getIMEI() {
		String id = mySp.getString("fid", "");
		if (id.length() == 0) {
			id = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (id == null) {
				id = UUID.randomUUID().toString();
			}
			mySp.edit().putString("fid", id).commit();
		}
		return id;
	}
}
