/*
 * Downloads an APK from a URL passed in the start intent, on a worker thread, into a fixed file
 * under the APK directory. Progress is shown in a notification refreshed at most once a second.
 * After the stream ends, the file is kept only if its package name and signatures match the
 * installed app. On success the progress notification is replaced by one whose tap opens the file
 * for install, and an in-app broadcast carries the file. On a signature mismatch or an exception,
 * a failure notification takes the same slot instead.
 */
package com.valravia.intelligent.debug.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.utils.Constant;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpgradeApkService extends Service {
	public static final String UPDATE_APK = "android.intent.action.updateapk";
	public static final String UPDATE_APK_FILE = "updateApkFile";
	public static final String UPDATEURL = "UPDATE_URL";
	/**
	 * One id is used for the progress, done and failure notifications, so each replaces the one
	 * before; it comes from the start time cast to int.
	 */
	private int UpdateNotifId = (int) System.currentTimeMillis();
	private Notification notif;
	private NotificationManager notifiManager;
	private String fileName = "IntellgentDebug";
	private long startTime = 0;
	/**
	 * Throttle state for progress updates; startTime is reset when each download begins and after
	 * each refresh.
	 */
	private long currTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		final String updateurl;
		// A download starts only when the intent carries a non-empty URL, and the work runs off
		// the main thread.
		if (intent != null) {
			updateurl = intent.getStringExtra(UPDATEURL);
			if (updateurl != null && !updateurl.equals("")) {
				Log.d("update", "start update Service!");
				Log.d("update", "update_url:" + updateurl);

				Thread th = new Thread(new Runnable() {
					public void run() {
						downLoadApk(UpgradeApkService.this, updateurl);

					}
				});
				th.start();

			}
		}

	}

	/**
	 * Synchronized, so two starts in a row download one after the other instead of writing the
	 * same file together.
	 */
	private synchronized void downLoadApk(Context context, String url) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL myURL = new URL(url);
			URLConnection conn = myURL.openConnection();
			conn.connect();
			is = conn.getInputStream();
			if (is == null) {
				throw new Exception("stream is null");
			}
			File dir = new File(Constant.Path.DEFAULT_DATE_APK);
			if (dir != null && !dir.isDirectory()) {

				dir.mkdirs();
			}
			File myTempFile = new File(Constant.Path.DEFAULT_DATE_APK,
					fileName + ".apk");
			// Removing an old copy lets createNewFile succeed; if creation still fails, nothing is
			// downloaded and no notification is shown.
			if (myTempFile != null && myTempFile.exists()) {

				myTempFile.delete();
			}
			if (myTempFile.createNewFile()) {

				fos = new FileOutputStream(myTempFile);
				int total = conn.getContentLength();
				Log.d("update", "download total" + total);
				int curr = 0;
				byte buf[] = new byte[100 * 1024];
				startTime = System.currentTimeMillis();
				do {
					currTime = System.currentTimeMillis();
					int numread = is.read(buf);
					curr += numread;
					// Percent of the content length, with long arithmetic so the product does not
					// overflow; e.g. 512000 of 2048000 bytes gives 25.
					int num = (int) ((curr * 100L) / total);

					// refresh the progress notification at most once a second
					if (currTime - startTime > 1000) {
						startTime = currTime;
						showNotification(num);
					}
					Log.d("update", "download stream" + numread);
					// End of stream: the file is closed before the check so the package parser
					// reads the complete file.
					if (numread <= 0) {
						fos.close();
						if (hasSameSignature(myTempFile)) {
							NotifBar(myTempFile);
						} else {
							myTempFile.delete();
							NotifBar();
							Log.d("update", "update error");
						}
						break;
					}
					fos.write(buf, 0, numread);
				} while (true);

			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network, file and parsing errors all end here with the failure notification.
			NotifBar();
			Log.d("update", "update error");

		} finally {
			closeQuietly(fos);
			closeQuietly(is);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the archive parses, has signatures, names this app's package and its
	 * signature array equals the installed one element by element; a missing installed package
	 * also gives false.
	 */
	private boolean hasSameSignature(File apk) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void showNotification(int num) {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getText(R.string.app_name));
		builder.setContentText(getString(R.string.download_new_app, num + "%"));
		builder.setSmallIcon(R.drawable.logo);
		notif = builder.build();
		// Alert only once, so the repeated progress updates do not sound again.
		notif.flags = notif.FLAG_ONLY_ALERT_ONCE;
		Intent intent = new Intent();		
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, 0);
		notif.contentIntent = pendingIntent;
		notifiManager.notify(UpdateNotifId, notif);
	}

	private void NotifBar(File myTempFile) {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		notifiManager.cancel(UpdateNotifId);
		
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getText(R.string.app_name));
		builder.setContentText(getString(R.string.download_new_app_done));
		builder.setSmallIcon(R.drawable.logo);
		notif = builder.build();
		notif.flags = notif.FLAG_ONLY_ALERT_ONCE;
		Intent intent = new Intent();
		// The tap opens the APK with the package-archive type; a new task is needed because it is
		// launched outside an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(myTempFile),
				"application/vnd.android.package-archive");
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notif.contentIntent = pendingIntent;
		notifiManager.notify(UpdateNotifId, notif);
		sendBroadcast(myTempFile);
	}

	private void NotifBar() {
		if (notifiManager == null) {
			notifiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		notifiManager.cancel(UpdateNotifId);
		if (notif != null)
			notif = null;
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle(getText(R.string.app_name));
		builder.setContentText(getText(R.string.download_new_app_failed));
		builder.setSmallIcon(R.drawable.logo);
		notif = builder.build();
		// Unlike the progress and done notifications, this one also clears itself when tapped.
		notif.flags = notif.FLAG_ONLY_ALERT_ONCE | notif.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notif.contentIntent = pendingIntent;
		notifiManager.notify(UpdateNotifId, notif);
	}

	private void sendBroadcast(File myTempFile) {
		Intent intentUpdateBroadcast = new Intent();
		intentUpdateBroadcast.setAction(UPDATE_APK);
		// Delivery is limited to receivers in this app; the file extra is added only when a file
		// is given.
		intentUpdateBroadcast.setPackage(getPackageName());
		if (myTempFile != null) {
			intentUpdateBroadcast.putExtra(UPDATE_APK_FILE, myTempFile);
		}
		sendBroadcast(intentUpdateBroadcast);
		Log.d("updateAPK", "have send broadcast!");
	}
}
