/*
 * Asks the user to restart the camera; its one button opens EzMonitorQrConfigActivity.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.valravia.intelligent.debug.R;

/**
 * 点击重启萤石摄像头
 *
 */
public class EzRestartDeviceActivity extends BaseActivity implements View.OnClickListener {

    private Button resetSucceed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_restart_device);
        onBack();
        setTitleText(R.string.setting_restart_device);

        resetSucceed = (Button) findViewById(R.id.device_succeed);
        resetSucceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        Intent it;
        switch (v.getId()) {
            case R.id.device_succeed:
                it = new Intent(mContext, EzMonitorQrConfigActivity.class);
                startActivity(it);
                // Unlike the QR screen's "complete" step, this screen stays open, so Back from the
                // QR config step returns here.
                break;
        }
    }
}
