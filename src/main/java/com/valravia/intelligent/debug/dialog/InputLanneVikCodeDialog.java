/*
 * Builds its layout in the ConfirmDialog style in the constructor. Without a listener both buttons
 * dismiss. With one, OK passes the dialog and the field's current text, Cancel passes only the
 * dialog, and closing is left to the listener.
 */
package com.valravia.intelligent.debug.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valravia.intelligent.debug.R;

/**
 * Asks for a camera's verification code with OK and Cancel; OK hands the listener the code as
 * typed.
 */
public class InputLanneVikCodeDialog extends Dialog implements View.OnClickListener {

    private EditText mCode;
    private View mOKBtn;
    private OnOpenMaintainModeDialogClickListener mListener;

    public InputLanneVikCodeDialog(Context context) {
        super(context, R.style.ConfirmDialog);
        setContentView(R.layout.dialog_input_ez_video_code);
        // The code field is the view with the dialog_password id in this layout.
        mCode = (EditText) findViewById(R.id.dialog_password);
        mOKBtn = findViewById(R.id.dialog_ok_btn);
        mOKBtn.setOnClickListener(this);
        findViewById(R.id.dialog_cancel_btn).setOnClickListener(this);
    }

    public void setListener(OnOpenMaintainModeDialogClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            dismiss();
        } else if (v == mOKBtn) {
            // The text is handed over untrimmed and may be empty, so any check of it is up to the
            // listener.
            mListener.onOKBtnClick(this, mCode.getText().toString());
        } else {
            mListener.onCancelBtnClick(this);
        }
    }

    public interface OnOpenMaintainModeDialogClickListener {
        void onOKBtnClick(Dialog dialog, String code);

        void onCancelBtnClick(Dialog dialog);
    }
}
