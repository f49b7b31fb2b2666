package com.zenvaro.quarovel;

import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here: the stand-in server on loopback, a few people on it who posted, and
 * MainTabActivity launched in Robolectric (its host on this machine). It prints what each tab's
 * screen shows. Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server at " + server.url());
		user("demo1", "小红", "2", "1998-03-25", "北京 朝阳", "hong_wx", "下班了，有人聊天吗？");
		user("demo2", "阿强", "1", "1993-08-08", "广东 广州", "qiang_wx", "周末想找人打球");
		user("demo3", "Lily", "2", "2000-12-01", "上海 徐汇", "", "新来的，求认识");
		post("cmd", "kiss", "fid", "demo2", "user_id", "1");

		MainTabActivity main = startApp();
		RadioGroup bar = (RadioGroup) main.findViewById(R.id.main_tab);
		String[] names = { "Home", "Hot", "Publish", "Achievements", "Settings" };
		for (int i = 0; i < names.length; i++) {
			bar.getChildAt(i).performClick();
			long end = System.currentTimeMillis() + 2000;
			waitFor(() -> System.currentTimeMillis() > end);
			System.out.println("== " + names[i] + " tab: " + tab(main).getClass().getSimpleName());
			System.out.println(screenText(main.getWindow().getDecorView()));
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
			}
		}
	}
}
