// Stand-in for the YouTube Android Player API (no registry serves it): a player that plays
// nothing and remembers the video it loaded and its play, pause and full-screen state.
package com.google.android.youtube.player;

public class LocalYouTubePlayer implements YouTubePlayer {
  private String videoId;
  private boolean playing;
  private boolean fullscreen;
  private OnFullscreenListener fullscreenListener;

  public String getVideoId() {
    return videoId;
  }

  public boolean isPlaying() {
    return playing;
  }

  public boolean isFullscreen() {
    return fullscreen;
  }

  @Override public void loadVideo(String videoId) {
    this.videoId = videoId;
    playing = true;
  }

  @Override public void play() {
    playing = true;
  }

  @Override public void pause() {
    playing = false;
  }

  @Override public void release() {
    playing = false;
  }

  @Override public void setFullscreen(boolean fullscreen) {
    this.fullscreen = fullscreen;
    if (fullscreenListener != null) {
      fullscreenListener.onFullscreen(fullscreen);
    }
  }

  @Override public void addFullscreenControlFlag(int flag) {
  }

  @Override public void setOnFullscreenListener(OnFullscreenListener listener) {
    fullscreenListener = listener;
  }

  @Override public void setPlayerStyle(PlayerStyle style) {
  }
}
