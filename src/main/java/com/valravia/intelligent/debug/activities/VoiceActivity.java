/*
 * Turns a spoken command into smart-home actions. A speech view streams recognition results into
 * this screen, which joins the partial texts and, once the last part arrives, passes the whole
 * phrase to a chain of matchers. Each matcher searches the phrase for area, device, third-party
 * device, scene or keyword names loaded from local databases and, on a match, sends a control or
 * query request; the first matcher that acts ends the chain. Outcomes are written into the
 * operation text and spoken aloud, and finished paths call voiceDisposeDone so the speech view can
 * leave its busy state. Weather first gets a location fix and then queries the server, while
 * sensor readings come from a zone status query.
 */
package com.valravia.intelligent.debug.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.api.IflytekJsonParser;
import com.valravia.intelligent.debug.api.IflytekTTSApi;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.db.SceneDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Scene;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.Weather;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.utils.ICSControl;
import com.valravia.intelligent.debug.utils.JavaUtil;
import com.valravia.intelligent.debug.utils.ListUtils;
import com.valravia.intelligent.debug.utils.MyAppUtil;
import com.valravia.intelligent.widget.VoiceAnimationView;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the callback for its own control requests: device, scene and third-party commands pass
 * this activity as listener, so their results land in onSuccessListener and onFailListener below.
 */
public class VoiceActivity extends BaseActivity implements View.OnClickListener, ICSAsyncTaskManager.AsyncTaskListener {

    private TextView mPlaySayText;
    private TextView mResultText;
    private TextView mOperationText;
    /**
     * Speaks each result message through showResultMsg and is released in onDestroy.
     */
    private IflytekTTSApi mIta;

    private View mVoiceSayHint;
    private View mResultLayout;
    private ImageView mVoiceCloseBtn;
    private VoiceAnimationView mVoiceAnimationView;
    /**
     * Holds entity scenes built from devices first and stored scenes after them, so when both
     * match a phrase the entity one sits at index 0 and is the one triggered.
     */
    private List<Scene> mSceneList;
    /**
     * Loaded once per screen from the current mainframe; matchingArea scans it in this stored
     * order.
     */
    private List<Area> mAreaList;
    private LocationClient mLocationClient;
    /**
     * Only values ending in "zh" or "en" get the hard-coded status messages below; for any other
     * language those lines are not added.
     */
    private String language;
    private Locale locale;
    /**
     * Partial recognition texts keyed by their sn field; the LinkedHashMap keeps arrival order, so
     * joining its values rebuilds the phrase, and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice);
        // Read once here; the language then chooses between the Chinese and English status
        // messages.
        locale = mContext.getResources().getConfiguration().locale;
        language = locale.getLanguage();
        mIta = new IflytekTTSApi(mContext);
        mPlaySayText = (TextView) findViewById(R.id.voice_please_say);
        mResultText = (TextView) findViewById(R.id.voice_result_text);
        mOperationText = (TextView) findViewById(R.id.voice_operation_text);
        mVoiceSayHint = findViewById(R.id.voice_say_hint);
        mResultLayout = findViewById(R.id.voice_result_layout);
        mVoiceCloseBtn = (ImageView) findViewById(R.id.voice_close_btn);
        mVoiceCloseBtn.setOnClickListener(this);

        mVoiceAnimationView = (VoiceAnimationView) findViewById(R.id.voice_animation);
        // The listener field is assigned in its declaration, so it already exists when it is
        // handed over here.
        mVoiceAnimationView.setListener(listener);
        // initData reads through ConnMfManager.getLast(), so a last-connected mainframe must exist
        // before this screen opens.
        initData();
    }

    /**
     * Loads what the matchers compare against for the current mainframe: type 0 devices wrapped as
     * entity scenes (device id becomes scene id, description becomes name), then the stored scenes
     * and the area list, and finally creates the location client used only by weather queries.
     */
    private void initData() {
        DeviceDB ddb = new DeviceDB();
        List<Device> entityScenes = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), 0, 0);
        ddb.dispose();

        mSceneList = new ArrayList<Scene>();
        for (int i = 0; i < entityScenes.size(); i++) {
            Scene scene = new Scene();
            scene.setSceneId(entityScenes.get(i).getDeviceId());
            scene.setAreaId(entityScenes.get(i).getAreaId());
            scene.setMainframeCode(ConnMfManager.getLast().getMainframeCode());
            scene.setName(entityScenes.get(i).getDeviceDes());
            // The entity flag later routes this scene to ctrlEntityScene instead of ctrlScene.
            scene.setEntity(true);

            mSceneList.add(scene);
        }
        SceneDB sdb = new SceneDB();
        mSceneList.addAll(sdb.getSceneByMainframe(ConnMfManager.getLast().getMainframeCode()));
        sdb.dispose();

        AreaDB adb = new AreaDB();
        mAreaList = adb.getAllArea(ConnMfManager.getLast().getMainframeCode());
        adb.dispose();

        mLocationClient = new LocationClient(mContext);
        // The listener only fires after disposeWeather starts the client.
        mLocationClient.registerLocationListener(new MyLocationListener());
    }

    /**
     * Drives the screen from the speech view's events: begin clears the old utterance, results
     * show the growing text, and end and error switch the prompt and hint.
     */
    private VoiceAnimationView.OnVoiceListener listener = new VoiceAnimationView.OnVoiceListener() {

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every partial result re-renders the whole joined phrase, so the shown text grows as
            // parts arrive.
            String result = printResult(results);
            if (mResultLayout.getVisibility() == View.GONE) {
                mResultLayout.setVisibility(View.VISIBLE);
            }
            mResultText.setText(result);
            // Only the final part triggers matching, so commands act on the complete phrase rather
            // than on a fragment.
            if (isLast) {
                disposeVoice(result);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // This one error code swaps the prompt to the voice_not_say text; any error brings the
            // hint back and hides the result area.
            if (error.getErrorCode() == 10118) {
                mPlaySayText.setText(R.string.voice_not_say);
            }
            if (mVoiceSayHint.getVisibility() == View.GONE) {
                mVoiceSayHint.setVisibility(View.VISIBLE);
                mResultLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onEndOfSpeech() {
            mPlaySayText.setText(R.string.voice_please_say);
            if (mResultLayout.getVisibility() == View.GONE) {
                mResultLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            mPlaySayText.setText(R.string.voice_listening_hint);
            mResultText.setText("");
            mOperationText.setText("");
            // Clearing the map stops the previous utterance's parts from being joined onto the new
            // one.
            mIatResults.clear();
            if (mVoiceSayHint.getVisibility() == View.VISIBLE) {
                mVoiceSayHint.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Parses the text of one result, files it under the result's sn and returns all stored parts
     * joined in order. Example: sn "1" with text "open " and then sn "2" with "the light" make the
     * second call return "open the light".
     */
    private String printResult(RecognizerResult results) {
        String text = IflytekJsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        return resultBuffer.toString();
    }

    /**
     * Tries the matchers in a fixed order and stops at the first that returns true: area device
     * control, area scene, any scene, area sensors, then weather. Because of this order, a phrase
     * naming an area and a controllable device is handled as a device command even if it also
     * names a scene. When nothing acts, an error message is spoken and the speech view released.
     */
    private void disposeVoice(String voice) {
        if (TextUtils.isEmpty(voice)) {
            return;
        } else if (disposeDevice(voice)) {

        } else if (disposeScene(voice)) {

        } else if (disposeAllScene(voice)) {

        } else if (disposeSensorDevice(voice)) {

        } else if (disposeWeather(voice)) {

        } else {
            showResultMsg(getString(R.string.voice_erreo));
            voiceDisposeDone();
        }
    }

    /**
     * Matches scene names across all areas; it is reached only when no area-scoped matcher acted.
     * Only the first match is run, and an "open" message with its name is shown and spoken.
     */
    private boolean disposeAllScene(String voice) {
        boolean isOperation = false;
        List<Scene> sList = matchingScene(voice);
        if (!ListUtils.isEmpty(sList)) {
            if (sList.get(0).isEntity()) {
                ICSControl.ctrlEntityScene(mContext, sList.get(0), this);
            } else {
                ICSControl.ctrlScene(mContext, sList.get(0), this);
            }
            isOperation = true;
            showResultMsg(getString(R.string.voice_operateing, getString(R.string.open) +
                    sList.get(0).getName()));
        }
        return isOperation;
    }

    /**
     * Needs an area name in the phrase; that name is removed before scene matching so it cannot be
     * read as part of a scene name, and then only that area's scenes are searched.
     */
    private boolean disposeScene(String voice) {
        boolean isOperation = false;
        List<Area> aList = matchingArea(voice);
        if (!ListUtils.isEmpty(aList)) {
            Area area = aList.get(0);
            // String.replace removes every occurrence of the area name, not just the first.
            voice = voice.replace(area.getAreaName(), "");
            List<Scene> sList = matchingScene(voice, area);
            if (!ListUtils.isEmpty(sList)) {
                if (sList.get(0).isEntity()) {
                    ICSControl.ctrlEntityScene(mContext, sList.get(0), this);
                } else {
                    ICSControl.ctrlScene(mContext, sList.get(0), this);
                }

                isOperation = true;
                showResultMsg(getString(R.string.voice_operateing, getString(R.string.open) +
                        sList.get(0).getName()));
            }
        }
        return isOperation;
    }

    /**
     * Starts a location fix when the phrase contains either weather keyword; the answer arrives
     * later through MyLocationListener and getWeather, so true here means the query started, not
     * that a result exists.
     */
    private boolean disposeWeather(String voice) {
        boolean isOperation = false;
        if (voice.contains(mContext.getResources().getString(R.string.voice_weather))
                || voice.contains(mContext.getResources().getString(R.string.voice_weather_humidity))) {
            initLocation();
            mLocationClient.start();
            isOperation = true;
        }
        return isOperation;
    }
    /**
     * Answers sensor questions for one area. The phrase needs a keyword and an area name; the type
     * 7 devices of that area are collected, and their ids are sent in one status query. Returns
     * false if the area has none, so the chain moves on to weather.
     */
    private boolean disposeSensorDevice(String voice) {
        boolean isOperation = false;
        // The four keywords are fixed Chinese words, so this matcher reacts only to phrases
        // containing one of them.
        if (voice.contains("环境") || voice.contains("温度") || voice.contains("湿度") || voice.contains("二氧化碳")) {
            List<Area> aList = matchingArea(voice);
            if (!ListUtils.isEmpty(aList)) {
                Area area = aList.get(0);
                voice = voice.replace(area.getAreaName(), "");

                DeviceDB ddb = new DeviceDB();
                List<Device> sensors = ddb.getDevice(ConnMfManager.getLastMainframeCode(),
                        area.getAreaId(), 7);
                ddb.dispose();
                if (!ListUtils.isEmpty(sensors)) {
                    if(language.endsWith("zh")) {
                        mOperationText.setText("正在为您查询"+area.getAreaName()+"环境");
                    }else if(language.endsWith("en")) {
                        mOperationText.setText("Looking for "+area.getAreaName()+" environment for you");
                    }
                    // The query takes plain ids, so the device list is flattened into an int array
                    // in the same order.
                    int[] devIdArr = new int[sensors.size()];
                    for (int i = 0; i < sensors.size(); i++) {
                        devIdArr[i] = sensors.get(i).getDeviceId();
                    }
                    getSensorData(devIdArr);
                    isOperation = true;
                }
            }
        }
        return isOperation;
    }

    /**
     * Controls one device or third-party device in a named area. After the area name is removed,
     * both lists are looked up by voice, and an ordinary device wins over a third-party one.
     * Keywords and the device name are stripped so the rest of the phrase holds the operation and
     * any number. Returns true only when a command was sent.
     */
    private boolean disposeDevice(String voice) {
        boolean isOperation = false;
        List<Area> aList = matchingArea(voice);
        if (!ListUtils.isEmpty(aList)) {
            Area area = aList.get(0);
            voice = voice.replace(area.getAreaName(), "");
            Device dev = null;
            Tpd tpd = null;
            if (area != null) {
                List<Device> deviceList = MyAppUtil.getDeviceByVoice(voice, area.getAreaId());
                List<Tpd> tpdList = MyAppUtil.getTpdByVoice(voice, area.getAreaId());
                // With neither list matched, the phrase is left for the scene and sensor matchers.
                if (ListUtils.isEmpty(deviceList) && ListUtils.isEmpty(tpdList)) {
                    return isOperation;
                } else if (!ListUtils.isEmpty(deviceList)) {
                    // Picks the match with the longest description, so a more specific name beats
                    // a shorter one it contains; e.g. descriptions of 1 and 2 characters yield the
                    // 2-character one, and ties keep the earlier entry.
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (dev == null) {
                            dev = deviceList.get(i);
                        } else if (dev != null) {
                            if (dev.getDeviceDes().length() < deviceList.get(i).getDeviceDes().length()) {
                                dev = deviceList.get(i);
                            }
                        }
                    }
                    // For types 2, 3, 11 and 6, a fixed keyword is also removed so it is not read
                    // as part of the operation.
                    if (dev.getType() == 2) {
                        voice = voice.replace("空调", "");
                    } else if (dev.getType() == 3) {
                        voice = voice.replace("地暖", "");
                    } else if (dev.getType() == 11) {
                        voice = voice.replace("新风机", "");
                    } else if (dev.getType() == 6) {
                        voice = voice.replace("音乐", "");
                    }

                    // Removing the description leaves text such as an action word and a number for
                    // getOperByVoice and the number parsers.
                    voice = voice.replace(dev.getDeviceDes(), "");
                } else if (!ListUtils.isEmpty(tpdList)) {
                    // The loop leaves tpd set to the last entry of the list.
                    for (int i = 0; i < tpdList.size(); i++) {
                        tpd = tpdList.get(i);
                    }
                    // Only the first of these fixed words found in the phrase is removed, so the
                    // remaining text keeps just the operation part for getTpdOperByVoice.
                    if (voice.contains("泊声")) {
                        voice = voice.replace("泊声", "");
                    } else if (voice.contains("背景音乐")) {
                        voice = voice.replace("背景音乐", "");
                    } else if (voice.contains("博生")) {
                        voice = voice.replace("博生", "");
                    } else if (voice.contains("波生")) {
                        voice = voice.replace("波生", "");
                    } else if (voice.contains("柏生")) {
                        voice = voice.replace("柏生", "");
                    } else if (voice.contains("博声") ){
                        voice = voice.replace("博声", "");
                    } else if(voice.contains("博深")) {
                        voice = voice.replace("博深", "");
                    } else if(voice.contains("魔声")) {
                    	voice = voice.replace("魔声", "");
                    } else if(voice.contains("海美迪")) {
                    	voice = voice.replace("海美迪", "");
                    } else if (voice.contains("还美的")) {//海美迪还美的
                    	voice = voice.replace("还美的", "");
					} else if (voice.contains("还没离")) {
						voice = voice.replace("还没离", "");
					} else if (voice.contains("还没跌")) {
						voice = voice.replace("还没跌", "");
					}else if (voice.contains("还没地")) {
						voice = voice.replace("还没地", "");
					}else if (voice.contains("还没滴")) {
						voice = voice.replace("还没滴", "");
					}
                }
            }
            String oper = null;
            String operTpd = null;
            if (dev != null) {
                oper = MyAppUtil.getOperByVoice(voice, dev, area.getAreaId());
            } else if (tpd != null) {
                operTpd = MyAppUtil.getTpdOperByVoice(voice, tpd, area.getAreaId());
            }
            // If no operation is recognized for either kind, nothing is sent and the chain
            // continues.
            if (TextUtils.isEmpty(oper) && TextUtils.isEmpty(operTpd)) {
                return isOperation;
            }
            if (!TextUtils.isEmpty(oper)) {
                // Value operations need a number from the phrase: getNumberByString is tried first
                // with getIntByString as fallback, and -1 from both aborts without sending.
                if (oper.equals("dim") || oper.equals("temp") || oper.equals("level")
                    || oper.startsWith("vol")) {
                    int dim = JavaUtil.getNumberByString(voice);
                    if (dim == -1) {
                        dim = JavaUtil.getIntByString(voice);
                    }
                    if (dim == -1) {
                        return isOperation;
                    }
                    ICSControl.ctrlDevice(mContext, dev.getDeviceId(), oper, dim, this);
                    // The shown value goes through getCtrlValue except for temp, which shows the
                    // spoken number as is.
                    int showdim = ICSControl.getCtrlValue(dim);
                    if(oper.equals("temp")){
                        showdim = dim;
                    }
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getOpertionDevice(mContext, dev, oper, showdim)));
                } else {
                    // Type 1 with sub-type 2 is driven through "dim": poweron sends 100 and any
                    // other operation sends 0.
                    if (dev.getType() == 1 && dev.getSubType() == 2) {
                        int dim = 0;
                        if (oper.equals("poweron")) {
                            dim = 100;
                        }
                        ICSControl.ctrlDevice(mContext, dev.getDeviceId(), "dim", dim, this);
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getOpertionDevice(mContext, dev, oper, ICSControl.getCtrlValue(dim))));
                    } else {
                        // Other operations are sent without a value, and the message is built with
                        // getCtrlValue(0) as its value.
                        ICSControl.ctrlDevice(mContext, dev.getDeviceId(), oper, this);
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getOpertionDevice(mContext, dev, oper, ICSControl.getCtrlValue(0))));
                    }
                }
                isOperation = true;
            } else if (!TextUtils.isEmpty(operTpd)) {
                // Third-party commands depend on words still in the phrase: "开" is checked before
                // "关", so a phrase with both takes the first branch. The sent flag records whether
                // any command went out and becomes the return value.
                List<Object> list = null;
                boolean sent = false;
                String name = tpd.getTpdName();
                if (voice.contains("开")) {
                    list = new ArrayList<Object>();
                    sent = true;
                    if (operTpd.equals("setdevstat")) {
                        // For himedia, the state argument is the string "open" instead of 1, and
                        // the area's first type 15 device, if any, also gets poweron when its
                        // abilities list that keyword.
                        if(tpd.getTpdName().equals("himedia")) {
                            String arg = "open";
                            ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd, arg);
                            list.add(arg);
                            DeviceDB ddb = new DeviceDB();
                            List<Device> hmdDevs = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), area.getAreaId(), 15);
                            ddb.dispose();
                            if(hmdDevs != null && hmdDevs.size()>0) {
                                AbilityDB adb = new AbilityDB();
                                int deviceId = hmdDevs.get(0).getDeviceId();
                                List<Ability> abilitList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(), deviceId);
                                adb.dispose();
                                if(isContainsAbility(abilitList, "poweron")) {
                                    // This call passes no listener, so its outcome does not reach
                                    // onSuccessListener or onFailListener.
                                    ICSControl.ctrlDevice(mContext, deviceId, "poweron");
                                }
                            }
                        } else {
                            int arg = 1;
                            ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd, arg);
                            list.add(arg);
                        }
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getTpdOpertionDevice(mContext, name, operTpd, list)));
                    } else {
                        // Any other operation under "开" is sent without an argument; for himedia,
                        // playbigfilm and playrecord also send a matching command to the area's
                        // type 15 device.
                        ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd, null);
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getTpdOpertionDevice(mContext, name, operTpd, null)));
                        //海美迪播放大片或录像时，同时向该区域的海美迪设备发送对应的控制命令
                        if(tpd.getTpdName().equals("himedia")&&
                        		(operTpd.equals("playbigfilm") || operTpd.equals("playrecord"))) {
                        	DeviceDB ddb = new DeviceDB();
                            List<Device> hmdDevs = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), area.getAreaId(), 15);
                            ddb.dispose();
                            if(hmdDevs != null && hmdDevs.size()>0) {
                                AbilityDB adb = new AbilityDB();
                                int deviceId = hmdDevs.get(0).getDeviceId();
                                List<Ability> abilitList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(), deviceId);
                                adb.dispose();
                                if(operTpd.equals("playbigfilm")) {
                                	if(isContainsAbility(abilitList, "blockbuster")) {
                                		ICSControl.ctrlDevice(mContext, deviceId, "blockbuster");
                                	}
                                } else if(operTpd.equals("playrecord")) {
                                	if(isContainsAbility(abilitList, "series")) {
                                		ICSControl.ctrlDevice(mContext, deviceId, "series");
                                	}
                                }
                            } 
                        }
                    }
                } else if (voice.contains("关")) {
                    list = new ArrayList<Object>();
                    // Under "关", only setdevstat and playcmd send anything; other operations leave
                    // sent false unless the volume step below applies.
                    if (operTpd.equals("setdevstat")) {
                        sent = true;
                        if(tpd.getTpdName().equals("himedia")) {
                            String arg = "close";
                            ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd, arg);
                            list.add(arg);
                            DeviceDB ddb = new DeviceDB();
                            List<Device> hmdDevs = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), area.getAreaId(), 15);
                            ddb.dispose();
                            if(hmdDevs != null && hmdDevs.size()>0) {
                                AbilityDB adb = new AbilityDB();
                                int deviceId = hmdDevs.get(0).getDeviceId();
                                List<Ability> abilitList = adb.getCtlAbilities(ConnMfManager.getLast().getMainframeCode(), deviceId);
                                adb.dispose();
                                if(isContainsAbility(abilitList, "poweroff")) {
                                    ICSControl.ctrlDevice(mContext, deviceId, "poweroff");
                                }
                            }
                        } else {
                            int arg = 0;
                            ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd, arg);
                            list.add(arg);
                        }
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getTpdOpertionDevice(mContext, name, operTpd, list)));
                    } else if (operTpd.equals("playcmd")){
                        sent = true;
                       // playcmd under "关" always sends "pause".
                       String  command = "pause";
                        ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd,command);
                        showResultMsg(getString(R.string.voice_operateing,
                                MyAppUtil.getTpdOpertionDevice(mContext, name, operTpd, null)));
                    }
                }
                // Volume is sent whenever the operation is setvolume and the phrase yields a
                // number, whichever branch ran above; if the parser finds 30, the argument sent
                // and shown is 30.
                if (operTpd.equals("setvolume") && JavaUtil.getNumberByString(voice) != -1){
                    list = new ArrayList<Object>();
                    int arg = JavaUtil.getNumberByString(voice);
                    ICSControl.ctrlTpd(mContext, tpd.getTpdId(), this, operTpd, arg);
                    list.add(arg);
                    showResultMsg(getString(R.string.voice_operateing,
                            MyAppUtil.getTpdOpertionDevice(mContext, name, operTpd, list)));
                    sent = true;
                }

                // A third-party operation that matched but sent nothing returns false and lets
                // later matchers try.
                isOperation = sent;
            }
        }
        return isOperation;
    }
    
    /**
     * Applied before every start in disposeWeather; address results are requested because the
     * listener passes the address string to getWeather.
     */
    private void initLocation(){
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);//设置定位模式
        option.setCoorType("gcj02");//返回的定位结果坐标类型为gcj02
        option.setScanSpan(5000);//设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }
    
    /**
     * Returns every scene whose name appears in the phrase, but only when the phrase also contains
     * a scene keyword; without one, the list is empty even if a name matches.
     */
    private List<Scene> matchingScene(String voice){
        List<Scene> list = new ArrayList<Scene>();
        if(voice.contains(mContext.getString(R.string.voice_scene)) ||
                voice.contains(mContext.getString(R.string.voice_scene_model))) {
            for(int i=0;i<mSceneList.size(); i++) {
                if(voice.contains(mSceneList.get(i).getName())) {
                    list.add(mSceneList.get(i));
                }
            }
        }
        return list;
    }

    /**
     * Searches one area: type 0 and type 12 devices become entity scenes when their description
     * occurs in the phrase, and the area's stored scenes are tried only when no device matched, so
     * devices take priority.
     */
    private List<Scene> matchingScene(String voice, Area area) {
        List<Scene> list = new ArrayList<Scene>();
        if (voice.contains(mContext.getString(R.string.voice_scene)) ||
                voice.contains(mContext.getString(R.string.voice_scene_model))) {
            DeviceDB ddb = new DeviceDB();
            List<Device> entityScenes = ddb.getDevice(area.getMainframeCode(), area.getAreaId(), 0);
            // Both queries share one DeviceDB, so dispose runs only after the second.
            entityScenes.addAll(ddb.getDevice(area.getMainframeCode(), area.getAreaId(), 12));
            ddb.dispose();
            for (int i = 0; i < entityScenes.size(); i++) {
                Device dev = entityScenes.get(i);
                if (voice.contains(dev.getDeviceDes())) {
                    Scene scene = new Scene();
                    scene.setAreaId(area.getAreaId());
                    scene.setMainframeCode(dev.getMainframeCode());
                    scene.setEntity(true);
                    scene.setName(dev.getDeviceDes());
                    scene.setSceneId(dev.getDeviceId());
                    list.add(scene);
                }
            }
            if (ListUtils.isEmpty(list)) {
                SceneDB sdb = new SceneDB();
                List<Scene> scenes = sdb.getSceneByAreaId(area.getMainframeCode(), area.getAreaId());
                sdb.dispose();
                for (int i = 0; i < scenes.size(); i++) {
                    if (voice.contains(scenes.get(i).getName())) {
                        list.add(scenes.get(i));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Collects every area whose name occurs in the phrase, in the order of mAreaList; callers use
     * only the first, so with overlapping names the earlier stored area wins.
     */
    private List<Area> matchingArea(String voice){
        List<Area> list = new ArrayList<Area>();
        for(int i=0; i<mAreaList.size(); i++) {
            if(voice.contains(mAreaList.get(i).getAreaName())) {
                list.add(mAreaList.get(i));
            }
        }
        return list;
    }

    /**
     * Shows the message and speaks it, so each result path is both visible and heard.
     */
    private void showResultMsg(String resultMsg) {
        mOperationText.setText(resultMsg);
        mIta.start(resultMsg);
    }

    /**
     * Receives fixes from the location client that disposeWeather starts.
     */
    public class MyLocationListener implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only a fix with a city stops the client and starts the weather query; a fix without
            // a city leaves the client running.
            if(TextUtils.isEmpty(location.getCity())) {

            } else {
                String address = location.getAddrStr();
                mLocationClient.stop();
                getWeather(address);
            }
        }

    }

    /**
     * Result of a command sent with this activity as listener: a status line is appended under the
     * operation message and the speech view is released.
     */
    @Override
    public void onSuccessListener(ICSBaseModel object) {
        String text = mOperationText.getText().toString();
        if(language.endsWith("zh")) {
            mOperationText.setText(text+"\n语音执行成功！");
        }else if(language.endsWith("en")) {
            mOperationText.setText(text+"\n voice execution success！");
        }
        voiceDisposeDone();
    }

    @Override
    public void onFailListener(ICSBaseModel object) {
        String text = mOperationText.getText().toString();
        if(language.endsWith("zh")) {
            mOperationText.setText(text+"\n语音执行失败！");
        }else if(language.endsWith("en")) {
            mOperationText.setText(text+"\n voice execution failed！");
        }
        voiceDisposeDone();
    }

    /**
     * Tells the speech view that handling of the current phrase has finished.
     */
    private void voiceDisposeDone() {
        if (mVoiceAnimationView != null) {
            mVoiceAnimationView.setDisposeDone();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and releases the speech engine before the activity goes away.
        mLocationClient.stop();
        mIta.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.voice_close_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Queries the server for weather by the address string; both callbacks post to the speech
     * view, so the text, speech and release run on the main thread. The Chinese message lists
     * city, condition, outdoor temperature, humidity and pm2.5, while the English one lists only
     * city, condition and temperature.
     */
    private void getWeather(String address){
        ServerAsyncTaskManager.getInstance().executeTask(
                ServerAsyncTaskManager.Task.GET_WEATHER_BY_VOICE,
                ApplicationContext.getInstance(), new ServerAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(BaseModel model) {
                        Weather weather = (Weather) model;
                        final Weather.WeatherInfo info = weather.getInfo();
                        // Only a response that carries weather info is shown and spoken.
                        if (info != null) {
                            mVoiceAnimationView.post(new Runnable() {

                                @Override
                                public void run() {
                                    if(language.endsWith("zh")) {
                                        showResultMsg("当前："+info.getCity()+"，\n天气："+
                                                info.getTxt()+"，\n室外温度："+info.getTmp()+"℃，\n湿度："+
                                                info.getHum()+"%，\npm2.5："+info.getPm25()+"μg/m3。");
                                    }else if(language.endsWith("en")) {
                                        showResultMsg("Now："+info.getCity() + "，Weather："+
                                                info.getTxt()+",Outdoor："+
                                                info.getTmp()+"℃。");
                                    }
                                    voiceDisposeDone();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailListener(BaseModel model) {
                        mVoiceAnimationView.post(new Runnable() {

                            @Override
                            public void run() {
                                showResultMsg(getResources().getString(R.string.my_room_get_weather_err));
                                voiceDisposeDone();
                            }
                        });
                    }
                }, address);
    }

    /**
     * Requests the current status of the given devices. On success, the status entries of all
     * devices are flattened into one list and appended line by line; otherwise a no-data or
     * failure line is added. Both callbacks release the speech view first.
     */
    private void getSensorData(int[] id ) {
        // The int array is wrapped in an Object array so the task receives it as a single
        // parameter.
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_ZONE_DEVICE_STATUS,
                mContext, new com.valravia.intelligent.debug.api.ICSAsyncTaskManager.AsyncTaskListener() {

                    @Override
                    public void onSuccessListener(ICSBaseModel object) {
                        voiceDisposeDone();
                        ICSDevicesStatus status = (ICSDevicesStatus) object;
                        List<ICSDevicesStatus.ICSDeviceStatus> devstatus = status.getDevstatus();
                        if (!ListUtils.isEmpty(devstatus)) {
                            List<ICSStatus> list = new ArrayList<ICSStatus>();
                            for (int i = 0; i < devstatus.size(); i++) {
                                list.addAll(devstatus.get(i).getStatus());
                            }
                            if (!ListUtils.isEmpty(list)) {
                                setSensorView(list);
                            } else {
                                String text = mOperationText.getText().toString();
                                if(language.endsWith("zh")) {
                                    mOperationText.setText(text+"\n环境传感器无返回数据！");
                                }else if(language.endsWith("en")) {
                                    mOperationText.setText(text+"\n The environment sensor does not return data！");
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailListener(ICSBaseModel object) {
                        voiceDisposeDone();
                        String text = mOperationText.getText().toString();
                        if(language.endsWith("zh")) {
                            mOperationText.setText(text+"\n查询失败！");
                        }else if(language.endsWith("en")) {
                            mOperationText.setText(text+"\n query failed！");
                        }
                    }
                }, new Object[]{id});
    }

    /**
     * Appends one line per status entry to the existing operation text, each formatted by
     * getSensorShowString.
     */
    private void setSensorView(List<ICSStatus> list) {
        String text = mOperationText.getText().toString();
        for(int i=0;i<list.size();i++) {
            text = text + "\n"+MyAppUtil.getSensorShowString(mContext,list.get(i));
        }
        mOperationText.setText(text);
    }

    /**
     * Returns true at the first ability whose keyword equals the given one; a null or empty list
     * gives false.
     */
    private boolean isContainsAbility(List<Ability> abilitList, String keyword) {
        boolean result = false;
        if(abilitList != null) {
            for(Ability ability : abilitList) {
                if(keyword.equals(ability.getKeyword())) {
                    return true;
                }
            }
        }
        return result;
    }
}
