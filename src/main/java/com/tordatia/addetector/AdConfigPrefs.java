/*
 * Stores and reads one boolean show_data flag in a private preferences file; it reads false until
 * set.
 */
package com.tordatia.addetector;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdConfigPrefs {
  private SharedPreferences prefs;
  private SharedPreferences.Editor editor;
  private Context context;

  public AdConfigPrefs(Context c) {
    context = c;
    prefs = context.getSharedPreferences("adimconfg", Context.MODE_PRIVATE);
    editor = prefs.edit();
  }

  public final void setShowData(boolean data) {
    editor.putBoolean("show_data", data);
    // commit writes synchronously, so a following getShowData call sees the new value.
    editor.commit();
  }

  public final boolean getShowData() {
    return prefs.getBoolean("show_data", false);
  }

}
