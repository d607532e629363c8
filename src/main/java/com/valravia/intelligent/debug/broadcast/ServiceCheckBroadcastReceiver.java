package com.valravia.intelligent.debug.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valravia.intelligent.debug.service.SensoroService;

public class ServiceCheckBroadcastReceiver extends BroadcastReceiver {
	private static boolean needBuleTooth = false;
	/**
	 * Logs each received action, then starts SensoroService on the ".open" action SensorListActivity
	 * sends and stops it on ".close".
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		  String action =  intent.getAction(); 
		  Log.d(ServiceCheckBroadcastReceiver.class.getSimpleName(),action);
		  Intent service = new Intent(context, SensoroService.class);
		  if ("com.valravia.intelligent.debug.SensoroService.open".equals(action)) context.startService(service);
		  else context.stopService(service);
	}

}
