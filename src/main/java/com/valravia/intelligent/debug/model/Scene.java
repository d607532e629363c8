/*
 * Serializable bean for one scene of an area, located by mainframe code, area id and scene id
 * together. It holds the scene's display name, picture and list order, and flags that mark scenes
 * tied to a device, to voice or to an e-ink panel.
 */
package com.valravia.intelligent.debug.model;

import java.io.Serializable;

/**
 * A scene of an area. entity marks a scene that is a device of its own, voice one run by voice.
 */
public class Scene implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mainframeCode;
    private int areaId;
    private int sceneId;
    private String name;
    private String pic;
    /**
     * Place of the scene in its area's list; callers sort by it.
     */
    private int sort;
    /**
     * The entity, voice and eink flags default to false when unset, so a plain scene needs none of
     * them set.
     */
    private boolean entity;
    private boolean voice;
    /** An e-ink panel's scene; einkType is the panel's device subtype. */
    private boolean eink;
    /**
     * Meaningful only when eink is true; it stays 0 otherwise unless set.
     */
    private int einkType;

    public String getMainframeCode() {
        return mainframeCode;
    }

    public void setMainframeCode(String mainframeCode) {
        this.mainframeCode = mainframeCode;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isEntity() {
        return entity;
    }

    public void setEntity(boolean entity) {
        this.entity = entity;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isEink() {
        return eink;
    }

    public void setEink(boolean eink) {
        this.eink = eink;
    }

    public int getEinkType() {
        return einkType;
    }

    public void setEinkType(int einkType) {
        this.einkType = einkType;
    }
}
