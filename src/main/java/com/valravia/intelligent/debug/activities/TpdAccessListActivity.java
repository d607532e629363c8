/*
 * Lists third-party access entries for the vendor id in the "id" extra and lets the user enable
 * one on the connected system. getData fetches entries from the server into mList, which the
 * adapter shares. Tapping an entry first checks the app version against the entry's version, then
 * sends task Query_TPD_SUPPORT. Its srvstat decides whether TpdDeviceConfigActivity opens
 * directly, a confirm dialog offers task ADD_TPD_SERVICE first, or a toast is shown. mClickMyRoom
 * blocks a second query while one is in flight.
 */
package com.valravia.intelligent.debug.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdAccessListAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.TpdAccess;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDeviceSupport;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.List;

public class TpdAccessListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_access_list);
        onBack();
        // The vendor id defaults to 0 when the extra is missing and is passed unchanged to task
        // GET_TPD_ACCESS.
        mVendorId = getIntent().getIntExtra("id", 0);
        setTitleText(R.string.title_tpd_access_list);
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setOnItemClickListener(this);
        mAdapter = new TpdAccessListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.GET_TPD_ACCESS, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(BaseModel data) {
                TpdAccess.TpdAccessList list = (TpdAccess.TpdAccessList) data;
                // The list is replaced on each success; a null or empty result leaves it empty.
                mList.clear();
                if (!ListUtils.isEmpty(list.getTpdAccessList())) {
                    mList.addAll(list.getTpdAccessList());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailListener(BaseModel data) {
                // On failure the entries already shown stay in place.
                AndroidUtil.showErrorToast(mContext, data);
            }
        }, mVendorId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String versionName = AndroidUtil.getAppVersionName(mContext);
        // An entry whose version test fails only gets a toast. The query runs only when the test
        // passes and no other query is pending.
        if (!MyAppUtil.compareVersion(versionName, mList.get(position).getAppVer())) {
            AndroidUtil.showToast(mContext, R.string.setting_versions_low);
        } else {
            if (mClickMyRoom) {
                queryDevice(position);
            }
        }
    }

    private void queryDevice(int position) {
        // Cleared before sending and set again in both callbacks, so taps made while the query
        // runs are ignored.
        mClickMyRoom = false;
        final TpdAccess tpdAccess = mList.get(position);
        // The same six-field list, in this order, is sent to task Query_TPD_SUPPORT and to task ADD_TPD_SERVICE.
        final List<String> info = new ArrayList<>();
        info.add(tpdAccess.getVendor());
        info.add(tpdAccess.getProtocol());
        info.add(tpdAccess.getLibVer());
        info.add(tpdAccess.getLibUrl());
        info.add(tpdAccess.getLibMd5());
        info.add(tpdAccess.getLibName());
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.Query_TPD_SUPPORT, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel data) {
                ICSDeviceSupport deviceSupport = (ICSDeviceSupport) data;
                // srvstat 0 opens the device config screen with the entry as its "id" extra.
                // Values other than 0, 1 and 2 only re-enable tapping.
                if (deviceSupport.getSrvstat() == 0) {
                    Intent it = new Intent(mContext, TpdDeviceConfigActivity.class);
                    it.putExtra("id", tpdAccess);
                    showActivity(it);
                }
                if (deviceSupport.getSrvstat() == 1) {
                    // The dialog is created once and reused. Its listener is replaced on each
                    // show, so OK acts on the entry tapped this time.
                    if (mConfirmDialog == null) {
                        mConfirmDialog = new ConfirmDialog(mContext);
                    }
                    String title = getString(R.string.loading_tpd_device_support, tpdAccess.getTpdName());
                    mConfirmDialog.setTitleText(title);
                    mConfirmDialog.setOKBtnText(R.string.dialog_confirm_update);
                    mConfirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
                        @Override
                        public void onOKBtnClick(Dialog dialog) {
                            dialog.dismiss();
                            // Sends the same info list as the support query; only its success
                            // opens the config screen.
                            ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.ADD_TPD_SERVICE, mContext, new ICSAsyncTaskManager.AsyncTaskListener() {
                                @Override
                                public void onSuccessListener(ICSBaseModel data) {
                                    AndroidUtil.showToast(mContext, R.string.tpd_device_updating_succeed);
                                    Intent it = new Intent(mContext, TpdDeviceConfigActivity.class);
                                    it.putExtra("id", tpdAccess);
                                    showActivity(it);
                                }

                                @Override
                                public void onFailListener(ICSBaseModel data) {
                                    AndroidUtil.showToast(mContext, R.string.tpd_device_updating_failure);
                                }
                            }, info);
                        }

                        @Override
                        public void onCancelBtnClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    mConfirmDialog.show();
                }
                if (deviceSupport.getSrvstat() == 2) {
                    AndroidUtil.showToast(mContext, R.string.tpd_device_updating);
                }
                // Re-enabled once the dialog is shown, not after task ADD_TPD_SERVICE returns, so
                // a new query can start while that task is still running.
                mClickMyRoom = true;
            }

            @Override
            public void onFailListener(ICSBaseModel data) {
                AndroidUtil.showToast(mContext, R.string.tpd_device_system_busy);
                mClickMyRoom = true;
            }
        }, info);
    }

    private ListView mListView;
    private TpdAccessListAdapter mAdapter;
    private List<TpdAccess> mList = new ArrayList<>();
    private int mVendorId = 0;
    /**
     * True while no support query is pending; onItemClick checks it.
     */
    private boolean mClickMyRoom = true;
    private ConfirmDialog mConfirmDialog;
}
