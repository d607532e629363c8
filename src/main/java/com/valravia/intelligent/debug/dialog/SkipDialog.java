/*
 * Builds its layout in the ConfirmDialog style in the constructor, and the three buttons share one
 * onClick. With no listener any button dismisses. With a listener, the press goes to the matching
 * callback and the dialog stays open for the listener to dismiss.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * A question with Yes, No and Skip; the listener gets the dialog on each button.
 */
public class SkipDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private OnSkipDialogClickListener mListener;

    public SkipDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        setContentView(R.layout.activity_skip_dialog);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        findViewById(R.id.dialog_ok_btn).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
        findViewById(R.id.dialog_skip_btn).setOnClickListener(this);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setListener(OnSkipDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            dismiss();
        } else if (v.getId() == R.id.dialog_ok_btn) {
            mListener.onOKBtnClick(this);
        } else if (v.getId() == R.id.dialog_cancel_btn) {
            mListener.onCancelBtnClick(this);
        } else {
            mListener.onSkipBtnClick(this);
        }
    }

    public interface OnSkipDialogClickListener {
        void onOKBtnClick(Dialog dialog);

        void onCancelBtnClick(Dialog dialog);

        void onSkipBtnClick(Dialog dialog);
    }
}
