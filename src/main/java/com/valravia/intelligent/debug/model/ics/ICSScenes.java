/*
 * Serializable list of scenes, each an integer id with a description string; list and entry
 * references pass through getters and setters unchanged.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSScenes extends ICSBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Named sceneinfo like the field in ICSSceneContext, but holds ICSScene entries, not
	 * ICSSceneInfo.
	 */
	private List<ICSScene> sceneinfo;

	public List<ICSScene> getSceneinfo() {
		return sceneinfo;
	}

	public void setSceneinfo(List<ICSScene> sceneinfo) {
		this.sceneinfo = sceneinfo;
	}

	public static class ICSScene implements Serializable {
		private static final long serialVersionUID = 1L;
		private int sceneid;
		private String scenedes;

		public int getSceneid() {
			return sceneid;
		}

		public void setSceneid(int sceneid) {
			this.sceneid = sceneid;
		}

		public String getScenedes() {
			return scenedes;
		}

		public void setScenedes(String scenedes) {
			this.scenedes = scenedes;
		}
	}
}
