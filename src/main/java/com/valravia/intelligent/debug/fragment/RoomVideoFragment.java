/*
 * Hosts the room video screen: a menu button opens RoomVideoMenuDialog, and that dialog calls back
 * with the chosen input or output Device. Each callback matches the device description against
 * string resources. It then builds the matching child fragment with the Device under the "info"
 * argument and hands it to addContentLayout, which swaps it into R.id.content in place of the
 * previous child. mOldFragment is the state these methods share: it is the current child, the
 * target of forwarded visibility hints, and what getVisibleFragment reports. The static INSTANCE
 * lets children such as RoomVideoHuashuFragment ask whether they are still the visible child.
 */
package com.valravia.intelligent.debug.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.dialog.RoomVideoMenuDialog;
import com.valravia.intelligent.debug.model.Device;

public class RoomVideoFragment extends BaseFragment implements
		View.OnClickListener, RoomVideoMenuDialog.OnVideoDevChangeListener {
	/**
	 * Set to the latest instance in each onCreateView; RoomVideoHuashuFragment reads it to decide
	 * whether to keep polling.
	 */
	public static RoomVideoFragment INSTANCE;
	// 菜单
	private View mMenuLayout, mMenuBtn;
	/**
	 * Built once per view in onCreateView with the area id, with this fragment as its change
	 * listener.
	 */
	private RoomVideoMenuDialog mMenuDialog;
	// 投影机
	private RoomVideoProjectorFragment mRoomVideoProjectorFragment;
	// 电视机
	private RoomVideoTVFragment mRoomVideoTVFragment;
	// 华数盒子
	private RoomVideoHuashuFragment mRoomVideoHuaShuFragment;
	// 小米盒子
	private RoomVideoXiaomiFragment mRoomVideoXiaomiFragment;
	// 天猫盒子
	private RoomVideoTianmaoFragment mRoomVideoTianmaoFragment;
	// 乐视盒子
	private RoomVideoLeshiFragment mRoomVideoLeshiFragment;
	// appletv
	private RoomVideoAppleFragment mRoomVideoAppleFragment;
	// dvd
	private RoomVideoDVDFragment mRoomVideoDVDFragment;
	// 功放
	private RoomVideoAmplifierFragment mRoomVideoAmplifierFragment;

	/**
	 * The child last passed to addContentLayout; it is removed when another child is shown.
	 */
	private Fragment mOldFragment;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		INSTANCE = this;
		// After the activity is recreated, the restored child is the one the next source replaces.
		mOldFragment = getChildFragmentManager().findFragmentByTag("content");
		View view = inflater.inflate(R.layout.fram_room_video, null);
		// The creator must supply arguments; a missing "id" key gives area 0, which is passed to
		// the menu dialog.
		int areaId = getArguments().getInt("id", 0);
		mMenuLayout = view.findViewById(R.id.room_video_menu_layout);
		mMenuBtn = view.findViewById(R.id.room_video_menu_btn);
		mMenuBtn.setOnClickListener(this);
		mMenuDialog = new RoomVideoMenuDialog(getActivity(), R.style.dialog, areaId);
		mMenuDialog.setOnVideoDevChangeListener(this);
		return view;
	}

	/**
	 * 开启华数盒子
	 */
	private void startHuashu(Device mDevice) {
		// Each start method follows the same pattern: a new child instance, the Device serialized
		// under "info" (the key the children read back), then addContentLayout. The field keeps
		// only the latest instance of that type.
		mRoomVideoHuaShuFragment = new RoomVideoHuashuFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoHuaShuFragment.setArguments(bundle);
		addContentLayout(mRoomVideoHuaShuFragment);
	}

	/**
	 * 开启电视机
	 */
	private void startTv(Device mDevice) {
		mRoomVideoTVFragment = new RoomVideoTVFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoTVFragment.setArguments(bundle);
		addContentLayout(mRoomVideoTVFragment);
	}

	/**
	 * 开启小米盒子
	 */
	private void startXiaomi(Device mDevice) {
		mRoomVideoXiaomiFragment = new RoomVideoXiaomiFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoXiaomiFragment.setArguments(bundle);
		addContentLayout(mRoomVideoXiaomiFragment);
	}

	/**
	 * 开启天猫盒子
	 */
	private void startTianmao(Device mDevice) {
		mRoomVideoTianmaoFragment = new RoomVideoTianmaoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoTianmaoFragment.setArguments(bundle);
		addContentLayout(mRoomVideoTianmaoFragment);
	}

	/**
	 * 开启乐视盒子
	 */
	private void startLeshi(Device mDevice) {
		mRoomVideoLeshiFragment = new RoomVideoLeshiFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoLeshiFragment.setArguments(bundle);
		addContentLayout(mRoomVideoLeshiFragment);
	}

	/**
	 * 开启DVD机
	 */
	private void startDVD(Device mDevice) {
		mRoomVideoDVDFragment = new RoomVideoDVDFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoDVDFragment.setArguments(bundle);
		addContentLayout(mRoomVideoDVDFragment);
	}

	/**
	 * 开启Appletv
	 */
	private void startApple(Device mDevice) {
		mRoomVideoAppleFragment = new RoomVideoAppleFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoAppleFragment.setArguments(bundle);
		addContentLayout(mRoomVideoAppleFragment);
	}

	/**
	 * 开启投影机
	 */
	private void startProjector(Device mDevice) {
		mRoomVideoProjectorFragment = new RoomVideoProjectorFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoProjectorFragment.setArguments(bundle);
		addContentLayout(mRoomVideoProjectorFragment);
	}

	/**
	 * 开启功放
	 */
	private void startAmplifier(Device mDevice) {
		mRoomVideoAmplifierFragment = new RoomVideoAmplifierFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", mDevice);
		mRoomVideoAmplifierFragment.setArguments(bundle);
		addContentLayout(mRoomVideoAmplifierFragment);
	}

	/**
	 * Removes the previous child and shows or adds the given one in a single transaction.
	 */
	private void addContentLayout(Fragment fragment) {
		// Only the identical instance is skipped; the start methods always pass a newly created
		// child, so calls from them never return here.
		if (mOldFragment == fragment) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in,
				android.R.anim.fade_out);
		// Removal is skipped when there is no previous child, for example on first use when the
		// "content" tag lookup found nothing.
		if (mOldFragment != null && mOldFragment.isAdded()) {
			ft.remove(mOldFragment);
		}
		// Updated before commit, so setUserVisibleHint already targets the new child while the
		// transaction is pending; getVisibleFragment still returns null until the child is
		// actually visible.
		mOldFragment = fragment;
		if (fragment.isAdded()) {
			if (fragment.isHidden()) {
				ft.show(fragment);
			}else {
				ft.hide(fragment);
			}
		} else {
			// The "content" tag is what onCreateView looks up after recreation to recover the
			// current child.
			ft.add(R.id.content, fragment, "content");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		// commit is asynchronous; the swap takes effect when the child fragment manager runs its
		// pending transactions.
		ft.commit();
	}

	/**
	 * Returns the current child only while Fragment.isVisible holds (added, not hidden, view
	 * attached and shown); otherwise null, including before the first device is chosen.
	 */
	public Fragment getVisibleFragment() {
		if (mOldFragment != null && mOldFragment.isVisible()) {
			return mOldFragment;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.room_video_menu_btn:
			mMenuDialog.show();
			break;
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Forwarded so the current child learns when this screen enters or leaves view; nothing is
		// forwarded before a child exists.
		if (mOldFragment != null) {
			mOldFragment.setUserVisibleHint(isVisibleToUser);
		}
	}
	
	@Override
	public void onVideoInputDevChanged(Device device) {
		// Keeps the first comma-separated field of the description, lowercased, with all
		// whitespace removed; for example "Apple TV, Room 1" becomes "appletv". The branches are
		// tested in order, and the first resource string contained in the result picks the child.
		String devTypeName = device.getDeviceDes().split(",")[0].toLowerCase()
				.replaceAll("\\s*", "");
		if (devTypeName.contains(getResources().getString(R.string.room_video_menu_appletv)
				.toLowerCase())) {
			startApple(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_xiaomi))) {
			startXiaomi(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_leshi))) {
			startLeshi(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_tianmao))) {
			startTianmao(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_dvd))) {
			startDVD(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_huashu))) {
			startHuashu(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_huawei))) {
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_amplifier))) {
			startAmplifier(device);
		} else if (devTypeName.contains(getResources().getString(R.string.room_video_menu_satellite))) {
		}
	}

	@Override
	public void onVideoOutputDevChanged(Device device) {
		// Output devices are matched against the whole raw description, without splitting or case
		// folding; a description containing both strings starts the TV child.
		if (device.getDeviceDes().contains(getResources().getString(R.string.room_video_menu_tv))) {
			startTv(device);
		} else if (device.getDeviceDes().contains(getResources().getString(R.string.room_video_menu_projector))) {
			startProjector(device);
		}
	}
}
