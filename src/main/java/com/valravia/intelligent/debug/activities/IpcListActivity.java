/*
 * Lists the cameras attached to the NVR passed as the "info" extra. GetIpcTask shows a blocking
 * loading dialog and asks the NVR for its cameras on a background thread through NvrTools. Each
 * camera returned is merged with the matching record in IpcDB, then mList is replaced and the
 * adapter refreshed on the UI thread. Tapping a row opens IpcSettingActivity, the title button
 * opens ConfiguredIpcListActivity, and any RESULT_OK returned to this screen reloads the list.
 */
package com.valravia.intelligent.debug.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.SetIpcAdapter;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.dialog.LoadDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.nvr.NvrTools;

import java.util.ArrayList;
import java.util.List;

public class IpcListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The adapter and the task share this list; it is changed only in onPostExecute, on the UI
     * thread.
     */
    private List<Ipc.IpcInfo> mList = new ArrayList<Ipc.IpcInfo>();
    private SetIpcAdapter mAdapter;
    private ListView mListView;
    private Nvr.NvrInfo mNvr;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_list);
        setTitleText(R.string.title_ipc_list);
        showTitleRightTextBtn(this, R.string.title_right_btn_ipc);
        onBack();
        if (getIntent() != null) {
            mNvr = (Nvr.NvrInfo) getIntent().getSerializableExtra("info");
        }
        // Without an NVR the screen closes at once and init never runs, so no query starts.
        if (mNvr == null) {
            finish();
        } else {
            init();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // This only logs; the new intent is not read and mNvr keeps its old value.
        System.out.println("new intent");
        super.onNewIntent(intent);
    }
    @SuppressLint("HandlerLeak")
    private void init() {
        mListView = ((ListView) findViewById(R.id.list_view));
        mAdapter = new SetIpcAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The Object argument is ignored by doInBackground.
        new GetIpcTask(mNvr).execute(new Object());
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past mList.size() are ignored.
        if (position < mList.size()) {
            Ipc.IpcInfo info = mList.get(position);
            final Intent it = new Intent();
            it.setClass(mContext, IpcSettingActivity.class);
            it.putExtra("info", info);
            // IpcSettingActivity sets RESULT_OK after saving, and onActivityResult reloads the
            // list whenever RESULT_OK arrives.
            showActivity(it);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                showActivity(ConfiguredIpcListActivity.class);
                break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Each reload runs a new task with its own loading dialog.
            new GetIpcTask(mNvr).execute(new Object());
        }
    }
    private class GetIpcTask extends AsyncTask<Object, Void, Object> {
        private LoadDialog dialog;
        private Nvr.NvrInfo nvr;
        public GetIpcTask(Nvr.NvrInfo nvr) {
            this.nvr = nvr;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(mContext, R.string.loading_get_ipc);
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // runs.
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Object doInBackground(Object... params) {
            NvrTools nvrTools;
            // Local login uses the NVR's local address and port. Otherwise the last mainframe's
            // internet address is used with the NVR's internet port.
            if(ConnMfManager.isLocalLogin()) {
                nvrTools = new NvrTools(mContext, nvr.getLocalAddress(),nvr.getLocalPort(),
                        nvr.getAdminName(), nvr.getAdminPassword());
            } else {
                nvrTools = new NvrTools(mContext, ConnMfManager.getLast().getInternetAddress(),
                        nvr.getInternetPort(),nvr.getAdminName(), nvr.getAdminPassword());
            }
            IpcDB idb = new IpcDB();
            List<Ipc.IpcInfo> list = nvrTools.getIpclist();
            // An empty result becomes null, and onPostExecute then leaves mList cleared.
            if (ListUtils.isEmpty(list)) {
                list = null;
                idb.dispose();
            } else {
                for (int i = 0; i < list.size(); i++) {
                    Ipc.IpcInfo info = list.get(i);
                    info.setNvrId(nvr.getNvrId());
                    // Every camera from the NVR gets brand 1.
                    info.setBrand(1);
                    // A saved camera is matched by the last mainframe code plus its local address.
                    // On a match, the saved id, area, internet port and name are copied in, so the
                    // settings screen opens with the stored values.
                    Ipc.IpcInfo configureIpc = idb.getIpcByLocalAddress(ConnMfManager.getLastMainframeCode(),info.getLocalAddress());
                    info.setMainframeCode(ConnMfManager.getLastMainframeCode());
                    if (configureIpc != null) {
                        info.setIpcId(configureIpc.getIpcId());
                        info.setAreaId(configureIpc.getAreaId());
                        info.setInternetPort(configureIpc.getInternetPort());
                        info.setIpcName(configureIpc.getIpcName());
                    }
                }
                // The database is disposed of on both paths before the list is returned.
                idb.dispose();
            }
            return list;
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The dismiss is skipped once the activity is finishing.
            if (!isFinishing()) {
                dialog.dismiss();
            }
            // Clearing first means a reload replaces the rows instead of appending to them.
            mList.clear();
            @SuppressWarnings("unchecked")
            List<Ipc.IpcInfo> list = (List<Ipc.IpcInfo>) result;
            if (!ListUtils.isEmpty(list)) {
                mList.addAll(list);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
