package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.widget.CustomVerticalSeekBar;

/**
 * A vertical volume bar (0-100). It opens at pro; the listener hears the drag, and the screens
 * send the volume when it ends.
 */
public class ChangeVolumeDialog extends Dialog {

    /**
     * The volume the bar shows when the dialog opens; set it before show().
     */
    public int pro;
    private CustomVerticalSeekBar mSeekBar;
    private OnVerticalSeekBarChangeListener mListener;

    public ChangeVolumeDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_volume_dialog);
        setCanceledOnTouchOutside(true);
        mSeekBar = (CustomVerticalSeekBar) findViewById(R.id.vol_sb);
        mSeekBar.setProgress(pro);
        mSeekBar.setOnSeekBarChangeListener(mListener);
    }

    public void setOnSeekBarChangeListener(OnVerticalSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Places the dialog x, y pixels from the top right of the screen.
     */
    public void setLoaction(int x, int y) {
        Window window = getWindow();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = x;
        lp.y = y;
        window.setAttributes(lp);
    }

    /**
     * Hears the volume bar: start and end of a drag, and each change.
     */
    public interface OnVerticalSeekBarChangeListener extends CustomVerticalSeekBar.OnSeekBarChangeListener {
    }
}
