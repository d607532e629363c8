/*
 * Serializable bean for one control command and its arguments, shaped like
 * TpdQueryInfo.TpdQueryDevInfo.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

/**
 * One command of a third-party device control (info[].ctrlinfo[]).
 */
public class TpdSceneCtrlInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmd;
    /**
     * List<Object> lets arguments mix numbers and text; check each element's type before casting.
     */
    private List<Object> arg;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public List<Object> getArg() {
        return arg;
    }

    public void setArg(List<Object> arg) {
        this.arg = arg;
    }
}
