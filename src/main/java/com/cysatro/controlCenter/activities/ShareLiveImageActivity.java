package com.cysatro.controlCenter.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cysatro.controlCenter.ControlCenter;
import com.cysatro.controlCenter.R;
import com.cysatro.controlCenter.utils.DateConvertUtils;
import com.cysatro.controlCenter.utils.ExternalStorageUtils;
import com.cysatro.controlCenter.utils.PostImage;

import java.io.File;
import java.util.Date;

/**
 * Shows a snapshot of a camera's live view, which the user can refresh, save to storage, share,
 * or post to the camera's notes.
 */
public class ShareLiveImageActivity extends Activity {
	private static final String TAG = "ShareLiveImageActivity";

	private String mCameraName;
	private String mPostVars;
	private String mLiveSnapshotURL;
	private NetworkImageView mImageView;

	/**
	 * The snapshot changes at every request, so its loader keeps no bitmaps: each load fetches it
	 * anew.
	 */
	private ImageLoader mSnapshotLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ControlCenter.log(TAG, "onCreate");

		setContentView(R.layout.activity_share_live_image);

		mCameraName = getIntent().getExtras().getString("camera_name");
		mPostVars = getIntent().getExtras().getString("post_vars");
		mLiveSnapshotURL = getIntent().getExtras().getString("live_snapshot_url");

		TextView header = (TextView) findViewById(R.id.share_live_image_header);
		if (mCameraName != null) {
			header.setText(mCameraName);
		} else {
			header.setText(R.string.share_image_heading);
		}

		mImageView = (NetworkImageView) findViewById(R.id.imageView);
		mSnapshotLoader = new ImageLoader(ControlCenter.getInstance().getRequestQueue(),
				new ImageLoader.ImageCache() {
					@Override
					public void putBitmap(String url, Bitmap bitmap) {
					}

					@Override
					public Bitmap getBitmap(String url) {
						return null;
					}
				});
		mImageView.setImageUrl(mLiveSnapshotURL, mSnapshotLoader);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_share_live_image_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_refresh_live_image:
			// Clearing the URL first makes the view drop the old image and request the new one
			mImageView.setImageUrl(null, mSnapshotLoader);
			mImageView.setImageUrl(mLiveSnapshotURL, mSnapshotLoader);
			return true;
		case R.id.action_save_live_image:
			if (saveLiveImage() != null) {
				Toast.makeText(getApplicationContext(), "Image saved",
						Toast.LENGTH_SHORT).show();
			}
			return true;
		case R.id.action_share_live_image: {
			File imageFile = saveLiveImage();
			if (imageFile != null) {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
				startActivity(Intent.createChooser(shareIntent,
						getString(R.string.action_share_live_image)));
			}
			return true;
		}
		case R.id.action_post_to_notes_live_image: {
			File imageFile = saveLiveImage();
			if (imageFile != null) {
				String curDate = DateConvertUtils.dateToStr(new Date(), true);
				PostImage postImage = new PostImage(mCameraName, mPostVars,
						DateConvertUtils.formatDate(curDate, true),
						CameraActivity.mOnPostImageCompleteListener);
				postImage.execute(imageFile);
			}
			return true;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stores the shown snapshot as "<camera name>_<yyyyMMddHHmmss>.jpg" in the images directory.
	 *
	 * @return the saved file, or null (after telling the user) when there is no image or the
	 *         write failed
	 */
	private File saveLiveImage() {
		File imageFile = null;
		Drawable drawable = mImageView.getDrawable();
		// While a snapshot loads the view may hold a BitmapDrawable with no bitmap
		Bitmap snapshot = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable)
				.getBitmap() : null;

		if (snapshot != null) {
			String imageName = DateConvertUtils.dateToStr(new Date(), true) + ".jpg";
			if (mCameraName != null) {
				imageName = mCameraName + "_" + imageName;
			}

			if (ExternalStorageUtils.storePicture(snapshot, imageName)) {
				imageFile = ExternalStorageUtils.getPictureFile(imageName);
			}
		}

		if (imageFile == null) {
			Toast.makeText(getApplicationContext(), "Failed to save image",
					Toast.LENGTH_SHORT).show();
		}

		return imageFile;
	}
}
