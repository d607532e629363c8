/*
 * Static parsers that turn JSON reply text into ICS model objects, one method per reply kind. Each
 * parser builds its model, calls getBaseModel to fill the shared fields (status, and ver and cmd
 * when status is 0), then reads its own keys, skipping any that are absent or JSON null. The
 * methods share no state, so they can be called in any order. Most return null when the text fails
 * to parse or lacks "status". The three Tpd parsers instead never return null and fall back to a
 * fresh model whose status is 1.
 */
package com.valravia.intelligent.debug.api;

import com.valravia.intelligent.debug.model.ics.ICSAddScene;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDeviceAbilities;
import com.valravia.intelligent.debug.model.ics.ICSDeviceSupport;
import com.valravia.intelligent.debug.model.ics.ICSDevices;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSInfo;
import com.valravia.intelligent.debug.model.ics.ICSScenes;
import com.valravia.intelligent.debug.model.ics.ICSStatus;
import com.valravia.intelligent.debug.model.ics.ICSToken;
import com.valravia.intelligent.debug.model.ics.ICSTpdAccess;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.model.ics.ICSZones;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, only static methods, so calls share nothing. Each call builds a new model from
 * the text it is given.
 */
public class ICSTaskFunctions {

	/**
	 * 设置智能座机获取命令的公共参数
	 */
	public static void getBaseModel(JSONObject json, ICSBaseModel baseModel)
			throws JSONException {
		// Does nothing when the object is null, or when "status" is absent or JSON null. getInt
		// throws JSONException when "status" cannot be read as an int, and every caller in this
		// class wraps that in a try. ver and cmd are copied only when status is 0, so
		// {"status":2,"cmd":5} yields status 2 with cmd never set.
		if (json != null && !json.isNull("status")) {

			baseModel.setStauts(json.getInt("status"));
			if (baseModel.getStauts().intValue() == 0) {
				if (!json.isNull("ver")) {
					baseModel.setVer(json.getString("ver"));
				}

				if (!json.isNull("cmd")) {
					baseModel.setCmd(json.getInt("cmd"));
				}
			}
		}
	}

	/**
	 * Returns null when the text does not parse, when "status" is missing, or when any exception
	 * occurs, such as a non-integer status. Otherwise it returns a base model filled by the
	 * overload above.
	 */
	public static ICSBaseModel getBaseModel(String json) {

		ICSBaseModel model = null;

		try {
			JSONObject jsonObject = new JSONObject(json);

			// A reply without a usable "status" gives null rather than an empty model.
			if (jsonObject != null && !jsonObject.isNull("status")) {
				model = new ICSBaseModel();
				getBaseModel(jsonObject, model);
			}
		} catch (Exception e) {
			model = null;
		}

		return model;
	}

	/**
	 * 添加智能座机
	 */
	public static ICSInfo addICS(String json) {

		// When status is 0, the five device fields are copied if present. A non-zero status
		// returns a model carrying only that status. A single bad field makes the whole result
		// null: for example, a non-numeric "majortype" makes getInt throw.
		ICSInfo icsInfo;

		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject != null && !jsonObject.isNull("status")) {

				icsInfo = new ICSInfo();

				getBaseModel(jsonObject, icsInfo);

				icsInfo.setStauts(jsonObject.getInt("status"));
				if (icsInfo.getStauts().intValue() == 0) {

					// isNull is true both for a missing key and for an explicit JSON null, so
					// either case leaves the field unset.
					if (!jsonObject.isNull("manufacturerid")) {
						icsInfo.setManufacturerid(jsonObject.getString("manufacturerid"));
					}

					if (!jsonObject.isNull("majortype")) {
						icsInfo.setMajortype(jsonObject.getInt("majortype"));
					}

					if (!jsonObject.isNull("minortype")) {
						icsInfo.setMinortype(jsonObject.getInt("minortype"));
					}

					if (!jsonObject.isNull("devinfo")) {
						icsInfo.setDevinfo(jsonObject.getString("devinfo"));
					}

					if (!jsonObject.isNull("devcode")) {
						icsInfo.setDevcode(jsonObject.getString("devcode"));
					}
				}
			}

			else{
				icsInfo = null;
			}
		} catch (Exception e) {
			icsInfo = null;
		}

		return icsInfo;

	}

	/**
	 * 获取Token
	 */
	public static ICSToken getToken(String json) {

		// The model is created before parsing. So text that parses but lacks "status" returns an
		// empty ICSToken, not null. Only a thrown exception gives null, and its stack trace is
		// printed first.
		ICSToken icsToken = new ICSToken();

		try {
			JSONObject jsonObject = new JSONObject(json);

			// getBaseModel tolerates a missing or null "status", so calling it before the status
			// check cannot throw for that reason.
			getBaseModel(jsonObject, icsToken);

			if (jsonObject != null && !jsonObject.isNull("status")) {

				icsToken.setStauts(jsonObject.getInt("status"));
				if (icsToken.getStauts().intValue() == 0) {

					// token is copied only when status is 0: {"status":0,"token":"abc"} gives
					// "abc", while {"status":3,"token":"abc"} gives no token.
					if (!jsonObject.isNull("token")) {
						icsToken.setToken(jsonObject.getString("token"));
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			icsToken = null;
		}

		return icsToken;

	}

	/**
	 * 处理获取房间列表命令
	 */
	public static ICSZones getZoneList(String json) {

		// Builds one ICSZone per element of "zones", in array order, when status is 0. An empty
		// array gives an empty list, and a missing key leaves zones unset.
		ICSZones icsZones = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && !jsonObject.isNull("status")) {

				icsZones = new ICSZones();

				getBaseModel(jsonObject, icsZones);

				icsZones.setStauts(jsonObject.getInt("status"));
				if (icsZones.getStauts().intValue() == 0) {

					if (!jsonObject.isNull("zones")) {

						JSONArray array = jsonObject
								.getJSONArray("zones");

						List<ICSZones.ICSZone> list = new ArrayList<ICSZones.ICSZone>();

						for (int i = 0; i < array.length(); i++) {

							// getJSONObject throws when an element is not an object. That turns
							// the whole result into null rather than skipping the element.
							JSONObject zone = array.getJSONObject(i);
							ICSZones.ICSZone icsZone = new ICSZones.ICSZone();
							if (!zone.isNull("zoneid")) {
								icsZone.setZoneid(zone.getInt("zoneid"));
							}

							if (!zone.isNull("zonename")) {
								icsZone.setZonename(zone.getString("zonename"));
							}

							list.add(icsZone);
						}
						icsZones.setZones(list);
					}
				}
			}

		} catch (Exception e) {
			icsZones = null;
		}

		return icsZones;

	}

	/**
	 * 获取房间中设备列表命令
	 */
	public static ICSDevices getZoneDeviceList(String json) {
		// Follows the same pattern as getZoneList but reads the device array from "devinfo". The
		// JSON keys "devid" and "devdes" feed setDeviceid and setDevicedes.
		ICSDevices icsDevices = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && !jsonObject.isNull("status")) {

				icsDevices = new ICSDevices();

				getBaseModel(jsonObject, icsDevices);

				icsDevices.setStauts(jsonObject.getInt("status"));

				if (icsDevices.getStauts().intValue() == 0) {

					if (!jsonObject.isNull("devinfo")) {

						JSONArray array = jsonObject
								.getJSONArray("devinfo");

						List<ICSDevices.ICSDevice> list = new ArrayList<ICSDevices.ICSDevice>();

						for (int i = 0; i < array.length(); i++) {

							JSONObject device = array.getJSONObject(i);
							ICSDevices.ICSDevice icsDevice = new ICSDevices.ICSDevice();
							if (!device.isNull("devid")) {
								icsDevice.setDeviceid(device.getInt("devid"));
							}

							if (!device.isNull("devtype")) {
								icsDevice.setDevtype(device.getInt("devtype"));
							}

							if (!device.isNull("devsubtype")) {
								icsDevice.setDevsubtype(device.getInt("devsubtype"));
							}

							if (!device.isNull("devdes")) {
								icsDevice.setDevicedes(device.getString("devdes"));
							}

							list.add(icsDevice);
						}
						icsDevices.setDeviceinfo(list);
					}

				}
			}
		} catch (Exception e) {
			// Failures are printed to standard error before null is returned.
			e.printStackTrace();
			icsDevices = null;
		}

		return icsDevices;

	}

	/**
	 * 获取设备功能清单
	 */
	public static ICSDeviceAbilities getDeviceAbilities(String json) {
		// Flattens a nested reply. Each device entry may carry "ctl", "status" and "const" arrays,
		// and every element of each becomes its own ICSDeviceAbility, tagged with the device id
		// and the array name. For example,
		// [{"devid":3,"ctl":[{"keyword":"a"}],"status":[{"keyword":"b"},{"keyword":"c"}]}] yields
		// three entries in order: (3,ctl,a), (3,status,b), (3,status,c).
		ICSDeviceAbilities icsDeviceAbilities = null;

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null && !jsonObject.isNull("status")) {

				icsDeviceAbilities = new ICSDeviceAbilities();

				getBaseModel(jsonObject, icsDeviceAbilities);

				icsDeviceAbilities.setStauts(jsonObject.getInt("status"));
				if (icsDeviceAbilities.getStauts().intValue() == 0) {

					if (!jsonObject.isNull("devabilities")) {

						List<ICSDeviceAbilities.ICSDeviceAbility> list = new ArrayList<ICSDeviceAbilities.ICSDeviceAbility>();

						JSONArray deviceabilities = jsonObject.getJSONArray("devabilities");

						for (int i = 0; i < deviceabilities.length(); i++) {

							JSONObject deviceability = deviceabilities.getJSONObject(i);

							// A device entry without "devid" still contributes its abilities, all
							// recorded with id 0.
							int devid = 0;

							if (!deviceability.isNull("devid")) {

								devid = deviceability.getInt("devid");
							}

							// The arrays are walked in the fixed order ctl, status, const. Within
							// one device the list follows that order, whatever the key order in
							// the JSON.
							if (!deviceability.isNull("ctl")) {

								JSONArray ctrl = deviceability.getJSONArray("ctl");

								for (int j = 0; j < ctrl.length(); j++) {
									JSONObject ctrlObj = ctrl.getJSONObject(j);

									ICSDeviceAbilities.ICSDeviceAbility deviceAbility = new ICSDeviceAbilities.ICSDeviceAbility();

									deviceAbility.setDevid(devid);
									deviceAbility.setAbilityType("ctl");

									if (!ctrlObj.isNull("keyword")) {
										deviceAbility.setAbility(ctrlObj.getString("keyword"));
									}

									if (!ctrlObj.isNull("type")) {
										deviceAbility.setType(ctrlObj.getString("type"));
									}

									if (!ctrlObj.isNull("sigtype")) {
										deviceAbility.setSigtype(ctrlObj.getString("sigtype"));
									}

									list.add(deviceAbility);
								}

							}

							// Inside a device entry, "status" names an array of abilities. It is
							// separate from the top-level integer status.
							if (!deviceability.isNull("status")) {

								JSONArray status = deviceability.getJSONArray("status");

								for (int j = 0; j < status.length(); j++) {
									JSONObject statusObj = status.getJSONObject(j);

									ICSDeviceAbilities.ICSDeviceAbility deviceAbility = new ICSDeviceAbilities.ICSDeviceAbility();

									deviceAbility.setDevid(devid);
									deviceAbility.setAbilityType("status");

									if (!statusObj.isNull("keyword")) {
										deviceAbility.setAbility(statusObj.getString("keyword"));
									}

									if (!statusObj.isNull("type")) {
										deviceAbility.setType(statusObj.getString("type"));
									}

									if (!statusObj.isNull("sigtype")) {
										deviceAbility.setSigtype(statusObj.getString("sigtype"));
									}

									list.add(deviceAbility);
								}

							}

							if (!deviceability.isNull("const")) {

								JSONArray status = deviceability
										.getJSONArray("const");

								for (int j = 0; j < status.length(); j++) {
									JSONObject sconstObj = status.getJSONObject(j);

									ICSDeviceAbilities.ICSDeviceAbility deviceAbility = new ICSDeviceAbilities.ICSDeviceAbility();

									deviceAbility.setDevid(devid);
									deviceAbility.setAbilityType("const");

									if (!sconstObj.isNull("keyword")) {
										deviceAbility.setAbility(sconstObj.getString("keyword"));
									}

									if (!sconstObj.isNull("type")) {
										deviceAbility.setType(sconstObj.getString("type"));
									}

									// For const entries, "value" is stored through setSigtype.
									// Readers find a constant's value in the sigtype slot when
									// abilityType is "const".
									if (!sconstObj.isNull("value")) {
										deviceAbility.setSigtype(sconstObj.getString("value"));
									}

									list.add(deviceAbility);
								}

							}

						}
						// Set only when "devabilities" is present. Devices with none of the three
						// arrays add nothing, so such a reply gives an empty list.
						icsDeviceAbilities.setAbilities(list);
					}
				}
			}
		} catch (Exception e) {
			icsDeviceAbilities = null;
		}

		return icsDeviceAbilities;
	}

	/**
	 * 智能座机控制命令
	 */
	public static ICSBaseModel ctrlZoneDevice(String json) {

		// Reads only the common fields through getBaseModel. Returns null when "status" is missing
		// or parsing throws.
		ICSBaseModel model = null;

		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject != null && !jsonObject.isNull("status")) {
				model = new ICSBaseModel();
				getBaseModel(jsonObject, model);
			}
		} catch (Exception e) {
			model = null;
		}

		return model;
	}

	/**
	 * 获取设备实时状态
	 */
	public static ICSDevicesStatus deviceStatus(String json) {
		// Converts each "devstatus" entry into a devid plus a list of (ability, value) pairs. Keys
		// holding free values are copied as strings under their own name. Flag keys set to "1"
		// become a fixed value under a shared ability, so "cool":"1" becomes (mode, cool). The
		// list is read whatever the status value, so a non-zero status can still carry parsed
		// entries.
		ICSDevicesStatus icsDevicesStatus = null;
		JSONObject jsonObject;

		try {
			jsonObject = new JSONObject(json);

			if (jsonObject != null && !jsonObject.isNull("status")) {
				icsDevicesStatus = new ICSDevicesStatus();
				getBaseModel(jsonObject, icsDevicesStatus);

				// Without "devstatus", the device list stays unset, but the model with its common
				// fields is still returned.
				if (!jsonObject.isNull("devstatus")) {

					List<ICSDevicesStatus.ICSDeviceStatus> devstatus = new ArrayList<ICSDevicesStatus.ICSDeviceStatus>();
					JSONArray array = jsonObject.getJSONArray("devstatus");

					for (int i = 0; i < array.length(); i++) {
						JSONObject statusObject = array.getJSONObject(i);
						ICSDevicesStatus.ICSDeviceStatus deviceStatus = new ICSDevicesStatus.ICSDeviceStatus();

						if (!statusObject.isNull("devid")) {
							deviceStatus.setDevid(statusObject.getInt("devid"));
						}

						// Pairs are appended in the fixed order of the checks below, not in JSON
						// key order. One ability name can appear more than once:
						// {"power":"0","open":"1"} yields (power,poweroff) then (power,open).
						List<ICSStatus> list = new ArrayList<ICSStatus>();

						if (!statusObject.isNull("power")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");

							String power = statusObject.getString("power");

							// "1" or "poweron" counts as on. Every other string maps to poweroff.
							if (power.equals("1") || power.equals("poweron")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);

						}

						// dim through mode are copied verbatim, with the key as the ability name.
						if (!statusObject.isNull("dim")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("dim");
							status.setValue(statusObject.getString("dim"));
							list.add(status);
						}

						if (!statusObject.isNull("mod")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mod");
							status.setValue(statusObject.getString("mod"));
							list.add(status);
						}

						if (!statusObject.isNull("level")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("level");
							status.setValue(statusObject.getString("level"));
							list.add(status);
						}

						if (!statusObject.isNull("red")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("red");
							status.setValue(statusObject.getString("red"));
							list.add(status);
						}

						if (!statusObject.isNull("green")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("green");
							status.setValue(statusObject.getString("green"));
							list.add(status);
						}

						if (!statusObject.isNull("blue")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("blue");
							status.setValue(statusObject.getString("blue"));
							list.add(status);
						}

						if (!statusObject.isNull("temproom")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("temproom");
							status.setValue(statusObject.getString("temproom"));
							list.add(status);
						}

						if (!statusObject.isNull("tempset")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("tempset");
							status.setValue(statusObject.getString("tempset"));
							list.add(status);
						}

						if (!statusObject.isNull("speed")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("speed");
							status.setValue(statusObject.getString("speed"));
							list.add(status);
						}

						if (!statusObject.isNull("mode")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue(statusObject.getString("mode"));
							list.add(status);
						}

						// From here, a flag counts only when it is exactly "1"; "0" or "true" adds
						// nothing. poweron, poweroff, open, close and stop all report under the
						// "power" ability.
						if (!statusObject.isNull("poweron") && statusObject.getString("poweron").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");
							status.setValue("poweron");
							list.add(status);
						}

						if (!statusObject.isNull("poweroff") && statusObject.getString("poweroff").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");
							status.setValue("poweroff");
							list.add(status);
						}

						if (!statusObject.isNull("open") && statusObject.getString("open").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");
							status.setValue("open");
							list.add(status);
						}

						if (!statusObject.isNull("close") && statusObject.getString("close").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");
							status.setValue("close");
							list.add(status);
						}

						if (!statusObject.isNull("stop") && statusObject.getString("stop").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");
							status.setValue("stop");
							list.add(status);
						}

						// Fan-speed flags report under "speed", next to any verbatim "speed" value
						// added above.
						if (!statusObject.isNull("weak") && statusObject.getString("weak").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("speed");
							status.setValue("weak");
							list.add(status);
						}

						if (!statusObject.isNull("strong") && statusObject.getString("strong").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("speed");
							status.setValue("strong");
							list.add(status);
						}

						if (!statusObject.isNull("middle") && statusObject.getString("middle").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("speed");
							status.setValue("middle");
							list.add(status);
						}

						if (!statusObject.isNull("autosp") && statusObject.getString("autosp").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("speed");
							status.setValue("autosp");
							list.add(status);
						}

						// Mode flags share the "mode" ability with the verbatim "mode" value, so a
						// device can end up with several mode pairs.
						if (!statusObject.isNull("cool") && statusObject.getString("cool").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue("cool");
							list.add(status);
						}

						if (!statusObject.isNull("hot") && statusObject.getString("hot").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue("hot");
							list.add(status);
						}

						if (!statusObject.isNull("auto") && statusObject.getString("auto").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue("auto");
							list.add(status);
						}

						if (!statusObject.isNull("fan") && statusObject.getString("fan").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue("fan");
							list.add(status);
						}

						if (!statusObject.isNull("dehumid") && statusObject.getString("dehumid").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue("dehumid");
							list.add(status);
						}

						if (!statusObject.isNull("adhumid") && statusObject.getString("adhumid").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("mode");
							status.setValue("adhumid");
							list.add(status);
						}

						if (!statusObject.isNull("alarm")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("alarm");

							String alarm = statusObject.getString("alarm");

							// Same rule as power: "1" or "alarmon" becomes alarmon, and anything
							// else becomes alarmoff.
							if (alarm.equals("1") || alarm.equals("alarmon")) {
								status.setValue("alarmon");
							} else {
								status.setValue("alarmoff");
							}

							list.add(status);

						}

						// Lock state is reported under the "power" ability: "1" maps to poweron
						// and every other string to poweroff.
						if (!statusObject.isNull("lockstatus")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power");

							if (statusObject.getString("lockstatus").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						// Channels power1 to power8 each keep their own ability name. Only the
						// exact string "1" maps to poweron, so here even the word "poweron" maps
						// to poweroff.
						if (!statusObject.isNull("power1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power1");

							if (statusObject.getString("power1").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power2")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power2");

							if (statusObject.getString("power2").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power3")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power3");

							if (statusObject.getString("power3").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power4")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power4");

							if (statusObject.getString("power4").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power5")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power5");

							if (statusObject.getString("power5").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power6")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power6");

							if (statusObject.getString("power6").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power7")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power7");

							if (statusObject.getString("power7").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						if (!statusObject.isNull("power8")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("power8");

							if (statusObject.getString("power8").equals("1")) {
								status.setValue("poweron");
							} else {
								status.setValue("poweroff");
							}

							list.add(status);
						}

						// Inputs in1 to in8, player fields, sensor readings and output1 to output8
						// are copied verbatim under their key names.
						if (!statusObject.isNull("in1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in1");
							status.setValue(statusObject.getString("in1"));
							list.add(status);
						}

						if (!statusObject.isNull("in2")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in2");
							status.setValue(statusObject.getString("in2"));
							list.add(status);
						}

						if (!statusObject.isNull("in3")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in3");
							status.setValue(statusObject.getString("in3"));
							list.add(status);
						}

						if (!statusObject.isNull("in4")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in4");
							status.setValue(statusObject.getString("in4"));
							list.add(status);
						}

						if (!statusObject.isNull("in5")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in5");
							status.setValue(statusObject.getString("in5"));
							list.add(status);
						}

						if (!statusObject.isNull("in6")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in6");
							status.setValue(statusObject.getString("in6"));
							list.add(status);
						}

						if (!statusObject.isNull("in7")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in7");
							status.setValue(statusObject.getString("in7"));
							list.add(status);
						}

						if (!statusObject.isNull("in8")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("in8");
							status.setValue(statusObject.getString("in8"));
							list.add(status);
						}

						if (!statusObject.isNull("fmname")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("fmname");
							status.setValue(statusObject.getString("fmname"));
							list.add(status);
						}

						if (!statusObject.isNull("play")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("play");
							status.setValue(statusObject.getString("play"));
							list.add(status);
						}

						if (!statusObject.isNull("suspend")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("suspend");
							status.setValue(statusObject.getString("suspend"));
							list.add(status);
						}

						if (!statusObject.isNull("vol")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("vol");
							status.setValue(statusObject.getString("vol"));
							list.add(status);
						}

						if (!statusObject.isNull("temp")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("temp");
							status.setValue(statusObject.getString("temp"));
							list.add(status);
						}

						if (!statusObject.isNull("humid")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("humid");
							status.setValue(statusObject.getString("humid"));
							list.add(status);
						}

						if (!statusObject.isNull("co2")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("co2");
							status.setValue(statusObject.getString("co2"));
							list.add(status);
						}

						if (!statusObject.isNull("pm")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("pm");
							status.setValue(statusObject.getString("pm"));
							list.add(status);
						}

						if (!statusObject.isNull("lux")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("lux");
							status.setValue(statusObject.getString("lux"));
							list.add(status);
						}

						if (!statusObject.isNull("voc")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("voc");
							status.setValue(statusObject.getString("voc"));
							list.add(status);
						}

						if (!statusObject.isNull("press")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("press");
							status.setValue(statusObject.getString("press"));
							list.add(status);
						}

						if (!statusObject.isNull("output1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output1");
							status.setValue(statusObject.getString("output1"));
							list.add(status);
						}

						if (!statusObject.isNull("output2")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output2");
							status.setValue(statusObject.getString("output2"));
							list.add(status);
						}

						if (!statusObject.isNull("output3")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output3");
							status.setValue(statusObject.getString("output3"));
							list.add(status);
						}

						if (!statusObject.isNull("output4")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output4");
							status.setValue(statusObject.getString("output4"));
							list.add(status);
						}

						if (!statusObject.isNull("output5")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output5");
							status.setValue(statusObject.getString("output5"));
							list.add(status);
						}

						if (!statusObject.isNull("output6")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output6");
							status.setValue(statusObject.getString("output6"));
							list.add(status);
						}

						if (!statusObject.isNull("output7")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output7");
							status.setValue(statusObject.getString("output7"));
							list.add(status);
						}

						if (!statusObject.isNull("output8")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("output8");
							status.setValue(statusObject.getString("output8"));
							list.add(status);
						}

						// Input-source flags all report under "inputsource", with the key as the
						// value. If several are "1", the list holds one pair for each.
						if (!statusObject.isNull("bd") && statusObject.getString("bd").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("bd");
							list.add(status);
						}

						if (!statusObject.isNull("set") && statusObject.getString("set").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("set");
							list.add(status);
						}

						if (!statusObject.isNull("dvr") && statusObject.getString("dvr").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("dvr");
							list.add(status);
						}

						if (!statusObject.isNull("game") && statusObject.getString("game").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("game");
							list.add(status);
						}

						if (!statusObject.isNull("pc") && statusObject.getString("pc").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("pc");
							list.add(status);
						}

						if (!statusObject.isNull("aux") && statusObject.getString("aux").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("aux");
							list.add(status);
						}

						if (!statusObject.isNull("tv") && statusObject.getString("tv").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("tv");
							list.add(status);
						}

						if (!statusObject.isNull("phone") && statusObject.getString("phone").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("phone");
							list.add(status);
						}

						if (!statusObject.isNull("tuner") && statusObject.getString("tuner").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("tuner");
							list.add(status);
						}

						if (!statusObject.isNull("net") && statusObject.getString("net").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("net");
							list.add(status);
						}

						if (!statusObject.isNull("usb") && statusObject.getString("usb").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("usb");
							list.add(status);
						}

						if (!statusObject.isNull("radio") && statusObject.getString("radio").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("radio");
							list.add(status);
						}

						if (!statusObject.isNull("vga") && statusObject.getString("vga").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("vga");
							list.add(status);
						}

						if (!statusObject.isNull("hdmi1") && statusObject.getString("hdmi1").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("hdmi1");
							list.add(status);
						}

						if (!statusObject.isNull("hdmi2") && statusObject.getString("hdmi2").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("hdmi2");
							list.add(status);
						}

						if (!statusObject.isNull("video") && statusObject.getString("video").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("inputsource");
							status.setValue("video");
							list.add(status);
						}

						// level1 to level5 flags report under "level", next to any verbatim
						// "level" value added earlier.
						if (!statusObject.isNull("level1") && statusObject.getString("level1").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("level");
							status.setValue("level1");
							list.add(status);
						}

						if (!statusObject.isNull("level2") && statusObject.getString("level2").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("level");
							status.setValue("level2");
							list.add(status);
						}

						if (!statusObject.isNull("level3") && statusObject.getString("level3").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("level");
							status.setValue("level3");
							list.add(status);
						}

						if (!statusObject.isNull("level4") && statusObject.getString("level4").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("level");
							status.setValue("level4");
							list.add(status);
						}

						if (!statusObject.isNull("level5") && statusObject.getString("level5").equals("1")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("level");
							status.setValue("level5");
							list.add(status);
						}

						// synhot and floorhot are normalised: the exact string "1" stays "1", and
						// every other string becomes "0".
						if (!statusObject.isNull("synhot")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("synhot");
							if(statusObject.getString("synhot").equals("1")){
								status.setValue("1");
							}else{
								status.setValue("0");
							}
							list.add(status);
						}

						if (!statusObject.isNull("floorhot")) {
							ICSStatus status = new ICSStatus();
							status.setAbility("floorhot");
							if(statusObject.getString("floorhot").equals("1")){
								status.setValue("1");
							}else{
								status.setValue("0");
							}
							list.add(status);
						}

						// Every device entry gets its list even when empty. An entry holding only
						// "devid" yields a device with no pairs.
						deviceStatus.setStatus(list);
						devstatus.add(deviceStatus);
					}
					
					icsDevicesStatus.setDevstatus(devstatus);
				}
			}
			
			else{
				// Without "status" the result is null, as in the other list parsers.
				icsDevicesStatus = null;
			}

		} catch (Exception e) {
			icsDevicesStatus = null;
		}

		return icsDevicesStatus;

	}

	/**
	 * 获取场景列表
	 */
	public static ICSScenes getSceneList(String json) {
		// Reads "sceneinfo" whatever the status value, one ICSScene per element in array order.
		// The JSON key "name" feeds setScenedes. Returns null on a missing "status" or any parse
		// error.
		ICSScenes scenes = null;

		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject != null && !jsonObject.isNull("status")) {
				scenes = new ICSScenes();

				getBaseModel(jsonObject, scenes);

				if (!jsonObject.isNull("sceneinfo")) {
					List<ICSScenes.ICSScene> sceneList = new ArrayList<ICSScenes.ICSScene>();

					JSONArray array = jsonObject.getJSONArray("sceneinfo");

					for (int i = 0; i < array.length(); i++) {
						JSONObject sceneObject = array.getJSONObject(i);

						ICSScenes.ICSScene scene = new ICSScenes.ICSScene();

						if (!sceneObject.isNull("sceneid")) {
							scene.setSceneid(sceneObject.getInt("sceneid"));
						}

						if (!sceneObject.isNull("name")) {

							scene.setScenedes(sceneObject.getString("name"));
						}
						sceneList.add(scene);
					}
					scenes.setSceneinfo(sceneList);
				}
			}

		} catch (Exception e) {
			scenes = null;
		}

		return scenes;

	}

	/**
	 * 智能座机控制场景
	 */
	public static ICSBaseModel ctrlScene(String json) {

		// The declared type is ICSBaseModel, but the object created is an ICSAddScene, so callers
		// can downcast. Only the common fields are filled.
		ICSBaseModel scene = null;

		try {
			JSONObject jsonObject = new JSONObject(json);

			if (jsonObject != null && !jsonObject.isNull("status")) {
				scene = new ICSAddScene();
				getBaseModel(jsonObject, scene);
			}

		} catch (Exception e) {
			scene = null;
		}

		return scene;
	}

	/**
	 * Never returns null. Each "info" entry yields a devid and a list of cmd/tpdinfo string pairs,
	 * and "info" is parsed whatever the status value.
	 */
	public static ICSTpdStatus getTpdStutas(String json) {

		ICSTpdStatus tpdStatus = new ICSTpdStatus();
		// Status starts at 1. getBaseModel overwrites it only when the reply has a readable
		// "status".
		tpdStatus.setStauts(1);

		try {
			JSONObject jsonObject = new JSONObject(json);

			getBaseModel(jsonObject, tpdStatus);

			// A reply without "status" keeps the preset 1 but still has its "info" parsed:
			// {"info":[{"devid":2}]} returns status 1 with one device and no query info.
			if (!jsonObject.isNull("info")) {

				JSONArray array = jsonObject.getJSONArray("info");
				List<ICSTpdStatus.ICSTpdDevStatus> list = new ArrayList<ICSTpdStatus.ICSTpdDevStatus>();

				for (int i = 0; i < array.length(); i++) {
					JSONObject devinfo = array.getJSONObject(i);

					ICSTpdStatus.ICSTpdDevStatus devStatus = new ICSTpdStatus.ICSTpdDevStatus();

					if (!devinfo.isNull("devid")) {
						devStatus.setDevid(devinfo.getInt("devid"));
					}

					if (!devinfo.isNull("queryinfo")) {
						List<ICSTpdStatus.ICSTpdInfo> queryinfo = new ArrayList<ICSTpdStatus.ICSTpdInfo>();
						JSONArray queryinfoArray = devinfo.getJSONArray("queryinfo");

						for (int j = 0; j < queryinfoArray.length(); j++) {
							ICSTpdStatus.ICSTpdInfo tpdInfo = new ICSTpdStatus.ICSTpdInfo();

							JSONObject info = queryinfoArray.getJSONObject(j);

							if (!info.isNull("cmd")) {
								tpdInfo.setCmd(info.getString("cmd"));
							}

							if (!info.isNull("tpdinfo")) {
								tpdInfo.setTpdinfo(info.getString("tpdinfo"));
							}

							queryinfo.add(tpdInfo);

						}
						devStatus.setQueryinfo(queryinfo);
					}
					list.add(devStatus);
				}

				tpdStatus.setInfo(list);
			}

		} catch (Exception e) {

			// Any exception swaps in a fresh object at status 1, so partly parsed info is dropped
			// rather than returned.
			tpdStatus = new ICSTpdStatus();
			tpdStatus.setStauts(1);
		}

		return tpdStatus;
	}

	/**
	 * Uses the same never-null convention as getTpdStutas, with status preset to 1. Each "info"
	 * element yields an entry with tmpid, vendor, protocol and library version. An entry may also
	 * carry a nested "attr" object with tpdno, ip, room name and device name.
	 */
	public static ICSTpdAccess getTpdAccess(String json) {

		ICSTpdAccess tpdAccess = new ICSTpdAccess();

		tpdAccess.setStauts(1);

		try {
			JSONObject jsonObject = new JSONObject(json);

			getBaseModel(jsonObject, tpdAccess);

			if (!jsonObject.isNull("info")) {

				JSONArray array = jsonObject.getJSONArray("info");

				List<ICSTpdAccess.ICSTpdAccessList> list = new ArrayList<ICSTpdAccess.ICSTpdAccessList>();

				for (int i = 0; i < array.length(); i++) {
					ICSTpdAccess.ICSTpdAccessList tpdAccessList = new ICSTpdAccess.ICSTpdAccessList();
					JSONObject info = array.getJSONObject(i);

					if (!info.isNull("tmpid")) {
						tpdAccessList.setTmpid(info.getInt("tmpid"));
					}

					if (!info.isNull("vendor")) {
						tpdAccessList.setVendor(info.getString("vendor"));
					}

					if (!info.isNull("protocol")) {
						tpdAccessList.setProtocol(info.getString("protocol"));
					}

					if (!info.isNull("libver")) {
						tpdAccessList.setLibVer(info.getString("libver"));
					}

					// "attr" must be a JSON object. When it is absent, the entry gets no Attr.
					if (!info.isNull("attr")) {
						JSONObject object = info.getJSONObject("attr");

						ICSTpdAccess.Attr accessInfo = new ICSTpdAccess.Attr();

						if (!object.isNull("tpdno")) {
							accessInfo.setTpdno(object.getString("tpdno"));
						}

						if (!object.isNull("ip")) {
							accessInfo.setIp(object.getString("ip"));
						}

						if (!object.isNull("roomname")) {
							accessInfo.setRoomName(object.getString("roomname"));
						}

						if (!object.isNull("devname")) {
							accessInfo.setDevName(object.getString("devname"));
						}

						tpdAccessList.setAttr(accessInfo);
					}
					list.add(tpdAccessList);
				}

				tpdAccess.setInfo(list);
			}

		} catch (JSONException e) {
			// Only JSONException is caught. Any other runtime exception propagates to the caller
			// instead of producing the status-1 fallback.
			tpdAccess = new ICSTpdAccess();

			tpdAccess.setStauts(1);
		}

		return tpdAccess;
	}

	/**
	 * Reads the common fields plus the integer "srvstat". srvstat is copied whatever the status,
	 * and a reply without "status" keeps the preset 1. A JSONException replaces the result with a
	 * fresh status-1 object.
	 */
	public static ICSDeviceSupport getTpdSupport(String json) {

		ICSDeviceSupport deviceSupport = new ICSDeviceSupport();
		deviceSupport.setStauts(1);

		try {
			JSONObject jsonObject = new JSONObject(json);

			getBaseModel(jsonObject, deviceSupport);

			if (!jsonObject.isNull("srvstat")) {
				deviceSupport.setSrvstat(jsonObject.getInt("srvstat"));
			}

		} catch (JSONException e) {

			deviceSupport = new ICSDeviceSupport();
			deviceSupport.setStauts(1);
		}

		return deviceSupport;
	}
}
