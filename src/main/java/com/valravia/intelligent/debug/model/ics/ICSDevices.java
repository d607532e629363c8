/*
 * Serializable list of devices, each entry holding an integer id, a description string and two
 * integer type codes. Getters and setters pass list and entry references straight through without
 * copies.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSDevices extends ICSBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so callers should check it before iterating.
	 */
	private List<ICSDevice> deviceinfo;

	public List<ICSDevice> getDeviceinfo() {
		return deviceinfo;
	}

	public void setDeviceinfo(List<ICSDevice> deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public static class ICSDevice implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * The int fields default to 0 and the description to null when a field is never set.
		 */
		private int deviceid;
		private String devicedes;
		private int devtype;
		private int devsubtype;

		public int getDeviceid() {
			return deviceid;
		}

		public void setDeviceid(int deviceid) {
			this.deviceid = deviceid;
		}

		public String getDevicedes() {
			return devicedes;
		}

		public void setDevicedes(String devicedes) {
			this.devicedes = devicedes;
		}

		public int getDevtype() {
			return devtype;
		}

		public void setDevtype(int devtype) {
			this.devtype = devtype;
		}

		public int getDevsubtype() {
			return devsubtype;
		}

		public void setDevsubtype(int devsubtype) {
			this.devsubtype = devsubtype;
		}
	}
}
