/*
 * Checks that each of the five bar buttons shows its tab's activity and gives only its own button
 * the selected background, and that the fromActivity extra picks the starting tab. ON lists each
 * button's selected drawable by position.
 */
package com.zenvaro.quarovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest extends AppTestBase {
	private static final int[] ON = { R.drawable.menu_1_on, R.drawable.menu_2_on,
			R.drawable.menu_3_on, R.drawable.menu_4_on, R.drawable.menu_5_on };

	@Test
	public void barButtonsShowTheirTabAndRepaintTheBar() throws Exception {
		user("other", "小红", "2", "1998-03-25", "北京 朝阳", "hong_wx", "有人聊天吗");
		MainTabActivity main = startApp();
		waitFor(() -> tab(main) instanceof HomeActivity);
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.main_tab);
		Class<?>[] screens = { HomeActivity.class, HotActivity.class, FabuActivity.class,
				Chengjiu.class, SettingActivity.class };
		// Clicking from the last button to the first changes the tab on every click, since the app
		// starts on Home.
		for (int i = screens.length - 1; i >= 0; i--) {
			bar.getChildAt(i).performClick();
			// Runs the looper once so the tab switch takes effect before the checks.
			waitFor(() -> true);
			assertTrue(screens[i].isInstance(tab(main)));
			for (int j = 0; j < 5; j++) {
				int background = shadowOf(bar.getChildAt(j).getBackground()).getCreatedFromResId();
				// Exactly one button, the one just clicked, must show its selected drawable.
				assertEquals(j == i, background == ON[j]);
			}
		}
	}

	@Test
	public void fromActivityPicksItsTabOnceAndTheBarFollows() {
		String[][] cases = { { "SettingActivity", "tab_tag_info" }, { "FabuActivity1", "tab_tag_home" },
				{ "FabuActivity", "tab_tag_more" } };
		// Extras without fromActivity leave the first tab.
		MainTabActivity main = launch(MainTabActivity.class, new Intent().putExtra("other", "x"));
		assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
		for (String[] c : cases) {
			Intent intent = new Intent().putExtra("fromActivity", c[0]);
			// Each case builds a new main screen, so each mapping is checked from a fresh start.
			main = launch(MainTabActivity.class, intent);
			assertEquals(c[1], main.getTabHost().getCurrentTabTag());
		}
		// Started on Settings: the bar's 最新 still switches to Home, and a return keeps Home.
		((RadioGroup) main.findViewById(R.id.main_tab)).getChildAt(0).performClick();
		assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
		launch(ShaixuanActivity.class, null);
		back();
		// The launch intent still carries fromActivity, but coming back must keep the tab the user
		// chose.
		assertEquals("tab_tag_home", main.getTabHost().getCurrentTabTag());
	}
}
