package com.zenvaro.quarovel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.server.StandInServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server on loopback, points the app at it, and helps a test wait for the
 * app's background requests while the main looper runs.
 */
public abstract class AppTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		MyQuarovel.mySp.edit().putString("server_url", server.url()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Sends a command to the stand-in as another device would, and returns the reply. */
	protected JSONObject post(String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes("UTF-8"));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Registers another user (device fid) on the stand-in, with a post when message isn't null. */
	protected String user(String fid, String nick, String sex, String birthday, String location,
			String weixin, String message) throws Exception {
		String id = post("cmd", "register", "fid", fid, "nick", nick, "sex", sex, "birthday",
				birthday, "location", location, "weixin", weixin, "momo", "", "line", "")
				.getJSONObject("data").getString("user_id");
		if (message != null) {
			post("cmd", "publish", "fid", fid, "message", message);
		}
		return id;
	}

	/** Registers this device's user directly, as the Settings screen would. */
	protected void registerMe(String nick) throws Exception {
		user(MyQuarovel.getIMEI(), nick, "2", "1995-05-01", "广东 广州", "me_wx", null);
		MyQuarovel.setregisterstatus(1);
	}

	protected static MainTabActivity startApp() {
		ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class)
				.setup();
		return controller.get();
	}

	/** The texts a screen shows, in view order, joined by "|". */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	protected static Activity tab(MainTabActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}
}
