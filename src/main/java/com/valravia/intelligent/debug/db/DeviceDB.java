/*
 * Reads and writes rows of the device table (mainframe code, area, device id, type, sub type and
 * description) as Device objects. Each query starts from a select of FIELDS, appends filters,
 * binds their values as parameters and turns each cursor row into a Device through
 * fetchDataFromCursor. getContentValues does the reverse for inserts. getDevice and
 * getDeviceBySceneEdit also open an AbilityDB per call and dispose it afterwards: one adds type 6
 * devices by area, the other keeps only devices that have a "poweron" control ability.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceDB extends AbstractDB {
    private static final String TABLE_NAME = "device";
    /**
     * Every select returns exactly these columns, which fetchDataFromCursor reads and
     * getContentValues writes by name, so a new column has to be added in all three places.
     */
    private static final String FIELDS =
            "mainframe_code, area_id, device_id, type, sub_type, device_des";

    public Device getDeviceById(String mainframeCode, int deviceId){
        List<Device> result = new ArrayList<Device>();
        // The "1 = 1" lets each optional filter be appended the same way, as " and ...", whether
        // or not an earlier filter was added.
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        // An empty or null mainframe code drops this filter, so the device id is then matched
        // across every mainframe.
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        sql += " and device_id = ?";
        param.add(String.valueOf(deviceId));
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        // The query has no ORDER BY, so when several rows match, the one returned is whichever
        // comes first. No match gives null.
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public List<Device> getDevice(String mainframeCode, int areaId, int type) {
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        // -1 for areaId or type skips that filter; an empty mainframe code skips its filter as
        // above.
        if (areaId != -1) {
            sql += " and area_id = ?";
            param.add(String.valueOf(areaId));
        }
        if (type != -1) {
            sql += " and type = ?";
            param.add(String.valueOf(type));
        }
        //背景音乐(type 6)不按此查询，下面按区域另行加入
        sql += " and type != 6";
        // When type 6 is requested the filters read "type = 6 and type != 6". This query then
        // returns nothing, and the result holds only the devices added in the block below.
        sql += " order by sub_type";
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // For type -1 the result is every other matching device sorted by sub_type, followed by
        // the qualifying type 6 devices in getBgm's order, which is not sorted.
        if (type == -1 || type == 6) {
            // getBgm has no area filter. The area is applied per device through checkBgmByDev, and
            // a device is kept only when that call returns an ability.
            List<Device> bgms = getBgm(mainframeCode);
            AbilityDB adb = new AbilityDB();
            for(int i=0; i<bgms.size(); i++){
                Device bgm = bgms.get(i);
                Ability ability = adb.checkBgmByDev(mainframeCode,bgm.getDeviceId(),areaId);
                if(ability != null) {
                    result.add(bgm);
                }
            }
            adb.dispose();
        }
        return result;
    }

    /**
     * Returns only type FLOOR_HEATING rows with sub_type 1 or 2. An areaId of -1 means all areas.
     */
    public List<Device> getFloorHeating(String mainframeCode, int areaId) {
        // An empty mainframe code widens the search to every mainframe, just as areaId -1 does for
        // areas.
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            param.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        param.add(String.valueOf(Device.DeviceType.FLOOR_HEATING));
        // The type is bound from the Device constant, but the sub_type range is literal SQL. Only
        // the type follows a change to Device.DeviceType.
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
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

    /**
     * Uses the same filter shape as getFloorHeating, but with type AIR.
     */
    public List<Device> getAir(String mainframeCode, int areaId) {
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            param.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        // Only the type constant differs from getFloorHeating, so a change to the shared filters
        // has to be made in each copy.
        param.add(String.valueOf(Device.DeviceType.AIR));
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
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

    /**
     * 新风
     */
    public List<Device> getFreshAir(String mainframeCode, int areaId){
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            param.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        // Sub types outside 1 and 2 are excluded here, including the one getLavoFreshAir returns.
        param.add(String.valueOf(Device.DeviceType.FRESH_AIR));
        sql += " and sub_type in (1,2)";
        sql += " order by sub_type";
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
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

    /**
     * 有氧新风
     */
    public List<Device> getLavoFreshAir(String mainframeCode, int areaId){
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        if (areaId != -1) {
            sql += " and area_id = ?";
            param.add(String.valueOf(areaId));
        }
        sql += " and type = ?";
        param.add(String.valueOf(Device.DeviceType.FRESH_AIR));
        // Type FRESH_AIR is split by sub_type: getFreshAir returns sub_type 1 and 2, and this
        // method returns sub_type LAVO.
        sql += " and sub_type = ?";
        param.add(String.valueOf(Device.SubTypeFreshAir.LAVO));
        // Every row here shares one sub_type, so this ordering leaves the rows in the order the
        // query yields them.
        sql += " order by sub_type";
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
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

    public List<Device> getDeviceBySceneEdit(String mainframeCode, int areaId, int type){
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        // Unlike getDevice, the area filter is always applied, so areaId -1 matches only rows
        // stored with area -1. Type -1 still drops the type filter, and type 6 rows are not
        // excluded.
        sql+= " and area_id = ?";
        param.add(String.valueOf(areaId));
        if (type != -1) {
            sql += " and type = ?";
            param.add(String.valueOf(type));
        }
        sql += " order by sub_type";
        Cursor cursor = query(sql, param
                .toArray(new String[param.size()]));
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // Keeps, in sub_type order, only the devices whose control abilities include the keyword
        // "poweron". The break stops a device being added twice when it has several such
        // abilities.
        List<Device> sceneEditDevList = new ArrayList<>();
        AbilityDB adb = new AbilityDB();
        for(int i=0; i<result.size(); i++){
            // Abilities are looked up with each row's own mainframe code. This matters when an
            // empty mainframe code widened the query to several mainframes.
            List<Ability> aList = adb.getCtlAbilities(result.get(i).getMainframeCode(),result.get(i).getDeviceId());
            for(int j=0; j<aList.size(); j++){
                if(aList.get(j).getKeyword().equals("poweron")){
                    sceneEditDevList.add(result.get(i));
                    break;
                }
            }
        }
        adb.dispose();

        return sceneEditDevList;
    }

    public Device getMatrix(String mainframeCode) {
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        // The mainframe code is always bound here, unlike the optional filters elsewhere. Only a
        // type 5, sub_type 769 row qualifies, and the first match or null is returned.
        sql += " and mainframe_code = ? ";
        sql += " and type = 5";
        sql += " and sub_type = 769";

        Cursor cursor = query(sql, new String[]{mainframeCode});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public List<Device> getBgm(String mainframeCode) {
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        // Returns every type 6 device of the mainframe, in any area and in no set order; getDevice
        // narrows them by area.
        sql += " and mainframe_code =? ";
        sql += " and type = 6";
        Cursor cursor = query(sql, new String[]{mainframeCode});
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

    public List<Device> getDevice(String mainframeCode, int areaId) {
        // Passing -1 means all types in one area, which takes the branch of getDevice that adds
        // type 6 devices.
        return getDevice(mainframeCode, areaId, -1);
    }

    public Device getAlarmDevice(String mainframeCode) {
        List<Device> result = new ArrayList<Device>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code =? ";
        // Only type 9, sub_type 1 rows qualify. Several matches still yield just the first, and
        // none yields null.
        sql += " and type = 9";
        sql += " and sub_type = 1";
        Cursor cursor = query(sql, new String[]{mainframeCode});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public boolean add(Device device) {
        boolean result = false;
        ContentValues values = getContentValues(device);
        if (values != null) {
            // The value returned by insert must be above 0 for true; anything else gives false.
            long ret = insert(TABLE_NAME, null, values);
            if (ret > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        // True when at least one row was removed; a mainframe with no stored devices gives false.
        return delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
    }

    private ContentValues getContentValues(Device d) {
        // Keys are the column names from FIELDS, one for each Device property.
        ContentValues values = new ContentValues();
        values.put("mainframe_code", d.getMainframeCode());
        values.put("area_id", d.getAreaId());
        values.put("device_id", d.getDeviceId());
        values.put("type", d.getType());
        values.put("sub_type", d.getSubType());
        values.put("device_des", d.getDeviceDes());
        return values;
    }

    private Device fetchDataFromCursor(Cursor c) {
        Device d = new Device();
        // Columns are found by name, so their order in FIELDS does not matter, but each column
        // read here must be in the select.
        d.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        d.setAreaId(c.getInt(c.getColumnIndex("area_id")));
        d.setDeviceId(c.getInt(c.getColumnIndex("device_id")));
        d.setType(c.getInt(c.getColumnIndex("type")));
        d.setSubType(c.getInt(c.getColumnIndex("sub_type")));
        d.setDeviceDes(c.getString(c.getColumnIndex("device_des")));
        return d;
    }
}
