/*
 * Shows one detected app from AdApplication.adDetail: icon, name, version, ad names, descriptions
 * and the category label passed as the "grouptext" extra, with buttons to uninstall or go back. On
 * pause it sets the showData flag so the analysis list refreshes on return.
 */
package com.tordatia.addetector;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class AdDetectAnalysisDetails extends Activity {

	AdAppItem detail;
	private String groupText;
	private ImageView iconView;
	private TextView topText;
	private TextView belowText;
	private TextView adNameView;
	private TextView adDescView;
	private Button uninstallButton;
	private TextView groupView;
	private Button backButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_analysis_details);
		detail = ((AdApplication) getApplication()).adDetail;
		// A process restarted in the background has lost the app to show: go back to the list.
		if (detail == null) {
			finish();
			return;
		}
		groupText = this.getIntent().getStringExtra("grouptext");
		iconView = (ImageView) findViewById(R.id.iv_left_icon);
		topText = (TextView) findViewById(R.id.tv_top);
		belowText = (TextView) findViewById(R.id.tv_below);
		adNameView = (TextView) findViewById(R.id.ad_analysis_details_adname);
		adDescView = (TextView) findViewById(R.id.ad_analysis_details_ad_des);
		uninstallButton = (Button) findViewById(R.id.details_uninstall);
		groupView = (TextView) findViewById(R.id.details_group_str);
		backButton = (Button) findViewById(R.id.details_back);

		iconView.setBackgroundDrawable(detail.icon);
		topText.setText(detail.title);
		belowText.setText(detail.version);
		String packageStr = "";
		// Comma-separated names are rejoined with ", ", e.g. "a,b,c" becomes "a, b, c"; a string
		// without commas shows unchanged.
		String[] split = detail.adNames.split(",");
		for (int i = 0; i < split.length; i++) {
			if (i != split.length - 1) {
				packageStr = packageStr + split[i] + ", ";
			} else {
				packageStr = packageStr + split[i];
			}
		}
		adNameView.setText(packageStr);
		groupView.setText(groupText);
		String descStr = "";
		// Each description is followed by a blank line, including the last.
		for (int i = 0; i < detail.descriptions.size(); i++) {
			descStr = descStr + detail.descriptions.get(i) + "\n\n";
		}
		adDescView.setText(descStr);
		uninstallButton.setOnClickListener(new UninstallClickListener(this));
		backButton.setOnClickListener(new FinishClickListener(this));
	}

	/**
	 * Set on every pause, not only after uninstall is pressed, so the list redraws whenever the
	 * user returns.
	 */
	protected void onPause() {
		super.onPause();
		new AdConfigPrefs(this).setShowData(true);
	}

}
