/*
 * Starts BatteryAlarm_BgService on any broadcast it receives, but only when the IS_SET flag saved
 * in TinyDB is true; with the flag false or absent it does nothing.
 */
package com.galrozo.fullbatterysaverplus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galrozo.fullbatterysaverplus.util.Constants;
import com.galrozo.fullbatterysaverplus.util.TinyDB;

public class BatteryAlarm_ServiceStarter extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("BatteryAlarm_ServiceStarter", "received");
		TinyDB db = new TinyDB(context);
		boolean isSet = db.getBoolean(Constants.IS_SET, false);

		if (isSet) {
			Intent startIntent = new Intent(context, BatteryAlarm_BgService.class);
			context.startService(startIntent);
		}
	}

}
