package com.valravia.intelligent.debug.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceCheckBroadcastReceiver extends BroadcastReceiver {
	private static boolean needBuleTooth = false;
	/**
	 * Only logs each received action under this class's simple name. Nothing else is done.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		  String action =  intent.getAction(); 
		  Log.d(ServiceCheckBroadcastReceiver.class.getSimpleName(),action);
	}

}
