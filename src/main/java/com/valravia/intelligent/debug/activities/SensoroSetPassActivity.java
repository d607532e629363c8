/*
 * Lets the user enter a new password twice and returns it to the calling activity. onCreate builds
 * the screen and closes it when no beacon came in the "info" extra. Tapping the title's right
 * button runs check(), and only if that passes is the trimmed password sent back under the
 * "string" extra with RESULT_OK.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.sensoro.beacon.kit.Beacon;

/**
 * 设置密码
 */
public class SensoroSetPassActivity extends BaseActivity implements View.OnClickListener {

    private EditText mSensoroPass;
    private EditText mSensoroPassConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_set_pass);
        onBack();
        showTitleRightButton(this);
        mSensoroPass = (EditText) findViewById(R.id.sensoro_pass);
        mSensoroPassConfirm = (EditText) findViewById(R.id.sensoro_pass_confirm);
        setTitleText(R.string.sensor_set_password);

        // The beacon is read only to require that it is present; none of its values are used here.
        Beacon beacon = getIntent().getParcelableExtra("info");
        if (beacon == null) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                if (check()) {
                    Intent it = new Intent();
                    it.putExtra("string", mSensoroPass.getText().toString().trim());
                    setResult(Activity.RESULT_OK, it);
                    finish();
                }
                break;
        }
    }

    private boolean check() {
        boolean result = true;
        // Trimming happens before the length test, so "abc  " counts as 3 characters and is
        // rejected.
        if (mSensoroPass.getText().toString().trim().length() < 4) {// 4个字符
            AndroidUtil.showToast(mContext, R.string.sensor_setting_pass_error_length);
            result = false;
        } else if (!mSensoroPass.getText().toString().trim().equals(mSensoroPassConfirm.getText().toString().trim())) {
            AndroidUtil.showToast(mContext, R.string.sensor_setting_pass_error_confirm);
            result = false;
        }

        return result;
    }

}
