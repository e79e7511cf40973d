package com.tordatia.addetector;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jf.dexlib2.AccessFlags;
import org.jf.dexlib2.Opcodes;
import org.jf.dexlib2.immutable.ImmutableClassDef;
import org.jf.dexlib2.writer.io.FileDataStore;
import org.jf.dexlib2.writer.pool.DexPool;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Does the device's part for the tests and the start: makes input apps, installs them, waits for the scan. */
final class TestApps {

  /** Writes target/apps/<packageName>.apk with aapt, its classes.dex holding the given classes. */
  static File build(String label, String packageName, String version, String... classNames)
      throws IOException, InterruptedException {
    // Each package gets its own working directory, reused across runs.
    File dir = new File("target/apps/" + packageName);
    dir.mkdirs();
    // The manifest holds only what the scan shows: package, versionName and label.
    Files.writeString(new File(dir, "AndroidManifest.xml").toPath(),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
            + packageName + "\" android:versionName=\"" + version + "\">"
            + "<application android:label=\"" + label + "\"/></manifest>");
    DexPool dex = new DexPool(Opcodes.getDefault());
    for (String className : classNames) {
      // Dotted names become type descriptors, e.g. "com.example.ads.Main" as
      // "Lcom/example/ads/Main;". The classes have no members.
      dex.internClass(new ImmutableClassDef("L" + className.replace('.', '/') + ";",
          AccessFlags.PUBLIC.getValue(), "Ljava/lang/Object;", null, null, null, null, null));
    }
    dex.writeTo(new FileDataStore(new File(dir, "classes.dex")));
    File apk = new File("target/apps/" + packageName + ".apk").getAbsoluteFile();
    // aapt must be on the PATH. -Dframework.res names the framework jar; if it is unset, the null
    // argument makes ProcessBuilder throw NullPointerException. -f overwrites an existing APK.
    run(dir, "aapt", "package", "-f", "-M", "AndroidManifest.xml", "-I",
        System.getProperty("framework.res"), "-F", apk.getPath());
    // Run inside dir, so classes.dex is stored at the archive root under that name.
    run(dir, "aapt", "add", apk.getPath(), "classes.dex");
    return apk;
  }

  private static void run(File dir, String... command) throws IOException, InterruptedException {
    Process process = new ProcessBuilder(command).directory(dir).inheritIO().start();
    // Any nonzero exit from aapt fails the build with an IOException; its output is shown through
    // inheritIO.
    if (process.waitFor() != 0) {
      throw new IOException(String.join(" ", command) + " failed");
    }
  }

  /** Installs the APK as a package whose sourceDir is the file, as a device does. */
  static void install(File apk) {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    // A file that cannot be parsed gives null here and fails on the next line.
    PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
    // Both paths point at the file, so code that reads an installed app opens this APK.
    info.applicationInfo.sourceDir = apk.getPath();
    info.applicationInfo.publicSourceDir = apk.getPath();
    shadowOf(pm).installPackage(info);
  }

  /** Installs three apps carrying ad plugins (AdMob's two signatures in one) and one carrying none. */
  static void installSamples() throws IOException, InterruptedException {
    install(build("Ads App", "com.example.ads", "2.1", "com.example.ads.Main", "com.google.ads.AdView",
        "com.admob.android.ads.AdView", "com.airpush.android.Airpush", "com.Leadbolt.AdController"));
    install(build("News App", "com.example.news", "1.4", "com.google.ads.AdView", "com.Leadbolt.AdController"));
    install(build("Game App", "com.example.game", "3.0", "com.inmobi.androidsdk.IMAdView"));
    install(build("Clean App", "com.example.clean", "1.0", "com.example.clean.Main"));
  }

  /** Opens the analysis screen and waits for its scan. */
  static ActivityController<AdDetectAnalysisActivity> scan() throws InterruptedException {
    ActivityController<AdDetectAnalysisActivity> controller =
        Robolectric.buildActivity(AdDetectAnalysisActivity.class).setup();
    awaitScan(controller.get());
    return controller;
  }

  /** The text of the TextView with that id inside the view. */
  static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  /** Runs the main looper until LoadDataTask has dismissed the progress dialog. */
  static void awaitScan(AdDetectAnalysisActivity activity) throws InterruptedException {
    // Waits at least 2000 × 5 ms, about 10 s. It then returns silently, and the callers'
    // assertions fail instead.
    for (int i = 0; i < 2000 && activity.progressDialog.isShowing(); i++) {
      Thread.sleep(5);
      // The dialog is dismissed by work posted to the main looper, which runs only when the looper
      // is idled.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
