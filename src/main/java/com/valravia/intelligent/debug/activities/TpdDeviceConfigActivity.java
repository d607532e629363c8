/*
 * Shows the device list of one third-party access entry and lets the user set each device's area.
 * getData sends the entry's vendor, protocol and library version as info. A success starts a
 * Handler poll whose results replace mList, which the adapter shares, and switch between the
 * refresh_open and refresh_close views. Tapping a device opens TpdSelectGallreyActivity with
 * request code 0, and a result code 1 writes the returned "name" into that device's area.
 * onDestroy removes any pending poll so it cannot run after the screen is gone.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdEquipmentConfigAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.model.TpdAccess;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSTpdAccess;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the devices for the TpdAccess in the "id" extra. Opening the screen or tapping refresh
 * sends task Query_TPD_STATUS. A success then polls task Query_TPD_STATUS_LIST once per second, up to five times.
 */
public class TpdDeviceConfigActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_equipment_config);
        onBack();
        setTitleText(R.string.title_tpd_equipment_config);
        mTpdAccess = (TpdAccess) getIntent().getSerializableExtra("id");
        mRefresh = (ImageView) findViewById(R.id.setting_refresh);
        mListView = (ListView) findViewById(R.id.config_listview);
        refreshOpen = findViewById(R.id.refresh_open);
        refreshClose = findViewById(R.id.refresh_close);
        mAdapter = new TpdEquipmentConfigAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mRefresh.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        getData();
    }

    private void getData() {
        // Without an entry in the "id" extra nothing is sent and the list stays empty.
        if (null != mTpdAccess) {
            // info is shared by task Query_TPD_STATUS and every poll. It is cleared first so that repeated
            // refreshes do not append fields.
            info.clear();
            info.add(mTpdAccess.getVendor());
            info.add(mTpdAccess.getProtocol());
            info.add(mTpdAccess.getLibVer());
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.Query_TPD_STATUS, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(ICSBaseModel data) {
                    // Schedules the first poll a second from now and resets the counter. The reset
                    // lands before that poll runs, so each refresh restarts the full set of polls.
                    refreshSelStatusRun();
                    count = 5;
                }

                @Override
                public void onFailListener(ICSBaseModel data) {
                    // A failed status query shows the refresh_open view and starts no poll.
                    refreshShow();
                }
            }, info);
        }
    }

    private void refreshShow() {
        refreshClose.setVisibility(View.GONE);
        refreshOpen.setVisibility(View.VISIBLE);
    }

    private void refreshHide() {
        refreshOpen.setVisibility(View.GONE);
        refreshClose.setVisibility(View.VISIBLE);
    }

    private List<ICSTpdAccess.ICSTpdAccessList> mList = new ArrayList<ICSTpdAccess.ICSTpdAccessList>();
    private List<String> info = new ArrayList<>();
    private Handler mSelStatusHan = new Handler();
    /**
     * Polls left; each successful status query resets it to 5.
     */
    private int count = 5;
    /**
     * Row opened for area selection; -1 until a row is tapped.
     */
    private int itemId = -1;

    public void refreshSelStatusRun() {
        // Removing any pending run first keeps at most one poll queued, even when refresh is
        // tapped mid-poll.
        mSelStatusHan.removeCallbacks(selStatusRun);
        // No new poll is queued once the activity is finishing.
        if (mContext == null || isFinishing()){
            return;
        }else {
            mSelStatusHan.postDelayed(selStatusRun, 1000);
        }
    }

    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.Query_TPD_STATUS_LIST, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
                @Override
                public void onSuccessListener(ICSBaseModel data) {
                    // Each response replaces the list rather than adding to it.
                    mList.clear();
                    ICSTpdAccess tpdAccess = (ICSTpdAccess) data;
                    tpdAccessList = tpdAccess.getInfo();
                    if (!ListUtils.isEmpty(tpdAccessList)) {
                        for (int i = 0; i < tpdAccessList.size(); i++) {
                            mList.add(tpdAccessList.get(i));
                        }
                    }
                    // refresh_close shows when devices came back. refresh_open shows when the list
                    // is empty or the poll failed.
                    if (!ListUtils.isEmpty(mList)) {
                        refreshHide();
                    } else {
                        refreshShow();
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFailListener(ICSBaseModel data) {
                    refreshShow();
                }
            }, info);
            // The next poll is queued as soon as this one is sent, without waiting for its answer.
            // Starting at 5, successive runs leave count at 4, 3, 2 and 1, and the run that finds
            // 1 queues nothing.
            if (count > 1) {
                refreshSelStatusRun();
                count--;
            }
        }
    };

    /**
     * Device list from the latest poll response.
     */
    private List<ICSTpdAccess.ICSTpdAccessList> tpdAccessList;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_refresh:
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(mContext, TpdSelectGallreyActivity.class);
        it.putExtra("id", mList.get(position));
        it.putExtra("info", mTpdAccess);
        showActivity(it, 0);
        // Remembers the tapped row so onActivityResult knows which device to update.
        itemId = position;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 carries a "name"; request code 0 is the one sent from onItemClick.
        if (resultCode == 1) {
            String areaName = data.getStringExtra("name");
            switch (requestCode) {
                case 0:
                    // Updates the area in the in-memory list only; the adapter then redraws it.
                    mList.get(itemId).getAttr().setAreaName(areaName);
                    break;
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onDestroy() {
        // Stops a queued poll so it does not run against a destroyed screen.
        mSelStatusHan.removeCallbacks(selStatusRun);
        super.onDestroy();
    }

    private ListView mListView;
    private ImageView mRefresh;
    private TpdEquipmentConfigAdapter mAdapter;
    private TpdAccess mTpdAccess;
    private View refreshClose, refreshOpen;
}
