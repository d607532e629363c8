/*
 * Wraps host commands as methods. Each method builds a parameter map holding a command code under
 * "cmd" and "1.0" under "ver", posts it through CurlUtils on the calling thread, and hands a
 * non-empty JSON reply to the matching ICSTaskFunctions parser. Every method first creates a
 * default result model. On an empty reply that default is returned unchanged, and when an
 * ExceptionUtil is thrown inside the try block, its error code is stored on the default model
 * through setStauts. Callers therefore read the status from the returned model instead of catching
 * ExceptionUtil. One shared instance is handed out by getInstance.
 */
package com.valravia.intelligent.debug.api;

import android.text.TextUtils;
import android.util.Log;

import com.valravia.intelligent.curl.CurlUtils;
import com.valravia.intelligent.debug.model.Devctrl;
import com.valravia.intelligent.debug.model.TpdQueryInfo;
import com.valravia.intelligent.debug.model.TpdSceneDevInfo;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDeviceAbilities;
import com.valravia.intelligent.debug.model.ics.ICSDeviceSupport;
import com.valravia.intelligent.debug.model.ics.ICSDevices;
import com.valravia.intelligent.debug.model.ics.ICSDevicesStatus;
import com.valravia.intelligent.debug.model.ics.ICSTpdAccess;
import com.valravia.intelligent.debug.model.ics.ICSTpdStatus;
import com.valravia.intelligent.debug.model.ics.ICSZones;
import com.valravia.intelligent.debug.utils.ExceptionUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

public class ICSApi {
    /**
     * Holds the shared instance, which is created lazily on the first getInstance call.
     */
    public static ICSApi api;

    /**
     * The method is synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ICSApi getInstance() {
        if (api == null) {
            api = new ICSApi();
        }
        return api;
    }

    /**
     * 获取区域列表
     */
    public ICSZones getZoneList() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("cmd", 0x02000301);
        params.put("ver", "1.0");
        // This default is what the caller gets when postHost returns null or "". It keeps whatever
        // status the ICSZones constructor sets.
        ICSZones zones = new ICSZones();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("获取区域列表", jsonString);
                // On a non-empty reply the parsed object replaces the default entirely, so its
                // status comes from the parser.
                zones = ICSTaskFunctions.getZoneList(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            zones.setStauts(exceptionUtil.getErrCode());
        }
        return zones;
    }


    /**
     * 获取区域设备列表
     */
    public ICSDevices getZoneDevices(int zoneid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", 0x02000302);
        params.put("ver", "1.0");
        // The zone id is sent as a plain int under "zoneid".
        params.put("zoneid", zoneid);
        ICSDevices devices = new ICSDevices();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("获取区域设备列表", jsonString);
                devices = ICSTaskFunctions.getZoneDeviceList(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            devices.setStauts(exceptionUtil.getErrCode());
        }
        return devices;
    }

    /**
     * 获取设备能力
     */
    public ICSDeviceAbilities getDeviceAbilities(int deviceid) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", 0x02000303);
        params.put("ver", "1.0");
        // The single id is wrapped in a one-element array because the command takes an id array
        // under "devidarray", the same key deviceStatus uses for several ids.
        int[] devidarray = {deviceid};
        params.put("devidarray", devidarray);
        ICSDeviceAbilities abilities = new ICSDeviceAbilities();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("获取设备能力", jsonString);
                abilities = ICSTaskFunctions.getDeviceAbilities(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            abilities.setStauts(exceptionUtil.getErrCode());
        }
        return abilities;
    }

    /**
     * 区域设备控制
     */
    public ICSBaseModel ctrlZoneDevice(List<Devctrl> list) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000304);

        params.put("devctrl", list);
        // The whole request, including every Devctrl entry, is serialized with Gson and logged
        // before it is sent.
        Log.d("控制设备", new Gson().toJson(params));
        ICSBaseModel ctrl = new ICSBaseModel();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("控制设备返回", jsonString);
                ctrl = ICSTaskFunctions.ctrlZoneDevice(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            ctrl.setStauts(exceptionUtil.getErrCode());
        }
        return ctrl;
    }

    /**
     * 区域设备控制
     */
    public ICSBaseModel ctrlZoneDeviceDim(List<Devctrl> list) {
        // Same command code and body as ctrlZoneDevice. The only difference is that the request
        // goes through postHostByDim instead of postHost; the reply is parsed by the same
        // ctrlZoneDevice parser.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000304);
        params.put("devctrl", list);
        Log.d("控制设备Dim", new Gson().toJson(params));
        ICSBaseModel ctrl = new ICSBaseModel();
        try {
            String jsonString = CurlUtils.postHostByDim(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("控制设备返回Dim", jsonString);
                ctrl = ICSTaskFunctions.ctrlZoneDevice(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            ctrl.setStauts(exceptionUtil.getErrCode());
        }
        return ctrl;
    }

    /**
     * 设备状态查询
     */
    public ICSDevicesStatus deviceStatus(int[] ids) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000305);
        // The caller's array is sent as given, so one request asks for the status of every listed
        // device.
        params.put("devidarray", ids);
        ICSDevicesStatus devStatus = new ICSDevicesStatus();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("设备状态查询", jsonString);

                devStatus = ICSTaskFunctions.deviceStatus(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            devStatus.setStauts(exceptionUtil.getErrCode());
        }
        return devStatus;
    }
    /**
     * 控制第三方设备
     */
    public ICSBaseModel ctrlTpd(List<TpdSceneDevInfo> infos) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000606);
        // Both third-party commands put their list under "info", the same key each time.
        params.put("info", infos);
        ICSBaseModel model = new ICSBaseModel();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.i("控制第三方设备", jsonString);

                // getBaseModel is the parser for commands whose reply is turned into a plain
                // ICSBaseModel.
                model = ICSTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            model.setStauts(exceptionUtil.getErrCode());
        }
        return model;
    }

    /**
     * 第三方设备状态查询
     */
    public ICSTpdStatus getTpdStutas(List<TpdQueryInfo> infos) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000607);
        params.put("info", infos);
        ICSTpdStatus tpdStatus = new ICSTpdStatus();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("查询第三方设备信息", jsonString);
                tpdStatus = ICSTaskFunctions.getTpdStutas(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            tpdStatus.setStauts(exceptionUtil.getErrCode());
        }
        return tpdStatus;
    }

    /**
     * 第三方设备搜索
     */
    public ICSBaseModel QueryTpdStutas(String vendor, String protocol, String libver) {
        // Sends the same vendor, protocol and libver fields as QueryTpdList, but with its own
        // command code, and parses the reply only as an ICSBaseModel.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000601);
        params.put("vendor", vendor);
        params.put("protocol", protocol);
        params.put("libver", libver);
        ICSBaseModel model = new ICSBaseModel();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("搜索第三方设备", jsonString);
                model = ICSTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            model.setStauts(exceptionUtil.getErrCode());
        }
        return model;
    }

    /**
     * 获取搜索设备列表
     */
    public ICSTpdAccess QueryTpdList(String vendor, String protocol, String libver) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x02000602);
        params.put("vendor", vendor);
        params.put("protocol", protocol);
        params.put("libver", libver);
        ICSTpdAccess tpdAccess = new ICSTpdAccess();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("获取搜索设备列表", jsonString);
                // The parsed reply replaces the default ICSTpdAccess only when the reply is
                // non-empty.
                tpdAccess = ICSTaskFunctions.getTpdAccess(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            tpdAccess.setStauts(exceptionUtil.getErrCode());
        }
        return tpdAccess;
    }

    /**
     * 第三方接入服务查询
     */
    public ICSDeviceSupport QueryTpdSupport(String vendor, String protocol, String libver) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x01000302);
        params.put("vendor", vendor);
        params.put("protocol", protocol);
        params.put("libver", libver);
        ICSDeviceSupport deviceSupport = new ICSDeviceSupport();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("查询设备服务是否支持", jsonString);
                deviceSupport = ICSTaskFunctions.getTpdSupport(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            deviceSupport.setStauts(exceptionUtil.getErrCode());
        }
        return deviceSupport;
    }

    /**
     * 第三方接入服务更新
     */
    public ICSBaseModel addTpdService(List<String> list) {
        // The list is read by position: 0 is vendor, 1 protocol, 2 libver, 3 url, 4 md5 and 5
        // filename. A list with fewer than six elements throws IndexOutOfBoundsException before
        // any request is sent, and elements past index 5 are ignored.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ver", "1.0");
        params.put("cmd", 0x01000303);
        params.put("vendor", list.get(0));
        params.put("protocol", list.get(1));
        params.put("libver", list.get(2));
        params.put("url", list.get(3));
        params.put("md5", list.get(4));
        params.put("filename", list.get(5));
        ICSBaseModel baseModel = new ICSBaseModel();
        try {
            String jsonString = CurlUtils.postHost(params);
            if (!TextUtils.isEmpty(jsonString)) {
                Log.d("查询设备服务是否支持", jsonString);
                baseModel = ICSTaskFunctions.getBaseModel(jsonString);
            }
        } catch (ExceptionUtil exceptionUtil) {
            // As in the other methods, a failed post leaves a default model that carries only the
            // error code.
            baseModel.setStauts(exceptionUtil.getErrCode());
        }
        return baseModel;
    }

}
