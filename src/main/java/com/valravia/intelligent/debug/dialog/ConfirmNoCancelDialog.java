/*
 * Builds its layout in the constructor and turns off cancelling, so neither the back key nor an
 * outside tap closes it and the confirm button is the only way out. The title can be set before
 * show.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * A notice with one confirm button; the listener gets the dialog when it is pressed.
 */
public class ConfirmNoCancelDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private OnConfirmNoCancelDialogClickListener mListener;

    public ConfirmNoCancelDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm_no_cancel);
        setCancelable(false);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setListener(OnConfirmNoCancelDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener the button dismisses. With a listener, the dialog stays open until the
        // listener dismisses it, which it must do or the dialog cannot be left.
        if (mListener == null) {
            dismiss();
        } else {
            mListener.onConfirmBtnClick(this);
        }
    }

    public interface OnConfirmNoCancelDialogClickListener {
        void onConfirmBtnClick(Dialog dialog);
    }
}
