package com.sensoro.beacon.kit;

import java.util.ArrayList;

/**
 * Stand-in for the beacon SDK's BeaconManagerListener: what the scan reports (see
 * com.sensoro.cloud.SensoroManager).
 */
public interface BeaconManagerListener {

    void onNewBeacon(Beacon beacon);

    void onGoneBeacon(Beacon beacon);

    /** Every beacon in range, at each scan. */
    void onUpdateBeacon(ArrayList<Beacon> beacons);
}
