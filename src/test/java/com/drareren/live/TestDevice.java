package com.drareren.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.InputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's part in the tests: the app's signing certificate, its preferences, time. */
public final class TestDevice {
  /** SHA-1 of src/test/resources/cert.der, as openssl prints it. */
  public static final String CERT_SHA1 = "06:06:94:8F:54:11:4B:53:B6:28:5A:55:CF:EA:E4:97:B8:BC:DA:BC";

  public static Context context() {
    return RuntimeEnvironment.getApplication();
  }

  /** Gives the app's package the signing certificate that an installed app has. */
  public static void signApp() throws Exception {
    try (InputStream in = TestDevice.class.getResourceAsStream("/cert.der")) {
      shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName())
          .signatures = new Signature[] {new Signature(in.readAllBytes())};
    }
  }

  /** Starts the manifest's launcher activity, as Android does. */
  public static ActivityController<? extends TabbedActivity> launchMainScreen() throws Exception {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
    List<ResolveInfo> launchers = context().getPackageManager().queryIntentActivities(main, 0);
    assertEquals(1, launchers.size());
    Class<? extends TabbedActivity> activity = Class.forName(launchers.get(0).activityInfo.name).asSubclass(TabbedActivity.class);
    return Robolectric.buildActivity(activity, main).setup();
  }

  /** Installs the YouTube app on the device. */
  public static void installYoutube() {
    PackageInfo youtube = new PackageInfo();
    youtube.packageName = "com.google.android.youtube";
    youtube.applicationInfo = new ApplicationInfo();
    youtube.applicationInfo.packageName = youtube.packageName;
    shadowOf(context().getPackageManager()).installPackage(youtube);
  }

  /** Changes the connection and sends the system broadcast, as Android does. */
  public static void setConnected(boolean connected) {
    shadowOf(context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();
  }

  public static SharedPreferences prefs() {
    return context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE);
  }

  /** Runs the main looper until the condition holds, for at most ten seconds. */
  public static void awaitMain(BooleanSupplier condition) throws InterruptedException {
    for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(10)) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}
