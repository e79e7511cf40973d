/*
 * Scans installed apps for class names listed in an ad plugin database and shows them grouped by
 * category in an expandable list. scanInstalledApps decrypts a bundled signature database, walks
 * each app's dex class names, and adds the apps that match to an AdGroupManager report.
 * populateGroups then flattens that report into the parallel groups and children lists that the
 * adapter reads. The scan runs in LoadDataTask behind a progress dialog started in onCreate.
 * AdDetectorReceiver forwards package removals through AnalysisHandler to removeApp, which drops
 * the app and rebuilds the lists.
 */
package com.tordatia.addetector;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvik.system.DexFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AdDetectAnalysisActivity extends Activity {

	ProgressDialog progressDialog;
	/**
	 * Report read by updateTitleView and removeApp; scanInstalledApps adds one AppGroup for each
	 * matching app to the report it is given.
	 */
	AdGroupManager scanReport;
	private LoadDataTask scanTask;
	/**
	 * Set to each app's sourceDir in turn during the scan, so once the scan ends it holds the last
	 * app's path.
	 */
	String installedApkPath;
	/**
	 * Parsed signature database; its pluginsBySignature map is keyed by class name and is looked
	 * up for every dex entry.
	 */
	AdPluginConfig signatureDb = null;
	private AdResultAdapter listAdapter;
	/**
	 * Index-aligned with groups: children.get(i) is the app list for the category in
	 * groups.get(i), and the adapter reads both lists by reference.
	 */
	private ArrayList children;
	private ExpandableListView adList;
	private List groups;
	/**
	 * Category ids tried in this order by populateGroups; a category whose lookup returns null
	 * gets no group at all.
	 */
	private String[] categoryIds = { "1", "2", "3", "4", "5", "6", "7", "8",
			"9", "10", "11", "12" };
	private TextView titleTip;
	private TextView noRiskTip;
	/**
	 * Created along with the activity on the main thread, so messages from AdDetectorReceiver are
	 * handled there and can touch views.
	 */
	private Handler handler = new AnalysisHandler(this);
	private LinearLayout bodyLayout;

	/**
	 * Reads the whole stream in 7000-byte chunks, then decrypts it with DES in CBC mode with PKCS5
	 * padding, using a fixed key and IV, and decodes the result with the platform default charset.
	 * Read errors are printed and whatever was read is still decrypted; any crypto error is
	 * printed and null is returned.
	 */
	private static String crypt(InputStream in) {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte bytes[] = new byte[7000];
		try {
			for (int bytesRead = 0; (bytesRead = in.read(bytes)) != -1;) {
				bos.write(bytes, 0, bytesRead);
			}
			bos.close();
			in.close();
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}

		String s = null;
		try {
			byte byteIV[] = { 1, 2, 3, 4, 5, 6, 7, 8 };
			AlgorithmParameterSpec ivSpec = new IvParameterSpec(byteIV);
			String key_des = "CHANGEME";
			java.security.Key key = new SecretKeySpec(key_des.getBytes(), "DES");

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			s = new String(cipher.doFinal(bos.toByteArray()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * The adapter is built once and keeps references to groups and children, so later updates only
	 * need notifyDataSetChanged after those lists are refilled in place.
	 */
	final void refreshList() {
		if (listAdapter == null) {
			listAdapter = new AdResultAdapter(this, groups, children);
			adList.setAdapter(listAdapter);
			// Group rows draw their own arrow image, so the default indicator is removed.
			adList.setGroupIndicator(null);
		} else {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Rebuilds groups and children in place from the report, with non-empty categories first and
	 * empty ones after, each part in categoryIds order. Example: if categories 3 and 7 have apps
	 * and the rest return empty lists, the order is 3, 7, 1, 2, 4, 5, 6, 8 … 12. A null report
	 * leaves both lists unchanged.
	 */
	private void populateGroups(AdGroupManager report) {
		if (report != null) {
			// Cleared rather than replaced, since the adapter holds these same list objects.
			children.clear();
			groups.clear();
			List emptyGroups = new ArrayList();
			ArrayList emptyChildren = new ArrayList();
			List categoryApps = null;
			for (int i = 0; i < categoryIds.length; i++) {
				categoryApps = report.findAppsByCategory(categoryIds[i]);
				if (categoryApps != null) {
					// count caches the list size for the group row's label and background.
					GroupIndex index = new GroupIndex();
					index.categoryId = categoryIds[i];
					index.count = categoryApps.size();
					if (categoryApps.size() != 0) {
						groups.add(index);
						children.add(categoryApps);
					} else if (categoryApps.size() == 0) {
						emptyGroups.add(index);
						emptyChildren.add(categoryApps);
					}
				}
			}
			for (int j = 0; j < emptyGroups.size(); j++) {
				groups.add(emptyGroups.get(j));
			}
			for (int z = 0; z < emptyChildren.size(); z++) {
				children.add(emptyChildren.get(z));
			}
		}

	}

	/**
	 * Same decryption as crypt, but with a 4096-byte buffer and the plaintext decoded as GBK.
	 * Crypto failures are thrown to the caller instead of returning null, and read errors are
	 * dropped silently.
	 */
	static String cryptGbk(InputStream in)
			throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		byte bytes[] = new byte[4096];
		int bytesRead = 0;
		try {
			while ((bytesRead = in.read(bytes)) != -1) {
				bos.write(bytes, 0, bytesRead);
			}
			bos.close();
			in.close();
		} catch (IOException ioexception) {
		}

		byte[] byteIV = { 1, 2, 3, 4, 5, 6, 7, 8 };
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(byteIV);
		String key_des = "CHANGEME";
		java.security.Key key = new SecretKeySpec(key_des.getBytes(), "DES");

		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
		return new String(cipher.doFinal(bos.toByteArray()), "GBK");
	}

	/**
	 * Shows the title and list when the report has any apps, and otherwise only the no-risk
	 * message. The count is formatted into a string resource, and a span colors part of it: from
	 * offset 5 up to the unit string for zh-CN, from offset 16 up to the first "apps" otherwise.
	 * Any exception here is caught and ignored, leaving the views as already set.
	 */
	final void updateTitleView() {
		try {
			if (scanReport.groups.size() > 0) {
				noRiskTip.setVisibility(View.GONE);
				bodyLayout.setVisibility(View.VISIBLE);
				int count = scanReport.groups.size();
				titleTip.setVisibility(View.VISIBLE);
				String appNum = this.getString(R.string.find_risk_ad_tip, count);
				SpannableStringBuilder builder = null;
				if (getLocaleTag().equals("zh-CN")) {
					System.out
							.println("**** 199 appNum:" + appNum + ", index: "
									+ appNum.indexOf("\ufffd\ufffd"));
					int second = appNum.indexOf(getString(R.string.danwei));
					builder = new SpannableStringBuilder(appNum);
					builder.setSpan(new ForegroundColorSpan(Color
							.parseColor("#F79719")), 5, second,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					int second = appNum.indexOf("apps");
					builder = new SpannableStringBuilder(appNum);
					builder.setSpan(new ForegroundColorSpan(Color
							.parseColor("#F79719")), 16, second,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				titleTip.setText(builder);
				adList.setVisibility(View.VISIBLE);
			} else {
				bodyLayout.setVisibility(View.GONE);
				adList.setVisibility(View.GONE);
				noRiskTip.setVisibility(View.VISIBLE);
				noRiskTip.setText(R.string.not_find_risk_ad_tip);
			}
		} catch (Exception e) {
		}

	}

	// Decrypts the ad signature database and checks the dex classes of every
	// installed app against it; apps with matches are added to the report.
	static void scanInstalledApps(AdDetectAnalysisActivity activity, AdGroupManager report) {
		try {
			String config = null;
			// Chinese locale tags read a different asset and decode it as GBK; all other locales
			// use crypt and the default charset.
			if (getLocaleTag().equals("zh-CN")) {
				InputStream in = activity.getAssets().open("cnsdqb");
				try {
					config = cryptGbk(in);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				config = crypt(activity.getAssets().open("sdqb"));
			}
			// Only an IOException from opening the asset is caught around this parse.
			activity.signatureDb = new AdPluginConfig(config);
			activity.signatureDb.parse();
		} catch (IOException e) {
			e.printStackTrace();
		}
		PackageManager pm = activity.getPackageManager();
		// Every installed application is scanned, one at a time, on the calling thread.
		List<ApplicationInfo> installedApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (int i = 0; i < installedApps.size(); i++) {
			ApplicationInfo info = installedApps.get(i);
			// Each app gets a fresh AppGroup tied to the report; it is added to report.groups only
			// on a match.
			AppGroup result = new AppGroup(report);
			// Metadata failures are printed and the app is still scanned, with whichever fields
			// were set before the failure.
			try {
				result.name = info.loadLabel(activity.getPackageManager()).toString();
				result.packageName = info.packageName;
				result.icon = info.loadIcon(activity.getPackageManager());
				activity.installedApkPath = info.sourceDir;
				// The version comes from parsing the APK file itself rather than the installed
				// package record.
				result.version = pm.getPackageArchiveInfo(activity.installedApkPath,
						PackageManager.GET_ACTIVITIES).versionName;
			} catch (Exception e) {
				e.printStackTrace();
			}
			File apkFile = new File(activity.installedApkPath);
			try {
				// Every class name in the app's dex is looked up in pluginsBySignature. Each hit adds a
				// plugin, so one app can list several. Only apps with at least one hit are added
				// to report.groups.
				DexFile dexFile = new DexFile(apkFile);
				Enumeration<String> entries = dexFile.entries();
				// An APK whose dex lists no classes is skipped without being added.
				if (entries.hasMoreElements()) {
					boolean found = false;
					do {
						String className = entries.nextElement();
						if (activity.signatureDb.pluginsBySignature.containsKey(className)) {
							result.plugins.add(activity.signatureDb.pluginsBySignature.get(className));
							found = true;
						}
					} while (entries.hasMoreElements());
					if (found) {
						report.groups.add(result);
					}
				}
				dexFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Runs after every app is scanned, so the lists reflect the whole report.
		activity.populateGroups(report);
	}

	/**
	 * Joins the default locale's language and country, e.g. "zh-CN"; a locale with no country
	 * gives "en-", which never equals "zh-CN".
	 */
	static String getLocaleTag() {
		Locale locale = Locale.getDefault();
		System.out.println("***** getLocaleLanguage:"
				+ String.format("%s-%s", locale.getLanguage(),
						locale.getCountry()));
		return String.format("%s-%s", locale.getLanguage(), locale.getCountry());
	}

	/**
	 * Drops the first group whose packageName matches, rebuilds the lists and refreshes the title;
	 * a null or empty name only refreshes the title. Example: removing an app that is at index 2
	 * of three groups leaves two groups.
	 */
	protected final void removeApp(String packageName) {
		if (packageName != null && !packageName.equals("")) {
			for (int i = 0; i < scanReport.groups.size(); i++) {
				if (((AppGroup) scanReport.groups.get(i)).packageName.equals(packageName)) {
					scanReport.groups.remove(i);
					break;
				}
			}
			populateGroups(scanReport);
			listAdapter.notifyDataSetChanged();
		}
		updateTitleView();
	}

	/**
	 * The handler is registered with AdDetectorReceiver before the scan starts, so removals during
	 * or after the scan reach removeApp.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ad_analysis);
		groups = new ArrayList();
		children = new ArrayList();
		adList = (ExpandableListView) findViewById(R.id.ad_analysis_list);
		titleTip = (TextView) findViewById(R.id.title_risk_tip);
		noRiskTip = (TextView) findViewById(R.id.no_risk_ad_tip);
		bodyLayout = (LinearLayout) findViewById(R.id.layout_body);
		AdDetectorReceiver.setHandler(handler);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.analyzing));
		// Back on the dialog finishes this activity; see ExitKeyListener.
		progressDialog.setOnKeyListener(new ExitKeyListener(this));
		progressDialog.show();
		scanTask = new LoadDataTask(this);
		scanTask.execute((Void[]) null);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The details screen sets showData in its onPause, so coming back from it refreshes the list
	 * and title once and then clears the flag.
	 */
	protected void onResume() {
		AdConfigPrefs prefs = new AdConfigPrefs(this);
		if (prefs.getShowData()) {
			refreshList();
			updateTitleView();
			prefs.setShowData(false);
		}
		super.onResume();
	}
}
