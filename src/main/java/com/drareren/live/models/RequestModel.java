/*
 * Base request body whose only field is a constant serialized as "KEY", so every subclass sends it
 * too.
 */
package com.drareren.live.models;

import com.google.gson.annotations.SerializedName;

public class RequestModel {
  @SerializedName("KEY")
  private final String KEY = "YOUR_API_KEY";
}
