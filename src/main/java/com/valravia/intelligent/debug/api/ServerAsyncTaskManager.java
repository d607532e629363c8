/*
 * Runs each server request named by an integer task id on an Android AsyncTask and reports the
 * outcome to a caller-supplied listener. executeTask checks the host screen and the network, then
 * builds a fresh task object for the id and hands it the caller's params array. Most tasks show a
 * LoadDialog in onPreExecute on the UI thread, call ServerApi in doInBackground on a worker
 * thread, and in onPostExecute dismiss the dialog before calling onSuccessListener or
 * onFailListener as decided by isSuccess. Some tasks also keep local tables in step with the
 * server through the NvrDB, IpcDB, SensoroDB and Tpd*DB helpers, or publish state through
 * ConnMfManager and WeatherManager. AsyncTask.execute has to be called on the main thread, so
 * executeTask has to be called there too.
 */
package com.valravia.intelligent.debug.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.IpcDB;
import com.valravia.intelligent.debug.db.NvrDB;
import com.valravia.intelligent.debug.db.SensoroDB;
import com.valravia.intelligent.debug.db.TpdCmdDB;
import com.valravia.intelligent.debug.db.TpdDB;
import com.valravia.intelligent.debug.db.TpdErrDB;
import com.valravia.intelligent.debug.dialog.LoadDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.manager.WeatherManager;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.Ipc;
import com.valravia.intelligent.debug.model.Mainframe;
import com.valravia.intelligent.debug.model.MainframeConfig;
import com.valravia.intelligent.debug.model.Nvr;
import com.valravia.intelligent.debug.model.Sensoro;
import com.valravia.intelligent.debug.model.TpdConfig;
import com.valravia.intelligent.debug.model.Weather;
import com.valravia.intelligent.debug.utils.AndroidUtil;
import com.valravia.intelligent.debug.utils.ListUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 服务器异步任务管理类
 */
@SuppressLint("UseSparseArrays")
public class ServerAsyncTaskManager {

    /**
     * Lazily created shared instance. It holds no per-request state, because each request keeps
     * its context, listener and dialog in its own task object.
     */
    private static ServerAsyncTaskManager mAsyncTaskManager;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ServerAsyncTaskManager getInstance() {
        if (mAsyncTaskManager == null)
            mAsyncTaskManager = new ServerAsyncTaskManager();
        return mAsyncTaskManager;
    }

    /**
     * A null listener drops the result without error, so a caller that only wants the side effects
     * (database writes, cached weather) can pass null.
     */
    private void onSuccessListener(AsyncTaskListener listener, BaseModel baseModel) {
        if (listener != null)
            listener.onSuccessListener(baseModel);
    }

    /**
     * Gets the model exactly as the task produced it, so it can be null when ServerApi returned
     * nothing, as well as a model that carries a non-success code.
     */
    private void onFailListener(AsyncTaskListener listener, BaseModel baseModel) {
        if (listener != null)
            listener.onFailListener(baseModel);
    }

    /**
     * A request succeeds only when a model exists and its code equals BaseModel.CODE_SUCCESS. A
     * null model, or any other code, counts as failure, so callers of onFailListener must handle
     * both cases.
     */
    public static boolean isSuccess(BaseModel baseModel) {
        return baseModel != null && baseModel.getCode() == BaseModel.CODE_SUCCESS;
    }

    /**
     * 1.内网登录
     * 2.维护登录
     */
    public void executeTask(int task, Context context, final AsyncTaskListener listener, Object... params) {
        // Both guards apply only to an Activity context. With an application or service context
        // the task starts without a finishing check or a network check.
        if (context instanceof Activity) {
            // Returns quietly when the activity is closing. Neither listener callback fires, so a
            // caller waiting on the result gets nothing back.
            if (((Activity) context).isFinishing())
                return;
            // When offline, a toast is shown and nothing starts. As with a finishing activity, the
            // listener is never called.
            if (!AndroidUtil.isNetworkConnected(context)) {
                // Any exception from showing the toast is swallowed, so the offline path always
                // ends in the quiet return below.
                try {
                    AndroidUtil.showToast(context, R.string.no_network_connect);
                } catch (Exception e) {
                }
                return;
            }
        }
        // Ids without a case here start nothing and never call the listener. Each case creates a
        // fresh AsyncTask because one instance can only be executed once.
        switch (task) {
            // params[0] is the mainframe code String.
            case Task.INTERNET_LOGIN:
                new InternetLoginTask(context, listener).execute(params);
                break;
            // Takes the mainframe code, user name and password as three Strings, in that order.
            case Task.MAINTAIN_LOGIN:
                new MaintainLoginTask(context, listener).execute(params);
                break;
            // Takes the mainframe code String, the sensor serial String and the area id as an
            // Integer. The Integer is unboxed in the task, so a null there throws on the worker
            // thread.
            case Task.SET_SENSORO_AREA:
                new SetSensoroAreaTask(context, listener).execute(params);
                break;
            // params[0] is the mainframe code String whose sensor areas are fetched.
            case Task.GET_SENSORO_AREA:
                new GetSensoroAreaTask(context, listener).execute(params);
                break;
            // Takes a String and an Integer, passed unchanged to ServerApi.getVcode.
            case Task.GET_VCODE:
                new GetVcodeTask(context, listener).execute(params);
                break;
            // params[0] is an Nvr.NvrInfo. Its id decides add or update, and the task writes the
            // server-assigned id back into that same object.
            case Task.ADD_OR_UPDATE_NVR:
                new AddOrUpdateNvrTask(context, listener).execute(params);
                break;
            // params[0] is the Nvr.NvrInfo to delete on the server. No local table is touched.
            case Task.DEL_NVR:
                new DelNvrTask(context, listener).execute(params);
                break;
            // params[0] is an Ipc.IpcInfo. The task writes the id returned by the server back into
            // it.
            case Task.ADD_OR_UPDATE_IPC:
                new AddOrUpdateIpcTask(context, listener).execute(params);
                break;
            // params[0] is the Ipc.IpcInfo to delete on the server only.
            case Task.DEL_IPC:
                new DelIpcTask(context, listener).execute(params);
                break;
            // Takes three Strings, passed in order to ServerApi.activateMainframe.
            case Task.ACTIVATE_MAINFRAME:
                new ActivateTask(context, listener).execute(params);
                break;
            // params[0] is a String. This task and GET_WEATHER_BY_VOICE show no dialog.
            case Task.GET_WEATHER:
                new GetWeatherTask(context, listener).execute(params);
                break;
            // params[0] is a String.
            case Task.GET_WEATHER_BY_VOICE:
                new GetWeatherByVoiceTask(context, listener).execute(params);
                break;
            // Takes five Strings, passed in order to ServerApi.updateHikTerrace.
            case Task.UPDATE_HIK_TERRACE:
                new UpdateHikTerraceTask(context, listener).execute(params);
                break;
            // params[0] is a String.
            case Task.DEL_HIK_TERRACE:
                new DelHikTerraceTask(context, listener).execute(params);
                break;
            // params[0] is the String passed to getTpdConfig. On success the returned rows are
            // added to the local TPD tables.
            case Task.GET_TPD_CONFIG:
                new GetTpdConfigTask(context, listener).execute(params);
                break;
            // Any params are ignored, because the vendor list request takes no arguments.
            case Task.GET_TPD_VENDOR:
                new GetTpdVendorTask(context, listener).execute(params);
                break;
            // params[0] must be an Integer. The task unboxes it with an (int) cast, so a null
            // element throws NullPointerException on the worker thread.
            case Task.GET_TPD_ACCESS:
                new GetTpdAccessTask(context, listener).execute(params);
                break;
            // params[0] must be a HashMap<String, String>. The unchecked cast in the task throws
            // ClassCastException for any other Map type.
            case Task.ADD_TPD:
                new AddTpdTask(context, listener).execute(params);
                break;
            // Takes a String and an Integer, unboxed in the task.
            case Task.DEL_TPD:
                new DelTpdTask(context, listener).execute(params);
                break;
            // params[0] must be a Boolean that turns the loading dialog on or off. It is cast
            // here, on the caller's thread, so an empty array, a null or a non-Boolean throws
            // before any task exists. The whole array is still forwarded, so the token request
            // reads params[1]. For example, (GET_ACCOUNT, ctx, l, false, "k") shows no dialog and
            // calls getEzToken("k").
            case Task.GET_ACCOUNT:
                new GetEzAccountTask(context, listener, (Boolean)params[0]).execute(params);
                break;
            // Takes three Strings, passed in order to addEzDevice.
            case Task.ADD_EZ_DEVICE:
                new AddEzDeviceTask(context, listener).execute(params);
                break;
            // Takes two Strings, passed in order to delEzDevice.
            case Task.DEL_EZ_DEVICE:
                new DelEzDeviceTask(context, listener).execute(params);
                break;
            // Takes eight Strings. Each element is cast to String in the task, so fewer than eight
            // elements throws ArrayIndexOutOfBoundsException on the worker thread.
            case Task.BIND_EZ_AREA:
                new BindEzAreaTask(context, listener).execute(params);
                break;
            // Takes two Strings, passed in order to getEzQrcode.
            case Task.GET_EZ_QRCODE:
                new GetEzQrcodeTask(context, listener).execute(params);
                break;
            // Laid out like GET_ACCOUNT: params[0] is the Boolean dialog flag, and the task reads
            // the two Strings at params[1] and params[2].
            case Task.GET_EZ_DEVICE:
                new GetEzDeviceTask(context, listener, (Boolean)params[0]).execute(params);
                break;
            // The caller's params are ignored here. The only argument sent is the app version name
            // read through the context, and the task gets no context or dialog.
            case Task.CHECK_UPGRADE:
                new CheckUpgradeTask(listener).execute(AndroidUtil.getAppVersionName(context));
                break;
        }
    }

    /**
     * Shared by every task's onPostExecute, which runs on the UI thread. Tasks that never created
     * a dialog pass null, which simply returns, and a dialog that is no longer showing is left
     * alone.
     */
    private void dismissDialog(Context context, Dialog dialog) {
        // While the owning activity is finishing, the dialog is not touched. The listener call
        // that follows in the task still happens.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing())
                return;
        }
        if (dialog == null)
            return;
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 内网登录
     */
    private class InternetLoginTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread. It is not
         * dismissed if the task is cancelled, because onPostExecute then does not run.
         */
        private LoadDialog dialog;

        public InternetLoginTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * Runs on the UI thread before doInBackground starts, so the dialog covers the whole
         * network request and the database work after it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_internet_login);
            dialog.show();
        }

        /**
         * Runs on a worker thread, so the login request and every table rewrite stay off the UI
         * thread. The failing model is returned as well, so onPostExecute can pass it to
         * onFailListener.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            String mainframeCode = (String) params[0];

            // The result is both the status checked below and the source of the mainframe, NVR,
            // IPC and sensor lists.
            MainframeConfig mainframeConfig = ServerApi.getInstance().internetLogin(mainframeCode);
            if (isSuccess(mainframeConfig)) {
                Mainframe mainframe = mainframeConfig.getMainframe();
                // The connection type is stamped on the mainframe before it is stored as the last
                // connected one, so code reading ConnMfManager can tell an internet login from a
                // maintenance login.
                mainframe.setConnType(ConnMfManager.ConnType.INTERNET_LOGIN);
                if (mainframe != null) {
                    ConnMfManager.setLast(mainframe);
                }

                // 通道
                NvrDB ndb = new NvrDB();
                // Deleting this mainframe's rows before inserting means entries the server no
                // longer lists do not linger. With an empty or null server list the mainframe ends
                // up with no rows at all.
                ndb.deleteByMainframeCode(mainframe.getMainframeCode());
                if (!ListUtils.isEmpty(mainframeConfig.getNvrs())) {
                    List<Nvr.NvrInfo> nvrs = mainframeConfig.getNvrs();
                    for (int i = 0; i < nvrs.size(); i++) {
                        ndb.add(nvrs.get(i));
                    }
                }
                // Each DB helper is disposed right after its table is rewritten, before the next
                // helper is created.
                ndb.dispose();

                // 撤布区域
                IpcDB idb = new IpcDB();
                // The IPC rows for this mainframe are replaced in the same delete-then-insert way
                // as the NVR rows.
                idb.deleteByMainframeCode(mainframe.getMainframeCode());
                if (!ListUtils.isEmpty(mainframeConfig.getIpcs())) {
                    List<Ipc.IpcInfo> ipcs = mainframeConfig.getIpcs();
                    for (int i = 0; i < ipcs.size(); i++) {
                        idb.add(ipcs.get(i));
                    }
                }
                idb.dispose();

                // 传感器
                SensoroDB sdb = new SensoroDB();
                // The sensor rows are replaced the same way. For example, two old sensors locally
                // and three from the server leave exactly those three.
                sdb.deleteByMainframeCode(mainframe.getMainframeCode());
                if (!ListUtils.isEmpty(mainframeConfig.getSensoros())) {
                    List<Sensoro.SensoroInfo> sensoros = mainframeConfig.getSensoros();
                    for (int i = 0; i < sensoros.size(); i++) {
                        sdb.add(sensoros.get(i));
                    }
                }
                sdb.dispose();

                // TPD
                TpdDB tpdDB = new TpdDB();
                TpdCmdDB cmdDB = new TpdCmdDB();
                TpdErrDB errDB = new TpdErrDB();
                // TPD rows are cleared only for this mainframe, but the command and error tables
                // are emptied completely for every mainframe. GetTpdConfigTask later adds rows
                // back into all three tables.
                tpdDB.deleteByMainframeCode(mainframe.getMainframeCode());
                cmdDB.deleteAll();
                errDB.deleteAll();
                tpdDB.dispose();
                cmdDB.dispose();
                errDB.dispose();
            }
            // Returned whether or not the request succeeded, so the same object reaches the
            // listener in either case.
            return mainframeConfig;
        }

        /**
         * Runs on the UI thread. The dialog is dismissed first, so a listener that opens a new
         * screen or dialog does not have the loading dialog over it.
         */
        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 维护登录
     */
    private class MaintainLoginTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public MaintainLoginTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same loading text as the internet login.
            dialog = new LoadDialog(context, R.string.loading_internet_login);
            dialog.show();
        }

        /**
         * Does the same table rewrite as the internet login, but with the user name and password
         * taken from params[1] and params[2]. The last mainframe is stamped with the maintenance
         * connection type instead.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            String mainframeCode = (String) params[0];
            String username = (String) params[1];
            String password = (String) params[2];

            // A failed login returns the model untouched and leaves every local table as it was.
            MainframeConfig mainframeConfig = ServerApi.getInstance().maintainLogin(mainframeCode, username, password);
            if (isSuccess(mainframeConfig)) {
                Mainframe mainframe = mainframeConfig.getMainframe();
                // Stamping MAINTAIN_LOGIN here is the only difference in the stored mainframe from
                // the internet login path.
                mainframe.setConnType(ConnMfManager.ConnType.MAINTAIN_LOGIN);
                if (mainframe != null) {
                    ConnMfManager.setLast(mainframe);
                }

                // 通道
                NvrDB ndb = new NvrDB();
                ndb.deleteByMainframeCode(mainframe.getMainframeCode());
                if (!ListUtils.isEmpty(mainframeConfig.getNvrs())) {
                    List<Nvr.NvrInfo> nvrs = mainframeConfig.getNvrs();
                    for (int i = 0; i < nvrs.size(); i++) {
                        ndb.add(nvrs.get(i));
                    }
                }
                ndb.dispose();

                // 撤布区域
                IpcDB idb = new IpcDB();
                idb.deleteByMainframeCode(mainframe.getMainframeCode());
                if (!ListUtils.isEmpty(mainframeConfig.getIpcs())) {
                    List<Ipc.IpcInfo> ipcs = mainframeConfig.getIpcs();
                    for (int i = 0; i < ipcs.size(); i++) {
                        idb.add(ipcs.get(i));
                    }
                }
                idb.dispose();

                // 传感器
                SensoroDB sdb = new SensoroDB();
                sdb.deleteByMainframeCode(mainframe.getMainframeCode());
                if (!ListUtils.isEmpty(mainframeConfig.getSensoros())) {
                    List<Sensoro.SensoroInfo> sensoros = mainframeConfig.getSensoros();
                    for (int i = 0; i < sensoros.size(); i++) {
                        sdb.add(sensoros.get(i));
                    }
                }
                sdb.dispose();

                // TPD
                TpdDB tpdDB = new TpdDB();
                TpdCmdDB cmdDB = new TpdCmdDB();
                TpdErrDB errDB = new TpdErrDB();
                tpdDB.deleteByMainframeCode(mainframe.getMainframeCode());
                // As in the internet login, the command and error tables are emptied for all
                // mainframes, not just the one logging in.
                cmdDB.deleteAll();
                errDB.deleteAll();
                tpdDB.dispose();
                cmdDB.dispose();
                errDB.dispose();
            }
            return mainframeConfig;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 设置传感器区域
     */
    private class SetSensoroAreaTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;
        /**
         * Filled in doInBackground and read in onPostExecute. AsyncTask makes fields set in
         * doInBackground visible in onPostExecute, so the UI thread sees the worker's values.
         */
        private Sensoro.SensoroInfo info = new Sensoro.SensoroInfo();

        public SetSensoroAreaTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_sensoro_set_area);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // The three params are first copied into the info object so that the same values can
            // be saved locally once the server accepts them.
            info.setMainframeCode((String) params[0]);
            info.setSensoroSn((String) params[1]);
            info.setAreaId((Integer) params[2]);
            return ServerApi.getInstance().setSensoroArea(info.getMainframeCode(), info.getSensoroSn(), info.getAreaId());
        }

        /**
         * The local sensor row is written only after the server confirms, and this write happens
         * on the UI thread. A failure leaves the local table unchanged.
         */
        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                SensoroDB sDB = new SensoroDB();
                sDB.addOrUpdate(info);
                sDB.dispose();
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取传感器区域
     */
    private class GetSensoroAreaTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetSensoroAreaTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same loading text as setting a sensor area.
            dialog = new LoadDialog(context, R.string.loading_sensoro_set_area);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // params[0] is the mainframe code String.
            return ServerApi.getInstance().getSensoroArea((String) params[0]);
        }

        /**
         * On success the result is cast to Sensoro and each entry is merged with addOrUpdate on
         * the UI thread. Nothing is deleted first, so local sensors the server did not return are
         * kept.
         */
        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            if (isSuccess(baseModel)) {
                SensoroDB sdb = new SensoroDB();
                Sensoro sensoro = (Sensoro) baseModel;
                List<Sensoro.SensoroInfo> sensoros = sensoro.getSensoros();
                for (int i = 0; i < sensoros.size(); i++) {
                    sdb.addOrUpdate(sensoros.get(i));
                }
                sdb.dispose();
                // The dialog is dismissed only after the database merge, so it stays up while the
                // rows are written.
                dismissDialog(context, dialog);
                onSuccessListener(listener, baseModel);
            } else {
                dismissDialog(context, dialog);
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取通道
     */
    private class GetNvrsTask extends AsyncTask<Object, Void, BaseModel> {

        /**
         * Fetches the NVR list for the mainframe code in params[0] and merges it into NvrDB,
         * following the same pattern as GetSensoroAreaTask.
         */
        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetNvrsTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_get_nvr);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            return ServerApi.getInstance().getNvrs((String) params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            // Merging with addOrUpdate, and no delete, means local NVRs the server omitted stay in
            // the table.
            if (isSuccess(baseModel)) {
                NvrDB ndb = new NvrDB();
                Nvr nvr = (Nvr) baseModel;
                List<Nvr.NvrInfo> nvrs = nvr.getNvrs();
                for (int i = 0; i < nvrs.size(); i++) {
                    ndb.addOrUpdate(nvrs.get(i));
                }
                ndb.dispose();
                dismissDialog(context, dialog);
                onSuccessListener(listener, baseModel);
            } else {
                dismissDialog(context, dialog);
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 增加或更新通道
     */
    private class AddOrUpdateNvrTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public AddOrUpdateNvrTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_add_nvr);
            dialog.show();
        }

        /**
         * The local write happens on the worker thread, before the listener is told. A caller
         * reading NvrDB in onSuccessListener therefore already sees the new or updated row.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            Nvr.NvrInfo info = (Nvr.NvrInfo) params[0];
            // A non-zero id marks an NVR that already exists, so it is updated locally. An id of 0
            // marks a new one, so it is added.
            boolean isChange = false;
            if (info.getNvrId() != 0)
                isChange = true;

            Nvr nvr = ServerApi.getInstance().addOrUpdateNvr(info);
            if (isSuccess(nvr)) {
                NvrDB ndb = new NvrDB();
                List<Nvr.NvrInfo> nvrs = nvr.getNvrs();
                if (!ListUtils.isEmpty(nvrs)) {
                    // The server's first listed id is copied into the caller's object before
                    // saving. For example, an info with id 0 and a server reply of [id 12] becomes
                    // id 12 and is added. If the reply list is empty, nothing is saved locally,
                    // yet the task still reports success.
                    info.setNvrId(nvrs.get(0).getNvrId());
                    if (isChange) {
                        ndb.update(info);
                    } else {
                        ndb.add(info);
                    }
                }
                ndb.dispose();
            }
            return nvr;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            // Both branches dismiss the dialog, and the database work already finished in
            // doInBackground.
            if (isSuccess(baseModel)) {
                dismissDialog(context, dialog);
                onSuccessListener(listener, baseModel);
            } else {
                dismissDialog(context, dialog);
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 删除通道
     */
    private class DelNvrTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public DelNvrTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_del_nvr);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Only the server is asked to delete. Removing the local NvrDB row is left to the
            // caller.
            return ServerApi.getInstance().delNvr((Nvr.NvrInfo) params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 增加或更新撤布区域
     */
    private class AddOrUpdateIpcTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public AddOrUpdateIpcTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_add_ipc);
            dialog.show();
        }

        /**
         * Unlike the NVR path, there is no add/update choice here: the info gets the server's
         * first returned id and is written with addOrUpdate on the worker thread.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            Ipc.IpcInfo info = (Ipc.IpcInfo) params[0];
            Ipc ipc = ServerApi.getInstance().addOrUpdateIpc(info);
            if (isSuccess(ipc)) {
                IpcDB idb = new IpcDB();
                List<Ipc.IpcInfo> ipcs = ipc.getIpcs();
                // With an empty reply list the info keeps its old id and nothing is written
                // locally, while success is still reported.
                if (!ListUtils.isEmpty(ipcs)) {
                    info.setIpcId(ipcs.get(0).getIpcId());
                    idb.addOrUpdate(info);
                }
                idb.dispose();
            }
            return ipc;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            if (isSuccess(baseModel)) {
                dismissDialog(context, dialog);
                onSuccessListener(listener, baseModel);
            } else {
                dismissDialog(context, dialog);
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 删除撤布区域
     */
    private class DelIpcTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public DelIpcTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_del_ipc);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Only the server is asked to delete. The local IpcDB is not changed.
            return ServerApi.getInstance().delIpc((Ipc.IpcInfo) params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 激活主机
     */
    private class ActivateTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public ActivateTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_activate_mainframe);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Takes three Strings, passed in the caller's order. The reply goes to the listener
            // with no local storage.
            return ServerApi.getInstance().activateMainframe((String) params[0], (String) params[1], (String) params[2]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取验证码
     */
    private class GetVcodeTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetVcodeTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_get_vcode);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // The Integer is unboxed by the call, so a null second element throws on the worker
            // thread.
            return ServerApi.getInstance().getVcode((String) params[0], (Integer) params[1]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * app版本更新检查: silent, with this app's version name.
     */
    private class CheckUpgradeTask extends AsyncTask<String, Void, BaseModel> {

        /**
         * The only state this task keeps, because it creates no dialog.
         */
        private AsyncTaskListener listener;

        public CheckUpgradeTask(AsyncTaskListener listener) {
            this.listener = listener;
        }

        @Override
        protected BaseModel doInBackground(String... params) {
            // params[0] is the version name supplied by executeTask, not a value the caller passed
            // in.
            return ServerApi.getInstance().checkUpgrade(params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取天气
     */
    private class GetWeatherTask extends AsyncTask<Object, Void, BaseModel> {

        /**
         * Stored but never read by this task, because no dialog is shown.
         */
        private Context context;
        private AsyncTaskListener listener;

        public GetWeatherTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The weather info is stored in WeatherManager on the worker thread, before the listener
         * runs, so onSuccessListener can read the cached value. A successful reply with no info is
         * still reported as success, and any previously stored weather is kept.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            Weather weather = ServerApi.getInstance().getWeather((String) params[0]);
            if (isSuccess(weather))
                if (weather.getInfo() != null)
                    WeatherManager.setWeather(weather.getInfo());
            return weather;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 根据语音地址获取天气
     */
    private class GetWeatherByVoiceTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;

        public GetWeatherByVoiceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Same caching as GetWeatherTask, but the String is passed to getWeatherByVoice.
            Weather weather = ServerApi.getInstance().getWeatherByVoice((String) params[0]);
            if (isSuccess(weather))
                if (weather.getInfo() != null)
                    WeatherManager.setWeather(weather.getInfo());
            return weather;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 增加或修改海康天翼账号
     */
    private class UpdateHikTerraceTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public UpdateHikTerraceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_update_hik_terrace);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // The five Strings are passed in the caller's order. The model goes back to the
            // listener unchanged.
            BaseModel baseModel = ServerApi.getInstance().updateHikTerrace((String) params[0], (String) params[1], (String) params[2], (String) params[3], (String) params[4]);
            if (isSuccess(baseModel)) {

            }
            return baseModel;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 删除海康天翼账号
     */
    private class DelHikTerraceTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public DelHikTerraceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_del_hik_terrace);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // params[0] is the only argument sent. The result goes to the listener unchanged.
            BaseModel baseModel = ServerApi.getInstance().delHikTerrace((String) params[0]);
            if (isSuccess(baseModel)) {

            }
            return baseModel;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取mcu配置
     */
    private class GetTpdConfigTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetTpdConfigTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_mainframe_configuration);
            dialog.show();
        }

        /**
         * Runs on the worker thread. On success every returned TPD, command and error row is added
         * with add. This task deletes nothing, so emptying these tables before a fresh set is left
         * to the login tasks.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            TpdConfig tpdConfig = ServerApi.getInstance().getTpdConfig((String) params[0]);
            if (isSuccess(tpdConfig)) {
                TpdDB tpdDB = new TpdDB();
                TpdCmdDB tpdCmdDB = new TpdCmdDB();
                TpdErrDB tpdErrDB = new TpdErrDB();
                // Each list is checked separately, so an empty or null list only skips its own
                // table.
                if (!ListUtils.isEmpty(tpdConfig.getTpds())) {
                    for (int i = 0; i < tpdConfig.getTpds().size(); i++) {
                        tpdDB.add(tpdConfig.getTpds().get(i));
                    }
                }
                if (!ListUtils.isEmpty(tpdConfig.getTpdCmds())) {
                    for (int i = 0; i < tpdConfig.getTpdCmds().size(); i++) {
                        tpdCmdDB.add(tpdConfig.getTpdCmds().get(i));
                    }
                }
                if (!ListUtils.isEmpty(tpdConfig.getTpdErrs())) {
                    for (int i = 0; i < tpdConfig.getTpdErrs().size(); i++) {
                        tpdErrDB.add(tpdConfig.getTpdErrs().get(i));
                    }
                }
                // The three helpers are disposed together, after all three tables are filled.
                tpdDB.dispose();
                tpdCmdDB.dispose();
                tpdErrDB.dispose();
            }
            return tpdConfig;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取mcu厂商列表
     */
    private class GetTpdVendorTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetTpdVendorTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_get_tpd_vendor);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // No argument is sent, so whatever params the caller passed have no effect.
            return ServerApi.getInstance().getTpdVendorList();
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取mcu选型
     */
    private class GetTpdAccessTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetTpdAccessTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_get_tpd_access);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // The (int) cast unboxes an Integer element, so a null throws NullPointerException
            // before the request is sent.
            return ServerApi.getInstance().getTpdAccessList((int) params[0]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 增加mcu设备
     */
    private class AddTpdTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public AddTpdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // The unchecked cast is not checked at runtime against the String key and value types.
            // A wrong key or value type only fails later, where the map is read.
            HashMap<String, String> map = (HashMap<String, String>) params[0];
            return ServerApi.getInstance().addTpd(map);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 删除mcu设备
     */
    private class DelTpdTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public DelTpdTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the delete loading text shared with DelEzDeviceTask.
            dialog = new LoadDialog(context, R.string.loading_add_tpd_del);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // params[0] is a String, and params[1] is an Integer that the cast unboxes.
            return ServerApi.getInstance().delTpd((String) params[0], (int) params[1]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取萤石云AccessToken
     */
    private class GetEzAccountTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;
        /**
         * Copied from params[0] by executeTask. When it is false, onPreExecute leaves dialog null
         * and dismissDialog returns at its null check.
         */
        private boolean showLoading;

        public GetEzAccountTask(Context context, AsyncTaskListener listener, boolean showLoading) {
            this.context = context;
            this.listener = listener;
            this.showLoading = showLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoading) {
                dialog = new LoadDialog(context, R.string.loading);
                dialog.show();
            }
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Reads params[1] because params[0] holds the Boolean dialog flag.
            return ServerApi.getInstance().getEzToken((String) params[1]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 增加萤石云设备
     */
    private class AddEzDeviceTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public AddEzDeviceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the same saving text as AddTpdTask.
            dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            return ServerApi.getInstance().addEzDevice((String) params[0], (String) params[1], (String) params[2]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 删除萤石云设备
     */
    private class DelEzDeviceTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public DelEzDeviceTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_add_tpd_del);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Passes the two Strings in order. Nothing is stored locally.
            return ServerApi.getInstance().delEzDevice((String) params[0], (String) params[1]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 绑定萤石云区域
     */
    private class BindEzAreaTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public BindEzAreaTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * The eight Strings are forwarded strictly by position, so the caller's order must match
         * bindEzArea's parameter order.
         */
        @Override
        protected BaseModel doInBackground(Object... params) {
            return ServerApi.getInstance().bindEzArea(
                    (String) params[0],
                    (String) params[1],
                    (String) params[2],
                    (String) params[3],
                    (String) params[4],
                    (String) params[5],
                    (String) params[6],
                    (String) params[7]);
        }

        /**
         * Declared after doInBackground, but AsyncTask still calls it first, on the UI thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading_add_tpd_save);
            dialog.show();
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取萤石云二维码
     */
    private class GetEzQrcodeTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;

        public GetEzQrcodeTask(Context context, AsyncTaskListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new LoadDialog(context, R.string.loading);
            dialog.show();
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Passes the two Strings in order. The reply goes to the listener unchanged.
            return ServerApi.getInstance().getEzQrcode((String) params[0], (String) params[1]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * 获取萤石云设备信息
     */
    private class GetEzDeviceTask extends AsyncTask<Object, Void, BaseModel> {

        private Context context;
        private AsyncTaskListener listener;
        private LoadDialog dialog;
        /**
         * Set from params[0] by executeTask. When it is false, no dialog is created and
         * dismissDialog gets null.
         */
        private boolean showLoading;

        public GetEzDeviceTask(Context context, AsyncTaskListener listener, boolean showLoading) {
            this.context = context;
            this.listener = listener;
            this.showLoading = showLoading;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoading) {
                dialog = new LoadDialog(context, R.string.loading);
                dialog.show();
            }
        }

        @Override
        protected BaseModel doInBackground(Object... params) {
            // Skips params[0], the Boolean flag, and sends params[1] and params[2].
            return ServerApi.getInstance().getEzDevice((String) params[1], (String) params[2]);
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            super.onPostExecute(baseModel);
            dismissDialog(context, dialog);
            if (isSuccess(baseModel)) {
                onSuccessListener(listener, baseModel);
            } else {
                onFailListener(listener, baseModel);
            }
        }
    }

    /**
     * Both callbacks are invoked from onPostExecute, so they run on the UI thread. onFailListener
     * may get null, or a model whose code is not CODE_SUCCESS.
     */
    public interface AsyncTaskListener {
        public void onSuccessListener(BaseModel baseModel);
        public void onFailListener(BaseModel baseModel);
    }

    /**
     * 任务
     */
    public class Task {
        /**
         * Task ids matched by the switch in executeTask. The values have gaps, and each must stay
         * distinct, because a repeated value would not compile as a switch case. They are static
         * final constants, so they are read as Task.X without creating a Task.
         */
        public static final int INTERNET_LOGIN = 0x0001;
        public static final int MAINTAIN_LOGIN = 0x0002;
        public static final int SET_SENSORO_AREA = 0x0003;
        public static final int GET_SENSORO_AREA = 0x0004;
        public static final int GET_VCODE = 0x0005;
        public static final int ADD_OR_UPDATE_NVR = 0x0006;
        public static final int DEL_NVR = 0x0007;
        public static final int ADD_OR_UPDATE_IPC = 0x0008;
        public static final int DEL_IPC = 0x0009;
        /**
         * ACTIVATE_MAINFRAME breaks the run of consecutive ids, so new ids must be checked against
         * every existing value, not just the previous one.
         */
        public static final int ACTIVATE_MAINFRAME = 0x000F;
        public static final int GET_WEATHER = 0x0034;
        public static final int GET_WEATHER_BY_VOICE = 0x0035;
        public static final int UPDATE_HIK_TERRACE = 0x0036;
        public static final int DEL_HIK_TERRACE = 0x0037;
        public static final int GET_TPD_CONFIG = 0x0048;
        public static final int GET_TPD_VENDOR = 0x0049;
        public static final int GET_TPD_ACCESS = 0x004A;
        public static final int ADD_TPD = 0x004B;
        public static final int DEL_TPD = 0x004C;
        /**
         * GET_ACCOUNT and GET_EZ_DEVICE expect a Boolean in params[0], unlike the other ids.
         */
        public static final int GET_ACCOUNT = 0x0052;
        public static final int ADD_EZ_DEVICE = 0x0053;
        public static final int DEL_EZ_DEVICE = 0x0054;
        public static final int BIND_EZ_AREA = 0x0055;
        public static final int GET_EZ_QRCODE = 0x0056;
        public static final int GET_EZ_DEVICE = 0x0057;
        /**
         * The only id whose task ignores the caller's params and reads its input from the Context.
         */
        public static final int CHECK_UPGRADE = 0x0064;
    }
}
