/*
 * Wraps each server action the debug client uses (upgrade check, logins, sensor, recorder and
 * camera setup, verification codes, weather, third-party and Ez devices) as one call that posts
 * form values and returns a parsed model. Every method follows the same path. It fills a HashMap
 * of strings and pre-builds an empty result model. It sends the map through OKHttpUtil.post2Server
 * to one endpoint and, when the reply text is non-empty, replaces the empty model with the one
 * ServerTaskFunctions parses from it. An ExceptionUtil thrown by the post or parse step is caught,
 * and its error code is stored on the pre-built model, so those failures reach the caller as a
 * code rather than an exception.
 */
package com.valravia.intelligent.debug.api;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.intelligent.debug.manager.AppManager;
import com.valravia.intelligent.debug.model.AddTpdId;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.CheckUpgrade;
import com.valravia.intelligent.debug.model.EzAccount;
import com.valravia.intelligent.debug.model.EzDevice;
import com.valravia.intelligent.debug.model.EzQrcode;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.MainframeConfig;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.model.TpdAccess;
import com.valravia.intelligent.debug.model.TpdConfig;
import com.valravia.intelligent.debug.model.TpdVendor;
import com.valravia.intelligent.debug.model.Weather;
import com.valravia.intelligent.debug.utils.ExceptionUtil;
import com.valravia.intelligent.debug.utils.OKHttpUtil;

import java.util.HashMap;

/**
 * The methods read and write no instance fields, so the single object handed out by getInstance
 * can serve every caller without shared request state.
 */
public class ServerApi {

    /**
     * Filled lazily by getInstance and null until its first call.
     */
    public static ServerApi api;

    /**
     * Synchronized on the class, so two threads calling at the same time cannot both see null and
     * build separate instances. From the first call onward it returns the same object.
     */
    public static synchronized ServerApi getInstance() {
        if (api == null) {
            api = new ServerApi();
        }
        return api;
    }

    /**
     * app版本更新检查
     *
     * @param appVersion app版本
     */
    public CheckUpgrade checkUpgrade(String appVersion) {
        // Every value travels as text. The phone type constant goes through String.valueOf, so the
        // server receives its decimal form.
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneType", String.valueOf(AppManager.PHONE_TYPE_ANDROID));
        params.put("appVersion", appVersion);
        // Pre-built result. It is returned unchanged when the reply is empty, and it holds the
        // error code when the request throws.
        CheckUpgrade checkUpgrade = new CheckUpgrade();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/checkUpgrade.action", params);
            // A null or empty reply skips parsing and logging, leaving the default model with no
            // code set by this method.
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("检查版本更新", jsonString);
                checkUpgrade = ServerTaskFunctions.checkUpgrade(jsonString);
            }
        } catch (ExceptionUtil e) {
            // Only ExceptionUtil is caught here; its error code becomes the model's code. Any
            // other exception propagates to the caller.
            checkUpgrade.setCode(e.getErrCode());
        }
        return checkUpgrade;
    }

    /**
     * 外网登录
     *
     * @param mainframeCode 主机编号
     */
    public MainframeConfig internetLogin(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        // Only the mainframe code is sent; no phone or verification code is needed on this route,
        // unlike maintainLogin.
        params.put("mainframeCode", mainframeCode);
        MainframeConfig config = new MainframeConfig();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/intelLogin.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // Logs the reply length only, not its body, whereas checkUpgrade logs the full
                // reply.
                Log.i("外网登录", "reply length " + jsonString.length());
                config = ServerTaskFunctions.internetLogin(jsonString);
            }
        } catch (ExceptionUtil e) {
            config.setCode(e.getErrCode());
        }
        return config;
    }

    /**
     * 维修登录
     *
     * @param mainframeCode 主机编号
     */
    public MainframeConfig maintainLogin(String mainframeCode, String phone, String vcode) {
        HashMap<String, String> params = new HashMap<>();
        // Phone and vcode are passed on as given; null or empty values are not checked before
        // posting.
        params.put("mainframeCode", mainframeCode);
        params.put("phone", phone);
        params.put("vcode", vcode);
        MainframeConfig config = new MainframeConfig();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/maintainLogin.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("维修登录", "reply length " + jsonString.length());
                // Reuses the internetLogin parser, so both login routes yield a MainframeConfig of
                // the same shape and callers can handle them alike.
                config = ServerTaskFunctions.internetLogin(jsonString);
            }
        } catch (ExceptionUtil e) {
            config.setCode(e.getErrCode());
        }
        return config;
    }

    /**
     * 设置云子节点的所在区域
     *
     * @param mainframeCode 主机编号
     * @param sensoroSn     云子节点唯一编号
     * @param areaId        所在区域id
     */
    public BaseModel setSensoroArea(String mainframeCode, String sensoroSn, int areaId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        params.put("sensoroSn", sensoroSn);
        // Concatenating with an empty string turns the int into decimal text; for example, areaId
        // 12 is sent as "12".
        params.put("areaId", "" + areaId);
        BaseModel info = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/updSensoro.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("设置云子区域", jsonString);
                // Parsed with getBaseModel, so the caller gets back only the generic result
                // fields, such as the code.
                info = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            info.setCode(e.getErrCode());
        }
        return info;
    }

    /**
     * 获取主机所有的云子节点
     *
     * @param mainframeCode 主机编号
     */
    public Sensoro getSensoroArea(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        Sensoro sensoros = new Sensoro();
        try {
            // Only the mainframe code is sent; the reply is parsed by getSensoroArea into a
            // Sensoro model.
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getSensoros.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("设置云子区域", jsonString);
                sensoros = ServerTaskFunctions.getSensoroArea(jsonString);
            }
        } catch (ExceptionUtil e) {
            sensoros.setCode(e.getErrCode());
        }
        return sensoros;
    }

    /**
     * 获取主机硬盘录像机配置信息
     *
     * @param mainframeCode 主机编号
     * @return 主机硬盘录像机信息
     */
    public Nvr getNvrs(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        Nvr nvrs = new Nvr();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getNvrs.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // Logs the reply length only, not its body.
                Log.i("获取硬盘录像机配置信息", "reply length " + jsonString.length());
                nvrs = ServerTaskFunctions.getNvrs(jsonString);
            }
        } catch (ExceptionUtil e) {
            nvrs.setCode(e.getErrCode());
        }
        return nvrs;
    }

    /**
     * 新增或者编辑硬盘录像机参数
     *
     * @param info 硬盘录像机参数
     */
    public Nvr addOrUpdateNvr(Nvr.NvrInfo info) {
        HashMap<String, String> params = new HashMap<>();
        // Adding and editing both post to the same endpoint; the id taken from NvrInfo is the only
        // record key sent.
        params.put("id", "" + info.getNvrId());
        params.put("mainframeCode", info.getMainframeCode());
        // Brand is fixed at "1" for every recorder saved here, whatever NvrInfo holds.
        params.put("brand", "1");
        params.put("nvrName", info.getNvrName());
        params.put("localAddress", info.getLocalAddress());
        params.put("adminName", info.getAdminName());
        // The admin name and password are sent as plain form values, as returned by NvrInfo.
        params.put("adminPassword", info.getAdminPassword());
        // Both ports are sent as text through string concatenation.
        params.put("localPort", "" + info.getLocalPort());
        params.put("internetPort", "" + info.getInternetPort());
        Nvr nvr = new Nvr();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/updateNvr.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("保存硬盘录像机信息", "reply length " + jsonString.length());
                // Parsed with addNvr, so the caller gets an Nvr model back rather than a bare
                // BaseModel.
                nvr = ServerTaskFunctions.addNvr(jsonString);
            }
        } catch (ExceptionUtil e) {
            nvr.setCode(e.getErrCode());
        }
        return nvr;
    }

    /**
     * 删除硬盘录像机信息
     *
     * @param info 硬盘录像机信息
     */
    public BaseModel delNvr(Nvr.NvrInfo info) {
        HashMap<String, String> params = new HashMap<>();
        // Deletion sends only the recorder id and mainframe code; the other NvrInfo fields are
        // ignored.
        params.put("id", "" + info.getNvrId());
        params.put("mainframeCode", info.getMainframeCode());
        BaseModel model = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/delNvr.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("删除NVR信息", jsonString);
                model = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 新增或者编辑摄像头参数
     *
     * @param info 摄像头参数
     */
    public Ipc addOrUpdateIpc(Ipc.IpcInfo info) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + info.getIpcId());
        params.put("mainframeCode", info.getMainframeCode());
        // Brand is fixed at "1" here too, independent of IpcInfo.
        params.put("brand", "1");
        // Channel, area id and recorder id are each sent as decimal text, so the saved camera
        // carries references to an area and a recorder.
        params.put("channel", "" + info.getChannel());
        params.put("areaId", "" + info.getAreaId());
        params.put("nvrId", "" + info.getNvrId());
        params.put("ipcName", info.getIpcName());
        params.put("localAddress", info.getLocalAddress());
        params.put("localPort", "" + info.getLocalPort());
        params.put("internetPort", "" + info.getInternetPort());
        // The two resource paths go out exactly as IpcInfo returns them, with no checking here.
        params.put("mrespath", info.getMrespath());
        params.put("srespath", info.getSrespath());
        Ipc ipc = new Ipc();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/updateIpc.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("保存摄像头信息", "reply length " + jsonString.length());
                // Parsed with addIpc, so the caller receives an Ipc model rather than a bare
                // BaseModel.
                ipc = ServerTaskFunctions.addIpc(jsonString);
            }
        } catch (ExceptionUtil e) {
            ipc.setCode(e.getErrCode());
        }
        return ipc;
    }

    /**
     * 删除摄像头信息
     *
     * @param info 摄像头信息
     */
    public BaseModel delIpc(Ipc.IpcInfo info) {
        HashMap<String, String> params = new HashMap<>();
        // Like delNvr, only the id and mainframe code are posted.
        params.put("id", "" + info.getIpcId());
        params.put("mainframeCode", info.getMainframeCode());
        BaseModel model = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/delIpc.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("删除摄像头信息", jsonString);
                model = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 激活主机
     *
     * @param mainframeCode 主机编号
     * @param phone         手机号码
     * @param vcode         验证码
     */
    public BaseModel activateMainframe(String mainframeCode, String phone, String vcode) {
        HashMap<String, String> params = new HashMap<>();
        // The same three keys as maintainLogin are sent to a different endpoint, but the reply is
        // read only as a BaseModel.
        params.put("mainframeCode", mainframeCode);
        params.put("phone", phone);
        params.put("vcode", vcode);
        BaseModel model = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/actMainframe.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("激活主机", jsonString);
                model = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号码
     * @param type  业务类型
     */
    public BaseModel getVcode(String phone, int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The int type is sent as decimal text; for example, 2 becomes "2". Which values are
        // accepted is up to the server.
        params.put("type", String.valueOf(type));
        BaseModel result = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getVerificationCode.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("获取验证码", jsonString);
                result = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            result.setCode(e.getErrCode());
        }
        return result;
    }

    /**
     * 获取天气预报
     *
     * @param mainframeCode 主机编码
     */
    public Weather getWeather(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        // The location is identified by mainframe code here; getWeatherByVoice posts to the same
        // endpoint with a free-text address instead.
        params.put("mainframeCode", mainframeCode);

        Weather model = new Weather();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getWeather.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("获取天气预报", jsonString);
                model = ServerTaskFunctions.getWeather(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 获取语音天气预报
     *
     * @param address 用户语音地点(北京市丰台区)
     */
    public Weather getWeatherByVoice(String address) {
        HashMap<String, String> params = new HashMap<>();
        // Same endpoint and parser as getWeather, but keyed by "address" instead of
        // "mainframeCode", so the two calls differ only in which key the server receives.
        params.put("address", address);

        Weather model = new Weather();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getWeather.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("语音获取天气预报", jsonString);
                model = ServerTaskFunctions.getWeather(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 设置海康平台
     *
     * @param mainframeCode 主机编码
     * @param username      海康平台用户名
     * @param password      海康平台密码
     * @param serAddr       海康平台服务器地址
     * @param serPort       海康平台服务器端口
     */
    public BaseModel updateHikTerrace(String mainframeCode, String username, String password, String serAddr, String serPort) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        params.put("username", username);
        params.put("password", password);
        params.put("serAddr", serAddr);
        // serPort is already a String and is forwarded without parsing, so any text the caller
        // passes reaches the server unchanged.
        params.put("serPort", serPort);

        BaseModel model = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/updateHikTerrace.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("设置海康平台", jsonString);
                // Only the generic result is parsed; no updated Hik settings come back to the
                // caller from this method.
                model = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 删除海康平台
     *
     * @param mainframeCode 主机编码
     */
    public BaseModel delHikTerrace(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        // Only the mainframe code identifies which Hik settings to remove.
        params.put("mainframeCode", mainframeCode);

        BaseModel model = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/delHikTerrace.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("删除海康平台", jsonString);
                model = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 获取主机关联第三方信息
     *
     * @param mainframeCode 主机编码
     */
    public TpdConfig getTpdConfig(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);

        TpdConfig model = new TpdConfig();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getTpdConfig.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("获取第三方设备配置信息", jsonString);
                // Parsed by getTpdConfig into a TpdConfig describing the mainframe's third-party
                // links.
                model = ServerTaskFunctions.getTpdConfig(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 获取第三方设备厂商列表
     */
    public TpdVendor.TpdVendorList getTpdVendorList() {
        // This call takes no inputs, but an empty map is still built and posted so the same
        // post2Server path is used.
        HashMap<String, String> params = new HashMap<>();

        TpdVendor.TpdVendorList model = new TpdVendor.TpdVendorList();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getTpdVendorList.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("获取第三方设备配置信息", jsonString);
                // The log tag matches the one used by getTpdConfig and getTpdAccessList, so these
                // three replies share a tag in the log.
                model = ServerTaskFunctions.getTpdVendorList(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 获取厂商的第三方设备接入列表
     *
     * @param vendorId 厂商id
     */
    public TpdAccess.TpdAccessList getTpdAccessList(int vendorId) {
        HashMap<String, String> params = new HashMap<>();
        // The vendor id is sent as decimal text; its value would normally come from an entry
        // returned by getTpdVendorList.
        params.put("vendorId", String.valueOf(vendorId));

        TpdAccess.TpdAccessList model = new TpdAccess.TpdAccessList();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getTpdAccessList.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("获取第三方设备配置信息", jsonString);
                model = ServerTaskFunctions.getTpdAccessList(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 添加第三方设备
     *
     * @param params 第三方服务器参数
     */
    public BaseModel addTpd(HashMap params) {
        // No map is built here. The raw HashMap is passed straight to post2Server, so the caller
        // chooses every key and value.
        AddTpdId model = new AddTpdId();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/addTpd.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("添加第三方设备", jsonString);
                // getTpdId yields an AddTpdId, which the declared BaseModel return type hides.
                // Callers that need the new id must cast the result.
                model = ServerTaskFunctions.getTpdId(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 删除第三方设备
     *
     * @param mainframeCode 主机编码
     * @param tpdId         第三方服务器id
     */
    public BaseModel delTpd(String mainframeCode, int tpdId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        // The third-party id is sent as decimal text; for example, tpdId 5 becomes "5".
        params.put("tpdId", String.valueOf(tpdId));

        BaseModel model = new BaseModel();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/delTpd.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("删除第三方设备", jsonString);
                model = ServerTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 手机客户端获取萤石云token
     *
     * @param mainframeCode 主机编号
     */
    public EzAccount getEzToken(String mainframeCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);

        EzAccount model = new EzAccount();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getEzToken.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // Logs the reply length only, not its body.
                Log.d("获取萤石云token", "reply length " + jsonString.length());
                model = ServerTaskFunctions.getEzAccount(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 服务器添加萤石云设备
     *
     * @param mainframeCode 主机编码
     * @param deviceSerial  萤石云设备序列号
     * @param validateCode  验证码
     */
    public EzAccount addEzDevice(String mainframeCode, String deviceSerial, String validateCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        params.put("deviceSerial", deviceSerial);
        params.put("validateCode", validateCode);

        EzAccount model = new EzAccount();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/addEzDevice.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // No log line for this call. The reply is parsed as an EzAccount, the same type
                // getEzToken returns, so success is read from its code.
                model = ServerTaskFunctions.getEzAccount(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 服务器删除萤石云设备
     *
     * @param mainframeCode 主机编码
     * @param deviceSerial  萤石云设备序列号
     */
    public EzAccount delEzDevice(String mainframeCode, String deviceSerial) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        params.put("deviceSerial", deviceSerial);

        EzAccount model = new EzAccount();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/delEzDevice.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // Delete sends only the mainframe code and device serial; the reply is parsed as
                // an EzAccount like the add call.
                model = ServerTaskFunctions.getEzAccount(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 服务器绑定萤石云所在区域
     *
     * @param mainframeCode 主机编码
     * @param deviceSerial  萤石云设备序列号
     * @param deviceName    设备名称
     * @param areaId        区域id
     * @param encrypt       是否加密
     * @param validateCode  验证码
     * @param channel       通道
     * @param deviceType    设备类型
     */
    public EzAccount bindEzArea(String mainframeCode, String deviceSerial, String deviceName, String areaId, String encrypt,
                                String validateCode, String channel, String deviceType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        params.put("deviceSerial", deviceSerial);
        params.put("deviceName", deviceName);
        // areaId and encrypt are already Strings. String.valueOf on a null String yields the text
        // "null", while the other keys here are put in the map as given.
        params.put("areaId", String.valueOf(areaId));
        params.put("encrypt", String.valueOf(encrypt));
        params.put("validateCode", validateCode);
        params.put("channel", channel);
        params.put("deviceType", deviceType);

        EzAccount model = new EzAccount();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/bindEzArea.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // Bind, add and delete all share the getEzAccount parser and return type.
                model = ServerTaskFunctions.getEzAccount(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 获取配网二维码信息
     *
     * @param ssid     wifi ssid
     * @param password wifi密码
     */
    public EzQrcode getEzQrcode(String ssid, String password) {
        HashMap<String, String> params = new HashMap<>();
        // Only the network name and password are sent; unlike most calls here, no mainframe code
        // is included.
        params.put("ssid", ssid);
        params.put("password", password);

        EzQrcode model = new EzQrcode();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getEzQrcode.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                model = ServerTaskFunctions.getEzQrcode(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }

    /**
     * 萤石云获取设备的信息
     *
     * @param mainframeCode 主机编码
     * @param deviceSerial  设备序列号
     */
    public EzDevice getEzDevice(String mainframeCode, String deviceSerial) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mainframeCode", mainframeCode);
        // The mainframe code and serial together name the device to look up.
        params.put("deviceSerial", deviceSerial);

        EzDevice model = new EzDevice();
        try {
            String jsonString = OKHttpUtil.post2Server("https://www.server.example/getEzDevice.action", params);
            if (!TextUtils.isEmpty(jsonString)) {
                // Parsed by getEzDevice into an EzDevice. As in every method here, an empty reply
                // leaves the blank model in place.
                model = ServerTaskFunctions.getEzDevice(jsonString);
            }
        } catch (ExceptionUtil e) {
            model.setCode(e.getErrCode());
        }
        return model;
    }
}
