/*
 * Serializable list of access entries, each holding an integer tmpid, library version, protocol
 * and vendor strings, and one nested Attr object. Attr groups five strings: ip, tpdno, and area,
 * device and room names. Every level stores and returns references as given, so the list, its
 * entries and each Attr are shared with callers.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSTpdAccess extends ICSBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; each entry in it may also hold a null attr, so code reading attr fields
	 * should check both.
	 */
	private List<ICSTpdAccessList> info;

	public List<ICSTpdAccessList> getInfo() {
		return info;
	}

	public void setInfo(List<ICSTpdAccessList> info) {
		this.info = info;
	}

	public static class Attr implements Serializable {
		private static final long serialVersionUID = 1L;
		private String ip;
		private String tpdno;
		private String areaName;
		private String devName;
		private String roomName;

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getTpdno() {
			return tpdno;
		}

		public void setTpdno(String tpdno) {
			this.tpdno = tpdno;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getDevName() {
			return devName;
		}

		public void setDevName(String devName) {
			this.devName = devName;
		}

		public String getRoomName() {
			return roomName;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}
	}

	public static class ICSTpdAccessList implements Serializable {
		private static final long serialVersionUID = 1L;
		private int tmpid;
		private String libVer;
		private String protocol;
		private String vendor;
		/**
		 * Null until setAttr is called; one Attr object can be set on several entries, which then
		 * share it.
		 */
		private Attr attr;

		public Attr getAttr() {
			return attr;
		}

		public void setAttr(Attr attr) {
			this.attr = attr;
		}

		public String getLibVer() {
			return libVer;
		}

		public void setLibVer(String libVer) {
			this.libVer = libVer;
		}

		public String getProtocol() {
			return protocol;
		}

		public void setProtocol(String protocol) {
			this.protocol = protocol;
		}

		public int getTmpid() {
			return tmpid;
		}

		public void setTmpid(int tmpid) {
			this.tmpid = tmpid;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}
	}
}
