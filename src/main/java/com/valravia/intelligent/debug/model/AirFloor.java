package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * The last known state of one air conditioner, floor heating or fresh-air device, kept in
 * AirFloorDB (table airfloor_ctrl). Power, mode and speed hold the device's keywords, e.g.
 * "poweron", "cool", "autosp"; temp is the set temperature and tempRoom the room temperature,
 * which is not stored.
 */
public class AirFloor implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mainframeCode;
	private int deviceId;
	private String power;
	private int temp;
	private int tempRoom;
	private String mode;
	private String speed;

	public String getMainframeCode() {
		return mainframeCode;
	}

	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public int getTemp() {
		return temp;
	}

	public void setTemp(int temp) {
		this.temp = temp;
	}

	public int getTempRoom() {
		return tempRoom;
	}

	public void setTempRoom(int tempRoom) {
		this.tempRoom = tempRoom;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}
}
