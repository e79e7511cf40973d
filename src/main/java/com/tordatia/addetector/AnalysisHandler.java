/*
 * Applies removals to the analysis screen: message 1 carries a removed package name from
 * AdDetectorReceiver and calls removeApp, while other codes are ignored.
 */
package com.tordatia.addetector;

import android.os.Handler;
import android.os.Message;

final class AnalysisHandler extends Handler {
	private AdDetectAnalysisActivity owner;

	AnalysisHandler(AdDetectAnalysisActivity parent) {
		owner = parent;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String packageName = (String) msg.obj;
			owner.removeApp(packageName);
			break;
		}
		super.handleMessage(msg);
	}

}
