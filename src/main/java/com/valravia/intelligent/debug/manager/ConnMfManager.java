/*
 * Keeps the last-connected mainframe in private SharedPreferences and caches it in static fields.
 * getLast loads all fields once and returns the same object until setLast or clear replaces it.
 * setLast writes every field plus the use-net flag in one commit and updates the caches only if
 * the commit succeeds. getLastUseNet reads the flag lazily. getConnUrl builds an HTTPS base URL
 * from the cached mainframe's connection type.
 */
package com.valravia.intelligent.debug.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.model.Mainframe;

public class ConnMfManager {

	private static final String PREFERENCES = "last_conn_preferences";
	private static final String CODE = "code";
	private static final String NAME = "name";
	private static final String ADMIN_NAME = "admin_name";
	private static final String ADMIN_PASSWORD = "admin_password";
	private static final String INTERNET_ADDRESS = "internet_address";
	private static final String LOCAL_ADDRESS = "local_address";
	private static final String LOCAL_PORT = "local_port";
	private static final String INTERNET_PORT = "internet_port";
	private static final String CONN_TYPE = "conn_type";
	private static final String USE_NET = "use_net";
	
	/**
	 * Null until the first getLast or after clear. setLast stores the caller's object itself, so
	 * later changes to that object show up here.
	 */
	private static Mainframe mainframe;
	/**
	 * A Boolean and not a boolean, so null can mean the value has not been loaded yet.
	 */
	private static Boolean USE_INTERNET;
	
	public static Mainframe getLast() {
		if (mainframe == null) {
			mainframe = new Mainframe();
			SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
			// When nothing is saved, strings default to "", ports to 443 (local) and 8443
			// (internet), and the connection type to LOCAL_LOGIN.
			mainframe.setMainframeCode(sp.getString(CODE, ""));
			mainframe.setMainframeName(sp.getString(NAME, ""));
			mainframe.setAdminName(sp.getString(ADMIN_NAME, ""));
			mainframe.setAdminPassword(sp.getString(ADMIN_PASSWORD, ""));
			mainframe.setInternetAddress(sp.getString(INTERNET_ADDRESS, ""));
			mainframe.setLocalAddress(sp.getString(LOCAL_ADDRESS, ""));
			mainframe.setLocalPort(sp.getInt(LOCAL_PORT, 443));
			mainframe.setInternetPort(sp.getInt(INTERNET_PORT, 8443));
			mainframe.setConnType(sp.getInt(CONN_TYPE, ConnType.LOCAL_LOGIN));
		}
		return mainframe;
	}
	
	public static String getLastMainframeCode() {
		return getLast().getMainframeCode();
	}
	
	public static boolean getLastUseNet() {
		if (USE_INTERNET == null) {
			// An unset flag reads as true.
			USE_INTERNET = getSharedPreferences(ApplicationContext.getInstance()).getBoolean(USE_NET, true);
		}
		return USE_INTERNET;
	}
	
	public static boolean setLastUseNet(boolean useNet) {
		boolean result = false;
		SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(USE_NET, useNet);
		// The cache changes only after a successful commit, so the return value and the cached
		// flag stay in step.
		if (editor.commit()) {
			result = true;
			USE_INTERNET = useNet;
		}
		return result;
	}
	
	public static boolean isLocalLogin() {
		// Makes sure the cache is loaded before it is read.
		if (mainframe == null) getLast();
		return mainframe.getConnType() == ConnType.LOCAL_LOGIN;
	}
	
	public static String getConnUrl() {
		String url;
		if (mainframe == null) getLast();
		if (mainframe.getConnType() == ConnType.LOCAL_LOGIN) {
			url = mainframe.getLocalAddress() + ":" + mainframe.getLocalPort();
		} else if (mainframe.getConnType() == ConnType.INTERNET_LOGIN) {
			url = mainframe.getInternetAddress() + ":" + mainframe.getInternetPort();
		} else {
			url = mainframe.getInternetAddress() + ":" + mainframe.getInternetPort();
		}
		if (!url.startsWith("https://")) url = "https://" + url;
		if (!url.endsWith("/")) url = url + "/";
		return url;
	}

	public static boolean setLast(Mainframe info) {
		// Starts true and turns false only if the commit fails; then the caches keep their old
		// values.
		boolean result = true;
		SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CODE, info.getMainframeCode());
		editor.putString(NAME, info.getMainframeName());
		editor.putString(ADMIN_NAME, info.getAdminName());
		editor.putString(ADMIN_PASSWORD, info.getAdminPassword());
		editor.putString(INTERNET_ADDRESS, info.getInternetAddress());
		editor.putString(LOCAL_ADDRESS, info.getLocalAddress());
		editor.putInt(LOCAL_PORT, info.getLocalPort());
		editor.putInt(INTERNET_PORT, info.getInternetPort());
		editor.putInt(CONN_TYPE, info.getConnType());
		// Saving a mainframe also rewrites the use-net flag: false for local-only, true otherwise.
		// After a successful commit the value cached by getLastUseNet is updated to match.
		if (info.isOnlyLocal()) {
			editor.putBoolean(USE_NET, false);
		} else {
			editor.putBoolean(USE_NET, true);
		}
		if (editor.commit()) {
			mainframe = info;
			USE_INTERNET = !info.isOnlyLocal();
		} else {
			result = false;
		}
		return result;
	}
	
	public static boolean clear() {
		// The caches are dropped first, so the next getLast and getLastUseNet reload defaults from
		// the now empty preferences.
		mainframe = null;
		USE_INTERNET = null;
		SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		return editor.commit();
	}
	
	private static SharedPreferences getSharedPreferences(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
	
	/**
	 * These values are stored under CONN_TYPE: 1 is local, 2 is internet and 3 is maintain.
	 */
	public static class ConnType {
		public static int LOCAL_LOGIN = 1;
		public static int INTERNET_LOGIN = 2;
		public static int MAINTAIN_LOGIN = 3;
	}
	
}
