/*
 * Shares adDetail, the app shown by the details screen, across activities.
 */
package com.tordatia.addetector;

import android.app.Application;

public class AdApplication extends Application {
	
	public AdAppItem adDetail;

}
