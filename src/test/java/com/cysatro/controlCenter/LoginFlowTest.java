/*
 * Exercises the whole sign-in path against the portal that StandIn.start launches. It covers which
 * screen each account lands on, what remember me leaves in the next login form, how a portal error
 * is shown, and the EULA detour. submit fills and clicks a fresh LoginActivity, and next polls
 * until that activity has started another one and returns its intent. returnResult passes a
 * finished EulaActivity's result back to the login screen that opened it. Later submits within one
 * test see what earlier ones left behind, such as remembered credentials or a saved EULA
 * acceptance.
 */
package com.cysatro.controlCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cysatro.controlCenter.activities.EulaActivity;
import com.cysatro.controlCenter.activities.LoginActivity;
import com.cysatro.controlCenter.activities.ProjectCameraListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in and accepting the EULA on the way. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

	/**
	 * Compared with ComponentName.getClassName, which holds the fully qualified class name.
	 */
	private static final String PROJECT_CAMERA_LIST = ProjectCameraListActivity.class.getName();

	/** Client, project and server scopes land on the project/camera list. */
	@Test
	public void nonRootScopesLandOnTheProjectCameraList() throws Exception {
		StandIn.start();
		// The username is the assertion message, so a failure names the account; each password is
		// built as the username plus "-pass".
		for (String user : new String[] { "acme", "harbor", "gate" })
			assertEquals(user, PROJECT_CAMERA_LIST, next(submit(user, user + "-pass", false)).getComponent().getClassName());
	}

	/** Remember me keeps real credentials; unchecked, or for demo, the form falls back to demo. */
	@Test
	public void rememberMeKeepsRealCredentialsOnly() throws Exception {
		StandIn.start();
		// Waiting on next before assertForm makes sure the login has completed before a new login
		// screen reads the form.
		next(submit("harbor", "harbor-pass", true));
		assertForm("harbor", "harbor-pass", true);
		// Trace: after harbor with remember me checked, a new form shows harbor, harbor-pass,
		// checked. Logging in as demo, even with the box checked, brings it back to demo, demo,
		// unchecked.
		next(submit("demo", "demo", true));
		assertForm("demo", "demo", false);
		// Remember me is set again with harbor, then an unchecked login as gate must clear it. The
		// last check therefore covers the unchecked path, not the demo one.
		next(submit("harbor", "harbor-pass", true));
		next(submit("gate", "gate-pass", false));
		assertForm("demo", "demo", false);
	}

	/** The portal's error is shown and the form comes back. */
	@Test
	public void wrongPasswordShowsThePortalsError() throws Exception {
		StandIn.start();
		LoginActivity login = submit("admin", "wrong", false);
		// The form is hidden while the request is pending; this is read straight after the click,
		// before any idling.
		assertEquals(View.GONE, login.findViewById(R.id.login_form).getVisibility());
		StandIn.idleUntil("the error", () -> ShadowToast.getLatestToast() != null);
		assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Error 105 shows the EULA; Accept logs in, and the saved acceptance skips it next time. */
	@Test
	public void acceptingTheEulaLogsIn() throws Exception {
		StandIn.start();
		LoginActivity login = submit("newhire", "newhire-pass", false);
		// For this account the first started screen is EulaActivity rather than the project/camera
		// list.
		Intent eulaIntent = next(login);
		assertEquals(EulaActivity.class.getName(), eulaIntent.getComponent().getClassName());
		// Built from the exact intent LoginActivity sent, so it carries the show_eula_url extra
		// the EULA screen loads.
		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, eulaIntent).setup().get();
		TextView text = (TextView) eula.findViewById(R.id.eulaText);
		StandIn.idleUntil("the EULA text", () -> text.length() > 0);
		assertTrue(text.getText().toString().startsWith("CAMERA PORTAL END USER LICENSE AGREEMENT"));

		eula.findViewById(R.id.accept).performClick();
		// isFinishing is the signal that the accept step has completed on the EULA screen.
		StandIn.idleUntil("the acceptance", eula::isFinishing);
		// request must be the original intent, so Robolectric can match the result to the login
		// screen's pending start-for-result.
		returnResult(login, eulaIntent, eula);
		assertEquals(PROJECT_CAMERA_LIST, next(login).getComponent().getClassName());
		// A second, fresh login with the same account goes straight to the list, showing the
		// acceptance was saved.
		assertEquals(PROJECT_CAMERA_LIST, next(submit("newhire", "newhire-pass", false)).getComponent().getClassName());
	}

	/** A EULA that can't be loaded returns code 2 and the login screen shows the message. */
	@Test
	public void eulaErrorIsShownOnTheLoginScreen() throws Exception {
		StandIn.start();
		LoginActivity login = submit("newhire", "newhire-pass", false);
		Intent eulaIntent = next(login);
		// an expired licence request
		Intent expired = new Intent(eulaIntent).putExtra("show_eula_url",
				eulaIntent.getStringExtra("show_eula_url").replace("token=", "token=expired"));
		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, expired).setup().get();
		StandIn.idleUntil("the EULA error", eula::isFinishing);
		assertEquals(2, shadowOf(eula).getResultCode());
		// The result is passed back with the original request intent; the toast below shows how
		// the login screen handles code 2.
		returnResult(login, eulaIntent, eula);
		assertEquals("Failed to load data", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Each call opens a new LoginActivity, so the form starts from what the app saved, not from an
	 * earlier screen.
	 */
	private static LoginActivity submit(String username, String password, boolean rememberMe) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.password)).setText(password);
		((CheckBox) login.findViewById(R.id.remember_me)).setChecked(rememberMe);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	private static Intent next(Activity activity) throws Exception {
		// Polls rather than reading once, because the login answer arrives over the network after
		// the click.
		StandIn.idleUntil("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** What a newly opened login screen shows. */
	private static void assertForm(String username, String password, boolean rememberMe) {
		// A fresh activity, so the values read are what the app puts into a new form, not what
		// submit typed.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		assertEquals(username, ((EditText) login.findViewById(R.id.username)).getText().toString());
		assertEquals(password, ((EditText) login.findViewById(R.id.password)).getText().toString());
		assertEquals(rememberMe, ((CheckBox) login.findViewById(R.id.remember_me)).isChecked());
	}

	/** The finished EULA screen's result, back to the login screen that started it. */
	private static void returnResult(LoginActivity login, Intent request, EulaActivity eula) {
		// Copies the EULA screen's recorded result code and result intent into the login screen's
		// onActivityResult.
		shadowOf(login).receiveResult(request, shadowOf(eula).getResultCode(), shadowOf(eula).getResultIntent());
	}
}
