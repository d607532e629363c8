/*
 * Stores alarm records and lists them joined with their area, so each record carries its floor and
 * area name. getAll reads the join, and fetchDataFromCursor splits each row into an AlarmRecord
 * with a nested Area. add and the delete methods touch only the alarm_record table.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Alarm.AlarmRecord;
import com.valravia.intelligent.debug.model.Area;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecordDB extends AbstractDB {
	private static final String TABLE_NAME = "alarm_record";
	/**
	 * The ar. and a. prefixes refer to the aliases in getAll; SQLite names the result columns
	 * without the prefix, and those are the names fetchDataFromCursor looks up.
	 */
	private static final String FIELDS = "ar.mainframe_code, alarm_record_id, ar.alarm_type_id, alarm_time, ar.area_id, a.floor, a.area_name";

	public List<AlarmRecord> getAll(String mainframeCode) {
		List<AlarmRecord> result = new ArrayList<AlarmRecord>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " as ar, area as a where ";

		// An inner join, so records whose area_id has no area row for the same mainframe are left
		// out; newest alarms come first.
		sql += " ar.mainframe_code = a.mainframe_code and ar.area_id = a.area_id";
		sql += " and ar.mainframe_code = ?";
		sql += " order by alarm_time desc";

		Cursor cursor = query(sql, new String[] { mainframeCode });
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

	public boolean add(AlarmRecord ar) {
		boolean result = false;
		ContentValues values = getContentValues(ar);
		if (values != null) {
			if (insert(TABLE_NAME, null, values) > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	private ContentValues getContentValues(AlarmRecord ar) {
		ContentValues values = new ContentValues();

		// alarm_record_id is taken from the record's own id.
		values.put("alarm_record_id", ar.getId());
		values.put("mainframe_code", ar.getMainframeCode());
		values.put("alarm_type_id", ar.getAlarmType());
		values.put("area_id", ar.getAreaId());
		values.put("alarm_time", ar.getAlarmTime());

		return values;

	}

	public boolean deleteByMainframeCode(String mainframeCode) {
		return delete(TABLE_NAME, "mainframe_code=?", new String[] {mainframeCode}) > 0;
	}

	public boolean deleteById(String mainframeCode, int alarmId) {
		return delete(TABLE_NAME, "mainframe_code=? and alarm_record_id=?", new String[] {mainframeCode, String.valueOf(alarmId)}) > 0;
	}

	private AlarmRecord fetchDataFromCursor(Cursor c) {
		AlarmRecord ar = new AlarmRecord();
		// The nested Area gets only its id, floor and name; its mainframe code and picture stay
		// unset.
		Area a = new Area();

		ar.setId(c.getInt(c.getColumnIndex("alarm_record_id")));
		ar.setAreaId(c.getInt(c.getColumnIndex("area_id")));
		ar.setAlarmTime(c.getLong(c.getColumnIndex("alarm_time")));
		ar.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		ar.setAlarmType(c.getInt(c.getColumnIndex("alarm_type_id")));

		a.setAreaId(c.getInt(c.getColumnIndex("area_id")));
		a.setFloor(c.getInt(c.getColumnIndex("floor")));
		a.setAreaName(c.getString(c.getColumnIndex("area_name")));

		ar.setArea(a);

		return ar;
	}
}
