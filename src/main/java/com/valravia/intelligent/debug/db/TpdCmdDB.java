/*
 * Holds command strings per protocol in the "tpd_cmd" table. getTpd lists the commands of one
 * protocol id, add inserts one command row with its id, and deleteAll empties the table.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.TpdCmd;

import java.util.ArrayList;
import java.util.List;

public class TpdCmdDB extends AbstractDB {

    private final static String TABLE_NAME = "tpd_cmd";

    private final static String FIELDS = "id, protocol_id, cmd";

    public List<TpdCmd> getTpd(int protocolId) {
        List<TpdCmd> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and protocol_id = ?";

        // The protocol id is bound as its decimal string; no ordering is requested, so rows come
        // back in the order the database returns them.
        Cursor cursor = query(sql, new String[]{String.valueOf(protocolId)});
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
     * The id is written from the object, not left for the database to assign.
     */
    public boolean add(TpdCmd tc) {
        boolean result = false;

        ContentValues values = getContentValues(tc);
        if (values != null) {
            result = insert(TABLE_NAME, null, values) > 0 ? true : false;
        }
        return result;
    }

    public boolean deleteAll() {
        // A null where clause removes all rows; returns false when the table was already empty.
        return delete(TABLE_NAME, null, null) > 0;
    }

    private ContentValues getContentValues(TpdCmd tc) {
        ContentValues values = new ContentValues();
        values.put("id", tc.getId());
        values.put("protocol_id", tc.getProtocolId());
        values.put("cmd", tc.getCmd());
        return values;
    }

    /**
     * Each column read here must be listed in FIELDS.
     */
    private TpdCmd fetchDataFromCursor(Cursor c) {
        TpdCmd tc = new TpdCmd();
        tc.setId(c.getInt(c.getColumnIndex("id")));
        tc.setProtocolId(c.getInt(c.getColumnIndex("protocol_id")));
        tc.setCmd(c.getString(c.getColumnIndex("cmd")));
        return tc;
    }
}
