/*
 * Groups the device records (Tpd) with lists of TpdCmd and TpdErr entries under one BaseModel,
 * storing each list as given and returning it without copying.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;
import java.util.List;

public class TpdConfig extends BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Each list is null until its setter runs, so callers must check before iterating.
     */
    private List<Tpd> tpds;

    private List<TpdCmd> tpdCmds;

    private List<TpdErr> tpdErrs;

    public List<Tpd> getTpds() {
        return tpds;
    }

    public void setTpds(List<Tpd> tpds) {
        this.tpds = tpds;
    }

    public List<TpdCmd> getTpdCmds() {
        return tpdCmds;
    }

    public void setTpdCmds(List<TpdCmd> tpdCmds) {
        this.tpdCmds = tpdCmds;
    }

    public List<TpdErr> getTpdErrs() {
        return tpdErrs;
    }

    public void setTpdErrs(List<TpdErr> tpdErrs) {
        this.tpdErrs = tpdErrs;
    }
}
