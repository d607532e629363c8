/*
 * Saves the last values typed for each login mode in private SharedPreferences: local IP, name and
 * password; internet code; and maintain code, phone and verification code. Reads and writes go
 * through a lazy static cache of one LoginUser. getLast reads all seven keys once. setLast commits
 * all seven together and replaces the cache only on success.
 */
package com.valravia.intelligent.debug.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravia.intelligent.debug.ApplicationContext;

public class LoginUserManager {

	private static final String PREFERENCES = "login_user_preferences";

	/**
	 * Each key maps to one LoginUser field, grouped by login mode.
	 */
	private static final String LOCAL_IP = "local_ip";
	private static final String LOCAL_NAME = "local_name";
	private static final String LOCAL_PASSWORD = "local_password";
	private static final String INTERNET_CODE = "internet_code";
	private static final String MAINTAIN_CODE = "maintain_code";
	private static final String MAINTAIN_PHONE = "maintain_phone";
	private static final String MAINTAIN_VCODE = "maintain_vcode";

	/**
	 * Null until the first getLast, then kept for the rest of the process.
	 */
	private static LoginUser loginUser;

	/**
	 * Missing keys read as "". Later calls return the same object without reading the preferences
	 * again, so changes made to it are seen by every caller even without setLast.
	 */
	public static LoginUser getLast() {
		if (loginUser == null) {
			loginUser = new LoginUser();
			SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
			loginUser.setLocalIp(sp.getString(LOCAL_IP, ""));
			loginUser.setLocalName(sp.getString(LOCAL_NAME, ""));
			loginUser.setLocalPassword(sp.getString(LOCAL_PASSWORD, ""));
			loginUser.setInternetCode(sp.getString(INTERNET_CODE, ""));
			loginUser.setMaintainCode(sp.getString(MAINTAIN_CODE, ""));
			loginUser.setMaintainPhone(sp.getString(MAINTAIN_PHONE, ""));
			loginUser.setMaintainVcode(sp.getString(MAINTAIN_VCODE, ""));
		}
		return loginUser;
	}

	/**
	 * If the commit fails, this returns false and the cache keeps its previous object.
	 */
	public static boolean setLast(LoginUser info) {
		boolean result = false;
		SharedPreferences sp = getSharedPreferences(ApplicationContext.getInstance());
		SharedPreferences.Editor editor = sp.edit();
		// A null field is stored as a removed key, so after a restart it reads back as "".
		editor.putString(LOCAL_IP, info.getLocalIp());
		editor.putString(LOCAL_NAME, info.getLocalName());
		editor.putString(LOCAL_PASSWORD, info.getLocalPassword());
		editor.putString(INTERNET_CODE, info.getInternetCode());
		editor.putString(MAINTAIN_CODE, info.getMaintainCode());
		editor.putString(MAINTAIN_PHONE, info.getMaintainPhone());
		editor.putString(MAINTAIN_VCODE, info.getMaintainVcode());
		if (editor.commit()) {
			result = true;
			loginUser = info;
		}
		return result;
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * A plain holder with no validation; a LoginUser built directly has every field null until it
	 * is set.
	 */
	public static class LoginUser {

		private String localIp;
		private String localName;
		private String localPassword;
		private String internetCode;
		private String maintainCode;
		private String maintainPhone;
		private String maintainVcode;

		/**
		 * @return the localIp
		 */
		public String getLocalIp() {
			return localIp;
		}

		/**
		 * @param localIp
		 *            the localIp to set
		 */
		public void setLocalIp(String localIp) {
			this.localIp = localIp;
		}

		/**
		 * @return the localName
		 */
		public String getLocalName() {
			return localName;
		}

		/**
		 * @param localName
		 *            the localName to set
		 */
		public void setLocalName(String localName) {
			this.localName = localName;
		}

		/**
		 * @return the localPassword
		 */
		public String getLocalPassword() {
			return localPassword;
		}

		/**
		 * @param localPassword
		 *            the localPassword to set
		 */
		public void setLocalPassword(String localPassword) {
			this.localPassword = localPassword;
		}

		/**
		 * @return the internetCode
		 */
		public String getInternetCode() {
			return internetCode;
		}

		/**
		 * @param internetCode
		 *            the internetCode to set
		 */
		public void setInternetCode(String internetCode) {
			this.internetCode = internetCode;
		}

		/**
		 * @return the maintainCode
		 */
		public String getMaintainCode() {
			return maintainCode;
		}

		/**
		 * @param maintainCode
		 *            the maintainCode to set
		 */
		public void setMaintainCode(String maintainCode) {
			this.maintainCode = maintainCode;
		}

		/**
		 * @return the maintainPhone
		 */
		public String getMaintainPhone() {
			return maintainPhone;
		}

		/**
		 * @param maintainPhone
		 *            the maintainPhone to set
		 */
		public void setMaintainPhone(String maintainPhone) {
			this.maintainPhone = maintainPhone;
		}

		/**
		 * @return the maintainVcode
		 */
		public String getMaintainVcode() {
			return maintainVcode;
		}

		/**
		 * @param maintainVcode
		 *            the maintainVcode to set
		 */
		public void setMaintainVcode(String maintainVcode) {
			this.maintainVcode = maintainVcode;
		}

	}
}
