/*
 * Persists per-device state in the airfloor_ctrl table: power, temperature, mode and speed, keyed
 * by mainframe code and device id. getAirFloor returns the stored row or an unsaved default, and
 * addOrUpdate picks insert or update after first looking the row up with getRecord. Both add and
 * update build their values through getContentValues, so the full row is written each time.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.AirFloor;

import java.util.ArrayList;
import java.util.List;

public class AirFloorDB extends AbstractDB {

	private static final String TABLE_NAME = "airfloor_ctrl";
	private static final String FIELDS = "mainframe_code, power, device_id, temp, mode, speed";

	/**
	 * When no row exists, the returned object holds defaults (power "poweroff", temp 24, mode and
	 * speed "auto") that reach the table only if the caller later saves them.
	 */
	public AirFloor getAirFloor(String mainframeCode, int deviceId) {
		AirFloor af = getRecord(mainframeCode, deviceId);
		if (af == null) {
			af = new AirFloor();
			af.setMainframeCode(mainframeCode);
			af.setDeviceId(deviceId);
			af.setPower("poweroff");
			af.setTemp(24);
			af.setMode("auto");
			af.setSpeed("auto");
		}
		return af;
	}

	private AirFloor getRecord(String mainframeCode, int deviceId) {
		List<AirFloor> result = new ArrayList<AirFloor>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where mainframe_code = ? and device_id=?";
		Cursor cursor = query(sql, new String[] { mainframeCode,
				String.valueOf(deviceId) });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					result.add(fetchDataFromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		}

		// Only the first matching row is used; extra rows for the same key are ignored.
		return result.size() > 0 ? result.get(0) : null;
	}

	public boolean add(AirFloor af) {
		boolean result = false;
		ContentValues values = getContentValues(af);
		if (values != null) {
			if (insert(TABLE_NAME, null, values) > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Matches on mainframe code and device id and rewrites every column, the key columns included,
	 * with the object's values; true only if at least one row changed.
	 */
	public boolean update(AirFloor af) {
		boolean result = false;
		ContentValues values = getContentValues(af);
		if (values != null) {
			if (update(TABLE_NAME, values, "mainframe_code=? and device_id=?",
					new String[] { af.getMainframeCode(),
							String.valueOf(af.getDeviceId()) }) > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * An existing key goes to update and a new one to add; the lookup and the write are separate
	 * statements, not one transaction.
	 */
	public boolean addOrUpdate(AirFloor af) {
		boolean result;
		AirFloor existing = getRecord(af.getMainframeCode(), af.getDeviceId());
		
        if(existing != null)
        	result = update(af);
        else 
        	result = add(af);
        
        return result;
	}

	private ContentValues getContentValues(AirFloor af) {
		ContentValues values = new ContentValues();
		values.put("mainframe_code", af.getMainframeCode());
		values.put("device_id", af.getDeviceId());
		values.put("power", af.getPower());
		values.put("temp", af.getTemp());
		values.put("mode", af.getMode());
		values.put("speed", af.getSpeed());
		return values;
	}

	private AirFloor fetchDataFromCursor(Cursor c) {
		AirFloor af = new AirFloor();

		af.setMainframeCode(c.getString(c
				.getColumnIndex("mainframe_code")));
		af.setDeviceId(c.getInt(c.getColumnIndex("device_id")));
		af.setPower(c.getString(c.getColumnIndex("power")));
		af.setTemp(c.getInt(c.getColumnIndex("temp")));
		af.setMode(c.getString(c.getColumnIndex("mode")));
		af.setSpeed(c.getString(c.getColumnIndex("speed")));

		return af;
	}
}
