package com.cysatro.controlCenter.utils;

import android.os.AsyncTask;

import com.cysatro.controlCenter.ControlCenter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads an image file to the notes of a camera, as a multipart/form-data POST to the camera
 * script, and reports whether the portal stored it.
 */
public class PostImage extends AsyncTask<File, Void, Boolean> {
	private static final String TAG = "PostImage";
	private static final String BOUNDARY = "----ControlCenterPostImageBoundary";
	private static final String CRLF = "\r\n";

	private String mCameraName;
	private String mPostVars;
	private String mFormattedDate;
	private onPostImageCompleteListener mListener;

	public interface onPostImageCompleteListener {
		void onPostImageCompleted(boolean isSuccessfull);
	}

	/**
	 * @param cameraName the note's title
	 * @param postVars the camera's post vars, appended to the script's query string
	 * @param formattedDate the note's date
	 */
	public PostImage(String cameraName, String postVars, String formattedDate,
			onPostImageCompleteListener listener) {
		mCameraName = cameraName;
		mPostVars = postVars;
		mFormattedDate = formattedDate;
		mListener = listener;
	}

	/**
	 * Sends the first file as the "image" part with the "title" and "date" fields.
	 *
	 * @return true only when the portal answers error 0; false on a missing file or any I/O or
	 *         JSON failure
	 */
	@Override
	protected Boolean doInBackground(File... files) {
		File file = files[0];
		ControlCenter.log(TAG, "doInBackground(" + file + ")");
		if (file == null) {
			return false;
		}

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(Constants.CAMERA_SCRIPT + "?action=post_note&" + mPostVars);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);

			DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
			writeField(out, "title", mCameraName);
			writeField(out, "date", mFormattedDate);

			out.writeBytes("--" + BOUNDARY + CRLF);
			out.write(("Content-Disposition: form-data; name=\"image\"; filename=\""
					+ file.getName() + "\"" + CRLF).getBytes("UTF-8"));
			out.writeBytes("Content-Type: image/jpeg" + CRLF + CRLF);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			out.writeBytes(CRLF + "--" + BOUNDARY + "--" + CRLF);
			out.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					urlConnection.getInputStream(), "UTF-8"));
			StringBuilder response = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
			reader.close();

			return new JSONObject(response.toString()).getInt("error") == 0;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	private static void writeField(DataOutputStream out, String name, String value)
			throws IOException {
		out.writeBytes("--" + BOUNDARY + CRLF);
		out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + CRLF + CRLF);
		out.write(String.valueOf(value).getBytes("UTF-8"));
		out.writeBytes(CRLF);
	}

	@Override
	protected void onPostExecute(Boolean isSuccessfull) {
		if (mListener != null) {
			mListener.onPostImageCompleted(isSuccessfull);
		}
	}
}
