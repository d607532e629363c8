package com.valravia.intelligent.debug.model;

/**
 * One choice of a beacon's sensor sampling interval: the interval in milliseconds (0 = off), its
 * display text and whether it is the chosen one.
 */
public class SensoroTempInterval {

    private String hint;
    private int interval;
    private boolean selected;

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
