package com.lannevik.sdk;

/**
 * One recording in the playback grid: its label, its start and end (yyyyMMddHHmmss) and whether it
 * is the one chosen.
 */
public class LanneVikModel {

    private String name;
    private String startTime;
    private String endTime;
    private boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
