/*
 * Plays a video stream by passing a path to FFmpegUtils on a background thread and drawing the
 * decoded frames onto a SurfaceView, with a loading overlay until the first frame. Frames arrive
 * through showImage, which stores them in the shared bitmap field and posts run to draw it scaled
 * to the view. play moves playStatus from STOP to LOADING, and the first frame moves it to
 * PLAYING. stop, a failed init or a destroyed surface return it to STOP, after which the next
 * frame releases FFmpegUtils. The current frame can be saved as a JPEG, and AVI recording is
 * switched on and off through FFmpegUtils.
 */
package com.valravia.intelligent.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.DateFormatUtil;
import com.valravia.intelligent.ffmpeg.FFmpegUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint({"HandlerLeak" })
/**
 * 视频播放控件
 */
public class VideoPlayerView extends FrameLayout implements
	SurfaceHolder.Callback, FFmpegUtils.FFmpegInterface{
	/**发送错误消息：解析网络视频流失败*/
	private static final int CANNOT_LOADING = 1;

	// showImage draws frames only in PLAYING or LOADING, so in PAUSE incoming frames are dropped.
	public enum PlayStatus {
		PLAYING, PAUSE, LOADING, STOP;
	}
	
	private SurfaceHolder holder;
	private Canvas canvas;
	private Bitmap bitmap;
	//保存和播放的图片参数
	private SurfaceView surfaceView;
	private Context mContext;
	private int viewWidth;
	private int viewHeight;
	
	private View loadingView;
	
	// Set and cleared by the surface callbacks; run draws a frame only while this is true.
	private boolean surfaceCreated;
	/**
	 * 播放状态
	 */
	private PlayStatus playStatus = PlayStatus.STOP;
	
	// A Handler built without a looper uses the looper of the constructing thread, so run and the
	// error messages both execute on that thread.
	private Handler handler = new Handler();
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			// lockCanvas returns null when the surface cannot be drawn on; the frame is then
			// skipped and nothing needs unlocking.
			canvas = holder.lockCanvas();
			if(canvas != null){
				if(surfaceCreated && bitmap != null){
					hiddenLoading();
					Matrix matrix = new Matrix();
					float width = bitmap.getWidth();
					float height = bitmap.getHeight();

					// Width and height are scaled separately to fill the view, so the aspect ratio
					// is not kept: a 640 x 480 frame in a 1280 x 720 view gets 2.0 and 1.5.
					float scaleX = viewWidth / width;
					float scaleY = viewHeight / height;
					matrix.setScale(scaleX, scaleY);

					canvas.drawBitmap(bitmap, matrix, new Paint());
				}
				holder.unlockCanvasAndPost(canvas);
			}
		}
	};
	private Activity mActivity;
	private ImageView loadingImg;
	
	private boolean recording;
	private String savePath;
	private String path;
	private Handler handlerErrMsg = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CANNOT_LOADING:
				// A failed init puts the status back to STOP, so a later play goes straight to
				// LOADING without calling stop.
				playStatus = PlayStatus.STOP;
				AndroidUtil.showToast(mContext, R.string.video_player_loading_err);
				hiddenLoading();
				break;
			}
		}
	};

	public VideoPlayerView(Context context) {
		this(context,null);
	}
	
	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = inflate(getContext(), R.layout.view_video_player, null);
		surfaceView = (SurfaceView) view.findViewById(R.id.video_player_surface_view);
		loadingView = view.findViewById(R.id.video_player_loading_view);
		loadingImg = (ImageView) view.findViewById(R.id.video_player_loading_img);
		holder = surfaceView.getHolder();
		// Registering the callback lets the surface flag and the cached view size follow the
		// surface's lifetime.
		holder.addCallback(this);
		addView(view);
		
		// The spinner animation starts once here; showing or hiding the overlay controls whether
		// it is seen.
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_loading_dialog);
		loadingImg.startAnimation(hyperspaceJumpAnimation);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceCreated = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The view's own size, not the width and height passed in, is cached for scaling frames.
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
		// Losing the surface ends playback, so frames that arrive afterwards trigger the release
		// in showImage.
		stop();
	}
	

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// The draw is posted rather than done here, so it happens on the handler's thread
		// whichever thread calls this.
		handler.post(run);
	}
	
	public boolean isRecording() {
		return recording;
	}
	
	public String getPath() {
		return path;
	}
	
	public String getSavePath() {
		return savePath;
	}
	
	public PlayStatus getPlayStatus() {
		return playStatus;
	}
	
	/**
	 * 展示加载框
	 */
	public void showLoading() {
		if(loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏加载框
	 */
	public void hiddenLoading() {
		if(loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 判断是否正在加载
	 * @return
	 */
	public boolean isLoading() {
		return loadingView.getVisibility() == View.VISIBLE ? true : false;
	}
	
	/**
	 * 播放url
	 * @param activity
	 * @param path
	 */
	public void play(Activity activity, final String path) {
		this.mActivity = activity;
		// A missing or finishing activity ends the call before any state changes.
		if(mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if(playStatus != PlayStatus.STOP) {
			stop();
		}
		playStatus = PlayStatus.LOADING;
		showLoading();
		// With an empty path the loading view stays shown and the status stays LOADING, but no
		// decode thread starts.
		if(TextUtils.isEmpty(path)){
			return;
		}
		this.path = path;
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The callback is registered before init so decoded frames reach showImage; a
				// non-zero init result is treated as failure and reported through the error
				// handler.
				FFmpegUtils.setCallback(VideoPlayerView.this);
				int result = FFmpegUtils.init(VideoPlayerView.this.path);
				if(result != 0) {
					Message msg = new Message();
					msg.what = CANNOT_LOADING;
					handlerErrMsg.sendMessage(msg);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 停止播放
	 */
	public void stop() {
		if(playStatus != PlayStatus.STOP) {
			playStatus = PlayStatus.STOP;
			// Only the status and callback change here; the FFmpeg release happens in showImage
			// when a frame arrives while the status is STOP.
			FFmpegUtils.setCallback(null);
		}
	}
	
	/**
	 * 保存当前帧为图片
	 * @return 保存路径
	 */
	public String savePhoto() {
		String filepath = "";
		// The empty string is returned when no frame has been decoded yet, when the bitmap is null
		// or when writing fails.
		if(playStatus == PlayStatus.STOP || playStatus == PlayStatus.LOADING) {
			return filepath;
		}
		// The file is named after the current time, and an existing file with that name is deleted
		// and replaced.
		File f = new File(Constant.getPath(Constant.Path.DEFAULT_DATE_IMAGE),
				"/" + DateFormatUtil.getCurrentTimeString4VIDEO() + ".jpg");
		if (f.exists()) {
			f.delete();
		}
		try {
			if(bitmap != null){
				FileOutputStream out;
				out = new FileOutputStream(f);
				try {
					// Writes the most recent decoded frame as a JPEG at quality 90; the finally
					// block closes the stream even if compressing or flushing throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.flush();
				} finally {
					out.close();
				}
				filepath = f.getCanonicalPath();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return filepath;
		
	}
	
	/**
	 * 开始录制视频
	 */
	public boolean startSaveVideo() {
		boolean success = false;
		// savePath is set before the status check, so getSavePath returns the new name even when
		// recording does not start.
		savePath = Constant.getPath(Constant.Path.DEFAULT_DATE_VIDEO) + "/"
					+ DateFormatUtil.getCurrentTimeString4VIDEO() + ".avi";
		if(playStatus == PlayStatus.PLAYING && bitmap != null){
			FFmpegUtils.StartSaveAvi(savePath);
			recording = true;
			success = true;
		}
		return success;
	}
	
	/**
	 * 结束录制，返回当前视频的保存路径
	 * @return
	 */
	public String stopSaveVideo() {
		String savedPath = "";
		// Returns an empty string when no recording was started; otherwise it returns the path
		// chosen in startSaveVideo.
		if(recording) {
			FFmpegUtils.StopSaveAvi();
			recording = false;
			savedPath = savePath;
		}
		return savedPath;
	}

	@Override
	public void showImage(byte[] out, int width, int height) {
		// Once playback has stopped or the activity is gone, the frame is dropped and the callback
		// is cleared and FFmpeg released on a new thread.
		if(playStatus == PlayStatus.STOP 
			|| mActivity == null || mActivity.isFinishing()) {
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					FFmpegUtils.setCallback(null);
					FFmpegUtils.release();
				}
			});
			thread.start();
			return;
		}
		if(playStatus != PlayStatus.PLAYING 
			&& playStatus != PlayStatus.LOADING) {
			return;
		}
		// The first frame after play ends the LOADING state; the loading overlay is hidden when
		// run draws it.
		if(playStatus == PlayStatus.LOADING) {
			playStatus = PlayStatus.PLAYING;
		}
		
		// RGB_565 uses two bytes per pixel, so out has to hold width * height * 2 bytes, for
		// example 614400 bytes for a 640 x 480 frame.
		bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);
		// Each frame gets a new bitmap that replaces the shared field read by run, savePhoto and
		// startSaveVideo.
		ByteBuffer buf = ByteBuffer.wrap(out);
		bitmap.copyPixelsFromBuffer(buf);
		buf.clear();
		handler.post(run);
	}

}
