/*
 * Restarts pending receipt uploads whenever a connectivity broadcast arrives and an active network
 * exists; with no active network it only logs in debug mode.
 */
package com.norderen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.norderen.config.NordeRenConfig;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG,
						"ConnectionChangeReceiver-onReceive-act-"
								+ netInfo.getTypeName()
								+ netInfo.getState());

			// Receipts already in flight are skipped by image URI, so repeated broadcasts do not
			// queue the same upload twice.
			ImageDownloader.getInstance(context).start(false);
		} else {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG,
						"ConnectionChangeReceiver-onReceive-else-");
		}
	}
}
