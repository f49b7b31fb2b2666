/*
 * Robolectric tests of the first two tabs: the latest-posts home list and the hot ranking, plus
 * how both handle a bad reply and a server that never answers. The static helpers are shared with
 * other tests: rows and row read the screen's adapter inside the XListView's wrapper, count takes
 * the list's count minus header and footer views, and pull replays a drag as one down, four moves
 * and an up. Data is seeded through post, with the server clock moved back 30 days to separate
 * all-time from recent ranks.
 */
package com.zenvaro.quarovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;

import com.zenvaro.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeHotTest extends AppTestBase {

	static ListAdapter rows(Activity screen, int listId) {
		XListView list = (XListView) screen.findViewById(listId);
		ListAdapter adapter = list.getAdapter();
		// The list's header and footer make getAdapter return a HeaderViewListAdapter; unwrapping
		// it gives the screen's own adapter, or null before one is set.
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	/** The rows the list was told of: a change behind its adapter's back doesn't count. */
	static int count(Activity screen, int listId) {
		XListView list = (XListView) screen.findViewById(listId);
		// With 20 rows, one header and one footer, getCount is 22 and this returns 20.
		return list.getAdapter() == null ? 0
				: list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static String row(Activity screen, int listId, int position) {
		XListView list = (XListView) screen.findViewById(listId);
		// Builds a fresh row with no convertView, so its text comes from the adapter's data rather
		// than a recycled view.
		return screenText(rows(screen, listId).getView(position, null, list));
	}

	static void pull(XListView list, float dy) {
		// Every event shares one timestamp, which is enough because XListView reads only raw Y.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 4; i++) {
			// Each step moves dy/4: with dy 300, steps of 75px grow the header by 37px, 148px in
			// all, which passes the 60dp refresh height at densities below about 2.4.
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + dy * i / 4, 0));
		}
		// The up event is where XListView decides whether to start a refresh or a load.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	@Test
	public void homeShowsLatestPostsRefreshesAndLoadsMore() throws Exception {
		// 25 users post once each, so the newest, 用户24, should lead.
		for (int i = 0; i < 25; i++) {
			user("u" + i, "用户" + i, "1", "1990-01-01", "上海 徐汇", "", "第" + i + "条");
		}
		MainTabActivity main = startApp();
		Activity home = tab(main);
		waitFor(() -> count(home, R.id.listtest1) == 20);
		assertTrue(row(home, R.id.listtest1, 0).startsWith("用户24|"));
		assertTrue(row(home, R.id.listtest1, 0).contains("第24条|上海 徐汇,"));

		// The footer tap loads the last 5 rows, and the oldest post ends up at index 24.
		home.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor(() -> count(home, R.id.listtest1) == 25);
		assertTrue(row(home, R.id.listtest1, 24).startsWith("用户0|"));

		post("cmd", "publish", "fid", "u3", "message", "又有空了");
		pull((XListView) home.findViewById(R.id.listtest1), 300);
		// A refresh reloads from the first page, so the count drops back to 20 with the new post
		// on top.
		waitFor(() -> count(home, R.id.listtest1) == 20 && row(home, R.id.listtest1, 0).contains("又有空了"));

		home.findViewById(R.id.title_btn).performClick();
		assertEquals(ShaixuanActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void hotRanksByLikesForEachSexAndPeriod() throws Exception {
		String old = user("f1", "老牌女神", "2", "1992-02-02", "", "", null);
		String fresh = user("f2", "新晋女神", "2", "1996-06-06", "", "", null);
		user("m1", "男神", "1", "1993-03-03", "", "", null);
		// Likes for old are dated 30 days back, so they count on the all-time board but not on the
		// recent one.
		server.clock = java.time.Clock.offset(java.time.Clock.systemDefaultZone(),
				java.time.Duration.ofDays(-30));
		for (int i = 0; i < 3; i++) {
			post("cmd", "kiss", "fid", "fan" + i, "user_id", old);
		}
		server.clock = java.time.Clock.systemDefaultZone();
		post("cmd", "kiss", "fid", "fan9", "user_id", fresh);

		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		Activity hot = tab(main);
		waitFor(() -> count(hot, R.id.listtest3) == 2);
		// On the all-time board three likes put 老牌女神 first, and each row starts with its rank.
		assertTrue(row(hot, R.id.listtest3, 0).startsWith("1|老牌女神|"));
		assertTrue(row(hot, R.id.listtest3, 0).contains("|水瓶座|3|"));

		hot.findViewById(R.id.jinqi_btn).performClick();
		// jinqi_btn switches to the recent board, where 新晋女神's single like ranks first and shows
		// as +1.
		waitFor(() -> count(hot, R.id.listtest3) == 2 && row(hot, R.id.listtest3, 0).startsWith("1|新晋女神|"));
		assertTrue(row(hot, R.id.listtest3, 0).contains("|双子座|+1|"));
		// The chosen period button gets its active background while the all-time button returns to
		// normal.
		assertEquals(R.drawable.bang_sub_middle_active,
				shadowOf(hot.findViewById(R.id.jinqi_btn).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bang_sub_left,
				shadowOf(hot.findViewById(R.id.zongbang_btn).getBackground()).getCreatedFromResId());

		// nanshen_btn switches to men, leaving the one male user.
		hot.findViewById(R.id.nanshen_btn).performClick();
		waitFor(() -> count(hot, R.id.listtest3) == 1 && row(hot, R.id.listtest3, 0).startsWith("1|男神|"));
		assertEquals(R.drawable.bang_top_right_active,
				shadowOf(hot.findViewById(R.id.nanshen_btn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aReplyWithoutAListIsAFailure() throws Exception {
		// Every request gets this reply, whose data has no list, so each tab's load must end in
		// the failure toast.
		replies("{\"code\":\"500\",\"data\":{}}");
		MainTabActivity main = startApp();
		waitFor(() -> "失败了，等会再试试，或者检查一下网络".equals(ShadowToast.getTextOfLatestToast()));
		// Clears the first toast, so the wait below needs a new one from the hot tab.
		ShadowToast.reset();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		waitFor(() -> "失败了，等会再试试，或者检查一下网络".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void hotStopsTheWaitsItReplacesAndItsLastOnClose() throws Exception {
		silentServer();
		MainTabActivity main = startApp();
		long before = pollers(HotActivity.class);
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		Activity hot = tab(main);
		hot.findViewById(R.id.jinqi_btn).performClick();
		hot.findViewById(R.id.nanshen_btn).performClick();
		// Each button press replaced a hanging request on the silent server, so only the last
		// poller should remain.
		assertPollers(HotActivity.class, before + 1);
		// Closing the main screen must stop the poller it left waiting.
		back();
		assertPollers(HotActivity.class, before);
	}

	@Test
	public void aNewMainScreenRanksEachUserOnce() throws Exception {
		user("f1", "女1", "2", "1992-02-02", "", "", null);
		user("f2", "女2", "2", "1992-02-02", "", "", null);
		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		Activity hot = tab(main);
		waitFor(() -> count(hot, R.id.listtest3) == 2);
		// Achievements sends the unregistered on to a new main screen.
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(3).performClick();
		// With this device unregistered, the Achievements tab starts this second main screen.
		MainTabActivity second = launch(MainTabActivity.class, nextStarted());
		((RadioGroup) second.findViewById(R.id.main_tab)).getChildAt(1).performClick();
		Activity hot2 = tab(second);
		waitFor(() -> count(hot2, R.id.listtest3) == 2);
		back();
		// The second screen's load must not have added rows to the first screen's list, so each
		// user still appears once.
		assertEquals(2, count(hot, R.id.listtest3));
	}
}
