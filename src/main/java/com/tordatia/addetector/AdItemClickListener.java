package com.tordatia.addetector;

import android.view.View;

/**
 * Asks the system to uninstall the app this row shows when its delete icon is tapped.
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
    AdResultAdapter.uninstallPackage(adapter, item.packageName);
  }
}
