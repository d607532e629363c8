/*
 * Lets the user pick the area for a device that is being added, then registers the device on the
 * server and stores it locally. onCreate reads two serialized extras, the access list under "id"
 * and the access entry under "info", and both feed the request built in saveData and the record
 * built in setData. init lists the local areas with a floor header row before each run of areas,
 * onItemClick keeps at most one area checked and remembers it in mAreaRole, and the title save
 * button sends the request. On success the activity stores the record, returns the area name as
 * its result and finishes.
 */
package com.valravia.intelligent.debug.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.TpdSelectGallreyAdapter;
import com.valravia.intelligent.debug.adapter.TpdSelectGallreyAdapter.AreaRole;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.AddTpdId;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.TpdAccess;
import com.valravia.intelligent.debug.model.ics.ICSTpdAccess.ICSTpdAccessList;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.MyAppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TpdSelectGallreyActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
private ICSTpdAccessList tpdAccess;
private TpdAccess mTpdAccess;
private ListView mListView;
private List<AreaRole>mList;
private TpdSelectGallreyAdapter mAdapter;
/**
 * The area row currently checked, or null; saveData sends nothing while it is null.
 */
private AreaRole mAreaRole;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tpd_select_gallrey);
		onBack();
		setTitleText(R.string.title_tpd_select_gallrey);
		showTitleRightTextBtn(this, R.string.title_right_btn_save);
		tpdAccess=(ICSTpdAccessList) getIntent().getSerializableExtra("id");
		mTpdAccess=(TpdAccess) getIntent().getSerializableExtra("info");
		mListView=(ListView) findViewById(R.id.gallrey_listview);
		mListView.setOnItemClickListener(this);
		init();
	}

	private void init() {
		mList=new ArrayList<AreaRole>();
		AreaDB adb=new AreaDB();
		List<Area>tempList=adb.getAllArea(ConnMfManager.getLastMainframeCode());
		adb.dispose();
		for(int i=0;i<tempList.size();i++){
			Area area=tempList.get(i);
			// A header row is added whenever the floor differs from the previous area's, so
			// grouping relies on areas of one floor coming back next to each other: floors 1, 1, 2
			// give header, area, area, header, area.
			if(i==0||area.getFloor()!=tempList.get(i-1).getFloor()){
				AreaRole arFloor=new AreaRole();
				arFloor.setFloor(true);
				arFloor.setCheck(false);
				// The header's floor comes from the area id via MyAppUtil.getFloor, while its
				// title uses area.getFloor().
				arFloor.setFloor(MyAppUtil.getFloor(area.getAreaId()));
				arFloor.setAreaName(getString(R.string.room_floor,area.getFloor()));
				mList.add(arFloor);
			}
			AreaRole ar=new AreaRole();
			ar.setFloor(MyAppUtil.getFloor(area.getAreaId()));
			ar.setAreaId(area.getAreaId());
			ar.setAreaName(area.getAreaName());
			mList.add(ar);
		}
		
		mAdapter=new TpdSelectGallreyAdapter(mContext, mList);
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
		// If no area is selected or either extra is missing, the click does nothing and shows no
		// message.
		if(mTpdAccess!=null&&mAreaRole!=null&&tpdAccess!=null){
			int areaId=mAreaRole.getAreaId();
			Map<String, String> map=new HashMap<String, String>();
			map.put("mainframeCode", ConnMfManager.getLastMainframeCode());
			map.put("areaId", String.valueOf(areaId));
			map.put("vendorId", String.valueOf(mTpdAccess.getVendorId()));
			map.put("tpdAccId", String.valueOf(mTpdAccess.getId()));
			map.put("tpdProId", String.valueOf(mTpdAccess.getProtocolId()));
			map.put("tpdNo", tpdAccess.getAttr().getTpdno());
			map.put("tpdType", String.valueOf(mTpdAccess.getTpdType()));
			map.put("tpdName", tpdAccess.getAttr().getDevName());
			map.put("tpdId", String.valueOf(tpdAccess.getTmpid()));
			map.put("vendor", tpdAccess.getVendor());
			map.put("protocol", tpdAccess.getProtocol());
			map.put("libVer", tpdAccess.getLibVer());
			ServerAsyncTaskManager.getInstance().executeTask(
					ServerAsyncTaskManager.Task.ADD_TPD, 
					mContext, 
					new ServerAsyncTaskManager.AsyncTaskListener() {
						
						@Override
						public void onSuccessListener(BaseModel model) {
							AndroidUtil.showToast(mContext, R.string.loading_add_tpd_save_succeed);
							// For ADD_TPD the success model is an AddTpdId carrying the
							// server-assigned device id and record id.
							AddTpdId addTpdId=(AddTpdId) model;
							int tpdId=addTpdId.getTpdId();
							int id=addTpdId.getId();
							// setData runs before finish, so the result intent is set while the
							// activity is still open.
							setData(tpdId,id);
							finish();
						}
						
						@Override
						public void onFailListener(BaseModel model) {
							AndroidUtil.showToast(mContext, R.string.loading_add_tpd_save_failure);
						}
					}, 
					map
					);
		}
	}

	private void setData(int tpdId,int id) {
		Tpd tpd=new Tpd();
		tpd.setId(id);
		tpd.setMainframeCode(ConnMfManager.getLastMainframeCode());
		tpd.setAreaId(mAreaRole.getAreaId());
		tpd.setVendorId(mTpdAccess.getVendorId());
		tpd.setTpdId(tpdId);
		tpd.setTpdAccId(mTpdAccess.getId());
		tpd.setTpdProId(mTpdAccess.getProtocolId());
		tpd.setTpdType(mTpdAccess.getTpdType());
		tpd.setTpdNo(tpdAccess.getAttr().getTpdno());
		tpd.setTpdName(tpdAccess.getAttr().getDevName());
		TpdDB tpdDB=new TpdDB();
		tpdDB.add(tpd);
		tpdDB.dispose();
		// The result carries the area name under "name" with code RESULT_FIRST_USER only when the
		// name is non-empty; otherwise no result is set.
		if(!TextUtils.isEmpty(mAreaRole.getAreaName())){
			Intent it=new Intent();
			it.putExtra("name", mAreaRole.getAreaName());
			setResult(RESULT_FIRST_USER, it);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position<mList.size()){
			AreaRole ar=mList.get(position);
			// Floor header rows cannot be checked, and tapping one changes nothing.
			if(!ar.isFloor()){
			ar.setCheck(!ar.isCheck());
			// Every other row is unchecked, so at most one row is checked at a time.
			for(int i=0;i<mList.size();i++){
				if(i!=position){
					mList.get(i).setCheck(false);
				}
			}
			mAdapter.notifyDataSetChanged();
			// Unchecking clears the selection, and a checked row is stored only when its area id
			// is non-zero.
			if(!ar.isCheck()){
				mAreaRole=null;
			}else if(mList.get(position).getAreaId()!=0){
				mAreaRole=mList.get(position);
			}
			}
		}
	}

}
