/*
 * Shows the IPC records stored for the last mainframe code in a sliding-menu list. init reads them
 * once from IpcDB during onCreate and hands them to the adapter. The title's back button keeps the
 * default finish behavior.
 */
package com.valravia.intelligent.debug.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.ConfiguredIpcAdapter;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

public class ConfiguredIpcListActivity extends BaseActivity {
    /**
     * This starting empty list is replaced by the database result in init.
     */
    private List<Ipc.IpcInfo> mList = new ArrayList<Ipc.IpcInfo>();
    private SlideMenuListView mListView;
    private ConfiguredIpcAdapter mAdapter;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configured_ipc_list);
        setTitleText(R.string.title_configured_ipc_list);
        onBack();
        init();
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        mListView = (SlideMenuListView) findViewById(R.id.list_view);
        IpcDB idb = new IpcDB();
        mList = idb.getIpcByCode(ConnMfManager.getLastMainframeCode());
        // The database helper is disposed right after the single read; the adapter only uses the
        // list that was returned.
        idb.dispose();
        mAdapter = new ConfiguredIpcAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
    }

}
