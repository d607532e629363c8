/*
 * Static helpers that turn device, media-player and sensor data into display text and command
 * keywords for a home-control app. Voice phrases go to getOperByVoice or getTpdOperByVoice to get
 * an operation keyword, and to getDeviceByVoice or getTpdByVoice to get targets. The keyword then
 * goes to getOpertionDevice or getTpdOpertionDevice to build the sentence shown to the user.
 * Lookups that read from the database use the mainframe from ConnMfManager.getLast() or
 * getLastMainframeCode() and dispose each DB helper after use. Other helpers turn numeric status
 * codes and version strings into text or booleans.
 */
package com.valravia.intelligent.debug.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.db.SensorDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.sensoro.beacon.kit.Beacon;

import java.util.ArrayList;
import java.util.List;

public class MyAppUtil {
	public static int getFloor(int areaId) {

		// The floor is the signed upper 16 bits of the area id. Example: 0x00030005 gives hex
		// "30005", padded and cut to "00030005", whose first four digits "0003" are floor 3.
		String idStr = Integer.toHexString(areaId);
		// Left-padding to at least eight digits lets the last eight characters always hold the
		// full 32-bit value, even for small ids whose hex has fewer digits.
		idStr="00000000"+idStr;
		Integer floor = Integer.parseInt(idStr.substring(idStr.length() - 8,
				idStr.length()).substring(0, 4), 16);
		// Values past 32768 wrap to negative. Example: a negative id prints as "fffe0001", whose
		// top half 0xfffe = 65534 becomes -2, a floor below ground.
		if (floor>32768) {
			floor-=65536;
		}
		return floor;
	}

	public static String getOpertionDevice(Context context, Device dev,
			String oper, int showVal) {
		String result = "";
		// Uses the user-set description first. If it is empty, falls back to a string resource
		// named "device_type_" plus the type number, when such a resource exists.
		String devName = dev.getDeviceDes();
		if (TextUtils.isEmpty(devName)) {
			int strId = AndroidUtil.getStringId(context, "device_type_"
					+ dev.getType());
			if (strId != 0) {
				devName = context.getString(strId);
			}
		}
		// The order of the checks matters. "poweron" and "poweroff" are tested with contains
		// before the bare "power" test, so a keyword holding "poweron" counts as open, not as a
		// toggle. Keywords from getOperByVoice with an appended number, such as "poweron2", still
		// match here.
		if (oper.contains("poweron") || oper.equals("open")
				|| oper.equals("unlock")) {
			result = context.getString(R.string.delay_open) + devName;
		} else if (oper.contains("poweroff") || oper.equals("close")
				|| oper.equals("lock")) {
			result = context.getString(R.string.delay_close) + devName;
		} else if (oper.contains("power")) {
			result = context.getString(R.string.delay_open_close) + devName;
		} else if (oper.equals("stop")) {
			result = context.getString(R.string.delay_stop) + devName;
		} else if (oper.equals("dim")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_light)
					+ ICSControl.getShowValue(showVal) + "%";
		} else if (oper.equals("level")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_opening)
					+ ICSControl.getShowValue(showVal) + "%";
		} else if (oper.equals("temp") || oper.equals("tempset")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_temp)
					+ showVal + "℃";
		} else if (oper.equals("adhumid")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_mode_adhumid);
		} else if (oper.equals("auto")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_mode_auto);
		} else if (oper.equals("cool")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_mode_cool);
		} else if (oper.equals("dehumid")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_mode_dehumid);
		} else if (oper.equals("fan")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_mode_fan);
		} else if (oper.equals("hot")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_mode_hot);
		} else if (oper.equals("autosp")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_fan_auto);
		} else if (oper.equals("weak")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_fan_weak);
		} else if (oper.equals("middle")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_fan_middle);
		} else if (oper.equals("strong")) {
			result = context.getString(R.string.delay_set) + devName
					+ context.getString(R.string.delay_fan_strong);
		} else if (oper.startsWith("vol")) {
			// Any keyword starting with "vol", including suffixed forms like "vol_3" from
			// getOperByVoice, shows as a volume percentage.
			result=context.getString(R.string.delay_set)+devName+context.getString(R.string.delay_vol)+ICSControl.getShowValue(showVal)+"%";
		} else {
			// Any other keyword is shown raw, prefixed to the device name.
			result=oper+devName;
		}
		return result;
	}
	
	public static String getTpdOpertionDevice(Context context, String tpdName, String oper, List<Object> param){
		String result="";
		// showVal and strVal keep their defaults when param is empty or its first element has
		// another type. In that case setdevstat shows the close text and setvolume shows 0%.
		int showVal=0;
		String strVal="";
		if (oper.contains("setdevstat")||oper.equals("setdevstat")) {
			if (!ListUtils.isEmpty(param)) {
				// The first parameter may be a Double, an Integer or a String. A Double is cut to
				// its integer part, so 1.9 becomes 1 and shows the open text.
				if (param.get(0) instanceof Double) {
					Double valDouble = (Double) param.get(0);
					showVal=valDouble.intValue();
				}else if (param.get(0) instanceof Integer) {
					showVal = (Integer) param.get(0);
				}else if (param.get(0) instanceof String) {
					strVal = (String) param.get(0);
				}
			}
			// Only the value 1 or the string "open" means on. Any other number, such as 0 or 2,
			// shows the close text.
			if (showVal==1||strVal.equals("open")) {
				result=context.getString(R.string.delay_open)+tpdName;
			}else {
				result=context.getString(R.string.delay_close)+tpdName;
			}
		}else if (oper.contains("setvolume")||oper.equals("setvolume")) {
			if (!ListUtils.isEmpty(param)) {
				if (param.get(0) instanceof Double) {
					Double valDouble = (Double) param.get(0);
					showVal=valDouble.intValue();
				}else if (param.get(0) instanceof Integer) {
					showVal = (Integer) param.get(0);
				}
			}
			result=context.getString(R.string.delay_set)+tpdName+context.getString(R.string.delay_vol)+showVal+"%";
		}else if (oper.contains("playcloudradio")||oper.equals("playcloudradio")) {
			result=context.getString(R.string.delay_open)+tpdName+context.getString(R.string.delay_cloud_radio);
		}else if (oper.contains("playlocalmusic")||oper.equals("playlocalmusic")) {
			result=context.getString(R.string.delay_open)+tpdName+context.getString(R.string.delay_local_music);
		}else if (oper.contains("playlocalfm")||oper.equals("playlocalfm")) {
			result=context.getString(R.string.delay_open)+tpdName+context.getString(R.string.delay_fm);
		}else if (oper.contains("playcmd")||oper.equals("playcmd")) {
			result=context.getString(R.string.delay_close)+tpdName+context.getString(R.string.delay_music);
		}else if (oper.contains("playbigfilm")||oper.equals("playbigfilm")) {
			result=context.getString(R.string.delay_big_mode);
		}else if (oper.contains("playrecord")||oper.equals("playrecord")) {
			result=context.getString(R.string.delay_tele_mode);
		}else if (oper.contains("startapk")||oper.equals("startapk")) {
			result=context.getString(R.string.delay_open)+tpdName;
		}else if (oper.contains("setkey")||oper.equals("setkey")) {
			
		}else {
			result=oper+tpdName;
		}
		return result;
	}


	public static String getOperByVoice(String voice, Device dev, int areaId) {
		String result = "";
		// Type 6 is handled apart. Only on, off and volume are recognised, and subtype 1 then has
		// a number added from the matching ability's keyword.
		if (dev.getType() == 6) {
			if (voice.contains("开")) {
				result = "poweron";
			} else if (voice.contains("关")) {
				result = "poweroff";
			}else if (voice.contains("音量")) {
				result = "vol";
			}
			if (dev.getSubType() == 1) {
				AbilityDB adb = new AbilityDB();
				// The ability lookup uses the last connected mainframe code, while the power
				// lookup further down uses the device's own mainframe code.
				Ability out = adb.checkBgmByDev(ConnMfManager.getLastMainframeCode(), dev.getDeviceId(),areaId);
				adb.dispose();
				if (out != null) {
					// Volume gets an underscore before the number and on/off do not. If the
					// keyword's number is 2, the result is "vol_2" or "poweron2". When no spoken
					// word matched, the result is just the bare number.
					if (voice.contains("音量")) {
						result +="_"+ JavaUtil.getNumberByString(out.getKeyword());
					}else {
						result += JavaUtil.getNumberByString(out.getKeyword());	
					}
				}
			}
		}else {
			// The first matching word wins: 开 (open) is checked before 关 (close), so a phrase
			// holding both yields poweron.
			if (voice.contains("开")) {
				result = "poweron";
			} else if (voice.contains("关")) {
				result = "poweroff";
			} else if (voice.contains("停")) {
				result = "stop";
			} else if (voice.contains("亮度")) {
				result = "dim";
			} else if (voice.contains("温度")) {
				result = "temp";
			} else if (voice.contains("音量")) {
				result = "vol";
			} else if (voice.contains("模式")) {
				if (voice.contains("自动")) {
					result = "auto";
				} else if (voice.contains("制冷")) {
					result = "cool";
				} else if (voice.contains("制热")) {
					result = "hot";
				} else if (voice.contains("送风")) {
					result = "fan";
				} else if (voice.contains("除湿")) {
					result = "dehumid";
				} else if (voice.contains("加湿")) {
					result = "adhumid";
				}
			} else if (voice.contains("风速")) {
				if (voice.contains("自动")) {
					result = "autosp";
				} else if (voice.contains("低") || voice.contains("弱")) {
					result = "weak";
				} else if (voice.contains("中")) {
					result = "middle";
				} else if (voice.contains("高") || voice.contains("强")) {
					result = "strong";
				}
			}
			// Checked last so it overrides the earlier match. 开度 (opening) contains 开, which would
			// otherwise have set poweron.
			if (voice.contains("开度")) {
				result = "level";
			}
			// Type 4 uses "open" and "close" instead of poweron and poweroff. getOpertionDevice
			// matches these with equals.
			if (dev.getType() == 4) {
				if (result.equals("poweron")) {
					result = "open";
				} else if (result.equals("poweroff")) {
					result = "close";
				}
			}else{
				if (result.equals("poweron")||result.equals("poweroff")) {
					AbilityDB adb = new AbilityDB();
					Ability onAbility = adb.getAbilitiesByKey(dev.getMainframeCode(), dev.getDeviceId(), "ctl", "poweron");
					Ability offAbility = adb.getAbilitiesByKey(dev.getMainframeCode(), dev.getDeviceId(), "ctl", "poweroff");
					adb.dispose();
					// If the device lacks either a poweron or a poweroff control ability, the
					// listed type and subtype pairs switch to the single toggle keyword "power".
					// Other types keep poweron or poweroff unchanged.
					if ((onAbility==null)||(offAbility==null)) {
						if ((dev.getType()==2)&&(dev.getSubType()==1)) {
							result = "power";
						}else if ((dev.getType()==3)&&(dev.getSubType()==1)) {
							result = "power";
						}else if ((dev.getType()==11)&&(dev.getSubType()==1)) {
							result = "power";
						}else if ((dev.getType()==5)&&((dev.getSubType()==257)||(dev.getSubType()==513))) {
							result = "power";
						}else if ((dev.getType()==255)&&(dev.getSubType()==4)) {
							result = "power";
						}
					}
				}
			}
		}
		return result;
	}
	
	public static String getTpdOperByVoice(String voice, Tpd tpd, int areaId){
		String result = "";
		// 开 (open) is tested before 关 (close). Without a media-source word, both fall back to
		// setdevstat, whose parameter then decides the on/off text in getTpdOpertionDevice.
		if (voice.contains("开")) {
			if(voice.contains("音乐电台")||voice.contains("云音乐")){
				result="playcloudradio";
			}else if(voice.contains("本地音乐")){
				result="playlocalmusic";
			}else if(voice.contains("FM")||voice.contains("fm")){
				result="playlocalfm";	
			}else if(voice.contains("大片")){
				result="playbigfilm";
			}else if(voice.contains("追剧")){
				result="playrecord";
			}else{
				result="setdevstat";		
			}
		} else if (voice.contains("关")) {
			if(voice.contains("音乐电台")||voice.contains("云音乐")||voice.contains("本地音乐")||voice.contains("FM")||voice.contains("fm")){
				result="playcmd";	
			}else{
				result="setdevstat";
			}
		} else if (voice.contains("音量")) {
			result = "setvolume";
		}
		return result;
	}

	public static List<Device> getDeviceByVoice(String voice, int areaId) {
		List<Device> result = new ArrayList<Device>();
		DeviceDB ddb = new DeviceDB();
		List<Device> list = ddb.getDevice(ConnMfManager.getLast().getMainframeCode(), areaId);
		ddb.dispose();
		for (int i = 0; i < list.size(); i++) {
			// Types 0 and 12 are never returned, and neither is any device with an empty
			// description.
			if (list.get(i).getType() != 0 && list.get(i).getType() != 12) {
				if (!TextUtils.isEmpty(list.get(i).getDeviceDes())) {
					// A match on the device's own description comes first, then generic category
					// words for types 2, 3, 11 and 6. Because of the else-if chain, each device is
					// added at most once. The type-6 rule is skipped when the phrase also holds 模式
					// (mode).
					if (voice.contains(list.get(i).getDeviceDes())) {
						result.add(list.get(i));
					} else if (voice.contains("空调")
							&& list.get(i).getType() == 2) {
						result.add(list.get(i));
					} else if (voice.contains("地暖")
							&& list.get(i).getType() == 3) {
						result.add(list.get(i));
					} else if (voice.contains("新风机")
							&& list.get(i).getType() == 11) {
						result.add(list.get(i));
					} else if (voice.contains("音乐")
							&& !voice.contains("模式")
							&& list.get(i).getType() == 6) {
						result.add(list.get(i));
					}
				}
			}
		}
		return result;
	}

	public static List<Tpd> getTpdByVoice(String voice, int areaId) {
		List<Tpd> result= new ArrayList<Tpd>();
		TpdDB tpdDB=new TpdDB();
		List<Tpd> tpd=tpdDB.getTpd(ConnMfManager.getLast().getMainframeCode(),areaId);
		tpdDB.dispose();
		// Returns null when the area has no such entries, but an empty list when entries exist and
		// none match. Callers must handle both.
		if (ListUtils.isEmpty(tpd)) {
			result=null;
		}else {
			for (int i = 0; i < tpd.size(); i++) {
				// Each entry is matched by one of several fixed keyword strings tied to its type:
				// the first six to type 6 and the last five to type 5. Each entry is added at most
				// once.
				if (voice.contains("泊声")&&tpd.get(i).getTpdType()==6) {
					result.add(tpd.get(i));
				}else if (voice.contains("背景音乐")&&tpd.get(i).getTpdType()==6) {
					result.add(tpd.get(i));
				}else if (voice.contains("博生")&&tpd.get(i).getTpdType()==6) {
					result.add(tpd.get(i));
				}else if (voice.contains("波生")&&tpd.get(i).getTpdType()==6) {
					result.add(tpd.get(i));
				}else if (voice.contains("柏生")&&tpd.get(i).getTpdType()==6) {
					result.add(tpd.get(i));
				}else if (voice.contains("博声")&&tpd.get(i).getTpdType()==6) {
					result.add(tpd.get(i));
				}else if (voice.contains("海美迪")&&tpd.get(i).getTpdType()==5) {
					result.add(tpd.get(i));
				}else if (voice.contains("还美的")&&tpd.get(i).getTpdType()==5) {
					result.add(tpd.get(i));
				}else if (voice.contains("还没离")&&tpd.get(i).getTpdType()==5) {
					result.add(tpd.get(i));
				}else if (voice.contains("还没滴")&&tpd.get(i).getTpdType()==5) {
					result.add(tpd.get(i));
				}else if (voice.contains("还没跌")&&tpd.get(i).getTpdType()==5) {
					result.add(tpd.get(i));
				}
			}
		}
		return result;
	}

	public static String getAlarmType(int status) {
		String result = "";
		Resources resources = ApplicationContext.getInstance().getResources();
		// Codes 1 to 9 map to alarm strings. Any other code returns the empty string.
		switch (status) {
		case 1:
			result = resources.getString(R.string.alarm_type_1);
			break;
		case 2:
			result = resources.getString(R.string.alarm_type_2);
			break;
		case 3:
			result = resources.getString(R.string.alarm_type_3);
			break;
		case 4:
			result = resources.getString(R.string.alarm_type_4);
			break;
		case 5:
			result = resources.getString(R.string.alarm_type_5);
			break;
		case 6:
			result = resources.getString(R.string.alarm_type_6);
			break;
		case 7:
			result = resources.getString(R.string.alarm_type_7);
			break;
		case 8:
			result = resources.getString(R.string.alarm_type_8);
			break;
		case 9:
			result = resources.getString(R.string.alarm_type_9);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 根据探测器获取对应区域
	 * 
	 * @param beacon
	 *            扫描到的beacon
	 * @param beaconList
	 *            用于匹配区域探测器序列号的beacon
	 * @return Area
	 */
	public static Area getLoaction(Beacon beacon, ArrayList<Beacon> beaconList) {
		Area result=null;
		// Only the null check uses the scanned beacon. Matching is done against beaconList.
		if (beacon!=null) {
			AreaDB adb = new AreaDB();
			List<Area> allArea = adb.getAllArea(ConnMfManager.getLast().getMainframeCode());
			adb.dispose();
			SensorDB sdb = new SensorDB();
			// Areas are checked in the order getAllArea returns them. The first area whose every
			// stored sensor serial appears in beaconList is returned.
			for (int i = 0; i < allArea.size(); i++) {
				int count = 0;
				// Each area's sensors are read from the mainframe of the last connection. The
				// SensorDB stays open for the whole loop and is disposed once at the end.
				List<Sensoro.SensoroInfo> sensorByAreaId = sdb.getSensorByAreaId(ConnMfManager.getLast().getMainframeCode(),allArea.get(i)
								.getAreaId());
				for (int j = 0; j < sensorByAreaId.size(); j++) {
					for (int z = 0; z < beaconList.size(); z++) {
						if (sensorByAreaId.get(j).getSensoroSn()
								.equals(beaconList.get(z).getSerialNumber())) {
							count++;
							// This break leaves only the loop over beacons. The check after the
							// loops is what stops the search over areas.
							if (count==sensorByAreaId.size()) {
								result=allArea.get(i);
								break;
							}
						}
					}
				}
				// An area with no stored sensors has count 0 equal to size 0, so it is selected as
				// soon as it is reached.
				if (count==sensorByAreaId.size()) {
					result=allArea.get(i);
					break;
				}
			}
			sdb.dispose();
			return result;
		}else{
			return result;
		}
	}

	public static String getSensorShowString(Context context, ICSStatus status) {
		String result = "";
		// The value is formatted into a per-ability string resource. Humidity gets a literal "%"
		// added after formatting. Any unlisted ability gives the empty string.
		if (status.getAbility().equals("temp")) {
			result = context.getResources().getString(R.string.room_sensor_temp,
					status.getValue());
		} else if (status.getAbility().equals("humid")) {
			result = context.getResources().getString(R.string.room_sensor_humid,
					status.getValue()) + "%";
		} else if (status.getAbility().equals("co2")) {
			result = context.getResources().getString(R.string.room_sensor_co2,
					status.getValue());
		} else if (status.getAbility().equals("pm")) {
			result = context.getResources().getString(R.string.room_sensor_pm,
					status.getValue());
		} else if (status.getAbility().equals("lux")) {
			result = context.getResources().getString(R.string.room_sensor_lux,
					status.getValue());
		} else if (status.getAbility().equals("voc")) {
			result = context.getResources().getString(R.string.room_sensor_voc,
					status.getValue());
		} else if (status.getAbility().equals("press")) {
			result = context.getResources().getString(R.string.room_sensor_press,
					status.getValue());
		}
		
		return result;
	}

	public static int getVideoImage(Context context, String des) {
		int imgId = 0;
		// Only the text before the first comma is used, lowercased and with all whitespace
		// removed. For example, "Box A, Input 1" becomes "boxa". The resource strings must
		// therefore be lowercase and space-free to match.
		String temp = des.split(",")[0].toLowerCase().replaceAll("\\s*", "");
		// The first resource found as a substring picks the logo. When none match, the method
		// returns 0, meaning no drawable.
		if (temp.contains(context.getResources().getString(R.string.room_video_menu_appletv))) {
			imgId = R.drawable.room_video_menu_input_logo_appletv;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_xiaomi))) {
			imgId = R.drawable.room_video_menu_input_logo_xiaomi;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_leshi))) {
			imgId = R.drawable.room_video_menu_input_logo_leshi;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_tianmao))) {
			imgId = R.drawable.room_video_menu_input_logo_tianmao;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_dvd))) {
			imgId = R.drawable.room_video_menu_input_logo_dvd;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_huashu))) {
			imgId = R.drawable.room_video_menu_input_logo_huashu;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_huawei))) {
			imgId = R.drawable.room_video_menu_input_logo_huawei;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_amplifier))) {
			imgId = R.drawable.room_video_menu_input_logo_amplifier;
		} else if (temp.contains(context.getResources().getString(R.string.room_video_menu_satellite))) {
			imgId = R.drawable.room_video_menu_input_logo_satellite;
		}
		return imgId;
	}

	public static String getPanelText(Context context, String keyword) {
		String out = "";
		// The panel level is the number taken from the keyword. Levels 1 to 5 have texts, and any
		// other value returns the empty string.
		int level = JavaUtil.getNumberByString(keyword);
		switch (level) {
		case 1:
			out = context.getString(R.string.room_other_panel_level_1);
			break;
		case 2:
			out = context.getString(R.string.room_other_panel_level_2);
			break;
		case 3:
			out = context.getString(R.string.room_other_panel_level_3);
			break;
		case 4:
			out = context.getString(R.string.room_other_panel_level_4);
			break;
		case 5:
			out = context.getString(R.string.room_other_panel_level_5);
			break;
		}
		return out;
	}

	/**
	 * 比较版本号，结果true表示不小于目标版本，否则小于
	 */
	public static boolean compareVersion(String compareVer, String targetVer) {

		try {
			int ver1 = 0;
			int ver2 = 0;
			int ver3 = 0;
			int tarVer1 = 0;
			int tarVer2 = 0;
			int tarVer3 = 0;
			if (TextUtils.isEmpty(compareVer)) {
				return false;
			}
			// Text after the first underscore in compareVer is dropped, such as a build tag.
			// targetVer is not stripped this way. Only the first three dot-separated parts are
			// read, and missing parts count as 0.
			String[] verArrString = compareVer.split("_")[0].split("\\.");
			for (int i = 0; i < verArrString.length; i++) {
				if (i == 0) {
					ver1 = Integer.parseInt(verArrString[i]);
				} else if (i == 1) {
					ver2 = Integer.parseInt(verArrString[i]);
				} else if (i == 2) {
					ver3 = Integer.parseInt(verArrString[i]);
				}
			}
			String[] tarVerArrString = targetVer.split("\\.");
			for (int i = 0; i < tarVerArrString.length; i++) {
				if (i == 0) {
					tarVer1 = Integer.parseInt(tarVerArrString[i]);
				} else if (i == 1) {
					tarVer2 = Integer.parseInt(tarVerArrString[i]);
				} else if (i == 2) {
					tarVer3 = Integer.parseInt(tarVerArrString[i]);
				}
			}
			// Compares major, then minor, then patch, in that order. "2.4" against "2.3.5" is true
			// through the minor rule. "2.3.1_beta" against "2.3.0" is true through the patch rule.
			// "1.9.9" against "2.0.0" is false. Equal versions give true.
			if (ver1 > tarVer1) {
				return true;
			} else if (ver2 > tarVer2 && ver1 == tarVer1) {
				return true;
			} else if (ver3 >= tarVer3 && ver2 == tarVer2 && ver1 == tarVer1) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}
}
