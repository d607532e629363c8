package com.valravia.intelligent.debug.model;

/**
 * One keyword and value of a device control command (devctrl[].ctrlinfo[]); the value is a
 * number, or text such as a matrix route.
 */
public class CtrlInfo {

    private String keyword;
    private Object value;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
