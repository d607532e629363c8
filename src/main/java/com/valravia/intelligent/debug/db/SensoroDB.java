/*
 * Reads and writes the "sensoro" table, which has the same three columns as the sensor table but
 * is searched with optional filters. Each lookup adds a mainframe_code, sensoro_sn or area_id
 * clause only when that argument is given, so an empty string or an area id of 0 widens the search
 * instead of matching an empty value. addOrUpdate uses the single-record getSensoro as its
 * existence check, then either updates on serial plus mainframe or inserts.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SensoroDB extends AbstractDB {

    private final static String TABLE_NAME = "sensoro";

    private final static String FIELDS = "area_id, sensoro_sn, mainframe_code";

    public List<Sensoro.SensoroInfo> getAll(String mainframeCode) {
        List<Sensoro.SensoroInfo> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
        String[] args = null;
        // With no mainframe code, no filter or argument is added and rows of every mainframe are
        // returned.
        if(!TextUtils.isEmpty(mainframeCode)){
            sql += " and mainframe_code = ?";
            args = new String[]{mainframeCode};
        }

        // Only the mainframe code is bound, and only when one is given.
        Cursor cursor = query(sql, args);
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

    public Sensoro.SensoroInfo getSensoro(String mainframeCode, String sensoroSn){
        Sensoro.SensoroInfo info = null;
        List<Sensoro.SensoroInfo> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
        List<String> param = new ArrayList<>();
        // Each present filter appends its clause and its argument in the same order, keeping the
        // "?" marks and the bind array aligned; with both values empty, the first row of the whole
        // table is returned.
        if(!TextUtils.isEmpty(mainframeCode)){
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        if(!TextUtils.isEmpty(sensoroSn)){
            sql += " and sensoro_sn = ?";
            param.add(sensoroSn);
        }

        Cursor cursor = query(sql, param.toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        if(!ListUtils.isEmpty(result)) {
            info = result.get(0);
        }
        return info;
    }

    public List<Sensoro.SensoroInfo> getSensoro(String mainframeCode, int areaId) {
        List<Sensoro.SensoroInfo> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1=1 ";
        List<String> param = new ArrayList<>();
        if(!TextUtils.isEmpty(mainframeCode)){
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        // An area id of 0 means any area; otherwise the number is written into the SQL text, e.g.
        // 3 appends " and area_id = 3", and is not part of the bind array.
        if(areaId != 0){
            sql += " and area_id = " + areaId;
        }

        Cursor cursor = query(sql, param.toArray(new String[param.size()]));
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

    public boolean add(Sensoro.SensoroInfo s) {
        boolean result = false;
        ContentValues values = getContentValues(s);
        if (values != null) {
            result = insert(TABLE_NAME, null, values) > 0 ? true : false;
        }
        return result;
    }

    public boolean addOrUpdate(Sensoro.SensoroInfo s) {
        boolean result = true;
        // When both values are non-empty, the row found here is the one the update below targets.
        boolean isExist = getSensoro(s.getMainframeCode(), s.getSensoroSn()) != null;
        if(isExist) {
            if (update(TABLE_NAME, getContentValues(s), "sensoro_sn=? and mainframe_code=?", new String[]{"" + s.getSensoroSn(), "" + s.getMainframeCode()}) <= 0) {
                result = false;
            }
        }else {
            result = add(s);
        }
        // True when the insert succeeded or at least one row was updated.
        return result;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        return delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
    }

    /**
     * Every column is written, so the update in addOrUpdate can also move a sensor to another
     * area.
     */
    private ContentValues getContentValues(Sensoro.SensoroInfo s) {
        ContentValues values = new ContentValues();
        values.put("area_id", s.getAreaId());
        values.put("sensoro_sn", s.getSensoroSn());
        values.put("mainframe_code", s.getMainframeCode());
        return values;
    }

    private Sensoro.SensoroInfo fetchDataFromCursor(Cursor c) {
        Sensoro.SensoroInfo s = new Sensoro.SensoroInfo();
        s.setAreaId(c.getInt(c.getColumnIndex("area_id")));
        s.setSensoroSn(c.getString(c.getColumnIndex("sensoro_sn")));
        s.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        return s;
    }
}
