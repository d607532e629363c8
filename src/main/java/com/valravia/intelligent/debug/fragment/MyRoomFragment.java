/*
 * Lists the areas of the most recently used mainframe as rooms, adding a floor label row such as
 * "2F" whenever the floor changes from the previous area. Tapping a room opens RoomActivity with
 * that area. Each newly created view also stores the fragment as a static instance that other code
 * can fetch.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.RoomActivity;
import com.valravia.intelligent.debug.adapter.MainRoomAdapter;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房间
 */
public class MyRoomFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MainRoomAdapter mAreaAdapter;
	private List<Area> mList;
	private ListView mListView;
	/**
	 * Set on every onCreateView, so getInstance returns the most recently created fragment, or
	 * null before any view has been created.
	 */
	private static MyRoomFragment instance;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		instance = this;

		View view = inflater.inflate(R.layout.fram_my_room, null);

		mListView = (ListView) view.findViewById(R.id.list_view);
		init();
		return view;
	}

	private void init() {
		mList = new ArrayList<Area>();

		AreaDB adb = new AreaDB();
		List<Area> tempList = adb.getAllArea(ConnMfManager.getLastMainframeCode());

		for (int i = 0, count = tempList.size(); i < count; i++) {
			// A label depends only on the previous area, so floors [1, 1, 2] give 1F, a, a, 2F, b,
			// while an unsorted [1, 2, 1] repeats the 1F label.
			if (i == 0 ||tempList.get(i).getFloor() != tempList.get(i - 1).getFloor()) {
				// A label row is a bare Area with only its name set.
				Area a = new Area();
				a.setAreaName(tempList.get(i).getFloor() + "F");
				mList.add(a);
			}

			mList.add(tempList.get(i));
		}

		mAreaAdapter = new MainRoomAdapter(mContext, mList);
		mListView.setAdapter(mAreaAdapter);
		mListView.setOnItemClickListener(this);
	}

	public static MyRoomFragment getInstance() {
		return instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows with a nonzero area id open a room, and the label rows never set one. The size
		// check drops positions past the data list.
		if (position < mList.size() && mList.get(position).getAreaId() != 0) {
			Intent it = new Intent();
			it.putExtra("info", mList.get(position));
			it.setClass(getActivity(), RoomActivity.class);
			startActivity(it);
		}
	}
}
