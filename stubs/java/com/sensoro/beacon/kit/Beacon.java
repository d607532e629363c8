package com.sensoro.beacon.kit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the beacon SDK's Beacon (a BLE device): one reading of a beacon in range, known by
 * its serial number. The devices themselves are described in stubs/beacons/beacons.json and kept
 * by {@link BeaconsInRange}; a Beacon handed to the app is a copy, so changing it changes no device.
 */
public class Beacon implements Parcelable {

    /** How the beacon's accelerometer sees it. */
    public enum MovingState {
        STILL, MOVING
    }

    private String serialNumber;
    private String hardwareModelName;
    private boolean passwordEnabled;
    private int rssi;
    private double accuracy;
    private Integer temperature;
    private int batteryLevel;
    private BaseSettings baseSettings;
    private SensorSettings sensorSettings;

    public Beacon(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** "B0" or "C0". */
    public String getHardwareModelName() {
        return hardwareModelName;
    }

    public boolean isPasswordEnabled() {
        return passwordEnabled;
    }

    void setPasswordEnabled(boolean passwordEnabled) {
        this.passwordEnabled = passwordEnabled;
    }

    /** Signal strength in dBm. */
    public int getRssi() {
        return rssi;
    }

    /** Estimated distance in metres. */
    public double getAccuracy() {
        return accuracy;
    }

    /** Degrees Celsius, null when the beacon has no reading. */
    public Integer getTemperature() {
        return temperature;
    }

    /** Percent. */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public BaseSettings getBaseSettings() {
        return baseSettings;
    }

    public SensorSettings getSensorSettings() {
        return sensorSettings;
    }

    /** A copy that shares no settings object with this beacon. */
    Beacon copy() {
        Parcel p = Parcel.obtain();
        writeToParcel(p, 0);
        p.setDataPosition(0);
        Beacon b = CREATOR.createFromParcel(p);
        p.recycle();
        return b;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Beacon && serialNumber.equals(((Beacon) o).serialNumber);
    }

    @Override
    public int hashCode() {
        return serialNumber.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNumber);
        dest.writeString(hardwareModelName);
        dest.writeInt(passwordEnabled ? 1 : 0);
        dest.writeInt(rssi);
        dest.writeDouble(accuracy);
        dest.writeValue(temperature);
        dest.writeInt(batteryLevel);
        dest.writeString(baseSettings.getTransmitPower().name());
        dest.writeString(baseSettings.getAdvertisingInterval().name());
        dest.writeInt(sensorSettings.getTemperatureSamplingInterval());
        dest.writeInt(sensorSettings.getLightSamplingInterval());
    }

    public static final Creator<Beacon> CREATOR = new Creator<Beacon>() {
        @Override
        public Beacon createFromParcel(Parcel in) {
            Beacon b = new Beacon(in.readString());
            b.hardwareModelName = in.readString();
            b.passwordEnabled = in.readInt() == 1;
            b.rssi = in.readInt();
            b.accuracy = in.readDouble();
            b.temperature = (Integer) in.readValue(Integer.class.getClassLoader());
            b.batteryLevel = in.readInt();
            b.baseSettings = new BaseSettings();
            b.baseSettings.setTransmitPower(BaseSettings.TransmitPower.valueOf(in.readString()));
            b.baseSettings.setAdvertisingInterval(BaseSettings.AdvertisingInterval.valueOf(in.readString()));
            b.sensorSettings = new SensorSettings();
            b.sensorSettings.setTemperatureSamplingInterval(in.readInt());
            b.sensorSettings.setLightSamplingInterval(in.readInt());
            return b;
        }

        @Override
        public Beacon[] newArray(int size) {
            return new Beacon[size];
        }
    };
}
