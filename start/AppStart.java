// The README's start command: starts the stand-in server (stubs/server) and then the app in its
// host, Robolectric, from the manifest's launcher activity, and prints what the main screen shows
// and what the app stored from the server. Not part of the test run.

import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.drareren.live.AppTestRunner;
import com.drareren.live.AppUtils;
import com.drareren.live.R;
import com.drareren.live.TabbedActivity;
import com.drareren.live.TestDevice;
import com.google.android.material.tabs.TabLayout;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The test runner hosts the app; the single test method is the whole start sequence.
 */
@RunWith(AppTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    // The port comes from the "port" system property, 8080 if unset. The data path is resolved
    // against the working directory, so the command must run from the project folder.
    AppServer server = new AppServer(Integer.getInteger("port", 8080), Path.of("stubs/server/videos.json"));
    server.start();
    try {
      TestDevice.signApp();
      // Must be set before the main screen launches so the app talks to this server.
      System.setProperty("server.url", server.url());
      TabbedActivity activity = TestDevice.launchMainScreen().get();
      SharedPreferences prefs = TestDevice.prefs();
      // The printed values are read only after the API key preference appears, which comes from
      // the server answer.
      TestDevice.awaitMain(() -> prefs.contains(activity.getString(R.string.youtube_api_key)));

      TabLayout tabs = activity.findViewById(R.id.tabs);
      System.out.println("Server:      " + server.url());
      System.out.println("Toolbar:     " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
      // getTabAt(0) and getTabAt(1) assume at least two tabs; with fewer, a null tab would throw
      // here.
      System.out.println("Tabs:        " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
      System.out.println("City:        " + ((TextView) activity.findViewById(R.id.city_name)).getText());
      System.out.println("Description: " + ((TextView) activity.findViewById(R.id.textViewCityDescription)).getText());
      // Types print as 0 when none was stored.
      System.out.println("Makkah:      " + prefs.getString(activity.getString(R.string.youtube_mecca_url_setting), null)
          + " (type " + prefs.getInt(activity.getString(R.string.youtube_mecca_url_type), 0) + ")");
      System.out.println("Madinah:     " + prefs.getString(activity.getString(R.string.youtube_madinah_url_setting), null)
          + " (type " + prefs.getInt(activity.getString(R.string.youtube_madinah_url_type), 0) + ")");
      System.out.println("YouTube key stored: " + (AppUtils.loadYoutubeApiKey(activity) != null));
    } finally {
      // Stops the server even when launching or waiting throws, so the port is freed.
      server.stop();
    }
  }
}
