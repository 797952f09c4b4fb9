/*
 * IntentService that promotes itself to the foreground with a notification when its start intent
 * carries NEED_FOREGROUND set to true; tapping the notification opens TabbedActivity. It does no
 * other work. As an IntentService it stops itself once onHandleIntent returns, which also ends the
 * foreground state.
 */
package com.drareren.live.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.drareren.live.AppLog;
import com.drareren.live.R;
import com.drareren.live.TabbedActivity;

public class ScheduledService extends IntentService {

  private static final String TAG = ScheduledService.class.getSimpleName();

  public ScheduledService() {
    super(TAG);
  }

  @Override protected void onHandleIntent(Intent intent) {
    AppLog.info(TAG, "onHandleIntent ScheduledService");

    // The caller may ask for this service to run in the foreground
    boolean foreground = false;
    if (intent != null) {
      foreground = intent.getBooleanExtra("NEED_FOREGROUND", false);
      if (foreground) {
        // Continue service execution on the foreground with a notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1");
        builder.setSmallIcon(R.mipmap.ic_launcher_update);
        builder.setContentTitle(getString(R.string.notification_links_notify_title));
        builder.setContentText(getString(R.string.notification_links_notify_text));

        Intent notificationIntent = new Intent(this, TabbedActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        startForeground(14745, builder.build());
      }
    }
  }
}
