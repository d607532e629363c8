package com.valravia.intelligent.debug.model;

import com.sensoro.beacon.kit.BaseSettings;

/**
 * One choice of a beacon's advertising interval: the interval, its display text and whether it is
 * the chosen one.
 */
public class SensoroAdvInterval {

    private String hint;
    private BaseSettings.AdvertisingInterval interval;
    private boolean selected;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public BaseSettings.AdvertisingInterval getInterval() {
        return interval;
    }

    public void setInterval(BaseSettings.AdvertisingInterval interval) {
        this.interval = interval;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
