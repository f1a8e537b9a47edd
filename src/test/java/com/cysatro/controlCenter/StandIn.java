package com.cysatro.controlCenter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cysatro.controlCenter.activities.CameraActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the portal stand-in (stubs/portal) once per test JVM, reads its recorded
 * state, and idles the main looper until the app's answers have arrived.
 */
public final class StandIn {

	private StandIn() {
	}

	/** Starts the stand-in on the proxy port that the JVM settings name, unless it already runs. */
	public static synchronized void start() throws Exception {
		int port = Integer.getInteger("http.proxyPort");
		if (System.getProperty("portal.started") != null)
			return;
		try (Socket socket = new Socket("127.0.0.1", port)) {
			System.setProperty("portal.started", "already running");
			return;
		} catch (java.io.IOException notRunning) {
			// start it below
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process portal = new ProcessBuilder(java, "stubs/portal/Portal.java", String.valueOf(port),
				System.getProperty("portal.dir")).redirectErrorStream(true).start();
		// The stand-in exits when its standard input closes, that is when this JVM ends.
		BufferedReader out = new BufferedReader(new InputStreamReader(portal.getInputStream(), StandardCharsets.UTF_8));
		String line;
		while ((line = out.readLine()) != null && !line.equals("portal ready"))
			System.out.println("portal: " + line);
		if (line == null)
			throw new IllegalStateException("the portal stand-in did not start");
		Thread drain = new Thread(() -> {
			try {
				while (out.readLine() != null) {
					// discard
				}
			} catch (java.io.IOException ignored) {
				// the stand-in ended
			}
		});
		drain.setDaemon(true);
		drain.start();
		System.setProperty("portal.started", "started");
	}

	/**
	 * The intent that ProjectCameraListActivity builds for a camera of the stand-in's data, for
	 * the given user (userid as the stand-in's data gives it).
	 */
	public static Intent cameraIntent(String camera, String title, String username, String userid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", "http://www.vendor-portal.example/external/mobile_json/camera.php?action=config&camera=" + camera);
		intent.putExtra("postvars", "camera=" + camera);
		intent.putExtra("sid", "test-" + username);
		intent.putExtra("userid", userid);
		intent.putExtra("username", username);
		intent.putExtra("search_url", "http://www.vendor-portal.example/external/mobile_json/list.php?view=search&sid=test-" + username);
		return intent;
	}

	/** Starts the stand-in and opens a camera's screen with that intent, its lifecycle at hand. */
	public static ActivityController<CameraActivity> openCamera(String camera, String title, String username, String userid) throws Exception {
		start();
		return Robolectric.buildActivity(CameraActivity.class, cameraIntent(camera, title, username, userid)).setup();
	}

	/** The stand-in's record of what the app did (logins, camera positions, notes). */
	public static JSONObject state() throws Exception {
		return new JSONObject(get("http://www.vendor-portal.example/_portal/state"));
	}

	/** Plain GET through the proxy, as a test's own request to the stand-in. */
	public static String get(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Runs the main looper (and its clock, since Volley delivers images late) until the condition
	 * holds; fails after fifteen seconds.
	 */
	public static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}
}
