/*
 * Serializable result nested two levels: info lists per-device entries, each pairing a devid with
 * a queryinfo list of ICSTpdInfo items. Each item holds two strings, cmd and tpdinfo, kept as
 * given.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSTpdStatus extends ICSBaseModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ICSTpdDevStatus> info;

	public List<ICSTpdDevStatus> getInfo() {
		return info;
	}

	public void setInfo(List<ICSTpdDevStatus> info) {
		this.info = info;
	}

	public static class ICSTpdDevStatus implements Serializable {
		private static final long serialVersionUID = 1L;
		private int devid;
		/**
		 * Null until set, separately from info, so both levels need a null check before iterating.
		 */
		private List<ICSTpdInfo> queryinfo;

		public int getDevid() {
			return devid;
		}

		public void setDevid(int devid) {
			this.devid = devid;
		}

		public List<ICSTpdInfo> getQueryinfo() {
			return queryinfo;
		}

		public void setQueryinfo(List<ICSTpdInfo> queryinfo) {
			this.queryinfo = queryinfo;
		}

	}

	public static class ICSTpdInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		/**
		 * Both strings default to null when never set.
		 */
		private String cmd;
		private String tpdinfo;

		public String getCmd() {
			return cmd;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

		public String getTpdinfo() {
			return tpdinfo;
		}

		public void setTpdinfo(String tpdinfo) {
			this.tpdinfo = tpdinfo;
		}

	}
}
