/*
 * Drives the app's background paths under Robolectric against a MockWebServer and checks what
 * reaches the server and what lands in the preferences. The paths covered are the boot broadcast
 * with its periodic WorkManager refresh, push messages, token changes, token registration with its
 * attempt limit, and the scheduled service's foreground mode. setUp points the app at that test's
 * mock server through the "server.url" system property. Each test then either calls a service
 * callback directly or lets WorkManager run the worker. Results that arrive asynchronously are
 * awaited with TestDevice.awaitMain, or by idling the main looper when the work is posted there.
 */
package com.drareren.live.service;

import static com.drareren.live.TestDevice.context;
import static com.drareren.live.TestDevice.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.drareren.live.AppTestRunner;
import com.drareren.live.AppUtils;
import com.drareren.live.R;
import com.drareren.live.TabbedActivity;
import com.drareren.live.TestDevice;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class BackgroundJobsTest {
  /**
   * A server answer carrying both cities' URL and type. Tests look for "mk" and type 2 to prove it
   * was parsed and stored.
   */
  private static final String VIDEOS = "{\"makkahUrl\":\"mk\",\"makkahType\":2,\"madinahUrl\":\"md\",\"madinahType\":3}";

  /**
   * As a JUnit rule the server is started before each test and shut down after it, so request
   * counts and queued responses never carry over. Responses must be enqueued before the app calls,
   * in the order the calls are expected.
   */
  @Rule public final MockWebServer server = new MockWebServer();

  @Before
  public void setUp() {
    // Runs before every test, so the property always names the current server, whose port is
    // picked when it starts.
    System.setProperty("server.url", server.url("/").toString());
  }

  /**
   * Null until something has saved the Makkah URL, which is why tests poll this value as the sign
   * that the async work finished.
   */
  private static String makkahUrl() {
    return prefs().getString(context().getString(R.string.youtube_mecca_url_setting), null);
  }

  @Test
  public void bootStartsTheScheduledServiceAndEnqueuesThePeriodicRefreshOnce() throws Exception {
    context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // The broadcast is only delivered once the main looper runs its queue; without this idle no
    // started service would be recorded yet.
    shadowOf(Looper.getMainLooper()).idle();
    // Pops the earliest started-service intent, so the assertion requires ScheduledService to be
    // the first one started after boot.
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(ScheduledService.class.getName(), started.getComponent().getClassName());

    // "Send Data" is the unique work name; exactly one entry means the boot path enqueued it once.
    List<WorkInfo> work = WorkManager.getInstance(context()).getWorkInfosForUniqueWork("Send Data").get();
    assertEquals(1, work.size());
    // Room refuses the main thread.
    WorkSpec spec = CompletableFuture.supplyAsync(() -> WorkManagerImpl.getInstance(context()).getWorkDatabase()
        .workSpecDao().getWorkSpec(work.get(0).getId().toString())).get();
    // The WorkSpec is read because WorkInfo does not expose the worker class, interval or
    // constraints.
    assertEquals(UrlRequestsService.class.getName(), spec.workerClassName);
    // 12 hours is 43,200,000 ms.
    assertEquals(TimeUnit.HOURS.toMillis(12), spec.intervalDuration);
    assertEquals(androidx.work.NetworkType.CONNECTED, spec.constraints.getRequiredNetworkType());
    assertTrue(spec.constraints.requiresBatteryNotLow());

    // KEEP: a second schedule leaves the enqueued work in place.
    AppUtils.scheduleUrlRequests(context(), 0);
    // Same size and same id show that the earlier request survived rather than being replaced by a
    // new one.
    List<WorkInfo> kept = WorkManager.getInstance(context()).getWorkInfosForUniqueWork("Send Data").get();
    assertEquals(1, kept.size());
    assertEquals(work.get(0).getId(), kept.get(0).getId());
  }

  @Test
  public void periodicRefreshStoresTheServersAnswer() throws Exception {
    server.enqueue(new MockResponse().setBody(VIDEOS));
    // A one-time request runs the same worker class without waiting out the 12-hour period; the
    // response above must already be queued when it calls.
    WorkManager.getInstance(context()).enqueue(OneTimeWorkRequest.from(UrlRequestsService.class));

    TestDevice.awaitMain(() -> makkahUrl() != null);
    // takeRequest returns the first recorded request, and its path shows which endpoint the worker
    // called.
    assertEquals("/StreamSecureVideoApp/makkah/video/get_videos", server.takeRequest().getPath());
    assertEquals("mk", makkahUrl());
    // The default is 0, so reading 2 proves the type field was stored and not defaulted.
    assertEquals(2, prefs().getInt(context().getString(R.string.youtube_mecca_url_type), 0));
  }

  /**
   * RemoteMessage leaves "from" out of getData, so passing null gives a message with an empty data
   * map.
   */
  private static RemoteMessage message(String value) {
    Bundle bundle = new Bundle();
    bundle.putString("from", "sender");
    if (value != null) {
      bundle.putString("videos", value);
    }
    return new RemoteMessage(bundle);
  }

  @Test
  public void pushMessageWithAVideoListIsStored() {
    MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();

    // The "videos" value is a JSON array holding one string, the VIDEOS object encoded as text,
    // for example ["{\"makkahUrl\":\"mk\",...}"].
    service.onMessageReceived(message(new com.google.gson.Gson().toJson(List.of(VIDEOS))));

    assertEquals("mk", makkahUrl());
    // No request reached the server, so the stored URL must have come from the message itself.
    assertEquals(0, server.getRequestCount());
  }

  @Test
  public void pushMessageThatIsNoListFetchesFromTheServer() throws Exception {
    MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();
    server.enqueue(new MockResponse().setBody(VIDEOS));

    // "refresh" does not parse as a JSON list, so the service is expected to fetch from the server
    // instead.
    service.onMessageReceived(message("refresh"));

    TestDevice.awaitMain(() -> makkahUrl() != null);
    assertEquals("/StreamSecureVideoApp/makkah/video/get_videos", server.takeRequest().getPath());
  }

  @Test
  public void pushMessageWithoutDataDoesNothing() {
    MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class).create().get();

    service.onMessageReceived(message(null));

    // Idling first lets any work posted to the main thread run, so the empty-preferences check is
    // not passed merely by being early.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(prefs().getAll().isEmpty());
    assertEquals(0, server.getRequestCount());
  }

  @Test
  public void newTokenEnqueuesTheRegistration() {
    MyInstanceIDListenerService service = Robolectric.buildService(MyInstanceIDListenerService.class).create().get();
    JobScheduler jobs = context().getSystemService(JobScheduler.class);

    // A null token must schedule nothing, while a real one schedules the registration under job id
    // 143452.
    service.onNewToken(null);
    assertNull(jobs.getPendingJob(143452));
    service.onNewToken("token");
    assertEquals(RegistrationIntentService.class.getName(), jobs.getPendingJob(143452).getService().getClassName());
  }

  /**
   * onHandleWork runs one registration on the calling thread. The returned default preferences are
   * the same store on every call, so a reference kept from an earlier call still shows later
   * writes.
   */
  private SharedPreferences register() {
    RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
    service.onHandleWork(new Intent(context(), RegistrationIntentService.class));
    shadowOf(Looper.getMainLooper()).idle();
    return PreferenceManager.getDefaultSharedPreferences(context());
  }

  @Test
  public void registrationSendsTheTokenWithTheDeviceId() throws Exception {
    // A fixed ANDROID_ID lets the DEVICE_ID in the request body be compared exactly.
    Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    server.enqueue(new MockResponse().setBody("{\"result\":true}"));

    SharedPreferences registration = register();

    // The expected token is read from FirebaseInstanceId, the source the registration is expected
    // to use.
    String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    RecordedRequest request = server.takeRequest();
    assertEquals("/StreamSecureVideoApp/makkah/video/register_token_id", request.getPath());
    JsonObject body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    assertEquals(token, body.get("TOKEN").getAsString());
    assertEquals("device-1", body.get("DEVICE_ID").getAsString());
    // The defaults are false, so true values prove the success flags were written.
    assertTrue(registration.getBoolean("SENT_TOKEN_TO_SERVER", false));
    assertTrue(registration.getBoolean("SERVER_SAVED_TOKEN", false));
    assertEquals(token, registration.getString("TOKEN", null));

    // A new token is registered again.
    server.enqueue(new MockResponse().setBody("{\"result\":true}"));
    // Only one more response is queued, and the count of 2 then shows that exactly one further
    // request was sent after the token changed.
    Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onNewToken("new-token");
    register();
    assertEquals(2, server.getRequestCount());
  }

  @Test
  public void refusedRegistrationIsCountedAndStopsAfterFiveAttempts() throws Exception {
    server.enqueue(new MockResponse().setBody("{\"result\":false}"));
    // One refusal is queued for each attempt the test expects to reach the server.
    server.enqueue(new MockResponse().setBody("{\"result\":false}"));

    SharedPreferences registration = register();

    assertEquals(1, server.getRequestCount());
    // The defaults here are true, so false proves the refusal stored both flags as false.
    assertFalse(registration.getBoolean("SENT_TOKEN_TO_SERVER", true));
    assertFalse(registration.getBoolean("SERVER_SAVED_TOKEN", true));
    assertEquals(1, registration.getInt("SERVER_SAVED_TOKEN_ATTEMPT", 0));

    // The token is not sent yet, so the next run tries again, up to the fifth attempt.
    register();
    assertEquals(2, server.getRequestCount());
    assertEquals(2, registration.getInt("SERVER_SAVED_TOKEN_ATTEMPT", 0));
    // Sets the counter to the limit; commit writes synchronously, so the next register() sees 5.
    registration.edit().putInt("SERVER_SAVED_TOKEN_ATTEMPT", 5).commit();
    register();
    // The count stays at 2, so at five attempts no request is made.
    assertEquals(2, server.getRequestCount());
  }

  @Test
  public void scheduledServiceRunsInTheForegroundWhenAsked() {
    ScheduledService service = Robolectric.buildService(ScheduledService.class).create().get();

    service.onHandleIntent(new Intent());
    // A plain intent must not put the service in the foreground.
    assertNull(shadowOf(service).getLastForegroundNotification());

    service.onHandleIntent(new Intent().putExtra("NEED_FOREGROUND", true));
    Notification notice = shadowOf(service).getLastForegroundNotification();
    assertEquals(context().getString(R.string.notification_links_notify_title), notice.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(context().getString(R.string.notification_links_notify_text), notice.extras.getString(Notification.EXTRA_TEXT));
    // The notification's content intent must open TabbedActivity.
    assertEquals(TabbedActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
  }
}
