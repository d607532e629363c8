/*
 * Lists the third-party devices stored locally for the last connected mainframe, pairs each with
 * the name of its area, and lets the user delete one or go on to add another. getData rebuilds the
 * shared mList from two local tables in onCreate and again in every onResume, so entries added on
 * later screens appear on return. A delete goes to the server first, and only its success callback
 * removes the entry from mList and from the local table.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdListAdapter;
import com.valravia.intelligent.debug.adapter.TpdListAdapter.TpdName;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.widget.SlideMenuListView;

import java.util.ArrayList;
import java.util.List;

public class TpdListActivity extends BaseActivity implements OnClickListener,TpdListAdapter.OnMissionSlideMenuClickListener{

	/**
	 * The activity owns this list and hands it to the adapter, so it is only changed in place,
	 * each time followed by notifyDataSetChanged.
	 */
	private List<TpdName> mList=new ArrayList<TpdName>();
	private SlideMenuListView mListView;
	private TpdListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpd_list);
		onBack();
		showTitleRightDrableButton(this, R.drawable.common_title_add_btn);
		setTitleText(R.string.title_tpd_list);
		mListView=(SlideMenuListView) findViewById(R.id.list_view);
		mAdapter=new TpdListAdapter(mContext, mList);
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
		getData();
	}

	private void getData() {
		mList.clear();
		TpdDB tdb=new TpdDB();
		List<Tpd> tpdList=new ArrayList<Tpd>();
		tpdList.addAll(tdb.getTpd(ConnMfManager.getLastMainframeCode()));
		AreaDB adb=new AreaDB();
		List<Area>tempList=adb.getAllArea(ConnMfManager.getLastMainframeCode());
		tdb.dispose();
		adb.dispose();
		if(!ListUtils.isEmpty(tpdList)){
			if(!ListUtils.isEmpty(tempList)){
				// Nested scan: each device is matched to the first area with the same area id, and
				// a device with no matching area gets no row, so mList can be shorter than
				// tpdList.
				for(int i=0;i<tpdList.size();i++){
					TpdName tpdName=new TpdName();
					for(int j=0;j<tempList.size();j++){
						if(tpdList.get(i).getAreaId()==tempList.get(j).getAreaId()){
							tpdName.setAreaName(tempList.get(j).getAreaName());
							tpdName.setTpd(tpdList.get(i));
							mList.add(tpdName);
							break;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			showActivity(TpdVendorListActivity.class);
			break;

		default:
			break;
		}
	}

	@Override
	public void OnDelBtnClick(int position) {
		// position indexes mList directly, the same list the adapter shows.
		TpdName tpdName=mList.get(position);
		delTpd(tpdName);
	}

	private void delTpd(final TpdName tpdName) {
		String mainframeCode=tpdName.getTpd().getMainframeCode();
		final int tpdId=tpdName.getTpd().getTpdId();
		ServerAsyncTaskManager.getInstance().executeTask(
				ServerAsyncTaskManager.Task.DEL_TPD, 
				mContext, 
				new ServerAsyncTaskManager.AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel model) {
						AndroidUtil.showToast(mContext, R.string.loading_add_tpd_del_succeed);
						// The row is removed only after the server confirms. It is removed from
						// mList by object identity, and then the local record is deleted by
						// mainframe code and device id.
						mList.remove(tpdName);
						mAdapter.notifyDataSetChanged();
						TpdDB tpdDB=new TpdDB();
						tpdDB.deleteTpdId(tpdName.getTpd().getMainframeCode(), tpdId);
						tpdDB.dispose();
					}
					
					@Override
					public void onFailListener(BaseModel model) {
						// On failure the list and the local table are left unchanged.
						AndroidUtil.showToast(mContext, R.string.loading_add_tpd_del_failure);
					}
				}, 
				mainframeCode,
				tpdId
				);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}
	
}
