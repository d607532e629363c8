/*
 * A bottom-anchored, screen-wide dialog in which each key view sends one command string for the
 * given device through ICSControl.ctrlDevice. KEY_IDS and KEY_COMMANDS are parallel arrays.
 * onCreate registers the dialog as click listener on every id, and onClick finds the clicked id's
 * index and sends the command at that same index.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.ScreenUtil;

/**
 * The set-top box's further keys, in a full-width dialog at the bottom: digits, channel and
 * volume up and down, and mute. Each key sends its command for the device.
 */
public class VideoHuashuSeniroDialog extends Dialog implements View.OnClickListener {
    /**
     * Must keep the same length and order as KEY_COMMANDS, since entry i here sends entry i there.
     * For example, index 10, the channel-up button, sends "chup".
     */
    private static final int[] KEY_IDS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3,
            R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9,
            R.id.video_ch_up_btn, R.id.video_ch_down_btn, R.id.video_vol_up_btn,
            R.id.video_vol_down_btn, R.id.video_mute_btn};
    private static final String[] KEY_COMMANDS = {"num0", "num1", "num2", "num3", "num4", "num5",
            "num6", "num7", "num8", "num9", "chup", "chdown", "volup", "voldown", "mute"};

    private Context mContext;
    private Device mDevice;

    public VideoHuashuSeniroDialog(Context context, int theme, Device device) {
        super(context, theme);
        mContext = context;
        mDevice = device;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so it sits between super.onCreate
        // and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_video_huashu_senior);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_enter_exit);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Width is set to the screen width so the panel spans it edge to edge, and setAttributes
        // applies it.
        params.width = ScreenUtil.getScreenWidth();
        window.setAttributes(params);
        // A transparent color 0 background replaces the default window frame, so only the layout's
        // own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

        for (int id : KEY_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Linear search over the fifteen keys. Returning on the first match sends one command per
        // click, and an id not in KEY_IDS sends nothing.
        for (int i = 0; i < KEY_IDS.length; i++) {
            if (KEY_IDS[i] == v.getId()) {
                ICSControl.ctrlDevice(mContext, mDevice.getDeviceId(), KEY_COMMANDS[i]);
                return;
            }
        }
    }
}
