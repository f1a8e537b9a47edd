/*
 * Checks the Info tab of CameraActivity against readings the StandIn portal serves, opening
 * cameras as admin through StandIn.openCamera. An answered info request is detected by the
 * info_progress view turning GONE, and showTab waits on that after each tab switch. Texts and
 * their top compound icons are compared by string and drawable resource name. The archive test
 * steps back through images to show that the Info tab follows the archive's day, and goes back to
 * the latest reading once Live is shown again.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.fragments.InfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The Info tab, against the portal stand-in's readings. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void weatherTabShowsLatestReadingInCelsiusWithCellularIcons() throws Exception {
		// pier-east: default tab Weather, celsius, 3g; latest reading 6 March 12:00
		CameraActivity activity = open("pier-east", "Pier East");
		// info_progress exists only once the Info page's view is created, hence the null check
		// before reading its visibility.
		StandIn.idleUntil("the info data", () -> activity.findViewById(R.id.info_progress) != null
				&& activity.findViewById(R.id.info_progress).getVisibility() == View.GONE);

		assertEquals("8.5°C", text(activity, R.id.temp));
		assertEquals("Sunny", text(activity, R.id.weather_desc));
		assertEquals("Wind: 1.8 MPS N", text(activity, R.id.wind));
		assertEquals("Feels Like: 7°C", text(activity, R.id.feels_like));
		assertEquals("Relative Humidity: 55%", text(activity, R.id.rel_hum));
		// assertIcon also requires the view to be visible, so a reading without a value would fail
		// here.
		assertIcon(activity, R.id.speedometer, "700 kbps", "speedometer_512k");
		assertIcon(activity, R.id.wifi, "Connected (3G)", "signal_connected_3g_5");
		assertIcon(activity, R.id.battery, "88%", "battery_90");
		assertIcon(activity, R.id.solar, "84%", "solar_panel_80");
	}

	@Test
	public void infoFollowsTheArchiveDayThenLiveAgain() throws Exception {
		// tower-north: tabs Live, Archive, Weather; fahrenheit, wireless_radio
		CameraActivity activity = open("tower-north", "Tower North");
		// camera_name occurs on more than one page, so it is looked up inside the page holding the
		// previmg button.
		TextView archiveDate = (TextView) page(activity, R.id.previmg).findViewById(R.id.camera_name);
		StandIn.idleUntil("the latest archive image", () -> archiveDate.length() > 0);

		// Tab 2 is Weather for this camera's tabs Live, Archive, Weather.
		showTab(activity, 2);
		assertEquals("31°F", text(activity, R.id.temp));
		assertEquals("Wind: 15 MPH NE", text(activity, R.id.wind));
		assertIcon(activity, R.id.wifi, "-76 dBm", "wirelessconnection_2");
		assertIcon(activity, R.id.battery, "47%", "battery_50");

		// back through 12 March's first image to the last of 11 March (16:00)
		showTab(activity, 1);
		// Each click steps to the previous archive image, and the loop stops once the label shows
		// the earlier day.
		while (!archiveDate.getText().toString().startsWith("March 11")) {
			// The shown text is captured before the click, so the wait ends only once the label
			// has changed.
			String shown = archiveDate.getText().toString();
			activity.findViewById(R.id.previmg).performClick();
			StandIn.idleUntil("the previous archive image", () -> !archiveDate.getText().toString().equals(shown));
		}
		showTab(activity, 2);
		// the reading nearest 11 March 16:00 is 15:00
		assertEquals("58°F", text(activity, R.id.temp));
		assertEquals("Clear", text(activity, R.id.weather_desc));
		assertIcon(activity, R.id.speedometer, "2.2 Mbps", "speedometer_2m");
		assertIcon(activity, R.id.wifi, "-52 dBm", "wirelessconnection_4");
		assertIcon(activity, R.id.solar, "97%", "solar_panel_100");

		// Going through Live resets Info to the latest reading, which the repeated temperature and
		// the changed description show.
		showTab(activity, 0);
		showTab(activity, 2);
		assertEquals("31°F", text(activity, R.id.temp));
		assertEquals("Snow", text(activity, R.id.weather_desc));
	}

	/** A reading without weather or signal image shows the rest; a failed request ends the wait. */
	@Test
	public void readingWithoutWeatherShowsTheRestAndAFailedRequestEndsTheWait() throws Exception {
		// park-view: info only; its latest reading has no weather and no signal
		CameraActivity activity = open("park-view", "Park View");
		View progress = activity.findViewById(R.id.info_progress);
		StandIn.idleUntil("the info data", () -> progress.getVisibility() == View.GONE);
		assertIcon(activity, R.id.battery, "93%", "battery_90");

		// The pager adapter tags its fragments as "android:switcher:" plus the pager id and
		// position, and position 0 is Info for this camera.
		InfoFragment info = (InfoFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		info.loadData("http://www.vendor-portal.example/external/mobile_json/camera.php?action=info&camera=no-such-camera", null);
		// loadData shows the progress view before the answer comes, so the wait below does observe
		// the failure ending it.
		assertEquals(View.VISIBLE, progress.getVisibility());
		StandIn.idleUntil("the failed request", () -> progress.getVisibility() == View.GONE);
		assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
	}

	/** An answer that comes after the screen is gone is dropped. */
	@Test
	public void answerAfterTheScreenIsGoneIsDropped() throws Exception {
		ActivityController<CameraActivity> screen = StandIn.openCamera("park-view", "Park View", "admin", "101");
		StandIn.idleUntil("the info request", () -> screen.get().findViewById(R.id.info_progress) != null);
		// The screen is destroyed while its info request may still be pending. The sleep and the
		// looper idle then deliver that answer, and the test passes if nothing throws.
		screen.pause().stop().destroy();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CameraActivity open(String camera, String title) throws Exception {
		CameraActivity activity = StandIn.openCamera(camera, title, "admin", "101").get();
		StandIn.idleUntil("the camera's tabs", () -> activity.getActionBar().getTabCount() > 0);
		return activity;
	}

	/** Taps a tab; when it is the Info tab, waits for its data. */
	private static void showTab(Activity activity, int index) throws Exception {
		activity.getActionBar().getTabAt(index).select();
		// The wait ends as soon as the Info progress view is GONE after the switch.
		StandIn.idleUntil("the tab's data", () -> activity.findViewById(R.id.info_progress).getVisibility() == View.GONE);
	}

	/** The pager's page that holds the view with this id. */
	private static View page(Activity activity, int id) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(id) != null)
				return pager.getChildAt(i);
		// Names the missing id by its resource entry name, so a failure is readable.
		throw new AssertionError("no page holds " + activity.getResources().getResourceEntryName(id));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view's text, and its icon (above the text) by drawable name. */
	private static void assertIcon(Activity activity, int id, String text, String drawable) {
		TextView view = (TextView) activity.findViewById(id);
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(text, view.getText().toString());
		// Compound drawables come as left, top, right and bottom, so index 1 is the icon above the
		// text.
		int resId = shadowOf(view.getCompoundDrawables()[1]).getCreatedFromResId();
		assertEquals(drawable, activity.getResources().getResourceEntryName(resId));
	}
}
