/*
 * Each test builds the main activity through main(), which grants fine location and, when asked,
 * sets a GPS fix. It then taps the radar or a room button and advances the paused looper to see
 * which list URL reaches WebShowActivity as weburl. The expected URLs put longitude in landmark_x
 * and latitude in landmark_y, followed by a type: 0 for the radar and 2 for btn_appy_two.
 */
package com.dalvarix.specialtonight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dalvarix.specialtonight.activity.AppYMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The radar and the room-type buttons through the location stand-in, which reads Android's GPS
 * position.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private Activity main(boolean position) {
		ShadowChoreographer.setPaused(true);// 雷达动画的帧不推动时钟
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		if (position) {
			Location l = new Location(LocationManager.GPS_PROVIDER);
			l.setLatitude(30.52);
			l.setLongitude(114.31);
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		}
		return Robolectric.setupActivity(AppYMainActivity.class);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void radarLocatesAfterFourSecondsAndOpensList() {
		Activity main = main(true);
		main.findViewById(R.id.fl_appy_leida).performClick();
		// At 3.9 s of looper time nothing may have started yet. 200 ms more, past four seconds,
		// must start the list.
		idle(3900);
		assertNull(shadowOf(main).getNextStartedActivity());
		idle(200);
		assertEquals("http://m2.hotel.example/list.asp?landmark_x=114.31&landmark_y=30.52&type=0",
				shadowOf(main).getNextStartedActivity().getStringExtra("weburl"));
		// Ten more seconds check that the radar starts the list only once.
		idle(10000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void secondRadarTapStopsIt() {
		Activity main = main(true);
		main.findViewById(R.id.fl_appy_leida).performClick();
		// The second tap comes before any looper time passes, so the radar never reaches its four
		// seconds.
		main.findViewById(R.id.fl_appy_leida).performClick();
		idle(10000);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void roomButtonOpensListOfItsType() {
		Activity main = main(true);
		main.findViewById(R.id.btn_appy_two).performClick();
		idle(100);
		assertEquals("http://m2.hotel.example/list.asp?landmark_x=114.31&landmark_y=30.52&type=2",
				shadowOf(main).getNextStartedActivity().getStringExtra("weburl"));
	}

	@Test
	public void noPositionShowsConnectionDialog() {
		Activity main = main(false);
		// With no fix set, the app must show the no-connection dialog instead of opening a list.
		main.findViewById(R.id.btn_appy_one).performClick();
		idle(100);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
