/*
 * Reads and writes the area table, where each area belongs to a mainframe code and sits on a
 * floor. The list queries skip area ids 0 and -1, while getAreaById does not, so those ids can
 * still be fetched one at a time. updatePic reads the stored row with getAreaById, swaps in the
 * new picture and writes the whole row back through getContentValues.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaDB extends AbstractDB {
	private static final String TABLE_NAME = "area";
	private static final String FIELDS = "area_id, floor, area_name, mainframe_code, area_pic";

	/**
	 * Areas are sorted by floor; within one floor the order is whatever SQLite returns.
	 */
	public List<Area> getAllArea(String mainframeCode) {
		List<Area> result = new ArrayList<Area>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where mainframe_code = ? and area_id != 0 and area_id != -1 order by floor";
		List<String> param = new ArrayList<String>();
		param.add(mainframeCode);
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

	/**
	 * Grouping by floor gives one row per distinct floor among the listed areas, so only each
	 * row's floor is used; for example areas on floors 1, 1 and 2 yield the two floors 1 and 2.
	 */
	public List<Integer> getFloor(String mainframeCode) {
		List<Area> result = new ArrayList<Area>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where mainframe_code = ? and area_id != 0 and area_id != -1 group by floor";
		List<String> param = new ArrayList<String>();
		param.add(mainframeCode);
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

		List<Integer> floors = new ArrayList<Integer>();

		for (int i = 0; i < result.size(); i++) {
			floors.add(result.get(i).getFloor());
		}
		return floors;
	}

	/**
	 * Unlike the list queries, area ids 0 and -1 are not excluded here; returns the first match or
	 * null.
	 */
	public Area getAreaById(String mainframeCode, int areaId) {
		List<Area> result = new ArrayList<Area>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where mainframe_code = ? and area_id = ?";
		Cursor cursor = query(sql,
				new String[] { mainframeCode, String.valueOf(areaId) });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					result.add(fetchDataFromCursor(cursor));
				}
			} finally {
				cursor.close();
			}
		}

		return result.size() > 0 ? result.get(0) : null;
	}

	public List<Area> getAreaByFloor(String mainframeCode, int floor) {
		List<Area> result = new ArrayList<Area>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where mainframe_code = ? and area_id != 0 and area_id != -1 ";
		List<String> param = new ArrayList<String>();
		param.add(mainframeCode);

		// A floor of 0 means no floor filter, so every listed area of the mainframe comes back;
		// any other value, for example 2, appends "and floor = ?" with the argument "2".
		if (floor != 0) {
			sql += " and floor = ?";
			param.add(String.valueOf(floor));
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

	public boolean add(Area a) {
		boolean result = false;

		ContentValues values = getContentValues(a);
		if (values != null) {
			if (insert(TABLE_NAME, null, values) > 0) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	public boolean updatePic(Area a) {
		boolean result = false;

		// The stored row is loaded so that only area_pic changes; floor and name keep their stored
		// values in the full-row update.
		Area updArea = getAreaById(a.getMainframeCode(), a.getAreaId());
		updArea.setAreaPic(a.getAreaPic());

		ContentValues values = getContentValues(updArea);
		if (values != null) {
			if (update(TABLE_NAME, values, "mainframe_code=? and "
					+ "area_id=?", new String[] {
					a.getMainframeCode(), String.valueOf(a.getAreaId()) }) > 0) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Removes all areas of the mainframe, ids 0 and -1 included; true when at least one row was
	 * deleted.
	 */
	public boolean deleteByMainframeCode(String mainframeCode) {
		return delete(TABLE_NAME, "mainframe_code=?",
				new String[] { mainframeCode }) > 0;
	}

	private ContentValues getContentValues(Area a) {
		ContentValues values = new ContentValues();
		values.put("floor", a.getFloor());
		values.put("area_id", a.getAreaId());
		values.put("area_name", a.getAreaName());
		values.put("mainframe_code", a.getMainframeCode());
		values.put("area_pic", a.getAreaPic());

		return values;
	}

	private Area fetchDataFromCursor(Cursor c) {
		Area a = new Area();
		a.setAreaId(c.getInt(c.getColumnIndex("area_id")));
		a.setFloor(c.getInt(c.getColumnIndex("floor")));
		a.setAreaName(c.getString(c.getColumnIndex("area_name")));
		a.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		a.setAreaPic(c.getString(c.getColumnIndex("area_pic")));
		return a;
	}

}
