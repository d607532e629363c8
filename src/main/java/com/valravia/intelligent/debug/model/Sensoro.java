/*
 * Extends BaseModel to carry a list of SensoroInfo entries, each tying a device serial number to a
 * host code and an area id. The list and its entries are stored and returned as given, with no
 * checks.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class Sensoro extends BaseModel implements Serializable {


    private static final long serialVersionUID = 1L;

    private List<SensoroInfo> sensoros;

    public List<SensoroInfo> getSensoros() {
        return sensoros;
    }

    public void setSensoros(List<SensoroInfo> sensoros) {
        this.sensoros = sensoros;
    }

    public static class SensoroInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String mainframeCode;

        private String sensoroSn;

        /**
         * areaId is a primitive, so an entry whose area is never set reports 0 rather than null,
         * and that cannot be told apart from an area id of 0.
         */
        private int areaId;

        public String getMainframeCode() {
            return mainframeCode;
        }

        public void setMainframeCode(String mainframeCode) {
            this.mainframeCode = mainframeCode;
        }

        public String getSensoroSn() {
            return sensoroSn;
        }

        public void setSensoroSn(String sensoroSn) {
            this.sensoroSn = sensoroSn;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }
    }


}
