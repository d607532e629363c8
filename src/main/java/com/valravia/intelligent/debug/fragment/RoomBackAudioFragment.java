/*
 * Shows and drives one background-audio device for the area passed in the fragment arguments. The
 * device's power, source, play state, volume, current station and station list live in the static
 * mTpdExtend: user actions write to it at once and send ICSControl.ctrlTpd commands, while the
 * selStatusRun poll queries the device and overwrites it. setStauts then redraws the power icon,
 * the source panels and the play/pause buttons from mTpdExtend. Each poll reply, success or
 * failure, re-arms the next poll through refreshSelStatusRun, so polling continues while the
 * fragment is visible and its activity is alive. Most commands also push the next poll back by one
 * refresh interval.
 */
package com.valravia.intelligent.debug.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.activities.BackAudioCollectActivity;
import com.valravia.intelligent.debug.activities.BackAudioRadioActivity;
import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.dialog.ChangeVolumeDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.TpdExtend;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RoomBackAudioFragment extends BaseFragment implements View.OnClickListener,ChangeVolumeDialog.OnVerticalSeekBarChangeListener {
	/**
	 * Set to the most recently created view in onCreateView and returned by getInstance; it stays
	 * null until a view has been created.
	 */
	public static RoomBackAudioFragment instance;
	/**
	 * Static index into mTpdExtend's station list, so the chosen station survives a new fragment
	 * instance; it is wrapped or reset before each use because the list can shrink between polls.
	 */
	public static int fmSum = 0;// fm电台的条目
	/**
	 * Static, so every instance of this fragment reads and writes the same device state.
	 */
	public static TpdExtend mTpdExtend = new TpdExtend();
	private TextView name;// 歌曲名
	private TextView singer;// 歌手
	private ImageView musicPic;// 图片

	private TextView off;// 开关
	private LinearLayout radio;// 电台
	private LinearLayout music;// 本地歌曲
	private LinearLayout fm;// 收音机
	private View bgmFmClose;// 关闭

	/**
	 * Each source has a plain view and a highlighted "open" variant with a 1-suffixed id; the show
	 * methods below keep one of each pair visible, and both ids of a pair lead to the same action
	 * in onClick.
	 */
	private View openMusic;
	private View openRadio;
	private View openFm;
	private View bgmFmOpen;

	private ImageView prev;
	private ImageView stop;
	private ImageView next;
	private ImageView vol;

	private ImageView openPrev;
	private ImageView openStop;
	private ImageView openNext;
	private ImageView openVol;

	private TextView fmNum;// fm的台次

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment; every poll
	 * is posted here, so all mTpdExtend updates and redraws from the poll run on that thread.
	 */
	private Handler mSelStatusHan = new Handler();

	/**
	 * The first device returned by the database query in onCreateView; every command and status
	 * query is addressed to its id.
	 */
	private Tpd mDevice;

	private Area mArea;
	/**
	 * Reused buffer for station names parsed from a poll reply; the same instance is handed to
	 * mTpdExtend.setBgmlist.
	 */
	private List<String> fmList ;
	private ImageLoader mImageLoager = ApplicationContext.getInstance().getImageLoader();
	/**
	 * Rebuilt on each volume-button press; this fragment is its seek bar listener, so the volume
	 * is sent only when the drag ends.
	 */
	private ChangeVolumeDialog changeVolumeDialog;

	public static RoomBackAudioFragment getInstance() {
		return instance;
	}

	/**
	 * Requires an "info" Area argument; its area id, with the last mainframe code, selects the
	 * device before the views are bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_room_back_audio, null);
		mArea = (Area) getArguments().getSerializable("info");
		instance = RoomBackAudioFragment.this;
		fmList = new ArrayList<String>();

		TpdDB tpdDb = new TpdDB();
		// Only element 0 of the result is used, so any extra matching devices are ignored.
		List<Tpd> tpdList = tpdDb.getTpd(ConnMfManager.getLastMainframeCode(), mArea.getAreaId(), 1, 6);
		if (!ListUtils.isEmpty(tpdList)) {
			mDevice = tpdList.get(0);
		}
		// The database helper is released as soon as the device is read, before any view work.
		tpdDb.dispose();

		init(view);
		return view;
	}

	private void init(View view) {
		off = (TextView) view.findViewById(R.id.tv_off);

		name = (TextView) view.findViewById(R.id.name_music);
		singer = (TextView) view.findViewById(R.id.singer_music);
		musicPic = (ImageView) view.findViewById(R.id.iv_music);
		radio = (LinearLayout) view.findViewById(R.id.ll_radio);
		openRadio = (View) view.findViewById(R.id.ll_radio1);
		music = (LinearLayout) view.findViewById(R.id.ll_music);
		openMusic = (View) view.findViewById(R.id.ll_music1);
		fm = (LinearLayout) view.findViewById(R.id.ll_fm);
		openFm = (View) view.findViewById(R.id.ll_fm1);
		bgmFmClose = (View) view.findViewById(R.id.ll_backaudio);
		bgmFmOpen = (View) view.findViewById(R.id.ll_backaudio1);

		prev = (ImageView) view.findViewById(R.id.prev_music);
		stop = (ImageView) view.findViewById(R.id.stop_music);
		next = (ImageView) view.findViewById(R.id.next_music);
		vol = (ImageView) view.findViewById(R.id.vol_music);

		openPrev = (ImageView) view.findViewById(R.id.prev1_music);
		openStop = (ImageView) view.findViewById(R.id.stop1_music);
		openNext = (ImageView) view.findViewById(R.id.next1_music);
		openVol = (ImageView) view.findViewById(R.id.vol1_music);

		fmNum = (TextView) view.findViewById(R.id.tv_fm);

		radio.setOnClickListener(this);
		music.setOnClickListener(this);
		fm.setOnClickListener(this);
		openRadio.setOnClickListener(this);
		openMusic.setOnClickListener(this);
		openFm.setOnClickListener(this);
		off.setOnClickListener(this);
		prev.setOnClickListener(this);
		stop.setOnClickListener(this);
		next.setOnClickListener(this);
		vol.setOnClickListener(this);
		openPrev.setOnClickListener(this);
		openStop.setOnClickListener(this);
		openNext.setOnClickListener(this);
		openVol.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The same intent is filled by either source branch; the other branches leave it unused.
		Intent it = new Intent();
		switch (v.getId()) {

			case R.id.ll_radio:
			case R.id.ll_radio1:
				// Opening a source screen is allowed only while the cached state says the device
				// is on; otherwise a toast asks the user to power it on.
				if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
					it.setClass(mContext, BackAudioRadioActivity.class);
					it.putExtra("info", mDevice);
					startActivity(it);
				}else{
					AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
				}
				break;
			case R.id.ll_music:
			case R.id.ll_music1:
				if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
					it.setClass(mContext, BackAudioCollectActivity.class);
					it.putExtra("info", mDevice);
					startActivity(it);
				}else{
					AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
				}
				break;
			case R.id.ll_fm:
			case R.id.ll_fm1:
				if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
					fmPower();
				}else{
					AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
				}
				break;
			// The power text toggles: setdevstat TPD_STAT_POWER_OFF powers on, and any other value powers off.
			case R.id.tv_off:
				if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_OFF){
					openPower();
				}else{
					closePower();
				}
				break;
			case R.id.prev_music:
				musicPrev();
				break;
			// The plain stop button is shown only while playing, so it pauses; its open variant,
			// shown while paused, resumes.
			case R.id.stop_music:
				stopPower();
				break;
			case R.id.next_music:
				musicNext();
				break;
			case R.id.vol_music:
			case R.id.vol1_music:
				volDialog();
				break;
			// The 1-suffixed previous/next buttons step through FM stations rather than tracks.
			case R.id.prev1_music:
				fmPrev();
				break;
			case R.id.stop1_music:
				playPower();
				break;
			case R.id.next1_music:
				fmNext();
				break;
			default:
				break;
		}
	}


	/**
	 * 前一首
	 */
	private void musicPrev(){
		// Switches the buttons to the playing layout before the device answers, sends playcmd
		// prev, and on success re-reads only the playing info through getMusic so the new track
		// shows without waiting for the next poll.
		if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
			musicPlay();
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(ICSBaseModel object) {
					getMusic();
				}
				@Override
				public void onFailListener(ICSBaseModel object) {
				}},"playcmd","prev");
			refreshSelStatusRun();
		}else {
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}
	}
	/**
	 * 下一首
	 */
	private void musicNext(){
		// Mirrors musicPrev with playcmd next: playing layout first, then the command, then
		// getMusic on success and a postponed poll.
		if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
			musicPlay();
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(ICSBaseModel object) {
					getMusic();
				}
				@Override
				public void onFailListener(ICSBaseModel object) {
				}},"playcmd","next");
			refreshSelStatusRun();
		}else{
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}
	}
	/**
	 * fm下一台
	 */
	private void fmNext() {
		// Pushes the poll back first so a reply already queued cannot overwrite the new station.
		// Worked example with three stations: fmSum 2 becomes 3, which is not below 3, so it wraps
		// to 0 and the first station is shown, stored and sent with playlocalfm. No power check is
		// made here.
		refreshSelStatusRun();
		fmSum++;
		if (fmSum >= mTpdExtend.getBgmlist().size()) {
			fmSum = 0;
		}
		// Catches an empty list, where the wrap above leaves fmSum at 0.
		if (fmSum < 0 || fmSum >= mTpdExtend.getBgmlist().size()) {
			return;
		}
		fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + mTpdExtend.getBgmlist().get(fmSum));
		mTpdExtend.setFm(mTpdExtend.getBgmlist().get(fmSum));
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", mTpdExtend.getBgmlist().get(fmSum));
	}

	/**
	 * fm前一台
	 */
	private void fmPrev() {
		// Steps back with wraparound: with three stations, fmSum 0 becomes -1 and wraps to 2. With
		// an empty list the wrap gives -1 again, so the guard below returns before any list access
		// or command.
		refreshSelStatusRun();
		fmSum--;
		if (fmSum == -1) {
			fmSum = mTpdExtend.getBgmlist().size() - 1;
		}
		if (fmSum < 0 || fmSum >= mTpdExtend.getBgmlist().size()) {
			return;
		}
		fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + mTpdExtend.getBgmlist().get(fmSum));
		mTpdExtend.setFm(mTpdExtend.getBgmlist().get(fmSum));
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", mTpdExtend.getBgmlist().get(fmSum));
	}
	/***
	 * fm信息
	 */
	private void fmPower(){
		// An empty station list only shows a toast. The station is shown and sent only when the FM
		// panel is hidden; tapping again while it is open does nothing.
		if (ListUtils.isEmpty(mTpdExtend.getBgmlist())) {// 判断列表是否为空
			AndroidUtil.showToast(mContext, R.string.tpd_fm_empty);
		} else {
			if (bgmFmOpen.getVisibility() == View.GONE) {
				refreshSelStatusRun();
				openFm();
				// Resets a stale index, e.g. fmSum 4 after the list shrank to three stations goes
				// back to 0.
				if (fmSum < 0 || fmSum >= mTpdExtend.getBgmlist().size()) {
					fmSum = 0;
				}
				fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t"
						+ mTpdExtend.getBgmlist().get(fmSum));
				mTpdExtend.setFm(mTpdExtend.getBgmlist().get(fmSum));
				// The source is marked fm locally so the next redraw keeps the FM panel open
				// before the device confirms it.
				mTpdExtend.setBgmpresent("fm");
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", mTpdExtend.getBgmlist().get(fmSum));
			}
		}
	}
	/**
	 * 设置相应按钮状态
	 */
	private void setStauts() {
		// Skips the redraw when the fragment is not visible or its activity is gone, because poll
		// replies can arrive at any time.
		if (!mIsVisible || mContext == null || mContext.isFinishing()) {
			return;
		}
		if(RoomBackAudioFragment.mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
			openPowerState();
			// Maps the cached source to its panel; any other value, empty or not, closes all
			// panels through allClose.
			if(!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmpresent())){
				if(RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("cloudmusic")){
					openRadio();
					setData();
				}else if(RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("localmusic")){
					openMusic();
					setData();
				}else if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("fm")) {
					openFm();
					fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + RoomBackAudioFragment.mTpdExtend.getFm());
				} else {
					allClose();
				}
			}else {
				allClose();
			}
			// The play-state block runs after the source block because allClose resets the buttons
			// to the paused layout; this order lets the cached play state win. An empty play state
			// leaves the buttons as the source block left them.
			if(!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate())){
				if(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate().equals("playing")){
					musicPlay();
				}else {
					musicPause();
				}
			}
		}else{
			closePowerState();
		}
	}
	/**
	 * 获取信息
	 */
	public void getMusic(){
		// Fetches only getplayinginfo for this device and updates the cached track and source. The
		// reply's first element names the source and its second is an array of details. cloudmusic
		// needs at least three details: name, a picture URL passed through JavaUtil.decode2Str,
		// and singer. localmusic needs at least two, with the singer taken from index 2 when
		// present, so ["localmusic",["Song","x"]] gives name "Song" and an empty singer. aux only
		// sets the source. fm is not handled here; the full poll handles it.
		ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(ICSBaseModel object) {
				ICSTpdStatus tpdStatus = (ICSTpdStatus) object;
				List<ICSTpdStatus.ICSTpdDevStatus> statuses = tpdStatus.getInfo();
				if(!ListUtils.isEmpty(statuses)){
					for (int i = 0; i < statuses.size(); i++) {
						// Only entries whose device id matches mDevice are used; the others in the
						// reply are skipped.
						if(statuses.get(i).getDevid() == mDevice.getTpdId()){
							List<ICSTpdStatus.ICSTpdInfo> statusQueryinfo = statuses.get(i).getQueryinfo();
							if(!ListUtils.isEmpty(statusQueryinfo)){
								for (int j = 0; j < statusQueryinfo.size(); j++) {
									ICSTpdStatus.ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
									if(icsTpdInfo == null || TextUtils.isEmpty(icsTpdInfo.getCmd())){
										continue;
									}
									if(icsTpdInfo.getCmd().equals("getplayinginfo")){
										String tpdinfo = icsTpdInfo.getTpdinfo();
										if(TextUtils.isEmpty(tpdinfo)){
											continue;
										}
										try {
											JSONArray array = new JSONArray(tpdinfo);
											if(array.length() > 0){
												String playType = (String) array.get(0);
												if(playType.equals("cloudmusic")){
													JSONArray playinfo = array.getJSONArray(1);
													if (playinfo.length() > 2) {
														BackAudioRadioAdapter.BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
														String name = (String) playinfo.get(0);
														backAudioRadio.setName(name);
														String picurl = (String) playinfo.get(1);
														picurl = JavaUtil.decode2Str(picurl);
														backAudioRadio.setPicurl(picurl);
														String singer = (String) playinfo.get(2);
														backAudioRadio.setSinger(singer);
														mTpdExtend.setBackAudioRadio(backAudioRadio);
														mTpdExtend.setBgmpresent("cloudmusic");
													}
												}
												if(playType.equals("localmusic")){
													JSONArray playInfo = array.getJSONArray(1);
													if(playInfo.length() > 1){
														BackAudioRadioAdapter.BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
														String name = (String) playInfo.get(0);
														backAudioRadio.setName(name);
														String singer = playInfo.length() > 2 ? (String) playInfo.get(2) : "";
														backAudioRadio.setSinger(singer);
														mTpdExtend.setBackAudioRadio(backAudioRadio);
														mTpdExtend.setBgmpresent("localmusic");
													}
												}
												if(playType.equals("aux")){
													mTpdExtend.setBgmpresent("aux");
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}
								// The redraw runs once per matching device after all of its
								// entries are parsed, and only when that device returned any
								// entries.
								setStauts();
							}
						}
					}
				}
			}
			
			@Override
			public void onFailListener(ICSBaseModel object) {
				// A failure only marks the cached state paused; nothing is redrawn until the next
				// setStauts.
				mTpdExtend.setBgmMusicSate("pause");
			}
		}, "getplayinginfo", null);
	}
	
	/**
	 * Fills the name, singer and picture views from the cached track; a null track leaves the
	 * views as they are.
	 */
	private void setData(){
		BackAudioRadioAdapter.BackAudioRadio backAudioRadio = mTpdExtend.getBackAudioRadio();
		if(backAudioRadio != null){
			name.setText(backAudioRadio.getName());
			singer.setText(backAudioRadio.getSinger());
			mImageLoager.displayImage(backAudioRadio.getPicurl(), musicPic, ApplicationContext.getInstance().tpdBgOptions);
		}
	}
	/**
	 * 音量对话框
	 */
	private void volDialog(){
		// The dialog starts at the cached volume; the position passed to setLoaction is a fixed
		// pair of values.
		if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
			changeVolumeDialog = new ChangeVolumeDialog(mContext,R.style.ConfirmDialog);
			changeVolumeDialog.setOnSeekBarChangeListener(this);
			changeVolumeDialog.pro = mTpdExtend.getBgmVol();
			changeVolumeDialog.setLoaction(0, 180);
			changeVolumeDialog.show();
		}else{
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}
	}
	/**
	 * 开启电源
	 */
	private void openPower(){
		// The pending poll is cancelled first so it cannot overwrite the new power state before
		// the command is sent. The state is then set locally to on, with volume 50 and all panels
		// closed; on success getMusic reads what is playing, and the poll resumes after one
		// interval.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if(mContext == null || mContext.isFinishing()){
			return;
		}
		openPowerState();
		allClose();
		mTpdExtend.setBgmVol(50);
		mTpdExtend.setSetdevstat(TpdExtend.TPD_STAT_POWER_ON);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(ICSBaseModel object) {
				getMusic();
				
			}
			@Override
			public void onFailListener(ICSBaseModel object) {
				
			}},"setdevstat",TpdExtend.TPD_STAT_POWER_ON);
		refreshSelStatusRun();
	}
	/**
	 * 开启电源时的状态
	 */
	private void openPowerState(){
		// setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
		// set to its minimum size first.
		Drawable drawable = getResources().getDrawable(R.drawable.backaudio_music_power_selector1);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		off.setCompoundDrawables(null, drawable, null, null);
	}
	
	/**
	 * 关闭电源
	 */
	private void closePower(){
		// Like openPower, it cancels the pending poll and stops if the activity is gone, then sets
		// the state to off, source none and paused before sending setdevstat off and re-arming the
		// poll.
		mSelStatusHan.removeCallbacks(selStatusRun);
		if(mContext == null || mContext.isFinishing()){
			return;
		}
		closePowerState();
		mTpdExtend.setBgmMusicSate("pause");
		mTpdExtend.setBgmpresent("none");
		mTpdExtend.setSetdevstat(TpdExtend.TPD_STAT_POWER_OFF);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setdevstat",TpdExtend.TPD_STAT_POWER_OFF);
		refreshSelStatusRun();
	}
	/**
	 * 关闭电源时的状态
	 */
	private void closePowerState(){
		// Uses the power-off icon and also closes every source panel.
		Drawable drawable = getResources().getDrawable(R.drawable.backaudio_music_power_selector);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		off.setCompoundDrawables(null, drawable, null, null);
		allClose();
	}
	
	/**
	 * open暂停
	 */
	public void stopPower() {
		// Unlike playPower, this sends pause without checking the cached power state.
		musicPause();
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd","pause");
		refreshSelStatusRun();
	}
	
	/**
	 * 继续
	 */
	public void playPower() {
		// Resumes only when the cached state is on; on success getMusic refreshes the track info.
		if(mTpdExtend.getSetdevstat() == TpdExtend.TPD_STAT_POWER_ON){
			musicPlay();
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(ICSBaseModel object) {
					getMusic();
					
				}
				@Override
				public void onFailListener(ICSBaseModel object) {
					
				}},"playcmd","resume");
			refreshSelStatusRun();
		}else{
			AndroidUtil.showToast(mContext, R.string.tpd_device_open_power);
		}
	}
	/**
	 * open电台
	 */
	private void openRadio() {
		// Highlights the radio entry and returns the music and FM entries and the FM panel to
		// their plain views.
		radio.setVisibility(View.GONE);
		openRadio.setVisibility(View.VISIBLE);
		openMusic.setVisibility(View.GONE);
		music.setVisibility(View.VISIBLE);
		openFm.setVisibility(View.GONE);
		fm.setVisibility(View.VISIBLE);
		bgmFmOpen.setVisibility(View.GONE);
		bgmFmClose.setVisibility(View.VISIBLE);
	}
	/**
	 * open歌曲
	 */
	private void openMusic() {
		// Highlights the local music entry and returns the radio and FM entries and the FM panel
		// to their plain views.
		openRadio.setVisibility(View.GONE);
		radio.setVisibility(View.VISIBLE);
		music.setVisibility(View.GONE);
		openMusic.setVisibility(View.VISIBLE);
		openFm.setVisibility(View.GONE);
		fm.setVisibility(View.VISIBLE);
		bgmFmOpen.setVisibility(View.GONE);
		bgmFmClose.setVisibility(View.VISIBLE);
	}
	/**
	 * openFM
	 */
	private void openFm() {
		// Highlights the FM entry and shows the FM panel in place of the plain one, with radio and
		// music in their plain views.
		fm.setVisibility(View.GONE);
		openFm.setVisibility(View.VISIBLE);
		bgmFmClose.setVisibility(View.GONE);
		bgmFmOpen.setVisibility(View.VISIBLE);
		openRadio.setVisibility(View.GONE);
		radio.setVisibility(View.VISIBLE);
		openMusic.setVisibility(View.GONE);
		music.setVisibility(View.VISIBLE);
	}
	/**
	 * 音乐播放时
	 */
	private void musicPlay(){
		// Shows the pause button, hides the resume button and records playing in the cached state.
		openStop.setVisibility(View.GONE);
		stop.setVisibility(View.VISIBLE);
		mTpdExtend.setBgmMusicSate("playing");
	}
	/**
	 * 音乐关闭时
	 */
	private void musicPause(){
		// Shows the resume button, hides the pause button and records pause in the cached state.
		stop.setVisibility(View.GONE);
		openStop.setVisibility(View.VISIBLE);
		mTpdExtend.setBgmMusicSate("pause");
	}
	/**
	 * 所有栏关闭
	 */
	private void allClose() {
		// Returns every pair to its plain view and shows the resume button, then replaces the
		// cached track with placeholder labels and redraws it through setData.
		stop.setVisibility(View.GONE);
		openStop.setVisibility(View.VISIBLE);
		bgmFmOpen.setVisibility(View.GONE);
		bgmFmClose.setVisibility(View.VISIBLE);
		openMusic.setVisibility(View.GONE);
		music.setVisibility(View.VISIBLE);
		openRadio.setVisibility(View.GONE);
		radio.setVisibility(View.VISIBLE);
		openFm.setVisibility(View.GONE);
		fm.setVisibility(View.VISIBLE);
		BackAudioRadioAdapter.BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
		if(mTpdExtend.getBgmpresent() == "aux"){
			backAudioRadio.setName("aux");
			backAudioRadio.setSinger("aux");
		}else{
			backAudioRadio.setName("歌曲名");
			backAudioRadio.setSinger("歌手名");
		}
		mTpdExtend.setBackAudioRadio(backAudioRadio);
		setData();
	}

	/**
	 * Runs a poll at once whenever a context exists, even while the fragment is hidden; removing
	 * first keeps at most one poll queued.
	 */
	public void refreshSelStatus() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (mContext != null) {
			mSelStatusHan.post(selStatusRun);
		}
	}

	/**
	 * Runs a poll at once, but only while visible with a live activity; otherwise it just cancels
	 * the queued poll.
	 */
	public void straightRefreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible || mContext == null || mContext.isFinishing()) {
			return;
		}
		mSelStatusHan.post(selStatusRun);
	}

	/**
	 * Schedules the next poll after DEVICE_STUTAS_REFRESH_INTERVAL_TEN; calling it again restarts
	 * the wait, which is how commands push the poll back.
	 */
	public void refreshSelStatusRun() {
		mSelStatusHan.removeCallbacks(selStatusRun);
		if (!mIsVisible || mContext == null || mContext.isFinishing()) {
			return;
		}
		mSelStatusHan.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL_TEN);
	}

	/**
	 * Queries power, volume, station list, playing info and play state in one request. The success
	 * path re-arms the next poll before parsing, so polling continues even if parsing fails. Each
	 * command's reply is a JSON array string; unknown commands and entries for other devices are
	 * ignored, and setStauts redraws once per matching device.
	 */
	Runnable selStatusRun = new Runnable() {

		@Override
		public void run() {
			
			List<String> cmdList = new ArrayList<String>();
			cmdList.add("getdevstat");
			cmdList.add("getvolume");
			cmdList.add("getlocalfmfreq");
			cmdList.add("getplayinginfo");
			cmdList.add("getplaystat");
			ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
				@Override
				public void onSuccessListener(ICSBaseModel object) {
					refreshSelStatusRun();
					ICSTpdStatus tpdStatus = (ICSTpdStatus) object;
					List<ICSTpdStatus.ICSTpdDevStatus> statuses = tpdStatus.getInfo();
					if(!ListUtils.isEmpty(statuses)){
						for (int i = 0; i < statuses.size(); i++) {
							if(statuses.get(i).getDevid() == mDevice.getTpdId()){
								List<ICSTpdStatus.ICSTpdInfo> statusQueryinfo = statuses.get(i).getQueryinfo();
								if(!ListUtils.isEmpty(statusQueryinfo)){
									for (int j = 0; j < statusQueryinfo.size(); j++) {
										ICSTpdStatus.ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
										if(icsTpdInfo == null || TextUtils.isEmpty(icsTpdInfo.getCmd())){
											continue;
										}
										if(icsTpdInfo.getCmd().equals("getdevstat")){
											String tpdinfo = icsTpdInfo.getTpdinfo();
											try {
												if(!TextUtils.isEmpty(tpdinfo)){
													JSONArray array = new JSONArray(tpdinfo);
													// Each element overwrites the last, so only the
													// final value in the array is kept; the volume and
													// play-state loops below work the same way.
													for (int z = 0; z < array.length(); z++) {
														mTpdExtend.setSetdevstat(array.getInt(z));
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										if(icsTpdInfo.getCmd().equals("getvolume")){
											String tpdinfo = icsTpdInfo.getTpdinfo();
											try {
												if(!TextUtils.isEmpty(tpdinfo)){
													JSONArray array = new JSONArray(tpdinfo);
													for (int z = 0; z < array.length(); z++) {
														mTpdExtend.setBgmVol(array.getInt(z));
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										if(icsTpdInfo.getCmd().equals("getlocalfmfreq")){
											// The buffer is cleared before parsing, so an empty
											// reply leaves it empty without calling setBgmlist
											// again.
											fmList.clear();
											String tpdinfo = icsTpdInfo.getTpdinfo();
											try {
												if(!TextUtils.isEmpty(tpdinfo)){
													JSONArray array = new JSONArray(tpdinfo);
													for (int z = 0; z < array.length(); z++) {
														fmList.add(array.getString(z));
													}
													mTpdExtend.setBgmlist(fmList);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										if(icsTpdInfo.getCmd().equals("getplayinginfo")){
											String tpdinfo = icsTpdInfo.getTpdinfo();
											try {
												if(!TextUtils.isEmpty(tpdinfo)){
													JSONArray array = new JSONArray(tpdinfo);
													if(array.length() > 0){
														String playType = (String) array.get(0);
														// An fm reply such as ["fm",["98.1"]] stores 98.1 as
														// the current station; the other sources are parsed
														// as in getMusic.
														if(playType.equals("fm")){
															JSONArray playInfo = array.getJSONArray(1);
															if (playInfo.length() > 0) {
																mTpdExtend.setFm(playInfo.getString(0));
																mTpdExtend.setBgmpresent("fm");
															}
														}else if(playType.equals("aux")){
															mTpdExtend.setBgmpresent("aux");
														}else if(playType.equals("cloudmusic")){
															JSONArray playInfo = array.getJSONArray(1);
															if (playInfo.length() > 2) {
																BackAudioRadioAdapter.BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
																String name = (String) playInfo.get(0);
																backAudioRadio.setName(name);
																String picurl = (String) playInfo.get(1);
																picurl = JavaUtil.decode2Str(picurl);
																backAudioRadio.setPicurl(picurl);
																String singer = (String) playInfo.get(2);
																backAudioRadio.setSinger(singer);
																mTpdExtend.setBackAudioRadio(backAudioRadio);
																mTpdExtend.setBgmpresent("cloudmusic");
															}
														}else if(playType.equals("localmusic")){
															JSONArray playInfo = array.getJSONArray(1);
															if(playInfo.length() > 1){
																BackAudioRadioAdapter.BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
																String name = (String) playInfo.get(0);
																backAudioRadio.setName(name);
																String singer = playInfo.length() > 2 ? (String) playInfo.get(2) : "";
																backAudioRadio.setSinger(singer);
																mTpdExtend.setBackAudioRadio(backAudioRadio);
																mTpdExtend.setBgmpresent("localmusic");
															}
														}
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										if(icsTpdInfo.getCmd().equals("getplaystat")){
											String tpdinfo = icsTpdInfo.getTpdinfo();
											try {
												if(!TextUtils.isEmpty(tpdinfo)){
													JSONArray array = new JSONArray(tpdinfo);
													for (int z = 0; z < array.length(); z++) {
														mTpdExtend.setBgmMusicSate(array.getString(z));
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
									setStauts();
								}
							}
						}
					}
				}
				@Override
				public void onFailListener(ICSBaseModel object) {
					// A failed poll is treated as device off: power TPD_STAT_POWER_OFF, no source,
					// paused, volume 50, no stations.
					refreshSelStatusRun();
					mTpdExtend.setSetdevstat(TpdExtend.TPD_STAT_POWER_OFF);
					mTpdExtend.setBgmpresent("none");
					mTpdExtend.setBgmMusicSate("pause");
					mTpdExtend.setBgmVol(50);
					fmList.clear();
					mTpdExtend.setBgmlist(fmList);
					setStauts();
					refreshSelStatusRun();
				}},cmdList,null);
		}

	};

	/**
	 * When the fragment becomes visible after creation, any queued poll is replaced by an
	 * immediate one.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && mIsCreated) {
			mSelStatusHan.removeCallbacks(selStatusRun);
			mSelStatusHan.post(selStatusRun);
		}
	}
	
	/**
	 * Only when set does onResume redraw from the cached state and poll at once.
	 */
	private boolean flag = false;

	@Override
	public void onResume() {
		super.onResume();
		if (flag) {
			setStauts();
			straightRefreshSelStatusRun();
		}

	}

	/**
	 * Dragging sends nothing; the volume goes out only when the drag ends.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
	}

	/**
	 * Cancels the queued poll while the user drags; onStopTrackingTouch re-arms it.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mSelStatusHan.removeCallbacks(selStatusRun);
	}

	/**
	 * Stores and sends the final seek-bar value, e.g. 73 becomes the cached volume and the
	 * setvolume argument, then re-arms the poll.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int num = seekBar.getProgress();
		mTpdExtend.setBgmVol(num);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setvolume",num);
		refreshSelStatusRun();
	}


}
