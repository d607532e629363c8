package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * A cloud-server reply carrying one account of a mainframe: its id, access token and expiry, on
 * top of BaseModel's code and message. The Serializable clause is already inherited from
 * BaseModel.
 */
public class EzAccount extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String mainframeCode;
    private String accountId;
    private String accessToken;
    /**
     * Compare this with the current time, in the unit the server sends, before reusing
     * accessToken.
     */
    private long expireTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMainframeCode() {
        return mainframeCode;
    }

    public void setMainframeCode(String mainframeCode) {
        this.mainframeCode = mainframeCode;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
