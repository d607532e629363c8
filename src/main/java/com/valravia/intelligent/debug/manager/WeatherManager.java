/*
 * Keeps one weather record both in memory and in an app-private SharedPreferences file, so it
 * survives restarts. getWeatherInfo reads the file on its first call and caches the result in a
 * static field. Later calls return that same cached object without reading the file again.
 * setWeather writes every field in one synchronous commit and swaps the cache to the passed object
 * only if the commit succeeds. Both methods lock on the class, so a load and a store never
 * interleave.
 */
package com.valravia.intelligent.debug.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.model.Weather;

public class WeatherManager {
	
	/**
	 * Null until the first getWeatherInfo call or successful setWeather; nothing here resets it to
	 * null, so the file is read at most once while the class stays loaded.
	 */
	private static Weather.WeatherInfo WEATHER_INFO;

	
	/**
	 * Each key below is shared by the load and store paths; renaming one leaves values saved under
	 * the old key unread, and the loader then falls back to its default.
	 */
	private static final String PREFERENCES = "weather_preferences";
	private static final String ID = "ID";
	private static final String CITY_ID = "city_id";
	private static final String CITY = "city";
	private static final String LAT = "lat";
	private static final String LON = "lon";
	private static final String CODE = "code";
	private static final String TXT = "txt";
	private static final String TMP = "tmp";
	private static final String WIND_DEG = "wind_deg";
	private static final String WIND_DIR = "wind_dir";
	private static final String WIND_SC = "wind_sc";
	private static final String WIND_SPD = "wind_spd";
	private static final String UPDATE_LOC = "update_loc";
	private static final String UPDATE_UTC = "update_utc";
	private static final String UPDATE_TIME = "update_time";
	
	public synchronized static Weather.WeatherInfo getWeatherInfo() {
		if (WEATHER_INFO == null) {
			WEATHER_INFO = new Weather.WeatherInfo();
			SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
			WEATHER_INFO.setId(sp.getInt(ID, 0));
			WEATHER_INFO.setCityId(sp.getString(CITY_ID, ""));
			WEATHER_INFO.setCity(sp.getString(CITY, ""));
			WEATHER_INFO.setLat(sp.getString(LAT, ""));
			WEATHER_INFO.setLon(sp.getString(LON, ""));
			// Only the weather code falls back to "999" instead of an empty string when nothing
			// has been saved.
			WEATHER_INFO.setCode(sp.getString(CODE, "999"));
			WEATHER_INFO.setTxt(sp.getString(TXT, ""));
			WEATHER_INFO.setTmp(sp.getString(TMP, ""));
			WEATHER_INFO.setWindDeg(sp.getString(WIND_DEG, ""));
			WEATHER_INFO.setWindDir(sp.getString(WIND_DIR, ""));
			WEATHER_INFO.setWindSc(sp.getString(WIND_SC, ""));
			WEATHER_INFO.setWindSpd(sp.getString(WIND_SPD, ""));
			WEATHER_INFO.setUpdateLoc(sp.getString(UPDATE_LOC, ""));
			WEATHER_INFO.setUpdateUtc(sp.getString(UPDATE_UTC, ""));
			// With no saved record, id and update time read as 0 and every other string as empty.
			WEATHER_INFO.setUpdateTime(sp.getLong(UPDATE_TIME, 0));
		}
		return WEATHER_INFO;
	}
	
	/**
	 * A null info fails with NullPointerException at the first getter, before anything is written.
	 */
	public synchronized static boolean setWeather(Weather.WeatherInfo info) {
		boolean flag = false;
		SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = sp.edit();
		
		editor.putInt(ID, info.getId());
		editor.putString(CITY_ID, info.getCityId());
		editor.putString(CITY, info.getCity());
		editor.putString(LAT, info.getLat());
		editor.putString(LON, info.getLon());
		editor.putString(CODE, info.getCode());
		editor.putString(TXT, info.getTxt());
		editor.putString(TMP, info.getTmp());
		editor.putString(WIND_DEG, info.getWindDeg());
		editor.putString(WIND_DIR, info.getWindDir());
		editor.putString(WIND_SC, info.getWindSc());
		editor.putString(WIND_SPD, info.getWindSpd());
		editor.putString(UPDATE_LOC, info.getUpdateLoc());
		editor.putString(UPDATE_UTC, info.getUpdateUtc());
		editor.putLong(UPDATE_TIME, info.getUpdateTime());
		
		// commit writes synchronously and returns its result; on false the cache keeps its
		// previous value and the method returns false.
		if(editor.commit()) {
			flag = true;
			// The cache holds the caller's own object, so later changes the caller makes to info
			// show up in getWeatherInfo.
			WEATHER_INFO = info;
		}
		
		return flag;
	}
	
	/**
	 * Both paths open the same file name, so load and store see the same keys.
	 */
	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(
				PREFERENCES, Context.MODE_PRIVATE);
	}
}
