/*
 * Draws a bitmap onto this view's surface. showBitmap stores the bitmap and posts a Runnable to a
 * Handler, and the Runnable locks the surface's canvas, draws the bitmap and then the movie (if
 * one is set) at the top-left, and posts the frame. surfaceCreated and surfaceDestroyed switch a
 * flag that the Runnable checks first, so a frame is only drawn while the surface exists.
 */
package com.valravia.intelligent.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.InputStream;

/**
 * 在 Surface 上绘制位图
 */
public class MediaPlayerSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private String path;
    private SurfaceHolder holder;
    private Movie movie;
    private InputStream is;
    private long start;
    private boolean isOnCreated;
    private Context context;
    /**
     * Built during construction, so the Handler is bound to the looper of the thread that creates
     * the view, and the draw Runnable runs on that thread.
     */
    private Handler handler = new Handler();
    private Bitmap mBitmap;
    private Canvas canvas;

    public MediaPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        holder = getHolder();
        // Without this registration surfaceCreated never sets the flag and the Runnable never
        // draws.
        holder.addCallback(this);

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isOnCreated = true;
    }

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            if (isOnCreated == true) {
                // lockCanvas can return null when the surface is not ready, and
                // unlockCanvasAndPost is only called after a successful lock.
                canvas = holder.lockCanvas();
                if (null != canvas) {
                    if (mBitmap != null) {
                        // Drawn unscaled at the origin, then covered by the movie frame if there
                        // is one.
                        canvas.drawBitmap(mBitmap, 0, 0, new Paint());
                    }
                    if (movie != null) {
                        movie.draw(canvas, 0, 0);
                    }
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    };

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isOnCreated = false;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Drawing happens later on the handler's thread; if the surface is not yet created when
        // the Runnable runs, this bitmap is not shown until another showBitmap call.
        handler.post(run);
    }
}
