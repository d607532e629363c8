/*
 * A cloud-server reply holding one city's current weather: BaseModel's code and message plus a
 * WeatherInfo with location, condition, temperature, humidity, PM2.5, wind and update times. All
 * readings except the ids and updateTime are strings, so callers parse them before doing any
 * arithmetic.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class Weather extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until set; read it only after checking getCode() against CODE_SUCCESS.
     */
    private WeatherInfo info;

    public WeatherInfo getInfo() {
        return info;
    }

    public void setInfo(WeatherInfo info) {
        this.info = info;
    }

    public static class WeatherInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Row id, separate from cityId, which is the city's key as text.
         */
        private int id;
        private String cityId;
        private String city;
        /**
         * Latitude and longitude arrive as text; parse them with Double.parseDouble, which throws
         * on empty or missing values.
         */
        private String lat;
        private String lon;
        /**
         * code is the condition code and txt its display text; look icons up by code rather than
         * by text.
         */
        private String code;
        private String txt;
        /**
         * tmp, hum and pm25 are numbers sent as text, and null when absent, so guard before
         * parsing.
         */
        private String tmp;
        private String hum;
        private String pm25;
        /**
         * The four wind values stay strings: direction in degrees, direction name, scale and
         * speed, each parsed on demand.
         */
        private String windDeg;
        private String windDir;
        private String windSc;
        private String windSpd;
        /**
         * updateLoc and updateUtc are the update time as text, local and UTC, while updateTime is
         * a long suited to comparing times.
         */
        private String updateLoc;
        private String updateUtc;
        private long updateTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

        public String getTmp() {
            return tmp;
        }

        public void setTmp(String tmp) {
            this.tmp = tmp;
        }

        public String getHum() {
            return hum;
        }

        public void setHum(String hum) {
            this.hum = hum;
        }

        public String getPm25() {
            return pm25;
        }

        public void setPm25(String pm25) {
            this.pm25 = pm25;
        }

        public String getWindDeg() {
            return windDeg;
        }

        public void setWindDeg(String windDeg) {
            this.windDeg = windDeg;
        }

        public String getWindDir() {
            return windDir;
        }

        public void setWindDir(String windDir) {
            this.windDir = windDir;
        }

        public String getWindSc() {
            return windSc;
        }

        public void setWindSc(String windSc) {
            this.windSc = windSc;
        }

        public String getWindSpd() {
            return windSpd;
        }

        public void setWindSpd(String windSpd) {
            this.windSpd = windSpd;
        }

        public String getUpdateLoc() {
            return updateLoc;
        }

        public void setUpdateLoc(String updateLoc) {
            this.updateLoc = updateLoc;
        }

        public String getUpdateUtc() {
            return updateUtc;
        }

        public void setUpdateUtc(String updateUtc) {
            this.updateUtc = updateUtc;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
    }
}
