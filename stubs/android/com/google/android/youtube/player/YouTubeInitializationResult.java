// Stand-in for the YouTube Android Player API (no registry serves it): why a player could not
// start. The only failure here is a missing YouTube app, which the user can recover from.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
  SERVICE_MISSING;

  public boolean isUserRecoverableError() {
    return true;
  }

  public Dialog getErrorDialog(Activity activity, int requestCode) {
    return new AlertDialog.Builder(activity)
        .setMessage("Install the YouTube app to play this video.")
        .setPositiveButton(android.R.string.ok, null)
        .create();
  }
}
