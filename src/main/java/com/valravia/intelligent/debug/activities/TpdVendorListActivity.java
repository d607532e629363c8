/*
 * Shows the device vendors fetched from the server and opens TpdAccessListActivity for the tapped
 * vendor, passing its id as the "id" extra. onCreate requests the list once, and the success
 * callback replaces the contents of mList in place, so the adapter, which holds the same list,
 * sees the change.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdVendorListAdapter;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.TpdVendor;
import com.valravia.intelligent.debug.model.TpdVendor.TpdVendorList;
import com.valravia.intelligent.debug.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class TpdVendorListActivity extends BaseActivity implements OnItemClickListener{
private ListView mListView;
private TpdVendorListAdapter mAdapter;
private List<TpdVendor>mList=new ArrayList<TpdVendor>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpd_vendor_list);
		onBack();
		setTitleText(R.string.title_tpd_vendor_list);
		mListView=(ListView) findViewById(R.id.list_view);
		mAdapter=new TpdVendorListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		getData();
	}
	private void getData() {
		ServerAsyncTaskManager.getInstance().executeTask(
				ServerAsyncTaskManager.Task.GET_TPD_VENDOR, 
				mContext, 
				new ServerAsyncTaskManager.AsyncTaskListener() {
					
					@Override
					public void onSuccessListener(BaseModel model) {
						TpdVendorList list=(TpdVendorList) model;
						// Clearing before adding replaces any earlier result instead of appending
						// to it.
						mList.clear();
						mList.addAll(list.getTpdVendorList());
						mAdapter.notifyDataSetChanged();
					}
					
					@Override
					public void onFailListener(BaseModel model) {
						// On failure an error toast is shown and the list keeps its previous
						// contents, which are empty on first load.
						AndroidUtil.showErrorToast(mContext, model);
					}
				});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it=new Intent();
		// position indexes mList, the list the adapter was built on.
		it.putExtra("id", mList.get(position).getId());
		it.setClass(mContext, TpdAccessListActivity.class);
		showActivity(it);
	}

}
