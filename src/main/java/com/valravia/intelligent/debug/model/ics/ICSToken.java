package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;

/**
 * Mainframe reply carrying a token; read the token only when isSuccess() is true, since it may be
 * null otherwise.
 */
public class ICSToken extends ICSBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
