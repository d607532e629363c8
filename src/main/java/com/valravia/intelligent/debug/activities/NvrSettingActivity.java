/*
 * Shows two settings rows and opens either the NVR list or the cloud camera configuration,
 * depending on which row is tapped. Both rows share one click handler, which tells them apart by
 * view id.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.debug.R;

/**
 * Camera settings, opened from the Setting tab's camera row: one row opens the NVR list, the other
 * the cloud cameras.
 */
public class NvrSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvr_setting);
        onBack();
        setTitleText(R.string.setting_camera_setting);
        findViewById(R.id.milesight_setting_layout).setOnClickListener(this);
        findViewById(R.id.hik_setting_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent serves both rows and only its target class differs; a click from any other
        // view opens nothing.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.milesight_setting_layout:
                it.setClass(mContext, NvrListActivity.class);
                startActivity(it);
                break;
            case R.id.hik_setting_layout:
                it.setClass(mContext, EzMonitorConfigActivity.class);
                startActivity(it);
                break;
            default:
                break;
        }
    }
}
