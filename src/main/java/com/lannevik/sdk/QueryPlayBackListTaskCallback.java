/*
 * Lists the outcomes a recordings query can report, one method per case, so the screen that
 * started the query can react to each. The local list task reports through queryLocalSucess,
 * queryLocalNoData, queryOnlyLocalNoData and queryException.
 */
package com.lannevik.sdk;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * The answers of a recordings query, on the main thread.
 */
public interface QueryPlayBackListTaskCallback {

    void queryHasNoData();

    void queryOnlyHasLocalFile();

    void queryOnlyLocalNoData();

    void queryLocalException();

    void queryLocalNoData();

    void queryException();

    void queryCloudSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int queryMLocalStatus,
            List<CloudPartInfoFile> cloudPartInfoFile);

    void queryLocalSucess(List<CloudPartInfoFileEx> cloudPartInfoFileEx, int queryMLocalStatus,
            List<CloudPartInfoFile> cloudPartInfoFile);

    void queryTaskOver(int calendarDay, int sucessType, int isRemoteVedioEnable, String errorCode);
}
