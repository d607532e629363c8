/*
 * Loads the codec libraries in a fixed order, ending with the ffmpeg wrapper, and exposes native
 * decoding, pausing, AVI saving and file conversion. init opens a URL for decoding and release
 * closes it; both are synchronized on the class, so they never overlap. callback forwards a frame
 * to the static listener installed by setCallback, or releases the decoder when no listener is
 * set. Change runs the conversion on a new thread.
 */
package com.valravia.intelligent.ffmpeg;

import android.content.Context;

public class FFmpegUtils {

	private static FFmpegInterface mCallback = null;

	public FFmpegUtils() {
	}

	static {
		System.loadLibrary("avutil-54");
		System.loadLibrary("swresample-1");
		System.loadLibrary("avcodec-56");
		System.loadLibrary("avformat-56");
		System.loadLibrary("swscale-3");
		System.loadLibrary("avfilter-5");
		System.loadLibrary("avdevice-56");
		System.loadLibrary("ffmpeg");
	}

	public interface FFmpegInterface {
		void showImage(byte[] videoData, int width, int height);
	}

	/**
	 * 播放回调函数
	 * 
	 * @param out
	 *            视频帧数据
	 */
	public void callback(byte[] out, int width, int height) {
		// The static field is read once into a local, so a concurrent setCallback(null) cannot
		// clear it between the null check and the call.
		FFmpegInterface cb = mCallback;
		if (cb != null) {
			cb.showImage(out, width, height);
		} else {
			// With no listener installed, incoming frames stop decoding instead of being dropped
			// one by one.
			release();
		}
	}

	public static native int Pause(int m);

	public synchronized static int init(String url) {
		return DecodeInit(url);
	}

	public synchronized static void release() {
		DecodeRelease();
	}

	private native static int DecodeInit(String url);

	private native static int DecodeRelease();

	private native static int ChangeVideo(final String oldFile,
			final String newFile);
	
	
	public static native int StartSaveAvi(String filename);
	
	public static native int StopSaveAvi();

	public static void Change(Context context, String oldFile, String newFile) {
		// Runs on its own thread so the caller is not blocked; the native result code is
		// discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChangeVideo(oldFile, newFile);
			}
		}).start();
	}

	public static void setCallback(FFmpegInterface callback) {
		mCallback = callback;
	}
}
