/*
 * Collects a Wi-Fi SSID and password for QR configuration and, once both are non-empty, opens
 * EzMonitorQrPicActivity with them as the "SSID" and "PWD" extras.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.AndroidUtil;

/**
 * 萤石摄像头 二维码配置
 */
public class EzMonitorQrConfigActivity extends BaseActivity implements
		View.OnClickListener {
	private Button next;
	private EditText ssid, pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ez_monitor_qr_config);
		onBack();
		setTitleText(R.string.setting_qr_wifi_config);

		ssid = (EditText) findViewById(R.id.tvSSID);
		pwd = (EditText) findViewById(R.id.edtPassword);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// The SSID is checked first, so each click shows at most one toast. TextUtils.isEmpty
			// only rejects length zero, so input made only of spaces passes.
			if (TextUtils.isEmpty(ssid.getText().toString())) {
				AndroidUtil.showToast(mContext,
						R.string.ez_monitor_qr_config_tip_1);
			} else if (TextUtils.isEmpty(pwd.getText().toString())) {
				AndroidUtil.showToast(mContext,
						R.string.ez_monitor_qr_config_tip_2);
			} else {
				Intent it = new Intent(mContext, EzMonitorQrPicActivity.class);
				it.putExtra("SSID", ssid.getText().toString());
				it.putExtra("PWD", pwd.getText().toString());
				startActivity(it);
			}

			break;
		default:
			break;
		}
	}

}
