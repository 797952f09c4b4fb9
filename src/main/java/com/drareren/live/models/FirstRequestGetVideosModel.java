/*
 * Request body for the keyed video request, adding the app's signing certificate SHA-1 and an app
 * id to the KEY field inherited from RequestModel, serialized by Gson as sha1 and id_app.
 */
package com.drareren.live.models;

import com.google.gson.annotations.SerializedName;

public class FirstRequestGetVideosModel extends RequestModel {
  @SerializedName("sha1")
  private String sha1;

  @SerializedName("id_app")
  private int id_app;

  public int getId_app() {
    return id_app;
  }

  public String getSha1() {
    return sha1;
  }

  public void setId_app(int id_app) {
    this.id_app = id_app;
  }

  public void setSha1(String sha1) {
    this.sha1 = sha1;
  }
}
