/*
 * Reply model for a mainframe's alarms that adds nothing to BaseModel's envelope. The nested
 * AlarmRecord is the per-alarm row, tying an alarm to its area and to the cameras that cover it.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

/**
 * Alarms of a mainframe; each alarm_record row is an AlarmRecord.
 */
public class Alarm extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * One alarm: its type (MyAppUtil.getAlarmType), the area it went off in, its time in
     * milliseconds and the cameras watching that area.
     */
    public static class AlarmRecord implements Serializable {

        /**
         * Fixed serialVersionUID so stored or passed records stay readable while the fields are
         * unchanged.
         */
        private static final long serialVersionUID = 1L;

        private int id;
        private String mainframeCode;
        private int alarmType;
        private int areaId;
        /**
         * A long because epoch milliseconds exceed the int range, so narrowing it to int would
         * corrupt the time.
         */
        private long alarmTime;
        /**
         * The Area object for areaId once filled in; nothing here keeps the two in step, so set
         * both together.
         */
        private Area area;
        /**
         * Null until set, so callers that iterate it must check first; each entry is a camera
         * linked to this alarm's area.
         */
        private List<Ipc.IpcInfo> ipcList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMainframeCode() {
            return mainframeCode;
        }

        public void setMainframeCode(String mainframeCode) {
            this.mainframeCode = mainframeCode;
        }

        public int getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(int alarmType) {
            this.alarmType = alarmType;
        }

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public long getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(long alarmTime) {
            this.alarmTime = alarmTime;
        }

        public Area getArea() {
            return area;
        }

        public void setArea(Area area) {
            this.area = area;
        }

        public List<Ipc.IpcInfo> getIpcList() {
            return ipcList;
        }

        public void setIpcList(List<Ipc.IpcInfo> ipcList) {
            this.ipcList = ipcList;
        }
    }
}
