package com.baidu.location;

/**
 * Stand-in for the location SDK's BDLocation: one fix, with its city and full address when the
 * client asked for the address.
 */
public class BDLocation {

    private final String city;
    private final String addrStr;

    BDLocation(String city, String addrStr) {
        this.city = city;
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
