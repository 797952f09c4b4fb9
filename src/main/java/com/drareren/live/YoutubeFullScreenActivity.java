/*
 * Plays the Makkah or Madinah stream in a YouTubePlayerView, choosing the stream from the mecca
 * extra and preferring the video URL from stored settings when one is present. The player is
 * initialized in onStart with the key from AppUtils.loadYoutubeApiKey, kept in player on success,
 * and released in onStop, so each return to the foreground initializes it again. Orientation
 * decides the player's layout and fullscreen flag. The URL, the stream choice and the landscape
 * state are saved so that a recreated activity starts the same stream.
 */
package com.drareren.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * An activity that plays the Makkah or Madinah YouTube stream.
 */

public class YoutubeFullScreenActivity extends YouTubeFailureRecoveryActivity implements
		YouTubePlayer.OnFullscreenListener{
	boolean isMecca;
	private YouTubePlayer player;
	private YouTubePlayerView playerView;
	private boolean isFullscreen;
	private SharedPreferences prefs;
	private String videoUrl = "";
	private final static String FULSCREEN_PARAM = "FULSCREEN_PARAM";
	private boolean startFullscreen = false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		AppLog.info("YoutubeFullScreenActivity", "onConfigurationChanged");
		adjustPlayerLayout();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.info("YoutubeFullScreenActivity", "onCreate");

		setContentView(R.layout.fullscreen_youtube);

		playerView = findViewById(R.id.player);
		// A separate preferences file, read only in onPause, which checks it for a "fullscreen"
		// entry.
		prefs = getSharedPreferences("meccasetteings", Context.MODE_PRIVATE);

		// Saved state takes precedence over the launch extras
		Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

		// Saved state wins over launch extras, but the URL stored in the app settings below
		// overrides both when it is non-empty.
		if (extras != null) {
			videoUrl = extras.getString(getResources().getString(R.string.url));
			isMecca = extras.getBoolean(getResources().getString(R.string.mecca), false);
			startFullscreen = extras.getBoolean(FULSCREEN_PARAM);
		}

		SharedPreferences sharedPref = this.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

		if (isMecca) {
			String urlString = sharedPref.getString(getString(R.string.youtube_mecca_url_setting), "");
			if (urlString != null && !urlString.isEmpty())
				videoUrl = urlString;

			setTitle(getResources().getString(R.string.mecca_youtube_name));
		}
		else {
			String urlString = sharedPref.getString(getString(R.string.youtube_madinah_url_setting), "");
			if (urlString != null && !urlString.isEmpty())
				videoUrl = urlString;

			setTitle(getResources().getString(R.string.medina_youtube_name));
		}

		adjustPlayerLayout();
	}

	private void adjustPlayerLayout() {
		// Landscape counts as fullscreen, and the player fills both dimensions. In any other
		// orientation the player fills the width and wraps its height.
		isFullscreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		ViewGroup.LayoutParams pars = playerView.getLayoutParams();
		if (isFullscreen) {
			pars.width = ViewGroup.LayoutParams.MATCH_PARENT;
			pars.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			pars.width = ViewGroup.LayoutParams.MATCH_PARENT;
			pars.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		// Mobile Ads initialization starts on every layout pass, from onCreate and on each
		// configuration change; its completion callback does nothing.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
	}

	@Override
	protected YouTubePlayer.Provider getProvider() {
		return playerView;
	}
	@Override
	public void onFullscreen(boolean isFullscreen) {
		this.isFullscreen = isFullscreen;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
			boolean wasRestored) {

		AppLog.info("YoutubeFullScreenActivity", "onInitializationSuccess");

		this.player = player;

		// With the custom layout flag, the player leaves the layout to the app when going
		// fullscreen, so adjustPlayerLayout keeps control of the view's size.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setOnFullscreenListener(this);

		// A restored player resumes its own video. Only a fresh player loads videoUrl, and it
		// enters fullscreen if the saved state was landscape.
		if (!wasRestored) {
			player.loadVideo(videoUrl);
			if (startFullscreen)
				player.setFullscreen(true);
		}
	}

	@Override
	public void onPause() {
		AppLog.info("YoutubeFullScreenActivity", "onPause");
		try {
			if (player != null)
				player.pause();

			// Fullscreen is flipped only when the separate settings file has a "fullscreen" entry.
			// Player calls that throw IllegalStateException are logged instead of crashing the
			// pause.
			if (prefs != null && prefs.contains("fullscreen") && player != null)
				player.setFullscreen(!isFullscreen);
		}
		catch(IllegalStateException e){
			AppLog.error("YoutubeFullScreenActivity", e.toString());
		}

		super.onPause();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		AppLog.info("YoutubeFullScreenActivity", "onRestoreInstanceState");
		String logMessage = "";

		// Unmarshalling failures in the saved state are logged rather than thrown, so the activity
		// continues without the restored state. A clean restore returns before the log.
		try {
			super.onRestoreInstanceState(savedInstanceState);
			return;
		}
		catch(BadParcelableException e){
			logMessage = "ClassNotFoundException when unmarshalling: asc";
		}
		catch(RuntimeException e){
			logMessage = "RuntimeException when unmarshalling: asc";
		}
		AppLog.error("YoutubeFullScreenActivity", logMessage);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.info("YoutubeFullScreenActivity", "onResume");
		try{
			if (player != null)
				player.play();
		}
		catch(IllegalStateException e){
			AppLog.error("YoutubeFullScreenActivity", e.toString());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		try {
			savedInstanceState.putString(getResources().getString(R.string.url), videoUrl);
			savedInstanceState.putBoolean(getResources().getString(R.string.mecca), isMecca);

			// FULSCREEN_PARAM is written only in landscape; when it is absent, onCreate's
			// getBoolean yields false.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				savedInstanceState.putBoolean(FULSCREEN_PARAM, true);
			}

			super.onSaveInstanceState(savedInstanceState);

			AppLog.info("YoutubeFullScreenActivity", "onSaveInstanceState");
		}
		catch(IllegalStateException|NoClassDefFoundError e){
			AppLog.error("YoutubeFullScreenActivity", ""+e.getMessage());
		}
	}

	@Override
	public void onStart() {
		AppLog.info("YoutubeFullScreenActivity", "onStart");
		super.onStart();

		if (player == null) {
			String key = AppUtils.loadYoutubeApiKey(this);

			if (key == null) {
				// Without a stored key, this logs the stored Makkah URL to Crashlytics and
				// initializes with a fixed fallback string.
				Crashlytics.log(Log.DEBUG, "key", "key is null " + getSharedPreferences(getString(R.string.app_name),
						Context.MODE_PRIVATE).getString(getString(R.string.youtube_mecca_url_setting), ""));
				key = "YOUR_FALLBACK_YOUTUBE_API_KEY";
			}

			playerView.initialize(key, this);
		}
	}

	@Override
	public void onStop() {
		AppLog.info("YoutubeFullScreenActivity", "onStop");

		if (player !=null) {
			player.release();
		}
		// Clearing player makes the next onStart initialize the view again.
		player = null;
		super.onStop();
	}
}
