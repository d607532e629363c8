/*
 * Describes one IP camera on an NVR channel as returned by sdk_get_ipclist. NvrTools.getIpclist
 * reads ipaddr and chanid and parses the login out of mrespath; the remaining fields are only
 * stored, exposed through accessors and printed by toString.
 */
package com.valravia.intelligent.nvr;

public class ResqGetIpcdev {

	/**
	 * 设备所在的通道
	 */
	private int chanid;

	/**
	 * 端口
	 */
	private int port;

	/**
	 * 协议类型
	 */
	private int protocol;

	/**
	 * 状态
	 */
	private int state;

	/**
	 * 主码流端口
	 */
	private int main_rtsp_port;

	/**
	 * IP地址
	 */
	private String ipaddr;

	/**
	 * 设备厂商
	 */
	private String manufacturer;

	/**
	 * 设备硬件ID
	 */
	private String hwid;

	/**
	 * 设备序列号
	 */
	private String sn;

	/**
	 * 固件版本
	 */
	private String fwversion;

	/**
	 * 物理地址
	 */
	private String mac;

	/**
	 * 型号
	 */
	private String model;

	/**
	 * 模型ID
	 */
	private int model_id;

	/**
	 * 主码流
	 */
	private String mrespath;

	/**
	 * 次码流
	 */
	private String srespath;

	/**
	 * Arguments map one to one onto the fields in declaration order; keep this signature if native
	 * code builds the object with it.
	 */
	public ResqGetIpcdev(int chanid, int port, int protocol, int state,
			int main_rtsp_port, String ipaddr, String manufacturer,
			String hwid, String sn, String fwversion, String mac, String model,
			int model_id, String mrespath, String srespath) {
		super();
		this.chanid = chanid;
		this.port = port;
		this.protocol = protocol;
		this.state = state;
		this.main_rtsp_port = main_rtsp_port;
		this.ipaddr = ipaddr;
		this.manufacturer = manufacturer;
		this.hwid = hwid;
		this.sn = sn;
		this.fwversion = fwversion;
		this.mac = mac;
		this.model = model;
		this.model_id = model_id;
		this.mrespath = mrespath;
		this.srespath = srespath;
	}

	/**
	 * Leaves every int at 0 and every string null; a null mrespath makes getIpclist throw
	 * NullPointerException when it splits the path.
	 */
	public ResqGetIpcdev() {
		super();
	}

	/**
	 * getIpclist uses this value as an index into the live-address list, so it has to fall within
	 * that list's range.
	 */
	public int getChanid() {
		return chanid;
	}

	public void setChanid(int chanid) {
		this.chanid = chanid;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getMain_rtsp_port() {
		return main_rtsp_port;
	}

	public void setMain_rtsp_port(int main_rtsp_port) {
		this.main_rtsp_port = main_rtsp_port;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getHwid() {
		return hwid;
	}

	public void setHwid(String hwid) {
		this.hwid = hwid;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getFwversion() {
		return fwversion;
	}

	public void setFwversion(String fwversion) {
		this.fwversion = fwversion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public int getModel_id() {
		return model_id;
	}

	public void setModel_id(int model_id) {
		this.model_id = model_id;
	}

	public String getMrespath() {
		return mrespath;
	}

	public void setMrespath(String mrespath) {
		this.mrespath = mrespath;
	}

	public String getSrespath() {
		return srespath;
	}

	public void setSrespath(String srespath) {
		this.srespath = srespath;
	}

	@Override
	public String toString() {
		// Lists every field in declaration order, for logging.
		return "ResqGetIpcdev [chanid=" + chanid + ", port=" + port
				+ ", protocol=" + protocol + ", state=" + state
				+ ", main_rtsp_port=" + main_rtsp_port + ", ipaddr=" + ipaddr
				+ ", manufacturer=" + manufacturer + ", hwid=" + hwid + ", sn="
				+ sn + ", fwversion=" + fwversion + ", mac=" + mac + ", model="
				+ model + ", model_id=" + model_id + ", mrespath=" + mrespath
				+ ", srespath=" + srespath + "]";
	}

}
