/*
 * Robolectric tests for the analysis screen's expandable list, the details screen that a row
 * opens, and the list's response to package-removal broadcasts. Before each test, scan() installs
 * the sample APKs, opens AdDetectAnalysisActivity, waits for its scan, and keeps the controller,
 * activity, list view and adapter for the helpers. The helpers build group and child rows straight
 * from the adapter, read which drawable resource a background came from, and click a row to
 * capture the intent it starts. Tests then pass that intent to a freshly built
 * AdDetectAnalysisDetails, or hand broadcasts to the manifest's receivers.
 */
package com.tordatia.addetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.tordatia.addetector.TestApps.text;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
  /**
   * Kept so a test can pause and resume the scanned activity itself, not only read its views.
   */
  private ActivityController<AdDetectAnalysisActivity> controller;
  private AdDetectAnalysisActivity activity;
  private ExpandableListView list;
  private ExpandableListAdapter adapter;

  /**
   * Runs before every test, so each test starts from a fresh install of the four sample apps and a
   * finished scan.
   */
  @Before
  public void scan() throws Exception {
    TestApps.installSamples();
    controller = TestApps.scan();
    activity = controller.get();
    list = activity.findViewById(R.id.ad_analysis_list);
    adapter = list.getExpandableListAdapter();
  }

  /**
   * Robolectric records the resource id a drawable was inflated from, so a row's stripe or arrow
   * is checked by id rather than by pixels.
   */
  private static int resource(View view) {
    return shadowOf(view.getBackground()).getCreatedFromResId();
  }

  /**
   * No recycled view is offered, so each call builds the row only from its group and position.
   */
  private View child(int group, int position) {
    return adapter.getChildView(group, position, false, null, list);
  }

  /**
   * An uninstall request is ACTION_DELETE whose data is "package:" plus the name, e.g.
   * "package:com.example.game".
   */
  private static void assertUninstallAsked(Intent intent, String packageName) {
    assertEquals(Intent.ACTION_DELETE, intent.getAction());
    assertEquals("package:" + packageName, intent.getDataString());
  }

  /**
   * getNextStartedActivity returns the latest intent the activity started, or null if it started
   * none.
   */
  private Intent openDetails(int group, int position) {
    child(group, position).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * Delivers a broadcast as the system does, to the receivers the manifest registers; Robolectric's
   * own sendBroadcast drops the filter's data scheme and so never matches a package: intent.
   */
  private void deliver(Intent broadcast) {
    for (BroadcastReceiver receiver : shadowOf(activity.getApplication()).getReceiversForIntent(broadcast)) {
      receiver.onReceive(activity.getApplication(), broadcast);
    }
    // Anything the receivers posted to the main looper runs here, so the title and list are
    // updated before the test asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void rowsShowCategoriesAppsAndStripes() {
    View group = adapter.getGroupView(0, false, null, list);
    assertEquals("Shows ads inside the app", text(group, R.id.gourp_behavior));
    assertEquals("3", text(group, R.id.group_app_num));
    assertEquals(R.drawable.list_item_mal_bg, resource(group));
    assertEquals(R.drawable.mal_array_right, resource(group.findViewById(R.id.group_app_array)));
    View expanded = adapter.getGroupView(0, true, null, list);
    assertEquals(R.drawable.mal_array_down, resource(expanded.findViewById(R.id.group_app_array)));
    // Groups 6 and 11 are zero-app categories in ScanTest's order; they check the black and white
    // group backgrounds.
    assertEquals(R.drawable.list_item_normal_black_bg, resource(adapter.getGroupView(6, false, null, list)));
    assertEquals(R.drawable.list_item_normal_white_bg, resource(adapter.getGroupView(11, false, null, list)));

    // Group 2 is "Adds ad icons to the home screen". Ads App lists only LeadBolt and Airpush here,
    // not AdMob, so a row names just the plugins that have that category.
    View row = child(2, 0);
    assertEquals("Ads App", text(row, R.id.app_name));
    assertEquals("LeadBolt, Airpush", text(row, R.id.ad_name));
    assertTrue(row.findViewById(R.id.app_icon).getBackground() != null);
    // AdMob's two signatures in one app list it once.
    assertEquals("AdMob", text(child(0, 0), R.id.ad_name));

    // Child backgrounds follow the position in the group. Group 0's three rows are up, black and
    // white-down. Group 1's single row is "one". Group 2's two rows are up and black-down.
    assertEquals(R.drawable.list_item_chilld_up_bg, resource(child(0, 0)));
    assertEquals(R.drawable.list_item_normal_black_bg, resource(child(0, 1)));
    assertEquals(R.drawable.list_item_chilld_white_down_bg, resource(child(0, 2)));
    assertEquals(R.drawable.list_item_chilld_one_bg, resource(child(1, 0)));
    assertEquals(R.drawable.list_item_chilld_up_bg, resource(child(2, 0)));
    assertEquals(R.drawable.list_item_chilld_black_down_bg, resource(child(2, 1)));
  }

  @Test
  public void deleteIconAsksTheSystemToUninstallThatApp() {
    // Group 4 holds only Game App, whose InMobi class is its one signature.
    child(4, 0).findViewById(R.id.delete).performClick();
    assertUninstallAsked(shadowOf(activity).getNextStartedActivity(), "com.example.game");
  }

  @Test
  public void tappingARowOpensItsDetails() {
    // Group 2's first child is Ads App. Its details show version 2.1 from the sample build, and
    // each plugin's description is followed by a blank line.
    Intent intent = openDetails(2, 0);
    AdDetectAnalysisDetails details =
        Robolectric.buildActivity(AdDetectAnalysisDetails.class, intent).setup().get();
    View screen = details.getWindow().getDecorView();
    assertTrue(details.findViewById(R.id.iv_left_icon).getBackground() != null);
    assertEquals("Ads App", text(screen, R.id.tv_top));
    assertEquals("2.1", text(screen, R.id.tv_below));
    assertEquals("LeadBolt, Airpush", text(screen, R.id.ad_analysis_details_adname));
    assertEquals("Adds ad icons to the home screen", text(screen, R.id.details_group_str));
    assertEquals("Adds ad shortcuts to the home screen and changes the browser home page.\n\n"
        + "Pushes ads to the notification bar and puts ad icons on the home screen.\n\n",
        text(screen, R.id.ad_analysis_details_ad_des));
  }

  @Test
  public void detailsUninstallAsksTheSystemAndClosesAndBackCloses() {
    // Group 1, "Pushes ads to the notification bar", holds only Ads App, package com.example.ads.
    Intent intent = openDetails(1, 0);
    AdDetectAnalysisDetails details =
        Robolectric.buildActivity(AdDetectAnalysisDetails.class, intent).setup().get();
    details.findViewById(R.id.details_uninstall).performClick();
    assertUninstallAsked(shadowOf(details).getNextStartedActivity(), "com.example.ads");
    assertTrue(details.isFinishing());

    // A new instance is needed because the first one is already finishing. Back must finish it
    // without starting anything.
    details = Robolectric.buildActivity(AdDetectAnalysisDetails.class, intent).setup().get();
    details.findViewById(R.id.details_back).performClick();
    assertTrue(details.isFinishing());
    assertNull(shadowOf(details).getNextStartedActivity());
  }

  @Test
  public void detailsRestoredWithoutTheirAppCloseInsteadOfCrashing() {
    // Clearing adDetail leaves the details screen with no app to show; the test expects it to
    // finish rather than throw.
    Intent intent = openDetails(1, 0);
    ((AdApplication) activity.getApplication()).adDetail = null;
    assertTrue(Robolectric.buildActivity(AdDetectAnalysisDetails.class, intent).setup().get().isFinishing());
  }

  @Test
  public void leavingTheDetailsRefreshesTheListOnResume() {
    Intent intent = openDetails(0, 0);
    // The list is paused, and the details screen goes through setup and pause. The first assertion
    // shows this sequence has set the show-data flag.
    controller.pause();
    Robolectric.buildActivity(AdDetectAnalysisDetails.class, intent).setup().pause();
    AdConfigPrefs prefs = new AdConfigPrefs(activity);
    assertTrue(prefs.getShowData());
    // An array holds the result so the anonymous observer can set it.
    boolean[] refreshed = {false};
    adapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        refreshed[0] = true;
      }
    });
    // Resuming must both notify the adapter's observers and clear the flag.
    controller.resume();
    assertTrue(refreshed[0]);
    assertFalse(prefs.getShowData());
  }

  @Test
  public void uninstallBroadcastRemovesTheAppUnlessReplacing() {
    TextView title = activity.findViewById(R.id.title_risk_tip);
    Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"));
    // With EXTRA_REPLACING true the package is being updated, so Game App stays and the count
    // remains 3.
    removed.putExtra(Intent.EXTRA_REPLACING, true);
    deliver(removed);
    assertEquals("Ads detected in 3 apps", title.getText().toString());

    removed.putExtra(Intent.EXTRA_REPLACING, false);
    deliver(removed);
    // Game App was one of group 0's three apps, so removing it drops that group to 2 and the title
    // to 2 apps.
    assertEquals("Ads detected in 2 apps", title.getText().toString());
    assertEquals(2, adapter.getChildrenCount(0));
    assertEquals("0", text(adapter.getGroupView(11, false, null, list), R.id.group_app_num));
  }
}
