/*
 * Tests two rule helpers. AdGroupManager.getCategoryName turns ids "1" to "12" into category names
 * and returns an empty string for "0", "13", empty or null. AdPluginConfig.parse fills
 * pluginsBySignature from the plugin JSON.
 */
package com.tordatia.addetector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

  @Test
  public void categoryNamesCoverIdsOneToTwelveOnly() {
    assertEquals("Adds ad icons to the home screen",
        AdGroupManager.getCategoryName("3", RuntimeEnvironment.getApplication()));
    assertEquals("Connects to the network in the background",
        AdGroupManager.getCategoryName("12", RuntimeEnvironment.getApplication()));
    for (String outside : new String[] {"0", "13", "", null}) {
      assertEquals("", AdGroupManager.getCategoryName(outside, RuntimeEnvironment.getApplication()));
    }
  }

  @Test
  public void parseSplitsBehaviorsAndASharedSignatureMapsToTheLastPlugin() {
    // behavior and sig are both semicolon-separated lists, and "x.Shared" appears in both plugins'
    // sig.
    AdPluginConfig config = new AdPluginConfig("{\"version\":\"2\",\"pluglist\":["
        + "{\"plugname\":\"A\",\"state\":1,\"des\":\"a\",\"behavior\":\"1;5\",\"sig\":\"x.A;x.Shared\"},"
        + "{\"plugname\":\"B\",\"state\":0,\"des\":\"b\",\"behavior\":\"2\",\"sig\":\"x.Shared\"}]}");
    config.parse();
    PluginInfo a = (PluginInfo) config.pluginsBySignature.get("x.A");
    assertArrayEquals(new String[] {"1", "5"}, a.behaviors);
    // B comes later in pluglist, so its entry replaces A's for the shared signature.
    assertEquals("B", ((PluginInfo) config.pluginsBySignature.get("x.Shared")).adName);
  }
}
