package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * Serializable bean for one command string of a third-party protocol, linked to that protocol by
 * protocolId.
 */
public class TpdCmd implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int protocolId;
    private String cmd;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }
}
