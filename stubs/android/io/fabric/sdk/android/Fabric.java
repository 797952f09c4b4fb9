// Stand-in for Fabric, which starts the Crashlytics crash-report service; not rebuilt here: it
// only writes to Android's log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
  private static final String TAG = "Fabric";

  public static Fabric with(Context context, Crashlytics... kits) {
    Log.i(TAG, "with " + kits.length + " kit(s)");
    return new Fabric();
  }

  public static class Builder {
    public Builder(Context context) {
    }

    public Builder kits(Crashlytics... kits) {
      return this;
    }

    public Builder debuggable(boolean debuggable) {
      return this;
    }

    public Fabric build() {
      return new Fabric();
    }
  }
}
