/*
 * Parses a JSON plugin list into PluginInfo entries, keeping them in order and indexing each one
 * under each signature it declares. parse must run after the JSON string is supplied, and only
 * then is pluginsBySignature filled.
 */
package com.tordatia.addetector;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdPluginConfig {
  public HashMap pluginsBySignature;
  private String[] pluginNames;
  private String version;
  private ArrayList plugins;
  private String json;

  public AdPluginConfig() {
    pluginNames = new String[10];
    json = null;
    plugins = new ArrayList();
    pluginsBySignature = new HashMap();
  }

  public AdPluginConfig(String json) {
    pluginNames = new String[10];
    plugins = new ArrayList();
    pluginsBySignature = new HashMap();
    this.json = json;
  }

  public final void parse() {
    try {
      // A JSONException, from bad JSON or a missing key, is only printed; entries parsed before it
      // stay in plugins and the map.
      JSONObject jobject = new JSONObject(json);
      version = jobject.getString("version");
      JSONArray jarray = jobject.getJSONArray("pluglist");
      int i = 0;
      do {
        int size = jarray.length();
        if (i >= size)
          break;
        JSONObject object = (JSONObject) jarray.get(i);
        PluginInfo info = new PluginInfo(this);
        info.adName = object.getString("plugname");
        info.state = object.getInt("state");
        info.description = object.getString("des");
        String behavior = object.getString("behavior");
        String[] behaviors = behavior.split(";");//获取到的是广告类型
        info.behaviors = behaviors;

        String sig = object.getString("sig");
        // Signatures are semicolon separated, so "a;b" yields two keys for the same info; a
        // signature seen again later maps to the later plugin.
        String[] sigs = sig.split(";");
        info.signatures = sigs;
        plugins.add(info);
        for (int j = 0; j < sigs.length; j++) {
          pluginsBySignature.put(sigs[j], info);
        }
        i++;
      } while (true);
    } catch (JSONException e) {
      e.printStackTrace();
    }

  }
}
