/*
 * Shows a Wi-Fi setup QR image that a server task produces from the SSID and password in the
 * launching intent. onCreate reads those two extras, wires the buttons and the retry layout, shows
 * a help picture dialog and then sends the first request. Tapping the retry layout calls doRequest
 * again, so the request can repeat any number of times. "Complete" moves on to
 * EzMonitorConfigActivity and closes this screen, while "last" only closes it.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.dialog.PopupPicDialog;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.EzQrcode;
import com.valravia.intelligent.debug.utils.AndroidUtil;

/**
 * 萤石二维码配置界面
 *
 */
public class EzMonitorQrPicActivity extends BaseActivity implements View.OnClickListener {

    // 底部上一步，完成按钮
    private Button last, complete;
    // 二维码
    private ImageView qrCode;
    // 异常情况显示点击重新获取二维码的布局元素
    private View layout_empty;
    // 帮助弹出框
    private PopupPicDialog mPopupPicDialog;

    private String ssid, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_monitor_qr_pic);
        onBack();
        setTitleText(R.string.setting_qr_wifi_config);

        // Both extras are read once; a missing extra stays null and is passed to every request as
        // is.
        ssid = getIntent().getStringExtra("SSID");
        password = getIntent().getStringExtra("PWD");

        layout_empty = findViewById(R.id.layout_empty);
        layout_empty.setOnClickListener(this);

        qrCode = (ImageView) findViewById(R.id.qr_code);

        last = (Button) findViewById(R.id.last);
        last.setOnClickListener(this);
        complete = (Button) findViewById(R.id.complete);
        complete.setOnClickListener(this);

        if (mPopupPicDialog == null) {
            mPopupPicDialog = new PopupPicDialog(mContext, R.drawable.monitor_popup_pic);
        }
        // The help picture is shown on each creation while the first QR request is still running.
        mPopupPicDialog.show();

        // This must come after the findViewById calls, because both callbacks write to qrCode and
        // layout_empty.
        doRequest();
    }

    @Override
    public void onClick(View v) {
        Intent it;
        switch (v.getId()) {
            case R.id.last:
                finish();
                break;
            case R.id.complete:
                it = new Intent(mContext, EzMonitorConfigActivity.class);
                startActivity(it);
                // Finishing after the start means Back from the config screen does not return to
                // this QR screen.
                finish();
                break;
            case R.id.layout_empty:
                // The retry layout is visible, and so tappable, only after a failed or empty
                // reply.
                doRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the QR image (task GET_EZ_QRCODE) for the given Wi-Fi credentials. After every reply exactly
     * one of the QR image and the retry layout is visible.
     */
    private void doRequest() {
        // GET_EZ_QRCODE: 获取萤石二维码请求
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_EZ_QRCODE,
                mContext, new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel object) {
                        // The cast assumes GET_EZ_QRCODE replies with an EzQrcode model.
                        EzQrcode bean = (EzQrcode) object;

                        // A reply with no QR string is treated like a failure but shows no toast:
                        // only the retry layout appears.
                        if (bean != null && !TextUtils.isEmpty(bean.getQrcoe())) {
                            // The QR string from the reply is turned into a bitmap by
                            // AndroidUtil.convertStringToBitmap.
                            qrCode.setImageBitmap(AndroidUtil.convertStringToBitmap(bean.getQrcoe()));
                            layout_empty.setVisibility(View.GONE);
                            qrCode.setVisibility(View.VISIBLE);
                        } else {
                            layout_empty.setVisibility(View.VISIBLE);
                            qrCode.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        if (model != null) {
                            // A model with an error code means the server answered; a null model
                            // means no answer, so a generic connection toast is shown.
                            AndroidUtil.showErrorToast(mContext, model.getCode());
                        } else {
                            AndroidUtil.showToast(mContext, R.string.server_connection_failure);
                        }
                        // 展示重新获取二维码布局
                        layout_empty.setVisibility(View.VISIBLE);
                        qrCode.setVisibility(View.GONE);
                    }
                }, ssid, password);
    }
}
