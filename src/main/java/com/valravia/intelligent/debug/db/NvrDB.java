/*
 * Stores and reads NVR records in the "nvr" table, where each row belongs to one mainframe code
 * and is found either by nvr_id or by local_address. Reads build a select over FIELDS, bind the
 * mainframe code plus an optional key, and map each cursor row through fetchDataFromCursor. Writes
 * turn an NvrInfo into column values through getContentValues and pass them to the inherited
 * insert, update and delete helpers. The single-row lookups return the first match or null, and
 * addOrUpdate relies on getNvrByIp, so it matches on address rather than on id.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class NvrDB extends AbstractDB {

    private final static String TABLE_NAME = "nvr";

    /**
     * Column list shared by every select; each name read in fetchDataFromCursor must appear here,
     * because a column missing from the result makes getColumnIndex return -1.
     */
    private final static String FIELDS =
            "mainframe_code, nvr_id, brand, nvr_name, local_address, local_port, internet_port, " +
            "admin_name, admin_password";

    public List<Nvr.NvrInfo> getNvrAll(String mainframeCode) {
        List<Nvr.NvrInfo> result = new ArrayList<>();

        // The constant "1 = 1" lets every later filter be appended with a leading "and".
        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " order by nvr_id ";

        // The cursor is closed in finally so it is released even if mapping a row throws; a null
        // cursor simply yields an empty list.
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

    public Nvr.NvrInfo getNvrById(String mainframeCode, int id) {
        List<Nvr.NvrInfo> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " and nvr_id = ?";

        Cursor cursor = query(sql, new String[]{mainframeCode, String.valueOf(id)});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // Several rows can match; only the first in query order is returned, and null means no row
        // matched.
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public Nvr.NvrInfo getNvrByIp(String mainframeCode, String localAddress) {
        List<Nvr.NvrInfo> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " and local_address = ?";

        Cursor cursor = query(sql, new String[]{mainframeCode, localAddress});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // Returns the first NVR at that address for the mainframe, or null; addOrUpdate uses this
        // as its existence test.
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    public boolean add(Nvr.NvrInfo n) {
        boolean result = false;

        ContentValues values = getContentValues(n);
        if (values != null) {
            // Any positive value from insert counts as success.
            result = insert(TABLE_NAME, null, values) > 0 ? true : false;
        }
        return result;
    }

    /**
     * When a row with the same mainframe code and local address exists, it is rewritten with all
     * columns, nvr_id included; otherwise a new row is inserted. For example, saving an NVR with
     * nvr_id 5 at an address stored under id 2 changes that row's id to 5.
     */
    public boolean addOrUpdate(Nvr.NvrInfo n) {
        Nvr.NvrInfo nvrInfo = getNvrByIp(n.getMainframeCode(), n.getLocalAddress());
        return nvrInfo != null
                ? update(TABLE_NAME, getContentValues(n), "mainframe_code=? and local_address=?",
                        new String[]{n.getMainframeCode(), n.getLocalAddress()}) > 0
                : add(n);
    }

    /**
     * Matches on mainframe code and nvr_id, unlike addOrUpdate, and returns true only if at least
     * one row changed.
     */
    public boolean update(Nvr.NvrInfo n) {
        return update(TABLE_NAME, getContentValues(n), "mainframe_code=? and nvr_id=?",
                new String[]{n.getMainframeCode(), String.valueOf(n.getNvrId())}) > 0;
    }

    /**
     * Removes every NVR of the mainframe; returns false also when it had none.
     */
    public boolean deleteByMainframeCode(String mainframeCode) {
        return delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
    }

    public boolean deleteById(String mainframeCode, int id) {
        return delete(TABLE_NAME, "mainframe_code=? and nvr_id=?", new String[]{mainframeCode, String.valueOf(id)}) > 0;
    }

    /**
     * Every column is mapped, so an update overwrites all fields, key columns included, with the
     * object's values.
     */
    private ContentValues getContentValues(Nvr.NvrInfo n) {
        ContentValues values = new ContentValues();
        values.put("mainframe_code", n.getMainframeCode());
        values.put("brand", n.getBrand());
        values.put("nvr_id", n.getNvrId());
        values.put("nvr_name", n.getNvrName());
        values.put("local_address", n.getLocalAddress());
        values.put("local_port", n.getLocalPort());
        values.put("internet_port", n.getInternetPort());
        values.put("admin_name", n.getAdminName());
        values.put("admin_password", n.getAdminPassword());
        return values;
    }

    /**
     * Column names are looked up on each call, so the order of FIELDS does not matter, only that
     * each name is present.
     */
    private Nvr.NvrInfo fetchDataFromCursor(Cursor c) {
        Nvr.NvrInfo n = new Nvr.NvrInfo();
        n.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        n.setBrand(c.getInt(c.getColumnIndex("brand")));
        n.setNvrId(c.getInt(c.getColumnIndex("nvr_id")));
        n.setNvrName(c.getString(c.getColumnIndex("nvr_name")));
        n.setLocalAddress(c.getString(c.getColumnIndex("local_address")));
        n.setLocalPort(c.getInt(c.getColumnIndex("local_port")));
        n.setInternetPort(c.getInt(c.getColumnIndex("internet_port")));
        n.setAdminName(c.getString(c.getColumnIndex("admin_name")));
        n.setAdminPassword(c.getString(c.getColumnIndex("admin_password")));
        return n;
    }
}
