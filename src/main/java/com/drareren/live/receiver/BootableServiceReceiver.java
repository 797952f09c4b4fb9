/*
 * Reacts to any broadcast it receives, without checking the action. It starts ScheduledService
 * without the foreground extra and asks AppUtils to schedule URL requests with the value 60_000.
 */
package com.drareren.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drareren.live.AppUtils;
import com.drareren.live.service.ScheduledService;

public class BootableServiceReceiver extends BroadcastReceiver {
  @Override public void onReceive(final Context context, Intent intent) {
    Intent service = new Intent(context, ScheduledService.class);
    context.startService(service);

    AppUtils.scheduleUrlRequests(context, 60_000);
  }
}
