/*
 * onCreate fills the fields from the "info" extra and looks up the camera's area name in AreaDB.
 * The area row opens ChooseAreaActivity, and the Area it returns replaces mArea in
 * onActivityResult. The title button runs check, which validates the inputs and copies them into
 * mIpcInfo; only after that does addOrUpdateIpc save. A successful save returns RESULT_OK and
 * finishes, so the caller can reload. mArea gates saving: until an area has been looked up or
 * picked, check refuses.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.utils.AndroidUtil;

/**
 * Edits one camera's name, area and internet port. Saves to the local DB when logged in locally,
 * otherwise through server task ADD_OR_UPDATE_IPC. The internet port is hidden and not required for local login.
 */
public class IpcSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This object is edited in place by check and onActivityResult, then saved as a whole.
     */
    private Ipc.IpcInfo mIpcInfo;
    private EditText mIpcName;
    private EditText mInternetPort;
    private Area mArea;
    private View mInternetPortLayout;
    private View mAreaLayout;
    private TextView mAreaTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipc_setting);
        onBack();
        setTitleText(R.string.setting_camera_setting);
        showTitleRightButton(this);
        mIpcName = (EditText) findViewById(R.id.ipc_name);
        mInternetPort = (EditText) findViewById(R.id.ipc_internet_port);
        mAreaLayout = findViewById(R.id.area_layout);
        mInternetPortLayout = findViewById(R.id.ipc_internet_port_layout);
        mAreaTv = (TextView) findViewById(R.id.area_tv);
        mIpcInfo = (Ipc.IpcInfo)getIntent().getSerializableExtra("info");
        if (mIpcInfo == null) {
            finish();
            return;
        }
        // Area id 0 means no area. A failed lookup also shows "not set" and leaves mArea null, so
        // saving is refused until an area is picked.
        if (mIpcInfo.getAreaId() != 0) {
            AreaDB adb = new AreaDB();
            mArea = adb.getAreaById(ConnMfManager.getLastMainframeCode(), mIpcInfo.getAreaId());
            adb.dispose();
            if (mArea != null) {
                mAreaTv.setText(mArea.getAreaName());
            } else {
                mAreaTv.setText(getString(R.string.hik_live_not_set));
            }
        } else {
            mAreaTv.setText(getString(R.string.hik_live_not_set));
        }
        if (!TextUtils.isEmpty(mIpcInfo.getIpcName())) {
            mIpcName.setText(mIpcInfo.getIpcName());
        }
        // A port of 0 leaves the field blank rather than showing "0".
        if (mIpcInfo.getInternetPort() != 0) {
            mInternetPort.setText("" + mIpcInfo.getInternetPort());
        }
        mAreaLayout.setOnClickListener(this);
        // For local login the port field is only hidden; check neither validates it nor reads it.
        if(ConnMfManager.isLocalLogin()) {
            mInternetPortLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                if (check()) {
                    addOrUpdateIpc();
                }
                break;
            case R.id.area_layout:
                Intent it = new Intent();
                // The current area id is passed to the chooser under "id".
                it.putExtra("id",mIpcInfo.getAreaId());
                it.setClass(mContext, ChooseAreaActivity.class);
                showActivity(it);
                break;
        }
    }

    private void addOrUpdateIpc(){
        if(ConnMfManager.isLocalLogin()) {
            IpcDB idb = new IpcDB();
            // 本地登录时以IP地址最后一段作为摄像头ID
            String[] ip = mIpcInfo.getLocalAddress().split("\\.");
            int id = Integer.parseInt(ip[ip.length-1]);
            mIpcInfo.setIpcId(id);
            idb.addOrUpdate(mIpcInfo);
            idb.dispose();
            // RESULT_OK tells the list screen to reload.
            setResult(RESULT_OK);
            finish();
        } else {
            // ADD_OR_UPDATE_IPC: 添加或更新摄像头请求
            ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.ADD_OR_UPDATE_IPC,
                    mContext,
                    new ServerAsyncTaskManager.AsyncTaskListener() {
                        @Override
                        public void onSuccessListener(BaseModel object) {
                            setResult(RESULT_OK);
                            finish();
                        }
                        @Override
                        public void onFailListener(BaseModel model) {
                            // On failure the screen stays open. mIpcInfo already holds the edits,
                            // and pressing save again reruns check before retrying.
                            AndroidUtil.showErrorToast(mContext, model);
                        }},
                    mIpcInfo);
        }
    }
    /**
     * Checks run in this order: name empty, name format, port (remote login only), area. It stops
     * at the first failure with a toast. Only when all pass are the name, area and port written
     * into mIpcInfo.
     */
    private boolean check() {
        boolean result = true;
        if (AndroidUtil.editIsEmpty(mIpcName)) {
            AndroidUtil.showToast(mContext, R.string.ipc_edit_name_empty_error);
            result = false;
        } else if (!AndroidUtil.checkEditTextInput(mIpcName)) {
            AndroidUtil.showToast(mContext, R.string.ipc_edit_name_error);
            result = false;
        } else if (!ConnMfManager.isLocalLogin() && !AndroidUtil.isIntValue(mInternetPort)) {
            AndroidUtil.showToast(mContext, R.string.ipc_edit_internet_port_empty_error);
            result = false;
        } else if (mArea == null) {
            AndroidUtil.showToast(mContext, R.string.ipc_edit_choose_error);
            result = false;
        } else {
            mIpcInfo.setAreaId(mArea.getAreaId());
            mIpcInfo.setIpcName(mIpcName.getText().toString().trim());
            if(!ConnMfManager.isLocalLogin()) {
                mIpcInfo.setInternetPort(Integer.parseInt(mInternetPort.getText().toString().trim()));
            }
        }
        return result;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results or ones without an Area keep the previous area.
        if (resultCode == RESULT_OK && intent!= null && intent.getSerializableExtra("info") != null) {
            mArea = (Area) intent.getSerializableExtra("info");
            mIpcInfo.setAreaId(mArea.getAreaId());
            mAreaTv.setText(mArea.getAreaName());
        }
    }
}
