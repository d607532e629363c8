/*
 * Lists the scenes of one room and triggers the chosen scene when an item is tapped. refreshList
 * reads the room's devices of types 0, 12 and 14 from DeviceDB and turns each into a
 * SceneRoomMode. It flags type 12 as eink with its subtype and type 14 as voice, then installs a
 * new adapter. The static INSTANCE points at the last fragment whose view was created, so other
 * code can call refreshList on it. onItemClick sends voice scenes to ctrlVoiceScene and other
 * entity scenes to ctrlEntityScene.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.RoomSceneAdapter;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Scene;
import com.valravia.intelligent.debug.model.SceneRoomMode;
import com.valravia.intelligent.debug.utils.ICSControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment房间场景
 * 
 */
public class RoomSceneFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Set in onCreateView and not cleared in this class, so it refers to the most recently created
	 * view's fragment.
	 */
	public static RoomSceneFragment INSTANCE;
	private Area mArea;
	private List<SceneRoomMode> mList;
	private RoomSceneAdapter mAdapter;
	private ListView mListView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fram_room_scene, null);
		INSTANCE = this;
		mListView = (ListView) view.findViewById(R.id.list_view);
		// The area under 'info' must be present, because refreshList reads its id without a null
		// check.
		mArea = (Area) getArguments().getSerializable("info");
		refreshList();
		return view;
	}

	/**
	 * Needs onCreateView to have run, since it uses mArea and mListView. Each call rebuilds mList
	 * and replaces the adapter rather than updating it.
	 */
	public void refreshList() {
		DeviceDB ddb = new DeviceDB();
		List<Device> entityScenes = ddb.getDevice(ConnMfManager.getLastMainframeCode(),
				mArea.getAreaId(), 0);
		List<Device> einkScenes = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
				mArea.getAreaId(), 12);
		List<Device> voiceScenes = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(),
				mArea.getAreaId(), 14);
		ddb.dispose();
		// Scenes are added for type 0, then 12, then 14, which fixes the positions onItemClick
		// later indexes.
		mList = new ArrayList<SceneRoomMode>();
		for (int i = 0; i < entityScenes.size(); i++) {
			SceneRoomMode scene = new SceneRoomMode();
			scene.setSceneId(entityScenes.get(i).getDeviceId());
			scene.setAreaId(mArea.getAreaId());
			scene.setMainframeCode(ConnMfManager.getLastMainframeCode());
			scene.setName(entityScenes.get(i).getDeviceDes());
			// Every scene built in this method is marked as an entity scene.
			scene.setEntity(true);
			mList.add(scene);
		}
		for (int i = 0; i < einkScenes.size(); i++) {
			SceneRoomMode scene = new SceneRoomMode();
			scene.setSceneId(einkScenes.get(i).getDeviceId());
			scene.setAreaId(mArea.getAreaId());
			scene.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
			scene.setName(einkScenes.get(i).getDeviceDes());
			scene.setEntity(true);
			scene.setEink(true);
			// The device subtype is kept as the eink type.
			scene.setEinkType(einkScenes.get(i).getSubType());
			mList.add(scene);
		}
		for (int i = 0; i < voiceScenes.size(); i++) {
			SceneRoomMode scene = new SceneRoomMode();
			scene.setSceneId(voiceScenes.get(i).getDeviceId());
			scene.setAreaId(mArea.getAreaId());
			scene.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
			scene.setName(voiceScenes.get(i).getDeviceDes());
			scene.setEntity(true);
			scene.setVoice(true);
			mList.add(scene);
		}

		mAdapter = new RoomSceneAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes mList directly, which matches because the current adapter was built
		// from this same list.
		Scene scene = mList.get(position);
		if (scene.isEntity()) {
			// Voice is checked first, so a voice scene goes to ctrlVoiceScene, while eink and
			// type-0 scenes go to ctrlEntityScene.
			if (scene.isVoice()) {
				ICSControl.ctrlVoiceScene(getActivity(), scene, null);
			} else {
				ICSControl.ctrlEntityScene(getActivity(), scene, null);
			}
		} else {
			ICSControl.ctrlScene(getActivity(), scene, null);
		}
	}
}
