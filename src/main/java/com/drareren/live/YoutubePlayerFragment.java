/*
 * Fragment that shows the fragment_youtube layout and acts as a YouTube player initialization
 * listener, loading and playing the video given when the fragment was created. newInstance stores
 * the value in the arguments bundle under "url", onCreate reads it back into the url field, and
 * onInitializationSuccess later hands that field to the player. The fragment must therefore be
 * created through newInstance for the field to be set.
 */
package com.drareren.live;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public class YoutubePlayerFragment  extends Fragment
    implements YouTubePlayer.OnInitializedListener,
    YouTubePlayer.OnFullscreenListener{

  private static final String TAG = YoutubePlayerFragment.class.getSimpleName();

  private String url;

  /**
   * Keeping the value in the arguments rather than only in a field lets it survive when the
   * framework recreates the fragment through the no-argument constructor.
   */
  public static YoutubePlayerFragment newInstance(String url){
    YoutubePlayerFragment youtubePlayerFragment = new YoutubePlayerFragment();
    Bundle args = new Bundle();
    args.putString("url", url);
    youtubePlayerFragment.setArguments(args);
    return youtubePlayerFragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() is null when the fragment was built without newInstance, so this line would
    // then throw.
    url = getArguments().getString("url");

    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_youtube,
        container, false);

    return view;
  }


  @Override
  public void onFullscreen(boolean isFullscreen) {
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
      YouTubeInitializationResult errorReason) {
    Log.e(TAG, "onInitializationFailure");
  }

  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider,
      YouTubePlayer player, boolean wasRestored) {
    Log.i(TAG, "onInitializationSuccess");

    // A player restored from saved state already holds its video, so the video is loaded and
    // played only on a fresh initialization.
    if (!wasRestored) {
      // Set some of the player parameters we want
      player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
      player.loadVideo(url);
      player.play();
    }
  }

  @Override
  public void onPause() {
    super.onPause();

  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
