/*
 * Tracks Sensoro beacons in range while the service runs and works out which stored area the
 * device is in. On each start it clears any pending refresh, takes the shared SensoroManager,
 * builds a two-second refresh Runnable and a beacon listener, and then starts scanning only if
 * Bluetooth is on. If Bluetooth is off, it asks the user to enable it and stops itself. The
 * listener keeps the beacons list current, and when a beacon not yet in the list appears it
 * recomputes currentArea from the database. The static OnBeaconsChangedListener receives both the
 * periodic snapshots and the area changes.
 */
package com.valravia.intelligent.debug.service;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.WindowManager;

import com.valravia.intelligent.debug.ApplicationContext;
import com.valravia.intelligent.debug.R;
import com.valravia.intelligent.debug.db.AreaDB;
import com.valravia.intelligent.debug.db.SensoroDB;
import com.valravia.intelligent.debug.dialog.ConfirmDialog;
import com.valravia.intelligent.debug.manager.ConnMfManager;
import com.valravia.intelligent.debug.model.Area;
import com.valravia.intelligent.debug.model.Sensoro;
import com.sensoro.beacon.kit.Beacon;
import com.sensoro.beacon.kit.BeaconManagerListener;
import com.sensoro.cloud.SensoroManager;

import java.util.ArrayList;
import java.util.List;

public class SensoroService extends Service implements ConfirmDialog.OnConfirmDialogClickListener {

	private String tag=SensoroService.class.getName();	
	SensoroManager sensoroManager;
	public ArrayList<Beacon> beacons;
	public ArrayList<Beacon> showBeacons;
	/**
	 * Static, so the last computed area stays readable from outside the service; it is null when
	 * no area matched.
	 */
	public static Area currentArea;
	Handler handler= new Handler();
	Runnable runnable;
	BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Static, so one receiver is shared by every service instance; each callback checks it for
	 * null before calling it.
	 */
	private static OnBeaconsChangedListener mOnBeaconsChangedListener;	
	public static void setOnBeaconsChangedListener(
			OnBeaconsChangedListener mOnBeaconsChangedListener) {
		SensoroService.mOnBeaconsChangedListener = mOnBeaconsChangedListener;
	}	
	public interface OnBeaconsChangedListener {	
		public void onBeaconsChanged(ArrayList<Beacon> beacons);
		public void onLocationChanged(Area area);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(tag,"onBind");
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(tag,"onStart");
		// A repeated start must cancel the old refresh loop, or two loops would deliver snapshots
		// every two seconds.
		if(runnable!=null){
			handler.removeCallbacks(runnable);
		}
		// Order matters: beacons must exist before the listener touches it, and runnable must
		// exist before startSensoroService posts it.
		initCtrl();
		initRunnable();
		initSensoroListener();
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.d(tag,"onDestroy");	
		stopSensoroService();
		// Announces shutdown with a custom action so other components can react once scanning has
		// stopped.
		Intent intent=new Intent("com.valravia.intelligent.debug.SensoroService.destroy");
		sendBroadcast(intent);
		super.onDestroy();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(tag,"onUnbind");
		return super.onUnbind(intent);
	}
	
	private void initCtrl(){
		sensoroManager=ApplicationContext.getInstance().sensoroManager;
		beacons=new ArrayList<>();
	}
	
	private void startSensoroService(){	
		Log.i(tag,"startSensoroService");
		sensoroManager.setBeaconManagerListener(beaconManagerListener);
		try {
			sensoroManager.startService();
			// Runs the first snapshot at once; the Runnable then reschedules itself. Any exception
			// from the manager stops the service.
			handler.post(runnable);
		} catch (Exception e) {
			Log.i(tag,"startSensoroService Exception!");
			e.printStackTrace();
			this.stopSelf();
		}
	}
	
	private void stopSensoroService(){
		try {
			if(sensoroManager!=null){
				sensoroManager.stopService();
				// Only reached when initCtrl has set the manager, so the loop is cancelled just in
				// that case.
				handler.removeCallbacks(runnable);	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi") 
	private boolean isBlueEnable(){
		Log.i(tag,"isBlueEnable");
		boolean status;
		bluetoothManager = (BluetoothManager)getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
        status = bluetoothAdapter.isEnabled();
        if(!status){
        	ConfirmDialog dialog=new ConfirmDialog(getApplicationContext(), R.style.ConfirmDialog);
    	    dialog.setTitleText(R.string.bule_tooth);
			dialog.setListener(this);		
    	    // A dialog built on the application context has no activity window, so it is given the
    	    // system alert window type.
    	    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    	    dialog.show();
        }
		return status;
	}
	
	private void initSensoroListener(){
		beaconManagerListener = new BeaconManagerListener(){
			@Override
			public void onNewBeacon(Beacon beacon) {			
			}
			
			@Override
			public void onGoneBeacon(Beacon beacon) {
				if(beacons.contains(beacon)){
					beacons.remove(beacon);			
				}
			} 
			
			@Override
			public void onUpdateBeacon(ArrayList<Beacon> beaconList) {	
				for(Beacon beacon:beaconList){
					if(beacons.contains(beacon)){
						// Swaps the fresh beacon object into the same position, so the list order
						// seen by listeners does not change.
						int index=beacons.indexOf(beacon);
						beacons.set(index, beacon);
						beacons.remove(beacon);
						beacons.add(index, beacon);	
					}else{
						// a newly seen beacon may change the current area
						beacons.add(beacon);		
						currentArea=getLocation();
						if(mOnBeaconsChangedListener!=null)
							mOnBeaconsChangedListener.onLocationChanged(currentArea);
					}	
				}	
			}
		};	
		// Scanning starts only with Bluetooth on; otherwise the enable dialog is shown and the
		// service stops.
		boolean isBTEnable=isBlueEnable();
		if(isBTEnable){
			startSensoroService();
		}else{
			Log.i(tag, "蓝牙未开启");
			this.stopSelf();
		}
	}
	
	BeaconManagerListener beaconManagerListener;
	private void initRunnable(){
		runnable = new Runnable() {
			@Override
			public void run() {
				// Cloning gives the listener a snapshot that later list changes do not alter; the
				// loop then repeats every 2000 ms.
				showBeacons=(ArrayList<Beacon>) beacons.clone();
				if(mOnBeaconsChangedListener!=null){
					mOnBeaconsChangedListener.onBeaconsChanged(showBeacons);	
				}				
				handler.postDelayed(this, 2000);
			}
		};	
		Log.i(tag, "initRunnable");
	}

	@Override
	public void onOKBtnClick(Dialog dialog) {
		Intent intent = new  Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
		// An activity started from a service context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		dialog.dismiss();
	}

	@Override
	public void onCancelBtnClick(Dialog dialog) {
		dialog.dismiss();
	}
	
	// Returns the first area whose registered sensors are all currently in range
	private Area getLocation(){
		Area area=null;
		AreaDB adb=new AreaDB();
		List<Area> aList=adb.getAllArea(ConnMfManager.getLastMainframeCode());
		adb.dispose();
		List<Sensoro.SensoroInfo> sensoroList;
		SensoroDB sdb = new SensoroDB();
		for(int i=0;i<aList.size();i++){			
			sensoroList=sdb.getSensoro(ConnMfManager.getLastMainframeCode(), aList.get(i).getAreaId());
			int haveCount=0;
			for(int j=0;j<sensoroList.size();j++){
				for(int k=0;k<beacons.size();k++){
					if(sensoroList.get(j).getSensoroSn().equals(beacons.get(k).getSerialNumber())){
						haveCount++;
						break;
					}
				}
			}
			// An area matches when every registered serial is among the beacons in range; e.g.
			// sensors A and B with beacons A, B and C in range gives 2 of 2. Areas with no sensors
			// are skipped by haveCount>0.
			if(haveCount==sensoroList.size() && haveCount>0){
				area=aList.get(i);
				break;
			}
		}
		sdb.dispose();
		return area;
	}
}
