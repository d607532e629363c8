/*
 * Holds one service status code, with three named constants for its expected values.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;

public class ICSDeviceSupport extends ICSBaseModel implements Serializable {

	public static final int DEVICE_SUPPORT_ON = 0;
	public static final int DEVICE_SUPPORT_OFF = 1;
	public static final int DEVICE_SUPPORT_DOWNLOAD = 2;

	private static final long serialVersionUID = 1L;
	/**
	 * An unset status reads as 0, which equals DEVICE_SUPPORT_ON.
	 */
	private int srvstat;

	public int getSrvstat() {
		return srvstat;
	}

	public void setSrvstat(int srvstat) {
		this.srvstat = srvstat;
	}
}
