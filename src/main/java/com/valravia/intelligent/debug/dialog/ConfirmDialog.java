/*
 * A question dialog whose layout is set in the constructor, so the title and OK-text setters can
 * be called before show. Both buttons route to onClick. With no listener either button only
 * dismisses; otherwise the press is passed on and the dialog stays open until the listener
 * dismisses it.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * A question with OK and Cancel; the listener gets the dialog on either button.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mOKBtn;
    private OnConfirmDialogClickListener mListener;

    /**
     * Falls back to the ConfirmDialog style when no theme is given.
     */
    public ConfirmDialog(Context context) {
        this(context, R.style.ConfirmDialog);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mOKBtn = (TextView) findViewById(R.id.dialog_ok_btn);
        mOKBtn.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setOKBtnText(int resId) {
        mOKBtn.setText(resId);
    }

    public void setListener(OnConfirmDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons only close the dialog. With a listener, closing is left
        // to it.
        if (mListener == null) {
            dismiss();
        } else if (v == mOKBtn) {
            mListener.onOKBtnClick(this);
        } else {
            mListener.onCancelBtnClick(this);
        }
    }

    public interface OnConfirmDialogClickListener {
        void onOKBtnClick(Dialog dialog);

        void onCancelBtnClick(Dialog dialog);
    }
}
