/*
 * Robolectric tests for the launch screen. They cover which of two paired layouts is shown for the
 * default and zh-rCN locales, where the start button leads, and when the security links open a
 * market page. assertVisible checks that one view of a pair is VISIBLE and the other GONE. The
 * link test first clicks with no store installed, then installs a package named
 * com.android.vending through the shadow package manager and clicks again.
 */
package com.tordatia.addetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

  private static void assertVisible(AdDetectMainActivity activity, int shown, int hidden) {
    assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
    assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
  }

  @Test
  public void opensWithTheEnglishLayouts() {
    AdDetectMainActivity activity = Robolectric.setupActivity(AdDetectMainActivity.class);
    assertVisible(activity, R.id.english_layout, R.id.china_layout);
    assertVisible(activity, R.id.english_tordatia_text_layout, R.id.china_tordatia_text_layout);
  }

  @Test
  @Config(qualifiers = "zh-rCN")
  public void opensWithTheChineseLayoutsForZhCn() {
    AdDetectMainActivity activity = Robolectric.setupActivity(AdDetectMainActivity.class);
    assertVisible(activity, R.id.china_layout, R.id.english_layout);
    assertVisible(activity, R.id.china_tordatia_text_layout, R.id.english_tordatia_text_layout);
  }

  @Test
  public void startButtonOpensTheAnalysisScreen() {
    AdDetectMainActivity activity = Robolectric.setupActivity(AdDetectMainActivity.class);
    activity.findViewById(R.id.start_analysis_btn).performClick();
    assertEquals(AdDetectAnalysisActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void securityLinksOpenTheMarketOnlyWhenThePlayStoreIsInstalled() {
    AdDetectMainActivity activity = Robolectric.setupActivity(AdDetectMainActivity.class);
    activity.findViewById(R.id.goto_security_link).performClick();
    activity.findViewById(R.id.english_goto_security_link).performClick();
    // With no com.android.vending package present, neither link starts anything.
    assertNull(shadowOf(activity).getNextStartedActivity());

    PackageInfo store = new PackageInfo();
    store.packageName = "com.android.vending";
    shadowOf(activity.getPackageManager()).installPackage(store);
    // The link in the Chinese layout and the one in the English layout must open the same market
    // URI.
    for (int link : new int[] {R.id.goto_security_link, R.id.english_goto_security_link}) {
      activity.findViewById(link).performClick();
      Intent market = shadowOf(activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, market.getAction());
      assertEquals("market://details?id=com.tordatia.mobile.security", market.getDataString());
    }
  }
}
