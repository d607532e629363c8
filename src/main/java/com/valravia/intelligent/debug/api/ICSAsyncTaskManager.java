/*
 * Runs requests to the ICS host as AsyncTasks and hands each result back through an
 * AsyncTaskListener. Callers pass a Task id to executeTask. It drops the request when the Activity
 * is finishing or the network is down. Otherwise it starts the matching private task class on one
 * of three shared executors. Each task calls ICSApi in doInBackground, then on the main thread
 * routes the result to onSuccessListener or onFailListener according to isSuccess. The
 * configuration download walks the zones, each zone's devices and each device's abilities. Only
 * after every one of those requests succeeds does it replace the stored areas, devices and
 * abilities for the current mainframe code.
 */
package com.valravia.intelligent.debug.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.AbilityDB;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.DeviceDB;
import com.valravia.intelligent.debug.dialog.LoadDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Ability;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Device;
import com.valravia.intelligent.debug.model.TpdQueryInfo;
import com.valravia.intelligent.debug.model.TpdSceneDevInfo;
import com.valravia.intelligent.debug.model.ics.ICSBaseModel;
import com.valravia.intelligent.debug.model.ics.ICSDeviceAbilities;
import com.valravia.intelligent.debug.model.ics.ICSDevices;
import com.valravia.intelligent.debug.model.ics.ICSZones;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton reached through getInstance. The instance and its executors are static, so every
 * caller shares the same thread pools and therefore the same queues.
 */
@SuppressLint("UseSparseArrays")
public class ICSAsyncTaskManager {

    /**
     * Created lazily by getInstance on its first call and never reset afterwards.
     */
    private static ICSAsyncTaskManager mAsyncTaskManager;
    /**
     * Single thread, so the status queries (GET_ZONE_DEVICE_STATUS, GET_TPD_STATUS,
     * Query_TPD_STATUS) run one at a time in the order they were submitted, and a slow query
     * delays the ones behind it.
     */
    private static ExecutorService mDeviceStutasService; // 获取设备状态单线程服务
    /**
     * Shared by device control and most TPD tasks, so at most three of them run at once and any
     * further ones wait in the queue.
     */
    private static ExecutorService mCtrlService; // 控制设备3线程服务
    /**
     * Only the configuration download (GET_ICS_CONFIG) uses this pool, which keeps that long chain
     * of requests off the control and status threads.
     */
    private static ExecutorService mOtherService; // 其他线程服务

    /**
     * Creates the manager and any missing executor on each call, so the returned instance is ready
     * to use without further setup. Because the fields are static, the pools are created once and
     * reused after that.
     */
    public static ICSAsyncTaskManager getInstance() {
        if (mAsyncTaskManager == null) {
            mAsyncTaskManager = new ICSAsyncTaskManager();
        }

        if (mDeviceStutasService == null) {
            mDeviceStutasService = Executors.newScheduledThreadPool(1);
        }

        if (mCtrlService == null) {
            mCtrlService = Executors.newScheduledThreadPool(3);
        }

        if (mOtherService == null) {
            mOtherService = Executors.newScheduledThreadPool(3);
        }

        return mAsyncTaskManager;
    }

    /**
     * Both callbacks are invoked from onPostExecute, so they run on the main thread.
     * onFailListener also receives null when the request produced no model.
     */
    public interface AsyncTaskListener {
        public void onSuccessListener(ICSBaseModel baseModel);

        public void onFailListener(ICSBaseModel baseModel);
    }

    /**
     * Task ids accepted by executeTask. An id that is not handled in its switch does nothing, and
     * no callback fires.
     */
    public class Task {
        public static final int GET_ICS_CONFIG = 1; // 获取智能管家配置
        public static final int CTRL_ZONE_DEVICE = 6; // 控制区域中的设备
        public static final int GET_ZONE_DEVICE_STATUS = 7; // 获取区域中设备状态
        public static final int CTRL_ZONE_DEVICE_DIM = 666; // 控制可调光设备

        // TPD控制 start
        public static final int CTRL_TPD = 22; // 控制TPD
        public static final int GET_TPD_STATUS = 23; // 获取TPD状态
        public static final int Query_TPD_STATUS = 24; // 查询TPD状态
        public static final int Query_TPD_STATUS_LIST = 25; // 查询TPD列表
        public static final int Query_TPD_SUPPORT = 26; // 查询TPD支持
        public static final int ADD_TPD_SERVICE = 27; // 添加TPD服务
        // TPD控制 end
    }

    /**
     * A null listener is allowed; the result is then dropped without any callback.
     */
    private void onSuccessListener(AsyncTaskListener listener, ICSBaseModel baseModel) {
        if (listener != null) {
            listener.onSuccessListener(baseModel);
        }
    }

    private void onFailListener(AsyncTaskListener listener, ICSBaseModel baseModel) {
        if (listener != null) {
            listener.onFailListener(baseModel);
        }
    }

    /**
     * Success means a non-null model whose status is 0. Any other status counts as failure,
     * including the 1 that GetIcsConfigTask sets when a response is missing.
     */
    public static boolean isSuccess(ICSBaseModel baseModel) {
        return baseModel != null && baseModel.getStauts().intValue() == 0 ? true : false;
    }

    /**
     * 执行任务
     *
     * @param task
     * @param context
     * @param listener
     * @param objects
     */
    public void executeTask(int task, Context context, AsyncTaskListener listener,
            Object... objects) {
        // 网络连接判断和界面结束判断
        if (context instanceof Activity) {
            // When the Activity is closing, the request is dropped without notifying the listener,
            // so no result reaches a screen that is going away.
            if (((Activity) context).isFinishing()) {
                return;
            }
            // With an Activity context and no network, a toast is shown and the request is
            // dropped, again without a callback. A non-Activity context skips both checks and
            // always runs the task.
            if (!AndroidUtil.isNetworkConnected(context)) {
                // Any exception from showing the toast is swallowed, so the early return still
                // happens.
                try {
                    AndroidUtil.showToast(context, R.string.no_network_connect);
                } catch (Exception e) {
                }
                return;
            }
        }

        // A new task object is built on every call because an AsyncTask instance can be executed
        // only once. The executor chosen for each case decides which requests can queue behind
        // each other.
        switch (task) {
            case Task.GET_ICS_CONFIG:
                // objects is forwarded unchanged; each task reads its argument from objects[0] and
                // casts it to the type that task expects.
                new GetIcsConfigTask(context, listener).executeOnExecutor(mOtherService,
                        objects);
                break;
            case Task.CTRL_ZONE_DEVICE:
                new CtrlZoneDeviceTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.CTRL_ZONE_DEVICE_DIM:
                new CtrlZoneDeviceDimTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.GET_ZONE_DEVICE_STATUS:
                // Status polling goes to the single-thread pool, so repeated polls never overlap.
                new DeviceStatusTask(context, listener).executeOnExecutor(mDeviceStutasService,
                        objects);
                break;
            /*********************** TPD start ***********************/
            case Task.CTRL_TPD:
                new CtrlTpdTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.GET_TPD_STATUS:
                new GetTpdStutasTask(context, listener).executeOnExecutor(mDeviceStutasService,
                        objects);
                break;
            case Task.Query_TPD_STATUS:
                new QueryTpdTask(context, listener).executeOnExecutor(mDeviceStutasService,
                        objects);
                break;
            case Task.Query_TPD_STATUS_LIST:
                new QueryTpdListTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.Query_TPD_SUPPORT:
                new QueryTpdSupportTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            case Task.ADD_TPD_SERVICE:
                new AddTpdServiceTask(context, listener).executeOnExecutor(mCtrlService,
                        objects);
                break;
            /*********************** TPD end ***********************/

            default:
                break;
        }

    }

    /**
     * 控制区域设备
     */
    private class CtrlZoneDeviceTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public CtrlZoneDeviceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // objects[0] must be a List. A missing argument or a wrong type throws in the
            // background thread before any request is made.
            return ICSApi.getInstance().ctrlZoneDevice((List) objects[0]);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            // onPostExecute runs on the main thread, so listeners can update views directly.
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 设置亮度
     */
    private class CtrlZoneDeviceDimTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public CtrlZoneDeviceDimTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // Takes the same List argument as CtrlZoneDeviceTask, but sends it through the dimming
            // call.
            return ICSApi.getInstance().ctrlZoneDeviceDim((List) objects[0]);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 查询状态
     */
    private class DeviceStatusTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public DeviceStatusTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // Expects an int array in objects[0], unlike the List arguments the other tasks take.
            return ICSApi.getInstance().deviceStatus((int[]) objects[0]);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 控制TPD
     */
    private class CtrlTpdTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public CtrlTpdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // The generic cast is unchecked at run time, so only the List itself is verified here,
            // not the type of its elements.
            return ICSApi.getInstance().ctrlTpd((List<TpdSceneDevInfo>) objects[0]);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取TPD状态
     */
    private class GetTpdStutasTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public GetTpdStutasTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // Same unchecked List cast, here with TpdQueryInfo elements.
            return ICSApi.getInstance().getTpdStutas((List<TpdQueryInfo>) objects[0]);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 查询TPD状态
     */
    private class QueryTpdTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private LoadDialog dialog;
        private Context context;
        private AsyncTaskListener listener;

        public QueryTpdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Created in onPreExecute, which runs on the thread that called executeTask. This task
            // must therefore be started from the main thread for the dialog to show.
            dialog = new LoadDialog(context, R.string.loading_get_tpd_seek);
            dialog.show();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // Expects at least three strings, in this order: afrenNo, proNo, libNo. A shorter list
            // throws before any request is made.
            List<String> value = (List<String>) objects[0];
            String afrenNo = value.get(0);
            String proNo = value.get(1);
            String libNo = value.get(2);

            return ICSApi.getInstance().QueryTpdStutas(afrenNo, proNo, libNo);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            // Like GetIcsConfigTask, this goes through dismissDialog and skips a finishing
            // Activity.
            dismissDialog(context, dialog);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 查询TPD列表
     */
    private class QueryTpdListTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public QueryTpdListTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // Takes the same three-string argument as QueryTpdTask, but shows no loading dialog.
            List<String> value = (List<String>) objects[0];
            String afrenNo = value.get(0);
            String proNo = value.get(1);
            String libNo = value.get(2);

            return ICSApi.getInstance().QueryTpdList(afrenNo, proNo, libNo);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 查询TPD支持
     */
    private class QueryTpdSupportTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public QueryTpdSupportTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // Same three-string argument and order as the other TPD query tasks.
            List<String> value = (List<String>) objects[0];
            String afrenNo = value.get(0);
            String proNo = value.get(1);
            String libNo = value.get(2);

            return ICSApi.getInstance().QueryTpdSupport(afrenNo, proNo, libNo);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 添加TPD服务
     */
    private class AddTpdServiceTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public AddTpdServiceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // The whole string list is passed on unchanged; no fixed length is read here.
            List<String> value = (List<String>) objects[0];
            return ICSApi.getInstance().addTpdService(value);
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }

        }
    }


    /*************************** 下载所有区域和设备和能力 ***************************/

    /**
     * 下载楼层区域数据和设备数据
     */
    private class GetIcsConfigTask extends AsyncTask<Object, Void, ICSBaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetIcsConfigTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the download starts and removed in onPostExecute, whether the download
            // succeeds or fails.
            dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
            dialog.show();
        }

        @Override
        protected ICSBaseModel doInBackground(Object... objects) {
            // A single result object whose status field reports the outcome. It carries no
            // downloaded data; that data goes only to the database.
            ICSBaseModel baseModel = new ICSBaseModel();

            // 下载数据区域列表
            ICSZones zones = ICSApi.getInstance().getZoneList();
            // Every request in this method follows the same rule: a null response becomes status
            // 1, a non-zero status is copied through, and the method returns at once. All of these
            // returns happen before any save, so stored data stays as it was after any failure.
            if (zones == null || zones.getStauts().intValue() != 0) {
                if (zones != null) {
                    baseModel.setStauts(zones.getStauts());
                } else {
                    baseModel.setStauts(1);
                }
                return baseModel;
            }

            List<ICSZones.ICSZone> list = zones.getZones();
            List<Area> areaList = new ArrayList<Area>();
            List<Device> deviceList = new ArrayList<Device>();
            List<Ability> abilityList = new ArrayList<Ability>();
            if (!ListUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    ICSZones.ICSZone icsZone = list.get(i);

                    // The floor comes from the upper 16 bits of the zone id. The hex string is
                    // left-padded to eight digits and its first four digits are parsed. Example:
                    // zone id 0x00030007 gives "00030007", then "0003", so floor 3.
                    String f1 = Integer.toHexString(icsZone.getZoneid());
                    f1 = "00000000" + f1;
                    f1 = f1.substring(f1.length() - 8, f1.length());
                    Integer floor = Integer.parseInt(f1.substring(0, 4), 16); // 楼层

                    // Treats those 16 bits as signed. Example: zone id 0xFFFE0001 (a negative int)
                    // gives "fffe0001", then "fffe" = 65534, and 65534 - 65536 = -2.
                    if (floor > 32768) { // 大于这个数要减去65536才是正确值
                        floor = floor - 65536;
                    }

                    Area area = new Area();
                    // Every area, device and ability is tagged with the current mainframe code.
                    // The save methods delete by that same key, so a later download replaces
                    // exactly these rows.
                    area.setMainframeCode(ConnMfManager.getLastMainframeCode());
                    area.setFloor(floor);
                    area.setAreaId(icsZone.getZoneid());
                    area.setAreaName(icsZone.getZonename());
                    areaList.add(area);

                    // 下载区域设备
                    ICSDevices devices = ICSApi.getInstance().getZoneDevices(icsZone.getZoneid());
                    if (devices == null || devices.getStauts().intValue() != 0) {
                        if (devices != null) {
                            baseModel.setStauts(devices.getStauts());
                        } else {
                            baseModel.setStauts(1);
                        }
                        return baseModel;
                    }

                    // A zone without devices still keeps its area record; only the device loop is
                    // skipped.
                    if (!ListUtils.isEmpty(devices.getDeviceinfo())) {
                        List<ICSDevices.ICSDevice> icsDeviceList = devices.getDeviceinfo();

                        // 列表非空
                        for (int j = 0; j < icsDeviceList.size(); j++) {
                            Device device = new Device();
                            device.setMainframeCode(ConnMfManager.getLastMainframeCode());
                            // Links the device to its zone through the id just stored on the area.
                            device.setAreaId(area.getAreaId());
                            device.setDeviceId(icsDeviceList.get(j).getDeviceid());
                            device.setDeviceDes(icsDeviceList.get(j).getDevicedes());
                            device.setType(icsDeviceList.get(j).getDevtype());
                            device.setSubType(icsDeviceList.get(j).getDevsubtype());
                            deviceList.add(device);

                            // 获取设备的能力
                            ICSDeviceAbilities abilities = ICSApi.getInstance().getDeviceAbilities(devices.getDeviceinfo().get(j).getDeviceid());
                            if (abilities == null || abilities.getStauts().intValue() != 0) {
                                if (abilities != null) {
                                    baseModel.setStauts(abilities.getStauts());
                                } else {
                                    baseModel.setStauts(1);
                                }
                                return baseModel;
                            }

                            // A device with no abilities is still saved; it simply adds no ability
                            // rows.
                            if (!ListUtils.isEmpty(abilities.getAbilities())) {
                                List<ICSDeviceAbilities.ICSDeviceAbility> icsAbilityList = abilities.getAbilities();
                                // 设备有能力
                                for (int k = 0; k < icsAbilityList.size(); k++) {
                                    ICSDeviceAbilities.ICSDeviceAbility icsAbility = icsAbilityList.get(k);

                                    Ability ability = new Ability();
                                    ability.setMainframeCode(ConnMfManager.getLastMainframeCode()); // 主机Code
                                    ability.setAttribute(icsAbility.getAbilityType()); // 能力属性
                                    ability.setDeviceId(device.getDeviceId()); // 设备Id
                                    ability.setInterval(icsAbility.getInterval()); // 间隔
                                    ability.setKeyword(icsAbility.getAbility()); // 能力关键字
                                    ability.setSigtype(icsAbility.getSigtype()); // 信号类型
                                    ability.setType(icsAbility.getType()); // 能力类型
                                    abilityList.add(ability);
                                }
                            }
                        }
                    }
                }

                // Saving happens only after every zone, device and ability request has succeeded,
                // and it runs on the background thread. Each save first deletes the rows for the
                // current mainframe code and then inserts the new ones, in the order areas,
                // devices, abilities.
                saveFloorArea(areaList); // 保存楼层和区域
                saveDevice(deviceList); // 保存设备
                saveAbility(abilityList); // 保存能力
            }

            // Also reached when the zone list is empty. In that case the saves are skipped, so
            // earlier stored data is kept, yet the task still reports success.
            baseModel.setStauts(0);
            return baseModel;
        }

        @Override
        protected void onPostExecute(ICSBaseModel baseModel) {
            super.onPostExecute(baseModel);
            // The dialog is dismissed before the callback for both outcomes, unless the Activity
            // is finishing.
            dismissDialog(context, dialog);

            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }

    }

    /**
     * 取消显示
     */
    private void dismissDialog(Context context, Dialog dialog) {
        // A finishing Activity returns early and leaves the dialog untouched. Otherwise, a dialog
        // that is null or already hidden is ignored.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 保存楼和区域
     *
     * @param list
     */
    private void saveFloorArea(List<Area> list) {
        // Deletes and then inserts one row at a time. An empty list still clears the stored areas
        // for this mainframe code.
        AreaDB adb = new AreaDB();
        adb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
        for (int i = 0; i < list.size(); i++) {
            adb.add(list.get(i));
        }
        adb.dispose();
    }

    /**
     * 保存设备
     *
     * @param list
     */
    private void saveDevice(List<Device> list) {
        // Same delete-then-insert pattern as saveFloorArea, applied to devices.
        DeviceDB ddb = new DeviceDB();
        ddb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
        for (int i = 0; i < list.size(); i++) {
            ddb.add(list.get(i));
        }
        ddb.dispose();
    }

    /**
     * 保存能力
     *
     * @param list
     */
    private void saveAbility(List<Ability> list) {
        // Same pattern again for abilities; it is called last, after areas and devices.
        AbilityDB adb = new AbilityDB();
        adb.deleteByMainframeCode(ConnMfManager.getLastMainframeCode());
        for (int i = 0; i < list.size(); i++) {
            adb.add(list.get(i));
        }
        adb.dispose();
    }

}
