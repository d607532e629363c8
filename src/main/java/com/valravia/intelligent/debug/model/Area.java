/*
 * Serializable description of one area: its id, name, picture string, floor number and the
 * mainframe code it belongs to.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class Area extends BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fixed id values 0 and -1 published for comparison; setAreaId accepts them like any other
	 * int.
	 */
	public static final int DEVICE_AREA_ID = 0;
	public static final int SECURITY_ROLE_ID = -1;
	
	private int areaId;
	private String areaName;
	/**
	 * Same field name as in Device, Floor and Ipc.IpcInfo.
	 */
	private String mainframeCode;
	private String areaPic;
	/**
	 * An int, so an area whose floor was never set reads as floor 0.
	 */
	private int floor;
	
	public int getFloor() {
		return floor;
	}
	public void setFloor(int floor) {
		this.floor = floor;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	public String getAreaPic() {
		return areaPic;
	}
	public void setAreaPic(String areaPic) {
		this.areaPic = areaPic;
	}
}
