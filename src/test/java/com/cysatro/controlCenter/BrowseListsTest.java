/*
 * Drives the directory, client and project/camera list screens under Robolectric against the
 * StandIn portal. Each test starts StandIn, signs in through LoginActivity and feeds each screen
 * the intent the previous screen started. The helpers open, row and next hand their conditions to
 * StandIn.idleUntil, so assertions run only after the adapter, the rows or the next intent exist.
 * labels reads header text rows and camera rows alike, so one list assertion covers both kinds.
 * The SearchablesFromManifest shadow gives SearchManager the manifest's searchable, which the
 * SearchView from searchView needs so that a submitted query starts an ACTION_SEARCH intent.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.TextView;

import com.cysatro.controlCenter.activities.CameraActivity;
import com.cysatro.controlCenter.activities.ClientListActivity;
import com.cysatro.controlCenter.activities.DirectoryListActivity;
import com.cysatro.controlCenter.activities.LoginActivity;
import com.cysatro.controlCenter.activities.ProjectCameraListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The list screens: directory and client list, projects and cameras, search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowseListsTest.SearchablesFromManifest.class)
public class BrowseListsTest {

	/** The directory opens a plain list in the client list, which opens a client's projects. */
	@Test
	public void rootBrowsesDirectoryClientsAndProjects() throws Exception {
		StandIn.start();
		DirectoryListActivity directory = open(DirectoryListActivity.class, signIn("admin", "admin-pass"));
		ListView entries = directory.getListView();
		assertEquals(List.of("Construction Sites", "City of Riverton", "Demo Client"), labels(entries));
		// Item 1 leads straight to the project/camera list, while item 0 leads to the client list.
		// next consumes the first started intent before item 0 is clicked, so the later
		// next(directory) returns the client-list intent.
		shadowOf(entries).performItemClick(1);
		assertEquals(ProjectCameraListActivity.class.getName(), next(directory).getComponent().getClassName());
		shadowOf(entries).performItemClick(0);

		ClientListActivity clients = open(ClientListActivity.class, next(directory));
		ListView list = clients.getListView();
		// Row 0 is a section header holding only R.id.header, while row 2 is a client row with
		// title and location views.
		assertEquals("Construction Sites", text(row(list, 0), R.id.header));
		assertEquals("Harbor Works", text(row(list, 2), R.id.title));
		assertEquals("Portland, ME", text(row(list, 2), R.id.location));
		// Clicking Harbor Works at row 2 starts the intent for that client's projects, which the
		// next line opens.
		shadowOf(list).performItemClick(2);

		ListView projects = open(ProjectCameraListActivity.class, next(clients)).getListView();
		assertEquals(List.of("Pier Expansion", "Pier East"), labels(projects));
	}

	/** One section per project, camera rows with name, location and status; a tap opens the camera. */
	@Test
	public void groupedListShowsProjectsAndOpensACamera() throws Exception {
		StandIn.start();
		// The session intent is kept so its sid can be compared with the one the camera intent
		// carries.
		Intent session = signIn("acme", "acme-pass");
		ProjectCameraListActivity cameras = open(ProjectCameraListActivity.class, session);
		ListView list = cameras.getListView();
		assertEquals(List.of("Tower One", "Tower North", "Tower Crane", "Bridge Retrofit", "Bridge Deck",
				"Bridge South"), labels(list));
		assertEquals("Crane mast, Springfield", text(row(list, 2), R.id.locationView));
		// Rows are counted with their section headers, so positions 2 and 5 are the Tower Crane
		// and Bridge South camera rows, told apart by background drawable.
		assertEquals(R.drawable.status_border_yellow, status(row(list, 2)));
		assertEquals(R.drawable.status_border_red, status(row(list, 5)));

		shadowOf(list).performItemClick(5);
		Intent camera = next(cameras);
		// Only title, url and postvars are compared with StandIn's intent; the sid must come
		// unchanged from the login session.
		Intent expected = StandIn.cameraIntent("bridge-south", "Bridge South", "acme", "102");
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		for (String extra : new String[] { "title", "url", "postvars" })
			assertEquals(expected.getStringExtra(extra), camera.getStringExtra(extra));
		assertEquals(session.getStringExtra("sid"), camera.getStringExtra("sid"));
	}

	/** A list without cameras says so. */
	@Test
	public void emptyListSaysSo() throws Exception {
		StandIn.start();
		Intent session = signIn("acme", "acme-pass");
		// another client's list, which acme's session sees empty
		session.putExtra("redirect_url", session.getStringExtra("redirect_url").replace("id=acme", "id=harbor"));
		// The screen is built directly rather than through open, because the test waits on the
		// message and not on an adapter.
		Activity cameras = Robolectric.buildActivity(ProjectCameraListActivity.class, session).setup().get();
		TextView message = (TextView) cameras.findViewById(R.id.error_message);
		StandIn.idleUntil("the message", () -> message.getVisibility() == View.VISIBLE);
		assertEquals(cameras.getString(R.string.no_projects_and_cameras), message.getText().toString());
		// Once the empty-list message shows, the loading spinner must already be hidden.
		assertEquals(View.GONE, cameras.findViewById(R.id.loading_progress).getVisibility());
	}

	/** The directory's search field sends ACTION_SEARCH to the project/camera list. */
	@Test
	public void directorySearchFindsCameras() throws Exception {
		StandIn.start();
		DirectoryListActivity directory = Robolectric.buildActivity(DirectoryListActivity.class,
				signIn("admin", "admin-pass")).setup().get();
		// Passing true submits the query, which makes the SearchView start the search activity.
		searchView(directory).setQuery("tower", true);

		Intent search = next(directory);
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		ListView list = open(ProjectCameraListActivity.class, search).getListView();
		// Only the labels containing the query remain, so the match ignores case: "tower" finds
		// the three "Tower" rows.
		assertEquals(List.of("Tower One", "Tower North", "Tower Crane"), labels(list));
	}

	/** Searching the project/camera list again (singleTop) for nothing clears it and says so. */
	@Test
	public void searchThatFindsNothingSaysSo() throws Exception {
		StandIn.start();
		ActivityController<ProjectCameraListActivity> screen = Robolectric.buildActivity(
				ProjectCameraListActivity.class, signIn("acme", "acme-pass")).setup();
		ProjectCameraListActivity cameras = screen.get();
		// The list is filled before searching, so the count of 0 asserted later proves the search
		// cleared it.
		StandIn.idleUntil("the cameras", () -> cameras.getListView().getCount() > 0);
		searchView(cameras).setQuery("zebra", true);

		// newIntent delivers the search to the same activity instead of building a new one, as a
		// singleTop screen receives it.
		screen.newIntent(next(cameras));
		TextView message = (TextView) cameras.findViewById(R.id.error_message);
		StandIn.idleUntil("the message", () -> message.getVisibility() == View.VISIBLE);
		// The message quotes the query back.
		assertEquals("No Results found for \"zebra\"", message.getText().toString());
		assertEquals(0, cameras.getListView().getCount());
	}

	/** A list screen left before its list came loads it on return; a newer search replaces a list still loading. */
	@Test
	public void listsLoadAfterAStopAndANewSearchReplacesTheListStillLoading() throws Exception {
		StandIn.start();
		// Each of the three list screens must survive a stop that comes before its first list
		// arrives.
		DirectoryListActivity directory = returnAfterAStop(DirectoryListActivity.class, signIn("admin", "admin-pass"));
		shadowOf(directory.getListView()).performItemClick(0);
		returnAfterAStop(ClientListActivity.class, next(directory));
		Intent acme = signIn("acme", "acme-pass");
		returnAfterAStop(ProjectCameraListActivity.class, acme);

		// Only create runs before the search intent arrives, so the first load is still pending
		// when the search replaces it.
		ActivityController<ProjectCameraListActivity> screen = Robolectric.buildActivity(ProjectCameraListActivity.class, acme).create();
		screen.newIntent(new Intent(acme).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "tower"));
		screen.start().resume();
		// The sleep gives both requests time to answer. The list must then show the search's three
		// rows and not acme's full six.
		Thread.sleep(1000);
		screen.visible();
		assertEquals(List.of("Tower One", "Tower North", "Tower Crane"), labels(screen.get().getListView()));
	}

	/** The list screen as started, stopped before its list came and started again, once its list has loaded. */
	private static <T extends ListActivity> T returnAfterAStop(Class<T> screen, Intent intent) throws Exception {
		// The controller is driven step by step, not with setup, so the screen can be stopped
		// before its list comes.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create().start().resume();
		controller.pause().stop();
		// The sleep lets the answer come while the screen is stopped, and idling the main looper
		// runs whatever it posted.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// After restart the screen must produce its list itself, which the wait on the adapter
		// checks.
		T activity = controller.restart().resume().visible().get();
		StandIn.idleUntil(screen.getSimpleName(), () -> activity.getListView().getAdapter() != null);
		return activity;
	}

	/**
	 * Returns the intent LoginActivity starts after a successful login; other tests read its sid
	 * and redirect_url extras.
	 */
	private static Intent signIn(String username, String password) throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return next(login);
	}

	private static Intent next(Activity activity) throws Exception {
		// peek waits without consuming, then get consumes, so successive calls return the
		// activity's started intents in order.
		StandIn.idleUntil("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The list screen as started with the intent, once its list has loaded. */
	private static <T extends ListActivity> T open(Class<T> screen, Intent intent) throws Exception {
		// setup runs create, start, resume and visible.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		StandIn.idleUntil(screen.getSimpleName(), () -> activity.getListView().getAdapter() != null);
		return activity;
	}

	private static View row(ListView list, int position) throws Exception {
		// getChildAt counts laid-out children from the first visible row, so a position matches
		// the adapter position only while the list is scrolled to the top.
		StandIn.idleUntil("row " + position, () -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	/** Each row's text, or a camera row's name. */
	private static List<String> labels(ListView list) throws Exception {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			View row = row(list, i);
			// Header rows are bare TextViews; any other row is read as a camera row through
			// R.id.cameraNameView.
			labels.add(row instanceof TextView ? ((TextView) row).getText().toString() : text(row, R.id.cameraNameView));
		}
		return labels;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int status(View cameraRow) {
		// getCreatedFromResId gives the drawable resource the row's background was inflated from.
		return shadowOf(cameraRow.getBackground()).getCreatedFromResId();
	}

	/** The search field of the screen's own options menu. */
	private static SearchView searchView(Activity activity) {
		// The PopupMenu serves only to supply an empty Menu for the activity to inflate its
		// options into.
		Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
		activity.onCreateOptionsMenu(menu);
		return (SearchView) menu.findItem(R.id.search).getActionView();
	}

	/** Robolectric's SearchManager knows no searchables: read them from the manifest as the system does. */
	@Implements(SearchManager.class)
	public static class SearchablesFromManifest {
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName activity) throws Exception {
			Context context = RuntimeEnvironment.getApplication();
			// Builds the SearchableInfo from the activity's meta-data, which is why the lookup
			// asks for GET_META_DATA.
			return SearchableInfo.getActivityMetaData(context,
					context.getPackageManager().getActivityInfo(activity, PackageManager.GET_META_DATA), 0);
		}
	}
}
