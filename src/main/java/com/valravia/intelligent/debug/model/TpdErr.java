package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * Serializable bean for an error code and its message for one third-party protocol; protocolId
 * links it to that protocol, as TpdCmd does.
 */
public class TpdErr implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int protocolId;
    /**
     * Kept as text, so codes must be compared with equals, not ==.
     */
    private String errCode;
    private String errMsg;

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

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
