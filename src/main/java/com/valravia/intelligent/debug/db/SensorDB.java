/*
 * Maps Sensoro.SensoroInfo records to the "sensor" table, which holds a mainframe code, a sensor
 * serial number and an area id per row. Reads filter by mainframe and area; add inserts a row,
 * update rewrites the rows with the same serial number, and deleteByMainframeCode clears one
 * mainframe's sensors.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Sensoro;

import java.util.ArrayList;
import java.util.List;

public class SensorDB extends AbstractDB {

    private final static String TABLE_NAME = "sensor";

    private final static String FIELDS = "mainframe_code, sensoro_sn, area_id";

    public List<Sensoro.SensoroInfo> getSensorByAreaId(String mainframeCode, int areaId) {
        List<Sensoro.SensoroInfo> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " and area_id = ?";

        // The area id is bound as its decimal string.
        Cursor cursor = query(sql, new String[]{mainframeCode, String.valueOf(areaId)});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return result;
    }

    public boolean add(Sensoro.SensoroInfo info) {
        boolean result = false;
        // A null info returns false without touching the table.
        if (info != null) {
            ContentValues values = getContentValues(info);
            if (values != null) {
                result = insert(TABLE_NAME, null, values) > 0 ? true : false;
            }
        }
        return result;
    }

    public boolean update(Sensoro.SensoroInfo info) {
        boolean result = false;
        if (info != null) {
            ContentValues values = getContentValues(info);
            // Only the serial number selects the rows, so this updates every row with that serial
            // whatever its mainframe code, and overwrites their mainframe code and area too.
            result = update(TABLE_NAME, values, "sensoro_sn=?", new String[]{String.valueOf(info.getSensoroSn())}) > 0 ? true : false;
        }
        return result;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        return delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
    }

    private ContentValues getContentValues(Sensoro.SensoroInfo info) {
        ContentValues values = new ContentValues();
        values.put("mainframe_code", info.getMainframeCode());
        values.put("sensoro_sn", info.getSensoroSn());
        values.put("area_id", info.getAreaId());
        return values;
    }

    /**
     * Reads by column name, so FIELDS must include each of these.
     */
    private Sensoro.SensoroInfo fetchDataFromCursor(Cursor c) {
        Sensoro.SensoroInfo s = new Sensoro.SensoroInfo();
        s.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        s.setAreaId(c.getInt(c.getColumnIndex("area_id")));
        s.setSensoroSn(c.getString(c.getColumnIndex("sensoro_sn")));
        return s;
    }
}
