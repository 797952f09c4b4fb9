// Stand-in for the YouTube Android Player API (no registry serves it): the player's view. As with
// the real service, a player starts only when the YouTube app is installed on the device.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
  public YouTubePlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
    try {
      getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
    } catch (PackageManager.NameNotFoundException e) {
      listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
      return;
    }
    listener.onInitializationSuccess(this, new LocalYouTubePlayer(), false);
  }
}
