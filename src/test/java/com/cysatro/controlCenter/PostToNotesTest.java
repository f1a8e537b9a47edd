/*
 * Checks posting pictures to the portal's notes from a camera screen: from the camera app, from
 * the gallery, and across a recreation of the screen. It also checks that a demo user gets a
 * contact dialog instead. install prepares the device: it registers Media as the media store,
 * turns on a system feature, and adds an activity that handles the needed action, so the app's
 * menu entries and intents resolve. Each posting test counts the notes in StandIn.state before
 * acting, then reads new entries from that index. It waits on the toast text to know the
 * asynchronous post has ended.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;

import com.cysatro.controlCenter.activities.CameraActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostToNotesTest {

	/** Installs an app that handles the action (and scheme); the device has the feature. */
	private static void install(Activity activity, String feature, String action, String scheme) throws Exception {
		// Routes the app's media-store calls and queries to the Media provider defined below.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.setSystemFeature(feature, true);
		ComponentName app = new ComponentName("com.example.handler", "com.example.handler.Handler");
		// The handler component must be known to the package manager before an intent filter can
		// be attached to it.
		pm.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(action);
		// Implicit intents passed to startActivity only match filters that include
		// CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null)
			filter.addDataScheme(scheme);
		pm.addIntentFilterForActivity(app, filter);
	}

	private static JSONArray notes() throws Exception {
		// Fetches the portal's record over HTTP on every call, so each call sees the notes added
		// up to then.
		return StandIn.state().getJSONArray("notes");
	}

	/** Takes a picture with the camera app, which writes the given bytes, and returns. */
	private static void capture(CameraActivity activity, Menu menu, byte[] picture) throws Exception {
		MenuItem fromCamera = menu.findItem(R.id.action_post_to_notes_from_camera);
		assertTrue(fromCamera.isVisible());
		activity.onOptionsItemSelected(fromCamera);
		// The camera app is started for a result, so the intent and request code come from the
		// for-result queue.
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), picture);
		// The reply carries no data; the app must find the picture through the output it asked
		// for.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void cameraAndGalleryPicturesBecomeNotesAndAFailureIsTold() throws Exception {
		CameraActivity activity = LiveTest.openLive("main-street", "Main Street", "gate", "104");
		install(activity, PackageManager.FEATURE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, null);
		Menu menu = LiveTest.menu(activity);
		byte[] jpeg = LiveTest.camvendor("/cam/snapshot.php?camera=main-street");
		// Index of the first note this test adds. The portal runs once per JVM, so notes from
		// other tests may already be there.
		int before = notes().length();

		capture(activity, menu, jpeg);
		StandIn.idleUntil("the camera note", () -> "Image posted to notes".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject note = notes().getJSONObject(before);
		// Joined into one string so a mismatch shows all three fields. bytes must equal the
		// snapshot's length, showing the whole picture arrived.
		assertEquals("main-street Main Street " + jpeg.length, note.getString("camera") + " " + note.getString("title") + " " + note.getInt("bytes"));

		activity.onOptionsItemSelected(menu.findItem(R.id.action_post_to_notes_from_gallery));
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
		File picture = File.createTempFile("gallery", ".jpg");
		Files.write(picture.toPath(), jpeg);
		Uri picked = Uri.parse("content://media" + picture);
		// Reset so the camera note's toast, which has the same text, cannot satisfy the wait
		// below.
		ShadowToast.reset();
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		StandIn.idleUntil("the gallery note", () -> "Image posted to notes".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("main-street", notes().getJSONObject(before + 1).getString("camera"));

		// the camera app answers OK but wrote nothing: the portal refuses the note
		capture(activity, menu, new byte[0]);
		StandIn.idleUntil("the failure", () -> "Failed to post image to notes".equals(ShadowToast.getTextOfLatestToast()));
		// Still only two above the start: the empty capture added no note.
		assertEquals(before + 2, notes().length());

		// a gallery whose provider gives no cursor: there is no file, which is told
		activity.onOptionsItemSelected(menu.findItem(R.id.action_post_to_notes_from_gallery));
		pick = shadowOf(activity).getNextStartedActivityForResult();
		ShadowToast.reset();
		// No provider is registered for this authority, so the failure toast must already be there
		// without any idling.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
		assertEquals("Failed to post image to notes", ShadowToast.getTextOfLatestToast());
	}

	/** The screen is recreated while the camera app runs; the picture it asked for is posted. */
	@Test
	public void pictureTakenWhileTheScreenWasRecreatedIsPosted() throws Exception {
		ActivityController<CameraActivity> screen = StandIn.openCamera("main-street", "Main Street", "gate", "104");
		CameraActivity activity = screen.get();
		install(activity, PackageManager.FEATURE_CAMERA, MediaStore.ACTION_IMAGE_CAPTURE, null);
		activity.onOptionsItemSelected(LiveTest.menu(activity).findItem(R.id.action_post_to_notes_from_camera));
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		byte[] jpeg = LiveTest.camvendor("/cam/snapshot.php?camera=main-street");
		Files.write(new File(output.getPath()).toPath(), jpeg);
		int before = notes().length();

		// recreate destroys the activity and builds a new instance, which must still know which
		// output file the capture was asked to write.
		screen.recreate();
		ShadowToast.reset();
		// The new instance never started the capture, so the saved request code is delivered to it
		// directly.
		shadowOf(screen.get()).callOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent());
		StandIn.idleUntil("the note", () -> "Image posted to notes".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(jpeg.length, notes().getJSONObject(before).getInt("bytes"));
	}

	/** The media store: a file scans to a content Uri carrying its path, the DATA column. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media" + path));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor row = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			row.addRow(new Object[] { uri.getPath() });
			return row;
		}

		// the rest is not used
		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void demoUserGetsTheContactDialogAndCanDial() throws Exception {
		CameraActivity activity = LiveTest.openLive("demo-lobby", "Demo Lobby", "demo", "100");
		// Adds a handler for ACTION_DIAL with the tel scheme, so the dialog's positive button has
		// an activity to resolve to.
		install(activity, PackageManager.FEATURE_TELEPHONY, Intent.ACTION_DIAL, "tel");
		activity.onOptionsItemSelected(LiveTest.menu(activity).findItem(R.id.action_post_to_notes_from_gallery));
		// Idling lets the dialog be shown before it is read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.dialog_message), shadowOf(dialog).getMessage().toString());
		// For the demo user the gallery entry opens the dialog and starts no picker.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button click may post its work to the looper, so it is idled before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel", dial.getAction() + " " + dial.getData().getScheme());
	}
}
