package com.tordatia.addetector;

import android.view.View;

/**
 * Opens the app whose package this row shows when the row is tapped.
 */
final class AdItemClickListener implements View.OnClickListener {
  private AdResultAdapter adapter;
  private AdAppItem item;

  AdItemClickListener(AdResultAdapter adapter, AdAppItem item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public final void onClick(View view) {
    adapter.openApp(item.packageName);
  }
}
