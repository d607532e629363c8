/*
 * Lets the user create or edit an NVR record for the current mainframe. An NvrInfo passed as the
 * "info" extra fills in the fields and puts the screen in edit mode; without it a new record is
 * built. The title button runs check(), which validates the fields in a fixed order, shows a toast
 * for the first failure, and on success copies the trimmed values into mNvrInfo. Only after that
 * is the record saved: to the local NvrDB when logged in locally, or through the server
 * ADD_OR_UPDATE_NVR task otherwise. A successful save returns RESULT_OK and closes the screen.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.List;

/**
 * 添加、编辑NVR
 */

public class NvrEditActivity extends BaseActivity implements View.OnClickListener {
	private EditText mName, mLocalAddress, mLocalPort, mInternetPort, mUserName, mUserPass;
	private Nvr.NvrInfo mNvrInfo;
	/**
	 * True only when an existing record came in through the intent; addNvrInfoByDb uses it to
	 * choose between add and update.
	 */
	private boolean isChange;
	private View mInternetPortLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nvr_edit);
		onBack();
		setTitleText(R.string.nvr_edit);
		showTitleRightButton(this);
		initView();
	}
	
	private void initView() {
		mName = (EditText)findViewById(R.id.nvr_name);
		mLocalAddress = (EditText)findViewById(R.id.nvr_local_address);
		mLocalPort = (EditText)findViewById(R.id.nvr_local_port);
		
		mInternetPort = (EditText)findViewById(R.id.nvr_internet_port);
		mUserName = (EditText)findViewById(R.id.nvr_user_name);
		mUserPass = (EditText)findViewById(R.id.nvr_user_pass);
		mInternetPortLayout = findViewById(R.id.nvr_internet_port_layout);
		
		mNvrInfo = (Nvr.NvrInfo)getIntent().getSerializableExtra("info");
		if(mNvrInfo != null) {
			isChange = true;
			mName.setText(mNvrInfo.getNvrName());
			mLocalAddress.setText(mNvrInfo.getLocalAddress());
			// String concatenation turns the int ports into text, so a stored port of 0 shows as
			// "0" rather than an empty field.
			mLocalPort.setText("" + mNvrInfo.getLocalPort());
			mInternetPort.setText("" + mNvrInfo.getInternetPort());
			mUserName.setText(mNvrInfo.getAdminName());
			mUserPass.setText(mNvrInfo.getAdminPassword());
		}
		// In local login the internet port is hidden, and check() neither validates nor writes it.
		if(ConnMfManager.isLocalLogin()) {
			mInternetPortLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right_btn:
				if(check()) {
					if(ConnMfManager.isLocalLogin()) {
						addNvrInfoByDb();
					} else {
						addNvrInfo();
					}
				}
				break;
		}
	}
	
	/**
	 * Checks run top to bottom and stop at the first failure, so only one toast appears. The NVR
	 * name is never validated and may be empty. Only the success branch fills mNvrInfo, creating
	 * it when absent, so this must run before addNvrInfo or addNvrInfoByDb.
	 */
	private boolean check() {
		boolean result = true;
		if(AndroidUtil.editIsEmpty(mLocalAddress)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_local_address_empty_error);
			result = false;
		} else if(!AndroidUtil.checkEditTextIP(mLocalAddress)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_local_address_error);
			result = false;
		} else if(!AndroidUtil.isIntValue(mLocalPort)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_local_port_empty_error);
			result = false;
		} else if(!ConnMfManager.isLocalLogin() && !AndroidUtil.isIntValue(mInternetPort)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_internet_port_empty_error);
			result = false;
		} else if(AndroidUtil.editIsEmpty(mUserName)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_user_name_empty_error);
			result = false;
		} else if(!AndroidUtil.checkEditTextInputNotHanzi(mUserName)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_user_name_error);
			result = false;
		} else if(AndroidUtil.editIsEmpty(mUserPass)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_user_pass_empty_error);
			result = false;
		} else if(!AndroidUtil.checkEditTextInputNotHanzi(mUserPass)) {
			AndroidUtil.showToast(mContext, R.string.nvr_edit_user_pass_error);
			result = false;
		} else {
			if(mNvrInfo == null) {
				mNvrInfo = new Nvr.NvrInfo();
			}
			mNvrInfo.setMainframeCode(ConnMfManager.getLastMainframeCode());
			mNvrInfo.setAdminName(mUserName.getText().toString().trim());
			mNvrInfo.setNvrName(mName.getText().toString().trim());
			mNvrInfo.setAdminPassword(mUserPass.getText().toString().trim());
			mNvrInfo.setLocalAddress(mLocalAddress.getText().toString().trim());
			mNvrInfo.setLocalPort(Integer.parseInt(mLocalPort.getText().toString().trim()));
			if(!ConnMfManager.isLocalLogin()) {
				// In local login the internet port is left at whatever value mNvrInfo already
				// held.
				mNvrInfo.setInternetPort(Integer.parseInt(mInternetPort.getText().toString().trim()));
			}
				
		}
		return result;
	}
	
	/** 添加NVR 服务器 */
	private void addNvrInfo() {
		// On failure the screen stays open with the error toast, so the user can correct the
		// fields and press save again.
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.ADD_OR_UPDATE_NVR, mContext, new ServerAsyncTaskManager.AsyncTaskListener() {
			
			@Override
			public void onSuccessListener(BaseModel model) {
				AndroidUtil.showToast(mContext, getString(R.string.nvr_save_suss));
				setResult(RESULT_OK);
				finish();
			}
			
			@Override
			public void onFailListener(BaseModel model) {
				AndroidUtil.showErrorToast(mContext, model);
			}
		}, mNvrInfo);
	}
	
	/** 添加NVR 本地DB */
	private void addNvrInfoByDb() {
		NvrDB ndb = new NvrDB();
		int maxId = 0;
		boolean repetition = false;
		// The stored records for the current mainframe are used both to assign the next id and to
		// reject a duplicate local address.
		List<Nvr.NvrInfo> list = ndb.getNvrAll(ConnMfManager.getLastMainframeCode());
		if(!isChange) {
			if(!ListUtils.isEmpty(list)) {
				// The new id is the last entry's id plus one. For example, with ids 1, 2, 3 the
				// new record gets 4, and an empty list gives 1.
				maxId = list.get(list.size() - 1).getNvrId();
				for(int i = 0; i < list.size(); i++) {
					if(list.get(i).getLocalAddress().equals(mNvrInfo.getLocalAddress())) {
						repetition = true;
					}
				}
			} 
			mNvrInfo.setNvrId(maxId + 1);
			if(repetition) {
				AndroidUtil.showToast(mContext, R.string.server_error_65);
			} else {
				ndb.add(mNvrInfo);
			}
		} else {
			// When editing, the record's own id is excluded, so keeping the same address is not
			// counted as a duplicate.
			for(int i = 0; i < list.size(); i++) {
				if(list.get(i).getLocalAddress().equals(mNvrInfo.getLocalAddress())
						&& list.get(i).getNvrId() !=  mNvrInfo.getNvrId()) {
					repetition = true;
				}
			}
			if(repetition) {
				AndroidUtil.showToast(mContext, R.string.server_error_65);
			} else {
				ndb.update(mNvrInfo);
			}
			
		}
		// The DB is disposed on every path. The screen closes only when nothing was written as a
		// duplicate; otherwise it stays open with the error toast.
		ndb.dispose();
		if(!repetition) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
