/*
 * Start screen that opens the analysis and offers two locale-specific links. Either link opens a
 * store listing for a fixed package when the store app is present. onCreate picks the Chinese or
 * English layouts from the default locale, and onClick routes the start button and both links.
 */
package com.tordatia.addetector;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

public class AdDetectMainActivity extends Activity implements View.OnClickListener {

	private Button startButton;
	private LinearLayout gotoSecurityLayout;
	private RelativeLayout chinaLayout;
	private RelativeLayout englishLayout;
	private TextView protectText;
	private LinearLayout englishGotoSecurityLayout;
	private LinearLayout chinaTextLayout;
	private LinearLayout englishTextLayout;

	/**
	 * Builds a market details URI for the package and starts a view intent; if no app handles it,
	 * startActivity throws, which onClick catches and prints.
	 */
	private void openMarket(String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);

		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		startActivity(goToMarket);

	}

	/**
	 * Matches by substring, not equality: any installed package whose name contains apkShortName
	 * counts, so searching "a.b" also matches "a.b.c". GET_UNINSTALLED_PACKAGES also lists
	 * packages that were removed but kept their data.
	 */
	private boolean isPackageInstalled(String apkShortName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;

		List<PackageInfo> packinfos = pm.getInstalledPackages((PackageManager.GET_UNINSTALLED_PACKAGES));
		for (int i = 0; i < packinfos.size(); i++) {

			String curPkName = packinfos.get(i).packageName;
			if (curPkName.contains(apkShortName)) {
				installed = true;
				break;
			}
		}

		return installed;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		// Opens the analysis screen, which starts a new scan in its onCreate.
		case R.id.start_analysis_btn:
			startActivity(new Intent(this, AdDetectAnalysisActivity.class));
			break;
		// Both link cases do the same thing; the store check comes first, so openMarket is called
		// only when the store package is found.
		case R.id.goto_security_link:
			try {
				if (isPackageInstalled("com.android.vending")) {
					openMarket("com.tordatia.mobile.security");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case R.id.english_goto_security_link:
			try {
				if (isPackageInstalled("com.android.vending")) {
					openMarket("com.tordatia.mobile.security");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_detect_main);
		startButton = (Button) findViewById(R.id.start_analysis_btn);
		startButton.setOnClickListener(this);
		gotoSecurityLayout = (LinearLayout) findViewById(R.id.goto_security_link);
		gotoSecurityLayout.setOnClickListener(this);
		startButton.setCompoundDrawablePadding(R.drawable.icon);
		englishGotoSecurityLayout = (LinearLayout) findViewById(R.id.english_goto_security_link);
		englishGotoSecurityLayout.setOnClickListener(this);
		chinaLayout = (RelativeLayout) findViewById(R.id.china_layout);
		englishLayout = (RelativeLayout) findViewById(R.id.english_layout);
		protectText = (TextView) findViewById(R.id.tordatia_text_protect);
		chinaTextLayout = (LinearLayout) findViewById(R.id.china_tordatia_text_layout);
		englishTextLayout = (LinearLayout) findViewById(R.id.english_tordatia_text_layout);
		// Same language-country test as getLocaleTag: only zh-CN shows the Chinese layout and
		// text, and every other locale shows the English ones.
		Locale locale = Locale.getDefault();
		System.out.println("***** getLocaleLanguage:"+ String.format("%s-%s", locale.getLanguage(), locale.getCountry()));
		if (String.format("%s-%s", locale.getLanguage(), locale.getCountry()).equals("zh-CN")) {
			englishLayout.setVisibility(View.GONE);
			chinaLayout.setVisibility(View.VISIBLE);
			englishTextLayout.setVisibility(View.GONE);
			chinaTextLayout.setVisibility(View.VISIBLE);
		} else {
			englishLayout.setVisibility(View.VISIBLE);
			chinaLayout.setVisibility(View.GONE);
			englishTextLayout.setVisibility(View.VISIBLE);
			chinaTextLayout.setVisibility(View.GONE);
		}
		super.onCreate(savedInstanceState);
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
