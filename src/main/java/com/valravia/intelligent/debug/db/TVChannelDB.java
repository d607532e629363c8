/*
 * Stores TV channel entries in "tv_channel", each with a string id, its mainframe and device,
 * channel number, icon, name and sort position. All single-row work is keyed by id: getChannelById
 * is the existence check for both addOrUpdate methods, update matches on id and deleteById removes
 * by id. Device listings come back ordered by sort, which the list form of addOrUpdate sets from
 * each channel's position.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.TVChannel;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class TVChannelDB extends AbstractDB {

    private final static String TABLE_NAME = "tv_channel";

    private final static String FIELDS =
            "id, mainframe_code, dev_id, channel, icon, name, sort";

    public List<TVChannel> getChannelByDevId(String mainframeCode, int devId) {
        List<TVChannel> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " and dev_id = ?";
        // Ordering by sort returns channels in the order of the last list passed to addOrUpdate.
        sql += " order by sort";

        Cursor cursor = query(sql, new String[]{mainframeCode, String.valueOf(devId)});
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

    public TVChannel getChannelById(String id) {
        List<TVChannel> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and id = ?";

        Cursor cursor = query(sql, new String[]{id});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // Returns the first match or null; both addOrUpdate methods insert when this is null.
        return ListUtils.isEmpty(result) ? null : result.get(0);
    }

    /**
     * Runs only a lookup and changes no data: it returns true only when no channel of this device
     * and mainframe already has the given name.
     */
    public boolean changeName(String mainframeCode, int devId, String name) {
        List<TVChannel> result = new ArrayList<>();

        String sql = "select " + FIELDS + " from " + TABLE_NAME + " where 1 = 1 ";
        sql += " and mainframe_code = ?";
        sql += " and dev_id = ?";
        sql += " and name = ?";

        Cursor cursor = query(sql, new String[]{mainframeCode, String.valueOf(devId), name});
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    result.add(fetchDataFromCursor(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        // An empty result, such as for a name not yet used on that device, gives true.
        return ListUtils.isEmpty(result);
    }

    public boolean add(TVChannel channel) {
        boolean result = false;

        ContentValues values = getContentValues(channel);
        if (values != null) {
            result = insert(TABLE_NAME, null, values) > 0 ? true : false;
        }
        return result;
    }

    /**
     * Chooses update or insert by id; the outcome of either is not checked and true is returned.
     */
    public boolean addOrUpdate(TVChannel channel) {
        if(getChannelById(channel.getId()) != null) {
            update(channel);
        }else {
            add(channel);
        }
        return true;
    }

    /**
     * Sort is set to the list index first, so the first channel gets 0 and getChannelByDevId later
     * returns the channels in this list's order.
     */
    public boolean addOrUpdate(List<TVChannel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            TVChannel channel = channels.get(i);
            channel.setSort(i);
            if(getChannelById(channel.getId()) != null) {
                update(channel);
            }else {
                add(channel);
            }
        }
        return true;
    }

    public boolean update(TVChannel channel) {
        // Matches only on id; the row's other columns, mainframe and device included, are replaced
        // by the channel's values.
        return update(TABLE_NAME, getContentValues(channel), "id=? ",
                new String[]{channel.getId()}) > 0;
    }

    public boolean deleteById(String id) {
        return delete(TABLE_NAME, "id=?", new String[]{id}) > 0;
    }

    private ContentValues getContentValues(TVChannel channel) {
        ContentValues values = new ContentValues();
        values.put("id", channel.getId());
        values.put("mainframe_code", channel.getMainframeCode());
        values.put("dev_id", channel.getDevId());
        values.put("channel", channel.getChannel());
        values.put("icon", channel.getIcon());
        values.put("name", channel.getName());
        values.put("sort", channel.getSort());
        return values;
    }

    private TVChannel fetchDataFromCursor(Cursor c) {
        TVChannel channel = new TVChannel();
        // The id is read as a string, matching the string key every lookup and delete binds.
        channel.setId(c.getString(c.getColumnIndex("id")));
        channel.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
        channel.setDevId(c.getInt(c.getColumnIndex("dev_id")));
        channel.setChannel(c.getInt(c.getColumnIndex("channel")));
        channel.setIcon(c.getString(c.getColumnIndex("icon")));
        channel.setName(c.getString(c.getColumnIndex("name")));
        channel.setSort(c.getInt(c.getColumnIndex("sort")));
        return channel;
    }
}
