/*
 * Follows the share-live-image entry from a live camera screen to ShareLiveImageActivity. Once the
 * snapshot has loaded, it checks the screen's three actions. Saving writes one non-empty JPEG
 * under ControlCenter/images on external storage. Sharing starts a chooser wrapping an ACTION_SEND
 * image/jpeg intent whose stream is a non-empty file. Posting adds a note for this camera to the
 * portal. The options menu is filled into a PopupMenu's Menu, since the test needs a Menu to pass
 * to onCreateOptionsMenu.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.activities.ShareLiveImageActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareLiveImageTest {

	@Test
	public void snapshotIsShownSavedSharedAndPosted() throws Exception {
		CameraActivity live = LiveTest.openLive("tower-north", "Tower North", "acme", "102");
		MenuItem shareLive = LiveTest.menu(live).findItem(R.id.action_share_live_image);
		assertTrue(shareLive.isVisible());
		// Passing the options panel id mirrors how a tap in the options menu arrives at the
		// activity.
		live.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shareLive);
		ShareLiveImageActivity activity = Robolectric.buildActivity(ShareLiveImageActivity.class,
				shadowOf(live).getNextStartedActivity()).setup().get();

		assertEquals("Tower North", ((TextView) activity.findViewById(R.id.share_live_image_header)).getText().toString());
		ImageView image = (ImageView) activity.findViewById(R.id.imageView);
		// The snapshot loads asynchronously; the wait ends only when the ImageView holds a
		// BitmapDrawable with a bitmap.
		StandIn.idleUntil("the snapshot", () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		Menu menu = new PopupMenu(activity, image).getMenu();
		activity.onCreateOptionsMenu(menu);

		activity.onOptionsItemSelected(menu.findItem(R.id.action_save_live_image));
		assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "ControlCenter/images").listFiles();
		assertEquals(1, saved.length);
		// The name is the camera title, an underscore, fourteen digits and .jpg.
		assertTrue(saved[0].getName(), saved[0].getName().matches("Tower North_\\d{14}\\.jpg") && saved[0].length() > 0);

		activity.onOptionsItemSelected(menu.findItem(R.id.action_share_live_image));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND + " image/jpeg", send.getAction() + " " + send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// Counted before posting, so the new note is read at this index.
		int notes = StandIn.state().getJSONArray("notes").length();
		activity.onOptionsItemSelected(menu.findItem(R.id.action_post_to_notes_live_image));
		StandIn.idleUntil("the note", () -> "Image posted to notes".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject note = StandIn.state().getJSONArray("notes").getJSONObject(notes);
		assertEquals("tower-north Tower North", note.getString("camera") + " " + note.getString("title"));
	}
}
