/*
 * One ad plugin entry from AdPluginConfig; the scan adds each matched entry to the app's plugins.
 */
package com.tordatia.addetector;

final class PluginInfo {
	private AdPluginConfig signatureDb;
	String packageName;
	String[] signatures;
	String[] keywords;
	int adCount;
	String adName;
	int state;
	String description;
	String[] behaviors;

	public PluginInfo(AdPluginConfig psignatureDb) {
		signatureDb = psignatureDb;
	}
}
