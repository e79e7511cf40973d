/*
 * Closes the ad details screen given at construction when the attached view is tapped.
 */
package com.tordatia.addetector;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	private AdDetectAnalysisDetails details;

	FinishClickListener(AdDetectAnalysisDetails details) {
		this.details = details;
	}

	@Override
	public final void onClick(View view) {
		details.finish();
	}
}
