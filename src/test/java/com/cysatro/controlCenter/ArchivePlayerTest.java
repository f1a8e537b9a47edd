/*
 * Robolectric tests that drive the Archive tab of the camera screen through its buttons, options
 * menu and dialogs, and check the date label, the button states and the shown image. open gets an
 * activity from StandIn.openCamera and waits until the archive page's previous button exists. It
 * then selects navigation item 1 and keeps the view that is the pager's direct child. The helpers
 * shows, tap and enabled then look only inside that page, and every step waits for the label to
 * read the expected date.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.views.ECViewPager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Archive tab of tower-north. Its default archive "Main view" is open-ended: March 10
 * and 11 at 8:00 to 16:00 every two hours, March 12 until 14:00. "Crane view" is closed: March 8,
 * 9 and 11 at 7:00, 12:30 and 17:00 (March 11 until 12:30), none on March 10.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivePlayerTest {

	private CameraActivity activity;
	private View page;

	@Before
	public void openTheArchiveTab() throws Exception {
		// Every test starts on tower-north; a test can call open again to switch to another
		// camera.
		open("tower-north", "Tower North");
	}

	private void open(String camera, String title) throws Exception {
		activity = StandIn.openCamera(camera, title, "acme", "102").get();
		// previmg exists only once the archive page's view is built, so the tab is selected after
		// this wait.
		StandIn.idleUntil("the archive page", () -> activity.findViewById(R.id.previmg) != null);
		activity.getActionBar().setSelectedNavigationItem(1);
		page = activity.findViewById(R.id.previmg);
		// Climbing to the pager's child keeps later findViewById calls inside the archive page,
		// since other pages may use the same ids.
		while (!(page.getParent() instanceof ECViewPager))
			page = (View) page.getParent();
	}

	/** Waits until the archive's date label reads the given text. */
	private void shows(String date) throws Exception {
		TextView label = (TextView) page.findViewById(R.id.camera_name);
		try {
			StandIn.idleUntil(date, () -> date.equals(label.getText().toString()));
		} catch (AssertionError timedOut) {
			// After the wait times out, this repeats the check as assertEquals so the failure
			// shows the expected and actual label text.
			assertEquals(date, label.getText().toString());
		}
	}

	private void tap(int button, String date) throws Exception {
		page.findViewById(button).performClick();
		shows(date);
	}

	private boolean enabled(int button) {
		return page.findViewById(button).isEnabled();
	}

	/** Picks an item of the archive fragment's menu as a tap on the action bar would. */
	private void menu(int item) throws Exception {
		// PopupMenu only supplies an empty Menu. Create, prepare and select are called in the
		// framework's order so the archive fragment's items are in place when one is picked.
		Menu menu = new PopupMenu(activity, page).getMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(item));
		// Runs work posted by the selection before the test inspects the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void playerShowsTheLatestImageAndStepsAcrossDays() throws Exception {
		// Main view's last image is March 12 14:00. Previous steps back two hours to 8:00, then
		// crosses to March 11 16:00. Next returns to March 12 8:00, and mrimg jumps back to the
		// latest image.
		shows("March 12, 2024 2:00 PM");
		assertFalse("Next at the archive's last image", enabled(R.id.nextimg));
		tap(R.id.previmg, "March 12, 2024 12:00 PM");
		assertTrue(enabled(R.id.nextimg));
		tap(R.id.previmg, "March 12, 2024 10:00 AM");
		tap(R.id.previmg, "March 12, 2024 8:00 AM");
		tap(R.id.previmg, "March 11, 2024 4:00 PM");
		tap(R.id.nextimg, "March 12, 2024 8:00 AM");
		tap(R.id.mrimg, "March 12, 2024 2:00 PM");
		assertFalse(enabled(R.id.nextimg));
	}

	/** The archive page's view made again has one presets list, which the menu shows. */
	@Test
	public void pageMadeAgainKeepsOnePresetsListThatTheMenuShows() throws Exception {
		shows("March 12, 2024 2:00 PM");
		menu(R.id.action_choose_archive_preset);
		FragmentManager manager = activity.getSupportFragmentManager();
		// FragmentPagerAdapter tags the fragment at position 1 as "android:switcher:<pager id>:1".
		Fragment archive = manager.findFragmentByTag("android:switcher:" + R.id.pager + ":1");
		manager.beginTransaction().detach(archive).commit();
		manager.executePendingTransactions();
		manager.beginTransaction().attach(archive).commit();
		manager.executePendingTransactions();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Detaching and attaching rebuilds the fragment's view, so page must point at the new
		// view.
		page = archive.getView();

		menu(R.id.action_choose_archive_preset);
		ArrayList<View> presets = new ArrayList<View>();
		page.findViewsWithText(presets, "Crane view", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(presets.get(0).isShown());
		StringWriter dump = new StringWriter();
		manager.dump("", null, new PrintWriter(dump), null);
		// Takes the "Added Fragments:" block up to the first line that doesn't start with a space.
		// Splitting with limit -1 keeps a trailing empty piece, so pieces minus one equals the
		// number of "PresetsFragment{" matches.
		String added = dump.toString().split("Added Fragments:")[1].split("\n(?! )")[0];
		assertEquals("the Live tab's and the Archive tab's", 2, added.split("PresetsFragment\\{", -1).length - 1);
	}

	@Test
	public void imageThatFailsToLoadLeavesTheButtonsWorking() throws Exception {
		// main-street's latest image, March 15 8:00, is listed but its file is gone
		open("main-street", "Main Street");
		View progress = page.findViewById(R.id.camera_page_progress);
		// The progress view hiding means the failed load has ended.
		StandIn.idleUntil("the failed image", () -> progress.getVisibility() == View.GONE);
		tap(R.id.previmg, "March 15, 2024 7:00 AM");
	}

	@Test
	public void pickedDateAndTimeMoveThePlayer() throws Exception {
		shows("March 12, 2024 2:00 PM");
		menu(R.id.action_choose_date);
		DatePickerDialog calendar = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 means March.
		calendar.getDatePicker().updateDate(2024, 2, 10);
		calendar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// a picked day opens at noon
		shows("March 10, 2024 12:00 PM");

		menu(R.id.action_choose_time);
		AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker picker = (NumberPicker) times.findViewById(R.id.numberPicker);
		// March 10's first Main view image is 08:00, which is the archive's first image, so
		// Previous must then be disabled.
		assertEquals("08:00", picker.getDisplayedValues()[0]);
		picker.setValue(0);
		times.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shows("March 10, 2024 8:00 AM");
		assertFalse("Previous at the archive's first image", enabled(R.id.previmg));
	}

	@Test
	public void anotherPresetLoadsThatArchiveAndAnEmptyDayShowsNoImage() throws Exception {
		shows("March 12, 2024 2:00 PM");
		menu(R.id.action_choose_archive_preset);
		ArrayList<View> presets = new ArrayList<View>();
		page.findViewsWithText(presets, "Crane view", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(presets.get(0).isShown());
		((View) presets.get(0).getParent()).performClick();
		// the closed Crane view archive ends at its latest image
		shows("March 11, 2024 12:30 PM");
		// Crane view is closed and its last image is March 11 12:30, so Next is disabled.
		assertFalse(enabled(R.id.nextimg));

		tap(R.id.previmg, "March 11, 2024 7:00 AM");
		// March 10 has no Crane images: the placeholder is shown, and stepping goes on past it
		tap(R.id.previmg, "March 10, 2024 11:59 PM");
		// On an empty day the label reads 11:59 PM; the next Previous goes to March 9 17:00,
		// Crane's last image that day.
		ImageView image = (ImageView) page.findViewById(R.id.imageView);
		// The shadow reports which resource the drawable came from, which identifies the
		// placeholder.
		assertEquals(R.drawable.no_archive_image, shadowOf(image.getDrawable()).getCreatedFromResId());
		tap(R.id.previmg, "March 09, 2024 5:00 PM");
	}
}
