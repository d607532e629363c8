/*
 * Every single-device helper wraps one device id and one keyword into one `Devctrl`, holding a
 * one-element `CtrlInfo` list, inside a one-element list. Overloads without a listener pass one
 * whose callbacks do nothing. For "dim", "level" and "vol…" commands, the value is scaled from
 * 0–100 to 0–65535 in `ctrlDevice` and `ctrlDeviceDim`, but `ctrlCdmDeviceDim` sends it unchanged.
 * The scene helpers show a toast with the scene name and then forward the result to the caller's
 * listener.
 */
package com.valravia.intelligent.debug.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ICSAsyncTaskManager;
import com.valravia.intelligent.debug.model.CtrlInfo;
import com.valravia.intelligent.debug.model.Devctrl;
import com.valravia.intelligent.debug.model.Scene;
import com.valravia.intelligent.debug.model.TpdQueryInfo;
import com.valravia.intelligent.debug.model.TpdSceneCtrlInfo;
import com.valravia.intelligent.debug.model.TpdSceneDevInfo;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds control and query requests and sends them through ICSAsyncTaskManager. Plain control uses
 * task CTRL_ZONE_DEVICE, dim control task CTRL_ZONE_DEVICE_DIM, Tpd control task CTRL_TPD and Tpd status task GET_TPD_STATUS.
 */
public class ICSControl {

    /**
     * Converts a device level from 0–65535 to 0–100, rounded to the nearest value. For example,
     * 32768 gives 50.0008, which becomes 50.
     */
    public static int getShowValue(int value){
        return change65535Value(value, 65535, 100);
    }

    /**
     * Converts a 0–100 percentage to 0–65535, rounded to the nearest value. For example, 50 gives
     * 32767.5, which rounds to 32768.
     */
    public static int getCtrlValue(int value){
        return change65535Value(value, 100, 65535);
    }

    /**
     * The value is scaled as `value * iu / io` in double, which avoids int overflow. Adding 0.5,
     * written as (10a + 5) / 10, and then truncating rounds non-negative results half up.
     */
    private static int change65535Value(int value,int io,int iu){
        double a = (value * 1.0 * iu)/io;
        int    result = (int)((10*a + 5)/10);
        return result;
    }

    /**
     * With no value given, 1 is sent. For a "dim" keyword that scales to 65535 * 1 / 100 = 655.
     */
    public static void ctrlDevice(Context context, int devid, String cmd){
        ctrlDevice(context, devid, cmd,1);
    }

    public static void ctrlCdmDevice(Context context, int devid, String cmd){
        ctrlCdmDevice(context, devid, cmd,1);
    }

    /**
     * Despite the name, this goes through `ctrlDevice`, so its value is scaled and it sends the
     * same request as `ctrlDevice` with four arguments.
     */
    public static void ctrlCdmDevice(Context context, int devid, String cmd, int value) {

        ctrlDevice(context, devid, cmd, value, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        });
    }

    public static void ctrlDevice(Context context, int devid, String cmd, int value) {

        ctrlDevice(context, devid, cmd, value, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        });
    }

    /**
     * Same as the five-argument `ctrlDeviceDim`, but the outcome is ignored.
     */
    public static void ctrlDeviceDim(Context context, int devid, String cmd, int value) {

        ctrlDeviceDim(context, devid, cmd, value, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        });
    }

    /**
     * Sends the value unscaled through the dim task, and the outcome is ignored.
     */
    public static void ctrlCdmDeviceDim(Context context, int devid, String cmd, int value) {

        ctrlCdmDeviceDim(context, devid, cmd, value, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        });
    }

    public static void ctrlDeviceDim(Context context, int devid, String cmd, int value, ICSAsyncTaskManager.AsyncTaskListener listener){
            Devctrl devctrl = new Devctrl();
            devctrl.setDevid(devid);
            CtrlInfo ctrlInfo = new CtrlInfo();
            ctrlInfo.setKeyword(cmd);
            // This integer scaling truncates rather than rounds: 50 gives 3276750 / 100 = 32767,
            // one less than `getCtrlValue(50)`. The product fits in an int for values up to 32768.
            // Only the exact keywords "dim" and "level", or any keyword starting with "vol", are
            // scaled.
            ctrlInfo.setValue(cmd.equals("dim") || cmd.equals("level") || cmd.startsWith("vol") ? 65535 * value / 100 : value);
            List<CtrlInfo> list = new ArrayList<CtrlInfo>();
            list.add(ctrlInfo);
            devctrl.setCtrlinfo(list);
            List<Devctrl> devctrlList = new ArrayList<Devctrl>();
            devctrlList.add(devctrl);
            ctrlDeviceDim(context ,devctrlList, listener);
    }

    /**
     * Sends the default value 1, which is scaled like any other value when the keyword is a dim
     * keyword.
     */
    public static void ctrlDevice(Context context, int devid, String cmd, ICSAsyncTaskManager.AsyncTaskListener listener) {

        ctrlDevice(context, devid, cmd, 1, listener);
    }

    /**
     * Builds the same structure as `ctrlDeviceDim` but sends it with the plain control task.
     */
    public static void ctrlDevice(Context context, int devid, String cmd, int value, ICSAsyncTaskManager.AsyncTaskListener listener){
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(devid);
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword(cmd);
        ctrlInfo.setValue(cmd.equals("dim") || cmd.equals("level") || cmd.startsWith("vol") ? 65535 * value / 100 : value);
        List<CtrlInfo> list = new ArrayList<CtrlInfo>();
        list.add(ctrlInfo);
        devctrl.setCtrlinfo(list);
        List<Devctrl> devctrlList = new ArrayList<Devctrl>();
        devctrlList.add(devctrl);
        ctrlDevice(context ,devctrlList, listener);
    }

    /**
     * The value is sent as given, so callers must pass it already in device units, for example
     * from `getCtrlValue`.
     */
    public static void ctrlCdmDeviceDim(Context context, int devid, String cmd, int value, ICSAsyncTaskManager.AsyncTaskListener listener){
        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(devid);
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword(cmd);
        ctrlInfo.setValue(value);
        List<CtrlInfo> list = new ArrayList<CtrlInfo>();
        list.add(ctrlInfo);
        devctrl.setCtrlinfo(list);
        List<Devctrl> devctrlList = new ArrayList<Devctrl>();
        devctrlList.add(devctrl);
        ctrlDeviceDim(context, devctrlList, listener);
    }

    /**
     * All single-device plain control helpers end here, and the whole list is passed to the task
     * manager as is.
     */
    public static void ctrlDevice(final Context context, List<Devctrl> list, ICSAsyncTaskManager.AsyncTaskListener listener){
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.CTRL_ZONE_DEVICE, context, listener, list);
    }

    /**
     * The end point for dim-task requests. The list may hold several devices, each with its own
     * control entries.
     */
    public static void ctrlDeviceDim(final Context context, List<Devctrl> list, ICSAsyncTaskManager.AsyncTaskListener listener){
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.CTRL_ZONE_DEVICE_DIM, context, listener, list);
    }

    public static void ctrlDevice(final Context context, List<Devctrl> list){
        ctrlDevice(context, list, new ICSAsyncTaskManager.AsyncTaskListener() {
            @Override
            public void onSuccessListener(ICSBaseModel object) {

            }

            @Override
            public void onFailListener(ICSBaseModel object) {

            }
        });
    }

    /**
     * The scene id is sent as the device id with the keyword "scene" and value 1, which is not
     * scaled. The name is read before sending so the toast can use it. The toast is shown first,
     * and then a non-null caller listener gets the same model.
     */
    public static void ctrlEntityScene(final Context context, Scene scene, final ICSAsyncTaskManager.AsyncTaskListener listener) {

        final String name = scene.getName();
        ctrlDevice(context, scene.getSceneId(), "scene", 1, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(ICSBaseModel object) {
                String notice = context.getString(R.string.scene_execute_success,name);
                AndroidUtil.showToast(context, notice);
                if (listener != null) {
                    listener.onSuccessListener(object);
                }
            }

            @Override
            public void onFailListener(ICSBaseModel object) {
                String notice = context.getString(R.string.scene_execute_failed, name);
                AndroidUtil.showToast(context, notice);
                if (listener != null) {
                    listener.onFailListener(object);
                }

            }
        });
    }

    /**
     * Same flow as `ctrlEntityScene`, except that the keyword is "voicescene".
     */
    public static void ctrlVoiceScene(final Context context, Scene scene, final ICSAsyncTaskManager.AsyncTaskListener listener) {

        final String name = scene.getName();
        ctrlDevice(context, scene.getSceneId(), "voicescene", 1, new ICSAsyncTaskManager.AsyncTaskListener() {

            @Override
            public void onSuccessListener(ICSBaseModel object) {
                String notice = context.getString(R.string.scene_execute_success,name);
                AndroidUtil.showToast(context, notice);
                if (listener != null) {
                    listener.onSuccessListener(object);
                }
            }

            @Override
            public void onFailListener(ICSBaseModel object) {
                String notice = context.getString(R.string.scene_execute_failed, name);
                AndroidUtil.showToast(context, notice);
                if (listener != null) {
                    listener.onFailListener(object);
                }

            }
        });
    }

    public static void ctrlScene(final Context context, Scene scene, final ICSAsyncTaskManager.AsyncTaskListener listener) {
        scene.getName();
    }
    /**
     * The value is the source port and the target id, each as lowercase hex padded to at least two
     * digits. For example, inPort 3 and toid 12 give "03" + "0c" = "030c". Values above 0xff
     * produce longer strings that are not truncated.
     */
    public static void ctrlMatrix(Context context,int fromid,int inPort,int toid,ICSAsyncTaskManager.AsyncTaskListener listener){

        Devctrl devctrl = new Devctrl();
        devctrl.setDevid(fromid);
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setKeyword("serout");
        String modid = Integer.toHexString(inPort);
        if(modid.length() < 2){
            modid = "0"+modid;
        }
        String boutid = Integer.toHexString(toid);
        if(boutid.length() < 2){
            boutid = "0"+boutid;
        }
        ctrlInfo.setValue(modid + boutid);
        List<CtrlInfo> list = new ArrayList<CtrlInfo>();
        list.add(ctrlInfo);
        devctrl.setCtrlinfo(list);
        List<Devctrl> devctrlList = new ArrayList<Devctrl>();
        devctrlList.add(devctrl);
        ctrlDevice(context , devctrlList, listener);
    }
    /**
     * A null `arg` becomes an empty list; any other object becomes a one-element list.
     */
    public static void ctrlTpd(Context context, int devid, ICSAsyncTaskManager.AsyncTaskListener listener, String cmd, Object arg){
        List<Object> lst = new ArrayList<>();
        if(arg != null){
            lst.add(arg);
        }
        ctrlTpd(context, devid, listener, cmd, lst);
    }

    /**
     * Sends a single `TpdSceneDevInfo` holding a single `TpdSceneCtrlInfo`. When `ListUtils`
     * reports `arg` as empty, a new empty list is sent in its place.
     */
    public static void ctrlTpd(Context context, int devid, ICSAsyncTaskManager.AsyncTaskListener listener, String cmd, List<Object> arg){
        List<TpdSceneDevInfo> devlist = new ArrayList<>();
            TpdSceneDevInfo devinfo = new TpdSceneDevInfo();
            devinfo.setDevid(devid);
            TpdSceneCtrlInfo ctrlinfo = new TpdSceneCtrlInfo();
            ctrlinfo.setArg(ListUtils.isEmpty(arg)?new ArrayList<>():arg);
            ctrlinfo.setCmd(cmd);
            List<TpdSceneCtrlInfo> ctrllist = new ArrayList<>();
            ctrllist.add(ctrlinfo);
            devinfo.setCtrlinfo(ctrllist);
            devlist.add(devinfo);
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.CTRL_TPD, context, listener,devlist);

    }

    /**
     * Wraps one optional argument the same way as the single-object `ctrlTpd`.
     */
    public static void getTpdStatus(Context context, int devid, ICSAsyncTaskManager.AsyncTaskListener listener, String cmd, Object arg){
        List<Object> lst = new ArrayList<>();
        if(arg != null){
            lst.add(arg);
        }
        getTpdStatus(context, devid, listener, cmd, lst);
    }

    /**
     * An empty or null command leaves both the command list and the map empty. The request is
     * still sent, but with no query entries for the device.
     */
    public static void getTpdStatus(Context context, int devid, ICSAsyncTaskManager.AsyncTaskListener listener, String cmd, List<Object> arg){
        HashMap<String, List<Object>> mapArg = new HashMap<>();
        List<String> cmdLst = new ArrayList<>();
        if(!TextUtils.isEmpty(cmd)){
            cmdLst.add(cmd);
            mapArg.put(cmd, ListUtils.isEmpty(arg)?new ArrayList<>():arg);
        }
        getTpdStatus(context, devid, listener, cmdLst, mapArg);
    }

    /**
     * Each command becomes one query entry whose argument list is looked up in the map by that
     * command. A missing key, a null map or an empty map gives an empty list. Repeated commands
     * produce repeated entries that share the same list object. One `TpdQueryInfo` for the device
     * is always sent, even when it has no entries.
     */
    public static void getTpdStatus(Context context, int devid, ICSAsyncTaskManager.AsyncTaskListener listener,List<String> cmd, HashMap<String, List<Object>> arg){
        List<TpdQueryInfo> list = new ArrayList<>();
        List<TpdQueryInfo.TpdQueryDevInfo> queryinfo = new ArrayList<TpdQueryInfo.TpdQueryDevInfo>();
        if(!ListUtils.isEmpty(cmd)){
            for(int i = 0;i < cmd.size(); i++){
                TpdQueryInfo.TpdQueryDevInfo tqdi = new TpdQueryInfo.TpdQueryDevInfo();
                tqdi.setCmd(cmd.get(i));
                if(arg != null && arg.size() > 0){
                    if(arg.containsKey(tqdi.getCmd())){
                        List<Object> arg_tem = arg.get(tqdi.getCmd());
                        tqdi.setArg(arg_tem);
                    }else{
                        tqdi.setArg(new ArrayList<>());
                    }
                }else{
                    tqdi.setArg(new ArrayList<>());
                }
                queryinfo.add(tqdi);
            }
        }
        TpdQueryInfo tqi = new TpdQueryInfo();
        tqi.setQueryinfo(queryinfo);
        tqi.setDevid(devid);
        list.add(tqi);
        ICSAsyncTaskManager.getInstance().executeTask(ICSAsyncTaskManager.Task.GET_TPD_STATUS, context, listener, list);
    }
}
