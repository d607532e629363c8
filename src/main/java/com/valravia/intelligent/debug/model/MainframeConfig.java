/*
 * Bundles one host with the devices configured under it: the Mainframe, lists of NVR, IPC,
 * background-music and Sensoro entries, a count and a code. It only stores and returns these
 * references, and each getter hands back the very list that was set, so changes made through it
 * are seen by every holder of that list.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

/**
 \brief 配置信息: 包括主机和主机下的设备*/
public class MainframeConfig extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     \brief 主机信息 */
    private Mainframe mainframe;

    private int code;

    /**
     \brief NVR信息 */
    private List<Nvr.NvrInfo> nvrs;

    private List<Ipc.IpcInfo> ipcs;

    /**
     \brief 背景音乐信息 */
    private List<Bgm> bgms;

    private List<Sensoro.SensoroInfo> sensoros;

    /**
     * countTpd is a plain int kept apart from the lists; nothing here ties it to the size of any
     * list, so callers must set it themselves, and it reads 0 until they do.
     */
    private int countTpd;


    @Override
    public int getCode() {
        return code;
    }

    @Override
    public void setCode(int code) {
        this.code = code;
    }

    public Mainframe getMainframe() {
        return mainframe;
    }

    public void setMainframe(Mainframe mainframe) {
        this.mainframe = mainframe;
    }

    public List<Nvr.NvrInfo> getNvrs() {
        return nvrs;
    }

    public void setNvrs(List<Nvr.NvrInfo> nvrs) {
        this.nvrs = nvrs;
    }

    public List<Ipc.IpcInfo> getIpcs() {
        return ipcs;
    }

    public void setIpcs(List<Ipc.IpcInfo> ipcs) {
        this.ipcs = ipcs;
    }

    public List<Bgm> getBgms() {
        return bgms;
    }

    public void setBgms(List<Bgm> bgms) {
        this.bgms = bgms;
    }

    public List<Sensoro.SensoroInfo> getSensoros() {
        return sensoros;
    }

    public void setSensoros(List<Sensoro.SensoroInfo> sensoros) {
        this.sensoros = sensoros;
    }

    public int getCountTpd() {
        return countTpd;
    }

    public void setCountTpd(int countTpd) {
        this.countTpd = countTpd;
    }
}
