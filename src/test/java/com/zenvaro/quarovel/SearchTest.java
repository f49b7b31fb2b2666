/*
 * Robolectric tests of the filter screen (ShaixuanActivity), its zodiac and location pickers, and
 * the result screen (shaixuanResultActivity). Before each test three users are registered who
 * differ in sex, birth date and location, so each filter can be shown to narrow the results. One
 * test drives the whole path from the home title button through both pickers to the results and
 * back. The others launch the result screen directly with an intent built as the filter screen
 * builds it, and check paging, leaving and the count for each filter.
 */
package com.zenvaro.quarovel;

import static com.zenvaro.quarovel.HomeHotTest.count;
import static com.zenvaro.quarovel.HomeHotTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallerel.ui_spinner_baseadapter.LocationActivity;
import com.jallerel.ui_spinner_baseadapter.XingzuoActivity;
import com.zenvaro.configs.MyQuarovel;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

	/**
	 * By the server's sign table, a (1998-03-25) is 白羊座, and b and c (August births before the
	 * 23rd) are both 狮子座; b is the only one born before 1980.
	 */
	@Before
	public void users() throws Exception {
		user("a", "北京女孩", "2", "1998-03-25", "北京 朝阳", "", null);
		user("b", "广州大叔", "1", "1975-08-08", "广东 广州", "", null);
		user("c", "广州女孩", "2", "2004-08-01", "广东 广州", "", null);
	}

	/**
	 * A picker button shows its chosen value in its inner buttontext2 label.
	 */
	private static String content(Activity screen, int button) {
		return ((TextView) screen.findViewById(button).findViewById(R.id.buttontext2)).getText().toString();
	}

	@Test
	public void filterPickersAndResultsFromTheHomeTitleButton() {
		tab(startApp()).findViewById(R.id.title_btn).performClick();
		ShaixuanActivity filter = launch(ShaixuanActivity.class, nextStarted());
		((RadioButton) filter.findViewById(R.id.radioButton2)).setChecked(true);
		((EditText) filter.findViewById(R.id.minageedit)).setText("18");
		((EditText) filter.findViewById(R.id.maxageedit)).setText("30");

		filter.findViewById(R.id.xingzuo_button).performClick();
		XingzuoActivity zodiac = launch(XingzuoActivity.class, nextStarted());
		// Runs the main looper 100 ms ahead so the picker's queued main-thread work is done before
		// the selection and again after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Picked as a tap would pick it: with the row's view (Robolectric's plain setSelection gives none).
		((Spinner) zodiac.findViewById(R.id.province_spinner)).setSelection(5, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		zodiac.findViewById(R.id.btn_save).performClick();
		// Saving and going back returns to the filter screen with the sign filled in.
		back();

		filter.findViewById(R.id.location_button).performClick();
		Intent pick = nextStarted();
		// The location picker is told which screen opened it, so it knows where to send the
		// choice.
		assertEquals("ShaixuanActivity", pick.getStringExtra("fromActivity1"));
		LocationActivity location = launch(LocationActivity.class, pick);
		((Spinner) location.findViewById(R.id.province_spinner)).setSelection(19);
		// Waits until the city list of the chosen province has loaded its 8 cities.
		waitFor(() -> ((Spinner) location.findViewById(R.id.city_spinner)).getCount() == 8);
		location.findViewById(R.id.btn_save).performClick();
		back();
		assertEquals("狮子座|广东 广州", content(filter, R.id.xingzuo_button) + "|"
				+ content(filter, R.id.location_button));
		// A location picked for the filter must not change the saved "location" preference that
		// the settings screen uses.
		assertEquals("", MyQuarovel.mySp.getString("location", ""));

		filter.findViewById(R.id.btn_save).performClick();
		Activity results = launch(shaixuanResultActivity.class, nextStarted());
		// Of the three users, only 广州女孩 fits all four filters at once.
		waitFor(() -> count(results, R.id.listtest3) == 1);
		assertTrue(row(results, R.id.listtest3, 0).startsWith("广州女孩|"));
		back();

		// Opening the filter screen again with no intent must bring back the last choices.
		ShaixuanActivity again = launch(ShaixuanActivity.class, null);
		assertTrue(((RadioButton) again.findViewById(R.id.radioButton2)).isChecked());
		assertEquals("18-30|狮子座|广东 广州", ((EditText) again.findViewById(R.id.minageedit)).getText() + "-"
				+ ((EditText) again.findViewById(R.id.maxageedit)).getText() + "|"
				+ content(again, R.id.xingzuo_button) + "|" + content(again, R.id.location_button));
	}

	@Test
	public void resultsLoadMoreUntilAllAreShown() throws Exception {
		// 45 more users plus the 3 from setup make 48; with pages of 20, the list shows 20, then
		// 40, then the last 8 for 48.
		for (int i = 0; i < 45; i++) {
			user("s" + i, "路人" + i, "1", "1990-01-01", "", "", null);
		}
		Activity results = launch(shaixuanResultActivity.class, filters("0", "", "", "", ""));
		waitFor(() -> count(results, R.id.listtest3) == 20);
		for (int shown : new int[] { 40, 48 }) {
			results.findViewById(R.id.xlistview_footer_content).performClick();
			waitFor(() -> count(results, R.id.listtest3) == shown);
		}
	}

	@Test
	public void resultsStopTheWaitsARefreshOrCloseLeaves() throws Exception {
		silentServer();
		long before = pollers(shaixuanResultActivity.class);
		Activity results = launch(shaixuanResultActivity.class, filters("0", "", "", "", ""));
		// A pull to refresh adds one waiting poller, and leaving the screen must bring the count
		// back to what it was before the launch.
		HomeHotTest.pull((com.zenvaro.view.XListView) results.findViewById(R.id.listtest3), 300);
		assertPollers(shaixuanResultActivity.class, before + 1);
		back();
		assertPollers(shaixuanResultActivity.class, before);
	}

	/** The result screen's intent, as the filter screen sends it. */
	private static Intent filters(String sex, String minage, String maxage, String xingzuo, String diqu) {
		// The extra keys are the ones the result screen reads.
		return new Intent().putExtra("sex", sex).putExtra("minage", minage)
				.putExtra("maxage", maxage).putExtra("xingzuo", xingzuo).putExtra("diqu", diqu);
	}

	/** How many results the result screen shows; it waits for the "暂时没有结果" toast when none. */
	private int found(String sex, String minage, String maxage, String xingzuo, String diqu) {
		Activity results = launch(shaixuanResultActivity.class, filters(sex, minage, maxage, xingzuo, diqu));
		// An empty result shows no rows to wait for, so the "暂时没有结果" (no results yet) toast ends
		// the wait instead.
		waitFor(() -> count(results, R.id.listtest3) > 0 || "暂时没有结果".equals(ShadowToast.getTextOfLatestToast()));
		int n = count(results, R.id.listtest3);
		back();
		// Clearing the toast keeps the next call from mistaking this toast for its own.
		ShadowToast.reset();
		return n;
	}

	@Test
	public void eachFilterNarrowsAndAnEmptyOneMatchesAll() {
		// All three match; two are women; only b is 40 or older; a and c are 40 at most; b and c
		// are Leos and live in 广东 广州; and no man lives in 北京 朝阳.
		assertEquals(3, found("0", "", "", "", ""));
		assertEquals(2, found("2", "", "", "", ""));
		assertEquals(1, found("0", "40", "", "", ""));
		assertEquals(2, found("0", "", "40", "", ""));
		assertEquals(2, found("0", "", "", "狮子座", ""));
		assertEquals(2, found("0", "", "", "", "广东 广州"));
		assertEquals(0, found("1", "", "", "", "北京 朝阳"));
	}
}
