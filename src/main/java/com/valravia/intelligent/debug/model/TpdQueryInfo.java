/*
 * Serializable request body for a third-party device status query. It names the device by devid
 * and lists the commands to run; each nested entry pairs a command with its arguments.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

/**
 * A third-party device status query: the device and its commands (info[]).
 */
public class TpdQueryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int devid;
    /**
     * Null until set; each entry is one command sent for devid.
     */
    private List<TpdQueryDevInfo> queryinfo;

    public int getDevid() {
        return devid;
    }

    public void setDevid(int devid) {
        this.devid = devid;
    }

    public List<TpdQueryDevInfo> getQueryinfo() {
        return queryinfo;
    }

    public void setQueryinfo(List<TpdQueryDevInfo> queryinfo) {
        this.queryinfo = queryinfo;
    }

    public static class TpdQueryDevInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private String cmd;
        /**
         * Typed as List<Object> so one list can hold numbers and strings side by side; callers
         * must check each element's type before using it.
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
}
