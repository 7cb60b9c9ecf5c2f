/*
 * Robolectric tests that drive the activities through their views and shadows. They cover the
 * splash choosing guide or main by a stored flag, the guide opening main, main flipping between
 * faces and loading tabs, links moving to WebShowActivity, double back to quit, and
 * SharePreferenceUtil.deleteFile. Started activities are read from the shadow's queue instead of
 * being launched, and the main looper is advanced by hand with idleFor.
 */
package com.dalvarix.specialtonight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dalvarix.specialtonight.activity.AppYMainActivity;
import com.dalvarix.specialtonight.activity.GuidePageActivity;
import com.dalvarix.specialtonight.activity.SplashScreen;
import com.dalvarix.specialtonight.activity.WebShowActivity;
import com.dalvarix.specialtonight.util.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * Runs every task the activity posted within three seconds of looper time, which is where the
	 * splash's delayed start must fall. It then returns the next queued intent, or null.
	 */
	static Intent next(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void splashOpensGuideOnceThenMain() {
		// Robolectric resets preferences between tests, so the first splash sees no flag; this
		// handle then reads the flag that splash wrote.
		SharePreferenceUtil spu = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "tonight");
		Activity first = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(GuidePageActivity.class.getName(), next(first).getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertTrue(spu.getGuideOpen());
		// A second launch in the same test sees the stored flag and goes straight to main.
		Activity later = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(AppYMainActivity.class.getName(), next(later).getComponent().getClassName());
	}

	@Test
	public void guideButtonOpensMain() {
		Activity guide = Robolectric.setupActivity(GuidePageActivity.class);
		guide.findViewById(R.id.btn_guide_enter).performClick();
		assertEquals(AppYMainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void flipTurnsToSunAndBack() {
		Activity main = Robolectric.setupActivity(AppYMainActivity.class);
		main.findViewById(R.id.tv_appy_sun).performClick();
		// One second of looper time lets the flip finish. After it, the moon layout must be gone
		// from the view tree and the sun face's WebView must have loaded its page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(main.findViewById(R.id.rl_app_moon));
		WebView web = main.findViewById(R.id.wb_appr);
		assertEquals("http://m3.hotel.example", shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.tv_appr_sun).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotNull(main.findViewById(R.id.rl_app_moon));
		assertNull(main.findViewById(R.id.rl_app_sun));
	}

	@Test
	public void orderTabLoadsListAndSwapsBackgrounds() {
		Activity main = Robolectric.setupActivity(AppYMainActivity.class);
		main.findViewById(R.id.tv_appy_order).performClick();
		WebView web = main.findViewById(R.id.wb_appy);
		assertEquals("http://m2.hotel.example/order_list.asp", shadowOf(web).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_DEFAULT, web.getSettings().getCacheMode());// 不拿旧的缓存页
		assertEquals(R.drawable.bg_main_order_in,
				shadowOf(main.findViewById(R.id.tv_appy_order).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_main_home,
				shadowOf(main.findViewById(R.id.tv_appy_home).getBackground()).getCreatedFromResId());
	}

	@Test
	public void linkOpensWebShowAndErrorShowsTip() {
		Activity main = Robolectric.setupActivity(AppYMainActivity.class);
		main.findViewById(R.id.tv_appy_order).performClick();
		WebView web = main.findViewById(R.id.wb_appy);
		// Calls the client directly. True means main kept the link out of its own WebView and
		// started WebShowActivity with the URL as weburl instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m2.hotel.example/a.asp"));
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(WebShowActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://m2.hotel.example/a.asp", i.getStringExtra("weburl"));
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, and the client answers it by loading the error
		// page bundled in assets.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "fail", "http://m2.hotel.example/a.asp");
		assertEquals("file:///android_asset/error_tip.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		Activity main = Robolectric.setupActivity(AppYMainActivity.class);
		// The same ACTION_DOWN event is sent twice with no looper time in between, so the second
		// press falls inside the two-second window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void webShowLoadsWeburl() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebShowActivity.class)
				.putExtra("weburl", "http://m2.hotel.example/list.asp?type=1");
		Activity show = Robolectric.buildActivity(WebShowActivity.class, i).setup().get();
		WebView web = show.findViewById(R.id.wb_show);
		assertEquals("http://m2.hotel.example/list.asp?type=1", shadowOf(web).getLastLoadedUrl());
		// The default agent string is kept, so only the appended suffix is checked.
		assertTrue(web.getSettings().getUserAgentString().endsWith(" JinyetejiaA 1.0"));
	}

	@Test
	public void deleteFileRemovesNestedFolderAndUnreadableOne() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a");
		new File(dir, "b/c").mkdirs();
		new File(dir, "b/c/f.txt").createNewFile();
		new File(dir, "g.txt").createNewFile();
		SharePreferenceUtil spu = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "tonight");
		// A nested folder b/c holding a file, plus a top-level file, forces deleteFile to recurse
		// before it can remove dir itself.
		spu.deleteFile(dir);
		assertFalse(dir.exists());
		dir.mkdirs();
		// An anonymous File whose listFiles returns null, as for an unreadable directory, checks
		// that deleteFile still removes the directory.
		spu.deleteFile(new File(dir.getPath()) {// 列不出内容的目录
			@Override
			public File[] listFiles() {
				return null;
			}
		});
		assertFalse(dir.exists());
	}
}
