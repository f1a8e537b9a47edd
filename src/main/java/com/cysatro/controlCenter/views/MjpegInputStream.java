package com.cysatro.controlCenter.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Reads a multipart MJPEG stream (multipart/x-mixed-replace) one JPEG frame at a time.
 */
public class MjpegInputStream extends DataInputStream {

	private static final String CONTENT_LENGTH = "content-length:";
	// Part headers longer than this are not headers: the stream is given up
	private static final int HEADER_MAX_LENGTH = 8192;
	private static final int FRAME_MAX_LENGTH = 4 * 1024 * 1024;

	public MjpegInputStream(InputStream in) {
		super(new BufferedInputStream(in));
	}

	/**
	 * Skips the boundary and part headers up to the JPEG start marker (FF D8), then reads the
	 * image: Content-Length bytes when the headers give it, else up to the end marker (FF D9).
	 *
	 * @return the decoded frame, or null when its bytes are not an image BitmapFactory can decode
	 *
	 * @throws IOException at the end of the stream, or when it isn't an MJPEG stream
	 */
	public Bitmap readMjpegFrame() throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int prev = -1;
		int cur = readUnsignedByte();
		while (!(prev == 0xFF && cur == 0xD8)) {
			header.write(cur);
			if (header.size() > HEADER_MAX_LENGTH) {
				throw new IOException("no JPEG start marker in the part headers");
			}
			prev = cur;
			cur = readUnsignedByte();
		}

		int contentLength = parseContentLength(header.toString("ISO-8859-1"));
		byte[] frame;

		if (contentLength > 2 && contentLength <= FRAME_MAX_LENGTH) {
			// Content-Length counts the whole JPEG, the start marker included
			frame = new byte[contentLength];
			frame[0] = (byte) 0xFF;
			frame[1] = (byte) 0xD8;
			readFully(frame, 2, contentLength - 2);
		} else {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			jpeg.write(0xFF);
			jpeg.write(0xD8);
			prev = -1;
			while (!(prev == 0xFF && cur == 0xD9)) {
				prev = cur;
				cur = readUnsignedByte();
				jpeg.write(cur);
				if (jpeg.size() > FRAME_MAX_LENGTH) {
					throw new IOException("no JPEG end marker");
				}
			}
			frame = jpeg.toByteArray();
		}

		return BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}

	/**
	 * @return the Content-Length value of the part headers, or -1 when absent or unreadable
	 */
	private static int parseContentLength(String headers) {
		for (String line : headers.split("\r?\n")) {
			if (line.toLowerCase(Locale.US).startsWith(CONTENT_LENGTH)) {
				try {
					return Integer.parseInt(line.substring(CONTENT_LENGTH.length()).trim());
				} catch (NumberFormatException e) {
					return -1;
				}
			}
		}
		return -1;
	}
}
