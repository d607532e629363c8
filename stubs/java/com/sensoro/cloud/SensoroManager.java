package com.sensoro.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.beacon.kit.BeaconsInRange;

import java.util.ArrayList;

/**
 * Stand-in for the beacon SDK's SensoroManager: scans the beacons in range
 * ({@link BeaconsInRange}, from stubs/beacons/beacons.json) once a second while started and reports
 * them to the listener on the main thread: new and gone beacons, then all beacons in range.
 */
public class SensoroManager {

    private static final long SCAN_PERIOD_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BeaconManagerListener listener;
    private ArrayList<Beacon> inRange = new ArrayList<>();

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            ArrayList<Beacon> found = BeaconsInRange.scan();
            if (listener != null) {
                for (Beacon b : found) {
                    if (!inRange.contains(b)) {
                        listener.onNewBeacon(b);
                    }
                }
                for (Beacon b : inRange) {
                    if (!found.contains(b)) {
                        listener.onGoneBeacon(b);
                    }
                }
                listener.onUpdateBeacon(found);
            }
            inRange = found;
            handler.postDelayed(this, SCAN_PERIOD_MS);
        }
    };

    public SensoroManager(Context context) {
    }

    public void setBeaconManagerListener(BeaconManagerListener listener) {
        this.listener = listener;
    }

    public void startService() {
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stopService() {
        handler.removeCallbacks(scan);
        inRange = new ArrayList<>();
    }
}
