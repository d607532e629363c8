/*
 * Describes one operation on a device inside a scene: the host code, scene id, device id and name,
 * a command string, a delay and an argument list. Every field is stored and returned as given,
 * with no checks. Because arg is typed List<Object>, its entries may be of any type, so callers
 * reading them must check or cast each one.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class TpdSceneOperation extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;


    private String mainframeCode;

    private int sceneId;

    private int devId;


    private String deviceName;
    private String cmd;

    /**
     * dlytime is an int with no range check and no unit fixed by this code; a new instance has 0.
     */
    private int dlytime;

    /**
     * arg is null until set and is returned without copying, so changes through the getter's
     * result alter this operation's list.
     */
    private List<Object> arg;

    public String getMainframeCode() {
        return mainframeCode;
    }

    public void setMainframeCode(String mainframeCode) {
        this.mainframeCode = mainframeCode;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getDevId() {
        return devId;
    }

    public void setDevId(int devId) {
        this.devId = devId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public int getDlytime() {
        return dlytime;
    }

    public void setDlytime(int dlytime) {
        this.dlytime = dlytime;
    }

    public List<Object> getArg() {
        return arg;
    }

    public void setArg(List<Object> arg) {
        this.arg = arg;
    }
}
