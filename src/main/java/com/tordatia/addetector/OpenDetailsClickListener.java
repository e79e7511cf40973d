/*
 * Opens the details screen for a tapped app, passing the category's display name as the grouptext
 * extra.
 */
package com.tordatia.addetector;

import android.content.Intent;
import android.view.View;

final class OpenDetailsClickListener implements View.OnClickListener {
  private AdAppItem item;
  private GroupIndex category;
  private AdResultAdapter adapter;

  OpenDetailsClickListener(AdResultAdapter adapter, AdAppItem item,
      GroupIndex category) {
    this.adapter = adapter;
    this.item = item;
    this.category = category;
  }

  @Override
  public final void onClick(View view) {
    AdApplication application = (AdApplication) adapter.context
        .getApplicationContext();
    // The item is handed over through a field on the application object, not through the intent.
    application.adDetail = item;
    // An empty or out-of-range category id gives an empty title.
    String text = AdGroupManager.getCategoryName(category.categoryId,
        adapter.context);
    Intent intent = new Intent(adapter.context, AdDetectAnalysisDetails.class);
    intent.putExtra("grouptext", text);
    adapter.context.startActivity(intent);
  }
}
