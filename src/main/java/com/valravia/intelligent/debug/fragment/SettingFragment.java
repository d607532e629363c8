/*
 * Shows the settings screen with three rows: location, camera and TPD. Tapping a row opens its
 * activity. The location row is hidden when the view is built. The TPD row opens its list only
 * when the connection type, read once from the last mainframe in onCreateView, is not local login;
 * otherwise a toast explains that it cannot be managed.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.NvrSettingActivity;
import com.valravia.intelligent.debug.activities.SensorListActivity;
import com.valravia.intelligent.debug.activities.TpdListActivity;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.utils.AndroidUtil;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
	
	private LinearLayout mLocationSetting;
	private LinearLayout mCameraSetting;
	private LinearLayout mTpdSetting;
	
	/**
	 * Starts at 1, which is ConnType.LOCAL_LOGIN, and is overwritten in onCreateView. The value is
	 * a snapshot and does not follow later changes to the saved connection.
	 */
	private int connType = 1;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fram_setting, null);

		connType = ConnMfManager.getLast().getConnType();
		
		mLocationSetting = (LinearLayout) view.findViewById(R.id.location_setting_layout);
		mCameraSetting = (LinearLayout) view.findViewById(R.id.camera_setting_layout);
		mTpdSetting = (LinearLayout) view.findViewById(R.id.tpd_setting_layout);
		mLocationSetting.setOnClickListener(this);
		// Because the row is hidden, its case in onClick runs only if something makes the row
		// visible again.
		mLocationSetting.setVisibility(View.GONE);
		mCameraSetting.setOnClickListener(this);
		mTpdSetting.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// A new Intent is built on each click and used only by the branch that matches.
		Intent it = new Intent();
		switch (v.getId()) {
		case R.id.camera_setting_layout:
			it.setClass(mContext, NvrSettingActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.location_setting_layout:
			it.setClass(mContext, SensorListActivity.class);
			mContext.startActivity(it);
			break;
		case R.id.tpd_setting_layout:
			// This checks the value captured when the view was created, not the current saved
			// connection type.
			if(connType != ConnMfManager.ConnType.LOCAL_LOGIN){
				it.setClass(mContext, TpdListActivity.class);
				mContext.startActivity(it);
			}else{
				AndroidUtil.showToast(mContext, R.string.setting_tpd_not_manage);
			}
			break;
		}
	}

}
