/*
 * Drives LoginActivity under Robolectric to check both ends of the login form. An empty username
 * must be flagged on its field and start no screen. A root account, answered by the portal that
 * StandIn.start launches, must end on DirectoryListActivity.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cysatro.controlCenter.activities.DirectoryListActivity;
import com.cysatro.controlCenter.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void emptyUsernameIsRequiredAndStartsNothing() {
		// setupActivity runs create, start and resume, so the prefilled values are already in the
		// fields when they are read.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		EditText username = (EditText) activity.findViewById(R.id.username);
		// a fresh install prefills the demo account
		assertEquals("demo", username.getText().toString());
		assertEquals("demo", ((EditText) activity.findViewById(R.id.password)).getText().toString());

		username.setText("");
		// The click runs on the main looper at once, so the field error and the lack of a started
		// activity can be checked without idling.
		activity.findViewById(R.id.login_button).performClick();

		assertEquals(activity.getString(R.string.error_field_required), username.getError());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rootUserLandsOnTheDirectory() throws Exception {
		// The login request goes out over HTTP, so the portal must be up first, and the answer
		// arrives only while StandIn.idleUntil runs the looper.
		StandIn.start();
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.username)).setText("admin");
		((EditText) activity.findViewById(R.id.password)).setText("admin-pass");
		activity.findViewById(R.id.login_button).performClick();

		// Peeks rather than takes, so the started intent stays queued for the assertion below to
		// consume.
		StandIn.idleUntil("the directory", () -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(DirectoryListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
