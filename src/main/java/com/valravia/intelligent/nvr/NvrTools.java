/*
 * Gives instance-level access to the static NVR native calls, using the address and login passed
 * to the constructor. Each public method opens a fresh session with init, makes one native call
 * and then calls deinit, so no connection is held between calls. deinit runs even when init fails.
 * On failure, most methods return null or -1; stopPlayback returns the init code and the void
 * methods report nothing. getIpclist merges the device list with the live RTSP list by channel id
 * and pulls login details out of each device's main stream path.
 */
package com.valravia.intelligent.nvr;

import android.app.Activity;
import android.content.Context;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * NVR接口类
 *
 */
public class NvrTools {
    /**
     * Used for error toasts and for finishing the screen, and only when it is an Activity.
     */
    private Context context;
    private String ip;
    private int port;
    private String userName;
    private String pwd;
    /**
     * Always "tcp"; it is set in the constructor and passed unchanged to every nvr_init call.
     */
    private String protocol_tcp;

    /**
     * @param context  当前界面
     * @param ip       NVR ip
     * @param port     NVR端口号
     * @param userName NVR登录用户名
     * @param pwd      NVR登录密码
     */
    public NvrTools(Context context, String ip, int port, String userName, String pwd) {
        protocol_tcp = "tcp";
        this.context = context;
        this.ip = ip;
        this.port = port;
        this.userName = userName;
        this.pwd = pwd;
    }

    /**
     * 描述：在使用nvrctl前初始化相关参数，必须优先调用让其他接口调用
     *
     * @return 0:初始化成功，其它错误码:初始化失败！
     */
    private int init() {
        // The key cache directory comes from Constant, and the returned code decides which toast,
        // if any, is shown.
        int initResult = NvrCtl.nvr_init(protocol_tcp, ip, port, userName, pwd, Constant.getPath(Constant.Path.DEFAULT_DATE_KEYCACHE));
        // Code 4 gets its own message, and any other non-zero code gets the generic connection
        // error; runOnUiThread posts the toast to the main thread whatever thread calls init.
        if (initResult == 4) {// 账号或密码不对
            if (context instanceof Activity) {
                Activity currentAt = (Activity) context;
                currentAt.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.showToast(context, R.string.nvr_user_name_or_pwd_error);
                    }
                });
            }
        } else if (initResult != 0) {
            if (context instanceof Activity) {
                Activity currentAt = (Activity) context;
                currentAt.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtil.showToast(context, R.string.nvr_connect_error);
                    }
                });
            }
        }
        // The raw code is returned so callers can tell 0 from a specific failure.
        return initResult;
    }

    /**
     * 描述：nvr_init调用成功后，必须要在程序结束前调用.
     */
    private int deinit() {
        return NvrCtl.nvr_deinit();
    }

    /**
     * 从NVR中获取所有IPDev通道信息，初始化失败时关闭当前界面
     */
    public ArrayList<ResqGetIpcdev> sdkGetIpclist() {
        ArrayList<ResqGetIpcdev> funcResult = null;
        if (init() == 0) {
            funcResult = NvrCtl.sdk_get_ipclist();
        } else {
            // The current screen is closed only when context is an Activity.
            if (context instanceof Activity) {
                Activity currentAt = (Activity) context;
                currentAt.finish();
            }
        }
        // Runs whether or not init succeeded.
        deinit();
        return funcResult;
    }

    /**
     * 获取所有IPDev摄像头信息
     */
    public List<Ipc.IpcInfo> getIpclist() {
        List<Ipc.IpcInfo> funcResult = new ArrayList<>();
        if (init() == 0) {
            ArrayList<ResqGetIpcdev> resqGetIpcdevs = NvrCtl.sdk_get_ipclist();
            // A null or empty device list returns null, while a failed init falls through and
            // returns an empty list, so callers must handle both.
            if (ListUtils.isEmpty(resqGetIpcdevs)) {
                deinit();
                return null;
            }
            ArrayList<RespGetRemoteliveRtspaddrs> respGetRemoteliveRtspaddres = NvrCtl
                    .sdk_get_live_rtspaddr();
            // Each device yields one IpcInfo, in the same order as the SDK list.
            for (int i = 0; i < resqGetIpcdevs.size(); i++) {
                Ipc.IpcInfo ipcInfo = new Ipc.IpcInfo();
                ipcInfo.setLocalAddress(resqGetIpcdevs.get(i).getIpaddr());
                ipcInfo.setChannel(resqGetIpcdevs.get(i).getChanid());
                if (!ListUtils.isEmpty(respGetRemoteliveRtspaddres)) {
                    // The live list is read at index chanid, not at i, so each chanid must be a
                    // valid index into it; for example, chanid 2 reads the third entry.
                    ipcInfo.setMrespath(respGetRemoteliveRtspaddres.get(resqGetIpcdevs.get(i).getChanid()).getMainRespath());
                    ipcInfo.setSrespath(respGetRemoteliveRtspaddres.get(resqGetIpcdevs.get(i).getChanid()).getSubRespath());
                    ipcInfo.setLocalPort(respGetRemoteliveRtspaddres.get(resqGetIpcdevs.get(i).getChanid()).getPort());
                }
                // 从主码流地址 "xxx://用户名:密码@..." 中取出用户名和密码
                if (resqGetIpcdevs.get(i).getMrespath().split("//").length > 1) {
                    String userInfo = resqGetIpcdevs.get(i).getMrespath().split("//")[1];
                    String userNameAndPwd = userInfo.contains("@") ? userInfo.substring(0, userInfo.lastIndexOf("@")) : userInfo;
                    // The user name ends at the first ":"; the rest, including any ":", is the password.
                    if (userNameAndPwd.split(":", 2).length > 1) {
                        // Continuing the example, split(":", 2) gives "admin" and "pa:ss"; a
                        // remainder with no ":", such as "host/ch1", leaves both fields unset.
                        ipcInfo.setAdminName(userNameAndPwd.split(":", 2)[0]);
                        ipcInfo.setAdminPassword(userNameAndPwd.split(":", 2)[1]);
                    }
                }
                // The device is added even when no credentials or live paths were found for it.
                funcResult.add(ipcInfo);
            }
        }
        // Also reached after a failed init, which makes the result an empty list rather than null.
        deinit();
        return funcResult;
    }

    /**
     * 描述：开始指定通道在指定时间的录像回放（参数1通道Id，参数2录像时间戳）
     *
     * @return 回放会话信息，不再需要该会话时调用stopPlayback结束会话.
     */
    public RespPlaybackRemote startPlayback(int chanid, long synctime) {
        RespPlaybackRemote funcResult = null;
        if (init() == 0) {
            // The returned sid is what later calls use, each of them opening a new session; null
            // means init failed.
            funcResult = NvrCtl.sdk_start_playback(chanid, synctime);
        }
        deinit();
        return funcResult;
    }

    /**
     * 结束指定的回放会话id（参数1会话id）
     *
     * @return SDK执行错误码.
     */
    public int stopPlayback(int sid) {
        // The non-zero init error code is returned when init fails.
        int funcResult = init();
        if (funcResult == 0) {
            funcResult = NvrCtl.sdk_stop_playback(sid);
        }
        deinit();
        return funcResult;
    }

    /**
     * 获取指定回放会话的rtsp地址（参数1回放会话id）返回（端口、地址）
     */
    public RespGetRemotepbRtspaddr getRtspurl(int sid) {
        RespGetRemotepbRtspaddr funcResult = null;
        if (init() == 0) {
            // null means init failed; the port and path are turned into a URL by getPlayBackUrl.
            funcResult = NvrCtl.sdk_get_rtspurl(sid);
        }
        deinit();
        return funcResult;
    }

    /**
     * 暂停指定会话的回放（参数1会话id）.
     */
    public void pausePlayback(int sid) {
        if (init() == 0) {
            // The SDK result is dropped, so callers cannot see whether init or the pause failed.
            NvrCtl.sdk_pause_playback(sid);
        }
        deinit();
    }

    /**
     * 恢复指定会话的回放（参数1会话id）.
     */
    public void resumePlayback(int sid) {
        if (init() == 0) {
            // As with pause, both the init and SDK results are discarded.
            NvrCtl.sdk_resume_playback(sid);
        }
        deinit();
    }

    /**
     * 将指定会话的回放跳转到指定的时间点,（参数1录像会话id，参数2精确到秒的时间戳）.
     *
     * @return SDK执行错误码，初始化失败时为-1.
     */
    public long jumpPlayback(int sid, long synctime) {
        // -1 marks a failed init; otherwise the int SDK code is widened to long.
        long funcResult = -1;
        if (init() == 0) {
            funcResult = NvrCtl.sdk_jump_playback(sid, synctime);
        }
        deinit();
        return funcResult;
    }

    /**
     * 获取指定回放会话的当前时间点,（参数1会话id）.
     *
     * @return 回放时间点，初始化失败时为-1.
     */
    public long getPbPlayTime(int sid) {
        // -1 marks a failed init, kept apart from any time the SDK returns.
        long funcResult = -1;
        if (init() == 0) {
            funcResult = NvrCtl.sdk_get_pbplaytime(sid);
        }
        deinit();
        return funcResult;
    }

    /**
     * 根据RtspPort Ip Path获取rtsp连接串
     *
     * @param rgrr
     */
    public String getPlayBackUrl(RespGetRemotepbRtspaddr rgrr) {
        String funcResult = "rtsp://" + ip + ":" + rgrr.getPort() + "/" + rgrr.getRespath();
        return funcResult;
    }

    /**
     * 描述：获取nvr所有通道的实时流rtsp地址，分为主/子码流.
     */
    public ArrayList<RespGetRemoteliveRtspaddrs> sdkGetLiveRtspaddr() {
        // null means init failed, unlike getIpclist, which turns a failed init into an empty list.
        ArrayList<RespGetRemoteliveRtspaddrs> funcResult = null;
        if (init() == 0) {
            funcResult = NvrCtl.sdk_get_live_rtspaddr();
        }
        deinit();
        return funcResult;
    }
}
