/*
 * Builds a dialog in the ConfirmDialog style that shows the given drawable resource and dismisses
 * itself from its close view; no listener is involved.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;

/**
 * Shows a help picture until its close button is pressed.
 */
public class PopupPicDialog extends Dialog {

    public PopupPicDialog(Context context, int picResId) {
        super(context, R.style.ConfirmDialog);
        setContentView(R.layout.activity_popup_pic_dialog);
        ((ImageView) findViewById(R.id.pic_dialog)).setImageResource(picResId);
        // The back key also closes it, since cancelable is left at its default.
        findViewById(R.id.popup_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
