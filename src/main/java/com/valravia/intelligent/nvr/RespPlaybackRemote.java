/*
 * Result of starting a playback session: sid is the id that the pause, resume, jump, play-time,
 * URL and stop calls take, real_time is kept as a string, and except is an int carried as the SDK
 * gave it.
 */
package com.valravia.intelligent.nvr;

public class RespPlaybackRemote {

    private int sid;

    private String real_time;

    private int except;

    public RespPlaybackRemote(int sid, String real_time, int except) {
        super();
        this.sid = sid;
        this.real_time = real_time;
        this.except = except;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getReal_time() {
        return real_time;
    }

    public void setReal_time(String real_time) {
        this.real_time = real_time;
    }

    public int getExcept() {
        return except;
    }

    public void setExcept(int except) {
        this.except = except;
    }

    @Override
    public String toString() {
        return "RespPlaybackRemote [sid=" + sid + ", real_time=" + real_time
                + ", except=" + except + "]";
    }

}
