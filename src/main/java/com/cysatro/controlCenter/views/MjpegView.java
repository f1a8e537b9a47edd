package com.cysatro.controlCenter.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays an MJPEG stream: a thread reads each frame from the source and draws it on this surface,
 * sized by the display mode.
 */
public class MjpegView extends SurfaceView {

	// Display modes for setDisplayMode
	public static final int SIZE_STANDARD = 1; // the frame's own size, centred
	public static final int SIZE_BEST_FIT = 4; // as large as fits, aspect kept, centred
	public static final int SIZE_FULLSCREEN = 8; // stretched over the whole surface

	private volatile MjpegInputStream mIn;
	private PlaybackThread mThread;
	private volatile boolean mRun;
	private volatile int mDisplayMode = SIZE_STANDARD;

	public MjpegView(Context context) {
		super(context);
	}

	public MjpegView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stops any stream already playing, then plays this one.
	 */
	public void setSource(MjpegInputStream source) {
		stopPlayback();
		mIn = source;
		mRun = true;
		mThread = new PlaybackThread(source);
		mThread.start();
	}

	public void setDisplayMode(int mode) {
		mDisplayMode = mode;
	}

	public boolean isStreaming() {
		return mRun;
	}

	/**
	 * Ends the playback thread and closes the stream; does nothing when nothing plays.
	 */
	public void stopPlayback() {
		mRun = false;
		if (mIn != null) {
			// Closing the stream also wakes a thread blocked reading it
			try {
				mIn.close();
			} catch (IOException e) {
				// already closed
			}
			mIn = null;
		}
		if (mThread != null) {
			mThread.interrupt();
			try {
				mThread.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
	}

	/**
	 * Where the frame goes on a canvas of the given size, by the display mode.
	 */
	private Rect destRect(int bmw, int bmh, int width, int height) {
		if (mDisplayMode == SIZE_FULLSCREEN) {
			return new Rect(0, 0, width, height);
		}
		if (mDisplayMode == SIZE_BEST_FIT) {
			float scale = Math.min((float) width / bmw, (float) height / bmh);
			bmw = Math.round(bmw * scale);
			bmh = Math.round(bmh * scale);
		}
		int left = (width - bmw) / 2;
		int top = (height - bmh) / 2;
		return new Rect(left, top, left + bmw, top + bmh);
	}

	private class PlaybackThread extends Thread {
		private final MjpegInputStream mSource;

		PlaybackThread(MjpegInputStream source) {
			super("MjpegView playback");
			mSource = source;
		}

		@Override
		public void run() {
			SurfaceHolder holder = getHolder();
			try {
				while (mRun && mSource == mIn) {
					Bitmap frame = mSource.readMjpegFrame();
					if (frame == null) {
						continue;
					}
					// Frames are still read when the surface gives no canvas
					Canvas canvas = holder.lockCanvas();
					if (canvas != null) {
						try {
							canvas.drawColor(Color.BLACK);
							canvas.drawBitmap(frame, null, destRect(frame.getWidth(),
									frame.getHeight(), canvas.getWidth(), canvas.getHeight()), null);
						} finally {
							holder.unlockCanvasAndPost(canvas);
						}
					}
				}
			} catch (IOException e) {
				// end of the stream, or closed by stopPlayback
			}
			if (mSource == mIn) {
				mRun = false;
			}
			try {
				mSource.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
