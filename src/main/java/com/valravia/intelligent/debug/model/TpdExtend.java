/*
 * Extends the Tpd device record with state used when a device appears in a scene: a power state to
 * set, a checked flag, and for background-music devices the current source and its detail text,
 * the lists of available sources and their protocols, a track list, play state, current track,
 * volume, an FM value and a radio object from BackAudioRadioAdapter. The class constants name the
 * expected values for several of these fields, but every setter accepts any value, so keeping the
 * fields within those values is left to callers.
 */
package com.valravia.intelligent.debug.model;

import com.valravia.intelligent.debug.adapter.BackAudioRadioAdapter;

import java.io.Serializable;
import java.util.List;

public class TpdExtend extends Tpd implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 场景中设备状态:off
     */
    public static final int TPD_STAT_POWER_OFF = 0;
    /**
     * 场景中设备状态:on
     */
    public static final int TPD_STAT_POWER_ON = 1;


    /**
     * 背景音乐来源：本地音乐
     */
    public static final String BACKAUDIO_INPUT_LOCAL_MUSIC="localmusic";
    /**
     * 背景音乐来源：云端音乐
     */
    public static final String BACKAUDIO_INPUT_CLOUD_MUSIC="cloudmusic";
    /**
     * 背景音乐来源：FM
     */
    public static final String BACKAUDIO_INPUT_FM="fm";
    /**
     * 背景音乐来源：AUX
     */
    public static final String BACKAUDIO_INPUT_AUX="aux";

    /**
     * 背景音乐来源：无
     */
    public static final String BACKAUDIO_INPUT_NONE="none";
    /**
     * 加载音乐数量
     */
    public static final int BACKAUDIO_MUSIC_LOAD_NUM=900;
    /**
     * 默认音量
     */
    public static final int BACKAUDIO_VOLUME_DEFAULT=50;
    /**
     * 背景音乐播放状态：播放
     */
    public static final String TPD_MUSIC_SATE_PLAYING="playing";
    /**
     * 背景音乐播放状态：暂停
     */
    public static final String TPD_MUSIC_SATE_PAUSE="pause";

    /**
     * 歌曲名默认
     */
    public static final String TPD_MUSIC_DEFAULT_MUSIC="歌曲名";
    /**
     * 歌手默认
     */
    public static final String TPD_MUSIC_DEFAULT_SINGER="歌手名";

    /**
     * setdevstat is compared with TPD_STAT_POWER_OFF (0) and TPD_STAT_POWER_ON (1); as an int it
     * starts at 0, which equals TPD_STAT_POWER_OFF, so a fresh instance reads as off.
     */
    private int setdevstat; //--> 设置设备状态

    /**
     * The radio object is held by reference; its getter returns the same instance that was set.
     */
    private BackAudioRadioAdapter.BackAudioRadio backAudioRadio;

    public BackAudioRadioAdapter.BackAudioRadio getBackAudioRadio() {
        return backAudioRadio;
    }

    public void setBackAudioRadio(BackAudioRadioAdapter.BackAudioRadio backAudioRadio) {
        this.backAudioRadio = backAudioRadio;
    }

    /**
     * The BACKAUDIO_INPUT_ constants give the source names such as localmusic or fm, but bgmInput
     * starts as null rather than BACKAUDIO_INPUT_NONE, so null and none are two distinct empty
     * states that callers may need to treat alike.
     */
    private String bgmInput; //--> 背景音乐音源

    private String bgmInputDetail; //--> 背景音乐音源回显，有些背景音乐输入需要二级显示

    /**
     * bgmInputList and bgmInputProtocolList are separate lists; nothing here keeps them the same
     * length or order.
     */
    private List<String> bgmInputList; //--> 背景音乐音源列表

    private List<String> bgmInputProtocolList; //--> 背景音乐音源协议列表

    private List<String> bgmlist;

    /**
     * Play state is compared with TPD_MUSIC_SATE_PLAYING or TPD_MUSIC_SATE_PAUSE and is null until
     * set, so a check against either constant is false for a new instance.
     */
    private String bgmMusicSate;

    private String bgmpresent;


    /**
     * bgmVol starts at 0, not BACKAUDIO_VOLUME_DEFAULT (50); nothing here applies that default,
     * and the setter has no range check, so a caller wanting 50 must set it.
     */
    private int bgmVol;

    /**
     * check is a primitive and starts false.
     */
    private boolean check;

    private String fm;


    public int getSetdevstat() {
        return setdevstat;
    }

    public void setSetdevstat(int setdevstat) {
        this.setdevstat = setdevstat;
    }

    public String getBgmInput() {
        return bgmInput;
    }

    public void setBgmInput(String bgmInput) {
        this.bgmInput = bgmInput;
    }

    public String getBgmInputDetail() {
        return bgmInputDetail;
    }

    public void setBgmInputDetail(String bgmInputDetail) {
        this.bgmInputDetail = bgmInputDetail;
    }

    public List<String> getBgmInputList() {
        return bgmInputList;
    }

    public void setBgmInputList(List<String> bgmInputList) {
        this.bgmInputList = bgmInputList;
    }

    public List<String> getBgmInputProtocolList() {
        return bgmInputProtocolList;
    }

    public void setBgmInputProtocolList(List<String> bgmInputProtocolList) {
        this.bgmInputProtocolList = bgmInputProtocolList;
    }

    public List<String> getBgmlist() {
        return bgmlist;
    }

    public void setBgmlist(List<String> bgmlist) {
        this.bgmlist = bgmlist;
    }

    public String getBgmMusicSate() {
        return bgmMusicSate;
    }

    public void setBgmMusicSate(String bgmMusicSate) {
        this.bgmMusicSate = bgmMusicSate;
    }

    public String getBgmpresent() {
        return bgmpresent;
    }

    public void setBgmpresent(String bgmpresent) {
        this.bgmpresent = bgmpresent;
    }

    public int getBgmVol() {
        return bgmVol;
    }

    public void setBgmVol(int bgmVol) {
        this.bgmVol = bgmVol;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getFm() {
        return fm;
    }

    public void setFm(String fm) {
        this.fm = fm;
    }
}
