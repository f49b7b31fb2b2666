/*
 * Robolectric tests of the achievements tab, the fourth bar button, and the screens it opens, run
 * against the local server that AppTestBase starts. Tests seed users, likes and contact-copy
 * actions through post, then run the main looper until the screen shows the expected counts. They
 * also check the registration gate, twenty-row paging of the fans list, the WeChat-dependent share
 * screen, and background pollers that must end when a screen replaces or closes a request.
 */
package com.zenvaro.quarovel;

import static com.zenvaro.quarovel.HomeHotTest.count;
import static com.zenvaro.quarovel.HomeHotTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvaro.configs.MyQuarovel;
import com.zenvaro.view.XListView;

import java.time.Clock;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest extends AppTestBase {
	/**
	 * The user id the server returned when this device registered.
	 */
	private String me;

	private void registerWithAvatar() throws Exception {
		// Registers with a 40px avatar, so the header image can later be checked by its width.
		me = send(png(40), "cmd", "register", "fid", MyQuarovel.getIMEI(), "nick", "我", "sex", "1",
				"birthday", "1990-08-08", "location", "北京 海淀", "weixin", "w", "momo", "m", "line", "l")
				.getJSONObject("data").getString("user_id");
		// Marks the app as registered; without it the tab sends the user to settings, as
		// unregisteredUsersAreSentToSettings shows.
		MyQuarovel.setregisterstatus(1);
	}

	/**
	 * Each count button shows its number in a child text view, buttontext2.
	 */
	private static String shown(Activity screen, int button) {
		return ((TextView) screen.findViewById(button).findViewById(R.id.buttontext2)).getText().toString();
	}

	private Activity achievements() {
		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(3).performClick();
		return tab(main);
	}

	@Test
	public void showsTodaysCountsRefreshesAndOpensEachList() throws Exception {
		registerWithAvatar();
		user("a", "阿甲", "2", "1996-01-01", "", "", null);
		user("b", "阿乙", "2", "1997-01-01", "", "", null);
		post("cmd", "kiss", "fid", "a", "user_id", me);
		post("cmd", "action", "fid", "a", "user_id", me, "type", "copy_weixin");
		post("cmd", "action", "fid", "b", "user_id", me, "type", "copy_momo");
		// copy_line is stamped a day earlier, so the Line count below must be 0 while WeChat and
		// momo are each 1.
		server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-1));
		post("cmd", "action", "fid", "b", "user_id", me, "type", "copy_line");
		server.clock = Clock.systemDefaultZone();

		Activity chengjiu = achievements();
		waitFor(() -> shown(chengjiu, R.id.zanbutton).equals("1"));
		assertEquals("1|1|0", shown(chengjiu, R.id.weixinbutton) + "|" + shown(chengjiu, R.id.momobutton)
				+ "|" + shown(chengjiu, R.id.linebutton));
		// screenText joins visible texts with "|", so this checks that nick, the two derived
		// fields and location appear in that order.
		assertTrue(screenText(chengjiu.getWindow().getDecorView()).contains("我|36|狮子座|北京 海淀|"));
		ImageView head = (ImageView) chengjiu.findViewById(R.id.c_head);
		// The avatar loads in the background; a width of 40 matches the PNG sent at registration.
		waitFor(() -> head.getDrawable().getIntrinsicWidth() == 40);

		post("cmd", "kiss", "fid", "b", "user_id", me);
		// The second like shows only after the refresh button reloads the counts.
		chengjiu.findViewById(R.id.fresh_btn).performClick();
		waitFor(() -> shown(chengjiu, R.id.zanbutton).equals("2"));

		chengjiu.findViewById(R.id.zanbutton).performClick();
		Activity fans = launch(FensiActivity.class, nextStarted());
		waitFor(() -> count(fans, R.id.listtest2) == 2);
		// 阿乙 liked last and heads the list, so fans appear newest first.
		assertTrue(row(fans, R.id.listtest2, 0).startsWith("阿乙|"));

		chengjiu.findViewById(R.id.weixinbutton).performClick();
		Activity weixin = launch(Visitweixin.class, nextStarted());
		waitFor(() -> count(weixin, R.id.listtest4) == 1);
		assertTrue(row(weixin, R.id.listtest4, 0).startsWith("阿甲|"));

		chengjiu.findViewById(R.id.momobutton).performClick();
		Activity momo = launch(Visitmomo.class, nextStarted());
		waitFor(() -> count(momo, R.id.listtest5) == 1);

		chengjiu.findViewById(R.id.linebutton).performClick();
		launch(Visitline.class, nextStarted());
		// With no Line views the Line screen shows this toast instead of rows.
		waitFor(() -> "暂时没有人查看过我的Line".equals(ShadowToast.getTextOfLatestToast()));

		chengjiu.findViewById(R.id.c_share).performClick();
		assertEquals(Fenxiang.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void anAccountTheServerLacksIsAFailureAndEachScreenStopsTheWaitsItLeaves() throws Exception {
		// Registered locally but never on the server, so the count request fails.
		MyQuarovel.setregisterstatus(1);
		long before = pollers(Chengjiu.class);
		Activity chengjiu = achievements();
		waitFor(() -> "失败了，等会再试试，或者检查一下网络".equals(ShadowToast.getTextOfLatestToast()));
		// The failed request must leave no extra Chengjiu thread running.
		assertPollers(Chengjiu.class, before);

		// From here requests hang, so each one keeps a poller alive that can be counted.
		silentServer();
		chengjiu.findViewById(R.id.fresh_btn).performClick();
		chengjiu.findViewById(R.id.fresh_btn).performClick();
		// Two refresh clicks leave only one poller: the second request replaces the first, whose
		// thread must end.
		assertPollers(Chengjiu.class, before + 1);
		Object[][] lists = { { R.id.zanbutton, FensiActivity.class, R.id.listtest2 },
				{ R.id.weixinbutton, Visitweixin.class, R.id.listtest4 },
				{ R.id.momobutton, Visitmomo.class, R.id.listtest5 },
				{ R.id.linebutton, Visitline.class, R.id.listtest6 } };
		for (Object[] list : lists) {
			Class<? extends Activity> screen = ((Class<?>) list[1]).asSubclass(Activity.class);
			long open = pollers(screen);
			chengjiu.findViewById((Integer) list[0]).performClick();
			Activity shown = launch(screen, nextStarted());
			// A 300px downward pull starts a refresh, which adds one waiting poller.
			HomeHotTest.pull((XListView) shown.findViewById((Integer) list[2]), 300);
			assertPollers(screen, open + 1);
			back();
			// Closing the screen must stop the poller it left waiting.
			assertPollers(screen, open);
		}
	}

	@Test
	public void unregisteredUsersAreSentToSettings() {
		achievements();
		assertEquals("请先注册", ShadowToast.getTextOfLatestToast());
		// FabuActivity is the fromActivity value that MainTabActivityTest maps to the tab tagged
		// tab_tag_more.
		assertEquals("FabuActivity", nextStarted().getStringExtra("fromActivity"));
	}

	@Test
	public void fansComeTwentyAPageUntilAllAreShown() throws Exception {
		registerWithAvatar();
		// 45 fans give pages of 20, 20 and 5.
		for (int i = 0; i < 45; i++) {
			user("fan" + i, "粉丝" + i, "2", "1996-01-01", "", "", null);
			post("cmd", "kiss", "fid", "fan" + i, "user_id", me);
		}
		achievements().findViewById(R.id.zanbutton).performClick();
		Activity fans = launch(FensiActivity.class, nextStarted());
		waitFor(() -> count(fans, R.id.listtest2) == 20);
		for (int shown : new int[] { 40, 45 }) {
			// Each footer tap loads one more page: 20 to 40, then 40 to 45.
			fans.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor(() -> count(fans, R.id.listtest2) == shown);
		}
		// The first fan to like comes last, at index 44.
		assertTrue(row(fans, R.id.listtest2, 44).startsWith("粉丝0|"));
	}

	@Test
	public void sharesAchievementsThroughWeChatWhereItIsInstalled() throws Exception {
		registerWithAvatar();
		Activity share = launch(Fenxiang.class, null);
		share.findViewById(R.id.sharewx).performClick();
		// Without the WeChat package installed, the share button only shows this toast.
		assertEquals("您没有安装微信，请安装再戳我", ShadowToast.getTextOfLatestToast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// With a package of that name present the check passes, and the share attempt then ends in
		// the failure toast below.
		shadowOf(share.getPackageManager()).installPackage(wechat);
		share.findViewById(R.id.sharewx).performClick();
		waitFor(() -> "分享没有成功，等会再试试".equals(ShadowToast.getTextOfLatestToast()));
	}
}
