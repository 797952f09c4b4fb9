/*
 * Response of the keyed video request, holding the Makkah and Madinah URL and type fields of
 * VideoModel plus a youtubeResponseApiKey string read from the JSON.
 */
package com.drareren.live.models;

import com.google.gson.annotations.SerializedName;

public class ResponseFirstUrlRequestsModel extends VideoModel {
  @SerializedName("youtubeResponseApiKey")
  private String youtubeResponseApiKey;

  public String getYoutubeResponseApiKey() {
    return youtubeResponseApiKey;
  }

  public void setYoutubeResponseApiKey(String youtubeResponseApiKey) {
    this.youtubeResponseApiKey = youtubeResponseApiKey;
  }
}
