/*
 * Lists the TV channels of one device, given by the "id" extra, and lets the user add, edit,
 * delete and reorder them. Channels are read from TVChannelDB into mList, which the drag-list
 * adapter shares. Every change therefore edits mList in place and then notifies the adapter.
 * Adding and editing open TVChannelEditActivity, and a RESULT_OK return reloads the list. After
 * each change refresh() asks a live RoomVideoHuashuFragment to reload its channels.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.TVChannelDB;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.fragment.RoomVideoHuashuFragment;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.TVChannel;
import com.valravia.intelligent.widget.draglist.SwipeMenu;
import com.valravia.intelligent.widget.draglist.VideoTVChannelDragListView;
import com.valravia.intelligent.widget.draglist.adapter.VideoTVChannelDragListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TVChannelManagerActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.OnConfirmDialogClickListener, VideoTVChannelDragListView.OnMenuItemClickListener, VideoTVChannelDragListView.OnSortListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_channel_manager);
        if (getIntent() != null) {
            mDevId = getIntent().getIntExtra("id", -1);
        }

        // Without a device id there is nothing to show, so the screen closes.
        if (mDevId == -1) {
            finish();
        } else {
            onBack();
            setTitleText(getResources().getString(R.string.title_tv_channel));
            showTitleRightTextBtn(this,R.string.title_right_btn_add);
            mListView = (VideoTVChannelDragListView) findViewById(R.id.list_view);
            mAdapter = new VideoTVChannelDragListAdapter(mContext, mList);
            mAdapter.setOnMenuItemClickListener(this);
            mListView.setAdapter(mAdapter);
            mListView.setOnSortListener(this);

            getData();
        }
    }

    private void getData() {
        // mList is cleared and refilled rather than replaced because the adapter holds this same
        // list instance.
        mList.clear();
        TVChannelDB tcdb = new TVChannelDB();
        mList.addAll(tcdb.getChannelByDevId(ConnMfManager.getLast().getMainframeCode(), mDevId));
        tcdb.dispose();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                Intent it = new Intent();
                // Only "id" is sent, which puts the editor in add mode.
                it.setClass(mContext, TVChannelEditActivity.class);
                it.putExtra("id", mDevId);
                showActivity(it);
                break;
        }
    }

    @Override
    public void onOKBtnClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onCancelBtnClick(Dialog dialog) {
        dialog.cancel();
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Swipe menu index 0 edits the row at position and index 1 deletes it; other indexes do
        // nothing.
        switch (index) {
            case 0:
                mListView.initSwipe();
                Intent it = new Intent();
                it.setClass(mContext, TVChannelEditActivity.class);
                // Passing the channel as "info" puts the editor in edit mode.
                it.putExtra("info", mList.get(position));
                it.putExtra("id", mDevId);
                showActivity(it);
                break;
            case 1:
                mListView.initSwipe();
                TVChannelDB tdb = new TVChannelDB();
                // The row is removed from the database and from mList at the same position, which
                // keeps the list and the adapter in step without a reload.
                tdb.deleteById(mList.get(position).getId());
                tdb.dispose();
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
                refresh();
                break;
        }
        return false;
    }

    @Override
    public void onSortComplete() {
        TVChannelDB tcdb = new TVChannelDB();
        // After a drag, every entry of mList is written back in its new order.
        tcdb.addOrUpdate(mList);
        tcdb.dispose();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getData();
            refresh();
        }
    }

    /**
     * 刷新电视台列表
     */
    private void refresh() {
        // The fragment is reached through its static instance and skipped when none exists.
        if (RoomVideoHuashuFragment.getInstance() != null) {
            RoomVideoHuashuFragment.getInstance().getChannelData();
        }
    }

    private ConfirmDialog mConfirmDialog;
    private VideoTVChannelDragListView mListView;
    private List<TVChannel> mList = new ArrayList<TVChannel>();
    private VideoTVChannelDragListAdapter mAdapter;
    /**
     * Device id from the "id" extra; -1 means it was missing.
     */
    private int mDevId;
}
