/*
 * Scans installed apps on a background thread into a fresh AdGroupManager stored on the activity,
 * then, on the UI thread, dismisses the progress dialog and redraws list and title.
 */
package com.tordatia.addetector;

import android.os.AsyncTask;

final class LoadDataTask extends AsyncTask {
	private AdDetectAnalysisActivity activity;

	LoadDataTask(AdDetectAnalysisActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		activity.scanReport = new AdGroupManager();
		AdDetectAnalysisActivity.scanInstalledApps(activity, activity.scanReport);
		return true;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean r = (Boolean) result;
		// doInBackground always returns true, so the dialog is always dismissed when present.
		if (r) {
			if (activity.progressDialog != null) {
				try {
					activity.progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		activity.refreshList();
		activity.updateTitleView();
		super.onPostExecute(r);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
