package com.videogo.openapi.bean.resp;

/**
 * Stand-in for the camera cloud SDK's recording entry (CloudPartInfoFile): one recording of a
 * camera, its start and end as yyyyMMddHHmmss.
 */
public class CloudPartInfoFile {

    private String startTime;
    private String endTime;

    public CloudPartInfoFile(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
