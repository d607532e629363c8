package com.sensoro.beacon.kit;

/**
 * Stand-in for the beacon SDK's SensorSettings: how often the beacon samples its temperature and
 * light sensors, in milliseconds (0 = off).
 */
public class SensorSettings {

    private int temperatureSamplingInterval;
    private int lightSamplingInterval;

    public int getTemperatureSamplingInterval() {
        return temperatureSamplingInterval;
    }

    public void setTemperatureSamplingInterval(int temperatureSamplingInterval) {
        this.temperatureSamplingInterval = temperatureSamplingInterval;
    }

    public int getLightSamplingInterval() {
        return lightSamplingInterval;
    }

    public void setLightSamplingInterval(int lightSamplingInterval) {
        this.lightSamplingInterval = lightSamplingInterval;
    }
}
