/*
 * Plain stand-in for Umeng's analytics SDK (not served by any registry): the screens report
 * their resume and pause to it; nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
