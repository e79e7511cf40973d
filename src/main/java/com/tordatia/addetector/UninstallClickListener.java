/*
 * Asks the system to uninstall the app shown on the details screen, using a package: URI with
 * ACTION_DELETE, then closes that screen.
 */
package com.tordatia.addetector;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UninstallClickListener implements View.OnClickListener {
	private AdDetectAnalysisDetails details;

	UninstallClickListener(AdDetectAnalysisDetails details) {
		this.details = details;
	}

	@Override
	public final void onClick(View view) {
		Uri uri = Uri.parse("package:" + details.detail.packageName);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(uri);
		details.startActivity(intent);
		details.finish();

	}
}
