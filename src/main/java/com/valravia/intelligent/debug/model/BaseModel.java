/*
 * Holds the fields every cloud-server reply shares, and reply models such as Alarm, EzAccount,
 * Weather and TpdVendorList extend it to add their payload.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * Common envelope of every cloud-server reply: code (1 on success), msg, totalCount and listCount.
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compare getCode() with this to tell success; any other code is an error whose text
     * AndroidUtil.showErrorToast looks up by number.
     */
    public static final int CODE_SUCCESS = 1;

    private int code;
    private String msg;
    private int totalCount;
    private int listCount;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getListCount() {
        return listCount;
    }

    public void setListCount(int listCount) {
        this.listCount = listCount;
    }
}
