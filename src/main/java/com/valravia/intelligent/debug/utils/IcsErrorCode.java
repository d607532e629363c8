/*
 * Integer error codes for failure kinds, all in the 100000xx form, with 10000099 for unknown
 * failures; the fields are public and not final, so callers can reassign them.
 */
package com.valravia.intelligent.debug.utils;

public class IcsErrorCode
{

	//异常
	public static int EXCEPTION = 10000001;
	//响应异常
	public static int RESP_EXCEPTION = 10000002;
	//异常
	public static int UNKNOWN_HOST_EXCEPTION =10000003;
	//异常
	public static int IO_EXCEPTION = 10000004;
	//异常
	public static int CONNECT_TIMEOUT_EXCEPTION = 10000005;
	//异常
	public static int CONNECT_EXCEPTION = 10000006;
	//异常
	public static int SOCKET_TIMEOUT_EXCEPTION = 10000007;

	//未知异常
	public static int UNKNOWN_EXCEPTION = 10000099;

}
