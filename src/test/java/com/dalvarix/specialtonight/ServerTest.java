/*
 * start() writes known APK bytes to a temp file and starts an AppServer with port 0, a fixed
 * clock, window hours 20 and 23, a version and an update note. It sends the JVM's HTTP traffic to
 * that server through the proxy properties, then builds the main activity. The server answers on
 * its own threads while waitFor pumps the paused looper, so tests poll for dialogs, intents or
 * views. stop() runs after each test, and assertFace also calls it so that one test can start
 * several servers.
 */
package com.dalvarix.specialtonight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvarix.specialtonight.activity.AppYMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Clock;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.function.BooleanSupplier;

import server.AppServer;

/**
 * The update check and the time window through the server replacement, reached as the app does:
 * by the JVM's proxy.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	private AppServer server;
	private final byte[] apk = "APK bytes of version 2".getBytes();

	private Activity start(String time, int ver) throws Exception {
		ShadowChoreographer.setPaused(true);// 动画的帧不推动时钟
		Path file = Files.createTempFile("app", ".apk");
		Files.write(file, apk);
		Clock clock = Clock.fixed(LocalDate.of(2026, 12, 12).atTime(LocalTime.parse(time)).toInstant(ZoneOffset.UTC),
				ZoneOffset.UTC);
		server = new AppServer(0, clock, 20, 23, ver, "修复了若干问题", file);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return Robolectric.setupActivity(AppYMainActivity.class);
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 25 ms, about five seconds. It returns without failing if the
		// condition never holds, leaving the asserts that follow to report it.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void newerVersionOffersDownloadAndInstall() throws Exception {
		Activity main = start("21:00", 2);
		// The dialog appears only after the app's background check gets the server reply and posts
		// it back, so the test polls for it.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复了若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// A one-element array lets the lambda keep the intent it dequeued, because locals captured
		// by a lambda must be effectively final.
		waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The file the install intent points at must hold exactly the bytes the server sent.
		assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
	}

	@Test
	public void sameVersionOffersNothing() throws Exception {
		Activity main = start("21:00", 1);
		waitFor(() -> main.findViewById(R.id.rl_app_have).getVisibility() == View.VISIBLE);
		// Half a second of real time, then a full idle, gives a late update reply the chance to
		// show a dialog before none is asserted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private Activity assertFace(String time, boolean open) throws Exception {
		Activity main = start(time, 1);
		View have = main.findViewById(R.id.rl_app_have);
		// Ready means either the open face is visible or the closed face has filled in its start
		// hour.
		waitFor(() -> have.getVisibility() == View.VISIBLE || ((TextView) main.findViewById(R.id.tv_load_starttime))
				.getText().length() > 0);
		assertOpen(main, open);
		if (!open) {
			assertEquals("20", ((TextView) main.findViewById(R.id.tv_load_starttime)).getText().toString());
			assertEquals("23", ((TextView) main.findViewById(R.id.tv_load_stoptime)).getText().toString());
		}
		// Clears the proxy and server here so the next assertFace can set up its own.
		stop();
		return main;
	}

	private static void assertOpen(Activity main, boolean open) {
		assertEquals(open, main.findViewById(R.id.rl_app_have).getVisibility() == View.VISIBLE);
		assertEquals(!open, main.findViewById(R.id.rl_app_loading).getVisibility() == View.VISIBLE);
	}

	@Test
	public void timeWindowChoosesFace() throws Exception {
		assertFace("18:00", false);
		assertFace("21:30", true);
		assertFace("23:30", false);
	}

	@Test
	public void timersSwitchFacesWhenWindowOpensAndCloses() throws Exception {
		// The clock starts two seconds before the window opens; two seconds of looper time must
		// then switch to the open face. The second call does the same two seconds before the
		// window closes.
		Activity before = assertFace("19:59:58", false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpen(before, true);
		Activity inside = assertFace("22:59:58", true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertOpen(inside, false);
	}

	@Test
	public void noNetworkToastsAndOffersSettings() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes NetUtil.checkNetwork report offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.setupActivity(AppYMainActivity.class);
		assertEquals("网络未连接，请检查", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
