/*
 * Plays one video whose path arrives in the launching intent, keeping the screen on and showing a
 * progress dialog until the media player is prepared, finishes or reports an error. Three listener
 * fields drive this: preparation starts playback, errors show a toast and are marked as handled,
 * and each of the three closes the dialog. The lifecycle methods stop playback on pause, resume it
 * on return and release it on destroy.
 */
package com.drareren.live;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class VideoPlayer extends Activity {
	
	private VideoView videoView;
	private ProgressDialog progressDialog;
	
	/**************************
	 * onCreate method
	 **************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view_activity);
		//create a progress bar while the video file is loading
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			//set a message for the progress bar
			progressDialog.setMessage(getResources().getString(R.string.loading_video));
			//show the progress bar
			progressDialog.show();
		}
		videoView = findViewById(R.id.videoView);


		// Requires the launching intent to carry extras under the video_path key; an intent
		// without extras fails here with a NullPointerException.
		final String path = getIntent().getExtras().getString(getResources().getString(R.string.video_path));
		
		//set the uri for the video view
		videoView.setVideoURI(Uri.parse(path));
		//set the media controller for the video view
		videoView.setMediaController( new MediaController(this));
		videoView.setOnCompletionListener(completionListener);
		videoView.setOnPreparedListener(preparedListener);
		videoView.setOnErrorListener(errorListener);
		videoView.requestFocus();
	}

	MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			Log.i("TMS:VideoPlayer", "completion");

			if(progressDialog != null)
				progressDialog.dismiss();
		}
	};

	MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			Log.i("TMS:VideoPlayer", "onPrepared");
			// Playback starts only after preparation, so the loading dialog covers the time needed
			// to open the stream.
			videoView.start();

			if(progressDialog != null)
				progressDialog.dismiss();
		}
	};

	MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
			Toast.makeText(VideoPlayer.this, VideoPlayer.this.getResources().getString(R.string.error_load_video), Toast.LENGTH_LONG).show();
			if(progressDialog != null)
				progressDialog.dismiss();
			// Returning true marks the error as handled, so the media player does not go on to
			// call the completion listener.
			return true;
		}
	};


	@Override
	public void onDestroy() {
		// Any exception thrown during teardown is logged and not rethrown.
		try {
			super.onDestroy();
			if(this.videoView != null)
				this.videoView.stopPlayback();
			if(progressDialog != null)
				progressDialog.dismiss();
		}catch(Exception e){
			Log.e("TMS:VideoPlayer", "onDestroy exception "+e.getMessage());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i("TMS:VideoPlayer", "onPause");
		// stopPlayback releases the player on every pause, so onResume has to reopen the video
		// through resume() instead of continuing playback.
		if(this.videoView != null)
			this.videoView.stopPlayback();
	}

	@Override
	public void onResume() {
		Log.i("TMS:VideoPlayer", "onResume");
		super.onResume();
		if (this.videoView != null && !videoView.isPlaying())
			this.videoView.resume();
	}
}
