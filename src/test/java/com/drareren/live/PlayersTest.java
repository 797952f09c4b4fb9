/*
 * Drives the three player screens under Robolectric. WebViewActivity is checked for its offline
 * warning, its reload after a failed load and its full-screen video. VideoPlayer is checked for
 * its loading dialog and error toast. YoutubeFullScreenActivity is checked for the stored or given
 * video and for the store recovery when the YouTube app is absent. TestDevice.setConnected sends
 * the connectivity broadcast and idles the main looper, so each connection change reaches the open
 * screen before the next assertion.
 */
package com.drareren.live;

import static com.drareren.live.TestDevice.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.drareren.live.l.WarningDialogFragment;
import com.google.android.youtube.player.LocalYouTubePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class PlayersTest {
  private static final String PAGE = "https://example.com/live";

  /**
   * Returns the controller, not the activity, so a test can drive pause, stop, restart and resume
   * itself.
   */
  private static ActivityController<WebViewActivity> startWebPlayer() {
    Intent intent = new Intent(context(), WebViewActivity.class).putExtra(context().getString(R.string.url), PAGE);
    return Robolectric.buildActivity(WebViewActivity.class, intent).setup();
  }

  private static WebViewActivity openWebPlayer() {
    return startWebPlayer().get();
  }

  /**
   * The offline warning is the WarningDialogFragment added under the tag "TAG".
   */
  private static boolean warns(WebViewActivity activity) {
    return activity.getSupportFragmentManager().findFragmentByTag("TAG") instanceof WarningDialogFragment;
  }

  @Test
  public void webPlayerLoadsTheUrlAndWarnsWhenItResumesOffline() {
    WebViewActivity online = openWebPlayer();
    assertEquals(PAGE, shadowOf(online.webView).getLastLoadedUrl());
    assertFalse(warns(online));

    TestDevice.setConnected(false);
    // Started after the connection is lost, so the warning comes from the check on resume rather
    // than from a broadcast.
    ActivityController<WebViewActivity> screen = startWebPlayer();
    WebViewActivity offline = screen.get();
    assertTrue(warns(offline));

    // Resuming offline again keeps one warning; resuming online closes it, and the next loss warns again.
    screen.pause().stop().restart().resume();
    // Runs the pending fragment transactions, so a second warning, if one were added, would be
    // counted.
    shadowOf(Looper.getMainLooper()).idle();
    // Exactly one fragment: resuming offline again reuses the warning instead of stacking another.
    assertEquals(1, offline.getSupportFragmentManager().getFragments().size());
    screen.pause().stop();
    TestDevice.setConnected(true);
    screen.restart().resume();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(warns(offline));
    // A loss while the screen is resumed must warn at once through the broadcast.
    TestDevice.setConnected(false);
    assertTrue(warns(offline));
  }

  /** Fails the page load as the web view does, and tells whether the page was loaded again. */
  private static boolean failLoadAndCheckReload(HTML5WebView web) {
    // Loads a different URL first, so finding PAGE as the last URL afterwards can only mean a
    // reload.
    web.loadUrl("about:blank");
    // Calls the old onReceivedError form, the one HTML5WebView turns into the error broadcast.
    shadowOf(web).getWebViewClient().onReceivedError(web, -2, "failed", PAGE);
    shadowOf(android.os.Looper.getMainLooper()).idle();
    return PAGE.equals(shadowOf(web).getLastLoadedUrl());
  }

  @Test
  public void failedPageReloadsWhenOnlineOrOnceTheConnectionIsBack() {
    WebViewActivity activity = openWebPlayer();
    assertTrue(failLoadAndCheckReload(activity.webView));

    TestDevice.setConnected(false);
    assertTrue(warns(activity));
    // Offline, the failure only waits; the reconnect broadcast below does the reload.
    assertFalse(failLoadAndCheckReload(activity.webView));
    TestDevice.setConnected(true);
    assertEquals(PAGE, shadowOf(activity.webView).getLastLoadedUrl());

    // That reload is done: a later broadcast while online leaves the page that the user opened.
    activity.webView.loadUrl("https://example.com/other");
    TestDevice.setConnected(true);
    assertEquals("https://example.com/other", shadowOf(activity.webView).getLastLoadedUrl());
  }

  @Test
  public void backLeavesTheFullScreenVideoFirst() {
    WebViewActivity activity = openWebPlayer();
    HTML5WebView web = activity.webView;
    // An array, so the lambda callback can record that it ran.
    boolean[] hidden = {false};
    View video = new View(activity);

    // Enters full screen the way the page's player would, through the chrome client.
    shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
    assertTrue(web.inCustomView());
    assertEquals(View.GONE, web.getVisibility());
    assertEquals(web.getLayout(), video.getParent());

    // Back returns true, consumed by leaving full screen, and must not finish the activity.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertFalse(web.inCustomView());
    assertTrue(hidden[0]);
    assertEquals(View.VISIBLE, web.getVisibility());
    assertFalse(activity.isFinishing());
  }

  @Test
  public void videoPlayerStartsWhenPreparedAndToastsAnError() {
    Intent intent = new Intent(context(), VideoPlayer.class).putExtra(context().getString(R.string.video_path), "http://stream.m3u8");
    VideoPlayer activity = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
    ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
    // Taken right after setup, the latest dialog is the loading dialog shown while the stream
    // prepares.
    Dialog loading = ShadowDialog.getLatestDialog();

    assertEquals("http://stream.m3u8", video.getVideoURIString());
    assertTrue(loading.isShowing());
    // A null MediaPlayer is enough: the listener is expected to start the view and close the
    // dialog.
    video.getOnPreparedListener().onPrepared(null);
    assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    assertFalse(loading.isShowing());

    video.getOnErrorListener().onError(null, 1, 0);
    assertEquals(context().getString(R.string.error_load_video), ShadowToast.getTextOfLatestToast());
  }

  private static YoutubeFullScreenActivity openYoutube(Intent extras) {
    return Robolectric.buildActivity(YoutubeFullScreenActivity.class, extras.setClass(context(), YoutubeFullScreenActivity.class)).setup().get();
  }

  @Test
  public void youtubePlaysTheStoredOrGivenVideoOfTheCity() {
    TestDevice.installYoutube();
    Context c = context();
    // Stores a Makkah URL that must win over the one in the intent.
    TestDevice.prefs().edit().putString(c.getString(R.string.youtube_mecca_url_setting), "stored-mk").commit();

    YoutubeFullScreenActivity makkah = openYoutube(new Intent().putExtra(c.getString(R.string.url), "given-mk")
        .putExtra(c.getString(R.string.mecca), true).putExtra("FULSCREEN_PARAM", true));
    // Reads the private player field by reflection; it stays null until the player is set up.
    LocalYouTubePlayer player = ReflectionHelpers.getField(makkah, "player");
    assertEquals("stored-mk", player.getVideoId());
    assertTrue(player.isFullscreen());
    assertEquals(c.getString(R.string.mecca_youtube_name), makkah.getTitle().toString());

    // Without the mecca extra, the screen plays the Madinah video and takes the given URL.
    YoutubeFullScreenActivity madinah = openYoutube(new Intent().putExtra(c.getString(R.string.url), "given-md"));
    player = ReflectionHelpers.getField(madinah, "player");
    assertEquals("given-md", player.getVideoId());
    assertTrue(player.isPlaying());
    assertFalse(player.isFullscreen());
    assertEquals(c.getString(R.string.medina_youtube_name), madinah.getTitle().toString());
  }

  @Test
  public void youtubeWithoutTheAppSendsToTheStoreAndPlaysOnceInstalled() {
    YoutubeFullScreenActivity activity = openYoutube(new Intent().putExtra(context().getString(R.string.url), "given-md"));

    // No YouTube app: no player, and a recovery dialog is shown instead.
    assertNull(ReflectionHelpers.getField(activity, "player"));
    AlertDialog recovery = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(recovery.isShowing());
    // Its positive button is expected to open the store page of the YouTube app.
    recovery.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
    assertEquals("market://details?id=com.google.android.youtube", store.intent.getDataString());

    TestDevice.installYoutube();
    // Returning from the store with the app now installed must build the player with the given
    // video.
    shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
    LocalYouTubePlayer player = ReflectionHelpers.getField(activity, "player");
    assertEquals("given-md", player.getVideoId());
  }
}
