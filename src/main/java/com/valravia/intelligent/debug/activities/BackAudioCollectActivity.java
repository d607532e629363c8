/*
 * Shows the local music list of one background-audio device, passed in as the serializable "info"
 * extra, beside a control bar with two panels: a music panel (fmClose) and an FM panel (fmOpen).
 * Play state, source, current track, volume and FM index live in the static
 * RoomBackAudioFragment.mTpdExtend and fmSum, which this screen reads and writes along with the
 * fragment. User actions change the UI and shared state first, then send commands through
 * ICSControl.ctrlTpd; queries go through ICSControl.getTpdStatus. A Handler-posted runnable polls
 * in a loop, and each action pushes the next poll back by one interval.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.BackAudioCollectAdapter;
import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter.BackAudioRadio;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager.AsyncTaskListener;
import com.valravia.intelligent.debug.dialog.ChangeVolumeDialog;
import com.valravia.intelligent.debug.dialog.ChangeVolumeDialog.OnVerticalSeekBarChangeListener;
import com.valravia.intelligent.debug.fragment.RoomBackAudioFragment;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.TpdExtend;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus.ICSTpdDevStatus;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus.ICSTpdInfo;
import com.valravia.intelligent.debug.utils.Constant;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackAudioCollectActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		OnVerticalSeekBarChangeListener {

	private TextView title;
	private ListView lv;
	private BackAudioCollectAdapter mAdapter;
	private List<BackAudioRadio> mList;
	private Tpd mDevice;
	private TextView name;
	private TextView singer;
	private ImageView musicPic;
	/**
	 * fmClose is the music panel and fmOpen the FM panel; getStatus and onItemClick show one and
	 * hide the other.
	 */
	private View fmClose, fmOpen;
	/**
	 * stopClose is the pause button shown while playing and stopOpen the resume button shown while
	 * paused; musicPlay and musicPause swap them.
	 */
	private ImageView prevClose, stopClose, nextClose, vol;
	private ImageView stopOpen, prevOpen, nextOpen, volOpen;
	private TextView fmNum;
	private Handler mHandler = new Handler();
	private ImageLoader mImageLoager = ApplicationContext.getInstance().getImageLoader();
	private BackAudioRadio mBackAudioRadio;
	private ChangeVolumeDialog changeVolumeDialog;
	/**
	 * Index in mList of the current local track; setData sets it from the name match and
	 * musicPrev/musicNext step it with wraparound.
	 */
	private int num;
	/**
	 * Calling refreshSelStatusRun first re-posts this runnable, so it repeats every interval until
	 * onPause removes it or the activity is finishing; getStatus then reapplies the shared state.
	 */
	Runnable selStatusRun = new Runnable() {
		public void run() {
			refreshSelStatusRun();
			if (RoomBackAudioFragment.getInstance() != null) {
				RoomBackAudioFragment.getInstance().refreshSelStatus();
			}
			getStatus();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_audio_collect);
		onBack();
		setTitleText(R.string.room_backaudio_input_local);
		// getData dereferences mDevice straight away, so the extra must be present.
		mDevice = (Tpd) getIntent().getSerializableExtra("info");
		title = (TextView) findViewById(R.id.title_text);
		title.setTextColor(getResources().getColor(R.color.color_2e3135));
		lv = (ListView) findViewById(R.id.lv_collect);
		name = (TextView) findViewById(R.id.name_music);
		singer = (TextView) findViewById(R.id.singer_music);
		musicPic = (ImageView) findViewById(R.id.iv_music);
		fmClose = findViewById(R.id.ll_backaudio);
		fmOpen = findViewById(R.id.ll_backaudio1);
		prevClose = (ImageView) findViewById(R.id.prev_music);
		stopClose = (ImageView) findViewById(R.id.stop_music);
		nextClose = (ImageView) findViewById(R.id.next_music);
		vol = (ImageView) findViewById(R.id.vol_music);
		stopOpen = (ImageView) findViewById(R.id.stop1_music);
		prevOpen = (ImageView) findViewById(R.id.prev1_music);
		nextOpen = (ImageView) findViewById(R.id.next1_music);
		volOpen = (ImageView) findViewById(R.id.vol1_music);
		fmNum = (TextView) findViewById(R.id.tv_fm);

		// The adapter holds this same list instance, so getData and setData change it in place and
		// then notify; assigning a new list would leave the adapter on the old one.
		mList = new ArrayList<BackAudioRadio>();
		mAdapter = new BackAudioCollectAdapter(this, mList);
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(this);

		prevClose.setOnClickListener(this);
		prevOpen.setOnClickListener(this);
		stopClose.setOnClickListener(this);
		stopOpen.setOnClickListener(this);
		nextClose.setOnClickListener(this);
		nextOpen.setOnClickListener(this);
		vol.setOnClickListener(this);
		volOpen.setOnClickListener(this);

		// getData answers asynchronously, so getStatus runs against an empty list here; later
		// setData calls mark the playing row.
		getData();
		getStatus();
	}

	private void getData() {
		// These three values are sent, in this order, as the argument list of the searchlocalmusic
		// query.
		List<Object> list = new ArrayList<Object>();
		list.add(0);
		list.add(900);
		list.add("");
		ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

			@Override
			public void onSuccessListener(ICSBaseModel object) {
				// Clearing first makes each successful answer replace the list rather than append
				// to it.
				mList.clear();
				ICSTpdStatus tpdStatus = (ICSTpdStatus) object;
				List<ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();
				if (!ListUtils.isEmpty(statusInfo)) {
					for (int i = 0; i < statusInfo.size(); i++) {
						// Only the status block whose devid equals this device's id is read;
						// blocks for other devices are skipped.
						if (statusInfo.get(i).getDevid() == mDevice.getTpdId()) {
							List<ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();
							if (!ListUtils.isEmpty(statusQueryinfo)) {
								for (int j = 0; j < statusQueryinfo.size(); j++) {
									ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
									if ((icsTpdInfo != null) && !TextUtils.isEmpty(icsTpdInfo.getCmd())
											&& icsTpdInfo.getCmd().equals("searchlocalmusic")) {
										String tpdinfo = icsTpdInfo.getTpdinfo();
										if (!TextUtils.isEmpty(tpdinfo)) {
											JSONArray array;
											try {
												// tpdinfo is a JSON array of objects whose name,
												// singer and path keys are each optional;
												// [{"name":"A","singer":"B"}] yields one item with
												// no path.
												array = new JSONArray(tpdinfo);
												for (int y = 0; y < array.length(); y++) {
													BackAudioRadio backAudioRadio = new BackAudioRadio();
													JSONObject obj = array.getJSONObject(y);
													if (!obj.isNull("name")) {
														backAudioRadio.setName(obj.getString("name"));
													}
													if (!obj.isNull("singer")) {
														backAudioRadio.setSinger(obj.getString("singer"));
													}

													if (!obj.isNull("path")) {
														backAudioRadio.setPath(obj.getString("path"));
													}
													mList.add(backAudioRadio);
												}

											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}

						}
					}
				}
				// An empty result skips this notify; setData, which always notifies, later brings
				// the ListView in line.
				if (!ListUtils.isEmpty(mList)) {
					mAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailListener(ICSBaseModel object) {
			}
		}, "searchlocalmusic", list);
	}

	/**
	 * Any setdevstat other than TPD_STAT_POWER_ON closes the screen. finish() does not return, so the panels below
	 * are still updated.
	 */
	private void getStatus() {
		if (RoomBackAudioFragment.mTpdExtend.getSetdevstat() != TpdExtend.TPD_STAT_POWER_ON) {
			finish();
		}

		// A "fm" source shows the FM panel and the station; any other non-empty source shows the
		// music panel and mirrors bgmMusicSate onto the buttons; an empty or null source shows the
		// music panel paused.
		if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
			if (RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("fm")) {
				fmClose.setVisibility(View.GONE);
				fmOpen.setVisibility(View.VISIBLE);
				// The label and the current station value are joined with a tab.
				fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t"
						+ RoomBackAudioFragment.mTpdExtend.getFm());
				setData();
			} else {
				fmOpen.setVisibility(View.GONE);
				fmClose.setVisibility(View.VISIBLE);
				setData();
				if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate())) {
					if (RoomBackAudioFragment.mTpdExtend.getBgmMusicSate().equals("playing")) {
						musicPlay();
					} else {
						musicPause();
					}

				}
			}
		} else {
			fmOpen.setVisibility(View.GONE);
			fmClose.setVisibility(View.VISIBLE);
			// musicPause also writes "pause" into the shared state when the buttons were in play
			// mode.
			musicPause();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Pushes the next status poll back by one full interval, as every user action here does.
		refreshSelStatusRun();
		// Positions at or past the list size, such as a click after the list shrank, are ignored.
		if (position < mList.size()) {
			mBackAudioRadio = mList.get(position);
			if (fmOpen.getVisibility() == View.VISIBLE) {
				fmOpen.setVisibility(View.GONE);
				fmClose.setVisibility(View.VISIBLE);
			}
			// musicPlay and setBgmpresent must run before setData, which marks a row only when the
			// source is "localmusic" and the state is "playing".
			musicPlay();
			RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mBackAudioRadio);
			RoomBackAudioFragment.mTpdExtend.setBgmpresent("localmusic");
			setData();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", mBackAudioRadio.getName());
			map.put("path", mBackAudioRadio.getPath());
			// No listener is passed, so the answer is ignored; name and path may be null if the
			// JSON lacked them.
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalmusic", map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Ids without a "1" act on local or cloud music; prev1/next1 step FM stations; stop_music
		// pauses and stop1_music resumes; both volume ids open the same dialog.
		case R.id.prev_music:
			musicPrev();
			break;

		case R.id.prev1_music:
			fmPrev();
			break;
		case R.id.next1_music:
			fmNext();
			break;
		case R.id.next_music:
			musicNext();
			break;
		case R.id.stop_music:
			stopPower();
			break;
		case R.id.stop1_music:
			openPower();
			break;
		case R.id.vol_music:
		case R.id.vol1_music:
			volDialog();
			break;
		}
	}

	private void musicPrev() {
		refreshSelStatusRun();
		// The button switches to playing before the device answers. getBgmpresent() may be
		// null here.
		musicPlay();
		// For cloud music the device picks the track; on success getMusic reads the now-playing
		// info to refresh the display.
		if ("cloudmusic".equals(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

				@Override
				public void onSuccessListener(ICSBaseModel object) {
					getMusic();
				}

				@Override
				public void onFailListener(ICSBaseModel object) {
				}
			}, "playcmd", "prev");
		}
		if ("localmusic".equals(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
			// Wraps backwards: with 5 tracks, num 0 becomes -1 and then 4. With an empty list it
			// becomes -1 again, the range check fails, and nothing is sent.
			num--;
			if (num == -1) {
				num = mList.size() - 1;
			}
			if (num < 0 || num >= mList.size()) {

			} else {
				RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mList.get(num));
				// The device receives only "prev", not the chosen track; the display uses
				// mList.get(num).
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd", "prev");
				setData();
			}
		}
	}

	private void musicNext() {
		refreshSelStatusRun();
		musicPlay();
		if ("cloudmusic".equals(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
			ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

				@Override
				public void onSuccessListener(ICSBaseModel object) {
					getMusic();
				}

				@Override
				public void onFailListener(ICSBaseModel object) {
				}
			}, "playcmd", "next");
		}
		if ("localmusic".equals(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
			// Wraps forwards: with 5 tracks, num 4 becomes 5 and then 0. With an empty list num
			// becomes 1, fails the range check, and nothing is sent.
			num++;
			if (num == mList.size()) {
				num = 0;
			}
			if (num < 0 || num >= mList.size()) {

			} else {
				RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(mList.get(num));
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd", "next");
				setData();
			}
		}
	}

	private void fmPrev() {
		// fmSum in the fragment is the shared index into bgmlist; it is stepped only when the list
		// has entries.
		if (RoomBackAudioFragment.mTpdExtend.getBgmlist().size() != 0) {
			RoomBackAudioFragment.fmSum--;
			// With 3 stations, index 0 steps to -1 and wraps to 2.
			if (RoomBackAudioFragment.fmSum == -1) {
				RoomBackAudioFragment.fmSum = RoomBackAudioFragment.mTpdExtend.getBgmlist().size() - 1;
			}
			if (RoomBackAudioFragment.fmSum < 0
					|| RoomBackAudioFragment.fmSum >= RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {

			} else {
				// The same bgmlist entry is sent to the device, shown in the label and stored as
				// the shared fm value.
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm",
						RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t"
						+ RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				RoomBackAudioFragment.mTpdExtend
						.setFm(RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
			}
		}
	}

	private void fmNext() {
		if (RoomBackAudioFragment.mTpdExtend.getBgmlist().size() != 0) {
			RoomBackAudioFragment.fmSum++;
			// The >= test also resets any index left past the end, such as after bgmlist shrank,
			// to 0.
			if (RoomBackAudioFragment.fmSum >= RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
				RoomBackAudioFragment.fmSum = 0;
			}
			if (RoomBackAudioFragment.fmSum < 0
					|| RoomBackAudioFragment.fmSum >= RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {

			} else {
				ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm",
						RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t"
						+ RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
				RoomBackAudioFragment.mTpdExtend
						.setFm(RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
			}
		}
	}

	private void volDialog() {
		changeVolumeDialog = new ChangeVolumeDialog(this, R.style.ConfirmDialog);
		changeVolumeDialog.setOnSeekBarChangeListener(this);
		// The dialog starts at the current shared volume and reports changes through this
		// activity's seek bar callbacks.
		changeVolumeDialog.pro = RoomBackAudioFragment.mTpdExtend.getBgmVol();
		changeVolumeDialog.setLoaction(0, 180);
		changeVolumeDialog.show();
	}

	public void stopPower() {
		refreshSelStatusRun();
		musicPause();
		// Pausing clears every check mark, matching setData, which marks rows only while playing.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setCheked(false);
		}
		mAdapter.notifyDataSetChanged();
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd", "pause");
	}

	public void openPower() {
		refreshSelStatusRun();
		musicPlay();
		// After "resume" succeeds, getMusic fetches what is now playing to update the name, singer
		// and picture.
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

			@Override
			public void onSuccessListener(ICSBaseModel object) {
				getMusic();
			}

			@Override
			public void onFailListener(ICSBaseModel object) {
			}
		}, "playcmd", "resume");
	}

	private void musicPlay() {
		// Shared state is written only when the buttons actually switch; if the pause button is
		// already showing, nothing is rewritten.
		if (stopClose.getVisibility() == View.GONE) {
			stopOpen.setVisibility(View.GONE);
			stopClose.setVisibility(View.VISIBLE);
			RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("playing");
		}
	}

	private void musicPause() {
		if (stopOpen.getVisibility() == View.GONE) {
			stopClose.setVisibility(View.GONE);
			stopOpen.setVisibility(View.VISIBLE);
			RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
		}
	}

	private void setData() {
		// backAudioRadio is the shared current track, set by onItemClick, musicPrev/musicNext or
		// getMusic.
		BackAudioRadio backAudioRadio = RoomBackAudioFragment.mTpdExtend.getBackAudioRadio();
		// getBgmMusicSate is called with equals, so it must be non-null whenever the source is
		// "localmusic".
		if ("localmusic".equals(RoomBackAudioFragment.mTpdExtend.getBgmpresent())
				&& RoomBackAudioFragment.mTpdExtend.getBgmMusicSate().equals("playing")
				&& !ListUtils.isEmpty(mList)) {
			for (int i = 0; i < mList.size(); i++) {
				// Rows match by name alone; with duplicate names every match is checked and num
				// ends on the last one.
				if (mList.get(i).getName() != null && mList.get(i).getName().equals(backAudioRadio.getName())) {
					num = i;
					mList.get(i).setCheked(true);
				} else {
					mList.get(i).setCheked(false);
				}
			}
		} else {
			for (int i = 0; i < mList.size(); i++) {
				mList.get(i).setCheked(false);
			}
		}
		mAdapter.notifyDataSetChanged();
		// Track details are shown only while the music panel is visible; local entries built here
		// carry no picurl.
		if (backAudioRadio != null && fmOpen.getVisibility() != View.VISIBLE) {
			name.setText(backAudioRadio.getName());
			singer.setText(backAudioRadio.getSinger());
			mImageLoager.displayImage(backAudioRadio.getPicurl(), musicPic,
					ApplicationContext.getInstance().tpdBgOptions);
		}

	}

	private void getMusic() {
		ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new AsyncTaskListener() {

			@Override
			public void onSuccessListener(ICSBaseModel object) {
				ICSTpdStatus tpdStatus = (ICSTpdStatus) object;
				List<ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();
				if (!ListUtils.isEmpty(statusInfo)) {
					for (int i = 0; i < statusInfo.size(); i++) {
						if (statusInfo.get(i).getDevid() == mDevice.getTpdId()) {
							List<ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();
							if (!ListUtils.isEmpty(statusQueryinfo)) {
								for (int j = 0; j < statusQueryinfo.size(); j++) {
									ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
									if ((icsTpdInfo != null) && !TextUtils.isEmpty(icsTpdInfo.getCmd())
											&& icsTpdInfo.getCmd().equals("getplayinginfo")) {
										String tpdinfo = icsTpdInfo.getTpdinfo();
										if (!TextUtils.isEmpty(tpdinfo)) {
											try {
												// The answer is [type, fields]; cloud music needs at
												// least three fields (name, encoded picture URL,
												// singer), and local music needs at least two, with
												// singer optional at index 2.
												JSONArray array = new JSONArray(tpdinfo);
												if (array.length() > 0) {
													String playType = (String) array.get(0);
													if (playType.equals("cloudmusic")) {
														JSONArray playinfo = array.getJSONArray(1);
														if (playinfo.length() > 2) {
															BackAudioRadio backAudioRadio = new BackAudioRadio();
															String name = (String) playinfo.get(0);
															backAudioRadio.setName(name);
															String picurl = (String) playinfo.get(1);
															backAudioRadio.setPicurl(JavaUtil.decode2Str(picurl));
															String singer = (String) playinfo.get(2);
															backAudioRadio.setSinger(singer);
															RoomBackAudioFragment.mTpdExtend
																	.setBackAudioRadio(backAudioRadio);
															RoomBackAudioFragment.mTpdExtend.setBgmpresent("cloudmusic");
														}
													}
													if (playType.equals("localmusic")) {
														JSONArray playInfo = array.getJSONArray(1);
														if (playInfo.length() > 1) {
															BackAudioRadio backAudioRadio = new BackAudioRadio();
															String name = (String) playInfo.get(0);
															backAudioRadio.setName(name);

															// ["localmusic",["Song","x"]] gives name "Song" and
															// singer "" because index 2 is missing.
															String singer = playInfo.length() > 2 ? (String) playInfo.get(2) : "";
															backAudioRadio.setSinger(singer);
															RoomBackAudioFragment.mTpdExtend
																	.setBackAudioRadio(backAudioRadio);
															RoomBackAudioFragment.mTpdExtend.setBgmpresent("localmusic");
														}

													}
													if (playType.equals("aux")) {
														BackAudioRadio backAudioRadio = new BackAudioRadio();
														backAudioRadio.setName("aux");
														backAudioRadio.setSinger("aux");
														RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(backAudioRadio);
														RoomBackAudioFragment.mTpdExtend.setBgmpresent("aux");
													}
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}
								// setData runs once the matching device's entries have been
								// scanned, even when none parsed.
								setData();
							}

						}
					}
				}
			}

			@Override
			public void onFailListener(ICSBaseModel object) {
				// Only the shared state changes here; the buttons follow on the next getStatus.
				RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
			}
		}, "getplayinginfo", null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posting without delay starts the polling loop as soon as the screen is visible.
		straightRefreshSelStatusRun();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending run stops the loop while the screen is in the background; requests
		// already sent can still call back.
		mHandler.removeCallbacks(selStatusRun);
	}

	public void straightRefreshSelStatusRun() {
		// Removing before posting keeps at most one pending run, so repeated actions reset the
		// delay instead of stacking polls.
		mHandler.removeCallbacks(selStatusRun);
		// Once getStatus calls finish(), isFinishing turns true and the loop stops re-posting
		// after the current run.
		if (mContext != null && !isFinishing()) {
			mHandler.post(selStatusRun);
		}
	}

	public void refreshSelStatusRun() {
		mHandler.removeCallbacks(selStatusRun);
		if (mContext != null && !isFinishing()) {
			mHandler.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL_TEN);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// This local num hides the track-index field; the volume is sent only when the drag ends,
		// since onProgressChanged ignores changes.
		int num = seekBar.getProgress();
		RoomBackAudioFragment.mTpdExtend.setBgmVol(num);
		ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setvolume", num);
		refreshSelStatusRun();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Cancelling the poll during a drag keeps a refresh from running mid-change;
		// onStopTrackingTouch schedules it again.
		mHandler.removeCallbacks(selStatusRun);
	}

}
