// Stand-in for the YouTube Android Player API (no registry serves it): why a player could not
// start. The only failure here is a missing YouTube app, which the user can recover from: the
// error dialog's button opens the app's store page for a result under the caller's request code.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

public enum YouTubeInitializationResult {
  SERVICE_MISSING;

  public boolean isUserRecoverableError() {
    return true;
  }

  public Dialog getErrorDialog(final Activity activity, final int requestCode) {
    final Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.youtube"));
    return new AlertDialog.Builder(activity)
        .setMessage("Install the YouTube app to play this video.")
        .setPositiveButton("Get YouTube", (dialog, which) -> activity.startActivityForResult(store, requestCode))
        .create();
  }
}
