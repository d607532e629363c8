package com.baidu.location;

/**
 * Stand-in for the location SDK's BDLocationListener: told each fix.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
