/*
 * Back on the progress dialog dismisses it and closes the analysis screen; Search is consumed and
 * does nothing. Other keys return false and pass to the dialog.
 */
package com.tordatia.addetector;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitKeyListener implements DialogInterface.OnKeyListener {

	private AdDetectAnalysisActivity activity;
	ExitKeyListener(AdDetectAnalysisActivity pactivity){
		activity = pactivity;
	}
	public final boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) { 
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	
        	activity.progressDialog.dismiss();
        	activity.finish();
        	consumed = true;
        } else if(keyCode == KeyEvent.KEYCODE_SEARCH) {
        	
        	consumed = true;
        } 
        return consumed; 
    }
	
	
	
}
