package com.valravia.intelligent.nvr;

import java.util.ArrayList;

/**
 * Static JNI entry points for the NVR SDK. The notes below require nvr_init to succeed before the
 * other calls and nvr_deinit to follow it. A session opened with sdk_start_playback is ended with
 * sdk_stop_playback.
 */
public class NvrCtl {

	static {
		// Loaded once when the class is first used, in this order, before any native method here
		// can run.
		System.loadLibrary("IOTCAPIs");
		System.loadLibrary("AVAPIs");
		System.loadLibrary("sdkclient");
		System.loadLibrary("NvrCtl");
	}

	/**
	 * 描述：在使用nvrctl前初始化相关参数，必须优先调用
	 * 
	 * @param protocol:
	 *            连接协议
	 * @param ipaddr:
	 *            nvrctl服务ip地址
	 * @param portnum:
	 *            nvrctl服务端口号
	 * @param username:
	 *            nvrctl服务用户名
	 * @param password:
	 *            nvrctl服务密码
	 * @param path:
	 *            缓存目录路径
	 * @return 0:初始化成功，其它错误码:初始化失败！
	 */
	public static native int nvr_init(String protocol, String ipaddr, int portnum, String username, String password, String path);

	/**
	 * 描述：nvr_init调用成功后，必须要在程序结束前调用.
	 */
	public static native int nvr_deinit();

	/**
	 * 描述：获取nvr所有ipdev通道的ipc信息
	 */
	public static native ArrayList<ResqGetIpcdev> sdk_get_ipclist();

	/**
	 * 描述：获取nvr所有通道的实时流rtsp地址，分为主/子码流.
	 */
	public static native ArrayList<RespGetRemoteliveRtspaddrs> sdk_get_live_rtspaddr();

	/**
	 * 描述：获取指定通道在指定时间的录像回放会话
	 * 
	 * @param chanid
	 *            通道id
	 * @param synctime:
	 *            精确到秒的时间戳
	 * 
	 * @return 回放会话信息，会话id用于获取rtsp地址；不再需要该会话时调用sdk_stop_playback结束会话.
	 */
	public static native RespPlaybackRemote sdk_start_playback(int chanid, long synctime);

	/**
	 * 描述：结束指定的回放会话id
	 * 
	 * @param sid:
	 *            当前回放会话id
	 * @return SDK执行错误码.
	 */
	public static native int sdk_stop_playback(int sid);

	/**
	 * 描述：获取指定回放会话的rtsp地址
	 * 
	 * @param sid:
	 *            当前回放会话id
	 * @return 回放rtsp端口及路径.
	 */
	public static native RespGetRemotepbRtspaddr sdk_get_rtspurl(int sid);

	/**
	 * 描述：暂停指定会话的回放
	 * 
	 * @param sid:
	 *            当前回放会话id
	 * @return SDK执行错误码.
	 */
	public static native int sdk_pause_playback(int sid);

	/**
	 * 描述：恢复指定会话的回放.
	 * 
	 * @param sid:
	 *            当前回放会话id
	 * @return SDK执行错误码.
	 */
	public static native int sdk_resume_playback(int sid);

	/**
	 * 描述：将指定会话的回放跳转到指定的时间点.
	 * 
	 * @param sid:
	 *            当前回放会话id
	 * @param synctime:
	 *            精确到秒为单位的时间戳
	 * @return SDK执行错误码.
	 */
	public static native int sdk_jump_playback(int sid, long synctime);

	/**
	 * 描述：获取指定回放会话的当前时间点.
	 * 
	 * @param sid:
	 *            当前回放会话id
	 * @return 回放时间点.
	 */
	public static native long sdk_get_pbplaytime(int sid);

}
