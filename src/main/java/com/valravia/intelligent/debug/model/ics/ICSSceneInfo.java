/*
 * Pairs a device id with a list of ICSSceneDevOperation entries and, unlike the top-level models
 * around it, does not extend ICSBaseModel.
 */
package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;
import java.util.List;

public class ICSSceneInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int devid;
	private List<ICSSceneDevOperation> operation;

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public List<ICSSceneDevOperation> getOperation() {
		return operation;
	}

	public void setOperation(List<ICSSceneDevOperation> operation) {
		this.operation = operation;
	}
}
