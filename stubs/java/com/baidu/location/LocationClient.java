package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Stand-in for the location SDK's LocationClient (the phone's location service). There is no
 * positioning here: where the phone is comes from the properties file named by the system
 * property {@value #LOCATION_PROPERTY} (default {@value #DEFAULT_FILE}), keys city and address.
 * After start() each registered listener gets a fix on the main thread, again every scan span
 * until stop(); a fix carries the city and address only when the option asks for the address.
 */
public class LocationClient {

    public static final String LOCATION_PROPERTY = "baidu.location";
    public static final String DEFAULT_FILE = "stubs/location/location.properties";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = fix();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation fix() {
        if (!option.isNeedAddress()) {
            return new BDLocation(null, null);
        }
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(
                System.getProperty(LOCATION_PROPERTY, DEFAULT_FILE)), StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (IOException e) {
            // no setting: the place is unknown
        }
        return new BDLocation(p.getProperty("city"), p.getProperty("address"));
    }
}
