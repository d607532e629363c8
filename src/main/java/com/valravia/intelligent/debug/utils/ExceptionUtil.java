/*
 * A checked exception that carries only an integer error code, readable through `getErrCode`, with
 * an empty message.
 */
package com.valravia.intelligent.debug.utils;

public class ExceptionUtil extends Exception {
	private static final long serialVersionUID = 1L;
	
	private int errCode;
	public ExceptionUtil(int errCode) {
		super("");
		this.errCode = errCode;
	}
	
	public int getErrCode() {
		return errCode;
	}
}
