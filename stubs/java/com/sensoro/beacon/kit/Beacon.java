package com.sensoro.beacon.kit;

/**
 * Stand-in for the beacon SDK's Beacon (a BLE device): a beacon in range, known by its serial number.
 */
public class Beacon {

    private final String serialNumber;

    public Beacon(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Beacon && serialNumber.equals(((Beacon) o).serialNumber);
    }

    @Override
    public int hashCode() {
        return serialNumber.hashCode();
    }
}
