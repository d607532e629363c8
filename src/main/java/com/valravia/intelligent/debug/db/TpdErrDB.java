/*
 * Writes rows of the tpd_err table, each an id, protocol id, error code and message, and clears
 * the whole table. Both operations report success as a positive result from the inherited insert
 * or delete.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;

import com.valravia.intelligent.debug.model.TpdErr;

public class TpdErrDB extends AbstractDB {

    private final static String TABLE_NAME = "tpd_err";

    public boolean add(TpdErr te) {
        ContentValues values = new ContentValues();
        values.put("id", te.getId());
        values.put("protocol_id", te.getProtocolId());
        values.put("err_code", te.getErrCode());
        values.put("err_msg", te.getErrMsg());
        return insert(TABLE_NAME, null, values) > 0;
    }

    public boolean deleteAll() {
        return delete(TABLE_NAME, null, null) > 0;
    }
}
