/*
 * Runs the app once as a user would and reports what it shows. The qualifiers system property, if
 * set, changes the locale or configuration, and each comma-separated path in apks is installed
 * with TestApps.install. The main screen is set up, the intent from its start button builds the
 * analysis screen, and awaitScan waits for the scan. The run prints either the no-risk tip or the
 * title, then each group with its count and its apps with their ad names. save renders a screen's
 * decor view at 480x800 into target/<name>.png. NATIVE graphics mode gives real drawing.
 */
package com.tordatia.addetector;

import static com.tordatia.addetector.TestApps.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): installs the APKs given in -Dapks, launches the main screen, taps start,
 * lets the scan finish, prints what the analysis screen shows and saves both screens under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  @Test
  public void run() throws Exception {
    String qualifiers = System.getProperty("qualifiers", "");
    if (!qualifiers.isEmpty()) {
      RuntimeEnvironment.setQualifiers(qualifiers);
    }
    // An unset or empty property splits to a single empty string, which is skipped, so only the
    // samples already installed are scanned.
    for (String apk : System.getProperty("apks", "").split(",")) {
      if (!apk.isEmpty()) {
        TestApps.install(new File(apk));
      }
    }
    AdDetectMainActivity main = Robolectric.setupActivity(AdDetectMainActivity.class);
    save(main, "main");
    main.findViewById(R.id.start_analysis_btn).performClick();
    AdDetectAnalysisActivity analysis = Robolectric.buildActivity(AdDetectAnalysisActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    TestApps.awaitScan(analysis);
    TextView title = analysis.findViewById(R.id.title_risk_tip);
    TextView noRisk = analysis.findViewById(R.id.no_risk_ad_tip);
    System.out.println(noRisk.getVisibility() == View.VISIBLE ? noRisk.getText() : title.getText());
    ExpandableListView list = analysis.findViewById(R.id.ad_analysis_list);
    ExpandableListAdapter adapter = list.getExpandableListAdapter();
    // Groups are printed only while the list view itself is VISIBLE.
    for (int g = 0; list.getVisibility() == View.VISIBLE && g < adapter.getGroupCount(); g++) {
      // Expanding each group before drawing makes its children appear in the saved analysis
      // screenshot.
      list.expandGroup(g);
      View row = adapter.getGroupView(g, true, null, list);
      System.out.println(text(row, R.id.gourp_behavior) + "  [" + text(row, R.id.group_app_num) + "]");
      for (int c = 0; c < adapter.getChildrenCount(g); c++) {
        View child = adapter.getChildView(g, c, false, null, list);
        System.out.println("    " + text(child, R.id.app_name) + ": " + text(child, R.id.ad_name));
      }
    }
    save(analysis, "analysis");
  }

  private static void save(Activity activity, String name) throws IOException {
    View view = activity.getWindow().getDecorView();
    // Measuring with EXACTLY specs and laying out at the origin fixes the view at 480x800 before
    // it is drawn into the same-sized bitmap.
    view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    // FileOutputStream does not create folders, so the target directory must already exist.
    try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("saved target/" + name + ".png");
  }
}
