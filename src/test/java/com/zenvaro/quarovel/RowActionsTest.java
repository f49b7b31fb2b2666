/*
 * Robolectric tests of a home-feed row: its contact-id buttons, its report button, its avatar with
 * the like on the image screen, and the age text each row shows. Most tests seed accounts and
 * posts through form posts to the server, start the app and wait for the home list
 * (R.id.listtest1) to fill. They then click views in the first row and check the dialogs, toasts,
 * clipboard and what the server recorded. rowsTellTimeInBuckets builds a QuarovelAdapter directly
 * with a fixed "now", so its text does not depend on the clock.
 */
package com.zenvaro.quarovel;

import static com.zenvaro.quarovel.HomeHotTest.count;
import static com.zenvaro.quarovel.HomeHotTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvaro.quarovel.Entity.Quarovel;
import com.zenvaro.quarovel.adapter.QuarovelAdapter;
import com.zenvaro.view.Imageshower;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RowActionsTest extends AppTestBase {

	/**
	 * Asks the list's adapter for position 0 with no view to reuse, so the row is built from the
	 * current data rather than read off the screen.
	 */
	private View firstRow(Activity home) {
		return rows(home, R.id.listtest1).getView(0, null, null);
	}

	/**
	 * Robolectric records which resource a drawable was made from; that id tells which icon a
	 * contact button shows, and 0 means no background at all.
	 */
	private static int background(View view) {
		Drawable d = view.getBackground();
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void idButtonsCopyLaunchAndLogAndReportSends() throws Exception {
		// The poster "other" fills in WeChat and momo ids but no qq id; its user_id is kept to
		// find the report made on it later.
		registerMe("我");
		String id = post("cmd", "register", "fid", "other", "nick", "小红", "sex", "2", "birthday",
				"1998-03-25", "weixin", "hong_wx", "momo", "hong_mm").getJSONObject("data")
				.getString("user_id");
		post("cmd", "publish", "fid", "other", "message", "有人聊天吗");
		Activity home = tab(startApp());
		waitFor(() -> count(home, R.id.listtest1) == 1);
		View row = firstRow(home);
		// A row shows an icon only for the ids the poster filled; the empty qq id gets the
		// transparent background and no click listener.
		assertEquals(R.drawable.id_wechat, background(row.findViewById(R.id.weixin)));
		assertEquals(R.drawable.id_momo, background(row.findViewById(R.id.momo)));
		assertEquals(R.drawable.transparent, background(row.findViewById(R.id.qq)));
		assertFalse(row.findViewById(R.id.qq).hasOnClickListeners());

		// The WeChat icon opens a dialog whose positive button copies the id.
		row.findViewById(R.id.weixin).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		// The WXAPIFactory stub looks for the com.tencent.mm package, which Robolectric does not
		// have, so after copying the app shows its "WeChat is not installed" toast.
		assertEquals("hong_wx", clipboard.getText().toString());
		assertEquals("您没有安装微信，请安装再戳我", ShadowToast.getTextOfLatestToast());
		// The copy is also reported to the server, which counts it for today under the poster.
		waitFor(() -> stat("other", "today_copy_weixin").equals("1"));

		// Item 1 of the report dialog is the reason "虚假资料信息" (false profile), which must arrive as
		// the detail of a report on the poster.
		row.findViewById(R.id.f_jubao).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> reasons(id).contains("虚假资料信息"));
	}

	/**
	 * Wraps the checked exception so the call can sit inside a waitFor lambda.
	 */
	private String stat(String fid, String key) {
		try {
			return post("cmd", "today_guest_stat", "fid", fid).getJSONObject("data").getString(key);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The reasons the stand-in has recorded in reports on this user. */
	private List<String> reasons(String userId) {
		List<String> found = new ArrayList<String>();
		synchronized (server) {
			// Event is package-private in another package, so its fields are read by reflection.
			for (Object e : (List<?>) ReflectionHelpers.getField(server, "events")) {
				if ("report".equals(ReflectionHelpers.getField(e, "type"))
						&& userId.equals(ReflectionHelpers.getField(e, "userId"))) {
					found.add((String) ReflectionHelpers.getField(e, "detail"));
				}
			}
		}
		return found;
	}

	@Test
	public void avatarOpensImageshowerWhereALikeCountsOnce() throws Exception {
		// The poster gets a 40-pixel PNG as avatar, and the waits below use that width to tell the
		// loaded image from any placeholder.
		send(png(40), "cmd", "register", "fid", "other", "nick", "小红", "sex", "2", "birthday",
				"1998-03-25");
		post("cmd", "publish", "fid", "other", "message", "有人聊天吗");
		MainTabActivity main = startApp();
		Activity home = tab(main);
		waitFor(() -> count(home, R.id.listtest1) == 1);
		View row = firstRow(home);
		ImageView head = (ImageView) row.findViewById(R.id.f_head);
		waitFor(() -> head.getDrawable().getIntrinsicWidth() == 40);

		head.performClick();
		// The intent is kept so later steps can open fresh image screens for the same user.
		Intent open = nextStarted();
		Imageshower shower = launch(Imageshower.class, open);
		TextView like = (TextView) shower.findViewById(R.id.dianzan);
		ImageView big = (ImageView) shower.findViewById(R.id.bighead);
		waitFor(() -> big.getDrawable().getIntrinsicWidth() == 40);
		// The first like turns the button into "已 赞\n 1" (liked, 1) and shows the success toast.
		like.performClick();
		waitFor(() -> like.getText().toString().equals("已 赞\n 1"));
		assertEquals("赞提交成功", ShadowToast.getTextOfLatestToast());

		// A new screen from the same intent does not know about the like; the server refuses a
		// second like from the same fid with 403, which the app shows as a dialog titled "对不起"
		// (sorry).
		Imageshower again = launch(Imageshower.class, open);
		again.findViewById(R.id.dianzan).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "对不起".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

		// After a refresh the row's entry carries the server's zan flag, "true" because this fid
		// has liked the poster.
		HomeHotTest.pull((com.zenvaro.view.XListView) home.findViewById(R.id.listtest1), 300);
		waitFor(() -> count(home, R.id.listtest1) == 1 && rows(home, R.id.listtest1).getItem(0) != null
				&& ((Quarovel) rows(home, R.id.listtest1).getItem(0)).getiszan().equals("true"));
		// Opened from a liked row, the image screen starts liked, with the count shown and the
		// button disabled.
		firstRow(home).findViewById(R.id.f_head).performClick();
		Imageshower liked = launch(Imageshower.class, nextStarted());
		assertEquals("已 赞\n 1", ((TextView) liked.findViewById(R.id.dianzan)).getText().toString());
		assertFalse(liked.findViewById(R.id.dianzan).isEnabled());

		// A reply other than 200 or 403, or one without a code, is a failure; a like after a
		// failure waits for its own answer.
		replies("{\"code\":\"500\"}", "{}", "{\"code\":\"200\"}");
		Imageshower retry = launch(Imageshower.class, open);
		TextView retryLike = (TextView) retry.findViewById(R.id.dianzan);
		// Each of the first two clicks meets a failing reply; keeping the last dialog before the
		// click and waiting for a different one proves each failure shows its own dialog.
		for (int i = 0; i < 2; i++) {
			AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
			retryLike.performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last);
			assertEquals("对不起", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
		// The third click meets the queued 200 and only then shows the like.
		retryLike.performClick();
		waitFor(() -> retryLike.getText().toString().equals("已 赞\n 1"));
	}

	@Test
	public void rowsTellTimeInBuckets() {
		// A bare activity serves only as the adapter's context.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		long now = 100000000L;
		// Each gap is in seconds before now: 5 stays seconds, 7300 (2 h 1 min 40 s) shows as 2
		// hours, 3 days as days, 14 days as 2 weeks, and 300 days as "好久前" (long ago).
		long[] ago = { 5, 7300, 3 * 86400, 14 * 86400, 300 * 86400L };
		String[] shown = { "广州,5秒前", "广州,2小时前", "广州,3天前", "广州,2周前", "广州,好久前" };
		List<Quarovel> entries = new ArrayList<Quarovel>();
		for (long a : ago) {
			// The thirteenth argument is the post time, now minus the gap; the other values are
			// fillers, "广州" being the place shown before the comma.
			entries.add(new Quarovel("", "白羊座", "广州", "在", "甲", "20", "0", "1", "", "", "", "0",
					String.valueOf(now - a), "", "1", "false", "0", "0", "0", 0, "0", "0"));
		}
		// The last argument is the reference time that the gaps are measured against.
		QuarovelAdapter adapter = new QuarovelAdapter(screen, entries, null, now);
		for (int i = 0; i < ago.length; i++) {
			View row = adapter.getView(i, null, null);
			assertEquals(shown[i], ((TextView) row.findViewById(R.id.sendtime)).getText().toString());
			assertFalse(row.findViewById(R.id.weixin).hasOnClickListeners());
		}
	}
}
