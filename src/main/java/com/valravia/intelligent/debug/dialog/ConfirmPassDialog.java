/*
 * Builds its layout in the constructor, so setTitleText works before show. Both buttons go through
 * onClick. Without a listener either one dismisses. With a listener, OK and Cancel are passed on
 * and the dialog stays open, so the listener can read getPassword first and then dismiss.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;

/**
 * Asks for a password with OK and Cancel; the listener gets the dialog on either button and reads
 * the entered password through getPassword().
 */
public class ConfirmPassDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private EditText mPassword;
    private View mOKBtn;
    private OnConfirmPassDialogClickListener mListener;

    public ConfirmPassDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_confirm_pass);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mPassword = (EditText) findViewById(R.id.dialog_password);
        mOKBtn = findViewById(R.id.dialog_ok_btn);
        mOKBtn.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    /**
     * Reads the field as it stands when called, so the listener should call it from onOKBtnClick
     * before dismissing.
     */
    public String getPassword() {
        return mPassword.getText().toString();
    }

    public void setListener(OnConfirmPassDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            dismiss();
        } else if (v == mOKBtn) {
            mListener.onOKBtnClick(this);
        } else {
            mListener.onCancelBtnClick(this);
        }
    }

    public interface OnConfirmPassDialogClickListener {
        void onOKBtnClick(Dialog dialog);

        void onCancelBtnClick(Dialog dialog);
    }
}
