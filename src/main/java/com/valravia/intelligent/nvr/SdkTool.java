/*
 * Pairs a session id, held as a long unlike the int sid used elsewhere in this package, with an
 * int error code.
 */
package com.valravia.intelligent.nvr;

public class SdkTool {
	private long sid;
	private int errorCode;

	public SdkTool(long sid, int errorCode) {
		super();
		this.sid = sid;
		this.errorCode = errorCode;
	}

	public long getSid() {
		return sid;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

}
