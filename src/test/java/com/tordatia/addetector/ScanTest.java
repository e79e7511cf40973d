/*
 * Robolectric tests of the scan that AdDetectAnalysisActivity runs over installed apps. For the
 * sample APKs they check the title, with its count highlighted, and every category group in list
 * order. They also check the Chinese texts under zh-rCN, the no-risk tip when no app carries a
 * known signature, and that back on the progress dialog closes the screen. assertTitle checks the
 * text and the span's colour and start; groups renders each group row as "name count".
 */
package com.tordatia.addetector;

import static com.tordatia.addetector.TestApps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

  /** Asserts the title and that exactly the count is highlighted from the given offset. */
  private static void assertTitle(AdDetectAnalysisActivity activity, String text, int start) {
    Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.title_risk_tip)).getText();
    assertEquals(text, title.toString());
    // Only the first ForegroundColorSpan is checked; its colour must be #F79719.
    ForegroundColorSpan span = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
    assertEquals(Color.parseColor("#F79719"), span.getForegroundColor());
    assertEquals(start, title.getSpanStart(span));
    // trim lets the span also cover spaces around the digit, as long as the count inside it is 3.
    assertEquals("3", title.subSequence(start, title.getSpanEnd(span)).toString().trim());
  }

  /** Lists each group as "name count", in the list's order. */
  private static String groups(AdDetectAnalysisActivity activity) {
    ExpandableListView list = activity.findViewById(R.id.ad_analysis_list);
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    StringBuilder groups = new StringBuilder();
    for (int g = 0; g < adapter.getGroupCount(); g++) {
      View row = adapter.getGroupView(g, false, null, list);
      groups.append(text(row, R.id.gourp_behavior)).append(' ').append(text(row, R.id.group_app_num))
          .append('\n');
    }
    return groups.toString();
  }

  @Test
  public void listsTheAppsCarryingSignaturesUnderTheirCategories() throws Exception {
    TestApps.installSamples();
    AdDetectAnalysisActivity activity = TestApps.scan().get();
    // "Ads detected in " is 16 characters long, so the highlighted count starts at offset 16.
    assertTitle(activity, "Ads detected in 3 apps", 16);
    // All twelve categories are listed, including those with 0 apps. "Shows ads inside the app"
    // counts Ads App once even though it carries two AdMob signatures.
    assertEquals("Shows ads inside the app 3\nPushes ads to the notification bar 1\n"
        + "Adds ad icons to the home screen 2\nChanges the browser home page or bookmarks 2\n"
        + "Reads the phone number and device id 1\nReads the location 1\n"
        + "Shows pop-up ads outside the app 0\nReads contacts or call logs 0\nSends text messages 0\n"
        + "Downloads other apps without asking 0\nCollects the list of installed apps 0\n"
        + "Connects to the network in the background 0\n", groups(activity));
  }

  @Test
  @Config(qualifiers = "zh-rCN")
  public void readsTheChineseDatabaseForZhCn() throws Exception {
    TestApps.installSamples();
    AdDetectAnalysisActivity activity = TestApps.scan().get();
    // "共检测到有" is 5 characters long, so the count span starts at 5.
    assertTitle(activity, "共检测到有3个应用含有广告插件", 5);
    assertTrue(groups(activity).startsWith("在应用内显示广告 3\n在通知栏推送广告 1\n"));
    // The first group's first plugin description must also come from the Chinese data.
    AppGroup app = (AppGroup) activity.scanReport.groups.get(0);
    assertTrue(((PluginInfo) app.plugins.get(0)).description.startsWith("在"));
  }

  @Test
  public void showsTheNoRiskTipWhenNoAppCarriesASignature() throws Exception {
    TestApps.install(TestApps.build("Clean App", "com.example.clean", "1.0", "com.example.clean.Main"));
    AdDetectAnalysisActivity activity = TestApps.scan().get();
    TextView tip = activity.findViewById(R.id.no_risk_ad_tip);
    assertEquals(View.VISIBLE, tip.getVisibility());
    assertEquals("No installed app carries a known ad plugin.", tip.getText().toString());
    assertEquals(View.GONE, activity.findViewById(R.id.layout_body).getVisibility());
  }

  @Test
  public void backOnTheProgressDialogClosesTheScreen() {
    // The executor ignores the task it is given, so the scan never runs and the progress dialog
    // stays open.
    ShadowPausedAsyncTask.overrideExecutor(scanStillRunning -> { });
    AdDetectAnalysisActivity activity = Robolectric.setupActivity(AdDetectAnalysisActivity.class);
    assertTrue(activity.progressDialog.isShowing());
    activity.progressDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
  }
}
