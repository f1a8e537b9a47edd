package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.views.MjpegInputStream;
import com.cysatro.controlCenter.views.MjpegView;

import java.io.EOFException;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Exercises the Live tab of CameraActivity against StandIn: the MJPEG stream, the pan/tilt/zoom
 * buttons that call the camera script in a WebView, the preset menu, and the screen's pause,
 * resume and rotation. openLive and menu are package-visible helpers. menu creates and then
 * prepares the options panel as the framework would, so the items' enabled states reflect the
 * fragments' current data. Preset moves are checked through StandIn.state, whose cameras entry
 * holds each camera's current preset, read by preset().
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	/** Opens a camera as the camera list does and waits for its Live tab. */
	static CameraActivity openLive(String camera, String title, String user, String userid) throws Exception {
		CameraActivity activity = StandIn.openCamera(camera, title, user, userid).get();
		// The MjpegView exists only once the Live fragment's view has been created.
		StandIn.idleUntil("the Live tab", () -> activity.findViewById(R.id.mjpegView) != null);
		return activity;
	}

	/** The options menu of the activity and its shown fragments, created and prepared. */
	static Menu menu(CameraActivity activity) {
		// The PopupMenu only supplies an empty Menu for the panel callbacks to fill.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.pager)).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Preparing after creating lets the activity and its fragments set the enabled state of
		// the items just inflated.
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}

	/** The body of one of the stand-in's camera URLs. */
	static byte[] camvendor(String path) throws Exception {
		return new URL("http://www.camvendor.example" + path).openStream().readAllBytes();
	}

	@Test
	public void liveTabPlaysTheStreamUntilItEnds() throws Exception {
		CameraActivity activity = openLive("tower-north", "Tower North", "acme", "102");
		MjpegView stream = (MjpegView) activity.findViewById(R.id.mjpegView);
		assertEquals("Tower North", ((TextView) activity.findViewById(R.id.camera_name)).getText().toString());

		StandIn.idleUntil("the stream", stream::isStreaming);
		assertEquals(View.GONE, activity.findViewById(R.id.mjpeg_progress).getVisibility());
		// While the stream plays, both the spinner and the error message are hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.cannot_load_stream).getVisibility());
		// the stand-in's stream is bounded: playback ends with it
		StandIn.idleUntil("the end of the stream", () -> !stream.isStreaming());
	}

	@Test
	public void streamGivesEachFrameAsAPicture() throws Exception {
		StandIn.start();
		MjpegInputStream in = new MjpegInputStream(new URL("http://www.camvendor.example/cam/mjpeg.php?camera=tower-north").openStream());
		for (int i = 0; i < 20; i++)
			assertEquals(240, in.readMjpegFrame().getHeight());
		assertThrows(EOFException.class, in::readMjpegFrame);
	}

	@Test
	public void offlineCameraCannotLoadTheStream() throws Exception {
		CameraActivity activity = openLive("bridge-south", "Bridge South", "harbor", "103");
		View message = activity.findViewById(R.id.cannot_load_stream);
		StandIn.idleUntil("the stream error", () -> message.getVisibility() == View.VISIBLE);
		// The error view shows and the view is not streaming.
		assertFalse(((MjpegView) activity.findViewById(R.id.mjpegView)).isStreaming());
	}

	@Test
	public void eachControlCallsItsOwnFunctionOfTheCameraScript() throws Exception {
		CameraActivity activity = openLive("tower-north", "Tower North", "acme", "102");
		WebView webView = (WebView) activity.findViewById(R.id.webView);
		// The zoom control stays disabled until the camera script's page has finished loading.
		assertFalse(activity.findViewById(R.id.zoom_in_btn).isEnabled());

		// once the stream plays, the camera's script is loaded into the web view
		StandIn.idleUntil("the camera script", () -> shadowOf(webView).getLastLoadData() != null);
		assertTrue(shadowOf(webView).getLastLoadData().data.contains("var ptz_camera = \"tower-north\""));
		// the web view runs no script here: the test finishes the page as the browser would
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");

		// The arrays are paired by index: each button must load a javascript: URL calling its own
		// function with step 3.
		int[] buttons = { R.id.left_btn, R.id.right_btn, R.id.up_btn, R.id.down_btn, R.id.zoom_in_btn, R.id.zoom_out_btn };
		String[] calls = { "inc_pantilt_left", "inc_pantilt_right", "inc_pantilt_up", "inc_pantilt_down", "inc_zoom_in", "inc_zoom_out" };
		for (int i = 0; i < buttons.length; i++) {
			View button = activity.findViewById(buttons[i]);
			assertTrue(button.isEnabled());
			button.performClick();
			assertEquals("javascript:" + calls[i] + "(3)", shadowOf(webView).getLastLoadedUrl());
		}
	}

	@Test
	public void presetsEnableTheMenuAndMoveTheCamera() throws Exception {
		CameraActivity activity = openLive("tower-north", "Tower North", "acme", "102");
		// The presets container appears only once the presets answer has been handled.
		StandIn.idleUntil("the presets", () -> activity.findViewById(R.id.presets_container) != null);
		Menu menu = menu(activity);
		assertTrue(menu.findItem(R.id.action_show_live_presets).isEnabled());
		assertTrue(menu.findItem(R.id.action_go_to_home_preset).isEnabled());

		ViewGroup presets = (ViewGroup) activity.findViewById(R.id.presets_container);
		// Presets stay hidden until the menu item shows them.
		assertFalse(presets.isShown());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_show_live_presets));
		StandIn.idleUntil("the shown presets", presets::isShown);
		// Three presets come back, and child 1 is Crane.
		assertEquals(3, presets.getChildCount());
		View crane = presets.getChildAt(1);
		assertEquals("Crane", ((TextView) crane.findViewById(R.id.textView)).getText().toString());

		View progress = activity.findViewById(R.id.mjpeg_progress);
		crane.performClick();
		// The move counts only when the spinner is gone and StandIn records Crane as the camera's
		// preset.
		StandIn.idleUntil("the move to Crane", () -> progress.getVisibility() == View.GONE && preset().equals("Crane"));
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_go_to_home_preset));
		// The home preset of this camera is Gate in StandIn's state.
		StandIn.idleUntil("the move home", () -> preset().equals("Gate"));
	}

	/** A pause stops the stream and a pending preset move; on resume the stream plays and presets move again. */
	@Test
	public void resumePlaysTheStreamAgainAndTakesPresetMoves() throws Exception {
		ActivityController<CameraActivity> screen = StandIn.openCamera("tower-north", "Tower North", "acme", "102");
		CameraActivity activity = screen.get();
		StandIn.idleUntil("the presets", () -> activity.findViewById(R.id.presets_container) != null);
		MjpegView stream = (MjpegView) activity.findViewById(R.id.mjpegView);
		StandIn.idleUntil("the stream", stream::isStreaming);
		Menu menu = menu(activity);
		// The go-home request is sent just before the pause.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_go_to_home_preset));
		screen.pause();
		// isStreaming is false right after pause, without any waiting, so the pause stops the
		// stream at once.
		assertFalse(stream.isStreaming());

		screen.resume();
		StandIn.idleUntil("the stream again", stream::isStreaming);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_show_live_presets));
		ViewGroup presets = (ViewGroup) activity.findViewById(R.id.presets_container);
		StandIn.idleUntil("the shown presets", presets::isShown);
		// Child 1 is again the Crane preset.
		presets.getChildAt(1).performClick();
		StandIn.idleUntil("the move to Crane", () -> preset().equals("Crane"));
	}

	/** Turning the device keeps the screen and its tabs; landscape shows the stream alone. */
	@Test
	public void landscapeKeepsTheScreenAndHidesTheBarAndControls() throws Exception {
		ActivityController<CameraActivity> screen = StandIn.openCamera("tower-north", "Tower North", "acme", "102");
		CameraActivity activity = screen.get();
		StandIn.idleUntil("the Live tab", () -> activity.findViewById(R.id.mjpegView) != null);
		// Switching the qualifiers to landscape and passing the new configuration to the
		// controller imitates a device rotation.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange(activity.getResources().getConfiguration());
		// The same activity instance remains, so the rotation was handled in place without
		// recreating the screen.
		assertSame(activity, screen.get());
		assertEquals(3, activity.getActionBar().getTabCount());
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.live_controls_presets_container).getVisibility());
	}

	private static String preset() {
		try {
			// Reads tower-north's preset from StandIn's state. Checked exceptions become
			// AssertionError, so the method can run inside the lambdas given to idleUntil.
			return StandIn.state().getJSONObject("cameras").getJSONObject("tower-north").getString("preset");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
