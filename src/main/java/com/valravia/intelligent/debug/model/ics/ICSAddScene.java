/*
 * Holds one integer scene id over the inherited base model, serializable under a fixed version id.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;

public class ICSAddScene extends ICSBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private int sceneid;

	public int getSceneid() {
		return sceneid;
	}

	public void setSceneid(int sceneid) {
		this.sceneid = sceneid;
	}
}
