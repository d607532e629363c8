/*
 * Holds the RTSP port and path of one playback session, identified by sid; NvrTools.getPlayBackUrl
 * joins the port and respath with the NVR ip to form an rtsp URL.
 */
package com.valravia.intelligent.nvr;

public class RespGetRemotepbRtspaddr {
	private int sid;
	private int port;
	private String respath;
	
	public RespGetRemotepbRtspaddr(int sid, int port, String respath) {
		super();
		this.sid = sid;
		this.port = port;
		this.respath = respath;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getRespath() {
		return respath;
	}
	public void setRespath(String respath) {
		this.respath = respath;
	}
	@Override
	public String toString() {
		return "RespGetRemotepbRtspaddr [sid=" + sid + ", port=" + port
				+ ", respath=" + respath + "]";
	}
	
	
}
