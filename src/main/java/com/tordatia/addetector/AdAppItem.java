package com.tordatia.addetector;

import android.graphics.drawable.Drawable;

import java.util.List;

public final class AdAppItem {
	
	String title; 
	String adNames;
	String packageName; 
	Drawable icon;
	String version;
	List descriptions;
	public AdAppItem() {
	}

	/**
	 * padNames is stored as adNames, a comma-separated string that the screens split for
	 * display.
	 */
	public AdAppItem(String ptitle, List desc,String padNames, String ppackageName, Drawable appIcon,String pversion) {
		title = ptitle;
		adNames = padNames;
		packageName = ppackageName;
		icon = appIcon;
		version =pversion;
		descriptions = desc;
	}
}
