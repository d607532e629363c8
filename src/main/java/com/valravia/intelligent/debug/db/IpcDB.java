/*
 * Stores and looks up records in the ipc table, keyed by mainframe code together with ipc_id, and
 * also found by nvr_id, local address or area. Lookups append filters to a select of FIELDS, bind
 * the values as parameters and convert each cursor row to an Ipc.IpcInfo in fetchDataFromCursor.
 * Writes go through getContentValues. addOrUpdate combines getIpcById with update or add, so a
 * record whose mainframe code and ipc_id already exist is replaced in place.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class IpcDB extends AbstractDB {
    private static final String TABLE_NAME = "ipc";
    /**
     * Every select returns all fifteen columns. getContentValues and fetchDataFromCursor use the
     * same names, so a new column needs all three updated.
     */
    private static final String FIELDS =
            "ipc_id, mainframe_code, brand, area_id, pb_flag, nvr_id, " +
                    "channel, ipc_name, local_address, local_port, internet_port, " +
                    "mrespath, srespath, admin_name, admin_password";

    public List<Ipc.IpcInfo> getIpcByCode(String mainframeCode) {
        List<Ipc.IpcInfo> result = new ArrayList<Ipc.IpcInfo>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        // An empty or null mainframe code removes the only filter, so the records of every
        // mainframe are returned.
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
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

    public Ipc.IpcInfo getIpcByNvrId(String mainframeCode, int id) {
        List<Ipc.IpcInfo> result = new ArrayList<Ipc.IpcInfo>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        if (!TextUtils.isEmpty(mainframeCode)) {
            sql += " and mainframe_code = ?";
            param.add(mainframeCode);
        }
        // The nvr_id filter always applies, while the mainframe code is optional. With several
        // matches only the first row, in no set order, is returned.
        sql += " and nvr_id = ?";
        param.add(String.valueOf(id));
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
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public Ipc.IpcInfo getIpcById(String mainframeCode, int id) {
        List<Ipc.IpcInfo> result = new ArrayList<Ipc.IpcInfo>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        // Both filters are always bound here, so the mainframe code is required. This is the
        // lookup addOrUpdate uses to choose between update and add.
        sql += " and mainframe_code = ?";
        param.add(mainframeCode);
        sql += " and ipc_id = ?";
        param.add(String.valueOf(id));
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
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public Ipc.IpcInfo getIpcByLocalAddress(String mainframeCode, String localAddress) {
        List<Ipc.IpcInfo> result = new ArrayList<Ipc.IpcInfo>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        List<String> param = new ArrayList<String>();
        sql += " and mainframe_code = ?";
        param.add(mainframeCode);
        sql += " and local_address = ?";
        // The local address must match the stored text exactly. The first of several matches is
        // returned, or null when there is none.
        param.add(localAddress);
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
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public List<Ipc.IpcInfo> getIpcByAreaId(String mainframeCode, int areaId) {
        List<Ipc.IpcInfo> result = new ArrayList<Ipc.IpcInfo>();
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " and area_id = ?";
        // Parameters are positional and must follow the placeholders: mainframe code first, then
        // the area id as text.
        Cursor cursor = query(sql, new String[] { mainframeCode, String.valueOf(areaId) });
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

    public boolean add(Ipc.IpcInfo ipc) {
        boolean result = false;
        ContentValues values = getContentValues(ipc);
        if (values != null) {
            // True only when insert returns a value above 0.
            long ret = insert(TABLE_NAME, null, values);
            if (ret > 0) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public boolean addOrUpdate(Ipc.IpcInfo ipc) {
        // The existence check and update are both scoped to mainframe code and ipc_id, so rows
        // under other mainframe codes are left untouched.
        return getIpcById(ipc.getMainframeCode(), ipc.getIpcId()) != null ? update(ipc) : add(ipc);
    }

    public boolean update(Ipc.IpcInfo ipc) {
        // Every column is rewritten from the record, ipc_id and mainframe_code included. True
        // means at least one row matched both keys.
        return update(TABLE_NAME, getContentValues(ipc), "ipc_id=? and mainframe_code=?",
                new String[] { String.valueOf(ipc.getIpcId()), ipc.getMainframeCode() }) > 0;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        return delete(TABLE_NAME, "mainframe_code=?", new String[] { mainframeCode }) > 0;
    }

    public boolean deleteById(String mainframeCode, int id) {
        // Both keys must match, so a record with the same ipc_id under another mainframe is kept.
        return delete(TABLE_NAME, "mainframe_code=? and ipc_id=?", new String[] { mainframeCode, String.valueOf(id) }) > 0;
    }

    public boolean deleteByNvrId(String mainframeCode, int id) {
        // Removes every record under this mainframe that has this nvr_id, not just one; false when
        // none matched.
        return delete(TABLE_NAME, "mainframe_code=? and nvr_id=?", new String[] { mainframeCode, String.valueOf(id) }) > 0;
    }

    private ContentValues getContentValues(Ipc.IpcInfo ipc) {
        ContentValues values = new ContentValues();
        // ipc_id is written explicitly, so the stored key is whatever the caller set on the
        // record.
        values.put("ipc_id", ipc.getIpcId());
        values.put("mainframe_code", ipc.getMainframeCode());
        values.put("brand", ipc.getBrand());
        values.put("area_id", ipc.getAreaId());
        values.put("pb_flag", ipc.getPbFlag());
        values.put("nvr_id", ipc.getNvrId());
        values.put("channel", ipc.getChannel());
        values.put("ipc_name", ipc.getIpcName());
        values.put("local_address", ipc.getLocalAddress());
        values.put("local_port", ipc.getLocalPort());
        values.put("internet_port", ipc.getInternetPort());
        values.put("mrespath", ipc.getMrespath());
        values.put("srespath", ipc.getSrespath());
        values.put("admin_name", ipc.getAdminName());
        values.put("admin_password", ipc.getAdminPassword());
        return values;
    }

    private Ipc.IpcInfo fetchDataFromCursor(Cursor c) {
        Ipc.IpcInfo ipc = new Ipc.IpcInfo();
        // Fields written from int getters are read back with getInt and the rest with getString,
        // mirroring getContentValues.
        ipc.setIpcId(c.getInt(c.getColumnIndex("ipc_id")));
        ipc.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        ipc.setBrand(c.getInt(c.getColumnIndex("brand")));
        ipc.setAreaId(c.getInt(c.getColumnIndex("area_id")));
        ipc.setPbFlag(c.getInt(c.getColumnIndex("pb_flag")));
        ipc.setNvrId(c.getInt(c.getColumnIndex("nvr_id")));
        ipc.setChannel(c.getInt(c.getColumnIndex("channel")));
        ipc.setIpcName(c.getString(c.getColumnIndex("ipc_name")));
        ipc.setLocalAddress(c.getString(c.getColumnIndex("local_address")));
        ipc.setLocalPort(c.getInt(c.getColumnIndex("local_port")));
        ipc.setInternetPort(c.getInt(c.getColumnIndex("internet_port")));
        ipc.setMrespath(c.getString(c.getColumnIndex("mrespath")));
        ipc.setSrespath(c.getString(c.getColumnIndex("srespath")));
        ipc.setAdminName(c.getString(c.getColumnIndex("admin_name")));
        ipc.setAdminPassword(c.getString(c.getColumnIndex("admin_password")));
        return ipc;
    }
}
