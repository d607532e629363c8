/*
 * Holds the parts every mainframe reply shares, and subclasses such as ICSToken and ICSZones add
 * their payload. isSuccess reads the status field, which is named stauts.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;

/**
 * Common part of every mainframe reply: status (0 on success), ver and cmd.
 */
public class ICSBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Only a present status of 0 counts as success; a null stauts, meaning the field was absent,
     * is a failure, and any other value is an error code for AndroidUtil.showIcsErrorToast.
     */
    public boolean isSuccess() {
        return stauts != null && stauts.intValue() == 0;
    }

    /**
     * Boxed Integer so an absent status stays null rather than defaulting to 0, which would read
     * as success.
     */
    private Integer stauts;
    private String ver;
    private int cmd;

    public Integer getStauts() {
        return stauts;
    }

    public void setStauts(Integer stauts) {
        this.stauts = stauts;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }
}
