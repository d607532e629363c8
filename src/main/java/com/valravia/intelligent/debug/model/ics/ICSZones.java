package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

/**
 * Mainframe reply listing zones, each with an integer id and a name, on top of ICSBaseModel's
 * status, version and command.
 */
public class ICSZones extends ICSBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null when the reply leaves it out, so check isSuccess() and null before iterating.
     */
    private List<ICSZone> zones;

    public List<ICSZone> getZones() {
        return zones;
    }

    public void setZones(List<ICSZone> zones) {
        this.zones = zones;
    }

    public static class ICSZone implements Serializable {

        private static final long serialVersionUID = 1L;

        private int zoneid;
        private String zonename;

        public int getZoneid() {
            return zoneid;
        }

        public void setZoneid(int zoneid) {
            this.zoneid = zoneid;
        }

        public String getZonename() {
            return zonename;
        }

        public void setZonename(String zonename) {
            this.zonename = zonename;
        }
    }
}
