package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * A TV channel saved for one set-top box (device) of a mainframe: its name, icon name, the
 * channel number dialled digit by digit, and its place in the list.
 */
public class TVChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String mainframeCode;
	private int devId;
	private int channel;
	private String icon;
	private String name;
	private int sort;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMainframeCode() {
		return mainframeCode;
	}
	public void setMainframeCode(String mainframeCode) {
		this.mainframeCode = mainframeCode;
	}
	public int getDevId() {
		return devId;
	}
	public void setDevId(int devId) {
		this.devId = devId;
	}
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
}
