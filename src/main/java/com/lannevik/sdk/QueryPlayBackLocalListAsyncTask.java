package com.lannevik.sdk;

import android.os.AsyncTask;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Asks the camera SDK for the recordings a camera channel holds in a time range (setQueryDate),
 * off the main thread, and answers through the callback on the main thread: the recordings
 * (queryLocalSucess: grouped by the hour they start in, their number, the list), none (queryLocalNoData, or
 * queryOnlyLocalNoData when only local recordings were asked for) or a failure (queryException).
 * The argument of execute is not used.
 */
public class QueryPlayBackLocalListAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {

    private String deviceSerial;
    private int channel;
    private QueryPlayBackListTaskCallback callback;
    private Date startDate;
    private Date endDate;
    private boolean onlyHasLocal;

    public QueryPlayBackLocalListAsyncTask(String deviceSerial, int channel, QueryPlayBackListTaskCallback callback) {
        this.deviceSerial = deviceSerial;
        this.channel = channel;
        this.callback = callback;
    }

    public void setQueryDate(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public void setOnlyHasLocal(boolean onlyHasLocal) {
        this.onlyHasLocal = onlyHasLocal;
    }

    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        try {
            return EZOpenSDK.getInstance().searchRecordFile(deviceSerial, channel, start, end);
        } catch (BaseException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> files) {
        if (files == null) {
            callback.queryException();
        } else if (files.isEmpty()) {
            if (onlyHasLocal) {
                callback.queryOnlyLocalNoData();
            } else {
                callback.queryLocalNoData();
            }
        } else {
            List<CloudPartInfoFileEx> hours = new ArrayList<>();
            for (CloudPartInfoFile file : files) {
                String hour = file.getStartTime().substring(0, 10);
                if (hours.isEmpty() || !hours.get(hours.size() - 1).getHeadHour().equals(hour)) {
                    CloudPartInfoFileEx ex = new CloudPartInfoFileEx();
                    ex.setHeadHour(hour);
                    hours.add(ex);
                }
                hours.get(hours.size() - 1).getFiles().add(file);
            }
            callback.queryLocalSucess(hours, files.size(), files);
        }
    }
}
