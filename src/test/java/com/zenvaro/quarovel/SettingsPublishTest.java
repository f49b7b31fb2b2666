/*
 * Robolectric tests of registration on the settings tab, publishing on the publish tab, and the
 * share screen. Tabs are chosen by clicking children of the main_tab radio group: child 4 opens
 * settings and child 2 opens publishing. The main test fills each settings row through its dialog,
 * picks a location and an avatar, saves, and checks the record the server keeps under the app's
 * IMEI. It then follows the intents the app starts after a save and after a post, and finds the
 * post at the top of the home feed.
 */
package com.zenvaro.quarovel;

import static com.zenvaro.quarovel.HomeHotTest.count;
import static com.zenvaro.quarovel.HomeHotTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallerel.ui_spinner_baseadapter.LocationActivity;
import com.zenvaro.configs.MyQuarovel;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPublishTest extends AppTestBase {

	/**
	 * Each settings row opens a dialog whose custom view is an EditText; the text is typed there
	 * and confirmed with the positive button.
	 */
	private static void editRow(Activity screen, int id, String text) {
		screen.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
	}

	@Test
	public void registerThenPublishToTheHomeFeed() throws Exception {
		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(4).performClick();
		SettingActivity setting = (SettingActivity) tab(main);
		editRow(setting, R.id.nick_button, "小明");
		editRow(setting, R.id.weixin_button, "ming_wx");
		setting.findViewById(R.id.sex_button).performClick();
		// Item 0 of the sex dialog is saved as sex "1", as the final check shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		setting.findViewById(R.id.birthday_button).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May; 1995-05-01 falls before the May 21 cut and
		// so gives 金牛座.
		date.updateDate(1995, 4, 1);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);

		setting.findViewById(R.id.location_button).performClick();
		Intent pick = nextStarted();
		// The location picker is told which screen opened it.
		assertEquals("SettingActivity", pick.getStringExtra("fromActivity1"));
		LocationActivity location = launch(LocationActivity.class, pick);
		((Spinner) location.findViewById(R.id.province_spinner)).setSelection(19);
		waitFor(() -> ((Spinner) location.findViewById(R.id.city_spinner)).getCount() == 8);
		((Spinner) location.findViewById(R.id.city_spinner)).setSelection(1);
		location.findViewById(R.id.btn_save).performClick();
		// Unlike the filter screen, a pick made from settings is written to the "location"
		// preference at once.
		assertEquals("广东 深圳", MyQuarovel.mySp.getString("location", ""));

		File picked = File.createTempFile("avatar", ".png");
		Files.write(picked.toPath(), png(40));
		// Turns off Robolectric's check that a started intent has an activity to take it, since
		// nothing here answers ACTION_PICK.
		shadowOf(setting.getApplication()).checkActivities(false);
		setting.findViewById(R.id.userAvatar).performClick();
		assertEquals(Intent.ACTION_PICK, nextStarted().getAction());
		// Stands in for the gallery: request code 1 returns the temp PNG as the picked image.
		setting.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		setting.findViewById(R.id.btn_save).performClick();
		// Registration status 1 marks a saved registration.
		waitFor(() -> MyQuarovel.getregisterstatus() == 1);
		JSONObject me = post("cmd", "today_guest_stat", "fid", MyQuarovel.getIMEI()).getJSONObject("data");
		assertEquals("小明|1|金牛座|广东 深圳|ming_wx", me.getString("user_nick") + "|" + me.getString("user_sex")
				+ "|" + me.getString("user_zodiac") + "|" + me.getString("user_location") + "|"
				+ me.getString("user_weixin"));
		// An avatar URL on the loopback server shows that the picked image was uploaded.
		assertTrue(me.getString("user_avatar_s").startsWith("http://127.0.0.1:"));

		// After a save, the app restarts the main tab with fromActivity "SettingActivity", and
		// that intent opens on the publish tab.
		Intent back = nextStarted();
		assertEquals("SettingActivity", back.getStringExtra("fromActivity"));
		MainTabActivity again = launch(MainTabActivity.class, back);
		FabuActivity fabu = (FabuActivity) tab(again);
		((EditText) fabu.findViewById(R.id.editText1)).setText("周末有空");
		fabu.findViewById(R.id.button1).performClick();
		waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a post, the main tab is restarted with "FabuActivity1", which opens on the home
		// feed.
		Intent home = nextStarted();
		assertEquals("FabuActivity1", home.getStringExtra("fromActivity"));
		Activity feed = tab(launch(MainTabActivity.class, home));
		assertTrue(feed instanceof HomeActivity);
		waitFor(() -> count(feed, R.id.listtest1) == 1);
		// The row text begins with the nick and holds the message between separators.
		assertTrue(row(feed, R.id.listtest1, 0).startsWith("小明|"));
		assertTrue(row(feed, R.id.listtest1, 0).contains("|周末有空|"));
	}

	@Test
	public void publishNeedsRegistrationAndAMessage() throws Exception {
		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(2).performClick();
		// An unregistered user is refused with "请先注册" (please register first) and sent on with
		// fromActivity "FabuActivity".
		assertEquals("请先注册", ShadowToast.getTextOfLatestToast());
		assertEquals("FabuActivity", nextStarted().getStringExtra("fromActivity"));

		registerMe("我");
		MainTabActivity registered = startApp();
		((RadioGroup) registered.findViewById(R.id.main_tab)).getChildAt(2).performClick();
		Activity fabu = tab(registered);
		fabu.findViewById(R.id.button1).performClick();
		// An empty message is refused with "说点什么再发布吧" (say something first).
		assertEquals("说点什么再发布吧", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		// The feed is still empty, which proves the empty message never reached the server.
		assertEquals(0, post("cmd", "list", "fid", "x", "pos", "0").getJSONObject("data")
				.getJSONArray("list").length());
	}

	@Test
	public void aRefusedRegistrationKeepsTheAppUnregistered() {
		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(4).performClick();
		// Saving an empty form ends with "请填好昵称、性别和生日" (fill in nickname, sex and birthday), and
		// the registration status stays 0.
		tab(main).findViewById(R.id.btn_save).performClick();
		waitFor(() -> "请填好昵称、性别和生日".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MyQuarovel.getregisterstatus());
	}

	@Test
	public void shareOpensTheWeiboPageAndBackCloses() {
		MainTabActivity main = startApp();
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(4).performClick();
		tab(main).findViewById(R.id.share_button).performClick();
		ShareActivity share = launch(ShareActivity.class, nextStarted());
		assertEquals("分享到微博", ((TextView) share.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) share.findViewById(R.id.webview1);
		// The page loads after launch, so the test waits until a URL has been loaded and then
		// checks that it is the Weibo share page.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://service.weibo.com/share/mobile.php?"));
		share.findViewById(R.id.btn_back).performClick();
		// The back button finishes the share screen.
		assertTrue(share.isFinishing());
	}
}
