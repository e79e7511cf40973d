/*
 * Holds scanned app groups and filters them by ad category: an app is kept when any of its plugins
 * lists the category id among its behaviors. Category ids also map to display names.
 */
package com.tordatia.addetector;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class AdGroupManager {
  public ArrayList groups = new ArrayList();

  public static String getCategoryName(String categoryid, Context context) {
    String categoryname = "";
      if (categoryid != null && !categoryid.equals("")) {
          String[] names;
          names = context.getResources().getStringArray(R.array.items_1);
          int category = Integer.valueOf(categoryid);
          // Only ids 1 to 12 give a name, read from array index id minus one, so "3" gives
          // names[2]; other ids give an empty name.
          if (category > 0 && category <= 12) {
              categoryname = names[category - 1];
          } else{
              categoryname = "";
          }
        }
    return categoryname;
  }

  /**
   * Returns null only when groups is null, otherwise a possibly empty list of matching apps.
   */
  public final List findAppsByCategory(String categoryid) {
    List groupResult = null;
    if (groups != null) {
      groupResult = new ArrayList();
      for (int i = 0; i < groups.size(); i++) {
        AppGroup groupItem = (AppGroup) groups.get(i);
        Drawable icon = groupItem.icon;
        String appName = groupItem.name;
        String packageName = groupItem.packageName;
        String version = groupItem.version;
        List plugins = groupItem.plugins;
        boolean hit = false;
        StringBuffer strBuffer = new StringBuffer();
        List descriptionList = new ArrayList();
        List pluginsList = new ArrayList();
        for (int j = 0; j < plugins.size(); j++) {
          PluginInfo pluginItem = (PluginInfo) plugins.get(j);
          String pluginName = pluginItem.adName;
          String[] behaviors = pluginItem.behaviors;

          String description = pluginItem.description;
          for (int k = 0; k < behaviors.length; k++) {
            if (behaviors[k].equals(categoryid)) {
              // A plugin name already added for this app is skipped, so names stay unique.
              if (!pluginsList.contains(pluginName)) {
                pluginsList.add(pluginName);
                strBuffer.append(pluginName);
                descriptionList.add(description);
                strBuffer.append(",");
                hit = true;
              }
              break;
            }
          }
        }
        if (hit) {
          // The trailing comma is cut off: plugins A and B matching category "3" build "A,B," and
          // give "A,B".
          AdAppItem resultItem = new AdAppItem(appName, descriptionList, strBuffer
              .toString().substring(0, strBuffer.length() - 1), packageName,
              icon, version);
          groupResult.add(resultItem);
        }
      }
    }
    return groupResult;
  }
}
