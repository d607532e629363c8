/*
 * Full-screen splash that shows one drawable, waits about one second on a background thread, then
 * opens ChooseLoginActivity and finishes itself.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;

@SuppressWarnings("all")
public class InitActivity extends BaseActivity {

    /** (non-Javadoc)
     * @see BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The fullscreen flags are set before super.onCreate and before any content view is set.
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // mContext is set to this activity so the background thread can cast it back to Activity
        // and finish it.
        mContext = this;
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundResource(R.drawable.star_page);
        setContentView(imageView);
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, the catch block runs instead, so the next
                    // screen never opens and the splash stays.
                    Thread.sleep(1000);
                    showActivity(ChooseLoginActivity.class);
                    ((Activity) mContext).finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
