/*
 * Shows and edits the settings of one beacon passed in through the Intent. On start it opens a
 * SensoroBeaconConnection and waits for onConnectedState, then fills rows for area, transmit
 * power, advertising interval, password state and sensor sampling intervals. Tapping a row either
 * opens a picker activity, whose result onActivityResult writes to the beacon (or, for the area,
 * sends to the server), or opens a confirm dialog whose OK button issues a beacon command. Beacon
 * callbacks store the latest Beacon, BaseSettings and SensorSettings in shared fields and post
 * runnables to mHandle for UI work. For a password-protected beacon, write permission must be
 * granted before those fields are set and updateUi can run.
 */
package com.valravia.intelligent.debug.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.SensoroDB;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.dialog.ConfirmDialog.OnConfirmDialogClickListener;
import com.valravia.intelligent.debug.dialog.ConfirmNoCancelDialog;
import com.valravia.intelligent.debug.dialog.ConfirmNoCancelDialog.OnConfirmNoCancelDialogClickListener;
import com.valravia.intelligent.debug.dialog.ConfirmPassDialog;
import com.valravia.intelligent.debug.dialog.ConfirmPassDialog.OnConfirmPassDialogClickListener;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Sensoro.SensoroInfo;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.SensoroUtil;
import com.sensoro.beacon.kit.BaseSettings;
import com.sensoro.beacon.kit.BaseSettings.AdvertisingInterval;
import com.sensoro.beacon.kit.BaseSettings.TransmitPower;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.Beacon.MovingState;
import com.sensoro.beacon.kit.SensorSettings;
import com.sensoro.beacon.kit.SensoroBeaconConnection;
import com.sensoro.beacon.kit.SensoroBeaconConnection.BeaconConnectionCallback;
import com.sensoro.beacon.kit.SensoroBeaconConnection.SensoroException;

/**
 * Beacon设置页面
 */
public class SensoroSettingActivity extends BaseActivity implements OnClickListener,
        BeaconConnectionCallback, OnConfirmPassDialogClickListener, OnConfirmDialogClickListener,
        OnConfirmNoCancelDialogClickListener {

    /**
     * Log tag for this page. onDestroy logs under its own literal tag instead of this one.
     */
    private String tag = SensoroSettingActivity.class.getSimpleName();

    /**
     * Request codes passed to showActivity. Each picker result is routed back to its case in
     * onActivityResult by this number, so the six values must stay distinct.
     */
    private static final int REQUEST_CODE_CHANGE_AREA = 1;
    private static final int REQUEST_CODE_CHANGE_POWER = 2;
    private static final int REQUEST_CODE_CHANGE_INTERVAL = 3;
    private static final int REQUEST_CODE_CHANGE_PASS = 4;
    private static final int REQUEST_CODE_CHANGE_TEMP_INTERVAL = 5;
    private static final int REQUEST_CODE_CHANGE_RAY_INTERVAL = 6;

    /**
     * Connection to the beacon, created in connectBeacon. It is set back to null in onDestroy, and
     * onConnectedState uses that null to ignore reports that arrive after the page let the
     * connection go.
     */
    private SensoroBeaconConnection mSBC;

    /**
     * Clickable setting rows. Every one of them is routed to onClick, and the two password rows
     * and the light interval row also have their visibility switched in updateUi.
     */
    private LinearLayout areaLayout;
    private LinearLayout broadcastPowerLayout;
    private LinearLayout broadcastIntervalLayout;
    private LinearLayout preventTamperPassStatusLayout;
    private LinearLayout preventTamperPassLayout;
    private LinearLayout sensorTemperatureIntervalLayout;
    private LinearLayout sensorRayIntervalLayout;
    private LinearLayout factoryResetLayout;

    /**
     * Value labels inside the rows, written only by updateUi.
     */
    private TextView areaTv;
    private TextView broadcastPowerTv;
    private TextView broadcastIntervalTv;
    private TextView preventTamperPassStatusTv;
    private TextView sensorTemperatureIntervalTv;
    private TextView sensorRayIntervalTv;

    /**
     * Handler bound to the main thread, since onCreate creates it there. It is the single place
     * connection callbacks post to, and onDestroy clears all of its pending posts.
     */
    private Handler mHandle;

    private ProgressDialog mLoadingDialog;
    private ConfirmDialog mResetToFactorydialog;

    /**
     * Settings read from the connected beacon. The picker results in onActivityResult change these
     * objects in place and then write the whole object back, so they also hold edits the beacon
     * has not yet confirmed.
     */
    private BaseSettings mBaseSettings;
    private SensorSettings mSensorSettings;

    /**
     * Beacon as it arrived in the Intent. It is used to open the connection and is handed on to
     * child pages, while the live state reported by the connection is kept in mTargetBeacon.
     */
    private Beacon mBeacon;

    /**
     * Dialog references that onOKBtnClick and onCancelBtnClick compare by identity, to tell which
     * dialog a shared callback came from.
     */
    private ConfirmDialog mDisablePassDialog;
    private ConfirmPassDialog mConfirmPassDialog;

    /**
     * Posted whenever the fields from a callback, or locally edited settings, should be shown on
     * screen.
     */
    private Runnable mRunnalbe;

    /**
     * Asks for the beacon password. Its OK button leads to requireWritePermission, and its cancel
     * button leaves the page.
     */
    private Runnable mConfirmPassRun;

    /**
     * Shows a dialog with only a confirm button. That button ends in onConfirmBtnClick, which
     * closes the page.
     */
    private Runnable mLostConnRun;

    /**
     * Shows the toast chosen by mToastTyep. The type is read when the runnable runs, not when it
     * is posted, and is then reset to 0 so a repeated run shows nothing.
     */
    private Runnable mToastRun;

    /**
     * Toast selector for mToastRun: 1 wrong password, 2 and 3 password disable ok or failed, 4 and
     * 5 factory reset ok or failed, 6 and 7 password set ok or failed, 8 and 9 setting write ok or
     * failed, 0 none.
     */
    private int mToastTyep;

    /**
     * Beacon object from the latest successful callback. updateUi reads its serial number, model
     * name and password flag, so this field must be set before updateUi runs.
     */
    private Beacon mTargetBeacon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initHandle must come before connectBeacon, because connectBeacon sends a message to
        // mHandle. initView must come before any updateUi, whose labels it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_setting);
        onBack();
        setTitleText(R.string.setting_location_setting);
        initHandle();
        initView();
        initData();
        connectBeacon();
    }

    @SuppressLint("HandlerLeak")
    private void initHandle() {
        // Message 1 shows the loading dialog and message 2 dismisses it. Both are sent with
        // dispatchMessage, so they run at once on the sender's thread rather than through the
        // queue.
        mHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // A new ProgressDialog is created on each message 1, and message 2 only
                        // dismisses whichever one was created last.
                        mLoadingDialog = new ProgressDialog(mContext);
                        mLoadingDialog.setTitle("正在连接定位设备，请稍后...");
                        mLoadingDialog.show();
                        break;
                    case 2:
                        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }

        };

        mRunnalbe = new Runnable() {

            @Override
            public void run() {
                // Redraws every row from the current shared fields. See the precondition on
                // mTargetBeacon.
                updateUi();
            }
        };

        mConfirmPassRun = new Runnable() {

            @Override
            public void run() {
                mConfirmPassDialog = new ConfirmPassDialog(mContext, R.style.ConfirmDialog);
                mConfirmPassDialog.setTitleText("该设备受密码保护，请输入密码后进行设置。");
                mConfirmPassDialog.setListener(SensoroSettingActivity.this);
                mConfirmPassDialog.show();
            }
        };

        mLostConnRun = new Runnable() {

            @Override
            public void run() {
                ConfirmNoCancelDialog dialog = new ConfirmNoCancelDialog(mContext,
                        R.style.ConfirmDialog);
                dialog.setTitleText("定位设备失去连接，请重新连接。");
                dialog.setListener(SensoroSettingActivity.this);
                dialog.show();

            }
        };

        mToastRun = new Runnable() {

            @Override
            public void run() {
                // Unknown types, including 0, fall through to default and show no toast.
                switch (mToastTyep) {
                    case 1:
                        AndroidUtil.showToast(mContext, "密码输入错误，请重新输入！");
                        break;
                    case 2:
                        AndroidUtil.showToast(mContext, "禁用密码成功。");
                        break;
                    case 3:
                        AndroidUtil.showToast(mContext, "禁用密码发生错误！");
                        break;
                    case 4:
                        AndroidUtil.showToast(mContext, "恢复出厂设置成功。");
                        break;
                    case 5:
                        AndroidUtil.showToast(mContext, "恢复出厂设置发生错误！");
                        break;
                    case 6:
                        AndroidUtil.showToast(mContext, "设置密码成功。");
                        break;
                    case 7:
                        AndroidUtil.showToast(mContext, "设置密码失败，请重新设置！");
                        break;
                    case 8:
                        AndroidUtil.showToast(mContext, "设置成功。");
                        break;
                    case 9:
                        AndroidUtil.showToast(mContext, "设置失败，请重新设置！");
                        break;

                    default:
                        break;
                }
                // Clearing the type means a stale value cannot pick a toast for a later post that
                // forgot to set one.
                mToastTyep = 0;
            }
        };
    }

    /**
     * 初始化View组件
     */
    private void initView() {
        areaLayout = (LinearLayout) findViewById(R.id.area_layout);
        broadcastPowerLayout = (LinearLayout) findViewById(R.id.broadcast_power_layout);
        broadcastIntervalLayout = (LinearLayout) findViewById(R.id.broadcast_interval_layout);
        preventTamperPassStatusLayout = (LinearLayout) findViewById(R.id.prevent_tamper_pass_status_layout);
        preventTamperPassLayout = (LinearLayout) findViewById(R.id.prevent_tamper_pass_layout);
        sensorTemperatureIntervalLayout = (LinearLayout) findViewById(R.id.sensor_temperature_interval_layout);
        sensorRayIntervalLayout = (LinearLayout) findViewById(R.id.sensor_ray_interval_layout);
        factoryResetLayout = (LinearLayout) findViewById(R.id.factory_reset_layout);
        areaTv = (TextView) findViewById(R.id.area_tv);
        broadcastPowerTv = (TextView) findViewById(R.id.broadcast_power_tv);
        broadcastIntervalTv = (TextView) findViewById(R.id.broadcast_interval_tv);
        preventTamperPassStatusTv = (TextView) findViewById(R.id.prevent_tamper_pass_status_tv);
        sensorTemperatureIntervalTv = (TextView) findViewById(R.id.sensor_temperature_interval_tv);
        sensorRayIntervalTv = (TextView) findViewById(R.id.sensor_ray_interval_tv);
        // All rows share this activity as their listener, and onClick tells them apart by view id.
        areaLayout.setOnClickListener(this);
        broadcastPowerLayout.setOnClickListener(this);
        broadcastIntervalLayout.setOnClickListener(this);
        preventTamperPassStatusLayout.setOnClickListener(this);
        preventTamperPassLayout.setOnClickListener(this);
        sensorTemperatureIntervalLayout.setOnClickListener(this);
        sensorRayIntervalLayout.setOnClickListener(this);
        factoryResetLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The beacon must arrive under the "info" key. Without it the page logs an error and asks
        // to finish.
        mBeacon = getIntent().getParcelableExtra("info");
        if (mBeacon == null) {
            Log.e(tag, "Beacon null Exception!");
            finish();
        }
    }

    private void connectBeacon() {
        try {
            Message msg = new Message();
            msg.what = 1;
            // Shows the loading dialog straight away, before the connection is created, so the
            // user sees the wait from the start.
            mHandle.dispatchMessage(msg);
            // connect reports its progress through onConnectedState on this activity. A
            // SensoroException from creating the connection or from connecting logs and closes the
            // page.
            mSBC = new SensoroBeaconConnection(mContext, mBeacon, this);
            mSBC.connect();
        } catch (SensoroException e) {
            Log.e(tag, "SensoroBeaconConnection Exception!");
            finish();
        }
    }

    private void updateUi() {
        // Looks up the local record for this beacon by the last mainframe code and the serial
        // number. Each DB helper is disposed right after its single query.
        SensoroDB sdb = new SensoroDB();
        SensoroInfo sensoro = sdb.getSensoro(ConnMfManager.getLastMainframeCode(),
                mTargetBeacon.getSerialNumber());
        sdb.dispose();
        String areaName = "";
        // Without a local record the area stays empty. Otherwise its name comes from the area
        // table, looked up by the record's area id.
        if (sensoro != null) {
            AreaDB adb = new AreaDB();
            Area area = adb.getAreaById(ConnMfManager.getLastMainframeCode(), sensoro.getAreaId());
            adb.dispose();
            areaName = area.getAreaName();
        }
        // An empty or missing area name is shown as "未设置".
        if (TextUtils.isEmpty(areaName)) {
            areaTv.setText("未设置");
        } else {
            areaTv.setText(areaName);
        }
        // SensoroUtil turns the enum values into display text. Power also takes the hardware model
        // name, so the text can depend on the model.
        broadcastPowerTv.setText(SensoroUtil.getTransmitPower(mContext,
                mBaseSettings.getTransmitPower(), mTargetBeacon.getHardwareModelName()));
        broadcastIntervalTv.setText(SensoroUtil.getAdvertisingInterval(mContext,
                mBaseSettings.getAdvertisingInterval()));

        // The row that changes the password is only visible while password protection is on. When
        // protection is off, the status row itself leads to setting a password.
        if (mTargetBeacon.isPasswordEnabled()) {
            preventTamperPassStatusTv.setText(R.string.sensor_setting_status_open);
            preventTamperPassLayout.setVisibility(View.VISIBLE);
        } else {
            preventTamperPassStatusTv.setText(R.string.sensor_setting_status_close);
            preventTamperPassLayout.setVisibility(View.GONE);
        }
        // Model "B0" shows the light interval row and "C0" hides it. Any other model leaves the
        // row as the layout or an earlier call left it.
        if (mTargetBeacon.getHardwareModelName().equals("B0")) {
            sensorRayIntervalLayout.setVisibility(View.VISIBLE);
        } else if (mTargetBeacon.getHardwareModelName().equals("C0")) {
            sensorRayIntervalLayout.setVisibility(View.GONE);
        }

        // The interval is in milliseconds and shown in whole seconds, with 0 meaning off. For
        // example, 5000 gives "5秒", and 1500 gives "1秒" because the division is integer.
        if (mSensorSettings.getTemperatureSamplingInterval() == 0) {
            sensorTemperatureIntervalTv.setText("关闭");
        } else {
            sensorTemperatureIntervalTv.setText(mSensorSettings.getTemperatureSamplingInterval()
                    / 1000 + "秒");
        }

        if (mSensorSettings.getLightSamplingInterval() == 0) {
            sensorRayIntervalTv.setText("关闭");
        } else {
            sensorRayIntervalTv.setText(mSensorSettings.getLightSamplingInterval() / 1000 + "秒");
        }
    }

    @Override
    public void onClick(View v) {
        // One Intent is built per click, but only the branches that open an activity fill and use
        // it.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.area_layout:
                // 设置区域
                it.setClass(mContext, ChooseAreaActivity.class);
                // The child page gets the beacon under "info" and its serial number under
                // "string".
                it.putExtra("info", mBeacon);
                it.putExtra("string", mBeacon.getSerialNumber());
                showActivity(it, REQUEST_CODE_CHANGE_AREA);
                break;
            case R.id.broadcast_power_layout:
                // 设置广播功率
                it.setClass(mContext, SensoroSetTransmitPowActivity.class);
                it.putExtra("info", mBeacon);
                // The current value travels under "action", and the picker returns its choice
                // under the same key.
                it.putExtra("action", mBaseSettings.getTransmitPower());
                showActivity(it, REQUEST_CODE_CHANGE_POWER);
                break;
            case R.id.broadcast_interval_layout:
                // 设置广播间隔
                it.setClass(mContext, SensoroSetAdvIntervalActivity.class);
                it.putExtra("action", mBaseSettings.getAdvertisingInterval());
                showActivity(it, REQUEST_CODE_CHANGE_INTERVAL);
                break;
            case R.id.prevent_tamper_pass_status_layout:
                // With a password already on, this row asks to disable it through a confirm
                // dialog. The answer arrives in onOKBtnClick and then in onDisablePassword.
                if (mTargetBeacon.isPasswordEnabled()) {
                    mDisablePassDialog = new ConfirmDialog(mContext, R.style.ConfirmDialog);
                    mDisablePassDialog.setTitleText("是否确定关闭密码？");
                    mDisablePassDialog.setListener(this);
                    mDisablePassDialog.show();
                } else {
                    // 设置密码
                    it.setClass(mContext, SensoroSetPassActivity.class);
                    it.putExtra("info", mBeacon);
                    showActivity(it, REQUEST_CODE_CHANGE_PASS);
                }
                break;
            case R.id.prevent_tamper_pass_layout:
                // 设置密码
                it.setClass(mContext, SensoroSetPassActivity.class);
                it.putExtra("info", mBeacon);
                showActivity(it, REQUEST_CODE_CHANGE_PASS);
                break;
            case R.id.sensor_temperature_interval_layout:
                // 温度传感器采样间隔
                it.setClass(mContext, SensoroSetTempOrLightIntervalActivity.class);
                // "action" true selects the temperature mode of the shared interval picker, and
                // false, further down, selects light.
                it.putExtra("action", true);
                // The current interval sent to the picker is read from the Intent's beacon, not
                // from the live mSensorSettings.
                it.putExtra("info", mBeacon.getSensorSettings().getTemperatureSamplingInterval());
                showActivity(it, REQUEST_CODE_CHANGE_TEMP_INTERVAL);
                break;
            case R.id.sensor_ray_interval_layout:
                // 光亮度传感器采样间隔
                it.setClass(mContext, SensoroSetTempOrLightIntervalActivity.class);
                it.putExtra("action", false);
                it.putExtra("info", mBeacon.getSensorSettings().getLightSamplingInterval());
                showActivity(it, REQUEST_CODE_CHANGE_RAY_INTERVAL);
                break;
            case R.id.factory_reset_layout:
                // 恢复出厂设置
                mResetToFactorydialog = new ConfirmDialog(mContext, R.style.ConfirmDialog);
                mResetToFactorydialog.setTitleText("恢复出厂设置将断开连接，是否恢复到出厂设置？");
                mResetToFactorydialog.setListener(this);
                mResetToFactorydialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the page releases the beacon link, also one still being made, and drops the
        // posts its answers left.
        mHandle.removeCallbacksAndMessages(null);
        if (mSBC != null) {
            mSBC.disconnect();
            mSBC = null;
        }
        // Logs the end of the page under a literal tag rather than tag.
        Log.w("SensorSettingActivity", "onStop");
    }

    @Override
    public void onConnectedState(Beacon beacon, int state, int errorCode) {
        Log.e(tag, "onConnectedState newState-->" + state + "---status-->" + errorCode);
        // STATE_CONNECTING is an intermediate report and is ignored, as is any report after
        // onDestroy let the connection go, such as that of its own disconnect. Any other state
        // ends the wait and hides the loading dialog, whether or not the connection succeeded.
        if (state != BluetoothGatt.STATE_CONNECTING && mSBC != null) {
            Message msg = new Message();
            msg.what = 2;
            // Runs synchronously on the callback's thread, so the loading dialog is dismissed
            // before any runnable below is posted.
            mHandle.dispatchMessage(msg);
            if (state == BluetoothGatt.STATE_CONNECTED && errorCode == BluetoothGatt.GATT_SUCCESS) {
                // A protected beacon gives no settings yet. The shared fields stay unset until
                // onRequireWritePermission succeeds, and the password prompt is shown first.
                if (beacon.isPasswordEnabled()) {
                    mHandle.post(mConfirmPassRun);
                } else {
                    // Stores the connected beacon's state and redraws the page with it.
                    mTargetBeacon = beacon;
                    mBaseSettings = beacon.getBaseSettings();
                    mSensorSettings = beacon.getSensorSettings();
                    mHandle.post(mRunnalbe);
                }
            } else {
                // Any other final report, a disconnect or a failed status, is treated as a lost
                // connection. The dialog's confirm button closes the page through onConfirmBtnClick.
                mHandle.post(mLostConnRun);
            }
        }
    }

    @Override
    public void onDisableIBeacon(Beacon beacon, int errorCode) {
    }

    @Override
    public void onDisablePassword(Beacon beacon, int errorCode) {
        // On success the fields are refreshed from the beacon, so updateUi hides the
        // change-password row and shows the protection as off. Both outcomes also post a toast.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mTargetBeacon = beacon;
            mBaseSettings = beacon.getBaseSettings();
            mSensorSettings = beacon.getSensorSettings();
            mHandle.post(mRunnalbe);
            mToastTyep = 2;
            mHandle.post(mToastRun);
        } else {
            mToastTyep = 3;
            mHandle.post(mToastRun);
        }

    }

    @Override
    public void onEnableIBeacon(Beacon beacon, int errorCode) {
    }

    @Override
    public void onFlashLightWitCommand(Beacon beacon, int errorCode) {
    }

    @Override
    public void onReloadSensorData(Beacon beacon, int errorCode) {
        // Only a successful reload refreshes the page, and a failed one is ignored without a
        // toast.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mTargetBeacon = beacon;
            mBaseSettings = beacon.getBaseSettings();
            mSensorSettings = beacon.getSensorSettings();
            mHandle.post(mRunnalbe);
        }
    }

    @Override
    public void onRequireWritePermission(Beacon beacon, int errorCode) {
        // Permission granted: this is the first point where a protected beacon's settings are
        // stored and the page is drawn.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mTargetBeacon = beacon;
            mBaseSettings = beacon.getBaseSettings();
            mSensorSettings = beacon.getSensorSettings();
            mHandle.post(mRunnalbe);
        } else {
            // On a wrong password the error toast is queued first and the prompt is shown again
            // after it, so the user can retry or cancel.
            mToastTyep = 1;
            mHandle.post(mToastRun);
            mHandle.post(mConfirmPassRun);
        }

    }

    @Override
    public void onResetAcceleratorCount(Beacon beacon, int errorCode) {
    }

    @Override
    public void onResetToFactorySettings(Beacon beacon, int errorCode) {
        // On success the page closes right after posting the toast. The reset also drops the
        // connection, as its confirm dialog warns.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mToastTyep = 4;
            mHandle.post(mToastRun);
            finish();
        } else {
            mToastTyep = 5;
            mHandle.post(mToastRun);
        }

    }

    @Override
    public void onUpdateAccelerometerCount(Beacon beacon, int errorCode) {
    }

    @Override
    public void onUpdateLightData(Beacon beacon, Double brightnessLux) {
    }

    @Override
    public void onUpdateMovingState(Beacon beacon, MovingState movingState) {
    }

    @Override
    public void onUpdateTemperatureData(Beacon beacon, Integer degree) {
    }

    @Override
    public void onWirteSensorSetting(Beacon beacon, int errorCode) {
        // Answer to writeSensorSettings from onActivityResult. On success the fields are replaced
        // with the beacon's values, which overwrite the local edits shown earlier.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mTargetBeacon = beacon;
            mBaseSettings = beacon.getBaseSettings();
            mSensorSettings = beacon.getSensorSettings();
            mHandle.post(mRunnalbe);
            mToastTyep = 8;
            mHandle.post(mToastRun);
        } else {
            mToastTyep = 9;
            mHandle.post(mToastRun);
        }
    }

    @Override
    public void onWriteBaseSetting(Beacon beacon, int errorCode) {
        // Answer to writeBaseSettings for power or interval changes. It refreshes the shared
        // fields from the beacon, as onWirteSensorSetting does.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mTargetBeacon = beacon;
            mBaseSettings = beacon.getBaseSettings();
            mSensorSettings = beacon.getSensorSettings();
            mHandle.post(mRunnalbe);
            mToastTyep = 8;
            mHandle.post(mToastRun);
        } else {
            mToastTyep = 9;
            mHandle.post(mToastRun);
        }
    }

    @Override
    public void onWriteBroadcastKey(Beacon beacon, int errorCode) {
    }

    @Override
    public void onWriteMajorMinor(Beacon beacon, int errorCode) {
    }

    @Override
    public void onWritePassword(Beacon beacon, int errorCode) {
        // On success the fields are refreshed so the password rows show the new protection state.
        if (errorCode == BluetoothGatt.GATT_SUCCESS) {
            mTargetBeacon = beacon;
            mBaseSettings = beacon.getBaseSettings();
            mSensorSettings = beacon.getSensorSettings();
            mHandle.post(mRunnalbe);
            mToastTyep = 6;
            mHandle.post(mToastRun);
        } else {
            mToastTyep = 7;
            mHandle.post(mToastRun);
        }
    }

    @Override
    public void onWriteProximityUUID(Beacon beacon, int errorCode) {
    }

    @Override
    public void onWriteSecureBroadcastInterval(Beacon beacon, int errorCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as backing out of a picker, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHANGE_AREA:
                    // The chosen area is stored on the server, not on the beacon. On success the
                    // task writes the local row that updateUi reads.
                    Area area = (Area) data.getSerializableExtra("info");
                    ServerAsyncTaskManager.getInstance().executeTask(
                            ServerAsyncTaskManager.Task.SET_SENSORO_AREA, mContext,
                            new ServerAsyncTaskManager.AsyncTaskListener() {
                                @Override
                                public void onSuccessListener(BaseModel object) {
                                    mHandle.post(mRunnalbe);
                                }
                                @Override
                                public void onFailListener(BaseModel model) {
                                    AndroidUtil.showErrorToast(mContext, model);
                                }},
                            ConnMfManager.getLastMainframeCode(), mBeacon.getSerialNumber(), area.getAreaId());
                    break;
                case REQUEST_CODE_CHANGE_POWER:
                    // Beacon writes are only sent while connected. Otherwise the picked value is
                    // dropped without notice.
                    if (mSBC.isConnected()) {
                        TransmitPower power = (TransmitPower) data.getSerializableExtra("action");
                        // The local settings object is changed first, so the posted updateUi shows
                        // the new value before the beacon answers in onWriteBaseSetting.
                        mBaseSettings.setTransmitPower(power);
                        mSBC.writeBaseSettings(mBaseSettings);
                        mHandle.post(mRunnalbe);
                    }
                    break;
                case REQUEST_CODE_CHANGE_INTERVAL:
                    if (mSBC.isConnected()) {
                        AdvertisingInterval interval = (AdvertisingInterval) data
                                .getSerializableExtra("action");
                        mBaseSettings.setAdvertisingInterval(interval);
                        mSBC.writeBaseSettings(mBaseSettings);
                        mHandle.post(mRunnalbe);
                    }
                    break;
                case REQUEST_CODE_CHANGE_PASS:
                    if (mSBC.isConnected()) {
                        // The new password comes back under "string" and is written directly. The
                        // redraw posted after it shows nothing new until onWritePassword refreshes
                        // the fields.
                        String password = data.getStringExtra("string");
                        mSBC.writePassword(password);
                        mHandle.post(mRunnalbe);
                    }
                    break;
                case REQUEST_CODE_CHANGE_TEMP_INTERVAL:
                    if (mSBC.isConnected()) {
                        // The picker returns the interval in milliseconds under "action",
                        // defaulting to 1000 if the extra is missing.
                        int interval = data.getIntExtra("action", 1000);
                        mSensorSettings.setTemperatureSamplingInterval(interval);
                        mSBC.writeSensorSettings(mSensorSettings);
                        mHandle.post(mRunnalbe);
                    }
                    break;
                case REQUEST_CODE_CHANGE_RAY_INTERVAL:
                    if (mSBC.isConnected()) {
                        int interval = data.getIntExtra("action", 1000);
                        mSensorSettings.setLightSamplingInterval(interval);
                        mSBC.writeSensorSettings(mSensorSettings);
                        mHandle.post(mRunnalbe);
                    }
                    break;
                default:
                    break;
            }
        }
        // The base class is called for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfirmBtnClick(Dialog dialog) {
        // Only the lost-connection dialog uses this callback, so confirming it always leaves the
        // page.
        dialog.dismiss();
        finish();
    }

    @Override
    public void onOKBtnClick(Dialog dialog) {
        // One callback serves three dialogs, and the reference comparison picks the command. Each
        // command is sent only while connected, and its answer comes back through the matching
        // connection callback.
        if (dialog == mResetToFactorydialog) {
            if (mSBC.isConnected())
                mSBC.resetToFactorySettings();
        } else if (dialog == mDisablePassDialog) {
            if (mSBC.isConnected())
                mSBC.disablePassword();
        } else if (dialog == mConfirmPassDialog) {
            if (mSBC.isConnected()) {
                mSBC.requireWritePermission(mConfirmPassDialog.getPassword());
            }
        }
        // The dialog is dismissed whichever branch ran, including when no command was sent.
        dialog.dismiss();

    }

    @Override
    public void onCancelBtnClick(Dialog dialog) {
        // Cancelling the reset or disable dialog just closes it. Cancelling the password prompt
        // also leaves the page, because a protected beacon has no settings to show until its
        // password is accepted.
        dialog.dismiss();
        if (dialog == mConfirmPassDialog) {
            finish();
        }

    }
}
