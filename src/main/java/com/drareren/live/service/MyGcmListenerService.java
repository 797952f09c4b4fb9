/*
 * Handles incoming push messages that carry new video URLs and, as its own VideoUrlListener,
 * stores whatever VideoRepository later delivers. The first data value of each message is logged
 * to Crashlytics as an exception. Then each value is parsed as a JSON array of strings whose first
 * element is itself a VideoModel JSON object. When a value does not parse that way, a repository
 * fetch is started with this service as its listener.
 */
package com.drareren.live.service;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drareren.live.AppLog;
import com.drareren.live.AppUtils;
import com.drareren.live.m.VideoUrlListener;
import com.drareren.live.models.ResponseFirstUrlRequestsModel;
import com.drareren.live.models.VideoModel;
import com.drareren.live.n.VideoRepository;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class MyGcmListenerService extends FirebaseMessagingService
    implements VideoUrlListener {

  @Override
  public void onFirstUrlsReceived(ResponseFirstUrlRequestsModel responseFirstUrlRequestsModel) {
    AppUtils.saveFirstUrlResponse(getApplicationContext(), responseFirstUrlRequestsModel);
  }

  @Override
  public void onVideosReceived(VideoModel videoModel) {
    // After a failed fetch this receives null and passes it on unchanged.
    AppUtils.saveVideoUrls(getApplicationContext(), videoModel);
  }

  @Override
  public void onMessageReceived(RemoteMessage message) {
    String from = message.getFrom();
    AppLog.debug("MyGcmListenerService", "From: " + from);

    Map<String, String> data = message.getData();
    if (data != null && data.size() > 0) {
      // Only the first data value goes into the exception message, and a message with no data
      // returns before any parsing.
      Exception e = new Exception(data.values().toArray()[0] + " ");
      Crashlytics.logException(e);
    } else {
      return;
    }

    for (String urlJSON : data.values()) {
      Gson gson = new Gson();
      try {
        VideoModel videoModel;

        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> myList = gson.fromJson(urlJSON, type);

        if (myList != null && myList.size() > 0) {
          videoModel = gson.fromJson(myList.get(0), VideoModel.class);
          // Save to shared prefs
          AppUtils.saveVideoUrls(getApplicationContext(), videoModel);
        }
        // The loop stops after the first value that parses, even when its list is empty. A parse
        // failure in either fromJson call goes to the catch instead, and the loop moves on, so
        // each bad value starts its own fetch.
        break;
      } catch (JsonSyntaxException e) {
        // Payload is not a URL list: fetch the videos from the server instead
        VideoRepository videoRepository = new VideoRepository();
        videoRepository.setListener(this);
        videoRepository.fetchVideos();
      }
    }
  }
}
