/*
 * When a new messaging token arrives, clears the SENT_TOKEN_TO_SERVER and SERVER_SAVED_TOKEN flags
 * and enqueues RegistrationIntentService to register the token with the server. onMessageReceived
 * only defers to the base class.
 */
package com.drareren.live.service;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyInstanceIDListenerService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
  }



  @Override
  public void onNewToken(String token) {
    super.onNewToken(token);
    if (token != null) {
      // The new token is neither sent nor saved yet, so the registration sends it.
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("SENT_TOKEN_TO_SERVER", false)
          .putBoolean("SERVER_SAVED_TOKEN", false).apply();
      Intent intent = new Intent(this, RegistrationIntentService.class);
      // The flags are cleared before enqueueing so that onHandleWork reads SENT_TOKEN_TO_SERVER as
      // false and requests the token.
      RegistrationIntentService.enqueueRegistration(this, intent);
    }
  }
}
