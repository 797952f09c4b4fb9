package com.drareren.live.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareren.live.AppUtils;
import com.drareren.live.IntentActions;

/**
 * Hears the system's connectivity changes and passes the state on to the screens as the local
 * broadcast IntentActions.internetListenerAction.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    Intent state = new Intent(IntentActions.internetListenerAction);
    state.putExtra(IntentActions.internetValueExtra, AppUtils.isNetworkAvailable(context));
    LocalBroadcastManager.getInstance(context).sendBroadcast(state);
  }
}
