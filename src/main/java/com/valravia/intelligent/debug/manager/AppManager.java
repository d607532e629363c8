/*
 * Static helpers for app-wide tasks: constants, an upgrade check that may show a confirm dialog,
 * starting the download service, a launcher shortcut broadcast, ending the process, clearing
 * notifications, and running background work. The class has no instances. Its only shared state is
 * the cached upgrade dialog and one thread pool used by every executeThread call. checkUpgrade
 * leads to startUpdateApkService when the user confirms the dialog.
 */
package com.valravia.intelligent.debug.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.api.ServerAsyncTaskManager;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.model.BaseModel;
import com.valravia.intelligent.debug.model.CheckUpgrade;
import com.valravia.intelligent.debug.service.UpgradeApkService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppManager {

	public static final String DatabaseFile = "valravia.intelligent.debug.db3";
	public static final String SERVER_URL = "https://server.example";
	public static final int PHONE_TYPE_ANDROID = 101;
	public final static String XF_YUYIN_APP_ID = "=YOUR_XF_APP_ID";// 科大讯飞appid

	private static ConfirmDialog mConfirmDialog;
	/**
	 * The pool creates threads when needed and reuses idle ones, and it is shared for the life of
	 * the process.
	 */
	private static ExecutorService CACHED_THREAD_POOL = Executors.newCachedThreadPool();

	public static void checkUpgrade(final Context context) {
		ServerAsyncTaskManager.getInstance().executeTask(ServerAsyncTaskManager.Task.CHECK_UPGRADE, context, new ServerAsyncTaskManager.AsyncTaskListener() {
			@Override
			public void onSuccessListener(BaseModel model) {
				// The success model is assumed to be a CheckUpgrade; any other type would fail
				// this cast.
				CheckUpgrade checkUpgrade = (CheckUpgrade) model;
				// Only needUpdate == 1 shows the dialog; OK starts the download, Cancel just closes it.
				if (checkUpgrade.getNeedUpdate() == 1) {
					// The dialog is kept in a static field, bound to the activity it was made for.
					// Later calls from that activity reuse it; another activity gets a new one.
					if (mConfirmDialog == null || mConfirmDialog.getOwnerActivity() != context) {
						mConfirmDialog = new ConfirmDialog(context);
						mConfirmDialog.setTitleText(R.string.dialog_upgrade_title);
						mConfirmDialog.setListener(new ConfirmDialog.OnConfirmDialogClickListener() {
							@Override
							public void onOKBtnClick(Dialog dialog) {
								dialog.cancel();
								// The dialog is closed before the download service starts, and the
								// same CheckUpgrade supplies the URL.
								startUpdateApkService(context, checkUpgrade);
							}

							@Override
							public void onCancelBtnClick(Dialog dialog) {
								dialog.cancel();
							}
						});
					}
					mConfirmDialog.show();
				}
			}

			@Override
			public void onFailListener(BaseModel model) {
				// A failure is only printed to standard output; the user sees nothing.
				System.out.println("model--->" + model.getCode());
			}
		});
	}

	public static void startUpdateApkService(Context context, CheckUpgrade checkUpgrade) {
		Intent intent = new Intent(context, UpgradeApkService.class);
		// The service gets the download address under the extra key "UPDATE_URL".
		intent.putExtra("UPDATE_URL", checkUpgrade.getUpdateUrl());
		context.startService(intent);
	}

	/**
	 * Builds a launcher intent for the given activity class and wraps it in the legacy
	 * INSTALL_SHORTCUT broadcast, using the app name and logo. Setting duplicate to false asks the
	 * launcher not to add a second copy of the shortcut.
	 */
	public static void addShortcut(Context context, Class<?> clazz) {
		Intent shortcutIntent = new Intent();
		ComponentName componentName = new ComponentName(context, clazz);
		shortcutIntent.setComponent(componentName);

		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut starts from the launcher and not from an activity, so it needs NEW_TASK.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		Intent addShortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcut.putExtra("duplicate", false);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		addShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.logo));

		context.sendBroadcast(addShortcut);
	}
	
	/**
	 * context must be an Activity because of the cast on the last line. On SDK level 7 or lower
	 * the package is restarted through ActivityManager; on newer levels the app's own process is
	 * killed.
	 */
	public static void FinishAppNow(Context context)
	{
		int version=Build.VERSION.SDK_INT;
		ActivityManager mgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if(version<=7)
		{
			mgr.restartPackage(context.getPackageName());
		}else{
			int pid = android.os.Process.myPid(); 
			android.os.Process.killProcess(pid);
		}
		((Activity)context).finish();
	}
	
	public static void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		// Uses the application context, so it works without a caller context and clears every
		// notification this app has posted.
		NotificationManager mNotificationManager = (NotificationManager) ApplicationContext.getInstance().getSystemService(ns);
		mNotificationManager.cancelAll();
	}
	
	/**
	 * Fire-and-forget: no Future is returned, so callers get no result or exception back.
	 */
	public static void executeThread(Runnable run)
	{
		CACHED_THREAD_POOL.execute(run);
	}
}
