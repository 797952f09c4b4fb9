/*
 * Tests the main screen that TestDevice.launchMainScreen starts from the manifest. It covers the
 * city tabs and per-city styling, the work and job the screen schedules, and the video fetch
 * against a MockWebServer. It also covers the play button's choice of player from the stored URL
 * type, the web menu and the network dialog. Each test signs the app first, and the server.url
 * system property decides where the app sends its requests: to a port that refuses connections by
 * default, or to the mock server after useServer. Fetches finish asynchronously, so results are
 * awaited with TestDevice.awaitMain, which idles the main looper for up to ten seconds.
 */
package com.drareren.live;

import static com.drareren.live.TestDevice.context;
import static com.drareren.live.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.drareren.live.m.VideoUrlListener;
import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.VideoModel;
import com.drareren.live.n.VideoRepository;
import com.drareren.live.service.RegistrationIntentService;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class TabbedActivityTest {
  /**
   * Video reply JSON left open, so a test can append the key field or just the closing brace.
   */
  private static final String VIDEOS = "{\"makkahUrl\":\"mk\",\"makkahType\":1,\"madinahUrl\":\"https://md\",\"madinahType\":3";

  /**
   * The JUnit rule starts a fresh mock server for each test and shuts it down afterwards.
   */
  @Rule public final MockWebServer server = new MockWebServer();

  @Before
  public void setUp() throws Exception {
    // The fetch body carries the SHA-1 of this certificate, which is checked against CERT_SHA1
    // below.
    TestDevice.signApp();
    // Screens that do not look at the fetch get a refused connection: it stores nothing.
    System.setProperty("server.url", "http://127.0.0.1:1/");
  }

  /**
   * Points the app at the mock server; it must be called before the request is made.
   */
  private void useServer() {
    System.setProperty("server.url", server.url("/").toString());
  }

  private static String key(int id) {
    return context().getString(id);
  }

  /**
   * The first dialog shown is the loading dialog opened for the fetch at launch.
   */
  private static Dialog loadingDialog() {
    return ShadowDialog.getShownDialogs().get(0);
  }

  @Test
  public void mainScreenShowsTheCityTabsAndSchedulesTheRefresh() throws Exception {
    useServer();
    // The headers are held back five seconds, so the answer arrives after the loading dialog's
    // timeout.
    server.enqueue(new MockResponse().setResponseCode(500).setHeadersDelay(5, TimeUnit.SECONDS));
    TabbedActivity activity = TestDevice.launchMainScreen().get();

    // The toolbar title asks the user to pick a city.
    assertEquals(key(R.string.select_city), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    TabLayout tabs = activity.findViewById(R.id.tabs);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Makkah", tabs.getTabAt(0).getText().toString());
    assertEquals("Madinah", tabs.getTabAt(1).getText().toString());
    assertNotNull(((FloatingActionButton) activity.findViewById(R.id.fab_play)).getDrawable());
    assertNotNull(activity.findViewById(R.id.adView));

    // The refresh is unique work named "Send Data".
    List<WorkInfo> work = WorkManager.getInstance(context()).getWorkInfosForUniqueWork("Send Data").get();
    // Exactly one entry, so the launch did not enqueue the refresh twice.
    assertEquals(1, work.size());
    assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    // The registration job is looked up by the job id that the app schedules it under.
    JobInfo registration = context().getSystemService(JobScheduler.class).getPendingJob(143452);
    assertEquals(RegistrationIntentService.class.getName(), registration.getService().getClassName());

    // An answer later than two seconds leaves the loading dialog to its timeout.
    server.takeRequest();
    // Runs the main looper once; the dialog is still up while the answer is pending.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(loadingDialog().isShowing());
    // Waits, up to ten seconds, for the timeout to close the dialog; the late 500 must then store
    // nothing.
    TestDevice.awaitMain(() -> !loadingDialog().isShowing());
    assertTrue(prefs().getAll().isEmpty());
  }

  @Test
  public void firstStartSendsTheCertificateAndStoresTheEncryptedKeyAndUrls() throws Exception {
    useServer();
    // Answers with both city videos and the YouTube key, as the first start expects.
    server.enqueue(new MockResponse().setBody(VIDEOS + ",\"youtubeResponseApiKey\":\"yt-key\"}"));
    TestDevice.launchMainScreen();

    RecordedRequest request = server.takeRequest();
    // With no stored key, the first request is the one that also asks for the key.
    assertEquals("/StreamSecureVideoApp/makkah/video/get_videos_with_key", request.getPath());
    // The request body is JSON holding the certificate's SHA-1 and the app's id.
    JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    assertEquals(TestDevice.CERT_SHA1, body.get("sha1").getAsString());
    assertEquals(1, body.get("id_app").getAsInt());

    // The fetch stores asynchronously, so the test waits until the key appears.
    TestDevice.awaitMain(() -> prefs().contains(key(R.string.youtube_api_key)));
    // The stored value is not the plain key, yet loadYoutubeApiKey turns it back into the key.
    assertNotEquals("yt-key", prefs().getString(key(R.string.youtube_api_key), null));
    assertEquals("yt-key", AppUtils.loadYoutubeApiKey(context()));
    assertEquals("mk", prefs().getString(key(R.string.youtube_mecca_url_setting), null));
    assertEquals(1, prefs().getInt(key(R.string.youtube_mecca_url_type), 0));
    assertEquals("https://md", prefs().getString(key(R.string.youtube_madinah_url_setting), null));
    assertEquals(3, prefs().getInt(key(R.string.youtube_madinah_url_type), 0));
    // The loading dialog must close once the answer arrives.
    assertFalse(loadingDialog().isShowing());
  }

  @Test
  public void laterStartWithAStoredKeyFetchesTheVideosOnly() throws Exception {
    useServer();
    // A key already stored makes the app ask for the videos alone.
    AppUtils.saveYoutubeApiKey(context(), "yt-key");
    server.enqueue(new MockResponse().setBody(VIDEOS + "}"));
    TestDevice.launchMainScreen();

    assertEquals("/StreamSecureVideoApp/makkah/video/get_videos", server.takeRequest().getPath());
    // Waits for the Madinah URL, then checks the Makkah one from the same answer.
    TestDevice.awaitMain(() -> prefs().contains(key(R.string.youtube_madinah_url_setting)));
    assertEquals("mk", prefs().getString(key(R.string.youtube_mecca_url_setting), null));
  }

  @Test
  public void aFailedCallStoresNothingAndClosesTheLoadingDialog() throws Exception {
    // No useServer here, so the request goes to the refusing port set in setUp.
    TestDevice.launchMainScreen();

    TestDevice.awaitMain(() -> !loadingDialog().isShowing());
    assertTrue(prefs().getAll().isEmpty());

    // Each call reports a failure or an error answer to its own callback, with no result.
    assertEquals("first urls null", reported(repository -> repository.fetchVideosWithKey(context())));
    useServer();
    // The mock server answers in enqueue order: the 500 goes to the key fetch, the 404 to the
    // video fetch.
    server.enqueue(new MockResponse().setResponseCode(500));
    server.enqueue(new MockResponse().setResponseCode(404));
    assertEquals("first urls null", reported(repository -> repository.fetchVideosWithKey(context())));
    assertEquals("videos null", reported(VideoRepository::fetchVideos));
  }

  /**
   * Runs one repository call with a listener that records which callback fired and with what
   * argument, then waits for it.
   */
  private static String reported(Consumer<VideoRepository> call) throws InterruptedException {
    String[] reported = {null};
    VideoRepository repository = new VideoRepository();
    repository.setListener(new VideoUrlListener() {
      @Override public void onVideosReceived(VideoModel videoModel) {
        // String concatenation turns a null model into "videos null".
        reported[0] = "videos " + videoModel;
      }

      @Override public void onFirstUrlsReceived(ResponseFirstUrlRequestsModel response) {
        reported[0] = "first urls " + response;
      }
    });
    call.accept(repository);
    TestDevice.awaitMain(() -> reported[0] != null);
    return reported[0];
  }

  @Test
  public void tabsRestyleTheScreenForTheirCity() throws Exception {
    TabbedActivity activity = TestDevice.launchMainScreen().get();
    TabLayout tabs = activity.findViewById(R.id.tabs);

    // Selecting the Madinah tab must restyle the background, bars, button and texts.
    tabs.getTabAt(1).select();
    assertCity(activity, R.drawable.madinah_background, R.color.madinahBackgroundTiilbar, R.color.color_fab_madinah,
        R.string.madinah, R.string.madinah_description, R.color.madinahBackgroundTiilbarNotAlpha);
    // The Madinah page embeds the Madinah video.
    assertEquals(activity.getResources().getStringArray(R.array.medina_array)[1],
        ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(1).getArguments().getString("url"));

    // Back to Makkah, whose status bar uses colorPrimaryDark rather than a city color.
    tabs.getTabAt(0).select();
    assertCity(activity, R.drawable.makkah_background, R.color.makkahBackgroundTiilbar, R.color.color_fab_makkah,
        R.string.mecca, R.string.makkah_description, R.color.colorPrimaryDark);
  }

  /**
   * Checks each city-specific part of the screen against the resources given for that city.
   */
  private static void assertCity(TabbedActivity activity, int background, int toolbar, int fab, int name,
      int description, int statusBar) {
    // Compares the resource the background drawable was created from, since the drawable itself is
    // a new object.
    assertEquals(background, shadowOf(activity.findViewById(R.id.main_content).getBackground()).getCreatedFromResId());
    assertEquals(context().getColor(toolbar), ((ColorDrawable) activity.findViewById(R.id.appbar).getBackground()).getColor());
    assertEquals(context().getColor(fab), ((FloatingActionButton) activity.findViewById(R.id.fab_play)).getBackgroundTintList().getDefaultColor());
    assertEquals(key(name), ((TextView) activity.findViewById(R.id.city_name)).getText().toString());
    assertEquals(key(description), ((TextView) activity.findViewById(R.id.textViewCityDescription)).getText().toString());
    assertEquals(context().getColor(statusBar), activity.getWindow().getStatusBarColor());
  }

  /** Presses play on the given tab and returns the screen that it starts. */
  private static Intent play(TabbedActivity activity, int tab) {
    ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(tab).select();
    activity.findViewById(R.id.fab_play).performClick();
    // Takes the intent of the screen that play started, removing it from the queue.
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * Gives both cities the same URL type, each with its own URL.
   */
  private static void store(int type, String makkah, String madinah) {
    prefs().edit().putInt(key(R.string.youtube_mecca_url_type), type).putString(key(R.string.youtube_mecca_url_setting), makkah)
        .putInt(key(R.string.youtube_madinah_url_type), type).putString(key(R.string.youtube_madinah_url_setting), madinah).commit();
  }

  private static void assertStarts(Intent intent, Class<?> screen, int extra, String value) {
    // Checks the started screen's class and the URL extra stored under the given string key.
    assertEquals(screen.getName(), intent.getComponent().getClassName());
    assertEquals(value, intent.getStringExtra(key(extra)));
  }

  @Test
  public void playOpensTheWebViewWithTheStoredOrBundledUrl() throws Exception {
    TabbedActivity activity = TestDevice.launchMainScreen().get();
    // Bundled fallback URLs of each city, as string arrays.
    String[] mecca = activity.getResources().getStringArray(R.array.mecca_array);
    String[] medina = activity.getResources().getStringArray(R.array.medina_array);

    // With nothing stored, Makkah plays entry 1 of mecca_array and Madinah plays entry 2 of
    // medina_array.
    assertStarts(play(activity, 0), WebViewActivity.class, R.string.url, mecca[1]);
    assertStarts(play(activity, 1), WebViewActivity.class, R.string.url, medina[2]);

    // Type 3 opens the stored URLs in the web view.
    store(3, "https://mk", "https://md");
    assertStarts(play(activity, 0), WebViewActivity.class, R.string.url, "https://mk");
    assertStarts(play(activity, 1), WebViewActivity.class, R.string.url, "https://md");

    // Type 1 without the YouTube app falls back to the web view.
    store(1, "https://mk1", "https://md1");
    assertStarts(play(activity, 0), WebViewActivity.class, R.string.url, "https://mk1");
    assertStarts(play(activity, 1), WebViewActivity.class, R.string.url, "https://md1");
  }

  @Test
  public void playOpensTheVideoPlayerForADirectStream() throws Exception {
    TabbedActivity activity = TestDevice.launchMainScreen().get();
    // Type 2 marks a direct stream, sent to VideoPlayer as video_path.
    store(2, "http://mk.m3u8", "http://md.m3u8");

    assertStarts(play(activity, 0), VideoPlayer.class, R.string.video_path, "http://mk.m3u8");
    assertStarts(play(activity, 1), VideoPlayer.class, R.string.video_path, "http://md.m3u8");
  }

  @Test
  public void playOpensYoutubeFullScreenForAYoutubeVideo() throws Exception {
    TabbedActivity activity = TestDevice.launchMainScreen().get();
    String[] mecca = activity.getResources().getStringArray(R.array.mecca_array);
    String[] medina = activity.getResources().getStringArray(R.array.medina_array);
    // With the YouTube app present, type 1 uses the full-screen player.
    TestDevice.installYoutube();

    store(1, "mk", "md");
    Intent makkah = play(activity, 0);
    // The intent carries the bundled entry mecca_array[2], not the stored "mk"; the player screen
    // reads the stored one itself.
    assertStarts(makkah, YoutubeFullScreenActivity.class, R.string.url, mecca[2]);
    // Only the Makkah intent carries the mecca flag, set to true.
    assertTrue(makkah.getBooleanExtra(key(R.string.mecca), false));
    Intent madinah = play(activity, 1);
    assertStarts(madinah, YoutubeFullScreenActivity.class, R.string.url, medina[1]);
    assertFalse(madinah.hasExtra(key(R.string.mecca)));

    // Any other type goes to the full-screen player too.
    store(7, "mk", "md");
    assertStarts(play(activity, 0), YoutubeFullScreenActivity.class, R.string.url, mecca[2]);
    assertStarts(play(activity, 1), YoutubeFullScreenActivity.class, R.string.url, medina[1]);
  }

  @Test
  public void webMenuOpensTheSiteOrTellsThatNoBrowserIsThere() throws Exception {
    TabbedActivity activity = TestDevice.launchMainScreen().get();

    // Picks the web menu item while a browser is available.
    shadowOf(activity).clickMenuItem(R.id.action_web);
    Intent site = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, site.getAction());
    assertEquals(key(R.string.my_site_path), site.getDataString());

    // From here on, a start with no matching activity throws, as on a device without a browser.
    shadowOf(activity.getApplication()).checkActivities(true);
    shadowOf(activity).clickMenuItem(R.id.action_web);
    shadowOf(Looper.getMainLooper()).idle();
    // The not-found message is searched for among the drawer's text views.
    assertTrue(showsText(activity.findViewById(R.id.drawer_layout), key(R.string.text_browser_not_found)));
  }

  /**
   * Depth-first search for a text view showing exactly the given text.
   */
  private static boolean showsText(View view, String text) {
    if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (showsText(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void losingTheConnectionShowsTheNetworkDialogUntilItIsBack() throws Exception {
    // A start without a connection shows the dialog too.
    TestDevice.setConnected(false);
    TabbedActivity activity = TestDevice.launchMainScreen().get();

    // The launch without a connection already shows the network dialog.
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());
    assertEquals(key(R.string.dialog_title), shadowOf(dialog).getTitle().toString());
    TestDevice.setConnected(true);
    // Reconnecting must dismiss it.
    assertFalse(dialog.isShowing());

    // The next loss shows a fresh dialog, whose enable_network button opens the settings.
    TestDevice.setConnected(false);
    AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
    // A new dialog object, not the old one shown again.
    assertNotEquals(dialog, next);
    assertTrue(next.isShowing());
    assertEquals(key(R.string.enable_network), next.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    next.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Lets the click's handler run before the started intent is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
  }
}
