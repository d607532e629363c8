package com.valravia.intelligent.debug.model.ics;

/**
 * One operation a scene runs on a device (ICSSceneInfo.operation); no caller reads its fields.
 */
public class ICSSceneDevOperation {
}
