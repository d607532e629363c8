/*
 * Screen for one background-audio device that shows and controls its playback, either a music
 * track with name, singer and picture or an FM station, above a tabbed pager of radio groups.
 * onCreate loads the radio catalogue once with a "getradio" status request, then draws the current
 * state from the static RoomBackAudioFragment.mTpdExtend, which this activity and the room
 * fragment both read and write. Each control tap updates that shared state and the views at once
 * and sends a ctrlTpd command; several also call getMusic after success to fetch the playing info
 * again and redraw. While the activity is resumed, a Handler runnable polls: it reschedules
 * itself, asks the fragment to refresh and re-renders, and each control action pushes the next
 * poll back a full interval. A static instance field gives outside code access to the live
 * activity.
 */
package com.valravia.intelligent.debug.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter;
import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter.BackAudioRadio;
import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter.BackAudioRadioGroup;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.dialog.ChangeVolumeDialog;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 背景音乐
 */

public class BackAudioRadioActivity extends BaseActivity implements View.OnClickListener,
        ChangeVolumeDialog.OnVerticalSeekBarChangeListener {

    private TextView name; //歌名
    private TextView singer; //歌手
    private ImageView musicPic; //歌曲图片
    private ImageView prev; //上一首
    /**
     * Shown while music is playing, and tapping it pauses; musicPlay and musicPause swap it with
     * openStop so only one of the two is visible.
     */
    private ImageView play; //播放
    private ImageView next; //下一首
    private ImageView vol; //音量
    private TextView fmNum; //fm显示
    private ImageView openPrev; //上一台
    private ImageView openNext; //下一台
    private ImageView openVol; //音量
    /**
     * Shown while music is paused, and tapping it resumes playback through openPower rather than
     * acting on the FM station.
     */
    private ImageView openStop; //开启停止
    private View bgmFmClose; //调音乐父布局
    private View bgmFmOpen; //调fm父布局
    /**
     * A new dialog is created on every volDialog call; this field only holds the latest one.
     */
    private ChangeVolumeDialog changeVolumeDialog;

    private ViewPager mPager;
    private PagerSlidingTabStrip mTabs;
    /**
     * Radio groups parsed from the device's "getradio" reply; each successful getData clears and
     * refills this list and passes it to the adapter behind the pager tabs.
     */
    private List<BackAudioRadioGroup> mList = new ArrayList<BackAudioRadioGroup>();
    private BackAudioRadioAdapter mAdapter;

    /**
     * The handler is created with the activity on the main thread, so the polling runnable runs on
     * the UI thread and may touch views directly.
     */
    private Handler mHandler = new Handler();
    private ImageLoader mImageLoager = ApplicationContext.getInstance().getImageLoader();

    private TextView title;

    //定时请求服务器
    Runnable selStatusRun = new Runnable() {
        @Override
        public void run() {
            // Re-arms itself first, so polling repeats every DEVICE_STUTAS_REFRESH_INTERVAL_TEN
            // until onPause removes it or the finishing check in refreshSelStatusRun stops
            // scheduling.
            refreshSelStatusRun();
            // The fragment's static instance may be null, and then only this screen is refreshed.
            if (RoomBackAudioFragment.getInstance() != null) {
                RoomBackAudioFragment.getInstance().refreshSelStatus();
            }
            // Re-renders from the shared mTpdExtend as it stands now, which can also close this
            // activity.
            getStatus();
        }
    };
    private Tpd mDevice;

    /**
     * Static access to the live activity; it is null before the first onCreate and after the
     * current instance is destroyed.
     */
    public static BackAudioRadioActivity getInstance() {
        return instance;
    }

    public static BackAudioRadioActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_audio_radio);
        onBack();
        setTitleText(R.string.room_backaudio_input_radio);
        title = (TextView) findViewById(R.id.title_text);
        title.setTextColor(getResources().getColor(R.color.color_2e3135));
        instance = this;
        // The launching intent must carry a Tpd under "info"; every request below reads its id,
        // starting with getData in this method.
        mDevice = (Tpd) getIntent().getSerializableExtra("info");
        //歌名
        name = (TextView) findViewById(R.id.name_music);
        //歌手
        singer = (TextView) findViewById(R.id.singer_music);
        //歌曲图片
        musicPic = (ImageView) findViewById(R.id.iv_music);
        //上一首
        prev = (ImageView) findViewById(R.id.prev_music);
        //播放
        play = (ImageView) findViewById(R.id.stop_music);
        //下一首
        next = (ImageView) findViewById(R.id.next_music);
        //音量
        vol = (ImageView) findViewById(R.id.vol_music);
        //音乐父view
        bgmFmClose = findViewById(R.id.ll_backaudio);
        //fm父view
        bgmFmOpen = findViewById(R.id.ll_backaudio1);
        //停止
        openStop = (ImageView) findViewById(R.id.stop1_music);
        //上一台
        openPrev = (ImageView) findViewById(R.id.prev1_music);
        //下一台
        openNext = (ImageView) findViewById(R.id.next1_music);
        //音量
        openVol = (ImageView) findViewById(R.id.vol1_music);
        //fm右边显示
        fmNum = (TextView) findViewById(R.id.tv_fm);
        mTabs = (PagerSlidingTabStrip) findViewById(R.id.music_tabs);
        mPager = (ViewPager) findViewById(R.id.music_pager);
        // Music and FM controls share one listener, and onClick dispatches on the view id.
        prev.setOnClickListener(this);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        vol.setOnClickListener(this);
        openStop.setOnClickListener(this);
        openPrev.setOnClickListener(this);
        openNext.setOnClickListener(this);
        openVol.setOnClickListener(this);
        // getData fills the catalogue asynchronously, while getStatus draws the current state at
        // once from the shared mTpdExtend, before the first poll runs.
        getData();
        getStatus();
    }


    /**
     * 获取电台信息
     */
    private void getData() {
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel response) {
                // Cleared before parsing, so a reply with no matching device or no groups leaves
                // mList empty.
                mList.clear();
                ICSTpdStatus tpdStatus = (ICSTpdStatus) response;
                List<ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();
                if (ListUtils.isEmpty(statusInfo)) return;
                for (int i = 0; i < statusInfo.size(); i++) {
                    // Only entries whose devid matches this device are read; the rest of the reply
                    // is skipped.
                    if (statusInfo.get(i).getDevid() == mDevice.getTpdId()) {
                        List<ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();
                        if (ListUtils.isEmpty(statusQueryinfo)) continue;
                        for (int j = 0; j < statusQueryinfo.size(); j++) {
                            ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
                            if (icsTpdInfo == null || TextUtils.isEmpty(icsTpdInfo.getCmd())) {
                                continue;
                            }
                            // tpdinfo is expected to be a JSON array of groups such as {"theme":
                            // title, "list": [{"name": ..., "picurl": ...}]}; a missing or null
                            // key leaves that field unset instead of failing.
                            if (icsTpdInfo.getCmd().equals("getradio")) {
                                String tpdinfo = icsTpdInfo.getTpdinfo();
                                if (TextUtils.isEmpty(tpdinfo)) {
                                    continue;
                                }
                                try {
                                    JSONArray array = new JSONArray(tpdinfo);
                                    for (int y = 0; y < array.length(); y++) {
                                        BackAudioRadioGroup backAudioRadioGroup = new BackAudioRadioAdapter.BackAudioRadioGroup();
                                        JSONObject obj = array.getJSONObject(y);
                                        if (!obj.isNull("theme")) {
                                            backAudioRadioGroup.setTitle(obj.getString("theme"));
                                        }
                                        if (!obj.isNull("list")) {
                                            List<BackAudioRadio> barList = new ArrayList<BackAudioRadio>();
                                            JSONArray arr = obj.getJSONArray("list");
                                            for (int k = 0; k < arr.length(); k++) {
                                                JSONObject optJSONObject = arr.getJSONObject(k);
                                                BackAudioRadio bar = new BackAudioRadioAdapter.BackAudioRadio();
                                                if (!optJSONObject.isNull("name")) {
                                                    bar.setName(optJSONObject.getString("name"));
                                                }
                                                if (!optJSONObject.isNull("picurl")) {
                                                    // picurl arrives encoded and is stored only after
                                                    // JavaUtil.decode2Str converts it.
                                                    bar.setPicurl(JavaUtil.decode2Str(optJSONObject.getString("picurl")));
                                                }
                                                barList.add(bar);
                                            }
                                            backAudioRadioGroup.setList(barList);
                                        }
                                        mList.add(backAudioRadioGroup);
                                    }

                                } catch (JSONException e) {
                                    // A malformed element ends parsing of this tpdinfo, but groups
                                    // already added to mList are kept and still shown.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // A new adapter and tab binding is built on each successful load that found
                // groups; with none, the pager is not rebound.
                if (!ListUtils.isEmpty(mList)) {
                    mAdapter = new BackAudioRadioAdapter(mContext, getSupportFragmentManager(), mList);
                    mPager.setAdapter(mAdapter);
                    mTabs.setViewPager(mPager);
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailListener(ICSBaseModel response) {
            }
        }, "getradio", null);
    }

    /**
     * 获取设备音乐状态
     */
    private void getStatus() {
        // Everything here reads RoomBackAudioFragment.mTpdExtend, state shared with the room
        // fragment; a setdevstat other than TPD_STAT_POWER_ON closes this screen.
        if (RoomBackAudioFragment.mTpdExtend.getSetdevstat() != TpdExtend.TPD_STAT_POWER_ON) {
            // Execution continues after finish(), so the views below are still updated once while
            // the activity closes.
            finish();
        }
        if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmpresent())) {
            // Any non-empty source other than "fm", such as "cloudmusic", "localmusic" or "aux"
            // written by getMusic, shows the music panel with the stored track.
            if (!RoomBackAudioFragment.mTpdExtend.getBgmpresent().equals("fm")) {
                bgmFmOpen.setVisibility(View.GONE);
                bgmFmClose.setVisibility(View.VISIBLE);
                setData();
                if (!TextUtils.isEmpty(RoomBackAudioFragment.mTpdExtend.getBgmMusicSate())) {
                    // Only the exact string "playing" counts as playing, and any other non-empty
                    // state shows the paused controls; an empty state leaves the buttons
                    // unchanged.
                    if (RoomBackAudioFragment.mTpdExtend.getBgmMusicSate().equals("playing")) {
                        musicPlay();
                    } else {
                        musicPause();
                    }
                }
            } else {
                bgmFmClose.setVisibility(View.GONE);
                bgmFmOpen.setVisibility(View.VISIBLE);
                // The station shown is the fm value in mTpdExtend, which fmNext and fmPrev also
                // update.
                fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + RoomBackAudioFragment.mTpdExtend.getFm());
            }
        } else {
            // With no known source the music panel is shown paused, and musicPause also writes
            // "pause" back into the shared state.
            bgmFmOpen.setVisibility(View.GONE);
            bgmFmClose.setVisibility(View.VISIBLE);
            musicPause();
        }
    }

    @Override
    public void onClick(View view) {
        // Ids without a 1 belong to the music panel and ids ending in 1 to the second panel;
        // stop_music pauses, stop1_music resumes, and both volume buttons open the same dialog.
        switch (view.getId()) {
            case R.id.prev_music:
                musicPrev();
                break;
            case R.id.stop_music:
                stopPower();
                break;
            case R.id.next_music:
                musicNext();
                break;
            case R.id.vol_music:
                volDialog();
                break;
            case R.id.prev1_music:
                fmPrev();
                break;
            case R.id.stop1_music:
                //开启音乐
                openPower();
                break;
            case R.id.next1_music:
                fmNext();
                break;
            case R.id.vol1_music:
                volDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 上一首歌
     */
    private void musicPrev() {
        // The next poll is pushed back a full interval and the playing controls are shown before
        // the command goes out, so the screen reflects the tap at once.
        refreshSelStatusRun();
        musicPlay();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel response) {
                // On success the current track is fetched again and redrawn through getMusic; a
                // failure changes nothing on this screen.
                getMusic();
            }

            @Override
            public void onFailListener(ICSBaseModel response) {
            }
        }, "playcmd", "prev");
    }

    /**
     * 下一首歌
     */
    private void musicNext() {
        // Unlike musicPrev, this leaves the polling schedule and the play/pause buttons as they
        // are; only the track info is reloaded on success.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel response) {
                getMusic();
            }

            @Override
            public void onFailListener(ICSBaseModel response) {
            }
        }, "playcmd", "next");
    }

    /**
     * 下一台
     */
    private void fmNext() {
        // With no stations in the shared list there is nothing to step to.
        if (RoomBackAudioFragment.mTpdExtend.getBgmlist().size() == 0) {
            return;
        }
        // fmSum is a static index shared with RoomBackAudioFragment, and it wraps to 0 past the
        // end: with 3 stations, 2 becomes 3 and is reset to 0.
        RoomBackAudioFragment.fmSum++;
        if (RoomBackAudioFragment.fmSum >= RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
            RoomBackAudioFragment.fmSum = 0;
        }
        // The range check sends nothing when fmSum was negative beforehand; for example -3 only
        // reaches -2.
        if (RoomBackAudioFragment.fmSum >= 0 && RoomBackAudioFragment.fmSum < RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
            // No listener is passed, so the shown station and mTpdExtend's fm are set here
            // locally, not from a device reply.
            ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
            fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
            RoomBackAudioFragment.mTpdExtend.setFm(RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
        }
    }

    /**
     * 上一台
     */
    private void fmPrev() {
        if (RoomBackAudioFragment.mTpdExtend.getBgmlist().size() == 0) {
            return;
        }
        RoomBackAudioFragment.fmSum--;
        // Stepping below the first station wraps to the last: with 3 stations, 0 becomes -1 and
        // then 2. Only exactly -1 wraps, so a lower starting value fails the range check and
        // nothing is sent.
        if (RoomBackAudioFragment.fmSum == -1) {
            RoomBackAudioFragment.fmSum = RoomBackAudioFragment.mTpdExtend.getBgmlist().size() - 1;
        }
        if (RoomBackAudioFragment.fmSum >= 0 && RoomBackAudioFragment.fmSum < RoomBackAudioFragment.mTpdExtend.getBgmlist().size()) {
            ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playlocalfm", RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
            fmNum.setText(getString(R.string.room_backaudio_input_fm) + "\t" + RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
            RoomBackAudioFragment.mTpdExtend.setFm(RoomBackAudioFragment.mTpdExtend.getBgmlist().get(RoomBackAudioFragment.fmSum));
        }
    }

    /**
     * 音量
     */
    private void volDialog() {
        // The dialog opens at the volume last stored in mTpdExtend, and its seek bar calls back
        // into this activity's tracking methods.
        changeVolumeDialog = new ChangeVolumeDialog(mContext, R.style.ConfirmDialog);
        changeVolumeDialog.setOnSeekBarChangeListener(this);
        changeVolumeDialog.pro = RoomBackAudioFragment.mTpdExtend.getBgmVol();
        changeVolumeDialog.setLoaction(0, 180);
        changeVolumeDialog.show();
    }

    /**
     * 开启后的音乐暂停 音乐进行中
     */
    private void musicPlay() {
        // Only local views and the shared state change here; nothing is sent to the device.
        openStop.setVisibility(View.GONE);
        play.setVisibility(View.VISIBLE);
        RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("playing");
    }

    /**
     * 音乐暂停
     */
    private void musicPause() {
        play.setVisibility(View.GONE);
        openStop.setVisibility(View.VISIBLE);
        RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
    }

    /**
     * 暂停播放
     */
    public void stopPower() {
        // Delays the next poll, updates the UI and shared state, then sends "playcmd" "pause" with
        // no listener, so the playing info is not reloaded afterwards.
        refreshSelStatusRun();
        musicPause();
        RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "playcmd", "pause");
    }

    /**
     * 继续播放
     */
    public void openPower() {
        refreshSelStatusRun();
        musicPlay();
        RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("playing");
        // Sends "playcmd" "resume" and, on success, reloads the playing info through getMusic.
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel response) {
                getMusic();
            }

            @Override
            public void onFailListener(ICSBaseModel response) {
            }
        }, "playcmd", "resume");
    }

    /**
     * 听歌
     */
    public void playPower() {
        // Public entry that starts the cloud radio stored in mTpdExtend; getBackAudioRadio() must
        // be non-null before the call, because its singer and name are read directly.
        refreshSelStatusRun();
        // Switches from the FM panel to the music panel when the FM panel is showing.
        if (bgmFmOpen.getVisibility() == View.VISIBLE) {
            bgmFmOpen.setVisibility(View.GONE);
            bgmFmClose.setVisibility(View.VISIBLE);
        }
        musicPlay();
        // Arguments for "playcloudradio" go in this order: singer first, then name.
        List<Object> list = new ArrayList<>();
        list.add(RoomBackAudioFragment.mTpdExtend.getBackAudioRadio().getSinger());
        list.add(RoomBackAudioFragment.mTpdExtend.getBackAudioRadio().getName());
        // Shows the requested radio at once, and getMusic replaces it with what the device reports
        // once the command succeeds.
        setData();
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel response) {
                getMusic();
            }

            @Override
            public void onFailListener(ICSBaseModel response) {
            }
        }, "playcloudradio", list);
    }

    /**
     * Requests "getplayinginfo", stores the parsed track and its source in the shared mTpdExtend,
     * and redraws through setData for each matching device entry.
     */
    private void getMusic() {
        ICSControl.getTpdStatus(mContext, mDevice.getTpdId(), new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel response) {
                ICSTpdStatus tpdStatus = (ICSTpdStatus) response;
                List<ICSTpdDevStatus> statusInfo = tpdStatus.getInfo();

                if (ListUtils.isEmpty(statusInfo)) return;
                for (int i = 0; i < statusInfo.size(); i++) {
                    if (statusInfo.get(i).getDevid() == mDevice.getTpdId()) {
                        List<ICSTpdInfo> statusQueryinfo = statusInfo.get(i).getQueryinfo();
                        if (ListUtils.isEmpty(statusQueryinfo)) continue;
                        for (int j = 0; j < statusQueryinfo.size(); j++) {
                            ICSTpdInfo icsTpdInfo = statusQueryinfo.get(j);
                            if (icsTpdInfo == null || TextUtils.isEmpty(icsTpdInfo.getCmd())) {
                                continue;
                            }
                            if (icsTpdInfo.getCmd().equals("getplayinginfo")) {
                                String tpdinfo = icsTpdInfo.getTpdinfo();
                                if (TextUtils.isEmpty(tpdinfo)) {
                                    continue;
                                }
                                try {
                                    JSONArray array = new JSONArray(tpdinfo);
                                    if (array.length() > 0) {
                                        // tpdinfo is a JSON array whose first element names the
                                        // source; for music sources the second element is an array
                                        // of track fields.
                                        String playType = (String) array.get(0);
                                        if (playType.equals("cloudmusic")) {
                                            JSONArray playinfo = array.getJSONArray(1);
                                            // cloudmusic needs at least three fields, [name,
                                            // encoded picurl, singer]; a shorter array is ignored
                                            // and the previous track stays stored.
                                            if (playinfo.length() > 2) {
                                                BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
                                                String nameStr = (String) playinfo.get(0);
                                                backAudioRadio.setName(nameStr);
                                                String picurlStr = (String) playinfo.get(1);
                                                backAudioRadio.setPicurl(JavaUtil.decode2Str(picurlStr));
                                                String singerStr = (String) playinfo.get(2);
                                                backAudioRadio.setSinger(singerStr);
                                                RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(backAudioRadio);
                                                RoomBackAudioFragment.mTpdExtend.setBgmpresent("cloudmusic");
                                            }
                                        }
                                        if (playType.equals("localmusic")) {
                                            JSONArray playInfo = array.getJSONArray(1);
                                            // localmusic needs at least two fields: index 0 is the
                                            // name, index 1 is not read, and the singer at index 2
                                            // is optional and defaults to "". No picture URL is
                                            // set for local tracks.
                                            if (playInfo.length() > 1) {
                                                BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
                                                String nameStr = (String) playInfo.get(0);
                                                backAudioRadio.setName(nameStr);
                                                String singerStr = playInfo.length() > 2 ? (String) playInfo.get(2) : "";
                                                backAudioRadio.setSinger(singerStr);
                                                RoomBackAudioFragment.mTpdExtend.setBackAudioRadio(backAudioRadio);
                                                RoomBackAudioFragment.mTpdExtend.setBgmpresent("localmusic");
                                            }
                                        }
                                        // aux carries no track data, so "aux" is stored as both
                                        // name and singer.
                                        if (playType.equals("aux")) {
                                            BackAudioRadio backAudioRadio = new BackAudioRadioAdapter.BackAudioRadio();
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
                        // 拿到歌名 设置数据
                        setData();
                    }
                }
            }

            @Override
            public void onFailListener(ICSBaseModel response) {
                // On failure only the shared state is set to "pause"; the buttons change only when
                // the next getStatus renders it.
                RoomBackAudioFragment.mTpdExtend.setBgmMusicSate("pause");
            }
        }, "getplayinginfo", null);
    }

    /**
     * Copies name and singer into the views and loads the picture with the shared tpdBgOptions;
     * with no radio in mTpdExtend the views keep their previous content.
     */
    private void setData() {
        BackAudioRadio backAudioRadio = RoomBackAudioFragment.mTpdExtend.getBackAudioRadio();
        if (backAudioRadio != null) {
            name.setText(backAudioRadio.getName());
            singer.setText(backAudioRadio.getSinger());
            mImageLoager.displayImage(backAudioRadio.getPicurl(), musicPic, ApplicationContext.getInstance().tpdBgOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polls right away when the screen comes back to the foreground, then at each interval
        // after that.
        straightRefreshSelStatusRun();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the activity is in the background, and onResume starts it again.
        mHandler.removeCallbacks(selStatusRun);
    }

    @Override
    protected void onDestroy() {
        // The static reference is cleared only while it still points here, so a newer instance
        // created before this one is destroyed stays reachable.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    public void straightRefreshSelStatusRun() {
        mHandler.removeCallbacks(selStatusRun);
        // Nothing is posted once the activity is finishing; because the runnable re-arms only
        // through refreshSelStatusRun with the same check, this also ends the polling chain.
        if (mContext != null && !isFinishing()) {
            mHandler.post(selStatusRun);
        }
    }

    /**
     * Removing first keeps at most one poll pending, so each user action moves the next poll to a
     * full DEVICE_STUTAS_REFRESH_INTERVAL_TEN later instead of adding a second one.
     */
    public void refreshSelStatusRun() {
        mHandler.removeCallbacks(selStatusRun);
        if (mContext != null && !isFinishing()) {
            mHandler.postDelayed(selStatusRun, Constant.DEVICE_STUTAS_REFRESH_INTERVAL_TEN);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int num = seekBar.getProgress();
        // Stored locally first so the next volume dialog opens at this value; "setvolume" is sent
        // with no listener, and polling then resumes after a delay.
        RoomBackAudioFragment.mTpdExtend.setBgmVol(num);
        ICSControl.ctrlTpd(mContext, mDevice.getTpdId(), null, "setvolume", num);
        refreshSelStatusRun();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Polling is halted while the slider is dragged, and onStopTrackingTouch restarts it.
        mHandler.removeCallbacks(selStatusRun);
    }
}
