// Stand-in for the YouTube Android Player API (no registry serves it): the player and its
// listener and provider types.
package com.google.android.youtube.player;

public interface YouTubePlayer {
  int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 8;

  enum PlayerStyle { DEFAULT }

  interface Provider {
    void initialize(String developerKey, OnInitializedListener listener);
  }

  interface OnInitializedListener {
    void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

    void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
  }

  interface OnFullscreenListener {
    void onFullscreen(boolean isFullscreen);
  }

  void loadVideo(String videoId);

  void play();

  void pause();

  void release();

  void setFullscreen(boolean fullscreen);

  void addFullscreenControlFlag(int flag);

  void setOnFullscreenListener(OnFullscreenListener listener);

  void setPlayerStyle(PlayerStyle style);
}
