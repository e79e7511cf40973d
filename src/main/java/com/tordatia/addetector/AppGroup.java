/*
 * One installed app's package name, label, version and icon, with the list of ad plugins found in
 * it.
 */
package com.tordatia.addetector;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public final class AppGroup {
  private AdGroupManager owner;

  public AppGroup(AdGroupManager owner) {
    this.owner = owner;
    plugins = new ArrayList();
  }

  String packageName;
  String name;
  String version;
  Drawable icon;
  ArrayList plugins;
}
