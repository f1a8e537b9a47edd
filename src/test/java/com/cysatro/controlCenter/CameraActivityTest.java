/*
 * Opens CameraActivity with intents from StandIn.cameraIntent and checks the action bar tabs built
 * from each camera's config answer. open returns once the camera progress view is gone or the
 * activity is finishing, so both success and failure cases can assert right after it. tabs lists
 * tab labels in order. shownPage also checks that the pager's item and the selected tab agree, so
 * a default tab is proven on both.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.content.Intent;
import android.view.View;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.views.ECViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Opening a camera builds its tabs from the camera's config. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

	private static CameraActivity open(Intent intent) throws Exception {
		StandIn.start();
		CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
		// The finishing check lets failing configs return without waiting on the progress view.
		StandIn.idleUntil("the camera config", () -> activity.isFinishing()
				|| activity.findViewById(R.id.camera_progress).getVisibility() == View.GONE);
		return activity;
	}

	private static List<String> tabs(CameraActivity activity) {
		ActionBar bar = activity.getActionBar();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < bar.getTabCount(); i++)
			names.add(bar.getTabAt(i).getText().toString());
		return names;
	}

	private static int shownPage(CameraActivity activity) {
		int page = ((ECViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
		// The pager page and the bar's selected tab are set separately, so a default tab counts
		// only when both point to it.
		assertEquals("tab and page agree", page, activity.getActionBar().getSelectedNavigationIndex());
		return page;
	}

	@Test
	public void configBuildsATabPerPartAndOpensTheDefaultTab() throws Exception {
		// pier-east has a stream, archives and readings; its default tab is Weather
		CameraActivity activity = open(StandIn.cameraIntent("pier-east", "Pier East", "harbor", "103"));
		assertEquals(List.of("Live", "Archive", "Weather"), tabs(activity));
		// Weather is index 2 of Live, Archive, Weather.
		assertEquals(2, shownPage(activity));
	}

	@Test
	public void partsTheConfigLacksGetNoTab() throws Exception {
		// no stream: no Live tab; the default Archive tab is then the first
		CameraActivity crane = open(StandIn.cameraIntent("tower-crane", "Tower Crane", "acme", "102"));
		assertEquals(List.of("Archive", "Weather"), tabs(crane));
		assertEquals(0, shownPage(crane));
		// no_archives and no readings: Live only
		CameraActivity deck = open(StandIn.cameraIntent("bridge-deck", "Bridge Deck", "acme", "102"));
		assertEquals(List.of("Live"), tabs(deck));
	}

	@Test
	public void unreadableConfigOrFailedRequestShowsTheErrorAndFinishes() throws Exception {
		// the presets answer is JSON but no config (no default_tab)
		Intent presets = StandIn.cameraIntent("tower-north", "Tower North", "acme", "102").putExtra("url",
				"http://www.vendor-portal.example/external/mobile_json/camera.php?action=presets&camera=tower-north");
		// an unknown camera answers HTTP 404
		Intent unknown = StandIn.cameraIntent("no-such-camera", "Nowhere", "acme", "102");
		for (Intent intent : List.of(presets, unknown)) {
			// The toast record is cleared so each pass reads only the toast its own intent caused.
			ShadowToast.reset();
			CameraActivity activity = open(intent);
			assertTrue(activity.isFinishing());
			assertEquals("Failed to load Data", ShadowToast.getTextOfLatestToast());
			// A failed load must leave no tabs behind while the activity finishes.
			assertEquals(0, activity.getActionBar().getTabCount());
		}
	}
}
