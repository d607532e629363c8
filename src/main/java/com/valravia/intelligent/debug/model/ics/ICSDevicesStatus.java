/*
 * Nests status data two levels deep: the outer list holds entries that each pair a device id with
 * a list of ICSStatus values.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSDevicesStatus extends ICSBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ICSDeviceStatus> devstatus;

	public List<ICSDeviceStatus> getDevstatus() {
		return devstatus;
	}

	public void setDevstatus(List<ICSDeviceStatus> devstatus) {
		this.devstatus = devstatus;
	}

	public static class ICSDeviceStatus implements Serializable {
		private static final long serialVersionUID = 1L;
		private int devid;
		/**
		 * Null until set, independently of the outer list, so each of the two levels needs its own
		 * null check.
		 */
		private List<ICSStatus> status;

		public int getDevid() {
			return devid;
		}

		public void setDevid(int devid) {
			this.devid = devid;
		}

		public List<ICSStatus> getStatus() {
			return status;
		}

		public void setStatus(List<ICSStatus> status) {
			this.status = status;
		}
	}
}
