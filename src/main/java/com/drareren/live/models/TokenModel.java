/*
 * Request body pairing a messaging token with a device id, serialized by Gson under the names
 * TOKEN and DEVICE_ID.
 */
package com.drareren.live.models;

import com.google.gson.annotations.SerializedName;

public class TokenModel {
  @SerializedName("DEVICE_ID")
  private String deviceId;

  @SerializedName("TOKEN")
  private String token;

  public TokenModel(String token, String deviceId) {
    setToken(token);
    setDeviceId(deviceId);
  }

  /**
   * This getter always returns 2 and has no backing field, so Gson, which serializes fields, never
   * sends it.
   */
  public int getTypeApp() {
    return 2;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getToken() {
    return token;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
