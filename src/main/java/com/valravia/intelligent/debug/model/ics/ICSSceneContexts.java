/*
 * Serializable list of scene contexts, each pairing an integer scene id with a list of
 * ICSSceneInfo entries that group operations by device id.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSSceneContexts extends ICSBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<ICSSceneContext> scenearray;

	public List<ICSSceneContext> getScenearray() {
		return scenearray;
	}

	public void setScenearray(List<ICSSceneContext> scenearray) {
		this.scenearray = scenearray;
	}

	public static class ICSSceneContext implements Serializable {
		private static final long serialVersionUID = 1L;
		private int sceneid;
		/**
		 * Null until set; each ICSSceneInfo here carries its own device id and operation list,
		 * giving scene, then device, then operation nesting.
		 */
		private List<ICSSceneInfo> sceneinfo;

		public int getSceneid() {
			return sceneid;
		}

		public void setSceneid(int sceneid) {
			this.sceneid = sceneid;
		}

		public List<ICSSceneInfo> getSceneinfo() {
			return sceneinfo;
		}

		public void setSceneinfo(List<ICSSceneInfo> sceneinfo) {
			this.sceneinfo = sceneinfo;
		}
	}
}
