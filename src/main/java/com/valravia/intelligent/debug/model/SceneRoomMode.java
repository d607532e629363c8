/*
 * Extends Scene with two flags, mapping and choose, both false on a new instance and changed only
 * through their setters; all other state comes from Scene.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

public class SceneRoomMode extends Scene implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean mapping;

    private boolean choose;


    public boolean isMapping() {
        return mapping;
    }

    public void setMapping(boolean mapping) {
        this.mapping = mapping;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }


}
