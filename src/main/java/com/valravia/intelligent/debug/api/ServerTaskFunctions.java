/*
 * Turns server reply text into the app's model objects. Each reply parser first calls
 * getBaseModel(JSONObject, BaseModel) to copy code, msg, totalCount and listCount onto its result.
 * It reads the payload only when code equals BaseModel.CODE_SUCCESS. Most payload fields are
 * copied one by one behind an isNull check, so missing or JSON-null keys keep the model's
 * defaults; the weather, TPD, vendor and access parsers instead hand record text to Gson. Every
 * public method except getBaseModel(JSONObject, BaseModel) catches its own exceptions: a failure
 * gives either a fresh model or whatever was filled before it, depending on the method.
 */
package com.valravia.intelligent.debug.api;

import com.valravia.intelligent.debug.model.AddTpdId;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Bgm;
import com.valravia.intelligent.debug.model.CheckUpgrade;
import com.valravia.intelligent.debug.model.EzAccount;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.EzDevice.EzDeviceModel;
import com.valravia.intelligent.debug.model.EzQrcode;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Ipc.IpcInfo;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.MainframeConfig;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.model.Nvr.NvrInfo;
import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.model.Sensoro.SensoroInfo;
import com.valravia.intelligent.debug.model.Tpd;
import com.valravia.intelligent.debug.model.TpdAccess;
import com.valravia.intelligent.debug.model.TpdAccess.TpdAccessList;
import com.valravia.intelligent.debug.model.TpdCmd;
import com.valravia.intelligent.debug.model.TpdConfig;
import com.valravia.intelligent.debug.model.TpdErr;
import com.valravia.intelligent.debug.model.TpdVendor;
import com.valravia.intelligent.debug.model.TpdVendor.TpdVendorList;
import com.valravia.intelligent.debug.model.Weather;
import com.valravia.intelligent.debug.model.Weather.WeatherInfo;
import com.valravia.intelligent.debug.utils.ServerErrorCode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state here; each call builds its own
 * models and, where needed, its own Gson.
 */
public class ServerTaskFunctions {

	/**
	 * 基类解析
	 * 
	 * @param object
	 * @param baseModel
	 * @throws JSONException
	 */
	public static void getBaseModel(JSONObject object, BaseModel baseModel)
			throws JSONException {
		// isNull is true both for an absent key and for JSON null, so each field is copied only
		// when the reply carries a real value, and a null object leaves baseModel untouched.
		// getInt throws JSONException for a value that is not a number, such as "code":"ok", and
		// this method passes that exception on to its caller, whose catch decides what comes back.
		if (object != null && !object.isNull("code")) {
			baseModel.setCode(object.getInt("code"));
		}
		if (object != null && !object.isNull("msg")) {
			baseModel.setMsg(object.getString("msg"));
		}
		// The counts are copied for every reply, whatever the code, so list parsers receive them
		// even on a failed request.
		if (object != null && !object.isNull("totalCount")) {
			baseModel.setTotalCount(object.getInt("totalCount"));
		}
		if (object != null && !object.isNull("listCount")) {
			baseModel.setListCount(object.getInt("listCount"));
		}
	}

	/**
	 * code,msg,totalCount,listCount
	 * 
	 * @param json
	 * @return
	 */
	public static BaseModel getBaseModel(String json) {
		// Fields are set one at a time, so a failure partway returns a partly filled model: for
		// {"code":0,"msg":"x","totalCount":"many"} code and msg are kept and totalCount stays at
		// its default. Text that is not JSON prints a stack trace and returns the untouched new
		// BaseModel.
		BaseModel baseModel = new BaseModel();
		try {
			JSONObject object = new JSONObject(json);
			getBaseModel(object, baseModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModel;
	}

	/**
	 * checkUpgrade,检查新版本
	 */
	public static CheckUpgrade checkUpgrade(String json) {
		CheckUpgrade checkAppupdate = null;
		try {
			checkAppupdate = new CheckUpgrade();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, checkAppupdate);
			// Any code other than success returns only the base fields; none of the update fields
			// are read.
			if (checkAppupdate.getCode() == BaseModel.CODE_SUCCESS) {
				if (!object.isNull("compleUpdate")) {
					checkAppupdate.setCompleUpdate(object.getInt("compleUpdate"));
				}
				if (!object.isNull("updateUrl")) {
					checkAppupdate.setUpdateUrl(object.getString("updateUrl"));
				}
				if (!object.isNull("newAppVersion")) {
					checkAppupdate.setNewAppVersion(object
							.getString("newAppVersion"));
				}
				if (!object.isNull("needUpdate")) {
					checkAppupdate.setNeedUpdate(object.getInt("needUpdate"));
				}
				if (!object.isNull("hint")) {
					checkAppupdate.setHint(object.getString("hint"));
				}
			}
		} catch (Exception e) {
			// The catch drops even the code already read and returns a fresh CheckUpgrade without
			// logging, so a malformed reply looks the same as an empty one to the caller.
			checkAppupdate = new CheckUpgrade();
		}
		return checkAppupdate;
	}

	/**
	 * 远程登入
	 * @param json
	 * @return
	 */
	public static MainframeConfig internetLogin(String json) {
		// Like checkUpgrade, a failure in this method gives a fresh MainframeConfig after the stack
		// trace is printed. One bad array entry stops the parse, and the four list setters after
		// the success block are then skipped.
		MainframeConfig model = new MainframeConfig();// on-line model
		try {
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			// The four lists are created before the success check and set at the end for any code,
			// so a reply that parses gives non-null lists, empty when the code is not success or
			// the key is absent.
			List<NvrInfo> nvrs = new ArrayList<NvrInfo>();
			List<IpcInfo> ipcs = new ArrayList<IpcInfo>();
			List<Bgm> bgms = new ArrayList<Bgm>();
			List<SensoroInfo> sensoros = new ArrayList<SensoroInfo>();
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				// obj and array are reused: obj first holds the mainframe object and then each
				// array entry in turn.
				JSONObject obj = null;
				JSONArray array = null;
				if (!object.isNull("mainframe")) {
					obj = object.getJSONObject("mainframe");
					Mainframe mainframe = new Mainframe();
					if(!obj.isNull("mainframeCode")){
						mainframe.setMainframeCode(obj.getString("mainframeCode"));
					}
					if(!obj.isNull("mainframeName")){
						mainframe.setMainframeName(obj.getString("mainframeName"));
					}
					if(!obj.isNull("localAddress")){
						mainframe.setLocalAddress(obj.getString("localAddress"));
					}
					if(!obj.isNull("internetAddress")){
						mainframe.setInternetAddress(obj.getString("internetAddress"));
					}
					if(!obj.isNull("localPort")){
						mainframe.setLocalPort(obj.getInt("localPort"));
					}
					if(!obj.isNull("internetPort")){
						mainframe.setInternetPort(obj.getInt("internetPort"));
					}
					if(!obj.isNull("adminName")){
						mainframe.setAdminName(obj.getString("adminName"));
					}
					if(!obj.isNull("adminPassword")){
						mainframe.setAdminPassword(obj.getString("adminPassword"));
					}
					model.setMainframe(mainframe);;
				} else {
					// A success reply without the mainframe cannot be used, so it counts as a bad reply.
					model.setCode(ServerErrorCode.RESP_EXCEPTION);
				}
				// This block was entered on the original success code, so the lists and countTpd
				// are still parsed after the code is switched to RESP_EXCEPTION; nothing re-checks
				// the code.
				if (!object.isNull("nvrs")) {
					array = object.getJSONArray("nvrs");
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						NvrInfo nvr = new NvrInfo();
						if(!obj.isNull("id")){
							// The entry's "id" key feeds setNvrId; the ipcs and bgms entries map
							// their "id" the same way to their own id setters.
							nvr.setNvrId(obj.getInt("id"));
						}
						if(!obj.isNull("mainframeCode")){
							nvr.setMainframeCode(obj.getString("mainframeCode"));
						}
						if(!obj.isNull("brand")){
							nvr.setBrand(obj.getInt("brand"));
						}
						if(!obj.isNull("nvrName")){
							nvr.setNvrName(obj.getString("nvrName"));
						}
						if(!obj.isNull("localAddress")){
							nvr.setLocalAddress(obj.getString("localAddress"));
						}
						if(!obj.isNull("localPort")){
							nvr.setLocalPort(obj.getInt("localPort"));
						}
						if(!obj.isNull("internetPort")){
							nvr.setInternetPort(obj.getInt("internetPort"));
						}
						if(!obj.isNull("adminName")){
							nvr.setAdminName(obj.getString("adminName"));
						}
						if(!obj.isNull("adminPassword")){
							nvr.setAdminPassword(obj.getString("adminPassword"));
						}
						nvrs.add(nvr);
					}
				}
				if (!object.isNull("ipcs")) {
					array = object.getJSONArray("ipcs");
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						IpcInfo ipc = new IpcInfo();
						if(!obj.isNull("id")){
							ipc.setIpcId(obj.getInt("id"));
						}
						if(!obj.isNull("mainframeCode")){
							ipc.setMainframeCode(obj.getString("mainframeCode"));
						}
						if(!obj.isNull("brand")){
							ipc.setBrand(obj.getInt("brand"));
						}
						if(!obj.isNull("areaId")){
							ipc.setAreaId(obj.getInt("areaId"));
						}
						if(!obj.isNull("pbFlag")){
							// This path reads pbFlag for each camera, which addIpc does not.
							ipc.setPbFlag(obj.getInt("pbFlag"));
						}
						if(!obj.isNull("nvrId")){
							ipc.setNvrId(obj.getInt("nvrId"));
						}
						if(!obj.isNull("channel")){
							ipc.setChannel(obj.getInt("channel"));
						}
						if(!obj.isNull("ipcName")){
							ipc.setIpcName(obj.getString("ipcName"));
						}
						if(!obj.isNull("localAddress")){
							ipc.setLocalAddress(obj.getString("localAddress"));
						}
						if(!obj.isNull("localPort")){
							ipc.setLocalPort(obj.getInt("localPort"));
						}
						if(!obj.isNull("internetPort")){
							ipc.setInternetPort(obj.getInt("internetPort"));
						}
						if(!obj.isNull("mrespath")){
							ipc.setMrespath(obj.getString("mrespath"));
						}
						if(!obj.isNull("srespath")){
							ipc.setSrespath(obj.getString("srespath"));
						}
						if(!obj.isNull("adminName")){
							ipc.setAdminName(obj.getString("adminName"));
						}
						if(!obj.isNull("adminPassword")){
							ipc.setAdminPassword(obj.getString("adminPassword"));
						}
						ipcs.add(ipc);
					}
				}
				if (!object.isNull("bgms")) {
					array = object.getJSONArray("bgms");
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						Bgm bgm = new Bgm();
						if(!obj.isNull("id")){
							bgm.setId(obj.getInt("id"));
						}
						if(!obj.isNull("mainframeCode")){
							bgm.setMainframeCode(obj.getString("mainframeCode"));
						}
						if(!obj.isNull("brand")){
							bgm.setBrand(obj.getInt("brand"));
						}
						if(!obj.isNull("bgmName")){
							bgm.setBgmName(obj.getString("bgmName"));
						}
						if(!obj.isNull("areaId")){
							bgm.setAreaId(obj.getInt("areaId"));
						}
						if(!obj.isNull("localAddress")){
							bgm.setLocalAddress(obj.getString("localAddress"));
						}
						if(!obj.isNull("localPort")){
							bgm.setLocalPort(obj.getInt("localPort"));
						}
						if(!obj.isNull("internetPort")){
							bgm.setInternetPort(obj.getInt("internetPort"));
						}
						if(!obj.isNull("adminName")){
							bgm.setAdminName(obj.getString("adminName"));
						}
						if(!obj.isNull("adminPassword")){
							bgm.setAdminPassword(obj.getString("adminPassword"));
						}
						bgms.add(bgm);
					}
				}
				if (!object.isNull("sensoros")) {
					array = object.getJSONArray("sensoros");
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						SensoroInfo sensoro = new SensoroInfo();
						// Sensor entries have no id here; only mainframe code, area and serial are
						// copied.
						if(!obj.isNull("mainframeCode")){
							sensoro.setMainframeCode(obj.getString("mainframeCode"));
						}
						if(!obj.isNull("areaId")){
							sensoro.setAreaId(obj.getInt("areaId"));
						}
						if(!obj.isNull("sensoroSn")){
							sensoro.setSensoroSn(obj.getString("sensoroSn"));
						}
						sensoros.add(sensoro);
					}
				}
				// countTpd is a top-level count read only on success; when it is absent the model
				// keeps its default.
				if(!object.isNull("countTpd")){
					model.setCountTpd(object.getInt("countTpd"));
				}
			}
			model.setBgms(bgms);
			model.setIpcs(ipcs);
			model.setNvrs(nvrs);
			model.setSensoros(sensoros);
		} catch (Exception e) {
			e.printStackTrace();
			model = new MainframeConfig();
		}
		return model;
	}

	/**
	 * 远程获取-传感器区域配置
	 * 
	 * @param json
	 * @return
	 */
	public static Sensoro getSensoroArea(String json) {
		// Failures are swallowed without logging and give a fresh Sensoro with default fields,
		// and its list is set only when code is success and every entry parsed.
		Sensoro sensoro = new Sensoro();
		try {
			JSONObject object = new JSONObject(json);
			getBaseModel(object, sensoro);
			if (sensoro.getCode() == BaseModel.CODE_SUCCESS) {
				// The list is set on every success reply, so a success without "sensoros" gives an
				// empty list rather than an unset one.
				List<SensoroInfo> list = new ArrayList<SensoroInfo>();
				JSONObject object1 = null;
				JSONArray array = null;
				if (object != null && !object.isNull("sensoros")) {
					array = object.getJSONArray("sensoros");
					for (int i = 0; i < array.length(); i++) {
						object1 = array.getJSONObject(i);
						SensoroInfo info = new SensoroInfo();
						if (object1 != null && !object1.isNull("mainframeCode")) {
							info.setMainframeCode(object1
									.getString("mainframeCode"));
						}
						if (object1 != null && !object1.isNull("sensoroSn")) {
							info.setSensoroSn(object1.getString("sensoroSn"));
						}
						if (object1 != null && !object1.isNull("areaId")) {
							info.setAreaId(object1.getInt("areaId"));
						}
						list.add(info);
					}
				}
				sensoro.setSensoros(list);
			}
		} catch (Exception e) {
			sensoro = new Sensoro();
		}
		return sensoro;
	}

	/**
	 * 远程获取录像机
	 * 
	 * @param json
	 * @return
	 */
	public static Nvr getNvrs(String json) {
		// Failures are not logged and give a fresh Nvr whose code is the model default rather than
		// the server's value.
		Nvr nvr = new Nvr();
		try {
			JSONObject object = new JSONObject(json);
			getBaseModel(object, nvr);
			if (nvr.getCode() == BaseModel.CODE_SUCCESS) {
				// A success reply without "nvrs" still sets an empty list.
				List<NvrInfo> list = new ArrayList<NvrInfo>();
				JSONObject obj = null;
				JSONArray array = null;
				if (object != null && !object.isNull("nvrs")) {
					array = object.getJSONArray("nvrs");
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						NvrInfo info = new NvrInfo();
						if(!obj.isNull("id")){
							info.setNvrId(obj.getInt("id"));
						}
						if(!obj.isNull("mainframeCode")){
							info.setMainframeCode(obj.getString("mainframeCode"));
						}
						if(!obj.isNull("brand")){
							info.setBrand(obj.getInt("brand"));
						}
						if(!obj.isNull("nvrName")){
							info.setNvrName(obj.getString("nvrName"));
						}
						if(!obj.isNull("localAddress")){
							info.setLocalAddress(obj.getString("localAddress"));
						}
						if(!obj.isNull("localPort")){
							info.setLocalPort(obj.getInt("localPort"));
						}
						if(!obj.isNull("internetPort")){
							info.setInternetPort(obj.getInt("internetPort"));
						}
						if(!obj.isNull("adminName")){
							info.setAdminName(obj.getString("adminName"));
						}
						if(!obj.isNull("adminPassword")){
							info.setAdminPassword(obj.getString("adminPassword"));
						}
						list.add(info);
					}
				}
				nvr.setNvrs(list);
			}
		} catch (Exception e) {
			nvr = new Nvr();
		}
		return nvr;
	}

	/**
	 * 远程添加-录像机
	 * 
	 * @param json
	 * @return
	 */
	public static Nvr addNvr(String json) {
		Nvr nvr = new Nvr();
		try {
			JSONObject object = new JSONObject(json);
			getBaseModel(object, nvr);
			// The added NVR's fields are read from the top level of the reply beside code and msg,
			// not from a nested object. The single record is wrapped in a one-element list, which
			// gives the result the same shape as getNvrs.
			if (nvr.getCode() == BaseModel.CODE_SUCCESS) {
				List<NvrInfo> list = new ArrayList<NvrInfo>();
				NvrInfo info = new NvrInfo();
				if (object != null && !object.isNull("mainframeCode")) {
					info.setMainframeCode(object.getString("mainframeCode"));
				}
				if (object != null && !object.isNull("id")) {
					info.setNvrId(object.getInt("id"));
				}
				if (object != null && !object.isNull("brand")) {
					info.setBrand(object.getInt("brand"));
				}
				if (object != null && !object.isNull("nvrName")) {
					info.setNvrName(object.getString("nvrName"));
				}
				if (object != null && !object.isNull("localAddress")) {
					info.setLocalAddress(object.getString("localAddress"));
				}
				if (object != null && !object.isNull("localPort")) {
					info.setLocalPort(object.getInt("localPort"));
				}
				if (object != null && !object.isNull("internetPort")) {
					info.setInternetPort(object.getInt("internetPort"));
				}
				if (object != null && !object.isNull("adminName")) {
					info.setAdminName(object.getString("adminName"));
				}
				if (object != null && !object.isNull("adminPassword")) {
					info.setAdminPassword(object.getString("adminPassword"));
				}
				list.add(info);
				nvr.setNvrs(list);
			}
		} catch (Exception e) {
			// Unlike getNvrs, the catch keeps the partly filled model after printing the trace: if
			// "localPort" is not a number, code and msg survive but setNvrs never runs, so no list
			// is set.
			e.printStackTrace();
		}
		return nvr;
	}

	/**
	 * 远程添加-ipc
	 * 
	 * @param json
	 * @return
	 */
	public static Ipc addIpc(String json) {
		Ipc ipc = new Ipc();
		try {
			JSONObject object = new JSONObject(json);
			getBaseModel(object, ipc);
			// Reads the new camera from the top level of the reply the same way addNvr does,
			// including mrespath and srespath but not pbFlag.
			if (ipc.getCode() == BaseModel.CODE_SUCCESS) {
				List<IpcInfo> list = new ArrayList<IpcInfo>();
				IpcInfo item = new IpcInfo();
				if (object != null && !object.isNull("mainframeCode")) {
					item.setMainframeCode(object.getString("mainframeCode"));
				}
				if (object != null && !object.isNull("id")) {
					item.setIpcId(object.getInt("id"));
				}
				if (object != null && !object.isNull("brand")) {
					item.setBrand(object.getInt("brand"));
				}
				if (object != null && !object.isNull("nvrId")) {
					item.setNvrId(object.getInt("nvrId"));
				}
				if (object != null && !object.isNull("areaId")) {
					item.setAreaId(object.getInt("areaId"));
				}
				if (object != null && !object.isNull("ipcName")) {
					item.setIpcName(object.getString("ipcName"));
				}
				if (object != null && !object.isNull("localAddress")) {
					item.setLocalAddress(object.getString("localAddress"));
				}
				if (object != null && !object.isNull("localPort")) {
					item.setLocalPort(object.getInt("localPort"));
				}
				if (object != null && !object.isNull("internetPort")) {
					item.setInternetPort(object.getInt("internetPort"));
				}
				if (object != null && !object.isNull("channel")) {
					item.setChannel(object.getInt("channel"));
				}
				if (object != null && !object.isNull("mrespath")) {
					item.setMrespath(object.getString("mrespath"));
				}
				if (object != null && !object.isNull("srespath")) {
					item.setSrespath(object.getString("srespath"));
				}
				if (object != null && !object.isNull("adminName")) {
					item.setAdminName(object.getString("adminName"));
				}
				if (object != null && !object.isNull("adminPassword")) {
					item.setAdminPassword(object.getString("adminPassword"));
				}
				list.add(item);
				ipc.setIpcs(list);;
			}
		} catch (Exception e) {
			// Because setIpcs runs only after every field is read, a failing field leaves code and
			// msg set on the returned model but no list.
			e.printStackTrace();
		}
		return ipc;
	}

	/**
	 * 解析区域列表
	 * 
	 * @param array
	 * @return
	 */
	public static List<Area> getAreas(JSONArray array) {
		// Takes an array already pulled out of a reply rather than reply text, and applies no code
		// check of its own.
		List<Area> list = new ArrayList<Area>();
		try {
			JSONObject object = null;
			// A null array throws at length(), and a bad entry throws at getJSONObject or getInt.
			// Either way the empty catch returns the areas parsed so far: three good entries
			// followed by a bad fourth give a list of three, and any entries after the bad one are
			// skipped.
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				Area area = new Area();
				if (!object.isNull("mainframeCode")) {
					area.setMainframeCode(object.getString("mainframeCode"));
				}
				if (!object.isNull("areaId")) {
					area.setAreaId(object.getInt("areaId"));
				}
				if (!object.isNull("areaName")) {
					area.setAreaName(object.getString("areaName"));
				}
				if(!object.isNull("floor")){
					area.setFloor(object.getInt("floor"));
				}
				list.add(area);
			}
		} catch (Exception e) {

		}
		return list;
	}

	/**
	 * 获取天气
	 * 
	 * @param json
	 * @return
	 */
	public static Weather getWeather(String json) {
		Weather model = null;
		try {
			model = new Weather();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				if (!object.isNull("weather")) {
					// The weather value is taken as text, and Gson maps it onto WeatherInfo by
					// field name. Keys that match no WeatherInfo field are ignored, and fields
					// with no matching key keep their defaults.
					String record = object.getString("weather");
					Gson gson = new Gson();
					WeatherInfo info = gson.fromJson(record, WeatherInfo.class);
					model.setInfo(info);
				}
			}
		} catch (Exception e) {
			// A Gson syntax error lands here too and gives a fresh Weather, losing the server's
			// code and msg.
			model = new Weather();
		}
		return model;
	}

	/**
	 * 获取TPD列表+命令码+异常事件
	 * 
	 * @param json
	 * @return
	 */
	public static TpdConfig getTpdConfig(String json) {
		TpdConfig model = null;
		try {
			model = new TpdConfig();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			// Each of the three lists is set only when its key is present; an absent key leaves
			// that list at TpdConfig's default.
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				// One Gson instance decodes all three arrays.
				Gson gson = new Gson();
				if (!object.isNull("tpds")) {
					JSONArray array = object.getJSONArray("tpds");
					List<Tpd> list = new ArrayList<Tpd>();
					String record = null;
					for (int i = 0; i < array.length(); i++) {
						// Each entry is read as text and decoded by Gson. Any entry that cannot be
						// read or mapped discards the whole reply, because the catch returns a new
						// TpdConfig.
						record = array.getString(i);
						Tpd info = gson.fromJson(record, Tpd.class);
						list.add(info);
					}
					model.setTpds(list);
				}
				if (!object.isNull("tpdCmds")) {
					JSONArray array = object.getJSONArray("tpdCmds");
					List<TpdCmd> list = new ArrayList<TpdCmd>();
					String record = null;
					for (int i = 0; i < array.length(); i++) {
						record = array.getString(i);
						TpdCmd info = gson.fromJson(record, TpdCmd.class);
						list.add(info);
					}
					model.setTpdCmds(list);
				}
				
				if (!object.isNull("tpdErrs")) {
					JSONArray array = object.getJSONArray("tpdErrs");
					List<TpdErr> list = new ArrayList<TpdErr>();
					String record = null;
					for (int i = 0; i < array.length(); i++) {
						record = array.getString(i);
						TpdErr info = gson.fromJson(record, TpdErr.class);
						list.add(info);
					}
					model.setTpdErrs(list);
				}
			}
		} catch (Exception e) {
			// The fresh model carries the default code, not the server's, so callers see no
			// success even when the reply's code was success.
			model = new TpdConfig();
		}
		return model;
	}

	/**
	 * 设备厂商列表
	 * 
	 * @param json
	 * @return
	 */
	public static TpdVendorList getTpdVendorList(String json) {
		TpdVendorList model = null;
		try {
			model = new TpdVendorList();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			// Uses the same decode as getTpdConfig for a single array: entries become TpdVendor
			// objects through Gson, and the list stays unset when the key is absent.
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				Gson gson = new Gson();
				if (!object.isNull("tpdVendorList")) {
					JSONArray array = object.getJSONArray("tpdVendorList");
					List<TpdVendor> list = new ArrayList<TpdVendor>();
					String record = null;
					for (int i = 0; i < array.length(); i++) {
						record = array.getString(i);
						TpdVendor info = gson.fromJson(record, TpdVendor.class);
						list.add(info);
					}
					model.setTpdVendorList(list);
				}
			}
		} catch (Exception e) {
			// Any failure, including one bad vendor entry, returns a fresh model with no list and
			// the default code.
			model = new TpdVendorList();
		}
		return model;
	}

	/**
	 * 设备接入方式列表
	 * 
	 * @param json
	 * @return
	 */
	public static TpdAccessList getTpdAccessList(String json) {
		TpdAccessList model = null;
		try {
			model = new TpdAccessList();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			// Follows the getTpdVendorList pattern, decoding each tpdAccessList entry into a
			// TpdAccess through Gson.
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				Gson gson = new Gson();
				if (!object.isNull("tpdAccessList")) {
					JSONArray array = object.getJSONArray("tpdAccessList");
					List<TpdAccess> list = new ArrayList<TpdAccess>();
					String record = null;
					for (int i = 0; i < array.length(); i++) {
						record = array.getString(i);
						TpdAccess info = gson.fromJson(record, TpdAccess.class);
						list.add(info);
					}
					model.setTpdAccessList(list);
				}
			}
		} catch (Exception e) {
			model = new TpdAccessList();
		}
		return model;
	}

	/**
	 * 远程添加TPD，返回tpdId
	 * 
	 * @param json
	 * @return
	 */
	public static AddTpdId getTpdId(String json) {
		AddTpdId model = null;
		try {
			model = new AddTpdId();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			// Both tpdId and a separate record id come from the top level, each only when present.
			// A non-numeric value for either resets the whole result, losing the success code.
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				if (!object.isNull("tpdId")) {
					model.setTpdId(object.getInt("tpdId"));
				}
				if (!object.isNull("id")) {
					model.setId(object.getInt("id"));
				}
			}
		} catch (Exception e) {
			model = new AddTpdId();
		}
		return model;
	}

	/**
	 * 获取ez账户(accountId,accessToken)
	 * @param json
	 * @return
	 */
	public static EzAccount getEzAccount(String json) {
		EzAccount model = null;
		try {
			model = new EzAccount();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				// Account details sit in a nested ezAccount object; without it, a success reply
				// returns only the base fields.
				if (!object.isNull("ezAccount")) {
					JSONObject object2 = object.getJSONObject("ezAccount");
					if(!object2.isNull("id")){
						model.setId(object2.getInt("id"));
					}
					if(!object2.isNull("mainframeCode")){
						model.setMainframeCode(object2.getString("mainframeCode"));
					}
					if(!object2.isNull("accountId")){
						model.setAccountId(object2.getString("accountId"));
					}
					if(!object2.isNull("accessToken")){
						model.setAccessToken(object2.getString("accessToken"));
					}
					if(!object2.isNull("expireTime")){
						// expireTime is read with getLong, so values beyond the int range are kept
						// whole.
						model.setExpireTime(object2.getLong("expireTime"));
					}
				}
			}
		} catch (Exception e) {
			model = new EzAccount();
		}
		return model;
	}
	
	/**
	 * 获取二维码
	 * @param json
	 * @return
	 */
	public static EzQrcode getEzQrcode(String json) {
		EzQrcode model = null;
		try {
			model = new EzQrcode();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				// The lookup uses the literal key qrcoe, so only a reply carrying exactly that key
				// fills the value.
				if (!object.isNull("qrcoe")) {
					model.setQrcoe(object.getString("qrcoe"));
				}
			}
		} catch (Exception e) {
			model = new EzQrcode();
		}
		return model;
	}
	
	/**
	 * 获取萤石云摄像头
	 * @param json
	 * @return
	 */
	public static EzDevice getEzDevice(String json){
		EzDevice model = null;
		try {
			model = new EzDevice();
			JSONObject object = new JSONObject(json);
			getBaseModel(object, model);
			if (model.getCode() == BaseModel.CODE_SUCCESS) {
				// The device list is set only when ezDevices is present, unlike getNvrs, which
				// sets an empty list on every success.
				if(!object.isNull("ezDevices")){
					List<EzDeviceModel> list = new ArrayList<EzDeviceModel>();
					JSONObject obj = null;
					JSONArray array = object.getJSONArray("ezDevices");
					for (int i = 0; i < array.length(); i++) {
						// Each entry must be a JSON object. A bad entry or a wrongly typed field
						// drops every device, because the catch returns a fresh EzDevice.
						obj = array.getJSONObject(i);
						EzDeviceModel deviceModel = new EzDeviceModel();
						if(!obj.isNull("id")){
							deviceModel.setId(obj.getInt("id"));
						}
						if(!obj.isNull("mainframeCode")){
							deviceModel.setMainframeCode(obj.getString("mainframeCode"));
						}
						if(!obj.isNull("areaId")){
							deviceModel.setAreaId(obj.getInt("areaId"));
						}
						if(!obj.isNull("areaName")){
							deviceModel.setAreaName(obj.getString("areaName"));
						}
						if(!obj.isNull("deviceSerial")){
							deviceModel.setDeviceSerial(obj.getString("deviceSerial"));
						}
						if(!obj.isNull("deviceName")){
							deviceModel.setDeviceName(obj.getString("deviceName"));
						}
						if(!obj.isNull("channel")){
							deviceModel.setChannel(obj.getInt("channel"));
						}
						if(!obj.isNull("deviceType")){
							deviceModel.setDeviceType(obj.getString("deviceType"));
						}
						list.add(deviceModel);
					}
					model.setEzList(list);
				}
			}
		} catch (Exception e) {
			model = new EzDevice();
		}
		return model;
	}
	
}
