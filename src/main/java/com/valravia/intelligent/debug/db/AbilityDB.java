/*
 * Reads and writes rows of the ability table, each tied to a mainframe code and device id and
 * tagged with an attribute such as "ctl" or "const", a keyword and a sigtype. Every query goes
 * through AbstractDB.query with bound arguments, walks the cursor with fetchDataFromCursor and
 * closes it in a finally block. A null cursor or no match gives an empty list or null. Some
 * lookups match sigtype against a device id, an area id or an IP address, and getPtzByIpc chains
 * two queries, using the device id found by the first to drive the second.
 */
package com.valravia.intelligent.debug.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class AbilityDB extends AbstractDB {
	private static final String TABLE_NAME = "ability";
	/**
	 * Column list shared by the plain selects; fetchDataFromCursor reads these same names, so a
	 * column added here also has to be read there.
	 */
	private static final String FIELDS = "mainframe_code, device_id, attribute, keyword, type, sigtype, interval";

	public List<Ability> getCtlAbilities(String mainframeCode, int deviceId) {

		return getAbilities(mainframeCode, deviceId, "ctl");
	}

	public List<Ability> getConstAbilities(String mainframeCode, int deviceId) {

		return getAbilities(mainframeCode, deviceId, "const");
	}

	/**
	 * The "where 1 = 1" seed lets each filter be appended the same way with " and"; rows come back
	 * sorted by keyword, and no match yields an empty list rather than null.
	 */
	public List<Ability> getAbilities(String mainframeCode, int deviceId,
			String attribute) {
		List<Ability> result = new ArrayList<Ability>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and device_id = ?";
		sql += " and attribute = ?";

		sql+= " order by keyword";

		Cursor cursor = query(sql, new String[] { mainframeCode,
				String.valueOf(deviceId), attribute });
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

	public Ability getAbilitiesByKey(String mainframeCode, int deviceId,
			String attribute, String keyword) {
		// All matching rows are collected but only the first is returned, or null when none match.
		List<Ability> result = new ArrayList<Ability>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and device_id = ?";
		sql += " and attribute = ?";
		sql += " and keyword = ?";

		Cursor cursor = query(sql, new String[] { mainframeCode,
				String.valueOf(deviceId), attribute, keyword });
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

	/**
	 * Joins ability rows to device rows of the video type and matrix sub-type; the deviceId
	 * argument is bound to a.sigtype, not to device_id, and the result is the device_id of the
	 * matching ability row.
	 */
	public Integer checkMatrixByDev(String mainframeCode, int deviceId) {
		Ability result = null;

		String sql = "SELECT a.* FROM " + TABLE_NAME + " a, device d WHERE a.mainframe_code = d.mainframe_code"
				+ " AND a.device_id = d.device_id"
				+ " AND d.type = ? AND d.sub_type = ?";

		sql += " and a.mainframe_code = ?";
		sql += " and a.sigtype = ?";

		Cursor cursor = query(sql, new String[] { String.valueOf(Device.DeviceType.VIDEO), String.valueOf(Device.SubTypeVideo.MATRIX), mainframeCode, String.valueOf(deviceId) });
		if (cursor != null) {
			try {
				// Each row overwrites the previous one, so with several matches the last row the
				// cursor returns decides the result.
				while (cursor.moveToNext()) {
					result = fetchDataFromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return (result == null) ? null : result.getDeviceId();
	}

	/**
	 * Matches device_id against deviceId and sigtype against areaId, keeping only keywords that
	 * contain "out"; as in checkMatrixByDev the last matching row wins, and null means none
	 * matched.
	 */
	public Ability checkBgmByDev(String mainframeCode, int deviceId, int areaId) {
		Ability result = null;

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and device_id = ?";
		sql += " and sigtype = ?";
		sql += " and keyword like '%out%'";

		Cursor cursor = query(sql, new String[] { mainframeCode,
				String.valueOf(deviceId), String.valueOf(areaId) });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					result = fetchDataFromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		return result;
	}

	public List<Ability> getBgmInputByDev(String mainframeCode, int deviceId) {
		List<Ability> result = new ArrayList<Ability>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and device_id = ?";
		sql += " and attribute = ?";
		// The attribute is fixed to "const", so only constant rows whose keyword contains "input"
		// are returned.
		sql += " and keyword like '%input%'";

		Cursor cursor = query(sql, new String[] { mainframeCode,
				String.valueOf(deviceId), "const" });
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

	public List<Ability> getPtzByIpc(String mainframeCode, String localIp) {
		List<Ability> result = new ArrayList<Ability>();

		// 首先根据局域网IP查找IPC
		Ability ptz = null;
		String sql = "select " + FIELDS + " from " + TABLE_NAME
				+ " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and attribute = ?";
		sql += " and keyword = 'addr'";
		// The localIp argument is bound to sigtype, so the IP is looked up in the sigtype column
		// of the const "addr" row.
		sql += " and sigtype = ?";

		Cursor cursor = query(sql, new String[] { mainframeCode,
				"const", localIp });
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ptz = fetchDataFromCursor(cursor);
				}
			} finally {
				cursor.close();
			}
		}

		// 如果存在，则查询ctl键值
		if (ptz != null) {
			// The second query uses the device id of the last matched addr row; when no addr row
			// matched it is not run and the method returns an empty list.
			String ptzsql = "select " + FIELDS + " from " + TABLE_NAME
					+ " where 1 = 1 ";
			ptzsql += " and mainframe_code = ?";
			ptzsql += " and attribute = ?";
			ptzsql += " and device_id = ?";

			Cursor ptzcursor = query(ptzsql, new String[] { mainframeCode,
					"ctl", String.valueOf(ptz.getDeviceId()) });
			if (ptzcursor != null) {
				try {
					while (ptzcursor.moveToNext()) {
						result.add(fetchDataFromCursor(ptzcursor));
					}
				} finally {
					ptzcursor.close();
				}
			}
		}

		return result;
	}

	/**
	 * The caller supplies any wildcards in like, for example "%out%"; it is bound as a parameter
	 * and not wrapped with % here.
	 */
	public List<Ability> getAbilitiesByLike(String mainframeCode, int deviceId,
				String attribute, String like) {
		List<Ability> result = new ArrayList<Ability>();

		String sql = "select " + FIELDS + " from " + TABLE_NAME
					+ " where 1 = 1 ";
		sql += " and mainframe_code = ?";
		sql += " and device_id = ?";
		sql += " and attribute = ?";
		sql += " and keyword LIKE ?";
		
		sql+= " order by keyword";
		
		Cursor cursor = query(sql, new String[] { mainframeCode,
					String.valueOf(deviceId), attribute, like });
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

	public boolean add(Ability a) {
		boolean result = false;
		ContentValues values = getContentValues(a);
		if (values != null) {
			// insert returns the new row id, or 0 when AbstractDB caught a constraint violation,
			// so a duplicate row yields false.
			if (insert(TABLE_NAME, null, values) > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Removes every ability row of the mainframe and reports true only when at least one row was
	 * deleted.
	 */
	public boolean deleteByMainframeCode(String mainframeCode) {
		return delete(TABLE_NAME, "mainframe_code=?", new String[] {mainframeCode}) > 0;
	}

	private ContentValues getContentValues(Ability a) {
		ContentValues values = new ContentValues();
		values.put("mainframe_code", a.getMainframeCode());
		values.put("device_id", a.getDeviceId());
		values.put("attribute", a.getAttribute());
		values.put("keyword", a.getKeyword());
		values.put("type", a.getType());
		values.put("sigtype", a.getSigtype());
		values.put("interval", a.getInterval());
		return values;
	}

	/**
	 * Columns are looked up by name, so any query feeding this method must return all seven FIELDS
	 * columns under these names.
	 */
	private Ability fetchDataFromCursor(Cursor c) {
		Ability a = new Ability();

		a.setMainframeCode(c.getString(c.getColumnIndex("mainframe_code")));
		a.setDeviceId(c.getInt(c.getColumnIndex("device_id")));
		a.setAttribute(c.getString(c.getColumnIndex("attribute")));
		a.setKeyword(c.getString(c.getColumnIndex("keyword")));
		a.setType(c.getString(c.getColumnIndex("type")));
		a.setSigtype(c.getString(c.getColumnIndex("sigtype")));
		a.setInterval(c.getString(c.getColumnIndex("interval")));

		return a;
	}
}
