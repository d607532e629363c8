/*
 * Builds a non-cancelable dialog in the loading_dialog style. At construction it sets its text
 * from a string resource id and starts the spinner image's animation, so the caller only shows and
 * dismisses it.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * A modal spinner with a line of text, shown while a request runs.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context, int textId) {
        super(context, R.style.loading_dialog);
        setContentView(R.layout.dialog_loading);
        // The back key does not close it, so the caller must dismiss it when the request ends.
        setCancelable(false);
        ((TextView) findViewById(R.id.loading_text)).setText(textId);
        ((ImageView) findViewById(R.id.loading_img))
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.anim_loading_dialog));
    }
}
