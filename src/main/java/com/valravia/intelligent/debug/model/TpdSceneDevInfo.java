/*
 * Ties one device id to the list of TpdSceneCtrlInfo control entries for it in a scene; both are
 * stored and returned as given, with devid 0 and the list null until set.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class TpdSceneDevInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int devid;

    private List<TpdSceneCtrlInfo> ctrlinfo;



    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public List<TpdSceneCtrlInfo> getCtrlinfo() {
        return ctrlinfo;
    }

    public void setCtrlinfo(List<TpdSceneCtrlInfo> ctrlinfo) {
        this.ctrlinfo = ctrlinfo;
    }
}
