package com.valravia.intelligent.debug.model;

import com.sensoro.beacon.kit.BaseSettings;

/**
 * One choice of a beacon's transmit power: the power, its level name, a hint with the power and
 * range, and whether it is the chosen one.
 */
public class SensoroTransmitPower {

    private BaseSettings.TransmitPower power;
    private String level;
    private String hint;
    private boolean selected;

    public BaseSettings.TransmitPower getPower() {
        return power;
    }

    public void setPower(BaseSettings.TransmitPower power) {
        this.power = power;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
