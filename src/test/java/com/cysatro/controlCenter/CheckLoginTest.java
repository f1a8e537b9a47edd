package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cysatro.controlCenter.activities.CameraActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The camera screen keeps a login entry at the portal for non-demo users. */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {

	/** The stand-in's login entries of a user for a camera, sent over https. */
	private static int entries(String username, String userid, String camera) throws Exception {
		JSONArray logins = StandIn.state().getJSONArray("logins");
		int count = 0;
		for (int i = 0; i < logins.length(); i++) {
			JSONObject login = logins.getJSONObject(i);
			if (login.getString("username").equals(username) && login.getString("userid").equals(userid)
					&& login.getString("postvars").equals("camera=" + camera) && login.getBoolean("https"))
				count++;
		}
		return count;
	}

	@Test
	public void onlyNonDemoUsersRecordALoginEntryAndPauseStopsTheThread() throws Exception {
		StandIn.start();
		int demo = entries("demo", "100", "demo-lobby");
		int gate = entries("gate", "104", "main-street");
		StandIn.openCamera("demo-lobby", "Demo Lobby", "demo", "100");
		ActivityController<CameraActivity> screen = StandIn.openCamera("main-street", "Main Street", "gate", "104");
		StandIn.idleUntil("gate's login entry", () -> {
			try {
				return entries("gate", "104", "main-street") == gate + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		assertEquals("the demo user's screen opened first and inserted nothing", demo,
				entries("demo", "100", "demo-lobby"));

		// the thread now waits for its 30 s update; pausing the screen ends it
		Thread check = screen.get().mCheckLogin;
		screen.pause();
		check.join(5000);
		assertFalse(check.isAlive());
	}
}
