/*
 * Holds one channel's live-stream RTSP data as returned by sdk_get_live_rtspaddr: channel id,
 * port, and two pairs of stream paths. NvrTools.getIpclist reads only port, mainRespath and
 * subRespath, and finds each entry by using a device's chanid as the list index.
 */
package com.valravia.intelligent.nvr;

public class RespGetRemoteliveRtspaddrs {
    private int chanid;
    private int port;
    private String ipcMain;
    private String ipcSub;
    private String mainRespath;
    private String subRespath;

    /**
     * Parameter names differ from the fields: nvr_main and nvr_sub fill mainRespath and
     * subRespath, while ipc_main and ipc_sub fill ipcMain and ipcSub. Keep the order if native
     * code builds objects through this constructor.
     */
    public RespGetRemoteliveRtspaddrs(int chanid, int port, String ipc_main,
                                      String ipc_sub, String nvr_main, String nvr_sub) {
        super();
        this.chanid = chanid;
        this.port = port;
        this.ipcMain = ipc_main;
        this.ipcSub = ipc_sub;
        this.mainRespath = nvr_main;
        this.subRespath = nvr_sub;
    }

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

    public String getIpcMain() {
        return ipcMain;
    }

    public void setIpcMain(String ipcMain) {
        this.ipcMain = ipcMain;
    }

    public String getIpcSub() {
        return ipcSub;
    }

    public void setIpcSub(String ipcSub) {
        this.ipcSub = ipcSub;
    }

    public String getMainRespath() {
        return mainRespath;
    }

    public void setMainRespath(String mainRespath) {
        this.mainRespath = mainRespath;
    }

    public String getSubRespath() {
        return subRespath;
    }

    public void setSubRespath(String subRespath) {
        this.subRespath = subRespath;
    }
}
