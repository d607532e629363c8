/*
 * Describes one controllable device: its mainframe code, area, id, description, a numeric type and
 * a subtype. The nested classes hold the integer codes for those two numbers. DeviceType lists the
 * top-level kinds, and each SubType class lists the variants within one kind. Every SubType class
 * except SubTypeVideo reuses 0x01, so a subType only has meaning read together with type.
 * BgmInputType lists input sources rather than subtypes.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class Device extends BaseModel implements Serializable {


	/**
	 * Subtype codes used when type is DeviceType.LIGHTING.
	 */
	public static class SubTypeLighting {
		public static final int SWITCH = 0x01;
		public static final int DIMMING = 0x02;
		public static final int COLOUR_MODULATION = 0x03;
	}
	
	/**
	 * Values 0x01 to 0x03; the same numbers appear in other subtype classes with other meanings.
	 */
	public static class SubTypeFreshAir {
		public static final int ONE = 0x01;
		public static final int TWO = 0x02;
		public static final int LAVO = 0x03;
	}
	
	public static class SubTypeAir {
		public static final int ONE = 0x01;
		public static final int TWO = 0x02;
	}
	
	public static class SubTypeFloorHeation {
		public static final int ONE = 0x01;
		public static final int TWO = 0x02;
	}
	
	public static class SubTypeCurtain {
		public static final int ONE = 0x01;
		public static final int TWO = 0x02;
	}
	
	/**
	 * Input source codes numbered 0x01 through 0x0D, with no gaps.
	 */
	public static class BgmInputType {
		public static final int FM = 0x01;
		public static final int AUX1 = 0x02;
		public static final int AUX2 = 0x03;
		public static final int MP3 = 0x04;
		public static final int CD = 0x05;
		public static final int SD_CARD = 0x06;
		public static final int IPOD = 0x07;
		public static final int PLAYER = 0x08;
		public static final int USB_FLASH_DISK = 0x09;
		public static final int ALARM = 0x0A;
		public static final int AIRPLAY = 0x0B;
		public static final int CLOUD_MUSIC = 0x0C;
		public static final int NET_TV = 0x0D;
	}

	public static class SubTypeBgm {
		public static final int MULTI_PARTITION = 0x01;
		public static final int SINGLE_PARTITION = 0x02;
	}

	/**
	 * Two-byte codes whose high byte groups the entries: 0x01 for the IN codes, 0x02 for OUT and
	 * 0x03 for MATRIX. For example, IN_TWO is 0x0102, which is 258, and shares its high byte 0x01
	 * with IN_ONE (257).
	 */
	public static class SubTypeVideo {
		public static final int IN_ONE = 0x0101;
		public static final int IN_TWO = 0x0102;

		public static final int OUT_ONE = 0x0201;
		public static final int OUT_TWO = 0x0202;

		public static final int MATRIX = 0x0301;
	}

	public static class SubTypeEink {
		public static final int ESTP = 0x01;// Electronic Screen 7 inches
		public static final int ESKPX = 0x02;// Electronic Screen of 4.3 inches
	}

	public static class SubTypeCdm {
		public static final int CDMV = 0x01;
		public static final int CDMA = 0x02;
	}

	public static class SubTypeSecurityAlarm {
		public static final int ALARM = 0x01;
	}

	public static class SubTypeSecurity {
		public static final int SMOKE = 0x01;
		public static final int LEAK = 0x02;
		public static final int GAS = 0x03;
		public static final int DOOR_CONTACT = 0x04;
		public static final int WINDOW = 0x05;
		public static final int EXIGENCE_BTN = 0x06;
		public static final int HUMAN_REACTION = 0x07;
		public static final int GLASS_BROKEN = 0x08;
		public static final int SHAKE = 0x09;
	}

	/**
	 * Lower-case constant names, used as written.
	 */
	public static class SubTypeSensor {
		public static final int temp_humid = 0x01;
		public static final int temp = 0x02;
		public static final int humid = 0x03;
	}

	/**
	 * Supplementary interface categories, numbered 0x01 to 0x06.
	 */
	public static class SubTypeOther {// 界面分类补充
		public static final int OPEN_CLOSE = 0x01;
		public static final int OPEN_CLOSE_STOP = 0x02;
		public static final int DOOR_LOCK = 0x03;
		public static final int ONE = 0x04;
		public static final int TWO = 0x05;
		public static final int PANEL = 0x06;//面板类
	}

	/**
	 * Values for the type field, consecutive from 0x00 to 0x0F.
	 */
	public static class DeviceType {
		public static final int SCENE = 0x00;
		public static final int LIGHTING = 0x01;
		public static final int AIR = 0x02;
		public static final int FLOOR_HEATING = 0x03;
		public static final int CURTAIN = 0x04;
		public static final int VIDEO = 0x05;
		public static final int BGM = 0x06;
		public static final int SENSOR = 0x07;
		public static final int SECURITY = 0x08;
		public static final int SECURITY_ALARM = 0x09;
		public static final int PTZ = 0x0A;
		public static final int FRESH_AIR = 0x0B;
		public static final int EINK_SCENE = 0x0C;
		public static final int CDM = 0x0D;
		public static final int VOICE_SCENE = 0x0E;
		public static final int HMD = 0x0F;
		
		/**
		 * Catch-all kind, set apart from the consecutive range at 0xFF, which is 255.
		 */
		public static final int OTHER = 0xFF;
	}
	
	private static final long serialVersionUID = 1L;
	private String mainframeCode;
	private String deviceDes;
	private int areaId;
	private int deviceId;
	/**
	 * Holds a DeviceType code; the setter accepts any int without range checks.
	 */
	private int type;
	/**
	 * Read against the SubType class that matches type, since the same number means different
	 * things under different types.
	 */
	private int subType;
	
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public int getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getDeviceDes() {
		return deviceDes;
	}
	public void setDeviceDes(String deviceDes) {
		this.deviceDes = deviceDes;
	}
	public int getSubType() {
		return subType;
	}
	public void setSubType(int subType) {
		this.subType = subType;
	}
	
}
