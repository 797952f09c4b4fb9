/*
 * Gson model holding the boolean under the reply's "result" key.
 */
package com.drareren.live.models;

import com.google.gson.annotations.SerializedName;

public class TokenRegisterResult {
  @SerializedName("result")
  private boolean result;

  public boolean isResult() {
    return result;
  }
}
