package com.zenvaro.quarovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.server.StandInServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server on loopback, points the app at it, and helps a test wait for the
 * app's background requests while the main looper runs.
 */
public abstract class AppTestBase {
	protected StandInServer server;
	private ServerSocket silent;
	private HttpServer scripted;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		useServer(server.url());
		// As on a device: starting an app that is not installed fails.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();

	@After
	public void stopServer() throws IOException {
		if (!launched.isEmpty()) {
			launched.get(launched.size() - 1).pause().stop();
		}
		for (ActivityController<?> controller : launched) {
			controller.destroy();
		}
		server.stop();
		if (silent != null) {
			silent.close();
		}
		if (scripted != null) {
			scripted.stop(0);
		}
	}

	/** Points the app at a server that takes each request and never answers it. */
	protected void silentServer() throws IOException {
		silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		useServer("http://127.0.0.1:" + silent.getLocalPort() + "/");
	}

	/** Points the app at a server that answers each request with the next reply, then the last. */
	protected void replies(String... replies) throws IOException {
		scripted = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		AtomicInteger next = new AtomicInteger();
		scripted.createContext("/", exchange -> {
			byte[] body = replies[Math.min(next.getAndIncrement(), replies.length - 1)].getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		scripted.start();
		useServer("http://127.0.0.1:" + scripted.getAddress().getPort() + "/");
	}

	private static void useServer(String url) {
		MyQuarovel.mySp.edit().putString("server_url", url).commit();
	}

	/** The live threads that run code of this screen's classes, as its status pollers do. */
	protected static long pollers(Class<?> screen) {
		return Thread.getAllStackTraces().entrySet().stream()
				.filter(e -> e.getKey() != Thread.currentThread() && Arrays.stream(e.getValue())
						.anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$")))
				.count();
	}

	/** Waits up to two seconds for the screen's pollers to number expected. */
	protected static void assertPollers(Class<?> screen, long expected) throws InterruptedException {
		long end = System.currentTimeMillis() + 2000;
		while (pollers(screen) != expected && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		assertEquals(expected, pollers(screen));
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
				// Keep waiting.
			}
		}
	}

	/** Sends a command to the stand-in as another device would, and returns the reply. */
	protected JSONObject post(String... fields) throws Exception {
		return send(null, fields);
	}

	/** The same as a multipart form, with an "avatar" file when avatar isn't null. */
	protected JSONObject send(byte[] avatar, String... fields) throws Exception {
		String boundary = "----test-boundary";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i]
					+ "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		}
		if (avatar != null) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"avatar\"; "
					+ "filename=\"a.png\"\r\n\r\n").getBytes("UTF-8"));
			body.write(avatar);
			body.write("\r\n".getBytes("UTF-8"));
		}
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toByteArray());
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Registers another user (device fid) on the stand-in, with a post when message isn't null. */
	protected String user(String fid, String nick, String sex, String birthday, String location,
			String weixin, String message) throws Exception {
		String id = post("cmd", "register", "fid", fid, "nick", nick, "sex", sex, "birthday",
				birthday, "location", location, "weixin", weixin).getJSONObject("data")
				.getString("user_id");
		if (message != null) {
			post("cmd", "publish", "fid", fid, "message", message);
		}
		return id;
	}

	/** A small PNG of one colour. */
	protected static byte[] png(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/** Registers this device's user directly, as the Settings screen would. */
	protected void registerMe(String nick) throws Exception {
		user(MyQuarovel.getIMEI(), nick, "2", "1995-05-01", "广东 广州", "me_wx", null);
		MyQuarovel.setregisterstatus(1);
	}

	protected MainTabActivity startApp() {
		return launch(MainTabActivity.class, null);
	}

	/** Starts a screen as the app would start it with this intent; it is closed after the test. */
	protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
		if (!launched.isEmpty()) {
			// The screen below is stopped, as on a device.
			launched.get(launched.size() - 1).pause().stop();
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	/** Closes the top screen; the one below it comes back. */
	protected void back() {
		launched.remove(launched.size() - 1).pause().stop().destroy();
		if (!launched.isEmpty()) {
			launched.get(launched.size() - 1).restart().resume();
		}
	}

	/** The intent of the screen the app started last. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts a screen shows, in view order, joined by "|". */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE || (view.isLaidOut() && view.getHeight() == 0)) {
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
