/*
 * Keeps a connected flag and a writePermitted flag for one beacon serial, and passes a write on to
 * BeaconsInRange only when both are set. Both flags are set when the posted connect task runs, not
 * when connect() is called. disconnect() clears connected at once and drops every answer still
 * queued on the handler.
 */
package com.sensoro.beacon.kit;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the beacon SDK's SensoroBeaconConnection: a connection to one beacon in range
 * ({@link BeaconsInRange}). Writes change that beacon; a beacon with a password refuses them until
 * requireWritePermission is given its password. Every answer reaches the callback on the main
 * thread, with the beacon as it is after the call; a refused call answers
 * GATT_WRITE_NOT_PERMITTED, a wrong password GATT_INSUFFICIENT_AUTHENTICATION.
 */
public class SensoroBeaconConnection {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String serial;
    private final BeaconConnectionCallback callback;
    private boolean connected;
    private boolean writePermitted;

    public SensoroBeaconConnection(Context context, Beacon beacon, BeaconConnectionCallback callback)
            throws SensoroException {
        if (beacon == null || callback == null) {
            throw new SensoroException("a beacon and a callback are needed");
        }
        this.serial = beacon.getSerialNumber();
        this.callback = callback;
    }

    /** Connects if the beacon is in range; the answer is onConnectedState. */
    public void connect() {
        final Beacon beacon = BeaconsInRange.get(serial);
        if (beacon == null) {
            handler.post(() -> callback.onConnectedState(null, BluetoothProfile.STATE_DISCONNECTED,
                    BluetoothGatt.GATT_FAILURE));
            return;
        }
        handler.post(() -> {
            connected = true;
            writePermitted = !beacon.isPasswordEnabled();
            callback.onConnectedState(beacon, BluetoothProfile.STATE_CONNECTED, BluetoothGatt.GATT_SUCCESS);
        });
    }

    /** Ends the connection, or the attempt still being made, with answers not yet given; the answer is onConnectedState. */
    public void disconnect() {
        connected = false;
        handler.removeCallbacksAndMessages(null);
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onConnectedState(beacon, BluetoothProfile.STATE_DISCONNECTED,
                BluetoothGatt.GATT_SUCCESS));
    }

    public boolean isConnected() {
        return connected;
    }

    public void requireWritePermission(String password) {
        String expected = BeaconsInRange.password(serial);
        int status = BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
        if (connected && (expected == null || expected.equals(password))) {
            writePermitted = true;
            status = BluetoothGatt.GATT_SUCCESS;
        }
        final int result = status;
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onRequireWritePermission(beacon, result));
    }

    public void writeBaseSettings(BaseSettings settings) {
        final int status = permission();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BeaconsInRange.writeBaseSettings(serial, settings);
        }
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onWriteBaseSetting(beacon, status));
    }

    public void writeSensorSettings(SensorSettings settings) {
        final int status = permission();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BeaconsInRange.writeSensorSettings(serial, settings);
        }
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onWirteSensorSetting(beacon, status));
    }

    public void writePassword(String password) {
        final int status = permission();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BeaconsInRange.writePassword(serial, password);
        }
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onWritePassword(beacon, status));
    }

    public void disablePassword() {
        final int status = permission();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BeaconsInRange.writePassword(serial, null);
        }
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onDisablePassword(beacon, status));
    }

    /** Puts the beacon back to its factory settings, which ends the connection. */
    public void resetToFactorySettings() {
        final int status = permission();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BeaconsInRange.resetToFactorySettings(serial);
            connected = false;
        }
        final Beacon beacon = BeaconsInRange.get(serial);
        handler.post(() -> callback.onResetToFactorySettings(beacon, status));
    }

    private int permission() {
        return connected && writePermitted ? BluetoothGatt.GATT_SUCCESS
                : BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
    }

    /** Thrown when a connection cannot be made. */
    public static class SensoroException extends Exception {
        public SensoroException(String message) {
            super(message);
        }
    }

    /** The connection's answers. */
    public interface BeaconConnectionCallback {
        void onConnectedState(Beacon beacon, int state, int errorCode);

        void onDisableIBeacon(Beacon beacon, int errorCode);

        void onDisablePassword(Beacon beacon, int errorCode);

        void onEnableIBeacon(Beacon beacon, int errorCode);

        void onFlashLightWitCommand(Beacon beacon, int errorCode);

        void onReloadSensorData(Beacon beacon, int errorCode);

        void onRequireWritePermission(Beacon beacon, int errorCode);

        void onResetAcceleratorCount(Beacon beacon, int errorCode);

        void onResetToFactorySettings(Beacon beacon, int errorCode);

        void onUpdateAccelerometerCount(Beacon beacon, int errorCode);

        void onUpdateLightData(Beacon beacon, Double brightnessLux);

        void onUpdateMovingState(Beacon beacon, Beacon.MovingState movingState);

        void onUpdateTemperatureData(Beacon beacon, Integer degree);

        void onWirteSensorSetting(Beacon beacon, int errorCode);

        void onWriteBaseSetting(Beacon beacon, int errorCode);

        void onWriteBroadcastKey(Beacon beacon, int errorCode);

        void onWriteMajorMinor(Beacon beacon, int errorCode);

        void onWritePassword(Beacon beacon, int errorCode);

        void onWriteProximityUUID(Beacon beacon, int errorCode);

        void onWriteSecureBroadcastInterval(Beacon beacon, int errorCode);
    }
}
