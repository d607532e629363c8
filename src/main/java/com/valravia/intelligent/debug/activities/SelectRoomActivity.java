/*
 * Lets the user pick one room from the local area list and returns it. init() flattens the areas
 * into rows and inserts a non-selectable floor header whenever an area's floor differs from the
 * previous area's floor. Tapping a room toggles it and clears every other check, so at most one
 * room is checked. Save walks the rows, tracks the latest header, and returns the first checked
 * room as "info" with its floor header text as "string".
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdSelectGallreyAdapter;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.TpdAccess;
import com.valravia.intelligent.debug.model.ics.ICSTpdAccess;
import com.valravia.intelligent.debug.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择居室
 *
 */

public class SelectRoomActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private  ListView mListView;
	private  TpdSelectGallreyAdapter mAdapter;
	private List<TpdSelectGallreyAdapter.AreaRole> mList;
	private TpdAccess mTpdAccess;
	private ICSTpdAccess.ICSTpdAccessList tpdAccess;
	private String floorName;
	private TpdSelectGallreyAdapter.AreaRole mAreaRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_room);
		onBack();
		setTitleText(R.string.title_tpd_select_gallrey);
		showTitleRightTextBtn(this, R.string.title_right_btn_save);
		tpdAccess = (ICSTpdAccess.ICSTpdAccessList)getIntent().getSerializableExtra("id");
		mTpdAccess = (TpdAccess)getIntent().getSerializableExtra("info");
		mListView = (ListView)findViewById(R.id.gallrey_listview);
		mListView.setOnItemClickListener(this);
		init();
	}
	
	private void init() {
		mList = new ArrayList<TpdSelectGallreyAdapter.AreaRole>();
		AreaDB adb = new AreaDB();
		List<Area> tempList = adb.getAllArea(ConnMfManager.getLastMainframeCode());
		adb.dispose();
		for(int i = 0; i < tempList.size(); i ++) {
			Area area = tempList.get(i);
			// Headers are added only when the floor changes from the previous area. Floors 1, 1, 2
			// give header, room, room, header, room; floors 1, 2, 1 give three headers.
			if(i == 0 || area.getFloor() !=  tempList.get(i - 1).getFloor()) {
				TpdSelectGallreyAdapter.AreaRole arFloor = new TpdSelectGallreyAdapter.AreaRole();
				arFloor.setFloor(true);
				arFloor.setCheck(false);
				arFloor.setFloor(MyAppUtil.getFloor(area.getAreaId()));
				arFloor.setAreaName(getString(R.string.room_floor, area.getFloor()));
				mList.add(arFloor);
			}

			TpdSelectGallreyAdapter.AreaRole ar = new TpdSelectGallreyAdapter.AreaRole();
			ar.setFloor(MyAppUtil.getFloor(area.getAreaId()));
			ar.setAreaId(area.getAreaId());
			ar.setAreaName(area.getAreaName());
			mList.add(ar);
		}
		mAdapter = new TpdSelectGallreyAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			saveData();
			break;

		default:
			break;
		}
	}
	
	private void saveData() {
		// Both results are reset so a repeated save cannot carry over an earlier selection.
		floorName = null;
		mAreaRole  = null;
		for(int  i = 0 ; i < mList.size(); i++) {
			TpdSelectGallreyAdapter.AreaRole ar = mList.get(i);
			if(ar.isFloor()) {
				// When a checked room is found, floorName already holds the header row above it.
				floorName = ar.getAreaName(); 
			} else if(ar.isCheck()) {
				mAreaRole = mList.get(i);
				break;
			}
		}
		if(mAreaRole != null) {
			Log.i("---", "---mAreaRole--floorName--:" + floorName + "------" +  mAreaRole.getAreaName() +"---" + mAreaRole.getAreaId());
		} else {
			Log.i("---", "---mAreaRole--null--:");
		}
		Intent it = new Intent();
		// If nothing is checked, "info" is null and "string" holds the last header's text, or null
		// when there are no areas.
		it.putExtra("info", mAreaRole);
		it.putExtra("string", floorName);
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (position < mList.size()) {
			TpdSelectGallreyAdapter.AreaRole ar = mList.get(position);
			// Header rows cannot be checked.
			if (!ar.isFloor()) {
				// The tap toggles the row, so tapping the checked room again leaves no room
				// selected.
				ar.setCheck(!ar.isCheck());
				for(int i = 0; i < mList.size(); i++) {
					if(i != position) {
						mList.get(i).setCheck(false);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

		}
	}
}
