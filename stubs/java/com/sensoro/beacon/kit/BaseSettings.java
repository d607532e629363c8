package com.sensoro.beacon.kit;

/**
 * Stand-in for the beacon SDK's BaseSettings: a beacon's transmit power and advertising interval.
 */
public class BaseSettings {

    /** Transmit power levels, lowest first; B0 beacons have LEVEL0–LEVEL7, C0 beacons all twelve. */
    public enum TransmitPower {
        LEVEL0, LEVEL1, LEVEL2, LEVEL3, LEVEL4, LEVEL5, LEVEL6, LEVEL7, LEVEL8, LEVEL9, LEVEL10, LEVEL11
    }

    /** Advertising intervals; the name holds the milliseconds, "_" standing for the decimal point. */
    public enum AdvertisingInterval {
        ADVERTISING_INTERVAL_100, ADVERTISING_INTERVAL_152_5, ADVERTISING_INTERVAL_211_25,
        ADVERTISING_INTERVAL_318_75, ADVERTISING_INTERVAL_417_5, ADVERTISING_INTERVAL_546_25,
        ADVERTISING_INTERVAL_760, ADVERTISING_INTERVAL_852_5, ADVERTISING_INTERVAL_1022_5,
        ADVERTISING_INTERVAL_1285
    }

    private TransmitPower transmitPower;
    private AdvertisingInterval advertisingInterval;

    public TransmitPower getTransmitPower() {
        return transmitPower;
    }

    public void setTransmitPower(TransmitPower transmitPower) {
        this.transmitPower = transmitPower;
    }

    public AdvertisingInterval getAdvertisingInterval() {
        return advertisingInterval;
    }

    public void setAdvertisingInterval(AdvertisingInterval advertisingInterval) {
        this.advertisingInterval = advertisingInterval;
    }
}
