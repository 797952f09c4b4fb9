/*
 * Holds a stream URL and an integer type for each of two locations, Makkah and Madinah, as
 * returned by the video requests. Gson fills the fields by their serialized names, so a missing
 * key leaves the URL null and the type 0. VideoRepository and MyGcmListenerService pass it on to
 * AppUtils.saveVideoUrls.
 */
package com.drareren.live.models;

import com.google.gson.annotations.SerializedName;

public class VideoModel {
  @SerializedName("makkahUrl")
  private String makkahUrl;

  @SerializedName("makkahType")
  private int makkahType;

  @SerializedName("madinahUrl")
  private String madinahUrl;

  @SerializedName("madinahType")
  private int madinahType;

  public int getMadinahType() {
    return madinahType;
  }

  public String getMadinahUrl() {
    return madinahUrl;
  }

  public int getMakkahType() {
    return makkahType;
  }

  public String getMakkahUrl() {
    return makkahUrl;
  }

  public void setMadinahType(int madinahType) {
    this.madinahType = madinahType;
  }

  public void setMadinahUrl(String madinahUrl) {
    this.madinahUrl = madinahUrl;
  }

  public void setMakkahType(int makkahType) {
    this.makkahType = makkahType;
  }

  public void setMakkahUrl(String makkahUrl) {
    this.makkahUrl = makkahUrl;
  }
}
