/*
 * Forwards each non-replacing package removal to the handler that the analysis screen registered,
 * as message 1 carrying the package name.
 */
package com.tordatia.addetector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class AdDetectorReceiver extends BroadcastReceiver {

	/**
	 * Static, so the last screen to call setHandler receives every message; with none set,
	 * removals are ignored.
	 */
	private static Handler handler;

	public static void setHandler(Handler han) {
		handler = han;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Log.d("remove app", "AdDetectorReceiver");
			boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING,
					false);
			// Removals that are part of an update are skipped, so updated apps stay in the list.
			if (!isReplace) {
				// strip the "package:" prefix
				String removePackageName = intent.getDataString().substring(8);
				if (handler != null) {
					Message msg = new Message();
					msg.what = 1;
					msg.obj = removePackageName;
					handler.sendMessage(msg);
				}
			}
		}
	}

}
