package com.drareren.live;

import static com.drareren.live.TestDevice.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TabbedActivityTest {
  @Rule public final MockWebServer server = new MockWebServer();

  @Before
  public void setUp() throws Exception {
    TestDevice.signApp();
    System.setProperty("server.url", server.url("/").toString());
  }

  @Test
  public void mainScreenShowsTheCityTabsAndSchedulesTheRefresh() throws Exception {
    server.enqueue(new MockResponse().setBody("{}"));
    TabbedActivity activity = TestDevice.launchMainScreen().get();

    assertEquals(context().getString(R.string.select_city), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    TabLayout tabs = activity.findViewById(R.id.tabs);
    assertEquals(2, tabs.getTabCount());
    assertEquals("Makkah", tabs.getTabAt(0).getText().toString());
    assertEquals("Madinah", tabs.getTabAt(1).getText().toString());
    assertEquals(context().getString(R.string.mecca), ((TextView) activity.findViewById(R.id.city_name)).getText().toString());

    List<WorkInfo> work = WorkManager.getInstance(context()).getWorkInfosForUniqueWork("Send Data").get();
    assertEquals(1, work.size());
    assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
  }
}
