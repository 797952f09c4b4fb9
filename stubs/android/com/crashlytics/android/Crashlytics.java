// Stand-in for Crashlytics, a crash-report service that is not rebuilt here: it writes to
// Android's log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
  private static final String TAG = "Crashlytics";

  public static void log(int priority, String tag, String message) {
    Log.println(priority, tag, message);
  }

  public static void logException(Throwable throwable) {
    Log.e(TAG, "logException", throwable);
  }
}
