/*
 * Shows a grid of radio entries from the serialized group passed in the fragment arguments under
 * "list". Tapping an entry hands it to the static mTpdExtend of RoomBackAudioFragment and asks the
 * radio activity to play. One reused BackAudioRadio carries the group title as singer plus the
 * tapped entry's name and picture URL.
 */
package com.valravia.intelligent.debug.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.BackAudioRadioActivity;
import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter;
import com.valravia.intelligent.debug.adapter.RoomBackAudioRadioAdapter;

import java.util.List;

public class RoomBackAudioRadioFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private RoomBackAudioRadioAdapter mAdapter;
	private GridView gv;
	private List<BackAudioRadioAdapter.BackAudioRadio> mList;
	private BackAudioRadioAdapter.BackAudioRadio mBackAudioRadio;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_room_back_audio_radio, null);
		gv = (GridView) view.findViewById(R.id.gv);
		// The arguments must hold a group under "list"; its entries back both the grid and the
		// taps.
		BackAudioRadioAdapter.BackAudioRadioGroup list = (BackAudioRadioAdapter.BackAudioRadioGroup) getArguments()
				.getSerializable("list");
		gv.setOnItemClickListener(this);
		// A single object is reused for every tap. onItemClick overwrites name and picurl, while
		// the singer set below stays the group title.
		mBackAudioRadio=new BackAudioRadioAdapter.BackAudioRadio();
		mList=list.getList();
		mBackAudioRadio.setSinger(list.getTitle());
		mAdapter = new RoomBackAudioRadioAdapter(mContext, mList);
		gv.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mBackAudioRadio.setName(mList.get(position).getName());
		mBackAudioRadio.setPicurl(mList.get(position).getPicurl());
		// The radio is stored and played only while the activity instance exists; otherwise the
		// tap changes only this local object.
		if (BackAudioRadioActivity.getInstance() != null) {
			RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mBackAudioRadio);
			BackAudioRadioActivity.getInstance().playPower();
		}
	}
}
