package com.drareren.live.service;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyInstanceIDListenerService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    super.onMessageReceived(remoteMessage);
  }



  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
    if (s != null) {
      Intent intent = new Intent(this, RegistrationIntentService.class);
      RegistrationIntentService.enqueueRegistration(this, intent);
    }
  }
}
