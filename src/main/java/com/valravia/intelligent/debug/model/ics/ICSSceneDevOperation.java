package com.valravia.intelligent.debug.model.ics;

import java.io.Serializable;

/**
 * One operation a scene runs on a device (ICSSceneInfo.operation); no caller reads its fields.
 */
public class ICSSceneDevOperation implements Serializable {
	private static final long serialVersionUID = 1L;
}
