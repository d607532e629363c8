/*
 * Reads, adds and deletes rows of the tpd table through the query, insert and delete calls
 * inherited from AbstractDB. The three public getTpd overloads build one select over the same
 * FIELDS list, each with a narrower where clause and all ordered by id. They pass it with its
 * bound arguments to the private getTpd, which turns each cursor row into a Tpd through
 * fetchDataFromCursor. getContentValues is the write-side mirror of fetchDataFromCursor and must
 * name the same columns.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Tpd;

import java.util.ArrayList;
import java.util.List;

public class TpdDB extends AbstractDB {

    private final static String TABLE_NAME = "tpd";

    /**
     * Column list shared by every select. fetchDataFromCursor looks columns up by these names, so
     * a name dropped here makes getColumnIndex return -1 for that column.
     */
    private final static String FIELDS =
            "id, mainframe_code, area_id, vendor_id, tpd_acc_id, tpd_pro_id, tpd_id, tpd_type, tpd_name, " +
            "remark, dev_addr, dev_port, dev_pwd, dev_user, tpd_no";

    public List<Tpd> getTpd(String mainframeCode) {
        return getTpd("select " + FIELDS + " from " + TABLE_NAME + " where mainframe_code = ? order by id",
                new String[]{mainframeCode});
    }

    public List<Tpd> getTpd(String mainframeCode, int areaId) {
        // The bind array holds only strings, so integer arguments are passed as decimal text; for
        // example, area 5 is passed as "5".
        return getTpd("select " + FIELDS + " from " + TABLE_NAME + " where mainframe_code = ? and area_id = ? order by id",
                new String[]{mainframeCode, String.valueOf(areaId)});
    }

    /**
     * The devices of one vendor and type in an area, e.g. vendor 1 type 6 for background audio.
     */
    public List<Tpd> getTpd(String mainframeCode, int areaId, int vendorId, int tpdType) {
        return getTpd("select " + FIELDS + " from " + TABLE_NAME
                        + " where mainframe_code = ? and area_id = ? and vendor_id = ? and tpd_type = ? order by id",
                new String[]{mainframeCode, String.valueOf(areaId), String.valueOf(vendorId), String.valueOf(tpdType)});
    }

    /**
     * Always returns a list, which is empty when query gives null or matches no row. The cursor is
     * closed in finally, even if reading a row throws.
     */
    private List<Tpd> getTpd(String sql, String[] args) {
        List<Tpd> result = new ArrayList<>();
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

    public boolean add(Tpd tpd) {
        // Success means insert gave a value above zero. The row carries tpd.getId() as its id.
        return insert(TABLE_NAME, null, getContentValues(tpd)) > 0;
    }

    public boolean deleteByMainframeCode(String mainframeCode) {
        // Returns false unless delete reports more than zero rows, so an unknown mainframe code
        // also gives false.
        return delete(TABLE_NAME, "mainframe_code=?", new String[]{mainframeCode}) > 0;
    }

    public boolean deleteTpdId(String mainframeCode, int tpdId) {
        // Removes only the rows with this tpd_id under this mainframe code. The same tpd_id under
        // another code is kept.
        return delete(TABLE_NAME, "mainframe_code=? and tpd_id=?", new String[]{mainframeCode, String.valueOf(tpdId)}) > 0;
    }

    /**
     * Writes the same fifteen columns that FIELDS selects, so a Tpd written here reads back
     * through fetchDataFromCursor with every field filled.
     */
    private ContentValues getContentValues(Tpd tpd) {
        ContentValues values = new ContentValues();
        values.put("id", tpd.getId());
        values.put("mainframe_code", tpd.getMainframeCode());
        values.put("area_id", tpd.getAreaId());
        values.put("vendor_id", tpd.getVendorId());
        values.put("tpd_acc_id", tpd.getTpdAccId());
        values.put("tpd_pro_id", tpd.getTpdProId());
        values.put("tpd_id", tpd.getTpdId());
        values.put("tpd_type", tpd.getTpdType());
        values.put("tpd_name", tpd.getTpdName());
        values.put("remark", tpd.getRemark());
        values.put("dev_addr", tpd.getDevAddr());
        values.put("dev_port", tpd.getDevPort());
        values.put("dev_pwd", tpd.getDevPwd());
        values.put("dev_user", tpd.getDevUser());
        values.put("tpd_no", tpd.getTpdNo());
        return values;
    }

    /**
     * Each column is found by name, so the order of FIELDS does not matter. Reading the current
     * row only; the caller moves the cursor.
     */
    private Tpd fetchDataFromCursor(Cursor c) {
        Tpd tpd = new Tpd();
        tpd.setId(c.getInt(c.getColumnIndex("id")));
        tpd.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        tpd.setAreaId(c.getInt(c.getColumnIndex("area_id")));
        tpd.setVendorId(c.getInt(c.getColumnIndex("vendor_id")));
        tpd.setTpdAccId(c.getInt(c.getColumnIndex("tpd_acc_id")));
        tpd.setTpdProId(c.getInt(c.getColumnIndex("tpd_pro_id")));
        tpd.setTpdId(c.getInt(c.getColumnIndex("tpd_id")));
        tpd.setTpdType(c.getInt(c.getColumnIndex("tpd_type")));
        tpd.setTpdName(c.getString(c.getColumnIndex("tpd_name")));
        tpd.setRemark(c.getString(c.getColumnIndex("remark")));
        tpd.setDevAddr(c.getString(c.getColumnIndex("dev_addr")));
        tpd.setDevPort(c.getString(c.getColumnIndex("dev_port")));
        tpd.setDevPwd(c.getString(c.getColumnIndex("dev_pwd")));
        tpd.setDevUser(c.getString(c.getColumnIndex("dev_user")));
        tpd.setTpdNo(c.getString(c.getColumnIndex("tpd_no")));
        return tpd;
    }
}
