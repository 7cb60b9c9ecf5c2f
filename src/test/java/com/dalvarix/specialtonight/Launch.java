/*
 * launch() applies the optional proxy and GPS fix, fires the package's launch intent, and then
 * works through the comma-separated taps. stack holds one ActivityController per live activity,
 * with the newest on top. follow() drains the intents the app started: it sets up activities of
 * this package, only logs others, and pops finished ones. run() advances the main looper in step
 * with real time so delays and network replies line up, calling follow() after each slice. Each
 * run ends in screenshot(), whose step counter numbers the files.
 */
package com.dalvarix.specialtonight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The host's part when the app is run by hand (not a test: plain `mvn test` leaves it out):
 * starts the manifest's launcher activity, runs the main looper with the wall clock, starts the
 * activities the app asks for, delivers the taps of -Dtaps (view ids, "back", or a number of
 * milliseconds to wait) and saves a PNG of the screen after each step under target/launch/.
 * -Dproxy=host:port sets the JVM's HTTP proxy; -Dlocation=lat,lng sets the device's GPS position.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private int step;
	private int toasts;

	@Test
	public void launch() throws Exception {
		// 画面帧跟着时钟走，不一次跑完动画
		ShadowChoreographer.setPaused(true);
		String proxy = System.getProperty("proxy");
		if (proxy != null) {
			// The value is split on its colon; a value without a port throws
			// ArrayIndexOutOfBoundsException and ends the run.
			System.setProperty("http.proxyHost", proxy.split(":")[0]);
			System.setProperty("http.proxyPort", proxy.split(":")[1]);
		}
		String location = System.getProperty("location");
		if (location != null) {
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(Double.parseDouble(location.split(",")[0]));
			l.setLongitude(Double.parseDouble(location.split(",")[1]));
			l.setTime(System.currentTimeMillis());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		}
		app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		follow();
		// The first screenshot, 01-start.png, is taken after 2.5 s of real time.
		run(2500, "start");
		for (String tap : System.getProperty("taps", "").split(",")) {
			// Once the last activity has finished, the remaining taps are skipped.
			if (stack.isEmpty()) {
				break;
			} else if (tap.matches("\\d+")) {
				run(Long.parseLong(tap), "wait" + tap);
			} else if (tap.equals("back")) {
				Activity a = stack.peek().get();
				// Down then up, as in a real key press, so handlers of either event see it.
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				run(1000, tap);
			} else if (!tap.isEmpty()) {
				View v = find(tap);
				if (v == null) {
					System.out.println("找不到视图: " + tap);
				} else {
					v.performClick();
				}
				run(1000, tap);
			}
		}
	}

	private View find(String name) {
		// getIdentifier gives 0 when no app id matches. The framework's ids are tried next, e.g.
		// button1, the positive button of an AlertDialog.
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// A showing dialog is searched first, so its view wins over one with the same id in the
		// activity behind it.
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		return v != null ? v : stack.peek().get().findViewById(id);
	}

	// 主线程消息循环跟着墙上时钟走，期间启动应用要求的活动
	private void run(long ms, String name) throws Exception {
		long last = System.currentTimeMillis();
		long end = last + ms;
		// Slices of about 20 ms. Each advances the looper by the real time that passed, e.g. 23 ms
		// when the sleep overran, so looper time keeps pace with the wall clock.
		while (System.currentTimeMillis() < end && !stack.isEmpty()) {
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			follow();
		}
		// Only a toast newer than the last one printed is reported; toasts holds the count already
		// seen.
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		}
		screenshot(name);
	}

	private void follow() throws Exception {
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			ComponentName c = i.getComponent();
			if (c == null || !c.getPackageName().equals(app.getPackageName())) {
				System.out.println("系统收到: " + i.toUri(0));
				continue;
			}
			ActivityController<? extends Activity> top = stack.peek();
			// An activity that called finish() before starting the next one is destroyed instead
			// of kept beneath it.
			if (top != null && top.get().isFinishing()) {
				stack.pop().pause().stop().destroy();
			} else if (top != null) {
				top.pause().stop();
			}
			Class<? extends Activity> cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
			stack.push(Robolectric.buildActivity(cls, i).setup());
			// 50 ms lets the new activity run its first posted frame before the next intent or
			// screenshot.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));// 第一帧
			System.out.println("启动 " + c.getShortClassName() + (i.getExtras() != null ? " " + i.getExtras() : ""));
		}
		// When the top activity finished without starting another, the one below comes back
		// through restart and resume.
		if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
			stack.pop().pause().stop().destroy();
			if (stack.isEmpty()) {
				System.out.println("程序已退出");
			} else {
				stack.peek().restart().resume();
			}
		}
	}

	private void screenshot(String name) throws Exception {
		step++;
		if (stack.isEmpty()) {
			return;
		}
		Activity a = stack.peek().get();
		View decor = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		// 像 ViewRootImpl 一样给出这一帧的时间，动画按时钟画出
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime",
				SystemClock.uptimeMillis());
		decor.draw(canvas);
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			View dv = d.getWindow().getDecorView();
			// Centers the dialog window over the activity. For example, a 600-wide dialog on a
			// 1080-wide screen is drawn from x = 240.
			canvas.translate((bmp.getWidth() - dv.getWidth()) / 2f, (bmp.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		File file = new File("target/launch", String.format("%02d-%s.png", step, name));
		file.getParentFile().mkdirs();
		if (step == 1) {// 清掉上一次的截图
			for (File old : file.getParentFile().listFiles()) {
				old.delete();
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(a.getClass().getSimpleName() + " -> " + file);
	}
}
