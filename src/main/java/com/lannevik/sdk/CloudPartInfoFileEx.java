package com.lannevik.sdk;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings that start in one hour (headHour, yyyyMMddHH), as a query's results are grouped.
 */
public class CloudPartInfoFileEx {

    private String headHour;
    private List<CloudPartInfoFile> files = new ArrayList<>();

    public String getHeadHour() {
        return headHour;
    }

    public void setHeadHour(String headHour) {
        this.headHour = headHour;
    }

    public List<CloudPartInfoFile> getFiles() {
        return files;
    }
}
