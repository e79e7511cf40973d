package com.tordatia.addetector;

import android.graphics.drawable.Drawable;

import java.util.List;

public final class AdAppItem {
	
	String title; 
	String packageList;
	String packageName; 
	Drawable icon;
	String description;
	List descriptions;
	public AdAppItem() {
	}

	/**
	 * pappName is stored as packageList, a comma-separated string that the screens split for
	 * display.
	 */
	public AdAppItem(String ptitle, List desc,String pappName, String ppackageName, Drawable appIcon,String s) {
		title = ptitle;
		packageList = pappName;
		packageName = ppackageName;
		icon = appIcon;
		description =s;
		descriptions = desc;
	}
}
